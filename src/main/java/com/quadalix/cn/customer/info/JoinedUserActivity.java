/*
 * Lets the user pick users to join a customer, using data and actions from JoinedUserLogic. A list
 * shows the department tree, and a grid of chosen users is visible only while the selection is not
 * empty. Opening search slides the header up 44dp; when that animation ends, a search panel
 * inflated once from a ViewStub is shown. The back key or cancel hides the panel and slides the
 * header back. CreateGroupListener handles clicks, the animation end, text changes, item clicks
 * and dialog cancels, and the logic's receiver lives from init to onDestroy.
 */
package com.quadalix.cn.customer.info;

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
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class JoinedUserActivity extends MyActivity {
	
	public static final String CUSTOMER_ID_STRING = "Customer_id";
	
	private LinearLayout create_group_layout;
	
	private ListView depart_data_list;
	private GridView pic_data_grid;
	
	private View pic_data;
	private LinearLayout pic_data_layout;
	
	private CreateGroupListener listener;
	private JoinedUserLogic mLogic;
	
	private JoinedUserAdapter mAdapter;
	private AddJoinedUserAdapter adapter;
	private SearchAdapter mSearchAdapter;
	private ProgressDialog mProgressDialog;
	
	private ViewStub search_stub;
	private View search_layout;
	private EditText search_edit;
	private ListView search_data_list;
	private TextView search_null_text;
	/**
	 * True from the start of the slide-up until onReturnAnimation; the back key checks it.
	 */
	private boolean isSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_user_daily);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While search is open, back closes it and returns false, so the activity is not finished.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (isSearch) {
				onGoneSearchLayout();
				onReturnAnimation();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in init before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		
		((TextView) findViewById(R.id.group_tilte_text)).setText(R.string.customer_select_join);
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		create_group_layout = (LinearLayout) findViewById(R.id.create_group_layout);
		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		pic_data = findViewById(R.id.gallery_pic_data_include);
		pic_data_grid = (GridView) pic_data.findViewById(R.id.pic_data_grid);
		pic_data_layout = (LinearLayout) pic_data.findViewById(R.id.pic_data_layout);
		
		listener = new CreateGroupListener();		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_group_text).setOnClickListener(listener);
		
		mLogic = new JoinedUserLogic(this);
		mAdapter = new JoinedUserAdapter(this, mLogic, depart_data_list);
		depart_data_list.setAdapter(mAdapter);
		depart_data_list.setOnItemClickListener(listener);
		
		adapter = new AddJoinedUserAdapter(this, mLogic, pic_data_grid);
		// A transparent selector hides the grid's pressed highlight.
		pic_data_grid.setSelector(new ColorDrawable(0));
		pic_data_grid.setAdapter(adapter);
		pic_data_grid.setOnItemClickListener(listener);
		pic_data_grid.setNumColumns(10);
		adapter.onShowNumColumns(pic_data_layout);
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		// The receiver is registered before initData sends its first requests.
		mLogic.onRegisterReceiver();
		mLogic.initData();
	}
	
	private void showSoftInput() {
		AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
	}
	
	private void hideSoftInput() {
		AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
	}
	
	protected void onChangedGroupView(){
		mAdapter.onChangedGroupView();
	}
	
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
	
	public void onShowTopAnimation() {
		PictureLogic pl = new PictureLogic();
		// Moves the header up by 44dp in pixels, and fillAfter keeps it there. The listener's
		// onAnimationEnd then opens the search panel.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -pl.dip2px(this, 44));
		anim.setDuration(300);
		anim.setFillAfter(true);
		create_group_layout.startAnimation(anim);
		anim.setAnimationListener(listener);
		isSearch = true;
	}
	
	public void onReturnAnimation() {
		PictureLogic pl = new PictureLogic();
		// The reverse slide has no listener, so nothing runs when it ends.
		TranslateAnimation anim = new TranslateAnimation(0, 0, -pl.dip2px(this, 44), 0);
		anim.setDuration(300);
		anim.setFillAfter(true);
		create_group_layout.startAnimation(anim);
		isSearch = false;
	}
	
	private void onShowSearchLayout() {
		// The first call inflates the stub and wires its views; later calls only show the panel
		// again. Either way, the search is reset with an empty query, focused and given the
		// keyboard.
		if (search_layout != null) {
			search_layout.setVisibility(View.VISIBLE);
		} else {
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			
			search_layout.setOnClickListener(listener);
			mSearchAdapter = new SearchAdapter(this, mLogic.getSearchList(),
					mLogic.getTreeData(), search_data_list);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	protected void onShowVisibility(int type) {
		// search_null_text stays null until the search panel is first inflated, so earlier calls
		// do nothing.
		if (search_null_text != null) {
			search_null_text.setVisibility(type);
		}
	}
	
	private void onGoneSearchLayout() {
		if (search_layout != null) {
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onSetFirstSelection() {
		depart_data_list.setSelection(0);
	}
	
	protected void onNotifyDataSetAddChanged() {
		adapter.onShowNumColumns(pic_data_layout);
		// The selection grid is shown only when at least one user is chosen.
		if (mLogic.getTreeData().getSelectListSize() > 0) {
			pic_data.setVisibility(View.VISIBLE);
		} else {
			pic_data.setVisibility(View.GONE);
		}
	}
	
	protected void onNotifySearchDataSetChanged() {
		// The search adapter exists only after the search panel is first opened.
		if (mSearchAdapter != null) {
			mSearchAdapter.notifyDataSetChanged();
		}
	}
	
	class CreateGroupListener implements View.OnClickListener, Animation.AnimationListener,
	TextWatcher, AdapterView.OnItemClickListener, ProgressDialog.CancelListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_group_text:
				mLogic.onClickCreate();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
				break;	

			default:
				break;
			}
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			onShowSearchLayout();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Searches only while the box has focus, so text changes made without focus do not
			// start a search.
			if (search_edit.hasFocus()) {
				mLogic.onSearchList(s.toString());
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (arg0.getId()) {
			case R.id.depart_data_list:
				// The list position is shifted by one before it reaches the logic: position 1 maps
				// to index 0.
				mLogic.onItemClick(arg2 - 1);
				break;
			case R.id.search_data_list:
				// Search results and grid items pass their positions unchanged.
				mLogic.onSearchItemClick(arg2);
				break;
			case R.id.pic_data_grid:
				mLogic.onPicItemClick(arg2);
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
	
}
