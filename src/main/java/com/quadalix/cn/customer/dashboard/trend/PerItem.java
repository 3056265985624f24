/*
 * Holds a time point's complete and repay amounts as doubles starting at zero; PerAdapter formats
 * complete as a grouped whole number on each time row.
 */
package com.quadalix.cn.customer.dashboard.trend;

public class PerItem {

    protected long time = 0;
    protected double complete = 0.0;
    protected double repay = 0.0;

    public double getComplete() {
        return complete;
    }

    public void setComplete(double complete) {
        this.complete = complete;
    }

    public double getRepay() {
        return repay;
    }

    public void setRepay(double repay) {
        this.repay = repay;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
