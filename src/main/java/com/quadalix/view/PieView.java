/*
 * Draws a ring chart: each positive value gets a coloured arc sized by its share of the total,
 * with the value written on the arc. The total count and a unit string sit in the middle. Data
 * comes in through the four-argument constructor or setData, which both turn the values into sweep
 * angles with initPercent, and onDraw reads those angles together with the colors and values
 * arrays on every draw. The measured width, saved in onMeasure, sets both the centre and the
 * radius.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quadalix.oa.R;

public class PieView extends View {

	/**
	 * Parallel arrays: colors[i] paints slice i, values[i] is its count and percent[i] its sweep
	 * in degrees; with the zero defaults onDraw shows a grey ring and a total of 0.
	 */
	private int[] colors = new int[5];
	private long[] values = new long[5];
	private float[] percent = new float[5];

	/**
	 * Field initializers run after View's constructor, so getResources() is already usable here;
	 * initPaint uses this value as the stroke width.
	 */
	private int roundWidth = (int) dip2px(50f); // 圆环的宽度

	private Paint paint, textPaint; // 画笔

	private float textSize_big = sp2px(30f);

	private float textSize_small = sp2px(15f);

	private int width;

	private int height;

	public PieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public PieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public PieView(Context context) {
		super(context);
		initPaint();
	}

	/**
	 * colors must hold at least as many entries as val, because onDraw reads colors[i] for every
	 * index of the angle array built from val.
	 */
	public PieView(Context context, int[] col, long[] val) {
		super(context);
		colors = col;
		values = val;
		initPercent(values);
		initPaint();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		height = MeasureSpec.getSize(heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, height);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void initPaint() {
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setAntiAlias(true);
		paint.setStrokeWidth(roundWidth);

		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
	}

	private float dip2px(float dipValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		// The added 0.5 makes a later int cast round to nearest: 50dp at density 2 gives 100.5,
		// which is cast to 100.
		return dipValue * scale + 0.5f;
	}

	private float sp2px(float spValue) {
		final float fontScale = this.getResources().getDisplayMetrics().scaledDensity;
		return spValue * fontScale + 0.5f;
	}

	public void setData(int[] col, long[] val) {
		colors = col;
		values = val;
		initPercent(values);
		this.invalidate();
	}

	/**
	 * Each positive value becomes its share of 360 degrees: {1, 3} totals 4 and gives 90 and 270.
	 * Zero or negative entries keep 0, so an all-zero array never divides by zero.
	 */
	private void initPercent(long[] val) {
		float temp = 0;
		for (int i = 0; i < val.length; i++) {
			temp += val[i];
		}
		percent = new float[val.length];
		for (int i = 0; i < val.length; i++) {
			if (val[i] > 0) {
				percent[i] = (val[i] / temp) * 360;
			}
		}
	}

	/**
	 * No invalidate here, so the new width shows on the next draw; it also shrinks or grows the
	 * radius computed in onDraw.
	 */
	public void setRoundWidth(int round) {
		roundWidth = round;
		paint.setStrokeWidth(roundWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Only the width is used, for both x and y, so the ring sits in a width-sized square at
		// the top. With width 400 and roundWidth 100: centre 200, radius 145, and the stroke's
		// outer edge at 195 stays 5px inside.
		int centre = width / 2; // 获取圆心的x坐标
		int radio = centre - roundWidth / 2 - 5; // 圆环的半径
		RectF rectF = new RectF(centre - radio, centre - radio, centre + radio, centre + radio); // 用于定义的圆弧的形状和大小的界限

		textPaint.setTextSize(textSize_small);

		textPaint.setColor(Color.WHITE);

		int tempAngle = 0;

		int sumVal = 0;

		int[][] loc = new int[percent.length][2];

		// Arcs start at 0 degrees (3 o'clock) and run clockwise. Each slice gets one extra degree
		// to overlap the next and hide seams, while a positive last slice sweeps all the way to
		// 360.
		for (int i = 0; i < percent.length; i++) {
			if (percent[i] > 0) {
				paint.setColor(colors[i]);
				if (i == percent.length - 1) {
					canvas.drawArc(rectF, tempAngle, 360 - tempAngle, false, paint); // 根据进度画圆弧
				} else {
					canvas.drawArc(rectF, tempAngle, percent[i] + 1, false, paint); // 根据进度画圆弧
				}

				// The label sits at the slice's middle angle on the ring's centre line. The four
				// quadrant branches amount to cos/sin of that angle with y growing downward. For
				// example, start 0 and sweep 90 give 45 degrees, placing the label at centre +
				// 0.707·radius on both axes.
				double temp = Double.valueOf(tempAngle + percent[i] / 2);

				int textX, textY;

				if (temp < 90) {
					textX = centre + (int) (radio * Math.cos(Math.PI * temp / 180));
					textY = centre + (int) (radio * Math.sin(Math.PI * temp / 180));
				} else if (temp < 180) {
					textX = centre - (int) (radio * Math.sin(Math.PI * (temp - 90) / 180));
					textY = centre + (int) (radio * Math.cos(Math.PI * (temp - 90) / 180));
				} else if (temp < 270) {
					textX = centre - (int) (radio * Math.cos(Math.PI * (temp - 180) / 180));
					textY = centre - (int) (radio * Math.sin(Math.PI * (temp - 180) / 180));
				} else {
					textX = centre + (int) (radio * Math.sin(Math.PI * (temp - 270) / 180));
					textY = centre - (int) (radio * Math.cos(Math.PI * (temp - 270) / 180));
				}

				loc[i][0] = textX;
				loc[i][1] = textY;

				sumVal += values[i];

			}
			tempAngle += percent[i];
		}

		// Labels are drawn after every arc so no arc covers them; each is centred on its point by
		// its measured bounds.
		for (int j = 0; j < loc.length; j++) {

			if (values[j] > 0) {
				String text = String.valueOf(values[j]);
				Rect bouch = new Rect();
				textPaint.getTextBounds(text, 0, text.length(), bouch);
				canvas.drawText(text, loc[j][0] - (bouch.right - bouch.left) / 2, loc[j][1] + (bouch.bottom - bouch.top) / 2, textPaint);
			}
		}

		// When no value is positive, a full grey ring stands in for the chart.
		if (sumVal == 0) {
			paint.setColor(0xffdddddd);
			canvas.drawArc(rectF, 0, 360, false, paint); // 根据进度画圆弧
		}

		textPaint.setTextSize(textSize_big);

		String time = String.valueOf(sumVal);

		Rect mBounds = new Rect();

		textPaint.getTextBounds(time, 0, time.length(), mBounds);

		textPaint.setTextSize(textSize_small);

		String txt = getResources().getString(R.string.unit_times);

		Rect mTxtBounds = new Rect();

		textPaint.getTextBounds(txt, 0, txt.length(), mTxtBounds);

		// The big number and the small unit are measured at their own text sizes, so the pair can
		// be centred as one line.
		int totalWith = (mBounds.right - mBounds.left) + (mTxtBounds.right - mTxtBounds.left) + 5;

		float startX = centre - totalWith / 2;

		float startY = centre + (mBounds.bottom - mBounds.top) / 2;

		textPaint.setTextSize(textSize_big);

		textPaint.setColor(0xfffb9900);

		canvas.drawText(time, startX, startY, textPaint);

		textPaint.setTextSize(textSize_small);

		textPaint.setColor(0xff787878);

		canvas.drawText(txt, startX + (mBounds.right - mBounds.left) + 8, startY, textPaint);

	}

}
