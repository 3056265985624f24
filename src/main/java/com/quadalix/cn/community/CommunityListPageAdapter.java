/*
 * Gives a view pager one ListPageFragment per post type, in the order of the logic's type list. It
 * forwards first loads, filter changes and refresh notices to the fragment at a position.
 * Positions outside the list are ignored, and getItem returns null for them.
 */
package com.quadalix.cn.community;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

class CommunityListPageAdapter extends FragmentPagerAdapter{
	
	private CommunityListLogic logic = null;
	private ArrayList<ListPageFragment> pageList = null;

	public CommunityListPageAdapter(FragmentManager fm, 
			CommunityListLogic logic) {
		super(fm);
		this.logic = logic;
		this.pageList = new ArrayList<ListPageFragment>();
	}
	
	/**
	 * Every type is marked as awaiting its first load while the pages are built, so each fragment
	 * fetches once when it is first asked.
	 */
	public void initPageList() {
		pageList.clear();
		for (int i = 0; i < logic.getTypeListSize(); i++) {
			
			int type_id = logic.getTypeData(i).getType_id();
			logic.setIsFirstGetData(type_id, true);
			pageList.add(ListPageFragment.newInstance(type_id));
		}
	}
	
	@Override
	public Fragment getItem(int arg0) {
		return arg0 >= 0 && arg0< pageList.size() ? pageList.get(arg0) : null;
	}

	@Override
	public int getCount() {
		return pageList.size();
	}

	public void getPageData(int page) {
		if (page >= 0 && page < pageList.size()) {
			pageList.get(page).getPageData();
		}
	}
	
	public void onSetTitleFilter(int filter) {
		for (int i = 0; i < pageList.size(); i++) {
			pageList.get(i).onTitleFilter(filter);
		}
	}
	
	public void onNotifyAdapter(int page, boolean isInit) {
		if (page >= 0 && page < pageList.size()) {
			pageList.get(page).onNotifyAdapter(isInit);
		}
	}

}
