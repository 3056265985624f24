/*
 * Parcelable holder of staff-star screen state: ordered id lists for classes and stars, maps from
 * id to item that fill lazily, and the class being viewed. writeToParcel and CREATOR must keep the
 * same field order: class_id, class list, class map, star list, star map. Stars are keyed by class
 * and star id together, so the same star id under two classes gets separate entries.
 */
package com.quadalix.cn.staffstar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class StarData implements Parcelable{

	//员工之星分类列表
	private ArrayList<Integer> mStarClassList;
	
	//员工之星分类Map
	private LinkedHashMap<Integer, StarClassItem> mStarClassMap;
	
	//员工之星列表
	private ArrayList<Integer> mStarList;
	
	//员工之星Map
	private LinkedHashMap<String, StarItem> mStarMap;
	
	//记录当前查看的分类
	private int class_id;
	
	
	public static final Creator<StarData> CREATOR = new Creator<StarData>() {
		
		@Override
		public StarData[] newArray(int size) {
			
			return new StarData[size];
		}
		
		@Override
		public StarData createFromParcel(Parcel source) {
			
			StarData data = new StarData();
			
			data.class_id = source.readInt();
			
			// Reads into the collections that the no-arg constructor already created, in the order
			// writeToParcel wrote them.
			source.readList(data.mStarClassList, ArrayList.class.getClassLoader());
			source.readMap(data.mStarClassMap, StarClassItem.class.getClassLoader());
			
			source.readList(data.mStarList, ArrayList.class.getClassLoader());
			source.readMap(data.mStarMap, StarItem.class.getClassLoader());
			
			return data;
		}
	};
	
	
	public StarData(){
		this.mStarClassList = new ArrayList<Integer>();
		this.mStarClassMap = new LinkedHashMap<Integer, StarClassItem>();
		this.mStarList = new ArrayList<Integer>();
		this.mStarMap = new LinkedHashMap<String, StarItem>();;
	}
	
	public ArrayList<Integer> getStarClassList() {
		return mStarClassList;
	}

	public int getStarClassListSize(){
		return mStarClassList.size();
	}
	
	public int getStarClassListItem(int index){
		return mStarClassList.get(index);
	}
	
	public void addStarClassList(int class_id) {
		this.mStarClassList.add(class_id);
	}
	
	public void clearStarClassList() {
		this.mStarClassList.clear();
	}
	
	/**
	 * Never returns null. An unknown id creates and stores an empty item with only its class id
	 * set.
	 */
	public StarClassItem getStarClassMap(int class_id){

		StarClassItem item = mStarClassMap.get(class_id);
		if(item == null){
			item = new StarClassItem();
			item.setClass_id(class_id);
			mStarClassMap.put(class_id, item);
		}
		return item;
	}
	
	public ArrayList<Integer> getStarList() {
		return mStarList;
	}

	public int getStarListItem(int index) {
		return mStarList.get(index);
	}
	
	public int getStarListSize(){
		return mStarList.size();
	}
	
	public void addStarList(int star_id) {
		this.mStarList.add(star_id);
	}

	public void clearStarList(){
		mStarList.clear();
	}
	
	
	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	/**
	 * Same get-or-create rule as getStarClassMap, using the combined key.
	 */
	public StarItem getStarMap(int class_id, int star_id){
		String key = getStarMapKey(class_id, star_id);
		StarItem item = mStarMap.get(key);
		if(item == null){
			item = new StarItem();
			item.setStar_id(star_id);
			item.setClass_id(class_id);
			mStarMap.put(key, item);
		}
		return item;
	}
	
	private String getStarMapKey(int class_id, int star_id){
		StringBuilder builder = new StringBuilder();
		// For example, class 2 and star 15 give the key "2_15".
		builder.append(class_id).append("_").append(star_id);
		return builder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The order here must stay in step with createFromParcel.
		dest.writeInt(class_id);
		
		dest.writeList(mStarClassList);
		dest.writeMap(mStarClassMap);
		
		dest.writeList(mStarList);
		dest.writeMap(mStarMap);
		
	}
	
	
	
}
