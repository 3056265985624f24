/*
 * Runs a customer search screen whose results appear as team groups, each expanded to list its
 * matching customers. One SearchDataManager is built here and shared: CustomerCheckLogic fills it
 * from the network reply, and CustomerCheckAdapter reads it to draw rows. Logic calls back into
 * onHideKeyBroad and onNotifyAdapter, and the receiver registered at the end of init is released
 * in onDestroy.
 */
package com.quadalix.cn.customer.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.customer.check.nbplus.NbPlusCtmCheckActivity;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;

public class CustomerCheck extends MyActivity{

	private CustomerCheckLogic logic;
	private CustomerCheckAdapter adapter;
	private SearchDataManager manager;
	private EditText search_edit;
	private TextView search_null_text;
	private TextView search_tips;
	private ExpandableListView ex_listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_check);
		init();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super so the receiver added in init does not outlive the activity;
		// logic is set in init, which onCreate always runs.
		logic.unregisterReceiver();
		super.onDestroy();
	}

	private void init(){
		search_edit = (EditText)findViewById(R.id.search_edit);
		TextView cancel_text = (TextView)findViewById(R.id.cancel_text);
		// The cancel label is reused as the search button, and the click handler below routes it
		// to searchCustomer with the trimmed input.
		cancel_text.setText(R.string.search_text);
		ex_listView = (ExpandableListView)findViewById(R.id.search_data_list);
		search_null_text = (TextView)findViewById(R.id.search_null_text);
		search_tips = (TextView)findViewById(R.id.search_tips);
		search_null_text.setText(R.string.ctm_check_no_ret);
		TextView nb_plus_text = (TextView)findViewById(R.id.nb_plus_text);
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		nb_plus_text.setOnClickListener(listener);
		cancel_text.setOnClickListener(listener);
		ex_listView.setOnGroupClickListener(listener);
		TeamApplication ta = (TeamApplication)getApplication();
		// Only a value of exactly 1 shows the link; INVISIBLE keeps its layout space when hidden.
		if (ta.getUserInfo().getIs_nb_admin() == 1) {
			nb_plus_text.setVisibility(View.VISIBLE);
		} else {
			nb_plus_text.setVisibility(View.INVISIBLE);
		}
		manager = new SearchDataManager();
		logic = new CustomerCheckLogic(this, manager);
		adapter = new CustomerCheckAdapter(this, ex_listView, manager);
		ex_listView.setAdapter(adapter);
		logic.registerReceiver();
	}

	protected void onNotifyAdapter(){
		adapter.notifyDataSetChanged();
		// Hides the empty-result text when at least one team group came back; the tips text is
		// hidden after any refresh.
		if (adapter.getGroupCount() > 0) {
			search_null_text.setVisibility(View.GONE);
		} else {
			search_null_text.setVisibility(View.VISIBLE);
		}
		search_tips.setVisibility(View.GONE);
	}

	protected void onHideKeyBroad() {
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}

	class MyListener implements View.OnClickListener, ExpandableListView.OnGroupClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.cancel_text:
				logic.searchCustomer(search_edit.getText().toString().trim());
				break;
			case R.id.nb_plus_text:
				onHideKeyBroad();
				startActivity(new Intent(CustomerCheck.this, NbPlusCtmCheckActivity.class));
				break;
			default:
				break;
			}
		}

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Returning true consumes group taps, so groups cannot be collapsed; the adapter
			// expands each group as it draws it.
			return true;
		}

	}

}
