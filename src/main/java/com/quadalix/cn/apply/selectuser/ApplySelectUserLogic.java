/*
 * Backs a staff-picker screen that walks a department tree, shows the current department's staff
 * and sub-departments, and returns the chosen staff id to the caller with result code 101. The
 * constructor reads the intent extras and picks the starting department. initData fills the rows
 * and the breadcrumb. After that, onItemClick, onClickGroupView and onRevTeamOrganization move the
 * shown department and rebuild both lists in mTreeData. onSearchList filters every staff member
 * into mSearchList. The activity is told to redraw through its onNotify… and onChangedGroupView
 * callbacks.
 */
package com.quadalix.cn.apply.selectuser;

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

class ApplySelectUserLogic{
	
	private ApplySelectUserActivity mApplySelect;
	
	/**
	 * Staff ids of the last search hits. getSearchList hands out this same instance, and
	 * onSearchList clears and refills it in place rather than replacing it.
	 */
	private ArrayList<Integer> mSearchList;
	private TeamApplication mApplication;
	private ApplySelectUserReceiver mReceiver;
	
	/**
	 * Holds the rows of the shown department (tree id list) and the breadcrumb path (up list),
	 * root first and shown department last.
	 */
	private TreeData mTreeData;
	private final int slectedType; // 选择类型 0=选择经手人, 1=选择签发人，2=选择抄送人
	private int StaffId = 0;
	/**
	 * Staff id from the ApplyStaffId extra. judgeAddFlag hides this staff member from both the
	 * tree and the search results.
	 */
	private int applyerId = -1;
	/**
	 * Id of the department whose contents are currently listed. Drill-down, breadcrumb taps and
	 * organization reloads reassign it.
	 */
	private int did = 0;

    /**
     * 构造方法
     */
	public ApplySelectUserLogic(ApplySelectUserActivity mApplySelect) {
		this.mApplySelect = mApplySelect;
		this.mTreeData= new TreeData();
		this.mApplication = (TeamApplication) mApplySelect.getApplication();
		this.mSearchList = new ArrayList<Integer>();

        StaffId = mApplySelect.getIntent().getIntExtra("StaffId", 0);
		applyerId = mApplySelect.getIntent().getIntExtra("ApplyStaffId", 0);
		slectedType = mApplySelect.getIntent().getIntExtra("Type", 0);
		
		// When picking a signer (type 1), browsing starts at the top-level ancestor of the user's
		// department.
		if(slectedType == 1){	//选择签发人
			did = getDepartUpId(mApplication.getUserInfo().getDepartment_id());
		}else{					//选择经手人或抄送人
			DepartItem mItem = mApplication.getDepartData().getDepartMap(mApplication.getUserInfo().getDepartment_id());
			// A user whose id equals the department's staff id starts one level up, unless the
			// department has no parent (up id 0).
			if(mItem.getStaffId() == mApplication.getUserInfo().getUserId() && mItem.getDepartUpId() != 0){	
				did = mItem.getDepartUpId();
			}else{
				did = mApplication.getUserInfo().getDepartment_id();
			}
		}
	}
	
	/**
	 * Climbs parent links recursively and prepends each visited id to the up list, so the root
	 * ends up first. It returns the id whose parent is 0. Example: 9 → 5 → 1 (parent 0) returns 1
	 * and leaves the up list [1,5,9]. Every id on the chain must exist in the depart map.
	 */
	private int getDepartUpId(int DepartUpId){
		DepartItem mItem = mApplication.getDepartData().getDepartMap(DepartUpId);
		mTreeData.addUpList(0, DepartUpId);
		if(mItem.getDepartUpId() != 0){
			return getDepartUpId(mItem.getDepartUpId());
		}else{
			return DepartUpId;
		}
	}
	
    /**
     * 注册广播接收者
     */
	protected void onRegisterReceiver(){
		// Listens for organization-data broadcasts. Each registration must be paired with
		// onUnRegisterReceiver on the same activity.
		mReceiver = new ApplySelectUserReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mApplySelect.registerReceiver(mReceiver, filter);
	}
	
    /**
     * 解除广播接收者
     */
	protected void onUnRegisterReceiver(){
		mApplySelect.unregisterReceiver(mReceiver);
	}
	
	protected int getStaffId(){
		return this.StaffId;
	}
	
