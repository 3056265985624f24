/*
 * Holds one repayment record: its ids, time, amount, payment type, note, status, invoice details
 * and finance user. It is Parcelable so that lists of records can travel inside PlanItem.
 * writeToParcel and createFromParcel must name the fields in the same order with matching read and
 * write types, because the Parcel has no field names and is read back by position.
 */
package com.quadalix.cn.customer.contract.repayplan;

import android.os.Parcel;
import android.os.Parcelable;

public class RepayItem implements Parcelable {

    private int con_id = 0;
    private int plan_id = 0;
    private int repay_id = 0;

    private long repay_time = 0;
    private double repay_money = 0;
    private int is_open_invoice = 0;

    private int pay_type = 0;
    private String repay_note = "";

    /**
     * Not written to the parcel, so an item rebuilt by CREATOR keeps this empty default.
     */
    private String repay_userName = "";

    private int repay_status = 0;

    private String invoice_title = "";
    private double invoice_money = 0;
    private String invoice_identify_number = "";

    /**
     * Together with finance_userName, this is the last value in the parcel.
     */
    private int finance_userId = 0;

    private String finance_userName = "";

    public int getFinance_userId() {
        return finance_userId;
    }

    public void setFinance_userId(int finance_userId) {
        this.finance_userId = finance_userId;
    }

    public String getFinance_userName() {
        return finance_userName;
    }

    public void setFinance_userName(String finance_userName) {
        this.finance_userName = finance_userName;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public double getInvoice_money() {
        return invoice_money;
    }

    public void setInvoice_money(double invoice_money) {
        this.invoice_money = invoice_money;
    }

    public String getInvoice_identify_number() {
        return invoice_identify_number;
    }

    public void setInvoice_identify_number(String invoice_identify_number) {
        this.invoice_identify_number = invoice_identify_number;
    }

    public int getRepay_status() {
        return repay_status;
    }

    public void setRepay_status(int repay_status) {
        this.repay_status = repay_status;
    }

    public String getRepay_userName() {
        return repay_userName;
    }

    public void setRepay_userName(String repay_userName) {
        this.repay_userName = repay_userName;
    }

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

    public int getRepay_id() {
        return repay_id;
    }

    public void setRepay_id(int repay_id) {
        this.repay_id = repay_id;
    }

    public long getRepay_time() {
        return repay_time;
    }

    public void setRepay_time(long repay_time) {
        this.repay_time = repay_time;
    }

    public double getRepay_money() {
        return repay_money;
    }

    public void setRepay_money(double repay_money) {
        this.repay_money = repay_money;
    }

    public int getIs_open_invoice() {
        return is_open_invoice;
    }

    public void setIs_open_invoice(int is_open_invoice) {
        this.is_open_invoice = is_open_invoice;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getRepay_note() {
        return repay_note;
    }

    public void setRepay_note(String repay_note) {
        this.repay_note = repay_note;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fourteen values in this order: the three ids, the time, the amount, the invoice flag,
     * the payment type and note, then the status, the three invoice fields, and the finance user
     * id and name. A new field must go at the same position here and in createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(con_id);
        dest.writeInt(plan_id);
        dest.writeInt(repay_id);
        dest.writeLong(repay_time);
        dest.writeDouble(repay_money);
        dest.writeInt(is_open_invoice);
        dest.writeInt(pay_type);
        dest.writeString(repay_note);

        dest.writeInt(repay_status);
        dest.writeString(invoice_title);
        dest.writeDouble(invoice_money);
        dest.writeString(invoice_identify_number);
        dest.writeInt(finance_userId);
        dest.writeString(finance_userName);
    }

    /**
     * PlanItem uses this creator through readTypedList, so any change to this format also changes
     * PlanItem's parcel layout.
     */
    public static final Parcelable.Creator<RepayItem> CREATOR = new Parcelable.Creator<RepayItem>() {

        @Override
        public RepayItem createFromParcel(Parcel source) {

            // Starts from the field defaults, so any field not read below keeps its initializer
            // value.
            RepayItem item = new RepayItem();

            item.con_id = source.readInt();
            item.plan_id = source.readInt();
            item.repay_id = source.readInt();
            item.repay_time = source.readLong();
            item.repay_money = source.readDouble();
            item.is_open_invoice = source.readInt();
            item.pay_type = source.readInt();
            item.repay_note = source.readString();

            item.repay_status = source.readInt();
            item.invoice_title = source.readString();
            item.invoice_money = source.readDouble();
            item.invoice_identify_number = source.readString();
            item.finance_userId = source.readInt();
            item.finance_userName = source.readString();

            return item;
        }

        @Override
        public RepayItem[] newArray(int size) {
            return new RepayItem[size];
        }
    };
}
