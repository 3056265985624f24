/*
 * Base for read-only field views, which hold display text that a subclass can set, read and fill
 * from a JSON item.
 */
package com.quadalix.cn.apply.model;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.logic.TextLogic;

abstract class ViewParentInfo {

	abstract void setText(String text);
	
	abstract String getText();
	
	abstract void parserJsonValue(JSONObject item,TextLogic logic) throws JSONException;
}
