/*
 * Lets the user pick a local video to add as a promotion video and reports back whether one was
 * added. onCreate sets up the toolbar, then the list, then the view model, whose video list feeds
 * the adapter. Picking a video starts a PromotionUploader with this activity as its listener. A
 * successful add sets the added flag and finishes, and the finish override turns that flag into
 * RESULT_OK for the caller that used startForResult.
 */
package com.brivilin.recorder.module.receivead.myvideo;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.PromotionLogger;
import com.brivilin.recorder.PromotionUploader;
import com.brivilin.recorder.PromotionVideoAdapter;
import com.brivilin.recorder.PromotionVideoRepository;
import com.brivilin.recorder.module.receivead.myvideo.viewmodel.MyPromotionVideoViewModel;
import com.screenrecorder.screencapture.videoeditor.R;

public class LocalPromotionVideoActivity extends BaseActivity implements PromotionUploader.UploadListener {
    private RecyclerView recyclerView;
    private PromotionVideoAdapter adapter;
    private MyPromotionVideoViewModel viewModel;
    /**
     * Set only by a successful add and read in finish to choose the result.
     */
    private boolean added = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_local_promotion_video_activity);
        setupToolbar();
        setupRecyclerView();
        // Runs after setupRecyclerView because adapter::setData binds the adapter instance when it
        // is evaluated, and a null adapter there would throw.
        setupViewModel();
    }

    private void setupViewModel() {
        viewModel = ViewModelProviders.of(this,
                new MyPromotionVideoViewModel.ViewModelFactory(PromotionVideoRepository.getInstance()))
                .get(MyPromotionVideoViewModel.class);
        viewModel.observeVideos(this, adapter::setData);
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.screenrec_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PromotionVideoAdapter();
        adapter.setOnVideoSelectedListener((videoPath, id, chooseIds) -> uploadVideo(videoPath, id, chooseIds));
        recyclerView.setAdapter(adapter);
    }

    private void uploadVideo(String videoPath, long id, long[] chooseIds) {
        // A new uploader is made for each selection, and its outcome comes back through
        // onAddFinished.
        PromotionUploader uploader = new PromotionUploader(LocalPromotionVideoActivity.this);
        uploader.setUploadListener(LocalPromotionVideoActivity.this);
        uploader.upload(videoPath, id, chooseIds);
        // Logged as soon as the upload is started, before its outcome is known.
        PromotionLogger.reportAddVideo("my_promotion_local");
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

    @Override
    public String getPageName() {
        return "MyPromotionVideoActivity";
    }

    public static void startForResult(Context context, int request) {
        Intent intent = new Intent(context, LocalPromotionVideoActivity.class);
        // A context that is not an Activity starts nothing, since only an Activity can receive a
        // result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, request);
        }
    }

    @Override
    public void onAddFinished(boolean success) {
        AppLog.log(getPageName(), "add end:" + success);
        // A failed add is only logged, and the screen stays open.
        if (success) {
            added = true;
            finish();
        }
    }

    @Override
    public void finish() {
        // Without a successful add no result is set, so the caller gets the default canceled
        // result. MyPromotionVideoActivity reloads only on RESULT_OK.
        if (added) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }
}
