/*
 * Keeps the contract id list for the customer's contract tab. initData starts a SQLite query for
 * the customer's contracts. InfoContractListener then refills the list from the cached customer
 * item and asks the activity to redraw.
 */
package com.quadalix.cn.customer.info;

import android.content.Intent;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.contract.ContractInfoActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

public class InfoContractLogic {

	private CustomerInfoActivity info;
	private TeamApplication ta;
	private ArrayList<Integer> mIntegers;
	private InfoContractListener mListener;

	public InfoContractLogic(CustomerInfoActivity info) {
		this.info = info;
		ta = (TeamApplication) info.getApplication();
		mIntegers = new ArrayList<Integer>();
		mListener = new InfoContractListener();
	}

	public ArrayList<Integer> getIntegers() {
		return mIntegers;
	}

	protected void initData() {
		// The customer item is fetched from the cache on each call instead of being kept in a
		// field; the listener does the same.
		CustomerItem mCustomerItem = ta.getCustomerData().getCustomerMap(info.getCustomerId());
		ta.getSQLiteHelper()
			.queryCustomerContract(ta, ta.getUserInfo().getUserId(), 
				ta.getUserInfo().getTeamId(), mCustomerItem.getCustomer_id(), 
				ta.getCustomerData(), mListener);
	}

	protected void onItemClick(int index) {
		// Positions outside the current list are ignored.
		if (index >= 0 && index < mIntegers.size()) {
			info.setResult(10052);
			Intent intent = new Intent(info, ContractInfoActivity.class);
			intent.putExtra("contract_id", mIntegers.get(index));
			// No branch in CustomerInfoLogic.onActivityResult matches request 10065 itself. A
			// 10066 result reloads contracts through the resultCode-only branch.
			info.startActivityForResult(intent, 10065);
		}
	}
	
	class InfoContractListener implements SQLiteHelper.OnSqlHelperListener{

		@Override
		public void onSqlHelper(Object object) {
			CustomerItem mCustomerItem = ta.getCustomerData().getCustomerMap(info.getCustomerId());
			mIntegers.clear();
			mIntegers.addAll(mCustomerItem.getContractList());
			info.onDataNotifyChange();
		}
	}
	
	
}
