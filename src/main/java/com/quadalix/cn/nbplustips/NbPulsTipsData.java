/*
 * A value object for a reminder, passed between components as a Parcel. writeToParcel and
 * createFromParcel must walk the six fields in one order: int type, int form id, string form name,
 * int team id, string team name, int sponsor time. A mismatch does not fail; it silently shifts
 * values into the wrong fields.
 */
package com.quadalix.cn.nbplustips;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One NB+ reminder: its type (NbPulsTipsDataManager.tips_type_*), the form and the team it is
 * about, and when it was raised (seconds). Parcelable so a reminder travels to the screen that
 * handles it.
 */
public class NbPulsTipsData implements Parcelable {

	/**
	 * Every number defaults to 0 and every string to empty, so an unfilled reminder parcels
	 * without nulls.
	 */
	private int type = 0;
	private int form_id = 0;
	private String form_name = "";
	private int team_id = 0;
	private String team_name = "";
	private int sponsor_time = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getForm_id() {
		return form_id;
	}

	public void setForm_id(int form_id) {
		this.form_id = form_id;
	}

	public String getForm_name() {
		return form_name;
	}

	public void setForm_name(String form_name) {
		this.form_name = form_name;
	}

	public int getTeam_id() {
		return team_id;
	}

	public void setTeam_id(int team_id) {
		this.team_id = team_id;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public int getSponsor_time() {
		return sponsor_time;
	}

	public void setSponsor_time(int sponsor_time) {
		this.sponsor_time = sponsor_time;
	}

	@Override
	public int describeContents() {
		// Returns 0 because only ints and strings are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Types must line up as well as order, because reading a string where an int was written
		// yields wrong data instead of an error.
		dest.writeInt(type);
		dest.writeInt(form_id);
		dest.writeString(form_name);
		dest.writeInt(team_id);
		dest.writeString(team_name);
		dest.writeInt(sponsor_time);
	}

	public static final Parcelable.Creator<NbPulsTipsData> CREATOR = new Parcelable.Creator<NbPulsTipsData>() {

		@Override
		public NbPulsTipsData createFromParcel(Parcel source) {
			NbPulsTipsData data = new NbPulsTipsData();
			// The Creator is nested in the class, so it can assign the private fields directly
			// instead of going through the setters.
			data.type = source.readInt();
			data.form_id = source.readInt();
			data.form_name = source.readString();
			data.team_id = source.readInt();
			data.team_name = source.readString();
			data.sponsor_time = source.readInt();
			return data;
		}

		@Override
		public NbPulsTipsData[] newArray(int size) {
			return new NbPulsTipsData[size];
		}
	};
}
