/*
 * Lets the user pick copy recipients from a department and staff tree, with a search panel that
 * slides in over the header. DailyCopyUserLogic owns the data and receives the taps that one
 * shared CreateGroupListener forwards from the tree list, the selected-people grid, the search
 * list and the group views. The protected on... methods are refresh hooks that redraw adapters and
 * views when called. The search panel is inflated from a ViewStub only after the header's slide-up
 * animation ends. isSearch records whether the header is raised, so Back reverses the search
 * first.
 */
package com.quadalix.cn.report.daily.user;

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

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class DailyCopyUserActivity extends MyActivity {

	public static final int Select_RequestCode = 100;
	public static final int Select_ResultCode = 1001;
	
	private DailyCopyUserLogic mLogic;
	private DailyCopyUserAdapter mAdapter;
	private CreateGroupListener listener;
	private DailyCopySelectedAdapter adapter;

	private View pic_data;
	private ViewStub search_stub;
	private EditText search_edit;
	private View search_layout;
	private ListView depart_data_list;
	private ListView search_data_list;
	private GridView pic_data_grid;

	private TextView search_null_text;
	private LinearLayout group_layout;
	private LinearLayout create_group_layout;
	private LinearLayout pic_data_layout;
	private DailyCopySearchUserAdapter mSearchAdapter;

	/**
	 * True from the start of the slide-up animation until onReturnAnimation runs; onKeyDown reads
	 * it to decide whether Back closes the search or the screen.
	 */
	private boolean isSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_copy);

		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While searching, Back closes the panel and lowers the header. super is not called, so
		// the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Pairs with onRegisterReceiver in init so the receiver does not outlive the activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		// One instance serves clicks, item clicks, text changes and the slide-up animation,
		// telling sources apart by view id.
		listener = new CreateGroupListener();
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		create_group_layout = (LinearLayout) findViewById(R.id.create_group_layout);
		depart_data_list = (ListView)findViewById(R.id.depart_data_list);
		group_layout = (LinearLayout)findViewById(R.id.group_layout);

		pic_data = findViewById(R.id.gallery_pic_data_include);
		pic_data_grid = (GridView) pic_data.findViewById(R.id.pic_data_grid);
		pic_data_layout = (LinearLayout) pic_data.findViewById(R.id.pic_data_layout);

		mLogic = new DailyCopyUserLogic(this);

		mAdapter = new DailyCopyUserAdapter(this, mLogic, depart_data_list);
		depart_data_list.setAdapter(mAdapter);
		depart_data_list.setOnItemClickListener(listener);

		adapter = new DailyCopySelectedAdapter(this, mLogic, pic_data_grid);
		// A transparent selector hides the default highlight on tapped grid cells.
		pic_data_grid.setSelector(new ColorDrawable(0));
		pic_data_grid.setAdapter(adapter);
		pic_data_grid.setOnItemClickListener(listener);
		pic_data_grid.setNumColumns(10);

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		findViewById(R.id.create_group_text).setOnClickListener(listener);

		// The receiver is registered before initData loads the tree. The listener is passed to
		// addGroupView so group views can reach the group_name_text case of onClick.
		mLogic.onRegisterReceiver();
		mLogic.initData();

		mLogic.addGroupView(group_layout, listener);
	}

	/**
	 * Shared handler. Most callbacks forward to mLogic; the empty ones exist only to satisfy the
	 * interfaces.
	 */
	private class CreateGroupListener implements View.OnClickListener, Animation.AnimationListener, TextWatcher, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.search_layout:
				onShowTopAnimation();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			case R.id.create_group_text:
				
				mLogic.onClickCreate();
				break;
			case R.id.group_name_text:
				
				// The tapped group view must carry a non-null tag, or toString throws.
				mLogic.onClickGroupView(v.getTag().toString());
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
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Edits made while the field lacks focus do not start a search.
			if(search_edit.hasFocus()){
				mLogic.onSearchList(s.toString());
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Routes by the id of the list or grid that was tapped; arg2 is the row or cell
			// position passed on to the logic.
			int id = arg0.getId();
			switch (id) {
			case R.id.depart_data_list:
				mLogic.onItemClick(arg2);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(arg2);
				break;
			case R.id.pic_data_grid:
				mLogic.onPicItemClick(arg2);
				break;
			default:
				break;
			}
		}

	}

	protected void onShowTopAnimation() {
		// Moves the header up by 44dp converted to pixels, for example -88 px at density 2.
		// fillAfter keeps it raised after the 300 ms run.
		Animation mAnimation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		create_group_layout.startAnimation(mAnimation);
		// Setting the listener just after startAnimation still works, because the animation begins
		// on the next drawn frame.
		mAnimation.setAnimationListener(listener);
		isSearch = true;
	}

	protected void onReturnAnimation() {
		// The reverse slide, from -44dp back to 0. It has no listener, so nothing follows its end.
		Animation mAnimation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		create_group_layout.startAnimation(mAnimation);
		isSearch = false;
	}

	/**
	 * The first call inflates the stub, which can be inflated only once, and wires its views.
	 * Later calls only make it visible again. Either way the search is reset to an empty query,
	 * focused and the keyboard shown.
	 */
	private void onShowSearchLayout() {
		if (search_layout != null) {
			search_layout.setVisibility(View.VISIBLE);
		} else {
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text)
					.setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout
					.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);

			mSearchAdapter = new DailyCopySearchUserAdapter(this, mLogic.getSearchList(), mLogic, search_data_list);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}

	protected void onShowVisibility(int visibility) {
		// search_null_text stays null until the search panel has been inflated once.
		if(search_null_text != null){
			search_null_text.setVisibility(visibility);
		}
	}

	private void showSoftInput() {
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}

	private void hideSoftInput() {
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}

	private void onGoneSearchLayout() {
		// Does nothing before the first inflation. Otherwise it hides the panel and its
		// empty-result text, clears the query and hides the keyboard.
		if (search_layout != null) {
			search_layout.setVisibility(View.GONE);
			search_null_text.setVisibility(View.GONE);
			search_edit.setText("");
			hideSoftInput();
		}
	}

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}

	protected void onSetFirstSelection() {
		depart_data_list.setSelection(0);
	}

	protected void onNotifySearchDataSetChanged(){
		// Null until the search panel has been opened once.
		if(mSearchAdapter != null){
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	protected void onChangedGroupView(){
		mLogic.addGroupView(group_layout, listener);
	}

	protected void onNotifyDataSetAddChanged() {
		adapter.onShowNumColumns(pic_data_layout);
		// The selected-people strip is visible only while at least one person is selected; a size
		// of 0 hides it.
		if (mLogic.getTreeData().getSelectListSize() > 0) {
			pic_data.setVisibility(View.VISIBLE);
		}else {
			pic_data.setVisibility(View.GONE);
		}
	}
}
