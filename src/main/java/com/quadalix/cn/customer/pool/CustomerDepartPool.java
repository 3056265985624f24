/*
 * Activity that lists the customers of a department pool and hands all data work to
 * CustomerDepartPoolLogic, which calls back into the protected on methods to refresh the list,
 * title, sort label, edit bar and search results. A single MyListener object receives every click,
 * item click, pull refresh, menu, text and animation event and routes it to the logic or to local
 * view changes. Search opens in two steps: the header slides up, and when that animation ends the
 * lazily inflated search layout appears; back or cancel reverses both. Results of the
 * create-customer and allot screens return through onActivityResult.
 */
package com.quadalix.cn.customer.pool;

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
import com.quadalix.cn.customer.CustomerFilterMenu;
import com.quadalix.cn.customer.create.CreateCustomerActivity;
import com.quadalix.menu.MenuCreate;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class CustomerDepartPool extends MyActivity {

	private TextView cancel_edit_text;
	private ImageView menu_image;
	private TextView customer_title;
	private LinearLayout customer_layout;
	
	private TextView filter_text;
	private ImageView filter_img;
	private LinearLayout top_layout;
	private LinearLayout bottom_layout;
	private TextView remove_btn;
	private TextView allot_btn;
	
	private TextView customer_sort_text;
	private ImageView customer_sort_img;
	
	private CustomListView customer_data_list;
	
	private TextView customer_no_ret;
	
	private CustomerFilterMenu filterMenu;
	private MenuSift softMenu;
	private MenuSift titleMenu;
	private MenuCreate menuCreate;
	
	private MyListener listener;
	
	private CustomerDepartPoolAdapter adapter;
	private CustomerDepartPoolLogic mLogic;

	/**
	 * Set when a pull refresh starts and cleared in onRefreshComplete; while true,
	 * onShowTopAnimation will not open search.
	 */
	private boolean isHeadLoading;
	/**
	 * True from the slide-up animation until onReturnAnimation; onKeyDown uses it so back closes
	 * the search instead of the screen.
	 */
	private boolean isSearch;
	
	/**
	 * Inflated from a ViewStub on first use, so it and the search fields below stay null until
	 * then; the methods that touch them check for null first.
	 */
	private View sView;
	private EditText search_edit;
	private ListView search_list;
	private TextView search_null;
	
	private CustomerDepartPoolSearchAdapter searchAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_pool_depart);
		init();
	}

	/**
	 * Gives the logic a hook each time the activity comes back from the stopped state.
	 */
	@Override
	protected void onRestart() {
		mLogic.onRestart();
		super.onRestart();
	}
	
	/**
	 * Unregisters the receiver that init registered, then lets the logic release its own
	 * resources.
	 */
	@Override
	protected void onDestroy() {
		mLogic.unregisterReceiver();
		mLogic.onDestroy();
		super.onDestroy();
	}

	/**
	 * While search is open, back closes the search layout and slides the header down without
	 * calling super, so the activity stays open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
			onGoneSearchLayout();
			onReturnAnimation();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * The create-customer screen, started with 1024161, must answer 1024162 with a customer_id
	 * extra; a missing or zero id is ignored. The allot screen's own code pair triggers onAllotRet
	 * instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1024161 && resultCode == 1024162) {
			if (data != null) {
				int ctm_id = data.getIntExtra("customer_id", 0);
				if (ctm_id != 0) {
					mLogic.onCreateCustomer(ctm_id);
				}
			}
		} else if (requestCode == AllotUserActivity.request_code && resultCode == AllotUserActivity.result_code) {
			mLogic.onAllotRet();
		}
	}

	/**
	 * The logic is built before the sort menu and adapter because both take it or its comparator.
	 * The receiver is registered and the header refresh shown before initData starts loading.
	 */
	private void init() {
		cancel_edit_text = (TextView) findViewById(R.id.cancel_edit_text);
		menu_image = (ImageView) findViewById(R.id.menu_image);
		customer_title = (TextView) findViewById(R.id.customer_title);
		customer_layout = (LinearLayout) findViewById(R.id.customer_layout);

		filter_text = (TextView) findViewById(R.id.customer_filter_text);
		filter_img = (ImageView) findViewById(R.id.customer_filter_img);
		top_layout = (LinearLayout) findViewById(R.id.top_layout);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		remove_btn = (TextView) findViewById(R.id.remove_btn);
		allot_btn = (TextView) findViewById(R.id.allot_btn);

		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
		customer_sort_text = (TextView) findViewById(R.id.customer_sort_text);
		customer_sort_img = (ImageView) findViewById(R.id.customer_sort_img);
		customer_data_list = (CustomListView) findViewById(R.id.customer_data_list);
		customer_no_ret = (TextView) findViewById(R.id.customer_no_ret);

		listener = new MyListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.customer_filter_layout).setOnClickListener(listener);
		findViewById(R.id.customer_sort_layout).setOnClickListener(listener);
		findViewById(R.id.customer_search_layout).setOnClickListener(listener);

		cancel_edit_text.setOnClickListener(listener);
		allot_btn.setOnClickListener(listener);
		remove_btn.setOnClickListener(listener);
		customer_data_list.setOnItemClickListener(listener);
		customer_data_list.setOnRefreshListner(listener);

		menu_image.setOnClickListener(listener);

		// A transparent selector, so pressed rows show no highlight.
		customer_data_list.setSelector(new ColorDrawable(0));

		mLogic = new CustomerDepartPoolLogic(this);
		
		filterMenu = new CustomerFilterMenu(this, top_layout, bg_image, filter_img, listener);
		softMenu = new MenuSift(this, top_layout, bg_image, customer_sort_img, mLogic.getComparator(), listener, "softMenu", null);

		adapter = new CustomerDepartPoolAdapter(this, mLogic);
		customer_data_list.setAdapter(adapter);

		// Menu item 0 creates a customer and item 1 enters edit mode; MyListener.onItemClick(int)
		// acts on the index.
		menuCreate = new MenuCreate(this, new int[] { R.string.crm_customer_create, R.string.edit_text },
				new int[] { R.drawable.custom_menu_create_conatcts, R.drawable.edit_img_logo }, menu_image, listener);

		mLogic.registerReceiver();
		customer_data_list.onRefreshHeadView(true);
		mLogic.initData();
	}
	
	/**
	 * In edit mode the bottom action bar replaces the top bar, the allot button is hidden when the
	 * title index is 1, and remove takes the given label. Leaving edit mode shows the menu icon
	 * only when the logic reports CRM manage rights. The adapter is refreshed either way.
	 */
	protected void onShowEditStatus(boolean isStatusEdit, int text) {
		if (isStatusEdit) {
			if (mLogic.getTitleIdx() == 1) {
				allot_btn.setVisibility(View.GONE);
			} else {
				allot_btn.setVisibility(View.VISIBLE);
			}
			remove_btn.setText(text);
			top_layout.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.VISIBLE);
			cancel_edit_text.setVisibility(View.VISIBLE);
			menu_image.setVisibility(View.INVISIBLE);
		} else {
			top_layout.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.GONE);
			cancel_edit_text.setVisibility(View.INVISIBLE);
			onShowMenu(!mLogic.isCrmManage() ? View.INVISIBLE : View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}
	
	protected void onShowTitle(String title) {
		customer_title.setText(title);
	}
	
	/**
	 * The title dropdown is built only when filtering is allowed; otherwise titleMenu stays null
	 * and onClick skips it.
	 */
	protected void onShowTitleFilter(boolean canFilter) {
		if (canFilter) {
			ImageView img = (ImageView) findViewById(R.id.customer_title_img);
			img.setVisibility(View.VISIBLE);
			titleMenu = new MenuSift(this, (RelativeLayout)findViewById(R.id.title_layout), (ImageView)findViewById(R.id.bg_image), 
					img, mLogic.getTitleFilter(), listener, "titleMenu", null);
		}
	}

	protected void onShowMenu(int visiable) {
		menu_image.setVisibility(visiable);
	}

	protected void onShowSort(int sortResId) {
		customer_sort_text.setText(sortResId);
	}
	
	protected void onNotifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		showNoTips();
	}

	/**
	 * The empty-result text is visible exactly when the adapter holds zero rows.
	 */
	private void showNoTips() {
		if (adapter.getCount() > 0) {
			customer_no_ret.setVisibility(View.GONE);
		} else {
			customer_no_ret.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clearing the flag lets search be opened again.
	 */
	protected void onRefreshComplete() {
		isHeadLoading = false;
		customer_data_list.onRefreshComplete();
	}
	
	protected void onShowVisibility(int visibility) {
		if (search_null != null) {
			search_null.setVisibility(visibility);
		}
	}

	protected void onNotifySearchDataSetChanged() {
		if (searchAdapter != null) {
			searchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The first call inflates the stub and wires the search views to the shared listener; later
	 * calls only unhide it. Every opening resets the results with an empty query, then focuses the
	 * field and raises the keyboard.
	 */
	private void onShowSearchLayout() {
		if (sView != null) {
			sView.setVisibility(View.VISIBLE);
		} else {
			ViewStub search_stub = (ViewStub)findViewById(R.id.search_stub);
			sView = search_stub.inflate();
			
			sView.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText)sView.findViewById(R.id.search_edit);
			search_list = (ListView)sView.findViewById(R.id.search_data_list);
			search_null = (TextView)sView.findViewById(R.id.search_null_text);
			
			search_edit.addTextChangedListener(listener);
			// Making the overlay clickable keeps touches from reaching the list beneath it.
			sView.setOnClickListener(listener);
			
			searchAdapter = new CustomerDepartPoolSearchAdapter(this, mLogic);
			search_list.setAdapter(searchAdapter);
			search_list.setOnItemClickListener(listener);
			search_list.setSelector(new ColorDrawable(0));
		}
		
		mLogic.onSearchList("");
		
		search_edit.requestFocus();
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}

	/**
	 * Clearing the text also runs the text watcher, which searches with an empty query.
	 */
	protected void onGoneSearchLayout() {
		if (sView != null) {
			sView.setVisibility(View.GONE);
			search_edit.setText("");
			search_null.setVisibility(View.GONE);
			AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
		}
	}

	/**
	 * Slides the header up by 44dp over 200 ms, and fillAfter keeps it there. The search layout is
	 * shown only from onAnimationEnd. Nothing happens while a pull refresh is running.
	 */
	public void onShowTopAnimation() {
		if (!isHeadLoading) {

			mLogic.clearSearch();
			
			Animation translateAnimation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
			translateAnimation.setDuration(200);
			translateAnimation.setFillAfter(true);
			customer_layout.startAnimation(translateAnimation);
			translateAnimation.setAnimationListener(listener);
			isSearch = true;
		}
	}

	/**
	 * Mirror of the slide-up, from -44dp back to 0. No listener is attached, so nothing follows
	 * its end.
	 */
	protected void onReturnAnimation() {
		Animation translateAnimation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		customer_layout.startAnimation(translateAnimation);
		isSearch = false;
	}

	/**
	 * One object for every callback; menus are told apart by their tags softMenu and titleMenu,
	 * and lists by view id.
	 */
	class MyListener implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListner,
			CustomerFilterMenu.FilterMenuListener, OnMenuSiftListener, TextWatcher, Animation.AnimationListener,
			MenuCreate.MenuItemClick {

		@Override
		public void OnSiftMenuOpen(String menuTag) {
			// Only the sort menu restyles its label; the title menu keeps its look when opened.
			if(menuTag.equals("softMenu")){
				customer_sort_text.setTextColor(getResources().getColor(R.color.text_129cff));
				customer_sort_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sort_logo2, 0, 0, 0);
				customer_sort_img.setImageResource(R.drawable.triangle_blue);
			}
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
			if(menuTag.equals("softMenu")){
				customer_sort_text.setTextColor(getResources().getColor(R.color.text_787878));
				customer_sort_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sort_logo, 0, 0, 0);
				customer_sort_img.setImageResource(R.drawable.triangle_gray);
			}
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			if(menuTag.equals("softMenu")){
				mLogic.onSoftSeletcted(index);
			}else if(menuTag.equals("titleMenu")){
				mLogic.onFilterTitle(index);
			}
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {

		}

		@Override
		public void onFilterMenuOpen() {
			filter_text.setTextColor(getResources().getColor(R.color.text_129cff));
			filter_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_logo2, 0, 0, 0);
			filter_img.setImageResource(R.drawable.triangle_blue);
		}

		@Override
		public void onFilterMenuClose(boolean isSift) {
			filter_text.setTextColor(getResources().getColor(R.color.text_787878));
			filter_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_logo, 0, 0, 0);
			if(isSift){
				filter_img.setImageResource(R.drawable.triangle_blue);
			}else{
				filter_img.setImageResource(R.drawable.triangle_gray);
			}
		}

		/**
		 * The filter arrow turns blue when at least one status or level is chosen, for example one
		 * status and zero levels gives size 1.
		 */
		@Override
		public void onFilterResult(ArrayList<Integer> statusList, ArrayList<Integer> levelList) {
			int size = statusList.size() + levelList.size();
			if (size > 0) {
				filter_img.setImageResource(R.drawable.triangle_blue);
			} else {
				filter_img.setImageResource(R.drawable.triangle_gray);
			}
			mLogic.onFilterRet(statusList, levelList);
		}

		/**
		 * The flag is set before the logic loads, so a search cannot open mid-refresh.
		 */
		@Override
		public void onHeadLoading(boolean flag) {
			isHeadLoading = true;
			mLogic.onHeadLoading();
		}

		/**
		 * Footer loading is not handled here; both footer callbacks do nothing.
		 */
		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
		}

		/**
		 * Positions in the data list are shifted by one because row 0 is the list's header; the
		 * first customer arrives as 1 and reaches the logic as 0. Search rows have no header and
		 * pass through unchanged.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.customer_data_list:
				mLogic.onItemClick(position - 1);
				break;
			case R.id.search_data_list:
				AndroidSystem.getIntent().onHideInputKeyboard(CustomerDepartPool.this, search_edit);
				mLogic.onSearchItemClick(position);
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * Every keystroke reruns the search with the whole current text.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mLogic.onSearchList(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		/**
		 * Only the slide-up animation carries this listener, so the search layout appears once the
		 * header is out of the way.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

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
				menuCreate.showMenu();
				break;
			// Edit mode is left before the title menu opens at the current title index.
			case R.id.customer_title_layout:
				if (titleMenu != null) {
					mLogic.setStatusEdit(false);
					titleMenu.showMenu(mLogic.getTitleIdx());
				}
				break;
			case R.id.customer_filter_layout:
				filterMenu.showMenu();
				break;
			case R.id.customer_sort_layout:
				softMenu.showMenu(mLogic.getSoftIdx());
				break;
			case R.id.customer_search_layout:
				onShowTopAnimation();
				break;
			// Leaves edit mode; onShowEditStatus then restores the top bar.
			case R.id.cancel_edit_text:
				mLogic.setStatusEdit(false);
				break;
			case R.id.allot_btn:
				mLogic.onAllot();
				break;
			case R.id.remove_btn:
				mLogic.onRemove();
				break;
			}
		}

		/**
		 * Item 0 opens customer creation with the pool id and request code 1024161, which
		 * onActivityResult matches; item 1 turns on edit mode.
		 */
		@Override
		public void onItemClick(int idx) {
			switch (idx) {
			case 0:
				Intent intent = new Intent(CustomerDepartPool.this, CreateCustomerActivity.class);
				intent.putExtra("value_pool_id", mLogic.getPool_id());
				startActivityForResult(intent, 1024161);
				break;
			case 1:
				mLogic.setStatusEdit(true);
				break;
			}
		}

	}

}
