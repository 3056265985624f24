/*
 * Turns second-based timestamps into display strings, using DateLogic to split them into date
 * fields. getRemindTime gives a plain "year-month-day hour:minute" string. getUpdateTimeStr
 * compares an update time with the application's current time, tries the under-an-hour labels
 * first and falls back to getTimeStr for older times.
 */
package com.quadalix.cn.memorandum;

import android.content.Context;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;

public class MemorandumDateLogic {

	private Context mContext;
	private DateLogic mLogic;

	public MemorandumDateLogic(Context mContext){
		this.mContext = mContext;
		mLogic = new DateLogic(mContext);
	}

	public String getRemindTime(long time){
		// The time arrives in seconds and is turned into milliseconds.
		DateInfo di = mLogic.getDateInfo(time * 1000);
		return "" + di.getYear() + "-" + di.getMonth() + "-" + di.getDays() + " " + di.getHours() + ":" + di.getMinutes();
	}

	public String getUpdateTimeStr(int uTime) {
		TeamApplication ta = (TeamApplication) mContext.getApplicationContext();
		int cTime = ta.getCurrSystermTime();
		int dTime = (cTime - uTime);
		// 1000L keeps the multiplication in long, because an int seconds value times 1000 would
		// overflow.
		DateInfo cDate = mLogic.getDateInfo(cTime * 1000L);
		DateInfo uDate = mLogic.getDateInfo(uTime * 1000L);
		String timeStr = getMinute(cDate, uDate, dTime);
		if(timeStr == null){
			timeStr = getTimeStr(mLogic, cDate, uDate, cTime, uTime);
		}
		return timeStr;
	}

	private String getMinute(DateInfo cDate, DateInfo uDate, int dTime){
		// Returns null at one hour or more so that the caller moves on to getTimeStr. For example,
		// dTime 125 gives dm 2 and "2分钟前". A uTime in the future makes dTime negative, and that
		// also yields "刚刚".
		if(dTime < 60 * 60){
			int dm = dTime/60;
			if(dm < 1){
				return "刚刚";
			}else{
				return dm + "分钟前";
			}
		}
		return null;
	}

	private String getTimeStr(DateLogic mLogic, DateInfo cDate, DateInfo uDate, int cTime, int uTime){
		// sdTime is cTime minus what getCalendarTime returns for the current date at 0,0,0, in
		// seconds. A dTime below it keeps only "hour:minute". Example at 10:00, with sdTime 36000:
		// an update 14 hours earlier gives dTime 50400, which falls within the next 86400 seconds
		// and gets "昨天". Anything older gets month and day.
		int  sdTime = cTime - (int)(mLogic.getCalendarTime(cDate.getYear(), cDate.getMoon() - 1, cDate.getDay(), 0, 0, 0)/1000L);
		int dTime = (cTime - uTime);
		String timeStr = "" + uDate.getHours() + ":" + uDate.getMinutes();
		if(dTime >= sdTime){
			if(dTime < sdTime + 60*60*24){
				timeStr = "昨天" + " " + timeStr;
			}else{
				timeStr = "" + uDate.getMonth() + "月" + uDate.getDays() + "日" + " " + timeStr;
			}
		}
		return timeStr;
	}

}
