/*
 * Screen for choosing users: a department list, a strip of selected users, and a search panel
 * created on demand. One DailyCreateUserLogic is built here and shared with three adapters, and
 * the protected onNotify and onShow methods refresh each view from that logic's current data.
 * Search opens in two steps: tapping the search row slides the layout up 44dp, and only when that
 * animation ends is the search panel shown. Back or cancel hides the panel and slides the layout
 * down. A single CreateGroupListener handles clicks, animation ends, text changes and item clicks
 * for every view.
 */
package com.quadalix.cn.report.daily.user;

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

public class DailyCreateUserActivity extends MyActivity {
	
	private DailyCreateUserLogic mLogic;
	private DailyCreateUserAdapter mAdapter;
	private DailyCreateSearchAdapter mSearchAdapter;
	private DailyCreateSelectedUserAdapter adapter;
	private CreateGroupListener listener;

	private LinearLayout create_group_layout,pic_data_layout;
	private ListView depart_data_list,search_data_list;
	private GridView pic_data_grid;
	private ViewStub search_stub;
	private TextView tilte_text,search_null_text;
	private EditText search_edit;
	private View search_layout,pic_data;
	
	/**
	 * True from the start of the slide-up until the slide-down; it decides whether back closes the
	 * search or goes to the default handling.
	 */
	private boolean isSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_user_daily);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While searching, back only closes the panel; super is not called, so the activity stays
		// open, and false is returned.
		boolean isBack = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation();
		}else{
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super, pairing with the onRegisterReceiver call made in init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	/**
	 * The logic must exist before the adapters, since they read its tree data. Receiver
	 * registration and initData come last, so data loading starts with every adapter already
	 * attached.
	 */
	private void init()
	{
		tilte_text = (TextView) this.findViewById(R.id.group_tilte_text);
		search_stub = (ViewStub) this.findViewById(R.id.search_stub);
		create_group_layout = (LinearLayout) this.findViewById(R.id.create_group_layout);
		depart_data_list = (ListView) this.findViewById(R.id.depart_data_list);
		pic_data = this.findViewById(R.id.gallery_pic_data_include);
		pic_data_grid = (GridView) pic_data.findViewById(R.id.pic_data_grid);
		pic_data_layout = (LinearLayout) pic_data.findViewById(R.id.pic_data_layout);
		listener = new CreateGroupListener();
		this.findViewById(R.id.back_image).setOnClickListener(listener);
		this.findViewById(R.id.create_group_text).setOnClickListener(listener);
		mLogic = new DailyCreateUserLogic(this);
		mAdapter = new DailyCreateUserAdapter(this,mLogic,depart_data_list);
		depart_data_list.setAdapter(mAdapter);
		depart_data_list.setOnItemClickListener(listener);
		adapter = new DailyCreateSelectedUserAdapter(this, mLogic, pic_data_grid);
		pic_data_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pic_data_grid.setAdapter(adapter);
		pic_data_grid.setOnItemClickListener(listener);
		pic_data_grid.setNumColumns(10);
		adapter.onShowNumColumns(pic_data_layout);
		mLogic.onRegisterReceiver();
		mLogic.initData();
	}

	public void showTitleString(String title) {
		tilte_text.setText(title);
	}
	
	private void showSoftInput() {
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}

	private void hideSoftInput() {
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}

	protected void onChangedGroupView() {
		mAdapter.onChangedGroupView();
	}
	
	/**
	 * Slides the layout up by 44dp over 300ms, and fillAfter keeps it there. The listener is
	 * attached right after start, and its onAnimationEnd opens the search panel. isSearch is set
	 * at once, before the slide finishes.
	 */
	public void onShowTopAnimation(){
		PictureLogic bitmap = new PictureLogic();
		int moveY = bitmap.dip2px(this, 44);
		Animation animation = new TranslateAnimation(0, 0, 0, -moveY);
		animation.setDuration(300);
		animation.setFillAfter(true);
		create_group_layout.startAnimation(animation);
		animation.setAnimationListener(listener);
		isSearch = true;
	}
	
	/**
	 * Reverses the 44dp slide. No listener is attached, so nothing runs when it ends.
	 */
	public void onReturnAnimation(){
		PictureLogic bitmap = new PictureLogic();
		int moveY = bitmap.dip2px(this, 44);
		Animation animation = new TranslateAnimation(0, 0, -moveY, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		create_group_layout.startAnimation(animation);
		isSearch = false;
	}
	
	/**
	 * A ViewStub can be inflated only once, so the first call inflates and wires the panel and
	 * later calls just show it. Every opening runs an empty-query search to reset results, then
	 * focuses the field and shows the keyboard.
	 */
	private void onShowSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.VISIBLE);
		}else{
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			mSearchAdapter = new DailyCreateSearchAdapter(this, mLogic.getSearchList(), mLogic, search_data_list);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	/**
	 * The empty-result text exists only after the stub has been inflated; before that this does
	 * nothing.
	 */
	protected void onShowVisibility(int visibility) {
		if(search_null_text != null){
			search_null_text.setVisibility(visibility);
		}
	}
	
	/**
	 * Clears the query so the next opening starts blank, and hides the keyboard. Before the first
	 * inflate this does nothing.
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
	 * Resizes the strip to the current selection and hides it completely when nothing is selected.
	 */
	protected void onNotifyDataSetAddChanged(){
		adapter.onShowNumColumns(pic_data_layout);
		if(mLogic.getTreeData().getSelectListSize() > 0){
			pic_data.setVisibility(View.VISIBLE);
		}else{
			pic_data.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The search adapter is null until the panel is first opened.
	 */
	protected void onNotifySearchDataSetChanged(){
		if(mSearchAdapter != null){
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	class CreateGroupListener implements View.OnClickListener,Animation.AnimationListener,TextWatcher,AdapterView.OnItemClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				DailyCreateUserActivity.this.finish();
				break;
			case R.id.create_group_text:

				mLogic.onClickCreate();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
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
			// Text changes run a search only while the search field has focus.
			if(search_edit.hasFocus()){
				mLogic.onSearchList(s.toString());
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.depart_data_list:
				// Subtracts one because row 0 of the department list is the header row; for
				// example, position 1 maps to tree index 0.
				mLogic.onItemClick(position - 1);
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
	}

}
