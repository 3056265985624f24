/*
 * Supplies the contact ids of one business opportunity to BusInfoDataActivity and opens a
 * contact's detail screen when an item is tapped. initData runs the SQLite contact query, then
 * copies the cached item's contact list into this class's own list and tells the activity to
 * refresh.
 */
package com.quadalix.cn.customer.business;

import android.content.Intent;

import com.quadalix.cn.customer.contacts.ContactsDetailInfoActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

/**
 * 客户商机详情联系人界面
 */
class InfoContactsLogic {

    private BusInfoDataActivity busInfo;
    private TeamApplication ta;

    private int bus_id;

    private ArrayList<Integer> mContactsList;

    protected InfoContactsLogic(BusInfoDataActivity info, int bus_id) {
        this.busInfo = info;
        this.bus_id = bus_id;
        ta = (TeamApplication) info.getApplicationContext();
        mContactsList = new ArrayList<Integer>();
    }

    protected void initData() {
        BusinessItem item = ta.getCustomerData().getBusinessMap(bus_id);
        // Called with the customer data before the copy below, so the list is read only after the
        // query has run.
        ta.getSQLiteHelper().queryBusinessContacter(ta, ta.getUserInfo().getTeamId(),
                ta.getUserInfo().getUserId(), bus_id, ta.getCustomerData());
        // Clearing and refilling the same list object keeps the reference from getContactsList
        // valid, so anything holding it sees the new ids.
        mContactsList.clear();
        mContactsList.addAll(item.getContacterList());
        busInfo.onUpdateContacts();
    }

    protected ArrayList<Integer> getContactsList() {
        return mContactsList;
    }

    protected void onItemClick(int position) {
        // Positions outside the list are ignored and no screen opens.
        if (position >= 0 && position < mContactsList.size()) {
            Intent intent = new Intent(busInfo, ContactsDetailInfoActivity.class);
            intent.putExtra("contacter_id", mContactsList.get(position));
            busInfo.startActivity(intent);
        }
    }
}
