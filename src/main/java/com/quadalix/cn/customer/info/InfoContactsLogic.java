/*
 * Keeps the contact id list for the customer's contacts tab. initData asks the SQLite helper for
 * this customer's contacts. When the query calls back, InfoContactslistener runs onShowContacter,
 * which copies the cached contacter list and asks the activity to redraw.
 */
package com.quadalix.cn.customer.info;

import android.content.Intent;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.contacts.ContactsDetailInfoActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

class InfoContactsLogic {

	private CustomerInfoActivity info;
	private CustomerItem mCustomerItem;
	private TeamApplication mApplication;
	private ArrayList<Integer> mContactsList;
	private InfoContactslistener contactslistener;

	protected InfoContactsLogic(CustomerInfoActivity info, int ctm_id) {
		this.info = info;
		mApplication = (TeamApplication) info.getApplication();
		// Looked up once by the given id, so the customer must already be cached.
		mCustomerItem = mApplication.getCustomerData().getCustomerMap(ctm_id);
		mContactsList = new ArrayList<Integer>();
		contactslistener = new InfoContactslistener();
	}

	protected ArrayList<Integer> getContactsList() {
		return mContactsList;
	}

	protected void initData() {
		mApplication.getSQLiteHelper().queryContacter(mApplication, 
				mApplication.getUserInfo().getTeamId(),
				mApplication.getUserInfo().getUserId(), 
				mCustomerItem.getCustomer_id(), mApplication.getCustomerData(), contactslistener);
	}

	protected void onShowContacter() {
		// Cleared and refilled in place, so anyone holding the list from getContactsList sees the
		// new contents.
		mContactsList.clear();
		mContactsList.addAll(mCustomerItem.getContacterList());
		info.onDataNotifyChange();
	}

	protected void onItemClick(int index) {
		// Out-of-range positions, including any position when the list is empty, are ignored.
		if (index < 0 || index >= mContactsList.size()) {
			return;
		}
		Intent intent = new Intent(info, ContactsDetailInfoActivity.class);
		intent.putExtra("contacter_id", mContactsList.get(index));
		intent.putExtra("isEdit", true);
		// Opens the contact in edit mode with request code 1. Results 10042 to 10044 are then
		// handled by result code alone in CustomerInfoLogic.onActivityResult.
		info.startActivityForResult(intent, 1);
	}

	
	class InfoContactslistener implements SQLiteHelper.OnSqlHelperListener{

		@Override
		public void onSqlHelper(Object object) {
			onShowContacter();
		}
		
	}
}
