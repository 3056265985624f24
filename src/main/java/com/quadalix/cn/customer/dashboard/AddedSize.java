/*
 * Plain holder for per-user added counts. Every field defaults to 0, and the setters store values
 * without checks.
 */
package com.quadalix.cn.customer.dashboard;

public class AddedSize {

	/**
	 * Because each field starts at 0, an object that was never filled reads as zero counts.
	 */
	private int user_id = 0;
	private int did = 0;
	private int added_ctm = 0;
	private int added_busi = 0;
	private int added_con = 0;
	private int added_clue = 0;
	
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
	public int getAdded_ctm() {
		return added_ctm;
	}
	public void setAdded_ctm(int added_ctm) {
		this.added_ctm = added_ctm;
	}
	public int getAdded_busi() {
		return added_busi;
	}
	public void setAdded_busi(int added_busi) {
		this.added_busi = added_busi;
	}
	public int getAdded_con() {
		return added_con;
	}
	public void setAdded_con(int added_con) {
		this.added_con = added_con;
	}
	public int getAdded_clue() {
		return added_clue;
	}
	public void setAdded_clue(int added_clue) {
		this.added_clue = added_clue;
	}
}
