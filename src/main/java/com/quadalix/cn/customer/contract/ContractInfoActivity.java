/*
 * Shows one contract's details on four tabs (info, payment records, payment plan and progress)
 * that share a single pull-to-refresh list, switching tabs by swapping the list's adapter. init
 * builds the views, sends every click, scroll, refresh, menu and dialog event to one listener, and
 * creates a logic and adapter pair per tab before starting the first loads. The logic objects call
 * back into the protected methods here to refresh adapters, fill the header and end the refresh
 * spinner. The tab bar exists twice, once inside the list and once pinned on top, and both copies
 * are always recoloured together.
 */
package com.quadalix.cn.customer.contract;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.menu.MenuCreate;
import com.quadalix.oa.R;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;
import com.quadalix.view.ResizeRelativeLayout;

import org.talbenor.system.AndroidSystem;

public class ContractInfoActivity extends MyActivity{
	
	/**
	 * Tab indices. Because they are final ints with constant initializers, they count as constant
	 * expressions, which lets showPage use them as case labels.
	 */
	private final int currItemIdx_infodata = 0;
	private final int currItemIdx_payrecord = 1;
	private final int currItemIdx_payplan = 2;
	private final int currItemIdx_dynamic = 3;
	
	/**
	 * Starts on the info tab, matching the adapter that init attaches first.
	 */
	private int currItemIdx = currItemIdx_infodata;
	
	private TextView info_data_layout;
	private TextView info_dynamic_layout;
	private TextView info_payrecord_layout;
	private TextView info_payplan_layout;
	private TextView info_data_layout_2;
	private TextView info_dynamic_layout_2;
	private TextView info_payrecord_layout_2;
	private TextView info_payplan_layout_2;
	private TextView title_text;
	private TextView con_money_text;
	private TextView repay_money_text;
	private TextView head_title_text;
	
