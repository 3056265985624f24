/*
 * Drives an organization browser: it lists one department's staff and sub-departments and shows a
 * breadcrumb of the department chain above it. TreeData holds two lists: the up list of department
 * ids, from the root down to the open department, and the tree id list of rows for the open
 * department. Each refresh resets the view to the logged-in user's own department. Item taps push
 * a department onto the up list, and breadcrumb taps cut it back. Each path reloads rows through
 * onAddTreeId and then asks DepartFragment to redraw.
 */
package com.quadalix.cn.depart;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;

public class DepartLogic {

	private TeamApplication mApplication;
	private DepartJsonManager mJsonManager;
	private LoginJsonManager mLoginJsonManager;
	private DepartFragment mDepart;
	private TreeData mTreeData;
	/**
	 * Id of the department whose contents are listed. A refresh resets it to the user's
	 * department, and item or breadcrumb taps move it.
	 */
	private int Did;

	public DepartLogic(DepartFragment mDepart) {
		this.mDepart = mDepart;
		mTreeData = new TreeData();

		mApplication = (TeamApplication) mDepart.getActivity().getApplication();
		mJsonManager = new DepartJsonManager(mApplication);
		
		mLoginJsonManager = new LoginJsonManager(mApplication.getClientAPI());
	}

	protected void initData(boolean isInit){
		onNotifyDataSetChanged();
	}

	/**
	 * Rebuilds both lists from the user's own department. The up list is cleared before
	 * addDepartId so the breadcrumb is built from scratch and not appended to an old path.
	 */
	protected void onNotifyDataSetChanged() {
		Did = mApplication.getUserInfo().getDepartment_id();
		DepartItem myItem = mApplication.getDepartData().getDepartMap(Did);
		onAddTreeId(myItem);

		mTreeData.clearUpList();
		addDepartId(myItem.getDepartId());
		mDepart.onChangedGroupView();
	}

	/**
	 * 添加树状部门ID的物品
	 */
	private void onAddTreeId(DepartItem mItem){

		// Staff rows come first, then sub-department rows, so the staff count is the index where
		// departments begin.
		mTreeData.clearTreeIdList();
		for(int i = 0; i < mItem.getStaffListSize(); i++){
			TreeItem item = new TreeItem();
			int id = mItem.getStaffListItem(i);
			item.setId(id);
			mTreeData.addTreeIdList(item);
		}
		// Collects the user's department plus every ancestor id, found by walking up the tree, so
		// the branch that leads to the user can be ranked first.
		int did = mApplication.getUserInfo().getDepartment_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(did);
		addUpId(list, did);
		for(int i = 0; i < mItem.getDepartListSize(); i++){
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			// A child on the user's chain is inserted right after the staff. With 3 staff and
			// children 10, 11, 12, where 12 is on the chain, the rows become s, s, s, 12, 10, 11.
			if(list.contains(id)){
				mTreeData.addTreeIdList(mItem.getStaffListSize(), item);
			} else {
				mTreeData.addTreeIdList(item);
			}
		}

		mDepart.onNotifyDataSetChanged();
	}

	/**
	 * 结束我所在部门的排序
	 * @param list 需要设置记录到第一的Id
	 * @param did 我 部门的Id
	 */
	private void addUpId(ArrayList<Integer> list, int did){
		// Recursion stops at the first id that is not positive, but that id is still added to the
		// list. It expects every positive id on the chain to be present in the department data.
		if(did > 0 ){
			DepartItem item = mApplication.getDepartData().getDepartMap(did);
			list.add(item.getDepartUpId());
			addUpId(list, item.getDepartUpId());
		}
	}

	/**
	 * 添加部门ID到数组
	 * @param DepartUpId 部门ID
	 */
	private void addDepartId(int DepartUpId){

		// Inserts each ancestor at index 0 while walking upward until id 0. For the chain 9 → 5 →
		// 1 → 0, the up list ends as [1, 5, 9], with the root first and the starting department
		// last.
		if(DepartUpId != 0){
			DepartItem item = mApplication.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(item.getDepartUpId());
		}
	}

	/**
	 * 添加布局
	 * @param group_layout
	 */
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener){
		Resources res = mApplication.getResources();
		group_layout.removeAllViews();
		// An empty up list draws nothing. One entry is drawn as the selected item alone, and
		// longer lists use the loop below.
		int size = mTreeData.getUpListSize();

		if(size == 1){
			View child = View.inflate(mDepart.getActivity(), R.layout.list_depart_group_item, null);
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
			// The tag carries the breadcrumb position that onClickGroupView parses back.
			group_name_text.setTag("index_" + 0);
		} else if (size > 1){
			for(int i = 0; i < size; i++){
				View child = View.inflate(mDepart.getActivity(), R.layout.list_depart_group_item, null);
				TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);
				// The last crumb is the open department and is styled as selected. The first crumb
				// gets its own leading arrow, and the middle crumbs get a spacer color.
				if(i == size - 1){
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
				} else {
					if(i == 0){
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
				DepartItem item = mApplication.getDepartData().getDepartMap(mTreeData.getUpListItem(i));
				group_name_text.setText(item.getDepartName());
				group_name_text.setTag("index_" + i);
			}
		}
	}

	/**
	 * 回到 点击的部门
	 * @param tag
	 */
	protected void onClickGroupView(String tag){
		
		// Any tag that fails to parse raises an exception, which the empty catch below swallows,
		// so the tap is ignored.
		String s = tag.replace("index_", "");
		try{
			int index = Integer.valueOf(s);
			// Tapping the last crumb does nothing, because it is already open.
			if(index < mTreeData.getUpListSize() - 1){
				// The list is copied first because the up list is cleared before entries 0..index
				// are added back. With [1, 5, 9], tapping index_1 leaves [1, 5] and opens
				// department 5.
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for(int i = 0; i < mUpList.size(); i++){
					if(i > index){
						break;
					}
					mTreeData.addUpList(mUpList.get(i));
				}
				mDepart.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);
				DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);
				mDepart.onSetFirstSelection();
			}
		}catch (Exception e) {
		}
	}

	protected void onItemClick(int index){
		// Negative positions are ignored.
		if(index >= 0){
			TreeItem item = mTreeData.getTreeIdListItem(index);
			// A staff row opens the detail screen and passes along the StaffItem. A department row
			// is pushed onto the breadcrumb and becomes the listed department.
			if(!item.isDepart()){
				StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getId());
				Intent intent = new Intent(mDepart.getActivity(), StaffInfoActivity.class);
				intent.putExtra(StaffInfoActivity.STAFFITEM, mItem);
				mDepart.startActivity(intent);
			} else {
				Did = item.getId();
				mTreeData.addUpList(Did);
				mDepart.onChangedGroupView();
				DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);
				mDepart.onSetFirstSelection();
			}
		}
	}

	protected TreeData getTreeData(){
		return mTreeData;
	}

	protected void onRevTeamOrganization(String json){
		// The tree is refreshed only when the parsed result code is below 20000.
		if(mJsonManager.getJsonResult(json) < 20000){
			onNotifyDataSetChanged();
		}
	}

	public void onRevTeamEmployeeList(){
		onNotifyDataSetChanged();
	}

	public void onHeadLoading() {
		// Sends a request through the TCP manager, built from the app's version code. Any reply is
		// handled elsewhere.
		int version = AndroidSystem.getIntent().getiVersionCode(mApplication);
		byte[] data = mLoginJsonManager.getMiscInfo(version);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	/**
	 * 更新信息完毕！
	 */
	protected void onUpdataTeam(){
		onNotifyDataSetChanged();
	}
}
