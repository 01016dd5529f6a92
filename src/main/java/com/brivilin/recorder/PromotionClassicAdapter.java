/*
 * Adapts a paged list of promotion items for the classic vertical list, choosing an empty row, a
 * loading row or a download row by item type. A state field decides whether one extra footer row
 * follows the paged data. In state 1 a synthetic loading item is appended, and in state 2 the data
 * is shown alone; setState sends the matching insert, remove or change notification. getItem and
 * getItemData send the footer position to that synthetic item, so it binds through the same path
 * as real rows.
 */
package com.brivilin.recorder;

import android.support.v7.util.DiffUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.screenrecorder.screencapture.videoeditor.R;

public class PromotionClassicAdapter extends PagedAdapter<PromotionItem, PromotionViewHolder> {

    // 1 adds a loading footer; 2 shows the list alone
    private int state = 2;

    protected PromotionClassicAdapter() {
        // Both callbacks compare with equals, so rows match only when the items are equal in full,
        // and a null entry never matches anything.
        super(new
                 DiffUtil.ItemCallback<PromotionItem>() {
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
        // Sends the superclass lookup through the footer-aware getItemData.
        return getItemData(position);
    }

    @Override
    public PromotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppLog.d("PromotionClassicDownloa", "onCreateViewHolder: viewType = " + viewType);
        PromotionViewHolder holder = null;
        // Returns null for any view type other than 1, 2 or 3.
        switch (viewType) {
            case 1: {
                View empty = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.screenrec_promotion_classic_empty_item, parent, false);
                holder = new PromotionEmptyViewHolder(empty);
                break;
            }
            case 2: {
                View loading = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.screenrec_promotion_classic_loading_item, parent, false);
                holder = new PromotionLoadingViewHolder(loading);
                break;
            }
            case 3: {
                View content = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.screenrec_promotion_classic_download_item, parent, false);
                holder = new ClassicDownloadViewHolder(content);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(PromotionViewHolder holder, int position) {
        // A null item, from a page not yet loaded, gets placeholder binding; the footer's
        // synthetic item binds as a loading row.
        PromotionItem item = getItemData(position);
        if (item == null) {
            holder.bindPlaceholder();
        } else {
            holder.bind(item);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 paged items in state 1 give 11 rows, with the footer at position 10.
        return super.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The last row maps to the footer when one is shown. Other rows map item type 4 or a null
        // item to the download row (3), type 2 to the empty row (1) and type 3 to the loading row
        // (2).
        if (hasFooter() && position >= getItemCount() - 1) {
            return getFooterViewType();
        } else {
            PromotionItem promotionItem = super.getItem(position);
            if (promotionItem == null) {
                return 3;
            }
            if (promotionItem.getType() == 4) {
                return 3;
            }

            if (promotionItem.getType() == 2) {
                return 1;
            }

            if (promotionItem.getType() == 3) {
                return 2;
            }

            // Any other item type falls back to the footer type, which throws unless the state is
            // 1.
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
     * Example: going from 2 to 1 adds the footer and reports an insert at the old data count, and
     * going from 1 to 2 removes it there. Between two footer states, only the last row is redrawn.
     */
    public void setState(int state) {
        int oldState = this.state;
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
        // Every state except 2 shows a footer row.
        return state != 2;
    }

    private int getFooterViewType() {
        // Throws for any state other than 1, so a footer view type can only be requested while the
        // state is 1.
        if (state != 1) {
            throw new IllegalArgumentException("get type by state unknown state " + state);
        }
        return 2;
    }

    private PromotionItem createFooterItem() {
        // A footer state other than 1 yields null, which binds as a placeholder.
        if (state == 1) {
            PromotionItem item = new PromotionItem();
            item.type = 3;
            return item;
        }
        return null;
    }
}
