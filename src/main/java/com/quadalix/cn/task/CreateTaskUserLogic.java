/*
 * Holds the state of a staff picker for a task: a TreeData with the rows of the department being
 * viewed, the breadcrumb path of department IDs, and the set of selected staff IDs. The activity
 * constructs it, calls initData to show the signed-in user's own department, and forwards row,
 * search, breadcrumb and selected-picture clicks here. Each change rebuilds the rows through
 * onAddTreeId, which tells the activity to refresh all of its lists. The signed-in user is left
 * out of rows, search results and bulk selection, and onClickCreate returns the chosen IDs to the
 * caller as an int array under "STAFF" with result code 101.
 */
package com.quadalix.cn.task;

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

public class CreateTaskUserLogic {
	
	private CreateTaskUserActivity mCreateTaskUser;
	private CreateTaskUserReceiver mReceiver;
	private ArrayList<Integer> mSearchList;
	private TreeData mTreeData;
	private TeamApplication mApplication;
	/**
	 * ID of the department whose rows are shown; every rebuild after a selection change reads it
	 * again to stay in the same department.
	 */
	private int Did;

	public CreateTaskUserLogic(CreateTaskUserActivity context) {
		super();
		this.mCreateTaskUser = context;
		mTreeData = new TreeData();
		mApplication = (TeamApplication) context.getApplication();
		mSearchList = new ArrayList<Integer>();
		Did = mApplication.getUserInfo().getDepartment_id();
		// Preselects the staff passed in by the caller under the same "STAFF" key the result is
		// returned with.
		int[] staffs = mCreateTaskUser.getIntent().getIntArrayExtra("STAFF");
		if (staffs != null) {
			for (int i = 0; i < staffs.length; i++) {
				mTreeData.addSelectList(staffs[i]);
			}
		}
		
	}
	
	protected void initData() {
		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		// The path is cleared first because addDepartId only prepends and would otherwise add to
		// an older path.
		mTreeData.clearUpList();
		addDepartId(Did);
		mCreateTaskUser.onChangedGroupView();
	}
	
	private void addDepartId(int DepartUpId) {
		// Walks parents until the ID 0, inserting each at the front so the root ends up first; for
		// department 7 under 3 under a parent of 0, the path becomes [3, 7].
		if (DepartUpId != 0) {
			DepartItem item = mApplication.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(item.getDepartUpId());
		}
	}
	
