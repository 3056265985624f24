/*
 * Screen that shows one report's name, creator, time, column rows and admin grid, and lets the
 * user change admins, save or delete the report. MyNBManagerSetLogic does all the work, and this
 * activity only owns the views and dialogs. The logic calls back the small on... methods here to
 * update them. One inner listener object gets button clicks, grid taps, progress-dialog cancel and
 * prompt buttons. The setup order matters: the adapter is built with the logic, and onInitData
 * runs last because it shows data and opens the progress dialog at once.
 */
package com.quadalix.cn.nb.report.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;
import com.quadalix.view.MyGridView;

//科研报表配置界面
public class MyNBManagerSetActivity extends MyActivity{

	private TextView nb_name_text;
	private TextView nb_creator_text;
	private TextView nb_report_time_text;
	private TextView nb_detele_report;
	private LinearLayout nb_container;
	private MyGridView nb_admin_user_grid;
	
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;
	private MyNBManagerSetLogic mLogic;
	private SetAdminAdapter mAdminAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nb_manager_set);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The logic applies the admin list picked on the selection screen, which is started with
		// request code 41217.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The receiver was registered in onInitData, so it is released here before the activity
		// goes away.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){

		nb_name_text = (TextView)findViewById(R.id.nb_name_text);
		nb_creator_text = (TextView)findViewById(R.id.nb_creator_text);
		nb_report_time_text = (TextView)findViewById(R.id.nb_report_time_text);
		nb_container = (LinearLayout)findViewById(R.id.nb_container);
		nb_admin_user_grid = (MyGridView)findViewById(R.id.nb_admin_user_grid);
		nb_detele_report = (TextView)findViewById(R.id.nb_detele_report);
		// A ColorDrawable of 0 is fully transparent, which hides the grid's default press
		// highlight.
		nb_admin_user_grid.setSelector(new ColorDrawable(0));
		MyNBManagerInfoListener listener = new MyNBManagerInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		nb_detele_report.setOnClickListener(listener);
		nb_admin_user_grid.setOnItemClickListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mPromptDialog = new PromptDialog(this, listener);
		mLogic = new MyNBManagerSetLogic(this);
		mAdminAdapter = new SetAdminAdapter(this, mLogic, nb_admin_user_grid);
		nb_admin_user_grid.setAdapter(mAdminAdapter);
		// Must come after the dialogs and adapter exist, because it registers the receiver, fills
		// the text views and opens the progress dialog for the info request.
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
	 * The column rows are rebuilt from the report item on each call, and then the admin grid is
	 * redrawn, so a reply that changes both shows at once.
	 */
	protected void onNotifyDataSetChanged(){
		mLogic.onShowColumnView(nb_container);
		onNotifyAdminSetChanged();
	}

	protected void onNotifyAdminSetChanged(){
		mAdminAdapter.notifyDataSetChanged();
	}

	protected void onShowProgressDialog(int resid){
		mProgressDialog.showDialog("", resid);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}

	protected void onShowDialog(int promt){
		// The right button is OK, and onPromptRightListener turns it into the delete request; the
		// left button only closes the prompt.
		mPromptDialog.showDialog("", promt, R.string.cancel_text, R.string.ok_text);
	}

	class MyNBManagerInfoListener implements View.OnClickListener,ProgressDialog.CancelListener,PromptDialog.OnPromptListener,AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.save_text:
				mLogic.onSave();
				break;			
			case R.id.nb_detele_report:
				mLogic.onDeletePrompt();
				break;	
			}
		}

		@Override
		public void onCancel(String tag) {
			// This only hides the dialog; the request already sent is not withdrawn, and its reply
			// is still handled by the logic.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The prompt is closed first; getDeleteReportForms then opens the progress dialog
			// while the server replies.
			mPromptDialog.cancelDialog();
			mLogic.getDeleteReportForms();
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The logic reads the position by itself: an index below the admin count opens that
			// staff member, and an index equal to it opens admin selection.
			mLogic.onItemClick(arg2);
		}

	}

}
