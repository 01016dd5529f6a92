package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;

import com.brivilin.screen.recorder.main.picture.picker.MediaPickerActivity;

import java.util.ArrayList;

/**
 * Starts the media picker from any context and hands the picked items to a listener instead of
 * an activity result. Media types: 0 videos, 1 images, 2 videos and images.
 */
public class VideoPickerBuilder {

    public interface ResultListener {
        void onResult(ArrayList<MediaItem> items);
    }

    /** Asked before an item is selected (select true) or deselected; true vetoes the change. */
    public interface MultiSelectListener {
        boolean onSelect(ArrayList<MediaItem> selected, MediaItem item, boolean select);
    }

    /** Asked before the single item is picked; true vetoes it. */
    public interface SingleSelectListener {
        boolean onSelect(ArrayList<MediaItem> selected, MediaItem item, boolean select);
    }

    public static class Builder {
        private final Context context;
        private int minCount = 1;
        private int mediaType = 2;
        private boolean multiSelect;
        private ResultListener resultListener;
        private MultiSelectListener multiSelectListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Done is enabled once this many items are selected. */
        public Builder setMinCount(int minCount) {
            this.minCount = minCount;
            return this;
        }

        public Builder setMediaType(int mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder setOnResultListener(ResultListener listener) {
            this.resultListener = listener;
            return this;
        }

        public Builder setItemChecker(MultiSelectListener listener) {
            this.multiSelectListener = listener;
            return this;
        }

        public void start() {
            Intent intent = new Intent(context, MediaPickerActivity.class);
            intent.putExtra(MediaPickerActivity.EXTRA_MEDIA_TYPE, toPickerType(mediaType));
            intent.putExtra(MediaPickerActivity.EXTRA_MIN_COUNT, minCount);
            intent.putExtra(MediaPickerActivity.EXTRA_MAX_COUNT, multiSelect ? -1 : 1);
            intent.putExtra(MediaPickerActivity.EXTRA_MULTI_SELECT, multiSelect);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            MediaPickerActivity.setListeners(null, multiSelectListener, resultListener);
            context.startActivity(intent);
        }

        private static int toPickerType(int type) {
            if (type == 0) {
                return MediaPickerActivity.TYPE_VIDEO;
            } else if (type == 1) {
                return MediaPickerActivity.TYPE_IMAGE;
            }
            return MediaPickerActivity.TYPE_ALL;
        }
    }
}
