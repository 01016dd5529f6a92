/*
 * Shows a dialog listing four fixed promotion steps, marking those up to the current step as done
 * and showing a tip chosen by that step. The constructor fixes the titles and the tip table. show
 * inflates one row per title into the container, then builds the dialog and shows it directly for
 * an Activity context, or otherwise hands the builder to DialogActivity.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivilin.screen.recorder.main.recorder.permission.DialogActivity;
import com.screenrecorder.screencapture.videoeditor.R;

public class PromotionGuideDialog {

    private Context context;

    private DialogInterface.OnClickListener listener;

    private int[] stepTitles;

    /**
     * Number of completed steps; stepTips holds a tip for each value from 0 to 4, and the value
     * also decides how many rows count as done.
     */
    private int step;

    private SparseIntArray stepTips;

    public PromotionGuideDialog(Context context, int step, DialogInterface.OnClickListener clickListener) {
        this.context = context;
        this.step = step;
        this.listener = clickListener;

        stepTitles = new int[]{
                R.string.screenrec_promotion_guide_set,
                R.string.screenrec_promotion_guide_generate,
                R.string.screenrec_promotion_guide_share,
                R.string.screenrec_promotion_guide_fill
        };

        stepTips = new SparseIntArray();
        stepTips.put(0, R.string.screenrec_promotion_guide_not_set_tip);
        stepTips.put(1, R.string.screenrec_promotion_set_success);
        stepTips.put(2, R.string.screenrec_promotion_guide_has_generate_tip);
        stepTips.put(3, R.string.screenrec_ytb_first_share_promoted_video_to_ytb_prompt);
        stepTips.put(4, R.string.screenrec_promotion_guide_submit_url_tip);
    }


    public void show() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.screenrec_promotion_guide_dialog, null);

        TextView tvStepTip = (TextView) dialogView.findViewById(R.id.tv_step_tip);
        tvStepTip.setText(stepTips.get(step));

        LinearLayout llStepContent = (LinearLayout) dialogView.findViewById(R.id.ll_step_container);
        int count = stepTitles.length;
        // Row index i runs from 1 so it can be compared with step directly: step 2 marks rows 1
        // and 2 done and rows 3 and 4 undone.
        for (int i = 1; i <= count; i++) {
            View itemView = inflater.inflate(R.layout.screenrec_promotion_guide_step_item, null);
            TextView tvStepDes = (TextView) itemView.findViewById(R.id.tv_step_des);
            tvStepDes.setText(stepTitles[i - 1]);

            ImageView ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);

            View ivLine = itemView.findViewById(R.id.iv_line);
            // The connector line is hidden on the last row, since no step follows it.
            ivLine.setVisibility(i == count ? View.GONE : View.VISIBLE);

            if (i <= step) {
                //已完成
                tvStepDes.setSelected(true);
                ivIcon.setImageResource(R.drawable.screenrec_promotion_guide_done);
                ivLine.setBackgroundResource(R.color.screenrec_promotion_guide_line_done);
            } else {
                //未完成
                tvStepDes.setSelected(false);
                ivIcon.setImageResource(R.drawable.screenrec_promotion_guide_undone);
                ivLine.setBackgroundResource(R.color.screenrec_promotion_guide_line_undone);
            }

            llStepContent.addView(itemView);
        }


        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(context).setView(dialogView)
                .setCancelable(true).setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.screenrec_common_ok, listener);
        // A dialog window needs an Activity context; any other context is routed through
        // DialogActivity, which hosts the built dialog.
        if (context instanceof Activity) {
            builder.create(context).show();
        } else {
            DialogActivity.start(context, builder, true, false, null, "");
        }
    }
}
