/*
 * Activity listing customer pools, with a sort menu, pull-to-refresh and a slide-up search panel.
 * init wires one MyListener to clicks, item clicks, text changes, menu events, animation and
 * refresh callbacks. It hands data work to CustomerPoolLogic, which calls back through the
 * protected onShow, onNotify and onRefreshComplete methods. Opening search runs in order:
 * onShowTopAnimation slides the content up, then its end callback runs onShowSearchLayout, which
 * inflates the search stub on first use and runs an empty search. Closing pairs onGoneSearchLayout
 * with onReturnAnimation, and the isSearch and isHeadLoading flags tie the back key and the
 * slide-up to that state.
 */
package com.quadalix.cn.customer.pool;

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

public class CustomerPool extends MyActivity {

	private LinearLayout customer_layout;

	private TextView customer_sort_text;
	private ImageView customer_sort_img;
	private CustomListView customer_data_list;
	private CustomerPoolAdapter adapter;
	private MenuSift softMenu;
	private CustomerPoolLogic mLogic;
	private MyListener listener;
	/**
	 * True from the start of a pull-to-refresh until onRefreshComplete; while it is set, the
	 * search slide-up is refused.
	 */
	private boolean isHeadLoading;

	private View sView;
	private EditText search_edit;
	private ListView search_list;
	private TextView search_null;
	private CustomerPoolSearchAdapter searchAdapter;
	/**
	 * Set when the slide-up starts and cleared by the return animation; decides whether the back
	 * key closes the search.
	 */
	private boolean isSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_pool);
		init();
	}

	@Override
	protected void onRestart() {
		mLogic.onRestart();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		mLogic.unregisterReceiver();
		mLogic.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = false;
		// While searching, back closes the search panel and slides the content back instead of
		// reaching the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
			onGoneSearchLayout();
			onReturnAnimation();
		} else {
			isConsume = super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}

	private void init() {
		customer_layout = (LinearLayout) findViewById(R.id.customer_layout);
		customer_sort_text = (TextView) findViewById(R.id.customer_sort_text);
		customer_sort_img = (ImageView) findViewById(R.id.customer_sort_img);
		customer_data_list = (CustomListView) findViewById(R.id.customer_data_list);
		customer_data_list.setSelector(new ColorDrawable(0));
		
		listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.customer_sort_layout).setOnClickListener(listener);
		findViewById(R.id.customer_search_layout).setOnClickListener(listener);
		customer_data_list.setOnItemClickListener(listener);
		customer_data_list.setOnRefreshListner(listener);
		customer_data_list.setSelector(new ColorDrawable(0));

		// The logic is created before the sort menu because the menu takes the logic's comparator.
		mLogic = new CustomerPoolLogic(this);
		// The tag "softMenu" given here is what the listener's menu open and close callbacks match
		// on.
		softMenu = new MenuSift(this, (LinearLayout) findViewById(R.id.top_layout),
				(ImageView) findViewById(R.id.bg_image), customer_sort_img, 
					mLogic.getComparator(), listener, "softMenu", null);
		
		adapter = new CustomerPoolAdapter(this);
		customer_data_list.setAdapter(adapter);
		
		// The receiver is registered after the adapter is set, and a head refresh starts at once;
		// onDestroy unregisters it before destroying the logic.
		mLogic.registerReceiver();
		customer_data_list.onRefreshHeadView(true);
	}

	protected void onShowSort(int strId) {
		customer_sort_text.setText(strId);
	}

	protected void onNotifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	protected void onRefreshComplete() {
		isHeadLoading = false;
		customer_data_list.onRefreshComplete();
	}

	/**
	 * Search views exist only after the stub is inflated, so this call and
	 * onNotifySearchDataSetChanged do nothing until the search panel has been opened once.
	 */
	protected void onShowVisibility(int visibility) {
		if (search_null != null)
			search_null.setVisibility(visibility);
	}

	protected void onNotifySearchDataSetChanged() {
		if (searchAdapter != null)
			searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Inflates the search stub only on the first call and reuses sView afterwards, so listeners
	 * and the search adapter are attached once.
	 */
	private void onShowSearchLayout() {
		if (sView != null) {
			sView.setVisibility(View.VISIBLE);
		} else {
			ViewStub search_stub = (ViewStub) findViewById(R.id.search_stub);
			sView = search_stub.inflate();
			sView.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) sView.findViewById(R.id.search_edit);			
			search_list = (ListView) sView.findViewById(R.id.search_data_list);
			search_null = (TextView) sView.findViewById(R.id.search_null_text);
			search_list.setSelector(new ColorDrawable(0));

			search_edit.addTextChangedListener(listener);
			sView.setOnClickListener(listener);
			searchAdapter = new CustomerPoolSearchAdapter(this, mLogic);
			search_list.setAdapter(searchAdapter);
			search_list.setOnItemClickListener(listener);
			search_list.setSelector(new ColorDrawable(0));
		}
		// Every opening starts from an empty query, which is searched before the edit field takes
		// focus and the keyboard is shown.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}

	private void onGoneSearchLayout() {
		if (sView != null) {
			sView.setVisibility(View.GONE);
			// Clearing the text fires the listener's onTextChanged, which runs a search with an
			// empty query through the logic.
			search_edit.setText("");
			search_null.setVisibility(View.GONE);
			AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
		}
	}

	/**
	 * 布局向上动画
	 */
	public void onShowTopAnimation() {
		// Skipped during a head refresh. The listener attached here calls onShowSearchLayout when
		// the 200 ms slide ends, so the panel appears only after the content has moved up 44 dp.
		if(!isHeadLoading){
			Animation mAnim = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
					TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, -new PictureLogic().dip2px(this, 44));
			mAnim.setDuration(200);
			mAnim.setFillAfter(true);
			customer_layout.startAnimation(mAnim);
			mAnim.setAnimationListener(listener);
			isSearch = true;
		}
	}

	/**
	 * 返回初始位置动画
	 */
	public void onReturnAnimation() {
		// No listener is attached here, so the end of this slide does not reopen the search.
		// fillAfter keeps the content at its final offset.
		Animation mAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, -new PictureLogic().dip2px(this, 44), TranslateAnimation.ABSOLUTE, 0);
		mAnim.setDuration(200);
		mAnim.setFillAfter(true);
		customer_layout.startAnimation(mAnim);
		isSearch = false;
	}

	class MyListener implements View.OnClickListener, AdapterView.OnItemClickListener,
			TextWatcher, OnMenuSiftListener, Animation.AnimationListener, OnRefreshListner {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.customer_sort_layout:
				softMenu.showMenu(mLogic.getSoftIdx());
				break;
			case R.id.customer_search_layout: 
				onShowTopAnimation();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				final int position, long id) {
			switch (adapter.getId()) {
			case R.id.customer_data_list:
				// The main list's position is reduced by one before it reaches the logic, so
				// position 1 arrives as index 0. Search list positions are passed on unchanged.
				mLogic.onItemClick(position - 1);
				break;
			case R.id.search_data_list :
				AndroidSystem.getIntent().onHideInputKeyboard(CustomerPool.this, search_edit);
				mLogic.onSearchItemClick(position);
				// The keyboard is hidden at once, while the panel is closed and slid back 300 ms
				// later through the list's handler.
				adapter.postDelayed(new Runnable() {
					@Override
					public void run() {
						onGoneSearchLayout();
						onReturnAnimation();
					}
				}, 300);
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each text change runs a new search with the full current text.
			mLogic.onSearchList(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void OnSiftMenuOpen(String tag) {
			// Only the sort menu built in init uses this tag; opening it switches the sort header
			// to the blue style, and closing restores the gray one.
			if(tag.equals("softMenu")){
				customer_sort_text.setTextColor(getResources().getColor(R.color.text_129cff));
				customer_sort_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sort_logo2, 0, 0, 0);
				customer_sort_img.setImageResource(R.drawable.triangle_blue);
			}
		}

		@Override
		public void OnSiftMenuClose(String tag) {
			if(tag.equals("softMenu")){
				customer_sort_text.setTextColor(getResources().getColor(R.color.text_787878));
				customer_sort_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sort_logo, 0, 0, 0);
				customer_sort_img.setImageResource(R.drawable.triangle_gray);
			}
		}

		@Override
		public void OnSiftMenuSeletcted(String tag, int id) {
			mLogic.onSoftSeletcted(id);
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onHeadLoading(boolean isRefresh) {
			// Set before the logic starts loading, so a search opened during the refresh is
			// blocked until onRefreshComplete clears the flag.
			isHeadLoading = true;
			mLogic.onHeadLoading();
		}

		@Override
		public boolean onFootComplete() {
			
			return false;
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String tag, int id) {
			
		}
		
	}
}
