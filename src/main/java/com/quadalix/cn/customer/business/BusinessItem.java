/*
 * Mutable record of one business opportunity: ids, name, note, amount as text, leader, sale step,
 * deal date, and flags relating it to the logged-in user. It also holds id lists of its contacts
 * and contracts. Every string starts empty and every number starts at 0, so a new item has no null
 * fields. The lists are created with the item, and their getters return them directly, so callers
 * share and can change the same lists.
 */
package com.quadalix.cn.customer.business;

import java.util.ArrayList;

/**
 * 商机数据
 */
public class BusinessItem {
    private double total_repay_money = 0;
    private double checked_repay_money = 0;
    private int customer_id = 0;
    private int business_id = 0;
    private String business_name = "";
    private String sprll1 = "";
    private String sprll2 = "";
    private int leader = 0;
    private String leader_name = "";
    private int depid = 0;
    /**
     * The amount is kept as text. BusinessInfoEditLogic writes it with two decimals, for example
     * "12.50", and treats an empty value as missing.
     */
    private String presell = "";
    private long deal_date = 0;
    private int sell_step = 0;
    private int unread = 0;
    private String business_note = "";
    private int responsible_type = 0;
    private int under_type = 0;
    private int mark_flag = 0;
    private int responsible = 0;
    private int under = 0;
    private int joined = 0;
    private int update_time = 0;
    private int update = 0;
    private int create_time = 0;

    /**
     * InfoContactsLogic copies this list after its SQLite query, and ContactsAdapter reads contact
     * ids from such a list by position.
     */
    private ArrayList<Integer> mContacterList = new ArrayList<Integer>();
    private ArrayList<Integer> mContractList = new ArrayList<Integer>();

    public double getTotal_repay_money() {
        return total_repay_money;
    }

    public void setTotal_repay_money(double total_repay_money) {
        this.total_repay_money = total_repay_money;
    }

    public double getChecked_repay_money() {
        return checked_repay_money;
    }

    public void setChecked_repay_money(double checked_repay_money) {
        this.checked_repay_money = checked_repay_money;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getSprll1() {
        return sprll1;
    }

    public void setSprll1(String sprll1) {
        this.sprll1 = sprll1;
    }

    public String getSprll2() {
        return sprll2;
    }

    public void setSprll2(String sprll2) {
        this.sprll2 = sprll2;
    }

    public int getLeader() {
        return leader;
    }

    public void setLeader(int leader) {
        this.leader = leader;
    }

    public String getLeader_name() {
        return leader_name;
    }

    public void setLeader_name(String leader_name) {
        this.leader_name = leader_name;
    }

    public int getDepid() {
        return depid;
    }

    public void setDepid(int depid) {
        this.depid = depid;
    }

    public String getPresell() {
        return presell;
    }

    public void setPresell(String presell) {
        this.presell = presell;
    }

    public long getDeal_date() {
        return deal_date;
    }

    public void setDeal_date(long deal_date) {
        this.deal_date = deal_date;
    }

    public int getSell_step() {
        return sell_step;
    }

    public void setSell_step(int sell_step) {
        this.sell_step = sell_step;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getBusiness_note() {
        return business_note;
    }

    public void setBusiness_note(String business_note) {
        this.business_note = business_note;
    }
    /**0则没标记，1则标记**/
    public int getMark_flag() {
        return mark_flag;
    }

    public void setMark_flag(int mark_flag) {
        this.mark_flag = mark_flag;
    }
    /**当前登录用户的负责类型
     * 0：无；1：负责人；2：客户下属*/
    public int getResponsible() {
        return responsible;
    }

    public void setResponsible(int responsible) {
        this.responsible = responsible;
    }
    /**当前登录用户与商机的关系
     * 0：无；1：参与人；2：以往商机*/
    public int getUnder() {
        return under;
    }

    public void setUnder(int under) {
        this.under = under;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public ArrayList<Integer> getContacterList() {
        return mContacterList;
    }

    /**
     * No duplicate check is made, so the same id can appear more than once.
     */
    public void addContacterList(int contacter_id) {
        mContacterList.add(contacter_id);
    }
    public void removeContacterList(int contacter_id) {
        // Boxing with Integer.valueOf selects remove(Object) rather than remove(int index), so
        // this removes the first entry equal to the id, not the entry at that position.
        mContacterList.remove(Integer.valueOf(contacter_id));
    }

    public int getContacterListSize() {
        return mContacterList.size();
    }

    public int getContacterListItem(int i) {
        // Unboxes the id at index i, which must be from 0 to size minus 1.
        return mContacterList.get(i);
    }
    public void clearContacterList() {
        mContacterList.clear();
    }
    /**是否参与商机**/
    public int getJoined() {
        return joined;
    }

    public void setJoined(int joined) {
        this.joined = joined;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public ArrayList<Integer> getContractList() {
        return mContractList;
    }

    public int getContractListItem(int i) {
        return mContractList.get(i);
    }

    public int getContractListSize() {
        return mContractList.size();
    }

    public void addContractList(int con_id) {
        mContractList.add(con_id);
    }

    public void clearContractList() {
        mContractList.clear();
    }

    /**
     * The Integer parameter already selects remove(Object), so the first matching id is removed,
     * as in removeContacterList.
     */
    public void removeContractList(Integer con_id) {
        mContractList.remove(con_id);
    }
    /**商机负责人的类型
     * 0：无；1：负责人；2：多个负责人;*/
    public int getResponsible_type() {
        return responsible_type;
    }

    public void setResponsible_type(int responsible_type) {
        this.responsible_type = responsible_type;
    }

    public int getUnder_type() {
        return under_type;
    }

    public void setUnder_type(int under_type) {
        this.under_type = under_type;
    }
}
