/*
 * Dashboard screen. init binds the views, creates DashBoardLogic with this activity, builds the
 * title MenuSift from the logic's lists, and calls initData. The logic then renders through the
 * protected onShow*, setRoundProgress and dialog methods. One DashBoardListener sends clicks, menu
 * choices and dialog cancels to the logic. Activity results are passed on to the logic, and its
 * receiver is unregistered in onDestroy.
 */
package com.quadalix.cn.customer.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;
import com.quadalix.view.RoundProgressView;

import java.text.DecimalFormat;
import java.text.Format;

public class DashBoardActivity extends MyActivity {

	private TextView title_text;
	private RoundProgressView roundProgressView;
	private TextView crm_win_text;
	private TextView objective_rate_text;	
	private TextView date_objective_text;
	private TextView sale_rate_text;
	private TextView date_sale_text;
	private TextView repay_rate_text;
	private TextView date_repay_text;
	private TextView newadd_rate_text;
	private TextView date_newadd_text;
	
	private ProgressDialog mProgressDialog;
	private DashBoardLogic mLogic;
	
	private MenuSift titleMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm_dashboard);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded whatever its codes; DashBoardLogic decides what to do with it.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The logic's receiver is unregistered before super.onDestroy runs.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		roundProgressView = (RoundProgressView) findViewById(R.id.roundProgressView);
		crm_win_text = (TextView) findViewById(R.id.crm_win_text);
		objective_rate_text = (TextView) findViewById(R.id.objective_rate_text);
		date_objective_text = (TextView) findViewById(R.id.date_objective_text);
		sale_rate_text = (TextView) findViewById(R.id.sale_rate_text);
		date_sale_text = (TextView) findViewById(R.id.date_sale_text);
		repay_rate_text = (TextView) findViewById(R.id.repay_rate_text);
		date_repay_text = (TextView) findViewById(R.id.date_repay_text);
		newadd_rate_text = (TextView) findViewById(R.id.newadd_rate_text);
		date_newadd_text = (TextView) findViewById(R.id.date_newadd_text);
		
		DashBoardListener listener = new DashBoardListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.objective_trend_text).setOnClickListener(listener);
		findViewById(R.id.objective_layout).setOnClickListener(listener);
		findViewById(R.id.sale_layout).setOnClickListener(listener);
		findViewById(R.id.repay_layout).setOnClickListener(listener);
		findViewById(R.id.newadd_layout).setOnClickListener(listener);
		
		// Two ARGB colour values passed to the round progress view.
		roundProgressView.setColor(0xff6f91b8, 0xff0dffda);
		
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
		ImageView title_image = (ImageView) findViewById(R.id.title_image);
		
		mLogic = new DashBoardLogic(this);
		// mLogic has to exist at this point because the menu's items come from it. The search list
		// is passed only when isCrmManage is true, and null otherwise.
		titleMenu = new MenuSift(this, title_layout, bg_image, title_image, mLogic.getTitleSift(), listener, "titleMenu", mLogic.isCrmManage() ? mLogic.getTitleSearch() : null);
		
		// The dialog is assigned before initData, so a progress callback from the logic during
		// initData finds it.
		mProgressDialog = new ProgressDialog(this, listener);
		
		mLogic.initData();
		
		// For non-managers the title arrow is hidden and board_title_layout gets no listener, so
		// the title menu cannot be opened.
		if(!mLogic.isCrmManage()){
			title_image.setVisibility(View.GONE);
		}else{
			findViewById(R.id.board_title_layout).setOnClickListener(listener);
		}
	}

	protected void onShowTitle(String title) {
		title_text.setText(title);
	}

	protected void onShowMonth(int objective, String objective_rate, int sale, 
			String sale_rate, int repay, double repay_rate) {
		// "#,##0" groups thousands with no decimals, so 1234567 shows as "1,234,567". The
		// objective and sale rates arrive as ready-made strings.
		Format mFormat = new DecimalFormat("#,##0");
		Format mFormat2 = new DecimalFormat("#,##0.0");
		date_objective_text.setText(mFormat.format(objective));
		objective_rate_text.setText(objective_rate);
		
		date_sale_text.setText(mFormat.format(sale));
		sale_rate_text.setText(sale_rate);
		
		date_repay_text.setText(mFormat.format(repay));
		// A whole-number rate such as 45.0 shows as "45". Otherwise one decimal is kept, so 45.37
		// shows as "45.4".
		if(repay_rate == (int)repay_rate){
			repay_rate_text.setText(mFormat.format(repay_rate));
		}else{
			repay_rate_text.setText(mFormat2.format(repay_rate));
		}
		
	}

	protected void setRoundProgress(int pro_rate) {
		roundProgressView.setProgress(pro_rate);
	}

	protected void onShowMonthWin(int complete) {
		Format mFormat = new DecimalFormat("#,##0");
		crm_win_text.setText(mFormat.format(complete));
	}

	protected void onShowAddedCRM(int added_bus, float add_rate) {
		
		// The count is shown as plain concatenation, without thousands grouping.
		date_newadd_text.setText(added_bus + "");
		// Same rule as the repay rate: 12.0 shows as "12" and 12.34 as "12.3". The "##0.0" pattern
		// has no grouping.
		if(add_rate == (int)add_rate){
			newadd_rate_text.setText((int) add_rate + "");
		}else{
			Format mFormat = new DecimalFormat("##0.0");
			newadd_rate_text.setText(mFormat.format(add_rate));
		}
		
	}
	
	class DashBoardListener implements View.OnClickListener, ProgressDialog.CancelListener, ViewPager.OnPageChangeListener, OnMenuSiftListener{

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.board_title_layout:
				// Opens the title menu with the logic's current screen type. This view gets a
				// listener only for managers.
				titleMenu.showMenu(mLogic.getScreenType());
				break;
			case R.id.objective_trend_text:
				mLogic.onGotPerformance();
				break;
			case R.id.objective_layout:
				mLogic.onGotTargetChart();
				break;
			case R.id.sale_layout:
				mLogic.onGotSaleFunnel();
				break;
			case R.id.repay_layout:
				mLogic.onGotPlanChart();
				break;
			case R.id.newadd_layout:
				mLogic.onGotNewAdd();
				break;
			default:
				break;
			}
		}
		
		/**
		 * The page-change callbacks are empty; nothing here reacts to paging.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
			
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
			
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			// Only the "titleMenu" tag is handled; it is the tag given to the MenuSift built in
			// init.
			if(menuTag.equals("titleMenu")){
				mLogic.onSiftTitle(index);
			}
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
			if(menuTag.equals("titleMenu")){
				mLogic.onSiftTitleSearch(index);
			}
		}

	}

	protected void onShowProgressDialog(){
		// Shown with an empty title and the processing prompt text.
		mProgressDialog.showDialog("", R.string.get_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	/**
	 * Lets the logic check whether the progress dialog is currently visible.
	 */
	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
		
}
