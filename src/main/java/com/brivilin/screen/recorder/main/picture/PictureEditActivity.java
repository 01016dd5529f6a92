/*
 * Loads one image, lets the user draw mosaic paths, brush strokes or a crop frame over it, and
 * writes the result as a new JPEG. onCreate reads the intent: a file path from extras runs the
 * ready callback at once, while an image URI is decoded on a background thread first. The callback
 * checks the source and builds the views, then hands the image to mosaicView off the UI thread.
 * Tool buttons switch editMode, and updateMode applies it to mosaicView, cropImageView and the
 * crop overlay. Saving takes the mosaic bitmap, crops it if a crop frame exists, writes it on a
 * background thread, then opens the share screen and finishes.
 */
package com.brivilin.screen.recorder.main.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.ProductConfig;
import com.brivilin.recorder.AppConfig;
import com.brivilin.recorder.MediaAttachInfoStore;
import com.brivilin.recorder.CropOverlay;
import com.brivilin.recorder.ShareLauncher;
import com.brivilin.recorder.PurchaseHelper;
import com.brivilin.recorder.EventLogger;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.recorder.BitmapUtils;
import com.brivilin.recorder.ScreenUtils;
import com.brivilin.recorder.ImageFileChecker;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.ThreadUtils;
import com.brivilin.screen.recorder.main.picture.crop.CropImageView;
import com.brivilin.screen.recorder.main.picture.ui.MosaicView;
import com.screenrecorder.screencapture.videoeditor.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Edit screen for one image with mosaic, brush and crop tools. The image comes either from a file
 * path passed in extras by start(), or from the data URI of an intent whose MIME type contains
 * "image".
 */
