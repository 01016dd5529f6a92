/*
 * Reads the media type, count limit and multi-select flag from the launching Intent, asks for
 * media read permission where it is missing, then fills a three-column grid through MediaLoader.
 * Every tap, including the one made for a fresh camera photo, goes through onItemClick. There the
 * static SelectInterceptor may veto the tap, single-select finishes at once, and multi-select
 * toggles the item in an ordered selection list that the adapter reads to number its checks.
 * Results leave only through finishWithResult, and the static interceptor is cleared once the
 * activity is really finishing.
 */
package com.brivilin.screen.recorder.main.picture.picker;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.MediaItem;
import com.brivilin.recorder.MediaLoader;
import com.brivilin.recorder.ProductConfig;
import com.brivilin.recorder.ToastUtil;
import com.screenrecorder.screencapture.videoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's videos and/or images (newest first) in a grid. With one item allowed, a tap
 * picks it; otherwise taps toggle a selection that Done returns. The picked items are returned as
 * the activity result (RESULT_OK, a MediaItem list under "SELECTED_MEDIAS").
 */
public class MediaPickerActivity extends BaseActivity implements View.OnClickListener {

    /** Asked before a selection change; returning true blocks it. */
    public interface SelectInterceptor {
        /**
         * @param mediaId       the id of the tapped item
         * @param isPreselected the item is selected now, so the tap would deselect it
         * @param selected      the selection before the change
         */
        boolean intercept(String mediaId, boolean isPreselected, List<MediaItem> selected);
    }

    /**
     * Extra keys. The first is the result key; the rest are read once in onCreate.
     */
    public static final String EXTRA_SELECTED_MEDIAS = "SELECTED_MEDIAS";
    public static final String EXTRA_MEDIA_TYPE = "media_type";
    public static final String EXTRA_MAX_COUNT = "max_count";
    public static final String EXTRA_MULTI_SELECT = "multi_select";
    public static final String EXTRA_CAMERA_ENABLED = "camera_enabled";

    /**
     * Values for EXTRA_MEDIA_TYPE. onCreate and loadMedia treat any value other than TYPE_VIDEO or
     * TYPE_IMAGE as all media.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_ALL = 1;
    public static final int TYPE_IMAGE = 2;

    /**
     * These codes tell the permission callback and the camera result apart in their shared
     * callbacks.
     */
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_CAMERA = 2;

    // A listener cannot travel in an Intent: PickerBuilder sets it right before starting.
    private static SelectInterceptor selectInterceptor;

    /**
     * Static, so it is shared by every instance and outlives the Intent; onDestroy resets it to
     * null once the activity finishes.
     */
    public static void setSelectInterceptor(SelectInterceptor interceptor) {
        selectInterceptor = interceptor;
    }

    /**
     * Set once in onCreate and read by the tap logic and the Done button.
     */
    private int mediaType;
    private int maxCount;
    private boolean multiSelect;

