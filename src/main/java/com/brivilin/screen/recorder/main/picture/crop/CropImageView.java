/*
 * Shows an image with an optional crop overlay drawn on top, passes touches to that overlay and to
 * an attached mosaic view, and reports drags and releases to a listener. A crop is set up in three
 * steps: setImageRect gives the image bounds, setCropRatioRect or updateCropRatioRect gives a crop
 * region as fractions, and applyCropRect scales those fractions to pixels and builds a new
 * overlay. getCropRatioRect maps the overlay's pixel rectangle back to fractions of the same
 * bounds, so imageRect is the shared reference for both directions. Enabling or disabling the view
 * also switches the overlay's mode.
 */
package com.brivilin.screen.recorder.main.picture.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brivilin.recorder.CropOverlay;
import com.brivilin.screen.recorder.main.picture.ui.MosaicView;

public class CropImageView extends AppCompatImageView {

	/**
	 * Null until setCropOverlay or applyCropRect runs, and set back to null by clearCrop; while
	 * null, touches still reach the mosaic view but nothing is dragged.
	 */
	public CropOverlay cropOverlay;

	public Context context;

	/**
	 * Set on each tracked ACTION_UP, cleared by clearCrop, and read through isCropFinished.
	 */
	private boolean cropFinished = false;

	/**
	 * Value returned by cropOverlay.handleAt at touch down; a second pointer overwrites it with 1
	 * until the next ACTION_DOWN.
	 */
	private int handle;
	/**
	 * Last tracked touch position; each move sends the delta from it to the overlay and then
	 * replaces it.
	 */
	private float lastX, lastY;
	/**
	 * Id of the pointer that started the gesture, so moves from any other pointer are ignored.
	 */
	private int pointerId;
	private boolean maintainAspectRatio;
	private Paint paint;
	private OnCropImageViewListener listener;
	private MosaicView mosaicView;
	/**
	 * Crop region as fractions of imageRect, each coordinate kept between 0 and 1.
	 */
	private RectF cropRatioRect;
	/**
	 * Image bounds in pixels used to convert between fractions and pixels; crop setup is skipped
	 * while it is null or has zero or negative size.
	 */
	private Rect imageRect;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		// Transparent, zero-width stroke used only for the placeholder point drawn when there is
		// no overlay.
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.TRANSPARENT);
		paint.setStrokeWidth(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}

		// The mosaic view sees every event first, whether or not an overlay exists, and its return
		// value is ignored.
		if (mosaicView != null) {
			mosaicView.onTouchEvent(event);
		}

		// handle 为 1 时不跟踪拖动
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (cropOverlay != null) {
					handle = cropOverlay.handleAt(event.getX(), event.getY());
					if (handle != 1) {
						lastX = event.getX();
						lastY = event.getY();
						pointerId = event.getPointerId(event.getActionIndex());
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				handle = 1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Drags only while one pointer is down and it is the one recorded at ACTION_DOWN;
				// the delta is taken before lastX is updated, so moving from x 100 to 112 sends dx
				// 12.
				if (event.getPointerCount() == 1 && cropOverlay != null
						&& event.getPointerId(event.getActionIndex())
								== pointerId
						&& handle != 1) {
					cropOverlay.onDrag(handle, event.getX() - lastX,
							event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (cropOverlay != null && handle != 1) {
					if (listener != null) {
						// Handle 32 triggers onInsideRelease; every other tracked handle triggers
						// onOutsideRelease.
						if (handle == 32) {
							listener.onInsideRelease();
						} else {
							listener.onOutsideRelease();
						}
					}
					cropFinished = true;
				}
				break;
		}
		// Always consumes the event so the rest of the gesture keeps arriving here, even with no
		// overlay.
		return true;
	}

	public void setMosaicView(MosaicView mosaicView) {
		this.mosaicView = mosaicView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (cropOverlay != null) {
			cropOverlay.draw(canvas);
		} else {
			//没有遮罩框时画一个透明的点
			canvas.drawPoint(0, 0, paint);
		}

	}

	/**
	 * 设置遮罩框
	 *
	 * @param cropOverlay 遮罩框
	 */
	public void setCropOverlay(CropOverlay cropOverlay) {
		this.cropOverlay = cropOverlay;
		// The listener field is read when each callback fires, so a listener set after the overlay
		// still receives moves.
		this.cropOverlay.setListener(new CropOverlay.Listener() {
			@Override
			public void onCropMove(float dx, float dy) {
				if (listener != null) {
					listener.onCropMove(dx, dy);
				}
			}

			@Override
			public void onCropMoveEnd(float dx, float dy) {
				if (listener != null) {
					listener.onCropMoveEnd(dx, dy);
				}
			}
		});

		invalidate();
	}

	public void setImageRect(Rect rect) {
		if (rect == null) {
			return;
		}
		imageRect = rect;
	}

	/**
	 * Keeps the given fractions only when both width and height are at most 1; a larger rectangle
	 * is replaced by the whole image (0,0,1,1), and null keeps the old value.
	 */
	public void setCropRatioRect(RectF rect) {
		if (rect == null) {
			return;
		} else if (rect.width() > 1 || rect.height() > 1) {
			cropRatioRect = new RectF(0, 0, 1, 1);
		} else {
			cropRatioRect = rect;
		}
	}

	/**
	 * Centers the largest region with aspect widthR:heightR inside the image and stores it as
	 * fractions; a 1000x500 image with 1:1 is wider than the ratio, so tmpWidth is 500 and the
	 * rect is (0.25, 0, 0.75, 1).
	 */
	public void updateCropRatioRect(float widthR, float heightR) {
		if (isImageEmpty()) {
			return;
		}
		if (widthR <= 0 || heightR <= 0) {
			cropRatioRect = new RectF(0, 0, 1, 1);
			return;
		}
		float width = imageRect.width();
		float height = imageRect.height();
		if ((1.0f * width) / height > widthR / heightR) {
			float tmpWidth = (height * 1.0f * widthR / heightR);
			cropRatioRect = new RectF((width - tmpWidth) * 1.0f / 2 / width, 0,
					(width + tmpWidth) * 1.0f / 2 / width, 1);
		} else {
			float tmpHeight = (width * 1.0f * heightR / widthR);
			cropRatioRect = new RectF(0, (height - tmpHeight) * 1.0f / 2 / height, 1,
					(height + tmpHeight) * 1.0f / 2 / height);
		}
	}

	public void setMaintainAspectRatio(boolean maintainAspectRatio) {
		this.maintainAspectRatio = maintainAspectRatio;
	}

	/**
	 * Needs both cropRatioRect and a non-empty imageRect; a left of 0.25 on a 1000-wide image
	 * becomes 250.
	 */
	public void applyCropRect() {
		if (cropRatioRect == null || isImageEmpty()) {
			return;
		}
		float width = imageRect.width();
		float height = imageRect.height();
		RectF newRect = new RectF(cropRatioRect.left * width, cropRatioRect.top * height,
				cropRatioRect.right * width, cropRatioRect.bottom * height);
		// Clearing first resets cropFinished and drops the old overlay; the handle and size limit
		// are set only after initCrop because both calls do nothing while the overlay is null.
		clearCrop();
		initCrop(imageRect, newRect, maintainAspectRatio);
		setHandleLocation(CropOverlay.Handle.In);
		setLimitSize(true);
	}

	private void initCrop(Rect rect, RectF cropRect, boolean keepAspectRatio) {
		imageRect = rect;
		CropOverlay cropOverlay = new CropOverlay(this);
		cropOverlay.init(rect, cropRect, keepAspectRatio, true);
		setCropOverlay(cropOverlay);
	}

	/**
	 * 清除裁剪的方框
	 */
	public void clearCrop() {
		cropFinished = false;
		if (cropOverlay != null) {
			cropOverlay = null;
			invalidate();
		}
	}

	/**
	 * Also switches the current overlay to Grow mode when enabled and to None when disabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setHighlightMode(enabled);
	}

	public boolean isCropFinished() {
		return cropFinished;
	}

	/**
	 * 设置手柄的位置
	 */
	public void setHandleLocation(CropOverlay.Handle handle) {
		if (cropOverlay == null) {
			return;
		}
		cropOverlay.setHandle(handle);
	}

	/**
	 * 设置是否拖动有大小限制
	 */
	public void setLimitSize(boolean limitSize) {
		if (cropOverlay == null) {
			return;
		}
		cropOverlay.setLimitSize(limitSize);
	}

	public Rect getCropRect() {
		if (cropOverlay == null) {
			return null;
		}
		return cropOverlay.getCropRect();
	}

	/**
	 * Inverse of applyCropRect: a left of 250 on a 1000-wide image gives 0.25; null when there is
	 * no overlay or the bounds are empty.
	 */
	public RectF getCropRatioRect() {
		Rect rect = getCropRect();
		if (rect == null || isImageEmpty()) {
			return null;
		}
		return new RectF(1.0f * rect.left / imageRect.width(), 1.0f * rect.top / imageRect.height(),
				1.0f * rect.right / imageRect.width(), 1.0f * rect.bottom / imageRect.height());
	}

	private boolean isImageEmpty() {
		return imageRect == null || imageRect.width() <= 0 || imageRect.height() <= 0;
	}

	private void setHighlightMode(boolean mode) {
		if (cropOverlay == null) {
			return;
		}
		if (mode) {
			cropOverlay.setMode(CropOverlay.Mode.Grow);
		} else {
			cropOverlay.setMode(CropOverlay.Mode.None);
		}
		invalidate();
	}

	public interface OnCropImageViewListener extends CropOverlay.Listener {
		void onOutsideRelease();

		void onInsideRelease();
	}

	public void setOnCropImageViewListener(OnCropImageViewListener listener) {
		this.listener = listener;
	}
}
