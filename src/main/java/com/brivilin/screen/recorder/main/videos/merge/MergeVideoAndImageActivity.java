/*
 * Lists picked media in the order given. start packs a list of MediaItem into the intent, starting
 * a new task when it is called from a non-activity context. onCreate reads the list back, adds a
 * numbered row showing each item's path, and counts the videos and pictures for a summary line.
 */
package com.brivilin.screen.recorder.main.videos.merge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.MediaItem;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;

/**
 * The stitch page: shows the picked videos and pictures in the order they will be joined. No
 * video encoder is linked, so the page lists the items and does not render a merged file.
 */
public class MergeVideoAndImageActivity extends BaseActivity {
    private static final String EXTRA_MEDIAS = "SELECTED_MEDIAS";

    /** mediaList holds MediaItem objects. */
    public static void start(Context context, ArrayList mediaList) {
        Intent intent = new Intent(context, MergeVideoAndImageActivity.class);
        // The raw list is cast without a check, so its elements must be MediaItem for the read in
        // onCreate to work.
        intent.putParcelableArrayListExtra(EXTRA_MEDIAS, (ArrayList<MediaItem>) mediaList);
        // Starting an activity from a non-activity context, such as the application, requires a
        // new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_merge_activity);
        ((TextView) findViewById(R.id.screenrec_title)).setText(R.string.screenrec_merge_title);
        findViewById(R.id.screenrec_back).setOnClickListener(v -> finish());

        ArrayList<MediaItem> items = getIntent().getParcelableArrayListExtra(EXTRA_MEDIAS);
        // With no extra the list is empty, so the page shows no rows and zero counts.
        if (items == null) {
            items = new ArrayList<>();
        }
        int videos = 0;
        int images = 0;
        LinearLayout list = (LinearLayout) findViewById(R.id.screenrec_merge_list);
        for (MediaItem item : items) {
            if (item.isVideo()) {
                videos++;
            } else if (item.isImage()) {
                images++;
            }
            TextView row = new TextView(this);
            // These are raw pixels, not dp.
            row.setPadding(0, 16, 0, 16);
            // Numbers follow the list's child count, so rows read 1., 2. and so on when the list
            // starts empty.
            row.setText((list.getChildCount() + 1) + ". " + item.getPath());
            // With two videos and one picture, the summary string below gets 3, 2 and 1.
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ((TextView) findViewById(R.id.screenrec_merge_summary))
                .setText(getString(R.string.screenrec_merge_summary, items.size(), videos, images));
    }

    @Override
    public String getPageName() {
        return "MergeVideoAndImageActivity";
    }
}
