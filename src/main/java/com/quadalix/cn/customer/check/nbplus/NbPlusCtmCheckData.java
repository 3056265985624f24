/*
 * Holds one row of the check list: the target team id and name, the sponsoring team id, a status
 * code and a time value. It is Parcelable so the add screen can return new entries to the list
 * screen inside an Intent.
 */
package com.quadalix.cn.customer.check.nbplus;

import android.os.Parcel;
import android.os.Parcelable;

public class NbPlusCtmCheckData implements Parcelable {

	private int t_team_id;
	private String t_team_name;
	private int sponsor_gid;
	private int status;
	private int time;

	/**
	 * Defaults to an empty name and zeros; lookups of unknown teams in the data manager return
	 * this same empty entry.
	 */
	public NbPlusCtmCheckData() {
		super();
		t_team_id = 0;
		t_team_name = "";
		sponsor_gid = 0;
		status = 0;
		time = 0;
	}

	public int getT_team_id() {
		return t_team_id;
	}

	public void setT_team_id(int t_team_id) {
		this.t_team_id = t_team_id;
	}

	public String getT_team_name() {
		return t_team_name;
	}

	public void setT_team_name(String t_team_name) {
		this.t_team_name = t_team_name;
	}

	public int getSponsor_gid() {
		return sponsor_gid;
	}

	public void setSponsor_gid(int sponsor_gid) {
		this.sponsor_gid = sponsor_gid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public static final Creator<NbPlusCtmCheckData> CREATOR = new Creator<NbPlusCtmCheckData>(){

		@Override
		public NbPlusCtmCheckData[] newArray(int size) {
			return new NbPlusCtmCheckData[size];
		}

		@Override
		public NbPlusCtmCheckData createFromParcel(Parcel source) {

			// Fields must be read in the same order writeToParcel writes them (id, name, sponsor,
			// status, time); changing only one side scrambles the values.
			NbPlusCtmCheckData data = new NbPlusCtmCheckData();
			data.t_team_id = source.readInt();
			data.t_team_name = source.readString();
			data.sponsor_gid = source.readInt();
			data.status = source.readInt();
			data.time = source.readInt();

			return data;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(t_team_id);
		dest.writeString(t_team_name);
		dest.writeInt(sponsor_gid);
		dest.writeInt(status);
		dest.writeInt(time);
	}
}
