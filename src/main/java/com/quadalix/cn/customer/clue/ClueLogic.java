/*
 * Drives the clue list screen. Clues are queried from SQLite into the shared customer data, all
 * ids are copied into a sorted list, and that list is filtered into the visible one by screen
 * type, status and picked staff member. Data flows from the query to ClueListener, then
 * onCustomerSort, then onScreen, and then the activity refresh. A pull to refresh sends a TCP
 * request, and its reply, routed by ClueReceiver, reruns the query with the refresh flag. Search
 * covers only the already filtered list, and results from launched screens decide whether to
 * refilter or reload.
 */
package com.quadalix.cn.customer.clue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.manage.SearchManageActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

public class ClueLogic {
	
	/**
	 * Screen types: 0 lists every clue, 1 lists those with responsible set to 1, and -1 lists
	 * those led by the staff member picked in the search screen.
	 */
	private final int all_type = 0;
	private final int responsible_type = 1;
	private final int other_type = -1;
	private int ScreenType;
	
	/**
	 * Index into clue_status_sift. 0 is the added all-status entry, and n selects items whose
	 * status is n-1.
	 */
	private int status;
	
	private final int max = 2;
	/**
	 * Sort key for ClueComparator: 0 after picking sift entry 0, and 1 for any other entry.
	 */
	private int SeletctedType = 1;
	
	private String[] customer_status;
	private int[] ctm_status_logo;
	
	private final String[] comparator;
	private final String[] clueSift;
	private final String[] clueSearchSift;
	private final String[] clue_status_sift;
	private ArrayList<Integer> mClueList;
	private ArrayList<Integer> mSearchList;
	private ArrayList<Integer> mSortList;
	
	private ClueActivity mClue;

	private TeamApplication mApplication;
	
	private int UserId;
	
	private ClueListener listener;
	
	private ClueReceiver mReceiver;
	
	private CustomerJsonManager mJsonManager;

	public ClueLogic(ClueActivity context) {
		this.mClue = context;
		this.mApplication = (TeamApplication) mClue.getApplication();
		this.mJsonManager = new CustomerJsonManager(mApplication);
		listener = new ClueListener();
		comparator = context.getResources().getStringArray(R.array.clue_comparator);
		clueSift = context.getResources().getStringArray(R.array.clue_sift);
		String[] tempt = context.getResources().getStringArray(R.array.clue_status_sift);
		// One slot longer than the resource, so the all-status label sits at index 0 and resource
		// entry i moves to i+1.
		clue_status_sift = new String[tempt.length + 1];
		clue_status_sift[0] = "全部状态";
		clueSearchSift = context.getResources().getStringArray(R.array.staff_search);
		System.arraycopy(tempt, 0, clue_status_sift, 1, tempt.length);
		mClueList = new ArrayList<Integer>();
		mSortList = new ArrayList<Integer>();
		mSearchList = new ArrayList<Integer>();
		customer_status = context.getResources().getStringArray(R.array.clue_status_sift);
		// One icon per status name, because setCustomer_status uses the same index into both
		// arrays.
		ctm_status_logo = new int[]{R.drawable.bus_status_progress,R.drawable.bus_status_success,R.drawable.bus_status_failed};
	}

	/**
	 * Clamps the index into range, then sets the name and a left icon. For example, -3 becomes 0,
	 * and 7 with three names becomes 2.
	 */
	public void setCustomer_status(int status, TextView sta_name) {
		if (status < 0) {
			status = 0;
		}else if (status >= customer_status.length) {
			status = customer_status.length - 1;
		}
		sta_name.setText(customer_status[status]);
		sta_name.setCompoundDrawablesWithIntrinsicBounds(ctm_status_logo[status], 0, 0, 0);
	}

	public String[] getClueSearchSift() {
		return clueSearchSift;
	}

