/*
 * Screen for choosing task executors. It shows a department list, a grid of the staff already
 * selected, and group views, and passes every selection to CreateTaskUserLogic, which calls back
 * through the onNotify methods to refresh the views. Tapping the search bar slides the header up
 * by 44dp, and the search overlay opens only when that animation ends. The overlay is inflated
 * from a ViewStub the first time and only hidden or shown after that. The logic's broadcast
 * receiver is registered in init and unregistered in onDestroy.
 */
package com.quadalix.cn.task;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class CreateTaskUserActivity extends MyActivity{

	private View search_layout,pic_data;
	private EditText search_edit;
	private ViewStub search_stub;
	private GridView pic_data_grid;
	private ListView depart_data_list,search_data_list;
	private LinearLayout create_group_layout,pic_data_layout,group_layout;
	private TextView search_null_text;

	private CreateTaskUserAdapter mAdapter;
	private SearchCreateAdapter mSearchAdapter;
	private AddTaskUserAdapter adapter;
	private CreateTaskUserLogic mLogic;
	private CreateGroupListener listener;

	/**
	 * True from the moment the upward slide starts until onReturnAnimation runs; while it is true,
	 * the back key closes the search instead of the screen.
	 */
	private boolean isSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_user_task);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning false after closing the search keeps the key from finishing the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){

		listener = new CreateGroupListener();

		findViewById(R.id.back_image).setOnClickListener( listener );
		findViewById(R.id.create_group_text).setOnClickListener( listener );
		findViewById(R.id.search_layout).setOnClickListener( listener );
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		create_group_layout = (LinearLayout) findViewById(R.id.create_group_layout);

		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		
		pic_data = findViewById(R.id.gallery_pic_data_include);
		pic_data_grid = (GridView) pic_data.findViewById(R.id.pic_data_grid);
		pic_data_layout = (LinearLayout) pic_data.findViewById(R.id.pic_data_layout);
		group_layout = (LinearLayout) findViewById(R.id.group_layout);

		mLogic = new CreateTaskUserLogic(this);

		mAdapter = new CreateTaskUserAdapter(this, mLogic, depart_data_list);
		depart_data_list.setAdapter( mAdapter );
		depart_data_list.setOnItemClickListener( listener );

		adapter = new AddTaskUserAdapter(this, mLogic, pic_data_grid);
		pic_data_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pic_data_grid.setAdapter(adapter);
		pic_data_grid.setOnItemClickListener( listener );
		// The grid starts with ten columns, after which the adapter adjusts the layout to the
		// current selection.
		pic_data_grid.setNumColumns( 10 );
		adapter.onShowNumColumns(pic_data_layout);
		
		// The receiver is registered before initData, so replies to any requests initData makes
		// can be handled.
		mLogic.onRegisterReceiver();
		mLogic.initData();
		mLogic.addGroupView(group_layout, listener);
	}

	private void showSoftInput(){
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}

	private void hideSoftInput(){
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}

	public void onShowTopAnimation(){
		// The 44dp distance is converted to pixels for this screen; setFillAfter keeps the header
		// in its moved position after the animation.
		TranslateAnimation mAnimation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		create_group_layout.startAnimation(mAnimation);
		// The listener's onAnimationEnd opens the search overlay, so the overlay appears only
		// after this slide finishes.
		mAnimation.setAnimationListener( listener );
		isSearch = true;
	}

	public void onReturnAnimation(){
		TranslateAnimation mAnimation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		create_group_layout.startAnimation(mAnimation);

		isSearch = false;
	}

	/**
	 * A ViewStub can be inflated only once, so later calls just make the inflated layout visible
	 * again. The search is reset with an empty query each time, and then the field gets focus and
	 * the keyboard.
	 */
	private void onShowSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.VISIBLE);
		}else{
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener( listener );
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);

			search_edit.addTextChangedListener( listener );

			search_layout.setOnClickListener( listener );
			mSearchAdapter = new SearchCreateAdapter(this, mLogic.getSearchList(), mLogic, search_data_list);
			search_data_list.setAdapter( mSearchAdapter );
			search_data_list.setOnItemClickListener( listener );
		}
		
		mLogic.onSearchList("");
		
		search_edit.requestFocus();
		showSoftInput();
	}

	protected void onShowVisibility(int mIsVisible){
		// Null until the search overlay has been inflated, since the logic can call this before
		// any search was opened.
		if(search_null_text != null){
			search_null_text.setVisibility(mIsVisible);
		}
	}

	/**
	 * Clears the query and hides the empty-result text and the keyboard; it does nothing if the
	 * overlay was never inflated.
	 */
	private void onGoneSearchLayout(){

		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onSetFirstSelection(){
		depart_data_list.setSelection(0);
	}
	
	/**
	 * The selected-staff grid is hidden whenever the selection is empty.
	 */
	protected void onNotifyDataSetAddChanged(){
		adapter.onShowNumColumns(pic_data_layout);
		if(mLogic.getTreeData().getSelectListSize() > 0){
			pic_data.setVisibility( View.VISIBLE );
		}else{
			pic_data.setVisibility( View.GONE );
		}
	}

	protected void onNotifySearchDataSetChanged(){
		if(mSearchAdapter != null){
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	protected void onChangedGroupView(){
		mLogic.addGroupView(group_layout, listener);
	}

	/**
	 * One object handles clicks, the header animation, search text changes and list item clicks,
	 * and dispatches by view id.
	 */
	class CreateGroupListener implements View.OnClickListener, Animation.AnimationListener, TextWatcher, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
				break;
			case R.id.search_layout:
				onShowTopAnimation();
				break;

			case R.id.create_group_text:

				mLogic.onClickCreate();

				break;

			case R.id.group_name_text:
				
				// The view's tag is passed as a string to identify which group was tapped.
				mLogic.onClickGroupView(v.getTag().toString());
				
				break;

			default:
				break;
			}
		}

		@Override
		public void onAnimationStart(Animation animation) {}

		@Override
		public void onAnimationEnd(Animation animation) {
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Only text typed while the field has focus starts a search.
			if(search_edit.hasFocus()){
				mLogic.onSearchList(s.toString());
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.depart_data_list:
				
				mLogic.onItemClick( position );
				
				break;
				
			case R.id.search_data_list:
				
				mLogic.onSearchItemClick( position );
				
				break;
			case R.id.pic_data_grid:
				
				mLogic.onPicItemClick(position);
				
				break;

			default:
				break;
			}
		}
	}
}
