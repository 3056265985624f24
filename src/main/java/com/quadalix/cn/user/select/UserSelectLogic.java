/*
 * Drives a staff picker that walks a department tree. A TreeData holds four things: an optional
 * set of staff who count as chosen but can never be toggled, the selected set, a breadcrumb path
 * of department ids, and the rows of the department being shown. The constructor seeds both sets
 * from the intent's "user_data" extra. initData then builds the breadcrumb and the rows for Did.
 * Each click handler edits the sets or the path, rebuilds the rows through onAddTreeId and asks
 * the activity to refresh. When organization data arrives, the receiver calls
 * onRevTeamOrganization, which resets the selection and runs initData again.
 */
package com.quadalix.cn.user.select;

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
import org.talbenor.log.TeamToast;

class UserSelectLogic {

	private UserSelectActivity select;

	private UserSelectReceiver mReceiver;

	private TreeData mTreeData;

	private TeamApplication ta;

	/**
	 * Staff ids that matched the last search, read by position in the search adapter and in
	 * onSearchItemClick; each new query empties it first.
	 */
	private ArrayList<Integer> mSearchList;

	/**
	 * Id of the department whose rows are shown now; it starts at the user's own department and
	 * changes when a department row or a breadcrumb entry is tapped, and on reload.
	 */
	private int Did;

	private TeamToast mToast;

	public UserSelectLogic(UserSelectActivity select) {
		this.select = select;
		this.mTreeData = new TreeData();
		this.ta = (TeamApplication) select.getApplication();
		this.mSearchList = new ArrayList<Integer>();

		this.Did = ta.getUserInfo().getDepartment_id();

		this.mToast = TeamToast.getToast(select);

		UserSelectData mSelectData = select.getIntent()
				.getParcelableExtra("user_data");
		if (mSelectData != null) {
			mTreeData.addAllOptionalList(mSelectData.getOptionalList());
			mTreeData.addAllSelectList(mSelectData.getSelectList());
		}

		// Publishes the starting selected count at once, before any rows exist, so the counter
		// already includes people passed in by the caller.
		select.onShowSelectUser(mTreeData.getSelectListSize());
	}

	/**
	 * Makes a new receiver for the two data actions and keeps it in mReceiver, which
	 * onUnRegisterReceiver later unregisters, so this call has to come first.
	 */
	protected void onRegisterReceiver() {

		mReceiver = new UserSelectReceiver(this);

		final IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		filter.addAction("org.work.data.Location.Action");

		select.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		select.unregisterReceiver(mReceiver);
	}

	/**
	 * Lists the current department, then rebuilds the breadcrumb from nothing by climbing parent
	 * links from Did.
	 */
	public void initData() {

		DepartItem mItem = ta.getDepartData().getDepartMap(Did);

		onAddTreeId(mItem);

		// The path is cleared first because addDepartId inserts at the front of whatever is
		// already in the list.
		mTreeData.clearUpList();
		addDepartId(Did);
		select.onChangedGroupView();
	}

	/**
	 * Rebuilds the visible rows. Staff rows come first in the department's own order, then
	 * sub-department rows, and each department row carries its tri-state mark from isDepartSelect.
	 */
	private void onAddTreeId(DepartItem mItem) {
		mTreeData.clearTreeIdList();

		int size = 0;

		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getStaffListItem(i);
			item.setId(id);
			size++;
			mTreeData.addTreeIdList(item);
		}

