/*
 * Loads the progress entries of the current clue from the local SQLite store into a shared
 * CustomerProgressDataManager, in pages of 15, and asks the server for whatever is still missing.
 * After each page is queried, entries with no content and no fetched detail are requested in full,
 * and the rest are asked only for replies newer than their last known reply. Package flags 0 and 2
 * on the activity mark these two outstanding requests, and the update methods clear them once
 * local data is re-read. onDataNotifyChange rebuilds the shown id list and then redraws the
 * activity. initData loads the first page before requesting the clue's progress id list.
 */
package com.quadalix.cn.customer.clue;

import android.text.TextUtils;
import android.widget.ListView;

import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.customer.infodata.CustomerProgressDataManager;
import com.quadalix.cn.customer.infodata.CustomerProgressNewlyManager;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class InfoProgressLogic {

	private ClueInfoActivity mClueInfo;
	private TeamApplication ta;
	
	private CustomerProgressDataManager dataManager;
	private CustomerProgressNewlyManager newlyManager;
	private CustomerProgressJsonManager jsonManager;
	
	/**
	 * Holds the return value of the last paging query (not of update queries) and is passed on to
	 * the activity through limitFootLock.
	 */
	private boolean isFootLock;
	
	public InfoProgressLogic(ClueInfoActivity mActivity, ListView listView){
		this.mClueInfo = mActivity;
		ta = (TeamApplication) mActivity.getApplication();
		dataManager = new CustomerProgressDataManager();
		newlyManager = new CustomerProgressNewlyManager();
		jsonManager = new CustomerProgressJsonManager(mActivity);
	}
	
	protected CustomerProgressDataManager getDataManager() {
		return dataManager;
	}
	
	protected boolean isFootLock() {
		return isFootLock;
	}

	/**
	 * isInit is true here, so this first load neither asks for new replies nor refreshes the view
	 * when the store is empty.
	 */
	protected void initData(){
		loadProgressData(0, true);
		getProgressIdsFromServer();
	}
	
	protected void clearNewlyMsgSize(){
		newlyManager.setNewlyReplyNum(0);
		newlyManager.setNewlyReplyUserId(0);
	}
	
	protected void getProgressIdsFromServer(){
		jsonManager.getJsonGetProgressIDList(mClueInfo.getClueId(), 0);
	}
	
	/**
	 * The shown id list must be rebuilt before the activity redraws, or the view would read the
	 * old list.
	 */
	private void onDataNotifyChange(){
		dataManager.initShowProIdList();
		mClueInfo.onDataNotifyChange();
	}
	
	/**
	 * arr[1] must match the current clue id, so updates for other clues are ignored; arr[0] is
	 * handed to the reply query, which fills dataManager.
	 */
	protected void onUpdateProgressReply(int[] arr){
		if(arr[1] == mClueInfo.getClueId()){
			final int team_id = ta.getUserInfo().getTeamId();
			final int user_id = ta.getUserInfo().getUserId();
			ta.getSQLiteHelper().queryCustomerProgressReply(mClueInfo, user_id, team_id, arr[0], dataManager);
			mClueInfo.onDataNotifyChange();
		}
	}
	
	/**
	 * A limit of 0 falls back to 15; when isUpdate is true the query result is dropped and
	 * isFootLock stays as it was.
	 */
	private void queryProgressData(int idx, int limit, boolean isUpdate){
		int team_id = ta.getUserInfo().getTeamId();
		int user_id = ta.getUserInfo().getUserId();
		boolean isFinish = ta.getSQLiteHelper().queryCustomerProgress(mClueInfo, team_id, user_id, mClueInfo.getClueId(), 0, dataManager, idx, limit == 0 ? 15 : limit);
		if(!isUpdate){
			isFootLock = isFinish;
			mClueInfo.limitFootLock(isFootLock);
		}
	}
	
	/**
	 * Re-reads local data after a detail request, clears flag 0 and redraws.
	 */
	protected void updateProgressData(int idx, int limit){
		queryProgressData(idx, limit, true);
		mClueInfo.setPackageFalg(0, false);
		onDataNotifyChange();
	}
	
	/**
	 * Same as updateProgressData but clears flag 2, the new-reply request.
	 */
	protected void updateProgressDataOfNewlyReply(int idx, int limit){
		queryProgressData(idx, limit, true);
		mClueInfo.setPackageFalg(2, false);
		onDataNotifyChange();
	}
	
	protected void loadProgressData(int idx){		
		loadProgressData(idx, false);
	}
	
	/**
	 * With idx 0 and a non-empty list the list is cleared first, so a reload starts from scratch;
	 * later pages append. Only entries from idx onward are scanned, so with idx 15 and 30 ids
	 * after the query, entries 15 to 29 are sorted into the two request lists.
	 */
	private void loadProgressData(int idx, boolean isInit){
		final int size1 = dataManager.getSrcRroIdListSize();
		if(idx == 0 && size1 > 0){
			dataManager.clearProList();
		}
		queryProgressData(idx, 15, false);
		
		final int size2 = dataManager.getSrcRroIdListSize();
		if(size2 > 0){
			ArrayList<Integer> proIds = new ArrayList<>();
			ArrayList<Integer> replys = new ArrayList<>();
			for (int i = idx; i < size2; i++) {
				int proId = dataManager.getSrcProId(i);
				CustomerProgressData proData = getDataManager().getCustomerProgressData(proId);
				String content = proData.getProContent();
				if(TextUtils.isEmpty(content) && proData.getIsGetDetail() == 0){
					proIds.add(proId);
				}else{
					replys.add(proId);
				}
			}
			// With nothing to fetch the view is refreshed at once; otherwise flag 0 stays set
			// while the detail request is sent.
			if(proIds.size() <= 0){
				mClueInfo.setPackageFalg(0, false);		
				onDataNotifyChange();
			}else{
				mClueInfo.setPackageFalg(0, true);
				byte[] reportData = jsonManager.getJsonGetProgressInfoByIDList(proIds);
				ta.getTcpManager().onAddSendData(true, reportData);
			}
			// Each entry is paired with the reply time of the last id in its reply list, or 0 when
			// it has no replies, e.g. {proId, 0}.
			if(replys.size() > 0 && !isInit){
				ArrayList<int[]> getList = new ArrayList<>();
				for (int i = 0; i < replys.size(); i++) {
					int proId = replys.get(i);
					ArrayList<Integer> rl = getDataManager().getReplyList(proId);
					int lastTime = 0;
					if(rl.size() > 0){
						int replyId = rl.get(rl.size() - 1);
						lastTime = dataManager.getReplyItem(replyId).getReplyTime();
					}
					int[] arr = new int[]{proId, lastTime};
					getList.add(arr);
				}
				mClueInfo.setPackageFalg(2, true);		
				byte[] reportData = jsonManager.getJsonGetNewReplyProgressByIDList(getList);
				ta.getTcpManager().onAddSendData(true, reportData);
			}			
		}else{
			// An empty store on a non-initial load clears both flags and refreshes, so the list
			// shows as empty.
			if(!isInit){
				mClueInfo.setPackageFalg(0, false);
				mClueInfo.setPackageFalg(2, false);
				onDataNotifyChange();
			}			
		}
	}
}
