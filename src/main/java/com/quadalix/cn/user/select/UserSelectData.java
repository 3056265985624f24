/*
 * Carries two integer lists, a selected list and an optional list, and passes them between
 * components as a Parcelable. writeToParcel and createFromParcel handle the lists in the same
 * order, selected first, so the two must stay matched.
 */
package com.quadalix.cn.user.select;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserSelectData implements Parcelable{

	private ArrayList<Integer> mSelectList;

	private ArrayList<Integer> mOptionalList;

	public UserSelectData(){

		mSelectList = new ArrayList<Integer>();

		mOptionalList = new ArrayList<Integer>();
	}

	/**
	 * Returns the live list, so changes made by the caller change this object.
	 */
	public ArrayList<Integer> getSelectList() {
		return mSelectList;
	}

	/**
	 * Appends rather than replaces; unlike addAllOptionalList, a null argument is not skipped, and
	 * addAll throws NullPointerException.
	 */
	public void addAllSelectList(ArrayList<Integer> mSelectList) {
		this.mSelectList.addAll(mSelectList);
	}

	public ArrayList<Integer> getOptionalList() {
		return mOptionalList;
	}

	public void addAllOptionalList(ArrayList<Integer> mOptionalList) {
		// A null list is ignored, leaving the optional list unchanged.
		if (mOptionalList != null) {
			this.mOptionalList.addAll(mOptionalList);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeList(mSelectList);
		dest.writeList(mOptionalList);
	}

	public static final Parcelable.Creator<UserSelectData> CREATOR = new Parcelable.Creator<UserSelectData>() {

		@SuppressWarnings("unchecked")
		@Override
		public UserSelectData createFromParcel(Parcel source) {

			UserSelectData item = new UserSelectData();

			source.readList(item.mSelectList, ArrayList.class.getClassLoader());

			source.readList(item.mOptionalList, ArrayList.class.getClassLoader());

			return item;
		}

		@Override
		public UserSelectData[] newArray(int size) {
			return new UserSelectData[size];
		}

	};
}
