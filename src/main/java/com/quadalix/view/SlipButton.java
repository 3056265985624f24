/*
 * Implements a two-state slide switch drawn from bitmaps, with two TextView children laid over the
 * left and right halves. While the finger drags, the handle position NowX follows it. On release,
 * the fling speed or the current isLeft picks an end, a Scroller animates NowX there through
 * computeScroll, and the listener receives the new state. dispatchDraw paints the backgrounds, the
 * handle and the children from NowX on every frame, and onMeasure always sizes the view to the
 * right background bitmap.
 */
package com.quadalix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.quadalix.oa.R;

public class SlipButton extends ViewGroup implements View.OnTouchListener {
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * True when the handle was last sent to x = 0; this is the value the listener receives.
	 */
	private boolean isLeft = false;
	private Bitmap rightBgBit;
	private Bitmap leftBgBit;
	private Bitmap handleBit;
	/**
	 * Handle position in view pixels; every writer keeps it between 0 and the right background's
	 * width.
	 */
	private float NowX;
	private boolean isInit = true;
	/**
	 * Top offset that centers the handle vertically; a 60 px background with a 50 px handle gives
	 * 5.
	 */
	private int padding;

	private TextView mLeftView;
	private TextView mRightView;
	private final int mLeftId;
	private final int mRightId;

	private SlipButtonOnChangedListener ChgLsn;

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attribute indexes: 0 is the left child id, 1 the right child id, 3 the left background,
		// 4 the right background and 5 the handle; the images fall back to built-in drawables.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.I366SlipButton, defStyle, 0);
		
		int leftId = a.getResourceId(0, 0);
		
		if (leftId == 0) {
			throw new IllegalArgumentException(
					"The Left attribute is required and must refer "
							+ "to a valid child.");
		}

		int rightId = a.getResourceId(1, 0);
		
		if (rightId == 0) {
			throw new IllegalArgumentException(
					"The Right attribute is required and must refer "
							+ "to a valid child.");
		}

		this.mLeftId = leftId;
		this.mRightId = rightId;
		
		rightBgBit = BitmapFactory.decodeResource(getResources(),
				a.getResourceId(4,
						R.drawable.slither_bg_right_img));
		leftBgBit = BitmapFactory.decodeResource(getResources(),
				a.getResourceId(3,
						R.drawable.slither_bg_left_img));
		handleBit = BitmapFactory.decodeResource(getResources(),
				a.getResourceId(5,
						R.drawable.slither_handle_img));
		a.recycle();
		
		setAlwaysDrawnWithCacheEnabled(false);
		setOnTouchListener(this);

		padding = (rightBgBit.getHeight() - handleBit.getHeight()) / 2;

		isInit = true;

		mScroller = new Scroller(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.I366SlipButton);

		int leftId = a.getResourceId(0,
				0);
		if (leftId == 0) {
			throw new IllegalArgumentException(
					"The Left attribute is required and must refer "
							+ "to a valid child.");
		}

		int rightId = a.getResourceId(1,
				0);
		if (rightId == 0) {
			throw new IllegalArgumentException(
					"The Right attribute is required and must refer "
							+ "to a valid child.");
		}

		this.mLeftId = leftId;
		this.mRightId = rightId;

		rightBgBit = BitmapFactory.decodeResource(getResources(), a
				.getResourceId(4,
						R.drawable.slither_bg_right_img));
		leftBgBit = BitmapFactory.decodeResource(getResources(),
				a.getResourceId(3,
						R.drawable.slither_bg_left_img));
		handleBit = BitmapFactory.decodeResource(getResources(), a
				.getResourceId(5,
						R.drawable.slither_handle_img));

		padding = (rightBgBit.getHeight() - handleBit.getHeight()) / 2;

		a.recycle();
		setAlwaysDrawnWithCacheEnabled(false);
		setOnTouchListener(this);

		isInit = true;