public class PictureEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 模式
     */
    private int editMode = EDIT_MODE_MOSAIC;

    /**
     * mosaic view
     */
    private MosaicView mosaicView;

    /**
     * source bitmap
     */
    private Bitmap sourceBitmap;

    /**
     * 源图片路径
     */
    private String sourcePath;

    /**
     * 马赛克，裁剪，画笔，重置
     */
    private View mosaicsButton, cropButton, brushButton, resetButton;

    /**
     * 返回, 保存
     */
    private ImageView backButton;
    /**
     * Enabled together with the tool buttons only once the source image has been handed to
     * mosaicView, and disabled again while a save runs.
     */
    private TextView saveView;

    /**
     * 是否正在保存
     */
    private boolean saving = false;

    /**
     * crop image view
     */
    private CropImageView cropImageView;

    /**
     * crop helper
     */
    private CropOverlay cropHelper;
    /**
     * view 间距
     */
    private int cropMargin;

    /**
     * loading view
     */
    private View loadingView;

    /**
     * is internal intent
     */
    private boolean internalIntent = true;

    /**
     * edit mode, 马赛克模式
     */
    private static final int EDIT_MODE_MOSAIC = 1;

    /**
     * edit mode, 裁剪模式
     */
    private static final int EDIT_MODE_CROP = 2;

    /**
     * edit mode, 画笔模式
     */
    private static final int EDIT_MODE_BRUSH = 3;

    /**
     * on loaded
     */
    private Runnable onReady = () -> {
        // Runs once the source is known, either straight from readExtras or posted to the UI
        // thread after URI decoding; a missing or unreadable source ends the activity here, before
        // any view is wired.
        if (!checkSource()) {
            return;
        }
        initViews();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_picture_edit_activity);

        // Either branch of loadIntent ends by running onReady, which builds the views, so nothing
        // else needs the source here.
        loadIntent();
    }

    /**
     * load intent
     */
    private void loadIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            ToastUtil.show(R.string.screenrec_picture_not_found);
            return;
        }

        String type = intent.getType();
        // Only a type containing "image" takes the URI path. A null or empty type falls through to
        // readExtras, so the start() launch, which sets no type, always lands there.
        if (!TextUtils.isEmpty(type) && type.contains("image")) {
            loadImageAsync(intent, onReady);

        } else {
            readExtras(intent, onReady);
        }

        AppLog.info("peay", "type:" + type + " isInternalIntent:" + internalIntent);
    }

    /**
     * 线程加载图片
     */
    private void loadImageAsync(final Intent intent, final Runnable onReady) {
        // Cleared before the background task starts, so checkSource and initViews judge this
        // launch by sourceBitmap rather than sourcePath.
        internalIntent = false;

        ThreadUtils.runInBackground(() -> {
            Uri uri = intent.getData();
            if (uri != null) {
                // The screen area, width times height, is passed as the pixel budget for decoding,
                // so a large image is held near display size instead of full resolution.
                int width = ScreenUtils.getScreenWidth(PictureEditActivity.this);
                int height = ScreenUtils.getScreenHeight(PictureEditActivity.this);

                ParcelFileDescriptor pfd;
                try {
                    pfd = getContentResolver().openFileDescriptor(uri, "r");
                    if (pfd != null) {
                        // A URI launch opens with no tool selected, unlike the extras path, which
                        // takes its mode from the "function" extra.
                        editMode = 0;
                        sourceBitmap = BitmapUtils.decodeFileDescriptor(pfd.getFileDescriptor(), width * height);
                        pfd.close();
                    }

                } catch (IOException e) {
                    if (AppConfig.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }

            // Posted even when the URI is null or opening fails, so onReady always runs and
            // checkSource reports the missing bitmap and finishes.
            ThreadUtils.runOnUiThread(onReady);
        });
    }

    /**
     * 从 intent 读取参数
     */
    private void readExtras(Intent intent, Runnable onReady) {
        // A missing "function" extra gives 0, the no-tool mode; any value other than 1, 2 or 3 is
        // also treated as no tool by updateMode.
        editMode = intent.getIntExtra("function", 0);
        sourcePath = intent.getStringExtra("path");
        onReady.run();
    }

    /**
     * 检查图源
     */
    private boolean checkSource() {
        // The two launch paths are checked differently: a file path must pass the image-file
        // check, while a URI launch only needs a decoded bitmap. Either failure finishes the
        // activity with a not-found toast and returns false.
        if (internalIntent) {
            if (!ImageFileChecker.isValidImage(sourcePath)) {
                finish();
                ToastUtil.show(R.string.screenrec_picture_not_found);
                return false;
            }
        } else {
            if (sourceBitmap == null) {
                finish();
                ToastUtil.show(R.string.screenrec_picture_not_found);
                return false;
            }
        }

        return true;
    }

    /**
     * 初始页面
     */
    private void initViews() {
        initTitleBar();

        mosaicsButton = findViewById(R.id.screenrec_picture_edit_mosaics_view);
        mosaicsButton.setOnClickListener(this);

        cropButton = findViewById(R.id.screenrec_picture_edit_crop_view);
        cropButton.setOnClickListener(this);

        brushButton = findViewById(R.id.screenrec_picture_edit_brush_view);
        brushButton.setOnClickListener(this);

        resetButton = findViewById(R.id.screenrec_picture_edit_reset_view);
        resetButton.setOnClickListener(this);

        loadingView = findViewById(R.id.screenrec_loading_view);

        cropImageView = (CropImageView) findViewById(R.id.screenrec_picture_crop_view);
        mosaicView = (MosaicView) findViewById(R.id.screenrec_picture_mosaic_view);
        // When the displayed image rectangle changes, an existing crop frame is dropped and
        // rebuilt against the new rectangle. cropHelper must be nulled first, because showCropArea
        // returns early while a helper exists. With no frame, one is built only in crop mode.
        mosaicView.setOnImageDisplayRectChangedListener(imageDisplayRect -> {
            if (cropHelper != null || editMode == EDIT_MODE_CROP) {
                cropHelper = null;
                showCropArea();
                updateMode();
            }
        });

        // The loading view covers the screen while mosaicView loads the image; the source is
        // checked again on the background thread before it is handed over.
        loadingView.setVisibility(View.VISIBLE);
        ThreadUtils.runInBackground(() -> {
            if (!checkSource()) {
                return;
            }

            if (internalIntent) {
                mosaicView.setSrcPath(sourcePath);
            } else {
                mosaicView.setSrcBitmap(sourceBitmap);
            }

            // UI work returns to the main thread: the loading view is hidden, the five controls
            // are enabled, and the starting editMode from the intent is applied.
            runOnUiThread(() -> {
                loadingView.setVisibility(View.GONE);
                mosaicsButton.setEnabled(true);
                cropButton.setEnabled(true);
                brushButton.setEnabled(true);
                resetButton.setEnabled(true);
                saveView.setEnabled(true);
                updateMode();
            });
        });
    }

    /**
     * 初始标题栏
     */
    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.screenrec_title);
        titleView.setText(R.string.screenrec_common_edit);

        backButton = (ImageView) findViewById(R.id.screenrec_back);
        backButton.setOnClickListener(this);

        saveView = (TextView) findViewById(R.id.screenrec_save);
        saveView.setVisibility(View.VISIBLE);
        saveView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three tool buttons share one pattern: first log a cancel event for whichever tool is
        // active, then toggle. Example: in mosaic mode, tapping crop logs mosaics_cancel, sets
        // crop mode and logs crop_click; tapping crop again logs crop_cancel and returns to mode
        // 0, with no tool.
        if (v == mosaicsButton) {
            if (editMode == EDIT_MODE_MOSAIC) {
                reportMosaicsCancel();

            } else if (editMode == EDIT_MODE_CROP) {
                reportCropCancel();

            } else if (editMode == EDIT_MODE_BRUSH) {
                reportBrushCancel();
            }

            if (editMode != EDIT_MODE_MOSAIC) {
                editMode = EDIT_MODE_MOSAIC;
                reportMosaicsClick();

            } else {
                editMode = 0;
            }
            updateMode();

        } else if (v == cropButton) {
            if (editMode == EDIT_MODE_MOSAIC) {
                reportMosaicsCancel();

            } else if (editMode == EDIT_MODE_CROP) {
                reportCropCancel();

            } else if (editMode == EDIT_MODE_BRUSH) {
                reportBrushCancel();
            }

            if (editMode != EDIT_MODE_CROP) {
                editMode = EDIT_MODE_CROP;
                reportCropClick();

            } else {
                editMode = 0;
            }
            updateMode();

        } else if (v == brushButton) {
            if (editMode == EDIT_MODE_MOSAIC) {
                reportMosaicsCancel();

            } else if (editMode == EDIT_MODE_CROP) {
                reportCropCancel();

            } else if (editMode == EDIT_MODE_BRUSH) {
                reportBrushCancel();
            }

            if (editMode != EDIT_MODE_BRUSH) {
                editMode = EDIT_MODE_BRUSH;
                reportBrushClick();

            } else {
                editMode = 0;
            }

            updateMode();

        } else if (v == resetButton) {
            // With no tool active, reset clears only when something has changed: mosaic edits, a
            // zoom or pan transform, a visible crop view or a finished crop. With any tool active
            // it always clears. The reset event is logged in both cases.
            if (editMode == 0) {
                if (mosaicView.isEdited()
                        || mosaicView.isTransformed()
                        || cropImageView.getVisibility() == View.VISIBLE
                        || cropImageView.isCropFinished()) {
                    resetEdits();
                }

            } else {
                resetEdits();
            }

            reportResetClick();

        } else if (v == saveView) {
            saveImage();
            reportSaveClick();

        } else if (v == backButton) {
            onBackPressed();
        }
    }

    /**
     * 更新编辑模式
     */
    private void updateMode() {
        // Only crop mode builds the crop frame; showCropArea returns early when one already
        // exists, so switching back into crop mode keeps the earlier frame.
        if (editMode == EDIT_MODE_CROP) {
            setCropMode();
            showCropArea();

        } else if (editMode == EDIT_MODE_MOSAIC) {
            setMosaicMode();

        } else if (editMode == EDIT_MODE_BRUSH) {
            setBrushMode();

        } else {
            setNoneMode();
        }
    }

    /**
     * 马赛克模式
     */
    private void setMosaicMode() {
        // Each mode setter marks one button as selected (or none), sets mosaicView's drawing mode
        // and enables cropImageView only in crop mode. Leaving crop mode disables the crop view
        // but keeps it visible; only cancelCrop hides it.
        mosaicsButton.setSelected(true);
        cropButton.setSelected(false);
        brushButton.setSelected(false);

        mosaicView.setEnabled(true);
        mosaicView.setMode(MosaicView.Mode.PATH);

        cropImageView.setEnabled(false);
    }

    /**
     * 画笔模式
     */
    private void setBrushMode() {
        mosaicsButton.setSelected(false);
        cropButton.setSelected(false);
        brushButton.setSelected(true);

        mosaicView.setEnabled(true);
        mosaicView.setMode(MosaicView.Mode.BRUSH);
        cropImageView.setEnabled(false);
    }

    /**
     * 裁剪模式
     */
    private void setCropMode() {
        mosaicsButton.setSelected(false);
        cropButton.setSelected(true);
        brushButton.setSelected(false);

        mosaicView.setEnabled(true);
        mosaicView.setMode(MosaicView.Mode.NONE);

        cropImageView.setEnabled(true);
        // The crop view is linked to mosaicView each time crop mode starts, so the crop view and
        // the image below it work on the same display.
        cropImageView.setVisibility(View.VISIBLE);
        cropImageView.setMosaicView(mosaicView);
    }

    /**
     * none 模式
     */
    private void setNoneMode() {
        mosaicsButton.setSelected(false);
        cropButton.setSelected(false);
        brushButton.setSelected(false);

        mosaicView.setEnabled(true);
        mosaicView.setMode(MosaicView.Mode.NONE);

        cropImageView.setEnabled(false);
    }

    /**
     * 取消裁剪
     */
    private void cancelCrop() {
        // The crop is cancelled in mosaicView first, then the crop view is hidden and every tool
        // is deselected.
        mosaicView.cancelCrop();
        cropImageView.setVisibility(View.GONE);
        setNoneMode();
    }

    /**
     * 重置
     */
    private void resetEdits() {
        // Reset order: clear mosaic and brush edits, drop the crop frame if one exists, then force
        // mode 0 and hide the crop view. A nulled cropHelper also makes the next save skip
        // cropping.
        mosaicView.clearEdits();

        if (cropHelper != null) {
            cropImageView.clearCrop();
            cropHelper = null;
        }

        editMode = 0;
        cancelCrop();
    }

    /**
     * 显示裁剪框
     */
    private void showCropArea() {
        // A non-null cropHelper marks a frame as already laid out. The display-rect listener nulls
        // it before calling here, so the frame is rebuilt against the new rectangle.
        if (cropHelper != null) {
            return;
        }

        Rect imageDisplayRect = mosaicView.getImageDisplayRect();
        layoutCropArea(imageDisplayRect);
    }

    /**
     * 布局裁剪框
     *
     * @param rect 显示图片矩形区域
     */
    private void layoutCropArea(Rect rect) {
        // A null rectangle means the image has no display area yet; cropHelper stays null, so the
        // next call here tries again.
        if (rect == null) {
            return;
        }

        cropHelper = new CropOverlay(cropImageView);

        // The same margin is added here and subtracted in cropMosaicBitmap, so the frame position
        // and the crop math must use matching values.
        cropMargin = getResources().getDimensionPixelSize(R.dimen.screenrec_picture_edit_image_margin);

        int cropWidth = rect.width();
        int cropHeight = rect.height();

        // cropWidth minus itself is zero, so the frame starts at the display rectangle shifted by
        // the margin. Example: rect (0, 100, 1080, 1700) with a margin of 16 gives left 16, top
        // 116 and a frame of (16, 116, 1096, 1716). imgRect is mosaicView's own bounds shifted by
        // the same margin.
        int left = rect.left + (cropWidth - cropWidth) / 2 + cropMargin;
        int top = rect.top + (cropHeight - cropHeight) / 2 + cropMargin;

        RectF cropRect = new RectF(left, top, left + cropWidth, top + cropHeight);
        Rect imgRect = new Rect(cropMargin, cropMargin, mosaicView.getWidth() + cropMargin,
                mosaicView.getHeight() + cropMargin);

        cropHelper.init(imgRect, cropRect, false, true);
        cropImageView.setCropOverlay(cropHelper);
    }

    /**
     * 保存图片
     */
    private void saveImage() {
        // The flag blocks a second save while one is still running; it is cleared only by
        // setSaving(false).
        if (saving) {
            return;
        }
        setSaving(true);

        // A null bitmap or a null output directory fails at once on the UI thread, with no
        // background work started.
        final Bitmap bitmap = mosaicView.getMosaicBitmap();
        final String outputPath = createOutputPath();

        if (bitmap != null && outputPath != null) {
            ThreadUtils.runInBackground(() -> {
                Bitmap result = bitmap;
                // A crop is applied only when a crop frame exists. The cropped copy replaces the
                // full bitmap, which is recycled straight away to free its memory before the
                // write.
                if (cropHelper != null) {
                    result = cropMosaicBitmap(bitmap);
                    recycleBitmap(bitmap);
                }
                writeBitmap(outputPath, result);
            });

        } else {
            setSaving(false);
            onSaveFailed();
        }
    }

    /**
     * 设置保存状态
     */
    private void setSaving(boolean saving) {
        // While saving, touch input on both editing views is blocked. On finish the crop view is
        // re-enabled only if the user is still in crop mode.
        if (saving) {
            loadingView.setVisibility(View.VISIBLE);
            mosaicView.setEnabled(false);
            cropImageView.setEnabled(false);
            this.saving = true;

        } else {
            loadingView.setVisibility(View.GONE);
            mosaicView.setEnabled(true);
            cropImageView.setEnabled(editMode == EDIT_MODE_CROP);
            this.saving = false;
        }
    }

    /**
     * cut mosaic image
     */
    private Bitmap cropMosaicBitmap(Bitmap mosiacBitmap) {
        // Maps the crop frame from view coordinates to bitmap pixels: subtract the zoomed image's
        // origin and the layout margin, then divide by the view-to-bitmap scale on each axis.
        RectF imageDisplayRect = mosaicView.getImageZoomRect();

        int bitmapWidth = mosiacBitmap.getWidth();
        int bitmapHeight = mosiacBitmap.getHeight();

        // Example: a zoom rect 1080 wide over a 2160-pixel bitmap gives a scaleWidth of 0.5. A
        // frame left edge of 216, with zoom left 0 and a margin of 16, maps to (216 - 0 - 16) /
        // 0.5 = 400.
        float scaleWidth = imageDisplayRect.width() / bitmapWidth;
        float scaleHeight = imageDisplayRect.height() / bitmapHeight;

        Rect rect = cropHelper.getCropRect();
        int left = (int) ((rect.left - imageDisplayRect.left - cropMargin) / scaleWidth);
        int top = (int) ((rect.top - imageDisplayRect.top - cropMargin) / scaleHeight);
        int right = (int) ((rect.right - imageDisplayRect.left - cropMargin) / scaleWidth);
        int bottom = (int) ((rect.bottom - imageDisplayRect.top - cropMargin) / scaleHeight);

        Rect result = new Rect(left, top, right, bottom);
        // The bitmap's own size is passed as the target size, so decodeRegion shrinks the region
        // only if it is larger than the source bitmap.
        return decodeRegion(mosiacBitmap, result, bitmapWidth, bitmapHeight);
    }

    /**
     * Returns the part of the bitmap inside rect, or null if the region cannot be decoded. The
     * bitmap is first compressed to an in-memory JPEG at quality 100, because BitmapRegionDecoder
     * reads an encoded stream, not a Bitmap.
     */
    private Bitmap decodeRegion(Bitmap bitmap, Rect rect, int dstWidth, int dstHeight) {
        Bitmap croppedImage = null;
        InputStream is = null;
        BitmapRegionDecoder decoder = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            is = new ByteArrayInputStream(baos.toByteArray());
            decoder = BitmapRegionDecoder.newInstance(is, false);

            int width = decoder.getWidth();
            int height = decoder.getHeight();

            try {
                // A rectangle outside the decoded image throws IllegalArgumentException. It is
                // logged and leaves croppedImage null, so the method returns null and writeBitmap
                // then reports a failed save.
                croppedImage = decoder.decodeRegion(rect, new BitmapFactory.Options());

            } catch (IllegalArgumentException e) {
                AppLog.warn("peay", "Rectangle " + rect
                        + " is outside of the image (" + width + "," + height + ")");
            }
            if (croppedImage == null) {
                return null;
            }
            // Each axis is scaled on its own to fit inside dstWidth by dstHeight. Example: a
            // region 2400 wide with a dstWidth of 2160 gives a width ratio of 0.9. A scaling
            // failure keeps the unscaled crop.
            if (rect.width() > dstWidth || rect.height() > dstHeight) {
                try {
                    float widthRatio = ((float) dstWidth) / rect.width();
                    float heightRatio = ((float) dstHeight) / rect.height();
                    Matrix matrix = new Matrix();
                    matrix.postScale(widthRatio, heightRatio);
                    croppedImage = Bitmap.createBitmap(croppedImage, 0, 0,
                            croppedImage.getWidth(), croppedImage.getHeight(),
                            matrix, true);

                } catch (IllegalArgumentException e) {
                    AppLog.warn("peay", "Rectangle " + rect
                            + " is outside of the image (" + width + "," + height + ")");
                }
            }

        } catch (IOException e) {
            AppLog.error("peay", "Error cropping image: " + e.getMessage(), e);

        } catch (OutOfMemoryError e) {
            AppLog.error("peay", "OOM cropping image: " + e.getMessage(), e);

        } finally {
            if (decoder != null) {
                decoder.recycle();
            }
            if (is != null) {
                try {
                    is.close();

                } catch (IOException e) {
                    AppLog.error("peay", "Close inputStream IOException: " + e.getMessage(), e);
                }
            }
        }
        return croppedImage;
    }

    /**
     * 写入Bitmap
     */
    private void writeBitmap(String outputPath, Bitmap bitmap) {
        if (bitmap != null && outputPath != null) {
            String result = BitmapUtils.saveBitmap(new File(outputPath), bitmap, Bitmap.CompressFormat.JPEG, 100);
            // A non-empty string from saveBitmap counts as success; an empty or null result counts
            // as failure. The written bitmap is recycled either way.
            if (!TextUtils.isEmpty(result)) {
                onSaved(outputPath);

            } else {
                onSaveFailed();
            }
            recycleBitmap(bitmap);

        } else {
            onSaveFailed();
        }
        // Posted on every path, success or failure, so the loading view always clears and editing
        // input returns.
        ThreadUtils.runOnUiThread(() -> setSaving(false));

        // For file-path launches, entries stored under three key prefixes are copied from the
        // source path to the output path between beginEdit and endEdit. This runs whatever the
        // save result was. URI launches have no sourcePath and skip it.
        if (internalIntent) {
            MediaAttachInfoStore.getInstance(PictureEditActivity.this)
                    .beginEdit();
            MediaAttachInfoStore.getInstance(PictureEditActivity.this)
                    .copyAttachInfo(sourcePath, outputPath, "attach_classname_");
            MediaAttachInfoStore.getInstance(PictureEditActivity.this)
                    .copyAttachInfo(sourcePath, outputPath, "attach_pkgname_");
            MediaAttachInfoStore.getInstance(PictureEditActivity.this)
                    .copyAttachInfo(sourcePath, outputPath, "attach_appname_");
            MediaAttachInfoStore.getInstance(PictureEditActivity.this)
                    .endEdit();
        }
    }

    /**
     * 保存成功
     */
    private void onSaved(String path) {
        // Called from the background thread, so the toast and finish are posted to the UI thread;
        // the share screen opens with the single saved file at position 0.
        showToast(R.string.screenrec_picture_save_success);

        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(path);
        ShareLauncher.builder().setPaths(pathList).setPosition(0).setFrom("pictureEdit").start(PictureEditActivity.this);

        ThreadUtils.runOnUiThread(() -> finish());

        reportSaveSuccess();
        PurchaseHelper.handleEditedImage(PictureEditActivity.this, path, false);
    }

    /**
     * 保存失败
     */
    private void onSaveFailed() {
        showToast(R.string.screenrec_picture_save_fail);
        reportSaveFail();
    }

    /**
     * recycl bitmap
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * show toast
     */
    private void showToast(final int res) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(PictureEditActivity.this,
                getString(res), Toast.LENGTH_SHORT).show());
    }

    /**
     * 创建文件输出路径
     */
    private String createOutputPath() {
        // Returns null when the picture directory has no path, which saveImage treats as a save
        // failure.
        String dirPath = ProductConfig.pictureDir.getPath();
        if (dirPath == null) {
            return null;
        }

        // The name is a local timestamp to the second plus "_rmedited.jpg", so the save time sets
        // the file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String result = dateFormat.format(new Date(System.currentTimeMillis()));
        return dirPath + File.separator + result + "_rmedited" + ".jpg";
    }

    @Override
    public void onBackPressed() {
        // Only mosaic or brush edits, or a finished crop, count as changes. A zoom or pan alone
        // leaves without asking. The null checks cover a back press before initViews has run.
        boolean modified = (mosaicView != null && (mosaicView.isEdited()))
                || (cropImageView != null && (cropImageView.isCropFinished()));
        if (modified) {
            showDiscardDialog();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * show discard dialog
     */
    private void showDiscardDialog() {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setTitleVisible(false);
        dialogBuilder.setCloseButtonVisible(false);

        View content = LayoutInflater.from(PictureEditActivity.this)
                .inflate(R.layout.screenrec_emoji_dialog_content, null);
        ((ImageView) content.findViewById(R.id.emoji_icon))
                .setImageResource(R.drawable.screenrec_delete_dialog_icon);
        content.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) content.findViewById(R.id.emoji_message))
                .setText(R.string.screenrec_picture_edit_prompt);
        dialogBuilder.setView(content);
        // Confirm dismisses the dialog, finishes without saving and logs the cancel. The cancel
        // button has no listener, and a tap outside also closes the dialog.
        dialogBuilder.setPositiveButton(R.string.screenrec_common_confirm, (dialog, which) -> {
            dialog.dismiss();
            finish();

            reportEditCancel();
        });
        dialogBuilder.setNegativeButton(R.string.screenrec_common_cancel, null);
        dialogBuilder.setCanceledOnTouchOutside(true);
        dialogBuilder.show();
    }

    @Override
    public String getPageName() {
        return "图片编辑页面";
    }

    /**
     * start activity
     */
    public static void start(Context context, String path, int type) {
        Intent intent = new Intent(context, PictureEditActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("function", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Each report helper logs one event in the "image_edit" category; only the save events carry
     * the "edit" label.
     */
    private void reportSaveClick() {
        EventLogger.logEvent("image_edit", "save_image", "edit");
    }

    private void reportSaveSuccess() {
        EventLogger.logEvent("image_edit", "save_image_success", "edit");
    }

    private void reportSaveFail() {
        EventLogger.logEvent("image_edit", "save_image_fail", "edit");
    }

    private void reportEditCancel() {
        EventLogger.logEvent("image_edit", "edit_cancel", null);
    }

    private void reportMosaicsClick() {
        EventLogger.logEvent("image_edit", "mosaics_click", null);
    }

    private void reportMosaicsCancel() {
        EventLogger.logEvent("image_edit", "mosaics_cancel", null);
    }

    private void reportCropClick() {
        EventLogger.logEvent("image_edit", "crop_click", null);
    }

    private void reportCropCancel() {
        EventLogger.logEvent("image_edit", "crop_cancel", null);
    }

    private void reportBrushClick() {
        EventLogger.logEvent("image_edit", "drawpic_click", null);
    }

    private void reportBrushCancel() {
        EventLogger.logEvent("image_edit", "drawpic_cancel", null);
    }


    private void reportResetClick() {
        EventLogger.logEvent("image_edit", "reset_click", null);
    }
}
