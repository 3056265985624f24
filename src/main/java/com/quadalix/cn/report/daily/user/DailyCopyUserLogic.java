/*
 * Drives a staff picker that browses the department tree one level at a time. Chosen staff ids
 * live in a TreeData select list, and fixed ids live in its optional list. The activity calls into
 * this object for clicks, searches and breadcrumb rendering. Each change rebuilds TreeData's
 * visible rows through onAddTreeId and then asks the activity to refresh its lists. Did holds the
 * department being shown, and the up list holds the breadcrumb path from the root to Did. An
 * organization broadcast triggers initData, and onClickCreate hands the select list back to the
 * caller.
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

class DailyCopyUserLogic {
	private TreeData mTreeData = null;
	private DailyCopyUserReceiver mReceiver = null;
	private TeamApplication mApplication = null;
	private DailyCopyUserActivity mCopy = null;

	private ArrayList<Integer> mSearchList = null;

	/**
	 * Id of the department whose members are listed; onPicItemClick and onSearchItemClick rebuild
	 * the rows from it.
	 */
	private int Did = 0;

	protected DailyCopyUserLogic(DailyCopyUserActivity mCopyActivity) {
		this.mCopy = mCopyActivity;

		this.mTreeData = new TreeData();
		this.mApplication = (TeamApplication) mCopyActivity.getApplication();
		this.mSearchList = new ArrayList<Integer>();

		// Ids preselected by the caller; a missing extra leaves the select list empty.
		// onClickCreate returns its result under the same key.
		int[] Selects = mCopyActivity.getIntent().getIntArrayExtra("SelectList");
		if (Selects != null) {
			for (int i = 0; i < Selects.length; i++) {
				mTreeData.addSelectList(Selects[i]);
			}
		}

		// Optional ids are never shown as staff rows, never toggled by clicks, and skipped by
		// addSelect and by search.
		int[] Optional = mCopyActivity.getIntent().getIntArrayExtra("OptionalList");
		if (Optional != null) {
			for (int i = 0; i < Optional.length; i++) {
				mTreeData.addOptionalList(Optional[i]);
			}
		}
	}

	/**
	 * Walks parent links recursively, putting each visited id at the front of the up list, and
	 * returns the first ancestor whose parent is 0. Example: department 7 with parent 3, whose
	 * parent is 0, leaves [3, 7] in the up list and returns 3.
	 */
	private int getDepartUpId(int DepartUpId) {
		DepartItem item = mApplication.getDepartData().getDepartMap(DepartUpId);
		mTreeData.addUpList(0, DepartUpId);
		if (item.getDepartUpId() != 0) {
			int DepartId = getDepartUpId(item.getDepartUpId());
			return DepartId;
		} else {
			return DepartUpId;
		}
	}

	/**
	 * Must run before onUnRegisterReceiver, which unregisters the instance created here.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new DailyCopyUserReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mCopy.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mCopy.unregisterReceiver(mReceiver);
	}

	protected void initData() {
		// Did becomes the root department. getDepartUpId fills the up list as a side effect; that
		// list is cleared below and rebuilt from the root alone.
		Did = getDepartUpId(mApplication.getUserInfo().getDepartment_id());
		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);

		mTreeData.clearUpList();

		// The root's parent is 0, so addDepartId adds only its own id and the breadcrumb starts
		// with one entry.
		addDepartId(Did);

		mCopy.onChangedGroupView();
	}

	/**
	 * Counts the current user and optional ids as selected even though they are not in the select
	 * list.
	 */
	private boolean isStaffSelect(int StaffId) {
		if (mTreeData.containsSelectList(StaffId)
				|| StaffId == mApplication.getUserInfo().getUserId()
				|| mTreeData.containsOptionalList(StaffId)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Recursively drops every staff id of the department and of all nested subdepartments from the
	 * select list.
	 */
	private void removeSelect(int departId) {
		DepartItem mItem = mApplication.getDepartData().getDepartMap(departId);
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			int id = mItem.getStaffListItem(i);
			mTreeData.removeSelectList(id);
		}

		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			int id = mItem.getDepartListItem(i);
			removeSelect(id);
		}
	}

	/**
	 * Mirror of removeSelect. It adds only ids that are not the current user, not optional and not
	 * already selected, so no duplicates arise.
	 */
	private void addSelect(int departId) {
		DepartItem mItem = mApplication.getDepartData().getDepartMap(departId);
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			int id = mItem.getStaffListItem(i);
			if ((id != mApplication.getUserInfo().getUserId())
					&& !mTreeData.containsOptionalList(id)
					&& !mTreeData.containsSelectList(id)) {
				mTreeData.addSelectList(id);
			}
		}

		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			int id = mItem.getDepartListItem(i);
			addSelect(id);
		}
	}

	/**
	 * Returns 0 when any staff member in the subtree is unselected. Returns 2 when the department
	 * is empty, or when every direct staff member is the current user or optional and every
	 * subdepartment also returns 2. Otherwise returns 1. Example: two staff members, both in the
	 * select list, with no subdepartments, give SCount 0 and a result of 1.
	 */
	private int isDepartSelect(int DepartId) {
		DepartItem item = mApplication.getDepartData().getDepartMap(DepartId);
		if (item.getStaffListSize() == 0 && item.getDepartListSize() == 0) {
			return 2;
		}

		int SCount = 0;
		int size = 0;

		for (int j = 0; j < item.getStaffListSize(); j++) {
			int id = item.getStaffListItem(j);
			if ((!isStaffSelect(id))) {
				return 0;
			}

			if (mTreeData.containsOptionalList(id)
					|| id == mApplication.getUserInfo().getUserId()
					|| mTreeData.containsOptionalList(id)) {
				SCount++;
			}
		}

		for (int i = 0; i < item.getDepartListSize(); i++) {
			int Select = isDepartSelect(item.getDepartListItem(i));
			if (Select == 0) {
				return 0;
			}
			if (Select == 2) {
				size++;
			}
		}

		if ((item.getStaffListSize() - SCount) == 0
				&& size == item.getDepartListSize()) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * Rebuilds the visible rows for one department: eligible staff first, then subdepartments,
	 * each tagged with its isDepartSelect state.
	 */
	private void onAddTreeId(DepartItem mItem) {
		mTreeData.clearTreeIdList();
		int size = 0;
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getStaffListItem(i);
			if ((id != mApplication.getUserInfo().getUserId())
					&& !mTreeData.containsOptionalList(id)) {
				 size++;
				item.setId(id);
				mTreeData.addTreeIdList(item);
			}
		}

		// Collects the user's own department and its ancestors. A subdepartment on that path is
		// inserted right after the staff rows instead of at the end.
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
			if (list.contains(id)) {
				mTreeData.addTreeIdList(size, item);
			} else {
				mTreeData.addTreeIdList(item);
			}
		}

		mCopy.onNotifyDataSetChanged();
		mCopy.onNotifyDataSetAddChanged();
		mCopy.onNotifySearchDataSetChanged();
	}

	/**
	 * Appends each parent id in turn, including the final 0, and stops once did is 0 or negative.
	 */
	private void addUpId(ArrayList<Integer> list, int did) {
		if (did > 0) {
			DepartItem item = mApplication.getDepartData().getDepartMap(did);
			list.add(item.getDepartUpId());
			addUpId(list, item.getDepartUpId());
		}
	}

	/**
	 * Puts DepartUpId and then each ancestor at the front of the up list, so the list reads from
	 * the root down to the given id.
	 */
	private void addDepartId(int DepartUpId) {
		if (DepartUpId != 0) {
			DepartItem item = mApplication.getDepartData().getDepartMap(
					DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(item.getDepartUpId());
		}
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	/**
	 * A staff row toggles selection unless its id is optional. A department row drills down,
	 * appends the department to the breadcrumb and rebuilds the rows.
	 */
	protected void onItemClick(int position){
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		if (!mTreeItem.isDepart()) {
			if (!mTreeData.containsOptionalList(mTreeItem.getId())) {
				if (isStaffSelect(mTreeItem.getId())) {
					mTreeData.removeSelectList(mTreeItem.getId());
				} else {
					mTreeData.addSelectList(mTreeItem.getId());
				}

				mCopy.onNotifyDataSetChanged();
				mCopy.onNotifyDataSetAddChanged();
			}
		} else {
				Did = mTreeItem.getId();
				mTreeData.addUpList(Did);
				mCopy.onChangedGroupView();
				mCopy.onNotifyDataSetAddChanged();
				DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);
				mCopy.onSetFirstSelection();
		}
	}

	protected void onPicItemClick(int position){
		// position indexes the select list, not the tree rows; the rows are rebuilt so their check
		// marks follow.
		mTreeData.removeSelectList(mTreeData.getSelectListItem(position));
		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
	}

	protected void onSearchItemClick(int position){
			// position indexes mSearchList, which onSearchList fills.
			int UserId = mSearchList.get(position);
			if(!mTreeData.containsOptionalList(UserId)){
				if (isStaffSelect(UserId)) {
					mTreeData.removeSelectList(UserId);
				} else {
					mTreeData.addSelectList(UserId);
				}
				DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);
			}
	}

	/**
	 * State 1 clears the subtree and state 0 selects it; state 2 ignores the click. The item's
	 * state changes in place, without rebuilding the rows.
	 */
	protected void onItemClickDepart(TreeItem item){
		if (item.getSelect() != 2) {
			if (item.getSelect() == 1) {
				removeSelect(item.getId());
				item.setSelect(0);
			} else if (item.getSelect() == 0) {
				addSelect(item.getId());
				item.setSelect(1);
			}
			mCopy.onNotifyDataSetChanged();
			mCopy.onNotifyDataSetAddChanged();
		}
	}

	protected TreeData getTreeData() {
		return mTreeData;
	}

	/**
	 * Scans every staff id, skipping the current user and optional ids. It keeps those whose name,
	 * decimal id or either extra field contains the text; for example, searching "12" matches user
	 * id 3125. An empty query only clears the results.
	 */
	protected void onSearchList(String search){
		if (!TextUtils.isEmpty(search)) {
			mSearchList.clear();
			for (int i = 0; i < mApplication.getDepartData()
					.getDepartStaffSize(); i++) {
				int UserId = mApplication.getDepartData().getDepartStaffItem(i);
				if (UserId != mApplication.getUserInfo().getUserId()) {
					if (!mTreeData.containsOptionalList(UserId)) {
						StaffItem item = mApplication.getDepartData()
								.getStaffMap(UserId);
						if ((item.getUserName().indexOf(search) != -1)
								|| (new StringBuilder(String.valueOf(item
										.getUserId())).toString().indexOf(
										search) != -1)
								|| (item.getSprll1().indexOf(search) != -1)
								|| (item.getSprll2().indexOf(search) != -1)) {
							mSearchList.add(item.getUserId());
						}
					}
				}
			}

			// The empty hint is hidden when there are matches and shown otherwise.
			mCopy.onShowVisibility(mSearchList.size() > 0 ? View.GONE
					: View.VISIBLE);
			mCopy.onNotifySearchDataSetChanged();
		} else {
			mSearchList.clear();
			mCopy.onNotifySearchDataSetChanged();
		}
	}

	/**
	 * The json payload is not read; the tree is rebuilt from the application's department data.
	 */
	protected void onRevTeamOrganization(String json){
		DepartItem mItem = mApplication.getDepartData().getDepartMap(
				mApplication.getUserInfo().getDepartment_id());
		if (mItem.getStaffId() == mApplication.getUserInfo().getUserId()
				&& mItem.getDepartUpId() != 0) {
			Did = mItem.getDepartUpId();
		} else {
			Did = mApplication.getUserInfo().getDepartment_id();
		}
		initData();

		mCopy.onNotifyDataSetChanged();
		mCopy.onNotifySearchDataSetChanged();
	}

	/**
	 * Tags have the form "index_N" set by addGroupView, and a tag that doesn't parse is swallowed
	 * by the empty catch. Clicking an entry before the last cuts the breadcrumb to entries 0..N
	 * and shows that department. Example: up list [3, 7, 9] with index_1 leaves [3, 7] and Did 7.
	 * Clicking the last entry does nothing.
	 */
	protected void onClickGroupView(String tag){
		String s = tag.replace("index_", "");
		try {
			int index = Integer.valueOf(s);
			if (index < mTreeData.getUpListSize() - 1) {
				ArrayList<Integer> mUpList = new ArrayList<Integer>(
						mTreeData.getUpList());
				mTreeData.clearUpList();

				for (int i = 0; i < mUpList.size(); i++) {
					if (i <= index) {
						mTreeData.addUpList(mUpList.get(i));
					}
				}

				mCopy.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);
				DepartItem mItem = mApplication.getDepartData().getDepartMap(
						Did);
				onAddTreeId(mItem);
				mCopy.onSetFirstSelection();
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Rebuilds the breadcrumb bar from the up list, one inflated view per entry, tagging each name
	 * "index_i" for onClickGroupView. The last entry uses the selected colors; earlier entries use
	 * the unselected colors, and the first gets its own leading image. An empty up list leaves the
	 * bar empty.
	 */
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener){
		Resources res = mApplication.getResources();
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		View child;
		if (size == 1) {
			child = View.inflate(mCopy, R.layout.list_depart_group_item, null);
			TextView group_pre_img = (TextView) child
					.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView) child
					.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView) child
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
			group_name_text.setTag("index_" + 0);
		} else if (size > 1) {
			for (int i = 0; i < size; i++) {
				child = View.inflate(mCopy, R.layout.list_depart_group_item,
						null);
				TextView group_pre_img = (TextView) child
						.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView) child
						.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView) child
						.findViewById(R.id.group_arrow_image);

				if (i == size - 1) {
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(res
							.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(res
							.getColor(R.color.group_selected_textcolor));
					group_arrow_image
							.setBackgroundResource(R.drawable.group_arrow_2);
				} else {
					if (i == 0) {
						group_pre_img
								.setBackgroundResource(R.drawable.group_arrow_4);
					} else {
						group_pre_img.setBackgroundColor(res
								.getColor(R.color.group_selectno_space));
					}
					group_name_text.setBackgroundColor(res
							.getColor(R.color.group_selectno_textbg));
					group_name_text.setTextColor(res
							.getColor(R.color.group_selectno_textcolor));
					group_arrow_image
							.setBackgroundResource(R.drawable.group_arrow_5);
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

	protected void onClickCreate(){
		// Returns the select list as an int array under the key the constructor reads, with result
		// code 10081, then closes the activity.
		int[] Selects = new int[mTreeData.getSelectListSize()];
		for (int i = 0; i < mTreeData.getSelectListSize(); i++) {
			Selects[i] = mTreeData.getSelectListItem(i);
		}

		Intent intent = new Intent();
		intent.putExtra("SelectList", Selects);
		mCopy.setResult(10081, intent);
		mCopy.finish();
	}

}
