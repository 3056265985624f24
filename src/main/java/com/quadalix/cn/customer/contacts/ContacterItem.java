/*
 * Holds one contacter as plain fields with a getter and setter each and no logic. Every string
 * starts empty and every number at 0, so a freshly built item reads as blanks rather than null.
 * Nothing checks the values that are set.
 */
package com.quadalix.cn.customer.contacts;

/**
 * One customer contacter (联系人): its own data, the customer (or business) it belongs to, and the
 * access flags the list screens filter by.
 */
public class ContacterItem {

	private int contacter_id = 0; // 联系人ID
	private String contacter_name = ""; // 联系人姓名
	/**
	 * Two pinyin forms of the name are kept side by side; they are not derived from
	 * contacter_name, so setting the name leaves them unchanged.
	 */
	private String sprll1 = ""; // 拼音1
	private String sprll2 = ""; // 拼音2
	/**
	 * A contacter may carry a customer id, a business id or both; nothing here keeps the two
	 * consistent.
	 */
	private int customer_id = 0; // 客户ID
	private int business_id = 0; // 商机ID
	private String mobile = ""; // 手机
	private String tele = ""; // 电话
	private String email = ""; // 邮箱
	private String job = ""; // 职务
	private String hobby = ""; // 爱好
	private String address = ""; // 地址
	/**
	 * Sex is an int code; no values for it are defined in this class.
	 */
	private int sex = 0; // 性别
	/**
	 * The birthday is free text: no format is checked or parsed.
	 */
	private String birthday = ""; // 生日
	private String note = ""; // 备注
	/**
	 * The participation and responsibility flags are ints, not booleans, and have no range set
	 * here. What counts as set is up to the code that reads them.
	 */
	private int joined = 0; // 是否参与
	private int responsible = 0; // 是否负责
	private int under = 0; // 是否下属负责
	/**
	 * Stored as the int it is given; no unit conversion happens here.
	 */
	private int update_time = 0; // 更新时间
	/**
	 * Each of the three type fields pairs with the flag of the same name above, but the two are
	 * set independently of each other.
	 */
	private int responsible_type = 0; // 负责评分类型
	private int joined_type = 0; // 参与评分类型
	private int under_type = 0; // 下属评分类型

	public int getContacter_id() {
		return contacter_id;
	}

	public void setContacter_id(int contacter_id) {
		this.contacter_id = contacter_id;
	}

	public String getContacter_name() {
		return contacter_name;
	}

	public void setContacter_name(String contacter_name) {
		this.contacter_name = contacter_name;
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

	public int getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(int customer_id) {
		this.customer_id = customer_id;
	}

	public int getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTele() {
		return tele;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getJoined() {
		return joined;
	}

	public void setJoined(int joined) {
		this.joined = joined;
	}

	public int getResponsible() {
		return responsible;
	}

	public void setResponsible(int responsible) {
		this.responsible = responsible;
	}

	public int getUnder() {
		return under;
	}

	public void setUnder(int under) {
		this.under = under;
	}

	public int getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}

	public int getResponsible_type() {
		return responsible_type;
	}

	public void setResponsible_type(int responsible_type) {
		this.responsible_type = responsible_type;
	}

	public int getJoined_type() {
		return joined_type;
	}

	public void setJoined_type(int joined_type) {
		this.joined_type = joined_type;
	}

	public int getUnder_type() {
		return under_type;
	}

	public void setUnder_type(int under_type) {
		this.under_type = under_type;
	}

}
