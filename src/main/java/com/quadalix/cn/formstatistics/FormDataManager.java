/*
 * Builds a display list from flat category rows and sums their statistics up the tree. Rows come
 * in through addData and statistic columns through addStatisticsData. initShowData then links rows
 * into trees by id and pid, flattens each tree depth-first into showDataList, and totals child
 * values into each branch. Columns are paged four at a time by initShowPageCount. clearData
 * empties the rows and the column ids but leaves showDataList and the column map untouched.
 */
package com.quadalix.cn.formstatistics;

import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class FormDataManager {

	private int form_id;
	private int type;
	private int get_time;

	private int pageCount;
    private ArrayList<FormData> srcDataList = new ArrayList<>();
	private ArrayList<FormData> showDataList = new ArrayList<>();

	private ArrayList<Integer> statisticsDataIdList = new ArrayList<>();
	/**
	 * Holds each column's definition by id, while statisticsDataIdList keeps the column order.
	 */
	private LinkedHashMap<Integer, StatisticsData> statisticsDataMap = new LinkedHashMap<>();

	public FormDataManager() {
		super();
	}

	public int getForm_id() {
		return form_id;
	}

	public void setForm_id(int form_id) {
		this.form_id = form_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getGet_time() {
		return get_time;
	}

	public void setGet_time(int get_time) {
		this.get_time = get_time;
	}

	public void clearData(){
		srcDataList.clear();
		statisticsDataIdList.clear();
	}

	public void addData(int pid, int id, String name, boolean isLeaf){
		FormData fData = new FormData(pid, id, name, isLeaf);
		addData(fData);
	}

	public void addData(FormData fData){
		srcDataList.add(fData);
	}

    public int getShowDataSize(){
        return showDataList.size();
    }

    public FormData getShowData(int position){
        return position >= 0 && position < getShowDataSize() ? showDataList.get(position) : new FormData();
    }

    public void initShowData(){
        showDataList.clear();
        try {
            // A row whose pid matches no other row's id has no parent, so it becomes a root of its
            // own tree.
            ArrayList<FormData> tDatas = convetData2Node(srcDataList);
            ArrayList<FormData> rDatas = getRootNodes(tDatas);

            for (FormData rData:rDatas) {
                // The root's values are emptied so statisticsValue refills them from the column
                // definitions.
                rData.getStatisticsDataList().clear();
                addNode(showDataList, rData, 0);
                statisticsValue(rData);
            }

        } catch (IllegalArgumentException | IllegalAccessException e) {

        }
    }

    /**
     * Totals each column across a node's children that have data. A branch child is totalled first
     * by recursion, so sums climb any number of levels. An empty value list starts as one copy of
     * each column definition, in column order.
     */
    private void statisticsValue(FormData rData){

        ArrayList<Integer> clusIdList = getStatisticsDataIdList();
        ArrayList<StatisticsData> sList = rData.getStatisticsDataList();
        ArrayList<FormData> childList = rData.getChildList();

        if(sList.size() == 0){
            for (int id:clusIdList) {
                sList.add(new StatisticsData(getStatisticsData(id)));
            }
        }

        for (FormData cData:childList) {

            if(!cData.isLeaf()){
                cData.getStatisticsDataList().clear();
                statisticsValue(cData);
            }

            ArrayList<StatisticsData> cList = cData.getStatisticsDataList();
            // A child without data gets placeholder copies and adds nothing. Any child with data
            // marks the parent as having data too. Example: in column 7, children holding 3 and 4
            // plus one child without data add 7 to the parent's column 7.
            if (cData.isStatisticsNull()) {
                cData.getStatisticsDataList().clear();
                for (int id:clusIdList) {
                    cList.add(new StatisticsData(getStatisticsData(id)));
                }
            }else{
                rData.setStatisticsNull(false);
                for (StatisticsData sData: sList) {
                    for (StatisticsData csData : cList) {
                        if(sData.getId() == csData.getId()){
                            sData.setValue(sData.getValue() + csData.getValue());
                        }
                    }
                }
            }

        }

    }

    private ArrayList<FormData> convetData2Node(ArrayList<FormData> datas) throws IllegalArgumentException, IllegalAccessException {
        ArrayList<FormData> tDatas = new ArrayList<>(datas);

        // Each pair is checked once (j > i), and the link is made in either direction, so row
        // order does not matter.
        for (int i = 0; i < tDatas.size(); i++) {
            FormData n = tDatas.get(i);
            for (int j = i + 1; j < tDatas.size(); j++) {
                FormData m = tDatas.get(j);
                if (m.getPid() == n.getId()) {
                    n.getChildList().add(m);
                    m.setParent(n);
                } else if (m.getId() == n.getPid()) {
                    m.getChildList().add(n);
                    n.setParent(m);
                }
            }
        }

        // Branches get the list icon and leaves get -1.
        for (FormData n:tDatas) {
            setNodeIcon(n);
        }

        return tDatas;
    }

    private ArrayList<FormData> getRootNodes(List<FormData> nodes) {
        ArrayList<FormData> root = new ArrayList<>();
        for (FormData TreeData : nodes) {
            if (TreeData.isRoot()) {
                root.add(TreeData);
            }
        }
        return root;
    }

    private void addNode(List<FormData> nodes, final FormData tData, int currentLevel) {

        tData.setLevel(currentLevel);

        if (currentLevel > 0) {
            // Example: a node at level 2 that is the last sibling, under a parent that is not,
            // gets [1, 2].
            int[] arr = new int[currentLevel];
            arr[arr.length - 1] = tData.isLast() ? 2 : 1;// 最后一个位置表示最后父节点的位置，为2表示是最后一个的，为1表示中间的
            setLineFlag(tData.getParent(), arr, arr.length - 2);
            tData.setLineFlag(arr);
        }

        nodes.add(tData);

        if (!tData.isLeaf() && tData.getChildList().size() > 0) {
            try {
                // Puts leaves before branches. The comparator treats nodes of the same kind as
                // equal and Collections.sort is stable, so insertion order holds within each
                // group.
                Collections.sort(tData.getChildList(), new MyComparator());
            } catch (ClassCastException e) {
            }

            for (int i = 0; i < tData.getChildList().size(); i++) {
                FormData treeData = tData.getChildList().get(i);
                // setLast must run before the recursive call, because addNode reads isLast to
                // build the child's lineFlag.
                if (i == tData.getChildList().size() - 1) {// 如果是最后一个
                    treeData.setLast(true);
                }
                addNode(nodes, treeData, currentLevel + 1);
            }

        }
    }

    /**
     * Walks up the parents and fills arr from idx toward 0, one ancestor per slot, and stops at a
     * root or at index 0.
     */
    private void setLineFlag(FormData pData, int[] arr, int idx) {
        if (pData == null || idx < 0)
            return;
        arr[idx] = pData.isLast() ? 0 : 1;

        setLineFlag(pData.getParent(), arr, idx - 1);
    }

    private void setNodeIcon(FormData tData) {
        if (!tData.isLeaf()) {
            tData.setIcon(R.drawable.form_list_lebel_logo);
        } else {
            tData.setIcon(-1);
        }
    }

    /**
     * Rounds columns divided by 4 upward. For example, 9 columns give 2 full pages plus 1, so 3
     * pages; 0 columns give 0 pages.
     */
    public void initShowPageCount(){
        pageCount = 0;
        int size = getStatisticsDataListSize();
        if(size > 0){
            if(size <=4){
                pageCount = 1;
            }else{
                pageCount = size/4;
                if(size%4 != 0){
                    pageCount++;
                }
            }
        }
    }

    public int getPageCount(){
        return pageCount;
    }

	public StatisticsData getStatisticsData(int position, int idx){
		return position >= 0 && position < showDataList.size() ? showDataList.get(position).getStatisticsData(idx) : new StatisticsData();
	}

    /**
     * Joins the values with ", ". When isStatisticsNull is true, every entry becomes a dash
     * instead, so three columns give "—, —, —".
     */
    public String getValueStr(boolean isStatisticsNull, ArrayList<StatisticsData> sList){
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < sList.size(); i++) {
            StatisticsData sData = sList.get(i);
            if(isStatisticsNull){
                buffer.append("—");
            }else{
                buffer.append(sData.getShowValue());
            }
            if(i != sList.size()-1){
                buffer.append(", ");
            }

        }
        return buffer.toString();
    }

	public int getStatisticsDataListSize(){
		return statisticsDataIdList.size();
	}

    public void addStatisticsData(int id, String name, String unit){
	    // A repeated id keeps its first position in the order list, but its map entry is replaced
	    // by the new definition.
	    if(!statisticsDataIdList.contains(id)){
            statisticsDataIdList.add(id);
        }
        statisticsDataMap.put(id, new StatisticsData(id, name, unit));
    }

    public ArrayList<Integer> getStatisticsDataIdList(){
	    return statisticsDataIdList;
    }

	public StatisticsData getStatisticsData(int id){
		// An unknown id gives a fresh empty StatisticsData, and the copies made from it in
		// statisticsValue are empty too.
		return statisticsDataMap.containsKey(id) ? statisticsDataMap.get(id) : new StatisticsData();
	}

    private class MyComparator implements Comparator<FormData> {

        @Override
        public int compare(FormData lhs, FormData rhs) {
            if (lhs.isLeaf() && !rhs.isLeaf()) {
                return -1;
            }

            if (!lhs.isLeaf() && rhs.isLeaf()) {
                return 1;
            }

            return 0;
        }
    }
}
