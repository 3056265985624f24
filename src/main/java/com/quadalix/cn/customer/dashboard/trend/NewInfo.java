/*
 * Both ids start at 0 until the parsed reply sets them. All the time-keyed data comes from
 * NewTimedData unchanged, so this class only adds the two tags.
 */
package com.quadalix.cn.customer.dashboard.trend;

/**
 * One user's series in the trend reply: the time-keyed items of NewTimedData, tagged with the
 * user and the department they belong to (the screen filters by either).
 */
public class NewInfo extends NewTimedData {

	private int user_id = 0; // 用户ID
	private int did = 0; // 部门ID

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}
}
