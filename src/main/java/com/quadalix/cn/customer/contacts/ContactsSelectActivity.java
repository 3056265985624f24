/*
 * Shows a pull-to-refresh list of one customer's contacters, lets the user toggle which of them
 * belong to a business or contract, and submits that choice. The activity owns the views and a
 * progress dialog. ContactsSelectLogic holds the lists and talks to the server, and the adapter
 * reads its rows from that logic. init builds the logic before the adapter, registers the
 * broadcast receiver and then calls onRefreshHeadView on the list. The listener's onHeadLoading
 * callback is what asks the logic to request the contacter list. The logic calls back into
 * onNotifyDataSetChanged and the dialog methods as replies arrive.
 */
package com.quadalix.cn.customer.contacts;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

public class ContactsSelectActivity extends MyActivity{
	
	private CustomListView list_view;
	private TextView no_ret_text;
	private TextView complete_text;
	
	private ContactsSelectAdapter adapter;
	private ContactsSelectLogic mLogic;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_addcontacts);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the onRegisterReceiver call made in init before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){

		no_ret_text = (TextView) findViewById(R.id.no_ret_text);
		complete_text = (TextView) findViewById(R.id.complete_text);
		
		list_view = (CustomListView) findViewById(R.id.list_view);
		// A transparent selector (color 0), so tapped rows get no highlight; each row's icon shows
		// the selection instead.
		list_view.setSelector(new ColorDrawable(0));
		
		ContactsSelectListener listener = new ContactsSelectListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		complete_text.setOnClickListener(listener);
		
		list_view.setOnItemClickListener(listener);
		list_view.setOnRefreshListner(listener);
		
		// Hidden until the first load completes; after that, showNoRetTips decides whether it is
		// visible.
		complete_text.setVisibility(View.GONE);
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		// The logic reads the intent extras and the starting selection in its constructor, and the
		// adapter queries it, so it must exist before the adapter.
		mLogic = new ContactsSelectLogic(this);
		
		adapter = new ContactsSelectAdapter(this, mLogic);
		
		list_view.setAdapter(adapter);
		
		// Registered before the first refresh so that the reply to the list request sent from
		// onHeadLoading can be received.
		mLogic.onRegisterReceiver();
		
		list_view.onRefreshHeadView(true);
	}
	
	/**
	 * With no rows, shows the empty-result text and hides the complete button; otherwise it does
	 * the reverse, so the selection can only be submitted while there are rows.
	 */
	private void showNoRetTips(){
		
		if(adapter.getCount() <= 0){
			
			no_ret_text.setVisibility(View.VISIBLE);
			complete_text.setVisibility(View.GONE);
		}else{
			no_ret_text.setVisibility(View.GONE);
			complete_text.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Called by the logic after the row list or the selection changes: it ends the refresh header,
	 * redraws the rows and then updates the empty and complete views.
	 */
	protected void onNotifyDataSetChanged(){
		list_view.onRefreshComplete();
		adapter.notifyDataSetChanged();
		showNoRetTips();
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
	 * One object handles clicks, row taps, dialog cancel and list refresh callbacks, and hands the
	 * real work to mLogic.
	 */
	class ContactsSelectListener implements AdapterView.OnItemClickListener, View.OnClickListener, ProgressDialog.CancelListener, OnRefreshListner{

		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.back_image:
				
				finish();
				
				break;
			case R.id.complete_text:
				
				mLogic.onComplete();
				
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// the list's header view takes position 0
			position = position -1;
			
			// Example: tapping the first contacter arrives as position 1 and becomes index 0 of
			// the logic's list.
			mLogic.onItemClick(position);
		}

		@Override
		public void onCancel(String tag) {
			
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onHeadLoading(boolean falg) {
			// Every head refresh sends a new contacter-list request; the flag has no effect on it.
			mLogic.getCustomerContacterList();
		}

		/**
		 * Foot loading does nothing and onFootComplete returns false, so the list has no paging.
		 */
		@Override
		public void onFootLoading() {
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		
	}
}
