/*
 * Hosts a two-page swipe screen for a report form's review nodes and applicable teams, with a tab
 * header whose text and underline colours follow the selected page. init wires one Mylistener to
 * the back, submit and tab clicks, to page changes and to progress-dialog cancel, then builds
 * CreateReportNodeLogic, whose two fragments the pager adapter serves. Submit hands off to the
 * logic, which opens the progress dialog through onShowProgressDialog and closes it through
 * onCancelProgressDialog when the server reply arrives. The broadcast receiver is registered at
 * the end of init and unregistered in onDestroy, so the logic lives as long as the activity.
 */
package com.quadalix.cn.nb.report.create;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;
import com.quadalix.view.MyViewPager;

public class CreateReportNodeActivity extends MyFragmentActivity {

	private MyViewPager viewPager;
	private CreateReportNodePagerAdapter pagerAdapter;

	private TextView node_text;
	private ImageView node_line;

	private TextView team_text;
	private ImageView team_line;

	private CreateReportNodeLogic mLogic;
	
	/**
	 * Index of the page last selected; it starts at 0, so init opens on the node page, and
	 * onPageSelected keeps it current.
	 */
	private int currItemIdx;
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nb_report_create_node);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops the receiver from calling into the logic once
		// the activity is going away.
		mLogic.onUnregisterReceiver();
		super.onDestroy();
	}

	private void init(){
		node_text = (TextView) findViewById(R.id.node_text);
		node_line = (ImageView) findViewById(R.id.node_line);
		
		team_text = (TextView) findViewById(R.id.team_text);
		team_line = (ImageView) findViewById(R.id.team_line);
		
		viewPager = (MyViewPager) findViewById(R.id.viewpager);
		Mylistener listener = new Mylistener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		findViewById(R.id.node_layout).setOnClickListener(listener);
		findViewById(R.id.team_layout).setOnClickListener(listener);
		
		viewPager.setOnPageChangeListener(listener);
		
		// The listener doubles as the dialog's cancel callback, which simply closes the dialog.
		mProgressDialog = new ProgressDialog(this, listener);
		
		// The logic must exist before the adapter, because the adapter asks it for the two
		// fragments.
		mLogic = new CreateReportNodeLogic(this);
		
		pagerAdapter = new CreateReportNodePagerAdapter(getSupportFragmentManager(), mLogic);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currItemIdx);
		// Registration comes last, so a reply cannot arrive before the pager and logic it calls
		// into are set up.
		mLogic.onRregisterReceiver();
	}
	
	private void showPage(int pageIdx){
		Resources res = getResources();
		// Page 0 highlights the node tab and greys the team tab, page 1 does the reverse, and any
		// other index changes nothing.
		if(pageIdx == 0){
			//审核节点
			node_text.setTextColor(res.getColor(R.color.text_129cff));
			node_line.setBackgroundColor(res.getColor(R.color.item_line_129cff));
			team_text.setTextColor(res.getColor(R.color.text_989898));
			team_line.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));
		}else if(pageIdx == 1){
			//适用团队
			node_text.setTextColor(res.getColor(R.color.text_989898));
			node_line.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));
			team_text.setTextColor(res.getColor(R.color.text_129cff));
			team_line.setBackgroundColor(res.getColor(R.color.item_line_129cff));
		}
	}
	
	class Mylistener implements View.OnClickListener, ViewPager.OnPageChangeListener, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.submit_text:
				mLogic.createForm();
				break;
			case R.id.node_layout:
				// Tab clicks only move the pager; the colour change follows through
				// onPageSelected.
				viewPager.setCurrentItem(0);
				break;
			case R.id.team_layout:
				viewPager.setCurrentItem(1);
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {	
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			currItemIdx = arg0;
			showPage(arg0);
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
	}
	
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
}
