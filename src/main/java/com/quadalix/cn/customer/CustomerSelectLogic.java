/*
 * Holds the customer id list, the filtered search list and the selected customer id, and updates
 * the activity through its protected callbacks. Loading runs the local SQLite customer query,
 * whose inner listener copies ids from the application's customer data into mCustomerList. A pull
 * refresh sends a TCP request; the receiver's reply handlers re-run the local query and end the
 * refresh. Picking a row stores its id, redraws, and 300 ms later returns the id as extra
 * "customer_id" with result code 10085 and finishes the activity.
 */
package com.quadalix.cn.customer;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

public class CustomerSelectLogic {

	private CustomerSelectActivity mCustomer;
	private CustomerJsonManager mJsonManager;
	private TeamApplication mApplication;
	private CustomerSelectReceiver mReceiver;

	private CustomerListener listener;

	private ArrayList<Integer> mCustomerList;

	/**
	 * Starts from the "customer_id" intent extra, or 0 when absent; rows with this id show the
	 * selected icon.
	 */
	private int customer_id;

	private ArrayList<Integer> mSearchList;
	/**
	 * Created with the logic in onCreate, so the delayed runnables run on that thread's looper.
	 */
	private Handler handler = new Handler();

	public CustomerSelectLogic(CustomerSelectActivity mCustomer) {
		this.mCustomer = mCustomer;
		this.mApplication = (TeamApplication) mCustomer.getApplication();
		this.mJsonManager = new CustomerJsonManager(mApplication);
		this.listener = new CustomerListener();
		this.mCustomerList = new ArrayList<Integer>();
		Intent data = mCustomer.getIntent();
		this.customer_id = data.getIntExtra("customer_id", 0);
		this.mSearchList = new ArrayList<Integer>();
	}

	/**
	 * The action string must match the check in CustomerSelectReceiver for any reply to be routed.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new CustomerSelectReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mCustomer.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mCustomer.unregisterReceiver(mReceiver);
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	protected ArrayList<Integer> getCustomerList() {
		return mCustomerList;
	}

	protected int getCustomer_id() {
		return customer_id;
	}

	protected void initData() {
		onGetCustomerData();
		onRegisterReceiver();
	}

	protected void onHeadLoading() {
		byte[] data = mJsonManager.getCustomerIDList();
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	/**
	 * The json text is not read; the list is rebuilt from the local query and the refresh header
	 * is closed.
	 */
	protected void onRevGetCustomerIDList(String json) {
		onGetCustomerData();
		mCustomer.onRefreshComplete();
	}

	protected void onRevGetCustomerInfoByIDList(String json) {
		onGetCustomerData();
		mCustomer.onRefreshComplete();
	}

	protected void onGetCustomerData() {
		mApplication.getSQLiteHelper().queryCustomer(mCustomer, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(),
				mApplication.getCustomerData(), listener, false);
	}

	/**
	 * The index already excludes the header row; values outside the list, such as minus 1, are
	 * ignored.
	 */
	protected void onItemClick(int index) {
		if (index >= 0 && index < mCustomerList.size()) {
			customer_id = mCustomerList.get(index);
			mCustomer.onNotifyDataSetChanged();

			// The result is sent 300 ms later, after the list has redrawn with the new selection.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mCustomer.onSelectedCtm(customer_id);

					Intent data = new Intent();
					data.putExtra("customer_id", customer_id);
					mCustomer.setResult(10085, data);
					mCustomer.finish();
				}
			}, 300);
		}
	}

	protected void onSearchList(String search) {
		// Cleared first, so an empty query leaves no results.
		mSearchList.clear();

		if (!TextUtils.isEmpty(search)) {

			for (int i = 0; i < mCustomerList.size(); i++) {

				int customer_id = mCustomerList.get(i);

				CustomerItem item = mApplication.getCustomerData().getCustomerMap(customer_id);

				// The lowercased query is matched against the lowercased name and against the two
				// sprll fields as stored; "Ab" becomes "ab" and matches a name such as "CAB Ltd".
				search = search.toLowerCase();
				String name = item.getCustomer_name().toLowerCase();

				if (name.indexOf(search) != -1 || item.getSprll1().indexOf(search) != -1 || item.getSprll2().indexOf(search) != -1) {
					mSearchList.add(customer_id);
				}
			}

			// The no-match text shows only when a non-empty query matched nothing.
			mCustomer.onShowVisibility(mSearchList.size() > 0 ? View.GONE : View.VISIBLE);
			mCustomer.onNotifySearchDataSetChanged();

		} else {
			mCustomer.onShowVisibility(View.GONE);
			mCustomer.onNotifySearchDataSetChanged();
		}
	}

	protected void onSearchItemClick(int index) {
		if (index >= 0 && index < mSearchList.size()) {

			// Refreshes both lists and hides the keyboard before the delayed result and finish.
			customer_id = mSearchList.get(index);
			mCustomer.onNotifyDataSetChanged();

			mCustomer.onNotifySearchDataSetChanged();
			mCustomer.hideSoftInput();

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mCustomer.onSelectedCtm(customer_id);
					Intent data = new Intent();
					data.putExtra("customer_id", customer_id);
					mCustomer.setResult(10085, data);
					mCustomer.finish();
				}
			}, 300);
		}
	}

	class CustomerListener implements SQLiteHelper.OnSqlHelperListener {

		@Override
		public void onSqlHelper(Object object) {

			// Clears and refills the same list object, so references from getCustomerList stay
			// valid; the tip shows when it ends up empty.
			mCustomerList.clear();
			mCustomerList.addAll(mApplication.getCustomerData().getCustomerList());
			mCustomer.onNotifyDataSetChanged();
			mCustomer.onShowTips(mCustomerList.size() == 0);
		}
	}
}
