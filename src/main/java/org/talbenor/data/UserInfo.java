/*
 * Holds one user's profile strings, team and role numbers, unread counters, flags and two lists of
 * integer ids as mutable fields behind plain getters and setters, with no synchronization. Only
 * setCreate_user_time transforms its input: it truncates a seconds timestamp to the start of its
 * local day. The two id lists are created once and never replaced, so clearing them keeps any
 * references handed out by their getters valid. clearAll restores most fields to their declared
 * defaults. It leaves others as they were, such as the unread counters, team_pay_type, TeamId,
 * phone, tele, big_pic_url and the upload and download URLs.
 */
package org.talbenor.data;

import java.util.ArrayList;
import java.util.Calendar;

public class UserInfo {

	
	private int unread_pubnotice_count = 0;
	public final int getUnread_pubnotice_count() {
		return unread_pubnotice_count;
	}
	public final void setUnread_pubnotice_count(int unread_pubnotice_count) {
		this.unread_pubnotice_count = unread_pubnotice_count;
	}
	/**
	 * Defaults to 10, and clearAll does not restore it.
	 */
	private int team_pay_type=10;
	private int unread_ctm_count=0;
	private int unread_repay_count=0;
	private int unread_cooperation_count=0;
	
	public int getUnread_cooperation_count() {
		return unread_cooperation_count;
	}
	public void setUnread_cooperation_count(int unread_cooperation_count) {
		this.unread_cooperation_count = unread_cooperation_count;
	}
	public int getTeam_pay_type() {
		return team_pay_type;
	}
	public void setTeam_pay_type(int team_pay_type) {
		this.team_pay_type = team_pay_type;
	}
	public int getUnread_ctm_count() {
		return unread_ctm_count;
	}
	public void setUnread_ctm_count(int unread_ctm_count) {
		this.unread_ctm_count = unread_ctm_count;
	}
	public int getUnread_repay_count() {
		return unread_repay_count;
	}
	public void setUnread_repay_count(int unread_repay_count) {
		this.unread_repay_count = unread_repay_count;
	}
	private int sysdate=0;
	
	private int UserId=0;
	public int getSysdate() {
		return sysdate;
	}
	public void setSysdate(int sysdate) {
		this.sysdate = sysdate;
	}
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}

	private int TeamId=0;
	private String nick_name="";
	private String head_pic_url="";
	/**
	 * Defaults to 2, and clearAll sets it back to 2 rather than 0, unlike the other int fields it
	 * resets.
	 */
	private int person_role_type=2;
    private String team_name="";
	private int department_id=0;
	private String department_name="";
	private String position="";
    private String account="";
    private String email="";
    private String phone="";
    private String tele="";
    
