/*
 * Keeps two layers. Finished strokes are painted once into mBitmap through mCanvas, while the
 * stroke under the finger lives in mPath and is drawn over the bitmap on each onDraw.
 * onSetCanvasWidthHeight must run before strokes can be kept: without a canvas, the stroke
 * vanishes when the finger lifts. isTouch records whether anything was drawn since the canvas was
 * made or cleared.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A signature pad: the finger draws black strokes on a white canvas of the size given to
 * onSetCanvasWidthHeight; onSaveBitmap writes it, scaled, as a PNG.
 */
public class PaintView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private float mLastX;
	private float mLastY;
	private boolean isTouch = false;

	public PaintView(Context context) {
		super(context);
		init();
	}

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// Width 6 is in raw pixels, not scaled by density.
		mPaint.setStrokeWidth(6);
	}

	public void onSetCanvasWidthHeight(int width, int height) {
		// A zero or negative size keeps the previous bitmap, if there is one.
		if (width <= 0 || height <= 0) {
			return;
		}
		// Every successful call starts a fresh white bitmap and drops anything drawn before.
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(Color.WHITE);
		isTouch = false;
	}

	/**
	 * True once something has been drawn since the last clear.
	 */
	public boolean isTouch() {
		return isTouch;
	}

	/**
	 * Clears the drawing.
	 */
	public void onDeletedPaint() {
		mPath.reset();
		if (mCanvas != null) {
			mCanvas.drawColor(Color.WHITE);
		}
		isTouch = false;
		invalidate();
	}

	/**
	 * Ends a stroke left open when the pad closes.
	 */
	public void onDismissPaint() {
		// Unlike onDeletedPaint, the bitmap and isTouch are kept; only the stroke in progress
		// goes.
		mPath.reset();
		invalidate();
	}

	/**
	 * Writes the drawing scaled to width x height as a PNG at path. False when it can't.
	 */
	public boolean onSaveBitmap(String path, int width, int height) {
		if (mBitmap == null) {
			return false;
		}
		// A non-positive width or height saves the bitmap at its own size. Example: a 600x300
		// drawing saved with 300, 150 is written at half size.
		Bitmap out = width > 0 && height > 0 ? Bitmap.createScaledBitmap(mBitmap, width, height, true) : mBitmap;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			// PNG is lossless, so the quality of 100 has no effect. The return value is compress's
			// own success flag.
			return out.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (IOException e) {
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			// Drawn unscaled at the top-left, so a bitmap larger than the view is cropped.
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPath.reset();
			mPath.moveTo(x, y);
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Smooths the line: each move curves from the last midpoint, with the previous touch
			// point as control, to the midpoint between the previous and new points. Example: last
			// (10,10) and new (20,30) end the segment at (15,20).
			mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
			mLastX = x;
			mLastY = y;
			// A down alone leaves isTouch unchanged; only a move or an up sets it.
			isTouch = true;
			break;
		case MotionEvent.ACTION_UP:
			// The quad segments stop at midpoints, so this straight piece reaches the actual lift
			// point.
			mPath.lineTo(x, y);
			if (mCanvas != null) {
				// Committed to the bitmap before the reset below, so the stroke survives the path
				// being cleared.
				mCanvas.drawPath(mPath, mPaint);
			}
			mPath.reset();
			isTouch = true;
			break;
		default:
			break;
		}
		invalidate();
		// Claiming every event, the down included, makes the moves and the up arrive here.
		return true;
	}
}
