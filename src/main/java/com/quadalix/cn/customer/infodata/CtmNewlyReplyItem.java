/*
 * Reply item that overrides the inherited bus_id getter and setter to use its own field, which
 * starts at 0.
 */
package com.quadalix.cn.customer.infodata;

import com.quadalix.cn.report.ReportReplyItem;

public class CtmNewlyReplyItem extends ReportReplyItem{

	private int bus_id = 0;

	@Override
	public int getBus_id() {
		return bus_id;
	}
	@Override
	public void setBus_id(int bus_id) {
		this.bus_id = bus_id;
	}
}
