package com.brivilin.recorder;

import android.app.Activity;
import android.content.Intent;

import com.brivilin.screen.recorder.main.picture.picker.MediaPickerActivity;

/**
 * Starts MediaPickerActivity for a result. The picked items come back to the activity's
 * onActivityResult as a MediaItem list under the extra "SELECTED_MEDIAS".
 * Media types: 0 videos, 2 images, any other value both.
 */
public class PickerBuilder {
    private boolean cameraEnabled;
    private int maxCount = 1;
    private int mediaType = MediaPickerActivity.TYPE_ALL;
    private MediaPickerActivity.SelectInterceptor selectInterceptor;

    public static PickerBuilder create() {
        return new PickerBuilder();
    }

    /** Offers taking a photo with the camera app (image pickers only). */
    public PickerBuilder setCameraEnabled(boolean enabled) {
        this.cameraEnabled = enabled;
        return this;
    }

    /** 1 returns the first tapped item; more lets the user select up to this many and tap Done. */
    public PickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PickerBuilder setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /** The picker has no crop step (every caller turns it off). */
    public PickerBuilder setCropEnabled(boolean enabled) {
        return this;
    }

    /** The picker has no preview step (every caller turns it off). */
    public PickerBuilder setPreviewEnabled(boolean enabled) {
        return this;
    }

    /** Asked before each selection change; returning true blocks it. */
    public PickerBuilder setSelectInterceptor(MediaPickerActivity.SelectInterceptor interceptor) {
        this.selectInterceptor = interceptor;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putExtra(MediaPickerActivity.EXTRA_MEDIA_TYPE, mediaType);
        intent.putExtra(MediaPickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(MediaPickerActivity.EXTRA_MULTI_SELECT, maxCount > 1);
        intent.putExtra(MediaPickerActivity.EXTRA_CAMERA_ENABLED, cameraEnabled);
        MediaPickerActivity.setSelectInterceptor(selectInterceptor);
        activity.startActivityForResult(intent, requestCode);
    }
}
