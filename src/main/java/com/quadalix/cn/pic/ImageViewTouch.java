/*
 * Adds the gallery's zoom entry points on top of ImageViewTouchBase: live zooming about a point, a
 * short scale animation for snapping back, and zoom-then-centre for taps.
 */
package com.quadalix.cn.pic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;

/**
 * One page of the full-screen gallery: a picture the user zooms with a pinch or a double tap
 * and pans with a finger (the gestures come from ShowBigGalleryActivity).
 */
public class ImageViewTouch extends ImageViewTouchBase {

	private static final long ZOOM_ANIMATION_MS = 200;

	public ImageViewTouch(Context context) {
		super(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Zooms about the given point without centring (live pinch). */
	@Override
	public void zoomToNoCenter(float scale, float centerX, float centerY) {
		// Overridden only to widen access from protected to public, so gesture code outside the
		// class hierarchy can call it.
		super.zoomToNoCenter(scale, centerX, centerY);
	}

	/** Sets the zoom value about the given point, e.g. after a pinch went past a limit. */
	public void zoomToNoCenterValue(float scale, float centerX, float centerY) {
		super.zoomToNoCenter(scale, centerX, centerY);
	}

	/**
	 * Animates a zoom factor relative to the value then set, from fromScale to toScale about the
	 * given point: a pinch that ended at 1.5 times the limit shrinks back from 1.5 to 1.
	 */
	public void zoomToNoCenterWithAni(float fromScale, float toScale, float centerX, float centerY) {
		// The animation only changes how the view is drawn for 200 ms and leaves mSuppMatrix
		// untouched, so the caller sets the final zoom separately. ABSOLUTE pivots are pixel
		// positions within the view.
		ScaleAnimation animation = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
				ScaleAnimation.ABSOLUTE, centerX, ScaleAnimation.ABSOLUTE, centerY);
		animation.setDuration(ZOOM_ANIMATION_MS);
		startAnimation(animation);
	}

	/** Zooms to scale about the tapped point, then centres the picture. */
	public void zoomToPoint(float scale, float x, float y) {
		zoomTo(scale, x, y);
	}
}
