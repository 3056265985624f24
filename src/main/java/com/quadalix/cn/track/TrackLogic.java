package com.quadalix.cn.track;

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
import org.talbenor.system.SystemInfo;

/**
 * Drives the tracking screen: builds the staff set of the track-managed departments, the visible
 * tree rows and the breadcrumb (up list), asks for their track status (180) and opens one staff
 * member's track (TrackInfoActivity).
 */
class TrackLogic {

	private TrackActivity activity;
	private TrackReceiver mReceiver;
	private TrackJsonManager mJsonManager;
	private TeamApplication mApplication;
	private TreeData mTreeData;
	private ArrayList<Integer> mSearchList;
	
	// -1 stands for the top-level department directory
	private int Did;
	
	
	/**
	 * Optional staff are every staff member under each track-managed department, including all
	 * nested subdepartments.
	 */
	protected TrackLogic(TrackActivity trackActivity){
		this.activity = trackActivity;
		mTreeData = new TreeData();
		mApplication = (TeamApplication)trackActivity.getApplication();
		mJsonManager = new TrackJsonManager(mApplication);
		mSearchList = new ArrayList<Integer>();
		
		for(int i=0;i<mApplication.getUserInfo().getTrackManageListSize();i++){
			int did = mApplication.getUserInfo().getTrackManageListItem(i);
			DepartItem mItem = mApplication.getDepartData().getDepartMap(did);
			onAddOptional(mItem);
		}
		// The current user is always selectable, even when outside every managed department.
		if(!mTreeData.containsOptionalList(mApplication.getUserInfo().getUserId())){
			mTreeData.addOptionalList(mApplication.getUserInfo().getUserId());
		}
		
		// Starting level: no managed departments opens the user's own department, exactly one
		// opens that department, and several open the top directory (-1).
		if(mApplication.getUserInfo().getTrackManageListSize() == 0){
			Did = mApplication.getUserInfo().getDepartment_id();
		}else if(mApplication.getUserInfo().getTrackManageListSize() == 1){
			Did = mApplication.getUserInfo().getTrackManageListItem(0);
		}else{
			Did = -1;
		}
	}
	
