/*
 * Queues tips through the add and set methods; show turns each queued tip into a PopupWindow
 * around a padded TextView bubble, centered above or below an anchor view or at a screen point.
 * The popups list holds the tips now on screen, and each popup's dismiss listener removes it. The
 * removal that empties the list calls both dismiss listeners, and isShowing reads the same list.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tip bubbles: each tip is a short text shown in a popup above or below its anchor view (or at
 * a point of the screen). All tips added are shown together; a tap on a tip closes it, and when
 * the last one closes the dismiss listener is told.
 */
public class GuideBuilder {

    /** Told when the guide's last tip has closed. */
    public interface Callback {
        void onDismiss(GuideBuilder guide);
    }

    /** Told when the guide's last tip has closed. */
    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    /**
     * Tips waiting for the next show; the add methods append, and the set methods replace the
     * whole queue.
     */
    private final List<Tip> tips = new ArrayList<>();
    /**
     * Popups shown and not yet dismissed; a tip that fails to show is taken out again.
     */
    private final List<PopupWindow> popups = new ArrayList<>();
    private boolean cancelable = true;
    private boolean fullscreen;
    private Callback callback;
    private OnDismissListener dismissListener;

    public GuideBuilder(Context context) {
        this.context = context;
    }

    public void addItem(Item item) {
        tips.add(item);
    }

    public void addStep(Step step) {
        tips.add(step);
    }

    public void addGuide(Guide guide) {
        tips.add(guide);
    }

    public void setStep(Step step) {
        tips.clear();
        tips.add(step);
    }

    public void setGuide(Guide guide) {
        tips.clear();
        tips.add(guide);
    }

    public void setConfig(Builder config) {
        tips.clear();
        tips.add(config);
    }

