/*
 * Holds one team row: an id, a name, a sponsor id, a status, and a map from column id to that
 * team's text value for the column, all passed around as a Parcelable in a fixed field order.
 */
package com.quadalix.cn.nb;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.LinkedHashMap;

public class NBTeamItem implements Parcelable{

    private int team_id = 0;
    private String team_name = "";
    private int sponsor_gid = 0;
    private int status = 0;

    /**
     * Insertion-ordered, so values come back in the order their columns were first put.
     */
    private LinkedHashMap<Integer, String> mValueMap = new LinkedHashMap<Integer, String>();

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

    /**
     * Never returns null: it yields "" when column_id has no entry and also when the stored value
     * is null or empty. Example: after putValueMap(3, null), getValueMap(3) returns "".
     */
    public String getValueMap(int column_id) {
        String value = "";
        if (mValueMap.containsKey(column_id)) {
            value = mValueMap.get(column_id);
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
        }
        return value;
    }

    public LinkedHashMap<Integer, String> getValueMap() {
        return mValueMap;
    }

    /**
     * Overwrites any earlier value for the same column; the column keeps its original position in
     * the map.
     */
    public void putValueMap(int column_id, String value) {
        mValueMap.put(column_id, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Must stay in the same order as the reads in createFromParcel.
        dest.writeInt(team_id);
        dest.writeString(team_name);
        dest.writeInt(sponsor_gid);
        dest.writeInt(status);
        dest.writeMap(mValueMap);
    }

    public static final Creator<NBTeamItem> CREATOR = new Creator<NBTeamItem>() {

        @Override
        public NBTeamItem createFromParcel(Parcel source) {

            NBTeamItem item = new NBTeamItem();
            item.setTeam_id(source.readInt());
            item.setTeam_name(source.readString());
            item.setSponsor_gid(source.readInt());
            item.setStatus(source.readInt());
            source.readMap(item.mValueMap, LinkedHashMap.class.getClassLoader());
            return item;
        }

        @Override
        public NBTeamItem[] newArray(int size) {
            return new NBTeamItem[size];
        }
    };
}
