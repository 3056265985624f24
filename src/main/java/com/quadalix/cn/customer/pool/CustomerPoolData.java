/*
 * Holds one customer pool: its id, its name with full and initial spellings, its owning and
 * permission department ids, its customer count and its update time.
 */
package com.quadalix.cn.customer.pool;

public class CustomerPoolData {

	private int pool_id;			//客户公海ID
	private String pname;			//客户公海名称
	private String pnameQuanPing;	//客户公海名称全拼
	private String pnameFirstWord;	//客户公海名称首拼
	private int did;				//该池所属部门ID
	private int pdid;				//权限拥有部门ID
	private int cus_num;			//公海内客户数量
	private int update_time;		//更新时间
	
	/**
	 * Starts every field at 0 or the empty string, so the getters never return null before any
	 * setter runs.
	 */
	public CustomerPoolData() {
		super();
		pool_id = 0;
		pname = "";
		pnameQuanPing = "";
		pnameFirstWord = "";
		did = 0;
		pdid = 0;
		cus_num = 0;
		update_time = 0;
	}
	
	public final int getPool_id() {
		return pool_id;
	}
	public final void setPool_id(int pool_id) {
		this.pool_id = pool_id;
	}
	public final String getPname() {
		return pname;
	}
	public final void setPname(String pname) {
		this.pname = pname;
	}
	public final String getPnameQuanPing() {
		return pnameQuanPing;
	}
	public final void setPnameQuanPing(String pnameQuanPing) {
		this.pnameQuanPing = pnameQuanPing;
	}
	public final String getPnameFirstWord() {
		return pnameFirstWord;
	}
	public final void setPnameFirstWord(String pnameFirstWord) {
		this.pnameFirstWord = pnameFirstWord;
	}
	public final int getDid() {
		return did;
	}
	public final void setDid(int did) {
		this.did = did;
	}
	public final int getPdid() {
		return pdid;
	}
	public final void setPdid(int pdid) {
		this.pdid = pdid;
	}
	public final int getCus_num() {
		// Negative stored counts read as 0; for example, -3 gives 0. The setter still stores the
		// raw value, but the comparator and the list adapter see only the clamped one.
		return cus_num < 0 ? 0 : cus_num;
	}
	public final void setCus_num(int cus_num) {
		this.cus_num = cus_num;
	}
	public final int getUpdate_time() {
		return update_time;
	}
	public final void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}
	
}
