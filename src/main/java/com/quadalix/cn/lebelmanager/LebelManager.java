/*
 * Holds an ordered, duplicate-free list of label strings in memory. Index reads and removals
 * outside the range return an empty string instead of throwing.
 */
package com.quadalix.cn.lebelmanager;

import java.util.ArrayList;

public class LebelManager {
	
	private ArrayList<String> lebels = new ArrayList<String>();
	
	public void addLebel(String lebel){
		// Adding a label that is already present does nothing, so the list stays unique.
		if(!lebels.contains(lebel)){
			lebels.add(lebel);
		}
	}
	
	public boolean isContainsLebel(String lebel){
		return lebels.contains(lebel);
	}
	
	public int getLebelSize(){
		return lebels.size();
	}
	
	public String getLebelStr(int idx){
		if(idx >= 0 && idx < getLebelSize()){
			return lebels.get(idx);
		}
		return "";
	}
	
	public String removeLebel(int idx){
		if(idx >= 0 && idx < getLebelSize()){
			return lebels.remove(idx);
		}
		return "";
	}
	
	public void clearLebelData(){
		lebels.clear();
	}

}
