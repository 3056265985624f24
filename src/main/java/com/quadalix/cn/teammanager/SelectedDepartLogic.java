/*
 * Drives a screen that lets the user pick a department by walking the cached department tree,
 * either to hand the choice back to the caller or to move a department or a staff member under it.
 * The constructor reads the intent and fixes the mode, then initData fills TreeData with a
 * breadcrumb path (up list) and the child departments to show (tree id list). Item and breadcrumb
 * clicks rewrite both lists and ask the activity to redraw, while the chosen department lives in
 * TreeData's select list. In the edit modes onSave sends an update through the TCP manager, and
 * the receiver later hands the server reply to onRevUpdateDepartment or onRevUpdateEmployee, which
 * patch the cache and database and close the screen.
 */
package com.quadalix.cn.teammanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.content.res.Resources;
import android.os.Handler;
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

class SelectedDepartLogic {

	private SelectedDepartActivity mSelected;
	private SelectedDepartReceiver mReceiver;
	private TreeData mTreeData;
	private TeamJsonManager mJsonManager;
	private TeamToast mToast;
	private TeamApplication mApplication;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * this object; it is used only for the delayed finish in onClickDepart.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Department being moved in mode 3, or the one passed in mode 2; it is 0 in modes 0 and 1, so
	 * onAddTreeId then filters nothing.
	 */
	private final int departId;
	/**
	 * Staff member moved in mode 2; employee replies for any other staff id are ignored.
	 */
	private final int StaffId;
	/**
	 * Top of the starting view and the department selected at first.
	 */
	private final int departUpId;
	/**
	 * Mode from the EditType extra: 0 and 1 pick a department and return at once, 2 moves a staff
	 * member, 3 moves a department; any other value sets neither the title nor the save button.
	 */
	private final int Key_Flag_Type;
	/**
	 * Department whose children are listed, or -1 when the list holds only the top department
	 * under the root label.
	 */
	private int Did;
	
	protected SelectedDepartLogic(SelectedDepartActivity mSelected) {
		this.mSelected = mSelected;
		mTreeData = new TreeData();
		mJsonManager = new TeamJsonManager(mSelected);
		mApplication = (TeamApplication) mSelected.getApplication();
		mToast = TeamToast.getToast(mSelected);
		// A value of 0 means no extra was given, so the top-level ancestor of the user's own
		// department is used instead.
		int departUpId = mSelected.getIntent().getIntExtra("DepartUpId", 0);
		if (departUpId == 0) {
			this.departUpId = getUpDepartmentId(mApplication.getUserInfo().getDepartment_id());
		} else {
			this.departUpId = departUpId;
		}
		Key_Flag_Type = mSelected.getIntent().getIntExtra("EditType", 0);
		DepartItem item = mApplication.getDepartData().getDepartMap(this.departUpId);
		mTreeData.addSelectList(this.departUpId);
		// A parent id of 0 marks a top-level department, which is then shown alone under the root
		// label.
		if (item.getDepartUpId() == 0) {
			Did = -1;
		} else {
			Did = item.getDepartUpId();
		}
		if (Key_Flag_Type == 0) {
			departId = 0;
			StaffId = 0;
			mSelected.onShowSaveVisible(View.GONE);
			mSelected.onShowTitle(R.string.team_selecte_up_depart_text);
		} else if (Key_Flag_Type == 1){
			departId = 0;
			StaffId = 0;
			mSelected.onShowSaveVisible(View.GONE);
			mSelected.onShowTitle(R.string.team_selecte_depart_text);
		} else if (Key_Flag_Type == 2){
			departId = mSelected.getIntent().getIntExtra("DepartId", 0);
			StaffId = mSelected.getIntent().getIntExtra("StaffId", 0);
			mSelected.onShowSaveVisible(View.VISIBLE);
			mSelected.onShowTitle(R.string.team_edit_depart_text);
		}  else if (Key_Flag_Type == 3){
			StaffId = 0;
			departId = mSelected.getIntent().getIntExtra("DepartId", 0);
			mSelected.onShowSaveVisible(View.VISIBLE);
			mSelected.onShowTitle(R.string.team_edit_up_depart_text);
		} else {
			departId = 0;
			StaffId = 0;
		}
	}
	
