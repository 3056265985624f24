/*
 * Screen listing staff with their location tracking state, backed by TrackLogic for data and
 * TrackAdapter for the main list. A search panel slides in: the top layout moves up 44dp, then the
 * ViewStub is inflated on first use and SearchTrackAdapter is attached. Typing in the panel feeds
 * TrackLogic.onSearchList. Pull-to-refresh on the main list asks TrackLogic for fresh status, and
 * TrackLogic calls back through the protected methods to refresh lists, end the refresh and toggle
 * views. One TrackListener handles clicks, animation, text, item and refresh events.
 */
package com.quadalix.cn.track;

import android.content.Intent;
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
import com.quadalix.cn.set.SetTrackActivity;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class TrackActivity extends MyActivity{
	
	private TrackListener listener;
	private TrackLogic mLogic;
	private TrackAdapter mAdapter;
	private SearchTrackAdapter mSearchAdapter;
	
	private CustomListView depart_data_list;
	private ListView search_data_list;
	private EditText search_edit;
	private View search_layout;
	private TextView search_null_text;
	private LinearLayout track_layout;
	
	private ViewStub search_stub;
	private TextView set_text;
	
	/**
	 * True from the start of the slide-up until the panel is closed; while it is set, the back key
	 * closes search instead of leaving.
	 */
	private boolean isSearch;
	/**
	 * Set while a header refresh runs and cleared in onRefreshComplete; search cannot open while
	 * it is set.
	 */
	private boolean isHeadLoading;
	
	/**
	 * Time of the last list item click; the back key and back image are ignored for 5000 ms after
	 * it.
	 */
	private long click_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Within 5 s of an item click neither branch runs and false is returned without
			// calling super.
			if (System.currentTimeMillis() - click_time > 5000) {
				if (isSearch) {
					onGoneSearchLayout();
					onReturnAnimation();
				}else{
					result = super.onKeyDown(keyCode, event);
				}
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, matching the registration made in init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		listener = new TrackListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		set_text = (TextView) findViewById(R.id.set_text);
		// The settings entry starts hidden; TrackLogic shows it while my tracking is off.
		set_text.setVisibility(View.GONE);
		set_text.setOnClickListener(listener);
		track_layout = (LinearLayout) findViewById(R.id.track_layout);
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		
		depart_data_list = (CustomListView) findViewById(R.id.depart_data_list);
		
		mLogic = new TrackLogic(this);
		
		// A transparent selector, so pressed rows get no highlight.
		depart_data_list.setSelector(new ColorDrawable(0));
		mAdapter = new TrackAdapter(this, mLogic, depart_data_list);
		depart_data_list.setAdapter(mAdapter);
		depart_data_list.setOnItemClickListener(listener);
		depart_data_list.setOnRefreshListner(listener);
		
		mLogic.onRegisterReceiver();
		mLogic.initData();
		depart_data_list.onRefreshHeadView(true);
	}
	
	private void showSoftInput(){
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}
	
	protected void hideSoftInput(){
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onChangedGroupView(){
		mAdapter.onChangedGroupView();
	}
	
	protected void onNotifySearchDataSetChanged(){
		// The search adapter exists only after the panel is first shown, so earlier calls do
		// nothing.
		if (mSearchAdapter != null) {
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	
	protected void onSetFirstSelection(){
		depart_data_list.setSelection(0);
	}
	
	protected void onRefreshComplete(){
		depart_data_list.onRefreshComplete();
		isHeadLoading = false;
	}
	
	protected void onShowSetVisibility(int visibility){
		set_text.setVisibility(visibility);
	}
	
	protected void onShowVisibility(int visibility){
		// Null until the search stub is inflated.
		if (search_null_text != null) {
			search_null_text.setVisibility(visibility);
		}
	}
	
	public void onShowTopAnimation(){
		// fillAfter keeps the layout at -44dp after the 300 ms slide, and onAnimationEnd then
		// shows the search panel.
		if (!isHeadLoading) {
			Animation mAnimation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
			mAnimation.setDuration(300);
			mAnimation.setFillAfter(true);
			track_layout.startAnimation(mAnimation);
			mAnimation.setAnimationListener(listener);
			isSearch = true;
		}
	}
	
	public void onReturnAnimation(){
		// Slides back from -44dp to 0; it has no listener, so nothing runs when it ends.
		Animation mAnimation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		track_layout.startAnimation(mAnimation);
		isSearch = false;
	}
	
	private void onGoneSearchLayout(){
		// Before the stub has been inflated there is nothing to hide.
		if (search_layout != null) {
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}
	
	private void onShowSearchLayout(){
		if (search_layout != null) {
			search_layout.setVisibility(View.VISIBLE);
		}else{
			// Inflated and wired only on first use; later calls just make it visible again.
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			search_data_list.setSelector(new ColorDrawable(0));
			mSearchAdapter = new SearchTrackAdapter(this, mLogic, search_data_list);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		// Each opening starts with an empty query.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	
	
	class TrackListener implements View.OnClickListener, Animation.AnimationListener, TextWatcher, AdapterView.OnItemClickListener, OnRefreshListner{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			case R.id.back_image:
				if (System.currentTimeMillis() - click_time > 5000) {
					finish();
				}
				break;
			case R.id.set_text:
				Intent intent = new Intent(TrackActivity.this, SetTrackActivity.class);
				// Request code 1; the result reaches TrackLogic through onActivityResult.
				startActivityForResult(intent, 1);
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
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only edits made while the field has focus trigger a search.
			if (search_edit!= null && search_edit.hasFocus()) {
				mLogic.onSearchList(s.toString());
			}
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.depart_data_list:
				// Positions below 2 are ignored and the rest are shifted down by 2, so position 2
				// reaches TrackLogic as item 0.
				if (position - 2 >= 0) {
					click_time = System.currentTimeMillis();
					mLogic.onItemClick(position-2);
				}
				break;
			case R.id.search_data_list:
				click_time = System.currentTimeMillis();
				mLogic.onSearchItemClick(position);
				break;
			}
		}

		@Override
		public void onHeadLoading(boolean scroll) {
			isHeadLoading = true;
			mLogic.onGetUserTrackStatusListJson();
		}

		@Override
		public void onFootLoading() {
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}
		
	}
}
