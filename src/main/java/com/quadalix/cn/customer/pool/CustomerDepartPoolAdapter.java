/*
 * Binds each row of a department customer pool list. The logic object supplies the row count, the
 * customer id at each position and the current title and edit modes, while the application's pool
 * data manager supplies the record for that id. getView recycles row views through a ViewHolder
 * kept in the view's tag, then fills in the name, type label, update time, an optional days-left
 * label and an optional selection mark.
 */
package com.quadalix.cn.customer.pool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class CustomerDepartPoolAdapter extends BaseAdapter{
	
	private DateLogic dateLogic;
	/**
	 * Type labels loaded from the customer_type string array; a record's ctm_type is used as the
	 * index into it.
	 */
	private final String[] customer_type;
	
	private CustomerDepartPool pool;
	private TeamApplication ta;
	private CustomerDepartPoolLogic logic;

	public CustomerDepartPoolAdapter(CustomerDepartPool pool, CustomerDepartPoolLogic logic) {
		this.pool = pool;
		this.logic = logic;
		ta = (TeamApplication) pool.getApplication();
		customer_type = pool.getResources().getStringArray(R.array.customer_type);
		dateLogic = new DateLogic(pool);
	}

	public int getCount() {
		return logic.getCtm_size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	class ViewHolder{
		TextView item_name_text;
		TextView item_status_text;
		TextView item_keep_time;
		TextView item_time_text;
		ImageView edit_check_img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A row is inflated only when no recycled view is offered, and its child views are cached
		// in the holder so reuse skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(pool, R.layout.list_item_pool_depart, null);
			holder.edit_check_img = (ImageView) convertView.findViewById(R.id.edit_check_img);
			holder.item_status_text = (TextView) convertView.findViewById(R.id.item_status_text);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
			holder.item_keep_time = (TextView) convertView.findViewById(R.id.item_keep_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		int ctm_id = logic.getCtm_id(position);
		CustomerDepartPoolData poolData = ta.getCustomerPoolDataManager().getCustomerDepartPoolData(ctm_id);
		
		holder.item_name_text.setText(poolData.getCtm_name());
		
		int type_idx =  poolData.getCtm_type();
		
		// Out-of-range types are clamped to the nearest end of the array, so with three labels a
		// type of 5 shows the third label and -1 shows the first, rather than throwing.
		if (type_idx < 0) {
			type_idx = 0;
		} else if (type_idx >= customer_type.length) {
			type_idx = customer_type.length - 1;
		}
		
		holder.item_status_text.setText(customer_type[type_idx]);
		
		// The label is made visible again before onShowTime, because a recycled row may still
		// carry the GONE state set for an expired record.
		if (logic.getTitleIdx() == 1) {
			holder.item_keep_time.setVisibility(View.VISIBLE);
			onShowTime(holder.item_keep_time, poolData.getInvalid_expire_time());
		} else {
			holder.item_keep_time.setVisibility(View.GONE);
		}
		
		holder.item_time_text.setText(dateLogic.onDateTime(poolData.getUpdate_time(), ta.getCurrSystermTime()));
		
		// In edit mode every row shows a mark, and its image follows the logic's selection state
		// for this customer id.
		if (logic.isStatusEdit()) {
			holder.edit_check_img.setVisibility(View.VISIBLE);
			if (logic.isEditSelected(ctm_id)) {
				holder.edit_check_img.setImageResource(R.drawable.selected_logo);
			} else {
				holder.edit_check_img.setImageResource(R.drawable.not_selected_logo);
			}
		} else {
			holder.edit_check_img.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Shows the remaining days until invalid_time, counting any leftover hours or minutes as a
	 * whole day. Seconds under a minute are not counted. The label is hidden once the expiry time
	 * has been reached or passed.
	 */
	private void onShowTime(TextView text, int invalid_time) {
		
		int sys_time = ta.getCurrSystermTime();
		long time = invalid_time - sys_time;
		
		if (time > 0) {
			
			// For time = 90061 seconds: day = 1, hours = 1 and minutes = 1, so a day is added and
			// the label shows 2.
			long day = time / (3600 * 24);
			long hours = time / 3600 - day * (24);
			long minutes = time / 60 - day * 24 * 60 - 60 * hours;
			
			if (hours > 0 || minutes > 0) {
				day += 1;
			} 
			
			text.setText(pool.getString(R.string.keep_day_most, day));
		} else {
			text.setVisibility(View.GONE);
		}
		
	}

}
