/*
 * Base holder for classic list rows: bindPlaceholder serves rows not yet loaded, and bind serves
 * loaded items.
 */
package com.brivilin.recorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class PromotionViewHolder extends RecyclerView.ViewHolder {
  public PromotionViewHolder(View itemView) {
    super(itemView);
  }

  public abstract void bindPlaceholder();

  public abstract void bind(PromotionItem item);
}
