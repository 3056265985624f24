/*
 * Keeps the repayment list screen of one RepayActivity in step with network replies and the local
 * database. Data arrives by broadcast. An ID-list reply fills mTempList, passes it to
 * deleteRepayLog and then asks for details of those IDs. The detail reply reloads the database
 * into manager through initData. initShowData rebuilds mShowList from manager's IDs under the
 * current time and title filters, and onSearchList builds mSearchList on its own; both hold repay
 * IDs that the activity looks up through getManager. registerReceiver must run before any reply
 * can arrive, and unregisterReceiver when the activity ends.
 */
package com.quadalix.cn.customer.repay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

import com.quadalix.cn.customer.manage.SearchManageActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class RepayLogic {

	/**
	 * Kept so that unregisterReceiver removes the same instance that registerReceiver added to
	 * repay.
	 */
	private MyReceiver receiver;
	
	private RepayActivity repay;
	private TeamApplication ta;				
	private RepayDataManager manager;
	private RepayJsonManager jsonManager;
	private DateLogic dateLogic;
	
	private String[] titleSifts;
	private String[] titleSearch;
	private final String[] timeSifts;
	/**
	 * The three lists hold repay IDs, not positions; mTempList is refilled by the ID-list parser
	 * on each reply.
	 */
	private ArrayList<Integer> mShowList;
	private ArrayList<Integer> mSearchList;
	private ArrayList<Integer> mTempList;
	
	private final int myUserId;
	private final int myTeamId;
	
	/**
	 * Staff ID returned by SearchManageActivity; it filters by creator only while siftIdx_title is
	 * -1, and is sent back to that activity when it is opened again.
	 */
	private int selectUserId;
	
	/**
	 * Both indices start at 0 (all items, no time limit); siftIdx_title is set to -1 when a staff
	 * member has been picked.
	 */
	private int siftIdx_title;
	private int siftIdx_time;
	
	public RepayLogic(RepayActivity repay){
		
		this.repay = repay;
		this.ta = (TeamApplication) repay.getApplication();
		this.dateLogic = new DateLogic(this.repay);
		this.myUserId = this.ta.getUserInfo().getUserId();
		this.myTeamId = this.ta.getUserInfo().getTeamId();
		// Opening the screen counts every repayment as read.
		this.ta.getUserInfo().setUnread_repay_count(0);
		
		Resources res = repay.getResources();
		this.titleSifts = res.getStringArray(R.array.repay_sift);
		// titleSearch stays null unless the CRM manage list has entries, so getTitleSearch can
		// return null.
		if(this.ta.getUserInfo().getCrmManageListSize() > 0){
			this.titleSearch = res.getStringArray(R.array.staff_search);
		}
		
		this.timeSifts = res.getStringArray(R.array.repay_time);
		
		this.mShowList = new ArrayList<Integer>();
		this.mSearchList = new ArrayList<Integer>();
		
		this.manager = new RepayDataManager();
		this.jsonManager = new RepayJsonManager(this.repay);
		this.mTempList = new ArrayList<Integer>();
	}
	
	public void registerReceiver(){
		this.receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		this.repay.registerReceiver(receiver, filter);
	}
	
	public void unregisterReceiver(){
	    this.repay.unregisterReceiver(this.receiver);
	}
	
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if(action.equals("org.work.data.JsonClient.Action")){
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				switch(type){
				
				// The parser returns 1 only for a finished packet; any other value leaves
				// everything as it is until a later broadcast.
				case 440:
					int is_finish_pkt = jsonManager.paserJsonGetCustomerContractRepayLogIDList(json, manager, mTempList);
					if(is_finish_pkt == 1){
						ta.getSQLiteHelper().deleteRepayLog(repay, myTeamId, myUserId, mTempList);
						// If IDs remain, their details are requested and the refresh ends in the
						// 441 branch; with none left, the list is emptied and the refresh ends
						// here.
						if(mTempList.size() > 0){
							byte[] data = jsonManager.getJsonGetRepayLogInfoByIDList(mTempList);
							jsonManager.onSendData(true, data);
						}else{
							mShowList.clear();
							repay.onRefreshComplete();
							repay.onNotifyDataChange();
						}
					}
					break;
					
				case 441:
					is_finish_pkt = jsonManager.paserJsonGetRepayLogInfoByIDList(json);
					if(is_finish_pkt == 1){
						// Passing false makes initData end the pull refresh that onHeadLoading
						// started.
						initData(false);
					}
					break;
					
				case 444:
					// Parses the pushed data into manager, re-filters, and clears the unread count
					// because the list is on screen.
					jsonManager.paserJsonOnlineRecvNeedCheckContractRepay(json, manager);
					initShowData();
					ta.getUserInfo().setUnread_repay_count(0);
					break;
					
				case 445:
					// ret[0] is a repay ID and ret[1] its new status; a missing or short array, or
					// an ID not in manager, is ignored.
					int[] ret = intent.getIntArrayExtra("org.work.data.JsonClient.Result");
					if(ret == null || ret.length < 2){
						break;
					}
					RepayItemData itemData = manager.getRepayItemData(ret[0]);
					if(itemData == null){
						break;
					}
					itemData.setIs_read(0);
					itemData.setRepay_status(ret[1]);
					repay.onNotifyDataChange();
					break;

				}
			}
		}
	}
	
	public String[] getTitleSifts(){
		return this.titleSifts;
	}
	
	public String[] getTitleSearch(){
		return this.titleSearch;
	}
	
	public String[] getTimeSifts(){
		return this.timeSifts;
	}
	
	public int getSiftIdx_title(){
		return this.siftIdx_title;
	}
	
	public int getSiftIdx_time(){
		return this.siftIdx_time;
	}
	
	public ArrayList<Integer> getShowList(boolean isSearch){
		return isSearch ? this.mSearchList : this.mShowList;
	}
	
	public RepayDataManager getManager(){
		return this.manager;
	}
	
	public int getMyUserId(){
		return this.myUserId;
	}
	
	public void onSiftTitle(int sift_idx){
		// Choosing the entry already selected does nothing.
		if(this.siftIdx_title != sift_idx){
			this.siftIdx_title = sift_idx;
			repay.onShowTitle(this.titleSifts[this.siftIdx_title]);
			initShowData();
		}
	}
	
	public void onSearchTitle(){
		Intent intent = new Intent(this.repay, SearchManageActivity.class);
		intent.putExtra("Staff_Id", this.selectUserId);
		repay.startActivityForResult(intent, 1);
	}
	
	public void onSiftTime(int sift_idx){
		if(this.siftIdx_time != sift_idx){
			this.siftIdx_time = sift_idx;
			repay.onShowTime(this.timeSifts[this.siftIdx_time]);
			initShowData();
		}
	}
	
	/**
	 * DateLogic works in milliseconds and the items in seconds, so the current time is multiplied
	 * by 1000 and the bounds are divided by 1000.
	 */
	private void initShowData(){
		
		long[] timeArea = new long[2];
		long thisTime = ta.getCurrSystermTime() * 1000L;
		// With siftIdx_time 0 no case matches and timeArea stays {0, 0}, so startTime is 0 and the
		// time check lets every item through.
		switch(this.siftIdx_time){
			case 1:timeArea = dateLogic.getThisWeekTimeArea(thisTime);break;
			case 2:timeArea = dateLogic.getLastWeekTimeArea(thisTime);break;
			case 3:timeArea = dateLogic.getThisMonthTimeArea(thisTime);break;
			case 4:timeArea = dateLogic.getLastMonthTimeArea(thisTime);break;
		}
		
		int startTime = (int)(timeArea[0] / 1000);
		int endTime = (int)(timeArea[1] / 1000);
		int repay_time;
		int repay_id;
		ArrayList<Integer> temp = new ArrayList<Integer>();
		for(Integer integer : this.manager.getRepayIdList()){
			repay_id = integer;
			RepayItemData itemData = this.manager.getRepayItemData(repay_id);
			repay_time = itemData.getRepay_time();
			// Both bounds are strict, so an item whose repay_time equals startTime or endTime is
			// left out.
			if(startTime == 0 || (repay_time > startTime && repay_time < endTime)){
				// Title filter 0 keeps all items, 1 keeps items created by this user, 2 keeps
				// items this user checks, and -1 keeps items created by selectUserId.
				if(this.siftIdx_title != -1){
					switch (this.siftIdx_title) {
					
					case 0:temp.add(repay_id);break;
					
					case 1:if(itemData.getCreator_id() == myUserId){
							temp.add(repay_id);
						}break;
						
					case 2:if(itemData.getChecker_id() == myUserId){
							temp.add(repay_id);
						}break;
					}
				}else{
					if(itemData.getCreator_id() == this.selectUserId){
						temp.add(repay_id);
					}
				}
			}
		}
		// The list object handed out by getShowList is refilled in place rather than replaced.
		this.mShowList.clear();
		if(temp.size() > 0){
			this.mShowList.addAll(temp);
			temp.clear();
		}
		repay.onNotifyDataChange();
	}
	
	public void onSearchList(String searchStr){
		
		// A null or blank query empties the search result; otherwise the untrimmed query is
		// matched case-sensitively as a substring of the name, its initials or its spelling.
		if(searchStr == null || searchStr.trim().length() == 0){
			this.mSearchList.clear();
		}else{
			ArrayList<Integer> temp = new ArrayList<Integer>();
			int repay_id;
			for(Integer integer : this.manager.getRepayIdList()){
				repay_id = integer;
				RepayItemData itemData = this.manager.getRepayItemData(repay_id);
				if(itemData.getCon_name().indexOf(searchStr) != -1 || itemData.getCon_name_initial().indexOf(searchStr) != -1
						|| itemData.getCon_name_spelling().indexOf(searchStr) != -1){
					temp.add(repay_id);
				}
			}
			
			this.mSearchList.clear();
			if(temp.size() > 0){
				this.mSearchList.addAll(temp);
				temp.clear();
			}
		}
		repay.onNotifySearchDataSetChanged();
	}
	
	public void onHeadLoading(){
		// Starts the refresh chain: this request is answered by type 440, which leads to 441.
		byte[] data = this.jsonManager.getJsonGetCustomerContractRepayLogIDList();
		this.jsonManager.onSendData(true, data);
	}
	
	public void onItemClick(int position){
		if(position >= 0 && position < this.mShowList.size()){
			int repay_id = this.mShowList.get(position);
			checkRepayInfo(repay_id);
		}
	}
	
	public void onItemClickSearch(int position){
		if(position >= 0 && position < this.mSearchList.size()){
			int repay_id = this.mSearchList.get(position);
			checkRepayInfo(repay_id);
		}
	}
	
	private void checkRepayInfo(int repay_id){
		Intent intent = new Intent(this.repay, RepayInfoActivity.class);
		intent.putExtra("KEY_REPAY_ID", repay_id);
		repay.startActivityForResult(intent, 2721);
	}
	
	public void initData(boolean isFirst){
		
		this.ta.getSQLiteHelper().queryRepayLogList(this.repay, this.myTeamId, this.myUserId, this.manager);
		// On first load there is no pull refresh to end.
		if(!isFirst){
			repay.onRefreshComplete();
		}
		this.initShowData();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
		// Any request code is accepted with result 10082. A staff ID of 0 or less changes nothing;
		// otherwise the title filter becomes -1 and a long name is cut, so "ABCDEF" shows as
		// "ABCD...".
		if(resultCode == 10082 && data != null){
    		this.selectUserId = data.getIntExtra("Staff_Id", 0);
            if(this.selectUserId > 0){
            	this.siftIdx_title = -1;
            	String name = this.ta.getDepartData().getStaffMap(this.selectUserId).getUserName();
            	if(name.length() > 4){
            		name = name.substring(0, 4) + "...";
            	}
    			repay.onShowTitle(name + "的回款");
    			this.initShowData();
    		}
    	}else if(requestCode == 2721 && resultCode == 2722 && data != null){
    		int repay_id = data.getIntExtra("KEY_REPAY_ID", 0);
    		int repay_type = data.getIntExtra("KEY_DEAL_TYPE", 0);
    		// Deal type 3 drops the item from both lists, from manager and from the database; any
    		// other type is stored as the item's new repay status.
    		if(repay_type == 3){
    			this.mShowList.remove(Integer.valueOf(repay_id));
    			this.mSearchList.remove(Integer.valueOf(repay_id));
    			this.manager.removeData(repay_id);
    			int teamId = this.ta.getUserInfo().getTeamId();
    			int userId = this.ta.getUserInfo().getUserId();
    			this.ta.getSQLiteHelper().deleteRepayLog(this.repay, teamId, userId, repay_id);
    		}else{
				RepayItemData itemData = manager.getRepayItemData(repay_id);
				itemData.setRepay_status(repay_type);
			}
			repay.onNotifyDataChange();
			repay.onNotifySearchDataSetChanged();
    	}
	}

}
