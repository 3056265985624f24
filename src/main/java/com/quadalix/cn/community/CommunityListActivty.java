/*
 * Lists community posts as one ViewPager page per post type, with a horizontal strip of type tabs
 * kept in step with the pager. CommunityListLogic holds the type and post data; protected methods
 * such as showType, setCurrType, showNoTips and onNotifyAdapter update the UI from it. showType
 * must run before setCurrType or any page change, because it builds the tab arrays those index.
 * MyListener routes clicks, page changes, filter menu picks and dialog cancel to the logic or the
 * UI.
 */
package com.quadalix.cn.community;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;
import com.quadalix.view.MyViewPager;

public class CommunityListActivty extends MyFragmentActivity {

	private FrameLayout type_layout;
	private TextView create_text, title_text;
	private LinearLayout type_container;
	private TextView[] typeTexts;
	private MyViewPager viewPager;
	private TextView posts_no_ret;

	private CommunityListLogic mLogic;
	private CommunityListPageAdapter pageAdapter;
	private MenuSift titleMenu;
	private ImageView[] typeLines;
	private HorizontalScrollView type_scroll;
	private ProgressDialog mDialog;

	private int screenCenterPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Half the screen width in pixels, used by showPageData to center the chosen tab.
		screenCenterPos = this.getResources().getDisplayMetrics().widthPixels / 2;
		this.setContentView(R.layout.activity_community_list);
		init();
	}

	@Override
	protected void onRestart() {
		mLogic.onRestart();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Releases the logic's broadcast receiver that init registered.
		mLogic.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0xfff2 is the result CommunityInfoLogic sets when a post is found deleted; the type and
		// post ids tell the logic which entry to drop.
		if (requestCode == 0xfff1 && resultCode == 0xfff2) {
			if (data != null) {
				mLogic.deleteBBSInfo(data.getIntExtra("type_id", 0), data.getIntExtra("post_id", 0));
			}
		}
	}

	private void init() {
		type_layout = (FrameLayout) this.findViewById(R.id.type_layout);
		create_text = (TextView) this.findViewById(R.id.create_text);
		title_text = (TextView) this.findViewById(R.id.title_text);
		type_container = (LinearLayout) this.findViewById(R.id.type_container);
		viewPager = (MyViewPager) this.findViewById(R.id.viewpager);
		posts_no_ret = (TextView) this.findViewById(R.id.posts_no_ret);
		type_scroll = (HorizontalScrollView) this.findViewById(R.id.type_scroll);
		
		MyListener listener = new MyListener();
		this.findViewById(R.id.back_image).setOnClickListener(listener);
		create_text.setOnClickListener(listener);
		this.findViewById(R.id.title_llayout).setOnClickListener(listener);
		viewPager.setOnPageChangeListener(listener);

		// The logic must exist before the adapter and menu, which both read from it.
		mLogic = new CommunityListLogic(this);
		pageAdapter = new CommunityListPageAdapter(this.getSupportFragmentManager(), mLogic);
		viewPager.setAdapter(pageAdapter);

		titleMenu = new MenuSift(this, this.findViewById(R.id.title_rlayout), this.findViewById(R.id.bg_image),
				this.findViewById(R.id.title_arrow), mLogic.getFilterStrArr(), listener, "titleMenu", null);

		mDialog = new ProgressDialog(this, listener);
		// The loading dialog stays up until showNoTips cancels it; cancelling it by hand closes
		// the screen through onCancel.
		mDialog.showDialog("", R.string.data_loading);
		// The receiver is registered before the type list request so that the answer is not
		// missed.
		mLogic.registerReceiver();
		mLogic.getBBSTypeListFromServer();
	}

	protected CommunityListLogic getCommunityListLogic() {
		return mLogic;
	}

	protected int getCurrPageIdx() {
		return viewPager.getCurrentItem();
	}

	protected void onSetTitleFilter(String title, int filter) {
		title_text.setText(title);
		pageAdapter.onSetTitleFilter(filter);
	}

	protected void showNoTips(int size) {
		mDialog.cancelDialog();
		if (size > 0) {
			posts_no_ret.setVisibility(View.GONE);
			create_text.setVisibility(View.VISIBLE);
		} else {
			create_text.setVisibility(View.GONE);
			posts_no_ret.setVisibility(View.VISIBLE);
		}
	}

	protected void showType() {
		// Pages are rebuilt from the logic's type list before the tabs, so tab i and page i refer
		// to the same type.
		pageAdapter.initPageList();
		pageAdapter.notifyDataSetChanged();
		type_container.removeAllViews();
		// With no types the tab strip is hidden but keeps its space (INVISIBLE, not GONE).
		if (mLogic.getTypeListSize() <= 0) {
			type_layout.setVisibility(View.INVISIBLE);
		} else {
			type_layout.setVisibility(View.VISIBLE);
			// Both arrays are sized to the type count, and showPageData indexes them by page.
			typeTexts = new TextView[mLogic.getTypeListSize()];
			typeLines = new ImageView[mLogic.getTypeListSize()];
			for (int i = 0; i < mLogic.getTypeListSize(); i++) {

				View view = View.inflate(this, R.layout.include_bbstype_item, null);
				typeTexts[i] = (TextView) view.findViewById(R.id.item_text);
				typeLines[i] = (ImageView) view.findViewById(R.id.item_bottom_line);
				type_container.addView(view);

				BBSTypeData data = mLogic.getTypeData(i);
				typeTexts[i].setText(data.getType_name());
				// Each tab carries its own index, so a click selects the matching page.
				view.setOnClickListener(new PageClickListener(i));
			}
		}
	}

	protected void setCurrType(int page) {
		// showPageData is also called directly because ViewPager fires no onPageSelected when the
		// page is unchanged, so tapping the current tab still refreshes it.
		viewPager.setCurrentItem(page, false);
		showPageData(page);
	}

	private void showPageData(int page) {
		// page must be a valid tab index, or childView is null.
		View childView = type_container.getChildAt(page);

		int left = childView.getLeft();
		int right = childView.getRight();
		// Worked example: a width of 1080 gives a center of 540; a tab from 600 to 800 is 200
		// wide, so cLeft is 440, and scrolling by 160 puts the tab's middle at 540.
		int cLeft = screenCenterPos - (right - left) / 2;

		type_scroll.scrollTo(left - cLeft, 0);
		pageAdapter.getPageData(page);

		Resources res = this.getResources();
		int lineColor = res.getColor(R.color.item_line_129cff);
		int textColor_yes = res.getColor(R.color.text_129cff);
		int textColor_no = res.getColor(R.color.text_a0a0a0);
		// Only the selected tab gets the colored underline and colored text; the others get a
		// transparent line (color 0) and grey text.
		for (int i = 0; i < mLogic.getTypeListSize(); i++) {
			if (page == i) {
				typeLines[i].setBackgroundColor(lineColor);
				typeTexts[i].setTextColor(textColor_yes);
			} else {
				typeLines[i].setBackgroundColor(0);
				typeTexts[i].setTextColor(textColor_no);
			}
		}
	}

	protected void onNotifyAdapter(int pageIdx, boolean isInit) {
		pageAdapter.onNotifyAdapter(pageIdx, isInit);
	}

	class MyListener implements View.OnClickListener, OnMenuSiftListener, ViewPager.OnPageChangeListener,
			ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				CommunityListActivty.this.finish();
				break;
			case R.id.title_llayout:
				// The menu receives the logic's current filter index.
				titleMenu.showMenu(mLogic.getFilterIdx());
				break;
			case R.id.create_text:
				Intent intent = new Intent(CommunityListActivty.this, CommunityCreateActivty.class);
				// Passes the current page index to the create screen as typeInx.
				intent.putExtra("typeInx", getCurrPageIdx());
				CommunityListActivty.this.startActivity(intent);
				break;
			}
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			mLogic.onFilterTitle(index);
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			showPageData(position);
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling the loading dialog also closes the screen.
			mDialog.cancelDialog();
			CommunityListActivty.this.finish();
		}
	}

	class PageClickListener implements View.OnClickListener {

		private int page;

		public PageClickListener(int page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			setCurrType(page);
		}

	}
}