	/**
	 * Must be paired with onUnRegisterReceiver on the same instance, since the receiver is kept
	 * only in this field.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new CreateTaskUserReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mCreateTaskUser.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mCreateTaskUser.unregisterReceiver(mReceiver);
	}
	
	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}
	
	private boolean isStaffSelect(int StaffId){
		// Reports the signed-in user as unselected even when that ID is in the select list.
		return mTreeData.containsSelectList(StaffId) && StaffId != mApplication.getUserInfo().getUserId();
	}

	protected void onItemClick(int arg2) {
		TreeItem  mTreeItem = mTreeData.getTreeIdListItem(arg2);
		if (!mTreeItem.isDepart()) {
			if (isStaffSelect(mTreeItem.getId())) {
				mTreeData.removeSelectList(mTreeItem.getId());
			}else {
				mTreeData.addSelectList(mTreeItem.getId());
			}
			mCreateTaskUser.onNotifyDataSetChanged();
			mCreateTaskUser.onNotifyDataSetAddChanged();
			mCreateTaskUser.onNotifySearchDataSetChanged();
		}else {
			Did = mTreeItem.getId();
			mTreeData.addUpList(Did);
			mCreateTaskUser.onChangedGroupView();
			DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			mCreateTaskUser.onSetFirstSelection();
		}
	}
	
	protected void onSearchItemClick(int arg2) {
		// The position indexes the current search results, not the department rows.
		int UserId = mSearchList.get(arg2);
		if (isStaffSelect(UserId)) {
			mTreeData.removeSelectList(UserId);
		}else {
			mTreeData.addSelectList(UserId);
		}
		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
		// The rows are rebuilt so the current department's icons reflect a change made from the
		// search list.
		onAddTreeId(mItem);
	}
	
	protected void onPicItemClick(int arg2) {
		// The position is an index into the select list, so the ID at that place in selection
		// order is removed.
		mTreeData.removeSelectList(mTreeData.getSelectListItem(arg2));
		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
	}

	protected TreeData getTreeData() {
		return mTreeData;
	}

	protected void onClickCreate() {
		Intent data = new Intent();
		// IDs are copied in select list order.
		int[] Select = new int[mTreeData.getSelectListSize()];
		for (int i = 0; i < Select.length; i++) {
			Select[i] = mTreeData.getSelectListItem(i);
		}
		data.putExtra("STAFF", Select);
		mCreateTaskUser.setResult(101,data);
		mCreateTaskUser.finish();
	}

	protected void onSearchList(String search) {
		if (!TextUtils.isEmpty(search)) {
			mSearchList.clear();
			for (int i = 0; i < mApplication.getDepartData().getDepartStaffSize(); i++) {
				int UserId = mApplication.getDepartData().getDepartStaffItem(i);
				if (UserId != mApplication.getUserInfo().getUserId()) {
					StaffItem item = mApplication.getDepartData().getStaffMap(UserId);
					// Matching is a case-sensitive substring test against the name, the ID written
					// in decimal, and the two getSprll fields, with the signed-in user skipped.
					if (item.getUserName().indexOf(search) != -1 ||
							new StringBuilder(String.valueOf(item.getUserId())).toString().indexOf(search) != -1 ||
							item.getSprll1().indexOf(search) != -1 || item.getSprll2().indexOf(search) != -1
							) {
						mSearchList.add(item.getUserId());
					}
				}
			}
			// The empty-state view is shown only when a non-empty search finds nothing.
			mCreateTaskUser.onShowVisibility(mSearchList.size() > 0 ? View.GONE : View.VISIBLE);
			mCreateTaskUser.onNotifySearchDataSetChanged();
		}else {
			// An empty search clears the results but leaves the empty-state view's visibility as
			// it was.
			mSearchList.clear();
			mCreateTaskUser.onNotifySearchDataSetChanged();
		}
	}

	protected void onRevTeamOrganization(String json) {
		// A refreshed organisation sends the picker back to the signed-in user's department and
		// rebuilds path and rows, as initData does.
		Did = mApplication.getUserInfo().getDepartment_id();
		mTreeData.clearUpList();
		addDepartId(Did);
		mCreateTaskUser.onChangedGroupView();
		DepartItem mDepartItem = mApplication.getDepartData().getDepartMap(Did);
		onAddTreeId(mDepartItem);
	}

	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener) {
		Resources res = mApplication.getResources();
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		// A single crumb is drawn as the current one; with several, only the last is highlighted
		// and the first gets its own leading arrow, while an empty path draws nothing.
		if (size == 1) {
			View child = View.inflate(mCreateTaskUser, R.layout.list_depart_group_item, null);
			TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView)child.findViewById(R.id.group_arrow_image);
			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			group_name_text.setOnClickListener(listener);
			group_layout.addView(child);
			
			DepartItem item = mApplication.getDepartData().getDepartMap(mTreeData.getUpListItem(0));
			group_name_text.setText(item.getDepartName());
			// The "index_" tag is what onClickGroupView parses to find which crumb was tapped.
			group_name_text.setTag("index_" + 0);
			
		}else if (size > 1) {
			for (int i = 0; i < size; i++) {
				View child = View.inflate(mCreateTaskUser, R.layout.list_depart_group_item, null);
				TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView)child.findViewById(R.id.group_arrow_image);
				if (i == size - 1) {
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
				}else {
					if (i == 0) {
						group_pre_img.setBackgroundResource(R.drawable.group_arrow_4);
					}else {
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
		try {
			int index = Integer.valueOf(s);
			// Tapping the last crumb does nothing; any other keeps the path up to and including
			// it, so with [3, 7, 12] a tap on "index_0" leaves [3] and shows department 3.
			if (index < mTreeData.getUpListSize() - 1) {
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for (int i = 0; i < mUpList.size(); i++) {
					if (i <= index) {
						mTreeData.addUpList(mUpList.get(i));
					}
				}
				mCreateTaskUser.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);
				DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);
				mCreateTaskUser.onSetFirstSelection();
			}
		} catch (Exception e) {
			
		}
	}

	private void onAddTreeId(DepartItem mItem) {
		mTreeData.clearTreeIdList();
		int size = 0;
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getStaffListItem(i);
			// Staff go first and are counted in size, which is the insertion point for departments
			// on the user's own chain.
			if (id != mApplication.getUserInfo().getUserId()) {
				size++;
				item.setId(id);
				mTreeData.addTreeIdList(item);
			}
		}
		
		int did = mApplication.getUserInfo().getDepartment_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(did);
		// Collects the user's department and all of its ancestors.
		addUpId(list, did);
		
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			item.setSelect(isDepartSelect(id));
			// Departments on that chain are inserted right after the staff, ahead of the others;
			// with 4 staff and subdepartments A off the chain and B on it, the rows are the 4
			// staff, B, then A.
			if (list.contains(id)) {
				mTreeData.addTreeIdList(size, item);
			}else {
				mTreeData.addTreeIdList(item);
			}
		}
		
		mCreateTaskUser.onNotifyDataSetChanged();
		mCreateTaskUser.onNotifyDataSetAddChanged();
		mCreateTaskUser.onNotifySearchDataSetChanged();
	}
	
	/**
	 * 判断部门选中状态 0 未全选， 1 全选， 2 无可选员工
	 */
	private int isDepartSelect(int DepartId){
		int Select = 0;
		DepartItem item = mApplication.getDepartData().getDepartMap(DepartId);
		if (item.getStaffListSize() != 0 || item.getDepartListSize() != 0) {
			int Size = 0;
			for (int i = 0; i < item.getStaffListSize(); i++) {
				int id = item.getStaffListItem(i);
				// Any unselected staff member other than the signed-in user makes the answer 0 at
				// once, and the user is only counted in Size.
				if (!isStaffSelect(id)) {
					if (id == mApplication.getUserInfo().getUserId()) {
						Size++;
						continue;
					}else {
						return 0;
					}
				}else {
					if (id == mApplication.getUserInfo().getUserId()) {
						Size++;
					}
				}
			}
			
			int size = 0;
			for (int i = 0; i < item.getDepartListSize(); i++) {
				// Subdepartments are checked recursively: a 0 anywhere returns 0, and departments
				// with nothing to select are counted in size.
				int Select2 = isDepartSelect(item.getDepartListItem(i));
				if (Select2 == 0) {
					return 0;
				}else if (Select2 == 2) {
					size++;
				}
			}
			
			// The result is 2 when the only staff is the signed-in user and every subdepartment is
			// also 2, for example a department holding just that user; otherwise 1.
			if (item.getStaffListSize() - Size == 0 && size == item.getDepartListSize()) {
				Select = 2;
			}else {
				Select = 1;
			}
			
		}else {
			Select = 2;
		}
		
		return Select;
	}
	
