/*
 * Sets up the pull-to-refresh list, its retry view and its adapter, then starts the first load.
 * load keeps one paged feed request at a time, cancelling any earlier call. Its callback merges
 * the page into videos, advances page, and shows the list, the empty tip or the retry view. The
 * scroll listener and the callbacks share the loading flag and the page number.
 */
package com.brivilin.recorder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivilin.screen.recorder.main.videos.feed.ui.FeedEmptyView;
import com.brivilin.screen.recorder.main.videos.feed.ui.ScrollChildSwipeRefreshLayout;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Live videos tab of the home screen: the live streams of the feed server, 10 a page, the next
 * page loaded as the list nears its end; pull down to reload. A tap opens the watch page.
 */
public class LiveVideosFragment extends BaseFragment {

    private static final int PAGE_SIZE = 10;

    private final List<ChannelVideo> videos = new ArrayList<>();
    private ScrollChildSwipeRefreshLayout refreshLayout;
    private FeedEmptyView emptyView;
    private RecyclerView.Adapter<VideoViewHolder> adapter;
    private Call<List<ChannelVideo>> call;
    /**
     * Next page to request. load(true) always asks for page 1, and each success sets this to the
     * requested page plus one, so pages go 1, then 2, then 3.
     */
    private int page = 1;
    /**
     * True while a request is out, so the scroll listener does not send the same page again.
     */
    private boolean loading;

    public static LiveVideosFragment newInstance() {
        return new LiveVideosFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.screenrec_live_videos_fragment, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.live_feed_recycle_view);
        refreshLayout = root.findViewById(R.id.live_feed_refresh_layout);
        refreshLayout.setScrollUpChild(recyclerView);
        refreshLayout.setOnRefreshListener(() -> {
            LiveReporter.reportFeedRefresh();
            load(true);
        });
        emptyView = root.findViewById(R.id.live_feed_empty_view);
        emptyView.setEmptyTip(R.string.screenrec_no_live);
        emptyView.setRetryMsg(getString(R.string.screenrec_fail_to_load));
        emptyView.setOnRetryClickListener(() -> {
            LiveReporter.reportFeedRetry();
            emptyView.showLoading();
            load(true);
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerView.Adapter<VideoViewHolder>() {
            @Override
            public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return VideoViewHolder.create(parent).setCompact(false).setViewType(VideoViewHolder.TYPE_FEED);
            }

            @Override
            public void onBindViewHolder(VideoViewHolder holder, int position) {
                holder.bind(videos.get(position), position);
            }

            @Override
            public int getItemCount() {
                return videos.size();
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // More is loaded on a downward scroll once the last visible row is within the last
                // four. With 10 videos, that happens when index 6 or later is shown.
                if (dy > 0 && !loading && layoutManager.findLastVisibleItemPosition() >= videos.size() - 4) {
                    LiveReporter.reportFeedLoadMore();
                    load(false);
                }
            }
        });
        emptyView.showLoading();
        load(true);
        LiveReporter.reportFeedShow();
        return root;
    }

    /** first: reload from page 1, replacing the list. */
    private void load(final boolean first) {
        // A refresh or retry cancels a pending next-page request before replacing it.
        if (call != null) {
            call.cancel();
        }
        loading = true;
        // Captured so that the page counter advances from the page actually asked for.
        final int requested = first ? 1 : page;
        String userId = AccountManager.getInstance(getContext()).getUserId();
        call = ApiClient.create(FeedService.class).getLives(requested, PAGE_SIZE, userId);
        call.enqueue(new FeedCallback<List<ChannelVideo>>() {
            @Override
            protected void onSuccess(List<ChannelVideo> body) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (first) {
                    // A reload replaces the list only when its first page arrives, so the old rows
                    // stay on screen until then.
                    videos.clear();
                }
                // Rows equal to ones in the new page are dropped first, so an item that shifted
                // between pages is listed once, at its new place.
                videos.removeAll(body);
                videos.addAll(body);
                page = requested + 1;
                adapter.notifyDataSetChanged();
                LiveReporter.reportFeedLoadSuccess();
                // An empty result shows the empty tip in place of the list.
                if (videos.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.showEmpty();
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onError(ErrorInfo error) {
                loading = false;
                refreshLayout.setRefreshing(false);
                LiveReporter.reportFeedLoadFail(error.toString());
                // With nothing shown, the failure gets the retry view; otherwise the rows stay and
                // only a toast appears.
                if (videos.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.showRetry();
                } else {
                    ToastUtil.show(R.string.screenrec_network_error);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending request once the views it would update are gone.
        if (call != null) {
            call.cancel();
        }
    }
}
