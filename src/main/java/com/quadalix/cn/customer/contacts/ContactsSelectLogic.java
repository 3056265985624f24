/*
 * Holds the state and server traffic for choosing the contacters of one business or contract that
 * belongs to a customer. The constructor reads the customer, business and contract ids from the
 * launching intent. It seeds the working selection from the business when business_id is non-zero,
 * and from the contract otherwise. A refresh sends a contacter-list request through the TCP
 * manager; when the receiver reports the reply, contacters are queried from SQLite into the shared
 * customer data and copied into mList. Completing sends the selection as a business or contract
 * update, and a matching successful reply replaces the local records and database rows and
 * finishes the activity.
 */
package com.quadalix.cn.customer.contacts;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.sql.SQLiteHelper;

public class ContactsSelectLogic {
	
	private ContactsSelectReceiver mReceiver;
	private TeamApplication mApplication;
	private ContactsSelectActivity mContactsSelect;
	private CustomerJsonManager mJsonManager;
	private TeamToast mToast;
	
	/**
	 * The customer's contacter ids in display order; the adapter rows and onItemClick positions
	 * both index into this list.
	 */
	private ArrayList<Integer> mList;
	private final int Customer_id;
	private final int Business_id;
	private final int con_id;
	
	/**
	 * The working selection of contacter ids. onItemClick edits it in place, onComplete sends it
	 * as it stands, and the adapter reads it to choose the icons.
	 */
	private ArrayList<Integer> mContactsList;
	
	private ContactsSelectListener listener;
	
	public ContactsSelectLogic(ContactsSelectActivity mContactsSelect){
		this.mContactsSelect = mContactsSelect;
		mApplication = (TeamApplication) mContactsSelect.getApplication();
		mJsonManager = new CustomerJsonManager(mApplication);

		mToast = TeamToast.getToast(mContactsSelect);
		
		mList = new ArrayList<Integer>();
		// Missing extras default to 0. A business id of 0 selects contract mode here, in
		// onComplete and in reply handling.
		Customer_id = mContactsSelect.getIntent().getIntExtra("customer_id", 0);
		Business_id = mContactsSelect.getIntent().getIntExtra("business_id", 0);
		con_id = mContactsSelect.getIntent().getIntExtra("contract_id", 0);
		
		mContactsList = new ArrayList<Integer>();
		
		if (Business_id != 0) {
			
			BusinessItem item = mApplication.getCustomerData().getBusinessMap(Business_id);
			
			mContactsList.addAll(item.getContacterList());
		}
		else
		{
			ContractItem item = mApplication.getCustomerData().getContractMap(con_id);
			mContactsList.addAll(item.getContacterList());
		}
		listener = new ContactsSelectListener();
	}
	
	protected void  getCustomerContacterList(){
		byte[] data = mJsonManager.getCustomerContacterList(Customer_id);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new ContactsSelectReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From API 33 (TIRAMISU), a receiver registered at runtime must say whether it is
		// exported. This one is registered as not exported, so it receives only this app's
		// broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContactsSelect.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContactsSelect.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mContactsSelect.unregisterReceiver(mReceiver);
	}
	

	
	protected ArrayList<Integer> getContactsList() {
		return mContactsList;
	}

	protected int getCustomer_id() {
		return Customer_id;
	}

	protected ArrayList<Integer> getList() {
		return mList;
	}
	
	
	/**
	 * Toggles the tapped contacter and then redraws. Example: with a selection of [4, 7], tapping
	 * the row for 7 leaves [4], and tapping it again gives [4, 7].
	 */
	protected void onItemClick(int position){
		int contacter_id = mList.get(position);
		if (mContactsList.contains(contacter_id)) {
			// The cast selects remove(Object), which removes by value; passing an int would call
			// remove(int) and remove by index instead.
			mContactsList.remove((Integer)contacter_id);
		}
		else
		{
			mContactsList.add(contacter_id);
		}
		mContactsSelect.onNotifyDataSetChanged();

	}
	

	
	/**
	 * The dialog stays up until a matching reply or the dialog's own cancel callback closes it.
	 */
	protected void onComplete(){
		mContactsSelect.onShowProgressDialog();
		byte[] data;
		
		if (Business_id !=0) {
			 data = mJsonManager.getUpdateBusinessContacter(Customer_id, Business_id, mContactsList);
			 mApplication.getTcpManager().onAddSendData(true, data);
		}
		else
		{
			 data = mJsonManager.getUpdateContractInfo(Customer_id, con_id, mContactsList);
			 mApplication.getTcpManager().onAddSendData(true, data);
		}
	}
	
