package com.brivilin.recorder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.RemoteViews;

import com.brivilin.screen.recorder.RecorderReceiver;
import com.screenrecorder.screencapture.videoeditor.R;

/**
 * Turns a data object into the custom RemoteViews of a notification. A subclass supplies
 * buildContent, which maps the data to a NotificationContent. getContentView and getBigContentView
 * each call it afresh and fill the normal or big layout through bindContent. The big view also
 * shows the large image and one tappable icon per ContentButton. Each button fires a broadcast to
 * RecorderReceiver whose action and extras come from its ContentButton.
 */
public abstract class NotificationTemplate<T> implements RemoteViewsProvider {

    private Context context;
    private T data;

    public NotificationTemplate(Context context, T data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RemoteViews getContentView() {
        // Content is rebuilt on every request; nothing is cached between getContentView and
        // getBigContentView.
        NotificationContent content = buildContent(context, data);
        RemoteViews views = new RemoteViews(context.getPackageName(), com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_notification_normal);

        bindContent(views, content);
        return views;
    }


    @Override
    public Intent getIntent() {
        return null;
    }

    public RemoteViews getBigContentView() {
        NotificationContent content = buildContent(context, data);
        RemoteViews views = new RemoteViews(context.getPackageName(), com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_notification_big);

        bindContent(views, content);
        // The buttons container is emptied first, so only the views added below from
        // content.buttons appear in it.
        views.removeAllViews(com.screenrecorder.screencapture.videoeditor.R.id.buttons);
        if(content.largeImage != null) {
            views.setImageViewBitmap(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cn_large_image, content.largeImage);
            views.setViewVisibility(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cn_large_image, View.VISIBLE);
        } else {
            views.setViewVisibility(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cn_large_image, View.GONE);
        }

        // A null or empty buttons array leaves the container empty.
        if (content.buttons != null && content.buttons.length > 0) {
            for (ContentButton button : content.buttons) {
                views.addView(com.screenrecorder.screencapture.videoeditor.R.id.buttons, buildButton(context, button.iconRes, createPendingIntent(context, button.action, button.extras)));
            }
        }
        return views;
    }

    private void bindContent(RemoteViews views, NotificationContent content) {
        if (content.avatar != null) {
            Resources res = context.getResources();
            int iconSize = res.getDimensionPixelOffset(com.screenrecorder.screencapture.videoeditor.R.dimen.screenrec_noti_icon_size);
            // The avatar is scaled to a square of screenrec_noti_icon_size with rounded corners.
            // If scaling yields null, the icon view is still made visible with whatever image the
            // layout holds.
            Bitmap scaledIcon = BitmapUtils.scaleAndRound(content.avatar, iconSize, iconSize, res.getDimension(com.screenrecorder.screencapture.videoeditor.R.dimen.screenrec_noti_icon_corner_radius));
            if (scaledIcon != null) {
                views.setImageViewBitmap(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cn_icon, scaledIcon);
            }
            views.setViewVisibility(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cn_icon, View.VISIBLE);
            // The corner mark is toggled only when there is an avatar; without one, both views
            // keep their layout defaults.
            views.setViewVisibility(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cn_corner_mark, content.cornerMark ? View.VISIBLE : View.GONE);
        }

        if (content.title == null) {
            // A null title or text hides its view through a reflected setVisibility call, while an
            // empty one is still shown.
            views.setInt(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cn_title, "setVisibility", View.GONE);
        } else {
            views.setTextViewText(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cn_title, content.title);
        }

        if (content.text == null) {
            views.setInt(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cn_content, "setVisibility", View.GONE);
        } else {
            views.setTextViewText(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cn_content, content.text);
            // maxLines defaults to 1, so long text is cut to one line unless buildContent raises
            // it.
            views.setInt(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cn_content, "setMaxLines", content.maxLines);
        }

        if (content.buttonText == null) {
            views.setInt(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cn_small_button, "setVisibility", View.GONE);
        } else {
            views.setTextViewText(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cn_small_button, content.buttonText);
        }


        views.setViewVisibility(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cn_play, content.showPlay ? View.VISIBLE : View.GONE);
    }

    private RemoteViews buildButton(Context context, int drawable, PendingIntent intent) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_notification_action_button);
        rv.setImageViewResource(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_noti_button_icon, drawable);
        rv.setOnClickPendingIntent(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_noti_button_icon, intent);
        return rv;
    }

    private PendingIntent createPendingIntent(Context context, String action, Bundle extras) {
        Intent cancelIntent = new Intent(context, RecorderReceiver.class);
        cancelIntent.setAction(action);
        // The extras Bundle is nested under a key equal to the action string rather than merged
        // into the intent, so it must be read back as a Bundle under that key.
        cancelIntent.putExtra(action, extras);
        // setPackage keeps the broadcast inside this app.
        cancelIntent.setPackage(context.getPackageName());
        // The request code is the action's hash, so buttons that share an action share one
        // PendingIntent, and FLAG_UPDATE_CURRENT makes the last button's extras win. action must
        // not be null.
        return PendingIntent.getBroadcast(context, action.hashCode(), cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


    public abstract NotificationContent buildContent(Context context, T data);

    public static class NotificationContent {
        /**
         * largeImage hides its view when null, while a null avatar leaves the icon as the layout
         * has it.
         */
        public int maxLines = 1;
        public Bitmap avatar;
        public SpannableStringBuilder title;
        public SpannableStringBuilder text;
        public Bitmap largeImage;
        public ContentButton[] buttons;
        public String buttonText;
        public boolean cornerMark;
        public boolean showPlay;
    }

    public static class ContentButton {
        /**
         * iconRes is the image resource set on the button icon; action and extras go into the
         * button's broadcast.
         */
        public int iconRes;
        public String action;
        public Bundle extras;
    }
}
