/*
 * Mutable holder for one clue: ids, name, leader, department, status, address parts, timestamps,
 * responsibility values and an attached ContacterItem. The list and detail screens read it from
 * the shared customer data. Every string starts empty and every number starts at 0, except
 * update_time, which starts at -1, so a fresh item can be read without null checks.
 */
package com.quadalix.cn.customer.clue;

import com.quadalix.cn.customer.contacts.ContacterItem;

public class ClueItem {
	
	private int clue_id = 0;
	private String clue_name = "";
	/**
	 * ClueLogic.onSearchList checks whether the lowercased search key occurs in this value as a
	 * substring.
	 */
	private String sprll1 = "";
	private String sprll2 = "";
	/**
	 * Compared with the picked staff id when the list shows one staff member's clues. It is also
	 * passed with depid to the menu check on the detail screen.
	 */
	private int leader_id = 0;
	private String leader_name = "";
	
	private int depid = 0;
	
	/**
	 * ClueLogic.setCustomer_status clamps it into the range of the status names and uses it as an
	 * index. onScreen matches it against the chosen status filter minus one.
	 */
	private int status = 0;
	private String business = "";
	private String province = "";
	private String city = "";
	private String address = "";
	private String note = "";
	private int update_time = -1;
	private int update = 0;
	private int create_time = 0;
	private int unread = 0;
	
	private int responsible_type = 0;
	/**
	 * A value of 1 puts the clue into the responsible filter and its header count in
	 * ClueLogic.onScreen.
	 */
	private int responsible = 0;
	private int under_type = 0;
	private int under = 0;
	
	/**
	 * Created with each item, so getConItem returns null only after setConItem has been given
	 * null.
	 */
	private ContacterItem mItem = new ContacterItem();
	
	public int getClue_id() {
		return clue_id;
	}
	public void setClue_id(int clue_id) {
		this.clue_id = clue_id;
	}
	public String getClue_name() {
		return clue_name;
	}
	public void setClue_name(String clue_name) {
		this.clue_name = clue_name;
	}
	public String getSprll1() {
		return sprll1;
	}
	public void setSprll1(String sprll1) {
		this.sprll1 = sprll1;
	}
	public String getSprll2() {
		return sprll2;
	}
	public void setSprll2(String sprll2) {
		this.sprll2 = sprll2;
	}
	public int getLeader_id() {
		return leader_id;
	}
	public void setLeader_id(int leader_id) {
		this.leader_id = leader_id;
	}
	public int getDepid() {
		return depid;
	}
	public void setDepid(int depid) {
		this.depid = depid;
	}
	public String getLeader_name() {
		return leader_name;
	}
	public void setLeader_name(String leader_name) {
		this.leader_name = leader_name;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getBusiness() {
		return business;
	}
	public void setBusiness(String business) {
		this.business = business;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public int getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}
	public int getUpdate() {
		return update;
	}
	public void setUpdate(int update) {
		this.update = update;
	}
	public int getCreate_time() {
		return create_time;
	}
	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}
	public int getUnread() {
		return unread;
	}
	public void setUnread(int unread) {
		this.unread = unread;
	}
	public int getResponsible_type() {
		return responsible_type;
	}
	public void setResponsible_type(int responsible_type) {
		this.responsible_type = responsible_type;
	}
	public int getResponsible() {
		return responsible;
	}
	public void setResponsible(int responsible) {
		this.responsible = responsible;
	}
	public int getUnder_type() {
		return under_type;
	}
	public void setUnder_type(int under_type) {
		this.under_type = under_type;
	}
	public int getUnder() {
		return under;
	}
	public void setUnder(int under) {
		this.under = under;
	}
	public ContacterItem getConItem() {
		return mItem;
	}
	public void setConItem(ContacterItem mItem) {
		this.mItem = mItem;
	}

}
