/*
 * Holds the selection screen's state: the contract ids of one business, the filtered ids of the
 * current search, and the chosen con_id. Contracts are loaded from local SQLite into the shared
 * customer data, and the business's id list is copied. A pull refresh queues a server request over
 * the TCP manager, and the broadcast reply triggers a local reload. Picking a row sets con_id and
 * redraws the lists; after 300 ms it returns con_id as contract_id with result code 12016 and
 * finishes. The constructor registers the receiver, so onUnRegisterReceiver must run when the
 * activity is destroyed.
 */
package com.quadalix.cn.customer.contract.repayplan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.cn.customer.contract.CreateContractActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class ConSelectLogic {
	private ConSelectActivity mCustomer;
	private ConSelectReceiver mReceiver;
	private CustomerJsonManager mJsonManager;
	private TeamApplication ta;
	/**
	 * Created during the activity's init, so delayed results run on the UI thread.
	 */
	private Handler handler = new Handler();
	private ArrayList<Integer> conIdList;
	private ArrayList<Integer> mSearchList;
	/**
	 * customer_id and business_id default to 0 when the starting intent lacks them; con_id stays 0
	 * until a pick.
	 */
	private int customer_id , business_id , con_id;

	public ConSelectLogic(ConSelectActivity mCustomer) {
		this.mCustomer = mCustomer;
		ta = (TeamApplication) mCustomer.getApplication();
		mJsonManager = new CustomerJsonManager(ta);
		conIdList = new ArrayList<Integer>();
		mSearchList = new ArrayList<Integer>();
		customer_id = mCustomer.getIntent().getIntExtra("customer_id", 0);
		business_id = mCustomer.getIntent().getIntExtra("business_id", 0);
		onRegisterReceiver();
	}

	private void onRegisterReceiver() {
		mReceiver = new ConSelectReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mCustomer.registerReceiver(mReceiver, filter);
	}

	public void onUnRegisterReceiver() {
		mCustomer.unregisterReceiver(mReceiver);
	}

	public ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	public ArrayList<Integer> getConIdList() {
		return conIdList;
	}

	public int getCon_id() {
		return con_id;
	}

	public void onHeadLoading(){
		byte[] data = mJsonManager.getCustomerContractList(customer_id , business_id);
		ta.getTcpManager().onAddSendData(true, data);
	}

	/**
	 * Clearing before addAll stops repeated reloads from duplicating ids; the business's contract
	 * list is copied only after the query has run.
	 */
	public void onInitData(){
		BusinessItem busItem = ta.getCustomerData().getBusinessMap(business_id);
		ta.getSQLiteHelper().queryBusinessContract(ta, ta.getUserInfo().getUserId(), ta.getUserInfo().getTeamId(), busItem.getCustomer_id(), busItem.getBusiness_id(), ta.getCustomerData());
		conIdList.clear();
		conIdList.addAll(busItem.getContractList());
		mCustomer.onNotifyDataSetChanged();
	}

	/**
	 * The activity has already subtracted the header, so a tap on the header arrives as -1 and
	 * fails the bounds check.
	 */
	public void onItemClick(int position){
		if(position >= 0 && position < conIdList.size()){
			con_id = conIdList.get(position);
			mCustomer.onNotifyDataSetChanged();
			// short delay so the selection mark is visible before closing
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("contract_id", con_id);
					mCustomer.setResult(12016, intent);
					mCustomer.finish();
				}
			}, 300);
		}
	}

	/**
	 * A non-empty query is lowercased and matched as a substring of the lowercased contract name,
	 * or of getSprll1 and getSprll2 as they stand; for example "AB" becomes "ab" and matches the
	 * name "Lab deal".
	 */
	public void onSearchList(String search){
		mSearchList.clear();
		if(!TextUtils.isEmpty(search)){
			for (int i = 0; i < conIdList.size(); i++) {
				int con_id = conIdList.get(i);
				ContractItem item = ta.getCustomerData().getContractMap(con_id);
				search = search.toLowerCase();
				String con_name = item.getCon_name().toLowerCase();
				if(con_name.indexOf(search) != -1 || 
						item.getSprll1().indexOf(search) != -1 ||
							item.getSprll2().indexOf(search) != -1){
					mSearchList.add(con_id);
				}
			}
			// When nothing matches, the no-result text is shown; an empty query hides it.
			mCustomer.onShowVisibility(mSearchList.size() > 0 ? View.GONE : View.VISIBLE);
			mCustomer.onNotifySearchDataSetChanged();
		}else{
			mCustomer.onShowVisibility(View.GONE);
			mCustomer.onNotifySearchDataSetChanged();
		}
	}

	/**
	 * Search positions index mSearchList with no header offset, and the keyboard is hidden before
	 * the activity finishes.
	 */
	public void onSearchItemClick(int position){
		if(position >= 0 && position < mSearchList.size()){
			con_id = mSearchList.get(position);
			mCustomer.onNotifyDataSetChanged();
			mCustomer.onNotifySearchDataSetChanged();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mCustomer.hideSoftInput();
					Intent intent = new Intent();
					intent.putExtra("contract_id", con_id);
					mCustomer.setResult(12016, intent);
					mCustomer.finish();
				}
			}, 300);
		}
	}

	/**
	 * When the user comes back, onRestart reloads the list from local data.
	 */
	public void onCreateContract(){
		Intent intent = new Intent(mCustomer, CreateContractActivity.class);
		intent.putExtra("customer_id", customer_id);
		intent.putExtra("business_id", business_id);
		mCustomer.startActivity(intent);
	}

	class ConSelectReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("org.work.data.JsonClient.Action".equals(intent.getAction())){
				switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
				case 267:
				case 271:
					// The refresh is ended before onInitData, so isHeadLoading is already false
					// when the reload updates the empty-state text.
					mCustomer.onRefreshComplete();
					onInitData();
					break;
				default:
					break;
				}
			}
		}
	}

}
