/*
 * Shows contacts grouped by initial in a pinned-header tree list, with a letter index bar, a
 * pull-to-refresh header, a sift menu on the title and a search overlay. One ContactsListener
 * object receives every view event and hands most of them to ContactsLogic, which owns the data.
 * The protected on... methods are the entry points for updating the title, the lists, the refresh
 * header and the empty-result text. Opening search is two steps: tapping the search bar slides
 * data_layout up, and only when that animation ends is the search stub inflated and shown. Closing
 * it by back, cancel or picking a result hides the overlay and slides the list back down.
 */
package com.quadalix.cn.customer.contacts;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;
import com.quadalix.view.IndexLabView;
import com.quadalix.view.IphoneTreeView;
import com.quadalix.view.OnRefreshListner;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class ContactsAcitvity extends MyActivity {
	
	private ContactsListener listener = null;
	private ContactsLogic mLogic = null;
	private ContactsAdapter mAdapter = null;
	
	private SearchContactsAdapter mSearchAdapter = null;
	
	private TextView ctt_title_text = null;
	private ImageView ctt_title_image = null;
	
	private IphoneTreeView iphone_tree_view = null;
	private IndexLabView index_lab = null;
	
	/**
	 * Floating letter view that is added straight to the window manager in init rather than to the
	 * layout, so onDestroy has to remove it again.
	 */
	private TextView windLayout = null;
	
	/**
	 * True from the start of the slide-up until onReturnAnimation runs; onKeyDown reads it to
	 * decide whether back closes search or goes to the default handling.
	 */
	private boolean isSearch = false;
	
	private LinearLayout data_layout = null;
	/**
	 * Stays null until the search stub is first inflated; search_edit, search_data_list,
	 * search_null_text and mSearchAdapter are also null until then.
	 */
	private View search_layout = null;
	private ViewStub search_stub = null;
	private EditText search_edit = null;
	private ListView search_data_list = null;
	private TextView search_null_text = null;
	
	private MenuSift titleMenu = null;
	
	/**
	 * Set while a pull-to-refresh is running and cleared in onRefreshComplete; while it is set,
	 * onShowTopAnimation does nothing.
	 */
	private boolean isHeadLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void onShowTitle(String title) {
		ctt_title_text.setText(title);
	}
	
	protected void onUpdateText(String[] showArr) {
		titleMenu.updateText(showArr);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuper = true;
		// Back with search open is consumed: it closes the overlay and slides the list back
		// instead of reaching the default key handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			isSuper = false;
			onGoneSearchLayout();
			onReturnAnimation();
		}else{
			isSuper = super.onKeyDown(keyCode, event);
		}
		return isSuper;
	}
	
	@Override
	protected void onDestroy() {
		getWindowManager().removeView(windLayout);
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
	
		ctt_title_text = (TextView) findViewById(R.id.ctt_title_text);
		ctt_title_image = (ImageView) findViewById(R.id.ctt_title_image);
		
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
		
		iphone_tree_view = (IphoneTreeView) findViewById(R.id.iphone_tree_view);
		index_lab = (IndexLabView) findViewById(R.id.index_lab);
		
		// A fully transparent colour, so tapped rows show no selector highlight.
		iphone_tree_view.setSelector(new ColorDrawable(0));
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		
		// The pinned header uses the same layout as a group row, so configureTreeHeader in the
		// adapter can fill its group_name text.
		iphone_tree_view.setTitleView(View.inflate(this, R.layout.list_contacts_group, null));
		iphone_tree_view.setGroupIndicator(null);
		
		// floating letter shown while dragging the index bar
		windLayout = (TextView) View.inflate(this, R.layout.smallwindow, null);
		// Not focusable and not touchable, so the overlay letter never takes input away from the
		// index bar or the list beneath it.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		getWindowManager().addView(windLayout, params);
		
		listener = new ContactsListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		
		iphone_tree_view.setOnRefreshListener(listener);
		index_lab.setOnIndexLabViewListener(listener);
		
		findViewById(R.id.ctt_title_layout).setOnClickListener(listener);
	
		// The logic has to exist before the adapter and the title menu, which both take it, and
		// initData has to run before setLabs reads the list from it.
		mLogic = new ContactsLogic(this);
		mAdapter = new ContactsAdapter(this, iphone_tree_view, mLogic);
		iphone_tree_view.setAdapter(mAdapter);
		iphone_tree_view.setOnChildClickListener(listener);
		
		titleMenu = new MenuSift(this, title_layout, bg_image, ctt_title_image, mLogic.getContactsSift(), listener, "titleMenu", null);
		
		mLogic.initData();
		index_lab.setLabs(mLogic.getList());
		
		iphone_tree_view.onRefreshHeadView(true);
	}
	

	protected void onRefreshComplete() {
		isHeadLoading = false;
		iphone_tree_view.onRefreshComplete();
	}
	
	protected void onSetSelectedGroup(int index) {
		iphone_tree_view.setSelectedGroup(index);
	}
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		// Every initial's group stays open: the adapter ignores taps on its headers.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			iphone_tree_view.expandGroup(i);
		}
	}
	
	protected void onNotifySearchDataSetChanged() {
		mSearchAdapter.notifyDataSetChanged();
	}
	
	private void showSoftInput() {
		AndroidSystem.getIntent().onShowInputKeyboard(ContactsAcitvity.this, search_edit);
	}
	
	private void hideSoftInput() {
		AndroidSystem.getIntent().onHideInputKeyboard(ContactsAcitvity.this, search_edit);
	}
	
	public void onShowTopAnimation(){
		// While the refresh header is loading, the search bar tap is ignored.
		if(!isHeadLoading){
			TranslateAnimation mTransAnim = new TranslateAnimation(0.0f, 0.0f, 
					0.0f, -new PictureLogic().dip2px(this, 44));
			mTransAnim.setDuration(300);
			mTransAnim.setFillAfter(true);
			data_layout.startAnimation(mTransAnim);
			// The listener's onAnimationEnd opens the search overlay, so the overlay appears only
			// after the slide finishes.
			mTransAnim.setAnimationListener(listener);
			// Set when the slide starts, so a back press during the slide already closes search.
			isSearch = true;
		}
	}

	public void onReturnAnimation(){
		TranslateAnimation mTransAnim = new TranslateAnimation(0.0f, 0.0f, 
				-new PictureLogic().dip2px(this, 44), 0.0f);
		mTransAnim.setDuration(300);
		mTransAnim.setFillAfter(true);
		data_layout.startAnimation(mTransAnim);
		isSearch = false;
	}

	private void onShowSearchLayout(){
		// A ViewStub can be inflated only once, so every opening after the first only makes the
		// inflated view visible again.
		if(search_layout != null){
			search_layout.setVisibility(View.VISIBLE);
		}else{
			search_layout = search_stub.inflate();
			
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
		    
		    search_edit = (EditText)search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView)search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView)search_layout.findViewById(R.id.search_null_text);
			
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);

			mSearchAdapter = new SearchContactsAdapter(this, mLogic, search_data_list);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		// Every time the overlay opens, the search is run again with an empty query.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	protected void onShowVisibility(int visibility){
		// The null check covers calls that come before the search stub has been inflated.
		if(search_null_text != null){
			search_null_text.setVisibility(visibility);
		}
	}
	
	private void onGoneSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			// Clearing the text goes through the text watcher, which passes the now empty query to
			// mLogic.onSearchList.
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}
	
	/**
	 * One object serves every event interface in this screen; init and onShowSearchLayout register
	 * it on each view.
	 */
	class ContactsListener implements View.OnClickListener, Animation.AnimationListener, TextWatcher, 
	AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener, IndexLabView.OnIndexLabViewListener, 
	OnRefreshListner, OnMenuSiftListener{

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:
				intent = new Intent(ContactsAcitvity.this, CreateContactsActivity.class);
				// Request code 1; the result comes back through onActivityResult, which forwards
				// it to mLogic.
				startActivityForResult(intent, 1);
				break;
			case R.id.search_layout:
				onShowTopAnimation();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
				break;
			case R.id.ctt_title_layout:
				// The menu is opened with the logic's current screen type.
				titleMenu.showMenu(mLogic.getScreenType());
				break;
			default:
				break;
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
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
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every edit reruns the search with the full current text.
			mLogic.onSearchList(s.toString());
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The keyboard is hidden and the pick is handed to the logic at once; closing the
			// overlay and sliding the list back run 300 ms later on the list's message queue.
			hideSoftInput();
			mLogic.onItemClick(position);
			arg0.postDelayed(new Runnable() {
				public void run() {
					onGoneSearchLayout();
					onReturnAnimation();
				}
			}, 300);
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			mLogic.onChildClick(groupPosition, childPosition);
			// Returning true marks the click as handled.
			return true;
		}

		@Override
		public void onSelected(View v, String str, int index) {
			
			switch (v.getId()) {
			case R.id.index_lab:
				// While the index bar is dragged, the touched letter is shown in the floating
				// window and the logic moves the list to it; onCancel hides the window again.
				windLayout.setVisibility(View.VISIBLE);
				windLayout.setText(str);
				mLogic.setSelection(str);
				break;
			default:
				break;
			}
			
		}

		@Override
		public void onCancel(View v) {
			switch (v.getId()) {
			case R.id.index_lab:
				windLayout.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}

		@Override
		public void onHeadLoading(boolean refresh) {
			// The flag blocks opening search until onRefreshComplete clears it.
			isHeadLoading = true;
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
			
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
			
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			// Only the picked index goes to the logic; the menu tag is not used.
			mLogic.onSiftTitle(index);
		}
		
		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
			
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}
	}
	
}
