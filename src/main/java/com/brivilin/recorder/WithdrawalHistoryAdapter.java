/*
 * Binds pages of withdrawal history items to rows. The diff callback lets the base adapter tell
 * moved items from changed ones when a new list is submitted. Each bound row shows the account,
 * the request date, the amount in cents formatted into the dollar string, and the raw status text.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/**
 * Rows of the withdrawal history: account, date, amount and status.
 */
public class WithdrawalHistoryAdapter
        extends PagedAdapter<WithdrawalHistory.WithdrawalHistoryItem, WithdrawalHistoryAdapter.ItemHolder> {
    private final Context context;

    public WithdrawalHistoryAdapter(Context context) {
        super(new DiffUtil.ItemCallback<WithdrawalHistory.WithdrawalHistoryItem>() {
            @Override
            public boolean areItemsTheSame(WithdrawalHistory.WithdrawalHistoryItem a,
                                           WithdrawalHistory.WithdrawalHistoryItem b) {
                // Two items are the same row when their server ids match.
                return a.id == b.id;
            }

            @Override
            public boolean areContentsTheSame(WithdrawalHistory.WithdrawalHistoryItem a,
                                              WithdrawalHistory.WithdrawalHistoryItem b) {
                // Contents are compared on amount, time and status only, and the account is not
                // compared; String.valueOf lets two null statuses compare equal instead of
                // throwing.
                return a.amount == b.amount && a.time == b.time
                        && String.valueOf(a.status).equals(String.valueOf(b.status));
            }
        });
        this.context = context;
    }

    public void setData(PagedList<WithdrawalHistory.WithdrawalHistoryItem> data) {
        submitList(data);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // params; the list attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.screenrec_withdrawal_history_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        WithdrawalHistory.WithdrawalHistoryItem item = getItem(position);
        holder.account.setText(item.account);
        // Formats the millisecond time as year, month and day of four, two and two digits joined
        // by hyphens.
        holder.time.setText(DateFormat.format("yyyy-MM-dd", item.time));
        holder.amount.setText(context.getString(R.string.screenrec_common_usd_string, EmailValidator.format(item.amount)));
        holder.status.setText(item.status);
    }

    /**
     * Holds the four text views, found once per inflated row, so binding only sets text.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView account;
        final TextView time;
        final TextView amount;
        final TextView status;

        ItemHolder(View view) {
            super(view);
            account = view.findViewById(R.id.screenrec_withdraw_item_account);
            time = view.findViewById(R.id.screenrec_withdraw_item_time);
            amount = view.findViewById(R.id.screenrec_withdraw_item_amount);
            status = view.findViewById(R.id.screenrec_withdraw_item_status);
        }
    }
}
