/*
 * Keeps the list of team ids that NBTeamFragment shows and rebuilds it from the host activity's
 * report item. Both rebuild methods clear the list, keep only the teams whose sponsor gid equals
 * the current user's team id, and then ask the fragment to refresh. A removal request goes through
 * the activity's manager logic, and the confirmation later reaches onRevRemoveTeamFromReportList.
 * onAddTeam starts NBTeamAddActivity for a result with request code 1.
 */
package com.quadalix.cn.nb.report.info;

import android.content.Intent;

import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.cn.nb.NBTeamItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class NBTeamFragmentLogic {
	
	private NBManagerNodeActivity mActivity;
	
	private NBTeamFragment mFragment;
	
	private ArrayList<Integer> mTeamList;
	
	private TeamApplication mApplication;

	public NBTeamFragmentLogic(NBTeamFragment mFragment) {
		this.mActivity = (NBManagerNodeActivity)mFragment.getActivity();
		this.mApplication = (TeamApplication)mActivity.getApplication();
		this.mFragment = mFragment;
		this.mTeamList = new ArrayList<Integer>();
	}
	
	protected ArrayList<Integer> getTeamList() {
		return mTeamList;
	}

	protected void onRevRemoveTeamFromReportList(int sub_team_id) {
		// Boxing the id selects remove(Object), not remove(int index). For example, id 5 removes
		// the value 5, not the sixth element. An id that is not in the list leaves it unchanged.
		mTeamList.remove(Integer.valueOf(sub_team_id));
		mFragment.onNotifyDataSetChanged();
	}
	
	protected void onRemoveTeamFromReportList(String tag) {
		try {
			// A tag that is not numeric throws NumberFormatException, which is caught, so no
			// request is sent.
			int team_id = Integer.valueOf(tag);
			mActivity.getNBManagerNodeLogic().onRemoveTeamFromReportList(team_id);
		} catch (NumberFormatException e) {
			
		}
	}

	/**
	 * Rebuilds the list from scratch, so a team whose sponsor changes drops out on the next call.
	 */
	protected void onRevGetFormAllReportTeams() {
		mTeamList.clear();
		NBReportItem mReportItem = mActivity.getNBManagerNodeLogic().getReportItem();
		for (int i = 0; i < mReportItem.getTeamListSize(); i++) {
			int team_id = mReportItem.getTeamListItem(i);
			NBTeamItem item = mReportItem.getTeamMap(team_id);
			if (item.getSponsor_gid() == mApplication.getUserInfo().getTeamId()) {
				mTeamList.add(team_id);
			}
		}
		mFragment.onNotifyDataSetChanged();
	}
	
    protected void onRevOnlineRecvHandleInviteForForm(String json) {
    	mTeamList.clear();
		NBReportItem mReportItem = mActivity.getNBManagerNodeLogic().getReportItem();
		for (int i = 0; i < mReportItem.getTeamListSize(); i++) {
			int team_id = mReportItem.getTeamListItem(i);
			NBTeamItem item = mReportItem.getTeamMap(team_id);
			if (item.getSponsor_gid() == mApplication.getUserInfo().getTeamId()) {
				mTeamList.add(team_id);
			}
		}
		mFragment.onNotifyDataSetChanged();
	}

	protected void onAddTeam() {
		Intent intent = new Intent(mActivity, NBTeamAddActivity.class);
		ArrayList<Integer> mOptionalList = new ArrayList<Integer>();
		ArrayList<Integer> mStatusList = new ArrayList<Integer>();
		NBReportItem mReportItem = mActivity.getNBManagerNodeLogic().getReportItem();
		// The own team comes first, then every team on the form. Only teams sponsored by another
		// team go into the status list. For example, with own team 7 and form teams 3 (sponsor 7)
		// and 9 (sponsor 2), the optional list is [7,3,9] and the status list is [9].
		mOptionalList.add(mApplication.getUserInfo().getTeamId());
		for (int i = 0; i < mReportItem.getTeamListSize(); i++) {
			int team_id = mReportItem.getTeamListItem(i);
			NBTeamItem item = mReportItem.getTeamMap(team_id);
			mOptionalList.add(team_id);
			if (item.getSponsor_gid() != mApplication.getUserInfo().getTeamId()) {
				mStatusList.add(team_id);
			}
		}
		intent.putExtra("optional_team_list", mOptionalList);
		intent.putExtra("status_team_list", mStatusList);
		// NBTeamAddLogic's constructor reads this extra into its form_id.
		intent.putExtra("nb_report_form_id", mReportItem.getForm_id());
		mActivity.startActivityForResult(intent, 1);
	}

}
