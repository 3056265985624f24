/*
 * At the down, forbids the parent from intercepting, so the gesture is not taken before its
 * direction is known. On every move it decides again from the total offset since the down: a drag
 * at least as far sideways as vertical keeps the parent out, and a more vertical one lets the
 * parent scroll. Up or cancel releases the lock.
 */
package com.quadalix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager inside a list row: once a drag goes more sideways than up or down, the list is told
 * not to take the gesture over.
 */
public class ListViewPager extends ViewPager {

	private float mDownX;
	private float mDownY;

	public ListViewPager(Context context) {
		super(context);
	}

	public ListViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Equal offsets count as sideways, so an exact diagonal drag stays with the pager.
			boolean sideways = Math.abs(ev.getX() - mDownX) >= Math.abs(ev.getY() - mDownY);
			getParent().requestDisallowInterceptTouchEvent(sideways);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
