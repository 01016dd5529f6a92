package com.brivilin.recorder;

/** One step of a block transform; the bitslice implementations keep their result in their own state. */
public interface BlockTransform {
    void transform(byte[] input, byte[] output);
}
