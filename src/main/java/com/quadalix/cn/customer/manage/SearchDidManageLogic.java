/*
 * Drives a department picker for SearchDidManageActivity. It keeps a TreeData with the rows on
 * screen (the tree id list), a breadcrumb trail (the up list) and the selected id, and calls back
 * into the activity to redraw after each change. initData and onRevTeamOrganization fill the rows
 * with either the user's CRM manage-list departments or the children of Did. onItemClick descends,
 * onClickGroupView jumps back along the trail, and onClickDepart returns the chosen id as the
 * activity result. onRegisterReceiver must run before onUnRegisterReceiver, because the latter
 * unregisters the receiver the former created.
 */
package com.quadalix.cn.customer.manage;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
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

public class SearchDidManageLogic {

	private TeamApplication ta;
	private SearchDidManageActivity mSearch;
	private SearchDidManageReceiver mReceiver;
	private TreeData mTreeData;
	private ArrayList<Integer> mSearchList;
	
	/**
	 * Bound to the looper of the thread that builds this object; onClickDepart posts its delayed
	 * result through it.
	 */
	private Handler handler = new Handler();
	
	/**
	 * -1 means the rows list the manage-list departments; any other value is the id whose
	 * sub-departments are listed and which is looked up with getDepartMap.
	 */
	private int Did;
	
	public SearchDidManageLogic(SearchDidManageActivity mSearch) {
		this.mSearch = mSearch;
		this.mTreeData = new TreeData();
		this.mSearchList = new ArrayList<Integer>();
		ta = (TeamApplication)mSearch.getApplication();
		// With exactly one manage-list entry the picker opens inside that department; with zero or
		// several it opens at the top level (-1).
		if(ta.getUserInfo().getCrmManageListSize() == 1){
			Did = ta.getUserInfo().getCrmManageListItem(0);
		}else{
			Did = -1;
		}
		// The "Did" extra (0 when absent) becomes the only selected id, so the caller's current
		// choice shows as selected.
		int depart_id = mSearch.getIntent().getIntExtra("Did", 0);
		mTreeData.clearSelectList();
		mTreeData.addSelectList(depart_id);
	}
	
	/**
	 * Organization replies arrive as this broadcast, and SearchDidManageReceiver turns them into
	 * onRevTeamOrganization calls that rebuild the tree.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new SearchDidManageReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mSearch.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mSearch.unregisterReceiver(mReceiver);
	}

	protected TreeData getTreeData() {
		return mTreeData;
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}
	
	/**
	 * Rebuilds the trail from scratch. Example: Did 5, which is in the manage list, gives [5] from
	 * addDepartId, then [-1, 5] once -1 is put in front.
	 */
	protected void initData(){
		mTreeData.clearUpList();
		if(Did == -1){
			onAddDepart();
		}else{
			DepartItem mItem = ta.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			addDepartId(Did);
		}
		// Inserted last at index 0 so the top-level marker always heads the trail, whatever
		// addDepartId added.
		mTreeData.addUpList(0, -1);
		mSearch.onChangedGroupView();
	}
	
	private void onAddDepart(){
		mTreeData.clearTreeIdList();
		for(int i = 0; i < ta.getUserInfo().getCrmManageListSize(); i++){
			int did = ta.getUserInfo().getCrmManageListItem(i);
			// Ids missing from the depart data are skipped, so there can be fewer rows than
			// manage-list entries.
			if(ta.getDepartData().containsDepartMap(did)){
				TreeItem item = new TreeItem();
				item.setId(did);
				item.setDepart(true);
				mTreeData.addTreeIdList(item);
			}
		}
		mSearch.onNotifyDataSetChanged();
	}
	
	/**
	 * Walks upward from did, inserting each id at the front of the trail. It stops at a
	 * manage-list entry, which is inserted, or at 0, which is not. Example: 7, whose parent 5 is
	 * in the list, gives [7] and then [5, 7].
	 */
	private void addDepartId(int did){
		if(ta.getUserInfo().containsCrmManageList(did)){
			mTreeData.addUpList(0, did);
		}else{
			if(did != 0){
				DepartItem item = ta.getDepartData().getDepartMap(did);
				mTreeData.addUpList(0, did);
				addDepartId(item.getDepartUpId());
			}
		}
	}
	
