/*
 * Drives the detail screen for a single clue. It reads the clue id from the launching intent,
 * loads the cached ClueItem, queries the local database, and sends an info request over TCP.
 * Server replies reach the onRev methods through ClueInfoReceiver. The delete and convert requests
 * open a progress dialog, and it closes only when a reply with this screen's clue id arrives. On
 * success the clue is removed from the database and from the shared data, result 10102 is set and
 * the activity finishes. initData registers the receiver, and onUnRegisterReceiver must later undo
 * that.
 */
package com.quadalix.cn.customer.clue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.sql.SQLiteHelper;

public class ClueInfoLogic {
	
	private ClueInfoListener mListener;
	private ClueInfoReceiver mReceiver;
	
	private TeamApplication mApplication;
	private ClueInfoActivity mClueInfo;
	private CustomerJsonManager mJsonManager;
	private ClueItem mClueItem;
	
	private TeamToast mToast;
	
	/**
	 * Read once from the "clue_id" extra, and 0 when the extra is missing. Replies whose clue id
	 * differs from it are ignored.
	 */
	private final int clue_id;
	
	/**
	 * Busy flags for three request slots. Slot 0 also drives the activity's footer lock, and slot
	 * 1 is set when the info request is sent.
	 */
	private boolean[] packageFalg = new boolean[3];

