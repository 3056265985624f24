/*
 * Holds the state of one sales-target query. It keeps the requested time range used to match
 * replies, a per-user map of SaleTargetItem created on first access, a business-id list, five
 * LevelSaleItem slots and a set of double totals. clearData resets only the range and the user
 * map. clearBusinessData resets the level slots and the business list. The totals are changed only
 * by their setters.
 */
package com.quadalix.cn.customer.targetchart;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SaleTargetData {

	/**
	 * Both are 0 after construction or clearData; BusniessSaleMyTargetLogic sets them before each
	 * request and compares them with the range in the reply.
	 */
	private long start_time = 0;
	private long end_time = 0;

	/**
	 * Per-user items keyed by user id, kept in insertion order.
	 */
	private LinkedHashMap<Integer, SaleTargetItem> mTargetMap = new LinkedHashMap<Integer, SaleTargetItem>();

	private ArrayList<Integer> mBusinessList = new ArrayList<Integer>();

	/**
	 * All five slots are filled in the constructor, so getSaleItem never returns null.
	 */
	private LevelSaleItem[] mSaleItems = new LevelSaleItem[5];
	
	private int onRevType;
	private double objective_value;
	private double first_step_value;
	private double second_step_value;
	private double third_step_value;
	private double fourth_step_value;
	private double complete_value;
	private double repay_value;
	
	public SaleTargetData() {
		for (int i = 0; i < mSaleItems.length; i++) {
			mSaleItems[i] = new LevelSaleItem();
		}
		onRevType = 0;
		objective_value = 0;
		first_step_value = 0;
		second_step_value = 0;
		third_step_value = 0;
		fourth_step_value = 0;
		complete_value = 0;
		repay_value = 0;
	}
	
	public int getOnRevType() {
		return onRevType;
	}

	public void setOnRevType(int onRevType) {
		this.onRevType = onRevType;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}
	
	/**
	 * Get-or-create: an unknown id inserts a new empty item carrying that id, so even a read adds
	 * to the map.
	 */
	public SaleTargetItem getTargetMap(int user_id) {
		SaleTargetItem itemData = mTargetMap.get(user_id);
		if (itemData == null) {
			itemData = new SaleTargetItem();
			itemData.setUser_id(user_id);
			mTargetMap.put(user_id, itemData);
		}
		return itemData;
	}

	/**
	 * Unlike clearTargetMap, this also resets the time range. The business list, level slots and
	 * totals are kept.
	 */
	public void clearData() {
		start_time = 0;
		end_time = 0;
		mTargetMap.clear();
	}
	
	public void clearTargetMap(){
		mTargetMap.clear();
	}

	public ArrayList<Integer> getBusinessList() {
		return mBusinessList;
	}
	
	public int getBusinessListItem(int index){
		return mBusinessList.get(index);
	}
	
	public int getBusinessListSize(){
		return mBusinessList.size();
	}
	
	public void addBusinessList(int business_id){
		mBusinessList.add(business_id);
	}

	public void clearBusinessList(){
		mBusinessList.clear();
	}
	
	/**
	 * Zeroes every level slot in place instead of replacing it, so any LevelSaleItem reference
	 * already handed out stays valid.
	 */
	public void clearBusinessData(){
		for (int i = 0; i < mSaleItems.length; i++) {
			mSaleItems[i].size = 0;
			mSaleItems[i].complete = 0;
		}
		mBusinessList.clear();
	}
	
	public LevelSaleItem getSaleItem(int index){
		// An index of 5 or more falls back to slot 0; for example, index 7 returns slot 0. A
		// negative index throws.
		return index < mSaleItems.length ? mSaleItems[index] : mSaleItems[0];
	}

	public double getObjective_value() {
		return objective_value;
	}

	public void setObjective_value(double objective_value) {
		this.objective_value = objective_value;
	}

	public double getFirst_step_value() {
		return first_step_value;
	}

	public void setFirst_step_value(double first_step_value) {
		this.first_step_value = first_step_value;
	}

	public double getSecond_step_value() {
		return second_step_value;
	}

	public void setSecond_step_value(double second_step_value) {
		this.second_step_value = second_step_value;
	}

	public double getThird_step_value() {
		return third_step_value;
	}

	public void setThird_step_value(double third_step_value) {
		this.third_step_value = third_step_value;
	}

	public double getFourth_step_value() {
		return fourth_step_value;
	}

	public void setFourth_step_value(double fourth_step_value) {
		this.fourth_step_value = fourth_step_value;
	}

	public double getComplete_value() {
		return complete_value;
	}

	public void setComplete_value(double complete_value) {
		this.complete_value = complete_value;
	}

	public double getRepay_value() {
		return repay_value;
	}

	public void setRepay_value(double repay_value) {
		this.repay_value = repay_value;
	}
	
}
