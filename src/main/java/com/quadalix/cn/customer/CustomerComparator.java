/*
 * Orders customer ids by looking each one up in the application's customer map; the index given at
 * construction fixes the sort key for the comparator's lifetime.
 */
package com.quadalix.cn.customer;

import java.util.Comparator;

import org.talbenor.data.TeamApplication;

public class CustomerComparator implements Comparator<Integer> {

	private int index;

	private TeamApplication mApplication;

	public CustomerComparator(TeamApplication mApplication, int index) {
		this.mApplication = mApplication;
		this.index = index;
	}

	@Override
	public int compare(Integer customer_id1, Integer customer_id2) {
		int ret;
		// Index 0 sorts by getSprll2 text, case-insensitively ascending; any other index sorts by
		// creation time.
		switch (index) {
		case 0:
			ret = getCustomName(customer_id1, customer_id2);
			break;
		default:
			ret = getCreateTime(customer_id1, customer_id2);
			break;
		}
		return ret;
	}

	private int getCustomName(int customer_id1, int customer_id2) {
		CustomerItem item1 = mApplication.getCustomerData().getCustomerMap(customer_id1);
		CustomerItem item2 = mApplication.getCustomerData().getCustomerMap(customer_id2);
		int ret = item1.getSprll2().compareToIgnoreCase(item2.getSprll2());
		// The raw comparison is reduced to -1, 0 or 1.
		return ret > 0 ? 1 : ret < 0 ? -1 : 0;
	}

	private int getCreateTime(int customer_id1, int customer_id2) {
		CustomerItem item1 = mApplication.getCustomerData().getCustomerMap(customer_id1);
		CustomerItem item2 = mApplication.getCustomerData().getCustomerMap(customer_id2);
		// Newer customers come first: times 200 and 100 give -1, so the id created at 200 sorts
		// ahead.
		return item1.getCreate_time() > item2.getCreate_time() ? -1 : item1.getCreate_time() < item2.getCreate_time() ? 1 : 0;
	}
}