	/**
	 * Guard so repeated initData calls never register the receiver twice; it becomes null again
	 * after onUnRegisterReceiver.
	 */
	protected void onRegisterReceiver() {
		if (mReceiver != null) {
			return;
		}
		mReceiver = new TrackReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		activity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		if (mReceiver != null) {
			activity.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
	/**
	 * Rebuilds the rows and the breadcrumb for the current Did, then registers for organization
	 * updates.
	 */
	protected void initData() {
		mTreeData.clearUpList();
		if(Did == -1){
			onAddDepart();
		}else {
			DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			addDepartId(Did);
		}
		// Inserted at the front after addDepartId, so the breadcrumb reads [-1, ancestors...,
		// Did]; when Did is -1 it is just [-1].
		mTreeData.addUpList(0, -1);
		activity.onChangedGroupView();
		onShowSet();
		onRegisterReceiver();
	}
	
	/**
	 * The settings entry (SetTrackActivity, which turns my tracking on) shows while my tracking is
	 * off (app type other than 100).
	 */
	private void onShowSet(){
		activity.onShowSetVisibility(new SystemInfo().getAppType(activity) == 100 ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Top directory rows: the user's own department unless it is track-managed, then every managed
	 * department found in the department map.
	 */
	private void onAddDepart() {
		mTreeData.clearTreeIdList();
		if(!mApplication.isTrackManage(mApplication.getUserInfo().getDepartment_id())){
			TreeItem item = new TreeItem();
			item.setId(mApplication.getUserInfo().getDepartment_id());
			item.setDepart(true);
			mTreeData.addTreeIdList(item);
		}
		for(int i=0;i<mApplication.getUserInfo().getTrackManageListSize();i++){
			int did = mApplication.getUserInfo().getTrackManageListItem(i);
			if(mApplication.getDepartData().containsDepartMap(did)){
				TreeItem item = new TreeItem();
				item.setId(did);
				item.setDepart(true);
				mTreeData.addTreeIdList(item);
			}	
		}
		activity.onNotifyDataSetChanged();
		activity.onNotifySearchDataSetChanged();
	}
	
	protected TreeData getTreeData() {
		return mTreeData;
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}
	
	/**
	 * Walks the department and its children depth first, collecting staff ids.
	 */
	private void onAddOptional(DepartItem mItem){
		int StaffId = 0;
		for(int i=0;i<mItem.getStaffListSize();i++){
			StaffId = mItem.getStaffListItem(i);
			mTreeData.addOptionalList(StaffId);
		}
		for(int i=0;i<mItem.getDepartListSize();i++){
			DepartItem item = mApplication.getDepartData().getDepartMap(mItem.getDepartListItem(i));
			onAddOptional(item);
		}
	}
	
	/**
	 * Staff rows are limited to the optional set, so staff outside managed departments never
	 * appear.
	 */
	private void onAddTreeId(DepartItem mItem){
		mTreeData.clearTreeIdList();
		for(int i=0;i<mItem.getStaffListSize();i++){
			TreeItem item = new TreeItem();
			int id = mItem.getStaffListItem(i);
			if(mTreeData.containsOptionalList(id)){
				item.setId(id);
				mTreeData.addTreeIdList(item);
			}
		}
		// Subdepartment rows appear only when this department is itself track-managed.
		if(mApplication.isTrackManage(mItem.getDepartId())){
			for(int i=0;i<mItem.getDepartListSize();i++){
				TreeItem item = new TreeItem();
				int id = mItem.getDepartListItem(i);
				item.setId(id);
				item.setDepart(true);
				mTreeData.addTreeIdList(item);
			}
		}
		activity.onNotifyDataSetChanged();
		activity.onNotifySearchDataSetChanged();
	}
		
	/**
	 * Prepends did and its parents until a managed department (kept) or id 0 (dropped). Example:
	 * managed [5], department 7 with parent 5 gives [5, 7]. With no managed departments only did
	 * is added.
	 */
	private void addDepartId(int did){
		if(mApplication.getUserInfo().getTrackManageListSize() > 0){
			if(mApplication.getUserInfo().containsTrackManageList(did)){
				mTreeData.addUpList(0, did);
			}else if(did != 0){
				DepartItem item = mApplication.getDepartData().getDepartMap(did);
				mTreeData.addUpList(0, did);
				addDepartId(item.getDepartUpId());
			}
		}else{
			mTreeData.addUpList(0, did);
		}
	}

	/**
	 * Substring match on name, decimal user id, Sprll1 or Sprll2, limited to optional staff.
	 * Matching is case-sensitive.
	 */
	protected void onSearchList(String search){
		if(!TextUtils.isEmpty(search)){
			mSearchList.clear();
			for(int i=0;i<mApplication.getDepartData().getDepartStaffSize();i++){
				int UserId = mApplication.getDepartData().getDepartStaffItem(i);
				if(mTreeData.containsOptionalList(UserId)){
					StaffItem item = mApplication.getDepartData().getStaffMap(UserId);
					if(item.getUserName().indexOf(search)!= -1
						|| new StringBuilder(String.valueOf(item.getUserId())).toString().indexOf(search) !=-1 
						|| item.getSprll1().indexOf(search) !=-1 
						|| item.getSprll2().indexOf(search) !=-1){
						mSearchList.add(item.getUserId());
					}
				}
			}
			// Passes GONE when there are matches and VISIBLE when there are none.
			activity.onShowVisibility(mSearchList.size()>0 ? View.GONE : View.VISIBLE);
			activity.onNotifySearchDataSetChanged();
		}else {
			mSearchList.clear();
			activity.onNotifySearchDataSetChanged();
		}	
	}
	
	/**
	 * One view per breadcrumb entry. The last entry gets the selected style, and an empty up list
	 * adds nothing.
	 */
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener){
		Resources res = mApplication.getResources();
		group_layout.removeAllViews();
		View child;
		TextView group_pre_img;
		TextView group_name_text;
		ImageView group_arrow_image;
		int size = mTreeData.getUpListSize();
		// A single entry is always the top directory, so it is labelled without a department
		// lookup.
		if(size ==1 ){
			child = View.inflate(activity, R.layout.list_depart_group_item, null);
			group_pre_img = (TextView)child.findViewById(R.id.group_pre_img);
			group_name_text = (TextView)child.findViewById(R.id.group_name_text);
			group_arrow_image = (ImageView)child.findViewById(R.id.group_arrow_image);
	
			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			group_name_text.setOnClickListener(listener);
			group_layout.addView(child);
			group_name_text.setText("部门目录");
			// onClickGroupView parses this "index_N" tag back into a breadcrumb position.
			group_name_text.setTag("index_"+0);
		}else if(size >1){
			for(int i=0;i<size;i++){
				child = View.inflate(activity, R.layout.list_depart_group_item, null);
				group_pre_img = (TextView)child.findViewById(R.id.group_pre_img);
				group_name_text = (TextView)child.findViewById(R.id.group_name_text);
				group_arrow_image = (ImageView)child.findViewById(R.id.group_arrow_image);
				if(i==(size-1)){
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
				group_name_text.setOnClickListener(listener);
				group_layout.addView(child);
				int did = mTreeData.getUpListItem(i);
				if(did == -1){
					group_name_text.setText("部门目录");
				}else{
					DepartItem item = mApplication.getDepartData().getDepartMap(did);
					group_name_text.setText(item.getDepartName());
				}
				
				group_name_text.setTag("index_"+i);
			}	
		}
	}
	
	/**
	 * Trims the breadcrumb back to the clicked entry and shows that level. Any exception,
	 * including a non-numeric tag, is ignored.
	 */
	protected void onClickGroupView(String tag){
		int index = 0;
		String s = tag.replace("index_", "");
		try {
			index = Integer.valueOf(s);
			// Clicking the last, current entry does nothing.
			if(index<(mTreeData.getUpListSize()-1)){
				// Copy first so the kept entries survive clearUpList.
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for(int i=0;i<mUpList.size();i++){
					if(i<=index){
						mTreeData.addUpList(mUpList.get(i));
					}
				}
				
				activity.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);
				if(Did == -1){
					onAddDepart();
				}else{
					DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
					onAddTreeId(mItem);
				}
				activity.onSetFirstSelection();
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * A department row descends one level; a staff row opens that staff member's track.
	 */
	protected void onItemClick(int position){
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		if(mTreeItem.isDepart()){
			Did = mTreeItem.getId();
			mTreeData.addUpList(Did);
			activity.onChangedGroupView();
			DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			activity.onSetFirstSelection();
		}else{
			onGotoTrackInfo(mTreeItem.getId());
		}
	}
	
	protected void onSearchItemClick(int position){
		int StaffId = mSearchList.get(position);
		activity.hideSoftInput();
		onGotoTrackInfo(StaffId);
	}
	
	private void onGotoTrackInfo(int StaffId){
		Intent intent = new Intent(activity, TrackInfoActivity.class);
		intent.putExtra("StaffId", StaffId);
		activity.startActivity(intent);
	}
	
	/**
	 * SetTrackActivity answers 12012 when my tracking was switched on: the entry hides and my row
	 * shows it.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == 12012){
			onShowSet();
			activity.onNotifyDataSetChanged();
		}
	}
	
	/**
	 * Asks the server for the track status of every staff member of the managed departments.
	 */
	protected void onGetUserTrackStatusListJson(){
		byte[] data = mJsonManager.getUserTrackStatusListJson(mTreeData.getOptionalList());
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	/**
	 * The staff items were updated by the reply's parser (JsonLogic).
	 */
	protected void onRevGetUserTrackStatusList(String json){
		activity.onRefreshComplete();
		activity.onNotifyDataSetChanged();
		activity.onNotifySearchDataSetChanged();
	}

	/**
	 * Organization data changed: rebuilds the optional set, resets Did with the constructor's
	 * rule, and reloads from that level.
	 */
	protected void onRevTeamOrganization(String json) {
		mTreeData.clearOptionalList();
		for(int i=0;i<mApplication.getUserInfo().getTrackManageListSize();i++){
			int did = mApplication.getUserInfo().getTrackManageListItem(i);
			DepartItem mItem = mApplication.getDepartData().getDepartMap(did);
			onAddOptional(mItem);
		}
		if(!mTreeData.containsOptionalList(mApplication.getUserInfo().getUserId())){
			mTreeData.addOptionalList(mApplication.getUserInfo().getUserId());
		}
		
		if(mApplication.getUserInfo().getTrackManageListSize() == 0){
			Did = mApplication.getUserInfo().getDepartment_id();
		}else if(mApplication.getUserInfo().getTrackManageListSize() == 1){
			Did = mApplication.getUserInfo().getTrackManageListItem(0);
		}else{
			Did = -1;
		}
	
		initData();
	}

	protected void onRevGetManageDepartList(String json) {
		mTreeData.clearOptionalList();
		for(int i=0;i<mApplication.getUserInfo().getTrackManageListSize();i++){
			int did = mApplication.getUserInfo().getTrackManageListItem(i);
			DepartItem mItem = mApplication.getDepartData().getDepartMap(did);
			onAddOptional(mItem);
		}
		if(!mTreeData.containsOptionalList(mApplication.getUserInfo().getUserId())){
			mTreeData.addOptionalList(mApplication.getUserInfo().getUserId());
		}
		
		if(mApplication.getUserInfo().getTrackManageListSize() == 0){
			Did = mApplication.getUserInfo().getDepartment_id();
		}else if(mApplication.getUserInfo().getTrackManageListSize() == 1){
			Did = mApplication.getUserInfo().getTrackManageListItem(0);
		}else{
			Did = -1;
		}
		initData();
	}
	
}
