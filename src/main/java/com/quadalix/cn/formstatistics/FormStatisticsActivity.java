/*
 * Drives a form statistics screen made of two linked views: a list of form data rows, and a paged
 * strip of statistic tiles with four per page, each showing a name, a value and a unit.
 * FormStatisticsLogic fetches server data into the shared FormDataManager. Once the reply is
 * parsed, it calls back onUpdateStatisticsPager and onNotifyAdapter here. Tapping a list row
 * stores its position, which chooses whose values the tiles show and which row the adapter
 * highlights. The type and calendar menus pass their choices to the logic, which fetches again.
 */
package com.quadalix.cn.formstatistics;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.locationsign.CalendarMenu;
import com.quadalix.cn.nb.daily.DailyReportActivity;
import com.quadalix.cn.nb.report.info.MyNBManagerSetActivity;
import com.quadalix.cn.nb.report.info.NBManagerNodeActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;

public class FormStatisticsActivity extends MyActivity{
	
	private ImageView date_img,bg_image,type_img, form_left_arrow,form_right_arrow;
	private TextView date_text,type_text,title_text;
	private ListView list_view;
	private ViewPager form_viewpager;
	
	private FormStatisticsAdapter adapter;
	private CalendarMenu mCalendarMenu;
	private StatisticsPagerAdapter pagerAdapter;
	private FormStatisticsLogic logic;
	
	/**
	 * Tile text views indexed first by page*4 + slot, then by 0 name, 1 value, 2 unit. It is null
	 * until the first pager build that finds data, and that null is what tells
	 * onUpdateStatisticsPager to build pages instead of only rebinding them.
	 */
	private TextView[][] textViews;
	/**
	 * One inflated view per pager page. The list is shared with StatisticsPagerAdapter, so
	 * clearing or adding here changes the pager's pages once it is notified.
	 */
	private ArrayList<View> pageChildViews;
	private FormDataManager manager;
	
