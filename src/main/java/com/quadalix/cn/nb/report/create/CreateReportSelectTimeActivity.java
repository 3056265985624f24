/*
 * Lists the hourly deadlines built by CreateReportSelectTimeLogic and returns the chosen one to
 * the caller. Clicking a different hour updates the selection, refreshes the list and finishes
 * with result code 12002 and the time under "report_time".
 */
package com.quadalix.cn.nb.report.create;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

/**
 * 选择报表截止时间界面
 * */
public class CreateReportSelectTimeActivity extends MyActivity{
	
	
	private CreateReportSelectTimeAdapter adapter;
	private CreateReportSelectTimeLogic logic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nb_report_create_selecte_time);
		init();
	}
	
	private void init(){
		ListView time_list = (ListView) findViewById(R.id.time_list);
		// A fully transparent selector hides the list's default press highlight.
		time_list.setSelector(new ColorDrawable(0));
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		time_list.setOnItemClickListener(listener);
		logic = new CreateReportSelectTimeLogic(this);
		adapter = new CreateReportSelectTimeAdapter(this, logic);
		time_list.setAdapter(adapter);
	}
	
	class MyListener implements View.OnClickListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clicking the hour already selected does nothing and leaves the screen open; only a
			// new choice produces a result.
			if(position != logic.getSelectIdx()){
				logic.setSelectIdx(position);
				adapter.notifyDataSetChanged();
				
				// The time is read back through the new index, so the returned string is the
				// clicked row's label.
				String time = logic.getTime(logic.getSelectIdx());
				
				Intent intent = new Intent();
				intent.putExtra("report_time", time);
				setResult(12002, intent);
				finish();
			}
		}
	}
}