	/**
	 * Each sub-department becomes a row marked as a department, so onItemClick can descend into
	 * any row built here.
	 */
	private void onAddTreeId(DepartItem mItem){
		mTreeData.clearTreeIdList();
		for(int i = 0; i < mItem.getDepartListSize(); i++){
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			mTreeData.addTreeIdList(item);
		}
		mSearch.onNotifyDataSetChanged();
	}
	
	/**
	 * The json text is not read. Did is reset with the constructor's rule and initData rebuilds
	 * rows and trail from getDepartData.
	 */
	protected void onRevTeamOrganization(String json){
		if(ta.getUserInfo().getCrmManageListSize() == 1){
			Did = ta.getUserInfo().getCrmManageListItem(0);
		}else{
			Did = -1;
		}
		initData();
	}
	
	/**
	 * Draws one crumb per trail entry. Each crumb's text view carries the tag "index_i" that
	 * onClickGroupView parses. An empty trail leaves the strip empty.
	 */
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener){
		Resources res = ta.getResources();
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		// A one-entry trail is shown as the fixed top-level label in the selected style, whatever
		// id it holds.
		if(size == 1){
			View child = View.inflate(mSearch, R.layout.list_depart_group_item, null);
			TextView group_pre_img = (TextView)child.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView)child.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView)child.findViewById(R.id.group_arrow_image);
			
			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			
			group_name_text.setOnClickListener(listener);
			group_layout.addView(child);
			group_name_text.setText("部门目录");
			group_name_text.setTag("index_0");
		}else{
			if(size > 1){
				for(int i = 0; i < size; i++){
					View child = View.inflate(mSearch, R.layout.list_depart_group_item, null);
					TextView group_pre_img = (TextView)child.findViewById(R.id.group_pre_img);
					TextView group_name_text = (TextView)child.findViewById(R.id.group_name_text);
					ImageView group_arrow_image = (ImageView)child.findViewById(R.id.group_arrow_image);
					
					// The last crumb gets the selected style. The first gets the start arrow, and
					// the ones in between get only a spacer colour.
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
					int did = mTreeData.getUpListItem(i);
					// -1 is the top-level marker and shows the fixed label; any other id shows its
					// department name.
					if(did == -1){
						group_name_text.setText("部门目录");
					}else{
						DepartItem item = ta.getDepartData().getDepartMap(did);
						group_name_text.setText(item.getDepartName());
					}
					
					group_name_text.setTag("index_" + i);
				}
			}
		}
	}
	
	/**
	 * Example: trail [-1, 5, 7] and tag "index_1" give trail [-1, 5], Did 5, and rows listing the
	 * children of 5. Tapping the last crumb changes nothing, and a tag whose remainder is not a
	 * number falls into the catch and is ignored.
	 */
	protected void onClickGroupView(String tag){
		String s = tag.replace("index_", "");
		try {
			int index = Integer.valueOf(s);
			if(index < mTreeData.getUpListSize() - 1){
				// Copied before clearUpList so the entries can be re-added afterwards.
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for(int i = 0; i < mUpList.size(); i++){
					if(i > index){
						break;
					}else{
						mTreeData.addUpList(mUpList.get(i));
					}
				}
				mSearch.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);
				if(Did == -1){
					onAddDepart();
				}else{
					DepartItem mItem = ta.getDepartData().getDepartMap(Did);
					onAddTreeId(mItem);
				}
				mSearch.onSetFirstSelection();
			}
		} catch (Exception e) {}
	}
	
	/**
	 * The tapped row's id becomes Did and joins the end of the trail, and the rows are replaced by
	 * that department's children.
	 */
	protected void onItemClick(int arg2){
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(arg2);
		Did = mTreeItem.getId();
		mTreeData.addUpList(Did);
		
		mSearch.onChangedGroupView();
		DepartItem mItem = ta.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		mSearch.onSetFirstSelection();
	}
	
	protected void onClickDepart(final int departId) {
		mTreeData.clearSelectList();
		mTreeData.addSelectList(departId);
		mSearch.onNotifyDataSetChanged();
		// The selection is redrawn first; 300 ms later result code 10106 carries the id in the
		// "Did" extra and the activity closes.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent data = new Intent();
				data.putExtra("Did", departId);
				mSearch.setResult(10106, data);
				mSearch.finish();
			}
		}, 300);
	}
	
}
