/*
 * Mutable holder for one report: ids, sender, content, send time, read and label fields, and raw
 * JSON strings for pictures, recipients, copied users and files alongside matching lists. Getters
 * return the internal lists themselves, so a caller that modifies a returned list changes this
 * item. The add methods append without removing duplicates.
 */
package com.quadalix.cn.report;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;

import java.util.ArrayList;

public class ReportItem {

	/**
	 * Ints default to 0 and strings to empty, so the string getters return null only if a setter
	 * was given null.
	 */
	private int reportId = 0; //报表ID
	private int reporterId = 0; //发送人ID
	private String reporterName = ""; //发送人名字
	private String reportContent = ""; //内容
	private String reportPicJson = ""; //图片
	private int reportTime = 0; //报表发送时间
	/**
	 * The initial capacity of 9 only presizes the list; addImageUrls does not cap its length.
	 */
	private ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>(9); //图片链接集合
	/**
	 * Starts at 1 until setIsRead changes it.
	 */
	private int isRead = 1; //是否已读
	private String reportLebel = "";	//日志标签
	private int lineCount = 0;
	private int isGet = 0;

	private int userType = 0;	//人员结构类型
	private String userJson = "";	//接收人Json
	private String copyJson = "";	//抄送人Json
	private ArrayList<UserItem> userList = new ArrayList<UserItem>();	//接收人集合
	private ArrayList<UserItem> copyList = new ArrayList<UserItem>();	//抄送人集合

	private String userName = "";	//接收人名字
	private String copyUserName = "";	//抄送人名字

	private String fileJson = "";	//文件Json
	private ArrayList<FileItemData> fileList = new ArrayList<FileItemData>();	//文件集合

	public int getIsGet() {
		return isGet;
	}

	public void setIsGet(int isGet) {
		this.isGet = isGet;
	}

	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	public int getReporterId() {
		return reporterId;
	}

	public void setReporterId(int reporterId) {
		this.reporterId = reporterId;
	}

	public String getReporterName() {
		return reporterName;
	}

	public void setReporterName(String reporterName) {
		this.reporterName = reporterName;
	}

	public String getReportContent() {
		return reportContent;
	}

	public void setReportContent(String reportContent) {
		this.reportContent = reportContent;
	}

	public String getReportPicJson() {
		return reportPicJson;
	}

	public void setReportPicJson(String reportPicJson) {
		this.reportPicJson = reportPicJson;
	}

	public int getReportTime() {
		return reportTime;
	}

	public void setReportTime(int reportTime) {
		this.reportTime = reportTime;
	}

	public int getReportId() {
		return reportId;
	}

	public void setReportId(int reportId) {
		this.reportId = reportId;
	}

	public ArrayList<ImageUrlItem> getImageUrls() {
		return imageUrls;
	}

	public void addImageUrls(ImageUrlItem imageUrl) {
		this.imageUrls.add(imageUrl);
	}

	/**
	 * Appends every element of the given list; a null argument makes addAll throw
	 * NullPointerException.
	 */
	public void addImageUrls(ArrayList<ImageUrlItem> imageUrl) {
		this.imageUrls.addAll(imageUrl);
	}

	public void clearImageUrls() { this.imageUrls.clear(); }

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getReportLebel() {
		return reportLebel;
	}

	public void setReportLebel(String reportLebel) {
		this.reportLebel = reportLebel;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserJson() {
		return userJson;
	}

	public void setUserJson(String userJson) {
		this.userJson = userJson;
	}

	public String getCopyJson() {
		return copyJson;
	}

	public void setCopyJson(String copyJson) {
		this.copyJson = copyJson;
	}

	public void addUserList(ArrayList<UserItem> userList) {
		this.userList.addAll(userList);
	}

	/**
	 * Inserts at idx; an idx larger than the list size makes ArrayList throw
	 * IndexOutOfBoundsException.
	 */
	public void addUserList(int idx, UserItem userItem) {
		this.userList.add(idx, userItem);
	}

	public void addUserList(UserItem item){
		this.userList.add(item);
	}

	public ArrayList<UserItem> getUserList() {
		return userList;
	}

	/**
	 * Empties the recipient list without touching userJson or userName.
	 */
	public void clearUserList(){
		this.userList.clear();
	}

	public void addCopyList(ArrayList<UserItem> userList){
		this.copyList.addAll(userList);
	}

	public void addCopyUser(UserItem item){
		this.copyList.add(item);
	}

	/**
	 * Follows the same index rule as addUserList: 0 puts the user first, and the list size
	 * appends.
	 */
	public void addCopyUser(int idx, UserItem item){
		this.copyList.add(idx, item);
	}

	public ArrayList<UserItem> getCopyList(){
		return copyList;
	}

	public void clearCopyList(){
		this.copyList.clear();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCopyUserName() {
		return copyUserName;
	}

	public void setCopyUserName(String copyUserName) {
		this.copyUserName = copyUserName;
	}

	public String getFileJson() {
		return fileJson;
	}

	public void setFileJson(String fileJson) {
		this.fileJson = fileJson;
	}

	public ArrayList<FileItemData> getFileList() {
		return fileList;
	}

	/**
	 * Appends one file. Nothing checks it against existing entries, so a file added twice appears
	 * twice.
	 */
	public void addFileData(FileItemData data){
		this.fileList.add(data);
	}

	public void addFileData(ArrayList<FileItemData> fileList){

		this.fileList.addAll(fileList);
	}

	/**
	 * Empties only the file list; fileJson keeps its text.
	 */
	public void clearFileList(){
		this.fileList.clear();
	}
}
