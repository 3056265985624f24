package com.quadalix.cn.apply;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class ApplyPagerAdapter extends FragmentPagerAdapter{

	private ApprovalFragment approval = new ApprovalFragment();
	private ApplyFragment apply = new ApplyFragment();
	private CopyFragment copy = new CopyFragment();

	public ApplyPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Fragment getItem(int arg0) {
		Fragment fragment = null;
		if(arg0 == 0){
			fragment = approval;
		}else if(arg0 == 1){
			fragment = apply;
		}else if(arg0 == 2){
			fragment = copy;
		}

		return fragment;
	}
	@Override
	public int getCount() {

		return 3;
	}

	protected void onNotifyDataChange(){
		approval.onNotifyDataChange();
		apply.onNotifyDataChange();
		copy.onNotifyDataChange();
	}

	protected void onSift(int modelType){
		approval.onSift(modelType);
		apply.onSift(modelType);
		copy.onSift(modelType);
	}
}
