/*
 * Shows a list of work-item tips supplied by ActivityWorkTipsLogic and opens the screen that
 * belongs to whichever row is tapped. onCreate builds the list and its adapter, registers the
 * logic's receiver and asks it for the current tips. onRestart asks again, and onDestroy
 * unregisters, so registration spans the activity's life. onUpdateUI refreshes the rows and
 * switches between the list and the empty-result text. The back image and the list rows share one
 * listener.
 */
package com.quadalix.cn.news.recent;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.ApplyFragmentActivity;
import com.quadalix.cn.customer.business.progress.BusProgressActivity;
import com.quadalix.cn.customer.repay.RepayActivity;
import com.quadalix.cn.main.WorkItemManger;
import com.quadalix.cn.micro_collaboration.MicroCollaboration;
import com.quadalix.cn.nb.report.NBReportFragmentActivity;
import com.quadalix.cn.pubnotice.NewsPublicNotice;
import com.quadalix.cn.relation.RelationActivity;
import com.quadalix.cn.report.daily.DailyFragmentActivity;
import com.quadalix.cn.task.TaskFragmentActivity;
import com.quadalix.oa.R;

public class ActivityWorkTips extends MyActivity {

	/**
	 * Created in init and shared with the adapter, which reads the row count and each row's item
	 * id from it.
	 */
	private ActivityWorkTipsLogic logic;
	private ActivityWorkTipsAdapter adapter;
	
	private TextView no_ret_text;
	
	/**
	 * One instance handles both the back image click and row taps, so init wires the same object
	 * to both.
	 */
	private class MyListener implements View.OnClickListener, AdapterView.OnItemClickListener{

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
			
			// The row position is mapped to a work item id through the adapter and logic, so the
			// target screen follows the item, not the row's place in the list.
			WorkItemManger.ItemId itemId = adapter.getItem(position);
			
			switch (itemId) {
			case MobileWorkReport:
				startActivity(new Intent(ActivityWorkTips.this,DailyFragmentActivity.class));
				break;
			case DataReport:
				startActivity(new Intent(ActivityWorkTips.this,NBReportFragmentActivity.class));
				break;
			case MobileWorkApply:
				startActivity(new Intent(ActivityWorkTips.this, ApplyFragmentActivity.class));
				break;
			case MicroCollaboration:
				startActivity(new Intent(ActivityWorkTips.this, MicroCollaboration.class));
				break;
			case MobileWorkTask:
				startActivity(new Intent(ActivityWorkTips.this, TaskFragmentActivity.class));
				break;
			case MobileWorkNotice:
				startActivity(new Intent(ActivityWorkTips.this, NewsPublicNotice.class));
				break;
			case CrmSaleChanceDynamic:
				startActivity(new Intent(ActivityWorkTips.this, BusProgressActivity.class));
				break;
			case CrmPaymentsReceived:
				startActivity(new Intent(ActivityWorkTips.this, RepayActivity.class));
				break;
			case RelateAccount:
				// Only this screen is started for a result; onActivityResult checks resultCode
				// alone, not request code 1.
				startActivityForResult(new Intent(ActivityWorkTips.this, RelationActivity.class),1);
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_tips);
		
		init();
	
	}

	/**
	 * Asks for the tips again when the user comes back to this screen, so changes made meanwhile
	 * show up; logic was set in init during onCreate, so it is non-null here.
	 */
	@Override
	protected void onRestart() {
		
		logic.showNewlyTips();
		
		super.onRestart();
	}

	private void init(){
		
		ListView listview = (ListView) findViewById(R.id.new_msg_listview);
		// A colour int of 0 is fully transparent, so tapped rows show no selector highlight.
		listview.setSelector(new ColorDrawable(0));
		no_ret_text = (TextView) findViewById(R.id.no_ret_text);
		
		logic = new ActivityWorkTipsLogic(this);
		adapter = new ActivityWorkTipsAdapter(this, logic, listview);
		listview.setAdapter(adapter);
		
		no_ret_text = (TextView) this.findViewById(R.id.no_ret_text);
		
		MyListener listener = new MyListener();
		this.findViewById(R.id.back_image).setOnClickListener(listener);
		listview.setOnItemClickListener(listener);
		
		// Paired with unregisterReceiver in onDestroy; the two calls must stay matched.
		logic.registerReceiver();
		logic.showNewlyTips();
		
	}
	
	@Override
	protected void onDestroy() {
		logic.unregisterReceiver();
		super.onDestroy();
	}

	/**
	 * notifyDataSetChanged makes the list re-read getCount and getView, then the empty text is
	 * shown only when no rows remain, e.g. a count of 0 shows it and 3 hides it.
	 */
	protected void onUpdateUI(){
		
		adapter.notifyDataSetChanged();
		
		if (adapter.getCount() > 0) {
			no_ret_text.setVisibility(View.GONE);
		}else {
			no_ret_text.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// result code 1000 asks this screen to close as well
		if (resultCode == 1000) {
			finish();
		}
	}
	
}
