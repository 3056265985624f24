/*
 * Holds the title and ordered entries for LongClickDialog. Entries 1 to 7 are the built-in action
 * types that the dialog turns into fixed labels; it treats any other value as a string resource
 * id.
 */
package com.quadalix.dialog;

import java.util.ArrayList;

public class ListDialogData {
	
	public static final int Delete = 1;

	public static final int Mark_Read = 2;

	public static final int Mark_Un_Read = 3;
	
	public static final int Copy = 4;

	public static final int Phone_Call = 5;

	public static final int Phone_SendMsg = 6;

	public static final int Phone_Copy = 7;
	
	/**
	 * Starts empty rather than null, so a dialog shown without setTitle gets a blank title.
	 */
	private String title = "";
	
	private ArrayList<Integer> mNameList;
	
	public ArrayList<Integer> getNameList() {
		return mNameList;
	}
	
	public int getNameListItem(int index){
		// Throws IndexOutOfBoundsException for an index outside 0 to size - 1.
		return mNameList.get(index);
	}
	
	public int getNameListSzie(){
		return mNameList.size();
	}

	public void addNameList(int Name) {
		mNameList.add(Name);
	}
	
	public ListDialogData(){
		mNameList = new ArrayList<Integer>(5);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
