/*
 * Holds one point of a performance trend: the completed amount, the repaid amount and its time,
 * with plain getters and setters; repay starts at zero by Java default.
 */
package com.quadalix.cn.customer.dashboard.trend;

public class PerTimeItem {

	private double complete = 0.00;// 完成额

	private double repay ; // 回款额

	private long time = 0 ; // 时间
	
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
}