	private MenuSift typeMenu;
	/**
	 * listClickPosition is the selected list row (0 at start) whose statistics the tiles show.
	 * currPageIdx is the visible page; onPageSelected keeps it in sync and the arrow buttons use
	 * it as their bound.
	 */
	private int listClickPosition, currPageIdx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_statistics);
		init();
	}
	
	/**
	 * Pairs with logic.registerReceiver in init, so JSON broadcasts stop reaching this activity
	 * once it is destroyed.
	 */
	protected void onDestroy() {
		logic.unregisterReceiver();
		super.onDestroy();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The child's result is passed on to this activity's own caller whatever the request code.
		// Code 12004 then closes this screen, and the listed codes reload the statistics from the
		// server.
		setResult(resultCode, data);
		switch (resultCode) {
		case 12004:
			finish();
			break;
		case 12006:
		case 12008:
		case 12009:
		case 12010:
		case 12011:
			logic.getServerData();
			break;

		default:
			break;
		}
	}

	private void init() {
		title_text = (TextView)findViewById(R.id.title_text);
		LinearLayout title_layout = (LinearLayout)findViewById(R.id.sift_title_layout);
		date_text = (TextView)findViewById(R.id.date_text);
		date_img = (ImageView)findViewById(R.id.date_image);
		type_text = (TextView)findViewById(R.id.type_text);
		type_img = (ImageView)findViewById(R.id.type_image);
		bg_image = (ImageView)findViewById(R.id.bg_image);
		form_viewpager = (ViewPager)findViewById(R.id.form_viewpager);
		form_left_arrow = (ImageView)findViewById(R.id.form_left_arrow);
		form_right_arrow = (ImageView)findViewById(R.id.form_right_arrow);
		list_view = (ListView)findViewById(R.id.list_view);
		
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.form_record_text).setOnClickListener(listener);
		findViewById(R.id.date_layout).setOnClickListener(listener);
		findViewById(R.id.type_layout).setOnClickListener(listener);
		findViewById(R.id.form_set_text).setOnClickListener(listener);
		findViewById(R.id.node_set_text).setOnClickListener(listener);
		form_viewpager.setOnPageChangeListener(listener);
		form_left_arrow.setOnClickListener(listener);
		form_right_arrow.setOnClickListener(listener);
		list_view.setOnItemClickListener(listener);
		list_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		pageChildViews = new ArrayList<View>();
		manager = new FormDataManager();
		
		// The manager is created first because the logic and both adapters share it. The logic is
		// built only after the views are found, because its constructor calls onShowName, which
		// writes to title_text.
		logic = new FormStatisticsLogic(this, manager);
		pagerAdapter = new StatisticsPagerAdapter(pageChildViews);
		form_viewpager.setAdapter(pagerAdapter);
		adapter = new FormStatisticsAdapter(this, manager);
		list_view.setAdapter(adapter);
		
		// The menu's labels come from the logic, so the menu can only be created after the logic
		// exists. The listener receives its open, close and selection callbacks.
		typeMenu = new MenuSift(FormStatisticsActivity.this, title_layout, bg_image,
				type_img, logic.getStatisticsTypeArr(), listener, "typeMenu", null);
		StatisticsCalendarAdapter[] mAdapters = new StatisticsCalendarAdapter[5];
		for (int i = 0; i < mAdapters.length; i++) {
			mAdapters[i] = new StatisticsCalendarAdapter(this, logic);
		}
		mCalendarMenu = new CalendarMenu(this, title_layout, bg_image, mAdapters, listener);
		mCalendarMenu.showTitle(0, 0xff81a1fa, Color.WHITE);
		mCalendarMenu.showAllDate(8, Color.WHITE, true);
		mCalendarMenu.showTopLine(0);
		mCalendarMenu.initData();
		logic.registerReceiver();
		
		form_viewpager.setCurrentItem(currPageIdx);
	}
	
	protected void onShowName(String title){
		title_text.setText(title);
	}
	
	protected void onShowDate(String date){
		date_text.setText(date);
	}
	
	protected void setTypeStr(String type){
		type_text.setText(type);
	}

	/**
	 * Called by the logic after new data arrives. The list width is measured again because the row
	 * contents, and so their widths, may have changed.
	 */
	protected void onNotifyAdapter(){
		adapter.notifyDataSetChanged();
		setListViewWidthBasedOnChildren();
	}
	

	/**
	 * Measures every row and sets the list width to the widest one, so long rows are not cut off.
	 * Each row is inflated fresh for this, which costs one inflation per item.
	 */
	private void setListViewWidthBasedOnChildren() {

		ListAdapter adapter = list_view.getAdapter();
		if (adapter == null) {
			// pre-condition
			return;
		} else {
			FormStatisticsAdapter mAdapter = (FormStatisticsAdapter)list_view.getAdapter();
			// at least the screen width, wider if an item needs more
			int maxLen = getResources().getDisplayMetrics().widthPixels;
			int mw;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// A null convertView forces a new row. measure(0, 0) passes UNSPECIFIED both ways,
				// so the row reports its natural width.
				View listItem = mAdapter.getView(i, null, list_view);
				listItem.measure(0, 0);
				mw = listItem.getMeasuredWidth();
				if(maxLen < mw)
					maxLen = mw;
			}
			ViewGroup.LayoutParams params = list_view.getLayoutParams();
			params.width = maxLen;
			list_view.setLayoutParams(params);
			
		}
	}
	
	protected boolean isNeedInitPager(){
		return textViews == null;
	}
	
	/**
	 * On the first call that finds data, this builds the pages. After that it only rewrites the
	 * tile texts for the current list selection. If the data list is empty, textViews stays null
	 * and the next call tries the build again.
	 */
	protected void onUpdateStatisticsPager(){
		int size;
		int itemCount = 4;
		size = manager.getStatisticsDataListSize();
		if(textViews == null){
			pageChildViews.clear();
			if(size > 0){
				// Room for four tiles on every page, with three text views per tile.
				textViews = new TextView[manager.getPageCount() * itemCount][3];
				// One or two items use the short 116dp strip and the second background. Three or
				// more items use the taller 220dp strip and the first background.
				if(size <= 2)
					form_viewpager.setBackgroundResource(R.drawable.form_statistics_bg_2);
				else
					form_viewpager.setBackgroundResource(R.drawable.form_statistics_bg_1);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)form_viewpager.getLayoutParams();
				PictureLogic pl = new PictureLogic();
				if(size < 3)
					params.height = pl.dip2px(this, 116f);
				else
					params.height = pl.dip2px(this, 220f);
				form_viewpager.setLayoutParams(params);
				if(manager.getPageCount() == 1){
					form_left_arrow.setVisibility(View.GONE);
					form_right_arrow.setVisibility(View.GONE);
					View child = initPageView(true, size, 0);
					pageChildViews.add(child);
					
				}else if(manager.getPageCount() > 1){
					form_left_arrow.setVisibility(View.VISIBLE);
					form_right_arrow.setVisibility(View.VISIBLE);
					for (int i = 0; i < manager.getPageCount(); i++) {
						View child = initPageView(false, size, i);
						pageChildViews.add(child);
					}
				}
			}
			pagerAdapter.notifyDataSetChanged();
		}else{
			// Example: with size 6 both pages get itemCount 4, and showPageData skips indices 6
			// and 7 on the second page because they are past the list size.
			itemCount = size < 4? size:4;
			for (int i = 0; i < pageChildViews.size(); i++) {
				showPageData(itemCount, i);
			}
			
		}
	}
	
	/**
	 * Inflates one page and stores its twelve text views in textViews rows pageIdx*4 to
	 * pageIdx*4+3. It then sets which tiles are shown and fills them.
	 */
	private View initPageView(boolean isOnePage, int size, int pageIdx){
		int itemCount = 4;
		View child = View.inflate(this, R.layout.page_item_form_statistics, null);
		int startIdx = pageIdx * 4;
		textViews[startIdx + 0][0] = (TextView)child.findViewById(R.id.item_name_1);
		textViews[startIdx + 0][1] = (TextView)child.findViewById(R.id.item_value_1);
		textViews[startIdx + 0][2] = (TextView)child.findViewById(R.id.item_unit_1);
		textViews[startIdx + 1][0] = (TextView)child.findViewById(R.id.item_name_2);
		textViews[startIdx + 1][1] = (TextView)child.findViewById(R.id.item_value_2);
		textViews[startIdx + 1][2] = (TextView)child.findViewById(R.id.item_unit_2);
		textViews[startIdx + 2][0] = (TextView)child.findViewById(R.id.item_name_3);
		textViews[startIdx + 2][1] = (TextView)child.findViewById(R.id.item_value_3);
		textViews[startIdx + 2][2] = (TextView)child.findViewById(R.id.item_unit_3);
		textViews[startIdx + 3][0] = (TextView)child.findViewById(R.id.item_name_4);
		textViews[startIdx + 3][1] = (TextView)child.findViewById(R.id.item_value_4);
		textViews[startIdx + 3][2] = (TextView)child.findViewById(R.id.item_unit_4);
		// Slot 0 is never looked up, so the first tile of every page always stays visible.
		LinearLayout[] item_layout = new LinearLayout[4];
		item_layout[1] = (LinearLayout)child.findViewById(R.id.item_layout_2);
		item_layout[2] = (LinearLayout)child.findViewById(R.id.item_layout_3);
		item_layout[3] = (LinearLayout)child.findViewById(R.id.item_layout_4);
		LinearLayout layout_2 = (LinearLayout)child.findViewById(R.id.layout_2);
		// With one or two items, all the data fits on the single page, so the unused tiles are
		// removed with GONE.
		if(size == 1){
			item_layout[1].setVisibility(View.GONE);
			layout_2.setVisibility(View.GONE);
		}else if(size == 2){
			layout_2.setVisibility(View.GONE);
		}else if(size > 2){
			// Slot i holds item pageIdx*4+i and turns INVISIBLE once that index reaches size,
			// which keeps the grid's spacing. For size 6 on page 1, 6 - 5 = 1, so slot 1 (item 5)
			// shows and slots 2 and 3 are hidden.
			for (int i = 1; i < item_layout.length; i++) {
				if(i > (size - (pageIdx*4+1))){
					item_layout[i].setVisibility(View.INVISIBLE);
				}else{
					item_layout[i].setVisibility(View.VISIBLE);
				}
			}
		}
		itemCount = size < 4? size:4;
		showPageData(itemCount, pageIdx);
		return child;
	}
	
	/**
	 * Each tile's value comes from the selected row's statistics; its name and unit come from the
	 * manager's lookup by that statistic's id.
	 */
	private void showPageData(int itemCount, int pageIdx){
		// When the selected row has no statistics, every tile shows a dash instead of its value.
		boolean isStatisticsNull = manager.getShowData(listClickPosition).isStatisticsNull();
		for (int i = 0; i < itemCount; i++) {
			int idx = pageIdx * 4 + i;
			if(idx < manager.getStatisticsDataListSize()){
				StatisticsData sData = manager.getStatisticsData(listClickPosition, idx);
				if(isStatisticsNull){
					textViews[idx][1].setText("—");
				}else{
					textViews[idx][1].setText(sData.getShowValue());
				}
				// sData is replaced by the id-based entry, so the name and unit do not come from
				// the row-specific object.
				sData = manager.getStatisticsData(sData.getId());
				textViews[idx][0].setText(sData.getName());
				textViews[idx][2].setText(sData.getUnit());
			}
		}
	}
	
	protected int getListClickPosition(){
		return listClickPosition;
	}
	
	/**
	 * One listener serves clicks, page changes, the type menu, the calendar menu and list taps,
	 * all through the activity's fields.
	 */
	class MyListener implements View.OnClickListener, ViewPager.OnPageChangeListener, OnMenuSiftListener,
		CalendarMenu.OnUpdateListener, AdapterView.OnItemClickListener{
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
				
			case R.id.type_layout:
				typeMenu.showMenu(logic.getSiftTpyeidx());
				break;

			case R.id.date_layout:
				mCalendarMenu.onShowMenu(true);
				break;
				
			case R.id.form_record_text:
				Intent intent = new Intent(FormStatisticsActivity.this, DailyReportActivity.class);
				intent.putExtra("form_id", logic.getFormId());
				startActivity(intent);
				break;
			// The arrows move one page at a time and do nothing at either end. Their bounds come
			// from currPageIdx and the number of pages built.
			case R.id.form_left_arrow:
				if(currPageIdx -1 >= 0)
					form_viewpager.setCurrentItem(currPageIdx - 1, true);
				break;
			case R.id.form_right_arrow:
				if(currPageIdx + 1 < pageChildViews.size())
					form_viewpager.setCurrentItem(currPageIdx + 1, true);
				break;
			case R.id.form_set_text:
				Intent intent2 = new Intent(FormStatisticsActivity.this, MyNBManagerSetActivity.class);
				// Both settings screens receive the report item this activity was launched with.
				// Their result codes are handled in onActivityResult.
				intent2.putExtra("nb_report_item", (Parcelable)getIntent().getParcelableExtra("nb_report_item"));
				startActivityForResult(intent2, 1);
				break;
			case R.id.node_set_text:
				Intent intent3 = new Intent(FormStatisticsActivity.this, NBManagerNodeActivity.class);
				intent3.putExtra("nb_report_item", (Parcelable)getIntent().getParcelableExtra("nb_report_item"));
				startActivityForResult(intent3, 1);
				break;
			default:
				break;
			}
			
		}

		
		
		public void onPageScrollStateChanged(int state) {
			
		}

		
		
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		
		
		public void onPageSelected(int position) {
			currPageIdx = position;
		}



		@Override
		public void OnSiftMenuOpen(String menuTag) {
			type_text.setTextColor(getResources().getColor(R.color.text_129cff));
			type_img.setImageResource(R.drawable.triangle_blue);		
		}



		@Override
		public void OnSiftMenuClose(String menuTag) {
			type_text.setTextColor(getResources().getColor(R.color.text_787878));
			type_img.setImageResource(R.drawable.triangle_gray);	
		}



		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			logic.onTypeSelected(index);
		}



		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
			
		}



		@Override
		public void onUpdateCalendar(int year, int month, int day, boolean isAllDate) {
			logic.onDateSelected(year, month, day);
		}



		@Override
		public void onShowMenu() {
			date_text.setTextColor(getResources().getColor(R.color.text_129cff));
			date_img.setImageResource(R.drawable.triangle_blue);		
		}



		@Override
		public void onDismissMenu() {
			date_text.setTextColor(getResources().getColor(R.color.text_787878));
			date_img.setImageResource(R.drawable.triangle_gray);	
		}



		/**
		 * Rebinds every page for the tapped row and redraws the list so the highlight moves with
		 * the selection. No server call is made.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			listClickPosition = position;
			int size;
			int itemCount = 4;
			size = manager.getStatisticsDataListSize();
			itemCount = size < 4? size:4;
			for (int i = 0; i < pageChildViews.size(); i++) {
				showPageData(itemCount, i);
			}
			adapter.notifyDataSetChanged();
		}
		
	}

	

}
