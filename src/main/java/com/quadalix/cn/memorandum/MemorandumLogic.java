/*
 * Connects MemorandumActivity with the cached MemorandumData, the SQLite store and the server
 * requests. initData reloads the cache from SQLite and switches the screen between its list and
 * empty states. loadServerData asks for notes updated since the first cached entry. Server replies
 * arrive through onGetMemorandumInfoList and onDeleteMemorandumRet. A delete goes to the server
 * first, and the local row is removed only after the server confirms it.
 */
package com.quadalix.cn.memorandum;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class MemorandumLogic {
	
	private MemorandumActivity mActivity;
	private MemorandumData mData;
	private TeamApplication ta;
	private MemorandumJsonManager jsonManager;
	
	public MemorandumLogic(MemorandumActivity mActivity){
		this.mActivity = mActivity;
		mData = new MemorandumData();
		ta = (TeamApplication) mActivity.getApplication();
		jsonManager = new MemorandumJsonManager(mActivity);
	}
	
	protected void initData(){
		mData.clearMemorandumList();
		// queryMemorandum fills mData directly, which is why the list is cleared first to avoid
		// stale entries.
		ta.getSQLiteHelper().queryMemorandum(mActivity, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mData);
		if(mData.getMemorandumListSize() > 0){
			mActivity.onSetMemorandum();
		}else{
			mActivity.onSetMemorandumNull();
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void loadServerData() {
		int start_time = 0;
		// With an empty cache, start_time stays 0 and the whole list is requested. Otherwise the
		// update time of entry 0 is used.
		if(mData.getMemorandumListSize() > 0){
			long rID = mData.getMemorandumListItem(0);
			start_time = mData.getmMemorandumMap(rID).getUpdateTime();
		}
		// Asks for pages of 10; any later pages are queued by the JSON manager itself.
		byte[] data = jsonManager.sendJsonGetMemorandumInfoList(start_time, 10);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onGetMemorandumInfoList(String json){
		// The is_finished result is ignored, and the refresh indicator is closed after every page.
		jsonManager.parserJsonGetMemorandumInfoList(json, mActivity);
		mActivity.onRefreshComplete();
	}
	
	protected MemorandumData getMemorandumData(){
		return mData;
	}
	
	protected void onDeleteMemorandum(long rowId){
		// rowId must already be in mData, because the server call needs the note id stored there.
		int note_id = mData.getmMemorandumMap(rowId).getNoteId();
		byte[] data = jsonManager.sendJsonDeleteMemorandum(note_id);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onDeleteMemorandumRet(String json){
		int note_id = jsonManager.parserJsonDeleteMemorandum(json);
		// -1 is the JSON manager's value for any failure, including a reply it could not parse.
		if(note_id != -1){
			TeamToast.getToast(mActivity).showToast(R.string.memorandum_detele_ret_ok);
			ta.getSQLiteHelper().deleteMemorandum(mActivity, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), note_id);
			initData();
		}else{
			TeamToast.getToast(mActivity).showToast(R.string.memorandum_detele_ret_failed);
		}
	}

}
