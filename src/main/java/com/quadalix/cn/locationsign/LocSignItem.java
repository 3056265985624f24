/*
 * Holds one sign record: time, coordinates, address, an audio URL with its length, and a list of
 * picture URL pairs. The pictures can be written to and read from a JSON object whose
 * "pic_info_list" array holds small_pic and big_pic entries. Each URL goes through TextLogic's
 * encode on the way out and its decode on the way in.
 */
package com.quadalix.cn.locationsign;

import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.TextLogic;

public class LocSignItem {
	
	/**
	 * The string fields start as empty strings, not null.
	 */
	private int signLogId = 0, signTime = 0;
	private double signLongitude = 0, signLatitude = 0;
	private String signAddress = "", signAudioUrl = "";
	private int signAudioTime = 0 ;
	
	private ArrayList<ImageUrlItem> picList = new ArrayList<ImageUrlItem>();
	
	public LocSignItem(){

	}

	public int getSignLogId() {
		return signLogId;
	}

	public void setSignLogId(int signLogId) {
		this.signLogId = signLogId;
	}

	public int getSignTime() {
		return signTime;
	}

	public void setSignTime(int signTime) {
		this.signTime = signTime;
	}

	public double getSignLongitude() {
		return signLongitude;
	}

	public void setSignLongitude(double signLongitude) {
		this.signLongitude = signLongitude;
	}

	public double getSignLatitude() {
		return signLatitude;
	}

	public void setSignLatitude(double signLatitude) {
		this.signLatitude = signLatitude;
	}

	public String getSignAddress() {
		return signAddress;
	}

	public void setSignAddress(String signAddress) {
		this.signAddress = signAddress;
	}

	public String getSignAudioUrl() {
		return signAudioUrl;
	}

	public void setSignAudioUrl(String signAudioUrl) {
		this.signAudioUrl = signAudioUrl;
	}

	public int getSignAudioTime() {
		return signAudioTime;
	}

	public void setSignAudioTime(int signAudioTime) {
		this.signAudioTime = signAudioTime;
	}
	
	/**
	 * Returns an empty string when there are no pictures or when building the JSON throws;
	 * otherwise it returns {"pic_info_list":[{"small_pic":…,"big_pic":…},…]} in list order.
	 */
	public String getSignPicJson(){
		String s = "" ;
		
		try{
			if(picList.size() > 0){
				
				JSONObject person = new JSONObject();
				JSONArray pic_info_list = new JSONArray() ;
				
				for (int i = 0; i <picList.size(); i++) {
					JSONObject pic_info_list_item = new JSONObject() ;
					ImageUrlItem item = picList.get(i) ;
					
					pic_info_list_item.put("small_pic", TextLogic.getIntent().enCodeUrl(item.getSmall_pic_url()));
					pic_info_list_item.put("big_pic", TextLogic.getIntent().enCodeUrl(item.getBig_pic_url()));
					pic_info_list.put(pic_info_list_item) ;
				}
				person.put("pic_info_list", pic_info_list) ;
					
				s = person.toString() ;
				return s ;
			}
		}catch (Exception e) {}
		
		return s;
	}
	
	/**
	 * Clears the list first, so a failure partway keeps only the entries read before it. A missing
	 * pic_info_list leaves the list empty, and an entry that lacks a key is still added with that
	 * URL unset.
	 */
	public void setSignPicJson(String json){
		
        JSONTokener tokener = new JSONTokener(json);
		
		try{
			picList.clear() ;
			JSONObject object = (JSONObject) tokener.nextValue();
			if(!object.isNull("pic_info_list")){
				JSONArray picArray = object.getJSONArray("pic_info_list") ;
				for (int i = 0; i < picArray.length(); i++) {
					JSONObject picItem = picArray.getJSONObject(i) ;
					ImageUrlItem iui = new ImageUrlItem() ;
					if (!picItem.isNull("small_pic")) {
						String samllPic = TextLogic.getIntent().deCodeUrl(picItem.getString("small_pic"));
						iui.setSmall_pic_url(samllPic) ;
					}
					if (!picItem.isNull("big_pic")) {
						String bigPic = TextLogic.getIntent().deCodeUrl(picItem.getString("big_pic"));
						iui.setBig_pic_url(bigPic) ;
					}
					picList.add(iui) ;
				
				}
			}
			
		} catch (Exception e) {}
	}

	public ArrayList<ImageUrlItem> getSignPicList() {
		return picList;
	}

	/**
	 * Keeps the caller's list object itself, so later changes through either side affect both.
	 */
	public void setSignPicList(ArrayList<ImageUrlItem> picList) {
		this.picList = picList;
	}
	
	public int getSignPicListSize(){
		return picList.size() ;
	}
	
	public void addSignPicData(ImageUrlItem item){
		picList.add(item) ;
	}
	
	public void clearSignPicList(){
		picList.clear() ;
	}
}
