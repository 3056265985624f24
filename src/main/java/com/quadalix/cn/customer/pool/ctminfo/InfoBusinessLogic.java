/*
 * Loads the business ids of the customer shown by PoolCtmInfoActivity and opens a business's
 * detail screen. The customer item is resolved once, in the constructor. initData starts a query
 * through SQLiteHelper, and BusinessListener then copies the customer's business list into
 * mIntegers and asks the activity to refresh. InfoBusinessAdapter reads mIntegers for its rows.
 */
package com.quadalix.cn.customer.pool.ctminfo;

import android.content.Intent;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.business.BusinessDetailActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

class InfoBusinessLogic {

	private PoolCtmInfoActivity info;
	private TeamApplication mApplication;
	private BusinessListener listener;
	private CustomerItem mCustomerItem;
	/**
	 * The same instance is read by the adapter, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<Integer> mIntegers;

	public InfoBusinessLogic(PoolCtmInfoActivity info) {
		this.info = info;
		mApplication = (TeamApplication) info.getApplication();
		mIntegers = new ArrayList<>();
		mCustomerItem = mApplication.getCustomerData().getCustomerMap(info.getCustomerId());
		listener = new BusinessListener();
	}

	public ArrayList<Integer> getIntegers() {
		return mIntegers;
	}

	protected void initData() {
		mApplication.getSQLiteHelper().queryBusiness(mApplication, mApplication.getUserInfo().getTeamId(),
				mApplication.getUserInfo().getUserId(), mCustomerItem.getCustomer_id(), mApplication.getCustomerData(),
				listener, false);
	}

	/**
	 * The index is checked against the customer item's own business list, and the id is taken from
	 * there, not from mIntegers. The result code 10052 is set before the detail screen starts with
	 * request code 10050.
	 */
	protected void onItemClick(int index) {
		if (index >= 0 && index < mCustomerItem.getBusinessListSize()) {
			info.setResult(10052);
			Intent intent = new Intent(info, BusinessDetailActivity.class);
			intent.putExtra("business_id", mCustomerItem.getBusinessListItem(index));
			intent.putExtra("customer_id", mCustomerItem.getCustomer_id());
			info.startActivityForResult(intent, 10050);
		}
	}

	class BusinessListener implements SQLiteHelper.OnSqlHelperListener {

		@Override
		public void onSqlHelper(Object object) {
			mIntegers.clear();
			mIntegers.addAll(mCustomerItem.getBusinessList());
			info.onDataNotifyChange();
		}
	}
}
