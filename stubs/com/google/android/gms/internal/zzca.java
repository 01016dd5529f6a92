package com.google.android.gms.internal;

/**
 * Stand-in for the Play services internal state object (not served): the integer lanes that the
 * bitslice classes in com.brivilin.recorder update in place.
 */
public class zzca {
    public int A, a, B, b, C, c, D, d, E, e, F, f;
    public int G, g, H, h, I, i, J, j, K, k, L, l;
    public int M, m, N, n, O, o, P, p, Q, q, R, r;
    public int S, s, T, t, U, u, V, v, W, w, X, x;
    public int Y, y, Z, z, aA, aa, aB, ab, aC, ac, aD, ad;
    public int aE, ae, aF, af, aG, ag, aH, ah, aI, ai, aJ, aj;
    public int aK, ak, aL, al, aM, am, aN, an, aO, ao, aP, ap;
    public int aQ, aq, aR, ar, aS, as, aT, at, aU, au, aV, av;
    public int aW, aw, aX, ax, aY, ay, aZ, az, bA, ba, bB, bb;
    public int bC, bc, bD, bd, bE, be, bF, bf, bG, bg, bH, bh;
    public int bI, bi, bJ, bj, bK, bk, bL, bl, bM, bm, bN, bn;
    public int bO, bo, bP, bp, bQ, bq, bR, br, bS, bs, bT, bt;
    public int bU, bu, bV, bv, bW, bw, bX, bx, bY, by, bZ, bz;
    public int cA, ca, cB, cb, cC, cc, cD, cd, cE, ce, cF, cf;
    public int cG, cg, ch, ci, cj, ck, cl, cm, cn, co, cp, cq;
    public int cr, cs, ct, cu, cv, cw, cx, cy, cz;
}
