/*
 * Drives a contract detail screen by sending requests to the server and applying the replies.
 * initData shows the cached name and amount, registers a ContractInfoReceiver, and queues four
 * requests through the shared TCP manager: progress IDs, contract info, repay plan and repay
 * records. Replies come back as broadcasts, which the receiver routes to the onRev methods. Those
 * methods clear the matching slot in packageFalg and tell the activity to refresh. getPackageFalg
 * reports whether any flagged request is still unanswered. The activity must call
 * onUnRegisterReceiver to undo the registration.
 */
package com.quadalix.cn.customer.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class ContractInfoLogic {

	/**
	 * Indexes into packageFalg, one slot for each kind of request whose reply is awaited.
	 */
	public static final int info_data_type = 0;
	public static final int repay_plan_type = 1;
	public static final int repay_record_type = 2;
	public static final int progress_info_type = 3;
	public static final int progress_reply_type = 4;

	private TeamApplication ta;
	private ContractInfoActivity mContractInfo;
	private CustomerJsonManager mJsonManager;
	private ContractItem mContractItem;
	private ArrayList<Integer> payRecordList;
	private final int con_id;
	/**
	 * A slot is set when its request is queued and cleared by the onRev method that handles the
	 * reply, so a true slot means a reply is still pending.
	 */
	private final boolean[] packageFalg = new boolean[5];
	private ContractInfoReceiver mReceiver;
	private TeamToast mToast;

	public ContractInfoLogic(ContractInfoActivity mContractInfo) {

		this.mContractInfo = mContractInfo;
		this.ta = (TeamApplication) mContractInfo.getApplication();
		this.mJsonManager = new CustomerJsonManager(ta);
		// The extra defaults to 0 when the launching intent has none, and the lookup below then
		// uses 0.
		this.con_id = mContractInfo.getIntent().getIntExtra("contract_id", 0);
		this.mToast = TeamToast.getToast(mContractInfo);
		// Cached contract from the shared customer data, whose customer and business ids are read
		// by onDelete, onRevDeleteContract and onHeadLoadingProgress.
		mContractItem = ta.getCustomerData().getContractMap(con_id);
		payRecordList = new ArrayList<Integer>();
	}

	protected void onRegisterReceiver() {
		mReceiver = new ContractInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// The RECEIVER_NOT_EXPORTED flag exists from API 33 and stops broadcasts from other apps
		// reaching this receiver. Older releases take the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			mContractInfo.registerReceiver(mReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContractInfo.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mContractInfo.unregisterReceiver(mReceiver);
	}

	protected void initData() {
		// Cached values appear at once. The receiver is registered before any request is sent, so
		// no reply broadcast can arrive unheard.
		mContractInfo.showConMoney();
		mContractInfo.onShowName();
		onRegisterReceiver();
		onHeadLoading();
	}

	/**
	 * The progress request sets no packageFalg slot, so it never keeps getPackageFalg true. The
	 * other three each set one.
	 */
	protected void onHeadLoading() {
		onHeadLoadingProgress();
		onHeadLoadingData();
		onHeadLoadingRepayPlan();
		onHeadLoadingRepayRecord();
	}

	protected int getCon_id() {
		return con_id;
	}

	/**
	 * Returns true if any slot is set. For example, right after initData the info, plan and record
	 * slots are true, and this stays true until all three replies have cleared them.
	 */
	protected boolean getPackageFalg() {

		for (int i = 0; i < packageFalg.length; i++) {
			if (packageFalg[i]) {
				return true;
			}
		}
		return false;
	}

	protected void onHeadLoadingRepayPlan() {
		// The flag is set before queueing so that an early reply cannot be overwritten back to
		// pending.
		packageFalg[repay_plan_type] = true;
		byte[] data = mJsonManager.getJsonGetContractRepayPlanList(con_id);
		ta.getTcpManager().onAddSendData(true, data);
	}

	protected void onHeadLoadingRepayRecord() {
		packageFalg[repay_record_type] = true;
		byte[] data = mJsonManager.getJsonGetContractRepayLogList(con_id);
		ta.getTcpManager().onAddSendData(true, data);
	}

	protected void onHeadLoadingData() {
		packageFalg[info_data_type] = true;
		byte[] data = mJsonManager.getContractInfo(con_id);
		ta.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevGetContractRepayPlanList() {
		packageFalg[repay_plan_type] = false;
		mContractInfo.onRevGetContractRepayPlanList();
	}

	/**
	 * Only a parse result of 1 deletes the matching local repay logs, refreshes the views and
	 * clears the slot. Any other result leaves the flag set. payRecordList goes to the parser and
	 * then to the local delete, and it is cleared so the next reply starts from an empty list.
	 */
	protected void onRevGetContractRepayLogList(String json) {
		if (mJsonManager.paserJsonGetContractRepayLogList(json,
				con_id, payRecordList) == 1) {
			ta.getSQLiteHelper().deleteContractRepayLog(
					mContractInfo, ta.getUserInfo().getTeamId(),
					ta.getUserInfo().getUserId(), con_id, payRecordList);
			payRecordList.clear();
			packageFalg[repay_record_type] = false;
			mContractInfo.onRevGetContractRepayLogList();
			mContractInfo.showRepayMoney();
		}
	}

	protected void onRevGetContractInfo() {
		packageFalg[info_data_type] = false;
		mContractInfo.onRevGetContractInfo();
		mContractInfo.showConMoney();
		mContractInfo.onShowName();
	}

	protected void onDelete() {
		// The dialog is closed in onRevDeleteContract once a reply for this contract arrives.
		mContractInfo.onShowProgressDialog();
		byte[] data = mJsonManager.getDeleteContract(
				mContractItem.getCtm_id(), mContractItem.getBus_id(),
				mContractItem.getCon_id());
		ta.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevUpdateContractInfo(String json) {
		mContractInfo.onRevUpdateContractInfo(json);
	}

	protected void onRevDeleteContract(String json) {
		// Delete replies may belong to any contract. One whose id is not this con_id is ignored,
		// and the dialog stays open.
		int ret = mJsonManager.getCon_id(json);
		if (ret == con_id) {
			mContractInfo.onCancelProgressDialog();
			ret = mJsonManager.getJsonResult(json);
			// A result code below 20000 counts as success. For example, 0 takes this branch and
			// 20001 shows the failure toast.
			if (ret < 20000) {
				mToast.showToast(R.string.delete_ret_ok);
				// On success the contract is removed from SQLite, the global contract list and its
				// customer's list. It is also removed from its business's list when bus_id is
				// nonzero. The activity then finishes with result 10066.
				ta.getSQLiteHelper().deleteContractItem(
						ta, ta.getUserInfo().getTeamId(),
						ta.getUserInfo().getUserId(), con_id);
				ta.getCustomerData().removeContractList(con_id);
				ta.getCustomerData().getCustomerMap(mContractItem.getCtm_id())
						.removeContractList(con_id);
				if (mContractItem.getBus_id() != 0) {
					ta.getCustomerData()
							.getBusinessMap(mContractItem.getBus_id())
							.removeContractList(con_id);
				}
				mContractInfo.setResult(10066);
				mContractInfo.finish();
			} else {
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2721 with result 2722 reports a changed repay log. Deal type 3 removes the log,
		// and any other type (0 when absent) updates its status.
		if (requestCode == 2721
				&& resultCode == 2722) {
			if (data != null) {
				int repay_id = data.getIntExtra(
						"KEY_REPAY_ID", 0);
				int repay_type = data.getIntExtra(
						"KEY_DEAL_TYPE", 0);
				if (repay_type == 3) {
					mContractInfo.removeRepayLog(repay_id);
				} else {
					mContractInfo.updateRepayLogStatus(repay_id, repay_type);
				}
				mContractInfo.onNotifyRepayLogChanged();
			}
		} else {
			// Every other case is chosen by resultCode alone, whatever the requestCode was.
			switch (resultCode) {
			case 10021:
				if (data != null) {
					int proId = data.getIntExtra(
							"progress_Id", 0);
					if (proId != 0) {
						mContractInfo.onUpdateProgress(proId);
					}
				}
				break;
			case 10067:
				int change_type = data.getIntExtra(
						"modify_type", 0);
				// modify_type 5 refreshes the name and 8 the amount. Any other value only notifies
				// the adapter. The same intent is then passed on to this activity's caller as
				// result 10067, and progress is reloaded.
				if (change_type == 5) {
					mContractInfo.onShowName();
				} else if (change_type == 8) {
					mContractInfo.showConMoney();
				}
				mContractInfo.onNotifyDataSetChanged();
				mContractInfo
						.setResult(10067, data);
				onHeadLoadingProgress();
				break;
			case 10086:
			case 10087:
				mContractInfo.onRevGetContractRepayPlanList();
				break;
			case 10088:
			case 10089:
			case 10090:
				mContractInfo.onRevGetContractRepayLogList();
				break;
			}
		}
	}

	protected void onHeadLoadingProgressInfo(ArrayList<Integer> mList) {
		// An empty list sends nothing and clears the slot, so getPackageFalg is not left waiting
		// for a reply that will never come.
		if (mList.size() > 0) {
			packageFalg[progress_info_type] = true;
			byte[] data = mJsonManager.getJsonGetProgressInfoByIDList(1, mList);
			ta.getTcpManager().onAddSendData(true, data);
		} else {
			packageFalg[progress_info_type] = false;
		}
	}

	protected void onHeadLoadingProgressReply(ArrayList<long[]> mList) {
		// This follows the same empty-list rule as onHeadLoadingProgressInfo, keyed on the reply
		// slot.
		if (mList.size() > 0) {
			packageFalg[progress_reply_type] = true;
			byte[] data = mJsonManager.getJsonGetNewReplyProgressByIDList(1,
					mList);
			ta.getTcpManager().onAddSendData(true, data);
		} else {
			packageFalg[progress_reply_type] = false;
		}
	}

	protected void onRevGetProgressIDList() {
		mContractInfo.onRevGetProgressIDList();
	}

	protected void onRevGetProgressInfoByIDList() {
		packageFalg[progress_info_type] = false;
		mContractInfo.onRevGetProgressInfoByIDList();
	}

	protected void onRevGetNewReplyProgressByIDList() {
		packageFalg[progress_reply_type] = false;
		mContractInfo.onRevGetNewReplyProgressByIDList();
	}

	protected void onRevOnlineReceiveReplyProgress(String json) {
		mContractInfo.onRevOnlineReceiveReplyProgress(json);
	}

	protected void onRevCreateCustomerProgress(String json) {
		mContractInfo.onRevCreateCustomerProgress(json);
	}

	/**
	 * The newest progress create time stored locally for this contract is sent as the start time,
	 * so the server is asked only for newer progress entries.
	 */
	protected void onHeadLoadingProgress() {
		long start_time = ta.getSQLiteHelper()
				.queryContractProgressLastCreateTime(
						ta, ta.getUserInfo().getUserId(),
						ta.getUserInfo().getTeamId(), con_id);
		byte[] data = mJsonManager.getJsonGetProgressIDList(
				this.mContractItem.getCtm_id(), this.mContractItem.getBus_id(),
				start_time, con_id);
		ta.getTcpManager().onAddSendData(true, data);
	}

	/**
	 * Public because ContractInfoReceiver calls it when the server confirms a repay status change.
	 * It updates the row and then refreshes the list.
	 */
	public void updateRepayLogStatus(int repay_id, int repay_type) {
		mContractInfo.updateRepayLogStatus(repay_id, repay_type);
		mContractInfo.onNotifyRepayLogChanged();
	}

	protected void onGotCreateProgress() {
		Intent intent = new Intent(mContractInfo, CreateProgressActivity.class);
		intent.putExtra("contract_id", con_id);
		// The outcome returns through the activity's result handling, which forwards results to
		// onActivityResult here.
		mContractInfo.startActivityForResult(
				intent,
				10020);
	}
}
