/*
 * Shows the classic promotions list. It first checks the network, then observes paged promotion
 * data and a load-state value from a view model and feeds both into the adapter. A load state of 3
 * marks failure: the data observer then ignores updates, and the state observer shows the empty
 * view with a failure message. Other states go to the adapter to add or drop its footer. The empty
 * view is inflated lazily from a ViewStub, then shown or hidden, and shows a "no content" message
 * when the data list is empty.
 */
package com.brivilin.recorder;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.brivilin.recorder.module.receivead.content.viewmodel.PromotionContentViewModel;
import com.brivilin.screen.recorder.ui.RecorderEmptyView;
import com.screenrecorder.screencapture.videoeditor.R;

public class PromotionClassicFragment extends BaseFragment {
    private View rootView;
    private PromotionClassicAdapter adapter;
    private RecorderEmptyView mRecorderEmptyView;

    private PromotionContentViewModel viewModel;

    private View loadingView;

    private Observer<PagedList<PromotionItem>> dataObserver = new Observer<PagedList<PromotionItem>>() {
        @Override
        public void onChanged(PagedList<PromotionItem> promotions) {
            // Once loading has failed, later data updates are dropped so they don't hide the
            // failure message.
            Integer value = viewModel.getLoadState().getValue();
            if (null != value && value == 3) {
                return;
            }
            adapter.submitList(promotions);
            // Hides the loading view on any update, including an empty or null list.
            loadingView.setVisibility(View.GONE);
            if (promotions!=null && promotions.size() != 0) {
                setEmptyVisible(false);
            } else {
                setEmptyVisible(true);
                AppLog.d("PromotionDownloadFragme", "onChanged: false");
            }
        }
    };

    public static PromotionClassicFragment newInstance() {
        PromotionClassicFragment fragment = new PromotionClassicFragment();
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
        rootView = inflater.inflate(R.layout.screenrec_promotion_classic_fragment, container, false);
        // Each new root view has its own unused stub, so any empty view cached from an earlier
        // root is dropped.
        mRecorderEmptyView = null;
        loadingView = rootView.findViewById(R.id.promotion_classic_loading);
        RecyclerView list = rootView.findViewById(R.id.promotion_classic_recyclerview);
        adapter = new PromotionClassicAdapter();
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Without a network the empty view appears at once, and no data is requested or observed
        // for this view.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtil.show(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_network_error);
            setEmptyVisible(true);
            AppLog.d("PromotionDownloadFragme", "onCreateView: netWork error");
        } else {
            loadingView.setVisibility(View.VISIBLE);
            observeData();
        }

        return rootView;
    }

    private void observeData() {
        LiveData<PagedList<PromotionItem>> data = viewModel.loadPromotions("promotion_classic");
        // Removing first keeps a repeated call on the same LiveData from registering the observer
        // twice.
        data.removeObserver(dataObserver);
        data.observe(this, dataObserver);
        // The same guard for the load-state LiveData, clearing every observer this fragment added
        // before.
        viewModel.getLoadState().removeObservers(this);
        viewModel.getLoadState().observe(this, integer -> {
            if ((null != integer && 3 == integer)) {
                AppLog.d("PromotionDownloadFragme", "getStateLiveData: STATE_LOADED_FAILED");
                loadingView.setVisibility(View.GONE);
                showEmptyView(true, 3);
            } else {
                // A null state is treated as 2, so the adapter shows no footer.
                adapter.setState(integer == null ? 2 : integer);
            }
        });
    }


    private void setEmptyVisible(boolean visible) {
        // State 2 selects the "no content" message.
        showEmptyView(visible, 2);
    }

    private void showEmptyView(boolean visible, int state) {
        if (visible) {
            // A ViewStub replaces itself in the hierarchy with what it inflates, so it can be
            // found and inflated only once; after that the inflated view is cached and toggled.
            if (mRecorderEmptyView == null) {
                ViewStub mEmptyViewStub = rootView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_empty_view);
                mRecorderEmptyView = (RecorderEmptyView)mEmptyViewStub.inflate();
                mRecorderEmptyView.setIcon(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_no_screenshots);

            } else {
                mRecorderEmptyView.setVisibility(View.VISIBLE);
            }
            // The message is picked on every show, so a view first shown for failure can later
            // show "no content".
            switch (state) {
                case 2:
                    AppLog.d("PromotionDownloadFragme", "showEmpty: STATE_LOADED");
                    mRecorderEmptyView.setMessage(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_no_promotion_content);
                    break;
                case 3:
                    AppLog.d("PromotionDownloadFragme", "showEmpty: STATE_LOADED_FAILED");
                    mRecorderEmptyView.setMessage(
                            com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_data_load_faild_toast);
                    break;
                default:
                    mRecorderEmptyView.setMessage(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_no_promotion_content);
                    break;
            }
        } else {
            if (mRecorderEmptyView != null) {
                mRecorderEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "PromotionDownloadFragment";
    }
}
