/*
 * List screen for staff stars that builds its views and hands all real work to UserStarListLogic.
 * One inner listener serves the back button, the title menu, pull-to-refresh and row clicks. The
 * logic calls back through onUpdateText, onRefreshHeadView, onRefreshComplete and
 * onNotifyDataSetChanged. In init the logic is created before the menu, because the menu takes its
 * class-name array. The adapter is set before the receiver is registered and onInit runs, so
 * replies always have an adapter to refresh.
 */
package com.quadalix.cn.staffstar;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

public class UserStarListActivity extends MyActivity{

	private ImageView title_image;
	private TextView data_no_text;
	private CustomListView data_list;

	private MenuSift mTitleMenu;
	private UserStarListLogic mLogic;
	private UserStarListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_star_list);
		init();
	}

	@Override
	protected void onDestroy() {
		// This pairs with onRegisterReceiver in init; it runs before super so the receiver is gone
		// before the activity is torn down.
		mLogic.onUnregisterReceiver();
		super.onDestroy();
	}

	private void init(){
		RelativeLayout top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
		title_image = (ImageView) findViewById(R.id.title_image);
		data_no_text = (TextView) findViewById(R.id.data_no_text);
		data_list = (CustomListView) findViewById(R.id.data_list);
		// A colour of 0 is fully transparent, so pressed rows show no selector highlight.
		data_list.setSelector(new ColorDrawable(0));

		UserStarListListener listener = new UserStarListListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.title_layout).setOnClickListener(listener);
		data_list.setOnRefreshListner(listener);
		data_list.setOnItemClickListener(listener);

		mLogic = new UserStarListLogic(this);
		// The class-name array is still empty at this point; real names arrive later through
		// onUpdateText.
		mTitleMenu = new MenuSift(this, top_layout, bg_image, title_image, mLogic.getClassNameList(), listener, "", null);

		mAdapter = new UserStarListAdapter(this, mLogic, data_list);
		data_list.setAdapter(mAdapter);

		// The receiver must be registered before onInit sends its network request, or the reply
		// broadcast could be missed.
		mLogic.onRegisterReceiver();
		mLogic.onInit();
	}

	protected void onUpdateText(String[] texts){
		mTitleMenu.updateText(texts);
	}

	protected void onRefreshComplete(){
		data_list.onRefreshComplete();
	}

	protected void onRefreshHeadView(){
		data_list.onRefreshHeadView(false);
	}

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();

		// Visibility is checked after each notify, so an empty class shows the no-data text
		// instead of a blank list.
		if(mAdapter.getCount() > 0){
			data_no_text.setVisibility(View.GONE);
		}else{
			data_no_text.setVisibility(View.VISIBLE);
		}
	}

	class UserStarListListener implements View.OnClickListener, OnRefreshListner, OnMenuSiftListener,
			AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.back_image:
					finish();
					break;
				case R.id.title_layout:
					mTitleMenu.showMenu();
					break;
			}
		}

		@Override
		public void onHeadLoading(boolean isLoading) {
			// Only the start of loading (true) triggers a fetch; a false call is ignored.
			if(isLoading){
				mLogic.onHeadLoading();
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
		public void OnSiftMenuOpen(String s) {

		}

		@Override
		public void OnSiftMenuClose(String s) {

		}

		@Override
		public void OnSiftMenuSeletcted(String s, int i) {
			// The menu index is passed through unchanged; the logic ignores indices beyond its
			// class list.
			mLogic.onSiftTitle(i);
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String s, int i) {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// One is subtracted because list position 0 is not an adapter row; clicking it gives
			// -1, which onItemClick rejects by its range check.
			int adapterPos = position - 1;
			mLogic.onItemClick(adapterPos);
		}
	}

}
