/*
 * Shows a sales ranking for a chosen year and period: a header with year and period selectors
 * above a list fed by RankingAdapter. RankingLogic owns the data, the date choice and the network
 * round trip. It calls back into the package-level methods here to set the selector labels, show
 * or hide the progress dialog and refresh the list. One inner listener handles clicks, dialog
 * cancel and both selector menus, and it tells the menus apart by the tag strings passed to them
 * when they are built.
 */
package com.quadalix.cn.customer.ranking;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;

/**
 * 销售冠军排行榜界面
 */
public class RankingActivity extends MyActivity {

	private TextView year_text;
	private ImageView year_image;
	
	private TextView month_text;
	private ImageView month_image;
	
	private ProgressDialog mProgressDialog;
	
	private ListView listView;
	
	private MenuSift yearMenu;
	private MenuSift monthMenu;
	
	private RankingAdapter adapter;
	
	/**
	 * Created in init before the menus and the adapter, because both read its arrays and lists.
	 */
	private RankingLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_ranking);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the broadcast receiver that initData registered, so it relies on init having
		// run to the end.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		
		year_text = (TextView) findViewById(R.id.year_text);
		year_image = (ImageView) findViewById(R.id.year_image);
		
		month_text = (TextView) findViewById(R.id.month_text);
		month_image = (ImageView) findViewById(R.id.month_image);
		
		listView = (ListView) findViewById(R.id.listView);
		
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
		
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		RankingListener listener = new RankingListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.year_layout).setOnClickListener(listener);
		findViewById(R.id.month_layout).setOnClickListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		mLogic = new RankingLogic(this);
		
		// Both menus share the top bar and the background image. The tag strings given here are
		// what the listener's equals checks compare against, so the two must stay in step.
		yearMenu = new MenuSift(this, findViewById(R.id.top_layout), bg_image, year_image, mLogic.getYearArr(), listener, "yearMenu", null);
		monthMenu = new MenuSift(this, findViewById(R.id.top_layout), bg_image, month_image, mLogic.getMonthArr(), listener, "monthMenu", null);
		
		adapter = new RankingAdapter(this, mLogic);
		listView.setAdapter(adapter);
		
		// Runs last because it calls back into onShowYear, onShowMonth and onShowProgressDialog,
		// which need the views and dialog set up above.
		mLogic.initData();
	}
	
	protected void onShowYear(String year){
		year_text.setText(year);
	}
	
	protected void onShowMonth(String month){
		month_text.setText(month);
	}
	
	/**
	 * Called on the main thread after RankingLogic has swapped in the newly sorted id list.
	 */
	protected void onNotifyDataSetChanged(){
		adapter.notifyDataSetChanged();
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.get_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	class RankingListener implements View.OnClickListener, ProgressDialog.CancelListener, OnMenuSiftListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.year_layout:
				// The menu opens with the current choice marked, taken from the logic's stored
				// index.
				yearMenu.showMenu(mLogic.getYearIdx());
				break;
			case R.id.month_layout:
				monthMenu.showMenu(mLogic.getMonthIdx());
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Only hides the dialog. A request already sent is not stopped, so a late reply still
			// refreshes the list.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
			// Opening a menu turns its label and arrow blue, and closing it turns them back to
			// gray.
			if(menuTag.equals("yearMenu")){
				year_text.setTextColor(getResources().getColor(R.color.text_129cff));
				year_image.setImageResource(R.drawable.triangle_blue);
			}else if(menuTag.equals("monthMenu")){
				month_text.setTextColor(getResources().getColor(R.color.text_129cff));
				month_image.setImageResource(R.drawable.triangle_blue);
			}
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
			if(menuTag.equals("yearMenu")){
				year_text.setTextColor(getResources().getColor(R.color.text_787878));
				year_image.setImageResource(R.drawable.triangle_gray);
			}else if(menuTag.equals("monthMenu")){
				month_text.setTextColor(getResources().getColor(R.color.text_787878));
				month_image.setImageResource(R.drawable.triangle_gray);
			}
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			// The index is a position in getYearArr or getMonthArr. The logic ignores a pick equal
			// to the current choice.
			if(menuTag.equals("yearMenu")){
				mLogic.onDateYear(index);
			}else if(menuTag.equals("monthMenu")){
				mLogic.onDateMonth(index);
			}
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
			
		}
		
	}

}
