/*
 * Shows one pool customer's details on four tabs: info data, opportunities, contracts and
 * progress. All four share a single PullRefreshListView, and switching tabs swaps its adapter.
 * Each section has a logic object that requests its data. Server results arrive through the onRev*
 * methods, which clear that section's package flag (1 business, 5 contracts, 2 contacts, 3 info, 0
 * and 4 progress) and call onDataNotifyChange. That call redraws the current tab only when its
 * flags are clear. The tab bar exists twice, as a list header and as a floating title view shown
 * while scrolled, and both copies are kept in sync.
 */
package com.quadalix.cn.customer.pool.ctminfo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.customer.contract.ContractListInfoAdapter;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;
import com.quadalix.view.ResizeRelativeLayout;

import org.talbenor.system.AndroidSystem;

public class PoolCtmInfoActivity extends MyActivity{
	
	/**
	 * Tab indices used by currItemIdx and the switches in showPage and onDataNotifyChange.
	 */
	private final int currItemIdx_infodata = 0,
					  currItemIdx_chance = 1,
					  currItemIdx_contract = 2,
					  currItemIdx_dynamic = 3;
	
	/**
	 * Starts on the info data tab, matching the dataAdapter set at the end of init.
	 */
	private int currItemIdx = 0;
	/**
	 * Fields ending in _2 are the copies in the floating titleView. The others live in the tab-bar
	 * header inside the list.
	 */
	private TextView title_text,
					 ctm_name_text,
					 ctm_status_text,
					 enabled_text,
					 info_dynamic_layout,
					 info_opportunity_layout,
					 info_contract_layout,
					 info_data_layout,
					 info_dynamic_layout_2,
					 info_opportunity_layout_2,
					 info_contract_layout_2,
					 info_data_layout_2;
	
	private LinearLayout distribute_layout,
						 titleView;
	
	private PoolCtmInfoLogic mLogic;
	private InfoProgressLogic progressLogic;
	private InfoProgressAdapter progressAdapter;
	private InfoContactsLogic contactsLogic;
	private InfoBusinessLogic businessLogic;
	private InfoBusinessAdapter businessAdapter;
	private InfoContractLogic mContractLogic;
	private ContractListInfoAdapter mContractAdapter;
	private InfoDataLogic dataLogic;
	private InfoDataAdapter dataAdapter;
	
	private ProgressDialog mProgressDialog;
	private ProgressBar loading_probar;

