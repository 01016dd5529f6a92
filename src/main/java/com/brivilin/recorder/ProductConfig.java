package com.brivilin.recorder;

import android.content.Context;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's storage: one root (the app's external files directory, or its internal files
 * directory when there is no external storage) and the directories under it.
 */
public class ProductConfig {

    /** Sub-paths ("/.ReceiveAd", ...) under the storage root. */
    public static final Storage storage = new Storage();
    /** Where downloaded files go. */
    public static final DownloadDir downloadDir = new DownloadDir();
    /** Where edited pictures are saved. */
    public static final PictureDir pictureDir = new PictureDir();
    /** Where GIFs made from videos are saved. */
    public static final GifDir gifDir = new GifDir();
    /** Sub-path of the recorded videos (the local videos tab lists it). */
    public static final String RECORDINGS = "/Recordings";
    /** Sub-path of the screenshots (the screenshots tab lists it). */
    public static final String SCREENSHOTS = "/Screenshots";

    static File getRoot() {
        Context context = RecorderRecorderApplication.getInstance();
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }

    /** Bytes free on the storage root's volume. */
    public static long getFreeSpace() {
        return getRoot().getFreeSpace();
    }

    /** Creates the directory if needed; null when it cannot be created. */
    static String makeDir(File dir) {
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir.getAbsolutePath();
        }
        return null;
    }

    public static class Storage {
        /** The paths of subPath in every storage root (there is one root). */
        public List<String> getPaths(String subPath) {
            List<String> paths = new ArrayList<>();
            paths.add(new File(getRoot(), subPath).getAbsolutePath());
            return paths;
        }

        /** The directory subPath under the root, created if needed; null if it cannot be. */
        public String resolvePath(String subPath) {
            return makeDir(new File(getRoot(), subPath));
        }
    }

    public static class DownloadDir {
        public String get() {
            return makeDir(new File(getRoot(), "Download"));
        }
    }

    public static class PictureDir {
        public String getPath() {
            return makeDir(new File(getRoot(), "Pictures"));
        }
    }

    public static class GifDir {
        public String getPath() {
            return makeDir(new File(getRoot(), "GIF"));
        }
    }
}
