/*
 * Supplies the screen's two fixed pages and hands back the logic's single node and team fragment
 * instances instead of creating new ones.
 */
package com.quadalix.cn.nb.report.info;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class NBManagerNodePagerAdapter extends FragmentPagerAdapter{

	private NBManagerNodeLogic mLogic;

	public NBManagerNodePagerAdapter(FragmentManager fm,NBManagerNodeLogic mLogic) {
		super(fm);
		this.mLogic = mLogic;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 gets the team fragment; getCount limits positions to 0 and 1.
		if (position == 0) {
			return mLogic.getNodeFragment();
		}else {
			return mLogic.getTeamFragment();
		}
	}

	@Override
	public int getCount() {
		return 2;
	}

}
