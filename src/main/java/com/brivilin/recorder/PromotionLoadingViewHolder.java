/*
 * Row holder for the loading footer; it only shows its inflated layout and ignores binding calls.
 */
package com.brivilin.recorder;

import android.view.View;

public class PromotionLoadingViewHolder extends PromotionViewHolder {
  public PromotionLoadingViewHolder(View itemView) {
    super(itemView);
  }

  public void bindPlaceholder() {
  }

  public void bind(PromotionItem item) {
  }
}
