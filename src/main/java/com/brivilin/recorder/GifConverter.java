package com.brivilin.recorder;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Pair;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Turns a range of a video into a GIF: frames at the frame rate, scaled to the output size. */
public class GifConverter {
    public interface ProgressListener {
        void onProgress(int percent);
    }

    private final GifEncoder encoder;
    private Pair<Long, Long> range;
    private int frameRate = 10;
    private OutputSize outputSize;
    private volatile boolean stopped;

    public GifConverter(GifEncoder encoder) {
        this.encoder = encoder;
    }

    /** Start and end in ms; the end is not included. */
    public void setRange(Pair<Long, Long> range) {
        this.range = range;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setOutputSize(OutputSize outputSize) {
        this.outputSize = outputSize;
    }

    /** Ends a running convert; it then returns false. */
    public void stop() {
        stopped = true;
    }

    /** Writes the GIF; false (and no file) if stopped or no frame could be read. */
    public boolean convert(String videoPath, File output, ProgressListener listener) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int frames = 0;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(output))) {
            retriever.setDataSource(videoPath);
            long step = 1000 / frameRate;
            encoder.start(out, outputSize.width, outputSize.height, (int) step);
            for (long time = range.first; time < range.second && !stopped; time += step) {
                Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame != null) {
                    encoder.addFrame(frame);
                    frames++;
                }
                listener.onProgress((int) ((time - range.first) * 100 / (range.second - range.first)));
            }
            encoder.finish();
        } catch (RuntimeException e) {
            throw new IOException("cannot read " + videoPath, e);
        } finally {
            retriever.release();
        }
        if (stopped || frames == 0) {
            output.delete();
            return false;
        }
        return true;
    }
}
