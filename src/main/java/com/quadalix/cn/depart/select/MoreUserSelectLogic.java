/*
 * Drives a multi-person picker over a department tree. It keeps four things in one TreeData: the
 * current department id in Did, a breadcrumb of ancestor ids (the up list), the rows shown for the
 * current department (the tree id list) and the chosen staff ids (the select list). It calls back
 * into the activity to refresh its views. Construction seeds the selection from the intent and
 * initData opens the user's own department. Clicks on rows, breadcrumb entries, department check
 * states, search hits or selected entries then edit the select list and rebuild the rows through
 * onAddTreeId. Staff ids in the optional list get no row and are not toggled by row, search or
 * department clicks, yet count as selected.
 */
package com.quadalix.cn.depart.select;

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

public class MoreUserSelectLogic {

	private MoreUserSelectActivity mActivity;
	private MoreUserSelectReceiver mReceiver;

	private TreeData mTreeData;
	
	private TeamApplication mApplication;
	
	private ArrayList<Integer> mSearchList;

	/**
	 * Id of the department whose rows are shown; it starts as the user's department and changes on
	 * drill-down, breadcrumb clicks and organization refreshes.
	 */
	private int Did;

	public MoreUserSelectLogic (MoreUserSelectActivity mActivity) {
		this.mActivity = mActivity;
		this.mTreeData = new TreeData();
		mApplication = (TeamApplication) mActivity.getApplication();
		this.mSearchList = new ArrayList<Integer>();
		Did = mApplication.getUserInfo().getDepartment_id();
		// Ids passed under "SelectList" become the initial select list; a missing extra leaves it
		// empty.
		ArrayList<Integer> list = mActivity.getIntent().getIntegerArrayListExtra("SelectList");
		if (list != null) {
			mTreeData.addAllSelectList(list);
		}
	}

