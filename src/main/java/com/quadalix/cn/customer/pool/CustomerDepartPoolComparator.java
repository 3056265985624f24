/*
 * Orders customer ids for the pool list by looking up each id's record in the application's pool
 * data manager. A compareType of 0 puts the most recently updated records first, and any other
 * value sorts by the first-word name field in reverse case-insensitive order.
 */
package com.quadalix.cn.customer.pool;

import android.content.Context;

import java.util.Comparator;

import org.talbenor.data.TeamApplication;

class CustomerDepartPoolComparator implements Comparator<Integer>{
	
	private TeamApplication ta;
	
	private int compareType;

	public CustomerDepartPoolComparator(Context context, int compareType) {
		ta = (TeamApplication) context.getApplicationContext();
		this.compareType = compareType;
	}

	@Override
	public int compare(Integer ctm_id1, Integer ctm_id2) {
		
		CustomerDepartPoolData data1 = ta.getCustomerPoolDataManager().getCustomerDepartPoolData(ctm_id1);
		CustomerDepartPoolData data2 = ta.getCustomerPoolDataManager().getCustomerDepartPoolData(ctm_id2);
		
		return compareType == 0 ? compareUpdateTime(data1, data2) : compareCustomerName(data1, data2);
	}
	
	private int compareUpdateTime(CustomerDepartPoolData data1, CustomerDepartPoolData data2) {
		int result = 0;
		int value1 = data1.getUpdate_time();
		int value2 = data2.getUpdate_time();
		// A larger update time yields -1, so newer records come first, and equal times give 0.
		int resultInt = value1 - value2;
		if (resultInt > 0) {
			result =  -1;
		} else if (resultInt < 0) {
			result = 1;
		} else {
			result = 0;
		}
		
		return result;
	}
	
	private int compareCustomerName(CustomerDepartPoolData data1, CustomerDepartPoolData data2) {
		int result = 0;
		String name1 = data1.getCtm_nameFirstWord();
		String name2 = data2.getCtm_nameFirstWord();
		
		result = name1.compareToIgnoreCase(name2);
		// The sign of compareToIgnoreCase is flipped, so "b" sorts before "a".
		if (result > 0) {
			result = -1;
		} else if (result < 0) {
			result = 1;
		} else {
			result = 0;
		}
		
		return result;
	}

}
