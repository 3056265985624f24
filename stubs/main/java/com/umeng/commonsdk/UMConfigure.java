/*
 * Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): only the member the app
 * calls, recording nothing and sending nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

	public static final int DEVICE_TYPE_PHONE = 1;

	public static final int DEVICE_TYPE_BOX = 2;

	public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
	}
}
