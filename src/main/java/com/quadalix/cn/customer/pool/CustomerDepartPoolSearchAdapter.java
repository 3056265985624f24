/*
 * Binds customer search results for a department pool into list rows. getCount and getView both
 * work by position through CustomerDepartPoolLogic, which supplies the result count and the
 * customer id at each position. getView then resolves that id to CustomerDepartPoolData through
 * the application's customer pool data manager. Each row shows the customer name, a type label
 * from the customer_type string array and a relative update time from DateLogic. Only when the
 * logic's title index is 1 does it also show the time left before the record's
 * invalid_expire_time.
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

class CustomerDepartPoolSearchAdapter extends BaseAdapter{
	
	private DateLogic dateLogic;
	private final String[] customer_type;
	private CustomerDepartPool pool;
	private CustomerDepartPoolLogic logic;
	private TeamApplication ta;

	public CustomerDepartPoolSearchAdapter(CustomerDepartPool pool,
			CustomerDepartPoolLogic logic) {
		super();
		this.pool = pool;
		this.logic = logic;
		ta = (TeamApplication)pool.getApplication();
		customer_type = pool.getResources().getStringArray(R.array.customer_type);
		dateLogic = new DateLogic(pool);
	}

	@Override
	public int getCount() {
		return logic.getSearchCtm_size();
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
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(pool, R.layout.list_item_pool_depart, null);
			holder.edit_check_img = (ImageView)convertView.findViewById(R.id.edit_check_img);
			holder.item_status_text = (TextView)convertView.findViewById(R.id.item_status_text);
			holder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
			holder.item_time_text = (TextView)convertView.findViewById(R.id.item_time_text);
			holder.item_keep_time = (TextView)convertView.findViewById(R.id.item_keep_time);
			// The check image is hidden once at inflation, and nothing in this adapter shows it
			// again, so recycled rows keep it hidden.
			holder.edit_check_img.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		int ctm_id = logic.getSearchCtm_id(position);
		CustomerDepartPoolData data = ta.getCustomerPoolDataManager().getCustomerDepartPoolData(ctm_id);
		holder.item_name_text.setText(data.getCtm_name());
		// Out-of-range types are clamped to the nearest label instead of throwing. For example,
		// type -2 shows label 0, and with 4 labels type 9 shows label 3.
		int type = data.getCtm_type();
		if(type < 0){
			type = 0;
		} else if(type >= customer_type.length){
			type = customer_type.length - 1;
		}
		holder.item_status_text.setText(customer_type[type]);
		// Visibility is set on both branches because rows are recycled, so a row last used with
		// the keep time shown must have it hidden again.
		if(logic.getTitleIdx() == 1){
			holder.item_keep_time.setVisibility(View.VISIBLE);
			onShowTime(holder.item_keep_time, data.getInvalid_expire_time());
		}else{
			holder.item_keep_time.setVisibility(View.GONE);
		}
		holder.item_time_text.setText(dateLogic.onDateTime(data.getUpdate_time(), ta.getCurrSystermTime()));
		return convertView;
	}
	
	class ViewHolder{
		ImageView edit_check_img;
		TextView item_status_text;		//客户类型文本
		TextView item_name_text;		//客户姓名文本
		TextView item_time_text;		//客户更新时间文本
		TextView item_keep_time;
	}
	
	/**
	 * Splits the seconds between now and invalid_time into whole days, remaining hours and
	 * remaining minutes, and shows only the largest non-zero unit. For example, 90061 s gives 1
	 * day, 1 hour and 1 minute, so the day text is shown. If the difference is zero or negative,
	 * the text is cleared.
	 */
	private void onShowTime(TextView tView, int invalid_time){
		int sys_time = ta.getCurrSystermTime();
		long time = invalid_time - sys_time;
		if(time > 0){
			long date = time / (24 * 3600);
			long hour = time / 3600 - 24 * date;
			long min = time / 60 - ( 24 * date * 60 ) - 60 * hour;
			if(date > 0){
				tView.setText(pool.getString(R.string.surplus_day_text, date));
			} else if(hour > 0){
				tView.setText(pool.getString(R.string.surplus_hour_text, hour));
			} else {
				// With under one minute left, the text still reads 1 minute rather than 0; for
				// example, 59 s gives min 0, which becomes 1.
				min = min <= 0 ? 1 : min;
				tView.setText(pool.getString(R.string.surplus_minute_text, min));
			}
		} else {
			tView.setText("");
		}
	}
}
