/*
 * Hands each page straight from the shared view list to the pager, using view identity as the page
 * key.
 */
package com.quadalix.cn.nb.daily;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 数据变更记录的分页适配器: one page per view of the given list. The list is the caller's own, so views it
 * adds or clears later show after notifyDataSetChanged.
 */
public class DailyReportPagerAdapter extends PagerAdapter {

	private ArrayList<View> mChildViews;

	public DailyReportPagerAdapter(ArrayList<View> childViews) {
		mChildViews = childViews;
	}

	@Override
	public int getCount() {
		return mChildViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View child = mChildViews.get(position);
		// A view reused after a list rebuild may still sit in an old container, and addView throws
		// for a child that already has a parent, so the view is detached first.
		if (child.getParent() != null) {
			((ViewGroup) child.getParent()).removeView(child);
		}
		container.addView(child);
		return child;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * A page whose view left the list is dropped, so a rebuilt list is shown afresh.
	 */
	@Override
	public int getItemPosition(Object object) {
		// indexOf matches by equals, which for a View is identity. A view still in the list
		// returns its new index and is moved rather than recreated.
		int index = mChildViews.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}
}
