/*
 * Shows one clue in a pull-to-refresh list with two tabs, a data page and a progress ("dynamic")
 * page, whose adapters are swapped on the same list view. One ClueInfoListener handles taps, the
 * menu, prompt and progress dialogs, header scrolling and refresh/paging. ClueInfoLogic registers
 * the receiver and keeps per-request package flags. The onRev* methods are called as replies
 * arrive and pass data into InfoDataLogic or InfoProgressLogic. onDataNotifyChange then refreshes
 * only the visible tab's adapter, and only once that tab's flags are clear.
 */
package com.quadalix.cn.customer.clue;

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

import org.talbenor.system.AndroidSystem;

public class ClueInfoActivity extends MyActivity {
	
	private ClueInfoLogic mLogic;
	private InfoProgressLogic progressLogic;
	private InfoProgressAdapter progressAdapter;
	private InfoDataLogic dataLogic;
	private InfoDataAdapter dataAdapter;
	private MenuCreate menuCreate;
	
	private PullRefreshListView listView;
	private TextView title_text;
	private TextView status_text;
	private ProgressBar loading_probar;
	private ImageView info_menu_image;
	private TextView head_title_text;
	
	private TextView info_dynamic_layout;
	private TextView info_data_layout;
	private LinearLayout titleView;
	private TextView info_dynamic_layout_2;
	private TextView info_data_layout_2;
	private boolean isTitleViewShow;
	
	private PromptDialog mPromptDialog;
	private ProgressDialog mProgressDialog;
	
