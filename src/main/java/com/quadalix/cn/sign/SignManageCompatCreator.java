/*
 * Orders staff user ids for one day's sign list, built with that day's SignInfo and the day's
 * start time in seconds. The constructor works out local midnight of the application's current
 * system time and stores it in sys_time. When the given time equals that midnight, users with no
 * sign entries sort first; for any other day users with entries sort first. If both users have
 * entries or both have none, the staff items' getSprll2 values decide. The sign map and the
 * department staff map must both hold an entry for every compared id.
 */
package com.quadalix.cn.sign;

import com.quadalix.cn.depart.StaffItem;

import java.util.Calendar;
import java.util.Comparator;

import org.talbenor.data.TeamApplication;

public class SignManageCompatCreator implements Comparator<Integer>{

	private SignInfo mSignData;
	private TeamApplication ta;
	private int sys_time;
	private int time;

	protected SignManageCompatCreator(SignInfo mSignData,
			TeamApplication mApplication, int time) {
		this.mSignData = mSignData;
		this.ta = mApplication;
		this.time = time;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// getCurrSystermTime is in seconds, so it is multiplied by 1000 to get milliseconds.
		calendar.setTimeInMillis(mApplication.getCurrSystermTime()*1000l);
		// Zeroes hour, minute and second but not the millisecond field; the division by 1000 drops
		// that leftover, so a current time of 10:15:30.250 gives that day's 00:00:00 in seconds.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE), 0, 0, 0);
		this.sys_time = (int) (calendar.getTimeInMillis()/1000l);
	}

	@Override
	public int compare(Integer UserId1, Integer UserId2) {
		if (sys_time == time) {
			return onCompare1(UserId1, UserId2);
		} else {
			return onCompare2(UserId1, UserId2);
		}
	}
	
	protected int onCompare2(int UserId1, int UserId2) {
		
		SignDayItem sItem1 = mSignData.getUserSignMap(UserId1);
		SignDayItem sItem2 = mSignData.getUserSignMap(UserId2);

		int size1 = sItem1.getSignListSize();
		int size2 = sItem2.getSignListSize();
		
		if (size1 > 0 && size2 == 0) {
			return -1;
		} else if (size1 == 0 && size2 > 0) {
			return 1;
		} else {
			return compareSprll(UserId1, UserId2);
		}
	}
	
	/**
	 * Today's order: a user with entries against one without returns 1, so users without entries
	 * come first.
	 */
	protected int onCompare1(int UserId1, int UserId2) {
		
		SignDayItem sItem1 = mSignData.getUserSignMap(UserId1);
		SignDayItem sItem2 = mSignData.getUserSignMap(UserId2);

		int size1 = sItem1.getSignListSize();
		int size2 = sItem2.getSignListSize();

		if (size1 > 0 && size2 == 0) {
			return 1;
		} else if (size1 == 0 && size2 > 0) {
			return -1;
		} else {
			return compareSprll(UserId1, UserId2);
		}
	}
	
	private int compareSprll(int UserId1, int UserId2) {
		
		StaffItem item1 = ta.getDepartData().getStaffMap(UserId1);
		StaffItem item2 = ta.getDepartData().getStaffMap(UserId2);
		
		// The compareTo result is cut to -1, 0 or 1; for example a result of 5 returns 1.
		int code = item1.getSprll2().compareTo(item2.getSprll2());
		if (code > 0) {
			return 1;
		} else if (code < 0) {
			return -1;
		} else {
			return 0;
		}
	}

}
