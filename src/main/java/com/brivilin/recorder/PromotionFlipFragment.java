/*
 * Shows promotions as horizontal pages, one per swipe, with arrow buttons to step to the previous
 * or next page. It observes paged promotion data and a load-state value from a view model. Data
 * goes to the adapter and hides the loading view; state 3 marks failure and shows the empty view
 * with a failure message; other states set the adapter's footer. After data arrives, after each
 * scroll settles and after each arrow tap, updateArrowState recomputes both neighbour positions
 * from the first visible row. It then hides any arrow with no neighbour and reports a page change
 * when the visible page differs from the last one seen.
 */
package com.brivilin.recorder;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.brivilin.recorder.module.receivead.content.viewmodel.PromotionContentViewModel;
import com.brivilin.screen.recorder.ui.RecorderEmptyView;
import com.screenrecorder.screencapture.videoeditor.R;

public class PromotionFlipFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PromotionFlipAdapter adapter;
    private View rootView;
    private PromotionContentViewModel viewModel;
    private View loadingView;

    private ViewStub emptyStub;
    private RecorderEmptyView emptyView;

    private View nextPageView;
    private View beforePageView;
    /**
     * The last first-visible position seen by updateArrowState; it starts at 0, so showing the
     * page at position 0 first reports no change.
     */
    private int currentPosition;


    private Observer<PagedList<PromotionItem>> dataObserver = new Observer<PagedList<PromotionItem>>() {
        @Override
        public void onChanged(PagedList<PromotionItem> promotions) {
            Integer value = viewModel.getLoadState().getValue();
            // Once loading has failed, later data updates are ignored so the failure message
            // stays.
            if (null != value && value == 3) {
                return;
            }
            adapter.submitList(promotions);
            loadingView.setVisibility(View.GONE);
            if (promotions == null || promotions.size() == 0) {
                setEmptyVisible(true);
            } else {
                // Deferred by 200 ms because findFirstVisibleItemPosition returns -1 until rows
                // are laid out, which would hide both arrows.
                ThreadUtils.postDelayed(() -> updateArrowState(), 200);
                setEmptyVisible(false);
            }
        }
    };

    public static PromotionFlipFragment newInstance() {
        PromotionFlipFragment fragment = new PromotionFlipFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so it survives while the fragment's views are recreated.
        viewModel = ViewModelProviders.of(this).get(PromotionContentViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.screenrec_promotion_flip_fragment, container, false);
        // The new root has a fresh stub, so any empty view cached from an earlier root is dropped.
        emptyView = null;
        initViews();
        initRecyclerView();
        // Data is observed last, once the views and the adapter it updates exist; there is no
        // network check before loading here.
        observeData();
        return rootView;
    }


    private void initViews() {
        loadingView = rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.slide_page_loading);
        loadingView.setVisibility(View.VISIBLE);
        emptyStub = rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_empty_view);
        nextPageView = rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.next_page);
        nextPageView.setOnClickListener(this);
        beforePageView = rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.before_page);
        beforePageView.setOnClickListener(this);
    }

    private void observeData() {
        LiveData<PagedList<PromotionItem>> data = viewModel.loadPromotions("promotion_flip");
        // Removing first keeps a repeated call on the same LiveData from adding the observer
        // twice.
        data.removeObserver(dataObserver);
        data.observe(PromotionFlipFragment.this, dataObserver);
        viewModel.getLoadState().removeObservers(PromotionFlipFragment.this);
        viewModel.getLoadState().observe(PromotionFlipFragment.this, integer -> {
            if ((null != integer && 3 == integer)) {
                loadingView.setVisibility(View.GONE);
                showEmptyView(true, 3);
                AppLog.d("PromotionFlipContentFra", "getStateLiveData: STATE_LOADED_FAILED");

            } else {
                // A null state counts as 2, so the adapter drops its footer.
                adapter.setState(integer == null ? 2 : integer);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.slide_page_recyclerview);
        // PagerSnapHelper settles each fling on a single item, so the first visible position names
        // the current page.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        adapter = new PromotionFlipAdapter();
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                AppLog.d("PromotionFlipContentFra", "onScrollStateChanged: newState = " + newState);
                // The arrows are refreshed only once a scroll settles, when the first visible
                // position names the new page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateArrowState();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both arrows share this listener and are told apart by view id.
        if (id == com.screenrecorder.screencapture.videoeditor.R.id.before_page) {
            scrollToBefore();
        } else if (id == com.screenrecorder.screencapture.videoeditor.R.id.next_page) {
            scrollToNext();
        }
    }


    /**
     * 滑动到下一页
     */
    private void scrollToNext() {
        int nextPosition = getNextPosition();
        if (nextPosition != -1) {
            recyclerView.smoothScrollToPosition(nextPosition);
        }
        // This update runs when the smooth scroll has only started and still sees the old page;
        // the scroll listener's idle callback refreshes the arrows once the scroll settles.
        updateArrowState();
    }

    private int getNextPosition() {
        // Also returns -1 before the list is set up.
        if (layoutManager == null) {
            return -1;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Example: first visible 2 with 5 rows gives 3; with 3 rows, 3 is out of range and -1 is
        // returned.
        int nextPageNumber = firstVisibleItemPosition +1;
        AppLog.d("PromotionFlipContentFra", "nextPageNumber: firstVisibleItemPosition "+ nextPageNumber);
        AppLog.d("PromotionFlipContentFra", "nextPageNumber: nextPosition "+ nextPageNumber);
        // The count includes the footer row, so the loading page can be the next target.
        int itemCount = adapter.getItemCount();
        AppLog.d("PromotionFlipContentFra", "nextPageNumber: itemCount "+itemCount);
        // -1 when there is at most one row, nothing is laid out or the last row is already
        // showing.
        if (itemCount <= 1 || nextPageNumber >= itemCount || firstVisibleItemPosition == -1) {
            return -1;
        }
        return nextPageNumber;
    }

    private int getBeforePosition() {
        if (layoutManager == null) {
            return -1;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Example: first visible 0 gives -1, meaning no previous page; first visible -1, with
        // nothing laid out, gives -2 and also returns -1.
        int before = firstVisibleItemPosition - 1;
        if (before > adapter.getItemCount()
                || before < 0) {
            return -1;
        }

        return before;
    }

    private void scrollToBefore() {
        int beforePosition = getBeforePosition();
        if (beforePosition != -1) {
            recyclerView.smoothScrollToPosition(beforePosition);
        }
        // As with the next arrow, the idle callback corrects the arrows after the scroll finishes.
        updateArrowState();
    }

    private void updateArrowState() {
        int nextPosition = getNextPosition();
        int beforePosition = getBeforePosition();
        AppLog.d("PromotionFlipContentFra", "updateNextAndBeforeArrowState: nextPosition = " + nextPosition);
        AppLog.d("PromotionFlipContentFra", "updateNextAndBeforeArrowState: beforePosition = " + beforePosition);

        if (this.beforePageView == null || this.nextPageView == null) {
            return;
        }
        if (beforePosition == -1) {
            // INVISIBLE keeps the arrow's space in the layout while it can't be used.
            beforePageView.setVisibility(View.INVISIBLE);
        } else {
            beforePageView.setVisibility(View.VISIBLE);
        }
        if (nextPosition == -1) {
            nextPageView.setVisibility(View.INVISIBLE);
        } else {
            nextPageView.setVisibility(View.VISIBLE);
        }

        // Page-change statistics are sent once per distinct position, so repeated updates on the
        // same page report nothing.
        int itemPosition = layoutManager.findFirstVisibleItemPosition();
        if (currentPosition != itemPosition) {
            AppLog.d("PromotionFlipContentFra", "updateNextAndBeforeArrowState: mCurrentItemPosition = " + currentPosition);
            PromotionStatistics.reportPageChanged();
            currentPosition = itemPosition;
        }

    }

    private void setEmptyVisible(boolean visible) {
        // State 2 selects the "no content" message.
        showEmptyView(visible, 2);
    }

    private void showEmptyView(boolean visible, int state) {
        if (visible) {
            // The ViewStub is replaced by its inflated view and can be inflated only once, so the
            // result is cached and toggled afterward.
            if (emptyView == null) {
                ViewStub mEmptyViewStub = rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_empty_view);
                emptyView = (RecorderEmptyView)mEmptyViewStub.inflate();
                emptyView.setIcon(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_no_screenshots);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            // The message is chosen on every show, so a view first shown for failure can later
            // show "no content".
            switch (state) {
                case 2:
                    AppLog.d("PromotionFlipContentFra", "showEmpty: STATE_LOADED ");
                    emptyView.setMessage(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_no_promotion_content);
                    break;
                case 3:
                    AppLog.d("PromotionFlipContentFra", "showEmpty: STATE_LOADED_FAILED");
                    emptyView.setMessage(
                            com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_data_load_faild_toast);
                    break;
                default:
                    emptyView.setMessage(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_no_promotion_content);
                    break;
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "PromotionFlipDownloadFragment";
    }
}
