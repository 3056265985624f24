/*
 * Holds one report form: scalar header fields plus four id collections. Column, node and team ids
 * keep their order in lists, and their detail objects sit in insertion-ordered maps keyed by the
 * same id; admins are kept as ids only. Lists and maps are filled independently, so an id in a
 * list does not by itself create a map entry, and a map entry can exist for an id never added to a
 * list. The whole object, collections included, is passed around as a Parcelable, written and read
 * back field by field in one fixed order.
 */
package com.quadalix.cn.nb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NBReportItem implements Parcelable{

    private int form_id = 0;
    private String title = "";
    private String creator = "";
    private String report_time = "";
    private int parent_team_id = 0;
    private long nb_report_time = 0;
    private long create_time = 0;
    private long max_report_time = 0;
    private int check_flag = 0;
    private int node_flag = 0;
    private int manage_flag = 0;

    /**
     * Column ids in the order they were added; duplicates are not rejected, and the matching
     * detail objects are kept in mColumnMap.
     */
    private ArrayList<Integer> mColumnList = new ArrayList<Integer>();
    private LinkedHashMap<Integer, NBColumnItem> mColumnMap = new LinkedHashMap<Integer, NBColumnItem>();

    private ArrayList<Integer> mNodeList = new ArrayList<Integer>();
    private LinkedHashMap<Integer, NBNodeItem> mNodeMap = new LinkedHashMap<Integer, NBNodeItem>();
    private ArrayList<Integer> mAdminList = new ArrayList<Integer>();

    private ArrayList<Integer> mTeamList = new ArrayList<Integer>();
    private LinkedHashMap<Integer, NBTeamItem> mTeamMap = new LinkedHashMap<Integer, NBTeamItem>();

    public int getForm_id() {
        return form_id;
    }

    public void setForm_id(int form_id) {
        this.form_id = form_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public int getParent_team_id() {
        return parent_team_id;
    }

    public void setParent_team_id(int parent_team_id) {
        this.parent_team_id = parent_team_id;
    }

    public long getNb_report_time() {
        return nb_report_time;
    }

    public void setNb_report_time(long nb_report_time) {
        this.nb_report_time = nb_report_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getMax_report_time() {
        return max_report_time;
    }

    public void setMax_report_time(long max_report_time) {
        this.max_report_time = max_report_time;
    }

    public int getCheck_flag() {
        return check_flag;
    }

    public void setCheck_flag(int check_flag) {
        this.check_flag = check_flag;
    }

    public int getNode_flag() {
        return node_flag;
    }

    public void setNode_flag(int node_flag) {
        this.node_flag = node_flag;
    }

    public int getManage_flag() {
        return manage_flag;
    }

    public void setManage_flag(int manage_flag) {
        this.manage_flag = manage_flag;
    }

    /**
     * Returns the live list, not a copy, so callers that add or clear through it change this item
     * directly; createFromParcel relies on that to fill it.
     */
    public ArrayList<Integer> getColumnList() {
        return mColumnList;
    }

    public int getColumnListSize() {
        return mColumnList.size();
    }

    /**
     * Unboxes the stored id; a position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public int getColumnListItem(int position) {
        return mColumnList.get(position);
    }

    public void addColumnList(int column_id) {
        mColumnList.add(column_id);
    }

    public void clearColumnList() {
        mColumnList.clear();
    }

    /**
     * Never returns null: on a miss it creates an NBColumnItem, sets its id to column_id and
     * stores it, so even a plain lookup grows mColumnMap and the new entry is later written by
     * writeToParcel. Example: on an empty map, getColumnMap(7) inserts key 7, and a second call
     * returns that same object.
     */
    public NBColumnItem getColumnMap(int column_id) {
        NBColumnItem mItem = mColumnMap.get(column_id);
        if (mItem == null) {
            mItem = new NBColumnItem();
            mItem.setColumn_id(column_id);
            mColumnMap.put(column_id, mItem);
        }
        return mItem;
    }

    public ArrayList<Integer> getNodeList() {
        return mNodeList;
    }

    public int getNodeListSize() {
        return mNodeList.size();
    }

    public int getNodeListItem(int position) {
        return mNodeList.get(position);
    }

    public void addNodeList(int node_id) {
        mNodeList.add(node_id);
    }

    /**
     * The Integer parameter makes this ArrayList.remove(Object), which deletes the first entry
     * equal to node_id; an int argument would instead remove by position. Example: for list [4,
     * 9], removeNodeListItem(9) leaves [4].
     */
    public void removeNodeListItem(Integer node_id) {
        mNodeList.remove(node_id);
    }

    public void clearNodeList() {
        mNodeList.clear();
    }

    /**
     * Same create-on-miss lookup as getColumnMap, applied to node details.
     */
    public NBNodeItem getNodeMap(int node_id) {
        NBNodeItem mItem = mNodeMap.get(node_id);
        if (mItem == null) {
            mItem = new NBNodeItem();
            mItem.setNode_id(node_id);
            mNodeMap.put(node_id, mItem);
        }
        return mItem;
    }

    /**
     * Stores item under its own node id and replaces any entry already held for that id; mNodeList
     * is not touched.
     */
    public void putNodeMap(NBNodeItem item) {
        mNodeMap.put(item.getNode_id(), item);
    }

    public ArrayList<Integer> getAdminList() {
        return mAdminList;
    }

    public int getAdminListSize() {
        return mAdminList.size();
    }

    public int getAdminListItem(int position) {
        return mAdminList.get(position);
    }

    public void addAdminList(int user_id) {
        mAdminList.add(user_id);
    }

    public void removeAdminList(Integer user_id) {
        mAdminList.remove(user_id);
    }

    /**
     * Appends every id from the given list after the current ones and keeps duplicates; the
     * parameter shadows the field, hence this.mAdminList.
     */
    public void addAllAdminList(ArrayList<Integer> mAdminList) {
        this.mAdminList.addAll(mAdminList);
    }

    public void clearAdminList() {
        mAdminList.clear();
    }

    public ArrayList<Integer> getTeamList() {
        return mTeamList;
    }

    public int getTeamListSize() {
        return mTeamList.size();
    }

    public int getTeamListItem(int position) {
        return mTeamList.get(position);
    }

    public void addTeamList(int team_id) {
        mTeamList.add(team_id);
    }

    /**
     * Removes by value, not by position, for the same reason as removeNodeListItem.
     */
    public void removeTeamListItem(Integer team_id) {
        mTeamList.remove(team_id);
    }

    public void addAllTeamList(ArrayList<Integer> mTeamList) {
        this.mTeamList.addAll(mTeamList);
    }

    public void clearTeamList() {
        mTeamList.clear();
    }

    /**
     * Create-on-miss lookup like getColumnMap; the new NBTeamItem carries team_id and starts with
     * an empty value map.
     */
    public NBTeamItem getTeamMap(int team_id) {
        NBTeamItem mItem = mTeamMap.get(team_id);
        if (mItem == null) {
            mItem = new NBTeamItem();
            mItem.setTeam_id(team_id);
            mTeamMap.put(team_id, mItem);
        }
        return mItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order here must match the read order in createFromParcel exactly, because a
        // Parcel carries no field names; a field added on one side only shifts every later read.
        dest.writeInt(form_id);
        dest.writeString(title);
        dest.writeString(creator);
        dest.writeString(report_time);
        dest.writeInt(parent_team_id);
        dest.writeLong(nb_report_time);

        dest.writeLong(create_time);
        dest.writeLong(max_report_time);
        dest.writeInt(check_flag);
        dest.writeInt(node_flag);
        dest.writeInt(manage_flag);

        // Each list is written just before its map, and createFromParcel reads them back in that
        // same pairing.
        dest.writeList(mColumnList);
        dest.writeMap(mColumnMap);

        dest.writeList(mNodeList);
        dest.writeMap(mNodeMap);

        dest.writeList(mAdminList);

        dest.writeList(mTeamList);
        dest.writeMap(mTeamMap);
    }

    public static final Creator<NBReportItem> CREATOR = new Creator<NBReportItem>(){

        @Override
        public NBReportItem createFromParcel(Parcel source) {

            // Builds a fresh item whose collections start empty, so the readList and readMap calls
            // below append into them rather than replace them.
            NBReportItem item = new NBReportItem();
            item.setForm_id(source.readInt());
            item.setTitle(source.readString());
            item.setCreator(source.readString());
            item.setReport_time(source.readString());
            item.setParent_team_id(source.readInt());
            item.setNb_report_time(source.readLong());
            item.setCreate_time(source.readLong());
            item.setMax_report_time(source.readLong());
            item.setCheck_flag(source.readInt());
            item.setNode_flag(source.readInt());
            item.setManage_flag(source.readInt());

            source.readList(item.getColumnList(), ArrayList.class.getClassLoader());
            source.readMap(item.mColumnMap, NBColumnItem.class.getClassLoader());

            source.readList(item.getNodeList(), ArrayList.class.getClassLoader());
            source.readMap(item.mNodeMap, NBNodeItem.class.getClassLoader());

            source.readList(item.mAdminList, ArrayList.class.getClassLoader());

            source.readList(item.mTeamList, ArrayList.class.getClassLoader());
            source.readMap(item.mTeamMap, NBTeamItem.class.getClassLoader());
            return item;
        }

        @Override
        public NBReportItem[] newArray(int size) {
            return new NBReportItem[size];
        }
    };
}