	/**
	 * These are compile-time constants so they can serve as switch labels. currItemIdx holds
	 * whichever tab is visible and starts on the data page.
	 */
	private final int currItemIdx_data = 0, currItemIdx_dynamic = 1;
	private int currItemIdx = currItemIdx_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clue_info);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		progressAdapter.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is unregistered and the progress adapter released before the base class
		// tears the activity down.
		mLogic.onUnRegisterReceiver();
		progressAdapter.onDestroy();
		super.onDestroy();
	}
	
	/**
	 * mLogic must be built before dataLogic, because getClueId() asks mLogic for the id. Built in
	 * the other order, that call would fail on a null mLogic. The initData calls come last so that
	 * every adapter exists before data starts to arrive.
	 */
	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
		info_menu_image = (ImageView) findViewById(R.id.info_menu_image);
		
		listView = (PullRefreshListView) findViewById(R.id.listView);
		View headView = View.inflate(this, R.layout.refresh_list_head_item_clue, null);
		head_title_text = (TextView) headView.findViewById(R.id.title_text);
		status_text = (TextView) headView.findViewById(R.id.status_text);
		// There are two headers: the refresh head shows the clue name and status, and a tab strip
		// is added as a list header. titleView is a second copy of the tab strip outside the list,
		// shown by onTitleShow. showPage colours both copies alike.
		listView.onSetHeadView(headView);
		// ColorDrawable(0) is fully transparent, which removes the row selection highlight.
		listView.setSelector(new ColorDrawable(0));
		
		View head_title = View.inflate(this, R.layout.include_clue_info_title, null);
		listView.addHeaderView(head_title);
		info_dynamic_layout = (TextView) head_title.findViewById(R.id.info_dynamic_layout);
		info_data_layout = (TextView) head_title.findViewById(R.id.info_data_layout);
		
		titleView = (LinearLayout) findViewById(R.id.title_view);
		info_dynamic_layout_2 = (TextView) titleView.findViewById(R.id.info_dynamic_layout);
		info_data_layout_2 = (TextView) titleView.findViewById(R.id.info_data_layout);
		
		ClueInfoListener listener = new ClueInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		info_menu_image.setOnClickListener(listener);
		info_dynamic_layout.setOnClickListener(listener);
		info_data_layout.setOnClickListener(listener);
		info_dynamic_layout_2.setOnClickListener(listener);
		info_data_layout_2.setOnClickListener(listener);
		
		mPromptDialog = new PromptDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		listView.setOnScrollTitleListener(listener);
		listView.setOnRefreshListner(listener);
		
		mLogic = new ClueInfoLogic(this);
		
		progressLogic = new InfoProgressLogic(this, listView);
		progressAdapter = new InfoProgressAdapter(this, progressLogic, listView);
		
		dataLogic = new InfoDataLogic(this, getClueId());
		dataAdapter = new InfoDataAdapter(this, dataLogic);
		
		menuCreate = new MenuCreate(this, new int[]{
				R.string.clue_menu_to_ctm,
				R.string.clue_menu_delete}, new int[]{
				R.drawable.custom_menu_create_business,
				R.drawable.menu_delete_logo}, info_menu_image, listener);
		
		listView.setAdapter(dataAdapter);
		
		mLogic.initData();
		progressLogic.initData();
		dataLogic.initData();
	}
	
	protected void setClueName(String name) {
		head_title_text.setText(name);
	}
	
	protected void setClueStatus() {
		status_text.setText(dataLogic.getStatus());
	}
	
	protected void initMenuShow(boolean showFlag) {
		if (showFlag) {
			info_menu_image.setVisibility(View.VISIBLE);
		}else {
			info_menu_image.setVisibility(View.GONE);
		}
	}

	private void onHideInputKeyboard() {
		AndroidSystem.getIntent().onHideInputKeyboard(this, title_text);
	}

	protected int getClueId() {
		return mLogic.getClueId();
	}
	
	/**
	 * Highlights the selected tab in both tab strips. Leaving for the data page also stops any
	 * audio the progress page is playing.
	 */
	private void showPage() {
		Resources res = getResources();
		int selectedColor = res.getColor(R.color.info_top_item_select_bg);
		int selectednoColor = res.getColor(R.color.info_top_item_select_no_bg);
		switch (currItemIdx) {

		case currItemIdx_data:
			progressAdapter.stopPlayAduio();
			showProgressStauts(selectednoColor);
			showDataStauts(selectedColor);
			break;

		case currItemIdx_dynamic:
			showProgressStauts(selectedColor);
			showDataStauts(selectednoColor);
			break;
		}
	}
	
	private void showProgressStauts(int color) {
		info_dynamic_layout.setBackgroundColor(color);
		info_dynamic_layout_2.setBackgroundColor(color);
	}

	private void showDataStauts(int color) {
		info_data_layout.setBackgroundColor(color);
		info_data_layout_2.setBackgroundColor(color);
	}
	
	/**
	 * The loading bar is hidden and refresh completed only when the no-argument flag check is
	 * false. Flag 1 guards the data page (onRevGetClueInfo clears it), while flags 0 and 2 both
	 * guard the progress page. An adapter is not refreshed while its request is pending.
	 */
	protected void onDataNotifyChange() {
		if (!mLogic.getPackageFalg()) {
			loading_probar.setVisibility(View.GONE);
			listView.onRefreshComplete();
		}
		
		switch (currItemIdx) {
		case currItemIdx_data:
			if (!mLogic.getPackageFalg(1)) {
				dataAdapter.notifyDataSetChanged();
			}
			break;

		case currItemIdx_dynamic:
			if (!mLogic.getPackageFalg(0) 
					&& !mLogic.getPackageFalg(2)) {
				progressAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The data page has no paging, so its footer is always locked. The progress page uses the
	 * given value.
	 */
	protected void limitFootLock(boolean isFinish) {
		if (currItemIdx == currItemIdx_dynamic) {
			listView.setFooterLock(isFinish);
		}else {
			listView.setFooterLock(true);
		}
	}
	
	/**
	 * Same rule as above, but the progress page's lock comes from progressLogic.
	 */
	protected void limitFootLock() {
		if (currItemIdx == currItemIdx_dynamic) {
			listView.setFooterLock(progressLogic.isFootLock());
		}else {
			listView.setFooterLock(true);
		}
	}
	
	protected void setPackageFalg(int idx, boolean flag) {
		mLogic.setPackageFalg(idx, flag);
	}
	
	/**
	 * Flag 1 is cleared before onDataNotifyChange, so the data adapter refresh is allowed through.
	 */
	protected void onRevGetClueInfo() {
		dataLogic.initData();
		setPackageFalg(1, false);
		onDataNotifyChange();
	}
	
	/**
	 * Reloads the data page without touching any package flag.
	 */
	protected void onUpateInfo() {
		dataLogic.initData();
		onDataNotifyChange();
	}
	
	protected void onRevGetProgressIDList() {
		progressLogic.loadProgressData(0);
	}
	
	/**
	 * Refreshes progress items from index 0 up to the size of the source id list.
	 */
	protected void onRevGetDataProgressByID() {
		progressLogic.updateProgressData(0, progressLogic.getDataManager().getSrcRroIdListSize());
	}

	protected void onRevGetDataNewlyReplyByID() {
		progressLogic.updateProgressDataOfNewlyReply(0, progressLogic.getDataManager().getSrcRroIdListSize());
	}
	
	protected void onRevGetReplyProgress(int[]arr) {
		progressLogic.onUpdateProgressReply(arr);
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
	
	/**
	 * A single listener serves every callback, so tags and view ids are the only way it tells
	 * events apart.
	 */
	class ClueInfoListener implements View.OnClickListener,
	MenuCreate.MenuItemClick, PromptDialog.OnPromptListener, ProgressDialog.CancelListener,
	PullRefreshListView.OnScrollTitleListener, OnRefreshListner {

		@Override
		public void onClick(View v) {
			// Every tap hides the soft keyboard first, whichever view was tapped.
			onHideInputKeyboard();
			switch (v.getId()) {
			
			case R.id.back_image:
				finish();
				break;
				
			case R.id.info_menu_image:
				menuCreate.showMenu();
				break;
				
			// Switching tabs swaps the list's adapter. restorePosition gets the pinned-title state
			// so the scroll position matches the header, and the footer lock is reset for the new
			// page.
			case R.id.info_data_layout:
				currItemIdx = currItemIdx_data;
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
			}
		}

		@Override
		public void onItemClick(int idx) {
			
			switch (idx) {
			
			// Indexes follow the order of the string array given to MenuCreate. The tags
			// "ClueToCtm" and "delete" must match the checks in onPromptRightListener.
			case 0:
				mPromptDialog.showDialog("ClueToCtm", R.string.clue_to_ctm_prompt, 
						R.string.cancel_text, R.string.ok_text);
				break;
				
			case 1:
				mPromptDialog.showDialog("delete", R.string.delete_prompt, 
						R.string.cancel_text, R.string.ok_text);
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
			// The left button only closes the dialog; only the right button acts on the tag.
			if (tag.equals("delete")) {
				mLogic.onDeletePromt();
			}else if (tag.equals("ClueToCtm")) {
				mLogic.onClueToCtmPromt();
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		/**
		 * The loading bar is shown even when flag is false. On a real refresh, each group is asked
		 * for again only if its flags are clear, so no second request goes out while one is
		 * pending.
		 */
		@Override
		public void onHeadLoading(boolean flag) {
			loading_probar.setVisibility(View.VISIBLE);
			if (flag) {
				if (!mLogic.getPackageFalg(0)
						&& !mLogic.getPackageFalg(2)) {
					progressLogic.getProgressIdsFromServer();
				}
				
				if (!mLogic.getPackageFalg(1)) {
					mLogic.onHeadLoadingInfoData();
				}
			}
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
			// Paging starts at the number of ids already shown, so with 20 shown the next load
			// begins at index 20.
			progressLogic.loadProgressData(progressLogic.getDataManager().getShowRroIdListSize());
		}

		/**
		 * The pinned tab strip is shown when the in-list tab header scrolls away. The state is
		 * kept so that tab switches can restore the matching scroll position.
		 */
		@Override
		public void onTitleShow(boolean isShow) {
			isTitleViewShow = isShow;
			if (isShow) {
				titleView.setVisibility(View.VISIBLE);
			}else {
				titleView.setVisibility(View.GONE);
			}
		}
	}
}
