/*
 * Shows a single-choice list of stages supplied by SellStepSelectedLogic and marks the row at the
 * logic's selected index. Row taps go to the logic, the send button saves, and back closes the
 * screen. The logic drives the progress dialog through the show, cancel and isShowing methods and
 * refreshes rows through onNotifyDataSetChanged.
 */
package com.quadalix.cn.customer.business;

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

public class SellStepSelectedActivity extends MyActivity {

	public static final String BUSINESS_ID_STRING = "Business_id";
	
	private TextView crm_sl_title;
	private SLAdapter adapter;
	private SellStepSelectedLogic mLogic;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_create_selected);

		init();
	}

	@Override
	protected void onDestroy() {
		// Asks the logic to unregister its receiver before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		crm_sl_title = (TextView) findViewById(R.id.crm_sl_title);
		crm_sl_title.setText(R.string.crm_business_progess_title);
		TextView send_text = (TextView) findViewById(R.id.send_text);
		send_text.setVisibility(View.VISIBLE);

		CustomerSelectedListener listener = new CustomerSelectedListener();

		ListView crm_sl_list = (ListView) findViewById(R.id.crm_sl_list);
		crm_sl_list.setOnItemClickListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		send_text.setOnClickListener(listener);

		// The logic is created and initialised before the adapter, because the adapter reads the
		// logic's array for its row count.
		mLogic = new SellStepSelectedLogic(this);
		mLogic.initData();

		adapter = new SLAdapter();
		crm_sl_list.setAdapter(adapter);
		
		// The listener also serves as the dialog's cancel handler, which only closes the dialog.
		mProgressDialog = new ProgressDialog(this, listener);
	}

	protected void onNotifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}

	class CustomerSelectedListener implements AdapterView.OnItemClickListener,
			View.OnClickListener, ProgressDialog.CancelListener {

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
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mLogic.onItemClick(position);
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
	}

	private class SLAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per entry of the logic's array.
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View
						.inflate(SellStepSelectedActivity.this,
								R.layout.activity_crm_custom_create_sl_item,
								null);
				holder.item_text = (TextView) convertView
						.findViewById(R.id.item_text);
				holder.item_selected_flag = (ImageView) convertView
						.findViewById(R.id.item_selected_flag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.item_text.setText(mLogic.getArray()[position]);

			// Only the row at the logic's selected index gets the selected icon; every other row
			// gets the unselected one.
			if (position == mLogic.getSelectedIdx()) {
				holder.item_selected_flag
						.setImageResource(R.drawable.selected_logo);
			} else {
				holder.item_selected_flag
						.setImageResource(R.drawable.not_selected_logo);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView item_text;
			ImageView item_selected_flag;
		}
	}
}
