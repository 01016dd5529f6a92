/*
 * Walks an MP4 file's top-level boxes once and keeps only the moov box's content in memory, then
 * searches that buffer for the first video track. start must run before parseVideoTrack, because
 * parseVideoTrack reads the moov buffer that start leaves. Every nested lookup goes through
 * findBox, which returns a slice of the same byte array, so offsets inside a box count from the
 * first byte of its content. Box types are read by fourCC as four Latin-1 characters, and each box
 * visited or rejected can be recorded through debug.
 */
package com.brivilin.recorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Reads an MP4 file's box structure: start finds the movie box (moov), parseVideoTrack reads the
 * video track's codec, timescale and sample sizes from it. With verbose on, the boxes seen are
 * collected for getDebugInfo.
 */
public class Mp4Parser {

    private boolean verbose;
    private final StringBuilder debugInfo = new StringBuilder();
    /**
     * The moov box's content without its header; null until start finds one.
     */
    private ByteBuffer moov;

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void start(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long offset = 0;
            long length = file.length();
            // Each top-level box header takes at least 8 bytes: a 32-bit unsigned size and a
            // four-byte type. A tail shorter than that ends the walk.
            while (offset + 8 <= length) {
                file.seek(offset);
                long size = file.readInt() & 0xFFFFFFFFL;
                byte[] type = new byte[4];
                file.readFully(type);
                int header = 8;
                // A size of 1 means a 64-bit size follows the type, which makes the header 16
                // bytes. A size of 0 means the box runs to the end of the file: at offset 1000 of
                // a 5000-byte file, the box is 4000 bytes.
                if (size == 1) {
                    size = file.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = length - offset;
                }
                // A size smaller than its own header would keep offset from moving forward, so it
                // is rejected.
                if (size < header) {
                    throw new IOException("bad box size " + size + " at " + offset);
                }
                String name = new String(type, "ISO-8859-1");
                debug(name + "(" + size + ")");
                if ("moov".equals(name)) {
                    // Only moov's body is read; every other box is skipped by seeking past it.
                    byte[] content = new byte[(int) (size - header)];
                    file.readFully(content);
                    moov = ByteBuffer.wrap(content);
                }
                offset += size;
            }
        }
        if (moov == null) {
            throw new IOException("no moov box");
        }
    }

    /** The first track whose handler is "vide", or null when there is none. */
    public Mp4Track parseVideoTrack() {
        ByteBuffer trak;
        int from = 0;
        // Each pass looks for the next trak after the previous one. from is the offset just past
        // the last trak in moov: with moov at array offset 0, a trak at offset 100 of size 500 has
        // a slice with arrayOffset 108 and limit 492, so from becomes 600.
        while ((trak = findBox(moov, "trak", from)) != null) {
            from = trak.arrayOffset() + trak.limit() - moov.arrayOffset();
            ByteBuffer mdia = findBox(trak, "mdia", 0);
            ByteBuffer hdlr = mdia == null ? null : findBox(mdia, "hdlr", 0);
            // The hdlr content starts with 4 bytes of version and flags and 4 pre-defined bytes,
            // so the handler type is at 8. Tracks without it, or that are not video, are skipped.
            if (hdlr == null || !"vide".equals(fourCC(hdlr, 8))) {
                continue;
            }
            Mp4Track track = new Mp4Track();
            ByteBuffer mdhd = findBox(mdia, "mdhd", 0);
            if (mdhd != null) {
                // Version 0 has 32-bit creation and modification times, version 1 64-bit ones.
                track.info.timescale = mdhd.getInt(mdhd.get(0) == 1 ? 20 : 12) & 0xFFFFFFFFL;
            }
            ByteBuffer minf = findBox(mdia, "minf", 0);
            ByteBuffer stbl = minf == null ? null : findBox(minf, "stbl", 0);
            if (stbl != null) {
                ByteBuffer stsd = findBox(stbl, "stsd", 0);
                // stsd holds version and flags, then an entry count. When there is at least one
                // entry, the first entry's type sits after its 4-byte size, at 12.
                if (stsd != null && stsd.getInt(4) > 0) {
                    track.codec = fourCC(stsd, 12);
                }
                ByteBuffer stsz = findBox(stbl, "stsz", 0);
                if (stsz != null) {
                    // A nonzero sample size means every sample has that size and no table follows.
                    // Size 0 and count 3 reads the sizes at 12, 16 and 20; size 1024 and count 3
                    // gives three samples of 1024.
                    int sampleSize = stsz.getInt(4);
                    int[] samples = new int[stsz.getInt(8)];
                    for (int i = 0; i < samples.length; i++) {
                        samples[i] = sampleSize != 0 ? sampleSize : stsz.getInt(12 + 4 * i);
                    }
                    track.info.samples = samples;
                }
            }
            // samples starts as an empty array, so the count shown is 0 when stbl or stsz is
            // missing.
            debug("video:" + track.codec + "/" + track.info.timescale + "/" + track.info.samples.length);
            return track;
        }
        return null;
    }

    public String getDebugInfo() {
        return debugInfo.toString();
    }

    /** The content of the first box of that type at or after from in the parent's content. */
    private ByteBuffer findBox(ByteBuffer parent, String type, int from) {
        int offset = from;
        while (offset + 8 <= parent.limit()) {
            int size = parent.getInt(offset);
            // A box whose size is below its header, or that runs past the parent's end, stops the
            // search with null, so later siblings are not looked at.
            if (size < 8 || offset + size > parent.limit()) {
                debug("bad:" + fourCC(parent, offset + 4));
                return null;
            }
            if (type.equals(fourCC(parent, offset + 4))) {
                // wrap plus slice gives a buffer whose index 0 is the first byte after the child's
                // header. Its arrayOffset counts from the start of the backing array, which fourCC
                // and the trak loop rely on.
                ByteBuffer content = ByteBuffer.wrap(parent.array(), parent.arrayOffset() + offset + 8, size - 8).slice();
                return content;
            }
            offset += size;
        }
        return null;
    }

    private static String fourCC(ByteBuffer buffer, int index) {
        // Reads the backing array through arrayOffset, so index is relative to the buffer's own
        // start, not to its position.
        byte[] bytes = Arrays.copyOfRange(buffer.array(), buffer.arrayOffset() + index, buffer.arrayOffset() + index + 4);
        return new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private void debug(String info) {
        if (verbose) {
            // Entries are joined with commas, e.g. ftyp(24),moov(1200).
            debugInfo.append(debugInfo.length() == 0 ? "" : ",").append(info);
        }
    }
}
