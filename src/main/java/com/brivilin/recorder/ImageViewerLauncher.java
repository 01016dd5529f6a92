/*
 * Builds an ACTION_VIEW intent for one picture out of a list. The setters fill the fields in any
 * order and return the same launcher. start() then takes paths.get(position), turns it into a Uri
 * through ShareTargetResolver and hands that Uri to whichever app views images.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/** Opens pictures in the device's image viewer, at the chosen one. */
public class ImageViewerLauncher {
    private ArrayList<String> paths;
    private int position;
    private String from;

    public static ImageViewerLauncher builder() {
        return new ImageViewerLauncher();
    }

    public ImageViewerLauncher setPaths(ArrayList<String> paths) {
        this.paths = paths;
        return this;
    }

    public ImageViewerLauncher setPosition(int position) {
        this.position = position;
        return this;
    }

    public ImageViewerLauncher setFrom(String from) {
        this.from = from;
        return this;
    }

    public void start(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // position must index into paths: a null paths or an out-of-range position throws here,
        // before the try below.
        intent.setDataAndType(ShareTargetResolver.getFileUri(context, paths.get(position)), "image/*");
        intent.putExtra("from", from);
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
        // viewer open the Uri it is handed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // With no app to handle images, startActivity throws ActivityNotFoundException, a
            // RuntimeException, so this case is only logged.
            context.startActivity(intent);
        } catch (RuntimeException e) {
            AppLog.error("ImageViewerLauncher", "Cannot open " + paths.get(position) + ": " + e);
        }
    }
}
