/*
 * Holds one node of a tree of form categories. A node's pid matches its parent's id, and the tree
 * is wired through parent and childList. Each node keeps drawing data (level, isLast, lineFlag,
 * icon) and a list of statistic values by column id. isStatisticsNull marks a node with no values
 * to show.
 */
package com.quadalix.cn.formstatistics;

import java.util.ArrayList;

public class FormData {

	/**
	 * One entry per level. The last entry is 2 if this node is the last sibling and 1 if not. Each
	 * earlier entry is 0 where the ancestor at that depth is a last sibling and 1 where it is not.
	 */
	private int[] lineFlag;
	private FormData parent;// 父节点
	private ArrayList<FormData> childList = new ArrayList<>();// 子节点集
	private ArrayList<StatisticsData> statisticsDataList = new ArrayList<>();

	private int pid;// 上级类型id
	private int id;// 类型id
	private String name;// 类型名称
	private String valueStr ="";
	private boolean isLeaf;// 是否为叶子,即最小的子节点 true为最小子节点，false为子节点拥有子节点
	private boolean isLast;// 是否为同级条目的最后一条目
	private int icon;// 图标显示
	private int level;// 层级
	/**
	 * Starts true, so a node counts as having no values until something sets it false.
	 */
	private boolean isStatisticsNull = true;

	public FormData(){

	}

	public FormData(int pid, int id, String name, boolean isLeaf){

		this();
		this.pid = pid;
		this.id = id;
		this.name = name;
		this.isLeaf = isLeaf;
	}

	public int[] getLineFlag() {
		return lineFlag;
	}

	public void setLineFlag(int[] lineFlag) {
		this.lineFlag = lineFlag;
	}

	public ArrayList<FormData> getChildList() {
		return childList;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValueStr() {
		return valueStr;
	}

	public void setValueStr(String valueStr) {
		this.valueStr = valueStr;
	}

	public FormData getParent() {
		return parent;
	}

	public void setParent(FormData parent) {
		this.parent = parent;
	}

	public boolean isRoot() {
		// A node is a root whenever no parent was linked, whatever its pid holds.
		return parent == null ? true : false;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	public boolean isStatisticsNull() {
		return isStatisticsNull;
	}

	public void setStatisticsNull(boolean isStatisticsNull) {
		this.isStatisticsNull = isStatisticsNull;
	}

	public void clearStatisticsData(){
		statisticsDataList.clear();
	}

	public void addStatisticsData(int id, double value){
		statisticsDataList.add(new StatisticsData(id, value));
	}

	public int getStatisticsDataListSize(){
		return statisticsDataList.size();
	}

	public StatisticsData getStatisticsData(int position){
		// An out-of-range position gives a fresh empty StatisticsData instead of throwing.
		return position >= 0 && position < getStatisticsDataListSize() ? statisticsDataList.get(position) : new StatisticsData();
	}

	public ArrayList<StatisticsData> getStatisticsDataList(){
		return statisticsDataList;
	}

}
