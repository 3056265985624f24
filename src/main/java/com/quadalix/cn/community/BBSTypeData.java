/*
 * Holds one community board section as an id and a name, which default to 0 and an empty string.
 */
package com.quadalix.cn.community;

/**
 * One board section of the community: its id and name.
 */
public class BBSTypeData {

	private int type_id = 0;
	private String type_name = "";

	public int getType_id() {
		return type_id;
	}
	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
}
