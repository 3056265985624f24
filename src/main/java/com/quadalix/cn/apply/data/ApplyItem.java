/*
 * Holds one application record: who applied, the approver and closer with their status codes, the
 * note text, a read flag, timestamps and attachments. Pictures, copy users, approvers and files
 * each appear twice, as a raw JSON string and as a parsed list. The setters keep the two
 * independent, so the caller must fill both. The list getters hand back the field itself, and the
 * add and clear methods work on that same list. getApplyStatus folds approval and closer state
 * into one code.
 */
package com.quadalix.cn.apply.data;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;

import java.util.ArrayList;

public class ApplyItem {

	/**
	 * Status codes shared by approvalStatus, closerStatus and getApplyStatus.
	 * Apply_Status_Wait_Closer is produced only by getApplyStatus.
	 */
	public static final int Apply_Status_Wait = 0;
	public static final int Apply_Status_Ok = 1;
	public static final int Apply_Status_Back = 2;
	public static final int Apply_Status_Wait_Closer = 3;
	
	/**
	 * Key used by ApplyData's lists and record cache. ApplyData.getItemMap sets it when it creates
	 * the record.
	 */
	private long RowId = 0;
	private int applyId = 0;		//申请ID
	private int applyerId = 0;		//申请人ID
	private String applyerName = "";	//申请人姓名
	private String applyerDepart = "";	//申请部门
	private int modelType = 0;	//模板类型
	
	private int approvalId = 0;	//审批人
	private String approvalName = "";
	private int approvalStatus = 0;	//审批状态 (0未审批 1已经批准2被拒绝)
	
	private int closerId = 0;		//跟踪人ID
	private String closerName = "";
	private int closerStatus = 0;	//跟踪人状态 (0未跟踪 1已经结束 2结束失败)
	
	private String applyNote = "";	//申请内容
	
	private ArrayList<ImageUrlItem> applyPicList = new ArrayList<ImageUrlItem>(); //图片数据
	/**
	 * Stored as an int flag; nothing here restricts its values.
	 */
	private int isRead = 0;
	/**
	 * Times are kept as int, unlike the long row ID.
	 */
	private int create_time = 0;
	private int update_time = 0;
	private String applyPicJson = "";	//图片数据JSON
	private String applyContentJson = ""; //申请内容属性JSON
	
	/**
	 * The default of 1 matches ApplyData.user_type_myApply.
	 */
	private int userType = 1;		//1我的申请      2需要审批		3抄送我的
	
	private ArrayList<UserItem> copyUserList = new ArrayList<UserItem>(); 	//抄送人数据
	private String copyUserListJson = "";	//抄送人数据JSON
	private String copyUserNames = "";

	private String approverUserListJson = "";	//审批人数据JSON
	private ArrayList<UserItem> approverUserList = new ArrayList<UserItem>(); //审批人
	
	private String fileJson = "";
	private ArrayList<FileItemData> fileList = new ArrayList<FileItemData>();
	
