/*
 * Keeps the state of a user picker that walks a department tree, all inside one TreeData. The
 * optional list holds locked ids, the select list holds chosen staff, the up list is the
 * breadcrumb path, and the tree id list holds the rows of the current level. The constructor seeds
 * the locked and chosen ids from the intent, and initData must then build the first level from the
 * user's own department. Clicks on rows, breadcrumbs, selected pictures or search results change
 * these lists. Afterwards the code rebuilds the current level or calls the activity's notify
 * methods so the adapters redraw.
 */
package com.quadalix.cn.nb.select_adminuser;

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

class SelectAdminUserLogic {

	private TeamApplication ta;
	private SelectAdminUserActivity select;
	private TreeData mTreeData;
	private ArrayList<Integer> mSearchList;
	/**
	 * Id of the department whose contents are listed; starts as the user's department and changes
	 * on every navigation.
	 */
	private int Did;
	private TeamToast mToast;
	
	public SelectAdminUserLogic(SelectAdminUserActivity select) {
		this.select = select;
		this.mTreeData = new TreeData();
		this.ta = (TeamApplication) select.getApplication();
		this.mSearchList = new ArrayList<Integer>();
		this.Did = ta.getUserInfo().getDepartment_id();
		this.mToast = TeamToast.getToast(select);

		// Locked ids are loaded before selected ones. An id in both lists counts as optional
		// everywhere, so it can never be toggled off.
		ArrayList<Integer> no_list = select.getIntent().getIntegerArrayListExtra("key_select_no_user_list");
		if(no_list != null){
			for(int i = 0; i < no_list.size(); i++){
				mTreeData.addOptionalList(no_list.get(i));
			}
		}
		
		ArrayList<Integer> list = select.getIntent().getIntegerArrayListExtra("key_selected_user_list");
		if(list != null){
			for(int i = 0; i < list.size(); i++){
				mTreeData.addSelectList(list.get(i));
			}
		}
		
		select.onShowSelectUser(mTreeData.getSelectListSize());
	}
	
	public void initData(){
		DepartItem mItem = ta.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		
		// Rebuilds the breadcrumb from scratch: addDepartId prepends ancestors, so the path ends
		// at the user's department.
		mTreeData.clearUpList();
		addDepartId(Did);
		select.onChangedGroupView();
	}
	
	/**
	 * Staff rows come first in stored order, and size counts them. Departments follow. A child
	 * department that is the user's department or one of its ancestors is inserted at index size,
	 * ahead of its siblings. Example: staff s1,s2 and departments d5,d7, with the user in 7: d5 is
	 * appended at index 2, then d7 is inserted at 2, giving s1,s2,d7,d5.
	 */
	private void onAddTreeId(DepartItem mItem) {
		mTreeData.clearTreeIdList();
		int size = 0;
		for(int i = 0; i < mItem.getStaffListSize(); i++){
			TreeItem item = new TreeItem();
			int id = mItem.getStaffListItem(i);
			item.setId(id);
			size++;
			mTreeData.addTreeIdList(item);
		}
		
		int did = ta.getUserInfo().getDepartment_id();
		
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(did);
		addUpId(list,did);
		
		for(int i = 0; i < mItem.getDepartListSize(); i++){
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			// Each department row's state is recomputed here from the whole subtree, so a rebuild
			// refreshes states that onItemClickDepart only set on the clicked item.
			item.setSelect(isDepartSelect(id));
			
			if(list.contains(id)){
				mTreeData.addTreeIdList(size,item);
			}else{
				mTreeData.addTreeIdList(item);
			}
		}
		
		select.onNotifyDataSetChanged();
		select.onNotifyDataSetAddChanged();
		select.onNotifySearchDataSetChanged();
	}

	/**
	 * Walks parent ids while the id is positive, appending each parent. The first non-positive
	 * parent is added too. Example: 7 with parent 3 whose parent is 0 gives [7,3,0].
	 */
	private void addUpId(ArrayList<Integer> list, int did) {
		if(did > 0){
			DepartItem item = ta.getDepartData().getDepartMap(did);
			list.add(item.getDepartUpId());
			addUpId(list,item.getDepartUpId());
		}
	}

	public ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	private boolean isStaffSelect(int StaffId){
		return mTreeData.containsOptionalList(StaffId) || mTreeData.containsSelectList(StaffId);
	}
	
