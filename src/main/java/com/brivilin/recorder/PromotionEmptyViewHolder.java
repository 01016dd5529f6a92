/*
 * Row holder for the empty item type; both binding calls leave the inflated layout unchanged.
 */
package com.brivilin.recorder;

import android.view.View;

public class PromotionEmptyViewHolder extends PromotionViewHolder {
  public PromotionEmptyViewHolder(View itemView) {
    super(itemView);
  }

  public void bindPlaceholder() {
  }

  public void bind(PromotionItem item) {
  }
}
