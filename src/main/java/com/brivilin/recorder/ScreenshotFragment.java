package com.brivilin.recorder;

import com.screenrecorder.screencapture.videoeditor.R;

/** Screenshots tab of the home screen: the screenshots, opened the way the app opens a picture. */
public class ScreenshotFragment extends LocalMediaFragment {

    public static ScreenshotFragment newInstance() {
        return new ScreenshotFragment();
    }

    @Override
    protected String getFolder() {
        return ProductConfig.SCREENSHOTS;
    }

    @Override
    protected int getEmptyIcon() {
        return R.drawable.screenrec_no_screenshots;
    }

    @Override
    protected int getEmptyMessage() {
        return R.string.screenrec_screenshots_empty;
    }

    @Override
    protected void open(String path) {
        ShareDialogHelper.openPicture(getActivity(), path, "screenshot");
    }

    /** Screenshots are deleted by ImageDeleter, which also drops their media and attach records. */
    @Override
    protected void confirmDelete() {
        if (getSelectedPaths().isEmpty()) {
            return;
        }
        ShareDialogHelper.deleteImages(getActivity(), getSelectedPaths(), new ImageDeleter.DeleteCallback() {
            @Override
            public void onDeleted() {
                exitSelectMode();
                reload();
            }

            @Override
            public void onFailed() {
            }
        });
    }
}
