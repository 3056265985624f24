/*
 * Base for form-field builders that a create screen drives. A subclass checks its input, copies
 * its values into a row map, and reads or writes its value in a JSON item with a TextLogic. It
 * also receives activity results for fields that launch other screens. The shared helper lays out
 * text at a given pixel width.
 */
package com.quadalix.cn.apply.model;

import android.content.Intent;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.logic.TextLogic;

abstract class ViewParentCreate {
	
	abstract boolean isNotNull();
	
	abstract void getCreateListItem(HashMap<String, String> dataMap);
	
	@SuppressWarnings("deprecation")
	Layout createWorkingLayout(String workingText,int widthPixels,TextPaint textPaint) {  
        return new StaticLayout(workingText, textPaint,  widthPixels,
                Layout.Alignment.ALIGN_NORMAL, 1.0F,  0.0F,false);
	}
	
	abstract void onActivityResult(int requestCode, int resultCode, Intent data); 
	
	abstract void putJsonValue(JSONObject item,TextLogic logic) throws JSONException;
	
	abstract void parserJsonValue(JSONObject item,TextLogic logic) throws JSONException;

}
