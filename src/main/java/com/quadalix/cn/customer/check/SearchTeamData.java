/*
 * Holds one team from a customer check result as a name and a customer count, which default to an
 * empty string and 0.
 */
package com.quadalix.cn.customer.check;

/**
 * One related team in a customer check result: its name and how many matching customers it has.
 */
public class SearchTeamData {

	private String teamName = ""; // 团队名称
	private int ctm_count = 0; // 匹配的客户数

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public int getCtm_count() {
		return ctm_count;
	}

	public void setCtm_count(int ctm_count) {
		this.ctm_count = ctm_count;
	}
}
