/*
 * Holds the state of the single-user picker: the browsed department Did, the selected user_id, the
 * tree data for rows and path, and the search result ids. initData lists the user's own department
 * and builds the path from the root down to it. Tapping a department row descends into it and
 * extends the path. Tapping a path segment cuts the path back to that level, and tapping a staff
 * row changes the selection. After each change it calls back into SelectUserActivity to refresh
 * the lists, the header path and the selection. A receiver reruns initData when organization data
 * arrives.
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

public class SelectUserLogic {
	
	private SelectUserActivity mSearchUnder;
	private TeamApplication mApplication;
	private TreeData mTreeData;
	private ArrayList<Integer> mSearchList;
	/**
	 * Department whose staff and sub-departments are listed; it starts as the signed-in user's
	 * department.
	 */
	private int Did;
	/**
	 * Selected staff id, where 0 means no one is selected.
	 */
	private int user_id;
	private SelectUserReceiver mReceiver;
	
	public SelectUserLogic(SelectUserActivity activity) {
		this.mSearchUnder = activity;
		mApplication = (TeamApplication) activity.getApplication();
		mTreeData = new TreeData(); 
		mSearchList = new ArrayList<Integer>();
		Did= mApplication.getUserInfo().getDepartment_id();	
		// Without a "Staff_Id" extra the default 0 leaves nothing preselected.
		user_id = activity.getIntent().getIntExtra("Staff_Id", 0);
	}
	
	/**
	 * Creates the receiver that onUnRegisterReceiver later removes, so this must be called first.
	 */
	protected void onRegisterReceiver(){
		mReceiver =new SelectUserReceiver(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mSearchUnder.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mSearchUnder.unregisterReceiver(mReceiver);
	}
	
	protected TreeData getTreeData() {
		return mTreeData;
	}

	protected int getUser_id() {
		return user_id;
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	/**
	 * Rows are filled first, then the path is cleared and rebuilt from Did upward, and only then
	 * is the header redrawn, so the header reads the finished path.
	 */
	protected void initData(){
		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		mTreeData.clearUpList();
		addDepartId(Did);
		mSearchUnder.onChangedGroupView();
	}

	// builds the department path from the root down to DepartUpId
	private void addDepartId(int DepartUpId){
		// Each call inserts at index 0, so ancestors come before descendants. If department 7 has
		// parent 3 and 3 has parent 0, the result is [3, 7]; an up id of 0 ends the recursion.
		if(DepartUpId!=0){
			DepartItem mItem = mApplication.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(mItem.getDepartUpId());
		}
	}

	/**
	 * Clears the row list and then adds the department's staff first, followed by its
	 * sub-departments flagged isDepart, so the rows show only this department. Both the tree list
	 * and the search list are notified afterwards.
	 */
	private void onAddTreeId(DepartItem mItem){
		mTreeData.clearTreeIdList();
		int i=0;
		for(i=0;i<mItem.getStaffListSize();i++){
			TreeItem tItem = new TreeItem();
			int id = mItem.getStaffListItem(i);
			tItem.setId(id);
			mTreeData.addTreeIdList(tItem);
		}
		int did = mApplication.getUserInfo().getDepartment_id();
		ArrayList<Integer> mUpList= new ArrayList<Integer>();
		mUpList.add(did);
		addUpId(mUpList, did);
		for(i=0;i<mItem.getDepartListSize();i++){
			TreeItem tItem = new TreeItem();
			int id = mItem.getDepartListItem(i);
			tItem.setId(id);
			tItem.setDepart(true);
			mTreeData.addTreeIdList(tItem);
		}
		mSearchUnder.onNotifyDataSetChanged();
		mSearchUnder.onNotifySearchDataSetChanged();
	}

	/**
	 * Appends the parent of did and recurses. The ending 0 is appended too, because the check only
	 * runs on the next call: with did 7, parent 3 and root parent 0, [7] becomes [7, 3, 0].
	 */
	private void addUpId(ArrayList<Integer> list,int did) {
		if(did>0){
			DepartItem mItem = mApplication.getDepartData().getDepartMap(did);
			list.add(mItem.getDepartUpId());
			addUpId(list, mItem.getDepartUpId());
		}
	}

	/**
	 * A staff member matches when the key occurs as a case-sensitive substring of the name, the
	 * decimal user id, or either Sprll field; for example, the key "12" matches ids 12 and 3120. A
	 * null or empty key just clears the results. Both branches notify the search list.
	 */
	protected void onSearchList(String key) {
		if(!TextUtils.isEmpty(key)){
			mSearchList.clear();
			for(int i=0;i<mApplication.getDepartData().getDepartStaffSize();i++){
				int UserId = mApplication.getDepartData().getDepartStaffItem(i);
				StaffItem item = mApplication.getDepartData().getStaffMap(UserId);
				if(item.getUserName().indexOf(key)!=-1
						||new StringBuilder().append(item.getUserId()).toString().indexOf(key)!=-1
						||item.getSprll1().indexOf(key)!=-1
						||item.getSprll2().indexOf(key)!=-1){
					mSearchList.add(item.getUserId());
				}
			}
			mSearchUnder.onNotifySearchDataSetChanged();
		}else{
			mSearchList.clear();
			mSearchUnder.onNotifySearchDataSetChanged();
		}
	}

	/**
	 * Adds one segment per path entry, and an empty path draws nothing. A single entry is drawn as
	 * selected. With several entries the last one, the current department, is highlighted, the
	 * first gets a leading arrow and the middle ones a spacer. Each name carries the tag "index_i"
	 * for onClickGroupView.
	 */
	@SuppressWarnings("deprecation")
	protected void addGroupView(LinearLayout mGroupLayout, View.OnClickListener mOnClickListener) {
		Resources res = mApplication.getResources();
		mGroupLayout.removeAllViews();
		int size = mTreeData.getUpListSize();
		if(size == 1){
			View child = View.inflate(mSearchUnder, R.layout.list_depart_group_item,null);
			TextView group_pre_img = (TextView)child.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView)child.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView)child.findViewById(R.id.group_arrow_image);
			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			group_name_text.setOnClickListener(mOnClickListener);
			mGroupLayout.addView(child);
			DepartItem mItem = mApplication.getDepartData().getDepartMap(mTreeData.getUpListItem(0));
			group_name_text.setText(mItem.getDepartName());
			group_name_text.setTag("index_"+0);
		}else if(size > 1){
			for(int i=0;i<size;i++){
				View child = View.inflate(mSearchUnder, R.layout.list_depart_group_item,null);
				TextView group_pre_img = (TextView)child.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView)child.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView)child.findViewById(R.id.group_arrow_image);
				if(i==size-1){
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
				}else{
					if(i==0){
						group_pre_img.setBackgroundResource(R.drawable.group_arrow_4);
					}else{
						group_pre_img.setBackgroundColor(res.getColor(R.color.group_selectno_space));
					}
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selectno_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selectno_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_5);
				}
				group_name_text.setOnClickListener(mOnClickListener);
				mGroupLayout.addView(child);
				DepartItem mItem = mApplication.getDepartData().getDepartMap(mTreeData.getUpListItem(i));
				group_name_text.setText(mItem.getDepartName());
				group_name_text.setTag("index_"+i);
			}
		}
	}

	/**
	 * Reads i from an "index_i" tag. A tap on the last segment, the current department, changes
	 * nothing, and a tag that does not parse is ignored by the catch. Example: with path [3, 7,
	 * 9], "index_1" leaves the path [3, 7], sets Did to 7 and reloads the rows.
	 */
	protected void onClickGroupView(String tag) {
		String index = tag.replace("index_", "");
		try {
			int i=Integer.valueOf(index);
			if(i<mTreeData.getUpListSize()-1){
				// The path is copied before clearUpList so the entries up to i can still be read
				// after the tree data is cleared.
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for(int j=0;j<mUpList.size() && j<=i;j++){
					mTreeData.addUpList(mUpList.get(j));
				}
				mSearchUnder.onChangedGroupView();
				Did=mTreeData.getUpListItem(i);
				DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);
				mSearchUnder.onSetFirstSelection();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A department row descends into that department and appends it to the path. On a staff row, a
	 * different id becomes the selection; tapping the already selected id keeps it when the
	 * activity's isSelect() is true, otherwise the selection is cleared to 0.
	 */
	protected void onItemClick(int arg2) {
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(arg2);
		if(mTreeItem.isDepart()){
			Did = mTreeItem.getId();
			mTreeData.addUpList(Did);
			mSearchUnder.onChangedGroupView();
			DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			mSearchUnder.onSetFirstSelection();
		}else{
			if(user_id == mTreeItem.getId()){
				if(mSearchUnder.isSelect()){
					user_id=mTreeItem.getId();
				}else{
					user_id=0;
				}
			}else{
				user_id=mTreeItem.getId();
			}
			mSearchUnder.onSelect(user_id);
			mSearchUnder.onNotifyDataSetChanged();
		}
		
	}

	/**
	 * Applies the same selection rule as onItemClick, with arg2 indexing mSearchList; the soft
	 * keyboard is hidden and the search list redrawn.
	 */
	protected void onSearchItemClick(int arg2) {
		if(user_id == mSearchList.get(arg2)){
			if(mSearchUnder.isSelect()){
				user_id=mSearchList.get(arg2);
			}else{
				user_id=0;
			}
		}else{
			user_id=mSearchList.get(arg2);
		}
		mSearchUnder.onSelect(user_id);
		mSearchUnder.hideSoftInput();	
		mSearchUnder.onNotifySearchDataSetChanged();
		mSearchUnder.onSelect(user_id);
		
	}

	/**
	 * Resets Did to the user's own department before reloading, so new organization data always
	 * returns browsing to that department with a rebuilt path.
	 */
	protected void onRevTeamOrganization(String json) {
		Did = mApplication.getUserInfo().getDepartment_id();
		initData();
	}
}
