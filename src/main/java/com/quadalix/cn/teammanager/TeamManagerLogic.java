/*
 * Drives a department browser for TeamManagerActivity, all read from the application's department
 * data. It keeps three pieces of state: the department being listed (Did), a breadcrumb path in
 * TreeData's up list, and that department's rows in TreeData's tree id list. initData starts at
 * the top-level ancestor of the user's department. Clicking a department row goes one level down,
 * clicking a breadcrumb entry goes back up, and clicking a staff row opens that employee. After
 * each change it calls back into the activity to redraw the breadcrumb (built by addGroupView) and
 * the list, and broadcasts from TeamManagerReceiver reset everything to the top level.
 */
package com.quadalix.cn.teammanager;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.TreeData;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class TeamManagerLogic {

	private TeamApplication mApplication;
	private TeamManagerActivity mTeamManager;
	private TreeData mTreeData;
	private TeamManagerReceiver mReceiver;
	
	/**
	 * Department whose contents are listed; it is -1 while the root breadcrumb entry is selected,
	 * which the create methods replace with the user's top-level department.
	 */
	private int Did;//当前部门
	
	protected TeamManagerLogic(TeamManagerActivity mTeamManager) {
		this.mTeamManager = mTeamManager;
		mTreeData = new TreeData();
		mApplication = (TeamApplication) mTeamManager.getApplication();
		Did = getUpDepartmentId(mApplication.getUserInfo().getDepartment_id());
	}
	
	/**递归获取部门的最顶级部门*/
	private int getUpDepartmentId(int did){
		// Walks parent links until it reaches a department whose parent id is 0; for department 7
		// under 3, and 3 under 0, it returns 3.
		DepartItem mItem = mApplication.getDepartData().getDepartMap(did);
		if (mItem.getDepartUpId() == 0) {
			return mItem.getDepartId();
		}else{
			int departId = mItem.getDepartUpId();
			return getUpDepartmentId(departId);
		}
	}
	
	protected TreeData getTreeData(){
		return this.mTreeData;
	}
	
	/**
	 * Registers for the two actions TeamManagerReceiver handles; onUnRegisterReceiver unregisters
	 * this same instance, so it must only follow this call.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new TeamManagerReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.work.data.JsonClient.Action");
		mFilter.addAction("org.work.data.Create_Updata");
		mTeamManager.registerReceiver(mReceiver, mFilter);
	}
	
	protected void onUnRegisterReceiver(){
		mTeamManager.unregisterReceiver(mReceiver);
	}
	
	protected void initData(){
		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		// Rebuilds the path root-first: addDepartId inserts each department at index 0 while
		// climbing, then -1 goes in front, so Did 7 under 3 gives [-1, 3, 7].
		mTreeData.clearUpList();
		addDepartId(Did);
		mTreeData.addUpList(0, -1);
		mTeamManager.onChangedGroupView();
	}
	
	/**
	 * Lists staff first, then sub-departments; a sub-department on the user's own chain is
	 * inserted at the staff count, directly after the staff and ahead of the other
	 * sub-departments.
	 */
	private void onAddTreeId(DepartItem mItem){
		mTreeData.clearTreeIdList();
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			TreeItem mTreeItem = new TreeItem();
			int Uid = mItem.getStaffListItem(i);
			mTreeItem.setId(Uid);
			mTreeData.addTreeIdList(mTreeItem);
		}
		// list ends up holding the user's department and all its ancestors plus the final 0, e.g.
		// [7, 3, 0] for 7 under 3 under 0.
		int department_id = mApplication.getUserInfo().getDepartment_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(department_id);
		addUpId(list, department_id);
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			TreeItem mTreeItem = new TreeItem();
			int DepartId = mItem.getDepartListItem(i);
			mTreeItem.setId(DepartId);
			mTreeItem.setDepart(true);
			if (list.contains(DepartId)) {
				mTreeData.addTreeIdList(mItem.getStaffListSize(), mTreeItem);
			}else{
				mTreeData.addTreeIdList(mTreeItem);
			}
		}
		mTeamManager.onNotifyDataSetChanged();
	}
	
	private void addUpId(ArrayList<Integer> list,int department_id){
		// The parent is appended before recursing, so the walk stops only after 0 has been
		// appended for the top-level department.
		if (department_id > 0) {
			DepartItem mItem = mApplication.getDepartData().getDepartMap(department_id);
			list.add(mItem.getDepartUpId());
			addUpId(list,mItem.getDepartUpId());
		}
	}
	
	/**递归添加部门ID*/
	private void addDepartId(int DepartUpId){
		// The 0 parent of the top-level department is never inserted into the path.
		if (DepartUpId != 0) {
			DepartItem mItem = mApplication.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(mItem.getDepartUpId());
		}
	}
	
	/**添加标题*/
	@SuppressWarnings("deprecation")
	protected void addGroupView(LinearLayout group_layout ,View.OnClickListener listener){
		Resources res = mApplication.getResources();
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		if (size == 1) {
			View group_view = View.inflate(mTeamManager, R.layout.list_depart_group_item, null);
			TextView group_pre_img = (TextView) group_view.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView) group_view.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView) group_view.findViewById(R.id.group_arrow_image);
			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			group_name_text.setOnClickListener(listener);
			group_layout.addView(group_view);
			group_name_text.setText("部门目录");
			group_name_text.setTag("index_"+0);
		}else if (size > 1) {
			for (int i = 0; i < size; i++) {
				View group_view = View.inflate(mTeamManager, R.layout.list_depart_group_item, null);
				TextView group_pre_img = (TextView) group_view.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView) group_view.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView) group_view.findViewById(R.id.group_arrow_image);
				if (i == size - 1) {
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
				}else{
					if (i == 0) {
						group_pre_img.setBackgroundResource(R.drawable.group_arrow_4);
					}else{
						group_pre_img.setBackgroundColor(res.getColor(R.color.group_selectno_space));
					}
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selectno_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selectno_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_5);
				}
				group_name_text.setOnClickListener(listener);
				group_layout.addView(group_view);
				int departId = mTreeData.getUpListItem(i);
				// -1 is the root entry that initData puts at the front of the path.
				if (departId == -1) {
					group_name_text.setText("部门目录");
				}else{
					DepartItem mItem = mApplication.getDepartData().getDepartMap(departId);
					group_name_text.setText(mItem.getDepartName());
				}
				group_name_text.setTag("index_"+i);
			}
		}
		
	}
	
	/**
	 * Staff rows open EmpInfoActivity with the user id. Department rows append themselves to the
	 * path, redraw the breadcrumb, reload the rows and scroll back to the top.
	 */
	protected void onItemClick(int position){
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		if (!mTreeItem.isDepart()) {
			Intent intent = new Intent(mTeamManager, EmpInfoActivity.class);
			intent.putExtra(EmpInfoActivity.Key_User_Id, mTreeItem.getId());
			mTeamManager.startActivity(intent);
		}else{
			Did = mTreeItem.getId();
			mTreeData.addUpList(Did);
			mTeamManager.onChangedGroupView();
			DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			mTeamManager.onSetFirstSelection();
		}
	}
	
	/**
	 * Clicking the last (current) crumb does nothing. Otherwise the path is cut back to the
	 * clicked entry: for [-1, 3, 7] and index 1 it becomes [-1, 3] and department 3 is shown.
	 */
	protected void onClickGroupView(String tag){
		String s = tag.replace("index_", "");
		try {
			// A tag whose remainder is not a number throws here, and the catch below drops the
			// click.
			int index = Integer.valueOf(s);
			if (index < mTreeData.getUpListSize()-1) {
				// Copied before clearing because the loop below refills the same TreeData list.
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for (int i = 0; i < mUpList.size(); i++) {
					if (i <= index) {
						mTreeData.addUpList(mUpList.get(i));
					}else{
						break;
					}
				}
				mTeamManager.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);
				// At the root the list shows a single department row: the entry that followed -1
				// in the old path.
				if (Did == -1) {
					int departId = mUpList.get(1);
					mTreeData.clearTreeIdList();
					TreeItem mTreeItem = new TreeItem();
					mTreeItem.setId(departId);
					mTreeItem.setDepart(true);
					mTreeData.addTreeIdList(mTreeItem);
					mTeamManager.onNotifyDataSetChanged();
				}else{
					DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
					onAddTreeId(mItem);
					mTeamManager.onSetFirstSelection();
				}
			}
		} catch (Exception e) {
		}
	}
	
	protected void onClickDepart(int departId){
		Intent intent = new Intent(mTeamManager, DepartInfoActivity.class);
		intent.putExtra("departId", departId);
		mTeamManager.startActivity(intent);
	}
	
	protected void onCreateDepart(){
		Intent intent = new Intent(mTeamManager, CreataDepartActivity.class);
		int departId = Did;
		// -1 means the root crumb is selected, so the user's top-level department is passed as the
		// parent instead.
		if (Did == -1) {
			departId = getUpDepartmentId(mApplication.getUserInfo().getDepartment_id());
		}
		intent.putExtra("DepartUpId", departId);
		mTeamManager.startActivity(intent);
	}
	
	protected void onCreateEmp(){
		Intent intent = new Intent(mTeamManager, CreataEmpActivity.class);
		int departId = Did;
		// Same substitution as onCreateDepart for the root crumb.
		if (Did == -1) {
			departId = getUpDepartmentId(mApplication.getUserInfo().getDepartment_id());
		}
		intent.putExtra("departId", departId);
		mTeamManager.startActivity(intent);
	}
	
	protected void onRevTeamOrganization(String json){
		// The json is not read; the tree is rebuilt from the application's department data,
		// starting over at the top level.
		Did = getUpDepartmentId(mApplication.getUserInfo().getDepartment_id());
		initData();
	}
	
	protected void onUpdataTeam(){
		Did = getUpDepartmentId(mApplication.getUserInfo().getDepartment_id());
		initData();
	}
	
}