	public ClueInfoLogic(ClueInfoActivity context) {
		this.mClueInfo = context;
		this.mApplication = (TeamApplication) context.getApplication();
		this.mJsonManager = new CustomerJsonManager(mApplication);
		clue_id = context.getIntent().getIntExtra("clue_id", 0);
		// Looked up by id in the shared customer data. initData reads its fields straight away, so
		// the clue must already be there.
		mClueItem = mApplication.getCustomerData().getClueMap(clue_id);
		mToast = TeamToast.getToast(context);
		mListener = new ClueInfoListener();
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new ClueInfoReceiver(mClueInfo,this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From Android 13 a runtime receiver must say whether it is exported.
		// RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mClueInfo.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mClueInfo.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Must follow onRegisterReceiver. Unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	protected void onUnRegisterReceiver() {
		mClueInfo.unregisterReceiver(mReceiver);
	}
	
	protected void initData() {
		// Registered before the info request at the end of this method is sent, so its reply
		// broadcast is caught.
		onRegisterReceiver();
		// Loads the stored detail rows. The listener tells the activity to refresh once the query
		// finishes.
		mApplication.getSQLiteHelper().queryClueInfoItem(mApplication, mApplication.getUserInfo().getTeamId(),
				mApplication.getUserInfo().getUserId(), mClueItem, mListener, false);
		mClueInfo.setClueName(mClueItem.getClue_name());
		mClueInfo.setClueStatus();
		// Whether the menu is shown comes from isCrmManageToDepId, given the clue's leader and
		// department ids.
		boolean isVisibility = mApplication.isCrmManageToDepId(mClueItem.getLeader_id(), mClueItem.getDepid());
		mClueInfo.initMenuShow(isVisibility);
		onHeadLoadingInfoData();
	}
	
	protected void onHeadLoadingInfoData() {
		// Marks slot 1 busy before sending, so getPackageFalg() reports a pending load.
		packageFalg[1] = true;
		byte[] data = mJsonManager.getCustomerClueInfo(clue_id);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected int getClueId() {
		return clue_id;
	}
	
	/**
	 * Returns true at the first set slot, and false only when all three are clear.
	 */
	protected boolean getPackageFalg() {
		boolean state = false;
		for (int i = 0; i < packageFalg.length; i++) {
			if (packageFalg[i]) {
				state = true;
				return state;
			}
		}
		return state;
	}
	
	protected boolean getPackageFalg(int index) {
		return packageFalg[index];
	}
	
	/**
	 * For slot 0, turning the flag on locks the footer with the flag, and turning it off calls the
	 * no-argument unlock. Other slots only store the value.
	 */
	protected void setPackageFalg(int index,boolean falg) {
		packageFalg[index] = falg;
		if (index == 0) {
			if (falg) {
				mClueInfo.limitFootLock(falg);
			}else {
				mClueInfo.limitFootLock();
			}
		}
	}
	
	protected void onClueToCtmPromt() {
		// The dialog stays up until onRevChangeClueToCustomer handles a reply for this clue.
		mClueInfo.onShowProgressDialog();
		byte[] data = mJsonManager.getChangeClueToCustomer(clue_id);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onDeletePromt() {
		mClueInfo.onShowProgressDialog();
		byte[] data = mJsonManager.getDeleteClue(clue_id);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevGetCustomerClueInfo() {
		// Re-reads the clue from shared data so the screen shows what the reply left there. It
		// then redraws name, status and menu the same way initData does.
		mClueItem = mApplication.getCustomerData().getClueMap(clue_id);
		mClueInfo.onRevGetClueInfo();
		mClueInfo.setClueName(mClueItem.getClue_name());
		mClueInfo.setClueStatus();
		boolean isVisibility = mApplication.isCrmManageToDepId(mClueItem.getLeader_id(), mClueItem.getDepid());
		mClueInfo.initMenuShow(isVisibility);
	}
	
	protected void onRevGetProgressIDList() {
		
		mClueInfo.onRevGetProgressIDList();
	}
	
	protected void onRevGetDataProgressByID() {
		
		mClueInfo.onRevGetDataProgressByID();
	}

	protected void onRevGetDataNewlyReplyByID() {
		
		mClueInfo.onRevGetDataNewlyReplyByID();
	}
	
	protected void onRevGetReplyProgress(int[] arr) {
		
		mClueInfo.onRevGetReplyProgress(arr);
	}
	
	protected void onRevDeleteCustomerClue(String json) {
		// A reply for another clue id is ignored and leaves the dialog open. A result below 20000
		// counts as success: the clue is dropped from the database and the in-memory list, and
		// result 10102 goes back to the caller.
		int ret = mJsonManager.getJsonResult(json);
		int clueId = mJsonManager.getJsonClueId(json);
		if (clueId == clue_id) {
			mClueInfo.onCancelProgressDialog();
			if (ret < 20000) {
				mToast.showToast(R.string.delete_ret_ok);
				mApplication.getSQLiteHelper().deleteClueListToId(mApplication, mApplication.getUserInfo().getTeamId(),
						mApplication.getUserInfo().getUserId(), clueId);
				mApplication.getCustomerData().removeClueList(clueId);
				mClueInfo.setResult(10102);
				mClueInfo.finish();
			}else {
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}
	
	protected void onRevChangeClueToCustomer(String json) {
		// Uses the same id filter and success rule as deletion. Failure codes 20046 and 25010 each
		// get their own message, and any other code gets the generic failure text.
		int ret = mJsonManager.getJsonResult(json);
		int clueId = mJsonManager.getJsonClueId(json);
		if (clueId == clue_id) {
			mClueInfo.onCancelProgressDialog();
			if (ret < 20000) {
				mToast.showToast(R.string.clue_to_customer_ok);
				mApplication.getSQLiteHelper().deleteClueListToId(mApplication, mApplication.getUserInfo().getTeamId(),
						mApplication.getUserInfo().getUserId(), clueId);
				mApplication.getCustomerData().removeClueList(clueId);
				mClueInfo.setResult(10102);
				mClueInfo.finish();
			}else {
				if (ret == 20046) {
					mToast.showToast(R.string.customer_already_exits);
				}else if (ret == 25010) {
					mToast.showToast(R.string.ctm_size_failed);
				}else {
					mToast.showToast(R.string.clue_to_customer_failed);
				}
			}
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Redraws from the current mClueItem. Only when modify_type is 1 is the intent passed back
		// with result 10101, which makes ClueLogic reload the list from SQLite.
		if (resultCode == 10101) {// 更新数据
			if (data != null) {
				mClueInfo.setClueName(mClueItem.getClue_name());
				mClueInfo.setClueStatus();
				mClueInfo.onUpateInfo();
				int modify_type = data.getIntExtra("modify_type", 0);
				if (modify_type == 1) {
					mClueInfo.setResult(10101, data);
				}
			}
		}
	}
	
	/**
	 * Called when the SQLite query from initData completes. It ignores the result object and only
	 * asks the activity to refresh.
	 */
	class ClueInfoListener implements SQLiteHelper.OnSqlHelperListener{

		@Override
		public void onSqlHelper(Object object) {
			
			mClueInfo.onDataNotifyChange();
		}
		
	}
}
