/*
 * Feeds a ListView with the repayment plan list held in InfoRepayPlanLogic's payment data, one row
 * per PlanItem. Each row shows the plan's year-month and day, its instalment number, the amount
 * with thousands separators and two decimals, and the note or a placeholder. Tapping a row opens
 * PlanEditActivity for that item with request code 1, so the result comes back to
 * ContractInfoActivity.
 */
package com.quadalix.cn.customer.contract;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.customer.contract.repayplan.PlanEditActivity;
import com.quadalix.cn.customer.contract.repayplan.PlanItem;
import com.quadalix.oa.R;

import java.text.DecimalFormat;
import java.text.Format;

import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;

class InfoRepayPlanAdapter extends BaseAdapter {
	
	private ContractInfoActivity info;
	private DateLogic dateLogic;
	private InfoRepayPlanLogic mLogic;
	private Format mFormat;
	
	public InfoRepayPlanAdapter(ContractInfoActivity info, InfoRepayPlanLogic mLogic){
		this.info = info;
		this.mLogic = mLogic;
		// Groups thousands and always shows two decimals, so 1234.5 becomes "1,234.50" with the
		// default locale's separators.
		mFormat = new DecimalFormat("#,##0.00");
		dateLogic = new DateLogic(info);
	}

	@Override
	public int getCount() {
		return mLogic.getPaymentData().getPlanListSize();
	}

	@Override
	public PlanItem getItem(int position) {
		return mLogic.getPaymentData().getPlanListItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the child views only for a new row; recycled rows reuse the holder
		// stored in the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(info, R.layout.con_info_list_item_payment_other, null);
			holder.item_date = (TextView) convertView.findViewById(R.id.item_date);
			holder.item_day	 = (TextView) convertView.findViewById(R.id.item_day);
			holder.item_times_text = (TextView) convertView.findViewById(R.id.item_times_text);
			holder.item_money_text = (TextView) convertView.findViewById(R.id.item_money_text);
			holder.item_note_text = (TextView) convertView.findViewById(R.id.item_note_text);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		PlanItem item = getItem(position);
		long time = item.getPlan_time();
		// plan_time is in seconds and is multiplied by 1000 for milliseconds; time is a long, so
		// the product does not overflow int.
		DateInfo mInfo = dateLogic.getDateInfo(1000 * time);
		// Year and month are joined as given, with no zero padding, so month 3 gives "-3".
		String date = new StringBuilder().append(mInfo.getYear()).append("-").append(mInfo.getMonth()).toString();
		holder.item_date.setText(date);
		holder.item_day.setText(mInfo.getDays());
		
		holder.item_times_text.setText(info.getString(R.string.con_repay_time, item.getPlan_times()));
		holder.item_money_text.setText("￥" + mFormat.format(item.getPlan_money()));
		String note = item.getNote();
		// A null or whitespace-only note shows the placeholder instead.
		if(note == null || note.trim().length() == 0){
			holder.item_note_text.setText("无");
		}else{
			holder.item_note_text.setText(note);
		}
		
		// A fresh listener on each bind ties a recycled row to the item it now shows.
		holder.layout.setOnClickListener(new MyListener(item));
		
		return convertView;
	}

	class MyListener implements View.OnClickListener{
		
		private PlanItem item;
		
		public MyListener(PlanItem item){
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			Bundle mBundle = new Bundle();
			Intent intent = new Intent(info, PlanEditActivity.class);
			mBundle.putParcelable("PlanItem", item);
			intent.putExtras(mBundle);
			info.startActivityForResult(intent, 1);
		}
	}
	
	class ViewHolder{
		
		TextView item_date, item_day, item_times_text, item_money_text, item_note_text;
		LinearLayout layout;
		
	}
}
