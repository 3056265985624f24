/*
 * Loads and shows the full detail of one daily report entry in DailyReportInfoActivity. The entry
 * comes in as the "nb_daily_item" parcelable extra. Its summary is shown at once; then a request
 * by log id goes out over the TCP manager, and DailyReportInfoReceiver routes the type-410 reply
 * back here. A reply that matches the log id updates the same NBDailyItem in place and rebuilds
 * the header and the column pages. Each page shows up to four columns.
 */
package com.quadalix.cn.nb.daily;

import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class DailyReportInfoLogic {
	
	private DailyReportInfoActivity mDailyInfo;
	private DailyReportInfoReceiver mReceiver;
	private TeamApplication mApplication;
	private NBJsonManager mJsonManager;
	private DateLogic mDateLogic;
	
	private ArrayList<View> mChildViews;
	/**
	 * Taken from the intent in the constructor. NBJsonManager later fills it in place with the
	 * reply, so later reads see the updated values.
	 */
	private NBDailyItem mDailyItem;
	
	public DailyReportInfoLogic(DailyReportInfoActivity mDailyInfo) {
		this.mDailyInfo = mDailyInfo;
		
		mApplication = (TeamApplication) mDailyInfo.getApplication();
		mJsonManager = new NBJsonManager(mApplication);
		mDateLogic = new DateLogic(mDailyInfo);
		
		mChildViews = new ArrayList<View>();
		
		mDailyItem = mDailyInfo.getIntent().getParcelableExtra("nb_daily_item");
	}
	
	protected NBDailyItem getDailyItem() {
		return mDailyItem;
	}
	
	protected ArrayList<View> getChildViews() {
		return mChildViews;
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new DailyReportInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// The receiver is kept in mReceiver so that onUnRegisterReceiver can remove the same
		// instance.
		mDailyInfo.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mDailyInfo.unregisterReceiver(mReceiver);
	}
	
	/**
	 * The receiver is registered before the request is sent, so the reply broadcast cannot arrive
	 * before anything is listening. Cached data is shown first so the header is not blank while
	 * waiting.
	 */
	protected void onInitData(){
		onShowData();
		onRegisterReceiver();
		getUpdateFormDataLog();
	}
	
	protected void onShowData(){
		// getDateTime's result is multiplied by 1000 before formatting, so it is treated as
		// seconds. create_time below is handled the same way.
		long report_time = mDateLogic.getDateTime(mDailyItem.getReport_time(), "yyyy-MM-dd");
		mDailyInfo.onShowYearMonth(mDateLogic.getDate(report_time * 1000L, "yyyy-MM"));
		mDailyInfo.onShowDay(mDateLogic.getDate(report_time * 1000L, "dd"));
		mDailyInfo.onShowName(mDailyItem.getNode_name());
		// handle_type 1 picks the first label. Any other value picks the second.
		mDailyInfo.onShowState(mDailyItem.getHandle_type() == 1 ? "重报" : "补报");
		mDailyInfo.onShowHandle("修改人     " + mDailyItem.getHandle_user());
		mDailyInfo.onShowTime(mDateLogic.getDate(mDailyItem.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm"));
	}
	
	protected void onInitView() {
		// Cleared first so a repeated reply does not add duplicate pages. If there are zero
		// columns, the list stays empty and the layout calls are skipped.
		mChildViews.clear();
		int size = mDailyItem.getColumnListSize();
		if( size > 0 ){
			// four columns per page
			int view_size = ((size - 1) / 4) + 1;
			if( size < 3 ){
				mDailyInfo.onShowMaxTwoColumn();
			}else{
				mDailyInfo.onShowMaxColumn();
			}
			if( view_size == 1 ){
				mDailyInfo.onSetVisibility(View.GONE);
			}else{
				mDailyInfo.onSetVisibility(View.VISIBLE);
			}
			for(int i = 0 ; i < view_size; i++){
				View child = getPageView(i,size);
				mChildViews.add(child);
			}
		}
	}
	
	private View getPageView(int page_index,int size){
		View child = View.inflate(mDailyInfo, R.layout.page_item_nb_daily_info, null);
		TextView []item_name ={
				(TextView) child.findViewById(R.id.item_name_1),
				(TextView) child.findViewById(R.id.item_name_2),
				(TextView) child.findViewById(R.id.item_name_3),
				(TextView) child.findViewById(R.id.item_name_4),
		};
		TextView []item_value ={
				(TextView) child.findViewById(R.id.item_value_1),
				(TextView) child.findViewById(R.id.item_value_2),
				(TextView) child.findViewById(R.id.item_value_3),
				(TextView) child.findViewById(R.id.item_value_4),
		};
		TextView []item_old_value ={
				(TextView) child.findViewById(R.id.item_old_value_1),
				(TextView) child.findViewById(R.id.item_old_value_2),
				(TextView) child.findViewById(R.id.item_old_value_3),
				(TextView) child.findViewById(R.id.item_old_value_4),
		};
		TextView [] item_unit ={
				(TextView) child.findViewById(R.id.item_unit_1),
				(TextView) child.findViewById(R.id.item_unit_2),
				(TextView) child.findViewById(R.id.item_unit_3),
				(TextView) child.findViewById(R.id.item_unit_4),
		};
		LinearLayout []item_layout = {
				(LinearLayout) child.findViewById(R.id.item_layout_1),
				(LinearLayout) child.findViewById(R.id.item_layout_2),
				(LinearLayout) child.findViewById(R.id.item_layout_3),
				(LinearLayout) child.findViewById(R.id.item_layout_4),
		};
		LinearLayout layout_2 = (LinearLayout) child.findViewById(R.id.layout_2);
		onShowPageView(item_name, item_value, item_old_value, item_unit, item_layout, page_index, size);
		
		// Only page 0 can hold a report with 1 or 2 columns. For 1 column it also hides
		// item_layout[1]; for 1 or 2 it hides layout_2.
		if( page_index == 0 ){
			if( size == 1 ){
				item_layout[1].setVisibility(View.GONE);
				layout_2.setVisibility(View.GONE);
			}else if(size == 2){
				layout_2.setVisibility(View.GONE);
			}
		}
		return child;
	}
	
	protected void onShowPageView(TextView []item_name,TextView []item_value,TextView []item_old_value,TextView []item_unit,LinearLayout []item_layout,int page_index,int size){
		for(int i = 0; i < item_layout.length; i++){
			// Maps a slot to its column index. For example, page 1, slot 2 gives 1*4+2 = 6, which
			// is shown only if size > 6.
			int index = page_index * 4 + i;
			if( index < size ){
				NBDailyColumnItem item = mDailyItem.getColumnListItem(index);
				item_name[i].setText(item.getColumn_name());
				// An empty new value is shown as "0".
				if( TextUtils.isEmpty(item.getNew_value()) ){
					item_value[i].setText("0");
				}else{
					item_value[i].setText(item.getNew_value());
				}
				item_unit[i].setText(item.getColumn_unit());
				// The old value is shown only when it is non-empty and differs from the new value.
				// The view is made INVISIBLE, so it keeps its space in the row.
				if( TextUtils.isEmpty(item.getOld_value()) || item.getOld_value().equals(item.getNew_value())){
					item_old_value[i].setVisibility(View.INVISIBLE);
				}else{
					item_old_value[i].setVisibility(View.VISIBLE);
					item_old_value[i].setText(item.getOld_value());
				}
				item_layout[i].setVisibility(View.VISIBLE);
			}else{
				// Slots past the last column are made INVISIBLE rather than GONE, so a partly
				// filled last page keeps its grid spacing.
				item_layout[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	protected void getUpdateFormDataLog(){
		mDailyInfo.onShowProgressDialog();
		byte [] data = mJsonManager.getUpdateFormDataLogInfo(mDailyItem.getLog_id());
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevGetUpdateFormDataLogInfo(String json){
		int log_id = mJsonManager.getLog_id(json);
		// Every JsonClient broadcast of type 410 reaches this receiver. Replies for other log ids
		// are ignored and leave the dialog open.
		if( log_id == mDailyItem.getLog_id() ){
			mDailyInfo.onCancelProgressDialog();
			// A result below 20000 is treated as success. Otherwise, the dialog closes but the
			// views keep the earlier data.
			if( mJsonManager.onRevGetUpdateFormDataLogInfo(json, mDailyItem) < 20000 ){
				onShowData();
				onInitView();
			}
		}
	}

}
