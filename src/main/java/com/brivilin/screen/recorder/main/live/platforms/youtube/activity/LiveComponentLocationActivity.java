/*
 * Lets the user drag live-stream overlay components around a full-screen preview and records where
 * each one rests as a fraction of the display size. onCreate turns the launch extras written by
 * LaunchBuilder into a LiveComponentController, which then drives this activity through the
 * LocationCallback methods: updateComponents, updatePreviewBackground, toggleOrientation and the
 * others. updateComponents puts each component view into the container and attaches onTouch to the
 * focusable ones. onTouch moves a view inside maxWidth and maxHeight and, on release, passes its
 * relative position to the controller. Local broadcasts mark the start of an adjustment in
 * onCreate and its end in onStop, and a receiver active between onStart and onStop shows or hides
 * components on request.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivilin.recorder.AnalyticsReporter;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.LiveBaseActivity;
import android.support.v4.content.LocalBroadcastManager;
import com.brivilin.recorder.ComponentListDialog;
import com.brivilin.recorder.ComponentManager;
import com.brivilin.recorder.GuideBuilder;
import com.brivilin.recorder.LandscapePositionStore;
import com.brivilin.recorder.LiveComponentController;
import com.brivilin.recorder.LocationCallback;
import com.brivilin.recorder.PermissionPrefs;
import com.brivilin.recorder.PortraitPositionStore;
import com.brivilin.recorder.PositionStore;
import com.brivilin.recorder.ScreenUtils;
import com.brivilin.screen.recorder.ui.FontTextView;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;

public class LiveComponentLocationActivity extends LiveBaseActivity implements View.OnTouchListener, LocationCallback {
    private FrameLayout componentContainer;
    /**
     * Created by the first updateComponents call and reused after that, so setComponentVisible
     * must not run before components have been laid out once.
     */
    ComponentManager componentManager;
    private FontTextView saveButton;
    private ImageView toolsButton;
    private ImageView rotateButton;
    /**
     * Limits used by onTouch to keep a dragged view inside the screen; loadScreenMetrics refreshes
     * them.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Divisors onTouch uses to turn a final pixel position into a ratio, and the basis of the
     * portrait background width.
     */
    private int displayWidth;
    private int displayHeight;

    private LiveComponentController componentController;
    /**
     * Last raw touch point, reset after each move so every ACTION_MOVE applies only the change
     * since the previous event.
     */
    private int touchStartX;
    private int touchStartY;
    private PositionStore positionStore;
    private boolean liveState;
    private boolean broadcasterState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Announces the start of an adjustment; onStop sends the matching completion broadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_start_adjust_live_component_location"));
        Intent intent = getIntent();
        loadScreenMetrics();
        // requestWindowFeature must come before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        broadcasterState = intent.getBooleanExtra("broadcasterState", false);
        selectPositionStore(broadcasterState);
        // The controller reads the launch extras here and calls back into this activity, so it is
        // built before the layout but initialised only after bindViews has found the buttons.
        componentController = new LiveComponentController.Builder()
                .setScreenRotate(intent.getBooleanExtra("key_screen_rotate", true))
                .setLand(intent.getBooleanExtra("key_is_land", false))
                .setTransparentBg(intent.getBooleanExtra("transparent_bg", false))
                .setShowToUser(intent.getBooleanExtra("show_to_user", false))
                .setViewIdList(intent.getIntegerArrayListExtra("key_view_id_list"))
                .setBroadcasterState(broadcasterState)
                .build(this);

        setContentView(R.layout.screenrec_live_component_location_activity);
        componentContainer = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.component_container);
        bindViews();
        componentController.init();
        liveState = intent.getBooleanExtra("liveState", false);
        if (!liveState) {
            // Posted to the button so it runs after the current creation pass, when the guide
            // targets are laid out; it is not shown during a live session.
            toolsButton.post(this::showGuideTips);
        }
    }

    private void selectPositionStore(boolean isBroadcaster) {
        PositionStore pStore = PortraitPositionStore.get(this);
        PositionStore landStore = LandscapePositionStore.get(this);
        // Chooses the portrait store when the broadcaster flag is set and the landscape store
        // otherwise; the chosen store is used for the component list, onResume visibility and the
        // ComponentManager.
        positionStore = isBroadcaster ? pStore : landStore;
    }

    /**
     * Called again on every configuration change, so drag limits and ratios always use the current
     * orientation's dimensions.
     */
    private void loadScreenMetrics() {
        maxHeight = ScreenUtils.getMaxHeight(this);
        maxWidth = ScreenUtils.getMaxWidth(this);
        displayWidth = ScreenUtils.getDisplayWidth(this);
        displayHeight = ScreenUtils.getDisplayHeight(this);
        AppLog.log("LiveComponentPreviewActivity", "sw=" + displayWidth + ",sh=" + displayHeight);
    }



    private void bindViews() {
        saveButton = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.btn_save);
        toolsButton = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.btn_tools);
        rotateButton = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.btn_screen_rotate);
        saveButton.setOnClickListener((view) -> {
            finish();
            componentController.save();
        });
        toolsButton.setOnClickListener((view) -> {
            componentController.showTools();
            AnalyticsReporter.reportToolsClick(broadcasterState, liveState);
        });
        rotateButton.setOnClickListener((view) -> {
            componentController.rotate();
            AnalyticsReporter.reportRotateClick(broadcasterState, liveState);
        });
        // This extra opens the tools panel right away, without waiting for a tap on the tools
        // button.
        if (getIntent().getBooleanExtra("autoShowLiveToolsDialog", false)) {
            componentController.showTools();
        }
    }
    private void showGuideTips() {
        // Shows the two-step guide at most once: the flag is cleared right after it is shown.
        if (!PermissionPrefs.get(getApplicationContext()).shouldShowGuide()) {
            return;
        }
        GuideBuilder builder = new GuideBuilder(this);
        builder.addStep(new GuideBuilder.Step.Builder()
                .setText(getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_live_tools_display_location_tool_guide_text))
                .setGravity(Gravity.LEFT)
                .setTarget(toolsButton)
                .build());
        builder.addStep(new GuideBuilder.Step.Builder()
                .setText(getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_live_tools_display_location_orientation_guide_text))
                .setGravity(Gravity.TOP)
                .setTarget(rotateButton)
                .build());
        builder.setCancelable(true);
        builder.show();
        PermissionPrefs.get(this).setShowGuide(false);
    }

    @Override
    public void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    @Override
    public void updatePreviewBackground(boolean translucent, boolean isLandscape) {
        LinearLayout previewLayout = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.component_preview);
        ImageView ivBg = findViewById(com.screenrecorder.screencapture.videoeditor.R.id.iv_bg);
        if (!translucent) {
            ivBg.setVisibility(View.VISIBLE);
            previewLayout.setBackgroundResource(R.color.screenrec_live_component_preview_bg);
            if (!isLandscape) {
                // Sizes the portrait background to a 1080:1920 shape at full display height,
                // multiplying before the integer division; a display height of 2340 gives
                // 2340*1080/1920 = 1316 px wide, centred.
                int width = displayHeight * 1080 / 1920;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                ivBg.setLayoutParams(lp);
                ivBg.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_live_reward_info_game_bg_portrait);
            } else {
                ivBg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ivBg.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_live_reward_info_game_bg_land);
            }
        } else {
            ivBg.setVisibility(View.GONE);
            previewLayout.setBackgroundResource(R.color.screenrec_transparent);
        }
    }

    @Override
    public void toggleOrientation() {
        int orientation = getRequestedOrientation();
        // Switches only between fixed landscape and fixed portrait; any other requested
        // orientation, such as unspecified, is left as it is.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void showComponentList() {
        new ComponentListDialog(positionStore)
                .show(this);
    }

    @Override
    public void updateComponents(SparseArray<RectF> rectFSparseArray) {
        boolean isLandscape = componentController.isLand();
        // On the first call the container is still empty, so the manager is just created; later
        // calls first remove the old views so nothing is added twice.
        if (componentManager == null) {
            componentManager = new ComponentManager(this, isLandscape, rectFSparseArray, positionStore);
        } else {
            componentContainer.removeAllViews();
            componentManager.update(isLandscape, rectFSparseArray);
        }
        componentManager.forEachView((view) -> {
            // Only focusable components get the touch listener, so only they can be dragged.
            if (view.isFocusable()) {
                view.setOnTouchListener(this);
            }
            componentContainer.addView(view);
        });
    }

    @Override
    public void setComponentVisible(int viewId, boolean visible) {
        componentManager.setComponentVisible(viewId, visible);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerUpdateReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies visibility of components 2 and 4 from the position store on every resume,
        // overriding any changes made while paused.
        componentController.setComponentVisible(2, positionStore.isShown());
        componentController.setComponentVisible(4, positionStore.isEnd() || positionStore.isBottom());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterUpdateReceiver();
        // Releases the controller, signals completion and finishes, so leaving this screen in any
        // way ends the adjustment session.
        componentController.release();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_complete_adjust_live_component_location"));
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppLog.log("LiveComponentPreviewActivity", "configuration changed:" + newConfig.orientation);
        loadScreenMetrics();
        // Sends the new orientation to the controller, which can rebuild components through
        // updateComponents using the refreshed metrics.
        componentController.setLandscape(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AppLog.log("LiveComponentPreviewActivity", "action down");
                touchStartX = (int) motionEvent.getRawX();
                touchStartY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:

                int dx = (int) motionEvent.getRawX() - touchStartX;
                int dy = (int) motionEvent.getRawY() - touchStartY;
                AppLog.log("LiveComponentPreviewActivity", "action move dx:" + dx + ",dy:" + dy);
                // Worked example: maxWidth 1080, width 200, left 850, dx 100 gives l = 950; 950 +
                // 200 >= 1080, so l becomes 880. The right-edge clamp runs before the zero clamp,
                // so a view wider than maxWidth ends at l = 0.
                int l = view.getLeft() + dx;
                int t = view.getTop() + dy;
                if (view.getWidth() + l >= maxWidth) {
                    l = maxWidth - view.getWidth();
                }
                if (l <= 0) {
                    l = 0;
                }
                if (view.getHeight() + t >= maxHeight) {
                    t = maxHeight - view.getHeight();
                }
                if (t <= 0) {
                    t = 0;
                }
                AppLog.log("LiveComponentPreviewActivity", "l:" + l + ",r:" + (view.getWidth() + l) + ",t:" + t + ",b:" + (view.getHeight() + t));
                // Moves the view directly for smooth feedback; this placement lasts only until the
                // parent's next layout pass.
                view.layout(l, t, view.getWidth() + l, view.getHeight() + t);
                touchStartX = (int) motionEvent.getRawX();
                touchStartY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Stores the position as a ratio of the display size: x = 540 on a 1080 px display
                // gives 0.5. This lets the position be applied at other sizes.
                float rx = (float) view.getX() / displayWidth;
                float ry = (float) view.getY() / displayHeight;
                // Writes the final position into margins so the next FrameLayout layout pass keeps
                // the view where it was dropped instead of snapping it back.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
                lp.leftMargin = (int) view.getX();
                lp.topMargin = (int) view.getY();
                view.setLayoutParams(lp);
                // Each draggable view must carry its component id as an Integer tag. The position
                // is saved and then committed, so every release persists at once.
                componentController.savePosition((Integer) view.getTag(), rx, ry);
                componentController.commitPositions();
                break;
        }
        // Always consumes the event so the move and up events keep coming to this listener.
        return true;
    }

    @Override
    public String getPageName() {
        return "reward info display";
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }

    /**
     * Writes the extras that onCreate and bindViews read. Flags left unset are sent as false,
     * including screen rotation, whose default in onCreate is true only when the extra is missing.
     */
    public static class LaunchBuilder {
        private ArrayList<Integer> viewIdList;
        private boolean screenRotate;
        private boolean isLand;
        private boolean transparentBg;
        private boolean showToUser;
        private boolean autoShowTools;
        private boolean broadcasterFlag;
        private boolean liveFlag;

        public LaunchBuilder setViewIdList(ArrayList<Integer> viewIdList) {
            this.viewIdList = viewIdList;
            return this;
        }

        public LaunchBuilder setScreenRotate(boolean screenRotate) {
            this.screenRotate = screenRotate;
            return this;
        }

        public LaunchBuilder setLand(boolean land) {
            this.isLand = land;
            return this;
        }

        public LaunchBuilder setTransparentBg(boolean transparentBg) {
            this.transparentBg = transparentBg;
            return this;
        }

        public LaunchBuilder setShowToUser(boolean showToUser) {
            this.showToUser = showToUser;
            return this;
        }

        public LaunchBuilder setAutoShowTools(boolean autoShowTools) {
            this.autoShowTools = autoShowTools;
            return this;
        }

        public LaunchBuilder setBroadcasterState(boolean broadcasterState) {
            this.broadcasterFlag = broadcasterState;
            return this;
        }

        public LaunchBuilder setLiveState(boolean liveState) {
            this.liveFlag  =  liveState;
            return this;
        }

        public void start(Context context) {
            Intent intent = new Intent(context, LiveComponentLocationActivity.class);
            // NEW_TASK allows starting from a non-activity Context; CLEAR_TOP reuses an existing
            // instance by clearing whatever is above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putIntegerArrayListExtra("key_view_id_list", viewIdList);
            intent.putExtra("key_is_land", isLand);
            intent.putExtra("show_to_user", showToUser);
            intent.putExtra("key_screen_rotate", screenRotate);
            intent.putExtra("transparent_bg", transparentBg);
            intent.putExtra("autoShowLiveToolsDialog", autoShowTools);
            intent.putExtra("broadcasterState", broadcasterFlag);
            intent.putExtra("liveState", liveFlag);
            context.startActivity(intent);
        }
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_update_live_component_location".equals(intent.getAction())) {
                // A missing view id falls back to 1 and a missing visibility to hidden.
                int viewId = intent.getIntExtra("view_id", 1);
                boolean visible = intent.getBooleanExtra("view_visible", false);
                componentController.setComponentVisible(viewId, visible);
            }
        }
    };

    /**
     * Registered in onStart and removed in onStop, so visibility requests are applied only while
     * the activity is visible.
     */
    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter("action_update_live_component_location");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
    }

    private void unregisterUpdateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }
}
