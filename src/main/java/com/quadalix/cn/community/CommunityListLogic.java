/*
 * Runs the community list screen's data and network calls. It queues requests over the app's TCP
 * manager for the post type list and for each type's posts. Replies come back through a broadcast
 * receiver, which reloads the type's post ids from SQLite into a BBSDataManager and tells the
 * activity which page to refresh. A filter index decides whether every count and id lookup reads
 * all posts or the user's own posts. unregisterReceiver passes on the receiver that
 * registerReceiver created, so it relies on that call having run first.
 */
package com.quadalix.cn.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.oa.R;

import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;

class CommunityListLogic {

	private CommunityListActivty listActivty = null; // activity 句柄
	private TeamApplication ta = null;
	private BBSJsonManager jsonManager = null;
	private BBSDataManager manager = null;
	
	/**
	 * Title strings indexed by filterIdx; the order matters because getBBSListSize and getBBSId
	 * treat 0 as all posts and any other index as the user's own posts.
	 */
	private final String[] filterStrArr;
	private int filterIdx = 0; 
	/**
	 * Per type id, whether that page still awaits its first load; the page adapter sets entries
	 * true when it builds the pages, and the fragment sets them false on its first load.
	 */
	private LinkedHashMap<Integer, Boolean> isFirstGetData = null;
	private MyReceiver receiver = null;
	
	public CommunityListLogic(CommunityListActivty listActivty) {
		this.listActivty = listActivty;
		this.ta = (TeamApplication) listActivty.getApplication();
		this.jsonManager = new BBSJsonManager(listActivty);
		this.filterStrArr = new String[]{listActivty.getString(R.string.community_text),
				listActivty.getString(R.string.my_posts)};
		this.manager = new BBSDataManager();
		this.isFirstGetData = new LinkedHashMap<Integer, Boolean>();
	}
	
	
	/**
	 * The action must match the one the JSON client broadcasts; replies sent while no receiver is
	 * registered are not delivered here.
	 */
	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		listActivty.registerReceiver(receiver, filter);
	}
	
	public void unregisterReceiver() {
		listActivty.unregisterReceiver(receiver);
	}
	
	public void setIsFirstGetData(int type_id, boolean isFirst) {
		isFirstGetData.put(type_id, isFirst);
	}
	
	/**
	 * A type id that was never registered reads as false, so its page is treated as already
	 * loaded.
	 */
	public boolean getIsFirstGetData(int type_id) {
		return isFirstGetData.containsKey(type_id) ? isFirstGetData.get(type_id) : false;
	}
	
	public String[] getFilterStrArr() {
		return filterStrArr;
	}
	
	public int getFilterIdx() {
		return filterIdx;
	}
	
	/**
	 * Acts only on a changed index, so picking the current filter again does not notify the
	 * activity; the index goes straight into filterStrArr, so it must be 0 or 1.
	 */
	public void onFilterTitle(int filterIdx) {
		if (this.filterIdx != filterIdx) {
			this.filterIdx = filterIdx;
			listActivty.onSetTitleFilter(filterStrArr[filterIdx], filterIdx);
		}
	}
	
	/**
	 * Clears the cached type list before queuing the request, so the list stays empty until the
	 * receiver parses the 304 reply.
	 */
	public void getBBSTypeListFromServer() {
		ta.getBBSTempData().clearTypeData();
		byte[] data = jsonManager.getJsonGetBBSTypeList();
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	/**
	 * Sends the last update time stored in SQLite for this team and type, so the request is tied
	 * to what is already cached; the 305 handler merges the reply.
	 */
	public void getBBSListByTypeFromServer(int type_id) {
		int update_time = ta.getSQLiteHelper().queryBBSInfoListLastUpdateTime(listActivty, 
				ta.getUserInfo().getTeamId(), type_id);
		byte[] data = jsonManager.getJsonGetBBSListByType(type_id, update_time);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	public int getTypeListSize() {
		return ta.getBBSTempData().getTypeListSize(); 
	}
	
	public BBSTypeData getTypeData(int pos) {
		return ta.getBBSTempData().getTypeData(pos);
	}
	
	public int getBBSListSize(int type_id) {
		return filterIdx == 0 ? manager.getBBSIdListSize(type_id) : manager.getMyBBSIdListSize(type_id);
	}
	
	public int getBBSId(int type_id, int idx) {
		return filterIdx == 0 ? manager.getBBSId(type_id, idx) : manager.getMyBBSId(type_id, idx);
	}
	
	public BBSInfoData getBBSInfoData(int post_id) {
		return manager.getBBSInfoData(post_id);
	}
	
	/**
	 * On return to the activity, reloads the current page's type from the local database only;
	 * getTypeData is indexed by page position, so page order must match type list order.
	 */
	public void onRestart() {
		int cPageIdx = listActivty.getCurrPageIdx();
		int type_id = getTypeData(cPageIdx).getType_id();
		getBBSListByTypeId(type_id, false);
	}
	
	/**
	 * The initial load reads only the local database; isInit true travels with the page
	 * notification.
	 */
	public void getBBSInitData(int type_id) {
		getBBSListByTypeId(type_id, true);
	}
	
	// falls back to the first page when the type is not found
	private int getPageIdxByTypeId(int type_id) {
		int i = 0, t_id = 0;
		for (i = 0; i < getTypeListSize(); i++) {
			t_id = getTypeData(i).getType_id();
			if (t_id == type_id) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Rebuilds one type's id list: clear it, let the SQLite query refill the manager, then notify
	 * the page found for this type id.
	 */
	private void getBBSListByTypeId(int type_id, boolean isInit) {
		manager.clearBBSIdList(type_id);
		ta.getSQLiteHelper().queryBBSInfoList(listActivty, 
				ta.getUserInfo().getTeamId(), type_id, ta.getUserInfo().getUserId(), manager);
		listActivty.onNotifyAdapter(getPageIdxByTypeId(type_id), isInit);
	}
	
	/**
	 * Deletes locally, then reloads the type so the removed post drops off its page.
	 */
	public void deleteBBSInfo(int type_id, int post_id) {
		ta.getSQLiteHelper().deleteBBSInfo(listActivty, 
				ta.getUserInfo().getTeamId(), post_id);
		getBBSListByTypeId(type_id, false);
	}
	
	/**
	 * The type extra picks the handler; any other type is ignored.
	 */
	class MyReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("org.work.data.JsonClient.Action")) {
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				// After parsing into the shared temp data, the activity sets its empty tip from
				// the count and, only if types exist, shows the type pages and selects the first.
				case 304:
					jsonManager.paserJsonGetBBSTypeList(json);
					int typeSize = ta.getBBSTempData().getTypeListSize();
					listActivty.showNoTips(typeSize);
					if (typeSize > 0) {
						listActivty.showType();
						listActivty.setCurrType(0);
					}
					break;
				case 305:
					// The parser fills the manager and returns the type id in arr[0]; only when
					// arr[1] is 1 is that type reloaded and refreshed. For example {7, 1} reloads
					// type 7 and refreshes the page whose type id is 7, or page 0 when no page
					// matches.
					int[] arr = jsonManager.paserJsonGetBBSListByType(json, manager);
					if (arr[1] == 1) {
						getBBSListByTypeId(arr[0], false);
						listActivty.onNotifyAdapter(getPageIdxByTypeId(arr[0]), false);
					}
					break;
				default:
					break;
				}
			}
		}
	}
	
	
}
