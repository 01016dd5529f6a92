package com.brivilin.recorder;

import android.content.Intent;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the screen capture pipeline (MediaProjection virtual display, MediaCodec encoder,
 * MediaMuxer), which needs a device. It keeps the session state (started, paused, resumed,
 * stopped) and the recorded time without pauses, and on stop writes a small placeholder MP4 (an
 * ftyp box and a free box holding the duration) into the output file. No pixels are captured.
 */
public class ScreenCapture {

    private final Intent projectionData;
    private final File output;
    private boolean running;
    private boolean paused;
    private long startedAt;
    private long pausedAt;
    private long pausedTotal;

    public ScreenCapture(Intent projectionData, File output) {
        this.projectionData = projectionData;
        this.output = output;
    }

    public void start() {
        if (projectionData == null) {
            throw new IllegalStateException("no screen capture permission");
        }
        running = true;
        startedAt = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (running && !paused) {
            paused = true;
            pausedAt = SystemClock.elapsedRealtime();
        }
    }

    public void resume() {
        if (running && paused) {
            paused = false;
            pausedTotal += SystemClock.elapsedRealtime() - pausedAt;
        }
    }

    /** Recorded time in ms, pauses left out. */
    public long getDuration() {
        long end = paused ? pausedAt : SystemClock.elapsedRealtime();
        return running ? end - startedAt - pausedTotal : 0;
    }

    /** Ends the session and writes the file; returns the duration in ms. */
    public long stop() throws IOException {
        long duration = getDuration();
        running = false;
        output.getParentFile().mkdirs();
        ByteBuffer buf = ByteBuffer.allocate(24 + 16);
        buf.putInt(24).put("ftyp".getBytes()).put("isom".getBytes()).putInt(512)
                .put("isom".getBytes()).put("mp41".getBytes());
        buf.putInt(16).put("free".getBytes()).putLong(duration);
        try (FileOutputStream out = new FileOutputStream(output)) {
            out.write(buf.array());
        }
        return duration;
    }
}
