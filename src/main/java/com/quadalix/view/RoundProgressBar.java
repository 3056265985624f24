/*
 * Draws a circular progress view: a base ring or disc, an optional label, a percent text and a
 * progress arc from startAngle. Styling is read from the RoundProgressBar styleable by attribute
 * index. progressRound is progress capped at max and drives the arc; the percent text uses the
 * capped or uncapped value depending on percentMustLessThan100. setMax and setProgress are
 * synchronized and call postInvalidate, so they can be called off the UI thread; the other setters
 * cause no redraw by themselves.
 */
package com.quadalix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.quadalix.oa.R;

public class RoundProgressBar extends View {
	/**
	 * Shared by the base ring and the progress arc; onDraw resets its color each time.
	 */
	private Paint paint = new Paint();
	private Paint textPaint;
	//圆环外圈颜色
	private int roundColor;
	//圆环进度条局部颜色
	private int roundProgressColor;
	//中间的进度百分比
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private int progressRound;
	private String lebelText;
	private float lebelTextSize;
	private int lebelTextColor;
	//开始角
	private int startAngle;
	private boolean lebelIsDisplayable;
	private boolean textIsDisplayable;
	private boolean percentMustLessThan100;
	private int style;

	public static final int STROKE = 0;
	public static final int FILL = 1;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// attribute indices within R.styleable.RoundProgressBar
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		roundColor = mTypedArray.getColor(0, Color.GRAY);

		roundProgressColor = mTypedArray.getColor(1, Color.YELLOW);
		textColor = mTypedArray.getColor(3, Color.BLACK);

		textSize = mTypedArray.getDimension(4, 20);

		roundWidth = mTypedArray.getDimension(2, 5);

		max = mTypedArray.getInteger(5, 100);

		progress = mTypedArray.getInteger(6, 0);

		// Capped copy used for the arc, so the sweep never exceeds a full circle.
		progressRound = progress;

		if (progressRound > max) {
			progressRound = max;
		}

		textIsDisplayable = mTypedArray.getBoolean(10, true);

		style = mTypedArray.getInt(13, 0);

		startAngle = mTypedArray.getInt(14, 0);

		lebelText = mTypedArray.getString(7);

		lebelTextSize = mTypedArray.getDimension(8, 20);

		lebelTextColor = mTypedArray.getColor(9, Color.BLACK);

		lebelIsDisplayable = mTypedArray.getBoolean(11, false);

		percentMustLessThan100 = mTypedArray.getBoolean(12, true);

		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The circle is centered at (width/2, width/2), so only the width sets its size. The
		// radius is inset by half the stroke so the ring stays inside the width.
		int center = getWidth() / 2;
		int radius = (int) (center - roundWidth / 2);
		if (style == STROKE) {
			paint.setStyle(Paint.Style.STROKE);
		} else {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
		}
		paint.setColor(roundColor);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(center, center, radius, paint);

		textPaint.setTypeface(Typeface.DEFAULT_BOLD);

		float lebelTextTop = 0;

		// The label is drawn only in STROKE style; when drawn, the percent text moves down by
		// textSize/3 to sit below it.
		if (lebelIsDisplayable && lebelText != null && lebelText.trim().length() > 0 && style == STROKE) {
			textPaint.setColor(lebelTextColor);
			textPaint.setTextSize(lebelTextSize);
			float lebelTextWidth = textPaint.measureText(lebelText);
			canvas.drawText(lebelText,
					center - lebelTextWidth / 2, center - (lebelTextSize / 2),
					textPaint);
			lebelTextTop = textSize / 3;
		}

		int percent = 0;
		if (max > 0) {
			// Examples with max 100: progress 150 shows 100% when percentMustLessThan100 is set
			// and 150% when it is not. Progress 1 of max 1000 truncates to 0 and is raised to 1%.
			// With max 0, any positive progress shows 100%.
			percent = (int) (((float)  (percentMustLessThan100 ? progressRound : progress) / max) * 100);
		} else if (progress > 0) {
			percent = 100;
		}
		if (percent < 0) {
			percent = 0;
		} else if (percent == 0 && progress > 0){
			percent = 1;
		}
		if (textIsDisplayable && percent >= 0 && style == STROKE) {
			textPaint.setColor(textColor);
			textPaint.setTextSize(textSize);
			// Values above 999 are shown as "999+".
			String perStr = (percent > 999 ? "999+" : percent) + "%";
			float textWidth = textPaint.measureText(perStr);
			canvas.drawText(perStr,
					center - textWidth / 2, center + (textSize / 2) + lebelTextTop,
					textPaint);
		}
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(center - radius, center - radius, center + radius,
				center + radius);

		float arcPercent = 0;
		if (max > 0) {
			// For example, progressRound 25 of max 100 sweeps 90 degrees.
			arcPercent = 360f * progressRound / max;
		} else if (progress > 0) {
			arcPercent = 360;
		}

		switch (style) {
		case STROKE: {
			canvas.drawArc(oval, startAngle, arcPercent, false, paint);
			break;
		}
		case FILL: {
			// FILL draws a pie wedge from the center and skips it entirely at zero progress.
			if (progressRound != 0) {
				canvas.drawArc(oval, startAngle, arcPercent, true, paint);
			}
			break;
		}
		}
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * A non-positive max is stored as 0, and onDraw then draws any positive progress as full.
	 * progressRound is not re-capped here; only the constructor and setProgress cap it.
	 */
	public synchronized void setMax(int max) {
		if (max > 0) {
			this.max = max;
		} else {
			this.max = 0;
		}
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * Zero or negative progress resets both values to 0; a positive value is stored uncapped and
	 * its capped copy goes to progressRound.
	 */
	public synchronized void setProgress(int progress) {
		if (progress > 0) {
			this.progress = progress;
			progressRound = progress;
			if (progressRound > max) {
				progressRound = max;
			}
		} else {
			progressRound = 0;
			this.progress = 0;
		}
		postInvalidate();
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	/**
	 * This setter and the ones below only store the value; the change shows on the next draw.
	 */
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getProgressStartAngle() {
		return startAngle;
	}

	public void setProgressStartAngle(int startAngle) {
		this.startAngle = startAngle;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}


	public boolean isTextIsDisplayable() {
		return textIsDisplayable;
	}

	public void setTextIsDisplayable(boolean textIsDisplayable) {
		this.textIsDisplayable = textIsDisplayable;
	}

	public boolean isPercentMustLessThan100() {
		return percentMustLessThan100;
	}

	public void setPercentMustLessThan100(boolean percentMustLessThan100) {
		this.percentMustLessThan100 = percentMustLessThan100;
	}



}
