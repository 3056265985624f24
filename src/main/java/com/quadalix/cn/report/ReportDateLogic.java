/*
 * Formats report and reply timestamps, given in seconds, as text relative to a reference time
 * specTime. Gaps under an hour go to getMinute. Larger gaps go to getTimeStr, which picks a plain
 * clock time, yesterday, or month and day by comparing the gap with the seconds elapsed since the
 * reference day's midnight. The weekly helpers format a month with its week number, or a last edit
 * time.
 */
package com.quadalix.cn.report;

import android.content.Context;

import com.quadalix.oa.R;

import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;

public class ReportDateLogic {

	public static String getDailyTimeStr(Context mContext, DateLogic mLogic, long time, int specTime) {

		long tt = specTime - time; //时间差
		// specTime is cast to long before multiplying, because an int number of seconds times 1000
		// would overflow.
		DateInfo cInfo = mLogic.getDateInfo((long) specTime * 1000); //当前时间信息
		DateInfo rInfo = mLogic.getDateInfo(time * 1000); //报表时间信息
		String timeStr =  getMinute(cInfo, rInfo, tt); //获取时间字符串
		if(timeStr == null){ //一小时以上时按日期计算
			timeStr = getTimeStr(mContext, mLogic, cInfo, rInfo, specTime, time);
		}
		return timeStr;
	}

	public static String getReplyTimeStr(Context mContext, DateLogic mLogic, ReportReplyItem rri, long specTime) {

		int rTime = rri.getReplyTime();
		long tt = specTime - rTime;
		DateInfo cInfo = mLogic.getDateInfo(specTime * 1000);
		DateInfo rInfo = mLogic.getDateInfo(rTime * 1000L);
		String timeStr =  getMinute(cInfo, rInfo, tt);
		if(timeStr == null){
			timeStr = getTimeStr(mContext, mLogic, cInfo, rInfo, specTime, rTime);
			// Both branches store the text on the reply item, so the item keeps the last computed
			// string.
			rri.setReplyTimeStr(timeStr);
		}else{
			rri.setReplyTimeStr(timeStr);
		}
		return timeStr;
	}

	//获取分钟前
	private static String getMinute(DateInfo cInfo, DateInfo rInfo, long tt){
		String timeStr = null;
		//分钟前
		if (tt < 3600) {
			long nt = tt / 60;
			// A gap of 150 seconds gives 2 and "2分钟前". A gap under 60 seconds, or a negative gap,
			// gives "刚刚".
			timeStr = nt < 1 ? "刚刚" : nt + "分钟前";
		}
		return timeStr;
	}

	private static String getTimeStr(Context mContext, DateLogic mLogic, DateInfo cInfo,
										DateInfo rInfo, long specTime, long time){
		String timeStr;
		// st is the number of seconds since midnight of the reference day. getCalendarTime returns
		// milliseconds, hence the division.
		long st = specTime - mLogic.getCalendarTime(cInfo.getYear(), cInfo.getMoon() - 1, cInfo.getDay(), 0, 0, 0) / 1000;
		//获取天前时间字符串
		long tt = specTime - time;
		timeStr = rInfo.getHours() + ":" + rInfo.getMinutes();
		// At 10:00, st is 36000. A report 72000 seconds old falls before midnight but within the
		// day before it, so it is labelled yesterday. A gap under st is today and keeps only the
		// clock time.
		if(tt >= st) {
			if(tt < 24 * 3600 + st){
				timeStr = mContext.getString(R.string.team_date_yesterday) + " " + timeStr;
			}else{
				timeStr = rInfo.getMonth() + "月" + rInfo.getDays() + "日 " + timeStr;
			}
		}
		return timeStr;
	}

	/**
	 * 获取周报月份
	 */
	public static String getWeeklyTimeStr(Context mContext,
											DateLogic mDateLogic, int timeStamp) {
		DateInfo dataInfo = mDateLogic.getDateInfo(timeStamp *1000L);
		// Computes the week number into dataInfo before it is read below.
		mDateLogic.calculateWeekNum(dataInfo);
		return mContext.getResources().getString(
				R.string.team_date_month_weeknum, dataInfo.getMoon(),
				dataInfo.getWeekNum());

	}
	/**
	 * 获取周报编辑时间
	 */
	public static String getSubmitWeeklyTimeStr(Context mContext,
			DateLogic mDateLogic, int timeStamp) {
		String dateStr = "";
		DateInfo dataInfo = mDateLogic.getDateInfo(timeStamp *1000L);
		dateStr += "最近一次编辑于"+dataInfo.getMonth() + "月" + dataInfo.getDays() + "日 " + dataInfo.getHours() + ":" + dataInfo.getMinutes();

		return dateStr;
	}

}
