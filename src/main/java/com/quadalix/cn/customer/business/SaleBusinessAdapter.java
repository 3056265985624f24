/*
 * Renders the business IDs held by SaleBusinessLogic as list rows. Each row looks up its
 * BusinessItem in the application's customer data by ID, and the leader's StaffItem in the
 * department data. Rows reuse inflated views through a ViewHolder, and the last row shows a bottom
 * line in place of the margin line.
 */
package com.quadalix.cn.customer.business;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class SaleBusinessAdapter extends BaseAdapter{

	private SaleBusinessActivity mSaleBusiness;
	
	private TeamApplication mApplication;
	
	private SaleBusinessLogic mLogic;
	
	private DateLogic mDateLogic;
	
	public SaleBusinessAdapter(SaleBusinessActivity mClue, SaleBusinessLogic mLogic){
		this.mSaleBusiness = mClue;
		this.mLogic = mLogic;
		this.mApplication = (TeamApplication) mClue.getApplication();
		mDateLogic = new DateLogic(mClue);
	}
	
	@Override
	public int getCount() {
		// The count follows the logic's ID list, so after the logic changes that list, the
		// activity's onNotifyDataSetChanged must run to redraw.
		return mLogic.getBusinessList().size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mSaleBusiness, R.layout.custom_info_fragment_list_item_opportunity, null);
			
			holder.business_name_text = (TextView) convertView.findViewById(R.id.business_name_text);
			holder.money_text = (TextView) convertView.findViewById(R.id.money_text);
			holder.leader_name_text = (TextView) convertView.findViewById(R.id.leader_name_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
			holder.statusText = (TextView) convertView.findViewById(R.id.status_text);
			holder.item_margin_line = (ImageView)convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView)convertView.findViewById(R.id.item_bottom_line);
			// Hidden once at inflation; recycled views keep it invisible.
			convertView.findViewById(R.id.item_new_flag).setVisibility(View.INVISIBLE);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both lines are set on every bind because views are recycled; with 5 items, position 4
		// gets the bottom line and positions 0 to 3 get the margin line.
		if(position == getCount() - 1){
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		
		int business_id = mLogic.getBusinessList().get(position);
		BusinessItem item = mApplication.getCustomerData().getBusinessMap(business_id);
		StaffItem staffItem = mApplication.getDepartData().getStaffMap(item.getLeader());
		
		String name = staffItem.getUserName();
		
		// Falls back to the leader name stored on the item when the staff record's name is null or
		// blank.
		if(name == null || name.trim().length() == 0){
			name = item.getLeader_name();
		}
		
		holder.leader_name_text.setText(name);
		
		holder.business_name_text.setText(item.getBusiness_name());
		// The update time is formatted against the application's system time.
		holder.timeText.setText(mDateLogic.onDateTime(item.getUpdate_time(), mApplication.getSystermTime()));
		// The step is passed minus one, so step 1 maps to index 0.
		mLogic.showBusStep(item.getSell_step() - 1, holder.statusText);
		mLogic.showBusMoney(item.getPresell(), holder.money_text);
		return convertView;
	}
	
	/**
	 * Caches the row's views so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder{

		TextView business_name_text;
		TextView money_text;
		TextView leader_name_text;
		TextView timeText;
		TextView statusText;
		
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}

}
