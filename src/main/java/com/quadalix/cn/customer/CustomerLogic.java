/*
 * Drives the customer list of CustomerActivity. Customers are queried through SQLiteHelper into
 * the application's customer data. The CustomerListener callback then sorts every id into
 * mSortList and screens them into mCustomerList by view type, staff id and the optional type and
 * level filters, passing per-view counts to onUpdateText. Search narrows mCustomerList into
 * mSearchList. Broadcasts routed by CustomerReceiver and activity results trigger a new query or a
 * new screen; onRegisterReceiver, called from initData, must run before onUnRegisterReceiver.
 */
package com.quadalix.cn.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadalix.cn.customer.info.CustomerInfoActivity;
import com.quadalix.cn.customer.manage.SearchManageActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

class CustomerLogic {

	private CustomerActivity mCustomer;

	private TeamApplication mApplication;
	private CustomerJsonManager mJsonManager;

	private CustomerReceiver mReceiver;
	private CustomerListener listener;

    private final String[] customerSift;// 列表类型
    private final String[] comparator;
    private final String[] ctmSearchSift;

	private ArrayList<Integer> mCustomerList;
	private ArrayList<Integer> mSortList;
	private ArrayList<Integer> mSearchList;
    private ArrayList<Integer> levelList;
    private ArrayList<Integer> typeList;

    private String[] customer_type;
    private String[] customer_level_star;

    /**
     * Staff id whose customers the other_type view shows; onSiftTitle resets it to 0 whenever a
     * regular view is picked.
     */
    private int UserId;
	/**
	 * Current view, one of the type constants below; it starts at 0 (all_type), and only
	 * onActivityResult sets it to other_type.
	 */
	private int ScreenType;
	private final int all_type = 0; // 全部客户
	private final int responsible_type = 1; // 我负责
	private final int joined_type = 2; // 我参与
	private final int mark_flag_type = 3; // 我关注
    private final int other_type = -1;
    /**
     * Slot count for the labels built by initArrSize, one per non-negative view type, so
     * customerSift needs at least four entries.
     */
    private final int max = 4;
	/**
	 * Sort key passed to CustomerComparator; onSiftSeletcted keeps it at 0 or 1.
	 */
	private int SeletctedType = 1;
	
	private int[] customer_level_bg;

	public CustomerLogic(CustomerActivity mCustomer) {
		this.mCustomer = mCustomer;
		this.mApplication = (TeamApplication) mCustomer.getApplication();
		mJsonManager = new CustomerJsonManager(mApplication);
		listener = new CustomerListener();
		comparator = mCustomer.getResources().getStringArray(R.array.customer_comparator);
		customerSift = mCustomer.getResources().getStringArray(R.array.customer_sift);
		ctmSearchSift = mCustomer.getResources().getStringArray(R.array.staff_search);

		mCustomerList = new ArrayList<Integer>();
		mSortList = new ArrayList<Integer>();
		mSearchList = new ArrayList<Integer>();
        typeList = new ArrayList<Integer>();
        levelList = new ArrayList<Integer>();
        
        customer_type = mCustomer.getResources().getStringArray(R.array.customer_type);
        customer_level_star = mCustomer.getResources().getStringArray(R.array.customer_level_star);
        customer_level_bg = new int[] { R.drawable.ctm_level_bg_1, R.drawable.ctm_level_bg_2, R.drawable.ctm_level_bg_3, R.drawable.ctm_level_bg_4,
        		R.drawable.ctm_level_bg_5};
	}
	
