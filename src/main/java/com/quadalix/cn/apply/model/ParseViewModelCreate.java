/*
 * Turns the form description loaded by the parent into a list of editable field views placed in
 * the given container. The description is named either by a number plus ".xml" or by a name taken
 * as given. Each recognised item type gets one view. Every later call fans out over that list in
 * its build order: checking for missing values, writing values into or reading them from JSON,
 * passing activity results on, and filling a map for a list row.
 */
package com.quadalix.cn.apply.model;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.quadalix.view.ChildGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.logic.TextLogic;

public class ParseViewModelCreate extends ParseViewModel{

	private Activity mActivity;
	private LinearLayout container;
	private ChildGridView.OnChildScrollListener listener;
	private ArrayList<ViewParentCreate> viewList;
	
	/**
	 * A numeric model id names the file it loads, so model 12 reads "12.xml". The fields must be
	 * set before addViewItemToList runs, because every view it builds gets the activity and
	 * container, and label views also get the listener.
	 */
	public ParseViewModelCreate(Activity activity, int model,LinearLayout container, ChildGridView.OnChildScrollListener listener){
		super(activity, model + ".xml");
		this.mActivity = activity;
		this.container = container;
		this.listener = listener;
		viewList = new ArrayList<ViewParentCreate>();
		addViewItemToList();
	}

	/**
	 * Uses the model name exactly as given, with no extension added; otherwise works like the
	 * numeric constructor.
	 */
	public ParseViewModelCreate(Activity activity, String model,LinearLayout container, ChildGridView.OnChildScrollListener listener) {
		super(activity, model);
		this.mActivity = activity;
		this.container = container;
		this.listener = listener;
		viewList = new ArrayList<ViewParentCreate>();
		addViewItemToList();
	}
	
	/**
	 * Walks the parsed items in order and appends a matching editable view for each one. A type
	 * with no case here gets no view, so the list can be shorter than the item count. Calling this
	 * again appends a second set of views.
	 */
	public void addViewItemToList(){
		for(int i = 0; i < viewInfo.getViewSize(); i++){
			ApplyViewItem item = viewInfo.getViewItem(i);
			switch(item.getType()){
			case ViewType_Text:
				viewList.add(new ViewItemText(mActivity, container, item));
				break;
				
			case ViewType_TextArea:
				viewList.add(new ViewItemTextArea(mActivity, container, item));
				break;
				
			case ViewType_Number:
				viewList.add(new ViewItemNumber(mActivity, container, item));
				break;
				
			case ViewType_NumberStr:
				viewList.add(new ViewItemNumberStr(mActivity, container, item));
				break;
				
			case ViewType_Phone:
				viewList.add(new ViewItemPhone(mActivity, container, item));
				break;
				
			case ViewType_Email:
				viewList.add(new ViewItemEmail(mActivity, container, item));
				break;
				
			case ViewType_TimeOne:
				viewList.add(new ViewItemTime(mActivity, container, item));
				break;
				
			case ViewType_TimeTwo:
				viewList.add(new ViewItemTimeTwo(mActivity, container, item));
				break;

			case ViewType_TimeLength:
				viewList.add(new ViewItemTimeLength(mActivity, container, item));
				break;
				
			case ViewType_Date:
				viewList.add(new ViewItemDate(mActivity, container, item));
				break;
				
			// Label items are the only ones given the scroll listener.
			case ViewType_Lebel:
				viewList.add(new ViewItemLebel(mActivity, container, listener, item));
				break;
				
			case ViewType_Money:
				viewList.add(new ViewItemMoney(mActivity, container, item));
				break;
				
			case ViewType_MoneyUpper:
				viewList.add(new ViewItemMoneyUpper(mActivity, container, item));
				break;
				
			case ViewType_MoneyList:
				viewList.add(new ViewItemMoneyList(mActivity, container, item));
				break;
				
			case ViewType_MoneyPrice:
				viewList.add(new ViewItemMoneyPrice(mActivity, container, item));
				break;
				
			case ViewType_Depart:
				viewList.add(new ViewItemDepart(mActivity, container, item));
				break;
				
			case ViewType_StaffDepart:
				viewList.add(new ViewItemStaffDepart(mActivity, container, item));
				break;

			case ViewType_Salary:
				viewList.add(new ViewItemSalary(mActivity, container, item));
				break;

			case ViewType_Staff:
				viewList.add(new ViewItemStaff(mActivity, container, item));
				break;


			}
		}
	}
	
	/**
	 * Returns the live list, so any change the caller makes is seen by every method here.
	 */
	public ArrayList<ViewParentCreate> getViewList(){
		return viewList;
	}
	
	
	public int getViewPicMaxNum(){
		return super.getViewPicMaxNum();
	}
	
	public String getViewTitle(){
		return super.getViewTitle();
	}
	
	/**
	 * True only if every view reports a value; the loop stops at the first view that does not. An
	 * empty list yields true because the loop never runs.
	 */
	public boolean isNotNull(){
		boolean isNotNull = true;
		for(int i = 0; i < viewList.size(); i++){
			isNotNull = viewList.get(i).isNotNull();
			if(isNotNull == false)break;
		}
		return isNotNull;
	}
	
	/**
	 * Each view writes its own entries into obj in list order. The first JSONException ends the
	 * loop, so the later views write nothing.
	 */
	public void putJsonValue(JSONObject obj,TextLogic txt) throws JSONException{
		for(int i = 0; i < viewList.size(); i++){
			viewList.get(i).putJsonValue(obj, txt);
		}
	}
	
	/**
	 * Restores each view from obj in list order; as with putJsonValue, an exception skips the
	 * remaining views.
	 */
	public void parserJsonValue(JSONObject obj,TextLogic txt) throws JSONException{
		for(int i = 0; i < viewList.size(); i++){
			viewList.get(i).parserJsonValue(obj, txt);
		}
	}
	
	/**
	 * Each view gets every result whatever its requestCode, so any filtering is left to the view.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		for(int i = 0; i < viewList.size(); i++){
			viewList.get(i).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Lets each view add its own entries to map, in list order.
	 */
	public void getCreateListItem(HashMap<String, String> map){
		for(int i = 0; i < viewList.size(); i++){
			viewList.get(i).getCreateListItem(map);
		}
	}
}
