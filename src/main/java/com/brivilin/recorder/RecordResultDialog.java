/*
 * Shows the dialog that follows a saved video (type 0) or GIF (type 1), with play, edit, share and
 * delete actions plus an optional native ad panel. The constructor builds the view, starts the
 * thumbnail and share-target queries off the UI thread and, for videos, loads the ad. show()
 * should follow promptly, because share results are dropped if the dialog is not showing when they
 * arrive. Share targets come from ACTION_SEND resolvers; they are sorted, trimmed to three plus a
 * "more" entry, and given bundled icons for a few known apps. As ProgressDialogHost it drives a
 * lazily created progress dialog whose cancel button forwards to the share callback.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivilin.screen.recorder.RecorderRecorderApplication;
import com.imba.sdk.sub.ui.IabActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordResultDialog implements View.OnClickListener, ProgressDialogHost {
    private Context context;
    private String path;
    /**
     * Fixed at construction. Only 0 and 1 pass the constructor check, so each if/else-if pair on
     * it below covers every case.
     */
    private int recordType = 0;
    private AlertDialogBuilder dialog;
    private LinearLayout shareList;
    private View shareDivider;
    private FrameLayout extraInfoPanel;

    /**
     * Share task callback; every use checks it for null, so cancelling progress and setting a
     * dismiss listener do nothing to it when it is absent.
     */
    private ShareCallback callback;
    private ImageView thumbView;
    /**
     * Created on the first showProgress call and reused afterwards.
     */
    private ShareProgressDialog progressDialog;

    public RecordResultDialog(Context context, String path, int type) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is empty");
        }

        // 0: video, 1: GIF
        if (type != 0 && type != 1) {
            throw new IllegalArgumentException("error record type");
        }

        this.context = context;
        this.path = path;
        this.recordType = type;

        dialog = new AlertDialogBuilder(context);

        View contentView = createView(context);
        dialog.setView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setContentPadding(0);

        // setView is expected to have placed contentView inside a parent. When that parent sits in
        // a LinearLayout, its bottom margin is zeroed so no gap remains under the content.
        View rootView = (View) contentView.getParent();
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = 0;
        }

        // The native ad loads only for videos and only when its placement switch is on; every
        // other case reports the placement as not shown. loadNativeAd casts the context to
        // Activity, so in that case the context must be an Activity.
        if (type == 0 && AdSwitch.isEnabled(this.context, AdPlacement.RECORD_RESULT_NATIVE_AD)) {
            loadNativeAd();
        } else {
            AdReporter.reportAdNotShown("record_result_dialog");
        }

        IabActivity.startIfNotSubs(this.context, "record_result_dialog", "record_success");
    }

    private View createView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_record_result_dialog, null);

        contentView.findViewById(R.id.play_btn).setOnClickListener(this);
        contentView.findViewById(R.id.close_btn).setOnClickListener(this);
        contentView.findViewById(R.id.delete_btn).setOnClickListener(this);
        View editView = contentView.findViewById(R.id.edit_btn);
        View shareBtn = contentView.findViewById(R.id.share_btn);

        extraInfoPanel = contentView.findViewById(R.id.extra_info_panel);
        shareList = contentView.findViewById(R.id.share_list);
        shareDivider = contentView.findViewById(R.id.share_divide);

        thumbView = contentView.findViewById(R.id.video_thumb_view);
        thumbView.setOnClickListener(this);
        TextView titleTv = contentView.findViewById(R.id.title_tv);
        // A video gets a decoded frame as its thumbnail plus the edit and share buttons. A GIF
        // hides both buttons and has its file loaded as a bitmap through Glide.
        if (recordType == 0) {
            loadThumbnail();
            editView.setVisibility(View.VISIBLE);
            editView.setOnClickListener(this);
            shareBtn.setVisibility(View.VISIBLE);
            shareBtn.setOnClickListener(this);
            titleTv.setText(R.string.screenrec_recorder_rsl_noti_title);
        } else if (recordType == 1) {
            loadGifThumbnail();
            editView.setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
            titleTv.setText(R.string.screenrec_gid_saved);
        }
        // Called after the type branch has run; the targets are attached later from a background
        // query.
        loadShareTargets();

        return contentView;
    }

    private void loadThumbnail() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The frame at time 0 is decoded off the UI thread, and the ImageView is touched
                // only back on the UI thread.
                final Bitmap thumb = ImageFileChecker.getVideoFrame(path, 0L);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thumbView.setImageBitmap(thumb);
                    }
                });
            }
        });
    }

    private void loadGifThumbnail() {
        // DiskCacheStrategy.DATA caches the source data rather than transformed results.
        Glide.with(context).asBitmap().load(path)
                .diskCacheStrategy(DiskCacheStrategy.DATA).into(thumbView);
    }

    private void loadShareTargets() {
        ThreadUtils.runInBackground(() -> {
            final List<ShareAppInfo> targets = queryShareTargets();

            ThreadUtils.runOnUiThread(() -> {
                // If the dialog is not showing yet, or is already dismissed, the results are
                // discarded and the share row stays empty.
                if (!dialog.isShowing()) {
                    return;
                }

                populateShareList(targets);
                refreshShareList();
                // For videos the inline row stays hidden even when filled, which leaves share_btn
                // as the share entry point. For GIFs the row shows only when at least one target
                // was found.
                if (recordType == 0) {
                    setShareVisible(false);
                } else if (recordType == 1) {
                    setShareVisible((targets.size() > 0));
                }
            });
        });
    }

    private void populateShareList(List<ShareAppInfo> targets) {
        // Overseas accounts match known apps by package name and label; all others match them by
        // activity class name.
        if (AccountUtils.isOverseas(context)) {
            addVideoShareIcons(targets);
        } else {
            addImageShareIcons(targets);
        }
    }

    private void addVideoShareIcons(List<ShareAppInfo> targets) {
        for (final ShareAppInfo target : targets) {
            ImageView button = createShareIcon();

            String pn = target.packageName;
            String ac = target.label;
            // Both package and label must match, so a target whose label differs, for example a
            // localized name, falls back to its system icon.
            if ("com.google.android.youtube".equals(pn) && "YouTube".equals(ac)) { // YouTube
                button.setImageResource(R.drawable.screenrec_icon_youtube_selector);
            } else if ("com.whatsapp".equals(pn) && "WhatsApp".equals(ac)) { // WhatsApp
                button.setImageResource(R.drawable.screenrec_icon_whatsapp_selector);
            } else if ("com.facebook.katana".equals(pn) && "Facebook".equals(ac)) { // Facebook
                button.setImageResource(R.drawable.screenrec_icon_facebook_selector);
            } else {
                // The "more" entry gets horizontal padding and FIT_CENTER, so its drawable scales
                // inside the padded box instead of using the CENTER_INSIDE default.
                if (target.isMore) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();

                    int padding = context.getResources().getDimensionPixelOffset(
                            R.dimen.screenrec_rec_result_share_more_icon_padding);
                    button.setLayoutParams(lp);
                    button.setPadding(padding, 0, padding, 0);
                    button.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

                button.setImageDrawable(target.icon);
            }
            // Each button captures its own target. The "more" entry opens the full share flow
            // instead of sharing directly.
            button.setOnClickListener(v -> {
                if (target.isMore) {
                    onShareMore();
                } else {
                    shareToTarget(target);
                }
            });

            shareList.addView(button);
        }
    }

    private void addImageShareIcons(List<ShareAppInfo> targets) {
        for (final ShareAppInfo target : targets) {
            ImageView button = createShareIcon();

            String className = target.className;
            if ("com.tencent.mm.ui.tools.ShareImgUI".equals(className)) { // WeChat
                button.setImageResource(R.drawable.screenrec_icon_wechat_selector);
            } else if ("com.tencent.mobileqq.activity.JumpActivity".equals(className)) { // QQ
                button.setImageResource(R.drawable.screenrec_icon_qq_selector);
            } else if ("com.sina.weibo.composerinde.ComposerDispatchActivity".equals(className)) { // Weibo
                button.setImageResource(R.drawable.screenrec_icon_weibo_selector);
            } else {
                if (target.isMore) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();

                    final int padding = context.getResources().getDimensionPixelOffset(
                            R.dimen.screenrec_rec_result_share_more_icon_padding);
                    button.setLayoutParams(lp);
                    button.setPadding(padding, 0, padding, 0);
                    button.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

                button.setImageDrawable(target.icon);
            }
            button.setOnClickListener(v -> {
                if (target.isMore) {
                    onShareMore();
                } else {
                    shareToTarget(target);
                }
            });

            shareList.addView(button);
        }
    }

    private void setShareVisible(boolean ok) {
        shareDivider.setVisibility(ok ? View.VISIBLE : View.GONE);
        shareList.setVisibility(ok ? View.VISIBLE : View.GONE);
    }

    private ImageView createShareIcon() {
        // Width 0 with weight 1 splits the row equally: with four icons, each gets a quarter of
        // the width left after the margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                context.getResources().getDimensionPixelOffset(
                        R.dimen.screenrec_rec_result_share_icon_size));
        lp.weight = 1.0f;
        lp.rightMargin = lp.leftMargin =
                context.getResources().getDimensionPixelOffset(R.dimen.screenrec_rec_result_share_icon_margin);

        ImageView button = new ImageView(context);
        button.setLayoutParams(lp);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return button;
    }

    private List<ShareAppInfo> queryShareTargets() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type follows recordType, so only apps that accept video or images are listed.
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        if (recordType == 0) {
            sendIntent.setType("video/*");
        } else if (recordType == 1) {
            sendIntent.setType("image/*");
        }
        PackageManager pm = context.getApplicationContext().getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(sendIntent, 0);

        List<ShareAppInfo> targets = new ArrayList<>();
        for (ResolveInfo resolveInfo : infos) {
            ShareAppInfo target = new ShareAppInfo();
            target.packageName = resolveInfo.activityInfo.packageName;
            target.className = resolveInfo.activityInfo.name;
            target.label = resolveInfo.loadLabel(pm).toString();
            target.appName = AppStoreHelper.getAppName(context, resolveInfo.activityInfo.packageName);
            target.icon = resolveInfo.loadIcon(pm);
            // History channel 4 is read for GIFs and 0 for video, matching the channels that
            // shareToTarget writes.
            target.lastShareTime = ShareHistory.getInstance(context).getLastShareTime(resolveInfo.activityInfo.name, recordType == 1 ? 4 : 0);
            target.priority = getTargetPriority(target);
            targets.add(target);
        }

        // The order comes from ShareAppInfo's natural ordering.
        Collections.sort(targets);
        // Show the first three targets and a "more" entry
        if (targets.size() > 4) {
            List<ShareAppInfo> show = new ArrayList<>();
            for (int i = 0; i < 3; ++i) {
                show.add(targets.get(i));
            }
            show.add(createMoreTarget());
            return show;
        }

        return targets;
    }

    /**
     * On the overseas path the four listed packages get 0 to 3 in the order written and every
     * other package gets 4. Otherwise the three listed class names get 0 to 2 and the rest get 3.
     */
    private int getTargetPriority(ShareAppInfo target) {
        if (AccountUtils.isOverseas(context)) {
            return getVideoTargetIndex(target.packageName);
        } else {
            return getImageTargetIndex(target.className);
        }
    }

    private int getVideoTargetIndex(String packageName) {
        switch (packageName) {
            case "com.google.android.youtube":
                return 0;
            case "com.whatsapp":
                return 1;
            case "com.facebook.katana":
                return 2;
            case "com.twitter.android":
                return 3;
        }

        return 4;
    }

    private int getImageTargetIndex(String className) {
        switch (className) {
            case "com.tencent.mm.ui.tools.ShareImgUI":
                return 0;
            case "com.tencent.mobileqq.activity.JumpActivity":
                return 1;
            case "com.sina.weibo.composerinde.ComposerDispatchActivity":
                return 2;
        }

        return 3;
    }

    private ShareAppInfo createMoreTarget() {
        ShareAppInfo target = new ShareAppInfo();
        // Only the flag, label, empty appName and icon are set, with package and class names left
        // null. The click handlers check isMore, so this entry never reaches shareToTarget.
        target.isMore = true;
        target.label = context.getString(R.string.screenrec_feed_video_more);
        target.appName = "";
        target.icon = context.getDrawable(R.drawable.screenrec_share_dialog_item_more_selector);
        return target;
    }

    @Override
    public void onClick(View v) {
        // The thumbnail and the play button trigger the same action.
        switch (v.getId()) {
            case R.id.play_btn:
            case R.id.video_thumb_view:
                onPlayClicked();
                break;
            case R.id.close_btn:
                onCloseClicked();
                break;
            case R.id.delete_btn:
                onDeleteClicked();
                break;
            case R.id.edit_btn:
                onEditClicked();
                break;
            case R.id.share_btn:
                onShareMore();
                break;
            default:
                break;
        }
    }

    private void onPlayClicked() {
        // Play, edit, delete and the share-more flows clear the pending flag; close and direct
        // target shares leave it set.
        RecordResultState.setPending(false);
        RecordNotificationHelper.cancelResultNotification(context);
        if (recordType == 0) {
            ShareDialogHelper.playVideo(context, path, "dialog");
            RecordReporter.reportPlayClick("record_result_dialog");
            logEvent("video_click", "dialog");
        } else if (recordType == 1) {
            ArrayList<String> items = new ArrayList<>();
            items.add(path);
            // A GIF opens in the image viewer as a one-item list at position 0, started from the
            // application instance rather than this dialog's context.
            ImageViewerLauncher.builder().setPaths(items).setPosition(0).setFrom("videoEdit")
                    .start(RecorderRecorderApplication.getInstance());
            logEvent("gif_click", "dialog");
        }
        dialog.dismiss();
    }

    private void onCloseClicked() {
        // cancel is used rather than dismiss, so any cancel listener also fires as the dialog
        // closes.
        dialog.cancel();
        logEvent("finish_dialog_close", recordType == 1 ? "GIF" : "video");
    }

    private void shareToTarget(ShareAppInfo target) {
        if (recordType == 0) {
            ShareLauncher.shareVideo(context, target, path);
            // Stores the share time under channel 0, which queryShareTargets reads back on the
            // next query.
            ShareHistory.getInstance(context).setLastShareTime(target.className, 0, System.currentTimeMillis());

            String fileType = ShareLauncher.getTypeSuffix(path);
            // Example: appName "Foo" with suffix "mp4" gives "dialog_Foo_mp4"; with no suffix it
            // gives "dialog_Foo".
            String label = "dialog_" + target.appName + (TextUtils.isEmpty(fileType) ? "" : ("_" + fileType));
            logEvent("share", label);

            ShareStats.onAppShared(context, target.packageName);
            ShareLauncher.recordShare(MediaUtils.getVideoInfo(path));
            RecordReporter.reportShareClick("record_result_dialog");
        } else if (recordType == 1) {
            ShareLauncher.shareImage(context, target, path);
            // GIF shares are timed under channel 4 and labelled without a file suffix.
            ShareHistory.getInstance(context).setLastShareTime(target.className, 4, System.currentTimeMillis());

            String label = "dialog_" + target.appName;
            logEvent("share_gif_click", label);
        }
    }

    private void onShareMore() {
        if (recordType == 0) {
            // Repeated quick taps are ignored, for videos only.
            if (ClickGuard.isFastClick()) {
                return;
            }

            logEvent("share_more", "record");
            ShareDialogHelper.shareVideo(context, path, new ShareTargetResolver.ShareListener() {
                @Override
                public void onShareClicked(String name, String className, String packageName) {
                    // For videos the pending flag clears only once a target is picked, not when
                    // the share sheet opens.
                    RecordResultState.setPending(false);

                    String label = "dialog_" + name + (TextUtils.isEmpty(className) ? "" : ("_" + className));
                    logEvent("share", label);
                    ShareStats.onAppShared(context, packageName);
                    ShareLauncher.recordShare(MediaUtils.getVideoInfo(path));
                    RecordReporter.reportShareClick("record_result_dialog");
                }

                @Override
                public void onCancel() {

                }

                @Override
                public String getShareText(String content, String packageName) {
                    return ShareListenerDefaults.getShareText(this, content, packageName);
                }
            }, new ShareTargetResolver.ShareOptions() {

            });

        } else if (recordType == 1) {
            // For GIFs the flag clears as soon as sharing is requested, even if the file check
            // below fails.
            RecordResultState.setPending(false);
            if (context == null) {
                return;
            }
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // A missing file shows a toast and returns before any share sheet is built.
            if (!ImageFileChecker.exists(path)) {
                ToastUtil.show(R.string.screenrec_picture_not_found);
                return;
            }

            ShareTargetResolver resolver = new ShareTargetResolver(context.getApplicationContext());
            // The resolver loads channel 4 targets for the path with every target shown, and
            // show() then displays them.
            resolver.setShowAllTargets(true);
            resolver.load(4, path, new ShareTargetResolver.ShareListener() {
                @Override
                public void onShareClicked(String name, String className, String packageName) {
                    String label = "dialog_" + name + (TextUtils.isEmpty(className) ? "" : ("_" + className));
                    logEvent("share_gif_click", label);
                }

                @Override
                public String getShareText(String content, String packageName) {
                    return ShareListenerDefaults.getShareText(this, content, packageName);
                }

                @Override
                public void onCancel() {

                }
            });
            resolver.show();
        }
    }

    private void onEditClicked() {
        RecordResultState.setPending(false);
        ShareDialogHelper.editVideo(context, path, "dialog");
        dialog.dismiss();
        EventLogger.log("local_details", "trim_enter", "dialog");
    }

    private void onDeleteClicked() {
        RecordResultState.setPending(false);

        if (recordType == 0) {
            // The result arrives through this callback; the plain "local_delete" event below is
            // logged at request time, before success or failure is known.
            ShareDialogHelper.deleteVideo(context.getApplicationContext(), path, new VideoDeleter.DeleteCallback() {
                @Override
                public void onDeleted() {
                    logEvent("local_delete_success", "dialog");
                }

                @Override
                public void onFailed() {
                    logEvent("local_delete_fail", "dialog");
                }
            });

            logEvent("local_delete", "dialog");
        } else if (recordType == 1) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);

            ShareDialogHelper.deleteImages(context.getApplicationContext(), paths, new ImageDeleter.DeleteCallback() {
                @Override
                public void onDeleted() {
                    logEvent("gif_delete_success", "dialog");
                }

                @Override
                public void onFailed() {
                    logEvent("gif_delete_fail", "dialog");
                }
            });

            logEvent("gif_delete", "dialog");
        }

        // Dismissed at once for both types, without waiting for the delete callback.
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
        // Logged with "GIF" for type 1 and "video" otherwise.
        logEvent("finish_dialog_show",
                recordType == 1 ? "GIF" : "video");
    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        // Posted to the UI thread so callers may use it from any thread; setting the listener also
        // releases the share callback when one exists.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.setOnDismissListener(listener);
                if (callback != null) {
                    callback.release();
                }
            }
        });
    }

    private void logEvent(String action, String extraInfo) {
        // Every dialog event goes under "record_details"; onEditClicked logs under another
        // category by calling EventLogger directly.
        EventLogger.log("record_details", action, extraInfo);
    }

    private void loadNativeAd() {
        NativeAdLoader adLayout = NativeAdFactory.create(context,
                AdPlacement.RECORD_RESULT_NATIVE_AD);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayout.setActivity((Activity) context);
        // The listener only writes logs and changes no views.
        NativeAdLoader.AdEventListener recordResultDialogAdEventListener = new NativeAdLoader.AdEventListener() {
            @Override
            public void onAdFilled(NativeAdLoader.AdInfo type) {
                AppLog.d("RecordResultDialog", "AdEventListener.onAdFilled()");
            }

            @Override
            public void onAdFailed(int errCode) {
                AppLog.d("RecordResultDialog", "AdEventListener.onAdFailed()");
            }

            @Override
            public boolean onAdProviderFailed(AdProvider provider, int errCode) {
                AppLog.d("RecordResultDialog",
                        "AdEventListener.onAdProviderFailed()" + provider + " : " + errCode);
                return true;
            }
        };
        adLayout.load(extraInfoPanel, layoutParams,
                recordResultDialogAdEventListener);
        adLayout.setEnabled(true);
    }

    @Override
    public void showProgress() {
        // Built once so repeated shows reuse the same dialog; its cancel action forwards to
        // callback when one is set.
        if (progressDialog == null) {
            progressDialog = new ShareProgressDialog(context, view -> {
                if (callback != null) {
                    callback.cancel();
                }
            });
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        // Hiding and the progress callbacks below do nothing until showProgress has created the
        // dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onGenerateStart() {
        if (progressDialog != null) {
            // The generate and download phases each reset the bar to 0 and switch the message,
            // then report through the same setProgress call.
            progressDialog.setProgress(0);
            progressDialog.setMessage(R.string.screenrec_share_saving);
        }
    }

    @Override
    public void onGenerateProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void onDownloadProgress(int percent) {
        if (progressDialog != null) {
            progressDialog.setProgress(percent);
        }
    }

    @Override
    public void onDownloadStart() {
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.setMessage(R.string.screenrec_ytb_promotion_materials_download_prompt);
        }
    }

    private void refreshShareList() {
    }

    @Override
    public void onTaskFailed() {
    }

    @Override
    public void onTaskSuccess() {

    }
}