		mScroller = new Scroller(context);
	}

	public SlipButton(Context context) {
		super(context);
		this.mLeftId = 0;
		this.mRightId = 0;
	}
	
	@Override
	protected void onFinishInflate() {
		// The children are looked up only after inflation because the ids point to views inside
		// this group, and each one must be a TextView for the cast to work.
		this.mLeftView = (TextView) findViewById(mLeftId);
		if(mLeftView == null) {
			throw new IllegalArgumentException(
					"The Left attribute is must refer to an"
							+ " existing child.");
		}
		this.mRightView = (TextView) findViewById(mRightId);
		if(mRightView == null) {
			throw new IllegalArgumentException(
					"The Right attribute is must refer to an"
							+ " existing child.");
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (isInit) {
			long drawingTime = getDrawingTime();
			Paint paint = new Paint();
			Rect src1 = new Rect();
			src1.top = 0;
			src1.bottom = rightBgBit.getHeight();
			src1.left = 0;
			// The right background is drawn from 0 up to half a handle width left of NowX, and the
			// left background fills the rest, so the split follows the drag. Example: a handle 40
			// wide with NowX 100 gives a split at 80 and a handle drawn from 60.
			src1.right = (int) (NowX - handleBit.getWidth() / 2);
			if (src1.right < 0) {
				src1.right = 0;
			} else if (src1.right > rightBgBit.getWidth()) {
				src1.right = rightBgBit.getWidth();
			}

			canvas.drawBitmap(rightBgBit, src1, src1, paint);

			Rect src2 = new Rect();
			src2.top = 0;
			src2.bottom = leftBgBit.getHeight();
			src2.left = src1.right;
			src2.right = leftBgBit.getWidth();

			canvas.drawBitmap(leftBgBit, src2, src2, paint);

			float h = src1.right - handleBit.getWidth() / 2;
			if (h < 0) {
				h = 0;
			}
			canvas.drawBitmap(handleBit, h, padding, paint);

			drawChild(canvas, mLeftView, drawingTime);
			drawChild(canvas, mRightView, drawingTime);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		// While the Scroller runs, each pass takes the next x and invalidates, which brings
		// another computeScroll until the 1000 ms animation ends.
		if (mScroller.computeScrollOffset()) {
			NowX = mScroller.getCurrX();

			if (NowX < 0)
				NowX = 0;
			else if (NowX > rightBgBit.getWidth())
				NowX = rightBgBit.getWidth();

			this.invalidate();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// One tracker covers a whole gesture: it is created on the first event, fed every event
		// and recycled on up or cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		int upx;

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			VelocityTracker tracker = mVelocityTracker;

			tracker.computeCurrentVelocity(1000);

			int velocityX = (int) tracker.getXVelocity();
			upx = (int) NowX;
			int x = Math.abs(velocityX);

			int destX;
			// A release faster than half the background width per second goes to the side the
			// finger moved toward; a slower one toggles from isLeft. With a width of 200, a
			// velocity of -150 goes to 0, and a velocity of 50 with isLeft true goes to 200.
			if (x > rightBgBit.getWidth() / 2) {
				if (velocityX > 0) {
					destX = rightBgBit.getWidth();
				} else {
					destX = 0;
				}
			} else {
				if (isLeft) {
					destX = rightBgBit.getWidth();
				} else {
					destX = 0;
				}
			}
			// NowX itself changes only in computeScroll as this animation advances.
			mScroller.startScroll(upx, 0, destX - upx, 0, 1000);

			if (destX == 0) {
				isLeft = true;
			} else {
				isLeft = false;
			}
			
			invalidate();
			// The listener is called on every release, even when the chosen end matches the
			// previous state.
			if (ChgLsn != null) {
				ChgLsn.OnSlipChanged(this, isLeft);
			}
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			break;
		// Nothing happens on down, but returning true below keeps the move and up events coming.
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			NowX = event.getX();
			if (NowX < 0)
				NowX = 0;
			else if (NowX > rightBgBit.getWidth())
				NowX = rightBgBit.getWidth();
			invalidate();
			break;
		}
		return true;
	}

	public void setOnChangedListener(SlipButtonOnChangedListener lsn) {
		this.ChgLsn = lsn;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final View leftTextView = mLeftView;
		// Children are measured with the parent's specs so that onLayout can read their sizes; the
		// specs do not change this view's own size.
		measureChild(leftTextView, widthMeasureSpec, heightMeasureSpec);
		
		final View rightTextView = mRightView;
		measureChild(rightTextView, widthMeasureSpec, heightMeasureSpec);
		
		setMeasuredDimension(rightBgBit.getWidth(), rightBgBit.getHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(isInit) {
			int mBitmapWidth = rightBgBit.getWidth(); 
			int mBitmapHeight = rightBgBit.getHeight(); 
			
			int mLeftWidth = mLeftView.getMeasuredWidth();
			int mLeftHeight = mLeftView.getMeasuredHeight();
			
			int mRightWidth = mRightView.getMeasuredWidth();
			int mRightHeight = mRightView.getMeasuredHeight();
			
			// Each label is centered in its half of the background. A 200x60 background with a
			// 50x20 left label gives 25,20,75,40, and the right label gets the same offset plus
			// 100.
			int mLeftView_l = (mBitmapWidth/2 - mLeftWidth)/2;
			int mLeftView_t = (mBitmapHeight - mLeftHeight)/2;
			int mLeftView_r = mLeftWidth + mLeftView_l;
			int mLeftView_b = mLeftHeight + mLeftView_t;
			
			int mRightView_l = (mBitmapWidth/2 - mRightWidth)/2 + mBitmapWidth/2;
			int mRightView_t = (mBitmapHeight - mRightHeight)/2;
			int mRightView_r = mRightWidth + mRightView_l;
			int mRightView_b = mRightHeight + mRightView_t;
			
			mLeftView.layout(mLeftView_l, mLeftView_t, mLeftView_r, mLeftView_b);
			mRightView.layout(mRightView_l, mRightView_t, mRightView_r, mRightView_b);
		}
	}

	/**
	 * Jumps straight to an end, with no animation and no listener call.
	 */
	public void setIsLeft(boolean isLeftFlag) {
		this.isLeft = isLeftFlag;

		if (isLeft) {
			NowX = 0;
		} else {
			NowX = rightBgBit.getWidth();
		}

		invalidate();
	}

	/**
	 * Frees the bitmaps. Drawing, measuring, layout and touch all read them, so call this only
	 * once the view is no longer used.
	 */
	public void recycle() {
		if (rightBgBit != null) {
			rightBgBit.recycle();
			rightBgBit = null;
		}
		if (leftBgBit != null) {
			leftBgBit.recycle();
			leftBgBit = null;
		}
		if (handleBit != null) {
			handleBit.recycle();
			handleBit = null;
		}
	}
}
