/*
 * Describes one view in a template: its position, type, text and hint styling, limits, upload
 * keys, null and time flags, a set of labelled options, and child detail entries. Options are kept
 * the same way as the template's views: enumList gives the first-insertion order of option ids and
 * enumMap the current LebelItem for each id, so getEnumStr, getEnumType and getEnumId take an
 * order index. Child entries live only in childMap, keyed by child position, and each child getter
 * falls back to an empty or default value when the position is absent.
 */
package com.quadalix.cn.apply.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class ApplyViewItem {

	private int position;

	private String title;

	private CustomerViewEnum.EnumViewType type;

	private String hint;
	private String hintColor;

	private String textColor;
	private int textMax;
	private int isTopPadding;

	private int decimal;

	private ArrayList<Integer> enumList;
	private LinkedHashMap<Integer, LebelItem> enumMap;

	private String uploadKey;
	private String secondUploadKey;

	private CustomerViewEnum.EnumViewNotNullFalg isNotNull;

	private CustomerViewEnum.EnumViewTimeLimitFlag timeValueLimit;

	private LinkedHashMap<Integer, ChildItem> childMap;

	public ApplyViewItem() {

		position = 0;

		title = "";

		type = CustomerViewEnum.EnumViewType.ViewType_None;

		hint = "";
		// Default hint and text colours are stored as hex colour strings.
		hintColor = "#989898";
		  
		textColor = "#787878";
		textMax = 0;
		isTopPadding = 0;

		decimal = 0;

		enumList = new ArrayList<Integer>();
		enumMap = new LinkedHashMap<Integer, LebelItem>();

		uploadKey = "";
		secondUploadKey = "";

		isNotNull = CustomerViewEnum.EnumViewNotNullFalg.Flag_CanNull;

		timeValueLimit = CustomerViewEnum.EnumViewTimeLimitFlag.Limit_None;
		childMap = new LinkedHashMap<Integer, ChildItem>();
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public CustomerViewEnum.EnumViewType getType() {
		return type;
	}

	public void setType(CustomerViewEnum.EnumViewType type) {
		this.type = type;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getHintColor() {
		return hintColor;
	}

	public void setHintColor(String hintColor) {
		this.hintColor = hintColor;
	}



	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public int getTextMax() {
		return textMax;
	}

	public void setTextMax(int textMax) {
		this.textMax = textMax;
	}

	/**
	 * Any positive stored value counts as true; 0 and negative values are false.
	 */
	public boolean isTopPadding() {
		return isTopPadding > 0 ? true : false;
	}

	public void setTopPadding(int isTopPadding) {
		this.isTopPadding = isTopPadding;
	}

	public int getDecimal() {
		return decimal;
	}

	public void setDecimal(int decimal) {
		this.decimal = decimal;
	}

	/**
	 * An id of 0 also serves as getEnumId's not-found result, so an option whose id is 0 is never
	 * returned here even when stored. An index out of range gives the empty string.
	 */
	public String getEnumStr(int position) {
		int enumId = getEnumId(position);
		return enumId != 0 && enumMap.containsKey(enumId) ? enumMap.get(enumId).getLebelStr() : "";
	}

	/**
	 * Same lookup as getEnumStr, with 0 as the fallback type.
	 */
	public int getEnumType(int position) {
		int enumId = getEnumId(position);
		return enumId != 0 && enumMap.containsKey(enumId) ? enumMap.get(enumId).getLebelType() : 0;
	}

	public int getEnumId(int position) {
		return position >= 0 && position < getEnumSize() ? enumList.get(position) : 0;
	}

	public int getEnumSize() {
		return enumList.size();
	}

	/**
	 * Re-adding an id overwrites its LebelItem but keeps its first slot in enumList, so the option
	 * count does not grow.
	 */
	public void addEnumItem(LebelItem enumItem) {
		int enumId = enumItem.getLebelId();
		if (!enumList.contains(enumId)) {
			enumList.add(enumId);
		}
		enumMap.put(enumId, enumItem);
	}

	/**
	 * Returns the live list and map, so a caller that modifies them changes this item and must
	 * keep the two in step.
	 */
	public ArrayList<Integer> getEnumList() {
		return enumList;
	}

	public LinkedHashMap<Integer, LebelItem> getEnumMap() {
		return enumMap;
	}

	public String getUploadKey() {
		return uploadKey;
	}

	public void setUploadKey(String uploadKey) {
		this.uploadKey = uploadKey;
	}

	public String getSecondUploadKey() {
		return secondUploadKey;
	}

	public void setSecondUploadKey(String secondUploadKey) {
		this.secondUploadKey = secondUploadKey;
	}

	public CustomerViewEnum.EnumViewNotNullFalg isNotNull() {
		return isNotNull;
	}

	public void setNotNull(CustomerViewEnum.EnumViewNotNullFalg isNotNull) {
		this.isNotNull = isNotNull;
	}

	public CustomerViewEnum.EnumViewTimeLimitFlag getTimeValueLimit() {
		return timeValueLimit;
	}

	public void setTimeValueLimit(CustomerViewEnum.EnumViewTimeLimitFlag timeValueLimit) {
		this.timeValueLimit = timeValueLimit;
	}

	/**
	 * Children have no order list. A second child with the same position replaces the first, and
	 * iteration order is that of first insertion.
	 */
	public void addChildView(ChildItem itemInfo) {
		int childPos = itemInfo.getChild_positon();
		childMap.put(childPos, itemInfo);
	}

	public String getChildTitle(int position) {
		return childMap.containsKey(position) ? childMap.get(position).getChild_title() : "";
	}

	public String getChildHint(int position) {
		return childMap.containsKey(position) ? childMap.get(position).getChild_hint() : "";
	}

	public String getChildUploadKey(int position) {
		return childMap.containsKey(position) ? childMap.get(position).getChild_uploadKey() : "";
	}

	public CustomerViewEnum.EnumViewNotNullFalg getChildIsNotNull(int position) {
		return childMap.containsKey(position) ? childMap.get(position).getChild_isNotNull() : CustomerViewEnum.EnumViewNotNullFalg.Flag_CanNull;
	}


	public int getChildTextMax(int position) {
		return childMap.containsKey(position) ? childMap.get(position).getChild_textMax() : 0;
	}

	public int getChildDecimal(int position) {
		return childMap.containsKey(position) ? childMap.get(position).getChild_decimal() : 0;
	}

	public String getChildLayout(int position) {
		return childMap.containsKey(position) ? childMap.get(position).getChild_layout() : "";
	}

	/**
	 * A child position that was never added reports not visible.
	 */
	public boolean getChildVisiable(int position) {
		return childMap.containsKey(position) ? childMap.get(position).getChild_visiable() : false;
	}

}
