/*
 * Shows the department list with a search mode layered over it. Row 0 of depart_data_list is
 * SearchManageAdapter's header. Tapping its search area slides track_layout up by 44dp, and when
 * that animation ends the search panel is inflated from its ViewStub on first use, or shown again.
 * Focused text changes then go to SearchManageLogic.onSearchList. Cancel or the back key hides the
 * panel and slides the layout back. The logic's receiver is registered in init and unregistered in
 * onDestroy.
 */
package com.quadalix.cn.customer.manage;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class SearchManageActivity extends MyActivity  {
	
	private LinearLayout track_layout;
	private ViewStub search_stub;
	private View search_layout;
	private ListView depart_data_list;
	private ListView search_data_list;
	private TextView search_null_text;
	private TextView under_null_text;
	
	private EditText search_edit;
	
	private SearchUnderListener listener;
	private SearchManageLogic mLogic;
	private SearchManageAdapter mAdapter;
	private SearchUresAdapter mSearchAdapter;
	
	/**
	 * True from the start of the slide-up until the return slide starts; onKeyDown reads it.
	 */
	private boolean isSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leader);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While searching, back closes the search panel instead of leaving the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isSearch) {
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		track_layout = (LinearLayout)findViewById(R.id.track_layout);
		search_stub = (ViewStub)findViewById(R.id.search_stub);
		depart_data_list = (ListView)findViewById(R.id.depart_data_list);
		findViewById(R.id.create_group_text).setVisibility(View.GONE);
		under_null_text = (TextView)findViewById(R.id.under_null_text);
		
		((TextView)findViewById(R.id.select_title_text)).setText(R.string.crm_under_all);
		
		listener = new SearchUnderListener();
		findViewById(R.id.back_image).setOnClickListener(listener);

		mLogic = new SearchManageLogic(this);
		mAdapter = new SearchManageAdapter(this, mLogic, depart_data_list);
		depart_data_list.setAdapter(mAdapter);
		depart_data_list.setOnItemClickListener(listener);
		// Registered here so the onUnRegisterReceiver call in onDestroy has a receiver to release.
		mLogic.onRegisterReceiver();
		mLogic.initData();
	}
	
	private void showSoftInput(){
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}
	
	protected void hideSoftInput(){
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}
	
	protected void onShowUnderVisibility(int visibility){
		under_null_text.setVisibility(visibility);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onChangedGroupView(){
		mAdapter.onChangedGroupView();
	}
	
	protected void onNotifySearchDataSetChanged(){
		// The search adapter, like the other search views, exists only after the stub has been
		// inflated once.
		if(mSearchAdapter != null){
			mSearchAdapter.notifyDataSetChanged();
		}
	}
	
	protected void onSetFirstSelection(){
		depart_data_list.setSelection(0);
	}
	
	protected void onShowVisibility(int visibility){
		if(search_null_text != null){
			search_null_text.setVisibility(visibility);
		}
	}
	
	public void onShowTopAnimation() {
		// dip2px converts 44dp to pixels. fillAfter keeps the layout shifted once the animation
		// ends, and the listener's onAnimationEnd then opens the search panel.
		Animation translate = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
		translate.setDuration(300);
		translate.setFillAfter(true);
		track_layout.startAnimation(translate); 
		translate.setAnimationListener(listener);
		isSearch = true;
	}

	public void onReturnAnimation() {
		// Reverses the slide from -44dp back to 0. No listener is attached, so its end does not
		// reopen the panel.
		Animation translate = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
		translate.setDuration(300);
		translate.setFillAfter(true);
		track_layout.startAnimation(translate);
		isSearch = false;
	}
	
	/**
	 * Does nothing until the panel has been inflated. Clearing the text while the field has focus
	 * also sends "" to onSearchList through onTextChanged.
	 */
	private void onGoneSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}
	
	private void onShowSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.VISIBLE);
		}else{
			// A ViewStub can be inflated only once, so the resulting view is kept and later calls
			// just make it visible.
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			
			search_edit = (EditText)search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView)search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView)search_layout.findViewById(R.id.search_null_text);
			
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			// A selector of colour 0 is fully transparent, so tapped search rows get no highlight.
			search_data_list.setSelector(new ColorDrawable(0));
			
			mSearchAdapter = new SearchUresAdapter(this, mLogic, search_data_list);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		// Each opening starts from the empty query.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	class SearchUnderListener implements 
	View.OnClickListener,
	Animation.AnimationListener,
	TextWatcher,
	AdapterView.OnItemClickListener
	{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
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
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only changes made while the field has focus reach the logic.
			if(search_edit != null && search_edit.hasFocus()){
				mLogic.onSearchList(s.toString());
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch(arg0.getId()){
			case R.id.depart_data_list:
				// Position 0 is the adapter's header, so rows shift down by one and a tap on the
				// header is dropped. Example: arg2 3 selects tree row 2.
				if((arg2 - 1) >= 0){
					mLogic.onItemClick(arg2 - 1);
				}
				break;
			case R.id.search_data_list:
				// The search list has no header row, so positions pass through unchanged.
				mLogic.onSearchItemClick(arg2);
				break;
			}
		}
		
	}
}
