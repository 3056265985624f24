/*
 * One date's plan and repay amounts; the fields are protected so same-package code such as the
 * adapter reads them directly.
 */
package com.quadalix.cn.customer.contract.planchart;

public class PlanChartItem {

	protected long date = 0;
	protected long end_date = 0;
	protected double plan_money = 0.00;
	protected double repay_money = 0.00;

	public void setDate(long date) {
		this.date = date;
	}

	public void setPlan_money(double plan_money) {
		this.plan_money = plan_money;
	}

	public void setRepay_money(double repay_money) {
		this.repay_money = repay_money;
	}

}
