/*
 * Keeps news in insertion order: an id list without duplicates, plus a map from id to data. Adding
 * an id again replaces its data but keeps its position in the list.
 */
package com.quadalix.cn.pubnews;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PubNewsDataManager {
	
	private ArrayList<Integer> newsIdList;
	private LinkedHashMap<Integer, PubNewsData> newsMap;
	
	public PubNewsDataManager(){
		newsIdList = new ArrayList<Integer>();
		newsMap = new LinkedHashMap<Integer, PubNewsData>();
	}
	
	public void clearNewsIdList(){
		newsIdList.clear();
	}
	
	public ArrayList<Integer> getNewsIdList() {
		return newsIdList;
	}

	public void addNewsData(PubNewsData rData){
		int newsId = rData.getNewsId();
		if(!newsIdList.contains(newsId)){
			newsIdList.add(newsId);
		}
		newsMap.put(newsId, rData);
	}
	
	public PubNewsData getNewsData(int newsId){
		// An unknown id gets a blank PubNewsData, which is stored and returned, so callers never
		// receive null.
		if(!newsMap.containsKey(newsId)){
			newsMap.put(newsId, new PubNewsData());
		}
		return newsMap.get(newsId);
	}
}
