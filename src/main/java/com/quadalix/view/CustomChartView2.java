/*
 * Line chart view: initData stores labels and series and invalidates, and onDraw works out the
 * whole layout from the current size each time. The plot is inset by twice the text size on the
 * left and bottom and by one text size on the top and right. The y axis runs from 0 at the bottom
 * to the largest value of any series at the top, and points are spaced evenly across the labels.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line chart: x labels along the bottom, one line with dots per ChartData, the y axis scaled
 * to the largest value.
 */
public class CustomChartView2 extends View {

	private String[] xText = new String[0];
	private ChartData[] mData = new ChartData[0];
	private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomChartView2(Context context) {
		super(context);
		init();
	}

	public CustomChartView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		mAxisPaint.setColor(Color.LTGRAY);
		mAxisPaint.setStrokeWidth(1);
		mTextPaint.setColor(Color.GRAY);
		// Text size in pixels scaled by density; every padding in onDraw derives from it.
		mTextPaint.setTextSize(10 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setStrokeWidth(2 * density);
	}

	public void initData(String[] xText, ChartData data) {
		initData(xText, new ChartData[] { data });
	}

	public void initData(String[] xText, ChartData[] data) {
		this.xText = xText == null ? new String[0] : xText;
		this.mData = data == null ? new ChartData[0] : data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = xText.length;
		if (n == 0) {
			return;
		}
		// Example: density 2 gives text size 20 and pad 40, so on a 400 x 300 view the plot spans
		// x 40 to 380 and y 20 to 260.
		float pad = mTextPaint.getTextSize() * 2;
		float left = pad;
		float right = getWidth() - pad / 2;
		float top = pad / 2;
		float bottom = getHeight() - pad;
		canvas.drawLine(left, bottom, right, bottom, mAxisPaint);
		canvas.drawLine(left, top, left, bottom, mAxisPaint);

		long max = 0;
		for (ChartData d : mData) {
			if (d != null) {
				max = Math.max(max, d.getMaxValue());
			}
		}
		// Keeps the division below finite when every value is 0 or less.
		if (max <= 0) {
			max = 1;
		}
		canvas.drawText(String.valueOf(max), left / 2, top + mTextPaint.getTextSize(), mTextPaint);
		// With a single label there is no spacing, and the point is centred instead.
		float step = n > 1 ? (right - left) / (n - 1) : 0;
		for (int i = 0; i < n; i++) {
			float x = n > 1 ? left + step * i : (left + right) / 2;
			canvas.drawText(xText[i] == null ? "" : xText[i], x, bottom + mTextPaint.getTextSize() * 1.5f, mTextPaint);
		}
		for (ChartData d : mData) {
			if (d == null) {
				continue;
			}
			long[] values = d.getxValues();
			float lastX = 0, lastY = 0;
			// Stops at the shorter of labels and values, so extra values are dropped and missing
			// ones end the line early.
			for (int i = 0; i < Math.min(n, values.length); i++) {
				float x = n > 1 ? left + step * i : (left + right) / 2;
				// Example: with top 20, bottom 260 and max 80, value 40 lands at y 140; negative
				// values fall below the x axis.
				float y = bottom - (bottom - top) * values[i] / max;
				if (i > 0) {
					mLinePaint.setColor(d.getLineColor());
					canvas.drawLine(lastX, lastY, x, y, mLinePaint);
				}
				mLinePaint.setColor(d.getDotColor());
				canvas.drawCircle(x, y, mLinePaint.getStrokeWidth() * 1.5f, mLinePaint);
				lastX = x;
				lastY = y;
			}
		}
	}
}
