/*
 * Shows the contract list as a pull-to-refresh list backed by ContractLogic and ContractAdapter,
 * with a title sift menu for filtering and a search overlay. A single ContractListener receives
 * every click, menu choice, refresh, item tap, text change and animation event, and passes the
 * data work to ContractLogic. ContractLogic in turn calls back methods here such as onShowTitle,
 * onRefreshComplete and onNotifyDataSetChanged. Tapping the search bar slides the content up 44dp.
 * When that slide ends, the search layout is shown with the keyboard; it is inflated from a
 * ViewStub on first use. Cancel, the back key or choosing a result hides the search layout and
 * slides the content back.
 */
package com.quadalix.cn.customer.contract;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class ContractActivity extends MyActivity {

	/**
	 * True from the start of a pull refresh until onRefreshComplete. While it is set, the
	 * no-result tip stays hidden and the search slide is refused.
	 */
	private boolean isHeadLoading;
	/**
	 * True from the start of the slide-up until the return slide. While it is set, the back key
	 * closes the search instead of leaving the screen.
	 */
	private boolean isSearch;

	private TextView title_text;
	private TextView no_ret_text;

	private CustomListView listView;

	private LinearLayout contract_layout;
	private ContractAdapter adapter;

	private ContractLogic mLogic;
	private ContractListener listener;
	
	private MenuSift titleMenu;

	private ViewStub search_stub;
	/**
	 * Stays null until the stub is first inflated, and is afterwards reused by toggling its
	 * visibility.
	 */
	private View search_layout;

	private EditText search_edit;
	private ListView search_data_list;
	private TextView search_null_text;
	private ContractAdapterSearch mSearchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract);
		init();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the list from the logic's current data when the user comes back to this screen.
		onNotifyDataSetChanged();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With search open, back closes the overlay. The parent handler is not called in that
		// case, so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
			onGoneSearchLayout();
			onReturnAnimation();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		title_text = (TextView) findViewById(R.id.title_text);
		listView = (CustomListView) findViewById(R.id.listView);
		no_ret_text = (TextView) findViewById(R.id.no_ret_text);
		ImageView bg = (ImageView) findViewById(R.id.bg_image);
		
		contract_layout = (LinearLayout) findViewById(R.id.contract_layout);
		
		search_stub = (ViewStub) findViewById(R.id.search_stub);

		listener = new ContractListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.title_layout).setOnClickListener(listener);

		findViewById(R.id.search_layout).setOnClickListener(listener);

		listView.setOnRefreshListner(listener);
		listView.setOnItemClickListener(listener);
		// A transparent selector, so tapped rows show no highlight.
		listView.setSelector(new ColorDrawable(0));

		// The logic is created before the menu and the adapter, because both read from it. The
		// search entries are passed to the menu only when isCrmManage is true.
		mLogic = new ContractLogic(this);
		
		titleMenu = new MenuSift(this, findViewById(R.id.navigation_layout), bg,
				(ImageView) findViewById(R.id.title_image), mLogic.getContractArr(),
				listener, "titleMenu", mLogic.isCrmManage() ? mLogic.getContractSearchArr() : null);

		adapter = new ContractAdapter(this, mLogic);

		listView.setAdapter(adapter);

		// Data loading starts first, then the list is asked to show its refresh header.
		mLogic.initData();
		listView.onRefreshHeadView(true);
	}
	
	/**
	 * The tip shows only when asked and no head refresh is running. For example, isHeadLoading
	 * true keeps it GONE even when isVisibility is true.
	 */
	protected void onShowNotips(boolean isVisibility) {
		no_ret_text.setVisibility(isHeadLoading || !isVisibility ? View.GONE
				: View.VISIBLE);
	}

	protected void onShowTitle(String string) {
		title_text.setText(string);
	}

	protected void onRefreshComplete() {
		isHeadLoading = false;
		listView.onRefreshComplete();
	}

	protected void onNotifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
	
	protected void onUpdateText(String[] businessShowArr) {
		titleMenu.updateText(businessShowArr);
	}

	/**
	 * The first call inflates the stub and wires its cancel button, text watcher and result list.
	 * Later calls only make it visible. Either way, the full list is shown for an empty query and
	 * focus and the keyboard go to the search field.
	 */
	private void onShowSearchLayout() {
		if (search_layout != null) {
			search_layout.setVisibility(View.VISIBLE);
		} else {
			search_layout = search_stub.inflate();

			search_layout.findViewById(R.id.cancel_text).setOnClickListener(
					listener);

			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout
					.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout
					.findViewById(R.id.search_null_text);

			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);

			mSearchAdapter = new ContractAdapterSearch(this, mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}

	/**
	 * The search views exist only after the stub is inflated, so this method and the next skip
	 * their work until then.
	 */
	protected void onShowVisibility(int visibility){
		if (search_null_text != null)
			search_null_text.setVisibility(visibility);
	}
	
	protected void onNotifySearchDataSetChanged() {
		if (mSearchAdapter != null) {
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	private void showSoftInput() {
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}

	protected void hideSoftInput() {
		AndroidSystem.getIntent().onHideInputKeyboard(this, title_text);
	}

	/**
	 * Slides the content up by 44dp converted to pixels over 200ms, and fillAfter keeps it
	 * displaced. The listener's onAnimationEnd then opens the search layout. Nothing happens while
	 * a head refresh is running.
	 */
	public void onShowTopAnimation() {
		if (!isHeadLoading) {
			Animation translateAnimation = new TranslateAnimation(0, 0, 0,
					-new PictureLogic().dip2px(this, 44));
			translateAnimation.setDuration(200);
			translateAnimation.setFillAfter(true);
			contract_layout.startAnimation(translateAnimation);
			translateAnimation.setAnimationListener(listener);
			isSearch = true;
		}
	}

	/**
	 * Reverses the slide from -44dp back to 0. No listener is attached, so ending it does not
	 * reopen the search.
	 */
	public void onReturnAnimation() {
		Animation translateAnimation = new TranslateAnimation(0, 0,
				-new PictureLogic().dip2px(this, 44), 0);
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		contract_layout.startAnimation(translateAnimation);
		isSearch = false;
	}

	/**
	 * Clearing the text fires onTextChanged, which resets the search list for an empty query. This
	 * does nothing before the first inflation.
	 */
	private void onGoneSearchLayout() {
		if (search_layout != null) {
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}

	class ContractListener implements View.OnClickListener, OnMenuSiftListener,
			OnRefreshListner, AdapterView.OnItemClickListener, TextWatcher,
			Animation.AnimationListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.title_layout:
				// The menu is opened with the logic's current screen type.
				titleMenu.showMenu(mLogic.getScreenType());
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			case R.id.search_layout:
				onShowTopAnimation();
				break;
			}
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {

		}

		@Override
		public void OnSiftMenuClose(String menuTag) {

		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int menuId) {
			// "titleMenu" is the tag given to the MenuSift in init, so only that menu's choices
			// reach the logic.
			if (menuTag.equals("titleMenu")) {
				mLogic.onSiftTitle(menuId);
			}

		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int menuId) {
			if (menuTag.equals("titleMenu")) {
				mLogic.onSiftTitleSearch(menuId);
			}
		}

		@Override
		public void onHeadLoading(boolean isHead) {
			// The flag is set before the logic reloads, so onShowNotips and onShowTopAnimation see
			// the refresh as running.
			isHeadLoading = true;
			mLogic.onHeadLoading();
		}

		@Override
		public boolean onFootComplete() {
			// Footer loading is not used here, and this returns false.
			return false;
		}

		@Override
		public void onFootLoading() {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			// The keyboard is hidden and the logic handles the choice. The overlay is closed and
			// the content slid back after a 300ms delay.
			case R.id.search_data_list:
				hideSoftInput();
				mLogic.onSearchItemClick(position);
				parent.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						onGoneSearchLayout();
						onReturnAnimation();
					}
				}, 300);
				break;
			// Example: a tap on the first contract row reports position 1, and the logic receives
			// index 0.
			case R.id.listView:
				// the list has a refresh header at position 0
				mLogic.onItemClick(position - 1);
				break;
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every edit filters the search list again with the whole current text.
			mLogic.onSearchList(s.toString());
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Only the slide-up carries this listener, so the search layout opens once that slide
			// has finished.
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

}
