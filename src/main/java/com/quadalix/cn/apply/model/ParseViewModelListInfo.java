/*
 * Reads a list-row model and records, once each and in item order, the keys whose values are money
 * amounts. It then renders one row's fields from a map of keys to values.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

class ParseViewModelListInfo extends ParseViewModel {

	private Context mContext;
	private ArrayList<String> viewKeyList;
	
	public ParseViewModelListInfo(Context context, String model) {
		super(context, model);
		this.mContext = context;
		viewKeyList = new ArrayList<String>();
		// Money items give their upload key, and money-price items give the child key at index 3.
		// A key already seen is not added again, so two money items that share a key yield one
		// entry.
		for(int i = 0; i < viewInfo.getViewSize(); i++){
			ApplyViewItem item = viewInfo.getViewItem(i);
			String key = "";
			switch(item.getType()){
				case ViewType_Money:
					key = item.getUploadKey();
					if(!viewKeyList.contains(key))viewKeyList.add(key);
					break;
					
				case ViewType_MoneyPrice:
					key = item.getChildUploadKey(3);
					if(!viewKeyList.contains(key))viewKeyList.add(key);
					break;
			}
		}
	}
	
	public ArrayList<String> getCountViewKeyList(){
		return viewKeyList;
	}
	
	/**
	 * Empties the key list. Nothing here rebuilds it, so getCountViewKeyList returns an empty list
	 * afterwards.
	 */
	public void clearData(){
		viewKeyList.clear();
	}
	
	/**
	 * Creates one view per item from dataMap using the caller's gravity, and unmatched types fall
	 * back to plain text. The created objects are not kept here.
	 */
	public void addChildView(LinearLayout container, HashMap<String, String> dataMap, 
			int itemIdx, int gravity){
		for(int i = 0; i < viewInfo.getViewSize(); i++){
			ApplyViewItem item = viewInfo.getViewItem(i);
			switch(item.getType()){
			case ViewType_Money:
				new ViewInfoMoney(mContext, item, dataMap, container, gravity);
				break;
			case ViewType_MoneyUpper:
				new ViewInfoMoneyUpper(mContext, item, dataMap, container, gravity);
				break;
			case ViewType_MoneyPrice:
				new ViewInfoMoneyPrice(mContext, item, dataMap, container, gravity);
				break;
			default:
				new ViewInfoText(mContext, item, dataMap, container, gravity);
				break;
			}
		}
	}

}
