/*
 * Shows a single-choice list of repayment statuses. It either saves the choice to a contract or
 * returns it to the caller, depending on a flag StatusLogic reads from the launching intent. The
 * activity owns the views, adapter and progress dialog. StatusLogic holds the status array, the
 * selected index and the server exchange, and calls back through the protected on… methods. One
 * StatusListener handles row clicks, back and save taps, and dialog cancel.
 */
package com.quadalix.cn.customer.contract;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

public class StatusActivity extends MyActivity {

	/**
	 * Intent extra key. When it is true, the save button is shown and the chosen status is sent to
	 * the server instead of being returned.
	 */
	public static final String SAVE_STRING = "save" ;

	private StatusLogic mLogic;
	private StatusAdapter mAdapter;
	private ProgressDialog mProgressDialog;


	private TextView status_title,send_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_create_selected);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the receiver registration that StatusLogic.initData makes during init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		status_title = (TextView) findViewById(R.id.crm_sl_title) ;
		send_text = (TextView) findViewById(R.id.send_text) ;

		status_title.setText(R.string.repay_status_text);
		send_text.setVisibility(View.VISIBLE);

		StatusListener listener = new StatusListener();
		ListView contract_sl_list = (ListView) findViewById(R.id.crm_sl_list);

		contract_sl_list.setOnItemClickListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);;
		send_text.setOnClickListener(listener);

		// StatusLogic must exist before the adapter is attached, because the adapter's count and
		// rows read its array and selected index.
		mLogic = new StatusLogic(this);
		mAdapter = new StatusAdapter() ;
		contract_sl_list.setAdapter(mAdapter);

		mProgressDialog = new ProgressDialog(this, listener);
		// Runs last because it toggles the save button, refreshes the adapter and registers the
		// receiver, and all of these need the fields assigned above.
		mLogic.initData() ;
	}

	
	protected void onShowVisibility(int visibility) {
		send_text.setVisibility(visibility);
	}
	
	protected void onShowTitle(int resid) {
		status_title.setText(resid);
	}
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing() ;
	}

	private class StatusAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLogic.getArray().length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			if(convertView==null){
				holder = new ViewHolder() ;

				convertView = View.inflate(StatusActivity.this, R.layout.activity_crm_custom_create_sl_item, null);

				holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
				holder.item_selected_flag = (ImageView) convertView.findViewById(R.id.item_selected_flag ) ;

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.item_text.setText(mLogic.getArray()[position]);
			// The flag image is set in both branches, so a recycled row never keeps a check mark
			// from another position.
			if (position == mLogic.getStatus_index()){
				holder.item_selected_flag.setImageResource(R.drawable.selected_logo);
			}
			else holder.item_selected_flag.setImageResource(R.drawable.not_selected_logo);

			return convertView;
		}

		private class ViewHolder{
			TextView item_text ;
			ImageView item_selected_flag ;
		}

	}

	class StatusListener implements AdapterView.OnItemClickListener ,View.OnClickListener,ProgressDialog.CancelListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			mLogic.onItemClick(position);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.send_text:
				mLogic.onSave();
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

}
