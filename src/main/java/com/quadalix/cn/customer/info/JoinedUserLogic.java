/*
 * Holds the state of the joined-user picker for one customer in a TreeData: the current
 * department's rows (tree list), the breadcrumb path (up list) and the chosen staff ids (select
 * list), seeded from the customer's stored joined list. After initData, row taps, department
 * checkbox taps, search hits and breadcrumb taps either change the select list or move to another
 * department, and the rows are rebuilt through onAddTreeId, which notifies the activity's lists.
 * onClickCreate either finishes at once or sends the new list over TCP. The reply comes back
 * through JoinedUserReceiver into onRevUpdateCustomerInfo. The customer's leader always counts as
 * selected and is never offered as a row or search hit.
 */
package com.quadalix.cn.customer.info;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeData;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class JoinedUserLogic {

	private TeamApplication ta;
	private JoinedUserActivity mJoined;
	private JoinedUserReceiver mReceiver;
	private TeamToast mToast;
	private TreeData mTreeData;
	private CustomerJsonManager mJsonManager;
	private CustomerItem mItem;
	/**
	 * Staff ids matching the current search text, in department-data order; the search list reads
	 * it through getSearchList.
	 */
	private ArrayList<Integer> mSearchList;
	/**
	 * Snapshot of the select list as loaded; onClickCreate compares against it to decide whether
	 * anything changed.
	 */
	private ArrayList<Integer> tempList;
	/**
	 * Department whose members are currently shown; it starts at the user's own department and
	 * follows drill-downs and breadcrumb taps.
	 */
	private int Did;
	private final int Customer_id;
	
	public JoinedUserLogic(JoinedUserActivity mJoined) {
		
		this.mJoined = mJoined;
		ta = (TeamApplication) mJoined.getApplication();
		mTreeData = new TreeData();
		mJsonManager = new CustomerJsonManager(ta);
		mToast = TeamToast.getToast(mJoined);
		mSearchList = new ArrayList<Integer>();
		Did = ta.getUserInfo().getDepartment_id();
		Customer_id = mJoined.getIntent().getIntExtra("Customer_id", 0);
		mItem = ta.getCustomerData().getCustomerMap(Customer_id);
		for(int i = 0; i < mItem.getJoinedListSize(); i++){
			mTreeData.addSelectList(mItem.getJoinedListItem(i));
		}
		tempList = new ArrayList<Integer>(mTreeData.getSelectList());
	}
	
	/**
	 * One receiver carries both organization reloads and the save reply; it must be registered
	 * before a save is sent or the reply is never handled.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new JoinedUserReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.work.data.JsonClient.Action");
		mJoined.registerReceiver(mReceiver, mFilter);
	}
	
	protected void onUnRegisterReceiver(){
		mJoined.unregisterReceiver(mReceiver);
	}
	
	protected ArrayList<Integer> getSearchList(){
		
		return mSearchList;
	}

	/**
	 * Shows the user's own department, then rebuilds the up list from scratch so the breadcrumb
	 * runs from the top ancestor down to it.
	 */
	protected void initData(){

		DepartItem mItem = ta.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		mTreeData.clearUpList();
		addDepartId(Did);
		mJoined.onChangedGroupView();
	}
	
	/**
	 * Walks parent links until it reaches id 0, inserting each id at index 0 so the root ends up
	 * first. For the chain 7 → 3 → 0, the up list becomes [3, 7].
	 */
	private void addDepartId(int DepartUpId){
		
		if (DepartUpId != 0) {
			DepartItem item = ta.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(item.getDepartUpId());
		}
	}
	
	/**
	 * The leader counts as selected whether or not the leader's id is in the select list.
	 */
	private boolean isStaffSelect(int StaffId){
		
		return mTreeData.containsSelectList(StaffId) || StaffId == mItem.getLeader_id(); 
	}
	
	// 0: not all selected, 1: all selected, 2: nothing selectable
	private int isDepartSelect(int DepartId){
		
		// Starts at 2; a department whose only staff member is the leader, or which has no staff,
		// and which has no sub-departments returns 2 at once.
		int isTrue = 2;
		DepartItem item = ta.getDepartData().getDepartMap(DepartId);
		if ((item.getStaffListSize() == 0 || (item.getStaffListSize() == 1 && item.getStaffListItem(0) == mItem.getLeader_id()))
				&& item.getDepartListSize() == 0) {
			return isTrue;
		}
		
		// Any unselected direct staff member makes the department partial (0), without visiting
		// sub-departments.
		for(int i = 0; i < item.getStaffListSize(); i++){
			int id = item.getStaffListItem(i);
			if (!isStaffSelect(id)) {
				isTrue = 0;
				break;
			}
		}
		if (isTrue == 0) {
			return isTrue;
		}
		// mTemp counts sub-departments with nothing selectable; a partial sub-department makes
		// this one partial at once.
		int mTemp = 0;
		for(int i = 0; i < item.getDepartListSize(); i++){
			int id = item.getDepartListItem(i);
			int mFase = isDepartSelect(id);
			if (mFase == 0) {
				return mFase;
			}else if (mFase == 2) {
				mTemp++;
			}
		}
		
		// The result is 2 only when there are no direct staff and every sub-department is 2. One
		// selected staff member plus two empty sub-departments gives 1, while just the two empty
		// sub-departments gives 2.
		if (item.getStaffListSize() == 0 && mTemp == item.getDepartListSize()) {
			return 2;
		}else{
			isTrue = 1;
		}		
		return isTrue;
	}
	
	/**
	 * A staff row toggles its selection and refreshes the lists without rebuilding them. A
	 * department row drills down: its id becomes Did, is appended to the breadcrumb, and the rows
	 * are rebuilt for it.
	 */
	protected void onItemClick(int position){
		
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		if (!mTreeItem.isDepart()) {
			if (isStaffSelect(mTreeItem.getId())) {
				mTreeData.removeSelectList(mTreeItem.getId());
			}else{
				mTreeData.addSelectList(mTreeItem.getId());
			}
			mJoined.onNotifyDataSetChanged();
			mJoined.onNotifyDataSetAddChanged();
		}else{
			Did = mTreeItem.getId();
			mTreeData.addUpList(Did);
			mJoined.onChangedGroupView();
			DepartItem mItem = ta.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			mJoined.onSetFirstSelection();
		}
	}
	
	/**
	 * After toggling the hit, the current department's rows are rebuilt so department states
	 * follow the change; the rebuild also refreshes the search list.
	 */
	protected void onSearchItemClick(int position){
		int UserId = mSearchList.get(position);
		
		if (isStaffSelect(UserId)) {
			mTreeData.removeSelectList(UserId); 
		}else{
			mTreeData.addSelectList(UserId); 
		}
		
		DepartItem mItem = ta.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
	}
	
	/**
	 * position indexes the select list, not the tree list.
	 */
	protected void onPicItemClick(int position){
		mTreeData.removeSelectList(mTreeData.getSelectListItem(position));
		DepartItem mItem = ta.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem); 
	}
	
	protected TreeData getTreeData() {
		
		return mTreeData;
	}

	/**
	 * Sends only when the selection differs from the snapshot, either by size or, at equal size,
	 * by an id not in the snapshot. With snapshot [4, 5], the selection [4, 6] is sent, while [5,
	 * 4] shows the saved toast and finishes.
	 */
	protected void onClickCreate(){

		if (tempList.size() != mTreeData.getSelectListSize()) {
			CustomerItem mItem = new CustomerItem();
			mJoined.onShowProgressDialog();
			mItem.setCustomer_id(Customer_id);
			for(int i = 0; i < mTreeData.getSelectListSize(); i++){
				mItem.addJoinedList(mTreeData.getSelectListItem(i));
			}
			// The progress dialog stays up until onRevUpdateCustomerInfo receives the reply.
			byte[] data = mJsonManager.getUpdateCustomerInfo(9, mItem);
			ta.getTcpManager().onAddSendData(true, data);
		}else{
			boolean isHasNew = false;
			for(int i = 0; i < mTreeData.getSelectListSize(); i++){
				int userId = mTreeData.getSelectListItem(i);
				if (!tempList.contains(userId)) {
					isHasNew = true;
					break;
				}
			}
			if (isHasNew) {
				CustomerItem mItem = new CustomerItem();
				mJoined.onShowProgressDialog();
				mItem.setCustomer_id(Customer_id);
				for(int i = 0; i < mTreeData.getSelectListSize(); i++){
					mItem.addJoinedList(mTreeData.getSelectListItem(i));
				}
				byte[] data = mJsonManager.getUpdateCustomerInfo(9, mItem);
				ta.getTcpManager().onAddSendData(true, data);
			}else{
				mToast.showToast(R.string.save_ok);
				mJoined.finish();
			}
		}
	}

	/**
	 * The lowercased query is matched against the lowercased name, the user id as text, and the
	 * getSprll1 and getSprll2 values as stored. The leader is skipped. An empty query just clears
	 * the results.
	 */
	protected void onSearchList(String search){
		
		if (!(TextUtils.isEmpty(search))) {
			mSearchList.clear();
			for(int i = 0; i < ta.getDepartData().getDepartStaffSize(); i++){
				int UserId = ta.getDepartData().getDepartStaffItem(i);
				StaffItem item = ta.getDepartData().getStaffMap(UserId);
				if (UserId != mItem.getLeader_id()) {
					search = search.toLowerCase();
					String customer_name = item.getUserName().toLowerCase();
					if (customer_name.indexOf(search) != -1 || (item.getUserId()+"").indexOf(search) != -1
							|| item.getSprll1().indexOf(search) != -1 || item.getSprll2().indexOf(search) != -1
							) {
						mSearchList.add(item.getUserId());
					}
				}
			}
			mJoined.onShowVisibility((mSearchList.size() > 0) ? View.GONE : View.VISIBLE);
			mJoined.onNotifySearchDataSetChanged();
		}else{
			mSearchList.clear();
			mJoined.onNotifySearchDataSetChanged();
		}
	}
	
	/**
	 * Staff rows come first, without the leader, followed by sub-department rows carrying their
	 * isDepartSelect state.
	 */
	private void onAddTreeId(DepartItem mItem){
		
		int size = 0;
		mTreeData.clearTreeIdList();
		for(int i = 0; i < mItem.getStaffListSize(); i++){
			TreeItem item = new TreeItem();
			int id = mItem.getStaffListItem(i);
			if(id != this.mItem.getLeader_id()
            ) {
				item.setId(id);
				size++;
				mTreeData.addTreeIdList(item);
			}
		}
		
		// list collects the user's department, every ancestor, and the final up id at which
		// addUpId stops.
		int did = ta.getUserInfo().getDepartment_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(did);
		
		addUpId(list, did);
		
		for(int i = 0; i < mItem.getDepartListSize(); i++){
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			item.setSelect(isDepartSelect(id));
			if (list.contains(id)) {
				// A sub-department on the user's own path is inserted at index size, right after
				// the staff rows, so it leads the sub-departments; the others are appended.
				mTreeData.addTreeIdList(size, item);
			}else{
				mTreeData.addTreeIdList(item);
			}
		}
		// Every rebuild refreshes the main list, the added-user list and the search list.
		mJoined.onNotifyDataSetChanged();
		mJoined.onNotifyDataSetAddChanged();
		mJoined.onNotifySearchDataSetChanged();
	}
	
	private void addUpId(ArrayList<Integer> list, int did){
		
		if (did > 0) {
			DepartItem item = ta.getDepartData().getDepartMap(did);
			list.add(item.getDepartUpId());
			addUpId(list, item.getDepartUpId());
		}
	}
	
	/**
	 * Draws one breadcrumb entry per up-list id, each tagged "index_i" for onClickGroupView. The
	 * last entry gets the selected style; for several entries the first gets its own leading arrow
	 * and the middle ones a spacer colour. A single entry is drawn as selected with the
	 * first-level arrow.
	 */
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener){
		
		Resources res = ta.getResources();
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		if (size == 1) {
			View child = View.inflate(mJoined, R.layout.list_depart_group_item, null);
			TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);
			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			group_name_text.setOnClickListener(listener);
			group_layout.addView(child);
			DepartItem item = ta.getDepartData().getDepartMap(mTreeData.getUpListItem(0));
			group_name_text.setText(item.getDepartName());
			group_name_text.setTag("index_0");
		}else if(size > 1){
			for(int i = 0; i < size; i++){
				View child = View.inflate(mJoined, R.layout.list_depart_group_item, null);
				TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);
				if (i == size - 1) {
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
				}else{
					if (i == 0) {
						group_pre_img.setBackgroundResource(R.drawable.group_arrow_4);
					}else{
						group_pre_img.setBackgroundColor(res.getColor(R.color.group_selectno_space));
					}
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selectno_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selectno_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_5);
				}
				group_name_text.setOnClickListener(listener);
				group_layout.addView(child);
				
				DepartItem item = ta.getDepartData().getDepartMap(mTreeData.getUpListItem(i));
				group_name_text.setText(item.getDepartName());
				group_name_text.setTag("index_" + i);
			}
		}
	}
	
	/**
	 * Cuts the up list back to entries 0..index and shows that department; tapping the last
	 * (current) entry does nothing. With up list [3, 7, 9], the tag "index_1" leaves [3, 7] and
	 * shows 7. A tag that fails to parse changes nothing.
	 */
	protected void onClickGroupView(String tag){
		String s = tag.replace("index_", "");
		try {
			int index = Integer.valueOf(s);
			if (index < mTreeData.getUpListSize() - 1) {
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for(int i = 0; i < mUpList.size(); i++){
					if (i > index) {
						break;
					}else{
						mTreeData.addUpList(mUpList.get(i));
					}
				}
				mJoined.onChangedGroupView();
				// index is still valid after truncation because entries 0..index were kept.
				Did = mTreeData.getUpListItem(index);
				DepartItem mItem = ta.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);
				mJoined.onSetFirstSelection();
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Resets to the user's own department and redisplays it from the application's department
	 * data.
	 */
	protected void onRevTeamOrganization(String json) {

		Did = ta.getUserInfo().getDepartment_id();
		
		initData();
	}

	/**
	 * The department's state as last shown decides the direction of the bulk change. Rebuilding
	 * the current rows afterwards recomputes every department state.
	 */
	protected void onDepart(TreeItem item){
		
		DepartItem mItem = ta.getDepartData().getDepartMap(item.getId());
		onAddSelect(mItem, item.getSelect());
		DepartItem mDepartItem = ta.getDepartData().getDepartMap(Did);
		onAddTreeId(mDepartItem);
	}
	
	/**
	 * State 1 (all selected) removes every non-leader member of the subtree; 0 or 2 adds each one
	 * not yet selected, so a partial department becomes fully selected.
	 */
	protected void onAddSelect(DepartItem mItem, int Select){
		
		for(int i = 0; i < mItem.getStaffListSize(); i++){
			int id = mItem.getStaffListItem(i);
			if (id != this.mItem.getLeader_id()) {
				if (Select == 1) {
					mTreeData.removeSelectList(id);
				} else if (!isStaffSelect(id)) {
					mTreeData.addSelectList(id);
				}				
			}
		}
		
		for(int i = 0; i < mItem.getDepartListSize(); i++){
			int id = mItem.getDepartListItem(i);
			DepartItem item = ta.getDepartData().getDepartMap(id);
			onAddSelect(item, Select);
		}
	}

	/**
	 * Codes below 20000 count as success. The cached customer then gets the new joined list and
	 * update time, its joined flag follows whether the current user is in that list, and it is
	 * written to SQLite before the result is returned and the screen closes. Any other code keeps
	 * the screen open with a failure toast, and 20057 has its own message.
	 */
	protected void onRevUpdateCustomerInfo(String json) {
		int result = mJsonManager.getJsonResult(json);
		mJoined.onCancelProgressDialog();
		if (result < 20000) {
			mToast.showToast(R.string.save_ok);
			mItem.setUpdate_time(ta.getCurrSystermTime());
			mItem.clearJoinedList();
			for(int i = 0; i < mTreeData.getSelectListSize(); i++){
				mItem.addJoinedList(mTreeData.getSelectListItem(i));
			}
			if (mItem.isContainsJoinedUser(ta.getUserInfo().getUserId())) {
				mItem.setJoined(1);
			}else{
				mItem.setJoined(0);
			}
			ta.getSQLiteHelper().updateCustomerInfo(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mItem);
			Intent intent = new Intent();
			intent.putExtra("modify_type", 9);
			mJoined.setResult(10011, intent);
			mJoined.finish();
			new CustomerProgressJsonManager(mJoined).getJsonGetProgressIDList(Customer_id, 0);
		}else if(result == 20057){
			mToast.showToast(R.string.save_customer_joined_failed);
		}else {
			mToast.showToast(R.string.save_failed);
		}
	}
}