	protected void initData(){
		// Rows are built first. The up list is then cleared and rebuilt from did, so anything
		// getDepartUpId put there is not duplicated.
		DepartItem mItem = mApplication.getDepartData().getDepartMap(did);
		onAddTreeId(mItem);
		mTreeData.clearUpList();
		addDepartId(did);
	}
	
	/**
	 * Returns true when the user may be listed. Self is allowed only when picking copy recipients
	 * (type 2), and the applicant is always excluded, whatever the type.
	 */
	private boolean judgeAddFlag(int userId){
		boolean result = false;
		//选择的是抄送人时包含自己，否则不显示自己；申请人始终不显示
		if(slectedType == 2 || userId != mApplication.getUserInfo().getUserId()){
			if(applyerId != userId){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Rebuilds the rows of one department: listed staff first, in map order, then sub-departments.
	 * A sub-department that lies on the current user's own ancestor chain is inserted right after
	 * the staff, at index size. Example: staff A, B and sub-departments X, Y, Z with the user
	 * inside Y gives A, B, Y, X, Z.
	 */
	private void onAddTreeId(DepartItem mItem){
		mTreeData.clearTreeIdList();
		int size = 0;
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getStaffListItem(i);
			boolean result = judgeAddFlag(id);
			if(result){
				// Counts only staff actually added, so the insertion point below skips
				// filtered-out people.
				size++;
				item.setId(id);
				mTreeData.addTreeIdList(item);
			}
		}
		// This local shadows the field and means the user's own department, not the one being
		// shown.
		int did = mApplication.getUserInfo().getDepartment_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(did);
		addUpId(list, did);
		
		for(int i = 0; i < mItem.getDepartListSize(); i++){
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			if(list.contains(id)){
				mTreeData.addTreeIdList(size, item);
			}else{
				mTreeData.addTreeIdList(item);
			}
		}
		mApplySelect.onNotifyDataSetChanged();
		mApplySelect.onNotifySearchDataSetChanged();
	}
	
	/**
	 * Appends every ancestor id of did to list, including the 0 that ends the chain. Example: a
	 * user in 9 with chain 9 → 5 → 1 yields [9,5,1,0]. Recursion stops at any id that is 0 or
	 * negative.
	 */
	private void addUpId(ArrayList<Integer> list, int did){
		if(did > 0){
			DepartItem depart = mApplication.getDepartData().getDepartMap(did);
			list.add(depart.getDepartUpId());
			addUpId(list, depart.getDepartUpId());
		}
	}
	
	/**
	 * Prepends did and each ancestor to the up list until a parent id of 0 is reached, so the path
	 * reads root first.
	 */
	private void addDepartId(int DepartUpId){
		if(DepartUpId != 0){
			DepartItem mItem = mApplication.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(mItem.getDepartUpId());
		}
	}
	
	protected ArrayList<Integer> getSearchList(){
		return mSearchList;
	}
	
	/**
	 * A staff row returns that staff id and closes the screen. A department row drills in by
	 * appending it to the breadcrumb, redrawing it, listing its contents and scrolling back to the
	 * top.
	 */
	protected void onItemClick(int position){
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		if(!mTreeItem.isDepart()){
			Intent data = new Intent();
			data.putExtra("StaffId", mTreeItem.getId());
			// Result code 101 with the StaffId extra is the reply the caller receives. The search
			// path below uses the same pair.
			mApplySelect.setResult(101, data);
			mApplySelect.finish();
		}else{
			did = mTreeItem.getId();
			mTreeData.addUpList(did);
			mApplySelect.onChangedGroupView();
			DepartItem mItem = mApplication.getDepartData().getDepartMap(did);
			onAddTreeId(mItem);
			mApplySelect.onSetFirstSelection();
		}
	}
	
	protected void onSearchItemClick(int position){
		mApplySelect.hideSoftInput();
		// position indexes mSearchList, so it must match the list the search adapter was last
		// notified with.
		int UserId = mSearchList.get(position);
		Intent data = new Intent();
		data.putExtra("StaffId", UserId);
		mApplySelect.setResult(101, data);
		mApplySelect.finish();
	}
	
	protected TreeData getTreeData(){
		return mTreeData;
	}
	
	protected void onSearchList(String search){
		// Empty or null input clears the results without touching the empty-state view.
		if(!TextUtils.isEmpty(search)){
			mSearchList.clear();
			for (int i = 0; i < mApplication.getDepartData().getDepartStaffSize(); i++) {
				int userId = mApplication.getDepartData().getDepartStaffItem(i);
				boolean result = judgeAddFlag(userId);
				if(result){
					StaffItem mItem = mApplication.getDepartData().getStaffMap(userId);
					// Plain case-sensitive substring match on name, decimal id, getSprll1 or
					// getSprll2. Example: "12" matches the user with id 312.
					if((mItem.getUserName().indexOf(search) != -1)||
							(String.valueOf(mItem.getUserId()).indexOf(search) != -1)||
							(mItem.getSprll1().indexOf(search)) != -1 ||
							(mItem.getSprll2().indexOf(search)) != -1){
						mSearchList.add(mItem.getUserId());
					}
				}
			}
			// The empty-state view is shown only when nothing matched.
			mApplySelect.onShowVisibility(mSearchList.size() > 0 ? View.GONE : View.VISIBLE);
			mApplySelect.onNotifySearchDataSetChanged();
		}else{
			mSearchList.clear();
			mApplySelect.onNotifySearchDataSetChanged();
		}
	}
	
	protected void onRevTeamOrganization(String json){
		// The start department is recomputed with the head-of-department rule only, for every
		// selection type, and initData then resets the rows and breadcrumb.
		DepartItem mItem = mApplication.getDepartData().getDepartMap(mApplication.getUserInfo().getDepartment_id());
		if(mItem.getStaffId() == mApplication.getUserInfo().getUserId() && mItem.getDepartUpId() != 0){	
			did = mItem.getDepartUpId();
		}else{
			did = mApplication.getUserInfo().getDepartment_id();
		}
		initData();
		mApplySelect.onNotifyDataSetChanged();
		mApplySelect.onNotifySearchDataSetChanged();
	}
	
	protected void onClickGroupView(String tag) {
		// Tags come from addGroupView as "index_N". A tag that does not parse is swallowed, and
		// nothing changes.
		String s = tag.replace("index_", "");
		try {
			int index = Integer.valueOf(s);
			// Tapping the last (current) crumb does nothing. Otherwise the path is cut to its
			// first index+1 entries. Example: [1,5,9] with index_0 becomes [1], and department 1
			// is listed.
			if(index < mTreeData.getUpListSize()-1){
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for(int i = 0; i < mUpList.size(); i++){
					if(i <= index){
						mTreeData.addUpList(mUpList.get(i));
					}
				}
				mApplySelect.onChangedGroupView();
				did = mTreeData.getUpListItem(index);
				DepartItem mItem = mApplication.getDepartData().getDepartMap(did);
				onAddTreeId(mItem);
				mApplySelect.onSetFirstSelection();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Redraws the breadcrumb bar with one clickable item per up-list entry, tagged "index_i" for
	 * onClickGroupView. The last item gets the selected colours. An empty up list leaves the
	 * layout empty.
	 */
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener){
		TextView group_pre_img;
		TextView group_name_text;
		ImageView group_arrow_image;
		
		View child;
		DepartItem item;
		Resources res = mApplication.getResources();
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		// A lone crumb is both first and current, so it uses its own arrow pair.
		if(size == 1){
			child = View.inflate(mApplySelect, R.layout.list_depart_group_item, null);
			group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
			group_name_text = (TextView) child.findViewById(R.id.group_name_text);
			group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);
			
			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			group_name_text.setOnClickListener(listener);
			group_layout.addView(child);
			
			item = mApplication.getDepartData().getDepartMap(mTreeData.getUpListItem(0));
			group_name_text.setText(item.getDepartName());
			group_name_text.setTag("index_0");
		}else if (size > 1){
			for (int i = 0; i < size; i++) {
				child = View.inflate(mApplySelect, R.layout.list_depart_group_item, null);
				group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
				group_name_text = (TextView) child.findViewById(R.id.group_name_text);
				group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);
				// The current department uses the selected style. Earlier crumbs use the
				// unselected style, with a distinct leading image only on the first one.
				if(i == size - 1){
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
				
				item = mApplication.getDepartData().getDepartMap(mTreeData.getUpListItem(i));
				group_name_text.setText(item.getDepartName());
				group_name_text.setTag("index_" + i);
			}
		}
	}
	
}
