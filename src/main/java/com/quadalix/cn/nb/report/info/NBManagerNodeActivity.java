/*
 * Hosts a two-page screen for one report form: page 0 shows the form's nodes and page 1 its teams.
 * Tapping either header tab or swiping the pager switches pages, and onShowPage recolors the tab
 * texts and underlines to mark the selected one. All data work is delegated to NBManagerNodeLogic,
 * which calls back into the progress-dialog helpers here. The broadcast receiver that the logic
 * registers during onInitData is unregistered in onDestroy.
 */
package com.quadalix.cn.nb.report.info;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;
import com.quadalix.view.MyViewPager;

public class NBManagerNodeActivity extends MyFragmentActivity{

	private TextView node_text,team_text,submit_text;
	private ImageView node_line,team_line;

	private MyViewPager viewPager;
	private NBManagerNodePagerAdapter mPagerAdapter;

	private ProgressDialog mProgressDialog;
	private NBManagerNodeLogic mLogic;
	/**
	 * Starts at -1 so that the first onShowPage call for page 0 passes the equality check and the
	 * tab colors get applied.
	 */
	private int currItemIdx = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nb_report_create_node);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result so the logic can update the node data and pass the result code on
		// to this activity's own caller.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Relies on init having run, since mLogic is created there and the receiver is registered
		// from onInitData.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		node_text = (TextView) findViewById(R.id.node_text);
		node_line = (ImageView) findViewById(R.id.node_line);

		team_text = (TextView) findViewById(R.id.team_text);
		submit_text = (TextView) findViewById(R.id.submit_text);
		team_line = (ImageView) findViewById(R.id.team_line);

		viewPager = (MyViewPager) findViewById(R.id.viewpager);

		// The submit action is not offered on this screen.
		submit_text.setVisibility(View.GONE);

		NBManagerNodeListener mListener = new NBManagerNodeListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.node_layout).setOnClickListener(mListener);
		findViewById(R.id.team_layout).setOnClickListener(mListener);

		viewPager.setOnPageChangeListener(mListener);

		mProgressDialog = new ProgressDialog(this, mListener);

		// Must exist before the adapter is built, because the adapter takes its two fragments from
		// the logic.
		mLogic = new NBManagerNodeLogic(this);

		mPagerAdapter = new NBManagerNodePagerAdapter(getSupportFragmentManager(), mLogic);
		viewPager.setAdapter(mPagerAdapter);

		viewPager.setCurrentItem(currItemIdx);

		// Registers the receiver, shows the progress dialog and queues the team request; the reply
		// comes back later through the receiver.
		mLogic.onInitData();
	}

	/**
	 * Called from onPageSelected and returns early when the page is already shown. A position
	 * other than 0 or 1 would update only currItemIdx, but the adapter's count of 2 keeps
	 * positions to those two.
	 */
	private void onShowPage(int position){
		if(currItemIdx == position)
			return;

		currItemIdx = position;
		Resources res = getResources();
		if (currItemIdx == 0) {
			node_text.setTextColor(res.getColor(R.color.text_129cff));
			node_line.setBackgroundColor(res.getColor(R.color.item_line_129cff));

			team_text.setTextColor(res.getColor(R.color.text_989898));
			team_line.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));
		} else if (currItemIdx == 1) {
			node_text.setTextColor(res.getColor(R.color.text_989898));
			node_line.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));

			team_text.setTextColor(res.getColor(R.color.text_129cff));
			team_line.setBackgroundColor(res.getColor(R.color.item_line_129cff));
		}
	}

	protected NBReportItem getReportItem(){
		return mLogic.getReportItem();
	}

	protected NBManagerNodeLogic getNBManagerNodeLogic(){return mLogic;}

	protected void onShowProgressDialog(int resId){
		mProgressDialog.showDialog("", resId);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing(){return mProgressDialog.isShowing();}

	class NBManagerNodeListener implements View.OnClickListener, ViewPager.OnPageChangeListener, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_image:
					finish();
					break;
				case R.id.node_layout:
					viewPager.setCurrentItem(0);
					break;
				case R.id.team_layout:
					viewPager.setCurrentItem(1);
					break;
				default: break;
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
			onShowPage(arg0);
		}

		@Override
		public void onCancel(String string) {
			// Only hides the dialog; nothing here withdraws the pending request, so its reply is
			// still handled by the logic.
			mProgressDialog.cancelDialog();
		}

	}

}
