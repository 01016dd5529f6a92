/*
 * Builds a centered layout in code with an icon above a message; setIcon and setMessage fill the
 * two views, which start empty.
 */
package com.brivilin.screen.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shown in place of an empty list: an icon above a message. */
public class RecorderEmptyView extends LinearLayout {

    private final ImageView iconView;
    private final TextView messageView;

    public RecorderEmptyView(Context context) {
        // Passing null attrs lets code create the view, while layouts use the two-argument
        // constructor.
        this(context, null);
    }

    public RecorderEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xFF888888);
        // TextView.setTextSize(float) takes this as sp.
        messageView.setTextSize(14);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Puts a 12 dp gap below the icon, which is 24 px at density 2.
        params.topMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
        addView(messageView, params);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }
}
