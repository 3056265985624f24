/*
 * Drives a staff picker that walks the department tree held by the application. The constructor
 * seeds selected and fixed ("optional") staff ids from the launching intent and picks a starting
 * department Did, and initData fills the rows and the breadcrumb path. Clicks on rows, search
 * results, selected items and breadcrumb entries all update the shared TreeData and Did, rebuild
 * rows through onAddTreeId, and ask the activity to refresh. onClickCreate hands the selected ids
 * back to the caller. Receiver registration and unregistration go in pairs, and a
 * refreshed-organization broadcast resets navigation to the starting department.
 */
package com.quadalix.cn.report.daily.user;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeData;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class DailyCreateUserLogic {

	/**
	 * Created by onRegisterReceiver; onUnRegisterReceiver expects it to have been set.
	 */
	private DailyCreateUserReceiver mReceiver;

	private DailyCreateUserActivity mActivity;
	private TeamApplication mApplication;
	private TreeData mTreeData;
	/**
	 * User ids matching the last non-empty search, in staff-list order; the activity reads it
	 * through getSearchList and onSearchItemClick indexes it.
	 */
	private ArrayList<Integer> mSearchList;

	/**
	 * Department whose staff and sub-departments are currently shown as rows.
	 */
	private int Did;

	protected DailyCreateUserLogic(DailyCreateUserActivity mActivity) {
		this.mActivity = mActivity;
		mTreeData = new TreeData();
		mApplication = (TeamApplication) mActivity.getApplication();
		mSearchList = new ArrayList<Integer>();
		DepartItem mItem = mApplication.getDepartData().getDepartMap(mApplication.getUserInfo().getDepartment_id());
		// A user who heads their own department starts one level up, so that department appears as
		// a row among its siblings; the head of a top-level department (parent id 0) stays on it.
		if (mItem.getStaffId() == mApplication.getUserInfo().getUserId() && mItem.getDepartUpId() != 0) {
			Did = mItem.getDepartUpId();
		} else {
			Did = mApplication.getUserInfo().getDepartment_id();
		}
		// Ids already chosen by the caller become the initial selection; OptionalList ids are
		// fixed: they count as selected, are hidden from rows and are skipped by department
		// selection.
		int[] staffs = mActivity.getIntent().getIntArrayExtra("SelectList");
		int i= 0;
		if(staffs != null){
			for (i = 0; i < staffs.length; i++) {
				mTreeData.addSelectList(staffs[i]);
			}
		}
		int[] Optional =  mActivity.getIntent().getIntArrayExtra("OptionalList");
		if(Optional != null){
			for (i = 0; i < Optional.length; i++) {
				mTreeData.addOptionalList(Optional[i]);
			}
		}
	}

	protected void onRegisterReceiver() {
		mReceiver = new DailyCreateUserReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Same action string the receiver checks before reading the message type.
		filter.addAction("org.work.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter); // 注册广播接收者
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver); // 取消注册广播接收者
	}

	protected ArrayList<Integer> getSearchList(){
		return mSearchList;
	}
	
	protected void initData() {
		// Rows are built first; the breadcrumb is then cleared and rebuilt, because addDepartId
		// only inserts.
		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		mTreeData.clearUpList();
		addDepartId(Did);
		mActivity.onChangedGroupView();
	}

	/**
	 * Inserts each ancestor at the front, so the path runs from the top level down; e.g. Did 7
	 * with parent 4, whose parent is 0, gives [4, 7]. Recursion stops at parent id 0.
	 */
	private void addDepartId(int DepartUpId) {
		if (DepartUpId != 0) {
			DepartItem item = mApplication.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(item.getDepartUpId());
		}
	}

	private boolean isStaffSelect(int StaffId) {
		// The user and fixed staff always count as selected, so toggling them only tries to remove
		// them from the select list.
		return mTreeData.containsSelectList(StaffId) || StaffId == mApplication.getUserInfo().getUserId()
				|| mTreeData.containsOptionalList(StaffId);
	}

	// 0: not all selected, 1: all selected, 2: nothing left to select
	private int isDepartSelect(int DepartId) {
		DepartItem item = mApplication.getDepartData().getDepartMap(DepartId);
		if (item.getStaffListSize() != 0 || item.getDepartListSize() != 0) {
			// Size counts staff that are selected only because they are the user or fixed, i.e.
			// ones that cannot be toggled.
			int Size = 0;
			int index = 0;
			for (index = 0; index < item.getStaffListSize(); index++) {
				int id = item.getStaffListItem(index);
				if (!isStaffSelect(id)) {
					return 0;
				} else if (mTreeData.containsOptionalList(id) || id == mApplication.getUserInfo().getUserId()
						|| mTreeData.containsOptionalList(id)) {
					Size++;
				}
			}

			int size = 0;
			for (index = 0; index < item.getDepartListSize(); index++) {
				// Recursion covers the whole subtree, so any unselected descendant makes this
				// department 0.
				int Select = isDepartSelect(item.getDepartListItem(index));
				if (Select == 0) {
					return 0;
				} else if (Select == 2) {
					size++;
				}
			}

			// 2 only when every staff member is fixed and every sub-department is also 2. Example:
			// staff [self, A, B] with A and B selected and no sub-departments gives Size 1 and 3 -
			// 1 != 0, so 1; staff [self] alone gives 2.
			if (item.getStaffListSize() - Size == 0 && size == item.getDepartListSize()) {
				return 2;
			} else {
				return 1;
			}
		} else {
			return 2;
		}
	}

	protected void onItemClick(int position) {
		// position indexes the rows built by onAddTreeId: staff first, then sub-departments.
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		if (!mTreeItem.isDepart()) {
			if(isStaffSelect(mTreeItem.getId())){
				mTreeData.removeSelectList(mTreeItem.getId());
			}else {
				mTreeData.addSelectList(mTreeItem.getId());
			}
			mActivity.onNotifyDataSetChanged();
			mActivity.onNotifyDataSetAddChanged();
		} else {
			// Opening a department moves down one level and appends it to the breadcrumb.
			Did = mTreeItem.getId();
			mTreeData.addUpList(Did);
			mActivity.onChangedGroupView();
			DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			mActivity.onSetFirstSelection();
		}
	}
	
	protected void onSearchItemClick(int position){
		// Search results never include the user, but a fixed id can appear; for it isStaffSelect
		// is true, so the click takes the remove branch.
		int UserId = mSearchList.get(position);
		if(isStaffSelect(UserId)){
			mTreeData.removeSelectList(UserId);
		}else {
			mTreeData.addSelectList(UserId);
		}
		// Rows are rebuilt so each department row's select state reflects the change.
		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
	}
	
	protected void onPicItemClick(int position){
		// position indexes the select list itself.
		mTreeData.removeSelectList(mTreeData.getSelectListItem(position));
		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
	}

	protected TreeData getTreeData() {
		return mTreeData;
	}

	protected void onClickCreate() {
		Intent data = new Intent();
		int[] Select = new int[mTreeData.getSelectListSize()];
		for (int i = 0; i < Select.length; i++) {
			Select[i] = mTreeData.getSelectListItem(i);
		}
		// Uses the same SelectList key the constructor reads, so the result can be passed back in
		// to reopen the picker with this selection; the user and fixed ids are only included if
		// the select list already holds them.
		data.putExtra("SelectList", Select);
		mActivity.setResult(10071, data);
		mActivity.finish();
	}

	protected void onSearchList(String search) {
		if (!TextUtils.isEmpty(search)) {
			mSearchList.clear();
			// Scans every staff id in the application's list, not just the current department,
			// matching on lowercase name, id digits, or either sprll field.
			for (int i = 0; i < mApplication.getDepartData().getDepartStaffSize(); i++) {
				int UserId = mApplication.getDepartData().getDepartStaffItem(i);
				StaffItem item = mApplication.getDepartData().getStaffMap(UserId);
				if (UserId != mApplication.getUserInfo().getUserId()) {
					// The query is lowercased, but the sprll fields are compared as stored.
					search = search.toLowerCase();
					String customer_name = item.getUserName().toLowerCase();
					if (customer_name.indexOf(search) != -1 || String.valueOf(item.getUserId()).indexOf(search) != -1
							|| item.getSprll1().indexOf(search) != -1 || item.getSprll2().indexOf(search) != -1) {
						mSearchList.add(item.getUserId());
					}
				}
			}
			// GONE when there are matches, VISIBLE when none.
			mActivity.onShowVisibility(mSearchList.size() > 0 ? View.GONE : View.VISIBLE);
			mActivity.onNotifySearchDataSetChanged();
		} else {
			// An empty query clears results without changing that visibility.
			mSearchList.clear();
			mActivity.onNotifySearchDataSetChanged();
		}
	}

	private void onAddTreeId(DepartItem mItem) {
		// Rows are rebuilt from scratch: staff rows first, skipping the user and fixed ids, then
		// sub-department rows.
		mTreeData.clearTreeIdList();
		int size = 0;
		int i = 0;
		for (i = 0; i < mItem.getStaffListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getStaffListItem(i);
			if(id != mApplication.getUserInfo().getUserId() && !mTreeData.containsOptionalList(id)){
				item.setId(id);
				size++;
				mTreeData.addTreeIdList(item);
			}
		}
		// list holds the user's department and all its ancestors, ending with 0; e.g. department 5
		// under 3 under the top level gives [5, 3, 0].
		int did = mApplication.getUserInfo().getDepartment_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(did);
		addUpId(list, did);
		for (i = 0; i < mItem.getDepartListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			// Each department row carries its 0/1/2 state from isDepartSelect, which onDepart
			// later toggles.
			item.setSelect(isDepartSelect(id));
			// A sub-department on the user's own chain is inserted right after the staff rows,
			// ahead of the other sub-departments.
			if(list.contains(id)){
				mTreeData.addTreeIdList(size, item);
			}else {
				mTreeData.addTreeIdList(item);
			}
		}
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifyDataSetAddChanged();
		mActivity.onNotifySearchDataSetChanged();
	}

	private void addUpId(ArrayList<Integer> list, int did) {
		// Stops after adding the first id that is not positive.
		if(did > 0){
			DepartItem item = mApplication.getDepartData().getDepartMap(did);
			list.add(item.getDepartUpId());
			addUpId(list, item.getDepartUpId());
		}
	}
	
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener) {
		Resources res = mApplication.getResources();
		group_layout.removeAllViews();
		// Each breadcrumb entry is tagged index_i so onClickGroupView can cut the path back to it.
		int size = mTreeData.getUpListSize();
		if (size == 1) {

			View child = View.inflate(mActivity, R.layout.list_depart_group_item, null);
			TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);

			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);

			group_name_text.setOnClickListener(listener);
			group_layout.addView(child);

			DepartItem item = mApplication.getDepartData().getDepartMap(mTreeData.getUpListItem(0));
			group_name_text.setText(item.getDepartName());
			group_name_text.setTag("index_" + 0);

		} else if (size > 1) {

			for (int i = 0; i < size; i++) {

				View child = View.inflate(mActivity, R.layout.list_depart_group_item, null);
				TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);

				// The last entry is the current department and gets the selected style; earlier
				// ones get the unselected style, with the first using its own leading arrow.
				if (i == size - 1) {
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
				} else {
					if (i == 0) {
						group_pre_img.setBackgroundResource(R.drawable.group_arrow_4);
					} else {
						group_pre_img.setBackgroundColor(res.getColor(R.color.group_selectno_space));
					}
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selectno_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selectno_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_5);
				}

				group_name_text.setOnClickListener(listener);
				group_layout.addView(child);

				DepartItem item = mApplication.getDepartData().getDepartMap(mTreeData.getUpListItem(i));
				group_name_text.setText(item.getDepartName());
				group_name_text.setTag("index_" + i);
			}
		}
	}

	protected void onClickGroupView(String tag) {
		String s = tag.replace("index_", "");
		int index;
		// Any exception, such as a non-numeric suffix, skips the remaining steps and leaves the
		// path unchanged.
		try {
			index = Integer.valueOf(s);
			// Clicking the current (last) entry does nothing.
			if (index < mTreeData.getUpListSize() - 1) {
				// Copied before clearUpList so the kept prefix can be re-added; e.g. path [1, 4,
				// 7] clicked at index 1 becomes [1, 4] with Did 4.
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for (int i = 0; i < mUpList.size(); i++) {
					if (i <= index) {
						mTreeData.addUpList(mUpList.get(i));
					}
				}
				mActivity.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);
				DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);
				mActivity.onSetFirstSelection();
			}
		} catch (Exception e) {
		}
	}

	protected void onRevTeamOrganization(String json) {
		// Navigation returns to the starting department picked by the same rule as the
		// constructor; selections in TreeData are kept.
		DepartItem mItem = mApplication.getDepartData().getDepartMap(mApplication.getUserInfo().getDepartment_id());
		if (mItem.getStaffId() == mApplication.getUserInfo().getUserId() && mItem.getDepartUpId() != 0) {
			Did = mItem.getDepartUpId();
		} else {
			Did = mApplication.getUserInfo().getDepartment_id();
		}
		initData();
	}

	protected void onDepart(TreeItem item){
		// State 2 (nothing selectable) ignores the click.
		if(item.getSelect() != 2){
			if(item.getSelect() == 1){
				// Deselecting removes every staff id in the subtree from the select list,
				// including ones picked individually.
				removeSelect(item.getId());
				item.setSelect(0);
			}else if (item.getSelect() == 0) {
				// The row's state is set directly rather than recomputed through isDepartSelect.
				addSelect(item.getId());
				item.setSelect(1);
			}
			mActivity.onNotifyDataSetChanged();
			mActivity.onNotifyDataSetAddChanged();
		}

	}
	
	private void removeSelect(int departId){
		DepartItem mItem = mApplication.getDepartData().getDepartMap(departId);
		int i = 0;
		for (i = 0; i < mItem.getStaffListSize(); i++) {
			int id = mItem.getStaffListItem(i);
			mTreeData.removeSelectList(id);
		}
		for (i = 0; i < mItem.getDepartListSize(); i++) {
			int id = mItem.getDepartListItem(i);
			removeSelect(id);
		}
	}

	protected void addSelect(int departId){
		DepartItem mItem = mApplication.getDepartData().getDepartMap(departId);
		int i = 0;
		for (i = 0; i < mItem.getStaffListSize(); i++) {
			int id = mItem.getStaffListItem(i);
			// Skips the user and fixed ids, and checks containsSelectList so no id is added twice.
			if(id != mApplication.getUserInfo().getUserId() && !mTreeData.containsOptionalList(id)  && !mTreeData.containsSelectList(id)){
				mTreeData.addSelectList(id);
			}
		}
		for (i = 0; i < mItem.getDepartListSize(); i++) {
			int id = mItem.getDepartListItem(i);
			addSelect(id);
		}
	}
}
