/*
 * Holds one ranking row in three settable fields that start at 0 and an empty name, so a row read
 * before its setters run shows a zero total and a blank name rather than null.
 */
package com.quadalix.cn.customer.ranking;

/**
 * One user's row in the sales ranking: who and how much they completed in the chosen period.
 */
public class RankingItem {

	private int user_id = 0; // 用户ID
	private String user_name = ""; // 用户姓名
	private double complete = 0; // 完成额

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public double getComplete() {
		return complete;
	}

	public void setComplete(double complete) {
		this.complete = complete;
	}
}
