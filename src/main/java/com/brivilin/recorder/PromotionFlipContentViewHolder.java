/*
 * Fills one content page of the flip list from a PromotionItem, or clears it back to an empty
 * placeholder page. The holder looks up its three views once in the constructor and reuses them on
 * each bind.
 */
package com.brivilin.recorder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.screenrecorder.screencapture.videoeditor.R;

/** One page of the flip list: the promotion's picture, title and bonus. */
public class PromotionFlipContentViewHolder extends PromotionFlipViewHolder {
    private final ImageView picView;
    private final TextView titleView;
    private final TextView bonusView;

    public PromotionFlipContentViewHolder(View itemView) {
        super(itemView);
        picView = itemView.findViewById(R.id.promotion_flip_pic);
        titleView = itemView.findViewById(R.id.promotion_flip_title);
        bonusView = itemView.findViewById(R.id.promotion_flip_bonus);
    }

    @Override
    public void bind(PromotionItem item) {
        // Glide shows the placeholder while the picture loads and the same drawable when loading
        // fails, so a missing or broken URL still leaves the placeholder in view.
        Glide.with(picView).load(item.imageUrl).placeholder(R.drawable.screenrec_promotion_pic_placeholde)
                .error(R.drawable.screenrec_promotion_pic_placeholde).into(picView);
        titleView.setText(item.title);
        // An empty or null bonus gives an empty label instead of being passed to
        // EmailValidator.format.
        bonusView.setText(TextUtils.isEmpty(item.bonus) ? ""
                : EmailValidator.format(itemView.getContext(), item.bonus, 12, 11));
    }

    @Override
    public void bindPlaceholder() {
        // Resets every view so a recycled holder shows nothing of the promotion it last bound.
        picView.setImageResource(R.drawable.screenrec_promotion_pic_placeholde);
        titleView.setText("");
        bonusView.setText("");
    }
}
