/*
 * Loads the contract ids of the customer shown by PoolCtmInfoActivity into mIntegers. initData
 * starts a query through SQLiteHelper, and InfoContractListener refills the list from the
 * customer's contract list and asks the activity to refresh.
 */
package com.quadalix.cn.customer.pool.ctminfo;

import com.quadalix.cn.customer.CustomerItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

class InfoContractLogic {

	private PoolCtmInfoActivity info;
	private TeamApplication ta;
	private InfoContractListener listener;
	private ArrayList<Integer> mIntegers;

	public InfoContractLogic(PoolCtmInfoActivity info) {
		this.info = info;
		ta = (TeamApplication) info.getApplication();
		mIntegers = new ArrayList<>();
		listener = new InfoContractListener();
	}

	public ArrayList<Integer> getIntegers() {
		return mIntegers;
	}

	/**
	 * The customer item is looked up again on each call instead of being cached in a field.
	 */
	protected void initData() {
		CustomerItem mCustomerItem = ta.getCustomerData().getCustomerMap(info.getCustomerId());
		ta.getSQLiteHelper().queryCustomerContract(ta, ta.getUserInfo().getUserId(), ta.getUserInfo().getTeamId(),
				mCustomerItem.getCustomer_id(), ta.getCustomerData(), listener);
	}

	class InfoContractListener implements SQLiteHelper.OnSqlHelperListener {

		@Override
		public void onSqlHelper(Object object) {
			// Looked up again in the callback, so the list comes from the map entry as it stands
			// after the query.
			CustomerItem mCustomerItem = ta.getCustomerData().getCustomerMap(info.getCustomerId());
			mIntegers.clear();
			mIntegers.addAll(mCustomerItem.getContractList());
			info.onDataNotifyChange();
		}
	}
}
