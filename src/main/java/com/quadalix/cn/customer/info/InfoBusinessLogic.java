/*
 * Holds the business id list behind the customer's business tab. initData starts a SQLite query,
 * and when the helper calls BusinessListener back, the list is refilled from the cached customer
 * item and the activity is told to redraw. InfoBusinessAdapter reads this same list instance.
 */
package com.quadalix.cn.customer.info;

import android.content.Intent;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.business.BusinessDetailActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

public class InfoBusinessLogic {

	private CustomerInfoActivity info;
	private ArrayList<Integer> mIntegers;
	private TeamApplication mApplication;
	private CustomerItem mCustomerItem;
	private BusinessListener listener;

	public InfoBusinessLogic(CustomerInfoActivity info) {
		this.info = info;
		mApplication = (TeamApplication) info.getApplication();
		mIntegers = new ArrayList<Integer>();
		// Resolved once here, so the customer must already be cached when this logic is built.
		mCustomerItem = mApplication.getCustomerData().getCustomerMap(info.getCustomerId());
		listener = new BusinessListener();
	}

	public ArrayList<Integer> getIntegers() {
		return mIntegers;
	}

	protected void initData() {
		mApplication.getSQLiteHelper().queryBusiness(mApplication, 
				mApplication.getUserInfo().getTeamId(),
				mApplication.getUserInfo().getUserId(),
				mCustomerItem.getCustomer_id(), 
				mApplication.getCustomerData(), listener, false);
	}

	protected void onItemClick(int index) {
		// Bounds are checked against the customer item's own list, the same source the listener
		// copies into mIntegers.
		if (index >= 0 && index < mCustomerItem.getBusinessListSize()) {
			info.setResult(10052);
			Intent intent = new Intent(info, BusinessDetailActivity.class);
			intent.putExtra("business_id", mCustomerItem.getBusinessListItem(index));
			intent.putExtra("customer_id", mCustomerItem.getCustomer_id());
			// Request 10050 is paired in CustomerInfoLogic.onActivityResult: result 10051 reloads
			// businesses, and 10052 closes the customer screen.
			info.startActivityForResult(intent, 10050);
		}
	}
	
	class BusinessListener implements SQLiteHelper.OnSqlHelperListener{

		@Override
		public void onSqlHelper(Object object) {
			mIntegers.clear();
			mIntegers.addAll(mCustomerItem.getBusinessList());
			info.onDataNotifyChange();
		}
		
	}
}
