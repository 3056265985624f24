/*
 * Drives the progress list for one customer: it reads pages of progress rows from the local SQLite
 * store into a CustomerProgressDataManager, asks the server for rows still missing details and for
 * newer replies, and tells the owning PoolCtmInfoActivity when to redraw. initData loads page 0
 * locally without a reply request, then asks the server for the progress ID list. The activity's
 * onRev* callbacks then call back into loadProgressData and the update methods. Package flags 0
 * (details) and 4 (new replies) on the activity record requests in flight, and the progress
 * adapter is only refreshed once both are clear.
 */
package com.quadalix.cn.customer.pool.ctminfo;

import android.text.TextUtils;
import android.widget.ListView;

import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.customer.infodata.CustomerProgressDataManager;
import com.quadalix.oa.R;
import com.quadalix.view.ResizeRelativeLayout;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class InfoProgressLogic {

	private CustomerProgressDataManager dataManager;
	private CustomerProgressJsonManager jsonManager;

	private PoolCtmInfoActivity info;

	private TeamApplication ta;
	private TeamToast toast;
	
	/**
	 * True once the last paged, non-update query reported that no further rows exist. The activity
	 * reads it to lock or unlock the list footer when the progress tab is shown.
	 */
	private boolean isFootLock;

	protected InfoProgressLogic(PoolCtmInfoActivity info, ResizeRelativeLayout mView, ListView listView) {
		this.info = info;
		this.ta = (TeamApplication) info.getApplication();
		this.dataManager = new CustomerProgressDataManager();
		this.jsonManager = new CustomerProgressJsonManager(info);
		this.toast = TeamToast.getToast(info);
	}

	protected CustomerProgressDataManager getDataManager() {
		return dataManager;
	}

	protected boolean isFootLock(){
		return isFootLock;
	}

	protected void initData() {

		loadProgressData(0, true);

		getProgressIdsFromServer();
	}

	protected void getProgressIdsFromServer() {
		jsonManager.getJsonGetProgressIDList(info.getCustomerId(), 0);
	}

	/**
	 * Rebuilds the shown ID list from the source list before asking the activity to redraw, so the
	 * adapter sees the new rows.
	 */
	private void onDataNotifyChange() {
		dataManager.initShowProIdList();
		info.onDataNotifyChange();
	}

	/**
	 * arr[1] must equal this customer's id, and arr[0] is passed to the reply query. This calls
	 * the activity's redraw directly, so the shown ID list is not rebuilt here.
	 */
	protected void onUpdateProgressReply(int[] arr, boolean isGoneInputEdit) {
		if (arr[1] == info.getCustomerId()) {
			int teamId = ta.getUserInfo().getTeamId();
			int userId = ta.getUserInfo().getUserId();
			ta.getSQLiteHelper().queryCustomerProgressReply(info, userId, teamId, arr[0], dataManager);
			info.onDataNotifyChange();
		}
	}

	/**
	 * arr[0] carries the result code: -2, -3 and -1 each show their own failure toast. Any other
	 * value, for example 7, counts as success and reloads that entry's replies.
	 */
	protected void onRevGetReplyProgressRet(int[] arr, boolean isGoneInputEdit) {
		if (arr[1] == info.getCustomerId()) {
			if (arr[0] == -2) {
				toast.showToast(R.string.team_space_limit);
			} else if (arr[0] == -3) {
				toast.showToast(R.string.progress_deleted);
			} else if (arr[0] == -1) {
				toast.showToast(R.string.reply_ret_failed);
			} else {
				toast.showToast(R.string.reply_ret_success);
				onUpdateProgressReply(arr, isGoneInputEdit);
			}
		}
	}

	private void queryProgressData(int idx, int limit, boolean isUpdate) {
		int teamId = ta.getUserInfo().getTeamId();
		int userId = ta.getUserInfo().getUserId();
		// A limit of 0 falls back to a 15-row page. The update methods pass the source list size,
		// so with 30 rows loaded a refresh rereads 30 rows.
		boolean isFinish = ta.getSQLiteHelper().queryCustomerProgress(info, teamId, userId, info.getCustomerId(), 0, dataManager, idx, limit == 0 ? 15 : limit);
		// Updates only reread rows already loaded, so they leave the footer lock as it was.
		if(!isUpdate){
			isFootLock = isFinish;
			info.limitFootLock(isFootLock);
		}
	}

	protected void updateProgressData(int idx, int limit) {

		queryProgressData(idx, limit, true);

		// Clearing flag 0 lets the activity redraw the progress list once flag 4 is also clear.
		info.setPackageFalg(0, false);

		onDataNotifyChange();
	}

	protected void updateProgressDataOfNewlyReply(int idx, int limit) {
		queryProgressData(idx, limit, true);

		info.setPackageFalg(4, false);

		onDataNotifyChange();
	}

	protected void loadProgressData(int idx) {
		loadProgressData(idx, false);
	}
	
	// Loads a page from the local database, then requests missing details (flag 0)
	// and newer replies (flag 4) from the server.
	private void loadProgressData(int idx, boolean isInit) {
		// Loading from index 0 while rows exist replaces the list instead of appending a duplicate
		// first page.
		int oldSize = dataManager.getSrcRroIdListSize();
		if (idx == 0 && oldSize > 0) {
			dataManager.clearProList();
		}

		queryProgressData(idx, 15, false);

		int newSize = dataManager.getSrcRroIdListSize();
		if (newSize > 0) {

			ArrayList<Integer> proIds = new ArrayList<Integer>();

			ArrayList<Integer> replys = new ArrayList<Integer>();

			// Only rows added by this page are checked. For example, with idx 15 and newSize 30
			// the loop covers positions 15 to 29.
			for (int i = idx; i < newSize; i++) {
				int proId = dataManager.getSrcProId(i);
				CustomerProgressData proData = getDataManager().getCustomerProgressData(proId);
				String content = proData.getProContent();
				// A row with empty content that has never fetched its detail needs a detail
				// request. Every other row is checked for newer replies instead.
				if (TextUtils.isEmpty(content) && proData.getIsGetDetail() == 0) {
					proIds.add(proId);
				} else {
					replys.add(proId);
				}
			}
			// With nothing to fetch, flag 0 is cleared and the list redrawn at once; otherwise
			// flag 0 stays set until the detail response arrives.
			if (proIds.size() <= 0) {
				info.setPackageFalg(0, false);
				onDataNotifyChange();
			} else {
				info.setPackageFalg(0, true);
				byte[] reportData = jsonManager.getJsonGetProgressInfoByIDList(proIds);
				ta.getTcpManager().onAddSendData(true, reportData);
			}

			// The initial local load skips the reply request, because the ID-list response later
			// calls loadProgressData(0) with isInit false.
			if (replys.size() > 0 && !isInit) {
				ArrayList<int[]> getList = new ArrayList<int[]>();

				for (int i = 0; i < replys.size(); i++) {
					int proId = replys.get(i);
					ArrayList<Integer> rl = getDataManager().getReplyList(proId);
					// A row with no replies asks from time 0. Otherwise the time of the last entry
					// in its reply list is sent with the progress id.
					int lastTime = 0;
					if (rl.size() > 0) {
						int replyId = rl.get(rl.size() - 1);
						lastTime = dataManager.getReplyItem(replyId).getReplyTime();
					}
					int[] arr = { proId, lastTime };
					getList.add(arr);
				}

				info.setPackageFalg(4, true);
				byte[] reportData = jsonManager.getJsonGetNewReplyProgressByIDList(getList);
				ta.getTcpManager().onAddSendData(true, reportData);
			}

		} else if (!isInit){
			info.setPackageFalg(0, false);
			info.setPackageFalg(4, false);
			onDataNotifyChange();
		}
	}

}
