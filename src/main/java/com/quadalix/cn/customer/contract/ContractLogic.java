/*
 * Drives the contract list screen. The current filter (all, responsible, or one staff member) is
 * kept in ScreenType and UserId. onScreen rebuilds the visible id list in ContractData from the
 * application's customer data and tells ContractActivity what to redraw. initData sets the filter
 * to all, starts a database query whose listener calls onScreen, and registers a broadcast
 * receiver; onUnRegisterReceiver must come later, since mReceiver is only set there. Broadcasts
 * and activity results lead back to a fresh query or to onScreen, and a separate search list is
 * filled by substring matching.
 */
package com.quadalix.cn.customer.contract;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.manage.SearchManageActivity;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

public class ContractLogic {

	private ContractReceiver mReceiver;
	private ContractListener listener;
	private TeamApplication ta;
	private ContractActivity mContract;
	private ContractData mContractData;
	private CustomerJsonManager mJsonManager;
	private final String[] ContractSrcArr;
	private final String[] ContractSearchArr;
	private final String[] repay_status;
	/**
	 * ScreenType holds all_type, responsible_type or other_type. UserId is the staff id used only
	 * with other_type and is reset to 0 whenever a preset filter is chosen.
	 */
	private int ScreenType, UserId;
	private int[] con_status_logo;
	private final int all_type = 0;
	private final int responsible_type = 1;
	private final int other_type = -1;

	private final int max = 2;

	public ContractLogic(ContractActivity mContract) {
		this.mContract = mContract;
		this.mContractData = new ContractData();
		this.ta = (TeamApplication) mContract.getApplication();
		this.mJsonManager = new CustomerJsonManager(ta);
		this.listener = new ContractListener();
		this.ContractSrcArr = mContract.getResources().getStringArray(R.array.agreement_sift);
		this.ContractSearchArr = mContract.getResources().getStringArray(R.array.staff_search);
		this.repay_status = mContract.getResources().getStringArray(R.array.repay_status);
		this.con_status_logo = new int[]{
				R.drawable.bus_status_progress,
				R.drawable.bus_status_success,
				R.drawable.bus_status_failed
		};
	}

	protected void onRegisterReceiver() {
		mReceiver = new ContractReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mContract.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mContract.unregisterReceiver(mReceiver);
	}

	protected int getScreenType() {
		return ScreenType;
	}

	protected ContractData getContractData() {
		return mContractData;
	}

	protected String[] getContractArr() {
		return ContractSrcArr;
	}

	protected String[] getContractSearchArr() {
		return ContractSearchArr;
	}

	protected boolean isCrmManage() {
		return ta.getUserInfo().getCrmManageListSize() > 0;
	}

	protected void initData() {
		ScreenType = all_type;
		mContract.onShowTitle(ContractSrcArr[ScreenType]);
		ta.getSQLiteHelper().queryContract(mContract, ta.getUserInfo().getUserId(), ta.getUserInfo().getTeamId(), ta.getCustomerData(), listener, false);
		onRegisterReceiver();
	}

	/**
	 * Appends counts to the first two filter labels. For example, with all = 12, entry 0 reads as
	 * that label followed by " (12)".
	 */
	private void initSize(int all, int responsible, int under) {
		String[] data = new String[this.max];
		data[0] = ContractSrcArr[0] + " (" + all + ")";
		data[1] = ContractSrcArr[1] + " (" + responsible + ")";
		mContract.onUpdateText(data);
	}

	/**
	 * The chosen index becomes ScreenType directly, so entry 0 means all and entry 1 means
	 * responsible. Out-of-range indexes are ignored.
	 */
	protected void onSiftTitle(int index) {
		if (index >= 0 && index < ContractSrcArr.length) {
			UserId = 0;
			ScreenType = index;
			mContract.onShowTitle(ContractSrcArr[index]);
			onScreen();
		}
	}

	protected void onSiftTitleSearch(int index) {
		if (index >= 0 && index < ContractSearchArr.length) {
			Intent intent = new Intent(mContract, SearchManageActivity.class);
			intent.putExtra("Staff_Id", UserId);
			mContract.startActivityForResult(intent, 1);
		}
	}

	/**
	 * Walks every stored contract. The responsible and under counts cover all contracts whatever
	 * the filter, while only contracts passing the current filter are added. With other_type, a
	 * contract is kept when its leader equals UserId. The empty-state tip is shown when nothing
	 * passes.
	 */
	protected void onScreen() {
		mContractData.clearContractList();
		ContractItem item;
		int con_id;
		int responsible = 0, under = 0;
		for (int i = 0; i < ta.getCustomerData().getContractListSize(); i++) {
			con_id = ta.getCustomerData().getContractListItem(i);
			item = ta.getCustomerData().getContractMap(con_id);
			if (item.getResponsible() == 1) {
				responsible++;
			}
			if (item.getUnder() == 1) {
				under++;
			}
			if (ScreenType == responsible_type && item.getResponsible() == 1) {
				mContractData.addContractList(con_id);
			} else if (ScreenType == all_type) {
				mContractData.addContractList(con_id);
			} else if (ScreenType == other_type && UserId == item.getLeader()) {
				mContractData.addContractList(con_id);
			}
		}
		initSize(ta.getCustomerData().getContractListSize(), responsible, under);
		mContract.onShowNotips(mContractData.getContractListSize() != 0 ? false : true);
		mContract.onNotifyDataSetChanged();
	}

