/*
 * Serializable id and name pair; the id starts at 0 and the name as an empty string, so an unset
 * user reads as id 0 with no name.
 */
package com.quadalix.imageloader;

import java.io.Serializable;

/**
 * A person named in an item (a related user, a copy receiver): id and name.
 */
public class UserItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	private String userName = "";

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
