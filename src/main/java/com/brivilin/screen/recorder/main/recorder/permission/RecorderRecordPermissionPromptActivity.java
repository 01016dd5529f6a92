/*
 * Obtains the system screen-capture permission and forwards the outcome to the recording service
 * as a local broadcast. On first use, as recorded in the prefs, it shows an explanatory dialog in
 * which an animated hand points at a checkbox and start text, and it requests capture only when
 * that dialog is dismissed. Otherwise it requests at once. onActivityResult stores the result and
 * finishes; finish, onDestroy and the watcher callback all funnel into finishWithResult, whose
 * flag makes the result be sent once, as a cancel unless OK data arrived.
 */
package com.brivilin.screen.recorder.main.recorder.permission;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.DeviceInfo;
import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.PermissionPrefs;
import com.brivilin.recorder.ScreenRecordService;
import com.brivilin.recorder.PermissionTracker;
import com.brivilin.recorder.EventLogger;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.recorder.PermissionWatcher;
import com.brivilin.recorder.AppLog;
import android.support.v4.content.LocalBroadcastManager;
import com.screenrecorder.screencapture.videoeditor.R;

public class RecorderRecordPermissionPromptActivity extends BaseActivity {
    /**
     * Matched in onActivityResult; results for any other code leave the stored result as canceled.
     */
    private static final int REQUEST_CODE_CAPTURE_PERMISSION = 1;

    /**
     * Guard for finishWithResult, which is reached from several paths, including from inside
     * finish itself.
     */
    private boolean finished = false;
    /**
     * When the watcher fires, the result stored so far is sent and the activity finishes; true is
     * returned to the watcher.
     */
    private PermissionWatcher.WatcherCallback watcherCallback = new PermissionWatcher.WatcherCallback() {
        @Override
        public boolean onTriggered() {
            finishWithResult();
            return true;
        }
    };

    /**
     * Defaults to canceled, so any exit before a capture result arrives reports a cancel.
     */
    private int resultCode = Activity.RESULT_CANCELED;
    private Intent resultData = null;
    private ImageView checkIcon;
    private TextView startNowText;
    private ImageView handIcon;
    private AnimatorSet moveAnimator;
    private AnimatorSet selectAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The prompt is marked as shown before it is displayed, so it appears at most once even if
        // this activity closes mid-prompt.
        if (PermissionPrefs.get(this).shouldShowPrompt()) {
            PermissionPrefs.get(this).setPromptShown();
            showPromptDialog();
        } else {
            requestScreenCapture();
        }

