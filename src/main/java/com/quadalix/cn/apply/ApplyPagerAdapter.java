package com.quadalix.cn.apply;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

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

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		if(position == 0){
			approval = (ApprovalFragment) fragment;
		}else if(position == 1){
			apply = (ApplyFragment) fragment;
		}else if(position == 2){
			copy = (CopyFragment) fragment;
		}
		return fragment;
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
