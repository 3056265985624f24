/*
 * Loads the contact ids of the customer shown by PoolCtmInfoActivity and opens a contact's detail
 * screen. initData queries through SQLiteHelper, and InfoContactsListener copies the customer's
 * contacter list into mContactsList and asks the activity to refresh. The customer item is
 * resolved once, in the constructor.
 */
package com.quadalix.cn.customer.pool.ctminfo;

import android.content.Intent;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.contacts.ContactsDetailInfoActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

class InfoContactsLogic {
	private PoolCtmInfoActivity info;
	private CustomerItem mCustomerItem;
	/**
	 * InfoDataAdapter gives this same instance to a ContactsAdapter, so it must be refilled in
	 * place to stay visible there.
	 */
	private ArrayList<Integer> mContactsList;
	private TeamApplication mApplication;

	private InfoContactsListener listener;

	protected InfoContactsLogic(PoolCtmInfoActivity info) {
		this.info = info;
		mApplication = (TeamApplication) info.getApplication();
		mCustomerItem = mApplication.getCustomerData().getCustomerMap(info.getCustomerId());
		mContactsList = new ArrayList<Integer>();
		listener = new InfoContactsListener();
	}

	protected ArrayList<Integer> getContactsList() {
		return mContactsList;
	}

	protected void initData() {
		mApplication.getSQLiteHelper().queryContacter(mApplication, mApplication.getUserInfo().getTeamId(),
				mApplication.getUserInfo().getUserId(), mCustomerItem.getCustomer_id(),
				mApplication.getCustomerData(), listener);
	}

	/**
	 * Positions outside the current list are ignored. The contact detail is started without
	 * waiting for a result.
	 */
	protected void onItemClick(int position) {
		if (position >= 0 && position < mContactsList.size()) {
			Intent intent = new Intent(info, ContactsDetailInfoActivity.class);
			intent.putExtra("contacter_id", mContactsList.get(position));
			info.startActivity(intent);
		}
	}

	class InfoContactsListener implements SQLiteHelper.OnSqlHelperListener {

		@Override
		public void onSqlHelper(Object object) {
			// Replaces the whole list with the customer's current contacter ids, then the activity
			// refreshes the views.
			mContactsList.clear();
			mContactsList.addAll(mCustomerItem.getContacterList());
			info.onDataNotifyChange();
		}
	}
}