	private void addUpId(ArrayList<Integer> list, int did) {
		// Appends each parent ID in turn, including the final 0 that ends the walk.
		if (did > 0) {
			DepartItem item = mApplication.getDepartData().getDepartMap(did);
			list.add(item.getDepartUpId());
			addUpId(list, item.getDepartUpId());
		}
	}
	
	protected void onDepart(TreeItem item) {
		DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
		// A department with select value 1 is cleared, and one with 0 or 2 is selected in full,
		// after which the rows of the department being viewed are rebuilt.
		onAddSelect(mItem, item.getSelect());
		DepartItem mDepartItem = mApplication.getDepartData().getDepartMap(Did);
		onAddTreeId(mDepartItem);
	}

	/**
	 * 选择部门下全部员工或排除
	 * @param mItem 选择的部门
	 * @param Select 标识
	 */
	protected void onAddSelect(DepartItem mItem, int Select) {
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			int id = mItem.getStaffListItem(i);
			if (id != mApplication.getUserInfo().getUserId()) {
				if (Select == 1) {
					mTreeData.removeSelectList(id);
				}else {
					// Adds an ID only when absent, so selecting a department whose staff are
					// partly chosen adds no duplicates.
					if (!mTreeData.containsSelectList(id)) {
						mTreeData.addSelectList(id);
					}
				}
			}
		}
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			int id = mItem.getDepartListItem(i);
			DepartItem item = mApplication.getDepartData().getDepartMap(id);
			// Recurses into every subdepartment with the same flag, so the whole subtree is
			// selected or cleared.
			onAddSelect(item, Select);
		}
	}
}
