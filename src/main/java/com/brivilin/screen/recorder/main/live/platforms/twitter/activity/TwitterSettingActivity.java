/*
 * Shows the Twitter live-stream settings list and acts on what the user taps. The rows come from
 * SettingsHelper, which calls back into this activity. Tapping a row can open a logout
 * confirmation, share the live-stream link, or open a picker for the pause image; the picker's
 * choice comes back through onActivityResult. The low-latency switch is written to LiveSettings
 * and logged as a click event.
 */
package com.brivilin.screen.recorder.main.live.platforms.twitter.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.AnalyticsTracker;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.ClickGuard;
import com.brivilin.recorder.ComponentRegistry;
import com.brivilin.recorder.EventLogger;
import com.brivilin.recorder.EventTracker;
import com.brivilin.recorder.LiveSettings;
import com.brivilin.recorder.MediaItem;
import com.brivilin.recorder.PausePathManager;
import com.brivilin.recorder.SettingItem;
import com.brivilin.recorder.SettingsAdapter;
import com.brivilin.recorder.SettingsHelper;
import com.brivilin.recorder.ShareDialogHelper;
import com.brivilin.recorder.ShareTargetResolver;
import com.brivilin.screen.recorder.RecorderRecorderApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the SettingsHelper.Callback for its own list, so row taps and switch changes arrive at
 * onSettingItemClick and onSettingSwitchChanged.
 */
public class TwitterSettingActivity extends LiveBaseActivity implements SettingsHelper.Callback {
    /**
     * Filled once in initRecyclerView and handed to the adapter, which renders exactly this list.
     */
    private List<SettingItem> settingItems;
    private SettingsAdapter adapter;

    /**
     * NEW_TASK lets callers start it from a non-activity Context; CLEAR_TOP brings an existing
     * instance forward by finishing anything stacked above it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TwitterSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private SettingsHelper settingsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_twitter_setting_activity);
        // Must be created before initRecyclerView, which asks this helper for the rows.
        settingsHelper = new SettingsHelper();
        initHeader();
        initRecyclerView();
    }

    private void initHeader() {
        ((TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_title)).setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_setting);
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_back).setOnClickListener(v -> finish());
    }

    private void initRecyclerView() {
        // Passes this activity both as the Context and as the callback that receives row clicks
        // and switch changes.
        settingItems = settingsHelper.getSettingItems(this, this);
        adapter = new SettingsAdapter(this, settingItems);
        RecyclerView recyclerView = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.recycleview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public String getPageName() {
        return "TwitterSetting";
    }

    @Override
    protected String getPlatformName() {
        return "twitter";
    }

    @Override
    public void onSettingItemClick(int id) {
        switch (id) {
            case com.screenrecorder.screencapture.videoeditor.R.id.live_setting_item_logout:
                showLogoutDialog();
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.live_setting_item_share_video:
                // Ignores a repeated tap that ClickGuard reports as too fast, so one tap opens one
                // share dialog and logs one event.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                AnalyticsTracker.trackEvent("Twitter", "live_setting_page");
                String shareText = getShareText();
                // getShareText returns null when no share URL is stored, so in that case no dialog
                // is shown.
                if (!TextUtils.isEmpty(shareText)) {
                    shareToApp(shareText);
                }
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.live_setting_item_user_info:
                // Tapping the user-info row deliberately does nothing.
                break;
            case com.screenrecorder.screencapture.videoeditor.R.id.live_setting_set_pause:
                // The path the user picks comes back to onActivityResult, not here.
                PausePathManager.openPicker("Twitter", TwitterSettingActivity.this);
                break;
        }
    }

    private void showLogoutDialog() {
        // Logs that the logout prompt was shown; logging out happens only when the positive button
        // is pressed.
        AnalyticsTracker.trackLogoutPrompt("Twitter");
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle((String) null);
        builder.setCanceledOnTouchOutside(true);
        View contentView = LayoutInflater.from(this).inflate(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_emoji_dialog_content, null);
        contentView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_title).setVisibility(View.GONE);
        ((ImageView) contentView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_icon)).setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_delete_dialog_icon);
        contentView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) contentView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_message)).setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_log_out_prompt);
        builder.setView(contentView);
        builder.setPositiveButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logs out of the account and then clears the component session before dismissing,
                // so nothing from the old login remains after confirmation.
                AnalyticsTracker.trackLogoutConfirm("Twitter");
                AccountManager.getInstance(TwitterSettingActivity.this).logout();
                ComponentRegistry.clearSession(TwitterSettingActivity.this);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_cancel, null);
        builder.show();
    }


    @Override
    public void onSettingSwitchChanged(int id, boolean checked) {
        switch (id) {
            case com.screenrecorder.screencapture.videoeditor.R.id.live_setting_item_delay_time:
                trackLowLatency(checked);
                LiveSettings.getInstance(this).setLowLatency(checked);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 254 with an OK result and a non-null Intent; every other
        // result is ignored.
        if (requestCode == 254 && resultCode == RESULT_OK && data != null) {
            ArrayList<MediaItem> medias = data.getParcelableArrayListExtra("SELECTED_MEDIAS");
            // Only the first selected item is used, and an empty or missing list leaves the stored
            // pause path unchanged.
            if (medias != null && medias.size() > 0) {
                String path = medias.get(0).getPath();
                AppLog.log("TwitterSetting", "selected pause path:" + path);
                PausePathManager.setPausePath(this, path);
            }
        }
    }

    /**
     * Fills the app name and the stored share URL into the detail string; it returns null when the
     * URL is empty or unset.
     */
    private String getShareText() {
        String appName = getString(com.screenrecorder.screencapture.videoeditor.R.string.app_name);
        String shareUrl = LiveSettings.getInstance(this).getShareUrl();
        if (!TextUtils.isEmpty(shareUrl)) {
            return getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_share_live_stream_detail, appName, shareUrl);
        }
        return null;
    }

    private void shareToApp(String shareText) {
        ShareDialogHelper.showShareDialog(this, shareText, new ShareTargetResolver.ShareListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public String getShareText(String originalText, String packageName) {
                // For this one package name the recipient gets only the bare share URL; every
                // other target gets the full prepared text.
                if ("com.facebook.orca".equals(packageName)) {
                    return LiveSettings.getInstance(RecorderRecorderApplication.getInstance()).getShareUrl();
                } else {
                    return originalText;
                }
            }

            @Override
            public void onShareClicked(String name, String className, String packageName) {

            }
        });
    }

    /**
     * Sends the same bundle to both loggers, encoding the switch as 1 when on and 0 when off.
     */
    private void trackLowLatency(boolean checked) {
        Bundle bundle = new Bundle();
        bundle.putString("page", "twitter_live_setting_page");
        bundle.putString("btn", "live_low_latency");
        bundle.putInt("state", checked ? 1 : 0);
        EventLogger.logEvent("click", bundle);
        EventTracker.get().logEvent("click", bundle);
    }
}
