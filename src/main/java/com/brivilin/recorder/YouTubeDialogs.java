/*
 * Shows the YouTube live dialogs, each built on the given Activity and shown at once. The
 * verification prompt opens the live-enabling screen when it closes, unless Back closed it. The
 * repair dialog fills a layout with a title, a message and optional sub message and attention
 * lines, and its confirm button only proceeds while the network is up. The refusal dialogs share
 * the two showMessage overloads, and the fix-problem dialog stores a flag and triggers a sync. All
 * message dialogs reuse the emoji layout with its title hidden.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivilin.screen.recorder.main.live.platforms.youtube.activity.YoutubeConnectFailedRepairActivity;
import com.brivilin.screen.recorder.main.live.platforms.youtube.activity.YoutubeLiveEnabledActivity;
import com.screenrecorder.screencapture.videoeditor.R;

public class YouTubeDialogs {

    public static void showVerificationRequiredDialog(final Activity activity) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);

        // The emoji layout carries the text, so the builder's own title is cleared and the
        // layout's title view is hidden just below.
        builder.setTitle((String) null);
        builder.setCanceledOnTouchOutside(true);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.screenrec_emoji_dialog_content, null);
        contentView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        TextView msgTv = (TextView) contentView.findViewById(R.id.emoji_message);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.emoji_icon);

        msgTv.setText(activity.getString(
                R.string.screenrec_need_verified_youtube_account_prompt, activity.getString(R.string.app_name)));
        imageView.setImageResource(R.drawable.screenrec_emoji_smile);
        builder.setView(contentView);

        builder.setPositiveButton(R.string.screenrec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // A one-element array lets the listeners share a mutable flag while the captured reference
        // stays final.
        final boolean[] keyBackDown = {false};

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing by the confirm button or an outside touch opens the live-enabling
                // screen. Back sets the flag in the key listener before the dismissal, so that
                // path opens nothing.
                if (!keyBackDown[0]) {
                    startLiveEnabledActivity(activity);
                }
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    keyBackDown[0] = true;
                }
                // Returning false leaves Back to the default handling, which is what actually
                // dismisses the dialog.
                return false;
            }
        });

        builder.show();

        AnalyticsTracker.trackVerificationShown();
    }

    private static void startLiveEnabledActivity(Activity activity) {
        Intent intent = new Intent(activity, YoutubeLiveEnabledActivity.class);
        // Request code 1 is how the calling Activity recognises the result in its
        // onActivityResult.
        activity.startActivityForResult(intent, 1);
        AnalyticsTracker.trackLiveEnabledStarted();
    }

    private static void showRepairDialog(final Activity activity, final String title, final String message, final String subMessage, final String attention,
                                         final View.OnClickListener btnClick) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.screenrec_youtube_connect_failed_dialog, null);
        View acceptBtn = contentView.findViewById(R.id.confirm_btn);

        TextView messageView = (TextView) contentView.findViewById(R.id.message);
        TextView subMessageView = (TextView) contentView.findViewById(R.id.sub_message);
        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        TextView attentionView = (TextView) contentView.findViewById(R.id.attention);
        titleView.setText(title);
        messageView.setText(message);
        // Tracks the lowest visible text so the bottom margin lands under it. With a sub message
        // and an empty attention, the sub message gets the margin; with both present, the
        // attention line does.
        View bottomView = messageView;

        if (TextUtils.isEmpty(subMessage)) {
            subMessageView.setVisibility(View.GONE);
        } else {
            subMessageView.setText(subMessage);
            subMessageView.setVisibility(View.VISIBLE);
            bottomView = subMessageView;
        }

        if (TextUtils.isEmpty(attention)) {
            attentionView.setVisibility(View.GONE);
        } else {
            attentionView.setText(attention);
            attentionView.setVisibility(View.VISIBLE);
            bottomView = attentionView;
        }
        // The cast requires these views to sit directly in a LinearLayout in the inflated layout;
        // any other parent gives a ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
        params.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.screenrec_live_ytb_repair_dialog_margin_bottom);
        bottomView.setLayoutParams(params);

        AlertDialogBuilder p = new AlertDialogBuilder.DialogBuilder(activity)
                .setTitle(null)
                .setView(contentView)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setWidth(activity.getResources().getDimensionPixelOffset(R.dimen.screenrec_youtube_connect_failed_dialog_width))
                .create();

        acceptBtn.setOnClickListener(v -> {
            // While offline, the dialog stays open with a toast, so the user can press again once
            // connected.
            if (!NetworkUtils.isNetworkAvailable(activity, false)) {
                ToastUtil.showToast(R.string.screenrec_network_error);
                return;
            }

            // Dismissal comes before the callback, so a callback that starts another screen does
            // so with this dialog already gone.
            p.dismiss();
            if (btnClick != null) {
                btnClick.onClick(v);
            }

        });
        p.show();
    }

    // Multicast YouTube refusals (live helper).

    /** YouTube refused to turn live streaming on for the channel. */
    public static void showUserEnabledFailedDialog(Activity activity) {
        showMessage(activity, activity.getString(R.string.screenrec_youtube_user_enabled_failed));
    }

    /** The broadcast's scheduled end time was refused. */
    public static void showInvalidEndTimeDialog(Activity activity) {
        showMessage(activity, activity.getString(R.string.screenrec_youtube_invalid_end_time));
    }

    /** The channel has live streaming off: confirming opens the steps that turn it on. */
    public static void showNeedUserEnabledDialog(Activity activity) {
        // Unlike the verification prompt, only the confirm button opens the enabling screen here;
        // a cancel just closes the dialog.
        showMessage(activity, activity.getString(R.string.screenrec_youtube_need_user_enabled), (dialog, which) -> {
            dialog.dismiss();
            startLiveEnabledActivity(activity);
        });
    }

    private static void showMessage(Activity activity, String message) {
        // Default confirm action: close the dialog and nothing more.
        showMessage(activity, message, (dialog, which) -> dialog.dismiss());
    }

    private static void showMessage(Activity activity, String message, DialogInterface.OnClickListener onConfirm) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.screenrec_emoji_dialog_content, null);
        contentView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((ImageView) contentView.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.screenrec_emoji_smile);
        ((TextView) contentView.findViewById(R.id.emoji_message)).setText(message);
        new AlertDialogBuilder.DialogBuilder(activity)
                .setView(contentView)
                .setCancelable(true)
                .setPositiveButton(R.string.screenrec_common_confirm, onConfirm)
                .show();
    }

    public static void showConnectFailedDialog(Activity activity) {
        String title = activity.getString(R.string.screenrec_failed_to_connect_youtube_prompt_title);
        String message = activity.getString(R.string.screenrec_failed_to_connect_youtube_prompt_message, activity.getString(R.string.app_name));
        // The sub message is formatted with the YouTube live dashboard address and the app name as
        // its two arguments.
        String subMessage = activity.getString(R.string.screenrec_failed_to_connect_youtube_prompt_sub_message, "https://www.youtube.com/live_dashboard", activity.getString(R.string.app_name));
        // The attention line reuses the 24-hour-limit text, the same one showLiveLimitDialog shows
        // on its own.
        String attention = activity.getString(R.string.screenrec_start_live_guide_message_24_hour_limit);


        View.OnClickListener onClickListener = v -> {
            // Runs only after showRepairDialog's network check and dismissal. It reports the
            // click, then opens the repair screen.
            AnalyticsReporter.reportRepairClick();
            YoutubeConnectFailedRepairActivity.start(activity);
        };

        showRepairDialog(activity, title, message, subMessage, attention, onClickListener);

    }


    public static void showFixProblemDialog(final Activity activity) {
        String title = activity.getString(R.string.screenrec_fix_problem);
        String tips = activity.getString(R.string.screenrec_fix_problem_tips);

        TextView contentView = (TextView)LayoutInflater.from(activity).inflate(R.layout.screenrec_youtube_fix_problem_dialog, null);
        contentView.setText(tips);

        final AlertDialogBuilder dialog = new AlertDialogBuilder.DialogBuilder(activity)
                .setTitle(title)
                .setView(contentView)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .create();

        // The button is attached after create(). On press it stores the fixed flag in
        // AccountManager, shows a success toast and calls SyncHelper.sync(), and only then closes
        // the dialog.
        dialog.setPositiveButton(R.string.screenrec_fix_problem, (di, which) -> {
            AccountManager.getInstance(activity.getApplicationContext()).setProblemFixed(true);
            ToastUtil.showToast(R.string.screenrec_fix_problem_success);
            SyncHelper.sync();

            dialog.dismiss();
        });

        dialog.show();
    }

    /** The channel has reached YouTube's live limit: it may go live again after 24 hours. */
    public static void showLiveLimitDialog(Activity activity) {
        showMessage(activity, activity.getString(R.string.screenrec_start_live_guide_message_24_hour_limit));
    }
}
