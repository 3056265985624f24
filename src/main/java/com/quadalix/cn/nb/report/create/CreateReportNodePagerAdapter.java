/*
 * Serves the two pages of the create screen: position 0 gets the node fragment and any other
 * position the team fragment. getItem returns the instances held by the logic rather than creating
 * new ones.
 */
package com.quadalix.cn.nb.report.create;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 创建报表表单设置审核节点滑动切换适配器
 * */
class CreateReportNodePagerAdapter extends FragmentPagerAdapter{

	private CreateReportNodeLogic mLogic;
	
	public CreateReportNodePagerAdapter(FragmentManager fm, CreateReportNodeLogic logic) {
		super(fm);
		mLogic = logic;
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? mLogic.getNodeFragment() : mLogic.getTeamFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}	
}
