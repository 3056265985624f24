/*
 * Stateless singleton answering questions about the device and this app through system services
 * and the package manager, and starting the system's keyboard, clipboard, dialer, SMS and mail
 * screens. Most readers fall back to an empty string, 0, NET_NONE or false when a service or
 * record is missing.
 */
package org.talbenor.system;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Facts about the device and this app, and the small system actions screens share
 * (keyboard, clipboard, dialer, SMS, e-mail).
 */
public class AndroidSystem {

	/** getNetType: no network. */
	public static final int NET_NONE = 0;
	/** getNetType: 2G. */
	public static final int NET_2G = 1;
	/** getNetType: 3G. */
	public static final int NET_3G = 2;
	/** getNetType: 4G. */
	public static final int NET_4G = 3;
	/** getNetType: Wi-Fi. */
	public static final int NET_WIFI = 4;

	private static AndroidSystem mAndroidSystem;

	public static synchronized AndroidSystem getIntent() {
		if (mAndroidSystem == null) {
			mAndroidSystem = new AndroidSystem();
		}
		return mAndroidSystem;
	}

	public int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	private PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks for the basic record only; NameNotFoundException becomes null for the
			// two version getters.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Empty both when the record is missing and when it has no version name.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public int getiVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public String getLocalMacAddress(Context context) {
		try {
			// The WifiManager is taken from the application context.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (RuntimeException e) {
			return "";
		}
	}

	public String getimsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * The kind of connection: NET_NONE, NET_2G, NET_3G, NET_4G or NET_WIFI.
	 */
	public int getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No active network, or one still connecting, counts as none.
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		// Wi-Fi is checked by type first; mobile generations are told apart by subtype.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NET_WIFI;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NET_2G;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return NET_4G;
		// Every subtype not listed, including unknown ones, counts as 3G.
		default:
			return NET_3G;
		}
	}

	/**
	 * True when the calling process is the one named processName.
	 */
	public boolean getCurProcessName(Context context, String processName) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.pid == pid) {
					// The first entry with this pid decides; its name must equal processName
					// exactly.
					return processName.equals(info.processName);
				}
			}
		}
		// No list (or this pid not in it): the app's own process, as named by the context.
		return processName.equals(context.getApplicationInfo().processName);
	}

	@SuppressWarnings("deprecation")
	public boolean isServiceStarted(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for every running service; newer Android versions list only this app's own services
		// here.
		List<ActivityManager.RunningServiceInfo> list = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo info : list) {
				// className must be the fully qualified class name to match.
				if (info.service != null && className.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Package names of the apps installed with the system image.
	 */
	public List<String> getAllSysApps(Context context) {
		List<String> apps = new ArrayList<String>();
		List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : list) {
			// FLAG_SYSTEM marks apps in the system image, including ones updated later.
			if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				apps.add(info.packageName);
			}
		}
		return apps;
	}

	public void onHideInputKeyboard(Context context, View view) {
		// A null view is ignored, since the keyboard is hidden through the view's window token.
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void onShowInputKeyboard(Context context, View view) {
		if (view == null) {
			return;
		}
		// Focus comes first so the keyboard is shown for this view; SHOW_IMPLICIT marks the
		// request as not made explicitly by the user.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void onCopyText(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			// Null text is copied as an empty string under the label "text".
			cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
		}
	}

	public void onCallPhone(Context context, String number) {
		// ACTION_CALL dials at once instead of opening the dialer, so the app needs the call
		// permission; NEW_TASK lets a non-activity context start it.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void onSendMsg(Context context, String number) {
		// SENDTO with smsto opens a messaging app addressed to number; the number goes into the
		// URI unescaped.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void onSendEmail(Context context, String email) {
		// mailto opens a mail app with email as the recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