    private TextView doneButton;
    private TextView emptyView;
    /**
     * items backs the grid and is replaced on each load; selection keeps tap order. contains,
     * indexOf and remove on these lists go through MediaItem's equals.
     */
    private final ArrayList<MediaItem> items = new ArrayList<>();
    private final ArrayList<MediaItem> selection = new ArrayList<>();
    private final GridAdapter adapter = new GridAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The defaults are all media and one item. multiSelect defaults to maxCount > 1, so
        // max_count 5 alone gives multi-select, while max_count 1 makes a single tap return the
        // item.
        mediaType = intent.getIntExtra(EXTRA_MEDIA_TYPE, TYPE_ALL);
        maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 1);
        multiSelect = intent.getBooleanExtra(EXTRA_MULTI_SELECT, maxCount > 1);
        boolean cameraEnabled = intent.getBooleanExtra(EXTRA_CAMERA_ENABLED, false);

        setContentView(R.layout.screenrec_media_picker_activity);
        findViewById(R.id.screenrec_picker_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.screenrec_picker_title);
        title.setText(mediaType == TYPE_VIDEO ? R.string.screenrec_picker_videos
                : mediaType == TYPE_IMAGE ? R.string.screenrec_picker_images : R.string.screenrec_picker_all);
        View cameraButton = findViewById(R.id.screenrec_picker_camera);
        // The camera only takes photos, so it is hidden when only videos are listed.
        cameraButton.setVisibility(cameraEnabled && mediaType != TYPE_VIDEO ? View.VISIBLE : View.GONE);
        cameraButton.setOnClickListener(this);
        doneButton = (TextView) findViewById(R.id.screenrec_picker_done);
        // Done is needed only in multi-select, because single-select returns on the tap itself.
        doneButton.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        doneButton.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.screenrec_picker_empty);
        RecyclerView grid = (RecyclerView) findViewById(R.id.screenrec_picker_grid);
        // Three columns, matching the cell height of screen width / 3 set in onCreateViewHolder.
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(adapter);
        // Called before any tap so the button starts at a count of 0 and disabled.
        updateDoneButton();

        // On API 33 and above, images and videos have separate read permissions; older versions
        // use the storage permission. Only the missing ones are requested, and if none are missing
        // the load starts at once.
        String[] permissions = Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            loadMedia();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loads whether or not the permission was granted.
        if (requestCode == REQUEST_PERMISSION) {
            // Without the permission MediaStore lists only what it lets the app read.
            loadMedia();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false for a configuration-change recreation, so the interceptor survives
        // a rotation and is dropped only when the picker really closes.
        if (isFinishing()) {
            setSelectInterceptor(null);
        }
    }

    /** Shows the device's items newest first. */
    private void loadMedia() {
        // The callback replaces the whole list, refreshes the grid and shows the empty text for an
        // empty result.
        MediaLoader.Callback show = loaded -> {
            items.clear();
            items.addAll(loaded);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        };
        if (mediaType == TYPE_VIDEO) {
            MediaLoader.loadVideos(this, show);
        } else if (mediaType == TYPE_IMAGE) {
            MediaLoader.loadImages(this, show);
        } else {
            MediaLoader.loadAll(this, show);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.screenrec_picker_back) {
            finish();
        } else if (id == R.id.screenrec_picker_done) {
            // The result gets a copy of the list rather than the live selection.
            finishWithResult(new ArrayList<>(selection));
        } else if (id == R.id.screenrec_picker_camera) {
            try {
                // With no output file given, the capture app returns a small bitmap under the
                // "data" extra, which onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                // No app on the device handles photo capture.
                ToastUtil.show(R.string.screenrec_picker_no_camera);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All of these conditions must hold; a cancelled capture or one without a bitmap is
        // ignored silently.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null
                && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            MediaItem photo = savePhoto((Bitmap) data.getExtras().get("data"));
            if (photo != null) {
                // The photo goes first, matching newest-first order. It is then treated as a tap:
                // single-select returns it at once, and multi-select adds it unless the limit or
                // the interceptor stops it.
                items.add(0, photo);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                onItemClick(photo);
            }
        }
    }

    /** Saves the camera app's photo into the app's picture directory. */
    private MediaItem savePhoto(Bitmap bitmap) {
        String dir = ProductConfig.pictureDir.getPath();
        // With no directory, the photo is dropped and null is returned.
        if (dir == null) {
            return null;
        }
        // The file name comes from the current time in milliseconds.
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return null;
        }
        // No id is set here, so mediaId falls back to the file path for this item.
        MediaItem item = new MediaItem();
        item.setPath(file.getAbsolutePath());
        item.setType(MediaItem.TYPE_IMAGE);
        item.setFolderName(new File(dir).getName());
        return item;
    }

    /**
     * A zero id means the item has no store id, as with a camera photo, so the path stands in. For
     * example, id 42 gives "42".
     */
    private static String mediaId(MediaItem item) {
        return item.getId() != 0 ? String.valueOf(item.getId()) : item.getPath();
    }

    /**
     * The interceptor goes first and gets a copy, so it cannot change the real selection. A
     * maxCount of 0 or less means no limit. For example, with maxCount 3 and three items chosen, a
     * fourth tap only shows the toast, while tapping a chosen item still removes it.
     */
    private void onItemClick(MediaItem item) {
        boolean selected = selection.contains(item);
        if (selectInterceptor != null
                && selectInterceptor.intercept(mediaId(item), selected, new ArrayList<>(selection))) {
            return;
        }
        if (!multiSelect) {
            ArrayList<MediaItem> picked = new ArrayList<>();
            picked.add(item);
            finishWithResult(picked);
            return;
        }
        if (selected) {
            selection.remove(item);
        } else {
            if (maxCount > 0 && selection.size() >= maxCount) {
                ToastUtil.show(getString(R.string.__picker_over_max_count_tips, maxCount));
                return;
            }
            selection.add(item);
        }
        // The whole grid is refreshed because removing an item shifts the numbers on every later
        // check.
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText(getString(R.string.screenrec_picker_done_count, selection.size()));
        // Done stays disabled until at least one item is chosen.
        doneButton.setEnabled(!selection.isEmpty());
    }

    private void finishWithResult(ArrayList<MediaItem> picked) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_SELECTED_MEDIAS, picked);
        setResult(RESULT_OK, data);
        finish();
    }

    private class GridAdapter extends RecyclerView.Adapter<ItemHolder> {
        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.screenrec_media_picker_item, parent, false);
            // Makes the cells square: for a screen 1080 px wide, each cell is 360 px tall.
            view.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 3;
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            MediaItem item = items.get(position);
            // The holder keeps its item so the click listener set once in ItemHolder reaches the
            // item currently bound.
            holder.item = item;
            Glide.with(MediaPickerActivity.this).load(new File(item.getPath())).into(holder.thumb);
            holder.videoMark.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
            // An index of -1 hides the check; otherwise the number is 1-based, so the second item
            // chosen shows "2".
            int index = selection.indexOf(item);
            holder.check.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
            holder.check.setText(String.valueOf(index + 1));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView videoMark;
        final TextView check;
        MediaItem item;

        ItemHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.screenrec_picker_item_thumb);
            videoMark = (TextView) view.findViewById(R.id.screenrec_picker_item_video);
            check = (TextView) view.findViewById(R.id.screenrec_picker_item_check);
            // item is read at click time, so a recycled holder sends its latest bound item.
            view.setOnClickListener(v -> onItemClick(item));
        }
    }
}
