/*
 * Queries the external video and image tables on a worker thread and collects items plus a
 * parallel list of {date, index} pairs. The pairs are sorted by date, and the final list is
 * rebuilt from them, so each item's sort order is its position after the sort. The result is
 * posted to the main thread.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the device's videos and/or images from MediaStore on a worker thread, newest first (the
 * position is each item's sort order), and hands the list to the callback on the main thread.
 */
public class MediaLoader {
    public interface Callback {
        void onLoaded(ArrayList<MediaItem> items);
    }

    public static void loadVideos(Context context, Callback callback) {
        load(context, true, false, callback);
    }

    public static void loadImages(Context context, Callback callback) {
        load(context, false, true, callback);
    }

    public static void loadAll(Context context, Callback callback) {
        load(context, true, true, callback);
    }

    private static void load(Context context, boolean videos, boolean images, Callback callback) {
        Context app = context.getApplicationContext();
        ThreadUtils.runInBackground(() -> {
            ArrayList<MediaItem> items = new ArrayList<>();
            ArrayList<long[]> dates = new ArrayList<>();
            if (videos) {
                query(app, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaItem.TYPE_VIDEO, items, dates);
            }
            if (images) {
                query(app, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaItem.TYPE_IMAGE, items, dates);
            }
            // dates holds {date, index into items}.
            Collections.sort(dates, (a, b) -> Long.compare(b[0], a[0]));
            // Collections.sort is stable, so items with the same date keep their query order,
            // videos before images. For example, a video dated 200 and an image dated 300 come out
            // image first with sort order 0, then the video with 1.
            ArrayList<MediaItem> sorted = new ArrayList<>();
            for (long[] entry : dates) {
                MediaItem item = items.get((int) entry[1]);
                item.setSortOrder(sorted.size());
                sorted.add(item);
            }
            // The callback runs on the main thread even when nothing was found, and then gets an
            // empty list.
            ThreadUtils.runOnUiThread(() -> callback.onLoaded(sorted));
        });
    }

    private static void query(Context context, Uri uri, int type, ArrayList<MediaItem> items, ArrayList<long[]> dates) {
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED, "bucket_display_name"};
        // A null cursor gives no items; otherwise try-with-resources closes the cursor, even if
        // reading fails.
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Rows without a file path get neither an item nor a date, so the two lists stay
                // the same length.
                if (cursor.getString(1) == null) {
                    continue;
                }
                MediaItem item = new MediaItem();
                item.setId(cursor.getLong(0));
                item.setPath(cursor.getString(1));
                item.setType(type);
                item.setFolderName(cursor.getString(3));
                // items.size() before the add is the new item's index, which links this date to
                // it.
                dates.add(new long[]{cursor.getLong(2), items.size()});
                items.add(item);
            }
        }
    }
}
