package com.brivilin.recorder;

/**
 * A screen that shows the progress of a download-then-generate task (AddAdsTask): first the
 * download of the materials, then the generation of the video.
 */
public interface ProgressDialogHost {

    void showProgress();

    void hideProgress();

    void onDownloadStart();

    void onDownloadProgress(int progress);

    void onGenerateStart();

    void onGenerateProgress(int progress);

    void onTaskSuccess();

    void onTaskFailed();
}