	/**
	 * Clamps the index into customer_type: -3 shows entry 0 and, with three entries, 5 shows entry
	 * 2. Index 0 gets the progress icon on the left and any other index gets the success icon.
	 */
	public void setCustomer_type(int ctmtype_idx,TextView typeView) {
		if(ctmtype_idx<0){
			ctmtype_idx=0;
		}else if(ctmtype_idx>=customer_type.length){
			ctmtype_idx=customer_type.length-1;
		}
		typeView.setText(customer_type[ctmtype_idx]);
		if(ctmtype_idx==0){
			typeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_status_progress, 0, 0, 0);
		}else{
			typeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_status_success, 0, 0, 0);
		}
	}
	
	/**
	 * Clamps like setCustomer_type, then uses the same index for both the star text and the
	 * background in customer_level_bg.
	 */
	public void setCustomer_level(int level_idx, TextView levelView) {
		if(level_idx<0){
			level_idx=0;
		}else if(level_idx>=customer_level_star.length){
			level_idx=customer_level_star.length-1;
		}
		levelView.setText(customer_level_star[level_idx]);
		levelView.setBackgroundResource(customer_level_bg[level_idx]);
	}
	
	public String[] getCtmSearchSift() {
		return ctmSearchSift;
	}
	
	/**
	 * mReceiver is created only here, so this must run before onUnRegisterReceiver unregisters it.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new CustomerReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mCustomer.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mCustomer.unregisterReceiver(mReceiver);
	}

	protected String[] getComparator() {
		return comparator;
	}

	protected String[] getCustomerSift() {
		return customerSift;
	}
	
	protected boolean isCrmManage(){
		return mApplication.getUserInfo().getCrmManageListSize() > 0;
	}

	protected int getScreenType() {
		return ScreenType;
	}

	protected int getSeletctedType() {
		return SeletctedType;
	}

	protected ArrayList<Integer> getCustomerList() {
		return mCustomerList;
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	protected void initData() {
		mCustomer.onShowTitle(customerSift[ScreenType]);
		onGetCustomerData();
		onRegisterReceiver();
	}

	/**
	 * Index 0 shows the name label; any other index, negatives included, shows the create-time
	 * label and is normalized to 1. The list is sorted again before screening because onScreen
	 * walks mSortList in order.
	 */
	protected void onSiftSeletcted(int index) {
		switch (index) {
		case 0:
			mCustomer.onShowSort(R.string.crm_customer_sift_customname);
			break;
		default:
			mCustomer.onShowSort(R.string.crm_customer_sift_createtime);
			index = 1;
			break;
		}
		SeletctedType = index;
		onCustomerSort();
		onScreen();
	}

	/**
	 * Out-of-range indexes are ignored, so other_type (-1) can't be chosen here; a valid pick
	 * clears UserId.
	 */
	protected void onSiftTitle(int index) {
		if (index < 0 || index >= customerSift.length) {
			return;
		}
		UserId = 0;
		mCustomer.onShowTitle(customerSift[index]);
		ScreenType = index;
		onScreen();
	}
	
	protected void onSiftTitleSearch(int index) {
		if (index < 0 || index >= ctmSearchSift.length) {
			return;
		}
		
		Intent intent = new Intent(mCustomer, SearchManageActivity.class);
		intent.putExtra("Staff_Id",UserId);
		mCustomer.startActivityForResult(intent,1);
	}

	private void onGetCustomerData() {
		mApplication
				.getSQLiteHelper()
				.queryCustomer(mCustomer,
						mApplication.getUserInfo().getTeamId(),
						mApplication.getUserInfo().getUserId(),
						mApplication.getCustomerData(), listener, false);
	}

	/**
	 * Copies every customer id from the application data and sorts the copy while holding the lock
	 * on mSortList. Any exception is swallowed, leaving mSortList in whatever state it had
	 * reached.
	 */
	private void onCustomerSort() {
		synchronized (mSortList) {
			try {
				mSortList.clear();
				mSortList.addAll(mApplication.getCustomerData()
						.getCustomerList());
				Collections.sort(mSortList, new CustomerComparator(mApplication, SeletctedType));
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Rebuilds mCustomerList from mSortList, so the screened list keeps the sort order. The
	 * counters tally every sorted customer before the type and level filters, while an item is
	 * listed only if it passes both filters and matches the view. In the responsible view, a
	 * customer with responsible == 1 but a filtered-out type is counted yet not shown. Every id
	 * must map to an item, since item is used without a null check.
	 */
	protected void onScreen() {
		mCustomerList.clear();
		int responsible = 0;
		int joined = 0;
		int mark_flag = 0;
		for (int i = 0; i < mSortList.size(); i++) {
			int customer_id = mSortList.get(i);
			CustomerItem item = mApplication.getCustomerData().getCustomerMap(
					customer_id);
			if(item.getResponsible() == 1){
				responsible ++;
			}
			if(item.getJoined() == 1){
				joined ++;
			}
			if(item.getMark_flag() == 1){
				mark_flag ++;
			}
			if(isCtmType(item.getCtm_type()) && isLevel(item.getLevel_idx())){
			    if (ScreenType == responsible_type && item.getResponsible() == 1) {
			        mCustomerList.add(customer_id);
			    }else if (ScreenType == joined_type && item.getJoined() == 1) {
			        mCustomerList.add(customer_id);
			    } else if (ScreenType == mark_flag_type && item.getMark_flag() == 1) {
			        mCustomerList.add(customer_id);
			    } else if(ScreenType == all_type){
			        mCustomerList.add(customer_id);
			    }else if(ScreenType == other_type && UserId == item.getLeader_id()){
			        mCustomerList.add(customer_id);
			    }
			}
		}

		// The "all" count is the full customer list size, not the screened size.
		initArrSize(mApplication.getCustomerData().getCustomerListSize(),responsible,joined,mark_flag);
		mCustomer.onNotifyDataSetChanged();
	}

	private void initArrSize(int all, int responsible, int joined, int mark_flag) {
		String[] data = new String[max];
		data[all_type] = customerSift[all_type] + " (" + all + ")";
		data[responsible_type] = customerSift[responsible_type] + " ("+ responsible + ")";
		data[joined_type] = customerSift[joined_type] + " (" + joined + ")";
		data[mark_flag_type] = customerSift[mark_flag_type] + " (" + mark_flag + ")";
		mCustomer.onUpdateText(data);
	}
	
	/**
	 * An empty filter list lets every value through; levels are compared as the zero-based indexes
	 * from getLevel_idx.
	 */
	private boolean isCtmType(int type){
        return typeList.size() == 0 || typeList.contains(type);
    }
	
	private boolean isLevel(int level){
        return levelList.size() == 0 || levelList.contains(level);
    }

	/**
	 * Searches only the currently screened customers. A non-empty query is lowercased and matched
	 * as a substring of the lowercased name, sprll1 or sprll2, and the empty view shows only when
	 * nothing matches. An empty or null query clears results and hides the empty view.
	 */
	@SuppressLint("DefaultLocale")
	protected void onSearchList(String search) {
		if (!TextUtils.isEmpty(search)) {
			mSearchList.clear();
			for (int i = 0; i < mCustomerList.size(); i++) {
				int customer_id = mCustomerList.get(i);
				CustomerItem item = mApplication.getCustomerData()
						.getCustomerMap(customer_id);
				search = search.toLowerCase();
				String customer_name = item.getCustomer_name().toLowerCase();
				if (customer_name.indexOf(search) != -1
						|| item.getSprll1().indexOf(search) != -1
						|| item.getSprll2().indexOf(search) != -1) {
					mSearchList.add(customer_id);
				}
			}
			mCustomer.onShowVisibility(mSearchList.size() > 0 ? View.GONE
					: View.VISIBLE);
			mCustomer.onNotifySearchDataSetChanged();
		} else {
			mCustomer.onShowVisibility(View.GONE);
			mSearchList.clear();
			mCustomer.onNotifySearchDataSetChanged();
		}
	}

	protected void onHeadLoading() {
		byte[] data = mJsonManager.getCustomerIDList();
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	/**
	 * The json payload is not read; both reply handlers run the same query with the last argument
	 * true.
	 */
	protected void onRevGetCustomerIDList(String json) {
		onRevGetCustomerInfo();
	}

	protected void onRevGetCustomerInfoByIDList() {
		onRevGetCustomerInfo();
	}

	private void onRevGetCustomerInfo() {
		mApplication
				.getSQLiteHelper()
				.queryCustomer(mCustomer,
						mApplication.getUserInfo().getTeamId(),
						mApplication.getUserInfo().getUserId(),
						mApplication.getCustomerData(), listener, true);
	}

	/**
	 * An index outside the screened list is ignored; every detail screen here starts with request
	 * code 1.
	 */
	protected void onItemClick(int index) {
		if (index < 0 || index >= mCustomerList.size()) {
			return;
		}
		int customer_id = mCustomerList.get(index);
		Intent intent = new Intent(mCustomer, CustomerInfoActivity.class);
		intent.putExtra("customer_id", customer_id);
		mCustomer.startActivityForResult(intent,1);
	}

	protected void onSearchItemClick(int arg2) {
		int customer_id = mSearchList.get(arg2);
		Intent intent = new Intent(mCustomer, CustomerInfoActivity.class);
		intent.putExtra("customer_id", customer_id);
		mCustomer.startActivityForResult(intent,1);
	}
    /**
     * Copies the given lists into the fields, so later changes by the caller don't alter the
     * filters; an empty list turns its filter off.
     */
    protected void onSiftRet(ArrayList<Integer> typeList,ArrayList<Integer> levelList){
        this.typeList.clear();
        this.typeList.addAll(typeList);
        this.levelList.clear();
        this.levelList.addAll(levelList);
        onScreen();
    }

	/**
	 * Screens again only when the parsed result is below 20000 and the mark view is showing; other
	 * views keep their list.
	 */
	protected void onRevAddOrCancelMarkCustomer(String json) {
		int result = mJsonManager.getJsonResult(json);
		if (result < 20000
				&& ScreenType == mark_flag_type) {
			onScreen();
		}
	}

	protected void onRestart() {
		onCustomerSort();
		onScreen();
	}

	protected void onRevGetOnlineReplyProgress() {
		mCustomer.onNotifyDataSetChanged();
	}
	
	/**
	 * Result 10082 with a positive Staff_Id switches to other_type for that staff member; a zero
	 * id changes nothing. Names longer than four characters are cut, so a six-character name
	 * becomes its first four plus "...". Result 10012 only screens again.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(resultCode == 10082 && data != null){
			UserId = data.getIntExtra("Staff_Id",0);
			if(UserId>0){
				ScreenType = other_type;
				// getStaffMap must return an entry for this id, since its name is read without a
				// null check.
				String name = mApplication.getDepartData().getStaffMap(UserId).getUserName();
    			if(name.length() > 4){
    				name = name.substring(0,4) + "...";
    			}
			mCustomer.onShowTitle(name + "的客户");
			onScreen();
			}
		}else if(resultCode == 10012 && data != null){
			onScreen();
		}
	}
	
	/**
	 * Runs after a customer query. A Boolean true payload calls onRefreshComplete, while null,
	 * false or a non-Boolean skips it. Every call then sorts and screens again.
	 */
	class CustomerListener implements SQLiteHelper.OnSqlHelperListener {

		@Override
		public void onSqlHelper(Object object) {
			boolean isRevContract = false;
			if (object instanceof Boolean) {
				isRevContract = (Boolean) object;
			}
			if (isRevContract) {
				mCustomer.onRefreshComplete();
			}
			onCustomerSort();
			onScreen();
		}

	}



}
