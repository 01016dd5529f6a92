/*
 * Shows the user's promotion videos with add and delete actions. onCreate binds the toolbar and
 * list views before the view model, because loadVideos writes to the loading view, adapter, empty
 * group and list. Adding passes an account check and a local-video check, then opens
 * LocalPromotionVideoActivity for a result, and a RESULT_OK answer reloads the list. Deleting asks
 * for confirmation in a dialog, then hands the video id to PromotionDeleter with this activity as
 * listener. A successful onAddResult callback also reloads. Each reload removes this activity's
 * observers from the previous LiveData before observing a new one.
 */
package com.brivilin.recorder.module.receivead.myvideo;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.LocalVideoStore;
import com.brivilin.recorder.MyPromotionVideoAdapter;
import com.brivilin.recorder.PagedList;
import com.brivilin.recorder.PromotionConfig;
import com.brivilin.recorder.PromotionDeleter;
import com.brivilin.recorder.PromotionLogger;
import com.brivilin.recorder.PromotionVideo;
import com.brivilin.recorder.PromotionVideoRepository;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.recorder.NetworkUtils;
import com.brivilin.recorder.module.receivead.myvideo.viewmodel.MyPromotionVideoViewModel;
import com.screenrecorder.screencapture.videoeditor.R;

public class MyPromotionVideoActivity extends BaseActivity implements View.OnClickListener, PromotionDeleter.DeleteListener {
    /**
     * Request code matched in onActivityResult to pick out the add flow's result.
     */
    private static final int REQUEST_ADD = 1;
    private RecyclerView recyclerView;
    private MyPromotionVideoAdapter adapter;
    private MyPromotionVideoViewModel viewModel;
    /**
     * The LiveData currently observed, kept so loadVideos can detach from it before replacing it.
     */
    private LiveData<PagedList<PromotionVideo>> videoList;
    private View emptyGroup, addButton;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_my_promotion_video_activity);
        setupToolbar();
        setupList();
        setupViewModel();

        // Being offline only shows a toast; the list is still requested and the loading view stays
        // until a delivery arrives.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.screenrec_network_error);
        }
    }

    private void setupViewModel() {
        viewModel = ViewModelProviders.of(this,
                new MyPromotionVideoViewModel.ViewModelFactory(PromotionVideoRepository.getInstance()))
                .get(MyPromotionVideoViewModel.class);
        loadVideos();
    }

    /**
     * The loading view stays up until the first delivery. A null or empty list shows the empty
     * group and hides the list. This runs again after a successful add; the list loaded before
     * is no longer observed, so its late answer can't replace the new one.
     */
    private void loadVideos() {
        loadingView.setVisibility(View.VISIBLE);
        if (videoList != null) {
            videoList.removeObservers(this);
        }
        videoList = viewModel.getPromotionVideos();
        videoList.observe(this, promotionVideos -> {
            loadingView.setVisibility(View.GONE);
            adapter.setData(promotionVideos);
            if(promotionVideos == null || promotionVideos.size() == 0) {
                emptyGroup.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyGroup.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupList() {
        recyclerView = findViewById(R.id.screenrec_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyPromotionVideoAdapter(this);
        // deleteListener is a field initialized with the instance, so it is already set by the
        // time onCreate reaches this call.
        adapter.setDeleteClickListener(deleteListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Extra space below the last item
                int position = parent.getChildAdapterPosition(view);
                // Only the last adapter position gets the extra bottom space, sized by the
                // thumbnail height dimension; other rows keep their default offsets.
                if (position == adapter.getItemCount() - 1) {
                    outRect.bottom += getResources().getDimensionPixelOffset(R.dimen.screenrec_main_local_video_thumb_height);
                }
            }
        });
        emptyGroup = findViewById(R.id.empty_group);
        addButton = findViewById(R.id.add_video);
        // Assigned here, before setupViewModel, because the first loadVideos call shows
        // loadingView and its observer uses emptyGroup as well.
        loadingView = findViewById(R.id.loading);
        addButton.setOnClickListener(this);
    }

    private void setupToolbar() {
        TextView titleTv = findViewById(R.id.screenrec_title);
        titleTv.setText(R.string.screenrec_my_promotion_video);
        findViewById(R.id.screenrec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyPromotionVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "MyPromotionVideoActivity";
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_video) {
            // The checks run in order: a blocked account stops first, then an empty local video
            // store. The click is logged and the picker opened only when both pass.
            if (PromotionConfig.getInstance(this).isAccountBlocked(AccountManager.getInstance(this).getAccountName())) {
                ToastUtil.show(R.string.screenrec_account_blocked_toast);
                return;
            }
            int size = LocalVideoStore.getVideos(this).size();
            if (size == 0) {
                ToastUtil.show(R.string.screenrec_add_promotion_video_empty_toast);
                return;
            }
            PromotionLogger.reportAddVideoClick();
            // The picker returns RESULT_OK only after an upload succeeds, and onActivityResult
            // then reloads the list.
            LocalPromotionVideoActivity.startForResult(this, REQUEST_ADD);
        }
    }

    @Override
    public void onAddResult(boolean success) {
        if (success) {
            loadVideos();
        }
    }

    /**
     * Builds a confirm dialog from the emoji dialog layout with its title hidden. The delete runs
     * only from the positive button.
     */
    private MyPromotionVideoAdapter.DeleteClickListener deleteListener = promotionVideo -> {
        LayoutInflater inflater = LayoutInflater.from(MyPromotionVideoActivity.this);
        View view = inflater.inflate(R.layout.screenrec_emoji_dialog_content, null);
        view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.screenrec_delete_dialog_icon);
        ((TextView) view.findViewById(R.id.emoji_message)).setText(R.string.screenrec_delete_promotion_video_alert);
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(MyPromotionVideoActivity.this);
        builder.setView(view)
                .setCancelable(true)
                .setNegativeButton(R.string.screenrec_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.screenrec_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PromotionLogger.reportDeleteConfirm();
                        // The long id is narrowed to int for the call, and this activity receives
                        // the outcome as the DeleteListener.
                        PromotionDeleter.delete((int) promotionVideo.getId(), MyPromotionVideoActivity.this);
                        dialog.dismiss();
                    }
                })
                .show();
        // Reported after show returns, once per dialog opened, whatever the user then chooses.
        PromotionLogger.reportDeleteDialogShow();
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or a canceled result leaves the list as it is.
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
            loadVideos();
        }
    }
}