	private PullRefreshListView listView;
	/**
	 * Set by onTitleShow and passed to restorePosition when tabs change, so the list keeps its
	 * position for the current tab-bar mode.
	 */
	private boolean isTitleViewShow;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_detail_info);

		init();
	}
	
	@Override
	protected void onRestart() {
		// Redraws the current tab when the activity comes back, picking up data changed while it
		// was stopped.
		onDataNotifyChange();
		super.onRestart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregisters mLogic's receiver and releases the progress adapter before the activity goes
		// away.
		mLogic.onUnRegisterReceiver();
		progressAdapter.onDestroy();
		super.onDestroy();
	}
	
	@Override 
    public void onWindowFocusChanged(boolean hasFocus) {
		progressAdapter.onWindowFocusChanged(hasFocus);
    }

	/**
	 * Views and listeners are wired first, then the logic objects and adapters, then initData.
	 * progressLogic.initData can already call onDataNotifyChange, which uses the adapters, so they
	 * must exist before it runs.
	 */
	private void init() {

		title_text = (TextView) findViewById(R.id.title_text);
		loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
		findViewById(R.id.info_menu_image).setVisibility(View.INVISIBLE);
		listView = (PullRefreshListView) findViewById(R.id.listView);
		findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		View headView = View.inflate(this, R.layout.refresh_list_head_item_poolctm, null);
		ctm_name_text = (TextView) headView.findViewById(R.id.title_text);
		ctm_status_text = (TextView) headView.findViewById(R.id.status_text);
		distribute_layout = (LinearLayout) headView.findViewById(R.id.distribute_layout);
		enabled_text = (TextView) headView.findViewById(R.id.enabled_text);
		// The pull-to-refresh header holds the customer name, status and action views. The tab bar
		// is added separately as an ordinary list header.
		listView.onSetHeadView(headView);

		// A transparent selector removes the default row highlight.
		listView.setSelector(new ColorDrawable(0));
		View head_title = View.inflate(this, R.layout.include_customer_info_title, null);
		listView.addHeaderView(head_title);

		info_dynamic_layout = (TextView) head_title.findViewById(R.id.info_dynamic_layout);
		info_opportunity_layout = (TextView) head_title.findViewById(R.id.info_opportunity_layout);
		info_contract_layout = (TextView) head_title.findViewById(R.id.info_contract_layout);
		info_data_layout = (TextView) head_title.findViewById(R.id.info_data_layout);
		
		titleView = (LinearLayout) findViewById(R.id.title_view);
		info_dynamic_layout_2 = (TextView) titleView.findViewById(R.id.info_dynamic_layout);
		info_opportunity_layout_2 = (TextView) titleView.findViewById(R.id.info_opportunity_layout);
		info_contract_layout_2 = (TextView) titleView.findViewById(R.id.info_contract_layout);
		info_data_layout_2 = (TextView) titleView.findViewById(R.id.info_data_layout);
		

		// One listener serves clicks, scroll-title changes, dialog cancel and pull/foot refresh.
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		distribute_layout.setOnClickListener(listener);
		enabled_text.setOnClickListener(listener);
		info_dynamic_layout.setOnClickListener(listener);
		info_opportunity_layout.setOnClickListener(listener);
		info_contract_layout.setOnClickListener(listener);
		info_data_layout.setOnClickListener(listener);
		
		info_dynamic_layout_2.setOnClickListener(listener);
		info_opportunity_layout_2.setOnClickListener(listener);
		info_contract_layout_2.setOnClickListener(listener);
		info_data_layout_2.setOnClickListener(listener);

		listView.setOnScrollTitleListener(listener);
		listView.setOnRefreshListner(listener);

		mLogic = new PoolCtmInfoLogic(this);
		
		ResizeRelativeLayout rrLayout = (ResizeRelativeLayout) findViewById(R.id.resize_layout);
		progressLogic = new InfoProgressLogic(this, rrLayout, listView);
		progressAdapter = new InfoProgressAdapter(this, progressLogic, listView);
		
		businessLogic = new InfoBusinessLogic(this);
		businessAdapter = new InfoBusinessAdapter(this, businessLogic);
		
		mContractLogic = new InfoContractLogic(this);
		mContractAdapter = new ContractListInfoAdapter(this, mContractLogic.getIntegers());
		
		contactsLogic = new InfoContactsLogic(this);
		
		dataLogic = new InfoDataLogic(this);
		dataAdapter = new InfoDataAdapter(this, dataLogic, contactsLogic);
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		// The info data tab is shown first, matching currItemIdx 0.
		listView.setAdapter(dataAdapter);
		
		progressLogic.initData();
		businessLogic.initData();
		mContractLogic.initData();
		contactsLogic.initData();

		mLogic.initData();
	}
	
	protected void setCustomerName(String name){
		ctm_name_text.setText(name);
	}
	
	protected void setCustomerStatus(){
		ctm_status_text.setText(dataLogic.getStatus());
	}
	
	protected void setCustomerEnabled(boolean distribute, int text){
		enabled_text.setText(text);
		if (distribute) {
			distribute_layout.setVisibility(View.VISIBLE);
		} else {
			distribute_layout.setVisibility(View.GONE);
		}
	}
	
	protected int getCustomerId(){
		return mLogic.getCustomer_id();
	}
	
	protected int getPool_id(){
		return mLogic.getPool_id();
	}
	
	class MyListener implements View.OnClickListener, PullRefreshListView.OnScrollTitleListener, ProgressDialog.CancelListener, OnRefreshListner {

		@Override
		public void onClick(View v) {
			// The keyboard is hidden before any click is handled, whatever view was tapped.
			onHideInputKeyboard();
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			// Only the progress tab pages, so every other tab locks the footer. The progress tab
			// takes the lock from progressLogic.
			case R.id.info_data_layout:
				currItemIdx = currItemIdx_infodata;
				showPage();
				listView.setAdapter(dataAdapter);
				listView.restorePosition(isTitleViewShow);
				listView.setFooterLock(true);
				break;
			case R.id.info_dynamic_layout:
				currItemIdx = currItemIdx_dynamic;
				showPage();
				listView.setAdapter(progressAdapter);
				listView.restorePosition(isTitleViewShow);
				listView.setFooterLock(progressLogic.isFootLock());
				break;
			case R.id.info_opportunity_layout:
				currItemIdx = currItemIdx_chance;
				showPage();
				listView.setAdapter(businessAdapter);
				listView.restorePosition(isTitleViewShow);
				listView.setFooterLock(true);
				break;
			case R.id.info_contract_layout:
				currItemIdx = currItemIdx_contract;
				showPage();
				listView.setAdapter(mContractAdapter);
				listView.restorePosition(isTitleViewShow);
				listView.setFooterLock(true);
				break;
			case R.id.distribute_layout:
				dataLogic.onLeaderEdit();
				break;
			case R.id.enabled_text:
				mLogic.enabled();
				break;
			}

		}
		
		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onTitleShow(boolean isShow) {
			// Toggles the floating tab bar when the in-list tab bar scrolls out of view or back.
			isTitleViewShow = isShow;
			if (isShow) {
				titleView.setVisibility(View.VISIBLE);
			} else {
				titleView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onHeadLoading(boolean flag) {
			// The loading bar is shown on every head pull, but requests go out only when flag is
			// true.
			loading_probar.setVisibility(View.VISIBLE);
			if (flag) {
				onHeadLoadings();
			}
		}

		@Override
		public boolean onFootComplete() {
			// Always false.
			return false;
		}

		@Override
		public void onFootLoading() {
			// The next page starts at the number of rows already shown. For example, with 15 shown
			// the page is read from index 15.
			progressLogic.loadProgressData(progressLogic.getDataManager().getShowRroIdListSize());
		}
		
	}
	
	private void onHideInputKeyboard(){
		AndroidSystem.getIntent().onHideInputKeyboard(this, title_text);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	/**
	 * Each onRev* method reloads its section from local data, clears that section's flag and then
	 * redraws. The flag must be cleared before the redraw, or onDataNotifyChange would skip it.
	 */
	protected void onRevGetCustomerBusinessList() {
		businessLogic.initData();
		setPackageFalg(1, false);
		onDataNotifyChange();
	} 
	
	protected void onRevGetCustomerContractList() {
		mContractLogic.initData();
		setPackageFalg(5, false);
		onDataNotifyChange();
	} 
	
	protected void onRevGetCustomerContacterList() {
		contactsLogic.initData();
		setPackageFalg(2, false);
		onDataNotifyChange();
	} 
	
	protected void onRevGetCustomerInfo() {
		setPackageFalg(3, false);
		onDataNotifyChange();
	}
	
	protected void onRevGetProgressIDList() {
		
		// The new ID list triggers a fresh first page. That clears the loaded rows and sends
		// detail and reply requests as needed.
		progressLogic.loadProgressData(0);

	}
	
	protected void onRevGetDataProgressByID(){
		// Rereads every loaded progress row, using the source list size as the limit. If no rows
		// are loaded, the limit falls back to 15.
		progressLogic.updateProgressData(0, progressLogic.getDataManager().getSrcRroIdListSize());
	}
	
	protected void onRevGetDataNewlyReplyByID(){
		progressLogic.updateProgressDataOfNewlyReply(0, progressLogic.getDataManager().getSrcRroIdListSize());
	}
	
	/**
	 * Highlights the selected tab in both tab bars. Audio playback is stopped whenever a tab other
	 * than progress is selected.
	 */
	private void showPage(){
		Resources res = getResources();
		int selectedColor = res.getColor(R.color.info_top_item_select_bg);
		int selectednoColor = res.getColor(R.color.info_top_item_select_no_bg);
		switch(currItemIdx){
		case currItemIdx_infodata:
			progressAdapter.stopPlayAduio();
			showProgressStauts(selectednoColor);
			showBusinessStauts(selectednoColor);
			showContractStauts(selectednoColor);
			showDataStauts(selectedColor);
			break;
		case currItemIdx_chance:
			progressAdapter.stopPlayAduio();
			showProgressStauts(selectednoColor);
			showBusinessStauts(selectedColor);
			showContractStauts(selectednoColor);
			showDataStauts(selectednoColor);
			break;
		case currItemIdx_contract:
			progressAdapter.stopPlayAduio();
			showProgressStauts(selectednoColor);
			showBusinessStauts(selectednoColor);
			showContractStauts(selectedColor);
			showDataStauts(selectednoColor);
			break;
		case currItemIdx_dynamic:
			showProgressStauts(selectedColor);
			showBusinessStauts(selectednoColor);
			showContractStauts(selectednoColor);
			showDataStauts(selectednoColor);
			break;
		}
	}
	
	private void showProgressStauts(int color){
		info_dynamic_layout.setBackgroundColor(color);
		info_dynamic_layout_2.setBackgroundColor(color);
	}
	
	private void showBusinessStauts(int color){
		info_opportunity_layout.setBackgroundColor(color);
		info_opportunity_layout_2.setBackgroundColor(color);
	}
	
	private void showContractStauts(int color){
		info_contract_layout.setBackgroundColor(color);
		info_contract_layout_2.setBackgroundColor(color);
	}
	
	private void showDataStauts(int color){
		info_data_layout.setBackgroundColor(color);
		info_data_layout_2.setBackgroundColor(color);
	}

	protected void onDataNotifyChange() {

		// The loading bar and pull-refresh state end only when mLogic.getPackageFalg() returns
		// false.
		if(!mLogic.getPackageFalg()){
			loading_probar.setVisibility(View.GONE);
			listView.onRefreshComplete();
		}
		
		// Only the visible tab is redrawn, and only when its section has no request pending. For
		// example, on the progress tab with flag 0 cleared but flag 4 still set, nothing is
		// redrawn until the reply response clears flag 4.
		switch(currItemIdx) {
		case currItemIdx_infodata:
			if(!(mLogic.getPackageFalg(3) || mLogic.getPackageFalg(2))) {
				dataAdapter.notifyDataSetChanged();
			}
			break;
		case currItemIdx_chance:
			if(!mLogic.getPackageFalg(1)) {
				businessAdapter.notifyDataSetChanged();
			}
			break;
		case currItemIdx_contract:
			if(!mLogic.getPackageFalg(5)) {
				mContractAdapter.notifyDataSetChanged();
			}
			break;
		case currItemIdx_dynamic:
			if(!(mLogic.getPackageFalg(0) || mLogic.getPackageFalg(4))) {
				progressAdapter.notifyDataSetChanged();
			}
			break;
		} 
	}

	protected void onNotifyDataAdapter() {
		dataAdapter.notifyDataSetChanged();
	}

	private void onHeadLoadings() {

		// A section whose request is still pending is not requested again, so a second pull does
		// not send duplicate requests.
		if(!(mLogic.getPackageFalg(0) || mLogic.getPackageFalg(4))) {
			progressLogic.getProgressIdsFromServer();
		}
		
		if (!mLogic.getPackageFalg(1)) {
			mLogic.onHeadLoadingBusiness();
		}

		if (!mLogic.getPackageFalg(5)) {
			mLogic.onHeadLoadingContract();
		}
		
		if (!mLogic.getPackageFalg(2)) {
			mLogic.onHeadLoadingContacts();
		}
		
		if (!mLogic.getPackageFalg(3)) {
			mLogic.onHeadLoadingInfoData();
		} 
	}
	
	

	protected void setPackageFalg(int idx, boolean flag) {
		mLogic.setPackageFalg(idx, flag);
	}
	
	/**
	 * Called from InfoProgressLogic after each paged query. The result applies to the footer only
	 * while the progress tab is shown.
	 */
	protected void limitFootLock(boolean isFinish) {
		if (currItemIdx == currItemIdx_dynamic) {
			listView.setFooterLock(isFinish);
		} else {
			listView.setFooterLock(true);
		}
	}
	
	/**
	 * Same rule as above, using the last stored lock from progressLogic.
	 */
	protected void limitFootLock(){
		if (currItemIdx == currItemIdx_dynamic) {
			listView.setFooterLock(progressLogic.isFootLock());
		} else {
			listView.setFooterLock(true);
		}
	}

}