	protected void onRegisterReceiver() {
		mReceiver = new ClueReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mClue.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mClue.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver() {
		mClue.unregisterReceiver(mReceiver);
	}

	protected String[] getComparator() {
		return comparator;
	}

	protected String[] getClueSift() {
		return clueSift;
	}

	protected String[] getClue_status_sift() {
		return clue_status_sift;
	}

	protected boolean isCrmManage() {
		return mApplication.getUserInfo().getCrmManageListSize() > 0;
	}
	
	protected int getScreenType() {
		return ScreenType;
	}

	protected int getSeletctedType() {
		return SeletctedType;
	}

	protected int getStatus() {
		return status;
	}

	protected ArrayList<Integer> getClueList() {
		return mClueList;
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}
	
	protected void initData() {
		// ScreenType and status are still 0 here, so the title shows sift entry 0 and the status
		// shows the all-status label.
		mClue.onShowTitle(clueSift[ScreenType]);
		mClue.onShowStatus(clue_status_sift[status]);
		onGetCustomerData();
		onRegisterReceiver();
	}
	
	/**
	 * Index 0 sorts by clue name and any other index by creation time. The sorted copy is then
	 * filtered again.
	 */
	protected void onSiftSeletcted(int index) {
		switch (index) {
		case 0:
			mClue.onShowSort(R.string.clue_name_title);
			SeletctedType = 0;
			break;
		default:
			mClue.onShowSort(R.string.crm_customer_sift_createtime);
			SeletctedType = 1;
			break;
		}
		onCustomerSort();
		onScreen();
	}
	
	protected void onSiftTitle(int index) {
		if (index >= 0 && index < clueSift.length) {
			// Picking a sift title clears any picked staff member.
			UserId = 0;
			mClue.onShowTitle(clueSift[index]);
			ScreenType = index;
			onScreen();
		}
	}
	
	protected void onSiftTitleSearch(int index) {
		if (index >= 0 && index < clueSearchSift.length) {
			Intent intent = new Intent(mClue, SearchManageActivity.class);
			// Sends the current staff id, or 0 when none is picked. The choice comes back as
			// result 10082.
			intent.putExtra("Staff_Id", UserId);
			mClue.startActivityForResult(intent, 1);
		}
	}

	private void onGetCustomerData() {
		mApplication.getSQLiteHelper().queryClue(mClue, mApplication.getUserInfo().getTeamId(),
				mApplication.getUserInfo().getUserId(), mApplication.getCustomerData(), listener, false);
	}
	
	private void onCustomerSort() {
		// If copying or sorting throws, the exception is dropped and the list keeps whatever it
		// held at that point.
		synchronized (mSortList) {
			try {
				mSortList.clear();
				mSortList.addAll(mApplication.getCustomerData().getClueList());
				Collections.sort(mSortList, new ClueComparator(mApplication, SeletctedType));
			} catch (Exception e) {
			}
		}
	}
	
	protected void onScreen() {
		// Rebuilds only from mSortList, so onCustomerSort must run first for new data to show. For
		// example, with status 2 only items with status 1 pass, and screen type 1 then keeps those
		// with responsible 1.
		mClueList.clear();
		int clue_id;
		ClueItem item;
		int responsible = 0;
		for (int i = 0; i < mSortList.size(); i++) {
			clue_id = mSortList.get(i);
			item = mApplication.getCustomerData().getClueMap(clue_id);
			// The responsible count covers every sorted clue, before the status and screen filters
			// are applied.
			if (item.getResponsible() == 1) {
				responsible ++;
			}
			if (status == 0 || status -1 == item.getStatus()) {
				if (ScreenType == responsible_type && item.getResponsible() == 1) {// 负责人
					mClueList.add(clue_id);
				}else if (ScreenType == all_type) {// 全部
					mClueList.add(clue_id);
				}else if (ScreenType == other_type && UserId == item.getLeader_id()) {// 部下
					mClueList.add(clue_id);
				}
			}
		}
		// The header labels become sift entries 0 and 1 followed by their counts in brackets, such
		// as " (12)" for twelve clues.
		initArrSize(mApplication.getCustomerData().getClueListSize(), responsible);
		mClue.onNotifyDataSetChanged();
	}
	
	private void initArrSize(int size,int responsible) {
		String[] tempt = new String[2];
		tempt[0] = clueSift[0] + " (" + size + ")";
		tempt[1] = clueSift[1] + " (" + responsible + ")";
		mClue.onUpdateText(tempt);
	}

	@SuppressLint("DefaultLocale")
	protected void onSearchList(String key) {
		// An empty key clears the results and hides the empty view. Otherwise matching runs over
		// mClueList only. 8 and 0 are View.GONE and View.VISIBLE, so the empty view shows only
		// when nothing matched.
		if (!TextUtils.isEmpty(key)) {
			mSearchList.clear();
			ClueItem item;
			int clue_id;
			for (int i = 0; i < mClueList.size(); i++) {
				clue_id = mClueList.get(i);
				item = mApplication.getCustomerData().getClueMap(clue_id);
				key = key.toLowerCase();
				String name = item.getClue_name().toLowerCase();
				if (name.indexOf(key) != -1 || item.getSprll1().indexOf(key) != -1 || item.getSprll2().indexOf(key) != -1) {
					mSearchList.add(clue_id);
				}
			}
			mClue.onShowVisibility(mSearchList.size() > 0 ? 8 : 0);
			mClue.onNotifySearchDataSetChanged();
		}else {
			mClue.onShowVisibility(8);
			mSearchList.clear();
			mClue.onNotifySearchDataSetChanged();
		}
	}
	
	protected void onHeadLoading() {
		byte[] data = mJsonManager.getCustomerClueIDList();
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevGetCustomerClueIdList(String json) {
		onRevGetCustomerInfo();
	}
	
	protected void onRevGetClueInfoByIdList(String json) {
		onRevGetCustomerInfo();
		
	}

	/**
	 * Both reply types rerun the query with the refresh flag set to true, and ClueListener then
	 * resorts and filters again.
	 */
	private void onRevGetCustomerInfo() {
		mApplication.getSQLiteHelper().queryClue(mClue, mApplication.getUserInfo().getTeamId(),
				mApplication.getUserInfo().getUserId(), mApplication.getCustomerData(), listener, true);
	}
	
	protected void onItemClick(int arg2) {
		// Positions outside the visible list are ignored.
		if (arg2 >= 0 && arg2 < mClueList.size()) {
			int clue_id = mClueList.get(arg2);
			Intent intent = new Intent(mClue,ClueInfoActivity.class);
			intent.putExtra("clue_id", clue_id);
			mClue.startActivityForResult(intent, 1);
		}
	}
	
	protected void onSearchItemClick(int arg2) {
		int clue_id = mSearchList.get(arg2);
		Intent intent = new Intent(mClue,ClueInfoActivity.class);
		intent.putExtra("clue_id", clue_id);
		mClue.startActivityForResult(intent, 1);
	}
	
	/**
	 * The index is stored unchecked, so it must be valid for clue_status_sift.
	 */
	protected void onSiftStatus(int status_index) {
		status = status_index;
		mClue.onShowStatus(clue_status_sift[status_index]);
		onScreen();
	}
	
	protected void onRevAddOrCancelMarkCustomer(String json) {
		int exit_code = mJsonManager.getJsonResult(json);
		// Filters again only on a result below 20000, and only while ScreenType is 4.
		if (exit_code < 20000 && ScreenType == 4) {
			onScreen();
		}
	}
	
	protected void onRestart() {
		onCustomerSort();
		onScreen();
	}
	
	protected void onRevGetOnlineReplyProgress() {
		
		mClue.onNotifyDataSetChanged();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 10082) { // 选择下属
			if (data != null) {
				UserId = data.getIntExtra("Staff_Id", 0);
				// A positive staff id switches to the staff-member filter. A name longer than four
				// characters keeps its first four followed by "...", so a six-character name shows
				// four characters plus the ellipsis.
				if (UserId > 0) {
					ScreenType = other_type;
					String name = mApplication.getDepartData().getStaffMap(UserId).getUserName();
					if (name.length() > 4) {
						name = name.substring(0, 4) + "...";
					}
					mClue.onShowTitle(name + "的线索");
					onScreen();
				}
			}
		}else if (resultCode == 10012) {
			if (data != null) {
				onGetCustomerData();
			}
		}else if (resultCode == 10100) {
			onGetCustomerData();
		}else if (resultCode == 10101) {
			onGetCustomerData();
		}
	}
	
	/**
	 * A Boolean true result stops the pull-to-refresh indicator, and any other result, including
	 * null, counts as false. Each completion then resorts and filters again.
	 */
	class ClueListener implements SQLiteHelper.OnSqlHelperListener{

		@Override
		public void onSqlHelper(Object object) {
			boolean falg = false;
			if (object instanceof Boolean) {
				falg = (Boolean) object;
			}
			if (falg) {
				mClue.onRefreshComplete();
			}
			onCustomerSort();
			onScreen();
		}
	}
}
