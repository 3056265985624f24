/*
 * Drives a staff picker limited to the departments the signed-in user manages, browsed as a
 * department tree with a breadcrumb or filtered by a text search. The constructor and the two
 * broadcast handlers gather every staff id under the managed departments into TreeData's optional
 * list and choose the start department Did, where -1 means the top level listing the managed
 * departments themselves. initData, onItemClick and onClickGroupView then fill the tree list and
 * the breadcrumb up list and call back into the activity to redraw. Picking a staff member returns
 * its id as Staff_Id with result code 10082.
 */
package com.quadalix.cn.customer.manage;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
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

public class SearchManageLogic {

	private SearchManageActivity mSearchUnder;
	private TeamApplication mApplication;
	private SearchManageReceiver mReceiver;

	private TreeData mTreeData;

	/**
	 * Selected staff id; starts from the Staff_Id extra (0 when absent) and is what both adapters
	 * mark as selected.
	 */
	private int user_id;

	/**
	 * Department currently being browsed, or -1 for the top level of managed departments.
	 */
	private int Did;

	/**
	 * Staff ids matching the last search text, read by SearchUresAdapter.
	 */
	private ArrayList<Integer> mSearchList;

	private Handler handler = new Handler();

	public SearchManageLogic(SearchManageActivity mSearchUnder) {
		this.mSearchUnder = mSearchUnder;

		mTreeData = new TreeData();

		mSearchList = new ArrayList<Integer>();

		mApplication = (TeamApplication) mSearchUnder.getApplication();

		user_id = mSearchUnder.getIntent().getIntExtra("Staff_Id", 0);

		// Gathers the staff of every managed department and its sub-departments as the set that
		// may be shown in the tree or found by search.
		for (int i = 0; i < mApplication.getUserInfo().getCrmManageListSize(); i++) {
			int did = mApplication.getUserInfo().getCrmManageListItem(i);

			DepartItem mItem = mApplication.getDepartData().getDepartMap(did);

			onAddOptional(mItem);
		}

		// With exactly one managed department the picker opens inside it; otherwise it opens at
		// the top level (-1).
		if (mApplication.getUserInfo().getCrmManageListSize() == 1) {
			Did = mApplication.getUserInfo().getCrmManageListItem(0);
		} else {
			Did = -1;
		}
	}

	/**
	 * Must be paired with onUnRegisterReceiver, which unregisters this same instance; Android
	 * throws when unregistering a receiver that was never registered.
	 */
	protected void onRegisterReceiver() {

		mReceiver = new SearchManageReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");

		mSearchUnder.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mSearchUnder.unregisterReceiver(mReceiver);
	}

	protected int getUser_id() {
		return user_id;
	}

