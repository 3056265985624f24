/*
 * Lets the user pick one contract of a customer's business from a pull-to-refresh list, filter
 * that list through a search overlay, or open the create-contract screen. ConSelectLogic holds the
 * data: it fills the id lists that ConSelectAdapter and ConSelectSearchAdapter read, then calls
 * back onNotifyDataSetChanged, onNotifySearchDataSetChanged, onShowVisibility or
 * onRefreshComplete. Tapping the search bar slides data_layout up, and the search layout is shown
 * only when that slide ends, being inflated on first use. Back or cancel hides the search layout
 * and slides the list down. While a pull refresh is in flight, isHeadLoading blocks list taps,
 * search and new-contract clicks.
 */
package com.quadalix.cn.customer.contract.repayplan;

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
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class ConSelectActivity extends MyActivity{
	public static final int resultCode = 10023;
	private ConSelectAdapter mAdapter;
	private ConSelectSearchAdapter mSearchAdapter;
	private ConSelectLogic mLogic;
	private CustomerListener listener;
	private CustomListView list_view;
	private LinearLayout data_layout;
	private TextView no_ret_text;
	private ProgressDialog mProgressDialog;
	/**
	 * isSearch is true from the start of the slide-up until the slide back; isHeadLoading is true
	 * from the start of a pull refresh until onRefreshComplete.
	 */
	private boolean isSearch , isHeadLoading;
	private ListView search_data_list;
	private View search_layout;
	/**
	 * Inflated on the first search only; until then search_layout, search_edit, search_data_list,
	 * search_null_text and mSearchAdapter are null.
	 */
	private ViewStub search_stub;
	private TextView search_null_text;
	private EditText search_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_select);
		init();
	}

	@Override
	protected void onRestart() {
		// Reloads the list from local data whenever the activity comes back from being stopped,
		// for instance after the screen opened by onCreateContract closes.
		mLogic.onInitData();
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the search overlay open, Back closes it and slides the list down; super is not
		// called, so this press does not leave the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver that the ConSelectLogic constructor registered.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		no_ret_text = (TextView) findViewById(R.id.no_ret_text);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		list_view = (CustomListView) findViewById(R.id.list_view);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		title_text.setText(R.string.crm_create_select_con);
		no_ret_text.setText(R.string.crm_customer_info_con_notips);
		list_view.setSelector(new ColorDrawable(0));
		listener = new CustomerListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.new_text).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		list_view.setOnItemClickListener(listener);
		list_view.setOnRefreshListner(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new ConSelectLogic(this);
		mAdapter = new ConSelectAdapter(this, mLogic);
		list_view.setAdapter(mAdapter);
		list_view.onRefreshHeadView(true);
		// Shows locally stored contracts; a server fetch starts only from a pull refresh via
		// onHeadLoading.
		mLogic.onInitData();
	}

	/**
	 * During a refresh the empty-state text keeps its current visibility, so a list that is
	 * briefly empty does not flash it.
	 */
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		if(!isHeadLoading){
			no_ret_text.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	protected void onRefreshComplete(){
		isHeadLoading = false;
		list_view.onRefreshComplete();
	}

	private void showSoftInput(){
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}

	protected void hideSoftInput(){
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}

	/**
	 * Slides data_layout up 44dp over 300 ms and holds it there; onAnimationEnd then opens the
	 * search layout.
	 */
	public void onShowTopAnimation(){
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
		animation.setDuration(300);
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		animation.setAnimationListener(listener);
		isSearch = true;
	}

	/**
	 * No listener is attached, so nothing runs when this slide ends.
	 */
	public void onReturnAnimation(){
		TranslateAnimation animation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		isSearch = false;
	}

	private void onShowSearchLayout(){
		// Later searches reuse the inflated layout and only make it visible again.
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
			mSearchAdapter = new ConSelectSearchAdapter(this, mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		// An empty query clears mSearchList, so results from an earlier search are not shown
		// again.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}

	/**
	 * Does nothing before the search stub is inflated.
	 */
	protected void onShowVisibility(int visibility){
		if(search_null_text != null){
			search_null_text.setVisibility(visibility);
		}
	}

	private void onGoneSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			// Clearing the text fires the watcher, so onSearchList runs with an empty string and
			// empties the result list.
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}

	/**
	 * mSearchAdapter exists only after the search layout has been inflated.
	 */
	protected void onNotifySearchDataSetChanged(){
		mSearchAdapter.notifyDataSetChanged();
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

	/**
	 * A single instance handles clicks, dialog cancel, item taps, pull refresh, animation end and
	 * text changes for the whole screen.
	 */
	private class CustomerListener implements View.OnClickListener ,ProgressDialog.CancelListener , AdapterView.OnItemClickListener , OnRefreshListner, Animation.AnimationListener, TextWatcher {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.new_text:
				if(!isHeadLoading){
					mLogic.onCreateContract();
				}
				break;
			case R.id.search_layout:
				if(!isHeadLoading){
					onShowTopAnimation();
				}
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
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.search_data_list:
				// The search list has no refresh header, so its positions index mSearchList
				// directly.
				mLogic.onSearchItemClick(position);
				break;
			case R.id.list_view:
				if(!isHeadLoading){
					// the refresh header occupies position 0
					mLogic.onItemClick(position - 1);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onHeadLoading(boolean is) {
			// Marks the refresh as in flight and queues the list request; the reply comes back
			// later as a broadcast that ConSelectLogic handles.
			isHeadLoading = true;
			mLogic.onHeadLoading();
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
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
			// Every edit re-filters the in-memory contract list using the full current text.
			mLogic.onSearchList(s.toString());
		}

	}

}
