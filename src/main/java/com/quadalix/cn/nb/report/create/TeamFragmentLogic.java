/*
 * Holds the chosen team ids, appends ids returned by the team picker and removes ids by position.
 * After each change it calls TeamFragment.onUpdateUi.
 */
package com.quadalix.cn.nb.report.create;

import android.content.Intent;

import java.util.ArrayList;

class TeamFragmentLogic {

	private ArrayList<Integer> mTeamList;
	private TeamFragment mTeam;

	public TeamFragmentLogic(TeamFragment mTeam) {
		this.mTeam = mTeam;
		mTeamList = new ArrayList<Integer>();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 177:
			// Only result code 178 with a non-null intent is accepted for request 177.
			if (resultCode == 178 && data != null) {
				ArrayList<Integer> list = data.getIntegerArrayListExtra("select_team_list");
				if (null != list) {
					// Returned ids are appended as they are, so a team picked twice appears twice.
					mTeamList.addAll(list);
					mTeam.onUpdateUi();
				}
			}
			break;
		default:
			break;
		}
	}
	
	protected int getTeamListSize(){
		return mTeamList.size();
	}
	
	protected ArrayList<Integer> getTeamList(){
		return mTeamList;
	}
	
	protected int getTeamId(int position){
		// A position outside the list gives 0.
		int ret = 0;
		if (position >= 0 && position < getTeamListSize()) {
			ret = mTeamList.get(position);
		}
		return ret;
	}
	
	public void removeTeamData(int position) {
		if (position >= 0 && position < getTeamListSize()) {
			mTeamList.remove(position);
			mTeam.onUpdateUi();
		}
	}


}
