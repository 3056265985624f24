/*
 * Wraps the SQLite helper calls the daily screen needs and owns the single ReportDataManger those
 * calls fill. The activity and its pages read that manager through getReportDataManger.
 * queryReportData loads one report by wrapping its id in a list, and queryDailyReply loads replies
 * using the current user's team and user id.
 */
package com.quadalix.cn.report.daily;

import android.content.Context;

import com.quadalix.cn.report.ReportDataManger;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class DailyFragmentLogic {

	private TeamApplication ta;
	private ReportDataManger rdManger;

	protected DailyFragmentLogic(Context context){

		ta = (TeamApplication)context.getApplicationContext();
		rdManger = new ReportDataManger();
	}

	protected ReportDataManger getReportDataManger(){
		return rdManger;
	}

	protected void queryReportData(int reportId){
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(reportId);
		ta.getSQLiteHelper().queryDaily(ta, list, rdManger, true);
	}

	protected void queryDailyReply(int reportId) {
		ta.getSQLiteHelper().queryDailyReply(ta, ta.getUserInfo().getTeamId(),
				ta.getUserInfo().getUserId(),reportId,rdManger);
	}

}
