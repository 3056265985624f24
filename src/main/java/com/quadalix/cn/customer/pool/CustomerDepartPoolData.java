/*
 * Holds one department-pool customer record: id, display name, two further name forms, type,
 * level, update time, enabled flag and invalid-expiry time, each with a plain getter and setter.
 * The adapter clamps ctm_type into its label array and compares invalid_expire_time against the
 * application's current time, while the comparator orders records by update_time or
 * ctm_nameFirstWord.
 */
package com.quadalix.cn.customer.pool;

public class CustomerDepartPoolData {
	
	private int ctm_id = 0;
	private String ctm_name = "";
	private String ctm_nameQuanping = "";
	private String ctm_nameFirstWord = "";
	/**
	 * Type and level default to 1 and the names start as empty strings, so a record that was never
	 * filled in still has non-null names.
	 */
	private int ctm_type = 1; 
	/**
	 * Level is stored 1-based, and the _idx accessors convert to and from a 0-based index, so
	 * setCtm_level_idx(0) stores 1 and getCtm_level_idx then returns 0.
	 */
	private int ctm_level = 1;
	private int update_time = 0;
	private int enabled = 0;
	private int invalid_expire_time = 0;
	
	public final int getCtm_id() {
		return ctm_id;
	}
	public final void setCtm_id(int ctm_id) {
		this.ctm_id = ctm_id;
	}
	public final String getCtm_name() {
		return ctm_name;
	}
	public final void setCtm_name(String ctm_name) {
		this.ctm_name = ctm_name;
	}
	public final String getCtm_nameQuanping() {
		return ctm_nameQuanping;
	}
	public final void setCtm_nameQuanping(String ctm_nameQuanping) {
		this.ctm_nameQuanping = ctm_nameQuanping;
	}
	public final String getCtm_nameFirstWord() {
		return ctm_nameFirstWord;
	}
	public final void setCtm_nameFirstWord(String ctm_nameFirstWord) {
		this.ctm_nameFirstWord = ctm_nameFirstWord;
	}
	public final int getCtm_type() {
		return ctm_type;
	}
	public final void setCtm_type(int ctm_type) {
		this.ctm_type = ctm_type;
	}
	public final int getCtm_level() {
		return ctm_level;
	}
	public final int getCtm_level_idx() {
		return ctm_level - 1;
	}
	public final void setCtm_level(int ctm_level) {
		this.ctm_level = ctm_level;
	}
	public final void setCtm_level_idx(int ctm_level_idx) {
		this.ctm_level = ctm_level_idx + 1;
	}
	public final int getUpdate_time() {
		return update_time;
	}
	public final void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}
	public final int getEnabled() {
		return enabled;
	}
	public final void setEnabled(int enabled) {
		this.enabled = enabled;
	}
	public final int getInvalid_expire_time() {
		return invalid_expire_time;
	}
	public final void setInvalid_expire_time(int invalid_expire_time) {
		this.invalid_expire_time = invalid_expire_time;
	}
	
}
