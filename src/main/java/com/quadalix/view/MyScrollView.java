/*
 * Lets a child keep a gesture away from this ScrollView. While the public isTouchEvent flag is
 * true, interception is refused outright, so moves keep going to the child. Otherwise ScrollView
 * decides as usual. Whoever sets the flag must clear it again, or this view stops taking drags
 * over from its children.
 */
package com.quadalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that leaves touches to its children while isTouchEvent is set (a ChildGridView
 * that scrolls on its own).
 */
public class MyScrollView extends ScrollView {

	/**
	 * true: a child handles the touch, so this view does not take it over.
	 */
	public boolean isTouchEvent = false;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isTouchEvent) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
