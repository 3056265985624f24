/*
 * Screen for choosing users, where subclasses receive the result through onSelectedUser. The
 * activity owns the views and three adapters that all read one SelectAdminUserLogic. The logic
 * pushes changes back through the protected onNotify and onShow methods. Tapping the search bar
 * slides the top layout up by 44dp, and when that animation ends the search panel is inflated or
 * reshown. Cancel or Back hides the panel and slides the layout back. isSearch records whether the
 * slid-up state is active.
 */
package com.quadalix.cn.nb.select_adminuser;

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

@SuppressWarnings("deprecation")
public abstract class SelectAdminUserActivity extends MyActivity {

	
	private TextView group_tilte_text, create_group_text, search_null_text;
	private EditText search_edit;
	private LinearLayout group_layout, create_group_layout, pic_data_layout;
	private ListView depart_data_list, search_list;
	private GridView pic_data_grid;
	private View searchView, pic_data;
	
	private SelectAdminUserLogic mLogic;
	private SelectAdminUserAdapter adapter;
	private UserSelectedAdapter userAdapter;
	private SelectAdminUserSearchAdapter searchAdapter;
	
	private boolean isSearch;
	private MyListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While searching, Back only closes the search panel and slides the header down. Skipping
		// super keeps the activity from finishing.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}




	private void init() {
		listener = new MyListener();
		group_tilte_text = (TextView) findViewById(R.id.group_tilte_text);
		create_group_text = (TextView) findViewById(R.id.create_group_text);
		create_group_layout = (LinearLayout) findViewById(R.id.create_group_layout);
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		
		pic_data = findViewById(R.id.gallery_pic_data_include);
		pic_data_grid = (GridView) pic_data.findViewById(R.id.pic_data_grid);
		pic_data_layout = (LinearLayout) pic_data.findViewById(R.id.pic_data_layout);
		
		// The logic is created before the three adapters, because each is constructed with it.
		mLogic = new SelectAdminUserLogic(this);
		adapter = new SelectAdminUserAdapter(this, mLogic, depart_data_list);
		depart_data_list.setAdapter(adapter);
		depart_data_list.setOnItemClickListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		create_group_text.setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);

		userAdapter = new UserSelectedAdapter(this, mLogic, pic_data_grid);
		pic_data_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pic_data_grid.setAdapter(userAdapter);
		pic_data_grid.setOnItemClickListener(listener);
		pic_data_grid.setNumColumns(10);
		
		mLogic.initData();
		mLogic.addGroupView(group_layout, listener);
	}

	
	private void onShowTopAnimation(){
		// The layout moves vertically from 0 to minus 44dp converted to pixels over 300 ms.
		// setFillAfter keeps it at the moved position instead of snapping back.
		Animation mAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -new PictureLogic().dip2px(this, 44.0f));
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		create_group_layout.startAnimation(mAnimation);
		// The listener's onAnimationEnd is what opens the search panel, so the panel appears only
		// after the slide finishes.
		mAnimation.setAnimationListener(listener);
		isSearch = true;
	}
	
	private void onReturnAnimation(){
		Animation mAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, -new PictureLogic().dip2px(this, 44.0f), Animation.ABSOLUTE, 0.0f);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		create_group_layout.startAnimation(mAnimation);
		isSearch = false;
	}
	
	@SuppressWarnings("static-access")
	private void onShowSearchLayout(){
		// The ViewStub can be inflated only once, so the first call inflates it and wires up its
		// views. Later calls just make searchView visible again.
		if(searchView != null){
			searchView.setVisibility(View.VISIBLE);
		}else{
			ViewStub search_stub = (ViewStub) findViewById(R.id.search_stub);
			searchView = search_stub.inflate();
			searchView.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) searchView.findViewById(R.id.search_edit);
			search_list = (ListView) searchView.findViewById(R.id.search_data_list);
			search_null_text = (TextView) searchView.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			searchView.setOnClickListener(listener);
			searchAdapter = new SelectAdminUserSearchAdapter(this, mLogic, search_list);
			search_list.setAdapter(searchAdapter);
			search_list.setOnItemClickListener(listener);
		}
		// Searching with an empty string each time the panel opens resets the search results
		// before anything is typed.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	protected void onShowVisibility(int visibility) {
		// search_null_text exists only after the search panel has been inflated, so calls that
		// come earlier do nothing.
		if(search_null_text != null){
			search_null_text.setVisibility(visibility);
		}
	}
	
	private void showSoftInput(){
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}
	
	private void hideSoftInput(){
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}
	
	private void onGoneSearchLayout(){
		// Nothing is done if the panel was never opened, which happens when Back or Cancel is
		// pressed during the first slide.
		if(searchView != null){
			searchView.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}
	
	protected void onShowSelectUser(int size){
		// The selected-user strip is shown only while at least one user is selected, for example a
		// size of 1 shows it and 0 hides it.
		if(size > 0){
			pic_data.setVisibility(View.VISIBLE);
		}else{
			pic_data.setVisibility(View.GONE);
		}
	}
	
	protected void onNotifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	protected void onChangedGroupView() {
		mLogic.addGroupView(group_layout, listener);
	}

	protected void onSetFirstSelection() {
		depart_data_list.setSelection(0);
	}
	
	protected void onNotifyDataSetAddChanged() {
		userAdapter.onShowNumColumns(pic_data_layout);
	}
	
	protected void onNotifySearchDataSetChanged(){
		// The search adapter is created only with the search panel, so notifications from the
		// logic before then are dropped.
		if(searchAdapter != null){
			searchAdapter.notifyDataSetChanged();
		}
	}
	
	public final void onShowTitle(int title) {
		group_tilte_text.setText(title);
	}
	
	public final void onShowTitle(String title) {
		group_tilte_text.setText(title);
	}

	public static final String key_selected_user_list = "key_selected_user_list";
	public static final String key_select_no_user_list = "key_select_no_user_list";

	public abstract void onSelectedUser(ArrayList<Integer> selectedList);
	
	class MyListener implements View.OnClickListener, Animation.AnimationListener, TextWatcher, AdapterView.OnItemClickListener {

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
			case R.id.search_layout:
				onShowTopAnimation();
				break;
			case R.id.create_group_text:
				mLogic.onClickCreate();
				break;
			case R.id.group_name_text:
				// The group row views built by addGroupView use this listener and carry a tag, and
				// the tag's string form is passed to the logic.
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// One listener serves the department list, the search list and the selected-user grid,
			// so the handling is chosen by the parent view's id.
			switch (parent.getId()) {
			case R.id.depart_data_list:
				mLogic.onItemClick(position);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(position);
				break;
			case R.id.pic_data_grid:
				mLogic.onPicItemClick(position);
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
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Queries run only while the edit field has focus, so text changes made while it is
			// unfocused start no search.
			if(search_edit.hasFocus()){
				mLogic.onSearchList(s.toString());
			}
		}

	}
}
