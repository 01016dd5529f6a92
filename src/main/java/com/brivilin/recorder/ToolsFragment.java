/*
 * Tool tab that opens editing screens. Each tile click passes through InterstitialGate, whose
 * callback opens a media picker, the merge picker or the Wi-Fi transfer screen and logs an event.
 * The edit-picture, cut-video and Wi-Fi tiles may first show a loaded interstitial ad; the tile is
 * then remembered in clickedView, and its action resumes in onResume. onResume also refreshes the
 * new-tool badges from ToolsPrefs and recreates the native and interstitial ads, so adManager
 * exists only after the first resume.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivilin.screen.recorder.main.picture.picker.MediaPickerActivity;
import com.brivilin.screen.recorder.main.videos.merge.MergeVideoAndImageActivity;
import com.brivilin.screen.recorder.main.wifitrans.WiFiTransActivity;
import com.screenrecorder.screencapture.videoeditor.R;
import com.google.android.gms.ads.AdListener;
import com.bralevex.mobile.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ToolsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach and used for ToolsPrefs lookups and ad creation, so both need the fragment
     * to be attached.
     */
    private Context context;
    private View rootView;
    private View cutVideoView;
    private View cutVideoNewMark;
    private View stitchVideoView;
    private View stitchVideoNewMark;
    private View gifView;
    private View wifiView;
    private View stitchPictureView;

    @Override
    public String getTitle() {
        return "??????";
    }

    public static ToolsFragment newInstance() {
        return new ToolsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so bindViews runs once for each
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.screenrec_tools_fragment, null);
            bindViews();
        }
        // A kept view may still sit in its old container, and Android rejects adding a view that
        // already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Badge views are looked up inside their own tile. Every tile routes its clicks to onClick,
     * which tells them apart by identity.
     */
    private void bindViews() {
        cutVideoView = rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cut_video);
        cutVideoNewMark = cutVideoView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_cut_video_new_mark);
        cutVideoView.setOnClickListener(this);
        stitchVideoView = rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_stitch_video);
        stitchVideoNewMark = stitchVideoView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_stitch_video_image_new_mark);
        stitchVideoView.setOnClickListener(this);
        wifiView = rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_wifi_transfer);
        wifiView.setOnClickListener(this);
        stitchPictureView = rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_stitch_picture);
        stitchPictureView.setOnClickListener(this);
        gifView = rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_video_to_gif);
        gifView.setOnClickListener(this);
        editPictureView = rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_edit_picture);
        editPictureView.setOnClickListener(this);
    }

    private View editPictureView;

    @Override
    public void onResume() {
        super.onResume();

        // Badges are re-read on every resume, so marks cleared while the fragment was away are
        // hidden.
        refreshBadges();
        // Runs only when a tile took the ad path and the ad was shown or clicked. The deferred
        // action then goes through the same gate as a direct click, including the badge clearing
        // for cut-video.
        if (clickedView != null && (isInterAdShowed || isInterAdClicked)) {
            if (clickedView == editPictureView) {
                InterstitialGate.check(getContext(), this::onEditPictureTab, "tools_picture_edit", AdConfig.Source.TOOLS);
            } else if (clickedView == cutVideoView) {
                cutVideoNewMark.setVisibility(View.GONE);
                ToolsPrefs.getInstance(context).clearVideoTool();
                InterstitialGate.check(getContext(), this::onCutVideoTab, "tools_video_edit", AdConfig.Source.TOOLS);
            } else if (clickedView == wifiView) {
                InterstitialGate.check(getContext(), this::onWifiTab, "tools_wifi_tran", AdConfig.Source.TOOLS);
            }
        }
        // The ad state is reset on every resume, so a later resume without a new tile click does
        // nothing extra.
        isInterAdShowed = false;
        isInterAdClicked = false;
        clickedView = null;
        // Fresh ads are requested on each resume, and adManager is replaced, so onClick checks the
        // newest interstitial.
        refreshAdmob();
    }

    private void refreshBadges() {
        if (ToolsPrefs.getInstance(context).hasNewVideoTool()) {
            cutVideoNewMark.setVisibility(View.VISIBLE);
        } else {
            cutVideoNewMark.setVisibility(View.GONE);
        }
        if (ToolsPrefs.getInstance(context).hasNewStitchTool()) {
            stitchVideoNewMark.setVisibility(View.VISIBLE);
        } else {
            stitchVideoNewMark.setVisibility(View.GONE);
        }
    }

    /**
     * The stitch-picture, GIF and merge-video tiles go straight to the gate. The other three first
     * show an interstitial when one is loaded and allowed, and defer their action to onResume.
     */
    @Override
    public void onClick(View v) {
        if (v == stitchPictureView) {
            InterstitialGate.check(getContext(), this::onStitchPictureTab, "tools_picture_stitch", AdConfig.Source.TOOLS);
        } else if (v == gifView) {
            InterstitialGate.check(getContext(), this::onGifTab, "tools_video_to_gif", AdConfig.Source.TOOLS);
        } else if (v == editPictureView) {
            if (adManager.isInterAdLoaded() && adManager.shouldShowAd()) {
                adManager.showInterstitialAd();
                isInterAdShowed = true;
                clickedView = v;
            } else {
                InterstitialGate.check(getContext(), this::onEditPictureTab, "tools_picture_edit", AdConfig.Source.TOOLS);
            }
        } else if (v == cutVideoView) {
            if (adManager.isInterAdLoaded() && adManager.shouldShowAd()) {
                adManager.showInterstitialAd();
                isInterAdShowed = true;
                clickedView = v;
            } else {
                // The badge and its stored mark are cleared before the gate is consulted, so the
                // mark disappears even if the gate reports the tool unavailable.
                cutVideoNewMark.setVisibility(View.GONE);
                ToolsPrefs.getInstance(context).clearVideoTool();
                InterstitialGate.check(getContext(), this::onCutVideoTab, "tools_video_edit", AdConfig.Source.TOOLS);
            }
        } else if (v == stitchVideoView) {
            // Merge-video clears the stitch badge, so the stitch mark in ToolsPrefs belongs to
            // this tile.
            stitchVideoNewMark.setVisibility(View.GONE);
            ToolsPrefs.getInstance(context).clearStitchTool();
            InterstitialGate.check(getContext(), this::onMergeVideoTab, "tools_video_stitch", AdConfig.Source.TOOLS);
        } else if (v == wifiView) {
            if (adManager.isInterAdLoaded() && adManager.shouldShowAd()) {
                adManager.showInterstitialAd();
                isInterAdShowed = true;
                clickedView = v;
            } else {
                InterstitialGate.check(getContext(), this::onWifiTab, "tools_wifi_tran", AdConfig.Source.TOOLS);
            }
        }

    }

    /**
     * Recreated in refreshAdmob on each resume; it is null until the first resume.
     */
    private AdManager adManager;
    /**
     * The tile whose action waits for an interstitial, plus whether that ad was shown or clicked.
     * All three are cleared at the end of onResume.
     */
    private View clickedView;
    private boolean isInterAdShowed;
    private boolean isInterAdClicked;

    private void refreshAdmob() {
        // Admob
        new AdManager(context, "home_native_ad_layout")
                .requestNativeAd((ViewGroup) rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.fl_adplaceholder),
                        "YOUR_NATIVE_AD_UNIT_ID");
        adManager = new AdManager(context);
        adManager.requestInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", new AdListener() {
            @Override
            public void onAdClicked() {
                // Raised from the ad's click callback; onResume treats a click the same as a shown
                // ad.
                isInterAdClicked = true;
            }
        });
    }

    /**
     * Gate callbacks: each one does nothing when the gate passes false, and otherwise opens its
     * screen and logs an entry event.
     */
    public final void onStitchPictureTab(boolean avaliable) {
        if (avaliable) {
            openImagePicker();
            reportStitchImage();
        }
    }

    public final void onGifTab(boolean avaliable) {
        if (avaliable) {
            openGifPicker();
            StatsReporter.report("gif_tab");
        }
    }

    public final void onEditPictureTab(boolean avaliable) {
        if (avaliable) {
            openEditPicker();
            reportEditImage();
        }
    }

    public final void onCutVideoTab(boolean avaliable) {
        if (avaliable) {
            openCutVideoPicker();
            reportTrimEnter();
        }
    }

    public final void onMergeVideoTab(boolean avaliable) {
        if (avaliable) {
            openMergePicker();
            reportMergeEnter();
        }
    }

    public final void onWifiTab(boolean avaliable) {
        if (avaliable) {
            openWifiTransfer();
        }
    }

    /**
     * Multi-image picker for stitching, with camera enabled and a cap of 10 items. The interceptor
     * enforces that cap with a toast when a selection would go past it.
     */
    private void openImagePicker() {
        // Pickers are only started while the fragment is attached to an activity.
        if (getActivity() != null) {
            final int maxImageCount = 10;
            PickerBuilder.create().setCameraEnabled(true)
                    .setMaxCount(10)
                    .setMediaType(MediaPickerActivity.TYPE_IMAGE)
                    .setCropEnabled(false)
                    .setPreviewEnabled(false)
                    .setSelectInterceptor(new MediaPickerActivity.SelectInterceptor() {
                        @Override
                        public boolean intercept(String currentMediaId, boolean isPreselected, List<MediaItem> currentSelectedMedia) {
                            // Tapping an already-selected item removes it (-1); any other tap adds
                            // one. For example, with 10 selected, adding gives 11 > 10 and is
                            // intercepted with a toast, while deselecting gives 9 and passes.
                            int increment = isPreselected ? -1 : 1;
                            if (currentSelectedMedia.size() + increment > maxImageCount) {
                                ToastUtil.show(getContext().getResources().getString(
                                        com.screenrecorder.screencapture.videoeditor.R.string.__picker_over_max_count_tips, maxImageCount));
                                return true;
                            }
                            return false;
                        }
                    })
                    .start(getActivity(), 2);
        }
    }

    /**
     * Single-video picker for GIF conversion. The edit and cut pickers below have the same shape,
     * with a different media type and request code.
     */
    private void openGifPicker() {
        if (getActivity() != null) {
            PickerBuilder.create().setCameraEnabled(false).setMaxCount(1).setMediaType(MediaPickerActivity.TYPE_VIDEO).setPreviewEnabled(false).start(getActivity(), 5);
        }
    }

    private void openEditPicker() {
        if (getActivity() != null) {
            PickerBuilder.create().setCameraEnabled(false).setMaxCount(1).setMediaType(MediaPickerActivity.TYPE_IMAGE).setCropEnabled(false).setPreviewEnabled(false).start(getActivity(), 1);
        }
    }

    private void openCutVideoPicker() {
        if (getActivity() != null) {
            PickerBuilder.create().setCameraEnabled(false).setMaxCount(1).setMediaType(MediaPickerActivity.TYPE_VIDEO).setPreviewEnabled(false).start(getActivity(), 3);
        }
    }

    /**
     * Multi-select merge picker that needs at least two items. Results go to startMergeVideo, and
     * each candidate pick is checked by isMergeBlocked.
     */
    private void openMergePicker() {
        if (getActivity() != null) {
            new VideoPickerBuilder.Builder(getContext())
                    .setMinCount(2).setMediaType(2).setMultiSelect(true)
                    .setOnResultListener((VideoPickerBuilder.ResultListener) this::startMergeVideo)
                    .setItemChecker((VideoPickerBuilder.MultiSelectListener) this::isMergeBlocked)
                    .start();
        }
    }

    /**
     * Opens the merge screen with the chosen items, then counts videos and images for the
     * selection report. Items that are neither count only toward the total. A null list does
     * nothing.
     */
    public final void startMergeVideo(ArrayList mediaList) {
        if (mediaList != null) {
            MergeVideoAndImageActivity.start(getContext(), mediaList);
            int imageNum = 0;
            int videoNum = 0;

            for (MediaItem mediaItem : (ArrayList<MediaItem>) mediaList) {
                if (mediaItem.isVideo()) {
                    videoNum += 1;
                } else if (mediaItem.isImage()) {
                    imageNum += 1;
                }
            }
            MergeStatsReporter.reportSelection(mediaList.size(), videoNum, imageNum, "entrance");
        }
    }

    /**
     * Totals the candidate file, every already-selected file and a 20 MiB reserve. The pick is
     * blocked with a toast when the total exceeds 4294967295 bytes or the free space reported by
     * ProductConfig. Nothing is checked, and the pick passes, when showToast is false or there is
     * no selection list.
     */
    public boolean isMergeBlocked(List<MediaItem> selectedVideos, MediaItem newItem, boolean showToast) {
        boolean block = false;
        if (showToast && selectedVideos != null) {
            // File.length returns 0 for a missing path, so such items add nothing to the total.
            long size = new File(newItem.getPath()).length();
            for (MediaItem it : selectedVideos) {
                size += new File(it.getPath()).length();
            }

            // reserve 20 MB on top of the selected files
            long reserved = 20971520L;
            // Example: two 1 GiB files plus a 2.5 GiB candidate give 4831838208 bytes; adding
            // 20971520 gives 4852809728, which is over the limit and blocked.
            size += reserved;

            AppLog.log("ToolsFragment", "select merge video and size (KB):" + (size / 1024));

            if (size > 4294967295L) {
                ToastUtil.show(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_cut_video_max_file_size_tip);
                block = true;
            } else {
                long freeSpace  = ProductConfig.getFreeSpace();
                // A reported free space of 0 always blocks, even for a small total.
                if (freeSpace == 0 || freeSpace < size) {
                    ToastUtil.show(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_cut_video_no_space);
                    block = true;
                }
            }
        }
        return block;

    }

    /**
     * Wi-Fi transfer opens its activity directly, without a picker.
     */
    private void openWifiTransfer() {
        Intent intent = new Intent();
        intent.setClass(getContext(), WiFiTransActivity.class);
        startActivity(intent);
    }

    /**
     * Each helper logs a category, an action and an entrance label; the merge entry passes null as
     * its label.
     */
    private void reportStitchImage() {
        EventLogger.logEvent("local_images", "stitch_image", "tool");
    }

    private void reportTrimEnter() {
        EventLogger.logEvent("local_details", "trim_enter", "tool");
    }

    private void reportMergeEnter() {
        EventLogger.logEvent("merge_details", "merge_enter", null);
    }

    private void reportEditImage() {
        EventLogger.logEvent("local_details", "edit_image", "tool");
    }
}
