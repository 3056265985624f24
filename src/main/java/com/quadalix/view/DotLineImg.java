/*
 * Draws a dashed line through the middle of the view. setLineSize fixes the measured size, and
 * onDraw picks the direction from the actual width and height. Unless both sizes are positive,
 * measuring falls back to the layout's own size.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dotted line, horizontal or vertical: setLineSize(width, height) in pixels; a line wider
 * than tall runs across, otherwise down.
 */
public class DotLineImg extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private int lineWidth;
	private int lineHeight;

	public DotLineImg(Context context) {
		super(context);
		init();
	}

	public DotLineImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xffcccccc);
		mPaint.setStrokeWidth(1);
		// Dashes of 4 px drawn and 4 px skipped, starting at phase 0.
		mPaint.setPathEffect(new DashPathEffect(new float[] { 4, 4 }, 0));
	}

	public void setLineSize(int width, int height) {
		lineWidth = width;
		lineHeight = height;
		// requestLayout applies the new size through onMeasure, and invalidate repaints the line.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (lineWidth > 0 && lineHeight > 0) {
			setMeasuredDimension(lineWidth, lineHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPath.reset();
		int w = getWidth();
		int h = getHeight();
		// A square view counts as horizontal.
		if (w >= h) {
			// Dividing by 2f keeps the half pixel for odd sizes: a height of 7 gives y 3.5 rather
			// than 3.
			mPath.moveTo(0, h / 2f);
			mPath.lineTo(w, h / 2f);
		} else {
			mPath.moveTo(w / 2f, 0);
			mPath.lineTo(w / 2f, h);
		}
		canvas.drawPath(mPath, mPaint);
	}
}
