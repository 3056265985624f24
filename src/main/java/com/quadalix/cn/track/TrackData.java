/*
 * Keeps a day's track points and the calendar's day flags. mTrackList holds unique point times in
 * insertion order and mTrackMap holds a TrackItem per time, while mTimeList and mTimeMap pair each
 * day with its is_track value.
 */
package com.quadalix.cn.track;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TrackData {

	private ArrayList<Integer> mTrackList;
	private LinkedHashMap<Integer, TrackItem> mTrackMap;
	private ArrayList<Integer> mTimeList;
	private LinkedHashMap<Integer, Integer> mTimeMap;
	
	public TrackData(){
		mTrackList = new ArrayList<Integer>();
		mTrackMap = new LinkedHashMap<Integer, TrackItem>();
		mTimeList = new ArrayList<Integer>();
		mTimeMap = new LinkedHashMap<Integer, Integer>();
	}
	
	public ArrayList<Integer> getTrackList(){
		return mTrackList;
	}
	
	public int getTrackListItem(int index){
		return mTrackList.get(index);
	}
	
	public int getTrackListSize(){
		return mTrackList.size();
	}
	
	/**
	 * Duplicate times are ignored, so each point appears only once in the list.
	 */
	public void addTrackList(int real_time){
		if(!mTrackList.contains(real_time)){
			mTrackList.add(real_time);
		}
	}
	
	public void clearTrackList(){
		mTrackList.clear();
	}
	
	/**
	 * Creates and stores an empty item for an unknown time, so this never returns null but a
	 * lookup can grow the map. clearTrackList does not empty this map.
	 */
	public TrackItem getTrackMap(int real_time){
		TrackItem mItem = mTrackMap.get(real_time);
		if(mItem == null){
			mItem = new TrackItem();
			mItem.setReal_time(real_time);
			mTrackMap.put(real_time, mItem);
		}
		return mItem;
	}
	
	public int getTimeListSize(){
		return mTimeList.size();
	}
	
	public int getTimeListItem(int index){
		return mTimeList.get(index);
	}
	
	public void clearTimeList(){
		mTimeList.clear();
	}
	
	public void addTimeList(int day_time, int is_track){
		mTimeList.add(day_time);
		mTimeMap.put(day_time, is_track);
	}
	
	/**
	 * Days that were never added read as 0.
	 */
	public int getTimeMap(int day_time){
		return mTimeMap.containsKey(day_time) ? mTimeMap.get(day_time) : 0;
	}
	
}
