/*
 * Stores repayment records as an ordered id list for display order plus a map from id to record.
 * Adding an id that already exists replaces its record but keeps its place in the list.
 */
package com.quadalix.cn.customer.repay;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RepayDataManager {

    private ArrayList<Integer> repayIdList = new ArrayList<Integer>();
    private LinkedHashMap<Integer, RepayItemData> repayDataMap = new LinkedHashMap<Integer, RepayItemData>();

    /**
     * 清空数据
     */
    public void clearData() {
        // Only the id list is emptied; map entries stay until removeData or a later add overwrites
        // them.
        repayIdList.clear();
    }

    /**
     * 添加单个回款数据
     *
     * @param itemData 回款数据
     */
    public void addRepayData(RepayItemData itemData) {
        int repay_id = itemData.getRepay_id();
        // A duplicate id keeps its current list position while its record is replaced.
        if (!repayIdList.contains(repay_id)) {
            repayIdList.add(repay_id);
        }
        repayDataMap.put(repay_id, itemData);
    }

    /**
     * 插入回款数据
     *
     * @param itemData 回款数据
     */
    public void addRepayData(int postion, RepayItemData itemData) {
        int repay_id = itemData.getRepay_id();
        if (!repayIdList.contains(repay_id)) {
            // The insert position is used only for a new id; an existing id stays where it was.
            repayIdList.add(postion, repay_id);
        }
        repayDataMap.put(repay_id, itemData);
    }

    /**
     * 获取回款id集合
     */
    public ArrayList<Integer> getRepayIdList() {
        // Returns the live list itself, so callers see and share later changes.
        return repayIdList;
    }

    /**
     * 获取回款数据
     *
     * @param repay_id 回款id
     */
    public RepayItemData getRepayItemData(int repay_id) {
        if (repayDataMap.containsKey(repay_id)) {
            return repayDataMap.get(repay_id);
        }
        // An unknown id gives a fresh empty record rather than null.
        return new RepayItemData();
    }

    /**
     * 删除回款数据
     *
     * @param repay_id 回款id
     */
    public void removeData(int repay_id) {
        repayDataMap.remove(repay_id);
        // The cast to Integer makes this remove by value; an int would remove by index.
        repayIdList.remove((Integer) repay_id);
    }
}
