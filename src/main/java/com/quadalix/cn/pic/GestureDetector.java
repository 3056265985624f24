/*
 * Extends the platform gesture detector with an onUp callback that fires on every finger lift,
 * after the platform has processed the same event.
 */
package com.quadalix.cn.pic;

import android.content.Context;
import android.view.MotionEvent;

/**
 * android.view.GestureDetector that also reports the lifting of the finger (onUp), which the
 * gallery uses to end a pan.
 */
public class GestureDetector extends android.view.GestureDetector {

	/** The platform's listener with an extra onUp callback. */
	public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

		public boolean onUp(MotionEvent e) {
			return false;
		}
	}

	private final SimpleOnGestureListener mListener;

	public GestureDetector(Context context, SimpleOnGestureListener listener) {
		super(context, listener);
		this.mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			// onUp's answer is ORed in, so the event counts as handled if either the platform
			// detector or onUp consumed it.
			handled |= mListener.onUp(ev);
		}
		return handled;
	}
}
