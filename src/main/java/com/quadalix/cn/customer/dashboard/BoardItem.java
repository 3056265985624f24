/*
 * Mutable per-user record of dashboard amounts. Every field defaults to 0, and no setter validates
 * its input.
 */
package com.quadalix.cn.customer.dashboard;

public class BoardItem {

	/**
	 * BoardData keys its map by this value: getMonthBoard sets it on creation and putMonthBoard
	 * reads it. Changing it after insertion does not move the map entry.
	 */
	private int user_id = 0;
	private int did = 0;
	
	/**
	 * The amounts are doubles, unlike the counters in this class and AddedSize.
	 */
	private double objective = 0;
	private double first_step = 0;
	private double second_step = 0;
	private double third_step = 0;
	private double fourth_step = 0;
	private double complete = 0;
	private double repay = 0;
	private double plan = 0;
	
	/**
	 * The only int field besides the ids.
	 */
	private int added_busi = 0;
	
	public int getAdded_busi() {
		return added_busi;
	}
	public void setAdded_busi(int added_busi) {
		this.added_busi = added_busi;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public double getObjective() {
		return objective;
	}
	public void setObjective(double objective) {
		this.objective = objective;
	}
	public double getFirst_step() {
		return first_step;
	}
	public void setFirst_step(double first_step) {
		this.first_step = first_step;
	}
	public double getSecond_step() {
		return second_step;
	}
	public void setSecond_step(double second_step) {
		this.second_step = second_step;
	}
	public double getThird_step() {
		return third_step;
	}
	public void setThird_step(double third_step) {
		this.third_step = third_step;
	}
	public double getFourth_step() {
		return fourth_step;
	}
	public void setFourth_step(double fourth_step) {
		this.fourth_step = fourth_step;
	}
	public double getComplete() {
		return complete;
	}
	public void setComplete(double complete) {
		this.complete = complete;
	}
	public double getRepay() {
		return repay;
	}
	public void setRepay(double repay) {
		this.repay = repay;
	}
	public double getPlan() {
		return plan;
	}
	public void setPlan(double plan) {
		this.plan = plan;
	}
	public int getDid() {
		return did;
	}
	public void setDid(int did) {
		this.did = did;
	}
	
	
}
