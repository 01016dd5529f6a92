/*
 * Writes GIF bytes in a fixed order: start emits the header, palette and loop block, each addFrame
 * a delay block, image descriptor and LZW data, and finish the trailer. start must come first, as
 * it stores the stream the others write to.
 */
package com.brivilin.recorder;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes an animated, looping GIF89a: each frame is mapped to one fixed 252-colour palette (6 red,
 * 7 green, 6 blue levels) and LZW-compressed.
 */
public class GifEncoder {
    private OutputStream out;
    private int width, height;
    private int delayCs;

    /** Writes the header; frames show for delayMs each and the animation loops for ever. */
    public void start(OutputStream out, int width, int height, int delayMs) throws IOException {
        this.out = out;
        this.width = width;
        this.height = height;
        // Delays are in hundredths of a second: 100 ms becomes 10, and anything under 10 ms, which
        // would give 0, becomes 1.
        this.delayCs = Math.max(1, delayMs / 10);
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(width);
        writeShort(height);
        out.write(0xF7); // global colour table of 256 entries
        out.write(0);
        out.write(0);
        for (int i = 0; i < 256; i++) {
            // Entry 228, for example, is red 5, green 3, blue 0, scaled to 255, 127, 0; entries
            // 252 to 255 stay black.
            int r = i / 42, g = i / 6 % 7, b = i % 6;
            boolean used = i < 252;
            out.write(used ? r * 255 / 5 : 0);
            out.write(used ? g * 255 / 6 : 0);
            out.write(used ? b * 255 / 5 : 0);
        }
        out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
        out.write("NETSCAPE2.0".getBytes("US-ASCII"));
        // Loop count 0, meaning endless, then the block terminator.
        out.write(new byte[]{0x03, 0x01, 0x00, 0x00, 0x00});
    }

    /** Adds the bitmap, scaled to the GIF's size if it differs. */
    public void addFrame(Bitmap frame) throws IOException {
        if (frame.getWidth() != width || frame.getHeight() != height) {
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        out.write(new byte[]{0x21, (byte) 0xF9, 0x04, 0x00});
        writeShort(delayCs);
        out.write(new byte[]{0x00, 0x00, 0x2C});
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        // No local palette, so the global one applies; 8 is the LZW minimum code size.
        out.write(0);
        out.write(8);
        writeBlocks(lzw(pixels));
    }

    /** Writes the trailer. */
    public void finish() throws IOException {
        out.write(0x3B);
        out.flush();
    }

    private static int index(int color) {
        // Red 255 gives level 5 and green 128 gives 3, so 0xFF8000 maps to 5*42+3*6+0 = 228.
        int r = (color >> 16 & 0xFF) * 6 / 256;
        int g = (color >> 8 & 0xFF) * 7 / 256;
        int b = (color & 0xFF) * 6 / 256;
        return r * 42 + g * 6 + b;
    }

    private static byte[] lzw(int[] pixels) {
        BitWriter bits = new BitWriter();
        Map<Integer, Integer> table = new HashMap<>();
        int clear = 256, end = 257, next = 258, size = 9;
        bits.write(clear, size);
        int prefix = index(pixels[0]);
        for (int i = 1; i < pixels.length; i++) {
            int k = index(pixels[i]);
            // The key joins a code with the next index in its low 8 bits; the prefix keeps growing
            // while the string is already in the table.
            Integer code = table.get(prefix << 8 | k);
            if (code != null) {
                prefix = code;
                continue;
            }
            bits.write(prefix, size);
            // At 4096 codes, the 12-bit limit, a clear code resets reader and table instead of
            // adding an entry.
            if (next == 4096) {
                bits.write(clear, size);
                table.clear();
                next = 258;
                size = 9;
            } else {
                table.put(prefix << 8 | k, next);
                // Putting code 512 while at 9 bits makes the codes after it 10 bits wide.
                if (next == 1 << size) {
                    size++;
                }
                next++;
            }
            prefix = k;
        }
        bits.write(prefix, size);
        // The reader adds an entry on that last code too, and may widen its codes for the end.
        if (next == 1 << size && size < 12) {
            size++;
        }
        bits.write(end, size);
        return bits.toByteArray();
    }

    private void writeBlocks(byte[] data) throws IOException {
        // Sub-blocks of at most 255 bytes, each after its length: 600 bytes become 255, 255 and
        // 90, then a 0 block ends the data.
        for (int i = 0; i < data.length; i += 255) {
            int n = Math.min(255, data.length - i);
            out.write(n);
            out.write(data, i, n);
        }
        out.write(0);
    }

    private void writeShort(int value) throws IOException {
        // Low byte first: 480 is written as 0xE0, then 0x01.
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
    }

    private static class BitWriter extends ByteArrayOutputStream {
        private int buffer, count;

        void write(int code, int size) {
            // Codes are packed from the low bit up; at most 7 bits stay buffered, so a 12-bit code
            // fits in the int.
            buffer |= code << count;
            count += size;
            while (count >= 8) {
                write(buffer & 0xFF);
                buffer >>>= 8;
                count -= 8;
            }
        }

        @Override
        public synchronized byte[] toByteArray() {
            if (count > 0) {
                write(buffer & 0xFF);
                buffer = 0;
                count = 0;
            }
            return super.toByteArray();
        }
    }
}
