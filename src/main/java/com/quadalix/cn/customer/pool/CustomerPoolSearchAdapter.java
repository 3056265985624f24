/*
 * List adapter for pool search results: it sizes and positions rows by CustomerPoolLogic's search
 * list and fills each row from the shared CustomerPoolData for that pool id.
 */
package com.quadalix.cn.customer.pool;

import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class CustomerPoolSearchAdapter extends BaseAdapter {

	private CustomerPool pool;
	private TeamApplication ta;
	private CustomerPoolLogic mLogic;
	
	private DateLogic dateLogic;
	
	public CustomerPoolSearchAdapter(CustomerPool pool, CustomerPoolLogic mLogic) {
		
		this.pool = pool;
		this.mLogic = mLogic;
		ta = (TeamApplication) pool.getApplication();
		dateLogic = new DateLogic(pool);

	}

	@Override
	public int getCount() {
		return mLogic.getSearchList().size();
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
		// Inflates the row and caches its views in the tag once, then reuses them for recycled
		// rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(pool, R.layout.list_item_pool, null);
			
			holder.bottom_line = (ImageView)convertView.findViewById(R.id.bottom_line);
			holder.pname_text = (TextView) convertView.findViewById(R.id.pname_text);
			holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
			holder.update_time = (TextView) convertView.findViewById(R.id.update_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the last row shows its bottom divider.
		if(position == getCount() - 1){
			holder.bottom_line.setVisibility(View.VISIBLE);
		}else {
			holder.bottom_line.setVisibility(View.GONE);
		}

		int pool_id = mLogic.getSearchPoolid(position);
		// An unknown pool id stores and shows an empty entry rather than failing.
		CustomerPoolData pData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
		
		int padding = showNum(holder.num_text, pData.getCus_num());
		
		// Right padding reserves the count text's width plus 10 pixels, so a long name does not
		// run under the count.
		holder.pname_text.setPadding(0, 0, padding + 10, 0);
		holder.pname_text.setText(pData.getPname());
		holder.update_time.setText(dateLogic.onDateTime(pData.getUpdate_time(), ta.getCurrSystermTime()));
		
		return convertView;
	}
	
	/**
	 * 显示客户数并返回其文字宽度
	 */
	private int showNum(TextView tv, int cus_num){
		
		// E.g. 12 customers show "(12)", and the returned width is that text's measured bounds,
		// right minus left.
		String str = "(" + cus_num + ")";
		tv.setText(str);
		Rect bounds = new Rect();
		TextPaint paint = tv.getPaint();
		paint.getTextBounds(str, 0,str.length(), bounds);
		return bounds.right - bounds.left;
		
	}

	class ViewHolder{
		
		ImageView bottom_line;
		TextView pname_text;
		TextView num_text;
		TextView update_time;
		
	}
}