/* 
*获得是否为系统管理员
*/
	private int is_system_admin=0;
    private String big_pic_url="";
	private boolean message_flag=false;
	private String http_server_upload_url="";
	private String http_server_download_url="";
	private String related_login_key="";
	private boolean active_flag=false;
	private int team_update_time=0;
	
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getHead_pic_url() {
		return head_pic_url;
	}
	public void setHead_pic_url(String head_pic_url) {
		this.head_pic_url = head_pic_url;
	}
	public int getPerson_role_type() {
		return person_role_type;
	}
	public void setPerson_role_type(int person_role_type) {
		this.person_role_type = person_role_type;
	}
	public String getTeam_name() {
		return team_name;
	}
	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}
	public int getDepartment_id() {
		return department_id;
	}
	public void setDepartment_id(int department_id) {
		this.department_id = department_id;
	}
	public String getDepartment_name() {
		return department_name;
	}
	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getTele() {
		return tele;
	}
	public void setTele(String tele) {
		this.tele = tele;
	}
	public String getBig_pic_url() {
		return big_pic_url;
	}
	public void setBig_pic_url(String big_pic_url) {
		this.big_pic_url = big_pic_url;
	}
	public String getHttp_server_upload_url() {
		return http_server_upload_url;
	}
	public void setHttp_server_upload_url(String http_server_upload_url) {
		this.http_server_upload_url = http_server_upload_url;
	}
	public String getHttp_server_download_url() {
		return http_server_download_url;
	}
	public void setHttp_server_download_url(String http_server_download_url) {
		this.http_server_download_url = http_server_download_url;
	}
	
	/**
	 * Seconds since the epoch, stored already truncated to local midnight by setCreate_user_time;
	 * it is 0 again after clearAll.
	 */
	private int create_user_time=0;
	
	
	
	
	public int getTeamId() {
		return TeamId;
	}
	public void setTeamId(int teamId) {
		TeamId = teamId;
	}
	public boolean isMessage_flag() {
		return message_flag;
	}
	public void setMessage_flag(boolean message_flag) {
		this.message_flag = message_flag;
	}
	
	public String getRelated_login_key() {
		return related_login_key;
	}
	public void setRelated_login_key(String related_login_key) {
		this.related_login_key = related_login_key;
	}
	public boolean isActive_flag() {
		return active_flag;
	}
	public void setActive_flag(boolean active_flag) {
		this.active_flag = active_flag;
	}
	public int getTeam_update_time() {
		return team_update_time;
	}
	public void setTeam_update_time(int team_update_time) {
		this.team_update_time = team_update_time;
	}
	public int getCreate_user_time() {
		return create_user_time;
	}
	// 截断到当天零点（秒）
	public void setCreate_user_time(int older_create_user_time) {
		// getInstance uses the device's default time zone, so the truncation is to midnight in
		// that zone, not in UTC.
		Calendar mdata = Calendar.getInstance();
		// Multiplying by the long 1000L keeps the product from overflowing int: 1,700,000,000
		// seconds times 1000 is far beyond Integer.MAX_VALUE, which is 2,147,483,647.
		mdata.setTimeInMillis(older_create_user_time*1000L);
		// Zeroes hour, minute and second but keeps the day. MILLISECOND is not reset, yet it is
		// already 0 because the input was whole seconds. In a UTC zone, input 90061 (one day, one
		// hour, one minute and one second) becomes 86400.
		mdata.set(mdata.get(Calendar.YEAR),
				mdata.get(Calendar.MONTH),
				mdata.get(Calendar.DAY_OF_MONTH),
				0,0,0);
		
		// Local midnight is never later than the input instant, so a non-negative input gives a
		// result that fits back in int.
		this.create_user_time = (int) (mdata.getTimeInMillis()/1000);
	}
	public int getIs_system_admin() {
		return is_system_admin;
	}
	public void setIs_system_admin(int is_system_admin) {
		this.is_system_admin = is_system_admin;
	}

	

	
	/**
	 * Ordered ids with no duplicates as long as callers add through addCrmManageList; the list is
	 * created once and cleared in place, never replaced.
	 */
	private ArrayList<Integer> mCrmManageList = new ArrayList<Integer>();
	private ArrayList<Integer> mTrackManageList = new ArrayList<Integer>();
	
	public ArrayList<Integer> getCrmManageList(){
		// Returns the live internal list, not a copy, so a caller's own add can bypass the
		// duplicate check.
		return mCrmManageList;
	}
	public int getCrmManageListItem(int position){
		// Auto-unboxes the stored Integer; a position outside 0 to size minus 1 throws
		// IndexOutOfBoundsException.
		return mCrmManageList.get(position);
	}
	public int getCrmManageListSize(){
		return mCrmManageList.size();
	}
	public void addCrmManageList(int did){
		// contains boxes did and compares with equals in a linear scan. Adding 5 twice leaves one
		// 5, and each add costs time proportional to the list's length.
		if(!mCrmManageList.contains(did)){
			mCrmManageList.add(did);
		}
	}
	public boolean containsCrmManageList(int did){
		return mCrmManageList.contains(did);
	}
	public void clearCrmManageList(){
		mCrmManageList.clear();
	}
	
	public ArrayList<Integer> getTrackManageList(){
		// Same live-list rule as getCrmManageList.
		return mTrackManageList;
	}
	public int getTrackManageListSize(){
		return mTrackManageList.size();
	}
	public int getTrackManageListItem(int position){
		return mTrackManageList.get(position);
	}
	public void addTrackManageList(int did){
		// Same duplicate check as addCrmManageList, keeping insertion order.
		if(!mTrackManageList.contains(did)){
			mTrackManageList.add(did);
		}
	}
	public boolean containsTrackManageList(int did){
		return mTrackManageList.contains(did);
	}
	public void clearTrackManageList(){
		mTrackManageList.clear();
	}
	
	private String locked_notice_url="";
	
	public String getLocked_notice_url() {
		return locked_notice_url;
	}
	public void setLocked_notice_url(String locked_notice_url) {
		this.locked_notice_url = locked_notice_url;
	}
	private int task_count = 0;
	public int getTask_count() {
		return task_count;
	}
	public void setTask_count(int task_count) {
		this.task_count = task_count;
	}
	private int is_nb_admin = 0;
	public int getIs_nb_admin() {
		return is_nb_admin;
	}
	public void setIs_nb_admin(int is_nb_admin) {
		this.is_nb_admin = is_nb_admin;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	// 是否公告管理员
	private boolean isNoticeManager=false;
	
	public boolean isNoticeManager() {
		return isNoticeManager;
	}
	public void setNoticeManager(boolean isNoticeManager) {
		this.isNoticeManager = isNoticeManager;
	}	
	
	/**
	 * Resets identity, department, flag, time and permission fields. The two lists are emptied in
	 * place, so references taken from their getters see the cleared lists.
	 */
	public void clearAll(){
		sysdate=0;
		UserId=0;
		nick_name="";
		head_pic_url="";
		person_role_type=2;
	    team_name="";
		department_id=0;
		department_name="";
		position="";
	    account="";
	    email="";
	    message_flag=false;
		related_login_key="";
		active_flag=false;
		team_update_time=0;
		create_user_time=0;
		is_system_admin=0;
		mCrmManageList.clear();
		mTrackManageList.clear();
		locked_notice_url="";
		task_count = 0;
		is_nb_admin = 0;
		isNoticeManager=false;
	}
	
	
	
}
