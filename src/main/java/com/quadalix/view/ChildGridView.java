/*
 * Grid view that tells a listener when a touch gesture starts and ends, so an enclosing scroll
 * container can let it scroll. The reporting sits in dispatchTouchEvent, before the grid or its
 * children handle the event, so the listener hears of the gesture on the down event itself.
 */
package com.quadalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView inside a MyScrollView: while a finger is on it, it reports onScroll(true) so the
 * parent lets it scroll itself, and onScroll(false) when the finger lifts.
 */
public class ChildGridView extends GridView {

	public interface OnChildScrollListener {
		void onScroll(boolean isScroll);
	}

	private OnChildScrollListener mListener;

	public ChildGridView(Context context) {
		super(context);
	}

	public ChildGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnChildScrollListener(OnChildScrollListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mListener != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mListener.onScroll(true);
				break;
			case MotionEvent.ACTION_UP:
			// Cancel counts as lifting too; otherwise onScroll(false) would never come for a
			// gesture the system cancels.
			case MotionEvent.ACTION_CANCEL:
				mListener.onScroll(false);
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
