/*
 * Draws a ring of 72 short radial ticks, one every 5 degrees, and colors the ticks that fall
 * inside the current sweep. setProgress and setMax turn progress/max into sweepAngle in degrees.
 * onDraw reads sweepAngle, startAngle and both colors on every draw, and each setter calls
 * postInvalidate so the ring redraws.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressView extends View {
	private Paint mPaint;
	/**
	 * Degrees where the first tick sits; -90 puts it at the top because canvas y grows downward.
	 */
	private float startAngle = -90;
	/**
	 * Degrees of the ring shown as done, 360 * progress / max, written only by setMax and
	 * setProgress.
	 */
	private float sweepAngle;
	private int color_default = 0xFFDDDDDD; //默认圆环颜色
	private int color_progress = 0xFF129CFF; //完成圆环颜色
	private int max = 100;
	private int progress = 0;

	public RoundProgressView(Context context) {
		super(context);
		init();
	}

	public RoundProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.DITHER_FLAG);
		mPaint.setAntiAlias(true);               //设置抗锯齿
		mPaint.setStyle(Paint.Style.STROKE);      //设置为空心
		mPaint.setDither(true);                 //设置防抖动
		mPaint.setStrokeWidth(5);              //设置画笔宽度
		mPaint.setStrokeJoin(Paint.Join.BEVEL); // 直线模式
		mPaint.setStrokeCap(Paint.Cap.ROUND);              // 半圆模式
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both center coordinates use half the width, taken with integer division before the cast,
		// so a width of 101 gives 50.
		float center = (float) (getWidth()/2);         //获取圆心的x坐标
		float radius = (float) (getWidth() / 2);
		// 72 ticks of 5 degrees cover 360, each a line from radius-15 to radius-5. Example: with
		// sweep 90 and start -90, a tick is colored while its angle is below 0, so i = 0..17 gives
		// 18 colored ticks.
		for(int i = 0; i < 72; i ++){
			float tempAngle = startAngle + i * 5;
			float x_i = (float) (center + (radius - 15) * Math.cos(tempAngle * Math.PI / 180));
			float y_i = (float) (center + (radius - 15) * Math.sin(tempAngle * Math.PI / 180));
			float x_o = (float) (center + (radius - 5) * Math.cos(tempAngle * Math.PI / 180));
			float y_o = (float) (center + (radius - 5) * Math.sin(tempAngle * Math.PI / 180));
			if(tempAngle < startAngle + sweepAngle){
				mPaint.setColor(color_progress); //设置进度圆环颜色
			}else{
				mPaint.setColor(color_default); //设置圆环的颜色
			}
			Path mPath = new Path() ;
			mPath.moveTo(x_i, y_i) ;
			mPath.lineTo(x_o, y_o) ;
			canvas.drawPath(mPath, mPaint) ;
		}
		super.onDraw(canvas);
	}

	public void setColor(int color_default, int color_progress){
		this.color_default = color_default;
		this.color_progress = color_progress;
		postInvalidate();
	}

	// 设置开始角度
	public void setStartAngle(float startAngle){
		this.startAngle = startAngle;
		postInvalidate();
	}

	//设置Max值
	public synchronized void setMax(int max){
		this.max = max;
		if(this.max < 0){
			this.max = 100;
		}
		// Recomputes the sweep from the stored progress so the ring follows the new max; progress
		// 30 with max 60 gives 180 degrees.
		float s  = this.progress * 1.0f;
		float e = s / this.max;
		this.sweepAngle = 360.0f * e;
		postInvalidate();
	}

	//获取Max值
	public synchronized int getMax(){
		return max;
	}

	//设置进度
	public synchronized void setProgress(int progress){
		// Shares the object lock with setMax and the getters. postInvalidate queues the redraw on
		// the UI thread, so a worker thread may call this.
		this.progress = progress;
		if(this.progress < 0){
			this.progress = 0;
		}else if(this.progress >  max){
			this.progress = max;
		}
		float s  = progress * 1.0f;
		float e = s	/ this.max;
		sweepAngle = 360.0f * e;
		postInvalidate();
	}

	//获取进度
	public synchronized int getProgress(){
		return progress;
	}
}
