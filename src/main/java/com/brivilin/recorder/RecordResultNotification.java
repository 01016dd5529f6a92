/*
 * Builds and posts the notification shown after a recording is saved. post creates the template
 * for the video path, passes its views and click intent to the notification builder, and hands the
 * result to NotificationHub. buildContent fills in the title, the text, a frame of the video as
 * the large image, and a play badge.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;

import com.brivilin.screen.recorder.main.HomeActivity;
import com.screenrecorder.screencapture.videoeditor.R;

/**
 * The "recording saved" notification posted after a stop. A tap opens the local videos tab.
 */
public class RecordResultNotification extends NotificationTemplate<String> {
    public static final int ID = 2;
    public static final String TAG = "record_result";

    /**
     * Kept because getIntent takes no context argument.
     */
    private final Context context;

    public RecordResultNotification(Context context, String path) {
        super(context, path);
        this.context = context;
    }

    @Override
    public NotificationContent buildContent(Context context, String path) {
        NotificationContent content = new NotificationContent();
        content.title = new SpannableStringBuilder(context.getString(R.string.screenrec_recorder_rsl_noti_title));
        content.text = new SpannableStringBuilder(context.getString(R.string.screenrec_recorder_rsl_noti_content));
        content.largeImage = ImageFileChecker.getVideoFrame(path, 0L);
        content.showPlay = true;
        return content;
    }

    @Override
    public Intent getIntent() {
        // The clear-top and single-top flags bring an existing HomeActivity forward and close the
        // activities above it, instead of stacking a new one; key_tab selects the local videos
        // tab.
        return new Intent(context, HomeActivity.class).putExtra("key_tab", "localVideos")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public static void post(Context context, String path) {
        RecordResultNotification template = new RecordResultNotification(context, path);
        NotificationInfo info = new NotificationInfo.NotificationBuilder(context, ID, TAG)
                .setContentView(template.getContentView())
                .setBigContentView(template.getBigContentView())
                .setClickIntent(template.getIntent())
                .build();
        // When the builder returns null, nothing is posted.
        if (info != null) {
            NotificationHub.notify(context, info);
        }
    }
}
