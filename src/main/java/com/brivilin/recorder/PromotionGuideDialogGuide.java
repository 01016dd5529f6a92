/*
 * Builds the dimming overlay once in the constructor and reuses it: setTargetView must come before
 * show, which sizes the highlight to the target's current bounds, puts the tip right below it and
 * adds the overlay over the whole parent. The showing flag turns repeated show or hide calls into
 * no-ops, so the overlay is added at most once. A tap on the highlight is consumed by the
 * highlight, so it does not hide the guide.
 */
package com.brivilin.recorder;

import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/**
 * First-time guide over the promotion home tab: dims the whole page, outlines one target view with
 * a tip under it, and takes every touch. Tapping the outline runs the target listener; tapping
 * elsewhere hides the guide. Each way of hiding tells the hide listener once.
 */
public class PromotionGuideDialogGuide {

    public interface OnGuideViewHideListener {
        void onHide();
    }

    private final ConstraintLayout parent;
    private final FrameLayout overlay;
    private final View highlight;
    private final TextView tip;
    private View targetView;
    private int offsetY;
    private View.OnClickListener targetClickListener;
    private OnGuideViewHideListener hideListener;
    private boolean showing;

    public PromotionGuideDialogGuide(ConstraintLayout parent) {
        this.parent = parent;
        overlay = new FrameLayout(parent.getContext());
        overlay.setId(R.id.screenrec_promotion_guide_overlay);
        overlay.setBackgroundColor(parent.getContext().getResources().getColor(R.color.screenrec_promotion_guide_dim));
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> hide());

        highlight = new View(parent.getContext());
        highlight.setId(R.id.screenrec_promotion_guide_target);
        highlight.setBackgroundResource(R.drawable.screenrec_promotion_guide_highlight);
        highlight.setOnClickListener(v -> {
            if (targetClickListener != null) {
                targetClickListener.onClick(targetView);
            }
        });
        // Zero size until show measures the target; show casts these LayoutParams back, so the
        // highlight must stay a direct child of the overlay.
        overlay.addView(highlight, new FrameLayout.LayoutParams(0, 0));

        tip = new TextView(parent.getContext());
        tip.setText(R.string.screenrec_promotion_guide_overlay_tip);
        tip.setTextColor(0xFFFFFFFF);
        tip.setGravity(Gravity.CENTER_HORIZONTAL);
        overlay.addView(tip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /** offsetY is the parent's top in the window; the target's window position is made relative to it. */
    public void setTargetView(View targetView, int offsetY) {
        this.targetView = targetView;
        this.offsetY = offsetY;
    }

    public void setOnTargetViewClickListener(View.OnClickListener listener) {
        targetClickListener = listener;
    }

    public void setOnGuideViewHideListener(OnGuideViewHideListener listener) {
        hideListener = listener;
    }

    public void show() {
        // Without a target there is nothing to outline, and adding the overlay again while it
        // already has a parent would throw.
        if (showing || targetView == null) {
            return;
        }
        int[] pos = new int[2];
        // Measured on each show, so a target that moved or resized since the last show is outlined
        // where it is now. Example: a target at window (40, 300) of size 200x80 with offsetY 100
        // gets margins left 40 and top 200, and the tip gets top margin 280.
        targetView.getLocationInWindow(pos);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) highlight.getLayoutParams();
        lp.width = targetView.getWidth();
        lp.height = targetView.getHeight();
        lp.leftMargin = pos[0];
        lp.topMargin = pos[1] - offsetY;
        highlight.setLayoutParams(lp);
        FrameLayout.LayoutParams tipLp = (FrameLayout.LayoutParams) tip.getLayoutParams();
        tipLp.topMargin = lp.topMargin + lp.height;
        tip.setLayoutParams(tipLp);

        // Zero size with all four edges tied to the parent makes the overlay stretch over the
        // whole parent.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        parent.addView(overlay, params);
        showing = true;
    }

    public void hide() {
        if (!showing) {
            return;
        }
        // Cleared before the listener runs, so a listener that calls show or hide sees the guide
        // as hidden.
        showing = false;
        parent.removeView(overlay);
        if (hideListener != null) {
            hideListener.onHide();
        }
    }
}
