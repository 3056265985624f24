/*
 * Holds one user's funnel figures: for four steps plus completed and failed deals, a count as int
 * and an amount as double, all starting at zero, together with a user id and a did value. It has
 * only plain getters and setters, with no checks and no derived values.
 */
package com.quadalix.cn.customer.business.funnel;

public class SaleFunnelItem {
	
	/**
	 * user_id is set by SaleFunnelData.getSaleMap when an item is first created for that id.
	 */
	private int user_id = 0, did = 0;
	
	private int first_num = 0, second_num = 0, third_num = 0, fourth_num = 0, complete_num = 0, failed_num = 0;
	
	/**
	 * Each amount pairs with the count of the same stage above, so first_num goes with first_step
	 * and failed_num with failed.
	 */
	private double first_step = 0.00, second_step = 0.00, third_step = 0.00, fourth_step = 0.00, complete = 0.00, failed = 0.00;

	public int getFirst_num() {
		return first_num;
	}

	public void setFirst_num(int first_num) {
		this.first_num = first_num;
	}

	public int getSecond_num() {
		return second_num;
	}

	public void setSecond_num(int second_num) {
		this.second_num = second_num;
	}

	public int getThird_num() {
		return third_num;
	}

	public void setThird_num(int third_num) {
		this.third_num = third_num;
	}

	public int getFourth_num() {
		return fourth_num;
	}

	public void setFourth_num(int fourth_num) {
		this.fourth_num = fourth_num;
	}

	public int getComplete_num() {
		return complete_num;
	}

	public void setComplete_num(int complete_num) {
		this.complete_num = complete_num;
	}

	public int getFailed_num() {
		return failed_num;
	}

	public void setFailed_num(int failed_num) {
		this.failed_num = failed_num;
	}

	public double getFailed() {
		return failed;
	}

	public void setFailed(double failed) {
		this.failed = failed;
	}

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
	
}
