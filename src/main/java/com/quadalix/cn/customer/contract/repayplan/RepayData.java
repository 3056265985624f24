/*
 * Keeps an ordered in-memory list of RepayItem records. getPayItem returns a new RepayItem with
 * default values instead of failing on a bad index.
 */
package com.quadalix.cn.customer.contract.repayplan;

import java.util.ArrayList;

public class RepayData {

    private ArrayList<RepayItem> dataList = new ArrayList<>();

    public void clearData(){

        dataList.clear();
    }

    public void addData(RepayItem data){

        dataList.add(data);
    }

    public int getListSize(){

        return dataList.size();
    }

    public RepayItem getPayItem(int idx){

        if (idx >= 0 && idx < dataList.size()){
            return dataList.get(idx);
        }

        return new RepayItem();
    }

    /**
     * There is no range check here; ArrayList.remove throws for an index outside the list.
     */
    public void removeData(int idx) {

        dataList.remove(idx);
    }
}
