/*
 * Holds one staff member's profile fields behind getters and setters, and flattens them into an
 * Android Parcel so the object can travel in Intents and Bundles. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order and with the same types. A
 * Parcel is read by position, so any mismatch shifts every later field.
 */
package com.quadalix.cn.depart;

import android.os.Parcel;
import android.os.Parcelable;

public class StaffItem implements Parcelable {

	private int UserId = 0;
	
	private String UserName = "";
	
	private String UserUrl = "";
	
	private String big_pic = "";
	
	private String UserPosition = "";
	
	private String sprll1 = "";
	
	private String sprll2 = "";
	
	private String Phone = "";
	
	private String Telephone = "";
	
	private String Email = "";
	
	private int isleader = 0;
	
	/**
	 * Unlike the other strings, account has no default, so it stays null until it is set or read
	 * from a parcel.
	 */
	private String account;
	
	private String depart_name = "";
	
	private int work_status = 0;
	
	private int app_type = 0;

	private int is_online = 0;
	
	private int depart_Id = 0;
	
	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserUrl() {
		return UserUrl;
	}

	public void setUserUrl(String userUrl) {
		UserUrl = userUrl;
	}
	
	public String getBig_pic() {
		return big_pic;
	}

	public void setBig_pic(String big_pic) {
		this.big_pic = big_pic;
	}
	
	public String getUserPosition() {
		return UserPosition;
	}

	public void setUserPosition(String userPosition) {
		UserPosition = userPosition;
	}

	public String getSprll1() {
		return sprll1;
	}

	public void setSprll1(String sprll1) {
		this.sprll1 = sprll1;
	}

	public String getSprll2() {
		return sprll2;
	}

	public void setSprll2(String sprll2) {
		this.sprll2 = sprll2;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}
	public int getIsleader() {
		return isleader;
	}

	public void setIsleader(int isleader) {
		this.isleader = isleader;
	}
	
	public String getDepart_name() {
		return depart_name;
	}

	public void setDepart_name(String depart_name) {
		this.depart_name = depart_name;
	}
	
	public int getDepart_Id() {
		return depart_Id;
	}

	public void setDepart_Id(int depart_Id) {
		this.depart_Id = depart_Id;
	}
	
	public int getWork_status() {
		return work_status;
	}

	public void setWork_status(int work_status) {
		this.work_status = work_status;
	}

	public int getApp_type() {
		return app_type;
	}

	public void setApp_type(int app_type) {
		this.app_type = app_type;
	}

	public int getIs_online() {
		return is_online;
	}

	public void setIs_online(int is_online) {
		this.is_online = is_online;
	}
	

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(UserId);
		dest.writeString(UserName);
		dest.writeString(UserUrl);
		dest.writeString(big_pic);
		dest.writeString(UserPosition);
		dest.writeString(Phone);
		dest.writeString(Telephone);
		dest.writeString(Email);
		dest.writeInt(isleader);
		dest.writeString(sprll1);
		dest.writeString(sprll2);
		dest.writeString(depart_name);
		dest.writeInt(work_status);
		dest.writeInt(app_type);
		dest.writeInt(is_online);
		dest.writeInt(depart_Id);
		dest.writeString(account);
	}

	public static final Creator<StaffItem> CREATOR = new Creator<StaffItem>() {
		// 将Parcel对象反序列化为StaffItem
		@Override
		public StaffItem createFromParcel(Parcel in) {
			// Starts from the no-argument defaults and then overwrites every field, so a string
			// written as null comes back null rather than as the "" default.
			StaffItem dao = new StaffItem();	
			
			dao.UserId = in.readInt();
			dao.UserName = in.readString();
			dao.UserUrl = in.readString();
			dao.big_pic = in.readString();
			dao.UserPosition = in.readString();
			dao.Phone = in.readString();
			dao.Telephone = in.readString();
			dao.Email = in.readString();
			dao.isleader = in.readInt();
			dao.sprll1 = in.readString();
			dao.sprll2 = in.readString();
			dao.depart_name = in.readString();
			dao.work_status = in.readInt();
			dao.app_type = in.readInt();
			dao.is_online = in.readInt();
			dao.depart_Id = in.readInt();
			dao.account = in.readString();
			return dao;
		}

		@Override
		public StaffItem[] newArray(int size) {
			// Returns an array of nulls, which Parcel fills when it reads arrays of StaffItem.
			return new StaffItem[size];
		}
	};
}
