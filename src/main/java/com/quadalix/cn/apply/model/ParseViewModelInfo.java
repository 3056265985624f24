/*
 * Builds read-only display views for a saved form, one for each item in the parent's parsed model,
 * then fills them from a JSON string. Unlike the editable form, every item gets a view, because
 * unmatched types fall back to plain text.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.TextLogic;

public class ParseViewModelInfo extends ParseViewModel {

	private Context mContext;
	
	public ParseViewModelInfo(Context context, int model){
		super(context, model + ".xml");
		this.mContext = context;
	}
	
	public void addChildView(LinearLayout container, String json){
		
		// This list lives only for this call. The views are built before the JSON is read, so they
		// exist even when parsing fails.
		ArrayList<ViewParentInfo> list = new ArrayList<ViewParentInfo>();
		for(int i = 0; i < viewInfo.getViewSize(); i++){
			ApplyViewItem item = viewInfo.getViewItem(i);
			switch(item.getType()){
			// Text areas are the only views built without a gravity argument.
			case ViewType_TextArea:
				list.add(new ViewInfoTextArea(mContext, item, container));
				break;
				
			case ViewType_TimeTwo:
				list.add(new ViewInfoTimeTwo(mContext,  item, container, Gravity.CENTER_VERTICAL));
				break;
				
			case ViewType_TimeLength:
				list.add(new ViewInfoTimeLength(mContext,  item, container, Gravity.CENTER_VERTICAL));
				break;
				
			case ViewType_Date:
				list.add(new ViewInfoDate(mContext,  item, container, Gravity.CENTER_VERTICAL));
				break;
				
			case ViewType_MoneyUpper:
				list.add(new ViewInfoMoneyUpper(mContext,  item, container, Gravity.CENTER_VERTICAL));
				break;
				
			case ViewType_MoneyList:
				list.add(new ViewInfoMoneyList(mContext,  item, container, Gravity.CENTER_VERTICAL));
				break;
				
			case ViewType_MoneyPrice:
				list.add(new ViewInfoMoneyPrice(mContext,  item, container, Gravity.CENTER_VERTICAL));
				break;
				
			case ViewType_StaffDepart:
				list.add(new ViewInfoStaffDepart(mContext, item, container, Gravity.CENTER_VERTICAL));
				break;

			case ViewType_Salary:
				list.add(new ViewInfoSalary(mContext, item, container, Gravity.CENTER_VERTICAL));
				break;
				
			default: 
				list.add(new ViewInfoText(mContext, item, container, Gravity.CENTER_VERTICAL));
				break;
			}
		}
		
		// Any failure is swallowed: malformed JSON, a top-level value that is not an object (a
		// ClassCastException from the cast), or a JSONException from one field. A failure partway
		// through leaves the later views unfilled.
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			
			for(int i = 0; i < list.size(); i++){
				list.get(i).parserJsonValue(jsonObject, TextLogic.getIntent());
			}
		} catch (Exception e) {
		}
		
	}
	
	public String getViewTitle(){
		return super.getViewTitle();
	}
	
	
}
