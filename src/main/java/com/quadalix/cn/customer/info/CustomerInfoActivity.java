/*
 * Shows one customer's detail page, with four tabs (profile data, opportunities, contracts and
 * follow-up progress) sharing one PullRefreshListView whose adapter is swapped when a tab is
 * chosen. The tab bar exists twice: once as a list header and once as a fixed titleView, which is
 * shown or hidden as the list scrolls, so every highlight or click is applied to both copies.
 * CustomerInfoLogic keeps per-source package flags (0 and 4 progress, 1 opportunities, 2 contacts,
 * 3 profile, 5 contracts). The onRev methods clear a flag and reload that source, and
 * onDataNotifyChange refreshes the visible tab's adapter only once all of that tab's flags are
 * false. init must run before any other callback, because every field is assigned there.
 */
package com.quadalix.cn.customer.info;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.customer.contacts.CreateContactsActivity;
import com.quadalix.cn.customer.contract.ContractListInfoAdapter;
import com.quadalix.cn.customer.create.CustomerCreateFollow;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.menu.MenuCreate;
import com.quadalix.oa.R;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;
import com.quadalix.view.ResizeRelativeLayout;

import org.talbenor.system.AndroidSystem;

public class CustomerInfoActivity extends MyActivity {

	private TextView follow_time_text, leader_name_text, head_title_text, title_text;
	private TextView info_dynamic_layout, info_opportunity_layout, info_contract_layout, info_data_layout;
	private TextView info_dynamic_layout_2, info_opportunity_layout_2, info_contract_layout_2, info_data_layout_2;
	private RelativeLayout head_info_layout;
	private LinearLayout titleView;
	private PullRefreshListView listView;

	/**
	 * Whether the fixed tab bar is visible, as last reported by onTitleShow; it is passed to
	 * restorePosition on each tab switch so the list scroll matches the bar's state.
	 */
	private boolean isTitleViewShow;

	/**
	 * Tab indices; they are constant variables (final with constant initializers), which lets them
	 * serve as switch case labels in showPage, onDataNotifyChange and onItemClicks.
	 */
	private final int currItemIdx_infodata = 0;
	private final int currItemIdx_chance = 1;
	private final int currItemIdx_contract = 2;
	private final int currItemIdx_dynamic = 3;
	/**
	 * Starts at the profile data tab, matching the dataAdapter set at the end of init.
	 */
	private int currItemIdx = 0;

