/*
 * Orders pool ids for the sort menu by looking each id up in the application's pool data manager.
 * Pools with pdid 0 come before all others. Among the rest, a pool of the user's department goes
 * first; otherwise compareType 0 orders by update time and any other value by customer count, both
 * largest first.
 */
package com.quadalix.cn.customer.pool;

import android.content.Context;

import java.util.Comparator;

import org.talbenor.data.TeamApplication;

class CustomerPoolComparator implements Comparator<Integer>{
	
	private int compareType;
	private TeamApplication ta;
	private final int did;
	
	public CustomerPoolComparator(Context context, int compareType) {
		super();
		ta = (TeamApplication)context.getApplicationContext();
		this.did = ta.getUserInfo().getDepartment_id();
		this.compareType = compareType;
	}



	@Override
	public int compare(Integer lhs, Integer rhs) {
		// This default of -1 is also the result when only lhs has pdid 0, which places lhs first.
		int result = -1;
		
		CustomerPoolData data1 = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(lhs);
		CustomerPoolData data2 = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(rhs);
		if(data1.getPdid() == 0 && data2.getPdid() == 0){
			result = 0;
		} else if(data1.getPdid() != 0){
			if(data2.getPdid() == 0){
				result = 1;
			} else {
				// lhs is checked first, so two pools that both belong to the user's department
				// compare as -1 in either order.
				if(data1.getDid() == did){
					result = -1;
				} else if(data2.getDid() == did){
					result = 1;
				} else {
					if(compareType == 0){
						result = compareUpdateTime(data1, data2);
					} else {
						result = compareCustomerNum(data1, data2);
					}
				}
			}
		}
		
		return result;
	}

	private int compareUpdateTime(CustomerPoolData data1, CustomerPoolData data2){
		int result = -1;
		int time1 = data1.getUpdate_time();
		int time2 = data2.getUpdate_time();
		int size = time1 - time2;
		
		if(size > 0){
			result = -1;
		} else if(size < 0){
			result = 1;
		} else {
			result = 0;
		}
		return result;
	}
	
	private int compareCustomerNum(CustomerPoolData data1, CustomerPoolData data2){
		int result = -1;
		int num1 = data1.getCus_num();
		int num2 = data2.getCus_num();
		int size = num1 - num2;
		
		if(size > 0){
			result = -1;
		} else if(size < 0){
			result = 1;
		} else {
			result = 0;
		}
		
		return result;
	}
}
