package com.brivilin.recorder;

/** Encrypts one block; the bitslice implementation keeps its result in its own state. */
public interface BlockCipher {
    void encrypt(byte[] inBlock, byte[] result);
}
