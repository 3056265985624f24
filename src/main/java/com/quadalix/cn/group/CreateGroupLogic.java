/*
 * Drives the member picker used both to start a new group chat and to add people to an existing
 * one: a GroupId extra of 0 means create mode, any other value means add mode with that group's
 * members preloaded into the optional list as fixed picks. Browsing follows the department tree:
 * Did is the department on screen, the up list is the breadcrumb from the root down to it, and
 * onAddTreeId rebuilds the visible rows whenever either changes. Taps toggle staff ids in the
 * select list, and onClickCreate sends the request through the TCP manager. CreateGroupReceiver
 * then routes the reply to onRevCreateGroupChat or onRevAddMember, so onRegisterReceiver has to
 * run before a request goes out or the reply is missed.
 */
package com.quadalix.cn.group;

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
import com.quadalix.cn.news.GroupNewsActivity;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class CreateGroupLogic {

	private CreateGroupActivity mCreateGroup = null;
	private CreateGroupReceiver mReceiver = null;
	private TeamApplication mApplication = null;
	private GroupJsonManager mJsonManager = null;
	private TeamToast mToast = null;
	private int GroupId = 0;
	private TreeData mTreeData = null;

	/**
	 * Id of the department whose staff and sub-departments are currently listed; starts at the
	 * user's own department and changes on drill-down, breadcrumb clicks and nothing else.
	 */
	private int Did = 0;
	/**
	 * User ids matching the last non-empty search text, in department-data order; the search
	 * adapter reads it through getSearchList, and onSearchItemClick indexes it by position.
	 */
	private ArrayList<Integer> mSearchList = null;

	public CreateGroupLogic(CreateGroupActivity context){
		this.mCreateGroup = context;
		mTreeData = new TreeData();
		mApplication = (TeamApplication) context.getApplication();
		mSearchList = new ArrayList<Integer>();
		Did = mApplication.getUserInfo().getDepartment_id();
		mJsonManager = new GroupJsonManager(mApplication);
		// A missing extra yields 0, which every later GroupId == 0 check treats as create mode.
		this.GroupId = context.getIntent().getIntExtra("GroupId", 0);
		mToast = TeamToast.getToast(context);

		if(this.GroupId != 0){
			// Existing members go into the optional list so they show as selected but cannot be
			// unticked, and they are never sent again as new members. This assumes the group map
			// already holds this id.
			GroupItem item = mApplication.getGroupData().getGroupMap(GroupId);
			for(int i = 0 ; i < item.getStaffListSize() ; i++){
				int id = item.getStaffListItem(i);
				mTreeData.addOptionalList(id);
			}
			context.onShowTitle(R.string.add_group_chat_text);
		}else{
			// In create mode the select list is still empty here, so the create control starts
			// with a count of 0.
			context.onShowCreate(true, mTreeData.getSelectListSize());
		}
	}

	protected void onRegisterReceiver() {
		mReceiver = new CreateGroupReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mCreateGroup.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mCreateGroup.unregisterReceiver(mReceiver);
	}

	/**
	 * Shows the user's own department and builds the breadcrumb for it; intended as the first fill
	 * of the tree after construction.
	 */
	protected void initData() {
		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		// The up list is cleared before addDepartId rebuilds it, so a repeated call replaces the
		// breadcrumb instead of appending a second copy.
		mTreeData.clearUpList();
		addDepartId(Did);
		mCreateGroup.onChangedGroupView();
	}

	/**
	 * Rebuilds the row list for one department: staff rows first, then sub-department rows, each
	 * department row carrying the 0/1/2 state from isDepartSelect. It then refreshes the tree,
	 * picked-people and search adapters, which is why every selection change in this class ends up
	 * calling it.
	 */
	private void onAddTreeId(DepartItem mItem) {
		mTreeData.clearTreeIdList();
		int size = 0;
		for(int i = 0 ; i < mItem.getStaffListSize() ; i++){
			TreeItem item = new TreeItem();
			int id = mItem.getStaffListItem(i);
			// The current user is never listed as a row, because the creator is always part of the
			// group.
			if(id != mApplication.getUserInfo().getUserId()){
				item.setId(id);
				size ++;
				mTreeData.addTreeIdList(item);
			}
		}

		int did = mApplication.getUserInfo().getDepartment_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(did);
		// list ends up holding the user's department, every ancestor and the id that stopped the
		// walk, so sub-departments on the user's own branch can be found below.
		addUpId(list, did);

		for(int i = 0 ; i < mItem.getDepartListSize() ; i++){
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			item.setSelect(isDepartSelect(id));

			// Departments on the user's own branch are inserted right after the staff rows, ahead
			// of the others. With 3 staff and sub-departments A (on the branch), B, C (on the
			// branch), the rows become staff, staff, staff, C, A, B, since each branch department
			// is inserted at the same index.
			if(list.contains(id)){
				mTreeData.addTreeIdList(size, item);
			}else{
				mTreeData.addTreeIdList(item);
			}
		}
		mCreateGroup.onNotifyDataSetChanged();
		mCreateGroup.onNotifyDataSetAddChanged();
		mCreateGroup.onNotifySearchDataSetChanged();
	}

	/**
	 * Walks parent links recursively, appending each parent id, until it reaches an id that is not
	 * positive; every positive id on the way must exist in the department map.
	 */
	private void addUpId(ArrayList<Integer> list , int did){
		if(did > 0){
			DepartItem item = mApplication.getDepartData().getDepartMap(did);
			list.add(item.getDepartUpId());
			addUpId(list, item.getDepartUpId());
		}
	}

	protected ArrayList<Integer> getSearchList(){
		return mSearchList;
	}

	/**
	 * The user counts as selected too, so their own entry never blocks a department from showing
	 * as fully picked.
	 */
	private boolean isStaffSelect(int StaffId){
		if(mTreeData.containsOptionalList(StaffId) || mTreeData.containsSelectList(StaffId)
				|| StaffId == mApplication.getUserInfo().getUserId()){
			return true;
		}
		return false;
	}

	/**
	 * Returns 0 if any staff member anywhere in the subtree is unpicked, 2 if every member is
	 * fixed (optional list or the user) and every sub-department is also 2, and 1 if all are
	 * picked but at least one only through the select list. onItemClickDepart reads 2 as locked, 1
	 * as "untick all" and 0 as "tick all".
	 */
	private int isDepartSelect(int DepartId){
		int Size = 0;
		int i = 0;

		DepartItem item = mApplication.getDepartData().getDepartMap(DepartId);
		// A department with no staff and no sub-departments is reported as 2, so it can never be
		// toggled.
		if(item.getStaffListSize() == 0 && item.getDepartListSize() == 0){
			return 2;
		}

		for(i = 0 ; i < item.getStaffListSize() ; i++){
			int id = item.getStaffListItem(i);
			if(!isStaffSelect(id)){
				return 0;
			}
			// Size counts only fixed members; a member picked through the select list passes the
			// check above but is not counted, which is what separates state 1 from 2.
			if(mTreeData.containsOptionalList(id) || id == mApplication.getUserInfo().getUserId()){
				Size ++;
			}
		}

		int size = 0;
		for(i = 0 ; i < item.getDepartListSize() ; i++){
			int Select = isDepartSelect(item.getDepartListItem(i));

			if(Select == 0){
				return 0;
			}

			if(Select == 2){
				size ++ ;
			}
		}

		// Example: 3 staff, 2 already in the group and 1 in the select list, with no
		// sub-departments: Size is 2, 3 - 2 is not 0, so the result is 1.
		if(item.getStaffListSize() - Size == 0 && size == item.getDepartListSize()){
			return 2;
		}else{
			return 1;
		}
	}

	/**
	 * Walks up from the given department and inserts each id at the front, so the up list reads
	 * root first and the given department last; it stops when a parent id is 0.
	 */
	private void addDepartId(int DepartUpId){
		if(DepartUpId != 0){
			DepartItem item = mApplication.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(item.getDepartUpId());
		}
	}

	/**
	 * Draws the up list as a breadcrumb strip, rebuilding all child views on each call. The last
	 * entry uses the selected colours and the earlier ones the unselected style, and each name
	 * carries an "index_" tag that onClickGroupView parses back into its position.
	 */
	protected void addGroupView(LinearLayout group_layout , View.OnClickListener listener){
		Resources res = mApplication.getResources();
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		// A single entry gets its own start and end drawables, since it is both the first and the
		// last crumb.
		if(size == 1){
			View child = View.inflate(mCreateGroup, R.layout.list_depart_group_item, null);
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

		}else if(size > 1){
			for(int i = 0 ; i < size ; i++){
				View child = View.inflate(mCreateGroup, R.layout.list_depart_group_item, null);
				TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);

				if(i == size - 1){
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
				}else {

					// Only the first crumb of a longer path gets a start drawable; middle ones get
					// a plain spacer colour.
					if( i == 0 ){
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

	/**
	 * Cuts the breadcrumb back to the tapped entry and shows that department; tapping the last
	 * entry (the current department) changes nothing.
	 */
	protected void onClickGroupView(String tag){
		String s = tag.replace("index_", "");

		try {
			int index = Integer.valueOf(s);

			// Example: up list [10, 20, 30] and tag "index_0": 0 < 2, so the list becomes [10] and
			// Did becomes 10.
			if(index < mTreeData.getUpListSize() - 1){
				// The list is copied before clearing, since clearUpList would otherwise empty the
				// list being read.
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for(int i = 0 ; i < mUpList.size() ;i++){
					if(i <= index){
						mTreeData.addUpList(mUpList.get(i));
					}
				}
				mCreateGroup.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);

				DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);
				mCreateGroup.onSetFirstSelection();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * A staff row toggles that person in the select list; a department row drills into that
	 * department and appends it to the breadcrumb.
	 */
	protected void onItemClick(int position){
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		if(!mTreeItem.isDepart()){
			// Members already in the group cannot be removed here.
			if(mTreeData.containsOptionalList(mTreeItem.getId())) return;

			if(isStaffSelect(mTreeItem.getId())){
				mTreeData.removeSelectList(mTreeItem.getId());
			}else{
				mTreeData.addSelectList(mTreeItem.getId());
			}
			mCreateGroup.onNotifyDataSetChanged();
			mCreateGroup.onNotifyDataSetAddChanged();
			mCreateGroup.onShowCreate(GroupId == 0, mTreeData.getSelectListSize());
		}else{
			Did = mTreeItem.getId();

			mTreeData.addUpList(Did);
			mCreateGroup.onChangedGroupView();

			DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			mCreateGroup.onSetFirstSelection();
		}
	}

	/**
	 * Handles the tick on a department row: state 2 is locked, state 1 removes the whole subtree
	 * from the select list, and state 0 adds it. The row's own state is updated in place rather
	 * than recomputed.
	 */
	protected void onItemClickDepart(TreeItem item) {
		if(item.getSelect() == 2) return;

		if(item.getSelect() == 1){
			removeSelect(item.getId());
			item.setSelect(0);
		}else if(item.getSelect() == 0){
			addSelect(item.getId());
			item.setSelect(1);
		}
		mCreateGroup.onShowCreate(GroupId == 0, mTreeData.getSelectListSize());
		mCreateGroup.onNotifyDataSetChanged();
		mCreateGroup.onNotifyDataSetAddChanged();
	}

	/**
	 * Recursively adds every staff id in the subtree, skipping the user, ids already picked and
	 * existing group members, so the select list keeps no duplicates.
	 */
	private void addSelect(int departId) {
		DepartItem mItem = mApplication.getDepartData().getDepartMap(departId);

		for(int i = 0 ; i < mItem.getStaffListSize() ; i++){
			int id = mItem.getStaffListItem(i);
			if(id != mApplication.getUserInfo().getUserId() && !mTreeData.containsSelectList(id)
					&& !mTreeData.containsOptionalList(id)){
				mTreeData.addSelectList(id);
			}
		}

		for(int i = 0 ; i < mItem.getDepartListSize() ; i++){
			int id = mItem.getDepartListItem(i);
			addSelect(id);
		}

	}

	/**
	 * Recursively removes every picked staff id in the subtree; existing group members are left
	 * untouched.
	 */
	private void removeSelect(int departId) {
		DepartItem mItem = mApplication.getDepartData().getDepartMap(departId);

		for(int i = 0 ; i < mItem.getStaffListSize() ; i++){
			int id = mItem.getStaffListItem(i);
			if(!mTreeData.containsOptionalList(id)){
				mTreeData.removeSelectList(id);
			}
		}

		for(int i = 0 ; i < mItem.getDepartListSize() ; i++){
			int id = mItem.getDepartListItem(i);
			removeSelect(id);
		}

	}

	/**
	 * Handles a tap on the strip of picked people: the person at that position in the select list
	 * is unpicked.
	 */
	protected void onPicItemClick(int position){
		mTreeData.removeSelectList(mTreeData.getSelectListItem(position));

		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);

		mCreateGroup.onShowCreate(GroupId == 0, mTreeData.getSelectListSize());
		// The current department is rebuilt so the department row states reflect the removal.
		onAddTreeId(mItem);
	}

	/**
	 * Works like a staff-row tap but takes the user id from the search results; the tree is
	 * rebuilt because a department row state may have changed.
	 */
	protected void onSearchItemClick(int position) {
		int UserId = mSearchList.get(position);
		if(mTreeData.containsOptionalList(UserId)){
			return;
		}
		if(isStaffSelect(UserId)){
			mTreeData.removeSelectList(UserId);
		}else{
			mTreeData.addSelectList(UserId);
		}

		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);

		onAddTreeId(mItem);
		mCreateGroup.onShowCreate(GroupId == 0, mTreeData.getSelectListSize());
	}

	protected TreeData getTreeData(){
		return mTreeData;
	}

	/**
	 * In add mode an empty selection just closes the screen. In create mode it shows a hint
	 * instead, and otherwise sends the user id, a generated group name and the picked ids.
	 */
	protected void onClickCreate() {

		if(GroupId != 0){
			if(mTreeData.getSelectListSize() > 0){

				mCreateGroup.onShowProgressDialog();

				byte[] data = mJsonManager.getAddMemberToGroupChatJson(mApplication.getUserInfo().getUserId(),
						GroupId, mTreeData.getSelectList());
				mApplication.getTcpManager().onAddSendData(true, data);
			}else {
				mCreateGroup.finish();
			}
		}else {
			if(mTreeData.getSelectListSize() > 0){
				mCreateGroup.onShowProgressDialog();

				String executors = "";

				executors += mApplication.getUserInfo().getNick_name() + ",";
				for(int i = 0 ; i < mTreeData.getSelectListSize() ; i++){
					StaffItem mItem = mApplication.getDepartData().getStaffMap(mTreeData.getSelectListItem(i));
					executors += mItem.getUserName();
					if(i < mTreeData.getSelectListSize() - 1){
						executors += ",";
					}
				}

				// Example: nick "Ann" with picks "Bob" and "Cy" gives "Ann,Bob,Cy", 10 characters,
				// cut to "Ann,Bob," plus "...".
				if(executors.length() > 8 ){
					executors = executors.substring(0, 8) + "...";
				}

				byte[] data = mJsonManager.getCreateGroupChatJson(mApplication.getUserInfo().getUserId(), executors, mTreeData.getSelectList());
				mApplication.getTcpManager().onAddSendData(true, data);
			}else {
				mToast.showToast(R.string.staff_executors_hint);
			}
		}


	}

	/**
	 * Matches the text as a substring of each staff member's name, user id, getSprll1 or
	 * getSprll2, skipping the user. Empty text clears the results but leaves the visibility toggle
	 * as it was.
	 */
	protected void onSearchList(String search) {
		if(!TextUtils.isEmpty(search)){
			mSearchList.clear();
			for(int i = 0 ; i < mApplication.getDepartData().getDepartStaffSize() ; i++){
				int UserId = mApplication.getDepartData().getDepartStaffItem(i);
				if(UserId != mApplication.getUserInfo().getUserId()){
					StaffItem item = mApplication.getDepartData().getStaffMap(UserId);
					if(item.getUserName().indexOf(search) != -1 ||
							(item.getUserId() + "").indexOf(search) != -1
							|| item.getSprll1().indexOf(search) != -1
							|| item.getSprll2().indexOf(search) != -1){
						mSearchList.add(item.getUserId());
					}
				}
			}
			// The view passed here is hidden whenever at least one match exists and shown when
			// there are none.
			mCreateGroup.onShowVisibility(mSearchList.size() > 0 ? View.GONE : View.VISIBLE);
			mCreateGroup.onNotifySearchDataSetChanged();
		}else{
			mSearchList.clear();
			mCreateGroup.onNotifySearchDataSetChanged();
		}



	}

	/**
	 * Handles the create reply: a result under 20000 adds the new group locally with the user as
	 * creator and first member, stores a news entry naming the added people, opens that group's
	 * news screen and closes this one. Any other result only closes the progress dialog.
	 */
	protected void onRevCreateGroupChat(String json) {
		mCreateGroup.onCancelProgressDialog();
		int result = mJsonManager.getJsonResult(json);
		if(result < 20000){
			int group_id = mJsonManager.getJsonGroupId(json);

			mApplication.getGroupData().addGroupList(group_id);
			GroupItem item = mApplication.getGroupData().getGroupMap(group_id);
			item.setCreater_id(mApplication.getUserInfo().getUserId());
			item.addStaffList(mApplication.getUserInfo().getUserId());

			String content = "";
			for(int i = 0 ; i < mTreeData.getSelectListSize() ;i++){
				StaffItem mItem = mApplication.getDepartData().getStaffMap(mTreeData.getSelectListItem(i));
				// At most ten names go into the content, with commas only between them: with 12
				// picks, names 0 to 9 are joined and the tenth gets no trailing comma, while all
				// 12 are still added as members.
				if(i < 10){
					content += mItem.getUserName();
					if(i < mTreeData.getSelectListSize() - 1 && i < 9){
						content += ",";
					}
				}
				item.addStaffList(mItem.getUserId());
			}
			String executors = mApplication.getUserInfo().getNick_name() + ","
					+ content;

			// The group name is cut to 8 characters plus "..." the same way as in onClickCreate;
			// it is built before content is reformatted below.
			if(executors.length() > 8 ){
				executors = executors.substring(0, 8) + "...";
			}

			// Past ten picks, the name list is wrapped with the total count through the
			// group_changed_team string.
			if(mTreeData.getSelectListSize() > 10){
				content = mApplication.getString(R.string.group_changed_team,
						content, mTreeData.getSelectListSize());
			}

			item.setGroupName(executors);

			NewsItem mItem = new NewsItem();
			mItem.setContent(mCreateGroup.getString(R.string.group_create_team, content));
			mItem.setGroupId(group_id);

			mItem.setTime(mApplication.getCurrSystermTime());
			mItem.setType(2);
			mItem.setIsRead(1);
			// The news entry is stored as type 2 and already read, and its database row id is kept
			// on the item.
			long RowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(),
					mApplication.getUserInfo().getUserId(), item.getGroupName(), mItem);
			mItem.setRowId(RowId);

			Intent intent = new Intent(mCreateGroup, GroupNewsActivity.class);
			intent.putExtra("GroupId", group_id);
			mCreateGroup.startActivity(intent);
			mCreateGroup.finish();
		}
	}

	/**
	 * Handles the add-member reply: on a result under 20000 the picked ids join the existing group
	 * and a news entry lists them using the same ten-name rule as onRevCreateGroupChat. In both
	 * cases the progress dialog is closed, but the screen only closes on the update path.
	 */
	protected void onRevAddMember(String json) {
		mCreateGroup.onCancelProgressDialog();
		int result = mJsonManager.getJsonResult(json);
		if(result < 20000 ){
			GroupItem item = mApplication.getGroupData().getGroupMap(GroupId);
			String content = "";
			for(int i = 0 ; i < mTreeData.getSelectListSize() ; i++){
				item.addStaffList(mTreeData.getSelectListItem(i));
				StaffItem mItem = mApplication.getDepartData().getStaffMap(mTreeData.getSelectListItem(i));
				if(i < 10){
					content += mItem.getUserName();
					if(i < mTreeData.getSelectListSize() - 1 && i < 9){
						content += ",";
					}
				}
			}
			if(mTreeData.getSelectListSize() > 10){
				content = mApplication.getString(R.string.group_changed_team,
						content, mTreeData.getSelectListSize());
			}

			NewsItem mItem = new NewsItem();
			mItem.setContent(mCreateGroup.getString(R.string.group_create_team, content));
			mItem.setGroupId(GroupId);

			mItem.setTime(mApplication.getCurrSystermTime());
			mItem.setType(2);
			mItem.setIsRead(1);
			long RowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(),
					mApplication.getUserInfo().getUserId(), item.getGroupName(), mItem);
			mItem.setRowId(RowId);
			mCreateGroup.finish();
		}
	}

}
