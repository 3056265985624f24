/*
 * Process-wide settings store backed by the private preferences file named config_system.
 * getIntence creates one instance on its first call and binds its preferences then; every later
 * call returns that same instance and ignores the context passed in. Each save method writes one
 * key and commits at once, and each getter returns a fixed default when its key is absent.
 * ExitOrAnnul writes the login flag as false during logout, and isLogin then reports that value.
 */
package org.talbenor.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SystemConfig {

	/**
	 * The single shared instance; null until the first getIntence call.
	 */
	private static SystemConfig manager;
	private SharedPreferences preferences;

	/**
	 * Synchronized so that two threads cannot each create an instance and overwrite each other's
	 * field.
	 */
	public static synchronized SystemConfig getIntence(Context mContext) {
		if (manager == null) {
			manager = new SystemConfig();
			// Only the first caller's context opens the file; ExitOrAnnul passes its application
			// object here.
			manager.preferences = mContext.getSharedPreferences("config_system", Context.MODE_PRIVATE);
		}
		return manager;
	}

	public void saveApplyModelJson(String json) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ApplyModelJson", json);
		// commit blocks until the write finishes and returns whether it succeeded; that result is
		// not checked here.
		editor.commit();
	}

	public String getApplyModelJson() {
		String json = preferences.getString("ApplyModelJson", "");
		// A missing key gives the default "", and TextUtils.isEmpty also catches null or a stored
		// empty string, so any of these falls back to the built-in list below and callers never
		// receive an empty string.
		if (TextUtils.isEmpty(json)) {
			// Built-in default: template_class_list holds five classes with class_id 1 to 5. Each
			// class has a template_info_list of entries with a temp_type, approve_id 0 and a
			// percent-encoded temp_name. template_list repeats five of those entries as a flat
			// list.
			json = "{ \"template_class_list\": [ { \"class_id\": 1, \"class_name\": \"%E8%80%83%E5%8B%A4%E7%B1%BB\", \"template_info_list\": [ { \"temp_type\": 100, \"approve_id\": 0, \"temp_name\": \"%E8%AF%B7%E5%81%87%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 400, \"approve_id\": 0, \"temp_name\": \"%E5%87%BA%E5%B7%AE%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1000, \"approve_id\": 0, \"temp_name\": \"%E5%A4%96%E5%87%BA%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 500, \"approve_id\": 0, \"temp_name\": \"%E5%8A%A0%E7%8F%AD%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1010, \"approve_id\": 0, \"temp_name\": \"%E8%80%83%E5%8B%A4%E5%BC%82%E5%B8%B8%E8%AF%B4%E6%98%8E\" } ] }, { \"class_id\": 2, \"class_name\": \"%E8%B4%A2%E5%8A%A1%E7%B1%BB\", \"template_info_list\": [ { \"temp_type\": 300, \"approve_id\": 0, \"temp_name\": \"%E8%B4%A2%E5%8A%A1%E6%8A%A5%E9%94%80\" }, { \"temp_type\": 200, \"approve_id\": 0, \"temp_name\": \"%E8%B4%B9%E7%94%A8%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1020, \"approve_id\": 0, \"temp_name\": \"%E4%BB%98%E6%AC%BE%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1030, \"approve_id\": 0, \"temp_name\": \"%E5%80%9F%E6%AC%BE%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1040, \"approve_id\": 0, \"temp_name\": \"%E5%BC%80%E7%A5%A8%E7%94%B3%E8%AF%B7\" } ] }, { \"class_id\": 3, \"class_name\": \"%E4%BA%BA%E4%BA%8B%E7%B1%BB\", \"template_info_list\": [ { \"temp_type\": 1050, \"approve_id\": 0, \"temp_name\": \"%E6%8B%9B%E8%81%98%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1050, \"approve_id\": 0, \"temp_name\": \"%E6%8B%9B%E8%81%98%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1060, \"approve_id\": 0, \"temp_name\": \"%E8%BD%AC%E6%AD%A3%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1060, \"approve_id\": 0, \"temp_name\": \"%E8%BD%AC%E6%AD%A3%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1070, \"approve_id\": 0, \"temp_name\": \"%E5%B2%97%E4%BD%8D%E8%B0%83%E5%8A%A8%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1080, \"approve_id\": 0, \"temp_name\": \"%E8%96%AA%E8%B5%84%E8%B0%83%E6%95%B4%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1080, \"approve_id\": 0, \"temp_name\": \"%E8%96%AA%E8%B5%84%E8%B0%83%E6%95%B4%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1090, \"approve_id\": 0, \"temp_name\": \"%E8%BE%9E%E9%80%80%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1100, \"approve_id\": 0, \"temp_name\": \"%E7%A6%BB%E8%81%8C%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1100, \"approve_id\": 0, \"temp_name\": \"%E7%A6%BB%E8%81%8C%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1110, \"approve_id\": 0, \"temp_name\": \"%E5%A5%96%E6%83%A9%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1110, \"approve_id\": 0, \"temp_name\": \"%E5%A5%96%E6%83%A9%E7%94%B3%E8%AF%B7\" } ] }, { \"class_id\": 4, \"class_name\": \"%E8%A1%8C%E6%94%BF%E7%B1%BB\", \"template_info_list\": [ { \"temp_type\": 1120, \"approve_id\": 0, \"temp_name\": \"%E5%8A%9E%E5%85%AC%E7%94%A8%E5%93%81%E9%A2%86%E7%94%A8\" }, { \"temp_type\": 1130, \"approve_id\": 0, \"temp_name\": \"%E5%8A%9E%E5%85%AC%E8%AE%BE%E5%A4%87%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1140, \"approve_id\": 0, \"temp_name\": \"%E9%87%87%E8%B4%AD%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1150, \"approve_id\": 0, \"temp_name\": \"%E7%94%A8%E8%BD%A6%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1160, \"approve_id\": 0, \"temp_name\": \"%E4%BC%9A%E8%AE%AE%E5%AE%A4%E9%A2%84%E5%AE%9A\" }, { \"temp_type\": 1170, \"approve_id\": 0, \"temp_name\": \"%E7%94%A8%E7%AB%A0%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1180, \"approve_id\": 0, \"temp_name\": \"%E5%90%8D%E7%89%87%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1190, \"approve_id\": 0, \"temp_name\": \"%E8%AF%81%E4%BB%B6%E5%80%9F%E7%94%A8%E7%94%B3%E8%AF%B7\" } ] }, { \"class_id\": 5, \"class_name\": \"%E4%B8%9A%E5%8A%A1%E7%B1%BB\", \"template_info_list\": [ { \"temp_type\": 1200, \"approve_id\": 0, \"temp_name\": \"%E6%8B%9B%E5%BE%85%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1210, \"approve_id\": 0, \"temp_name\": \"%E6%B4%BB%E5%8A%A8%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 1220, \"approve_id\": 0, \"temp_name\": \"%E5%90%88%E5%90%8C%E5%AE%A1%E6%89%B9\" }, { \"temp_type\": 1230, \"approve_id\": 0, \"temp_name\": \"%E5%90%88%E5%90%8C%E5%8F%98%E6%9B%B4%2F%E7%BB%88%E6%AD%A2\" }, { \"temp_type\": 1240, \"approve_id\": 0, \"temp_name\": \"%E4%B8%9A%E5%8A%A1%E5%A4%84%E7%90%86%E7%94%B3%E8%AF%B7\" } ] } ], \"template_list\": [ { \"temp_type\": 100, \"approve_id\": 0, \"temp_name\": \"%E8%AF%B7%E5%81%87%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 400, \"approve_id\": 0, \"temp_name\": \"%E5%87%BA%E5%B7%AE%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 500, \"approve_id\": 0, \"temp_name\": \"%E5%8A%A0%E7%8F%AD%E7%94%B3%E8%AF%B7\" }, { \"temp_type\": 300, \"approve_id\": 0, \"temp_name\": \"%E8%B4%A2%E5%8A%A1%E6%8A%A5%E9%94%80\" }, { \"temp_type\": 200, \"approve_id\": 0, \"temp_name\": \"%E8%B4%B9%E7%94%A8%E7%94%B3%E8%AF%B7\" } ] }";
		}
		return json;
	}
	
	/** 保存是否体验者身份登录 */
	public void saveExperience(boolean experience){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isExperience", experience);
		editor.commit();
	}
	
	/** 是否体验者身份登录 */
	public boolean isExperience(){
		// Defaults to false when the flag has never been saved.
		return preferences.getBoolean("isExperience", false);
	}

	/** 保存登录状态 */
	public void saveLogin(boolean isLogin) {
		// ExitOrAnnul.onAnnulToLogin writes this as false before it sends its logout request.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isLogin", isLogin);
		editor.commit();
	}
	
	/** 是否已经登录 */
	public boolean isLogin(){
		// Defaults to false, so a fresh install or wiped app data reads as logged out.
		return preferences.getBoolean("isLogin", false);
	}

}
