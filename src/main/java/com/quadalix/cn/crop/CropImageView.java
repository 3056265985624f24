/*
 * Turns touches on the upper crop layer into moves of the lower picture. onTouchEvent keeps the
 * last finger position and the last two-finger distance. It pans the lower view by each finger
 * movement and zooms it around the fingers' midpoint. The frames in mHighlightViews are drawn
 * after the view's own content, so they stay on top.
 */
package com.quadalix.cn.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quadalix.cn.pic.ImageViewTouchBase;

import java.util.ArrayList;

/**
 * The crop screen's two layers: the lower view shows the picture, the upper one (this class with
 * the crop frames) lies on top. Set with setImageView, the upper view moves the lower picture
 * under its fixed frame: one finger pans it, two fingers zoom it.
 */
public class CropImageView extends ImageViewTouchBase {

	ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();

	private CropImageView mImageView;
	private CropImage mCropImage;

	private float mLastX, mLastY;
	private float mLastSpan;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The view whose picture this one moves, and the screen they belong to. */
	public void setImageView(CropImageView imageView, CropImage cropImage) {
		this.mImageView = imageView;
		this.mCropImage = cropImage;
	}

	public void add(HighlightView hv) {
		mHighlightViews.add(hv);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < mHighlightViews.size(); i++) {
			mHighlightViews.get(i).draw(canvas);
		}
	}

	/**
	 * Gives the distance between the first two pointers; it is only called while at least two are
	 * down.
	 */
	private static float span(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.hypot(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a linked view, or while the crop is saving, the gesture is declined; returning
		// false on ACTION_DOWN means the rest of that gesture is not delivered here.
		if (mImageView == null || mCropImage == null || mCropImage.mSaving) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() >= 2) {
				mLastSpan = span(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float span = span(event);
				if (mLastSpan > 0 && span > 0) {
					float cx = (event.getX(0) + event.getX(1)) / 2F;
					float cy = (event.getY(0) + event.getY(1)) / 2F;
					// The new scale is the current one times the change in finger distance. At
					// scale 1.0, fingers going from 100 to 150 pixels apart give 1.5. That scale
					// is applied only if it lies between half of mMinZoom and mMaxZoom.
					float scale = mImageView.getScale() * span / mLastSpan;
					if (scale <= mImageView.mMaxZoom && scale >= mImageView.mMinZoom / 2F) {
						mImageView.zoomToNoCenter(scale, cx, cy);
					}
				}
				mLastSpan = span;
			} else {
				mImageView.panBy(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays goes on panning from where it is.
			int stay = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(stay);
			mLastY = event.getY(stay);
			// A zero span makes the next two-finger move only record a fresh distance without
			// zooming, so lifting a finger causes no jump.
			mLastSpan = 0;
			break;
		default:
			break;
		}
		return true;
	}
}