        AppLog.debug("RecorderRecordPermissionPromptActivity", "onCreate");
        // Started after the prompt or request is issued; onActivityResult stops it.
        PermissionWatcher.start(this, "permission", watcherCallback);
    }

    /**
     * Back is ignored; the screen ends through the capture result, a dialog dismissal or the
     * watcher.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        AppLog.debug("RecorderRecordPermissionPromptActivity", "onDestroy");
        // The tracker is released, then a result is sent in case no earlier path sent one; the
        // finished flag makes this a no-op otherwise.
        PermissionTracker.release(this);
        finishWithResult();

        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "请求录制权限对话框";
    }

    private void showPromptDialog() {
        final View promptView = View.inflate(RecorderRecordPermissionPromptActivity.this, com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_record_permission_prompt, null);
        TextView promptText = (TextView) promptView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_permission_prompt_msg);
        promptText.setText(Html.fromHtml(getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_permission_prompt_msg, getString(com.screenrecorder.screencapture.videoeditor.R.string.app_name))));

        // Dismissal, by OK or by cancel, triggers the capture request, so the system dialog
        // follows the prompt on every path.
        new AlertDialogBuilder.DialogBuilder(RecorderRecordPermissionPromptActivity.this)
                .setView(promptView)
                .setCancelable(true)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setPositiveButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        trackAuthEvent("authorization_click");
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        PermissionTracker.onPromptDismissed();
                        requestScreenCapture();
                        cancelAnimations();
                    }
                })
                .show();

        checkIcon = (ImageView) promptView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_permission_prompt_checkbox);
        startNowText = (TextView) promptView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_permission_prompt_start_now);
        handIcon = (ImageView) promptView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_permission_prompt_hand);
        // Screen positions are known only after layout, so the hand's target is computed on the
        // first global layout, and the listener then removes itself so it runs once.
        promptView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] checkLocation = new int[2];
                int[] handLocation = new int[2];
                getViewLocation(checkIcon, checkLocation);
                getViewLocation(handIcon, handLocation);

                int checkBoxWidth = checkIcon.getWidth();
                int checkBoxHeight = checkIcon.getHeight();
                float startX = handIcon.getTranslationX();
                float startY = handIcon.getTranslationY();
                // Translation that moves the hand's top-left corner to the checkbox center: with
                // the checkbox at x 300, the hand at x 100, translation 0 and width 40, endX = 300
                // - 100 + 0 + 20 = 220. width / 2 is integer division.
                float endX = checkLocation[0] - handLocation[0] + startX + checkBoxWidth / 2;
                float endY = checkLocation[1] - handLocation[1] + startY + checkBoxHeight / 2;
                animateHand(handIcon, startX, startY, endX, endY);
                promptView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        trackAuthEvent("authorization_show");
    }

    private void getViewLocation(View view, int[] location) {
        view.getLocationOnScreen(location);
    }

    private void animateHand(final View view, final float startX, final float startY, final float endX, final float endY) {
        // The Handler binds to the calling thread's looper, the main thread here; a 100 ms pause
        // comes before the 800 ms move.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY);
                moveAnimator = new AnimatorSet();
                moveAnimator.playTogether(animatorX, animatorY);
                moveAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // On arrival the checkbox is shown checked, and the next target, the
                        // center of the start-now text, is computed with the same formula from the
                        // hand's current translation.
                        checkIcon.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_permission_prompt_check_icon);
                        int[] textLocation = new int[2];
                        int[] handLocation = new int[2];
                        getViewLocation(startNowText, textLocation);
                        getViewLocation(handIcon, handLocation);

                        int checkBoxWidth = startNowText.getWidth();
                        int checkBoxHeight = startNowText.getHeight();
                        float startX = handIcon.getTranslationX();
                        float startY = handIcon.getTranslationY();
                        float endX = textLocation[0] - handLocation[0] + startX + checkBoxWidth / 2;
                        float endY = textLocation[1] - handLocation[1] + startY + checkBoxHeight / 2;
                        animateHandToStart(handIcon, startX, startY, endX, endY);
                    }
                });
                moveAnimator.setDuration(800);
                moveAnimator.start();
            }
        }, 100);
    }

    private void animateHandToStart(final View view, final float startX, final float startY, final float endX, final float endY) {
        // Second leg: a 200 ms pause, a 1500 ms move, and then the text is set selected.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY);
                selectAnimator = new AnimatorSet();
                selectAnimator.playTogether(animatorX, animatorY);
                selectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startNowText.setSelected(true);
                        super.onAnimationEnd(animation);
                    }
                });
                selectAnimator.setDuration(1500);
                selectAnimator.start();
            }
        }, 200);
    }

    private void cancelAnimations() {
        if (moveAnimator != null) {
            // Listeners are removed first so that ending the set does not run onAnimationEnd and
            // chain into the next leg.
            moveAnimator.removeAllListeners();
            moveAnimator.end();
            moveAnimator.cancel();
        }
        if (selectAnimator != null) {
            selectAnimator.removeAllListeners();
            selectAnimator.end();
            selectAnimator.cancel();
        }
    }

    private void requestScreenCapture() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        //在某些设备有些机型没有录屏功能
        try {
            // Throws ActivityNotFoundException when no activity on the device handles the capture
            // intent.
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_CAPTURE_PERMISSION);
        } catch (ActivityNotFoundException e) {
            //该设备不支持
            String detail = "";
            try {
                // The detail joins the display build id, brand and model with underscores; if
                // reading the display fails, that prefix stays empty.
                detail = Build.DISPLAY + "_";
            } catch (Exception e3) {
                AppLog.error("RecorderRecordPermissionPromptActivity", "Failed to get the hw info.", e3);
            }
            trackAuthEventWithDetail("authorization_no_found", detail + DeviceInfo.getBrandInfo(this) + "_" + DeviceInfo.getModelInfo(this));
            // Dismissing this dialog finishes the activity, which sends the default canceled
            // result.
            showUnableDialog();
        }
    }

    @Override
    public void finish() {
        // super.finish runs first. finishWithResult then calls finish again, which re-enters here
        // but stops at the finished flag.
        super.finish();
        AppLog.debug("RecorderRecordPermissionPromptActivity", "finish");
        finishWithResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug("RecorderRecordPermissionPromptActivity", "onActivityResult");
        // The watcher is stopped as soon as any activity result arrives.
        PermissionWatcher.stop(this, "permission");

        if (requestCode == REQUEST_CODE_CAPTURE_PERMISSION) {

            // The result is kept only for the capture request; finish below sends it.
            this.resultCode = resultCode;
            this.resultData = data;
        }

        finish();
    }

    private void sendPermissionResult(int resultCode, Intent data) {
        // The intent names the service class but is sent through LocalBroadcastManager, so
        // delivery depends on receivers registered in this process for the action.
        Intent intent = new Intent(this, ScreenRecordService.class);
        intent.setAction("com.brivilin.screen.recorder.SCREEN_RECORD_PERMISSION");
        // On cancel the data extra is null.
        intent.putExtra("data", data);
        intent.putExtra("result_code", resultCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void showUnableDialog() {
        View emojiView = LayoutInflater.from(this).inflate(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_emoji_dialog_content, null);
        ImageView imageView = (ImageView) emojiView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_icon);
        imageView.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_system_lacked_dialog_warn);
        emojiView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_title).setVisibility(View.GONE);
        TextView textView = (TextView) emojiView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_message);
        textView.setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_unable_to_obtain_permission_prompt);

        new AlertDialogBuilder.DialogBuilder(this)
                .setCancelable(true)
                .setView(emojiView)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .setPositiveButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
        EventLogger.logPage("\u65e0\u6cd5\u83b7\u53d6\u5f55\u5236\u6743\u9650\u5bf9\u8bdd\u6846");
    }

    private void finishWithResult() {
        if (finished) {
            return;
        }
        finished = true;
        // OK needs both the OK code and non-null data; an OK code without data is reported as a
        // cancel, with a tip.
        if (resultCode == Activity.RESULT_OK && resultData != null) {
            sendPermissionResult(Activity.RESULT_OK, resultData);
            trackAuthEvent("authorization_ok");
            finish();
        } else {
            // The resultCode detail separates an explicit refusal from an exit before any result,
            // which keeps the canceled default.
            ToastUtil.showTip(this, com.screenrecorder.screencapture.videoeditor.R.string.screenrec_no_permission_tip);
            sendPermissionResult(Activity.RESULT_CANCELED, null);
            trackAuthEventWithDetail("authorization_cancel", "resultCode = " + resultCode);
            finish();
        }
    }

    private void trackAuthEvent(String event) {
        trackAuthEventWithDetail(event, null);
    }

    private void trackAuthEventWithDetail(String event, String detail) {
        // Every auth event goes under the record_details category with the event name and the
        // optional detail, which is null when absent.
        EventLogger.logEvent("record_details", event, detail);
    }
}
