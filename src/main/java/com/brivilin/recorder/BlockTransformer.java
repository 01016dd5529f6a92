package com.brivilin.recorder;

/** One pass over a block; the bitslice implementations keep their result in their own state. */
public interface BlockTransformer {
    void transform(byte[] input, byte[] output);
}
