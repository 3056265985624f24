/*
 * One user's figures in a target load: user id, name, department id, target amount and completed
 * amount, starting at zero or an empty name. TargetData creates these on demand by user id.
 */
package com.quadalix.cn.customer.targetchart;

public class TargetItem {
	private int userId = 0;
	private String userName = "";
	private int did = 0;
	private double target = 0;
	private double complete = 0;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public double getTarget() {
		return target;
	}

	public void setTarget(double target) {
		this.target = target;
	}

	public double getComplete() {
		return complete;
	}

	public void setComplete(double complete) {
		this.complete = complete;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}
}
