/*
 * Drives a business-progress list screen. It turns the chosen title, department or staff member
 * into a comma-separated user-id filter and loads pages of 15 entries from the local SQLite store
 * into a CustomerProgressDataManager. It then asks the server over TCP for the details of entries
 * that have no content, and for newer replies on the rest. Server answers arrive as broadcasts
 * handled by MyReceiver, which re-reads the store and tells the activity to finish refreshing once
 * neither request is pending in packageFalg. Replies typed in SendReplyLogic come back through
 * MyListener into onSendReplyMsg. Broadcasts are only handled between registerReceiver and
 * unregisterReceiver.
 */
package com.quadalix.cn.customer.business.progress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.View;

import com.quadalix.cn.customer.create.CustomerCreateFollow;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.customer.infodata.CustomerProgressDataManager;
import com.quadalix.cn.customer.manage.SearchDidManageActivity;
import com.quadalix.cn.customer.manage.SearchManageActivity;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.oa.R;
import com.quadalix.view.IphoneTreeView;
import com.quadalix.view.ResizeRelativeLayout;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class BusProgressLogic {
	
	/**
	 * Values of searchType; 0 means no search is active and the filter follows titleIdx instead.
	 */
	public static final int searchType_user = 1; 
	public static final int searchType_depart = 2; 
	
	public static final int flag_progress = 0;
	public static final int flag_repay = 1;
	
	/**
	 * Set to 0 by onTitleSift and to 1 or 2 by onActivityResult; onSetData picks the filter source
	 * from it.
	 */
	private int searchType;

	private final String[] titleSift; 
	private final String[] titleSearch;
	
	private CustomerProgressDataManager dataManager;
	private CustomerProgressJsonManager jsonManager;
	private BusProgressJsonManager proJsonManager;
	private SendReplyLogic mSendLogic;
	private BusProgressActivity busPro;
	private MyReceiver receiver;
	private TeamApplication ta;
	private TeamToast toast;
	
	/**
	 * proIds holds ids waiting for a detail answer and replys holds ids waiting for a reply
	 * answer; both are refilled per page and emptied by MyReceiver.
	 */
	private ArrayList<Integer> proIds;
	private ArrayList<Integer> replys;
	/**
	 * Filled by the parser of answer type 449; only its size is read here.
	 */
	private ArrayList<Integer> newlyProList;
	/**
	 * Index into titleSift, where 1 means only the user's own entries and other values mean all
	 * entries; -1 while a department or staff search is active.
	 */
	private int titleIdx;
	
	// [0]: progress detail request pending, [1]: new reply request pending
	private boolean[] packageFalg = new boolean[2];
	
	private final int myTeamId;
	private final int myUserId;
	
	private int selectUserId;
	private int selectDid;
	
	/**
	 * True when the last query started at offset 0.
	 */
	private boolean isStart = true;
	/**
	 * The filter used for the last load; onSetData reloads only when a newly built filter differs
	 * from it.
	 */
	private String showUserIdStr = "";

	/**
	 * Departments under the selected one, filled by getUnderDidList before a department search
	 * loads.
	 */
	private ArrayList<Integer> mUnderDidList;
	
	/**
	 * Users without a CRM manage list start on title 1, so they see only their own entries; others
	 * keep titleIdx 0, which loads all entries.
	 */
	public BusProgressLogic(BusProgressActivity busPro, ResizeRelativeLayout rrLayout, IphoneTreeView listView) {
		this.busPro = busPro;
		ta = (TeamApplication) busPro.getApplication();
		myTeamId = ta.getUserInfo().getTeamId();
		myUserId = ta.getUserInfo().getUserId();
		
		Resources res = busPro.getResources();
		titleSift = res.getStringArray(R.array.progress_sift);
		titleSearch = res.getStringArray(R.array.sale_funnel_search);

		dataManager = new CustomerProgressDataManager();
		jsonManager = new CustomerProgressJsonManager(busPro);
		mSendLogic = new SendReplyLogic(busPro, rrLayout, listView);
		mSendLogic.setOnSendReplyListener(new MyListener());
		proJsonManager = new BusProgressJsonManager(busPro);
		proIds = new ArrayList<Integer>();
		replys = new ArrayList<Integer>(); 
		newlyProList = new ArrayList<Integer>();
		toast = TeamToast.getToast(busPro);
		mUnderDidList = new ArrayList<Integer>();

		if (!isCrmManage()) {
			titleIdx = 1;
		}
		busPro.onShowTitle(titleSift[titleIdx]);
	}
	
	/**
	 * Only the JsonClient action is handled, and MyReceiver checks it again.
	 */
	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		busPro.registerReceiver(receiver, filter);
	}
	
	public void unregisterReceiver() {
		busPro.unregisterReceiver(receiver);
	}
	
	public boolean isStart() {
		return isStart;
	}

	public String[] getTitleSift() {
		return titleSift;
	}
	
	public String[] getTitleSearch() {
		return titleSearch;
	}
	
	public int getTitleIdx() {
		return titleIdx;
	}

	public CustomerProgressDataManager getDataManager() {
		return dataManager;
	}
	
	
	public boolean isCrmManage() {
		return ta.getUserInfo().getCrmManageListSize() > 0;
	}

	/**
	 * searchType is reset even when the index is unchanged, which ends any department or staff
	 * search without a reload. A reload happens only when the index changes.
	 */
	public void onTitleSift(int idx) {
		searchType = 0;
		if (titleIdx != idx) {
			titleIdx = idx;
			selectUserId = 0;
			busPro.onShowTitle(titleSift[titleIdx]);
			onSetData();
		}
	}
	

	/**
	 * Index 0 opens the department search, and any other index opens the staff search, preset with
	 * the current selectUserId. Both use request code 1, so onActivityResult tells them apart by
	 * result code.
	 */
	public void onTitleSearch(int index) {
		if (index == 0) {
			Intent intent = new Intent(busPro, SearchDidManageActivity.class);
			busPro.startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent(busPro, SearchManageActivity.class);
			intent.putExtra("Staff_Id", selectUserId);
			busPro.startActivityForResult(intent, 1);
		}
	}
	

	/**
	 * Request 222222 is checked first. Result codes 10106 (department) and 10082 (staff) are
	 * matched whatever the request code was. Last comes the return from CustomerCreateFollow
	 * (10020/10021).
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 222222) {
			busPro.onRefreshHeadView();
		} else if (resultCode == 10106 && data != null) {
			selectDid = data.getIntExtra("Did", 0);
			if (selectDid > 0) {
				titleIdx = -1;
				selectUserId = 0;
				searchType = searchType_depart;
				mUnderDidList.clear();
				ta.getDepartData().getUnderDidList(mUnderDidList, selectDid);
				String name = ta.getDepartData().getDepartMap(selectDid).getDepartName();
				// Names longer than 4 characters are cut to 4 plus "...": a 6-character name shows
				// its first 4 characters followed by "...", then the fixed suffix.
				if (name.length() > 4) {
					name = name.substring(0, 4) + "...";
				}
				busPro.onShowTitle(name + "的跟进");
				onSetData();
			}
		} else if (resultCode == 10082 && data != null) {
			selectUserId = data.getIntExtra("Staff_Id", 0);
			if (selectUserId > 0) {
				titleIdx = -1;
				selectDid = 0;
				searchType = searchType_user;
				String name = ta.getDepartData().getStaffMap(selectUserId).getUserName();
				if (name.length() > 4) {
					name = name.substring(0, 4) + "...";
				}
				busPro.onShowTitle(name + "的跟进");
				onSetData();
			}
		} else if (requestCode == 10020 && resultCode == 10021) {
			busPro.onRefreshHeadView();
		}
	}
	
	/**
	 * Builds the filter. A department search joins the staff ids of every department in
	 * mUnderDidList, e.g. staff [3,5] and [8] give "3,5,8". A staff search uses the one id.
	 * Otherwise title 1 uses the user's own id, and any other title gives an empty string meaning
	 * all.
	 */
	private void onSetData() {
		boolean isAll = false;
		StringBuffer buffer = new StringBuffer();
		if (searchType == searchType_depart) {
			for (Integer did : mUnderDidList) {
				ArrayList<Integer> userList = ta.getDepartData().getDepartMap(did).getStaffList();
				for (int i = 0; i < userList.size(); i++) {
					if (buffer.length() > 0) {
						buffer.append(",");
					}
					buffer.append(userList.get(i));
				}
			}
		} else if (searchType == searchType_user){
			buffer.append(selectUserId);
		} else {
			if (titleIdx == 1) {
				buffer.append(ta.getUserInfo().getUserId());
			} else {
				isAll = true;
			}
		}
		// isAll forces the reload, because the empty "all" filter would otherwise match the
		// initial empty showUserIdStr and never load.
		if (!showUserIdStr.equals(buffer.toString()) || isAll) {
			showUserIdStr = buffer.toString();
			queryBusProgressList(0);
		}
	}
	
	/**
	 * start is the row offset; 0 clears the list, and onloadMore passes the current size. At most
	 * 15 rows are read, and isFinish locks the footer when no more remain.
	 */
	private void queryBusProgressList(int start) {
		if (start == 0) {
			isStart = true;
			dataManager.clearProList();
		} else {
			isStart = false;
		}
		// Only ids appended by this query, from oldSize up to newSize, are sent to the server.
		// E.g. 15 loaded plus 7 new means indexes 15 to 21.
		int oldSize = dataManager.getSrcRroIdListSize();
		boolean isFinish = ta.getSQLiteHelper().queryBusProgressListByUserID(busPro,myTeamId, 
				myUserId, showUserIdStr, start, 15, dataManager);
		busPro.limitFootLock(isFinish);
		
		int newSize = dataManager.getSrcRroIdListSize();
		// An empty list ends the refresh at once with no network request.
		if (newSize == 0) {
			busPro.onRefreshComplete();
			busPro.onUpdateProgress();
			return;
		}

		proIds.clear();
		replys.clear();
		// Items with content already loaded only need new replies; the rest need their details
		for (int i = oldSize; i < newSize; i++) {	
			int proId = dataManager.getSrcProId(i);
			CustomerProgressData proData = dataManager.getCustomerProgressData(proId);
			String content = proData.getProContent();
			// An entry goes to the reply request if it has non-blank content or its details were
			// already fetched. Otherwise it still needs its details.
			if (content != null && content.trim().length() != 0 || proData.getIsGetDetail() != 0) {
				replys.add(proId);
			} else {
				proIds.add(proId);
			}
		}
		
		// Reached when a page added no rows, so newSize equals oldSize.
		if (proIds.size() == 0 && replys.size() == 0) {
			busPro.onRefreshComplete();
			busPro.onUpdateProgress();
			return;
		}
		
		if (proIds.size() > 0) {
			// The flag is set before sending so MyReceiver knows which answers it must still wait
			// for.
			packageFalg[0] = true;
			byte[] reportData = jsonManager.getJsonGetProgressInfoByIDList(proIds);
			ta.getTcpManager().onAddSendData(true, reportData);
		} else {
			packageFalg[0] = false;
		}

		if (replys.size() > 0) {
			ArrayList<int[]> getList = new ArrayList<int[]>();
			// Each pair is [proId, lastTime], where lastTime is the time of the last entry in that
			// item's reply list, or 0 when it has none. The server uses it as the point to send
			// newer replies from.
			for (int proId : replys) {
				ArrayList<Integer> rl = dataManager.getReplyList(proId);
				int lastTime = 0;
				if (rl.size() > 0) {
					int replyId = rl.get(rl.size() - 1);
					lastTime = dataManager.getReplyItem(replyId).getReplyTime();
				}
				int[] arr = { proId, lastTime };
				getList.add(arr);
			}
			packageFalg[1] = true;
			byte[] reportData = jsonManager.getJsonGetNewReplyProgressByIDList(getList);
			ta.getTcpManager().onAddSendData(true, reportData);
		} else {
			packageFalg[1] = false;
		}
	}
	
	/**
	 * Also refreshes the stored unread-reply count from the local store.
	 */
	public void initShowProIdList() {
		dataManager.initShowProIdList();
		int num = ta.getSQLiteHelper().queryBusProgressReplyNewlyNUM(busPro, myUserId, myTeamId);
		ta.getUserInfo().setUnread_ctm_count(num);
	}
	
	/**
	 * Pull-to-refresh asks the server for the id list; the answer comes back as type 449.
	 */
	public void onHeadLoading() {
		byte[] data = proJsonManager.getJsonGetBusinessProgressIDList();
		proJsonManager.onSendData(true, data);
	}

	/**
	 * Only sends when there are unread replies. The count is zeroed before the request, whose
	 * answer is type 450.
	 */
	public void onGetUnreadBusReply() {
		if (ta.getUserInfo().getUnread_ctm_count() > 0) {
			ta.getUserInfo().setUnread_ctm_count(0);
			byte[] data = proJsonManager.getJsonGetUnreadBusinessProReplyList();
			proJsonManager.onSendData(true, data);
		}
	}
	
	public void onShowReply(int replyType, int proId, View convertView, int receiverId, String receiverName) {
		mSendLogic.onShowEditText(replyType, proId, convertView, receiverId, receiverName);
	}
	
	protected boolean isReplyInputShowing() {
		return mSendLogic.isShowing();
	}
	
	protected void onGoneReply() {
		mSendLogic.onGoneEditText();
	}
	
	private void clearEditText() {
		mSendLogic.clearEditText();
	}
	
	private void cancelReplyDialog() {
		mSendLogic.cancelReplyDialog();
	}
	
	/**
	 * The current system time serves as client_flag. It keys the temporary reply item and is sent
	 * with the request, so both refer to the same reply. The outcome arrives as type 212.
	 */
	private void onSendReplyMsg(int replyType, int proId, String replyContent, int receiverId, String receiverName) {
		int client_flag = ta.getCurrSystermTime();

		ReportReplyItem rItem = ta.getReportDataManger().getTempReplyData(client_flag);
		rItem.setReportId(proId);
		rItem.setReplyerId(ta.getUserInfo().getUserId());
		rItem.setReplyerName(ta.getUserInfo().getNick_name());
		rItem.setReplyRecverId(receiverId);
		rItem.setReplyRecverName(receiverName);
		rItem.setReplyContent(replyContent);
		rItem.setReplyType(replyType);
		rItem.setReplyStatus(1);

		CustomerProgressData proData = dataManager.getCustomerProgressData(proId);
		byte[] data = jsonManager.getJsonReplyProgress(proData.getCustomerId(), proData.getProBusinessId(), 
				proId, receiverId, replyContent, replyType, client_flag);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	public void onCreateProgress() {
		Intent intent = new Intent(busPro, CustomerCreateFollow.class);
		busPro.startActivityForResult(intent, 10020);
	}

	public void onloadMore() {
		queryBusProgressList(dataManager.getSrcRroIdListSize());
	}
	
	/**
	 * Dispatches server answers by type code. Types 209 and 210 each clear their own pending flag
	 * and finish the refresh only when the other flag is clear too, so the refresh ends after
	 * whichever answer arrives last.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.work.data.JsonClient.Action")) {
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
				case 209:
					if (proIds.size() > 0) {
						ta.getSQLiteHelper().queryBusProgressListByProId(busPro, myTeamId, myUserId, proIds, dataManager);
					}
					proIds.clear();
					packageFalg[0] = false;
					if (!packageFalg[1]) {
						busPro.onRefreshComplete();
						busPro.onUpdateProgress();
					}
					break;
				case 210:
					if (replys.size() > 0) {
						ta.getSQLiteHelper().queryBusProgressReply(busPro, myTeamId, myUserId, replys, dataManager);
					}
					replys.clear();
					packageFalg[1] = false;
					if (!packageFalg[0]) {
						busPro.onRefreshComplete();
						busPro.onUpdateProgress();
					}
					break;
				case 212:
					cancelReplyDialog();
					int[] ret = intent.getIntArrayExtra("org.work.data.JsonClient.Result");
					// Negative results are error codes. Any other value is the id of the new
					// reply, which is re-read from the store into dataManager.
					if (ret[0] == -2) {
						toast.showToast(R.string.team_space_limit);
					} else if (ret[0] == -3) {
						toast.showToast(R.string.progress_deleted);
					} else if (ret[0] == -1) {
						toast.showToast(R.string.reply_ret_failed);
					} else {
						toast.showToast(R.string.reply_ret_success);
						ta.getSQLiteHelper().queryCustomerProgressReply(busPro, myUserId, myTeamId, ret[0], dataManager);
						busPro.onUpdateProgress();
						clearEditText();
						onGoneReply();
					}
					break;
				case 213:		
					// arr[0] is a reply id that is re-read from the store into dataManager.
					int[] arr = intent.getIntArrayExtra("org.work.data.JsonClient.array");
					ta.getSQLiteHelper().queryCustomerProgressReply(busPro, myUserId, myTeamId, arr[0], dataManager);
					busPro.onUpdateProgress();
					break;
				case 449:
					int is_finish_pkt = proJsonManager.paserJsonGetBusinessProgressIDList(json, newlyProList);
					// Acts only on the final packet. New ids clear showUserIdStr so onSetData
					// always reloads, and an empty result empties the list.
					if (is_finish_pkt == 1) {
						if (newlyProList.size() > 0) {
							showUserIdStr = "";
							onSetData();
						} else {
							dataManager.clearProList();
							dataManager.initShowProIdList();
							busPro.onRefreshComplete();
							busPro.onUpdateProgress();
						}
					}
					break;
				case 450:
					is_finish_pkt = proJsonManager.paserJsonGetUnreadBusinessProReplyList(json);
					if (is_finish_pkt == 1) {
						// Redraws only when no detail or reply request is pending; otherwise those
						// answers redraw when they arrive.
						if (!packageFalg[0] && !packageFalg[1]) {
							busPro.onUpdateProgress();
						}
					}
					break;
				default:
					break;
				}
			}
		}

	}
	
	/**
	 * Sends a reply from the input field on through onSendReplyMsg.
	 */
	class MyListener implements SendReplyLogic.OnProgressSendReplyListener {

		@Override
		public void onSendMsg(int replyType, int proId, String replyContent, int receiverId, String receiverName) {
			onSendReplyMsg(replyType, proId, replyContent, receiverId, receiverName);
		}

	}

}