	protected TreeData getTreeData() {
		return mTreeData;
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	/**
	 * Depth-first walk: adds this department's staff, then recurses into each sub-department
	 * looked up by id.
	 */
	private void onAddOptional(DepartItem mItem) {
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			int StaffId = mItem.getStaffListItem(i);

			mTreeData.addOptionalList(StaffId);
		}

		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			onAddOptional(mApplication.getDepartData().getDepartMap(mItem.getDepartListItem(i)));
		}
	}

	protected void initData() {
		int id = 0;

		// The breadcrumb is rebuilt from scratch for the current Did.
		mTreeData.clearUpList();

		if (Did == -1) {
			onAddDepart();
		} else {

			DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);

			// addDepartId then records this department and its ancestors up to the nearest managed
			// one, each passed with position 0, child before parent.
			onAddTreeId(mItem);
			addDepartId(Did);
		}

		// The root marker -1 is passed last, also at position 0; addGroupView draws it with the
		// root label.
		this.mTreeData.addUpList(id, -1);

		mSearchUnder.onChangedGroupView();
	}

	/**
	 * Top level: one department row per managed id present in the department data; ids missing
	 * from it are skipped.
	 */
	private void onAddDepart() {
		mTreeData.clearTreeIdList();

		for (int i = 0; i < mApplication.getUserInfo().getCrmManageListSize(); i++) {
			int did = mApplication.getUserInfo().getCrmManageListItem(i);

			if (mApplication.getDepartData().containsDepartMap(did)) {
				TreeItem item = new TreeItem();
				item.setId(did);
				item.setDepart(true);

				mTreeData.addTreeIdList(item);
			}
		}

		mSearchUnder.onNotifyDataSetChanged();
		mSearchUnder.onNotifySearchDataSetChanged();
	}

	/**
	 * Walks up through getDepartUpId: a managed department is added and ends the walk, and id 0
	 * ends it without being added. For example, with managed department 3 and chain 9, 5, 3, the
	 * calls go 9, then 5, then 3, and stop.
	 */
	private void addDepartId(int did) {
		if (mApplication.getUserInfo().containsCrmManageList(did)) {
			int id = 0;
			mTreeData.addUpList(id, did);
		} else {
			if (did != 0) {
				DepartItem item = mApplication.getDepartData().getDepartMap(did);

				int id = 0;
				mTreeData.addUpList(id, did);

				addDepartId(item.getDepartUpId());
			}
		}
	}

	/**
	 * Staff rows come first and are limited to the optional list; sub-department rows follow
	 * unfiltered. Both the tree and search adapters are notified.
	 */
	private void onAddTreeId(DepartItem mItem) {
		mTreeData.clearTreeIdList();

		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			TreeItem item = new TreeItem();

			int id = mItem.getStaffListItem(i);

			if (mTreeData.containsOptionalList(id)) {
				item.setId(id);

				mTreeData.addTreeIdList(item);
			}
		}

		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			TreeItem item = new TreeItem();

			int id = mItem.getDepartListItem(i);

			item.setId(id);

			item.setDepart(true);

			mTreeData.addTreeIdList(item);
		}

		mSearchUnder.onNotifyDataSetChanged();
		mSearchUnder.onNotifySearchDataSetChanged();
	}

	/**
	 * Empty or null text just clears the results. Otherwise each staff id in the department data
	 * that is also optional is kept when the text occurs in its name, its id in decimal, getSprll1
	 * or getSprll2; for example, "12" matches id 3120.
	 */
	protected void onSearchList(String search) {
		if (!TextUtils.isEmpty(search)) {
			mSearchList.clear();

			for (int i = 0; i < mApplication.getDepartData().getDepartStaffSize(); i++) {
				int UserId = mApplication.getDepartData().getDepartStaffItem(i);

				if (mTreeData.containsOptionalList(UserId)) {
					StaffItem item = mApplication.getDepartData().getStaffMap(UserId);

					if (item.getUserName().indexOf(search) != -1 || ("" + item.getUserId()).indexOf(search) != -1
							|| item.getSprll1().indexOf(search) != -1 || item.getSprll2().indexOf(search) != -1) {
						mSearchList.add(item.getUserId());
					}
				}
			}

			mSearchUnder.onNotifySearchDataSetChanged();

		} else {
			mSearchList.clear();
			mSearchUnder.onNotifySearchDataSetChanged();

		}
	}

	/**
	 * Adds the managed departments' staff to the optional list, resets Did as the constructor does
	 * and rebuilds through initData.
	 */
	protected void onRevTeamOrganization(String json) {
		for (int i = 0; i < mApplication.getUserInfo().getCrmManageListSize(); i++) {
			int did = mApplication.getUserInfo().getCrmManageListItem(i);

			DepartItem mItem = mApplication.getDepartData().getDepartMap(did);

			onAddOptional(mItem);
		}

		if (mApplication.getUserInfo().getCrmManageListSize() == 1) {
			Did = mApplication.getUserInfo().getCrmManageListItem(0);
		} else {
			Did = -1;
		}

		initData();
	}

	/**
	 * Draws one view per breadcrumb entry, nothing when the up list is empty. Each name view is
	 * tagged "index_" plus its position, which onClickGroupView parses back.
	 */
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener) {
		Resources res = mApplication.getResources();

		group_layout.removeAllViews();

		int size = mTreeData.getUpListSize();

		// A lone entry is the root and is drawn in the selected style.
		if (size == 1) {
			View child = View.inflate(mSearchUnder, R.layout.list_depart_group_item, null);

			TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);

			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);

			group_name_text.setOnClickListener(listener);

			group_layout.addView(child);

			group_name_text.setText("部门目录");

			group_name_text.setTag("index_" + 0);
		} else if (size > 1) {

			for (int i = 0; i < size; i++) {
				View child = View.inflate(mSearchUnder, R.layout.list_depart_group_item, null);

				TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);

				// The last entry is the current level and gets the selected style; the first gets
				// the starting arrow and middle ones a plain spacer colour.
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

				int did = mTreeData.getUpListItem(i);

				// -1 is the root marker; any other entry is a department id whose name is shown.
				if (did == -1) {
					group_name_text.setText("部门目录");
				} else {
					DepartItem item = mApplication.getDepartData().getDepartMap(did);

					group_name_text.setText(item.getDepartName());
				}

				group_name_text.setTag("index_" + i);
			}

		}
	}

	/**
	 * Clicking the last, current crumb does nothing. An earlier crumb cuts the breadcrumb back to
	 * it, e.g. [-1, 5, 8] clicked at index 1 becomes [-1, 5] with Did 5, and the list is refilled
	 * for that level. A tag that fails to parse is swallowed by the empty catch.
	 */
	protected void onClickGroupView(String tag) {

		String s = tag.replace("index_", "");
		try {
			int index = Integer.valueOf(s);

			if (index < mTreeData.getUpListSize() - 1) {
				// Copied first because the up list itself is cleared before entries 0..index are
				// put back.
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());

				mTreeData.clearUpList();

				int size = mUpList.size();
				for (int i = 0; i < size; i++) {
					if (i <= index) {
						mTreeData.addUpList(mUpList.get(i));
					}
				}

				mSearchUnder.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);

				if (Did == -1) {
					onAddDepart();
				} else {
					DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);

					onAddTreeId(mItem);
				}

				mSearchUnder.onSetFirstSelection();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A staff row picks that staff member; a department row descends into it and appends it to the
	 * breadcrumb.
	 */
	protected void onItemClick(int position) {
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);

		if (!mTreeItem.isDepart()) {
			user_id = mTreeItem.getId();

			mSearchUnder.onNotifyDataSetChanged();

			// Result and finish are posted 300 ms after the redraw that shows the new check mark.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent data = new Intent();
					data.putExtra("Staff_Id", user_id);

					mSearchUnder.setResult(10082, data);
					mSearchUnder.finish();
				}
			}, 300);
		} else {
			Did = mTreeItem.getId();

			mTreeData.addUpList(Did);

			mSearchUnder.onChangedGroupView();

			DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);

			onAddTreeId(mItem);

			mSearchUnder.onSetFirstSelection();
		}
	}

	/**
	 * Same pick as a staff row in the tree, taken from the search results, with the soft keyboard
	 * hidden first.
	 */
	protected void onSearchItemClick(int position) {
		user_id = mSearchList.get(position);

		mSearchUnder.onNotifyDataSetChanged();

		mSearchUnder.onNotifySearchDataSetChanged();

		mSearchUnder.hideSoftInput();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent data = new Intent();
				data.putExtra("Staff_Id", user_id);

				mSearchUnder.setResult(10082, data);
				mSearchUnder.finish();
			}
		}, 300);
	}

	/**
	 * Clears the optional list before refilling it from the current managed departments, then
	 * resets Did and rebuilds.
	 */
	protected void onRevGetCrmManageDepartList() {
		mTreeData.clearOptionalList();
		for (int i = 0; i < mApplication.getUserInfo().getCrmManageListSize(); i++) {
			int did = mApplication.getUserInfo().getCrmManageListItem(i);

			DepartItem mItem = mApplication.getDepartData().getDepartMap(did);

			onAddOptional(mItem);
		}

		if (mApplication.getUserInfo().getCrmManageListSize() == 1) {
			Did = mApplication.getUserInfo().getCrmManageListItem(0);
		} else {
			Did = -1;
		}

		initData();
	}

}
