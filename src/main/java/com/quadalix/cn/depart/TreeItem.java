/*
 * Holds one tree entry: an id, a department flag and an int select state, with defaults 0, false
 * and 0.
 */
package com.quadalix.cn.depart;

public class TreeItem {
	
	private int id = 0;
	
	private boolean isDepart = false;
	
	private int Select = 0;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isDepart() {
		return isDepart;
	}

	public void setDepart(boolean isDepart) {
		this.isDepart = isDepart;
	}

	public int getSelect() {
		return Select;
	}

	public void setSelect(int select) {
		Select = select;
	}

}
