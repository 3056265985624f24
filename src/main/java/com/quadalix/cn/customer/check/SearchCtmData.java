/*
 * Holds one customer row from a search result, read by the adapter and sorted by update_time.
 * Fields start as empty strings and zeros, so a fresh instance, which the manager returns for an
 * out-of-range position, still draws as a row with type index 0 and the public label.
 */
package com.quadalix.cn.customer.check;

public class SearchCtmData {

	private String ctm_name = "";
	private int leader = 0;
	private String leader_name = "";
	private String pname = "";
	private int update_time = 0;
	private int ctm_type = 0;
	
	public SearchCtmData() {}

	public String getCtm_name() {
		return ctm_name;
	}

	public void setCtm_name(String ctm_name) {
		this.ctm_name = ctm_name;
	}

	public int getLeader() {
		return leader;
	}

	public void setLeader(int leader) {
		this.leader = leader;
	}

	public String getLeader_name() {
		return leader_name;
	}

	public void setLeader_name(String leader_name) {
		this.leader_name = leader_name;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public int getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}

	public int getCtm_type() {
		return ctm_type;
	}

	public void setCtm_type(int ctm_type) {
		this.ctm_type = ctm_type;
	}

}
