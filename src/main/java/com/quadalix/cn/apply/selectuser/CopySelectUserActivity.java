/*
 * Lets the user pick staff, or whole departments, from a department tree to copy on a request, and
 * shows the picks in a strip below the list. A single inner listener takes every click, row tap,
 * text change, animation end and dialog cancel, and hands the choice to CopySelectUserLogic. The
 * package-visible on… methods let views be refreshed, for example the selected-count label and the
 * list adapters. Search opens in two steps: the header slides up first, and the search panel is
 * inflated or shown only when that slide ends. The logic's receiver is registered in init and
 * unregistered in onDestroy.
 */
package com.quadalix.cn.apply.selectuser;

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
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class CopySelectUserActivity extends MyActivity {

	public static final String Select_StaffList = "StaffList";
	public static final String Apply_StaffId = "ApplyStaffId";
	public static final String Apply_RowId = "RowId";
	
	public static final int Select_RequestCode = 100;
	public static final int Select_ResultCode = 1001;
	
	private LinearLayout create_group_layout, group_layout;
	
	private ListView depart_data_list;
	
	private TextView create_group_text;
	
	private View pic_data;
	
	private LinearLayout pic_data_layout;
	private GridView pic_data_grid;

	private CreateGroupListener listener;
	
	private CopySelectUserLogic mLogic;

	private CopySelectUserAdapter mAdapter;
	private CopySelectUserSelectedAdapter adapter;
	private CopySearchUserAdapter mSearchAdapter;
	
	private ProgressDialog mProgressDialog;
	
	private boolean isSearch;
	
	private ViewStub search_stub;
	private View search_layout;
	private EditText search_edit;
	private TextView search_null_text;
	
	private ListView search_data_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_copy);
		init();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While search is open, back closes the search panel and slides the header down. Because
		// super is not called here, the default back handling never sees the key, so the screen is
		// not closed.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
			onGoneSearchLayout();
			onReturnAnimation();
			return false; 
		} else{
			return super.onKeyDown(keyCode, event);  
		}
		
	}

	@Override
	protected void onDestroy() {
		// This must run before super.onDestroy so the receiver registered in init is released with
		// the activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		
		listener = new CreateGroupListener();
		
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		
		create_group_layout = (LinearLayout) findViewById(R.id.create_group_layout);
		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		
		// The selected-people strip is an included layout, so its grid and wrapper are looked up
		// inside it rather than in the whole window.
		pic_data = findViewById(R.id.gallery_pic_data_include);
		pic_data_grid = (GridView) pic_data.findViewById(R.id.pic_data_grid);
		pic_data_layout = (LinearLayout) pic_data.findViewById(R.id.pic_data_layout);
		
		create_group_text = (TextView) findViewById(R.id.create_group_text);
		
		mLogic = new CopySelectUserLogic(this);
		
		mAdapter = new CopySelectUserAdapter(this, mLogic, depart_data_list);
		depart_data_list.setAdapter(mAdapter);
		depart_data_list.setOnItemClickListener(listener);
		
		adapter = new CopySelectUserSelectedAdapter(this, mLogic, pic_data_grid);
		
		// A colour of 0 is fully transparent, so tapping a picked avatar shows no selection
		// highlight.
		pic_data_grid.setSelector(new ColorDrawable(0));
		pic_data_grid.setAdapter(adapter);
		pic_data_grid.setOnItemClickListener(listener);
		pic_data_grid.setNumColumns(10);
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		create_group_text.setOnClickListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		// The receiver is registered before the data loads, and the data loads before the group
		// buttons are built from it.
		mLogic.onRegisterReceiver();
		mLogic.initData();
		mLogic.addGroupView(group_layout, listener);
	    
	}

	// Slides the header up by 44dp; the search layout is shown when the animation ends
	public void onShowTopAnimation(){
		TranslateAnimation mAnimation = null;
	    
	    int from = 0;
	    int to = 0;
	    
	    float fromf = 0;
	    float tof = -new PictureLogic().dip2px(this, 44);
	    
	    mAnimation = new TranslateAnimation(from, to, fromf, tof);    
        
	    mAnimation.setDuration(300);  
	    // Without fill-after, the header would jump back to its start position as soon as the 300
	    // ms slide ends.
	    mAnimation.setFillAfter(true);
	    create_group_layout.startAnimation(mAnimation);
	    // The end of this animation is what opens the search panel, in onAnimationEnd.
	    mAnimation.setAnimationListener(listener);
	    
	    isSearch = true;
	}
	
	/**
	 * Slides the header back from 44dp up to its resting place. No listener is attached, so
	 * nothing runs when it ends.
	 */
	public void onReturnAnimation(){
		TranslateAnimation mAnimation = null;
	    
	    int from = 0;
	    int to = 0;
	    
	    float fromf = -new PictureLogic().dip2px(this, 44);
	    float tof = 0;
	    
	    mAnimation = new TranslateAnimation(from, to, fromf, tof); 
	    
	    mAnimation.setDuration(300);  
	    mAnimation.setFillAfter(true);
	    create_group_layout.startAnimation(mAnimation);
	    
	    isSearch = false;
	}
	
	private void onShowSearchLayout(){
		
		// A ViewStub can be inflated only once, so later openings reuse the kept view and just
		// make it visible.
		if (search_layout != null) {
			search_layout.setVisibility(View.VISIBLE);
		} else {
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener); 
			
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			
			mSearchAdapter = new CopySearchUserAdapter(this, mLogic.getSearchList(), mLogic, search_data_list);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		// Each opening starts from an empty query, so results from the last search are not left
		// showing.
		mLogic.onSearchList("");
		// Focus is needed here as well as for the keyboard: onTextChanged only searches while
		// search_edit has focus.
		search_edit.requestFocus();
		showSoftInput();
		
	}
	
	protected void onShowVisibility(int visibility){
		if (search_null_text != null)
			search_null_text.setVisibility(visibility);
	}
	

	private void showSoftInput(){
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}
	
	private void hideSoftInput(){
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}
	
	private void onGoneSearchLayout(){
		
		if (search_layout != null) {
			search_layout.setVisibility(View.GONE);
			search_null_text.setVisibility(View.GONE);
			// The field is cleared so the next opening starts blank. The search panel stays
			// inflated and is only hidden.
			search_edit.setText("");
			hideSoftInput();
		}
		
	}

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onSetFirstSelection(){
		depart_data_list.setSelection(0);
	}
	
	protected void onNotifySearchDataSetChanged(){
		if (mSearchAdapter != null) {
			mSearchAdapter.notifyDataSetChanged();
		}
	}
	
	
	protected void onChangedGroupView(){
		mLogic.addGroupView(group_layout, listener);
	}


	protected void onNotifyDataSetAddChanged(){
		adapter.onShowNumColumns(pic_data_layout);
	}

	/**
	 * Enables the done button only when something is picked, and shows the count. For example,
	 * size 3 gives white, clickable "complete_text(3)" with the strip visible. Size 0 gives grey,
	 * disabled "(0)" with the strip hidden.
	 */
	protected void onShowCreate(int size){

		if (size > 0) {
			create_group_text.setClickable(true);
			create_group_text.setFocusable(true);
			create_group_text.setEnabled(true);
			create_group_text.setTextColor(Color.WHITE);
			pic_data.setVisibility(View.VISIBLE);
		} else {
			create_group_text.setClickable(false);
			create_group_text.setFocusable(false);
			create_group_text.setEnabled(false);
			create_group_text.setTextColor(Color.GRAY);
			pic_data.setVisibility(View.GONE);
		}
		
		create_group_text.setText(getString(R.string.complete_text)+"("+size+")");
	}
	

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	class CreateGroupListener implements View.OnClickListener, Animation.AnimationListener, TextWatcher, 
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
				// Group buttons carry their key in the view tag, which is passed on as a string.
				mLogic.onClickGroupView(v.getTag().toString());
				break;

			default:
				break;
			}
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
			
		}

		@Override
		public void onAnimationStart(Animation arg0) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (search_edit.hasFocus()) {
				mLogic.onSearchList(s.toString());
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// One handler serves three lists, so the list's id tells them apart. arg2 is the row
			// index within that list's own data.
			switch (arg0.getId()) {
			case R.id.depart_data_list:
				mLogic.onItemClick(arg2);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(arg2);
				break;
			case R.id.pic_data_grid:
				mLogic.onPicItemClick(arg2);
				break;

			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling the progress dialog only closes it; the logic is not told.
			mProgressDialog.cancelDialog();
		}

	}

}
