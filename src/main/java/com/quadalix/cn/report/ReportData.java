/*
 * Holds report ids in three ordered lists chosen by a classify code, a per-id cache of report
 * items, and per-reporter id lists. Callers add ids to a list and then fetch or create the
 * matching ReportItem by id. Lists and items are returned as live references, so changes made
 * through them show up here.
 */
package com.quadalix.cn.report;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class ReportData {

	/**
	 * classify 1 selects the received list, 2 the sent list and 3 the copied list.
	 */
	private ArrayList<Integer> report_Check_List = new ArrayList<Integer>(), // 接收的日志
			report_Copy_List = new ArrayList<Integer>(), // 抄送日志
			report_My_List = new ArrayList<Integer>(); // 我发送的日志

	/**
	 * Insertion-ordered, with initial capacity 4 and load factor 1. getReportItem creates items on
	 * demand, and nothing here removes them.
	 */
	private LinkedHashMap<Integer, ReportItem> mReportMap = new LinkedHashMap<Integer, ReportItem>(4, 1f);

	private LinkedHashMap<Integer, ArrayList<Integer>> mReporterMap = new LinkedHashMap<Integer, ArrayList<Integer>>(4,
			1f);//报表

	protected ReportData() {
	}

	/**
	 * Any code other than 1, 2 or 3 reads the received list, so an unknown code never yields null.
	 */
	protected ArrayList<Integer> getReportIdList(int classify) {
		ArrayList<Integer> report_List;
		switch (classify) {
		case 1:
			report_List = report_Check_List;
			break;
		case 2:
			report_List = report_My_List;
			break;
		case 3:
			report_List = report_Copy_List;
			break;
		default:
			report_List = report_Check_List;
			break;
		}
		return report_List;
	}

	/**
	 * Returns 0 when the index is out of range instead of throwing; for example, index 5 on a list
	 * of size 5 gives 0.
	 */
	protected int getReportId(int classify, int index) {
		int size = getReportIdListSize(classify), sid;
		if (index >= 0 && index < size) {
			switch (classify) {
			case 1:
				sid = report_Check_List.get(index);
				break;
			case 2:
				sid = report_My_List.get(index);
				break;
			case 3:
				sid = report_Copy_List.get(index);
				break;
			default:
				sid = report_Check_List.get(index);
				break;
			}
		} else {
			sid = 0;
		}
		return sid;
	}

	protected int getReportIdListSize(int classify) {
		int size;
		switch (classify) {
		case 1:
			size = report_Check_List.size();
			break;
		case 2:
			size = report_My_List.size();
			break;
		case 3:
			size = report_Copy_List.size();
			break;
		default:
			size = report_Check_List.size();
			break;
		}
		return size;
	}

	/**
	 * Ignores unknown codes and ids already in the list, so repeated adds keep one entry. Because
	 * of the contains check, each add is a linear scan.
	 */
	protected void addReportIdToList(int classify, int reportId) {
		switch (classify) {
		case 1:
			if (!report_Check_List.contains(reportId)) {
				report_Check_List.add(reportId);
			}
			break;
		case 2:
			if (!report_My_List.contains(reportId)) {
				report_My_List.add(reportId);
			}
			break;
		case 3:
			if (!report_Copy_List.contains(reportId)) {
				report_Copy_List.add(reportId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Inserts at index only when the id is new. An index above the list size makes ArrayList throw
	 * IndexOutOfBoundsException.
	 */
	protected void addReportIdToList(int classify, int index, int reportId) {
		switch (classify) {
		case 1:
			if (!report_Check_List.contains(reportId)) {
				report_Check_List.add(index, reportId);
			}
			break;
		case 2:
			if (!report_My_List.contains(reportId)) {
				report_My_List.add(index, reportId);
			}
			break;
		case 3:
			if (!report_Copy_List.contains(reportId)) {
				report_Copy_List.add(index, reportId);
			}
			break;
		default:
			break;
		}
	}

	protected void clearReportIdList(int classify) {
		switch (classify) {
		case 1:
			report_Check_List.clear();
			break;
		case 2:
			report_My_List.clear();
			break;
		case 3:
			report_Copy_List.clear();
			break;
		default:
			break;
		}
	}

	/**
	 * Lazily creates and caches an item with its id set, so two calls with the same id return the
	 * same object.
	 */
	protected ReportItem getReportItem(int reportId) {
		ReportItem item;
		if (mReportMap.containsKey(reportId)) {
			item = mReportMap.get(reportId);
		} else {
			item = new ReportItem();
			item.setReportId(reportId);
			mReportMap.put(reportId, item);
			item = mReportMap.get(reportId);
		}
		return item;
	}

	/**
	 * Creates and stores an empty list for an unknown reporter, so the result is never null and
	 * adds made through it persist.
	 */
	protected ArrayList<Integer> getReportIdListByReporter(int reporterId) {
		if (!mReporterMap.containsKey(reporterId)) {
			mReporterMap.put(reporterId, new ArrayList<Integer>());
		}
		return mReporterMap.get(reporterId);
	}

	protected void addReportIdToReporterList(int reporter, int reportId) {
		ArrayList<Integer> mReportIdList = getReportIdListByReporter(reporter);
		if (!mReportIdList.contains(reportId)) {
			mReportIdList.add(reportId);
		}
	}

	protected void addReportIdToReporterList(int reporter, int index, int reportId) {
		ArrayList<Integer> mReportIdList = getReportIdListByReporter(reporter);
		if (!mReportIdList.contains(reportId)) {
			mReportIdList.add(index, reportId);
		}
	}

}
