/*
 * Shows one tab of the Revenue screen as a RecyclerView of revenue records, with an empty-state
 * text. Each subclass picks its paged LiveData from the RevenueViewModel that the activity shares.
 * onViewCreated observes that LiveData, hands each page list to the adapter, and shows or hides
 * the empty text. The adapter diffs records by time and title for identity and by count and amount
 * for content, and binds each record to a row of title, date, count and amount.
 */
package com.brivilin.recorder;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivilin.recorder.module.receivead.money.revenue.viewmodel.RevenueViewModel;
import com.screenrecorder.screencapture.videoeditor.R;

/**
 * One tab of the Revenue screen: a paged list of revenue records from the screen's
 * RevenueViewModel, with a text when the list is empty.
 */
public abstract class RevenueRecordFragment<T extends RevenueRecord> extends BaseFragment {
    private RecordAdapter<T> adapter;
    private TextView emptyView;

    abstract LiveData<PagedList<T>> getRecords(RevenueViewModel viewModel);

    /**
     * Scoped to the activity, so every tab gets the same view model, backed by the
     * RevenueRepository singleton.
     */
    RevenueViewModel getViewModel() {
        return ViewModelProviders.of(getActivity(),
                new RevenueViewModel.RevenueViewModelFactory(RevenueRepository.getInstance()))
                .get(RevenueViewModel.class);
    }

    /**
     * Takes a string resource id, and must run after onCreateView has set emptyView.
     */
    void showEmpty(int message) {
        emptyView.setText(message);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screenrec_revenue_record_fragment, container, false);
        emptyView = view.findViewById(R.id.screenrec_revenue_record_empty);
        RecyclerView list = view.findViewById(R.id.screenrec_revenue_record_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecordAdapter<>();
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observed with the view's lifecycle owner, so updates stop when the view is destroyed and
        // resume with a new view; the adapter already exists because onCreateView ran first.
        getRecords(getViewModel()).observe(getViewLifecycleOwner(), records -> {
            adapter.submitList(records);
            // A null or empty list shows the no-records text; any record hides it again.
            if (records == null || records.isEmpty()) {
                showEmpty(R.string.screenrec_revenue_no_records);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        });
    }

    static class RecordAdapter<T extends RevenueRecord> extends PagedAdapter<T, RecordHolder> {
        RecordAdapter() {
            super(new DiffUtil.ItemCallback<T>() {
                @Override
                public boolean areItemsTheSame(T a, T b) {
                    // String.valueOf turns a null title into the text null, so two null titles
                    // with the same time count as the same item.
                    return a.time == b.time && String.valueOf(a.title).equals(String.valueOf(b.title));
                }

                @Override
                public boolean areContentsTheSame(T a, T b) {
                    return a.count == b.count && a.amount == b.amount;
                }
            });
        }

        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecordHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.screenrec_revenue_record_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecordHolder holder, int position) {
            T record = getItem(position);
            holder.title.setText(record.title);
            // Formats the millisecond time as year-month-day only, so the time of day is not
            // shown.
            holder.time.setText(DateFormat.format("yyyy-MM-dd", record.time));
            // The count is narrowed to int to fill the format string.
            holder.count.setText(holder.itemView.getContext()
                    .getString(R.string.screenrec_revenue_record_count, (int) record.count));
            holder.amount.setText(holder.itemView.getContext()
                    .getString(R.string.screenrec_common_usd_string, EmailValidator.format(record.amount)));
        }
    }

    static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final TextView count;
        final TextView amount;

        RecordHolder(View view) {
            super(view);
            title = view.findViewById(R.id.screenrec_revenue_item_title);
            time = view.findViewById(R.id.screenrec_revenue_item_time);
            count = view.findViewById(R.id.screenrec_revenue_item_count);
            amount = view.findViewById(R.id.screenrec_revenue_item_amount);
        }
    }
}
