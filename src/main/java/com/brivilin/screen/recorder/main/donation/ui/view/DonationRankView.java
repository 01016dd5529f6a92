/*
 * A vertical LinearLayout that render rebuilds from scratch whenever the top-area flag or the item
 * list changes. setActive(true) requests the ranking for the current range and replaces the items
 * if the view is still active when the answer arrives. setActive(false) only clears the flag, so a
 * reply still in flight is dropped.
 */
package com.brivilin.screen.recorder.main.donation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivilin.recorder.ApiClient;
import com.brivilin.recorder.PaypalService;
import com.brivilin.recorder.RankRangeHelper;
import com.brivilin.recorder.RemindMessage;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The donation leaderboard overlay: the top donor on its own line (when that area is shown), then
 * one row per donor. While active it shows the user's ranking from the app server for the applied
 * range, or that there are no donations yet.
 */
public class DonationRankView extends LinearLayout {

    /**
     * Ranked order is taken as given: index 0 is shown as the top donor, and row numbers count
     * from 1.
     */
    private List<RemindMessage> items = new ArrayList<>();
    private boolean topAreaVisible = true;
    private boolean active;

    public DonationRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setTopDonationAreaVisible(boolean visible) {
        topAreaVisible = visible;
        render();
    }

    public void setItems(List<RemindMessage> items) {
        this.items = items;
        render();
    }

    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            return;
        }
        // Each activation sends a new request; a failure keeps whatever items are already shown.
        ApiClient.create(PaypalService.class).getRanking(PaypalService.userId(), RankRangeHelper.getCurrentRange())
                .enqueue(new Callback<List<RemindMessage>>() {
                    @Override
                    public void onResponse(Call<List<RemindMessage>> call, Response<List<RemindMessage>> response) {
                        List<RemindMessage> ranking = response.body();
                        // Checked again because the view may have been deactivated while the
                        // request was out.
                        if (DonationRankView.this.active && ranking != null) {
                            setItems(ranking);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<RemindMessage>> call, Throwable t) {
                    }
                });
    }

    private void render() {
        removeAllViews();
        // An empty list shows one empty-state row and no top line. For example, two items with the
        // top area on give three rows: the top donor, then "1. name  $amount" and "2. name
        // $amount".
        if (items.isEmpty()) {
            addRow(getContext().getString(R.string.screenrec_donation_rank_empty));
        }
        if (topAreaVisible && !items.isEmpty()) {
            addRow(getContext().getString(R.string.screenrec_top_donation, items.get(0).name));
        }
        for (int i = 0; i < items.size(); i++) {
            RemindMessage item = items.get(i);
            addRow((i + 1) + ". " + item.name + "  $" + item.amount);
        }
    }

    private void addRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        addView(row);
    }
}
