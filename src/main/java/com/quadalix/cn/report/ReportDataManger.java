/*
 * Public front for report and reply storage. Each call is passed unchanged to the ReportData or
 * ReportReplyData instance owned by this manager. State is kept per manager, so two managers hold
 * separate ids and items.
 */
package com.quadalix.cn.report;

import java.util.ArrayList;

public class ReportDataManger {

	private ReportData reportData = new ReportData();
	/**
	 * Holds reply id lists, reply items, and pending temporary replies keyed by timeFlag.
	 */
	private ReportReplyData replyData = new ReportReplyData();

	public ArrayList<Integer> getReportIdList(int classify) {
		return reportData.getReportIdList(classify);
	}

	public int getReportId(int classify, int index) {
		return reportData.getReportId(classify, index);
	}

	public int getReportIdListSize(int classify) {
		return reportData.getReportIdListSize(classify);
	}

	public void addReportIdToList(int classify, int reportId) {
		reportData.addReportIdToList(classify, reportId);
	}

	public void addReportIdToList(int classify, int index, int reportId) {
		reportData.addReportIdToList(classify, index, reportId);
	}

	public void clearReportIdList(int classify) {
		reportData.clearReportIdList(classify);
	}

	public ReportItem getReportItem(int reportId) {
		return reportData.getReportItem(reportId);
	}

	public void addReportIdToReporterList(int reporter, int reportId) {
		reportData.addReportIdToReporterList(reporter, reportId);
	}

	public void addReportIdToReporterList(int reporter, int index, int reportId) {
		reportData.addReportIdToReporterList(reporter, index, reportId);
	}

	public ArrayList<Integer> getReportIdListByReporter(int reporterId) {
		return reportData.getReportIdListByReporter(reporterId);
	}

	/**
	 * Creates and keeps an empty list for a report that has no replies yet.
	 */
	public ArrayList<Integer> getReplyList(int reportId) {
		return replyData.getReplyList(reportId);
	}

	public void addReplyIdToList(int reportId, int replyId) {
		replyData.addReplyIdToList(reportId, replyId);
	}

	/**
	 * Creates and caches a blank item with this id when none exists. addReplyItem, by contrast,
	 * replaces whatever item is stored for an id.
	 */
	public ReportReplyItem getReplyItem(int replyId) {
		return replyData.getReplyItem(replyId);
	}

	public void addReplyItem(int replyId, ReportReplyItem item) {
		replyData.addReplyItem(replyId, item);
	}

	public void removeReplyItem(int replyId) {
		replyData.removeReplyItem(replyId);
	}

	public ReportReplyItem getTempReplyData(int timeFlag){
		return replyData.getTempReplyData(timeFlag);
	}

	/**
	 * Returns the removed pending item, or null when that flag was never stored.
	 */
	public ReportReplyItem removeTempReplyData(int timeFlag){
		return replyData.removeTempReplyData(timeFlag);
	}

}
