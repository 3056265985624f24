/*
 * Holds one repayment-plan entry together with its list of RepayItem records, and travels between
 * screens as a Parcelable under the "PlanItem" extra. writeToParcel and CREATOR must keep the same
 * field order and types, because a Parcel is read back by position and a mismatch shifts every
 * later value.
 */
package com.quadalix.cn.customer.contract.repayplan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PlanItem implements Parcelable {

    private int con_id = 0;
    private int plan_id = 0;
    private int plan_times = 0;
    /**
     * Stored in seconds. PlanEditLogic divides by 1000 when it sets this field and multiplies by
     * 1000 before formatting it.
     */
    private long plan_time = 0;
    private double plan_money = 0;
    private int is_repay = 0;
    /**
     * Defaults to an empty string, so PlanEditLogic can call note.length() on a freshly built
     * item.
     */
    private String note = "";

    private double back_money = 0;
    private double invoice_money = 0;

    /**
     * getRepayList returns this list itself, so changes made by callers show up in this item.
     */
    private ArrayList<RepayItem> mRepayList = new ArrayList<>();

    public int getCon_id() {
        return con_id;
    }

    public void setCon_id(int con_id) {
        this.con_id = con_id;
    }

    public int getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public int getPlan_times() {
        return plan_times;
    }

    public void setPlan_times(int plan_times) {
        this.plan_times = plan_times;
    }

    public long getPlan_time() {
        return plan_time;
    }

    public void setPlan_time(long plan_time) {
        this.plan_time = plan_time;
    }

    public double getPlan_money() {
        return plan_money;
    }

    public void setPlan_money(double plan_money) {
        this.plan_money = plan_money;
    }

    public int getIs_repay() {
        return is_repay;
    }

    public void setIs_repay(int is_repay) {
        this.is_repay = is_repay;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public double getBack_money() {
        return back_money;
    }

    public void setBack_money(double back_money) {
        this.back_money = back_money;
    }

    public double getInvoice_money() {
        return invoice_money;
    }

    public void setInvoice_money(double invoice_money) {
        this.invoice_money = invoice_money;
    }

    public ArrayList<RepayItem> getRepayList(){
        return mRepayList;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..size-1, unlike
     * RepayData.getPayItem.
     */
    public RepayItem getRepayListItem(int idx){
        return mRepayList.get(idx);
    }

    public int getRepayListSize(){
        return mRepayList.size();
    }

    public void addRepayList(RepayItem item){
        mRepayList.add(item);
    }

    public void clearRepayList(){ mRepayList.clear(); }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(con_id);
        dest.writeInt(plan_id);
        dest.writeInt(plan_times);
        dest.writeLong(plan_time);
        dest.writeDouble(plan_money);
        dest.writeInt(is_repay);
        dest.writeString(note);

        dest.writeDouble(back_money);
        dest.writeDouble(invoice_money);
        // The list goes last and is written as a typed list, so each element is written by
        // RepayItem's own writeToParcel.
        dest.writeTypedList(mRepayList);
    }

    public static final Parcelable.Creator<PlanItem> CREATOR = new Parcelable.Creator<PlanItem>() {

        @Override
        public PlanItem createFromParcel(Parcel source) {

            PlanItem item = new PlanItem();
            item.con_id = source.readInt();
            item.plan_id = source.readInt();
            item.plan_times = source.readInt();
            item.plan_time = source.readLong();
            item.plan_money = source.readDouble();
            item.is_repay = source.readInt();
            item.note = source.readString();
            item.back_money = source.readDouble();
            item.invoice_money = source.readDouble();

            // Fills the list that the field initializer already created, building each element
            // with RepayItem.CREATOR.
            source.readTypedList(item.mRepayList, RepayItem.CREATOR);

            return item;
        }

        @Override
        public PlanItem[] newArray(int size) {
            return new PlanItem[size];
        }
    };
}
