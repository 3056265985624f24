/*
 * Wraps a list of PlanItem so it can be passed as a Parcelable: writeToParcel writes the list as a
 * typed list, and CREATOR reads it back in the same order.
 */
package com.quadalix.cn.customer.contract.repayplan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PlanData implements Parcelable{

	private ArrayList<PlanItem> mPlanList = new ArrayList<PlanItem>();
	
	public ArrayList<PlanItem> getPlanList() {
		return mPlanList;
	}

	public PlanItem getPlanListItem(int index) {
		return mPlanList.get(index);
	}

	public int getPlanListSize() {
		return mPlanList.size();
	}

	public void addPlanList(PlanItem item) {
		this.mPlanList.add(item);
	}

	public void clearPlanList() {
		this.mPlanList.clear();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PlanData> CREATOR = new Creator<PlanData>() {

		@Override
		public PlanData createFromParcel(Parcel source) {
			PlanData item = new PlanData();
			// Reads into the new object's own list with PlanItem.CREATOR, matching the
			// writeTypedList call in writeToParcel.
			source.readTypedList(item.mPlanList, PlanItem.CREATOR);
			return item;
		}

		@Override
		public PlanData[] newArray(int size) {
			return new PlanData[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(mPlanList);
	}


}
