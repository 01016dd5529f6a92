package com.brivilin.recorder;

import android.view.View;

/** The flip list's loading page. Nothing to bind. */
public class PromotionFlipLoadingViewHolder extends PromotionFlipViewHolder {
    public PromotionFlipLoadingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindPlaceholder() {
    }

    @Override
    public void bind(PromotionItem item) {
    }
}