	/**
	 * Follows parent links until it reaches a department whose parent is 0 and returns that id;
	 * for 9 → 7 → 3, where 3 has parent 0, it returns 3.
	 */
	private int getUpDepartmentId(int did) {
		DepartItem mItem = mApplication.getDepartData().getDepartMap(did);
		return mItem.getDepartUpId() == 0 ? mItem.getDepartId() : getUpDepartmentId(mItem.getDepartUpId());
	}
	
	
	protected TreeData getTreeData(){
		return mTreeData;
	}
	
	/**
	 * A registration must be undone by onUnRegisterReceiver; unregistering a receiver that was
	 * never registered throws IllegalArgumentException. On API 33 and later the flag keeps
	 * broadcasts from other apps out.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new SelectedDepartReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= 33) {
			mSelected.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mSelected.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mSelected.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Rebuilds both lists from Did. At the root level the list is only the department itself, and
	 * the breadcrumb is [-1]. Otherwise the breadcrumb is built from the front: for Did 7 whose
	 * parent is the top-level 3, addDepartId gives [3, 7], and -1 then goes in front to make [-1,
	 * 3, 7].
	 */
	protected void initData(){
		if (Did == -1) {
			TreeItem item = new TreeItem();  
			item.setId(departUpId);
			item.setDepart(true);
			mTreeData.addTreeIdList(item);
			mTreeData.clearUpList();
			mTreeData.addUpList(0, -1);
			mSelected.onChangedGroupView();
		} else{
			DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			mTreeData.clearUpList();
			addDepartId(Did);
			mTreeData.addUpList(0, -1);
			mSelected.onChangedGroupView();
		}
	}
	
	
	/**
	 * Replaces the shown list with mItem's child departments. In mode 3 it leaves out the
	 * department being moved and every one of its descendants, gathered by addDownId before the
	 * loop, so none of them can be picked as the new parent.
	 */
	private void onAddTreeId(DepartItem mItem) {
		mTreeData.clearTreeIdList();
		ArrayList<Integer> list = new ArrayList<Integer>(); 
		if (departId != 0) {
			list.add(departId);
			addDownId(list, departId);
		}
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			if (departId != 0 && Key_Flag_Type == 3) {
				if (!list.contains(id)) {
					mTreeData.addTreeIdList(item);
				}
			} else {
				mTreeData.addTreeIdList(item);
			}
		}
		mSelected.onNotifyDataSetChanged();
	}
	
	/**
	 * Depth-first: appends each child of did to list, followed by that child's own descendants.
	 */
	private void addDownId(ArrayList<Integer> list, int did) {
		DepartItem item = mApplication.getDepartData().getDepartMap(did);
		for (int i = 0; i < item.getDepartListSize(); i++) {
			int departId = item.getDepartListItem(i);
			list.add(departId);
			addDownId(list, departId);
		}
	}
	
	
	/**
	 * Puts each ancestor at the front of the up list, from the given id up to the top level, and
	 * stops at a parent id of 0.
	 */
	private void addDepartId(int DepartUpId) {
		if (DepartUpId != 0) {
			DepartItem item = mApplication.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(item.getDepartUpId());
		}
	}
	
	/**
	 * Draws one crumb for each up-list entry. The last crumb gets the selected colours and a
	 * closing arrow, the first earlier crumb a start arrow, and middle crumbs a plain spacer
	 * colour. Each name view is tagged index_i, which onClickGroupView parses back to its
	 * position; an entry of -1 shows the directory label.
	 */
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener) {
		Resources res = mApplication.getResources();
		group_layout.removeAllViews();
		int size =mTreeData.getUpListSize();
		if (size == 1) {
			View child = View.inflate(mSelected, R.layout.list_depart_group_item, null);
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
			group_name_text.setTag("index_0");
		} else if(size > 1) {
			for (int i = 0; i < size; i++) {
				View child = View.inflate(mSelected, R.layout.list_depart_group_item, null);
				TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);
				if (i == size -1) {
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
				int departId = mTreeData.getUpListItem(i);
				if (departId == -1) {
					group_name_text.setText("部门目录");
				} else {
					DepartItem item = mApplication.getDepartData().getDepartMap(departId);
					group_name_text.setText(item.getDepartName());
				}
				group_name_text.setTag("index_" + i);
			}
		}
	}
	
	
	/**
	 * Drills into the clicked department: its id is added to the end of the breadcrumb, and its
	 * children become the list.
	 */
	protected void onItemClick(int arg2){
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(arg2);
		Did = mTreeItem.getId();
		mTreeData.addUpList(Did);
		mSelected.onChangedGroupView();
		DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		mSelected.onSetFirstSelection();
	}
	
	
	/**
	 * Cuts the breadcrumb back to the clicked crumb and lists that level; a click on the last
	 * crumb does nothing. For [-1, 3, 7] and tag index_1 the breadcrumb becomes [-1, 3] and the
	 * children of 3 are shown. A tag that does not parse is dropped by the empty catch.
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
				mSelected.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);
				if (Did == -1) {
					// Index 0 is reached only when the old breadcrumb held at least two entries,
					// so position 1 holds the top-level department to show alone.
					int departId = mUpList.get(1);
					mTreeData.clearTreeIdList();
					TreeItem item = new TreeItem();
					item.setId(departId);
					item.setDepart(true);
					mTreeData.addTreeIdList(item);
					mSelected.onNotifyDataSetChanged();	
				} else {
					DepartItem mItem = mApplication.getDepartData().getDepartMap(Did); 
					onAddTreeId(mItem);
					mSelected.onSetFirstSelection();
				}
			}
		} catch (Exception e) {
		}
	}
	

	/**
	 * Replaces the selection with this one department and sets result code 1000 with DepartUpId.
	 * In the pick modes the adapter refresh runs first and the finish waits 300 ms; the edit modes
	 * wait for onSave.
	 */
	protected void onClickDepart(int departId) {
		Intent data = new Intent();
		data.putExtra("DepartUpId", departId);
		mSelected.setResult(1000, data);
		mTreeData.clearSelectList();
		mTreeData.addSelectList(departId);
		mSelected.onNotifyDataSetChanged();
		if (Key_Flag_Type == 0 || Key_Flag_Type == 1) {
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mSelected.finish();
				}
			}, 300);
		}
		
	}
	
	/**
	 * The JSON is not read; the reloaded organization is taken from the cache and the view returns
	 * to the starting level.
	 */
	protected void onRevTeamOrganization(String json){
		DepartItem item = mApplication.getDepartData().getDepartMap(departUpId);
		if (item.getDepartUpId() == 0) {
			Did = -1;
		} else {
			Did = item.getDepartUpId();
		}
		initData();
	}
	
	/**
	 * Copies only the id, name, parent id and leader staff id.
	 */
	private void onCopyDepartItem(DepartItem item, DepartItem disItem) {
		disItem.setDepartId(item.getDepartId());
		disItem.setDepartName(item.getDepartName());
		disItem.setDepartUpId(item.getDepartUpId());
		disItem.setStaffId(item.getStaffId());
	}
	

	/**
	 * Acts only when exactly one department is selected. If the target equals the current
	 * department or parent, nothing is sent and the screen closes with a success toast. Otherwise
	 * a progress dialog stays up until the reply reaches one of the handlers below.
	 */
	protected void onSave() {
		if (mTreeData.getSelectListSize() == 1) {
			if (Key_Flag_Type == 2) {
				StaffItem item = mApplication.getDepartData().getStaffMap(StaffId);
				if (item.getDepart_Id() != mTreeData.getSelectListItem(0)) {
					mSelected.onShowProgressDialog();
					byte[] data = mJsonManager.getUpdateEmployee(item, mTreeData.getSelectListItem(0));
					mApplication.getTcpManager().onAddSendData(true, data);
				} else {
					mToast.showToast(R.string.save_ok);
					mSelected.finish();
				}
			} else if (Key_Flag_Type == 3){
				DepartItem item = mApplication.getDepartData().getDepartMap(departId);
				DepartItem mDepartItem = new DepartItem();
				onCopyDepartItem(item, mDepartItem);
				// The copy gets the new parent before the request is built, because the
				// request is built from the copy. The cached item changes only on success.
				if (item.getDepartUpId() != mTreeData.getSelectListItem(0)) {
					mSelected.onShowProgressDialog();
					mDepartItem.setDepartUpId(mTreeData.getSelectListItem(0));
					byte[] data = mJsonManager.getUpdateDepartment(mDepartItem, mDepartItem.getStaffId());
					mApplication.getTcpManager().onAddSendData(true, data);
				} else {
					mToast.showToast(R.string.save_ok);
					mSelected.finish();
				}
			}			
		}
	}

	
	/**
	 * Handles the reply to a department move; replies about any other department are ignored.
	 * Codes below 20000 count as success, and 20036 has its own prompt. On success the cache is
	 * patched (new parent set, removed from departUpId's child list, added to the target's) before
	 * the row is written, the cache is reloaded from the database and the Create_Updata broadcast
	 * goes out.
	 */
	protected void onRevUpdateDepartment(String json){
		int result = mJsonManager.getJsonResult(json);
		int dId = mJsonManager.getDepartId(json);
		if (departId == dId) {
			mSelected.onCancelProgressDialog();
			if (result < 20000) {	
				mToast.showToast(R.string.save_ok);
				int id = mTreeData.getSelectListItem(0);
				DepartItem item = mApplication.getDepartData().getDepartMap(departId);
				item.setDepartUpId(id);
				DepartItem mItem = mApplication.getDepartData().getDepartMap(departUpId);
				mItem.removeDepartList(departId);
				mItem = mApplication.getDepartData().getDepartMap(id);
				mItem.addDepartList(departId);
				mApplication.getSQLiteHelper().updateDepart(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), item);
				mApplication.getSQLiteHelper().queryDepart(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), mApplication.getDepartData());
				Intent intent = new Intent("org.work.data.Create_Updata");
				mApplication.sendBroadcast(intent);
				mSelected.finish();
			} else if (result == 20036) {
				mToast.showToast(R.string.team_depart_failure_prompt);
			} else {
				mToast.showToast(R.string.save_failed);
			}
		}
	}
	

	/**
	 * Handles the reply to a staff move; only the matching StaffId is handled. On success the old
	 * department drops the member and takes its leader from the reply, and the member becomes
	 * leader of the target only if the target had no staff. When the moved member is the current
	 * user, the user's own department fields change too. The staff row and both departments are
	 * saved before the cache is reloaded and the broadcast is sent.
	 */
	protected void onRevUpdateEmployee(String json) {
		int ret = mJsonManager.getJsonResult(json);
		int staffId = mJsonManager.getStaffId(json);
		
		if (StaffId == staffId) {
			mSelected.onCancelProgressDialog();
			if (ret < 20000) {
				int old_depart_leader = mJsonManager.getOldDepartLeader(json);
				mToast.showToast(R.string.save_ok);
				StaffItem item = mApplication.getDepartData().getStaffMap(StaffId);
				DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getDepart_Id());
				mItem.removeStaffList(StaffId);
				mItem.setStaffId(old_depart_leader);
				DepartItem mDepartItem = mApplication.getDepartData().getDepartMap(mTreeData.getSelectListItem(0));
				if (mDepartItem.getStaffListSize() == 0) {
					mDepartItem.setStaffId(StaffId);
					item.setIsleader(1);
				} else {
					item.setIsleader(0);
				}
				mDepartItem.addStaffList(StaffId);
				item.setDepart_Id(mTreeData.getSelectListItem(0));
				item.setDepart_name(mDepartItem.getDepartName());
				if (StaffId == mApplication.getUserInfo().getUserId()) {
					mApplication.getUserInfo().setDepartment_id(item.getDepart_Id());
					mApplication.getUserInfo().setDepartment_name(mDepartItem.getDepartName());
				}
				mApplication.getSQLiteHelper().updateDepartStaffStaffId(mApplication, mApplication.getUserInfo().getTeamId(),
						mApplication.getUserInfo().getUserId(), item);
				mApplication.getSQLiteHelper().updateDepart(mApplication, mApplication.getUserInfo().getTeamId(),
						mApplication.getUserInfo().getUserId(), mDepartItem);
				mApplication.getSQLiteHelper().updateDepart(mApplication, mApplication.getUserInfo().getTeamId(),
						mApplication.getUserInfo().getUserId(), mItem);
				mApplication.getSQLiteHelper().queryDepart(mApplication, mApplication.getUserInfo().getTeamId(),
						mApplication.getUserInfo().getUserId(), mApplication.getDepartData());
				Intent intent = new Intent("org.work.data.Create_Updata");
				mApplication.sendBroadcast(intent);
				mSelected.finish();
			} else if (ret == 20036) {
				mToast.showToast(R.string.team_user_failure_prompt);
			} else {
				mToast.showToast(R.string.save_failed);
			}
		}
		
	}
}
