/*
 * Screen for picking a staff member from a department tree, with a search mode layered on top.
 * init wires the views and the ApplySelectUserLogic, registers the logic's receiver (undone in
 * onDestroy) and loads the data. A single CreateGroupListener handles clicks, text changes, item
 * clicks on both lists and the end of the slide animation. Opening search slides the top layout up
 * and, once the slide ends, inflates or shows the search panel; closing reverses the slide and
 * hides the panel. The isSearch flag tracks this mode so the back key leaves search before it
 * leaves the screen.
 */
package com.quadalix.cn.apply.selectuser;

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
import com.quadalix.oa.R;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class ApplySelectUserActivity extends MyActivity {

	/**
	 * Public type codes, request and result codes, and intent extra keys. Of the keys, only
	 * Value_Title_Text is read in this class.
	 */
	public static final int Select_User = 0;
	public static final int Select_Next_User = 1;
	public static final int Select_Staff = 2;

	public static final int Select_RequestCode = 100;
	public static final int Select_ResultCode = 101;

	public static final String Select_Type = "Type";
	public static final String Value_Title_Text = "title_text";
	public static final String Value_Apply_StaffId = "ApplyStaffId";
	public static final String Value_Select_StaffId = "StaffId";

	private void init() {
		listener = new CreateGroupListener();
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		TextView tilte_text = (TextView) findViewById(R.id.group_tilte_text);
		create_group_layout = (LinearLayout) findViewById(R.id.create_group_layout);
		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		// The title comes from the launching intent. If the extra is absent, getStringExtra
		// returns null and the TextView shows empty text.
		String title = getIntent().getStringExtra(Value_Title_Text);
		tilte_text.setText(title);
		// The logic must exist before the adapter, because the adapter's getCount reads tree data
		// from it.
		mLogic = new ApplySelectUserLogic(this);
		mAdapter = new ApplySelectUserAdapter(this, mLogic, depart_data_list);
		depart_data_list.setAdapter(mAdapter);
		depart_data_list.setOnItemClickListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		// The receiver registered here is unregistered in onDestroy.
		mLogic.onRegisterReceiver();
		mLogic.initData();
		mLogic.addGroupView(group_layout, listener);
	}

	public void onShowTopAnimation() {
		// Slides the top layout up by 44dp converted to pixels. fillAfter keeps it in the moved
		// position after the 300 ms run.
		Animation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE,
				0,
				Animation.ABSOLUTE,
				-new PictureLogic().dip2px(this, 44f));
		translateAnimation.setDuration(300);
		translateAnimation.setFillAfter(true);
		create_group_layout.startAnimation(translateAnimation);
		// Attached right after startAnimation, which is still before the first animation frame.
		// This way onAnimationEnd reveals the search panel when the slide finishes.
		translateAnimation.setAnimationListener(listener);
		// Set at once rather than at the end of the slide, so a back press mid-slide already takes
		// the leave-search path.
		isSearch = true;
	}

	public void onReturnAnimation() {
		// Reverse slide from -44dp back to 0. No listener is attached, so nothing runs when it
		// ends.
		Animation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE,
				-new PictureLogic().dip2px(this, 44f),
				Animation.ABSOLUTE, 0);
		translateAnimation.setDuration(300);
		translateAnimation.setFillAfter(true);
		create_group_layout.startAnimation(translateAnimation);
		isSearch = false;
	}

	private ApplySearchUserAdapter mSearchAdapter;
	private CreateGroupListener listener;
	private ApplySelectUserAdapter mAdapter;
	private ApplySelectUserLogic mLogic;

	private LinearLayout create_group_layout;
	private LinearLayout group_layout;

	private ListView depart_data_list;
	private ListView search_data_list;

	private View search_layout;
	private EditText search_edit;
	private ViewStub search_stub;
	private TextView search_null_text;

	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_apply);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = true;
		// While searching, back hides the panel and slides the header down instead of passing the
		// key on. Otherwise the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
			onGoneSearchLayout();
			onReturnAnimation();
			isKeyDown = false;
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	class CreateGroupListener implements View.OnClickListener, Animation.AnimationListener,
			TextWatcher, AdapterView.OnItemClickListener {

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
			case R.id.group_name_text:
				// Group views must carry a tag; its string form identifies the group to the logic.
				mLogic.onClickGroupView(v.getTag().toString());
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
			// Changes made while the field lacks focus do not start a search.
			if (search_edit.hasFocus()) {
				mLogic.onSearchList(s.toString());
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Both lists share this listener, so the list's id chooses the handler, and the
			// clicked position is passed through.
			switch (arg0.getId()) {
			case R.id.depart_data_list:
				mLogic.onItemClick(arg2);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(arg2);
				break;
			}
		}
	}

	private void onShowSearchLayout() {
		// A ViewStub can be inflated only once, so after the first opening this branch just makes
		// the panel visible again.
		if (search_layout != null) {
			search_layout.setVisibility(View.VISIBLE);
		} else {
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(
					listener);
			search_edit = (EditText) search_layout
					.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout
					.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout
					.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			// The search adapter reads the logic's search list, which onSearchList fills.
			mSearchAdapter = new ApplySearchUserAdapter(this,
					mLogic.getSearchList(), mLogic, search_data_list);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		// Every opening starts from an empty query. The field takes focus before the keyboard is
		// requested.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}

	protected void onShowVisibility(int visibility) {
		if (search_null_text != null) {
			search_null_text.setVisibility(visibility);
		}
	}

	private void showSoftInput() {
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}

	protected void hideSoftInput() {
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}

	private void onGoneSearchLayout() {
		// Null until the search panel has been opened once, so closing before that does nothing.
		if (search_layout != null) {
			search_layout.setVisibility(View.GONE);
			search_null_text.setVisibility(View.GONE);
			// Clears the query so the next opening starts empty.
			search_edit.setText("");
			hideSoftInput();
		}
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onSetFirstSelection() {
		depart_data_list.setSelection(0);
	}

	protected void onNotifySearchDataSetChanged() {
		// The search adapter exists only after the search panel has been opened for the first
		// time.
		if (mSearchAdapter != null) {
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the group bar through the logic, reusing the same shared listener.
	 */
	protected void onChangedGroupView() {
		mLogic.addGroupView(group_layout, listener);
	}
}