	private InfoContractLogic mContractLogic;
	private InfoProgressLogic progressLogic;
	private InfoBusinessLogic businessLogic;
	private InfoContactsLogic contactsLogic;
	private InfoDataLogic dataLogic;
	private CustomerInfoLogic mLogic;
	private InfoProgressAdapter progressAdapter;
	private InfoBusinessAdapter businessAdapter;
	private InfoDataAdapter dataAdapter;
	private ContractListInfoAdapter mContractAdapter;
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;
	private ProgressBar loading_probar;
	private MenuCreate menuCreate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_detail_info);
		init();
	}

	@Override
	protected void onRestart() {
		// Refreshes the visible tab when the user comes back from another screen, for example
		// after creating a follow-up or a contact.
		onDataNotifyChange();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Lets the helper logic release its receiver and progress resources before the activity is
		// torn down.
		mLogic.onUnRegisterReceiver();
		progressLogic.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the reply input is open, Back only switches progress back to follow mode and
		// consumes the key instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && progressLogic.isReplyInputShowing()) {
			progressLogic.onSwitchToFollow();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		progressLogic.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the create screens started in MyListener.onItemClick (request codes 10020
		// and 1) are handed on to mLogic.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
		ImageView info_menu_image = (ImageView) findViewById(R.id.info_menu_image);
		listView = (PullRefreshListView) findViewById(R.id.listView);
		// Pull-refresh header showing the customer name, the leader and the follow-up time, filled
		// by setCustomerName and setHeadInfo.
		View headView = View.inflate(this, R.layout.refresh_list_head_item_ctm, null);
		head_title_text = (TextView) headView.findViewById(R.id.title_text);
		head_info_layout = (RelativeLayout) headView.findViewById(R.id.info_layout);
		leader_name_text = (TextView) headView.findViewById(R.id.leader_name_text);
		follow_time_text = (TextView) headView.findViewById(R.id.follow_time_text);
		listView.onSetHeadView(headView);
		// A ColorDrawable with color 0 is fully transparent, so pressed rows show no selector
		// highlight.
		listView.setSelector(new ColorDrawable(0));
		View head_title = View.inflate(this, R.layout.include_customer_info_title, null);
		// The in-list copy of the tab bar; it scrolls with the content.
		listView.addHeaderView(head_title);
		info_dynamic_layout = (TextView) head_title.findViewById(R.id.info_dynamic_layout);
		info_opportunity_layout = (TextView) head_title.findViewById(R.id.info_opportunity_layout);
		info_contract_layout = (TextView) head_title.findViewById(R.id.info_contract_layout);
		info_data_layout = (TextView) head_title.findViewById(R.id.info_data_layout);
		
		// The fixed copy uses the same view ids as the in-list copy, so MyListener.onClick handles
		// both through the same id cases.
		titleView = (LinearLayout) findViewById(R.id.title_view);
		info_dynamic_layout_2 = (TextView) titleView.findViewById(R.id.info_dynamic_layout);
		info_opportunity_layout_2 = (TextView) titleView.findViewById(R.id.info_opportunity_layout);
		info_contract_layout_2 = (TextView) titleView.findViewById(R.id.info_contract_layout);
		info_data_layout_2 = (TextView) titleView.findViewById(R.id.info_data_layout);

		ResizeRelativeLayout rrLayout = (ResizeRelativeLayout) findViewById(R.id.resize_layout);

		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		info_menu_image.setOnClickListener(listener);
		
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
		listView.setOnItemClickListener(listener);

		mPromptDialog = new PromptDialog(this, listener);
		// mLogic must be built before contactsLogic and dataLogic, because getCustomerId reads the
		// customer id from mLogic.
		mLogic = new CustomerInfoLogic(this);
		progressLogic = new InfoProgressLogic(this, rrLayout, listView);
		progressAdapter = new InfoProgressAdapter(this, progressLogic, listView);
		businessLogic = new InfoBusinessLogic(this);
		businessAdapter = new InfoBusinessAdapter(this, businessLogic);
		mContractLogic = new InfoContractLogic(this);
		// The contract adapter is built on mContractLogic.getIntegers(), so contract list updates
		// reach the adapter through that shared object.
		mContractAdapter = new ContractListInfoAdapter(this, mContractLogic.getIntegers());
		contactsLogic = new InfoContactsLogic(this, getCustomerId());
		dataLogic = new InfoDataLogic(this, getCustomerId());
		dataAdapter = new InfoDataAdapter(this, dataLogic, contactsLogic, true, false);
		mProgressDialog = new ProgressDialog(this, listener);
		// Menu item positions 0 to 4 match the cases in MyListener.onItemClick; position 3
		// (attention) and position 4 (delete) are also changed by setCustomerAttentionFlag and
		// initMenuShowDelete.
		menuCreate = new MenuCreate(this, new int[]{R.string.crm_customer_menu_create_follow,
		        R.string.crm_customer_menu_create_opportunity,
		        R.string.crm_customer_menu_create_contacts,
		        R.string.add_attention_text, 
		        R.string.crm_customer_menu_delete
		}, new int[]{R.drawable.custom_menu_create_follow,
		        R.drawable.custom_menu_create_business,
		        R.drawable.custom_menu_create_conatcts,
		        R.drawable.add_attention_logo,
		        R.drawable.delete_ctm_logo
		}, info_menu_image, listener);
		
		listView.setAdapter(dataAdapter);
		// Starts each data source loading; the quick-create-follow control is hidden because the
		// first tab is not the progress tab.
		progressLogic.onGoneQuickCreateFollow();
		progressLogic.initData();
		businessLogic.initData();
		mContractLogic.initData();
		contactsLogic.initData();
		mLogic.initData();
		dataLogic.setLimitEditFlag();
	}
	
	protected void setCustomerName(String name){
		head_title_text.setText(name);
	}
	
	/**
	 * Shows or hides menu position 4, the delete entry.
	 */
	protected void initMenuShowDelete(boolean showDeleteFlag){
		if(showDeleteFlag) {
			menuCreate.onShowItem(4);
		} else {
			menuCreate.onHideItem(4);
		}
	}
	
	protected void setHeadInfo(String leaderName, String followTime, int visible) {
		// The leader name is appended to the localized label prefix.
		leader_name_text.setText(getString(R.string.leader_title_text) + leaderName);
		follow_time_text.setText(followTime);
		// Takes a View visibility constant such as View.VISIBLE or View.GONE for the whole info
		// row.
		head_info_layout.setVisibility(visible);
	}
	
	protected void setCustomerAttentionFlag(boolean isAttention){
		// Position 3 keeps the same icon; only its label flips between add and cancel attention.
		if(isAttention){
			menuCreate.onUpdateItem(3, R.string.cancel_attention_text, R.drawable.add_attention_logo);
		} else {
			menuCreate.onUpdateItem(3, R.string.add_attention_text, R.drawable.add_attention_logo);
		}
	}

	protected int getCustomerId() {
		return mLogic.getCustomer_id();
	}

	private void onHideInputKeyboard() {
		AndroidSystem.getIntent().onHideInputKeyboard(this, title_text);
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

	protected void onRevGetCustomerBusinessList() {
		// Clears flag 1 before reloading, so a later onDataNotifyChange on the opportunity tab is
		// allowed to refresh its adapter.
		setPackageFalg(1, false);
		businessLogic.initData();
	}

	protected void onRevGetCustomerContractList() {
		setPackageFalg(5, false);
		mContractLogic.initData();
	}

	// 获取当前客户下的 所有联系人的实体
	protected void onRevGetCustomerContacterList() {
		setPackageFalg(2, false);
		contactsLogic.initData();
	}

	// 获取CrmInfo 实体
	protected void onRevGetCustomerInfo() {
		// Updates the edit limit, then clears flag 3 and refreshes at once, because the profile
		// data tab depends on this source.
		dataLogic.setLimitEditFlag();
		setPackageFalg(3, false);
		onDataNotifyChange();
	}

	// 获取Progress ID List
	protected void onRevGetProgressIDList() {
		// Progress loads in two stages: the id list arrives first, then loading starts at offset 0
		// of that list.
		progressLogic.loadProgressData(0);

	}

	// 通过ID List 获取 Progress
	protected void onRevGetDataProgressByID() {
		// Second stage: fills progress entries for the whole range from 0 up to the size of the
		// source id list.
		progressLogic.updateProgressData(0, progressLogic.getDataManager()
				.getSrcRroIdListSize());
	}

	// 通过ID List 获取 最新回复
	protected void onRevGetDataNewlyReplyByID() {
		progressLogic.updateProgressDataOfNewlyReply(
				0,
				progressLogic.getDataManager()
						.getSrcRroIdListSize());
	}

	protected void onRevGetReplyProgress(int[] stateArray, boolean isGoneInputEdit) {
		progressLogic.onUpdateProgressReply(stateArray, isGoneInputEdit);
	}

	protected void onRevGetReplyProgressRet(int[] stateArray, boolean isGoneInputEdit) {
		progressLogic.onRevGetReplyProgressRet(stateArray, isGoneInputEdit);
	}

	protected void cancelReplyDialog() {
		progressLogic.cancelReplyDialog();
	}

	protected void onUpdateProgress(int proId) {
		// Progress updates are applied only while the progress tab is visible.
		if (currItemIdx == currItemIdx_dynamic) {
			progressLogic.onUpdateProgress(proId);
		}
	}

	/**
	 * Applies the current tab: hides the reply and quick-create inputs, stops audio on every tab
	 * but progress, and colors the chosen tab in both bars as selected and the other three as not
	 * selected.
	 */
	private void showPage() {
		progressLogic.onGoneReply();
		progressLogic.onGoneQuickCreateFollow();
		Resources res=getResources();
		int selectedColor=res.getColor(R.color.info_top_item_select_bg);
		int selectednoColor=res.getColor(R.color.info_top_item_select_no_bg);
		switch (currItemIdx) {
		case currItemIdx_infodata:
			progressLogic.stopPlayAduio();
			showProgressStauts(selectednoColor);
			showBusinessStauts(selectednoColor);
			showContractStauts(selectednoColor);
			showDataStauts(selectedColor);
			break;
		case currItemIdx_chance:
			progressLogic.stopPlayAduio();
			showProgressStauts(selectednoColor);
			showBusinessStauts(selectedColor);
			showContractStauts(selectednoColor);
			showDataStauts(selectednoColor);
			break;
		case currItemIdx_contract:
			progressLogic.stopPlayAduio();
			showProgressStauts(selectednoColor);
			showBusinessStauts(selectednoColor);
			showContractStauts(selectedColor);
			showDataStauts(selectednoColor);
			break;
		case currItemIdx_dynamic:
			// Only the progress tab shows the quick-create-follow control; audio is not stopped
			// here.
			progressLogic.onShowQuickCreateFollow();
			showProgressStauts(selectedColor);
			showBusinessStauts(selectednoColor);
			showContractStauts(selectednoColor);
			showDataStauts(selectednoColor);
			break;
		default:
			break;
		}
	}

	private void showProgressStauts(int color) {
		info_dynamic_layout.setBackgroundColor(color);
		info_dynamic_layout_2.setBackgroundColor(color);
	}

	private void showBusinessStauts(int color) {
		info_opportunity_layout.setBackgroundColor(color);
		info_opportunity_layout_2.setBackgroundColor(color);
	}

	private void showContractStauts(int color) {
		info_contract_layout.setBackgroundColor(color);
		info_contract_layout_2.setBackgroundColor(color);
	}

	private void showDataStauts(int color) {
		info_data_layout.setBackgroundColor(color);
		info_data_layout_2.setBackgroundColor(color);
	}

	// 有修改，就刷新页面
	protected void onDataNotifyChange() {
		// The no-argument flag check decides whether to end the loading spinner and the
		// pull-refresh animation.
		if (!mLogic.getPackageFalg()) {
			loading_probar.setVisibility(View.GONE);
			listView.onRefreshComplete();
		}
		switch (currItemIdx) {
		// Profile data needs both contacts (2) and profile (3) flags cleared before it is redrawn;
		// if either is still set, the adapter is left as is.
		case currItemIdx_infodata:
			if (!mLogic.getPackageFalg(2)
					&& !mLogic.getPackageFalg(3)) {
				dataAdapter.notifyDataSetChanged();
			}
			break;
		case currItemIdx_chance:
			if (!mLogic.getPackageFalg(1)) {
				businessAdapter.notifyDataSetChanged();
			}
			break;
		case currItemIdx_contract:
			if (!mLogic.getPackageFalg(5)) {
				mContractAdapter.notifyDataSetChanged();
			}
			break;
		case currItemIdx_dynamic:
			// Progress needs flags 0 and 4 cleared, the same pair onHeadLoadings checks before
			// requesting progress ids.
			if (!mLogic.getPackageFalg(0)
					&& !mLogic.getPackageFalg(4)) {
				progressAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	private void onItemClicks(int position) {
		// Only the opportunity and contract tabs react to row taps; the profile and progress tabs
		// ignore them.
		switch (currItemIdx) {
		case currItemIdx_chance:
			businessLogic.onItemClick(position);
			break;
		case currItemIdx_contract:
			mContractLogic.onItemClick(position);
			break;
		default:
			break;
		}
	}

	/**
	 * Pull-to-refresh reloads only the sources whose flags are false, so a source whose flag is
	 * still set is not requested again.
	 */
	private void onHeadLoadings() {
		// --> 动态
		if (!mLogic.getPackageFalg(0)
				&& !mLogic.getPackageFalg(4)) {
			progressLogic.getProgressIdsFromServer();
		}
		// --> 机会
		if (!mLogic.getPackageFalg(1)) {
			mLogic.onHeadLoadingBusiness();

		}
		// --> 合同
		if (!mLogic.getPackageFalg(5)) {
			mLogic.onHeadLoadingContract();

		}
		// --> 联系人
		if (!mLogic.getPackageFalg(2)) {
			mLogic.onHeadLoadingContacts();
		}
		// --> 资料
		if (!mLogic.getPackageFalg(3)) {
			mLogic.onHeadLoadingInfoData();
		}
	}

	/**
	 * Sets one source flag in mLogic; the indices are those listed for onDataNotifyChange.
	 */
	protected void setPackageFalg(int idx, boolean flag) {
		mLogic.setPackageFalg(idx, flag);
	}

	/**
	 * Only the progress tab pages through its footer; every other tab keeps the footer locked
	 * whatever isFinish says.
	 */
	protected void limitFootLock(boolean isFinish) {
		if (currItemIdx == currItemIdx_dynamic) {
			listView.setFooterLock(isFinish);
		} else {
			listView.setFooterLock(true);
		}
	}

	/**
	 * Same rule as above, but it reads the lock state from progressLogic instead of taking it as
	 * an argument.
	 */
	protected void limitFootLock() {
		if (currItemIdx == currItemIdx_dynamic) {
			listView.setFooterLock(progressLogic.isFootLock());
		} else {
			listView.setFooterLock(true);
		}
	}

	/**
	 * The right button (ok) leads to onPromptRightListener, which runs the delete.
	 */
	protected void onShowDialog(String promt) {
		mPromptDialog
				.showDialog("", promt, R.string.cancel_text, R.string.ok_text);
	}

	// 显示联系人
	void onShowContacter() {
		contactsLogic.onShowContacter();
	}

	protected void onRetCreateCustomerProgress(int ret) {
		progressLogic.onRetCreateCustomerProgress(ret);
	}

	/**
	 * One listener handles every view click, scroll, refresh, row, menu and dialog event, so all
	 * of them act on the activity's shared tab state.
	 */
	private class MyListener implements View.OnClickListener,
			PullRefreshListView.OnScrollTitleListener, ProgressDialog.CancelListener, OnRefreshListner,
			AdapterView.OnItemClickListener, MenuCreate.MenuItemClick, PromptDialog.OnPromptListener {

		@Override
		public void onClick(View v) {
			// Hides any soft keyboard before every click, whichever view was tapped.
			onHideInputKeyboard();
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.info_menu_image:
				menuCreate.showMenu();
				break;
			case R.id.info_data_layout:
				currItemIdx = currItemIdx_infodata;
				showPage();
				// Each tab switch sets currItemIdx before showPage, because showPage reads it to
				// pick colors and inputs.
				listView.setAdapter(dataAdapter);
				listView.restorePosition(isTitleViewShow);
				listView.setFooterLock(true);
				break;
			case R.id.info_dynamic_layout:
				currItemIdx = currItemIdx_dynamic;
				showPage();
				listView.setAdapter(progressAdapter);
				listView.restorePosition(isTitleViewShow);
				// The progress tab keeps the footer lock progressLogic reports, so paging
				// continues where it left off; the other tabs lock it.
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
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onTitleShow(boolean isShow) {
			// Saved so a later tab switch can restore the matching scroll position.
			isTitleViewShow = isShow;
			if (isShow) {
				titleView.setVisibility(View.VISIBLE);
			} else {
				titleView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onHeadLoading(boolean flag) {
			// The spinner is always shown here; onDataNotifyChange hides it once the no-argument
			// flag check returns false.
			loading_probar.setVisibility(View.VISIBLE);
			if (flag) {
				onHeadLoadings();
			}
		}

		@Override
		public boolean onFootComplete() {
			// Always returns false.
			return false;
		}

		@Override
		public void onFootLoading() {
			// Next page of progress starts at the count already shown; for example, with 20
			// entries shown it loads from offset 20.
			progressLogic.loadProgressData(progressLogic
					.getDataManager().getShowRroIdListSize());
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Shifts the list position by two before lookup: position 2 becomes item 0, and
			// positions 0 and 1 give negative indices.
			int pos = position - 2;
			onItemClicks(pos);
		}

		@Override
		public void onItemClick(int idx) {
			switch (idx) {
			case 0:
				Intent intent = new Intent(CustomerInfoActivity.this,CustomerCreateFollow.class);
				intent.putExtra("customer_id", getCustomerId());
				// The follow-up screen gets the customer id and returns through onActivityResult
				// with request code 10020.
				startActivityForResult(intent, 10020);
				break;
			case 1:
				mLogic.onCreateBus();
				break;
			case 2:
				Intent intentContacts = new Intent(CustomerInfoActivity.this,
						CreateContactsActivity.class);
				intentContacts.putExtra("customer_id", getCustomerId());
				// The contact screen returns with request code 1, also handled by
				// mLogic.onActivityResult.
				startActivityForResult(intentContacts, 1);
				break;
			case 3:
				mLogic.onAttention();
				break;
			case 4:
				mLogic.onDeletePromt();
				break;
			default:
				break;
			}
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			// Deletion runs only after the user confirms with the right button of the prompt from
			// onShowDialog.
			mLogic.onDelete();
		}
	}
}
