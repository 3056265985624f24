/*
 * Screen for one report's details: name, creator, time, the column list, the admin grid, the node
 * list and the team list, plus a delete action. init finds the views, wires clicks and dialogs,
 * and creates the logic object and the three adapters. Only then does it call onInitData, which
 * fills the header and sends the detail request. The logic object calls back through the protected
 * show methods and onNotifyDataSetChanged to update views, and through the progress dialog methods
 * around each request. Deleting goes through a confirmation prompt before the logic sends the
 * delete request.
 */
package com.quadalix.cn.nb.report.info;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;
import com.quadalix.view.MyListView;

public class MyNBManagerInfoActivity extends MyActivity {
	
	private TextView nb_name_text;
	private TextView nb_creator_text;
	private TextView nb_report_time_text;
	private LinearLayout nb_container;
	private GridView nb_admin_user_grid;
	private MyListView nb_node_grid;
	private ListView nb_team_list;
	private TextView nb_detele_report;

	private LinearLayout nb_node_layout;
	private LinearLayout nb_team_layout;

	private MyNBManagerInfoLogic mLogic;
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;
	
	private InfoAdminAdapter mAdminAdapter;
	private InfoNodeAdapter mNodeAdapter;
	private InfoTeamAdapter mTeamAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nb_manager_info);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onInitData registered, so it relies on init having run in
		// onCreate.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
		
	}
	
	private void init(){
		nb_name_text = (TextView) findViewById(R.id.nb_name_text);
		nb_creator_text = (TextView) findViewById(R.id.nb_creator_text);
		nb_report_time_text = (TextView) findViewById(R.id.nb_report_time_text);
		nb_container = (LinearLayout) findViewById(R.id.nb_container);
		nb_admin_user_grid = (GridView) findViewById(R.id.nb_admin_user_grid);
		nb_node_grid = (MyListView) findViewById(R.id.nb_node_grid);
		nb_team_list = (ListView) findViewById(R.id.nb_team_list);
		nb_detele_report = (TextView) findViewById(R.id.nb_detele_report);
		
		nb_node_layout = (LinearLayout) findViewById(R.id.nb_node_layout);
		nb_team_layout = (LinearLayout) findViewById(R.id.nb_team_layout);
		
		// Transparent selectors remove the pressed highlight from all three lists.
		nb_admin_user_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		nb_node_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		nb_team_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// One listener object handles the clicks, the progress dialog's cancel and both prompt
		// buttons.
		MyNBManagerInfoListener listener = new MyNBManagerInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		nb_detele_report.setOnClickListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		mPromptDialog = new PromptDialog(this, listener);
		
		// The logic object reads the report item from this activity's intent, so it must exist
		// before the adapters, which read their counts through it.
		mLogic = new MyNBManagerInfoLogic(this);
		
		mAdminAdapter = new InfoAdminAdapter(this, mLogic, nb_admin_user_grid);
		nb_admin_user_grid.setAdapter(mAdminAdapter);
		
		mNodeAdapter = new InfoNodeAdapter(this, mLogic, nb_node_grid);
		nb_node_grid.setAdapter(mNodeAdapter);
		
		mTeamAdapter = new InfoTeamAdapter(this, mLogic);
		nb_team_list.setAdapter(mTeamAdapter);
		
		// Runs last because it fills the text views found above and starts the request whose reply
		// refreshes the adapters created above.
		mLogic.onInitData();
	}
	
	protected void onShowName(String name){
		nb_name_text.setText(name);
	}
	
	protected void onShowCreator(String creator){
		nb_creator_text.setText(creator);
	}
	
	protected void onShowTime(String time){
		nb_report_time_text.setText(time);
	}
	
	protected void onSetVisibility(int visibility){
		nb_detele_report.setVisibility(visibility);
	}
	
	/**
	 * Rebuilds the column rows, refreshes all three adapters, and hides the node and team sections
	 * when their lists are empty; the admin grid is never hidden here.
	 */
	protected void onNotifyDataSetChanged(){
		mLogic.onShowColumnView(nb_container);
		
		mAdminAdapter.notifyDataSetChanged();
		mNodeAdapter.notifyDataSetChanged();
		
		if (mLogic.getReportItem().getNodeListSize() > 0) {
			nb_node_layout.setVisibility(View.VISIBLE);
		} else {
			nb_node_layout.setVisibility(View.GONE);
		}
		
		mTeamAdapter.notifyDataSetChanged();
		if (mLogic.getReportItem().getTeamListSize() > 0) {
			nb_team_layout.setVisibility(View.VISIBLE);
		} else {
			nb_team_layout.setVisibility(View.GONE);
		}
	}
	
	protected void onShowProgressDialog(int resid) {
		mProgressDialog.showDialog("", resid);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
	
	class MyNBManagerInfoListener implements View.OnClickListener, ProgressDialog.CancelListener,
			PromptDialog.OnPromptListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.nb_detele_report:
				// Only shows the confirmation; the delete request is sent from
				// onPromptRightListener.
				mPromptDialog.showDialog("", R.string.nb_report_detele_prompt, R.string.cancel_text, R.string.ok_text);
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onPromptLeftListener(String tag) {
			// Only closes the prompt; no request is sent.
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// Closes the prompt first, then asks the logic to send the delete request, which shows
			// its own progress dialog.
			mPromptDialog.cancelDialog();
			mLogic.getDeleteReportForms();
		}

	}
	
}
