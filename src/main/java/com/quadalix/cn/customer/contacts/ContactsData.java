/*
 * Keeps, in memory, contact ids grouped by initial, plus a flat list of search hits. mInitialList
 * sets the group order without duplicates, while mInitialMap holds each initial's ids in the order
 * they were added. The two are filled separately, so an initial has to go into both: one that is
 * only in the map is never shown, and one that is only in the list shows as an empty group. The
 * getters return the internal lists themselves, so changes made through them change the store.
 */
package com.quadalix.cn.customer.contacts;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ContactsData {
	
	private ArrayList<String> mInitialList = null;
	private LinkedHashMap<String, ArrayList<Integer>> mInitialMap = null;
	private ArrayList<Integer> mSearchList = null;
	
	public ContactsData(){
		mInitialList = new ArrayList<String>();
		mSearchList = new ArrayList<Integer>();
		mInitialMap = new LinkedHashMap<String, ArrayList<Integer>>();
	}
	
	public ArrayList<String> getInitialList() {
		return mInitialList;
	}
	
	public String getInitialListItem(int index){
		return mInitialList.get(index);
	}

	public int getInitialListSize(){
		return mInitialList.size();
	}
	
	/**
	 * Returns the initial's position in the group order, or -1 if it is absent.
	 */
	public int indexOfInitialListSize(String initial){
		return mInitialList.indexOf(initial);
	}
	
	public void addInitialList(String initial) {
		// The contains check keeps each initial once, at the position where it was first added.
		if(!mInitialList.contains(initial)){
			mInitialList.add(initial);
		}
	}
	
	public void clearInitialList(){
		mInitialList.clear();
	}

	public LinkedHashMap<String, ArrayList<Integer>> getmInitialMap() {
		return mInitialMap;
	}
	
	public int getContactListItem(String initial, int index){
		// An unknown initial gives 0 instead of an error, but an index past the end of a known
		// list still throws.
		return mInitialMap.containsKey(initial) ? mInitialMap.get(initial).get(index) : 0;
	}
	
	public int getContactListSize(String initial){
		return mInitialMap.containsKey(initial) ? mInitialMap.get(initial).size() : 0;
	}
	
	public void addContactList(String initial, int contacter_id){
		// The list is created on the first id for an initial; the same id can be added more than
		// once.
		if(mInitialMap.containsKey(initial)){
			mInitialMap.get(initial).add(contacter_id);
		}else{
			ArrayList<Integer> mIntegers = new ArrayList<Integer>();
			mInitialMap.put(initial, mIntegers);
			mInitialMap.get(initial).add(contacter_id);
		}
	}
	
	public void clearAllContactList(){
		mInitialList.clear();
		mInitialMap.clear();
	}
	
	public void clearAllContactListItem(String initial){
		// Only the map entry is removed; the initial stays in mInitialList and then shows as a
		// group with no children.
		mInitialMap.remove(initial);
	}
	
	public ArrayList<Integer> getSearchList() {
		return mSearchList;
	}
	
	public int getSearchListItem(int index){
		return mSearchList.get(index);
	}
	
	public int getSearchListSize(){
		return mSearchList.size();
	}
	
	public void addSearchList(int cut_id){
		// Hits are appended with no duplicate check; clearSearchList has to run before a new
		// search fills the list again.
		mSearchList.add(cut_id);
	}
	
	public void clearSearchList(){
		mSearchList.clear();
	}
}
