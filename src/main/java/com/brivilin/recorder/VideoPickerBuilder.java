package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;

import com.brivilin.screen.recorder.main.picture.newpicker.NewMediaPickerActivity;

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

        /** Opens the grid picker; the picked items go to the result listener. */
        public void start() {
            Intent intent = new Intent(context, NewMediaPickerActivity.class);
            intent.putExtra("data_type", mediaType);
            // Function 2: the picked items are joined (the Done button counts them).
            intent.putExtra("function", 2);
            intent.putExtra("min_count", minCount);
            intent.putExtra("multi_select", multiSelect);
            intent.putExtra("single_select", !multiSelect);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            NewMediaPickerActivity.setMultiSelectListener(multiSelectListener);
            NewMediaPickerActivity.setResultListener(resultListener);
            context.startActivity(intent);
        }
    }
}
