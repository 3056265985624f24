/*
 * Shows and updates the progress records of one customer business on the detail screen, and lets
 * the user reply to them or add quick text or audio follow-ups. Pages of records are read from the
 * local SQLite helper into the shared CustomerProgressDataManager. TCP requests are then queued
 * for records that lack details and for newer replies. Server results come back through the update
 * methods, which query the database again and rebuild the shown id list before the activity
 * refreshes. Package flags 1 and 2 are set while a details request or a reply request is pending.
 */
package com.quadalix.cn.customer.business;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.cn.customer.info.QuickCreateFollow;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.customer.infodata.CustomerProgressDataManager;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.dialog.RoundProgressDialog;
import com.quadalix.file.UpFileAsyncTask;
import com.quadalix.oa.R;
import com.quadalix.view.ResizeRelativeLayout;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

/**
 * Works only with BusinessDetailActivity, whose customer and business ids scope every query and
 * request made here.
 */
class InfoProgressLogic {

	private TeamApplication ta;
	private BusinessDetailActivity info;
	
	private TeamToast toast;
	/**
	 * Holds the result of the last paging query (not an update query) and is passed to the
	 * activity's footer lock; update queries leave it unchanged.
	 */
	private boolean isFootLock;

	private CustomerProgressJsonManager jsonManager;

	private CustomerProgressDataManager dataManager;
	private SendReplyLogic mSendLogic;
	private QuickCreateFollow createFollow;
	private RoundProgressDialog mProgressDialog;
	
	/**
	 * Team and user ids are cached once at construction and passed to every SQLite query and
	 * insert.
	 */
	private int teamId;
	private int userId;

	/**
	 * One MyListener instance receives the callbacks of the reply input, the quick-create panel
	 * and the progress dialog's cancel.
	 */
	protected InfoProgressLogic(BusinessDetailActivity info, ResizeRelativeLayout mView, ListView mListView) {
		this.info = info;
		this.ta = (TeamApplication) info.getApplication();
		this.toast = TeamToast.getToast(info);

		dataManager = new CustomerProgressDataManager();
		jsonManager = new CustomerProgressJsonManager(info);

		mSendLogic = new SendReplyLogic(info, mView, mListView);
		MyListener listener = new MyListener();
		mSendLogic.setOnSendReplyListener(listener);
		createFollow = new QuickCreateFollow(info, mView, mListView, listener);

		mProgressDialog = new RoundProgressDialog(info, listener);

		teamId = ta.getUserInfo().getTeamId();
		userId = ta.getUserInfo().getUserId();
	}

	protected CustomerProgressDataManager getDataManager() {
		return dataManager;
	}

	/**
	 * The first page loads with isInit true, so no reply refresh is requested, and an empty result
	 * neither resets the flags nor refreshes the list; the server id list is requested afterwards.
	 */
	protected void initData(){
		loadProgressData(0, true);
		getProgressIdsFromServer();
	}
	
	protected void getProgressIdsFromServer() {
		jsonManager.getJsonGetProgressIDList(info.getCustomerId(), info.getBusinessId());
	}

	/**
	 * Variant that passes a time to the server id-list request; onRetCreateCustomerProgress uses
	 * it with the latest create time stored before its insert.
	 */
	protected void getProgressIdsFromServer(int lastTime) {
		jsonManager.getJsonGetProgressIDList(info.getCustomerId(), info.getBusinessId(), lastTime);
	}

	protected void onUpdateProgress(int proId) {
		ta.getSQLiteHelper().queryCustomerProgressByProId(info, teamId, userId, info.getCustomerId(), info.getBusinessId(), proId,
				dataManager);
		onDataNotifyChange();
	}

	/**
	 * arr holds the progress id, customer id and business id in that order; results for another
	 * customer or business are ignored. This path refreshes the activity directly and does not
	 * rebuild the shown id list.
	 */
	protected void onUpdateProgressReply(int[] arr, boolean isGoneInputEdit) {
		if (info.getCustomerId() != arr[1] || info.getBusinessId() != arr[2]) {
			return;
		}

		if (isGoneInputEdit) {
			onSwitchToFollow();
			clearEditText();
		}

		ta.getSQLiteHelper().queryCustomerProgressReply(info, userId, teamId, arr[0], dataManager);
		info.onDataNotifyChange();
	}

