/*
 * Screen for picking staff and creating a group from them. init wires the department list, the
 * selected-avatar strip and the buttons to one shared listener and to a CreateGroupLogic that is
 * given this activity. The package-visible methods near the end refresh the lists, switch the
 * create button, show progress and set the title. Search runs in two steps: a slide-up animation
 * plays first, and only when it ends is the search panel inflated or shown. Closing search hides
 * the panel and slides the header back down. The receiver registered in init is unregistered in
 * onDestroy.
 */
package com.quadalix.cn.group;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class CreateGroupActivity extends MyActivity {
	
	private CreateGroupLogic mLogic;
	private ProgressDialog mProgressDialog;
	private CreateGroupListener listener;
	
	private TextView group_tilte_text;
	private TextView create_group_text;
	private LinearLayout create_group_layout;
	private LinearLayout group_layout;
	
	private ListView depart_data_list;
	private CreateGroupAdapter mAdapter;
	private View pic_data;
	private GridView pic_data_grid;
	private LinearLayout pic_data_layout;
	private AddGroupAdapter adapter;
	
	private ViewStub search_stub;
	private View search_layout;
	private EditText search_edit;
	private ListView search_data_list;
	private TextView search_null_text;
	private SearchCreateAdapter mSearchAdapter;
	
	public static final String GROUPID_STRING = "GroupId";
	
	private boolean isSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While searching, back closes the search panel and restores the header without reaching
		// super, so the activity stays open.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the onRegisterReceiver call made in init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		listener = new CreateGroupListener();
		
		search_stub = (ViewStub)findViewById(R.id.search_stub);
		
		group_tilte_text = (TextView)findViewById(R.id.group_tilte_text);
		create_group_text = (TextView)findViewById(R.id.create_group_text);
		create_group_layout = (LinearLayout)findViewById(R.id.create_group_layout);
		group_layout = (LinearLayout)findViewById(R.id.group_layout);
		
		depart_data_list = (ListView)findViewById(R.id.depart_data_list);
		pic_data = findViewById(R.id.gallery_pic_data_include);
		pic_data_grid = (GridView)pic_data.findViewById(R.id.pic_data_grid);
		pic_data_layout = (LinearLayout)pic_data.findViewById(R.id.pic_data_layout);
		
		// The logic is built before both adapters because they read their data through it. The
		// receiver is registered before initData, and the group views are added last.
		mLogic = new CreateGroupLogic(this);
		mAdapter = new CreateGroupAdapter(this, mLogic, depart_data_list);
		depart_data_list.setAdapter(mAdapter);
		depart_data_list.setOnItemClickListener(listener);
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		create_group_text.setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		
		adapter = new AddGroupAdapter(this, mLogic, pic_data_grid);
		
		pic_data_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pic_data_grid.setAdapter(adapter);
		pic_data_grid.setOnItemClickListener(listener);
		// Ten columns is only a starting value; onNotifyDataSetAddChanged later sets one column
		// per selected item.
		pic_data_grid.setNumColumns(10);
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		mLogic.onRegisterReceiver();
		mLogic.initData();
		mLogic.addGroupView(group_layout,listener);
	}
	
	private class CreateGroupListener implements View.OnClickListener, Animation.AnimationListener, TextWatcher,
			AdapterView.OnItemClickListener, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			case R.id.search_layout:
				onShowTopAnimation();
				break;
			case R.id.create_group_text:
				mLogic.onClickCreate();
				break;
			case R.id.group_name_text:
				// Views added by addGroupView share this listener, and the string form of the
				// tapped view's tag is passed to the logic.
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			default:
				break;
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The search panel is prepared only after the header has finished sliding up.
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only text changed while the field has focus starts a search, so clearing it from
			// code while it is unfocused does not search again.
			if(search_edit.hasFocus())
				mLogic.onSearchList(s.toString());
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// One listener serves all three lists, and the parent's id tells them apart.
			switch (parent.getId()) {
			case R.id.depart_data_list:
				mLogic.onItemClick(position);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(position);
				break;
			case R.id.pic_data_grid:
				mLogic.onPicItemClick(position);
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
		
	}
	
	public void onShowTopAnimation(){
		PictureLogic mPictureLogic = new PictureLogic();
		TranslateAnimation mAnimation = new TranslateAnimation(AnimationSet.ABSOLUTE, 0, AnimationSet.ABSOLUTE, 0, AnimationSet.ABSOLUTE,
				0, AnimationSet.ABSOLUTE, -mPictureLogic.dip2px(this, 44));
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		create_group_layout.startAnimation(mAnimation);
		mAnimation.setAnimationListener(listener);
		isSearch = true;
	}
	
	public void onReturnAnimation(){
		PictureLogic mPictureLogic = new PictureLogic();
		TranslateAnimation mAnimation = new TranslateAnimation(AnimationSet.ABSOLUTE, 0, AnimationSet.ABSOLUTE, 0, 
				AnimationSet.ABSOLUTE, -mPictureLogic.dip2px(this, 44), AnimationSet.ABSOLUTE, 0);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		create_group_layout.startAnimation(mAnimation);
		isSearch = false;
	}
	
	private void onShowSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.VISIBLE);
		}else{
			// The stub is inflated on first use only. Later openings reuse those views, so the
			// adapter and listeners are attached just once.
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText)search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView)search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView)search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			mSearchAdapter = new SearchCreateAdapter(this, mLogic.getSearchList(), mLogic, search_data_list);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		// Each opening resets the search with an empty query before focusing the field and showing
		// the keyboard.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	protected void onShowVisibility(int visibility){
		// Skipped until the search panel has been inflated.
		if(search_null_text != null){
			search_null_text.setVisibility(visibility);
		}
	}
	
	private void showSoftInput(){
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}
	
	private void hideSoftInput(){
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}
	
	private void onGoneSearchLayout(){
		// Does nothing before the first inflation. Otherwise it hides the panel, clears the query
		// and the empty-result text, and hides the keyboard.
		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}
	
	protected void onShowCreate(boolean isCreate, int size){
		if(isCreate){
			// Creating needs at least two selected entries. With size 1 the button is disabled and
			// grey but still shows the count, and the avatar strip is visible from the first
			// selection.
			create_group_text.setClickable(size >= 2);
			if(size >= 2){
				create_group_text.setFocusable(true);
				create_group_text.setEnabled(true);
				create_group_text.setTextColor(0xffffffff);
			}else{
				create_group_text.setFocusable(false);
				create_group_text.setEnabled(false);
				create_group_text.setTextColor(0xff888888);
			}
			create_group_text.setText(getString(R.string.complete_text) + "(" + size + ")");
			if(size > 0){
				pic_data.setVisibility(View.VISIBLE);
			}else{
				pic_data.setVisibility(View.GONE);
			}
		}else{
			// Outside create mode only clickability is restored; the text, colour and enabled
			// state stay as they were.
			create_group_text.setClickable(true);
		}
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onChangedGroupView() {
		mLogic.addGroupView(group_layout,listener);
	}

	protected void onSetFirstSelection() {
		depart_data_list.setSelection(0);
	}

	protected void onNotifyDataSetAddChanged() {
		adapter.onShowNumColumns(pic_data_layout);
	}

	protected void onNotifySearchDataSetChanged() {
		if(mSearchAdapter != null){
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
	
	protected void onShowTitle(int title) {
		group_tilte_text.setText(title);
	}
}
