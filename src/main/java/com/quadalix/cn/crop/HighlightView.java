/*
 * Draws one crop frame over a view. setup stores a copy of the image matrix together with the
 * frame in image coordinates. getCropRect maps that frame to screen pixels. draw darkens
 * everything outside the frame's shape and then outlines it.
 */
package com.quadalix.cn.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop frame drawn over the picture: the area outside it is darkened, the frame itself (a
 * circle for a circular crop) is outlined, brighter while it has focus.
 */
class HighlightView {

	private final View mContext;
	private Matrix mMatrix;
	private Rect mImageRect;
	private RectF mCropRect;
	private boolean mCircle;
	private boolean mMaintainAspectRatio;
	private boolean mIsFocused;

	private final Paint mFocusPaint = new Paint();
	private final Paint mNoFocusPaint = new Paint();
	private final Paint mOutlinePaint = new Paint();

	public HighlightView(View ctx) {
		mContext = ctx;
	}

	/**
	 * imageRect is the area the frame lives in, cropRect the frame, both in the coordinates the
	 * matrix maps to the screen.
	 */
	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
		// The matrix is copied, so later changes to the caller's matrix do not move this frame
		// until setup runs again.
		mMatrix = new Matrix(m);
		mImageRect = imageRect;
		mCropRect = cropRect;
		mCircle = circle;
		mMaintainAspectRatio = maintainAspectRatio;
		mFocusPaint.setARGB(125, 50, 50, 50);
		// Both fill paints get the same half-transparent grey, so focus changes only the outline
		// colour.
		mNoFocusPaint.setARGB(125, 50, 50, 50);
		mOutlinePaint.setStrokeWidth(3F);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setAntiAlias(true);
	}

	public boolean hasFocus() {
		return mIsFocused;
	}

	public void setFocus(boolean f) {
		mIsFocused = f;
	}

	public boolean isMaintainAspectRatio() {
		return mMaintainAspectRatio;
	}

	/** The frame in screen coordinates, rounded to pixels. */
	public Rect getCropRect() {
		RectF r = new RectF(mCropRect);
		mMatrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	protected void draw(Canvas canvas) {
		canvas.save();
		Rect frame = getCropRect();
		Rect viewRect = new Rect();
		mContext.getDrawingRect(viewRect);
		Path path = new Path();
		if (mCircle) {
			// The circle's radius is half the frame's width; the frame's height is not used.
			path.addCircle(frame.left + frame.width() / 2F, frame.top + frame.height() / 2F,
					frame.width() / 2F, Path.Direction.CW);
		} else {
			path.addRect(new RectF(frame), Path.Direction.CW);
		}
		mOutlinePaint.setColor(mIsFocused ? Color.WHITE : Color.LTGRAY);
		// Clipping to the outside of the frame lets one rectangle over the whole view darken
		// everything but the frame. Restoring before drawPath removes the clip, so the outline
		// itself is not cut away.
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		canvas.drawRect(viewRect, mIsFocused ? mFocusPaint : mNoFocusPaint);
		canvas.restore();
		canvas.drawPath(path, mOutlinePaint);
	}
}