	/**
	 * Returns 2 for a department with no staff and no subdepartments. It returns 0 as soon as a
	 * staff id is neither selected nor optional, or a subdepartment returns 0. Size counts
	 * optional staff and size counts subdepartments in state 2; if every staff is optional and
	 * every subdepartment is 2 the result is 2, otherwise 1. Example: two staff, one optional and
	 * one selected, no subdepartments: 2-1 is not 0, so 1.
	 */
	private int isDepartSelect(int DepartId){
		DepartItem item = ta.getDepartData().getDepartMap(DepartId);
		if(item.getStaffListSize() == 0 && item.getDepartListSize() == 0){
			return 2;
		}else{
			int Size = 0;
			for(int i = 0; i < item.getStaffListSize(); i++){
				int id = item.getStaffListItem(i);
				if(!isStaffSelect(id)){
					return 0;
				}else{
					if(mTreeData.containsOptionalList(id)){
						Size++;
					}
				}
			}
			
			int size = 0;
			for(int i = 0; i < item.getDepartListSize(); i++){
				int Select = isDepartSelect(item.getDepartListItem(i));
				if(Select == 0){
					return 0;
				}else if(Select == 2){
					size++;
				}
			}
			
			if((item.getStaffListSize()-Size) == 0 && size == item.getDepartListSize()){
				return 2;
			}else{
				return 1;
			}
		}
	}
	
