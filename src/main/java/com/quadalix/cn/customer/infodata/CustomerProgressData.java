/*
 * Holds one customer follow-up record, with ids, submitter details, text, audio, images, location
 * and times, each behind a plain getter and setter. No method derives one field from another, so
 * callers keep related fields, such as the image list and its JSON form, in step themselves.
 * Strings start empty and numbers start at 0, except isRead at 1 and proUpdateTimeStr at null. An
 * unfilled record therefore gives defaults rather than nulls, apart from that one string.
 */
package com.quadalix.cn.customer.infodata;

import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

public class CustomerProgressData {

    private int customerId = 0,proId= 0,proSubmitterId= 0;				//客户id,跟进id,提交者id
    private String customerName="",proSubmitterName="",proSubmitterHead="",proLebel="";   //客户姓名，跟进提交者姓名,头像,标签
    private int proBusinessId=0;		//商机id
    private String proBusinessName="";	//商机名称
    private String proContent="";		//跟进内容
    private String proAudioPath = "";	//语音信息的路径
    private int proAudioTimeLen = 0;	//语音时长
    /**
     * Only stored here; nothing in this class computes it from proContent.
     */
    private int proContentLineCount = 0;		//跟进内容展示行数
    private ArrayList<ImageUrlItem> proImgUrls = new ArrayList<ImageUrlItem>();		//图片路径列表
    /**
     * Kept apart from proImgUrls; setting one never updates the other.
     */
    private String proPicJson = "";					//图片路径列表字符串
    private String proLocationStr = "";					//定位信息
    private String proLongitude = "";						//经度
    private String proLatitude = "";						//纬度
    /**
     * The numeric creation time and the date string below are set separately, and
     * CustomerProgressDataManager groups records by the date string only.
     */
    private int proCreateTime = 0;		//创建时间
    private String proCreateDate = "";	//创建日期
    /**
     * Has no initializer, so it is 0 until set.
     */
    private int proUpdateTime;

    /**
     * Unlike the other strings, this starts as null, and its getter returns null until a value is
     * set.
     */
    private String proUpdateTimeStr;
    /**
     * Starts at 1 while isGetDetail starts at 0; the setters accept any int.
     */
    private int isRead = 1;
    private int isGetDetail = 0;
    private int proMsgType = 0;		//消息类型

    public String getCustomerName() {
        return customerName;
    }
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    public final String getProAudioPath() {
        return proAudioPath;
    }
    public final void setProAudioPath(String audioPath) {
        this.proAudioPath = audioPath;
    }
    public final int getProAudioTimeLen() {
        return proAudioTimeLen;
    }
    public final void setProAudioTimeLen(int audioTimeLen) {
        this.proAudioTimeLen = audioTimeLen;
    }
    public final int getProMsgType() {
        return proMsgType;
    }
    public final void setProMsgType(int msgType) {
        this.proMsgType = msgType;
    }
    public int getCustomerId() {
        return customerId;
    }
    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }
    public int getProId() {
        return proId;
    }
    public void setProId(int proId) {
        this.proId = proId;
    }
    public int getProSubmitterId() {
        return proSubmitterId;
    }
    public void setProSubmitterId(int proSubmitterId) {
        this.proSubmitterId = proSubmitterId;
    }
    public String getProSubmitterName() {
        return proSubmitterName;
    }
    public void setProSubmitterName(String proSubmitterName) {
        this.proSubmitterName = proSubmitterName;
    }
    public String getProSubmitterHead() {
        return proSubmitterHead;
    }
    public void setProSubmitterHead(String proSubmitterHead) {
        this.proSubmitterHead = proSubmitterHead;
    }
    public String getProLebel() {
        return proLebel;
    }
    public void setProLebel(String proLebel) {
        this.proLebel = proLebel;
    }
    public int getProBusinessId() {
        return proBusinessId;
    }
    public void setProBusinessId(int proBusinessId) {
        this.proBusinessId = proBusinessId;
    }
    public String getProBusinessName() {
        return proBusinessName;
    }
    public void setProBusinessName(String proBusinessName) {
        this.proBusinessName = proBusinessName;
    }
    /**
     * Turns a stored null into an empty string, so callers never get null here, even after
     * setProContent(null).
     */
    public String getProContent() {
        return proContent==null?"":proContent;
    }
    public void setProContent(String proContent) {
        this.proContent = proContent;
    }

    public int getProContentLineCount() {
        return proContentLineCount;
    }
    public void setProContentLineCount(int proContentLineCount) {
        this.proContentLineCount = proContentLineCount;
    }
    /**
     * Returns the live list, not a copy, so changes made through it alter this record.
     */
    public ArrayList<ImageUrlItem> getProImgUrls() {
        return proImgUrls;
    }
    /**
     * Bounds-checked read: with 3 images, positions 0 to 2 return stored items, while -1 or 3
     * return a new empty ImageUrlItem that is not added to the list.
     */
    public ImageUrlItem getProImgUrlsItem(int position){
        return (position >= 0 && position < getProImgUrlsSize()) ? proImgUrls.get(position) : new ImageUrlItem();
    }
    public int getProImgUrlsSize() {
        return proImgUrls.size();
    }
    public void addProImgUrls(ImageUrlItem item) {
        proImgUrls.add(item);
    }
    /**
     * Stores the given list itself; a null argument makes later size, add and clear calls throw
     * NullPointerException.
     */
    public void setProImgUrls(ArrayList<ImageUrlItem> imgUrls) {
        this.proImgUrls = imgUrls;
    }
    /**
     * Empties the current list object in place, so any other holder of that same list sees it
     * emptied too.
     */
    public void clearProImgUrls(){
        this.proImgUrls.clear();
    }
    public String getProPicJson() {
        return proPicJson;
    }
    public void setProPicJson(String proPicJson) {
        this.proPicJson = proPicJson;
    }
    public String getProLocationStr() {
        return proLocationStr;
    }
    public void setProLocationStr(String proLocationStr) {
        this.proLocationStr = proLocationStr;
    }
    public String getProLongitude() {
        return proLongitude;
    }
    public void setProLongitude(String proLongitude) {
        this.proLongitude = proLongitude;
    }
    public String getProLatitude() {
        return proLatitude;
    }
    public void setProLatitude(String proLatitude) {
        this.proLatitude = proLatitude;
    }
    public int getProCreateTime() {
        return proCreateTime;
    }
    public void setProCreateTime(int proCreateTime) {
        this.proCreateTime = proCreateTime;
    }
    public String getProCreateDate() {
        return proCreateDate;
    }
    public void setProCreateDate(String proCreateDate) {
        this.proCreateDate = proCreateDate;
    }
    public int getProUpdateTime() {
        return proUpdateTime;
    }
    public void setProUpdateTime(int proUpdateTime) {
        this.proUpdateTime = proUpdateTime;
    }
    public String getProUpdateTimeStr() {
        return proUpdateTimeStr;
    }
    public void setProUpdateTimeStr(String proUpdateTimeStr) {
        this.proUpdateTimeStr = proUpdateTimeStr;
    }
    public int getIsRead() {
        return isRead;
    }
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
    public int getIsGetDetail() {
        return isGetDetail;
    }
    public void setIsGetDetail(int isGetDetail) {
        this.isGetDetail = isGetDetail;
    }

}
