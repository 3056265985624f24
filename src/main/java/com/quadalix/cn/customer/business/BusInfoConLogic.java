/*
 * Holds the contract ids of one business and opens a contract's detail screen on tap. initData has
 * the SQLite helper load this business's contracts into the application's customer data, then
 * copies the business item's contract list into conIdList. The list is cleared and refilled in
 * place, so the adapter holding the same object sees the new ids.
 */
package com.quadalix.cn.customer.business;

import android.content.Intent;

import com.quadalix.cn.customer.contract.ConInfoDataActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class BusInfoConLogic {
	
	private BusInfoDataActivity busInfo;
	private int bus_id;
	private ArrayList<Integer> conIdList;
	private TeamApplication ta;
	
	public BusInfoConLogic(BusInfoDataActivity busInfo, int bus_id){
		this.busInfo = busInfo;
		this.bus_id = bus_id;
		ta = (TeamApplication)busInfo.getApplication();
		conIdList = new ArrayList<Integer>();
	}
	
	public ArrayList<Integer> getConIdList(){
		return conIdList;
	}
	
	public void initData(){
		BusinessItem busItem = ta.getCustomerData().getBusinessMap(bus_id);
		// Query is keyed by the current user, team, customer and business; results land in the
		// shared customer data that busItem's contract list is read from next.
		ta.getSQLiteHelper().queryBusinessContract(ta, ta.getUserInfo().getUserId(), ta.getUserInfo().getTeamId(), busItem.getCustomer_id(), busItem.getBusiness_id(), ta.getCustomerData());
		// Cleared in place rather than replaced, keeping the adapter's reference valid.
		conIdList.clear();
		conIdList.addAll(busItem.getContractList());
	}
	
	public void onItemClick(int index){
		// Positions outside the list are ignored, e.g. -1 or an index past the last id.
		if (index < 0 || index >= conIdList.size())
			return;
		
		Intent intent = new Intent(busInfo,ConInfoDataActivity.class);
		// The contract id is passed under "KEY_CON_ID" to ConInfoDataActivity.
		intent.putExtra("KEY_CON_ID", conIdList.get(index));
		busInfo.startActivity(intent);
		
	}

}
