/*
 * Groups sign records either for one day or for one user, as SignInfo builds them, together with
 * the day's midnight time and an Anomaly value.
 */
package com.quadalix.cn.sign;

import java.util.ArrayList;

public class SignDayItem {

	private long time;// 0点的时间
	private int Anomaly;
	private ArrayList<SignItem> mSignList;
	
	public SignDayItem() {
		time = 0;
		Anomaly = 0;
		mSignList = new ArrayList<SignItem>();
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getAnomaly() {
		return Anomaly;
	}

	public void setAnomaly(int anomaly) {
		Anomaly = anomaly;
	}

	public ArrayList<SignItem> getSignList() {
		return mSignList;
	}

	public SignItem getSignListItem(int index) {
		return mSignList.get(index);
	}

	public int getSignListSize() {
		return mSignList.size();
	}

	public void addSignList(SignItem item) {
		mSignList.add(item);
	}

	public void addSignList(int index,SignItem item) {
		// Out-of-range indexes append instead of throwing: with 3 items, index 1 inserts at
		// position 1, while 3, 5 or -1 add at the end.
		if(index >= 0 && index < mSignList.size())
			mSignList.add(index,item);
		else
			mSignList.add(item);
	}

	public void clearSignList() {
		mSignList.clear();
	}

}