	/**
	 * A null or empty query leaves the search list cleared and only refreshes it. Otherwise a
	 * contract matches when the lowercased query occurs in its name, its number, or its getSprll1
	 * or getSprll2 value. The empty-result view is shown when nothing matches.
	 */
	protected void onSearchList(String search) {
		mContractData.clearSearchList();
		ContractItem item;
		int con_id;
		if (!TextUtils.isEmpty(search)) {
			search = search.toLowerCase();
			String con_name;
			for (int i = 0; i < ta.getCustomerData().getContractListSize(); i++) {
				con_id = ta.getCustomerData().getContractListItem(i);
				item = ta.getCustomerData().getContractMap(con_id);
				// The name and the other fields are lowercased before matching the lowercased
				// query.
				con_name = item.getCon_name().toLowerCase();
				if (con_name.indexOf(search) != -1 || item.getSprll1().toLowerCase().indexOf(search) != -1 || item.getSprll2().toLowerCase().indexOf(search) != -1 || item.getCon_num().toLowerCase().indexOf(search) != -1) {
					mContractData.addSearchList(con_id);
				}
			}
			mContract.onNotifySearchDataSetChanged();
			mContract.onShowVisibility(mContractData.getSearchListSize() > 0 ? View.GONE : View.VISIBLE);
		} else {
			mContract.onNotifySearchDataSetChanged();
		}
	}

	/**
	 * Queues the request bytes built by the JSON manager on the application's TCP manager.
	 */
	protected void onHeadLoading() {
		byte[] data = mJsonManager.getContractIDList();
		ta.getTcpManager().onAddSendData(true, data);
	}

	/**
	 * Re-runs the database query with its last argument set to true, where initData passes false.
	 */
	protected void onRevContractList() {
		ta.getSQLiteHelper().queryContract(mContract, ta.getUserInfo().getUserId(), ta.getUserInfo().getTeamId(), ta.getCustomerData(), listener, true);
	}

	protected void onRevOnlineReceiveReplyProgress() {
		onScreen();
	}

	protected void onItemClick(int index) {
		if (index >= 0 && index < mContractData.getContractListSize()) {
			int con_id = mContractData.getContractListItem(index);
			Intent intent = new Intent(mContract, ContractInfoActivity.class);
			intent.putExtra("contract_id", con_id);
			mContract.startActivityForResult(intent, 10065);
		}
	}

	protected void onSearchItemClick(int index) {
		if (index >= 0 && index < mContractData.getSearchListSize()) {
			int con_id = mContractData.getSearchListItem(index);
			Intent intent = new Intent(mContract, ContractInfoActivity.class);
			intent.putExtra("contract_id", con_id);
			mContract.startActivityForResult(intent, 10065);
		}
	}

	/**
	 * A staff pick with a positive id switches to the per-staff filter. The screen is titled with
	 * the staff name cut to four characters plus an ellipsis, so a six-character name keeps only
	 * its first four. Results 10067 and 10066 only re-run onScreen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 10082 && data != null) {
			this.UserId = data.getIntExtra("Staff_Id", 0);
			if (UserId > 0) {
				this.ScreenType = other_type;
				String name = ta.getDepartData().getStaffMap(UserId).getUserName();
				if (name.length() > 4) {
					name = name.substring(0, 4) + "...";
				}
				mContract.onShowTitle(name + "的合同");
				onScreen();
			}
		} else if (resultCode == 10067) {
			onScreen();
		} else if (resultCode == 10066) {
			onScreen();
		}
	}

	/**
	 * Applies the same clamping as the list adapter so any status maps to a valid label and icon
	 * index.
	 */
	public void showConStatus(int rStatus, TextView item_status_text) {
		if(rStatus < 0){
			rStatus = 0;
		}else if(rStatus >= repay_status.length){
			rStatus = repay_status.length-1;
		}
		item_status_text.setText(repay_status[rStatus]);
		item_status_text.setCompoundDrawablesWithIntrinsicBounds(con_status_logo[rStatus], 0, 0, 0);
	}

	/**
	 * Receives database query reports. A Boolean true ends the activity's refresh, and every
	 * report rebuilds the list.
	 */
	class ContractListener implements SQLiteHelper.OnSqlHelperListener {

		@Override
		public void onSqlHelper(Object data) {
			boolean isRevContract = false;
			if (data instanceof Boolean) {
				isRevContract = (Boolean) data;
			}
			if (isRevContract) {
				mContract.onRefreshComplete();
			}
			onScreen();
		}
	}

}
