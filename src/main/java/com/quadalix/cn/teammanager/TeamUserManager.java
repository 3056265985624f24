package com.quadalix.cn.teammanager;

import java.util.ArrayList;

/**
 * Process-wide list of the team's manager user ids (reply 245).
 */
public class TeamUserManager {
	private static TeamUserManager manager = null;

	private ArrayList<Integer> mUserList = new ArrayList<Integer>();

	private TeamUserManager() {
	}

	public static synchronized TeamUserManager getIntence() {
		if (manager == null) {
			manager = new TeamUserManager();
		}
		return manager;
	}

	public void addUserList(int userId) {
		if (!mUserList.contains(userId)) {
			mUserList.add(userId);
		}
	}

	public boolean containsUserList(int userId) {
		return mUserList.contains(userId);
	}

	public void clearUserList() {
		mUserList.clear();
	}
}
