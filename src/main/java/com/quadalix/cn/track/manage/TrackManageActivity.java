/*
 * Shows the team tree for choosing a user to track, with an in-place search mode. Tapping the
 * search row starts a 44dp upward slide of the main layout. When the slide ends, the lazily
 * inflated search layout appears, focus and the keyboard go to the edit box, and each typed change
 * is passed to TrackManageLogic. Cancel, or Back while searching, hides the search layout, clears
 * the text and slides the main layout back. One listener object handles clicks, animation end,
 * text changes and item clicks for both lists, and onDestroy unregisters the logic's receiver.
 */
package com.quadalix.cn.track.manage;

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
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class TrackManageActivity extends MyActivity {
	
	private ViewStub search_stub;
	private LinearLayout track_layout;
	private View search_layout;
	
	private CustomListView listView;
	private ListView search_data_list;
	private EditText search_edit;
	private TextView search_null_text;
	
	private TrackManageAdapter mAdapter;
	private SearchUrseAdapter mSearchAdapter;
	
	private TrackManageLogic mLogic;
	private LocSignUserListener listener;
	private boolean isSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mEvent;
		// Back while searching leaves search mode instead of finishing the screen, and this
		// override reports the key as not consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isSearch) {
			onGoneSearchLayout();
			onReturnAnimation();
			mEvent = false;
		} else {
			mEvent = super.onKeyDown(keyCode, event);
		}
		return mEvent;
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	/**
	 * The logic must exist before the adapter, which reads from it, and initData runs only after
	 * the adapter is attached.
	 */
	private void init() {
		((TextView)findViewById(R.id.track_tilte_text)).setText(R.string.crm_under_all);
		track_layout = (LinearLayout) findViewById(R.id.track_layout);
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		listView = (CustomListView) findViewById(R.id.depart_data_list);
		findViewById(R.id.set_text).setVisibility(View.GONE);
		
		listView.setHeaderLock(true);
		listener = new LocSignUserListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		mLogic = new TrackManageLogic(this);
		mAdapter = new TrackManageAdapter(this, mLogic, listView);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(listener);
		mLogic.initData();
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
	
	/**
	 * The search adapter exists only after the search layout is first inflated; updates before
	 * then are ignored.
	 */
	protected void onNotifySearchDataSetChanged() {
		if (mSearchAdapter != null) {
			mSearchAdapter.notifyDataSetChanged();
		}
	}
	
	protected void onSetFirstSelection() {
		listView.setSelection(0);
	}
	
	/**
	 * The empty-result text exists only once the search layout has been inflated.
	 */
	protected void onShowVisibility(int visibility) {
		if (search_null_text != null) {
			search_null_text.setVisibility(visibility);
		}
	}
	
	/**
	 * Slides the main layout up by 44dp converted to pixels and keeps it there. The search layout
	 * opens only when this animation ends, through the listener.
	 */
	public void onShowTopAnimation() {
		Animation translateAnimation = new TranslateAnimation(0f, 0f, 0f, -new PictureLogic().dip2px(this, 44));
		translateAnimation.setDuration(300);
		translateAnimation.setFillAfter(true);
		track_layout.startAnimation(translateAnimation);
		translateAnimation.setAnimationListener(listener);
		isSearch = true;
	}

	/**
	 * Reverses the slide with no listener attached, so nothing runs when it ends, and search mode
	 * ends at once.
	 */
	public void onReturnAnimation() {
		Animation translateAnimation = new TranslateAnimation(0f, 0f, -new PictureLogic().dip2px(this, 44), 0f);
		translateAnimation.setDuration(300);
		translateAnimation.setFillAfter(true);
		track_layout.startAnimation(translateAnimation);

		isSearch = false;
	}
	
	/**
	 * Does nothing until the search layout has been inflated once. After that it hides the layout,
	 * clears the query and the empty-result text, and closes the keyboard.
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
	 * The first call inflates the ViewStub and wires its views, and later calls just show it
	 * again. Either way an empty search resets the results before focus and the keyboard go to the
	 * edit box.
	 */
	private void onShowSearchLayout() {
		if (search_layout != null) {
			search_layout.setVisibility(View.VISIBLE);
		} else {
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			// The click listener makes the overlay itself clickable, so taps on it stop there
			// instead of reaching the list beneath. onClick has no case for this view.
			search_layout.setOnClickListener(listener);
			// A transparent selector hides the tap highlight on search rows.
			search_data_list.setSelector(new ColorDrawable(0));
			mSearchAdapter = new SearchUrseAdapter(this, mLogic, search_data_list);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	class LocSignUserListener implements View.OnClickListener, 
	Animation.AnimationListener, TextWatcher, AdapterView.OnItemClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			case R.id.back_image:
				finish();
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
			// Text changes made while the edit box lacks focus start no search.
			if (search_edit != null && search_edit.hasFocus()) {
				mLogic.onSearchList(s.toString());
			}
		}
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			switch (arg0.getId()) {
			case R.id.depart_data_list:
				// Main list positions are shifted by 2, and lower positions are not tree items and
				// are skipped; position 2 becomes index 0 for the logic.
				if (arg2 - 2 >= 0) {
					mLogic.onItemClick(arg2 - 2);
				}
				break;
			case R.id.search_data_list:
				// The search list position is passed unchanged because that adapter has no top
				// row.
				mLogic.onSearchItemClick(arg2);
				break;
			}
		}
	}

}
