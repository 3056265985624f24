/*
 * Shows a list of customers to pick one from, with a search panel that filters them.
 * CustomerSelectLogic holds the lists and the selected id, and calls back into this activity's
 * protected methods to refresh views, show tips and end a pull refresh. Tapping the search bar
 * slides data_layout up by 44dp. When that animation ends, the search panel is inflated from a
 * ViewStub the first time, or shown again later, and each text change re-filters the list. Back or
 * cancel hides the panel and slides the layout back. Data load in onCreate through initData,
 * reload in onRestart, and the receiver is unregistered in onDestroy.
 */
package com.quadalix.cn.customer;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.customer.create.CreateCustomerActivity;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class CustomerSelectActivity extends MyActivity {

	/**
	 * Boolean intent extra, false when absent. When true, the title is replaced by a fixed string
	 * and the new-customer button is hidden.
	 */
	public static final String Key_Flag_IsFrom_FR = "is_from_fr";

	private CustomListView list_view;

	private CustomerSelectAdapter mAdapter;
	private CustomerSelectAdapterSearch mSearchAdapter;

	private EditText search_edit;

	private CustomerSelectLogic mLogic;

	private TextView no_ret_text;

	private CustomerListener listener;
	private ListView search_data_list;
	private TextView search_null_text;

	private LinearLayout data_layout;
	private View search_layout;
	private ViewStub search_stub;

	/**
	 * Set when the slide-up starts and cleared by the return slide; onKeyDown reads it to decide
	 * what Back does.
	 */
	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_select);
		init();
	}

	@Override
	protected void onRestart() {
		// Re-runs the local customer query on return to this screen, so changes made while it was
		// stopped, such as after the new-customer screen, are listed.
		mLogic.onGetCustomerData();
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While search is open, Back closes the panel and slides the list back; skipping super
		// here keeps the activity from finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		no_ret_text = (TextView) findViewById(R.id.no_ret_text);
		list_view = (CustomListView) findViewById(R.id.list_view);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		search_stub = (ViewStub) findViewById(R.id.search_stub);

		// A fully transparent selector, so tapped rows show no highlight.
		list_view.setSelector(new ColorDrawable(0x00000000));

		Intent data = getIntent();
		boolean isFromFr = data.getBooleanExtra(Key_Flag_IsFrom_FR, false);
		if (isFromFr) {
			((TextView) findViewById(R.id.title_text)).setText("选择跟进的客户");
			findViewById(R.id.new_text).setVisibility(View.GONE);
		}

		// One listener object serves the clicks, item taps, pull refresh, animation end and text
		// changes listed below.
		listener = new CustomerListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.new_text).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		list_view.setOnItemClickListener(listener);
		list_view.setOnRefreshListner(listener);

		mLogic = new CustomerSelectLogic(this);

		mAdapter = new CustomerSelectAdapter(this, mLogic);

		list_view.setAdapter(mAdapter);

		// initData queries local data and registers the broadcast receiver; onDestroy unregisters
		// that same receiver, so the two must stay paired.
		mLogic.initData();
		list_view.onRefreshHeadView(true);

	}

	public void onSelectedCtm(int ctm_id) {

	}

	/**
	 * Called by the logic with true when the customer list is empty, showing the no-result text.
	 */
	protected void onShowTips(boolean isVisible) {
		no_ret_text.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onRefreshComplete() {
		list_view.onRefreshComplete();
	}

	private void showSoftInput() {
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}

	protected void hideSoftInput() {
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}

	public void onShowTopAnimation() {
		// Moves data_layout from y 0 to minus 44dp over 300 ms; fillAfter keeps it shifted after
		// the end. The listener's onAnimationEnd then opens the search panel.
		Animation animation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
		animation.setDuration(300);
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		animation.setAnimationListener(listener);
		isSearch = true;
	}

	public void onReturnAnimation() {
		// The reverse slide, from minus 44dp back to 0. It has no listener, so nothing runs when
		// it ends.
		Animation animation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		isSearch = false;
	}

	/**
	 * A ViewStub can be inflated only once, so the first call inflates and wires the panel and
	 * later calls just make it visible again. Either way the results are reset, the field is
	 * focused and the keyboard shown.
	 */
	private void onShowSearchLayout() {
		if (search_layout != null) {
			search_layout.setVisibility(View.VISIBLE);
		} else {
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);

			mSearchAdapter = new CustomerSelectAdapterSearch(this, mLogic);

			search_data_list.setAdapter(mSearchAdapter);

			search_data_list.setOnItemClickListener(listener);
		}
		// An empty query clears mSearchList and hides the no-match text.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}

	protected void onShowVisibility(int visibility) {
		// search_null_text exists only after the stub has been inflated.
		if (search_null_text != null) {
			search_null_text.setVisibility(visibility);
		}
	}

	/**
	 * Does nothing before the first inflation. Clearing the text fires onTextChanged, which runs
	 * onSearchList with an empty string and empties the results.
	 */
	private void onGoneSearchLayout() {
		if (search_layout != null) {
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}

	/**
	 * mSearchAdapter exists only after onShowSearchLayout. The logic calls this only from
	 * onSearchList and onSearchItemClick, both reached through the search panel.
	 */
	protected void onNotifySearchDataSetChanged() {
		mSearchAdapter.notifyDataSetChanged();
	}

	private class CustomerListener implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListner,
			Animation.AnimationListener, TextWatcher {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_image:
					finish();
					break;
				case R.id.cancel_text:
					onGoneSearchLayout();
					onReturnAnimation();
					hideSoftInput();
					break;
				// Only starts the slide; the panel appears when the animation ends.
				case R.id.search_layout:
					onShowTopAnimation();
					break;
				case R.id.new_text:
					startActivity(new Intent(CustomerSelectActivity.this, CreateCustomerActivity.class));
					break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Dispatches by list id. The logic ignores out-of-range indexes, for example minus 1
			// when the header row is tapped.
			switch (arg0.getId()) {
				case R.id.list_view:
					// position 0 is the pull-to-refresh header
					mLogic.onItemClick(arg2 - 1);
					break;
				case R.id.search_data_list:
					// The search list has no header, so its position is passed unchanged.
					mLogic.onSearchItemClick(arg2);
					break;
			}

		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {

		}

		@Override
		public void onHeadLoading(boolean isMove) {
			// The pull-down sends a customer id list request over TCP; the list updates when the
			// receiver reports the reply.
			mLogic.onHeadLoading();
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Only the slide-up animation has this listener attached, so only it opens the search
			// panel.
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Re-filters on every change of the text.
			mLogic.onSearchList(s.toString());
		}

	}
}
