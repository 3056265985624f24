/*
 * Builds a set of staff ids the current user may pick, and judgeOnePerson returns an id if it is
 * in that set, otherwise -1. The set is filled from the user's own department. When the user is
 * that department's staff head, it is filled from the parent department instead. The current user
 * is always left out.
 */
package com.quadalix.cn.apply.create;

import android.content.Context;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.TreeData;

import org.talbenor.data.TeamApplication;

class ApplyCreateJudgePerson {
 
	private TeamApplication ta;
	private TreeData mTreeData = new TreeData();
	
	public ApplyCreateJudgePerson(Context context)
	{
		ta = (TeamApplication)context.getApplicationContext();
		loadTempOptionList();
	}
	
	public int judgeOnePerson(int staffId)
	{
		if(mTreeData.getOptionalListSize() > 0 && mTreeData.containsOptionalList(staffId))
		{
			return staffId;
		}
		return -1;
	}
	
	public void loadTempOptionList() {
		mTreeData.clearOptionalList();
		DepartItem mItem = ta.getDepartData().getDepartMap(ta.getUserInfo().getDepartment_id());
		if(mItem.getStaffId() == ta.getUserInfo().getUserId()){
			DepartItem mDepartItem = ta.getDepartData().getDepartMap(mItem.getDepartUpId());
			onAddStaff(mDepartItem);
		}else{
			onAddStaff(mItem);
		}
	}

	private void onAddStaff(DepartItem mItem) {
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			if(mItem.getStaffListItem(i) != ta.getUserInfo().getUserId()){
				mTreeData.addOptionalList(mItem.getStaffListItem(i));
			}
		}
		// If nobody but the current user was added, climbs to the parent department until someone
		// is found or the top (up id 0) is reached.
		if (mTreeData.getOptionalListSize() == 0 && mItem.getDepartUpId() != 0) {
			DepartItem mDepartItem = ta.getDepartData().getDepartMap(mItem.getDepartUpId());
			onAddStaff(mDepartItem);
		}
	}

}
