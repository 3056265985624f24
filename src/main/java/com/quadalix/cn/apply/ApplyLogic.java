package com.quadalix.cn.apply;

import android.app.Activity;
import android.content.Intent;

import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.selectuser.CopySelectUserActivity;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;

public class ApplyLogic {

	public static String getApplyDate(long time){

		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTimeInMillis(time);
		DateInfo info = new DateInfo();
		info.setYear(calendar.get(Calendar.YEAR));
		info.setMoon(calendar.get(Calendar.MONTH) + 1);
		info.setDay(calendar.get(Calendar.DATE));
		info.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		info.setMinute(calendar.get(Calendar.MINUTE));

		return new StringBuilder(String.valueOf(info.getYear())).append("-").append(info.getMonth()).append("-").append(info.getDays()).append(" ")
				.append(info.getHours()).append(":").append(info.getMinutes()).toString();
	}

	public static String getApplyTime(DateLogic mLogic,int aTime,int cTime){

		int dTime = cTime - aTime;
		String timeStr = null;

		DateInfo cDate = mLogic.getDateInfo((long)cTime * 1000);
		DateInfo aDate = mLogic.getDateInfo((long)aTime * 1000);

		timeStr = getMinute(cDate, aDate, dTime);
		if(timeStr==null){

			timeStr = getTimeStr(mLogic,cDate,aDate,cTime,aTime);
		}

		return timeStr;
	}

	public static String getReplyTime(DateLogic mLogic,int rTime,int cTime){

		int dTime = cTime - rTime;
		String timeStr = null;

		DateInfo cDate = mLogic.getDateInfo((long)cTime * 1000);
		DateInfo rDate = mLogic.getDateInfo((long)rTime * 1000);

		timeStr = getMinute(cDate, rDate, dTime);
		if(timeStr==null){

			timeStr = getTimeStr(mLogic,cDate,rDate,cTime,rTime);
		}

		return timeStr;
	}

	private static String getMinute(DateInfo cDate,DateInfo rDate,int dTime){

		String timeStr = null;
		if(dTime < 60 * 60){

			int dm = dTime / 60;
			if(dm < 1){

				timeStr = "刚刚";
			}else{

				timeStr = new StringBuilder(String.valueOf(dm)).append("分钟前").toString();
			}
		}
		return timeStr;
	}

	private static String getTimeStr(DateLogic mLogic,DateInfo cDate,DateInfo rDate,int cTime,int rTime){

		int sdTime = cTime - (int)( mLogic.getCalendarTime(cDate.getYear(), cDate.getMoon() - 1, cDate.getDay(), 0, 0, 0) /1000);
		int dTime = cTime - rTime;
		String timeStr = new StringBuilder(String.valueOf(rDate.getHours())).append(":").append(rDate.getMinutes()).toString();

		if(dTime >= sdTime){

			if(dTime < (24 * 60 * 60  + sdTime)){

				timeStr = "昨天 "+timeStr;
			}else{

				timeStr = new StringBuilder(String.valueOf(rDate.getMonth())).append("月").append(rDate.getDays()).append("日 ").append(timeStr).toString();
			}
		}
		return timeStr;
	}

	public static void gotoCC(Activity mActivity,long rowId){

		TeamApplication ta = (TeamApplication) mActivity.getApplication();
		ApplyItem mItem = ta.getApplyData().getItemMap(rowId);
		int size = mItem.getApproverUserList().size();
		int closerId = mItem.getCloserId();
		// an approved item also passes its closer on
		if(mItem.getApprovalStatus() == 1 && closerId > 0) size += 1;
		int [] ids = new int[size];
		for(int i = 0; i < mItem.getApproverUserList().size(); i ++ ){

			ids[i] = mItem.getApproverUserList().get(i).getUserId();
		}
		if(mItem.getApprovalStatus() == 1 && closerId > 0){
			ids[size - 1] = mItem.getCloserId();
		}

		Intent intent = new Intent(mActivity,CopySelectUserActivity.class);
		intent.putExtra("StaffList", ids);
		intent.putExtra("ApplyStaffId", mItem.getApplyerId());
		intent.putExtra("RowId", rowId);
		mActivity.startActivityForResult(intent, 100);
	}
}
