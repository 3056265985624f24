/*
 * Lists one customer's details in a pull-to-refresh list and reloads them on a head refresh.
 * CustomerDataLogic owns the customer id and the broadcast receiver; a head pull asks it to send a
 * request, and its reply handler calls back onRefreshComplete and onNotifyDataSetChanged here. The
 * adapter reads its rows through InfoDataLogic, built for the same customer id.
 */
package com.quadalix.cn.customer.info;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

public class CustomerDataActivity extends MyActivity{
	
	private CustomerDataListener listener;
	
	private CustomerDataLogic mLogic;
	private InfoDataAdapter mAdapter;
	private InfoDataLogic mInfoDataLogic;
	
	private CustomListView list_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_data);
		init();
	}


	@Override
	protected void onDestroy() {
		// Undoes the receiver registration made by mLogic.initData during init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}


	private void init(){
		
		list_view = (CustomListView) findViewById(R.id.list_view);
		
		listener = new CustomerDataListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		list_view.setOnRefreshListner(listener);
		list_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// The logic must exist first because InfoDataLogic needs the customer id it reads from the
		// intent.
		mLogic = new CustomerDataLogic(this);
		mInfoDataLogic = new InfoDataLogic(this, mLogic.getCtm_id());
		mAdapter = new InfoDataAdapter(this, mInfoDataLogic, null, false, true);
		list_view.setAdapter(mAdapter);
		mLogic.initData();
		
		// Comes after initData, so the receiver is already registered before any reply this
		// refresh leads to.
		list_view.onRefreshHeadView(true);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onRefreshComplete() {
		list_view.onRefreshComplete();
	}

	
	class CustomerDataListener implements View.OnClickListener , OnRefreshListner{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				CustomerDataActivity.this.finish();
				break;
			}
		}


		@Override
		public void onHeadLoading(boolean isHead) {
			// The isHead flag is not passed on; every head pull sends the same request.
			mLogic.onHeadLoading();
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
