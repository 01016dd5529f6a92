/*
 * Shows the picked pictures stacked in picked order and saves them as one tall JPEG. start passes
 * the paths as a string-list extra. onCreate builds one full-width image per path and wires Save.
 * save decodes and draws on a background thread, then reports with a toast and closes the screen
 * only after a successful write.
 */
package com.brivilin.screen.recorder.main.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivilin.recorder.BitmapUtils;
import com.brivilin.recorder.ProductConfig;
import com.brivilin.recorder.ThreadUtils;
import com.brivilin.recorder.ToastUtil;
import com.bumptech.glide.Glide;
import com.screenrecorder.screencapture.videoeditor.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Stitches the picked pictures: shows them one below the other, in the order picked, and saves
 * them as one picture into the pictures folder.
 */
public class PictureCompositionActivity extends AppCompatActivity {
    private static final String EXTRA_PATHS = "paths";

    /** source says where the pictures came from, or null (the screen does not use it). */
    public static void start(Context context, ArrayList<String> paths, String source) {
        Intent intent = new Intent(context, PictureCompositionActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        // Starting an activity from a non-Activity context needs NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_picture_composition_activity);
        setTitle(R.string.screenrec_picture_composition_title);
        LinearLayout container = findViewById(R.id.screenrec_picture_composition_container);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        // With no paths extra there is nothing to show, so the screen closes at once.
        if (paths == null) {
            finish();
            return;
        }
        for (String path : paths) {
            ImageView image = new ImageView(this);
            // Keeps each picture's aspect ratio at full width.
            image.setAdjustViewBounds(true);
            image.setContentDescription(path);
            container.addView(image, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Glide.with(this).load(path).into(image);
        }
        findViewById(R.id.screenrec_save).setOnClickListener(v -> save(paths));
    }

    /** Joins the pictures top to bottom, each as wide as the widest, into one JPEG. */
    private void save(ArrayList<String> paths) {
        ThreadUtils.runInBackground(() -> {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            int width = 0;
            for (String path : paths) {
                // Files that fail to decode are skipped, so they leave no gap in the result.
                Bitmap bitmap = BitmapUtils.decodeFile(path, null);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                    width = Math.max(width, bitmap.getWidth());
                }
            }
            // The widest picture sets the output width; the rest are scaled up to it.
            String dir = ProductConfig.pictureDir.getPath();
            String saved = "";
            // No decodable picture or no folder leaves saved empty, which gives the failure toast
            // below.
            if (width > 0 && dir != null) {
                int height = 0;
                for (Bitmap bitmap : bitmaps) {
                    // Multiplying before dividing keeps integer precision. Example: with a width
                    // of 1080, a 720x1280 picture becomes 1280*1080/720 = 1920 tall.
                    height += bitmap.getHeight() * width / bitmap.getWidth();
                }
                Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                int top = 0;
                for (Bitmap bitmap : bitmaps) {
                    int h = bitmap.getHeight() * width / bitmap.getWidth();
                    // The null source rect draws the whole bitmap stretched into its slot, and top
                    // moves down by that slot's height.
                    canvas.drawBitmap(bitmap, null, new Rect(0, top, width, top + h), null);
                    top += h;
                }
                // The name is the time to the second followed by _stitched.jpg.
                String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_stitched.jpg";
                saved = BitmapUtils.saveBitmap(new File(dir, name), result, Bitmap.CompressFormat.JPEG, 100);
            }
            // An empty string from saveBitmap is read as a failed write.
            ToastUtil.show(saved.isEmpty() ? R.string.screenrec_picture_save_fail
                    : R.string.screenrec_picture_composition_saved);
            if (!saved.isEmpty()) {
                // finish must run on the UI thread, so it is posted there from the background
                // task.
                ThreadUtils.runOnUiThread(this::finish);
            }
        });
    }
}
