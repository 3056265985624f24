/*
 * Orders clue ids by looking each one up in the application's customer data. Index 0 sorts by
 * getSprll2, ignoring case, and any other index sorts by create time.
 */
package com.quadalix.cn.customer.clue;

import java.util.Comparator;

import org.talbenor.data.TeamApplication;

public class ClueComparator implements Comparator<Integer> {

	private TeamApplication mApplication;

	private int index;

	public ClueComparator(TeamApplication mApplication, int index) {
		this.mApplication = mApplication;
		this.index = index;
	}

	@Override
	public int compare(Integer o1, Integer o2) {
		int result;
		// The index is fixed at construction: 0 selects the name order, and any other value, such
		// as 1 or 5, selects the time order.
		switch (index) {
			case 0:
				result = getClueName(o1, o2);
				break;
			default:
				result = getCreateTime(o1, o2);
				break;
		}
		return result;
	}

	private int getClueName(int o1, int o2) {
		int result;
		ClueItem mCustomerItem1 = mApplication.getCustomerData()
				.getClueMap(o1);
		ClueItem mCustomerItem2 = mApplication.getCustomerData()
				.getClueMap(o2);
		// Any positive or negative result is reduced to 1 or -1.
		result = mCustomerItem1.getSprll2().compareToIgnoreCase(mCustomerItem2.getSprll2());
		if (result > 0) {
			return 1;
		} else if (result < 0) {
			return -1;
		} else {
			return 0;
		}
	}

	// newest first
	private int getCreateTime(int o1, int o2) {
		ClueItem mCustomerItem1 = mApplication.getCustomerData()
				.getClueMap(o1);
		ClueItem mCustomerItem2 = mApplication.getCustomerData()
				.getClueMap(o2);
		if (mCustomerItem1.getCreate_time() > mCustomerItem2
				.getCreate_time()) {
			return -1;
		} else if (mCustomerItem1.getCreate_time() < mCustomerItem2
				.getCreate_time()) {
			return 1;
		} else {
			return 0;
		}
	}
}
