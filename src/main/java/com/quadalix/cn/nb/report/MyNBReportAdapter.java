/*
 * Fills each row of the list of reports the user must submit, reading form ids from
 * MyNBReportLogic and each NBReportItem from the activity's report data. A row's state comes from
 * comparing the item's times, in seconds, with sys_day_time and with the application's current
 * system time. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.quadalix.cn.nb.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class MyNBReportAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private NBReportFragmentActivity mActivity;
	private TeamApplication mApplication;
	private MyNBReportLogic mLogic;
	private DateLogic mDateLogic;
	
	/**
	 * This value is in seconds, computed once in the constructor and never updated while the
	 * adapter lives, so every bind compares against the same day value.
	 */
	private long sys_day_time;
	
	public MyNBReportAdapter(MyNBReportFragment mMyNBReport,MyNBReportLogic mLogic) {
		this.mLogic=mLogic;
		this.mActivity=(NBReportFragmentActivity) mMyNBReport.getActivity();
		this.mApplication=(TeamApplication) mActivity.getApplication();
		this.inflater=LayoutInflater.from(mActivity);
		mDateLogic = new DateLogic(mActivity);
		// getSystermTime is in seconds. It is scaled to milliseconds for getDayTime, and the
		// result is scaled back to seconds to match the item times.
		sys_day_time = mDateLogic.getDayTime(mApplication.getSystermTime()*1000)/1000;
	}

	@Override
	public int getCount() {
		return mLogic.getNbReportList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder=null;
		if(view==null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.list_nb_report_item, null);
			holder.item_name_text = (TextView) view.findViewById(R.id.item_name_text);
			holder.item_state_text = (TextView) view.findViewById(R.id.item_state_text);
			holder.item_time_text = (TextView) view.findViewById(R.id.item_time_text);
			holder.item_creator_text = (TextView) view.findViewById(R.id.item_creator_text);
			holder.newly_flag = (ImageView) view.findViewById(R.id.newly_flag);
			// The new-item flag is hidden once, on inflation, and this adapter never shows it.
			holder.newly_flag.setVisibility(View.GONE);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		
		int form_id = mLogic.getNbReportList().get(position);
		NBReportItem item = mActivity.getNbReportData().getNBReportMap(form_id);
		holder.item_name_text.setText(item.getTitle());
		holder.item_creator_text.setText(item.getCreator());

		// A latest report time after sys_day_time marks the item as reported and shows that
		// report's hour and minute.
		if(item.getMax_report_time() > sys_day_time){
			holder.item_state_text.setText("已上报");
			holder.item_time_text.setText(mDateLogic.getDate(item.getMax_report_time()*1000, "HH:mm"));
			holder.item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_ok, 0, 0, 0);
		}else{
			// A deadline earlier than sys_day_time is replaced with the value getEnd_time derives
			// from report_time and sys_day_time. This writes into the shared NBReportItem, so the
			// new deadline is kept for later binds and is in the item passed on a tap.
			if(item.getNb_report_time() < sys_day_time){
				item.setNb_report_time(mDateLogic.getEnd_time(item.getReport_time(), sys_day_time));
				holder.item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_ok, 0, 0, 0);
			}
			// A deadline before the current system time shows as delayed; otherwise the item shows
			// as not yet reported. For example, a deadline of 1000 with a time of 1200 gives
			// delayed.
			if(item.getNb_report_time() < mApplication.getSystermTime()){
				holder.item_state_text.setText("延误");
				holder.item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_delay_logo, 0, 0, 0);
			}else{
				holder.item_state_text.setText("未上报");
				holder.item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_ing, 0, 0, 0);
			}
			// Shows the deadline's hour and minute after a fixed prefix.
			holder.item_time_text.setText(mDateLogic.getDate(item.getNb_report_time()*1000, "截至：HH:mm"));
		}
		return view;
	}
	
	class ViewHolder {
		TextView item_name_text,item_state_text,item_creator_text,item_time_text;
		ImageView newly_flag;
	}

}