	protected void onRevUpdateBusinessContacter(String json){
		
		// Replies for any other customer or business are ignored, so the dialog stays open and
		// nothing is saved.
		if (mJsonManager.getCustomerId(json) == Customer_id && mJsonManager.getBusinessId(json) == Business_id) {
			int result = mJsonManager.getJsonResult(json);
			mContactsSelect.onCancelProgressDialog();
			// Results below 20000 count as success; any other result only shows the failure toast
			// and leaves local data and the screen as they were.
			if (result < 20000) {
				// Local state is replaced, not merged: the stored rows and the in-memory list are
				// cleared, then refilled from the selection one id at a time.
				mApplication.getSQLiteHelper().deleteBusinessContacter(mApplication, mApplication.getUserInfo().getTeamId(),mApplication.getUserInfo().getUserId(),Business_id);
				BusinessItem item = mApplication.getCustomerData().getBusinessMap(Business_id);
				item.clearContacterList();
				for (int i = 0; i < mContactsList.size(); i++) {
					item.addContacterList(mContactsList.get(i));
					mApplication.getSQLiteHelper().insertBusinessContacter(mApplication, mApplication.getUserInfo().getTeamId(),mApplication.getUserInfo().getUserId(),Business_id,mContactsList.get(i));
				}
				mToast.showToast(R.string.crm_business_update_contacts_success);
				// Result code 10041 is returned to the caller just before the activity finishes.
				mContactsSelect.setResult(10041);
				mContactsSelect.finish();
			}
			else
			{
				mToast.showToast(R.string.crm_business_update_contacts_failure);
			}
		}
	} 
	
	/**
	 * Works like onRevUpdateBusinessContacter but for contracts, matching the reply on customer id
	 * and contract id.
	 */
	protected void onRevUpdateContractContacter(String json){
		
		if (mJsonManager.getCustomerId(json) == Customer_id && mJsonManager.getCon_id(json) == con_id) {
			int result = mJsonManager.getJsonResult(json);
			mContactsSelect.onCancelProgressDialog();
			if (result < 20000) {
				mApplication.getSQLiteHelper().deleteContractContacter(mApplication, mApplication.getUserInfo().getTeamId(),mApplication.getUserInfo().getUserId(),con_id);
				ContractItem item = mApplication.getCustomerData().getContractMap(con_id);
				item.clearContacterList();
				for (int i = 0; i < mContactsList.size(); i++) {
					item.addContacterList(mContactsList.get(i));
					mApplication.getSQLiteHelper().insertContractContacter(mApplication, mApplication.getUserInfo().getTeamId(),mApplication.getUserInfo().getUserId(),con_id,mContactsList.get(i));
				}
				mToast.showToast(R.string.crm_con_update_contacts_success);
				mContactsSelect.setResult(10041);
				mContactsSelect.finish();
			}
			else
			{
				mToast.showToast(R.string.crm_con_update_contacts_failure);
			}
		}
	} 
	
	/**
	 * The reply's JSON is not read here; the contacters are read back from SQLite, and the
	 * listener below fills mList once the query reports back.
	 */
	protected void onRevGetCustomerContacterList(){
		mApplication.getSQLiteHelper().queryContacter(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), Customer_id, mApplication.getCustomerData(), listener);
	}
	
	class ContactsSelectListener implements SQLiteHelper.OnSqlHelperListener{

		@Override
		public void onSqlHelper(Object object) {
			
			// Cleared before refilling, so a repeated refresh replaces the rows instead of
			// appending duplicates.
			mList.clear();
			mList.addAll(mApplication.getCustomerData().getCustomerMap(Customer_id).getContacterList());

			mContactsSelect.onNotifyDataSetChanged();
		}
		
	}
}
