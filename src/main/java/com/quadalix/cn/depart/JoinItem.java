/*
 * Holds one join request in three plain fields that are filled only through setters and never
 * checked here.
 */
package com.quadalix.cn.depart;

/**
 * One request to join the team: its id, the account asking and the name given.
 */
public class JoinItem {

	/**
	 * Unlike the two strings, join_id has no explicit default, so Java's 0 applies until
	 * setJoin_id runs.
	 */
	private int join_id;
	private String login_account = "";
	private String user_name = "";

	public int getJoin_id() {
		return join_id;
	}
	public void setJoin_id(int join_id) {
		this.join_id = join_id;
	}
	public String getLogin_account() {
		return login_account;
	}
	public void setLogin_account(String login_account) {
		this.login_account = login_account;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
