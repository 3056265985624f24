/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): only the members
 * the app calls, recording nothing and sending nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
