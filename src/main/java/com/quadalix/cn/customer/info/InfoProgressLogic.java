/*
 * Drives the follow-up list on the customer screen of CustomerInfoActivity. It loads follow-up
 * records from the local SQLite store into a CustomerProgressDataManager page by page. It then
 * queues TCP requests for the details of records that have no content yet, and for newer replies
 * on the records that do. Server results come back through the on...Ret methods, which re-query
 * the store and have the activity redraw. One MyListener takes reply sends, quick text or audio
 * follow-ups, file upload events and dialog cancels; audio is uploaded first and the returned key
 * is then submitted as a follow-up.
 */
package com.quadalix.cn.customer.info;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.customer.infodata.CustomerProgressDataManager;
import com.quadalix.cn.customer.infodata.CustomerProgressNewlyManager;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.dialog.RoundProgressDialog;
import com.quadalix.file.UpFileAsyncTask;
import com.quadalix.oa.R;
import com.quadalix.view.ResizeRelativeLayout;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class InfoProgressLogic {
	
	private CustomerInfoActivity info;
	private TeamApplication ta;
	/** 数据管理类 */
	private CustomerProgressDataManager dataManager;
	private CustomerProgressNewlyManager newlyManager;
	/** JSON解析类 */
	private CustomerProgressJsonManager jsonManager;
	/** 信息回复类 */
	private SendReplyLogic mSendLogic;
	/** 快捷记录跟进 */
	private QuickCreateFollow createFollow;
	private RoundProgressDialog mProgressDialog;
	
	private TeamToast toast;
	
	/**
	 * Set by each non-update query from the store's finished result and passed to the activity
	 * through limitFootLock; refresh queries leave it unchanged.
	 */
	private boolean isFootLock;
	
	/**
	 * The follow-up being created: filled in by a submit method and completed with the server id
	 * in onRetCreateCustomerProgress.
	 */
	private CustomerProgressData mItem;
	
	/**
	 * True from a submit until its result arrives; onRetCreateCustomerProgress ignores results
	 * while it is false.
	 */
	private boolean createProgressFlag;
	
	/**
	 * Kept here because the upload is asynchronous; submitAudioFollow reads it only after the
	 * upload completes.
	 */
	private int audioTimeLen;
	
	protected InfoProgressLogic(CustomerInfoActivity info, ResizeRelativeLayout mView, ListView mListView) {
		this.info = info;
		this.ta = (TeamApplication) info.getApplication();
		
		dataManager = new CustomerProgressDataManager();
		newlyManager = new CustomerProgressNewlyManager();
		jsonManager = new CustomerProgressJsonManager(info);
		toast = TeamToast.getToast(info);
		
		// One listener instance serves the dialog, the reply input and the quick follow-up, so all
		// their callbacks return to this object.
		MyListener listener = new MyListener();
		mProgressDialog = new RoundProgressDialog(info, listener);
		
		mSendLogic = new SendReplyLogic(info, mView, mListView);
		mSendLogic.setOnSendReplyListener(listener);
		
		createFollow = new QuickCreateFollow(info, mView, mListView, listener);
	}
	
	protected CustomerProgressDataManager getDataManager() {
		return dataManager;
	}
	
	protected boolean isFootLock() {
		return isFootLock;
	}
	
	protected void initData() {
		// With isInit true, the first local page is shown without sending any reply request; the
		// id list request to the server follows.
		loadProgressData(0, true);
		getProgressIdsFromServer();
	}
	
	protected void clearNewlyMsgSize() {
		newlyManager.setNewlyReplyNum(0);
		newlyManager.setNewlyReplyUserId(0);
	}
	
	/** 通过客户ID从服务器获取跟进ID列表 */
	protected void getProgressIdsFromServer() {
		jsonManager.getJsonGetProgressIDList(info.getCustomerId(), 0);
	}
	
	/** 通过客户ID、最后编辑时间，从服务器获取跟进ID列表 */
	protected void getProgressIdsFromServer(int timeLen) {
		jsonManager.getJsonGetProgressIDList(info.getCustomerId(), 0, timeLen);
	}
	
	/** 刷新数据 */
	private void onDataNotifyChange() {
		// The shown id list is rebuilt before the activity redraws, so the view never reads a
		// stale list.
		dataManager.initShowProIdList();
		info.onDataNotifyChange();
	}
	
	/** 更新回复 */
	protected void onUpdateProgressReply(int[] arr, boolean isGoneInputEdit) {
		// arr[1] must be this customer's id, otherwise the call does nothing; arr[0] is passed to
		// queryCustomerProgressReply.
		if (arr[1] == info.getCustomerId()) {
			if (isGoneInputEdit) {
				onSwitchToFollow();
				clearReplyText();
			}
			int teamId = ta.getUserInfo().getTeamId();
			int userId = ta.getUserInfo().getUserId();
			ta.getSQLiteHelper().queryCustomerProgressReply(info, userId, teamId, arr[0], dataManager);
			info.onDataNotifyChange();
		}
	}
	
	/** 获取回复返回数据处理  */
	protected void onRevGetReplyProgressRet(int[] arr, boolean isGoneInputEdit) {
		// The reply dialog is cancelled for every result for this customer. Only -1, -2 and -3
		// count as errors; any other value, 0 included, counts as success.
		if (arr[1] == info.getCustomerId()) {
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
	}
	
	/**
	 * A limit of 0 becomes the default page size of 15. With isUpdate true, isFootLock is left
	 * alone, so a refresh does not change the paging state.
	 */
	private void queryProgressData(int pagefoot, int limit, boolean isUpdate) {
		int teamId = ta.getUserInfo().getTeamId();
		int userId = ta.getUserInfo().getUserId();
		
		boolean isFinish = ta.getSQLiteHelper().queryCustomerProgress(
				info, teamId, userId, info.getCustomerId(), 0, dataManager, pagefoot,
				limit == 0 ? 15 : limit);
		
		if (!isUpdate) {
			isFootLock = isFinish;
			info.limitFootLock(isFootLock);
		}
	}
	
	/** 更新数据  */
	protected void updateProgressData(int pagefoot, int limit) {
		queryProgressData(pagefoot, limit, true);
		// Clears flag 0, which loadProgressData sets while a detail request is pending.
		info.setPackageFalg(0, false);
		onDataNotifyChange();
	}
	
	protected void updateProgressDataOfNewlyReply(int count, int limit) {
		queryProgressData(count, limit, true);
		// Clears flag 4, which loadProgressData sets while a new-reply request is pending.
		info.setPackageFalg(4, false);
		onDataNotifyChange();
	}
	
	/** 加载数据 */
	protected void loadProgressData(int count) {
		loadProgressData(count, false);
	}
	
	/**
	 * An index of 0 reloads from the start, so any list already held is cleared first. The loop
	 * then checks only the rows this query added. For example, index 15 and a new size of 30 give
	 * positions 15 to 29.
	 */
	private void loadProgressData(int index, boolean isInit) {
		int oldSize = dataManager.getSrcRroIdListSize();
		if (index == 0 && oldSize > 0) {
			dataManager.clearProList();
		}
		queryProgressData(index, 15, false);
		int newSize = dataManager.getSrcRroIdListSize();
		if (newSize > 0) {// 查看数据库中是否存在进展ID  如果存在则显示数据库进展
			ArrayList<Integer> proIds = new ArrayList<Integer>();
			ArrayList<Integer> replys = new ArrayList<Integer>();
			for (int i = index; i < newSize; i++) {
				int proId = dataManager.getSrcProId(i);
				CustomerProgressData proData = getDataManager().getCustomerProgressData(proId);
				String content = proData.getProContent();
				// A record with empty content that has never been fetched (isGetDetail 0) needs a
				// detail request; every other record only needs newer replies.
				if (TextUtils.isEmpty(content) && proData.getIsGetDetail() == 0) {
					proIds.add(proId);
				} else {
					replys.add(proId);
				}
			}
			// With no detail needed, the list is redrawn at once. Otherwise flag 0 is raised and
			// one request for all such ids is queued.
			if (proIds.size() <= 0) {
				info.setPackageFalg(0, false);
				onDataNotifyChange();
			} else {
				info.setPackageFalg(0, true);
				byte[] reportData = jsonManager.getJsonGetProgressInfoByIDList(proIds);
				ta.getTcpManager().onAddSendData(true, reportData);
			}
			if (replys.size() > 0 && !isInit) {
				ArrayList<int[]> replyNeedList = new ArrayList<int[]>();
				for (int i = 0; i < replys.size(); i++) {
					int proId = replys.get(i);
					ArrayList<Integer> rl = getDataManager().getReplyList(proId);
					// lastTime stays 0 for a record with no replies; otherwise it is the time of
					// the last reply in its list. For replies [7, 9] it is the time of reply 9.
					int lastTime = 0;
					if (rl.size() > 0) {
						int replyId = rl.get(rl.size() - 1);
						lastTime = dataManager.getReplyItem(replyId).getReplyTime();
					}
					
					int[] arr = new int[] { proId, lastTime};
					replyNeedList.add(arr);
				}
				// Each pair holds a progress id and its last reply time, all sent in one request;
				// flag 4 marks it as pending.
				info.setPackageFalg(4, true);
				byte[] reportData = jsonManager.getJsonGetNewReplyProgressByIDList(replyNeedList);
				ta.getTcpManager().onAddSendData(true, reportData);
			}
			
		} else {
			// With no local rows, the first load does nothing. Later loads clear both flags and
			// redraw.
			if (!isInit) {
				info.setPackageFalg(0, false);
				info.setPackageFalg(4, false);
				onDataNotifyChange();
			}
		}
	}
	
	/** 显示跟进回复布局  */
	protected void onShowReply(int type, int proId, View v, int replyUserId,
			String replyUserName) {
		// The quick-create input is hidden first, so only the reply editor is on screen.
		createFollow.onGone();
		mSendLogic.onShowEditText(type, proId, v, replyUserId, replyUserName);
	}
	
	private void onSendReplyMsg(int type, int proId, String content, int replyUserId, String replyUserName) {
		
		// The same clock value keys the temporary reply item and is sent as client_flag in the
		// request.
		int client_flag = ta.getCurrSystermTime();
		ReportReplyItem rItem = ta.getReportDataManger().getTempReplyData(client_flag);
		rItem.setReportId(proId);
		rItem.setReplyerId(ta.getUserInfo().getUserId());
		rItem.setReplyerName(ta.getUserInfo().getNick_name());
		rItem.setReplyRecverId(replyUserId);
		rItem.setReplyRecverName(replyUserName);
		rItem.setReplyContent(content);
		rItem.setReplyType(type);
		rItem.setReplyStatus(1);
		
		CustomerProgressData cpData = dataManager.getCustomerProgressData(proId);
		byte[] data = jsonManager.getJsonReplyProgress(
				info.getCustomerId(), cpData.getProBusinessId(), proId,
				replyUserId, content, type, client_flag);
		// The request carries the record's business id, which dataManager must already hold for
		// proId.
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	protected boolean isReplyInputShowing() {
		return mSendLogic.isShowing();
	}
	
	protected void onSwitchToFollow() {
		onShowQuickCreateFollow();
		mSendLogic.onGoneEditText();
	}
	
	protected void onGoneReply() {
		mSendLogic.onGoneEditText();
	}
	
	protected void clearReplyText() {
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
	
	public void onWindowFocusChanged(boolean isFouse) {
		createFollow.onWindowFocusChanged(isFouse);
	}
	
	public void startPlayAduio(String url, String downPath) {
		createFollow.startPlayAduio(url, downPath);
	}
	
	public void stopPlayAduio() {
		createFollow.stopPlayAudio();
	}
	
	/**
	 * Builds a "快速记录" text record. Empty strings, a null and an audio length of 0 fill the fields
	 * it does not use.
	 */
	private void submitTextFollow(String data) {
		createProgressFlag = true;
		mItem = new CustomerProgressData();
		mItem.setCustomerId(info.getCustomerId());
		mItem.setProLebel("快速记录");
		mItem.setProContent(data);
		byte[] datas = jsonManager.getJsonCreateCustomerProgress
				(mItem.getCustomerId(), 0, mItem.getProLebel(),
						mItem.getProContent(), "", "", "", null, "", 0);
		ta.getTcpManager().onAddSendData(true, datas);
	}
	
	/**
	 * Message type 1 marks audio. The path is the upload key, and the length is the one saved in
	 * onSendAudio.
	 */
	private void submitAudioFollow(String url) {
		createProgressFlag = true;
		mItem = new CustomerProgressData();
		mItem.setCustomerId(info.getCustomerId());
		mItem.setProLebel("快速记录");
		mItem.setProMsgType(1);
		mItem.setProAudioPath(url);
		mItem.setProAudioTimeLen(audioTimeLen);
		byte[] data = jsonManager.getJsonCreateCustomerProgress
				(mItem.getCustomerId(), 0, mItem.getProLebel(), "", "", "", "",
						null, mItem.getProAudioPath(), audioTimeLen);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	/** 创建跟进返回  */
	public void onRetCreateCustomerProgress(int ret) {
		// Only -2 and positive values are handled specially. A positive ret is the new progress
		// id; 0 or any other negative is reported as a failure.
		if (createProgressFlag) {
			createProgressFlag = false;
			mProgressDialog.cancelDialog();
			if (ret == -2) {
				toast.showToast(R.string.team_space_limit);
			} else if (ret > 0) {
				// An audio length of 0 means a text submit, so only then is the keyboard hidden
				// and the text box cleared.
				if (mItem.getProAudioTimeLen() == 0) {
					createFollow.onHidekeyBoard();
					createFollow.clearText();
				}
				mItem.setProId(ret);
				mItem.setIsRead(1);
				mItem.setIsGetDetail(1);
				mItem.setProCreateTime(ta.getCurrSystermTime());
				mItem.setProUpdateTime(mItem.getProCreateTime());
				mItem.setProSubmitterId(ta.getUserInfo().getUserId());
				mItem.setProSubmitterName(ta.getUserInfo().getNick_name());
				mItem.setProSubmitterHead(ta.getUserInfo().getHead_pic_url());
				mItem.setCustomerName(
						ta.getCustomerData().getCustomerMap(mItem.getCustomerId()).getCustomer_name());
				
				// The last create time is read before the insert, so the later id-list request
				// starts from the time before the new record.
				int lastTime = ta.getSQLiteHelper().queryCustomerProgressLastCreateTime
						(ta, ta.getUserInfo().getUserId(), ta.getUserInfo().getTeamId(),
								mItem.getCustomerId(), 0);
				ta.getSQLiteHelper().insertCustomerProgress(
						info, ta.getUserInfo().getUserId(), ta.getUserInfo().getTeamId(), mItem);
				getProgressIdsFromServer(lastTime);
				toast.showToast(R.string.submit_ok);
			} else {
				toast.showToast(R.string.submit_failed);
			}
		}
	}
	
	/** 获取跟进详情  */
	protected void onUpdateProgress(int proId) {
		
		ta.getSQLiteHelper().queryCustomerProgressByProId(
				info, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(),
				info.getCustomerId(), 0, proId, dataManager);
		onDataNotifyChange();
	}
	
	class MyListener implements SendReplyLogic.OnProgressSendReplyListener,
	QuickCreateFollow.QuickCreateCallBack, UpFileAsyncTask.OnUpFileListener, RoundProgressDialog.CancelListener {
		
		@Override
		public void onSendMsg(int type, int proId, String content, int replyUserId, String replyUserName) {
			onSendReplyMsg(type, proId, content, replyUserId, replyUserName);
		}
		
		@Override
		public void onSendText(String data) {
			// Empty text is ignored, and no dialog is shown.
			if (!TextUtils.isEmpty(data)) {
				mProgressDialog.onShowDialog(info.getString(R.string.submit_text_doing));
				submitTextFollow(data);
			}
		}
		
		@Override
		public void onSendAudio(String path, int timeLen) {
			// An audio clip needs a path and a length over 1. It is uploaded first, and onComplete
			// submits the follow-up.
			if (!TextUtils.isEmpty(path) && timeLen > 1) {
				audioTimeLen = timeLen;
				mProgressDialog.onShowDialog(info.getString(R.string.upload_audio_num));
				new UpFileAsyncTask(info, new String[] { path,}, 0, 30, this).execute();
			}
		}
		
		@Override
		public void onFailed(long RowId, String[] path) {
			// The create flag is still false here, because no submit was made before the upload
			// failed.
			mProgressDialog.cancelDialog();
			toast.showToast(R.string.submit_failed);
		}
		
		@Override
		public void onComplete(long RowId, String[] path, String[] key) {
			mProgressDialog.onShowDialog(info.getString(R.string.submit_text_doing));
			// key[0] is the key returned for the single uploaded file; it becomes the audio path.
			submitAudioFollow(key[0]);
		}
		
		@Override
		public void onProgress(long RowId, String[] path, int completes,
				long totals) {
			mProgressDialog.onSetProgress(completes, info.getString(R.string.upload_audio_num));
		}
		
		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
	}
}
