/*
 * Drives the progress part of the contract screen: it reads progress records for this contract
 * from the local SQLite store in pages of 15 into mProgressData, keeps mProgressList as the ids
 * currently shown, and hands ContractInfoLogic the ids still needing details or newer replies. It
 * also runs the quick-create bar: text is submitted at once, while audio is uploaded first and
 * then submitted with its returned URL, both going out over the TCP manager. The server's answer
 * arrives in onRevCreateCustomerProgress, which stores and prepends the new record and then asks
 * for a fresh id list. createProgressFlag and mItem carry state from a send to its answer, so an
 * answer is acted on only once per send.
 */
package com.quadalix.cn.customer.contract;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.info.QuickCreateFollow;
import com.quadalix.cn.location.MapActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.dialog.RoundProgressDialog;
import com.quadalix.file.UpFileAsyncTask;
import com.quadalix.oa.R;
import com.quadalix.view.ResizeRelativeLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class InfoProgressLogic {

	private ContractInfoActivity mInfo;
	private ContractInfoLogic mLogic;
	private CustomerJsonManager mJsonManager;
	private TeamApplication ta;

	/**
	 * Fixed at construction from ContractInfoLogic; every local query and every incoming online
	 * reply is filtered on it.
	 */
	private final int con_id;

	private int teamId = 0;
	private int userId = 0;
	/**
	 * Set just before a submit and cleared by the first create answer; answers arriving while it
	 * is false are ignored entirely.
	 */
	private boolean createProgressFlag;
	/**
	 * Holds the boolean returned by the latest paged query and is forwarded to the activity's
	 * limitFootLock.
	 */
	private boolean isFooterLock;

	private InfoProgressItem mItem;
	private InfoProgressData mProgressData;
	private ArrayList<Integer> mProgressList;
	private QuickCreateFollow createFollow;
	private TeamToast mToast;
	private RoundProgressDialog mProgressDialog;
	/**
	 * Maps an uploaded audio file path to its length so onComplete can recover the duration from
	 * the path alone; a repeated path overwrites the earlier length.
	 */
	private LinkedHashMap<String, Integer> mAudioMap;

	/**
	 * ContractInfoLogic must already know its contract id here, since con_id is final and read
	 * once; a single listener instance serves both QuickCreateFollow and the progress dialog.
	 */
	public InfoProgressLogic(ContractInfoActivity mInfo, ContractInfoLogic mLogic, ResizeRelativeLayout mView, ListView listView) {
		this.mInfo = mInfo;
		this.mLogic = mLogic;
		ta = (TeamApplication) mInfo.getApplication();
		mJsonManager = new CustomerJsonManager(ta);
		this.con_id = mLogic.getCon_id();
		mProgressData = new InfoProgressData();
		mProgressList = new ArrayList<Integer>();
		teamId = ta.getUserInfo().getTeamId();
		userId = ta.getUserInfo().getUserId();
		InfoProgressListener listener = new InfoProgressListener();
		createFollow = new QuickCreateFollow(mInfo, mView, listView, listener);
		mToast = TeamToast.getToast(mInfo);
		mProgressDialog = new RoundProgressDialog(mInfo, listener);
		mAudioMap = new LinkedHashMap<String, Integer>();
	}

	protected InfoProgressData getProgressData() {
		return mProgressData;
	}

	protected ArrayList<Integer> getProgressList() {
		return mProgressList;
	}

	protected boolean isFooterLock() {
		return isFooterLock;
	}

	/**
	 * Reads the first page (offset 0, 15 rows) and shows only records whose detail is loaded; the
	 * rest stay cached in mProgressData, hidden until their details arrive.
	 */
	protected void initData() {
		isFooterLock = ta.getSQLiteHelper().queryContractProgress(ta, teamId, userId, con_id,
				mProgressData, 0, 15);
		mInfo.limitFootLock(isFooterLock);
		int pro_id;
		InfoProgressItem item;
		mProgressList.clear();
		for (int i = 0; i < mProgressData.getProgressListSize(); i++) {
			pro_id = mProgressData.getProgressListItem(i);
			item = mProgressData.getProgressMap(pro_id);
			if (item.getIsGetDetail() == 1) {
				mProgressList.add(pro_id);
			}
		}
		mInfo.onNotifyProgressSetChanged();
	}

	/**
	 * index is the position within this record's image list, used by the gallery as its starting
	 * picture.
	 */
	protected void onStartShowBig(int index, int pro_id) {
		InfoProgressItem item = mProgressData.getProgressMap(pro_id);
		Intent intent = new Intent(mInfo, ShowBigGalleryActivity.class);
		PicData data = new PicData();
		data.setImageUrls(item.getImageList());
		data.setIndex(index);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		intent.putExtras(mBundle);
		mInfo.startActivity(intent);
	}

	/**
	 * Opens the map only when both coordinates are non-zero; for example latitude 0 with any
	 * longitude opens nothing.
	 */
	protected void onGotLocation(InfoProgressItem item) {
		if (item.getLatitude() != 0 && item.getLongitude() != 0) {
			Intent intent = new Intent(mInfo, MapActivity.class);
			intent.putExtra("latitude", item.getLatitude());
			intent.putExtra("longitude", item.getLongitude());
			intent.putExtra("addressName", item.getAddr());
			mInfo.startActivity(intent);
		}
	}

	/**
	 * Runs after the server sends the progress id list. The first page is read again without
	 * updating the footer lock, then each cached record is split: those lacking detail go into the
	 * info request, those with detail go into the reply request as {pro_id, time of last reply}.
	 * For example a record 7 with replies [3, 9] yields {7, reply time of 9}, and one with no
	 * replies yields {7, 0}.
	 */
	protected void onRevGetProgressIDList() {
		ta.getSQLiteHelper().queryContractProgress(ta, teamId, userId, con_id, mProgressData, 0, 15);
		ArrayList<Integer> mProInfoList = new ArrayList<Integer>();
		ArrayList<long[]> mReplyList = new ArrayList<long[]>();
		int pro_id;
		InfoProgressItem item;
		int reply_id;
		long time;
		for (int i = 0; i < mProgressData.getProgressListSize(); i++) {
			pro_id = mProgressData.getProgressListItem(i);
			item = mProgressData.getProgressMap(pro_id);
			if (item.getIsGetDetail() == 1) {
				time = 0;
				if (item.getReplyListSize() > 0) {
					reply_id = item.getReplyListItem(item.getReplyListSize() - 1);
					time = mProgressData.getReplyMap(reply_id).getReplyTime();
				}
				// pro_id is widened to long so id and time fit in one array.
				long[] arr = { pro_id, time };
				mReplyList.add(arr);
			} else {
				mProInfoList.add(pro_id);
			}
		}
		mLogic.onHeadLoadingProgressInfo(mProInfoList);
		mLogic.onHeadLoadingProgressReply(mReplyList);
		mInfo.onNotifyProgressSetChanged();
		mInfo.onDataNotifyChange();
	}

	/**
	 * Runs after details arrive; every cached record is shown now, whatever its detail flag.
	 */
	protected void onRevGetProgressInfoByIDList() {
		isFooterLock = ta.getSQLiteHelper().queryContractProgress(ta, teamId, userId, con_id, mProgressData, 0,
				15);
		mInfo.limitFootLock(isFooterLock);
		mProgressList.clear();
		mProgressList.addAll(mProgressData.getProgressList());
		mInfo.onNotifyProgressSetChanged();
	}

	/**
	 * Only replies are reread here, so there is no paging result and the previous isFooterLock is
	 * reused.
	 */
	protected void onRevGetNewReplyProgressByIDList() {
		ta.getSQLiteHelper().queryContractProgressReply(ta, teamId, userId, mProgressData);
		mInfo.limitFootLock(isFooterLock);
		mProgressList.clear();
		mProgressList.addAll(mProgressData.getProgressList());
		mInfo.onNotifyProgressSetChanged();
	}

	/**
	 * Prepends the record to both the cache order and the shown list; if the local row is missing
	 * only the list is refreshed.
	 */
	protected void onUpdateProgress(int pro_id) {
		InfoProgressItem item = ta.getSQLiteHelper().queryContractProgressItem(ta, userId, teamId, pro_id);
		if (item != null) {
			mProgressData.addProgressList(0, pro_id);
			mProgressList.add(0, pro_id);
			mProgressData.putProgressMap(pro_id, item);
		}
		mInfo.onNotifyProgressSetChanged();
	}

	/**
	 * By their use here, results[0] is the new reply id and results[2] its contract id; messages
	 * for other contracts change nothing. The reply is attached to its parent record through
	 * getReportId, and its id is marked as newly received even when the local row is not found.
	 */
	protected void onRevOnlineReceiveReplyProgress(String json) {
		int[] results = mJsonManager.getOnlineReceiveReplyProgress(json);
		if (results[2] == con_id) {
			ReportReplyItem item = ta.getSQLiteHelper()
					.queryContractProgressReplyItem(ta, userId, teamId, results[0]);
			if (item != null) {
				InfoProgressItem mItem = mProgressData.getProgressMap(item.getReportId());
				mItem.addReplyList(item.getReplyId());
				mProgressData.putReplyMap(item.getReplyId(), item);
			}
			mProgressData.addNewlyList(results[0]);
			mInfo.onNotifyProgressSetChanged();
		}
	}
	
	/**
	 * The offset is the number of records already cached, so with 15 loaded the query asks for
	 * rows 15 to 29. The scan then covers every cached record, not only the new page, and when
	 * nothing needs requesting the activity's refresh is ended directly.
	 */
	protected void onFootLoading(){
		isFooterLock = ta.getSQLiteHelper().queryContractProgress(ta, teamId, userId, con_id, mProgressData,
				mProgressData.getProgressListSize(), 15);
		ArrayList<Integer> mProInfoList = new ArrayList<Integer>();
		ArrayList<long[]> mReplyList = new ArrayList<long[]>();
		for (int i = 0; i < mProgressData.getProgressListSize(); i++) {
			int pro_id = mProgressData.getProgressListItem(i);
			InfoProgressItem item = mProgressData.getProgressMap(pro_id);
			if (item.getIsGetDetail() == 1) {
				long time = 0;
				if (item.getReplyListSize() > 0) {
					int reply_id = item.getReplyListItem(item.getReplyListSize() - 1);
					time = mProgressData.getReplyMap(reply_id).getReplyTime();
				}
				long[] arr = { pro_id, time };
				mReplyList.add(arr);
			} else {
				mProInfoList.add(pro_id);
			}
		}
		mInfo.onNotifyProgressSetChanged();
		if (mProInfoList.size() > 0 || mReplyList.size() > 0) {
			mLogic.onHeadLoadingProgressInfo(mProInfoList);
			mLogic.onHeadLoadingProgressReply(mReplyList);
		}else{
			mInfo.onRefreshComplete();
		}
	}

	protected void onGoneQuickCreateFollow() {
		createFollow.onGone();
	}

	protected void onShowQuickCreateFollow() {
		createFollow.onShow();
	}

	protected void onDestroy() {
		createFollow.onDestroy();
	}

	protected void onWindowFocusChanged(boolean hasFocus) {
		createFollow.onWindowFocusChanged(hasFocus);
	}

	protected void onStopPlayAudio() {
		createFollow.stopPlayAudio();
	}

	public void startPlayAduio(String audioPath, String suffix) {
		createFollow.startPlayAduio(audioPath, suffix);
	}

	/**
	 * Builds the create request from the contract's customer and business ids plus the item's
	 * fields and queues it on the TCP manager; the answer comes back through
	 * onRevCreateCustomerProgress.
	 */
	protected void onSubmit(InfoProgressItem mItem) {

		ContractItem item = ta.getCustomerData().getContractMap(con_id);
		byte[] data = mJsonManager.getCreateCustomerProgress(item.getCtm_id(), item.getBus_id(), con_id,
				mItem.getLebel(), mItem.getContent(), mItem.getLongitude(), mItem.getLatitude(), mItem.getAddr(),
				mItem.getImageList(), mItem.getVoice_url(), mItem.getVseconds());
		ta.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevCreateCustomerProgress(String json) {
		if (createProgressFlag) {
			createProgressFlag = false;
			mProgressDialog.cancelDialog();
			int result = mJsonManager.getJsonResult(json);
			int contract_id = mJsonManager.getContract_id(json);
			// Results below 20000 count as success, and only when a record was being submitted and
			// the answer is for this contract; 20048 gets the space-limit toast and anything else
			// the failure toast.
			if (result < 20000 && mItem != null && contract_id == con_id) {
				// Only text submissions (no voice seconds) hide the keyboard and clear the input.
				if (mItem.getVseconds() == 0) {
					createFollow.onHidekeyBoard();
					createFollow.clearText();
				}
				int pro_id = mJsonManager.getPro_id(json);
				ContractItem item = ta.getCustomerData().getContractMap(con_id);
				mItem.setPro_id(pro_id);
				mItem.setIsRead(1);
				mItem.setIsGetDetail(1);
				mItem.setCreate_time(ta.getCurrSystermTime());
				mItem.setUpdate_time(mItem.getCreate_time());
				mItem.setSubmit_id(ta.getUserInfo().getUserId());
				mItem.setSubmit_name(ta.getUserInfo().getNick_name());
				mItem.setSubmit_head(ta.getUserInfo().getHead_pic_url());
				mItem.setCon_id(con_id);
				// Read before the insert, so it gives the newest create time stored before this
				// record; it becomes the start time of the id-list request sent below.
				long start_time = ta.getSQLiteHelper()
						.queryContractProgressLastCreateTime(ta, ta.getUserInfo().getUserId(),
								ta.getUserInfo().getTeamId(), con_id);
				ta.getSQLiteHelper().insertContractProgress(mInfo, ta.getUserInfo().getUserId(),
						ta.getUserInfo().getTeamId(), mItem);
				mToast.showToast(R.string.submit_ok);
				// The new record goes to the top of the shown list and into the cache map;
				// mProgressData's own id order is not changed here.
				mProgressList.add(0, pro_id);
				mProgressData.putProgressMap(pro_id, mItem);
				mInfo.onNotifyProgressSetChanged();
				byte[] data = mJsonManager.getJsonGetProgressIDList(item.getCtm_id(), item.getBus_id(), start_time,
						item.getCon_id());
				ta.getTcpManager().onAddSendData(true, data);
			} else if (result == 20048) {
				mToast.showToast(R.string.team_space_limit);
			} else {
				mToast.showToast(R.string.submit_failed);
			}
		}
	}

	/**
	 * One object answers the quick-create bar, the dialog's cancel and the audio upload task.
	 */
	class InfoProgressListener implements QuickCreateFollow.QuickCreateCallBack, RoundProgressDialog.CancelListener,
			UpFileAsyncTask.OnUpFileListener {

		@Override
		public void onSendText(String text) {
			// Null or empty text is ignored and nothing is sent.
			if (!TextUtils.isEmpty(text)) {
				createProgressFlag = true;
				mItem = new InfoProgressItem();
				mItem.setCon_id(con_id);
				// Every quick-created record gets this fixed label.
				mItem.setLebel("快速记录");
				mItem.setContent(text);
				mProgressDialog.onShowDialog(mInfo.getString(R.string.submit_text_doing));
				onSubmit(mItem);
			}
		}

		@Override
		public void onSendAudio(String audioPath, int timeLen) {
			mAudioMap.put(audioPath, timeLen);
			mProgressDialog.onShowDialog(mInfo.getString(R.string.upload_audio_num));
			new UpFileAsyncTask(mInfo, new String[] { audioPath }, 0, 30, this).execute();
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		/**
		 * An upload failure ends here: nothing is submitted and createProgressFlag is left as it
		 * was.
		 */
		@Override
		public void onFailed(long RowId, String[] path) {
			mProgressDialog.cancelDialog();
			mToast.showToast(R.string.submit_failed);
		}

		@Override
		public void onComplete(long RowId, String[] path, String[] url) {
			createProgressFlag = true;
			mProgressDialog.onShowDialog(mInfo.getString(R.string.submit_text_doing));
			int time = mAudioMap.get(path[0]);
			mItem = new InfoProgressItem();
			mItem.setCon_id(con_id);
			mItem.setLebel("快速记录");
			mItem.setVoice_url(url[0]);
			mItem.setVseconds(time);
			onSubmit(mItem);
		}

		@Override
		public void onProgress(long RowId, String[] path, int offset, long len) {
			mProgressDialog.onSetProgress(offset, mInfo.getString(R.string.upload_audio_num));
		}
	}

}