	/**
	 * Prepends each id and recurses to its parent until an id of 0, so the up list runs from the
	 * top ancestor down. Example: 7 under 3 under 0 yields [3,7].
	 */
	private void addDepartId(int DepartUpId){
		if(DepartUpId != 0){
			DepartItem item = ta.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0,DepartUpId);
			addDepartId(item.getDepartUpId());
		}
	}
	
	/**
	 * Redraws the breadcrumb from the up list. A single entry gets the selected style. With
	 * several, the last entry is styled as selected, the first uses the leading arrow, and middle
	 * ones a spacer color. Each name view is tagged "index_i", which onClickGroupView parses back.
	 */
	public void addGroupView(final LinearLayout group_layout,View.OnClickListener listener){
		Resources res = ta.getResources();
		
		group_layout.removeAllViews();
		
		int size = mTreeData.getUpListSize();
		
		if(size == 1){
			View child = View.inflate(select, R.layout.list_depart_group_item, null);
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
			for(int i = 0; i < size;i++){
				View child = View.inflate(select, R.layout.list_depart_group_item, null);
				TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);
				if(i == size-1){
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
				}else{
					if(i == 0){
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
	 * Acts only when the tapped crumb is before the last one. It keeps entries 0..index and makes
	 * that entry the current department. Example: up list [3,7,9] with tag "index_1" becomes [3,7]
	 * and lists department 7. A tag that does not parse to a number is caught and nothing happens.
	 */
	public void onClickGroupView(String tag){
		String s = tag.replace("index_", "");
		try{
			int index = Integer.valueOf(s);
			if(index < mTreeData.getUpListSize()-1){
				// Works from a copy taken before clearUpList, so the truncation reads the old
				// path.
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for(int i = 0; i < mUpList.size(); i++){
					if(i <= index){
						mTreeData.addUpList(mUpList.get(i));
					}
				}
				
				select.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);
				
				DepartItem mItem = ta.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);
				select.onSetFirstSelection();
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * On a staff row, a locked id is ignored and any other id is toggled in the select list. On a
	 * department row, it drills down: the department is appended to the breadcrumb and its
	 * contents replace the rows.
	 */
	public void onItemClick(int position) {
		
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		
		if(!mTreeItem.isDepart()){
			if (mTreeData.containsOptionalList(mTreeItem.getId())) {
				
			} else {
				if(isStaffSelect(mTreeItem.getId())){
					mTreeData.removeSelectList(mTreeItem.getId());
				}else{
					mTreeData.addSelectList(mTreeItem.getId());
				}
				select.onNotifyDataSetChanged();
				select.onNotifyDataSetAddChanged();
				select.onShowSelectUser(mTreeData.getSelectListSize());
			}
		}else{
			Did = mTreeItem.getId();
			mTreeData.addUpList(Did);
			select.onChangedGroupView();
			
			DepartItem mItem = ta.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			select.onSetFirstSelection();
		}
	}

	/**
	 * State 2 is never changed. State 1 clears the subtree's non-locked staff from the select list
	 * and 0 adds them. Only the clicked item's stored state is updated here; sibling and ancestor
	 * rows keep theirs until the next onAddTreeId.
	 */
	public void onItemClickDepart(TreeItem item){
		if (item.getSelect() != 2) {
			if(item.getSelect() == 1){
				removeSelect(item.getId());
				item.setSelect(0);
			}else if(item.getSelect() == 0){
				addSelect(item.getId());
				item.setSelect(1);
			}
			select.onShowSelectUser(mTreeData.getSelectListSize());
			select.onNotifyDataSetChanged();
			select.onNotifyDataSetAddChanged();
		}
	}
	
	/**
	 * Recurses through all subdepartments. Staff already selected or locked are skipped, so the
	 * select list gains no duplicates and locked ids are never added.
	 */
	private void addSelect(int departId) {
		DepartItem mItem = ta.getDepartData().getDepartMap(departId);
		for(int i = 0;i < mItem.getStaffListSize();i++){
			int id = mItem.getStaffListItem(i);
			if (!mTreeData.containsSelectList(id) && !mTreeData.containsOptionalList(id)) {
				mTreeData.addSelectList(id);
			}
		}
		
		for(int i = 0;i < mItem.getDepartListSize();i++){
			int id = mItem.getDepartListItem(i);
			addSelect(id);
		}
	}
	
	/**
	 * Recurses like addSelect. Locked staff are left in place, so ids passed in as both locked and
	 * selected survive a department deselect.
	 */
	private void removeSelect(int departId) {
		DepartItem mItem = ta.getDepartData().getDepartMap(departId);
		for(int i = 0;i < mItem.getStaffListSize();i++){
			int id = mItem.getStaffListItem(i);
			if (!mTreeData.containsOptionalList(id)) {
				mTreeData.removeSelectList(id);
			}
		}
		
		for(int i = 0;i < mItem.getDepartListSize();i++){
			int id = mItem.getDepartListItem(i);
			removeSelect(id);
		}
	}
	
	/**
	 * The position indexes the select list, not the tree rows. The current level is rebuilt
	 * afterwards so staff icons and department states reflect the removal.
	 */
	public void onPicItemClick(int position) {

		int user_id = mTreeData.getSelectListItem(position);
		if(mTreeData.containsOptionalList(user_id)){
			
		}else{
			mTreeData.removeSelectList(user_id);
			DepartItem mItem = ta.getDepartData().getDepartMap(Did);
			select.onShowSelectUser(mTreeData.getSelectListSize());
			onAddTreeId(mItem);
		}
	}

	public void onSearchItemClick(int position) {
		
		// The position indexes mSearchList as filled by the last onSearchList call.
		int UserId = mSearchList.get(position);
		
		if (mTreeData.containsOptionalList(UserId)) {
			
		} else {
			if(isStaffSelect(UserId)){
				mTreeData.removeSelectList(UserId);
			}else{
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
	 * Hands the select list to the activity only when it is non-empty. Otherwise a hint toast is
	 * shown and the picker stays open.
	 */
	public void onClickCreate() {
		
		if(mTreeData.getSelectListSize() > 0){
			select.onSelectedUser(mTreeData.getSelectList());
		}else{
			mToast.showToast(R.string.staff_executors_hint);
		}
	}

	/**
	 * Matches case-sensitive substrings of the name, the numeric id as text, getSprll1 and
	 * getSprll2 across all staff in the department data. Results are rebuilt on each call, and
	 * null or empty text just clears them.
	 */
	public void onSearchList(String search) {
		if(!TextUtils.isEmpty(search)){
			mSearchList.clear();
			for(int i = 0; i < ta.getDepartData().getDepartStaffSize(); i++){
				int UserId = ta.getDepartData().getDepartStaffItem(i);
				StaffItem item = ta.getDepartData().getStaffMap(UserId);
				if(item.getUserName().indexOf(search) != -1
						|| String.valueOf(item.getUserId()).indexOf(search) != -1
						|| item.getSprll1().indexOf(search) != -1
						|| item.getSprll2().indexOf(search) != -1){
					mSearchList.add(item.getUserId());
				}
			}
			// The activity receives GONE when there are results and VISIBLE when the search found
			// none.
			select.onShowVisibility(mSearchList.size() > 0 ? View.GONE : View.VISIBLE);
			select.onNotifySearchDataSetChanged();
		}else{
			mSearchList.clear();
			select.onNotifySearchDataSetChanged();
		}
	}

}
