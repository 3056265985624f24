/*
 * Stores search results as an ordered list of team names, a name-to-team map and a
 * name-to-customer-list map, all keyed by team name. Teams keep insertion order, so group
 * positions follow the order in which teams were added.
 */
package com.quadalix.cn.customer.check;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SearchDataManager {

	private ArrayList<String> teamList = new ArrayList<String>();
	private LinkedHashMap<String, SearchTeamData> teamDataMap = new LinkedHashMap<String, SearchTeamData>();
	private LinkedHashMap<String, ArrayList<SearchCtmData>> ctmDataMap = new LinkedHashMap<String, ArrayList<SearchCtmData>>();

	public void clearData(){
		teamList.clear();
		teamDataMap.clear();
		ctmDataMap.clear();
	}

	public void addTeamData(SearchTeamData teamData) {
		String teamName = teamData.getTeamName();
		// A repeated team name is ignored, so the first record for that name is kept.
		if (!teamList.contains(teamName)) {
			teamList.add(teamName);
			teamDataMap.put(teamName, teamData);
		}
	}

	public void addCtmData(String teamName, SearchCtmData ctmData) {
		ArrayList<SearchCtmData> list = getCtmDataList(teamName);
		list.add(ctmData);
	}

	public int getTeamListSize() {
		return teamList.size();
	}

	public SearchTeamData getTeamData(int position) {
		if (position >= 0 && position < getTeamListSize()) {
			String teamName = teamList.get(position);
			if (teamDataMap.containsKey(teamName)) {
				return teamDataMap.get(teamName);
			}
		}
		// Out-of-range positions get a fresh empty team instead of an exception.
		return new SearchTeamData();
	}

	public ArrayList<SearchCtmData> getCtmDataList(String teamName) {
		// Reading creates and stores an empty list for an unknown name, so even size queries add
		// map entries.
		if (!ctmDataMap.containsKey(teamName)) {
			ArrayList<SearchCtmData> list = new ArrayList<SearchCtmData>();
			ctmDataMap.put(teamName, list);
		}
		return ctmDataMap.get(teamName);
	}

	public int getCtmDataListSize(String teamName) {
		return getCtmDataList(teamName).size();
	}

	public SearchCtmData getCtmData(String teamName, int position) {
		return position >= 0 && position < getCtmDataListSize(teamName) ? 
				getCtmDataList(teamName).get(position) : new SearchCtmData();
	}

}
