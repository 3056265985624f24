/*
 * Supplies the two report tabs to the pager, handing out the fragment instances
 * NBReportFragmentLogic built once rather than creating new ones.
 */
package com.quadalix.cn.nb.report;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public class NBReportPagerAdapter extends FragmentPagerAdapter {

	private NBReportFragmentLogic mLogic;

	public NBReportPagerAdapter(NBReportFragmentActivity mActivity, NBReportFragmentLogic mLogic) {
		super(mActivity.getSupportFragmentManager());
		this.mLogic = mLogic;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment mFragment;
		switch (position) {
		case 0:
			mFragment = mLogic.getMyNBReport();
			break;
		// Any position other than 0 gets the manager fragment. getCount limits positions to 0 and
		// 1.
		default:
			mFragment = mLogic.getMyNBManager();
			break;
		}
		return mFragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
