/*
 * Provides the base screen for picking users: a department list over a hidden search panel, a
 * title bar with back and save buttons, and a progress dialog. init builds the views and a
 * SelectUserLogic, registers its receiver (unregistered in onDestroy) and loads the data. It
 * exposes refresh and show methods for other code to call. onShowTopAnimation slides the track
 * layout up 44 dp and, when that ends, shows the lazily inflated search panel; Back or cancel
 * hides it and slides the layout back. One inner listener handles clicks, animation end, text
 * changes, list taps and dialog cancel, and subclasses supply the save action.
 */
package com.quadalix.cn.depart.select;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public abstract class SelectUserActivity extends MyActivity {

	private LinearLayout track_layout;
	private TextView select_title_text;
	private TextView create_group_text;
	private TextView search_null_text;
	private ViewStub search_stub;

	private ListView depart_data_list;
	private ListView search_data_list;
	private EditText search_edit;
	private View search_layout;

	private SearchUnderListener listener;

	private SelectUserAdapter mAdapter;
	private SelectUserSearchAdapter mSearchAdapter;

	private SelectUserLogic mLogic;

	private ProgressDialog mProgressDialog;

	/**
	 * True from the slide-up until onReturnAnimation; Back reads it to close search instead of the
	 * screen.
	 */
	private boolean isSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leader);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While searching, Back closes the panel and slides the header back; super is skipped, so
		// this press does not reach the default handling that closes the activity.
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

		track_layout = (LinearLayout) findViewById(R.id.track_layout);
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		depart_data_list = (ListView) findViewById(R.id.depart_data_list);

		select_title_text = (TextView) findViewById(R.id.select_title_text);
		create_group_text = (TextView) findViewById(R.id.create_group_text);
		select_title_text.setText(R.string.con_create_leader_text);

		create_group_text.setVisibility(View.VISIBLE);
		create_group_text.setText(R.string.save_text);
		
		listener = new SearchUnderListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		create_group_text.setOnClickListener(listener);

		mLogic = new SelectUserLogic(this);

		mAdapter = new SelectUserAdapter(this, mLogic, depart_data_list);

		depart_data_list.setAdapter(mAdapter);
		depart_data_list.setOnItemClickListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);

		mLogic.onRegisterReceiver();
		mLogic.initData();
	}

	public void onShowTitle(String title) {

		// A null or empty title keeps the current one.
		if (!TextUtils.isEmpty(title)) {
			select_title_text.setText(title);
		}
	}

	public void onShowSave(boolean isSave) {

		if (isSave) {
			create_group_text.setVisibility(View.VISIBLE);
			create_group_text.setText(R.string.save_text);
		} else {
			create_group_text.setVisibility(View.GONE);
		}
	}

	private void showSoftInput() {
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}

	protected void hideSoftInput() {
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onChangedGroupView() {
		mAdapter.onChangedGroupView();
	}

	protected void onNotifySearchDataSetChanged() {
		// The search adapter and no-result text exist only after the search panel has first been
		// shown.
		if (mSearchAdapter != null) {
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	protected void onSetFirstSelection() {
		depart_data_list.setSelection(0);
	}

	protected void onShowVisibility(int visibility) {

		if (search_null_text != null) {
			search_null_text.setVisibility(visibility);
		}
	}

	public void onShowTopAnimation() {

		// Moves track_layout from 0 to minus 44 dp vertically in 300 ms; fillAfter keeps it
		// raised, and the listener opens the search panel in onAnimationEnd.
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				-new PictureLogic().dip2px(this, 44.0f));
		mShowAction.setDuration(300);
		mShowAction.setFillAfter(true);
		track_layout.startAnimation(mShowAction);
		mShowAction.setAnimationListener(listener);
		isSearch = true;
	}

	public void onReturnAnimation() {

		// Reverse slide from minus 44 dp back to 0; no listener is attached, so nothing runs when
		// it ends.
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE,
				-new PictureLogic().dip2px(this, 44.0f), Animation.ABSOLUTE, 0.0f);
		mShowAction.setDuration(300);
		mShowAction.setFillAfter(true);
		track_layout.startAnimation(mShowAction);
		isSearch = false;
	}

	/**
	 * Does nothing until the panel is inflated, since search_edit and search_null_text are null
	 * before then.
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
	 * The stub is inflated and wired only the first time; later calls just make the panel visible.
	 * Either way an empty search resets the results, and the field takes focus before the keyboard
	 * opens, since onTextChanged searches only while it has focus.
	 */
	private void onShowSearchLayout() {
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

			search_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));

			mSearchAdapter = new SelectUserSearchAdapter(this, mLogic,
					search_data_list);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}

	public void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	public void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}

	class SearchUnderListener implements View.OnClickListener, Animation.AnimationListener,
			TextWatcher, AdapterView.OnItemClickListener, ProgressDialog.CancelListener {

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
			case R.id.create_group_text:
				onSave();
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
			// Text changes made while the field lacks focus start no search.
			if (search_edit != null && search_edit.hasFocus()) {
				mLogic.onSearchList(s.toString());
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (parent.getId()) {
			case R.id.depart_data_list:
				// Position 0 of the department list is ignored and the rest are shifted down by
				// one before reaching the logic; search positions pass through unchanged.
				if (position - 1 >= 0) {
					mLogic.onItemClick(position - 1);
				}
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(position);
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {

			mProgressDialog.cancelDialog();
		}
	}

	public abstract void onSelect(int position);

	public abstract boolean isSelect();

	/**
	 * Called when the save button in the title bar is tapped.
	 */
	public abstract void onSave();

}
