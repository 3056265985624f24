/*
 * Holds a time window, a performance flag and PerInfo records keyed by user id in insertion order.
 * Lookups through getTrendItems(int) create missing records, and clearTrendItems drops all of them
 * at once.
 */
package com.quadalix.cn.customer.dashboard.trend;

import java.util.LinkedHashMap;

public class PerData {

    private long start_time = 0;
    private long end_time = 0;
    private boolean isPerformance = false;

    private LinkedHashMap<Integer, PerInfo> mTrendItems = new LinkedHashMap<Integer, PerInfo>();

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public boolean isPerformance() {
        return isPerformance;
    }

    public void setPerformance(boolean isPerformance) {
        this.isPerformance = isPerformance;
    }

    /**
     * Returns the user's record, creating and storing one with only its user id set on first
     * lookup, so the result is never null and repeated lookups share one object.
     */
    public PerInfo getTrendItems(int user_id) {
        PerInfo item = mTrendItems.get(user_id);
        if (item == null) {
            item = new PerInfo();
            item.setUser_id(user_id);
            mTrendItems.put(user_id, item);
        }
        return item;
    }

    public LinkedHashMap<Integer, PerInfo> getTrendItems() {
        return mTrendItems;
    }

    public void clearTrendItems() {
        mTrendItems.clear();
    }

}
