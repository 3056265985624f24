/*
 * Wraps the support ViewPager's page listener so that selection callbacks carry both the new page
 * and the previously selected page.
 */
package com.quadalix.cn.pic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gallery's pager: the support ViewPager whose page listener is also told which page was
 * shown before (onPageSelected(position, prePosition)).
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position, int prePosition);

		void onPageScrollStateChanged(int state);
	}

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		super.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

			// Captured when the listener is set, so the first selection reports the page that was
			// current at that moment, which is 0 before any adapter is set.
			private int mPrePosition = getCurrentItem();

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				int prePosition = mPrePosition;
				// Example: moving from page 2 to page 3 reports (3, 2), and the next move to page
				// 4 reports (4, 3).
				mPrePosition = position;
				listener.onPageSelected(position, prePosition);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}
