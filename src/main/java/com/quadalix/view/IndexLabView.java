/*
 * Splits the view's height into equal bands, one per label, draws each label centred in its band,
 * and maps a touch's y back to a band index. mChoose is the shared state between the two.
 * onTouchEvent sets it and fires onSelected only when the band changes, and resets it to -1 with
 * onCancel when the gesture ends. onDraw paints that band black and the rest gray. setLabs copies
 * the given list, so later changes to the caller's list show only after another setLabs.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter index down the side of a list: touching or dragging over it reports the letter
 * under the finger (onSelected), lifting the finger reports onCancel.
 */
public class IndexLabView extends View {

	public interface OnIndexLabViewListener {
		void onSelected(View v, String str, int index);

		void onCancel(View v);
	}

	private final List<String> mLabs = new ArrayList<String>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnIndexLabViewListener mListener;
	/**
	 * Index of the highlighted label, or -1 when no finger is down.
	 */
	private int mChoose = -1;

	public IndexLabView(Context context) {
		super(context);
		init();
	}

	public IndexLabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Sized in scaled pixels, so the labels follow the user's font-size setting.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnIndexLabViewListener(OnIndexLabViewListener listener) {
		mListener = listener;
	}

	public void setLabs(List<String> labs) {
		mLabs.clear();
		if (labs != null) {
			mLabs.addAll(labs);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mLabs.isEmpty()) {
			return;
		}
		// Example: a height of 520 with 26 labels gives bands 20 high.
		float itemHeight = (float) getHeight() / mLabs.size();
		for (int i = 0; i < mLabs.size(); i++) {
			mPaint.setColor(i == mChoose ? Color.BLACK : Color.GRAY);
			// Text is drawn from its baseline, and ascent is negative, so subtracting half of
			// (descent + ascent) moves the baseline below the band's middle until the glyphs sit
			// centred on it.
			float y = itemHeight * i + itemHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(mLabs.get(i), getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no labels the touch gets View's default handling and no listener is called.
		if (mLabs.isEmpty()) {
			return super.onTouchEvent(event);
		}
		// Same banding as onDraw: y 130 in a height of 520 with 26 labels gives 130 / 520 * 26 =
		// 6.5, cast to 6. The cast truncates toward zero, so a y just above the top still gives 0;
		// a y at or past the bottom gives size or more and is dropped by the range check.
		int index = (int) (event.getY() / getHeight() * mLabs.size());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Further moves inside the same band do not fire onSelected again.
			if (index >= 0 && index < mLabs.size() && index != mChoose) {
				mChoose = index;
				if (mListener != null) {
					mListener.onSelected(this, mLabs.get(index), index);
				}
				invalidate();
			}
			// Returning true, including for the down, keeps the following move and up events
			// coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			if (mListener != null) {
				mListener.onCancel(this);
			}
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
