/*
 * Builds the 24 deadline labels from "24:00" down to "01:00" and finds the one that matches the
 * "report_time" extra.
 */
package com.quadalix.cn.nb.report.create;

import android.content.Intent;

import java.util.ArrayList;

class CreateReportSelectTimeLogic {

	private ArrayList<String> timeList = new ArrayList<String>();
	private int selectIdx;
	
	public CreateReportSelectTimeLogic(CreateReportSelectTimeActivity mActivity) {
		Intent intent = mActivity.getIntent();
		String sTime = intent.getStringExtra("report_time");
		initData(sTime);
	}
	
	private void initData(String sTime){
		// The index stays -1, meaning nothing is selected, when the extra is null or matches no
		// label.
		selectIdx = -1;
		timeList.clear();
		for(int i = 24; i > 0 ; i--){
			// Hours below 10 get a leading zero, so i = 9 yields "09:00"; because the list runs
			// downward from 24, that label sits at index 24 - 9 = 15.
			String time = (i >= 10 ? i : ("0" + i)) + ":00";
			timeList.add(time);
			if(time.equals(sTime)){
				selectIdx = 24-i;
			}
		}
	}
	
	public int getTimeListSize(){
		return timeList.size();
	}
	
	public String getTime(int position){
		if(position < 0 || position >= getTimeListSize()){
			// Out-of-range positions, including the -1 "none" index, return an empty string.
			return "";
		}
		return timeList.get(position);
	}

	public int getSelectIdx() {
		return selectIdx;
	}

	public void setSelectIdx(int selectIdx) {
		this.selectIdx = selectIdx;
	}
	
	
	
}
