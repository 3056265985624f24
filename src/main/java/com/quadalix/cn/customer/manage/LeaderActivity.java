/*
 * An abstract screen that lists departments and staff for picking a leader, with a search panel
 * that slides in over the list; subclasses supply onSave. init creates a LeaderLogic, gives it to
 * both adapters, registers its receiver and loads data, and onDestroy unregisters that receiver. A
 * single LeaderUserListener handles clicks, animation end, text changes, item clicks and dialog
 * cancel, and routes each one to the logic or to the panel helpers. Opening search runs
 * onShowTopAnimation, whose end callback calls onShowSearchLayout. The back key or the cancel text
 * reverses this through onGoneSearchLayout and onReturnAnimation.
 */
package com.quadalix.cn.customer.manage;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public abstract class LeaderActivity extends MyActivity{

	private LinearLayout track_layout;
	private ViewStub search_stub;
	private ListView depart_data_list;
	
	private LeaderUserListener listener;
	private LeaderLogic mLogic;
	private LeaderAdapter mAdapter;
	private ProgressDialog mProgressDialog;

	private View search_layout;
	private EditText search_edit;
	private TextView search_null_text;
	private ListView search_data_list;
	private LeaderSearchAdapter mSearchAdapter;
	
	private TextView saveBtn;
	
	/**
	 * Set to true when the upward animation starts and to false when the return animation starts;
	 * the back key uses it to decide whether to close search or leave the screen.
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
		boolean isBack = true;
		// While search is open, back only closes the panel and returns false, so the activity is
		// not finished; every other case goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch == true){
			onGoneSearchLayout();
			onReturnAnimation();
			isBack = false;
		}else{
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the onRegisterReceiver call in init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		track_layout = (LinearLayout) findViewById(R.id.track_layout);
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		saveBtn = (TextView) findViewById(R.id.create_group_text);

		listener = new LeaderUserListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		saveBtn.setOnClickListener(listener);

		// The logic must exist before the adapter, because the adapter reads its tree data to
		// count and bind rows.
		mLogic = new LeaderLogic(this);

		mAdapter = new LeaderAdapter(this, mLogic ,depart_data_list);
		depart_data_list.setAdapter(mAdapter);
		depart_data_list.setOnItemClickListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);

		mLogic.onRegisterReceiver();

		mLogic.initData();
	}

	protected void onHideSaveBtn(){
		saveBtn.setVisibility(View.INVISIBLE);
	}

	private void showSoftInput(){
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}

	protected void hideSoftInput(){
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}

	public abstract void onSave(int type);

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onChangedGroupView(){
		mAdapter.onChangedGroupView();
	}

	/**
	 * The search views stay null until the stub is first inflated, so this guard and the one in
	 * onShowVisibility make the calls safe to make before search is ever opened.
	 */
	protected void onNotifySearchDataSetChanged(){
		if(mSearchAdapter != null){
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	protected void onSetFirstSelection(){
		depart_data_list.setSelection(0);
	}

	protected void onShowVisibility(int visibility){
		if(search_null_text != null){
			search_null_text.setVisibility(visibility);
		}
	}


	public void onShowTopAnimation(){
		// Moves the list container up by 44dp, converted to pixels, over 300 ms. fillAfter keeps
		// it shifted. The listener's onAnimationEnd then opens the search panel.
		TranslateAnimation mAnimation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		track_layout.startAnimation(mAnimation);
		mAnimation.setAnimationListener(listener);
		isSearch = true;
	}

	public void onReturnAnimation(){
		// Runs from the shifted position back to 0. No listener is attached, so nothing follows
		// when it ends.
		TranslateAnimation mAnimation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		track_layout.startAnimation(mAnimation);
		isSearch = false;
	}

	@SuppressWarnings("deprecation")
	private void onGoneSearchLayout(){
		// Does nothing if search has never been opened, since search_layout is only created on the
		// first show.
		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}

	@SuppressWarnings("deprecation")
	private void onShowSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.VISIBLE);
		}else{
			// The ViewStub is inflated only on the first show; later shows just make the same view
			// visible again, so the wiring below runs once.
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			// A transparent selector removes the pressed highlight from search results.
			search_data_list.setSelector(new ColorDrawable(0x0));
			mSearchAdapter = new LeaderSearchAdapter(this, mLogic, search_data_list);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		// Every time the panel opens, the search runs with an empty query, and then the edit box
		// takes focus and the keyboard appears.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}

	class LeaderUserListener implements View.OnClickListener, Animation.AnimationListener, TextWatcher,
	AdapterView.OnItemClickListener, ProgressDialog.CancelListener{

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
				mLogic.onClickCreate();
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
			// Edits are forwarded only while the box has focus, so text set while it is unfocused
			// does not start a search.
			if(search_edit != null && search_edit.hasFocus()){
				mLogic.onSearchList(s.toString());
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.depart_data_list:
				// Row 0 of the department list is the adapter's header row, so rows shift down by
				// one into tree indices; position 3 becomes item 2, and a tap on the header is
				// ignored.
				if(position - 1 >= 0){
					mLogic.onItemClick(position - 1);
				}
				break;
			case R.id.search_data_list:
				// The search list has no header, so its position is passed unchanged.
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

	protected void onShowProgressDialog(){
		// Shows the dialog with an empty title and the processing prompt string as its message.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
}
