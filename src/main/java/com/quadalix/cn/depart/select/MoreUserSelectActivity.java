/*
 * Hosts a multi-select list of departments and staff, with a header row that opens an inline
 * search panel and a grid of chosen pictures under a "complete (n)" button. The activity owns the
 * views and hands every click, search keystroke and save to a MoreUserSelectLogic built with
 * itself. The logic in turn calls back the protected on... methods to refresh the adapters, title,
 * count and empty-result text. Tapping search slides create_layout up, and only when that
 * animation ends is the search panel inflated or shown; cancel or back reverses this.
 */
package com.quadalix.cn.depart.select;

import android.graphics.Color;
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

/**
 * Subclasses must supply onClickSave, which receives the selection as a list of integers.
 */
public abstract class MoreUserSelectActivity extends MyActivity {

	private ViewStub search_stub;
	private View search_layout,pic_data;

	private GridView pic_data_grid;
	private EditText search_edit;
	private LinearLayout create_layout,pic_data_layout;
	private ListView depart_data_list,search_data_list;
	private TextView tilte_text,create_text,search_null_text;

	private MoreUserSelectLogic mLogic;
	private MoreUserSelectAdapter mAdapter;
	private AddMoreUserAdapter mAddAdapter;
	private MoreUserSearchAdapter mSearchAdapter;
	private MoreUserSelectListener listener;

	/**
	 * True from the start of the upward slide until the return slide starts; it decides whether
	 * the back key leaves the screen or only closes the search.
	 */
	private boolean isSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_user_select);
		init();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation();
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		// Pairs with onRegisterReceiver in init, so the receiver lives exactly as long as this
		// activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		create_layout = (LinearLayout) findViewById(R.id.create_layout);
		search_stub = (ViewStub) findViewById(R.id.search_stub);

		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		tilte_text = (TextView) findViewById(R.id.tilte_text);
		create_text = (TextView)findViewById(R.id.create_text);

		pic_data = findViewById(R.id.gallery_pic_data_include);
		pic_data_grid = (GridView) pic_data.findViewById(R.id.pic_data_grid);
		pic_data_layout = (LinearLayout)pic_data.findViewById(R.id.pic_data_layout);

		listener = new MoreUserSelectListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		create_text.setOnClickListener(listener);
		depart_data_list.setOnItemClickListener(listener);
		pic_data_grid.setOnItemClickListener(listener);

		// The logic must exist before the adapters, which take it in their constructors, and data
		// is loaded only after the receiver is registered.
		mLogic = new MoreUserSelectLogic(this);
		mAdapter = new MoreUserSelectAdapter(this, mLogic, depart_data_list);
		depart_data_list.setAdapter(mAdapter);

		mAddAdapter = new AddMoreUserAdapter(this, mLogic, pic_data_grid);
		pic_data_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pic_data_grid.setAdapter(mAddAdapter);
		// Fixed at ten columns; onNotifyDataSetAddChanged lets the add adapter adjust the layout
		// as pictures change.
		pic_data_grid.setNumColumns(10);

		mLogic.onRegisterReceiver();
		mLogic.initData();

	}

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}

	protected void onNotifySearchDataSetChanged(){
		if(mSearchAdapter != null){
			mSearchAdapter.notifyDataSetChanged();
		}

	}

	protected void onChangedGroupView(){
		mAdapter.onChangedGroupView();
	}

	protected void onNotifyDataSetAddChanged(){
		mAddAdapter.onShowNumColumns(pic_data_layout);
	}

	protected void onSetFirstSelection(){
		depart_data_list.setSelection(0);
	}

	/**
	 * For size 3 the button reads the complete string followed by "(3)"; at 0 the picture strip is
	 * hidden entirely.
	 */
	protected void onShowCreate(int size){
		create_text.setText(getString(R.string.complete_text) + 
				"(" + size + ")");
		if(size > 0){
			pic_data.setVisibility(View.VISIBLE);
		}else{
			pic_data.setVisibility(View.GONE);
		}
	}

	protected void onShowVisibility(int visibility){
		// search_null_text exists only after the search stub is inflated, so calls before the
		// first search are ignored.
		if(search_null_text != null){
			search_null_text.setVisibility(visibility);
		}
	}

	/**
	 * Moves create_layout up by 44dp over 300ms, and fillAfter keeps it there; the listener's
	 * onAnimationEnd then opens the search panel.
	 */
	public void onShowTopAnimation(){
		Animation mAnimation = new TranslateAnimation(0.0f,0.0f, 0.0f, -new PictureLogic().dip2px(this,
				44));
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		create_layout.startAnimation(mAnimation);
		mAnimation.setAnimationListener(listener);
		isSearch = true;
	}

	/**
	 * No listener is attached here, so finishing this slide does not reopen the search panel.
	 */
	public void onReturnAnimation(){
		Animation mAnimation = new TranslateAnimation(0.0f,0.0f, -new PictureLogic().dip2px(this,
				44), 0.0f);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		create_layout.startAnimation(mAnimation);
		isSearch = false;
	}

	private void onGoneSearchLayout(){
		// Nothing to hide or clear if the search panel was never inflated.
		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}

	private void onShowSearchLayout(){
		// The first call inflates the stub once and wires its views and adapter; later calls only
		// make the same layout visible again.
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
			search_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
			mSearchAdapter = new MoreUserSearchAdapter(this, mLogic, search_data_list);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}

		// Starts each search session with an empty query before the keyboard appears.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}

	private void showSoftInput(){
		AndroidSystem.getIntent().onShowInputKeyboard(this,search_edit);
	}

	protected void hideSoftInput(){
		AndroidSystem.getIntent().onHideInputKeyboard(this,search_edit);
	}

	class MoreUserSelectListener implements View.OnClickListener, Animation.AnimationListener, TextWatcher, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			case R.id.create_text:
				mLogic.onClickSave();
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
			// Queries are sent only while the field is focused; the null check covers text changes
			// before the panel exists.
			if(search_edit != null && search_edit.hasFocus()){
				mLogic.onSearchList(s.toString());
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch(parent.getId()){
			case R.id.depart_data_list:
				// Row 0 is the search/group header, so list position 1 maps to tree index 0 and
				// the header itself is ignored.
				if(position - 1>= 0)
					mLogic.onItemClick(position - 1);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(position);
				break;
			case R.id.pic_data_grid:
				mLogic.onPicItemClick(position);
				break;
			}
		}

	}

	public void onShowTitle(int title){
		tilte_text.setText(title);
	}

	public void onShowTitle(String title){
		tilte_text.setText(title);
	}

	public abstract void onClickSave(ArrayList<Integer> selectList);
}
