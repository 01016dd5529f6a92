/*
 * Base holder for flip pages: bindPlaceholder serves pages whose data has not loaded, and bind
 * serves loaded items.
 */
package com.brivilin.recorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class PromotionFlipViewHolder extends RecyclerView.ViewHolder {
  public PromotionFlipViewHolder(View itemView) {
    super(itemView);
  }

  public abstract void bindPlaceholder();

  public abstract void bind(PromotionItem item);
}