		// departments on the user's own path to the root are listed right after the staff
		int did = ta.getUserInfo().getDepartment_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(did);
		// The list ends up with the user's department and each ancestor, ending with the first
		// non-positive parent id.
		addUpId(list, did);

		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			item.setSelect(isDepartSelect(id));
			if (list.contains(id)) {
				// Each ancestor row is inserted at the same index, so these rows come out in
				// reverse order. With staff [s1,s2] and departments [d1,d2,d3], where d1 and d3
				// are ancestors, the rows become [s1,s2,d3,d1,d2].
				mTreeData.addTreeIdList(size, item);
			} else {
				mTreeData.addTreeIdList(item);
			}
		}

		// All three lists are refreshed because any of them may show selection marks that changed.
		select.onNotifyDataSetChanged();
		select.onNotifyDataSetAddChanged();
		select.onNotifySearchDataSetChanged();
	}

	/**
	 * Adds the parent of did and recurses until it reaches an id of 0 or less; that last id is
	 * added too. Example: the user is in 7, whose parent is 3, whose parent is 0. Starting from
	 * [7], the list becomes [7,3,0].
	 */
	private void addUpId(ArrayList<Integer> list, int did) {
		if (did > 0) {
			DepartItem item = ta.getDepartData().getDepartMap(did);
			list.add(item.getDepartUpId());
			addUpId(list, item.getDepartUpId());
		}
	}

	public ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	/**
	 * Optional staff count as selected, so a department made up only of optional staff is never
	 * reported as 0.
	 */
	private boolean isStaffSelect(int StaffId) {
		boolean p = false;
		if (mTreeData.containsOptionalList(StaffId)) {
			p = true;
		} else {
			p = mTreeData.containsSelectList(StaffId);
		}

		return p;
	}

	/**
	 * 0: not fully selected, 1: fully selected, 2: nothing selectable.
	 */
	private int isDepartSelect(int DepartId) {
		// Returns 0 as soon as any staff member is unselected or any sub-department returns 0.
		// Otherwise it returns 2 when every staff member is optional and every sub-department is
		// 2, and 1 when some are not. An empty department keeps 2. Example: staff a is optional
		// and b is selected, so the result is 1; if b were optional too, it would be 2.
		int p = 2;

		DepartItem item = ta.getDepartData().getDepartMap(DepartId);
		if (item.getStaffListSize() != 0 || item.getDepartListSize() != 0) {

			int Size = 0;
			int i = 0;
			for (i = 0; i < item.getStaffListSize(); i++) {
				int id = item.getStaffListItem(i);
				boolean b = isStaffSelect(id);
				if (!b) {
					return 0;
				} else {
					if (mTreeData.containsOptionalList(id)) {
						Size++;
					}
				}
			}

			int size = 0;
			for (i = 0; i < item.getDepartListSize(); i++) {
				int Select = isDepartSelect(item.getDepartListItem(i));
				if (Select == 0) {
					return 0;
				} else if (Select == 2) {
					size++;
				}
			}

			if ((item.getStaffListSize() - Size) == 0
					&& size == item.getDepartListSize()) {
				p = 2;
			} else {
				p = 1;
			}
		}
		return p;
	}

	/**
	 * Inserts each id at the front while climbing through parents, stopping at id 0, so the path
	 * reads root first. Example: Did 7 with parent 3, whose parent is 0, gives [3,7].
	 */
	private void addDepartId(int DepartUpId) {
		if (DepartUpId != 0) {
			DepartItem item = ta.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(item.getDepartUpId());
		}
	}

	/**
	 * Redraws the breadcrumb from the path and tags each name "index_i" for onClickGroupView. A
	 * single entry gets the selected style with its own leading arrow. With more entries, the last
	 * is selected, the earlier ones are unselected and only the first gets a leading arrow. An
	 * empty path draws nothing.
	 */
	public void addGroupView(LinearLayout group_layout,
			final View.OnClickListener listener) {
		Resources res = ta.getResources();
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		if (size == 1) {
			View child = View.inflate(select, R.layout.list_depart_group_item,
					null);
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
			DepartItem item = ta.getDepartData().getDepartMap(
					mTreeData.getUpListItem(0));
			group_name_text.setText(item.getDepartName());
			group_name_text.setTag("index_" + 0);
		} else if (size > 1) {
			for (int i = 0; i < size; i++) {
				View child = View.inflate(select,
						R.layout.list_depart_group_item, null);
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
				DepartItem item = ta.getDepartData().getDepartMap(
						mTreeData.getUpListItem(i));
				group_name_text.setText(item.getDepartName());
				group_name_text.setTag("index_" + i);
			}
		}
	}

	/**
	 * Only an entry before the last one acts: the path is cut back to entries 0..index, that
	 * department becomes current and its rows are rebuilt. Example: path [3,7,12] and tag
	 * "index_1" give path [3,7] and Did 7. A tag that does not parse reaches the empty catch and
	 * changes nothing.
	 */
	public void onClickGroupView(String tag) {
		String s = tag.replace("index_", "");
		try {
			int index = Integer.valueOf(s);
			if (index < mTreeData.getUpListSize() - 1) {
				// The path is copied because the live list is cleared and refilled from the copy
				// below.
				ArrayList<Integer> mUpList = new ArrayList<Integer>(
						mTreeData.getUpList());
				mTreeData.clearUpList();

				for (int i = 0; i < mUpList.size(); i++) {
					if (i <= index) {
						mTreeData.addUpList(mUpList.get(i));
					}
				}
				select.onChangedGroupView();

				Did = mTreeData.getUpListItem(index);
				DepartItem mItem = ta.getDepartData().getDepartMap(Did);

				onAddTreeId(mItem);
				select.onSetFirstSelection();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A staff row toggles that person in the selected set unless they are optional. A department
	 * row is appended to the path, becomes current and is listed.
	 */
	public void onItemClick(final int position) {

		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		if (!mTreeItem.isDepart()) {
			if (!mTreeData.containsOptionalList(mTreeItem.getId())) {
				if (isStaffSelect(mTreeItem.getId())) {
					mTreeData.removeSelectList(mTreeItem.getId());
				} else {
					mTreeData.addSelectList(mTreeItem.getId());
				}
				select.onNotifyDataSetChanged();
				select.onNotifyDataSetAddChanged();
				select.onShowSelectUser(mTreeData.getSelectListSize());
			}
		} else {
			Did = mTreeItem.getId();
			mTreeData.addUpList(Did);
			select.onChangedGroupView();
			DepartItem mItem = ta.getDepartData().getDepartMap(Did);

			onAddTreeId(mItem);
			select.onSetFirstSelection();
		}
	}

	/**
	 * Acts on the mark stored on the row rather than computing it again. A 1 clears the whole
	 * subtree's non-optional staff, a 0 adds them, and a 2 is ignored; the row's mark is then
	 * updated in place.
	 */
	public void onItemClickDepart(TreeItem item) {
		if (item.getSelect() != 2) {
			if (item.getSelect() == 1) {
				removeSelect(item.getId());
				item.setSelect(0);
			} else if (item.getSelect() == 0) {
				addSelect(item.getId());
				item.setSelect(1);
			}

			select.onShowSelectUser(mTreeData.getSelectListSize());
			select.onNotifyDataSetChanged();
			select.onNotifyDataSetAddChanged();
		}
	}

	/**
	 * Recurses through every sub-department. It skips ids that are already selected or optional,
	 * so this code never adds an id twice.
	 */
	private void addSelect(int departId) {
		DepartItem mItem = ta.getDepartData().getDepartMap(departId);
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			int id = mItem.getStaffListItem(i);
			if (!mTreeData.containsSelectList(id)) {
				if (!mTreeData.containsOptionalList(id)) {
					mTreeData.addSelectList(id);
				}
			}
		}
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			int id = mItem.getDepartListItem(i);
			addSelect(id);
		}
	}

	/**
	 * Clears the selection across the subtree but leaves optional staff untouched.
	 */
	private void removeSelect(int departId) {
		DepartItem mItem = ta.getDepartData().getDepartMap(departId);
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
	 * The position indexes the selected list. Afterwards the current department is rebuilt so that
	 * department marks reflect the removal.
	 */
	public void onPicItemClick(int position) {
		mTreeData.removeSelectList(mTreeData.getSelectListItem(position));
		DepartItem mItem = ta.getDepartData().getDepartMap(Did);
		select.onShowSelectUser(mTreeData.getSelectListSize());

		onAddTreeId(mItem);
	}

	/**
	 * Uses the same toggle rule as a staff row, but takes the id from the search results at that
	 * position.
	 */
	public void onSearchItemClick(int position) {
		int UserId = mSearchList.get(position);
		if (!mTreeData.containsOptionalList(UserId)) {
			if (isStaffSelect(UserId)) {
				mTreeData.removeSelectList(UserId);
			} else {
				mTreeData.addSelectList(UserId);
			}

			DepartItem mItem = ta.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);

			select.onShowSelectUser(mTreeData.getSelectListSize());
		}
	}

	public TreeData getTreeData() {
		return mTreeData;
	}

	/**
	 * Hands the selected ids to the activity; with none selected, it only shows the hint toast.
	 */
	public void onClickCreate() {
		if (mTreeData.getSelectListSize() > 0) {
			select.onSelectedUserList(mTreeData.getSelectList());
		} else {
			mToast.showToast(R.string.staff_executors_hint);
		}
	}

	/**
	 * Runs a case-sensitive substring match over every staff member's name, decimal id and the two
	 * getSprll fields. Example: "12" matches user id 3120. The empty view is shown only when there
	 * are no matches. An empty query clears the results without changing that view.
	 */
	public void onSearchList(String search) {

		if (!TextUtils.isEmpty(search)) {
			mSearchList.clear();
			for (int i = 0; i < ta.getDepartData().getDepartStaffSize(); i++) {
				int UserId = ta.getDepartData().getDepartStaffItem(i);
				StaffItem item = ta.getDepartData().getStaffMap(UserId);
				if (item.getUserName().indexOf(search) != -1
						|| String.valueOf(item.getUserId()).indexOf(search) != -1
						|| item.getSprll1().indexOf(search) != -1
						|| item.getSprll2().indexOf(search) != -1) {
					mSearchList.add(item.getUserId());
				}
			}

			select.onShowVisibility(mSearchList.size() > 0 ? View.GONE
					: View.VISIBLE);
			select.onNotifySearchDataSetChanged();
		} else {
			mSearchList.clear();
			select.onNotifySearchDataSetChanged();
		}
	}

	/**
	 * Resets Did to the user's department and replaces the selection with the intent's select
	 * list; the optional set is kept as it was. It then rebuilds the path and rows.
	 */
	protected void onRevTeamOrganization(String json) {
		Did = ta.getUserInfo().getDepartment_id();
		mTreeData.clearSelectList();

		UserSelectData mSelectData = select.getIntent().getParcelableExtra(
				"user_data");
		if (mSelectData != null) {
			mTreeData.addAllSelectList(mSelectData.getSelectList());
		}
		select.onShowSelectUser(mTreeData.getSelectListSize());
		initData();
	}

}