    /** Whether a tap outside the tips closes them. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** In fullscreen mode the tips may be drawn over the system bars. */
    public void setFullscreenMode(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setOnDismissListener(Callback callback) {
        this.callback = callback;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void show(Options options) {
        tips.clear();
        tips.add(options);
        show();
    }

    /** Shows every tip added since the last show. */
    public void show() {
        // The queue is copied and emptied first, so tips added later wait for the next show.
        List<Tip> toShow = new ArrayList<>(tips);
        tips.clear();
        for (Tip tip : toShow) {
            showTip(tip);
        }
    }

    private void showTip(Tip tip) {
        View anchor = tip.anchor;
        // A tip with neither an anchor nor a point is dropped without a popup or a callback.
        if (anchor == null && tip.point == null) {
            return;
        }
        TextView text = new TextView(context);
        text.setText(tip.text);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(14);
        text.setBackgroundResource(R.drawable.screenrec_guide_bubble_bg);
        // 10 dp of padding: on a 3.0-density screen that is 30 px.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        if (tip.maxWidth > 0) {
            text.setMaxWidth(tip.maxWidth);
        }
        final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(cancelable);
        // With clipping off, the bubble is not pulled back inside the screen's usable area.
        popup.setClippingEnabled(!fullscreen);
        text.setOnClickListener(v -> popup.dismiss());
        // Registered before the popup is tracked and shown, so a close by tap, outside touch or
        // dismiss goes through onPopupDismissed.
        popup.setOnDismissListener(() -> onPopupDismissed(popup));
        popups.add(popup);

        // Measured by hand because the popup is placed before it is laid out; with a width limit
        // the text wraps at it, and without one it takes its natural width.
        text.measure(View.MeasureSpec.makeMeasureSpec(tip.maxWidth > 0 ? tip.maxWidth : 0,
                tip.maxWidth > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.UNSPECIFIED);
        int w = text.getMeasuredWidth();
        int h = text.getMeasuredHeight();
        int x;
        int y;
        View parent;
        if (anchor != null) {
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);
            // Centered on the anchor: an anchor at x 100, y 500, sized 200 by 50, with a bubble of
            // 120 by 40 gives x 140, and y 550 below or 460 above.
            x = loc[0] + anchor.getWidth() / 2 - w / 2;
            y = tip.gravity == Gravity.TOP ? loc[1] - h : loc[1] + anchor.getHeight();
            parent = anchor;
        } else {
            x = tip.point.x - w / 2;
            // For a point, a TOP bubble ends at the point and a BOTTOM one starts there, both
            // centered on its x.
            y = tip.gravity == Gravity.TOP ? tip.point.y - h : tip.point.y;
            parent = null;
        }
        if (parent == null) {
            // A point tip needs an Activity's decor view as parent; with any other context it is
            // dropped.
            if (!(context instanceof android.app.Activity)) {
                popups.remove(popup);
                return;
            }
            parent = ((android.app.Activity) context).getWindow().getDecorView();
        }
        try {
            // Negative positions are clamped to 0, so a tip near the top or left edge shifts
            // inward.
            popup.showAtLocation(parent, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
        } catch (RuntimeException e) {
            AppLog.warn("GuideBuilder", "cannot show tip: " + e);
            // If showing throws, the popup is untracked so isShowing does not count it.
            popups.remove(popup);
        }
    }

    private void onPopupDismissed(PopupWindow popup) {
        // remove returns false for a popup already untracked, so a second close does not notify;
        // the listeners fire only when the list becomes empty.
        if (!popups.remove(popup) || !popups.isEmpty()) {
            return;
        }
        if (callback != null) {
            callback.onDismiss(this);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public boolean isShowing() {
        return !popups.isEmpty();
    }

    public void dismiss() {
        // A copy is iterated because each close can remove its popup from the list through
        // onPopupDismissed.
        for (PopupWindow popup : new ArrayList<>(popups)) {
            popup.dismiss();
        }
    }

    /** Closes the tips without telling the listeners, and forgets queued tips. */
    public void release() {
        callback = null;
        dismissListener = null;
        tips.clear();
        dismiss();
    }

    /** One tip: text, side of the anchor (Gravity.TOP or BOTTOM), width limit, anchor or point. */
    public static class Tip {
        String text;
        /**
         * Any gravity other than Gravity.TOP places the bubble below.
         */
        int gravity = Gravity.BOTTOM;
        /**
         * 0 means no width limit.
         */
        int maxWidth;
        /**
         * Used instead of point when both are set.
         */
        View anchor;
        Point point;
    }

    /** Builder shared by the tip kinds. */
    public abstract static class TipBuilder<T extends Tip, B extends TipBuilder<T, B>> {
        /**
         * Every setter writes into this one tip; B is the concrete builder type, so chained
         * setters keep returning it.
         */
        private final T tip;

        TipBuilder(T tip) {
            this.tip = tip;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B setText(String text) {
            tip.text = text;
            return self();
        }

        public B setGravity(int gravity) {
            tip.gravity = gravity;
            return self();
        }

        public B setMaxWidth(int maxWidth) {
            tip.maxWidth = maxWidth;
            return self();
        }

        public B setAnchor(View anchor) {
            tip.anchor = anchor;
            return self();
        }

        public B setTarget(View target) {
            return setAnchor(target);
        }

        public B setAnchorView(View anchor) {
            return setAnchor(anchor);
        }

        public B setPoint(Point point) {
            tip.point = point;
            return self();
        }

        public T build() {
            // Returns the same object each time, so later setter calls change an already built
            // tip.
            return tip;
        }
    }

    public static class Item extends Tip {
        public static class Builder extends TipBuilder<Item, Builder> {
            public Builder() {
                super(new Item());
            }
        }
    }

    public static class Options extends Tip {
        public static class Builder extends TipBuilder<Options, Builder> {
            public Builder() {
                super(new Options());
            }
        }
    }

    public static class Step extends Tip {
        public static class Builder extends TipBuilder<Step, Builder> {
            public Builder() {
                super(new Step());
            }
        }
    }

    public static class Guide extends Tip {
        /**
         * Lets the anchor be set on a Guide after it is built.
         */
        public void setAnchorView(View anchor) {
            this.anchor = anchor;
        }

        public static class Builder extends TipBuilder<Guide, Builder> {
            public Builder() {
                super(new Guide());
            }
        }
    }

    /** A tip given whole to setConfig. */
    public static class Builder extends Tip {
        public static class Impl extends TipBuilder<Builder, Impl> {
            public Impl() {
                super(new Builder());
            }
        }
    }
}
