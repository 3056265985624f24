/*
 * Handles two independent jobs: the measure override makes the grid as tall as all its rows, and
 * the touch override offers a finger lift over empty space to the listener before GridView sees
 * it.
 */
package com.quadalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that shows all its rows (for use inside a scrolling parent) and reports touches on
 * empty space to an OnTouchBlankPositionListener.
 */
public class MyGridView extends GridView {

	public interface OnTouchBlankPositionListener {
		/**
		 * A touch ended on no item. True consumes the touch.
		 */
		boolean onTouchBlankPosition();
	}

	private OnTouchBlankPositionListener mTouchBlankPosListener;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		mTouchBlankPosListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets GridView measure every row instead of fitting the parent.
		// The shift by 2 keeps the value inside the bits a MeasureSpec leaves for the size,
		// because the top two bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTouchBlankPosListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			// Only an up on no item reaches the listener. If the listener returns false, or the
			// touch hit an item, GridView handles the event as usual, so item clicks still work.
			if (position == INVALID_POSITION && mTouchBlankPosListener.onTouchBlankPosition()) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