	/**
	 * arr[0] is a status code: -2, -3 and -1 show an error toast, and any other value counts as
	 * success. The reply dialog is cancelled before any toast is shown.
	 */
	protected void onRevGetReplyProgressRet(int[] arr, boolean isGoneInputEdit) {
		if (info.getCustomerId() != arr[1] || info.getBusinessId() != arr[2]) {
			return;
		}
		cancelReplyDialog();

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

	/**
	 * The helper appends rows from idx with up to limit entries into dataManager and returns the
	 * value stored as the footer lock.
	 */
	private void queryProgressData(int idx, int limit, boolean isUpdate) {
		boolean isFinish = ta.getSQLiteHelper().queryCustomerProgress(info, teamId, userId, info.getCustomerId(), info.getBusinessId(),
				dataManager, idx, limit);
		if (!isUpdate) {
			isFootLock = isFinish;
		}
		info.limitFootLock(isFootLock);
	}

	/**
	 * Called when the details reply arrives, so flag 1 is cleared before the list is rebuilt.
	 */
	protected void updateProgressData(int idx, int limit) {
		queryProgressData(idx, limit, true);
		info.setPackageFalg(1, false);
		onDataNotifyChange();
	}

	/**
	 * Same as updateProgressData but clears flag 2, the reply-refresh request.
	 */
	protected void updateProgressDataOfNewlyReply(int idx, int limit) {
		queryProgressData(idx, limit, true);
		info.setPackageFalg(2, false);
		onDataNotifyChange();
	}

	/**
	 * The shown id list must be rebuilt from the source list before the activity redraws, or new
	 * rows would not appear.
	 */
	private void onDataNotifyChange() {
		dataManager.initShowProIdList();
		info.onDataNotifyChange();
	}

	protected void loadProgressData(int idx) {
		loadProgressData(idx, false);
	}
	
	/**
	 * idx 0 clears the list so the first page starts fresh; any other idx appends the next page of
	 * up to 15.
	 */
	private void loadProgressData(int idx, boolean isInit) {
		if (idx == 0) {
			dataManager.clearProList();
		}

		int size = 15;
		queryProgressData(idx, size, false);
		int newSize = dataManager.getSrcRroIdListSize();
		if(newSize > 0){
			ArrayList<Integer> proIds = new ArrayList<Integer>();
			ArrayList<Integer> replys = new ArrayList<Integer>();

			// Only the entries added by this query are visited: with idx 15 and 30 entries after
			// the query, indices 15 to 29 are checked.
			for (int i = idx; i < newSize; i++) {

				int proId = dataManager.getSrcProId(i);
				CustomerProgressData proData = getDataManager().getCustomerProgressData(proId);

				String content = proData.getProContent();
				// A record with blank content whose details were never fetched needs a details
				// request; every other record only needs its replies refreshed.
				if ((content == null || content.trim().length() == 0) && proData.getIsGetDetail() == 0) {
					proIds.add(proId);
				} else {
					replys.add(proId);
				}
			}

			if (proIds.size() <= 0) {
				info.setPackageFalg(1, false);
				onDataNotifyChange();
			} else {
				info.setPackageFalg(1, true);
				byte[] data = jsonManager.getJsonGetProgressInfoByIDList(proIds);
				ta.getTcpManager().onAddSendData(true, data);
			}

			// Reply refresh is skipped on initial load. Each entry pairs a progress id with the
			// time of its last stored reply, or 0 when it has none.
			if (replys.size() > 0 && !isInit) {
				ArrayList<int[]> getList = new ArrayList<int[]>();
				for (int i = 0; i < replys.size(); i++) {
					int rpId = replys.get(i);
					ArrayList<Integer> rl = getDataManager().getReplyList(rpId);
					int sendTime = 0;
					if (rl.size() > 0) {
						int tempId = rl.get(rl.size() - 1);
						ReportReplyItem item = dataManager.getReplyItem(tempId);
						sendTime = item.getReplyTime();
					}
					int[] arr = { rpId, sendTime };
					getList.add(arr);
				}
				info.setPackageFalg(2, true);
				byte[] data = jsonManager.getJsonGetNewReplyProgressByIDList(getList);
				ta.getTcpManager().onAddSendData(true, data);
			}
		} else {
			// With no rows after a later page load, both pending flags are cleared so the list can
			// refresh; the initial load leaves this to the server id list.
			if (!isInit) {
				info.setPackageFalg(1, false);
				info.setPackageFalg(2, false);
				onDataNotifyChange();
			}
		}
	}

	protected void onShowReply(int replyType, int reportId, View itemView, int receiverId, String receiverName) {
		createFollow.onGone();
		mSendLogic.onShowEditText(replyType, reportId, itemView, receiverId, receiverName);
	}

	/**
	 * The current system time doubles as the client flag: it keys the temporary reply item and is
	 * sent with the request so the server result can be matched.
	 */
	protected void onSendReplyMsg(int replyType, int proId, String replyContent, int receiverId, String receiverName) {
		int client_flag = ta.getCurrSystermTime();
		ReportReplyItem rItem = ta.getReportDataManger().getTempReplyData(client_flag);

		rItem.setReportId(proId);
		rItem.setReplyerId(ta.getUserInfo().getUserId());
		rItem.setReplyerName(ta.getUserInfo().getNick_name());
		rItem.setReplyRecverId(receiverId);
		rItem.setReplyRecverName(receiverName);
		rItem.setReplyContent(replyContent);
		rItem.setReplyType(replyType);
		// Status 1 is set on the temporary item before the request is queued.
		rItem.setReplyStatus(1);

		byte[] data = jsonManager.getJsonReplyProgress(info.getCustomerId(), info.getBusinessId(), proId, receiverId, replyContent, replyType,
				client_flag);

		ta.getTcpManager().onAddSendData(true, data);
	}

	protected boolean isReplyInputShowing() {
		return mSendLogic.isShowing();
	}

	/**
	 * Hides the reply input and shows the quick-create panel in its place.
	 */
	protected void onSwitchToFollow() {
		onShowQuickCreateFollow();

		mSendLogic.onGoneEditText();
	}

	protected void onGoneReply() {
		mSendLogic.onGoneEditText();
	}

	protected void clearEditText() {
		mSendLogic.clearEditText();
	}

	protected void cancelReplyDialog() {
		mSendLogic.cancelReplyDialog();
	}

	public void onGoneQuickCreateFollow() {
		createFollow.onGone();
	}

	public void onShowQuickCreateFollow() {
		createFollow.onShow();
	}

	public void onDestroy() {
		createFollow.onDestroy();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		createFollow.onWindowFocusChanged(hasFocus);
	}

	// 开始播放音频
	public void startPlayAduio(String audioPath, String suffix) {
		createFollow.startPlayAduio(audioPath, suffix);
	}

	// 停止播放音频
	public void stopPlayAduio() {
		createFollow.stopPlayAudio();
	}

	/**
	 * createProgressFlag makes onRetCreateCustomerProgress act only after a submit from here, and
	 * mItem keeps the submitted record until that result arrives.
	 */
	private boolean createProgressFlag;
	private CustomerProgressData mItem;
	private int audioTimeLen;
	private void submitTextFollow(String text) {
		createProgressFlag = true;
		mItem = new CustomerProgressData();
		
		mItem.setCustomerId(info.getCustomerId());
		mItem.setProBusinessId(info.getBusinessId());
		mItem.setProLebel("快速记录");
		mItem.setProContent(text);
		
		byte[] data = jsonManager.getJsonCreateCustomerProgress(mItem.getCustomerId(), mItem.getProBusinessId(), mItem.getProLebel(), 
				mItem.getProContent(), mItem.getProLongitude(), mItem.getProLatitude(), mItem.getProLocationStr(), null, "", 0);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	/**
	 * Audio follow-ups send empty text content, message type 1, the uploaded URL and the duration
	 * stored earlier by onSendAudio.
	 */
	private void submitAudioFollow(String audioUrl) {
		createProgressFlag = true;
		mItem = new CustomerProgressData();
		
		mItem.setCustomerId(info.getCustomerId());
		mItem.setProBusinessId(info.getBusinessId());
		mItem.setProLebel("快速记录");
		mItem.setProMsgType(1);
		mItem.setProAudioPath(audioUrl);
		mItem.setProAudioTimeLen(audioTimeLen);	
	
		byte[] data = jsonManager.getJsonCreateCustomerProgress(mItem.getCustomerId(), mItem.getProBusinessId(), mItem.getProLebel(), "",
				mItem.getProLongitude(), mItem.getProLatitude(), mItem.getProLocationStr(), null, mItem.getProAudioPath(), audioTimeLen);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	/**
	 * A positive ret is the new progress id. The text input is cleared only for text follow-ups,
	 * detected by an audio length of 0.
	 */
	public void onRetCreateCustomerProgress(int ret) {
		if (createProgressFlag) {
			createProgressFlag = false;
			mProgressDialog.cancelDialog();
			if (ret == -2) {
				toast.showToast(R.string.team_space_limit);
			} else if (ret > 0) {
				if (mItem.getProAudioTimeLen() == 0) {
					createFollow.onHidekeyBoard();
					createFollow.clearText();
				}
				BusinessItem item = ta.getCustomerData().getBusinessMap(info.getBusinessId());
				mItem.setProBusinessName(item.getBusiness_name());
				mItem.setProId(ret);
				mItem.setIsRead(1);
				mItem.setIsGetDetail(1);
				mItem.setProCreateTime(ta.getCurrSystermTime());
				mItem.setProUpdateTime(mItem.getProCreateTime());

				mItem.setProSubmitterId(ta.getUserInfo().getUserId());
				mItem.setProSubmitterName(ta.getUserInfo().getNick_name());
				mItem.setProSubmitterHead(ta.getUserInfo().getHead_pic_url());
				// The latest create time is read before the insert, so the following server id
				// request starts from the older time rather than the new record's.
				int lastTime = ta.getSQLiteHelper().queryCustomerProgressLastCreateTime(ta, userId, teamId, info.getCustomerId(), info.getBusinessId());
				ta.getSQLiteHelper().insertCustomerProgress(info, userId, teamId, mItem);
				getProgressIdsFromServer(lastTime);
				toast.showToast(R.string.submit_ok);
			} else {
				toast.showToast(R.string.submit_failed);
			}
		}
	}

	/**
	 * Bridges callbacks from the reply input, the quick-create panel, the file upload and the
	 * dialog cancel into the outer logic.
	 */
	class MyListener implements SendReplyLogic.OnProgressSendReplyListener, QuickCreateFollow.QuickCreateCallBack,
			UpFileAsyncTask.OnUpFileListener, RoundProgressDialog.CancelListener {

		@Override
		public void onSendMsg(int replyType, int proId, String replyContent, int receiverId, String receiverName) {
			onSendReplyMsg(replyType, proId, replyContent, receiverId, receiverName);
		}

		@Override
		public void onSendText(String text) {
			if(!TextUtils.isEmpty(text)){
				mProgressDialog.onShowDialog(info.getString(R.string.submit_text_doing));
				submitTextFollow(text);	
			}
		}

		@Override
		public void onSendAudio(String audioPath, int timeLen) {
			// Audio is sent only when a path exists and lasts more than 1; the length is stored
			// for submitAudioFollow.
			if(!TextUtils.isEmpty(audioPath) && timeLen > 1){
				audioTimeLen = timeLen;
				mProgressDialog.onShowDialog(info.getString(R.string.upload_audio_num));
				// The upload runs asynchronously; onComplete or onFailed continues the flow.
				new UpFileAsyncTask(info, new String[]{audioPath}, 0, 30, this).execute();
			}
		}

		@Override
		public void onFailed(long RowId, String[] path) {
			mProgressDialog.cancelDialog();
			toast.showToast(R.string.submit_failed);
		}

		@Override
		public void onComplete(long RowId, String[] path, String[] url) {
			mProgressDialog.onShowDialog(info.getString(R.string.submit_text_doing));
			// Only one path was uploaded, so the first URL is the audio address.
			submitAudioFollow(url[0]);
		}

		@Override
		public void onProgress(long RowId, String[] path, int offset, long len) {
			// Upload progress updates the same dialog that onSendAudio opened.
			mProgressDialog.onSetProgress(offset, info.getString(R.string.upload_audio_num));
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
	}

}
