/*
 * Keeps the checked teams as an ordered id list, which fixes the row order, plus a map from id to
 * entry. Callers look entries up either by position or by id.
 */
package com.quadalix.cn.customer.check.nbplus;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NbPlusCtmCheckDataManager {

	private ArrayList<Integer> teamIdList;
	private LinkedHashMap<Integer, NbPlusCtmCheckData> dataMap;

	public NbPlusCtmCheckDataManager() {
		super();
		teamIdList = new ArrayList<Integer>();
		dataMap = new LinkedHashMap<Integer, NbPlusCtmCheckData>();
	}

	public void clearData() {
		teamIdList.clear();
	}

	public void addTeamData(NbPlusCtmCheckData data) {
		int teamId = data.getT_team_id();
		// A repeated id keeps its original place in the list while its entry is replaced.
		if (!teamIdList.contains(teamId)) {
			teamIdList.add(teamId);
		}
		dataMap.put(teamId, data);
	}

	public ArrayList<Integer> getTeamDataList() {
		return teamIdList;
	}

	public int getTeamListSize() {
		return teamIdList.size();
	}

	public NbPlusCtmCheckData getTeamData(int position) {

		// An out-of-range position looks up -1, so unless that id is stored the caller gets a
		// fresh empty entry rather than null.
		int team_id = -1;
		if (position >= 0 && position < getTeamListSize()) {
			team_id = teamIdList.get(position);
		}
		return getTeamDataByTeamId(team_id);
	}

	public NbPlusCtmCheckData getTeamDataByTeamId(int team_id) {

		if (dataMap.containsKey(team_id)) {
			return dataMap.get(team_id);
		}
		return new NbPlusCtmCheckData();
	}

	// status 1 updates the entry, any other status removes it
	public void updateTeamData(int t_team_id, int status) {

		if (status == 1) {
			if (dataMap.containsKey(t_team_id)) {
				dataMap.get(t_team_id).setStatus(status);
			}
		}else{
			teamIdList.remove(Integer.valueOf(t_team_id));
			dataMap.remove(Integer.valueOf(t_team_id));
		}
	}
}
