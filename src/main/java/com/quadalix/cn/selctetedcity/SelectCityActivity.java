/*
 * Shows the cities of one province and lets the user pick one and save it. Selection, saving and
 * server replies are all handled by SelectCityLogic, which calls back into this activity to
 * refresh the adapter and to show or cancel the progress dialog. List taps go to
 * mLogic.onItemClick, the send text goes to mLogic.onSave, and back finishes the screen. The
 * logic's receiver is registered at the end of init and unregistered in onDestroy.
 */
package com.quadalix.cn.selctetedcity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

/**
 * 选择城市界面 
 */
public class SelectCityActivity extends MyActivity {
	
	private TextView send_text;
	private SelectCitAdapter adapter;
	private ProgressDialog mProgressDialog;
	private SelectCityLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_customer_create_selected);
		
		init();
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		TextView sl_title = (TextView)findViewById(R.id.crm_sl_title);
		// The title is set in code because the same layout is also used by SelectProvince with a
		// different title.
		sl_title.setText("选择城市");
		
		ListView list_view = (ListView)findViewById(R.id.crm_sl_list);
		send_text = (TextView)findViewById(R.id.send_text);
		// The send text acts as the save button on this screen, so it is made visible here.
		send_text.setVisibility(View.VISIBLE);
		
		SelectCityListener listener = new SelectCityListener();
		list_view.setOnItemClickListener(listener);
		
		send_text.setOnClickListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		mLogic = new SelectCityLogic(this);
		// The adapter is built from mLogic, which supplies the city names and the selected index
		// it draws from.
		adapter = new SelectCitAdapter(this, mLogic);
		list_view.setAdapter(adapter);
		
		// The listener doubles as the dialog's cancel listener; its onCancel closes the dialog.
		mProgressDialog = new ProgressDialog(this, listener);
		
		// Registered only after mLogic and the dialog exist, because replies call back into both.
		mLogic.onRegisterReceiver();
	}
	
	protected void onShowVisibility(int visibility) {
		send_text.setVisibility(visibility);
	}

	protected void onNotifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
	
	protected void onShowProgressDialog() {
		// Shown with an empty title and the processing prompt while an update request is pending.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
	
	class SelectCityListener implements View.OnClickListener, AdapterView.OnItemClickListener, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.send_text:
				mLogic.onSave();
				break;
				
			case R.id.back_image:
				finish();
				break;
	
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mLogic.onItemClick(position);
		}
		
		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
	}
	
	
}
