/*
 * Adapts a paged list of promotion items for the horizontal flip list, with content pages and at
 * most one loading footer. In state 1 a synthetic type-3 item is appended and shown as a loading
 * page, and in state 2 only the data is shown. setState notifies the matching insert, remove or
 * change. Item type 4 and entries not yet loaded become content pages.
 */
package com.brivilin.recorder;

import android.support.v7.util.DiffUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.screenrecorder.screencapture.videoeditor.R;

public class PromotionFlipAdapter extends PagedAdapter<PromotionItem, PromotionFlipViewHolder> {

  // 1 adds a loading footer; 2 shows the list alone
  private int state = 2;

  protected PromotionFlipAdapter() {
    // Items count as the same only when equal in full, and a null entry never matches.
    super(new DiffUtil.ItemCallback<PromotionItem>() {
      @Override
      public boolean areItemsTheSame(PromotionItem promotionItem, PromotionItem t1) {
        if (promotionItem == null || t1 == null) {
          return false;
        }

        return promotionItem.equals(t1);
      }

      @Override
      public boolean areContentsTheSame(PromotionItem promotionItem, PromotionItem t1) {
        if (promotionItem == null || t1 == null) {
          return false;
        }
        return promotionItem.equals(t1);
      }
    });
  }

  @Override
  protected PromotionItem getItem(int position) {
    return getItemData(position);
  }

  @Override
  public PromotionFlipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    PromotionFlipViewHolder holder = null;
    // Returns null for any view type other than 1 or 2.
    switch (viewType) {
      case 1: {
        View content = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.screenrec_promotion_flip_content_item, parent, false);
        holder = new PromotionFlipContentViewHolder(content);
        break;
      }
      case 2: {
        View loading = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.screenrec_promotion_flip_loading_item, parent, false);
        holder = new PromotionFlipLoadingViewHolder(loading);
        break;
      }
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(PromotionFlipViewHolder holder, int position) {
    // A null page gets placeholder binding; all others bind normally, including the synthetic
    // footer item.
    PromotionItem item = getItemData(position);
    if (item == null) {
      holder.bindPlaceholder();
    } else {
      holder.bind(item);
    }
  }

  @Override
  public int getItemCount() {
    return super.getItemCount() + (hasFooter() ? 1 : 0);
  }

  @Override
  public int getItemViewType(int position) {
    // Example: 4 items in state 1 give 5 rows, where position 4 is the footer and positions 0 to 3
    // map by item type.
    if (hasFooter() && position >= getItemCount() - 1) {
      return getFooterViewType();
    } else {
      PromotionItem promotionItem = super.getItem(position);
      if (promotionItem == null) {
        return 1;
      }
      if (promotionItem.getType() == 4) {
        return 1;
      }

      if (promotionItem.getType() == 3) {
        return 2;
      }
      // Item types other than 3 and 4 fall back to the footer type, which throws unless the state
      // is 1.
      return getFooterViewType();
    }
  }

  protected PromotionItem getItemData(int position) {
    if (hasFooter() && position >= getItemCount() - 1) {
      return createFooterItem();
    } else {
      return super.getItem(position);
    }
  }

  /**
   * An insert or remove is reported at the data count, which is the footer's position; a change
   * between two footer states redraws only the last row.
   */
  public void setState(int state) {
    int oldState = this.state;
    AppLog.d("PromotionFlipDownloadAd", "setState: "+state);
    boolean hadFooter = hasFooter();
    this.state = state;
    boolean hasFooter = hasFooter();
    if (hadFooter != hasFooter) {
      if (hadFooter) {
        notifyItemRemoved(super.getItemCount());
      } else {
        notifyItemInserted(super.getItemCount());
      }
    } else if (hasFooter && oldState != this.state) {
      notifyItemChanged(getItemCount() - 1);
    }
  }

  private boolean hasFooter() {
    return state != 2;
  }

  private int getFooterViewType() {
    // Only state 1 has a footer view type; any other state throws here.
    if (state != 1) {
      throw new IllegalArgumentException("get type by state unknown state " + state);
    }
    return 2;
  }

  private PromotionItem createFooterItem() {
    // Any other footer state returns null, which binds as a placeholder.
    if (state == 1) {
      PromotionItem item = new PromotionItem();
      item.type = 3;
      return item;
    }
    return null;
  }
}
