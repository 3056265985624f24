/*
 * Binds a contract's repayment records to list rows for ContractInfoActivity. The adapter keeps no
 * list of its own. Count and items are read on every call from the RepayData owned by
 * InfoRepayRecordLogic, so after that data changes the adapter must be notified. Each row shows
 * payer, date, status and formatted amount. Tapping a row opens RepayInfoActivity for that record
 * with request code 2721.
 */
package com.quadalix.cn.customer.contract;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.customer.contract.repayplan.RepayItem;
import com.quadalix.cn.customer.repay.RepayInfoActivity;
import com.quadalix.oa.R;

import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

class InfoRepayRecordAdapter extends BaseAdapter {

	private TextLogic textLogic;
	private DateLogic mDateLogic;
	private ContractInfoActivity mInfo;
	private InfoRepayRecordLogic mRepayRecordLogic;

	public InfoRepayRecordAdapter(ContractInfoActivity info,InfoRepayRecordLogic mRepayRecordLogic) {
		this.mInfo = info;
		this.mRepayRecordLogic=mRepayRecordLogic;
		mDateLogic = new DateLogic(info);
		textLogic = new TextLogic();
	}

	@Override
	public int getCount() {
		return mRepayRecordLogic.getRepayData().getListSize();
	}

	@Override
	public RepayItem getItem(int position) {
		return mRepayRecordLogic.getRepayData().getPayItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered. The title label is the same for
		// every row, so it is set once here and not kept in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mInfo,R.layout.custom_info_fragment_list_item_opportunity, null);
			holder.money_text = (TextView) convertView.findViewById(R.id.money_text);
			TextView title_text = (TextView) convertView.findViewById(R.id.business_name_text);
			holder.user_name_text=(TextView) convertView.findViewById(R.id.leader_name_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
			holder.statusText = (TextView) convertView.findViewById(R.id.status_text);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			title_text.setText(R.string.repay_type_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RepayItem item = getItem(position);
		holder.user_name_text.setText("回款人:"+item.getRepay_userName());
		// The stored time is multiplied by a long 1000, so the product is long, before formatting
		// as year-month-day.
		holder.timeText.setText(mDateLogic.getDate(item.getRepay_time()*1000L,"yyyy-MM-dd"));
		showStatus(item,holder.statusText);
		
		double money=item.getRepay_money();
		holder.money_text.setText(textLogic.getFormatMoney2(money));
		// A new listener is attached on every bind, so a recycled row opens the record it now
		// shows, not the one it showed before.
		holder.layout.setOnClickListener(new MyListener(item));
		return convertView;
	}
	
	/**
	 * Statuses 1 and 2 each get their own label and drawable. Every other value falls to the
	 * default label with the progress drawable.
	 */
	private void showStatus(RepayItem item,TextView statusText){
		switch (item.getRepay_status()) {
		case 1:
			statusText.setText("已确认");
			statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_status_success, 0, 0, 0);
			break;
		case 2:
			statusText.setText("未到账");
			statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_status_failed, 0, 0, 0);
			break;
		default:
			statusText.setText("待确认");
			statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_status_progress, 0, 0, 0);
			break;
		}
	}

	class ViewHolder {
		TextView timeText, statusText,money_text,user_name_text;
		LinearLayout layout;
	}
	
	/**
	 * Holds the record bound at getView time, so a click sends that record's repay id plus a flag
	 * saying the detail screen was opened from a contract.
	 */
	class MyListener implements View.OnClickListener{
		
		private RepayItem item;
		
		public MyListener(RepayItem item){
			this.item=item;
		}

		@Override
		public void onClick(View v) {
			Intent intent=new Intent(mInfo,RepayInfoActivity.class);
			intent.putExtra("KEY_REPAY_ID",item.getRepay_id());
			intent.putExtra("KEY_FROM_CONTRACT", true);
			mInfo.startActivityForResult(intent,2721);
		}
		
	}
}
