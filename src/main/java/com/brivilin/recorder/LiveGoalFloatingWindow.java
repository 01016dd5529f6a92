/*
 * Hosts a LiveGoalViewGroup in a floating window and posts update, show, dismiss and setMode to
 * the UI thread through ThreadUtils. When the view group reports an expand or collapse, the window
 * shrinks to the arrow size along one axis and relayouts. setMode places the window from a stored
 * position held as fractions of the screen, choosing portrait or landscape values.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.widget.FrameLayout;

import com.brivilin.screen.recorder.RecorderRecorderApplication;
import com.brivilin.screen.recorder.main.donation.ui.view.LiveGoalViewGroup;
import com.screenrecorder.screencapture.videoeditor.R;

public class LiveGoalFloatingWindow extends FloatingWindow {
    private final LiveGoalViewGroup goalView;
    private final int arrowSize;
    private volatile int mode;

    public LiveGoalFloatingWindow(final Context context) {
        super(context);
        arrowSize = context.getResources().getDimensionPixelOffset(
                R.dimen.screenrec_live_goal_arrow_size);
        // The subscribe target is read once here, so the collapse axis chosen from it does not
        // follow later changes.
        final boolean subscription = GoalSpecs.isSubscription(AccountManager.getInstance(context).getSubscribeTarget());
        goalView = new LiveGoalViewGroup(context);
        goalView.setStyle(AccountManager.getInstance(context).getSubscribeTarget());
        goalView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setContentView(goalView);

        goalView.setStateChangeListener((expanded) -> {
            AnalyticsTracker.reportGoalExpanded(expanded);
            // Subscription goals collapse vertically to the arrow height, and other goals collapse
            // horizontally to the arrow width. Expanding returns that axis to wrap content.
            if (subscription) {
                if (expanded) {
                    setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    setHeight(arrowSize);
                }
            } else {
                if (expanded) {
                    setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    setWidth(arrowSize);
                }
            }

            updateLayout();
        });

        setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    public void update(final int type, final String goalValue, final String currentValue, final int percentage) {
        ThreadUtils.runOnUiThread(() -> {
            AppLog.log("LiveGoalFloatingWindow", "update");
            // Percentage is clamped to 0..100 before it reaches the views, so 130 becomes 100 and
            // -5 becomes 0.
            goalView.updateGoal(type, goalValue, currentValue, Math.max(Math.min(percentage, 100), 0));
        });
    }

    @Override
    public void show() {
        ThreadUtils.runOnUiThread(LiveGoalFloatingWindow.super::show);
    }

    @Override
    public void dismiss() {
        ThreadUtils.runOnUiThread(() -> {
            AppLog.log("LiveGoalFloatingWindow", "dismiss");
            super.dismiss();
        });
    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }

    public void setMode(final int mode) {
        ThreadUtils.runOnUiThread(() -> {
            this.mode = mode;
            final Point screenSize = ScreenUtils.getScreenSize(RecorderRecorderApplication.getInstance());
            RectF percent;
            // The screen sides are sorted so the result does not depend on the current rotation.
            // Portrait uses the short side as width.
            int screenWidth = Math.min(screenSize.x, screenSize.y);
            int screenHeight = Math.max(screenSize.x, screenSize.y);
            // Mode 1 uses the portrait position, any other mode the landscape one
            if (mode == 1) {
                percent = AccountStore.getInstance(context).getPortraitLiveGoalPosition(false);
            } else {
                percent = AccountStore.getInstance(context).getLandscapeLiveGoalPosition(false);
                screenWidth = Math.max(screenSize.x, screenSize.y);
                screenHeight = Math.min(screenSize.x, screenSize.y);
            }

            // Stored positions are fractions of the screen. Left 0.25 and top 0.5 on a 1080 x 2340
            // portrait screen give 270, 1170.
            int bx = (int) (percent.left * screenWidth);
            int by = (int) (percent.top * screenHeight);
            setPosition(bx, by);
            updateLayout();
        });
    }
}
