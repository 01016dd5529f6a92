package com.brivilin.recorder;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;

import com.screenrecorder.screencapture.videoeditor.R;

import java.io.File;

/** Local videos tab of the home screen: the recordings, played the way the app opens a video. */
public class LocalVideosFragment extends LocalMediaFragment {

    public static LocalVideosFragment newInstance() {
        return new LocalVideosFragment();
    }

    /** A recording saved while the tab is shown (home's record button) joins the list at once. */
    private final RecordStateListener recordListener = new RecordStateListener() {
        @Override
        public void onRecordStop(int result, String path, long duration, Exception e) {
            reload();
        }

        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRecordPause() {
        }

        @Override
        public void onRecordResume() {
        }

        @Override
        public void onRecordCancel() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecordController.getInstance(getContext()).addListener(recordListener);
    }

    @Override
    public void onDestroy() {
        RecordController.getInstance(getContext()).removeListener(recordListener);
        super.onDestroy();
    }

    @Override
    protected String getFolder() {
        return ProductConfig.RECORDINGS;
    }

    @Override
    protected int getEmptyIcon() {
        return R.drawable.screenrec_no_video_icon;
    }

    @Override
    protected int getEmptyMessage() {
        return R.string.screenrec_local_videos_empty;
    }

    @Override
    protected void open(String path) {
        ShareDialogHelper.openVideo(getActivity(), path, 0);
    }

    /** Length and size; the length is left out when the file cannot be read as a video. */
    @Override
    protected String describe(File file) {
        String duration = null;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(file.getAbsolutePath());
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            AppLog.error("LocalVideosFragment", "Cannot read " + file + ": " + e);
        }
        String size = super.describe(file);
        return duration == null ? size : TimeFormatter.formatTime(Long.parseLong(duration)) + "  " + size;
    }
}
