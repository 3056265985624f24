/*
 * Activity listing newly arrived replies to business progress entries in a pull-to-refresh list.
 * The logic object loads the data and the adapter draws each reply. Tapping a reply opens its
 * progress detail screen. The optional footer, or a foot load, pulls older, already-read replies
 * from the local store. onRefreshComplete is the logic's callback to lock the footer once nothing
 * more is left.
 */
package com.quadalix.cn.customer.business.progress;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

public class BusProgressNewlyReply extends MyActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListner {

	private BusProgressNewlyReplyLogic mLogic;
	
	private CustomListView listView;
	private BusProgressNewlyReplyAdapter mAdapter;
	
	/**
	 * Ids set in code so the footer's text and spinner can be found again with findViewById when
	 * the footer is tapped.
	 */
	private final int footer_id_tv = 0x0F01, footer_id_bar = 0x0F02;
	private FrameLayout footerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_daily);
		init();
	}

	private void init() {
		
		listView = (CustomListView) findViewById(R.id.daily_data_list);
		
		findViewById(R.id.back_image).setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListner(this);
		listView.setHeaderLock(true);
		
		// The logic is built after listView is assigned, because its constructor already loads
		// data and calls onRefreshComplete, which uses the list.
		mLogic = new BusProgressNewlyReplyLogic(this);
		// Must follow the logic's creation, since the footer depends on the count of earlier
		// records the logic reports.
		addFooterView();
		listView.setSelector(new ColorDrawable(0x00000000));
		mAdapter = new BusProgressNewlyReplyAdapter(this, mLogic, listView);
		listView.setAdapter(mAdapter);
	}
	
	private void addFooterView(){
		// A count of zero or less adds no footer, leaving footerView null.
		if (mLogic.getEarlyRecordNum() > 0) {
			
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			
			footerView = new FrameLayout(this);
			footerView.setLayoutParams(params);
			
			FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl_params.gravity = Gravity.CENTER;
			
			TextView tv = new TextView(this);
			tv.setPadding(0, 15, 0, 15);
			tv.setLayoutParams(fl_params);
			tv.setId(footer_id_tv);
			tv.setText(R.string.check_early_record);
			tv.setTextSize(18);
			tv.setTextColor(0xff4d4d4d);
			footerView.addView(tv);
			
			fl_params = new FrameLayout.LayoutParams(40, 40);
			fl_params.gravity = Gravity.CENTER;
			
			ProgressBar bar = new ProgressBar(this);
			bar.setLayoutParams(fl_params);
			bar.setId(footer_id_bar);
			bar.setVisibility(View.GONE);
			footerView.addView(bar);
			
			fl_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
			fl_params.gravity = Gravity.BOTTOM;
			
			ImageView line = new ImageView(this);
			line.setLayoutParams(fl_params);
			line.setBackgroundColor(0xffd9d9d9);
			footerView.addView(line);
			
			listView.addFooterView(footerView);
		}
	}

	protected void onRefreshComplete(boolean isFinish){
		listView.setFooterLock(isFinish);
		listView.onRefreshComplete();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is a leading row, so positions 1 to size map to replies 0 to size-1. For
		// example, with 3 replies, position 2 opens reply 1 and position 4 is the footer.
		if(position < mLogic.getNewlyMsgSize() + 1){
			mLogic.onItemClick(position - 1);
		}else{
			// A footer tap locks further foot loading, swaps the text for the spinner and loads
			// read replies with flag 1. It then removes the footer and refreshes the list.
			listView.setFooterLock(true);
			if (footerView != null) {
				footerView.findViewById(footer_id_tv).setVisibility(View.GONE);
				footerView.findViewById(footer_id_bar).setVisibility(View.VISIBLE);
			}
			mLogic.getLocalReplyData(1);
			if(footerView != null){
				listView.removeFooterView(footerView);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHeadLoading(boolean isRefresh) {
		
	}

	@Override
	public boolean onFootComplete() {
		return false;
	}

	@Override
	public void onFootLoading() {
		// Same read-reply load as the footer tap, triggered by the list's foot loading.
		mLogic.getLocalReplyData(1);
		mAdapter.notifyDataSetChanged();
	}
	
}
