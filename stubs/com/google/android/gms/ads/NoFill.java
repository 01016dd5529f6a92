package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Stand-in helper: every load ends, a moment later on the main thread, with "no fill". */
final class NoFill {
    private NoFill() {
    }

    static void report(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
