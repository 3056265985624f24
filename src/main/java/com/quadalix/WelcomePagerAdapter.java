/*
 * Feeds a fixed list of ready-made views to a ViewPager. Each page's key object is the view
 * itself, so isViewFromObject is an identity check and destroyItem only detaches the view.
 */
package com.quadalix;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The guide pages of WelcomeActivity: one page per view of the list.
 */
public class WelcomePagerAdapter extends PagerAdapter {

	private final ArrayList<View> mViews;

	public WelcomePagerAdapter(ArrayList<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view may have only one parent, so one still attached elsewhere is detached first;
		// otherwise addView would throw.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
