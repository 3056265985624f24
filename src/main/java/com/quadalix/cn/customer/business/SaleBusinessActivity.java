package com.quadalix.cn.customer.business;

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

public class SaleBusinessActivity extends MyActivity{

	private TextView title_text,stage_text,date_text;
	
	private ImageView stage_img,date_img;

	private MenuSift titleMenu,stageMenu,dateMenu;
	
	private SaleBusinessListener listener;
	
	private CustomListView listView;
	
	private TextView no_ret_text;
	
	private LinearLayout business_layout;
	
	private SaleBusinessLogic mLogic;
	
	private SaleBusinessAdapter adapter;
	
	private SaleBusinessSearchAdapter mSearchAdapter;
	
	private ViewStub search_stub;
	
	private View search_layout;
	
	private EditText search_edit;
	
	private ListView search_data_list;
	
	private TextView search_null_text;
	
	/**
	 * Set true when a pull-down refresh starts and cleared in onRefreshComplete; while true,
	 * onShowNotips hides the tip and onShowTopAnimation does nothing.
	 */
	private boolean isHeadLoading;
	
	/**
	 * True from the start of the slide-up animation until onReturnAnimation runs.
	 */
	private boolean isSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm_sale_business);
		init();
	}
	
	@Override
	protected void onRestart() {
		mLogic.onRestart();
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With search open, Back closes the panel and snaps the layout back with a zero-length
		// animation; super is skipped, so the activity does not finish.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation(0);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	/**
	 * Order matters here: mLogic must exist before the menus and adapter, because their items and
	 * the row count come from it, and initData runs before the list header is put into its
	 * refreshing state.
	 */
	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		stage_text = (TextView) findViewById(R.id.stage_text);
		stage_img = (ImageView) findViewById(R.id.stage_img);
		date_text = (TextView) findViewById(R.id.date_text);
		date_img = (ImageView) findViewById(R.id.date_img);
		listView = (CustomListView) findViewById(R.id.listView);
		no_ret_text = (TextView) findViewById(R.id.no_ret_text);
		ImageView bg = (ImageView) findViewById(R.id.bg_image);
		LinearLayout top_layout = (LinearLayout) findViewById(R.id.top_layout);
		business_layout = (LinearLayout) findViewById(R.id.business_layout);
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		listener = new SaleBusinessListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.title_layout).setOnClickListener(listener);
		findViewById(R.id.create_image).setOnClickListener(listener);
		findViewById(R.id.stage_layout).setOnClickListener(listener);
		findViewById(R.id.date_layout).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		listView.setOnRefreshListner(listener);
		listView.setOnItemClickListener(listener);
		// A ColorDrawable of 0 is fully transparent, so pressed rows show no selector highlight.
		listView.setSelector(new ColorDrawable(0));
		
		mLogic = new SaleBusinessLogic(this);
		// Each menu gets a tag string, and the listener callbacks use it to tell the menus apart;
		// the title menu gets a second array only when the logic reports CRM management, otherwise
		// null.
		titleMenu = new MenuSift(this, findViewById(R.id.navigation_layout), bg,
				(ImageView) findViewById(R.id.clue_title_image), mLogic.getBusinessShowArr(), listener, "titleMenu", mLogic.isCrmManage() ? mLogic.getBusSearchArr() : null);
		stageMenu = new MenuSift(this, top_layout, bg, stage_img, mLogic.getStatgeArr(), listener, "stageMenu", null);
		dateMenu = new MenuSift(this, top_layout, bg, date_img, mLogic.getPreProfitDate(), listener, "dateMenu", null);
		adapter = new SaleBusinessAdapter(this, mLogic);
		listView.setAdapter(adapter);
		
		mLogic.initData();
		
		listView.onRefreshHeadView(true);
	}
	
	protected void onShowNotips(boolean isVisibility){
		// The loading flag wins: with isHeadLoading true and isVisibility true, the tip is still
		// GONE.
		no_ret_text.setVisibility(isHeadLoading ? View.GONE : isVisibility ? View.VISIBLE : View.GONE);
	}
	
	protected void onShowTitle(String text){
		title_text.setText(text);
	}
	
	protected void onShowStage(String text){
		stage_text.setText(text);
	}
	
	protected void onShowStage(int resId){
		stage_text.setText(resId);
	}
	
	protected void onShowDate(String text){
		date_text.setText(text);
	}
	
	protected void onShowDate(int resId){
		date_text.setText(resId);
	}
	
	protected void onRefreshComplete(){
		// Cleared before the list collapses its header, so a later onShowNotips(true) can show the
		// tip.
		isHeadLoading = false;
		listView.onRefreshComplete();
	}
	
	protected void onNotifyDataSetChanged(){
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// && binds tighter than ||, so this matches 10050 with 10051, or 10060 with 10061, or
		// result 10031 with any request code; those cases reload by ID list, and every other
		// result goes to the logic.
		if(requestCode == 10050 && resultCode == 10051 || 
				requestCode == 10060 && resultCode == 10061 || 
						resultCode == 10031){
			mLogic.onRevGetBusinessInfoByIDList();
		}else{
			mLogic.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void onUpdateText(String[] businessShowArr){
		titleMenu.updateText(businessShowArr);
	}
	
	/**
	 * A ViewStub can be inflated only once, so the first call inflates and wires the panel and
	 * later calls only make it visible; either way the search reruns with empty text and the edit
	 * box takes focus.
	 */
	private void onShowSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.VISIBLE);
		}else{
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			mSearchAdapter = new SaleBusinessSearchAdapter(this, mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	protected void onShowVisibility(int visibility){
		// The panel may not be inflated yet, so the view can still be null here.
		if(search_null_text != null){
			search_null_text.setVisibility(visibility);
		}
	}
	
	protected void onNotifySearchDataSetChanged(){
		// Null until the search panel has been inflated once.
		if(mSearchAdapter != null){
			mSearchAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Both keyboard calls use title_text as the anchor view.
	 */
	private void showSoftInput() {
		AndroidSystem system = AndroidSystem.getIntent();
		system.onShowInputKeyboard(this, title_text);
	}
	
	protected void hideSoftInput() {
		AndroidSystem system = AndroidSystem.getIntent();
		system.onHideInputKeyboard(this, title_text);
	}
	
	public void onShowTopAnimation(){
		if(!isHeadLoading){
			PictureLogic logic = new PictureLogic();
			// Slides business_layout up by 44dp over 200 ms, and fillAfter keeps it there; the
			// listener attached below opens the search panel when the slide ends.
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -logic.dip2px(this, 44));
			animation.setDuration(200);
			animation.setFillAfter(true);
			business_layout.startAnimation(animation);
			animation.setAnimationListener(listener);
			isSearch = true;
		}
	}
	
	/**
	 * Reverses the slide from -44dp back to 0 over time ms: the cancel button uses 200, while Back
	 * and picking a result use 0 to snap back at once.
	 */
	public void onReturnAnimation(long time){
		PictureLogic logic = new PictureLogic();
		TranslateAnimation animation = new TranslateAnimation(0, 0,  - logic.dip2px(this, 44), 0);
		animation.setDuration(time);
		animation.setFillAfter(true);
		business_layout.startAnimation(animation);
		isSearch = false;
	}
	
	private void onGoneSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			// Clearing the text fires onTextChanged, which runs the search again with an empty
			// string.
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}
	
	/**
	 * One object serves six listener interfaces; click sources are told apart by view id and menus
	 * by their tag.
	 */
	class SaleBusinessListener implements View.OnClickListener, OnMenuSiftListener, OnRefreshListner, AdapterView.OnItemClickListener, TextWatcher, Animation.AnimationListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_image:
				mLogic.onCreateBus();
				break;
			case R.id.title_layout:
				titleMenu.showMenu(mLogic.getScreenType());
				break;
			case R.id.stage_layout:
				stageMenu.showMenu();
				break;
			case R.id.date_layout:
				dateMenu.showMenu();
				break;
			case R.id.search_layout:
				onShowTopAnimation();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation(200);
				break;
			}
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
			// Opening the stage or date menu turns its label and triangle blue, and
			// OnSiftMenuClose turns them gray again; the title menu has no styling here.
			if(menuTag.equals("stageMenu")){
				stage_text.setTextColor(getResources().getColor(R.color.text_129cff));
				stage_img.setImageResource(R.drawable.triangle_blue);
			}else if(menuTag.equals("dateMenu")){
				date_text.setTextColor(getResources().getColor(R.color.text_129cff));
				date_img.setImageResource(R.drawable.triangle_blue);
			}
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
			if(menuTag.equals("stageMenu")){
				stage_text.setTextColor(getResources().getColor(R.color.text_787878));
				stage_img.setImageResource(R.drawable.triangle_gray);
			}else if(menuTag.equals("dateMenu")){
				date_text.setTextColor(getResources().getColor(R.color.text_787878));
				date_img.setImageResource(R.drawable.triangle_gray);
			}
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int item) {
			if(menuTag.equals("titleMenu")){
				mLogic.onSiftTitle(item);
			}else if(menuTag.equals("stageMenu")){
				mLogic.onSiftStage(item);
			}else if(menuTag.equals("dateMenu")){
				mLogic.onSiftDate(item);
			}
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int item) {
			if(menuTag.equals("titleMenu")){
				mLogic.onSiftTitleSearch(item);
			}
		}

		@Override
		public void onHeadLoading(boolean isLoading) {
			// The flag is set whatever isLoading holds.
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
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A picked search result goes to the logic first; after 300 ms the layout snaps back
			// and the panel is hidden.
			if(parent.getId() == R.id.search_data_list){
				mLogic.onItemClickSearch(position);
				parent.postDelayed(new Runnable() {
					@Override
					public void run() {
						onReturnAnimation(0);
						onGoneSearchLayout();
					}
				}, 300);
			}else{
				// the list's header view takes position 0
				mLogic.onItemClick(position - 1);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each keystroke reruns the search with the whole current text.
			mLogic.onSearchList(s.toString());
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The panel appears only once the slide-up has finished.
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