	public int getCreate_time() {
		return create_time;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public String getApproverUserListJson() {
		return approverUserListJson;
	}

	public void setApproverUserListJson(String approvalUserListJson) {
		this.approverUserListJson = approvalUserListJson;
	}

	public String getCopyUserNames() {
		return copyUserNames;
	}

	public void setCopyUserNames(String copyUserNames) {
		this.copyUserNames = copyUserNames;
	}

	public String getCopyUserListJson() {
		return copyUserListJson;
	}

	public void setCopyUserListJson(String copyUserListJson) {
		this.copyUserListJson = copyUserListJson;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public long getRowId() {
		return RowId;
	}

	public void setRowId(long rowId) {
		RowId = rowId;
	}

	public int getApplyId() {
		return applyId;
	}

	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}

	public int getApplyerId() {
		return applyerId;
	}

	public void setApplyerId(int applyerId) {
		this.applyerId = applyerId;
	}

	public String getApplyerName() {
		return applyerName;
	}

	public void setApplyerName(String applyerName) {
		this.applyerName = applyerName;
	}

	public String getApplyerDepart() {
		return applyerDepart;
	}

	public void setApplyerDepart(String applyerDepart) {
		this.applyerDepart = applyerDepart;
	}

	public int getModelType() {
		return modelType;
	}

	public void setModelType(int applyType) {
		this.modelType = applyType;
	}

	public int getApprovalId() {
		return approvalId;
	}

	public void setApprovalId(int approvalId) {
		this.approvalId = approvalId;
	}

	public String getApprovalName() {
		return approvalName;
	}

	public void setApprovalName(String approvalName) {
		this.approvalName = approvalName;
	}

	public int getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(int approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public int getCloserId() {
		return closerId;
	}

	public void setCloserId(int closerId) {
		this.closerId = closerId;
	}

	public String getCloserName() {
		return closerName;
	}

	public void setCloserName(String closerName) {
		this.closerName = closerName;
	}

	public int getCloserStatus() {
		return closerStatus;
	}

	public void setCloserStatus(int closerStatus) {
		this.closerStatus = closerStatus;
	}

	public String getApplyNote() {
		return applyNote;
	}

	public void setApplyNote(String applyNote) {
		this.applyNote = applyNote;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}

	/**
	 * Reads and writes applyPicJson; these accessor names drop the field's "apply" prefix.
	 */
	public String getPicJson() {
		return applyPicJson;
	}

	public void setPicJson(String picJson) {
		this.applyPicJson = picJson;
	}

	public String getApplyContentJson() {
		return applyContentJson;
	}

	public void setApplyContentJson(String applyContentJson) {
		this.applyContentJson = applyContentJson;
	}
	
	/**
	 * Returns the backing list, not a copy, so changes made by callers affect this record.
	 */
	public ArrayList<ImageUrlItem> getApplyPicList() {
		return applyPicList;
	}

	public void addApplyPicData(ImageUrlItem data){
		applyPicList.add(data);
	}
	/**
	 * addAll appends without removing duplicates, so adding the same list twice doubles the
	 * entries. Clear the list first when reloading.
	 */
	public void addApplyPicList(ArrayList<ImageUrlItem> dataList){
		applyPicList.addAll(dataList);
	}
	public void clearApplyPicList(){
		applyPicList.clear();
	}
	
	public ArrayList<UserItem> getCopyUserList() {
		return copyUserList;
	}

	/**
	 * Like the picture list, items are appended without any duplicate check.
	 */
	public void addCopyUserItem(UserItem item){
		copyUserList.add(item);
	}
	public void addCopyUserList(ArrayList<UserItem> list){
		copyUserList.addAll(list);
	}
	public void clearCopyUserList(){
		copyUserList.clear();
	}

	public ArrayList<UserItem> getApproverUserList() {
		return approverUserList;
	}
    public void addApproverUserItem(UserItem item){
    	approverUserList.add(item);
    }
    public void addApproverUserList(ArrayList<UserItem> list){
    	approverUserList.addAll(list);
    }
    public void clearApproverUserList(){
    	approverUserList.clear();
    }
    
	/**
	 * With no closer (closerId 0), or when approval is not Ok, the approval status is returned
	 * unchanged. Only an approved item with a closer takes the closer status, where 0 becomes
	 * Apply_Status_Wait_Closer. Example: approval 1 and closerStatus 0 give 3, closerStatus 2
	 * gives 2, and approval 2 gives 2 whatever the closer.
	 */
	public int getApplyStatus(){
		// This initial value covers every branch that does not override it.
		int status = approvalStatus;
		if(closerId == 0){
			status = approvalStatus;
		}else{
			if(approvalStatus != Apply_Status_Ok){
				status = approvalStatus;
			}else{
				status = closerStatus == Apply_Status_Wait ? Apply_Status_Wait_Closer : closerStatus;
			}
		}
		return status;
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

	public void addFileData(FileItemData data){
		fileList.add(data);
	}
	/**
	 * Overload that appends a whole list in order, again without a duplicate check.
	 */
	public void addFileData(ArrayList<FileItemData> dataList){
		fileList.addAll(dataList);
	}
	public void clearFileList(){
		fileList.clear();
	}

}
