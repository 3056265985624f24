/*
 * Keeps one shared, ordered cache of related-user records, keyed by the string "teamId_userId".
 * The keys list gives each record its list position, which getData and removeData(int) use, and
 * the map holds the record itself, so every add and remove updates both together. A lookup that
 * misses returns a new empty UserInfo, never null. Only getIntence is synchronized.
 */
package com.quadalix.cn.relation;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.UserInfo;

public class RelationData {
	
	/**
	 * Created on the first getIntence call and shared by every caller after that.
	 */
	private static RelationData data;
	private LinkedHashMap<String, UserInfo> infos;
	/**
	 * Holds the map keys in display order; it must hold exactly the same key set as infos.
	 */
	private ArrayList<String> keys;
	
	private RelationData(){
		
		keys = new ArrayList<String>();
		infos = new LinkedHashMap<String, UserInfo>();
	}
	
	public synchronized static RelationData getIntence(){
		if (data == null) {
			data = new RelationData();
		}
		return data;
	}
	
	public void clearData(){
		keys.clear();
		infos.clear();
	}
	
	/**
	 * Adding the same team and user again replaces the stored record but keeps its first position,
	 * because a key is only appended when it is absent.
	 */
	public void addData(UserInfo info){
		
		int teamId = info.getTeamId();
		int userId = info.getUserId();
		String key = createCusKey(teamId, userId);
		
		if (! keys.contains(key)) {
			keys.add(key);
		}
		
		infos.put(key, info);
	}
	
	/**
	 * For example, team 12 and user 345 give the key "12_345".
	 */
	private String createCusKey(int teamId, int userId){
		
		StringBuilder builder = new StringBuilder();
		builder.append(teamId).append("_").append(userId);
		
		return builder.toString();
	}
	
	public int getCount(){
		
		return keys.size();
	}
	
	/**
	 * An index out of range returns a new UserInfo that is not stored, so changes made to it never
	 * reach the cache.
	 */
	public UserInfo getData(int idx){
		
		if (idx >= 0 && idx  < getCount()) {
			
			String key = keys.get(idx);
			if (infos.containsKey(key)) {
				
				return infos.get(key);
			}
		}
		
		return new UserInfo();
	}
	
	/**
	 * Removing by position shifts every later index down by one.
	 */
	public void removeData(int idx){
		
		if (idx >= 0 && idx < getCount()) {
			
			String key = keys.remove(idx);
			infos.remove(key);
		}
	}
	
	public void removeData(UserInfo info){
		
		int teamId = info.getTeamId();
		int userId = info.getUserId();
		String key = createCusKey(teamId, userId);
	
		keys.remove(key);
		infos.remove(key);
	}
	
	/**
	 * On a miss, the returned UserInfo is not in the cache, so setters called on it have no effect
	 * on stored data.
	 */
	public UserInfo getContainsData(int teamId, int userId){
		
		String key = createCusKey(teamId, userId);
		
		if (infos.containsKey(key)) {
			return infos.get(key);
		}
		
		return new UserInfo();
	}
	
	public void removeData(int teamId, int userId){
		
		String key = createCusKey(teamId, userId);
		
		keys.remove(key);
		infos.remove(key);
	}
	
	/**
	 * Returns true as soon as any stored record has its message flag set, and false when the cache
	 * is empty.
	 */
	public boolean isNewlyFlag(){
		
		for (int i = 0; i < keys.size(); i++) {
			
			String key = keys.get(i);
			
			if (infos.containsKey(key)) {
				
				UserInfo info = infos.get(key);
				
				if (info.isMessage_flag()) {
					return true;
				}
			}
		}
		
		return false;
	}
}