	/**
	 * Set by onTitleShow and passed to restorePosition on each tab switch, so the new tab keeps
	 * the pinned tab bar's visible or hidden state.
	 */
	private boolean isTitleViewShow;
	private LinearLayout titleView;
	private ProgressBar loading_probar;
	private PullRefreshListView listView;
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;
	private MenuCreate menuCreate;
	private ContractInfoLogic mLogic;
	private InfoDataLogic mDataLogic;
	private InfoDataAdapter mDataAdapter;
	private InfoProgressAdapter mProgressAdapter;
	private InfoProgressLogic mProgressLogic;
	private InfoRepayPlanAdapter mRepayPlanAdapter;
	private InfoRepayPlanLogic mRepayPlanLogic;
	private InfoRepayRecordAdapter mRepayRecordAdapter;
	private InfoRepayRecordLogic mRepayRecordLogic;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_info);
		init();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Only the progress logic receives focus changes.
		mProgressLogic.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Receivers and progress resources are released before super.onDestroy while the activity
		// is still valid.
		mLogic.onUnRegisterReceiver();
		mProgressLogic.onDestroy();
		super.onDestroy();
	}
	
	/**
	 * Order matters: mLogic has to exist before the plan and record logic read getCon_id() and
	 * before mDataLogic receives it. The initData calls come last, so any callback they cause
	 * finds every adapter already built.
	 */
	private void init(){
		
		ContractInfoListener listener = new ContractInfoListener();
		
		title_text = (TextView) findViewById(R.id.title_text);
		loading_probar = (ProgressBar)findViewById(R.id.loading_probar);
		listView = (PullRefreshListView)findViewById(R.id.listView);
		ImageView info_menu_image = (ImageView) findViewById(R.id.info_menu_image);
		ResizeRelativeLayout rrLayout = (ResizeRelativeLayout)findViewById(R.id.resize_layout);
		
		// The pull-refresh header shows the contract name, contract amount and confirmed
		// repayment, filled later by onShowName, showConMoney and showRepayMoney.
		View headView = View.inflate(this, R.layout.refresh_list_head_item_contract, null);
		head_title_text = (TextView) headView.findViewById(R.id.title_text);
		con_money_text = (TextView) headView.findViewById(R.id.total_monet_text);
		repay_money_text = (TextView) headView.findViewById(R.id.back_money_text);
		listView.onSetHeadView(headView);
		// A fully transparent selector, so tapped rows are not highlighted.
		listView.setSelector(new ColorDrawable(0x00000000));
		// The info tab never pages. Only the progress tab unlocks the footer, through isFooterLock
		// and limitFootLock.
		listView.setFooterLock(true);
		
		// This tab bar is a list header, so it scrolls away with the content. The pinned titleView
		// then takes its place.
		View head_title = View.inflate(this, R.layout.include_contract_info_title, null);
		listView.addHeaderView(head_title);
		info_data_layout = (TextView) head_title.findViewById(R.id.info_data_layout);
		info_payrecord_layout = (TextView) head_title.findViewById(R.id.info_payrecord_layout);
		info_payplan_layout = (TextView) head_title.findViewById(R.id.info_payplan_layout);
		info_dynamic_layout = (TextView) head_title.findViewById(R.id.info_dynamic_layout);
		
		// Fixed copy of the tab bar, shown while the list's own tab header is scrolled away
		titleView = (LinearLayout)findViewById(R.id.title_view);
		info_data_layout_2 = (TextView) titleView.findViewById(R.id.info_data_layout);
		info_payrecord_layout_2 = (TextView) titleView.findViewById(R.id.info_payrecord_layout);
		info_payplan_layout_2 = (TextView) titleView.findViewById(R.id.info_payplan_layout);
		info_dynamic_layout_2 = (TextView) titleView.findViewById(R.id.info_dynamic_layout);
		
		
		// Both tab bar copies reuse the same view ids, so the single switch in onClick handles a
		// tap on either copy.
		findViewById(R.id.back_image).setOnClickListener(listener);
		info_menu_image.setOnClickListener(listener);
		info_data_layout.setOnClickListener(listener);
		info_payrecord_layout.setOnClickListener(listener);
		info_payplan_layout.setOnClickListener(listener);
		info_dynamic_layout.setOnClickListener(listener);
		info_data_layout_2.setOnClickListener(listener);
		info_payrecord_layout_2.setOnClickListener(listener);
		info_payplan_layout_2.setOnClickListener(listener);
		info_dynamic_layout_2.setOnClickListener(listener);
		
		listView.setOnScrollTitleListener(listener);
		listView.setOnRefreshListner(listener);
		
		// Entry order defines the indices in onItemClick (0 follow, 1 repay log, 2 plan, 3 delete)
		// and the index 3 used by onShowDelete.
		menuCreate = new MenuCreate(this, new int[] { 
				R.string.crm_customer_menu_create_follow, R.string.con_create_repay_log, R.string.plan_create_title_text, R.string.contract_delete },
				new int[] { R.drawable.custom_menu_create_follow, R.drawable.menu_create_repay_logo , R.drawable.con_create_repay  , R.drawable.menu_delete_logo}, 
				info_menu_image, listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		mPromptDialog = new PromptDialog(this, listener);
		
		mLogic = new ContractInfoLogic(this);
		
		mProgressLogic = new InfoProgressLogic(this, mLogic , rrLayout, listView);
		mProgressAdapter = new InfoProgressAdapter(this, listView, mProgressLogic);
		
		mRepayPlanLogic = new InfoRepayPlanLogic(this, mLogic.getCon_id());
		mRepayPlanAdapter = new InfoRepayPlanAdapter(this, mRepayPlanLogic);
		
		mRepayRecordLogic = new InfoRepayRecordLogic(this, mLogic.getCon_id());
		mRepayRecordAdapter = new InfoRepayRecordAdapter(this, mRepayRecordLogic);
		
		mDataLogic = new InfoDataLogic(this, mLogic);
		mDataAdapter = new InfoDataAdapter(this, mDataLogic);
		
		listView.setAdapter(mDataAdapter);
		// The first tab is info, so the quick-create-follow control starts hidden. showPage shows
		// it again only for the progress tab.
		mProgressLogic.onGoneQuickCreateFollow();
		
		// Starts the progress, plan and contract loads. Payment records load later, through
		// onRevGetContractRepayLogList.
		mProgressLogic.initData();
		mRepayPlanLogic.initData();
		mLogic.initData();
	}
	
	protected void showConMoney(){
		// Prefixes a fixed label to the total that the data logic reports.
		con_money_text.setText("合同金额 "+ mDataLogic.getConTotalMoney());
	}
	
	protected void showRepayMoney(){
		repay_money_text.setText("确认回款 "+ mRepayRecordLogic.getConfigMoney());
	}
	
	/**
	 * Shows or hides menu entry 3, the delete entry.
	 */
	protected void onShowDelete(boolean isDelete){
		if(isDelete){
			menuCreate.onShowItem(3);
		}else{
			menuCreate.onHideItem(3);
		}
		
	}
	
	protected void onShowName(){
		head_title_text.setText(mDataLogic.getContractItem().getCon_name());
	}
	
	/**
	 * One object serves every callback interface, so each handler can read the shared currItemIdx
	 * and isTitleViewShow state.
	 */
	class ContractInfoListener implements View.OnClickListener , PullRefreshListView.OnScrollTitleListener , OnRefreshListner , MenuCreate.MenuItemClick , PromptDialog.OnPromptListener , ProgressDialog.CancelListener{
		@Override
		public void onClick(View v) {
			// The keyboard is hidden before any click is handled, including clicks that leave the
			// screen.
			onHideInputKeyboard();
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
				
			case R.id.name_text:
				mDataLogic.onGotCustomerInfo();
				break;
				
			case R.id.info_menu_image:
				menuCreate.showMenu();
				break;
			// Each tab case follows the same order: set the index, recolour the tab bars, swap the
			// adapter, restore the scroll position, then set the footer lock for that tab.
			case R.id.info_data_layout:
				currItemIdx = currItemIdx_infodata;	
				showPage();
				listView.setAdapter(mDataAdapter);
				listView.restorePosition(isTitleViewShow);
				listView.setFooterLock(true);
				break;
			case R.id.info_dynamic_layout:
				currItemIdx = currItemIdx_dynamic;
				showPage();
				listView.setAdapter(mProgressAdapter);
				listView.restorePosition(isTitleViewShow);
				// The progress tab is the only paged list, so its lock comes from whether the
				// progress logic reports more data.
				listView.setFooterLock(mProgressLogic.isFooterLock());
				break;
			case R.id.info_payrecord_layout:
				currItemIdx = currItemIdx_payrecord;
				showPage();
				listView.setAdapter(mRepayRecordAdapter);
				listView.restorePosition(isTitleViewShow);
				listView.setFooterLock(true);
				break;
			case R.id.info_payplan_layout:
				currItemIdx = currItemIdx_payplan;
				showPage();
				listView.setAdapter(mRepayPlanAdapter);
				listView.restorePosition(isTitleViewShow);
				listView.setFooterLock(true);
				break;
			}
		}
		
		@Override
		public void onHeadLoading(boolean flag) {
			// The spinner shown here is hidden in onDataNotifyChange once mLogic no longer reports
			// a pending package.
			loading_probar.setVisibility(View.VISIBLE);
			mLogic.onHeadLoading();
		}
		
		@Override
		public boolean onFootComplete() {
			// Always reports that the footer has not completed.
			return false;
		}
		
		@Override
		public void onFootLoading() {
			// Only the progress tab loads more rows. Other tabs end the refresh at once so the
			// footer does not stay spinning.
			if(currItemIdx == currItemIdx_dynamic){
				mProgressLogic.onFootLoading();
			}else{
				listView.onRefreshComplete();
			}
		}
		
		@Override
		public void onTitleShow(boolean isShow) {
			// Stored so that later adapter swaps can keep the pinned bar in step.
			isTitleViewShow = isShow;
			if(isShow){
				titleView.setVisibility(View.VISIBLE);
			}else{
				titleView.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onItemClick(int idx) {
			// Indices follow the order of the MenuCreate entries. Index 1 passes the current
			// payment plan data into the new repayment record.
			switch (idx) {
			case 0:
				mLogic.onGotCreateProgress();
				break;
			case 1:
				mRepayRecordLogic.onCreateRepay(mRepayPlanLogic.getPaymentData());
				break;
			case 2:
				mRepayPlanLogic.onGotoCreatePlan();
				break;
				
			case 3:
				// The buttons are cancel on the left and ok on the right, which the two prompt
				// callbacks below rely on.
				mPromptDialog.showDialog("",R.string.delete_prompt,R.string.cancel_text,R.string.ok_text);
				break;
			}
		}
		
		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}
		
		@Override
		public void onPromptRightListener(String tag) {
			// The right button is ok, so the dialog closes and the contract delete starts.
			mPromptDialog.cancelDialog();
			mLogic.onDelete();
		}
		
		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
		
	}
	
	private void onHideInputKeyboard(){
		AndroidSystem.getIntent().onHideInputKeyboard(this, title_text);
	}
	
	/**
	 * Hides quick-create-follow first, and only the progress case shows it again. The other cases
	 * stop progress audio instead. Each case gives the selected colour to exactly one tab and the
	 * unselected colour to the other three.
	 */
	private void showPage(){
		mProgressLogic.onGoneQuickCreateFollow();
		Resources res = getResources();
		int selectedColor = res.getColor(R.color.info_top_item_select_bg);
		int selectednoColor = res.getColor(R.color.info_top_item_select_no_bg);
		switch (currItemIdx) {
		case currItemIdx_infodata:
			mProgressLogic.onStopPlayAudio();
			showProgressStauts(selectednoColor);
			showPayRecordStauts(selectednoColor);
			showPayPlanStauts(selectednoColor);
			showDataStauts(selectedColor);
			break;
		case currItemIdx_payrecord:
			mProgressLogic.onStopPlayAudio();
			showProgressStauts(selectednoColor);
			showPayRecordStauts(selectedColor);
			showPayPlanStauts(selectednoColor);
			showDataStauts(selectednoColor);
			break;
		case currItemIdx_payplan:
			mProgressLogic.onStopPlayAudio();
			showProgressStauts(selectednoColor);
			showPayRecordStauts(selectednoColor);
			showPayPlanStauts(selectedColor);
			showDataStauts(selectednoColor);
			break;
		case currItemIdx_dynamic:
			mProgressLogic.onShowQuickCreateFollow();
			showProgressStauts(selectedColor);
			showPayRecordStauts(selectednoColor);
			showPayPlanStauts(selectednoColor);
			showDataStauts(selectednoColor);
			
			break;
		}
		
	}
	
	private void showProgressStauts(int color){
		// Sets both the in-list copy and the pinned copy of the tab, so they never disagree.
		info_dynamic_layout.setBackgroundColor(color);
		info_dynamic_layout_2.setBackgroundColor(color);
	}
	
	private void showPayRecordStauts(int color){
		info_payrecord_layout.setBackgroundColor(color);
		info_payrecord_layout_2.setBackgroundColor(color);
	}
	
	private void showPayPlanStauts(int color){
		info_payplan_layout.setBackgroundColor(color);
		info_payplan_layout_2.setBackgroundColor(color);
	}
	
	private void showDataStauts(int color){
		info_data_layout.setBackgroundColor(color);
		info_data_layout_2.setBackgroundColor(color);
	}
	
	protected void onDataNotifyChange(){
		// Ends the spinner and the list refresh only while mLogic.getPackageFalg() is false. When
		// it is true, they stay active until a later call.
		if(!mLogic.getPackageFalg()){
			loading_probar.setVisibility(View.GONE);
			listView.onRefreshComplete();
		}
	}
	
	protected void onNotifyPaymentSetChanged(){
		mRepayPlanAdapter.notifyDataSetChanged();
	}
	
	protected void onNotifyRepayLogChanged(){
		mRepayRecordAdapter.notifyDataSetChanged();
	}
	
	protected void onRevGetContractRepayPlanList(){
		// The plan logic reloads its data before the shared spinner check.
		mRepayPlanLogic.initData();
		onDataNotifyChange();
	}
	
	protected void onRevGetContractRepayLogList(){
		mRepayRecordLogic.initData();
		onDataNotifyChange();
	}
	
	protected void onNotifyDataSetChanged(){
		mDataAdapter.notifyDataSetChanged();
	}

	protected void onNotifyProgressSetChanged(){
		mProgressAdapter.notifyDataSetChanged();
	}
	
	protected void onRevGetContractInfo(){
		mDataLogic.onNotifyChange();
		onDataNotifyChange();
	}
	
	protected void onRevUpdateContractInfo(String json){
		mDataLogic.onRevUpdateContractInfo(json);
	}
	
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("",R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
	
	protected void onRefreshComplete(){
		listView.onRefreshComplete();
	}
	
	protected void limitFootLock(boolean isFinish){
		// Ignored on the other tabs, which keep the footer locked. The progress tab reads the
		// current state again through isFooterLock when it is reopened.
		if(currItemIdx == currItemIdx_dynamic){
			listView.setFooterLock(isFinish);
		}
	}
	
	protected void onUpdateProgress(int pro_id){
		mProgressLogic.onUpdateProgress(pro_id);
	}
	
	protected void onRevGetProgressIDList(){
		mProgressLogic.onRevGetProgressIDList();
	}
	
	protected void onRevGetProgressInfoByIDList(){
		// Like the other list callbacks, this updates the progress logic first and then lets
		// onDataNotifyChange decide whether the refresh is over.
		mProgressLogic.onRevGetProgressInfoByIDList();
		onDataNotifyChange();
	}
	
	protected void onRevGetNewReplyProgressByIDList(){
		mProgressLogic.onRevGetNewReplyProgressByIDList();
		onDataNotifyChange();
	}

	protected void onRevOnlineReceiveReplyProgress(String json){
		mProgressLogic.onRevOnlineReceiveReplyProgress(json);
	}

	protected void onRevCreateCustomerProgress(String json){
		mProgressLogic.onRevCreateCustomerProgress(json);
	}

	protected void removeRepayLog(int repay_id) {
		// Forwarded to the record logic, which owns the payment record list.
		mRepayRecordLogic.removeRepayLog(repay_id);
	}

	protected void updateRepayLogStatus(int repay_id , int repay_type) {
		mRepayRecordLogic.updateRepayLogStatus(repay_id, repay_type);
	}
	
}
