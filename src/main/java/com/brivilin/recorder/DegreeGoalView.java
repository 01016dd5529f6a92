/*
 * Shows a goal as a GoalDegreeView gauge next to a name label and "current/goal" text, with the
 * current part coloured by type. A click on the arrow container sends the requested state to the
 * StateListener, and setExpanded then updates the arrow and scales the extensible region along x.
 * setType sets textColor, which setCurrentValue reads. The type should therefore be set before
 * values arrive for the colour to show.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivilin.screen.recorder.main.donation.ui.view.GoalDegreeView;
import com.screenrecorder.screencapture.videoeditor.R;

public class DegreeGoalView extends FrameLayout implements GoalView {
    private ImageView arrowView;
    private View extensibleRegion;
    private GoalDegreeView degreeView;
    /**
     * This is the colour for the current-value span. It stays 0, fully transparent, until setType
     * is called with 0 or 1.
     */
    private int textColor;
    private TextView nameText;
    private TextView valueText;
    private StateListener stateListener;
    private String goalValue;
    private String currentValue;

    public DegreeGoalView(Context context) {
        this(context, null);
    }

    public DegreeGoalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DegreeGoalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.screenrec_goal_degree_view, this);
        findViewById(R.id.goal_degree_style_arrow_container).setOnClickListener(view -> {
            // Selected means collapsed, so the listener receives true as a request to open. It
            // must be set before the first click.
            boolean selected = arrowView.isSelected();
            stateListener.onToggle(selected);
        });

        arrowView = findViewById(R.id.goal_degree_style_arrow);
        extensibleRegion = findViewById(R.id.goal_degree_extensible_region);
        // A left pivot makes the region shrink toward its left edge when it collapses.
        extensibleRegion.setPivotX(0F);
        degreeView = findViewById(R.id.goal_degree_view);
        nameText = findViewById(R.id.goal_degree_name);
        valueText = findViewById(R.id.goal_degree_value);
    }

    public void setSize(int width, int height) {
        // The gauge's layout params are replaced outright, so its parent must be a LinearLayout,
        // and any margins or weight from the layout are dropped.
        LinearLayout.LayoutParams out = new LinearLayout.LayoutParams(width, height);
        degreeView.setLayoutParams(out);
    }

    @Override
    public void setStateListener(StateListener l) {
        stateListener = l;
    }

    @Override
    public void setExpanded(boolean expanded) {
        arrowView.setSelected(!expanded);
        animateScale(expanded);
    }

    private void animateScale(boolean expanded) {
        extensibleRegion.animate().scaleX((expanded ? 1.0F : 0.0F)).setDuration(100).start();
    }

    @Override
    public void setGoalValue(String goalValue) {
        this.goalValue = goalValue;
    }

    @Override
    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
        // goalValue must be set first, or "null" is shown after the slash.
        final SpannableString str = new SpannableString(String.format("%s/%s", this.currentValue, goalValue));
        // currentValue must not be null, because its length bounds the span. For current "12" and
        // goal "50", only "12" in "12/50" is coloured.
        str.setSpan(new ForegroundColorSpan(textColor), 0, this.currentValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        valueText.setText(str, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void setAchievementPercentage(int percentage) {
        degreeView.setPercentage(percentage);
    }

    @Override
    public void setType(int type) {
        // The colour is applied only by later setCurrentValue calls; text already shown keeps its
        // old span.
        if (type == 1) {
            nameText.setText(String.format("%s: ", getResources().getString(R.string.donate)));
            arrowView.setImageResource(R.drawable.screenrec_live_goal_orange_horizontal_arrow_selector);
            degreeView.setMode(1);
            textColor = Color.parseColor("#ff940d");
        } else if (type == 0) {
            nameText.setText(String.format("%s: ", getResources().getString(R.string.screenrec_common_subscribe)));
            arrowView.setImageResource(R.drawable.screenrec_live_goal_green_horizontal_arrow_selector);
            degreeView.setMode(2);
            textColor = Color.parseColor("#aeff00");
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
