/*
 * Displays a bitmap through the product of a fit-to-view base matrix and a user matrix, so zoom
 * and pan survive layout changes that only rebuild the base. setImageBitmapResetBase installs a
 * bitmap and defers the work until the first layout when the view has no width yet. onLayout
 * recomputes the base matrix on every layout. Each zoom, pan or rotation edits mSuppMatrix and
 * then pushes getImageViewMatrix into the ImageView, while center keeps the picture filling the
 * view or centred in it.
 */
package com.quadalix.cn.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows one bitmap through two matrices: the base matrix fits the bitmap into
 * the view, the supplementary matrix holds the user's zoom, pan and rotation. getScale() is the
 * zoom relative to the fitted size (1 = fitted). Shared by the full-screen gallery and the crop
 * screen.
 */
public abstract class ImageViewTouchBase extends ImageView {

	protected Matrix mBaseMatrix = new Matrix();
	protected Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * Scratch array reused by getScale so that no allocation happens on each call.
	 */
	private final float[] mMatrixValues = new float[9];

	/** The bitmap shown; its bitmap is null until one is set. */
	public final RotateBitmap mBitmapDisplayed = new RotateBitmap(null);

	/** Zoom limits relative to the fitted size, and the fitted size relative to the bitmap's own. */
	public float mMinZoom = 1f;
	public float mMaxZoom = 1f;
	public float mBaseZoom = 1f;

	/**
	 * Pending deferred setImageBitmapResetBase call, which the next onLayout runs and clears.
	 */
	private Runnable mOnLayoutRunnable = null;

	public ImageViewTouchBase(Context context) {
		super(context);
		init();
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Runnable r = mOnLayoutRunnable;
		if (r != null) {
			// Cleared before running, so the deferred call, which now sees a width, cannot queue
			// itself again.
			mOnLayoutRunnable = null;
			r.run();
		}
		if (mBitmapDisplayed.getBitmap() != null) {
			// The base matrix is rebuilt for the current size on every layout, while mSuppMatrix
			// keeps the user's zoom and pan.
			getProperBaseMatrix(mBitmapDisplayed, mBaseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	/**
	 * Shows the bitmap fitted to the view; with resetSupp the user's zoom and pan are dropped.
	 * Before the view has a size the call waits for the first layout.
	 */
	public void setImageBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
		if (getWidth() <= 0) {
			mOnLayoutRunnable = new Runnable() {
				public void run() {
					setImageBitmapResetBase(bitmap, resetSupp);
				}
			};
			// The bitmap is stored and shown at once, so it is visible and getBitmap is non-null
			// while the fitting waits for layout.
			mBitmapDisplayed.setBitmap(bitmap);
			super.setImageBitmap(bitmap);
			return;
		}
		if (bitmap != null) {
			mBitmapDisplayed.setBitmap(bitmap);
			mBitmapDisplayed.setRotation(0);
			getProperBaseMatrix(mBitmapDisplayed, mBaseMatrix);
			super.setImageBitmap(bitmap);
		} else {
			mBaseMatrix.reset();
			mBitmapDisplayed.setBitmap(null);
			super.setImageBitmap(null);
		}
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
		// mMaxZoom is recomputed only here, from the new bitmap and the view size.
		mMaxZoom = maxZoom();
	}

	/** Base and user matrices together: from bitmap to view coordinates. */
	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// The base matrix is applied first and the user's matrix second, so user translations are
		// in view pixels.
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/** The user's zoom (1 = fitted). */
	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// hypot of scale-x and skew-y ignores rotation: a 2x zoom turned 90 degrees has scale-x 0
		// and skew-y 2, which gives 2.
		return (float) Math.hypot(mMatrixValues[Matrix.MSCALE_X], mMatrixValues[Matrix.MSKEW_Y]);
	}

	private void getProperBaseMatrix(RotateBitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		matrix.reset();
		// Fits the rotated size inside the view: a 2160x1440 bitmap in a 1080x1920 view gives
		// min(0.5, 1.33) = 0.5, scales to 1080x720, and is moved down by 600 to centre it.
		float scale = Math.min(viewWidth / w, viewHeight / h);
		mBaseZoom = scale;
		matrix.postConcat(bitmap.getRotateMatrix());
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
	}

	/** Up to four times the larger of the bitmap's sides over the view's, and at least 3. */
	protected float maxZoom() {
		if (mBitmapDisplayed.getBitmap() == null || getWidth() <= 0 || getHeight() <= 0) {
			return 1F;
		}
		float fw = (float) mBitmapDisplayed.getWidth() / getWidth();
		float fh = (float) mBitmapDisplayed.getHeight() / getHeight();
		// A 4000x3000 bitmap in a 1000x2000 view gives max(4, 1.5) * 4 = 16; a bitmap smaller than
		// the view gets 3.
		return Math.max(3F, Math.max(fw, fh) * 4);
	}

	/**
	 * Moves the picture so that a side smaller than the view is centred in it and a larger side
	 * leaves no gap at either edge.
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (mBitmapDisplayed.getBitmap() == null) {
			return;
		}
		RectF rect = new RectF(0, 0, mBitmapDisplayed.getBitmap().getWidth(), mBitmapDisplayed.getBitmap().getHeight());
		// Maps the unrotated bitmap bounds to where they currently appear in the view.
		getImageViewMatrix().mapRect(rect);
		float height = rect.height();
		float width = rect.width();
		float deltaX = 0, deltaY = 0;
		if (vertical) {
			int viewHeight = getHeight();
			if (height < viewHeight) {
				// Example: a 600-pixel-high picture with its top at 100 in a 1000-pixel view moves
				// by (1000 - 600) / 2 - 100 = 100.
				deltaY = (viewHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
		}
		if (horizontal) {
			int viewWidth = getWidth();
			if (width < viewWidth) {
				deltaX = (viewWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	protected void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
	}

	public void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/** Turns the picture by degrees about (px, py) in view coordinates. */
	public void postRotate(float degrees, float px, float py) {
		mSuppMatrix.postRotate(degrees, px, py);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	/** Zooms to scale about (centerX, centerY), without moving the picture back into view. */
	protected void zoomToNoCenter(float scale, float centerX, float centerY) {
		float oldScale = getScale();
		// Guards the division below when mSuppMatrix has collapsed to zero scale.
		if (oldScale <= 0) {
			return;
		}
		float deltaScale = scale / oldScale;
		// Scales by the ratio to the current zoom: going from 2 to 3 posts 1.5 about the point,
		// which stays fixed on screen.
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
	}

	/** Zooms to scale about (centerX, centerY), at most to mMaxZoom, then centres. */
	public void zoomTo(float scale, float centerX, float centerY) {
		if (scale > mMaxZoom) {
			scale = mMaxZoom;
		}
		zoomToNoCenter(scale, centerX, centerY);
		center(true, true);
	}

	/** Zooms to scale about the view's centre. */
	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2F, getHeight() / 2F);
	}
}
