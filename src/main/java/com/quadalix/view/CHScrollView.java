/*
 * Horizontal scroll view that reports touches and scroll offsets to a shared listener so several
 * rows can scroll together. A touch calls onCHTouchEvent first, which lets the listener record
 * this view as leading. onScrollChanged then forwards offsets only while getCHScrollView returns
 * this view. Rows the listener scrolls in code therefore do not echo their scrolling back.
 */
package com.quadalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView of a table row whose scrolling the listener copies to the other rows:
 * a touch makes it the leading view, and only the leading view reports its scrolling.
 */
public class CHScrollView extends HorizontalScrollView {

	public interface OnCHScrollChangedListener {
		void onCHScrollChanged(CHScrollView scroll_view, int l, int t, int oldl, int oldt);

		void onCHTouchEvent(CHScrollView scroll_view);

		CHScrollView getCHScrollView();
	}

	private OnCHScrollChangedListener mListener;

	public CHScrollView(Context context) {
		super(context);
	}

	public CHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnCHScrollViewListener(OnCHScrollChangedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mListener != null) {
			// Reported before the superclass handles the event, so the leader is known before any
			// scroll this touch causes.
			mListener.onCHTouchEvent(this);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null && mListener.getCHScrollView() == this) {
			mListener.onCHScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
