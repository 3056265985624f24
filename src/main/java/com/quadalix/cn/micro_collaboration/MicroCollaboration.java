/*
 * Shows the collaboration list screen: a refreshable list, a title drop-down for choosing a
 * filter, and a button that starts creation. MyListener forwards each user event to
 * MicroCollaborationLogic, which holds the data. onShowTitleText, onUpdateUI and onRefreshComplete
 * are the entry points for pushing title, list and refresh state back into the views. The logic's
 * receiver is registered in init and unregistered in onDestroy, and activity results go to the
 * logic as well.
 */
package com.quadalix.cn.micro_collaboration;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

public class MicroCollaboration extends MyActivity{
	
	private TextView title_text,no_ret_text;
	
	private CustomListView listView; 
	
	private MicroCollaborationLogic logic;
	
	private MicroCollaborationAdapter adapter;
	
	private MenuSift titleMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_collaboration);
		init();
	}

	@Override
	protected void onDestroy() {
		logic.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logic.onActivityResult(requestCode, resultCode, data);
		
	}

	private void init(){
		this.title_text = (TextView) findViewById(R.id.title_text);
		this.no_ret_text = (TextView) findViewById(R.id.no_ret_text);
		this.listView = (CustomListView) findViewById(R.id.data_listView);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.title_layout).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		listView.setOnItemClickListener(listener);
		listView.setOnRefreshListner(listener);
		listView.setOnItemLongClickListener(listener);
		
		// The logic must exist before the menu and adapter below, because the menu takes its
		// filter labels from it and the adapter reads every row through it.
		logic = new MicroCollaborationLogic(this);
		
		titleMenu = new MenuSift(this, findViewById(R.id.navigation_layout), 
				findViewById(R.id.bg_image),
				findViewById(R.id.title_arrow), 
				logic.getSiftArr(), 
				listener, "titleMenu", null);
		
		adapter = new MicroCollaborationAdapter(this, logic, listView);
		listView.setAdapter(adapter);
		logic.registerReceiver();
		listView.onRefreshHeadView(false);
		logic.getShowData();
	}
	
	
	class MyListener implements View.OnClickListener, OnMenuSiftListener, AdapterView.OnItemClickListener, OnRefreshListner, AdapterView.OnItemLongClickListener{

		@Override
		public void onHeadLoading(boolean isCache) {
			// Only a pull with isCache true reloads the data; other header loads are ignored here.
			if (isCache) {
				logic.refreshShowData();
			}
		}

		@Override
		public void onFootLoading() {
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.title_layout:
				titleMenu.showMenu(logic.getSiftIdx());
				break;
			case R.id.create_text:
				logic.onCreateMicro();
				break;
			default:
				break;
			}
			
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
			
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
			
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			logic.onSiftTitle(index);
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
			
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is not a data row, so it is ignored and later positions are shifted down
			// by one: list position 1 is data index 0.
			if (position > 0) {
				logic.onItemClick(position-1);
			}
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (position > 0) {
				logic.onItemLongClick(position-1);
			}
			// Returning true consumes the long press, so no item click follows it, including on
			// position 0.
			return true;
		}
	}

	protected void onShowTitleText(String title){
		title_text.setText(title);
	}
	
	protected void onUpdateUI(){
		// The empty-result text is shown only when the adapter has no rows, and its visibility is
		// set before the list is redrawn.
		if (adapter.getCount() > 0) {
			no_ret_text.setVisibility(View.GONE);
		}else{
			no_ret_text.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}
	
	protected void onRefreshComplete(){
		listView.onRefreshComplete();
	}
	
}
