/*
 * Both touch entry points check isScrollable first. When it is off they return false, so the pager
 * neither intercepts nor consumes and touches go to its children or back to its parents. When it
 * is on, each ViewPager call is wrapped, so an IllegalArgumentException turns into false for that
 * single event.
 */
package com.quadalix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that survives the touch errors the support pager throws when pages change under a
 * gesture (pointer index out of range), and whose swiping can be turned off.
 */
public class MyViewPager extends ViewPager {

	private boolean isScrollable = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isScrollable) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Only the failing event is dropped; later events still go to ViewPager.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isScrollable) {
			return false;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
