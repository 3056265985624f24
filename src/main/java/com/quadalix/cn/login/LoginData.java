/*
 * Holds saved accounts as an ordered list of e-mails plus a map from e-mail to its LoginItem. The
 * list and map are filled separately, so an e-mail can be in one and not the other.
 */
package com.quadalix.cn.login;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LoginData {

	private ArrayList<String> mEmailList = new ArrayList<String>();
	
	private LinkedHashMap<String, LoginItem> mEmailMap = new LinkedHashMap<String, LoginItem>();

	public ArrayList<String> getEmailList() {
		return mEmailList;
	}

	public int getEmailListSize(){
		return mEmailList.size();
	}
	
	public String getEmailListItem(int index){
		return mEmailList.get(index);
	}
	
	/**
	 * Duplicates are kept; callers can check containsEmailListItem first.
	 */
	public void addEmailList(String Email){
		mEmailList.add(Email);
	}
	
	public boolean containsEmailListItem(String Email){
		return mEmailList.contains(Email);
	}
	
	/**
	 * Never returns null. For an unknown e-mail it creates an item holding only that account,
	 * stores it and returns it, so later calls return the same object.
	 */
	public LoginItem getEmailMap(String Email) {
		LoginItem record = mEmailMap.get(Email);
		if (record == null) {
			record = new LoginItem();
			record.setAccount(Email);
			mEmailMap.put(Email, record);
		}
		return record;
	}

}
