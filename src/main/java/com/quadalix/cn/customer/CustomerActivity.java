/*
 * Runs the customer list screen: a pull-to-refresh list of customers, three drop-down menus (title
 * scope, filter, sort) and a search panel that slides in over the list. Data and decisions live in
 * the CustomerLogic built in init, and every UI event goes through the one CustomerListener, which
 * forwards choices to that logic. Results come back through the protected onShow…, onNotify…,
 * onUpdateText and onRefreshComplete methods, which this class never calls itself. isHeadLoading
 * runs from the start of a head refresh until onRefreshComplete; while it is set, search cannot
 * open and the empty tip stays hidden. isSearch marks search mode from the start of the slide-up
 * animation until the return animation starts.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.customer.create.CreateCustomerActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class CustomerActivity extends MyActivity{

	private TextView customer_title,filter_text,customer_sort_text;
	private ImageView filter_img,customer_sort_img;
	private LinearLayout customer_layout;
	private CustomListView customer_data_list;
	private CustomerFilterMenu filterMenu;
	private MenuSift siftMenu;
	private MenuSift titleMenu;
	private CustomerLogic mLogic;
	private CustomerAdapter mAdapter;
	private CustomerAdapterSearch mSearchAdapter;
	private TextView customer_no_ret;

	/**
	 * These search views stay null until the stub is first inflated in onShowSearchLayout, so any
	 * method that touches them checks search_layout or the view first.
	 */
	private ViewStub search_stub;
	private EditText search_edit;
	private View search_layout;
	private ListView search_data_list;
	private TextView search_null_text;

	private CustomerListener listener;
	private View mView;
	private boolean isSearch,isHeadLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(this, R.layout.activity_customer, null);
		setContentView(mView);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In search mode the back key closes the search panel and slides the list back instead of
		// reaching super.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		// super is skipped on this path, so the activity keeps running after the back press.
		return false;
	}

	@Override
	protected void onRestart() {
		mLogic.onRestart();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// The logic drops its receiver registration here, while the activity is still alive.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		customer_no_ret = (TextView) findViewById(R.id.customer_no_ret);
		customer_title = (TextView) findViewById(R.id.customer_title);
		filter_text = (TextView) findViewById(R.id.customer_filter_text);
		filter_img = (ImageView) findViewById(R.id.customer_filter_img);
		customer_sort_text = (TextView) findViewById(R.id.customer_sort_text);
		customer_sort_img = (ImageView) findViewById(R.id.customer_sort_img);
		customer_data_list = (CustomListView) findViewById(R.id.customer_data_list);

		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		LinearLayout top_layout = (LinearLayout) findViewById(R.id.top_layout);
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
		customer_layout = (LinearLayout)findViewById(R.id.customer_layout);
		// The stub is looked up on the inflated root because it is replaced by the search layout
		// once inflated.
		search_stub = (ViewStub)mView.findViewById(R.id.search_stub);

		listener = new CustomerListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.menu_image).setOnClickListener(listener);
		findViewById(R.id.customer_title_layout).setOnClickListener(listener);
		findViewById(R.id.customer_filter_layout).setOnClickListener(listener);
		findViewById(R.id.customer_sort_layout).setOnClickListener(listener);
		findViewById(R.id.customer_search_layout).setOnClickListener(listener);
		customer_data_list.setOnItemClickListener(listener);
		customer_data_list.setOnRefreshListner(listener);

		// The logic must exist before the adapter and menus: the adapter reads its id list from
		// it, and the menus are built from its comparator and sift arrays.
		mLogic = new CustomerLogic(this);
		mAdapter = new CustomerAdapter(this, mLogic);
		customer_data_list.setAdapter(mAdapter);
		// A ColorDrawable of 0 is fully transparent, so tapped rows show no highlight.
		customer_data_list.setSelector(new ColorDrawable(0));

		filterMenu = new CustomerFilterMenu(this, top_layout, bg_image, filter_img, listener);
		// The tags "softMenu" and "titleMenu" are the keys the OnSiftMenu callbacks compare
		// against, so they must match exactly.
		siftMenu = new MenuSift(this, top_layout, bg_image, customer_sort_img, mLogic.getComparator(), listener, "softMenu", null);
		// The title menu gets the extra search section only when the logic reports CRM management;
		// otherwise null is passed.
		titleMenu = new MenuSift(this, title_layout, bg_image, (ImageView) findViewById(R.id.clue_title_image), mLogic.getCustomerSift(), listener, "titleMenu", mLogic.isCrmManage() ? mLogic.getCtmSearchSift() : null);

		// Data loading starts only after the adapter, listeners and menus are wired, so results
		// have somewhere to go.
		mLogic.initData();

		customer_data_list.onRefreshHeadView(true);
	}

	protected void onUpdateText(String[] businessShowArr){
		titleMenu.updateText(businessShowArr);
	}

	private void showNoTips(){
		// The "no result" tip appears only when no refresh is in progress and the list is empty;
		// during a head refresh it stays hidden even with zero rows.
		if(!isHeadLoading && mAdapter.getCount() <= 0){
			customer_no_ret.setVisibility(View.VISIBLE);
		}else{
			customer_no_ret.setVisibility(View.GONE);
		}
	}

	protected void onShowTitle(String title){
		customer_title.setText(title);
	}

	protected void onShowSort(int sortResId){
		customer_sort_text.setText(sortResId);
	}

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		showNoTips();
	}

	protected void onRefreshComplete() {
		isHeadLoading = false;
		customer_data_list.onRefreshComplete();
	}

	private void onShowSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.VISIBLE);
		}else{
			// On the first open the stub is inflated and its listeners and adapter are attached
			// once; later opens only make the kept layout visible again.
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);

			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);

			mSearchAdapter = new CustomerAdapterSearch(this, mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}

		// Every open re-runs the search with an empty query, so the panel starts from the
		// unfiltered result.
		mLogic.onSearchList("");

		search_edit.requestFocus();
		showSoftInput();
	}

	protected void onShowVisibility(int visibility){
		// Guarded because the logic may call this before the search panel has ever been inflated.
		if(search_null_text != null){
			search_null_text.setVisibility(visibility);
		}
	}

	protected void onNotifySearchDataSetChanged(){
		if(mSearchAdapter != null){
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	private void showSoftInput(){
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}

	private void hideSoftInput(){
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}

	public void onShowTopAnimation(){
		if(!isHeadLoading){
			// Slides the list up by 44dp converted to pixels (for example 88px at density 2),
			// uncovering the search bar area.
			Animation translateAnimation = new TranslateAnimation(0f,0f,0f, 0 - new PictureLogic().dip2px(this, 44));
			translateAnimation.setDuration(200);
			// fillAfter keeps the list shifted after the 200ms animation instead of snapping it
			// back.
			translateAnimation.setFillAfter(true);
			customer_layout.startAnimation(translateAnimation);
			translateAnimation.setAnimationListener(listener);
			// isSearch is set as the slide starts, so a back press during the animation already
			// closes search. A slide is refused while a head refresh runs.
			isSearch = true;
		}
	}

	public void onReturnAnimation(){
		// Reverses the slide from -44dp back to 0 and has no listener, so it does not reopen the
		// search panel.
		Animation translateAnimation = new TranslateAnimation(0f,0f,0-new PictureLogic().dip2px(this, 44), 0f);
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		customer_layout.startAnimation(translateAnimation);
		isSearch = false;
	}

	private void onGoneSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			// Clearing the text fires onTextChanged, which re-runs the search with an empty query.
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}

	/**
	 * One object serves as click, item, filter, sift-menu, refresh, text and animation listener,
	 * telling sources apart by view id or menu tag.
	 */
	private class CustomerListener implements View.OnClickListener,AdapterView.OnItemClickListener, CustomerFilterMenu.FilterMenuListener, OnMenuSiftListener, OnRefreshListner, TextWatcher, Animation.AnimationListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			case R.id.menu_image:
				startActivity(new Intent(CustomerActivity.this, CreateCustomerActivity.class));
				break;
			case R.id.customer_title_layout:
				titleMenu.showMenu(mLogic.getScreenType());
				break;
			case R.id.customer_filter_layout:
				filterMenu.showMenu();
				break;
			case R.id.customer_sort_layout:
				siftMenu.showMenu(mLogic.getSeletctedType());
				break;
			case R.id.customer_search_layout:
				onShowTopAnimation();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.customer_data_list:
				// the list has a refresh header at position 0
				mLogic.onItemClick(position - 1);
				break;
			case R.id.search_data_list:
				// The keyboard is hidden at once, but the panel closes only 300ms later on the
				// list's message queue.
				AndroidSystem.getIntent().onHideInputKeyboard(CustomerActivity.this, mView);
				// The search list has no header row, so its position is used unchanged.
				mLogic.onSearchItemClick(position);
				parent.postDelayed(new Runnable() {
					@Override
					public void run() {
						onGoneSearchLayout();
						onReturnAnimation();
					}
				}, 300);
				break;
			default:
				break;
			}
		}

		@Override
		public void onFilterResult(ArrayList<Integer> statusList,
				ArrayList<Integer> levelList) {
			// Any selected status or level turns the triangle blue: one status and no levels gives
			// size 1, so blue.
			int size = statusList.size() + levelList.size();
			if(size > 0){
				filter_img.setImageResource(R.drawable.triangle_blue);
			}else{
				filter_img.setImageResource(R.drawable.triangle_gray);
			}
			mLogic.onSiftRet(statusList, levelList);
		}

		@Override
		public void onFilterMenuClose(boolean isSift) {
			filter_text.setTextColor(getResources().getColor(R.color.text_787878));
			filter_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_logo, 0, 0, 0);
			// isSift reports whether a filter stays applied, so the triangle stays blue after
			// closing only in that case.
			if(isSift)filter_img.setImageResource(R.drawable.triangle_blue);
			else filter_img.setImageResource(R.drawable.triangle_gray);
		}

		@Override
		public void onFilterMenuOpen() {
			filter_text.setTextColor(getResources().getColor(R.color.text_129cff));
			filter_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_logo2, 0, 0, 0);
			filter_img.setImageResource(R.drawable.triangle_blue);
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag,int index) {
			// Sort choices and title-scope choices go to different logic calls, told apart by the
			// tag each menu was built with.
			if(menuTag.equals("softMenu")){
				mLogic.onSiftSeletcted(index);
			}else if(menuTag.equals("titleMenu")){
				mLogic.onSiftTitle(index);
			}
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
			if(menuTag.equals("titleMenu")){
				mLogic.onSiftTitleSearch(index);
			}
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
			// Only the sort menu restyles its header here; the title menu has no open or close
			// styling in this class.
			if(menuTag.equals("softMenu")){
				customer_sort_text.setTextColor(getResources().getColor(R.color.text_787878));
				customer_sort_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sort_logo, 0, 0, 0);
				customer_sort_img.setImageResource(R.drawable.triangle_gray);
			}
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
			if(menuTag.equals("softMenu")){
				customer_sort_text.setTextColor(getResources().getColor(R.color.text_129cff));
				customer_sort_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sort_logo2, 0, 0, 0);
				customer_sort_img.setImageResource(R.drawable.triangle_blue);
			}
		}

		/**
		 * Footer loading is a no-op and onFootComplete returns false, so the list does no paging.
		 */
		@Override
		public void onFootLoading() {
		}

		@Override
		public void onHeadLoading(boolean isUp) {
			// The flag is set before the logic refreshes and is cleared only by onRefreshComplete.
			isHeadLoading = true;
			mLogic.onHeadLoading();
		}

		@Override
		public boolean onFootComplete() {
			return false;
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
			// Each keystroke re-runs the search with the whole current text, not just the change.
			mLogic.onSearchList(s.toString());
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Only the slide-up animation has this listener, so the search panel opens once the
			// list has finished moving.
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
