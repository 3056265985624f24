/*
 * Keeps one lazily created, process-wide registry of user ids grouped by role type. Only type 1,
 * the sign-manager list, is used. Ids can be added without duplicates, checked, or cleared as a
 * whole list.
 */
package com.quadalix.authority;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AuthorityManager {
	private static AuthorityManager manager = null;
	
	private final int Type_SingManager = 1;
	
	private LinkedHashMap<Integer, ArrayList<Integer>> managerList;
	
	private AuthorityManager() {
		managerList = new LinkedHashMap<Integer, ArrayList<Integer>>();
	}
	
	/**
	 * Synchronized so that two threads calling at the same time cannot each create their own
	 * instance.
	 */
	public static synchronized AuthorityManager getIntence() {
		if (manager == null) {
			manager = new AuthorityManager();
		}
		return manager;
	}
	
	public void addSingManagerUser(int userId) {
		if (!managerList.containsKey(Type_SingManager)) {
			managerList.put(Type_SingManager, new ArrayList<Integer>());
		}
		ArrayList<Integer> list = managerList.get(Type_SingManager);
		if (!list.contains(userId)) {
			list.add(userId);
		}
	}
	
	public boolean isSignManagerUser(int userId) {
		// Returns false when the list was never created or has been cleared.
		return managerList.containsKey(Type_SingManager) ? managerList.get(Type_SingManager).contains(userId) : false;
	}
	
	public void clearSingManagerUserList() {
		managerList.remove(Type_SingManager);
	}
}
