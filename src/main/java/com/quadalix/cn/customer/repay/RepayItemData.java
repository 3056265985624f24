/*
 * Holds one repayment record, filled in place by the JSON parser and the local database query and
 * read field by field when the detail screen is drawn. Every field starts at 0, 1 or an empty
 * string, so the screen can be drawn before any data is loaded.
 */
package com.quadalix.cn.customer.repay;

public class RepayItemData {

    /**
     * Set from the launching intent before any lookup; it is the key for local queries, server
     * requests and the result sent back to the caller.
     */
    private int repay_id = 0;
    /**
     * Compared with the logged-in user id to decide the creator role; checker_id is used the same
     * way for the checker role.
     */
    private int creator_id = 0;
    private String creator_name = "";
    private int checker_id = 0;
    private String checker_name = "";
    private int con_id = 0;
    private String con_name = "";
    private String con_name_initial = "";
    private String con_name_spelling = "";
    /**
     * Stored in seconds; the screen multiplies it by 1000 as a long before formatting it as a
     * date.
     */
    private int repay_time = 0;
    /**
     * Shown with two decimals and thousands grouping, as is invoice_money.
     */
    private double repay_money = 0;
    /**
     * Replaced by the status returned from a check reply; the value 1 selects deal type 1 when
     * reporting back.
     */
    private int repay_status = 0;
    /**
     * Zero or below means the pay type row is not filled; otherwise it is matched against the
     * configured id list.
     */
    private int pay_type = 0;
    private String repay_note = "";
    /**
     * Passed unchanged as an int to the activity, together with the invoice title, formatted
     * invoice money and invoice number.
     */
    private int is_invoice = 0;
    private String invoice_title = "";
    private double invoice_money = 0;
    private String invoice_num = "";
    /**
     * Unlike the other numeric fields, starts at 1 rather than 0.
     */
    private int is_read = 1;

    public int getRepay_id() {
        return repay_id;
    }

    public void setRepay_id(int repay_id) {
        this.repay_id = repay_id;
    }

    public int getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public int getChecker_id() {
        return checker_id;
    }

    public void setChecker_id(int checker_id) {
        this.checker_id = checker_id;
    }

    public String getChecker_name() {
        return checker_name;
    }

    public void setChecker_name(String checker_name) {
        this.checker_name = checker_name;
    }

    public int getCon_id() {
        return con_id;
    }

    public void setCon_id(int con_id) {
        this.con_id = con_id;
    }

    public String getCon_name() {
        return con_name;
    }

    public void setCon_name(String con_name) {
        this.con_name = con_name;
    }

    public String getCon_name_initial() {
        return con_name_initial;
    }

    public void setCon_name_initial(String con_name_initial) {
        this.con_name_initial = con_name_initial;
    }

    public String getCon_name_spelling() {
        return con_name_spelling;
    }

    public void setCon_name_spelling(String con_name_spelling) {
        this.con_name_spelling = con_name_spelling;
    }

    public int getRepay_time() {
        return repay_time;
    }

    public void setRepay_time(int repay_time) {
        this.repay_time = repay_time;
    }

    public double getRepay_money() {
        return repay_money;
    }

    public void setRepay_money(double repay_money) {
        this.repay_money = repay_money;
    }

    public int getRepay_status() {
        return repay_status;
    }

    public void setRepay_status(int repay_status) {
        this.repay_status = repay_status;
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

    public int getIs_invoice() {
        return is_invoice;
    }

    public void setIs_invoice(int is_invoice) {
        this.is_invoice = is_invoice;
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

    public String getInvoice_num() {
        return invoice_num;
    }

    public void setInvoice_num(String invoice_num) {
        this.invoice_num = invoice_num;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

}
