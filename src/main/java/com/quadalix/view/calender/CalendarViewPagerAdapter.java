/*
 * Reuses a small fixed array of CalendarView objects as pages. instantiateItem picks a view by
 * position modulo the array length, detaches it from any old parent and adds it. destroyItem
 * removes it only while it is still in this container. The page object is the view itself, which
 * isViewFromObject compares by identity.
 */
package com.quadalix.view.calender;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Month pages of CalendarViewPager: a long run of pages (it starts near the middle) over the
 * five CalendarViews, page p showing view p % 5.
 */
public class CalendarViewPagerAdapter extends PagerAdapter {

	/**
	 * Fixed length, so paging stops at positions 0 and 999.
	 */
	private static final int PAGE_COUNT = 1000;

	private final CalendarView[] mShowViews;

	public CalendarViewPagerAdapter(CalendarView[] mShowViews) {
		this.mShowViews = mShowViews;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mShowViews[position % mShowViews.length].mView;
		// One view serves pages five apart, for example 3 and 8. A view can have only one parent,
		// so if it is still attached elsewhere it is moved here.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// A view whose parent is no longer this container is left alone.
		if (view.getParent() == container) {
			container.removeView(view);
		}
	}
}