	protected void onRegisterReceiver() {
		mReceiver = new MoreUserSelectReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Shows the department in Did and rebuilds the breadcrumb from scratch, so Did must hold a
	 * department id present in the map; clearUpList has to come first because addDepartId only
	 * inserts.
	 */
	protected void initData() {
		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		mTreeData.clearUpList();
		addDepartId(Did);
		mActivity.onChangedGroupView();
	}

	/**
	 * Rebuilds the rows for mItem: staff first, then sub-departments, with any sub-department on
	 * the user's own department path placed right after the staff rows. It then refreshes the
	 * list, the added-items view and the search adapter. Department rows get their 0/1/2 check
	 * state recomputed here, which is why the selection handlers call this method again after each
	 * change.
	 */
	private void onAddTreeId(DepartItem mItem) {
		mTreeData.clearTreeIdList();
		int size = 0;
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getStaffListItem(i);
			// Staff in the optional list get no row; size counts only the rows added, so it marks
			// where department rows begin.
			if(!mTreeData.containsOptionalList(id)) {
				item.setId(id);
				size ++;
				mTreeData.addTreeIdList(item);
			}
		}
		// list collects the user's department and its ancestors, ending with the 0 parent of the
		// top department: department 9 under 4 under the top gives [9, 4, 0].
		int did = mApplication.getUserInfo().getDepartment_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(did);
		addUpId(list, did);
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			item.setSelect(isDepartSelect(id));
			// Each such department is inserted at index size, so several of them end up in reverse
			// of their order in mItem, all ahead of the other departments.
			if(list.contains(id)) {
				mTreeData.addTreeIdList(size, item);
			}else {
				mTreeData.addTreeIdList(item);
			}
		}
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifyDataSetAddChanged();
		mActivity.onNotifySearchDataSetChanged();
	}
	
	/**
	 * Appends parent ids recursively while did is positive; the 0 parent of the top department is
	 * appended before recursion stops, and every id on the way must be in the department map.
	 */
	private void addUpId(ArrayList<Integer> list, int did) {
		if(did > 0) {
			DepartItem item = mApplication.getDepartData().getDepartMap(did);
			list.add(item.getDepartUpId());
			addUpId(list, item.getDepartUpId());
		}
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	private boolean isStaffSelect(int StaffId) {
		return mTreeData.containsOptionalList(StaffId)
				|| mTreeData.containsSelectList(StaffId);
	}

	/**
	 * Returns 2 when nothing below can be toggled, meaning no members at all, or every staff
	 * member is optional or the user and every sub-department is 2. Returns 0 when any selectable
	 * member anywhere in the subtree is unselected, and 1 otherwise. Example: staff {user, A} with
	 * A in the select list and no sub-departments gives Size 1, and 2 - 1 is not 0, so the result
	 * is 1.
	 */
	private int isDepartSelect(int DepartId) {
		DepartItem item = mApplication.getDepartData()
				.getDepartMap(DepartId);
		if (item.getStaffListSize() == 0 && item.getDepartListSize() == 0)
			return 2;

		int Size = 0;
		for (int i = 0; i < item.getStaffListSize(); i++) {
			int id = item.getStaffListItem(i);
			// One unselected staff member other than the current user makes the whole department 0;
			// sub-departments are not checked.
			if (!isStaffSelect(id) && id != mApplication.getUserInfo().getUserId()) {
				return 0;
			}
			// Size counts fixed members, optional ids or the user, which cannot be toggled.
			if(mTreeData.containsOptionalList(id) || id == mApplication.getUserInfo().getUserId()) {
				Size ++;
			}
		}

		int size = 0;
		for (int i = 0; i < item.getDepartListSize(); i++) {
			// Recursion covers the whole subtree; a single 0 below ends the scan at once.
			int Select = isDepartSelect(item.getDepartListItem(i));
			if (Select == 0) {
				return 0;
			}
			if (Select == 2) {
				size++;
			}
		}

		if (item.getStaffListSize() - Size == 0
				&& size == item.getDepartListSize()) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * Builds the breadcrumb by inserting at the front while walking up parents until id 0, so the
	 * top comes first: department 7 under 4 under the top gives [4, 7].
	 */
	private void addDepartId(int DepartUpId) {
		if (DepartUpId != 0) {
			DepartItem item = mApplication.getDepartData().getDepartMap(
					DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(item.getDepartUpId());
		}
	}

	/**
	 * Redraws the breadcrumb from the up list, tagging each name view "index_i" for
	 * onClickGroupView. The last entry uses the selected colors, and a lone entry gets its own
	 * arrow drawables. On longer paths the first entry and the middle entries get different
	 * leading decorations. An empty up list leaves the layout empty.
	 */
	protected void addGroupView(LinearLayout group_layout,
			View.OnClickListener listener) {
		View child;
		TextView group_pre_img;
		TextView group_name_text;
		ImageView group_arrow_image;
		Resources res = mApplication.getResources();
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		if (size == 1) {
			child = View.inflate(mActivity, R.layout.list_depart_group_item,
					null);
			group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
			group_name_text = (TextView) child
					.findViewById(R.id.group_name_text);
			group_arrow_image = (ImageView) child
					.findViewById(R.id.group_arrow_image);
			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(res
					.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(res
					.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			group_name_text.setOnClickListener(listener);
			group_layout.addView(child);

			DepartItem item = mApplication.getDepartData().getDepartMap(
					mTreeData.getUpListItem(0));
			group_name_text.setText(item.getDepartName());
			group_name_text.setTag("index_0");
		} else if (size > 1) {
			for (int i = 0; i < size; i++) {
				child = View.inflate(mActivity, R.layout.list_depart_group_item,	null);
				group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
				group_name_text = (TextView) child.findViewById(R.id.group_name_text);
				group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);
				if (i == size - 1) {
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
				} else {
					if (i == 0)
						group_pre_img.setBackgroundResource(R.drawable.group_arrow_4);
					else
						group_pre_img.setBackgroundColor(res.getColor(R.color.group_selectno_space));
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selectno_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selectno_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_5);
				}
				group_name_text.setOnClickListener(listener);
				group_layout.addView(child);

				DepartItem item = mApplication.getDepartData().getDepartMap(
						mTreeData.getUpListItem(i));
				group_name_text.setText(item.getDepartName());
				group_name_text.setTag("index_" + i);
			}
		}
	}

	/**
	 * Jumps back to the breadcrumb entry at the tag's index by keeping only entries 0 to index and
	 * showing that department. Clicking the last entry, the current department, changes nothing. A
	 * tag that does not parse, or any other exception here, is silently dropped.
	 */
	protected void onClickGroupView(String tag) {
		String s = tag.replace("index_", "");
		try {
			int index = Integer.valueOf(s);
			if (index < mTreeData.getUpListSize() - 1) {
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for (int i = 0; i < mUpList.size(); i++) {
					if (i <= index) {
						mTreeData.addUpList(mUpList.get(i));
					}
				}
				mActivity.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);
				DepartItem mItem = mApplication.getDepartData().getDepartMap(	Did);
				onAddTreeId(mItem);
				mActivity.onSetFirstSelection();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A staff row not in the optional list toggles in the select list and reports the new count. A
	 * department row drills down: it becomes Did, is appended to the breadcrumb, and its rows
	 * replace the current ones.
	 */
	protected void onItemClick(int position) {
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		if(!mTreeItem.isDepart()) {
			if (!mTreeData.containsOptionalList(mTreeItem.getId())) {
				if (isStaffSelect(mTreeItem.getId())) {
					mTreeData.removeSelectList(mTreeItem.getId());
				} else {
					mTreeData.addSelectList(mTreeItem.getId());
				}
				mActivity.onNotifyDataSetChanged();
				mActivity.onNotifyDataSetAddChanged();
				mActivity.onShowCreate(mTreeData.getSelectListSize());
			}
		}else {
			Did = mTreeItem.getId();
			mTreeData.addUpList(Did);
			mActivity.onChangedGroupView();
			DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			mActivity.onSetFirstSelection();
		}
	}

	/**
	 * State 1 deselects every non-optional member of the subtree and shows 0. State 0 selects
	 * every selectable member and shows 1. State 2 is left alone since nothing in it can change.
	 * Only the tapped item is updated here; other rows keep their old state until onAddTreeId
	 * recomputes them.
	 */
	protected void onItemClickDepart(TreeItem item) {
		if (item.getSelect() != 2) {
			if (item.getSelect() == 1) {
				removeSelect(item.getId());
				item.setSelect(0);
			} else if (item.getSelect() == 0) {
				addSelect(item.getId());
				item.setSelect(1);
			}
			mActivity.onShowCreate(mTreeData.getSelectListSize());
			mActivity.onNotifyDataSetChanged();
			mActivity.onNotifyDataSetAddChanged();
		}
	}

	/**
	 * Recursively adds each staff member of the subtree except the user, ids already selected and
	 * optional ids, so no id is added twice.
	 */
	private void addSelect(int departId) {
		DepartItem mItem = mApplication.getDepartData().getDepartMap(departId);
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			int id = mItem.getStaffListItem(i);
			if (id != mApplication.getUserInfo().getUserId() && !mTreeData.containsSelectList(id) && !mTreeData.containsOptionalList(id)) {
				mTreeData.addSelectList(id);
			}
		}
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			int id = mItem.getDepartListItem(i);
			addSelect(id);
		}
	}

	/**
	 * Recursively removes each non-optional staff member of the subtree from the select list.
	 */
	private void removeSelect(int departId) {
		DepartItem mItem = mApplication.getDepartData().getDepartMap(departId);
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			int id = mItem.getStaffListItem(i);
			if (!mTreeData.containsOptionalList(id)) {
				mTreeData.removeSelectList(id);
			}
		}
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			int id = mItem.getDepartListItem(i);
			removeSelect(id);
		}
	}

	/**
	 * Removes the position-th id of the select list, then rebuilds the current rows so department
	 * check states follow the change.
	 */
	protected void onPicItemClick(int position) {
		mTreeData.removeSelectList(mTreeData.getSelectListItem(position));
		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
		mActivity.onShowCreate(mTreeData.getSelectListSize());
		onAddTreeId(mItem);
	}

	/**
	 * Toggles a search hit the same way as a staff row tap, then rebuilds the current rows so
	 * their states match.
	 */
	protected void onSearchItemClick(int position) {
		int UserId = mSearchList.get(position);
		if (!mTreeData.containsOptionalList(UserId)) {
			if (isStaffSelect(UserId)) {
				mTreeData.removeSelectList(UserId);
			} else {
				mTreeData.addSelectList(UserId);
			}
			DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			mActivity.onShowCreate(mTreeData.getSelectListSize());
		}
	}

	protected TreeData getTreeData() {
		return mTreeData;
	}

	protected void onClickSave() {
		mActivity.onClickSave(mTreeData.getSelectList());
	}

	/**
	 * Collects every staff member except the user whose name, decimal id, getSprll1 or getSprll2
	 * value contains the text, case-sensitively; searching "12" matches id 3120. The no-result
	 * view is shown only when a non-empty search finds nothing, and empty text just clears the
	 * results.
	 */
	protected void onSearchList(String search) {

		if (!TextUtils.isEmpty(search)) {
			mSearchList.clear();
			for (int i = 0; i < mApplication.getDepartData()
					.getDepartStaffSize(); i++) {
				int UserId = mApplication.getDepartData().getDepartStaffItem(i);
				if (UserId != mApplication.getUserInfo().getUserId()) {
					StaffItem item = mApplication.getDepartData().getStaffMap(
							UserId);
					if (item.getUserName().indexOf(search) != -1
							|| String.valueOf(item.getUserId()).indexOf(search) != -1
							|| item.getSprll1().indexOf(search) != -1
							|| item.getSprll2().indexOf(search) != -1) {

						mSearchList.add(item.getUserId());
					}
				}
			}
			mActivity.onShowVisibility(mSearchList.size() > 0 ? View.GONE	: View.VISIBLE);
			mActivity.onNotifySearchDataSetChanged();

		} else {
			mSearchList.clear();
			mActivity.onNotifySearchDataSetChanged();
		}
	}

	/**
	 * Returns to the user's department and rebuilds both rows and breadcrumb.
	 */
	protected void onRevTeamOrganization(String json) {
		Did = mApplication.getUserInfo().getDepartment_id();
		initData();
	}
}
