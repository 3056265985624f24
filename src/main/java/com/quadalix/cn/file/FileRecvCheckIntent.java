package com.quadalix.cn.file;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

public class FileRecvCheckIntent {

	/**
	 * A static table shared by all calls. Keys are lowercase and include the leading dot, and
	 * lookups are case-sensitive.
	 */
	private static final LinkedHashMap<String, String> mTypeMap = new LinkedHashMap<String, String>();


	private static void initData(){
		mTypeMap.put(".3gp", "video/3gpp");
		mTypeMap.put(".apk", "application/vnd.android.package-archive");
		mTypeMap.put(".asf", "video/x-ms-asf");
		mTypeMap.put(".avi", "video/x-msvideo");
		mTypeMap.put(".bin", "application/octet-stream");
		mTypeMap.put(".bmp", "image/bmp");
		mTypeMap.put(".c", "text/plain");
		mTypeMap.put(".class", "application/octet-stream");
		mTypeMap.put(".conf", "text/plain");
		mTypeMap.put(".cpp", "text/plain");
		mTypeMap.put(".doc", "application/msword");
		mTypeMap.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		mTypeMap.put(".xls", "application/vnd.ms-excel");
		mTypeMap.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		mTypeMap.put(".exe", "application/octet-stream");
		mTypeMap.put(".gif", "image/gif");
		mTypeMap.put(".gtar", "application/x-gtar");
		mTypeMap.put(".gz", "application/x-gzip");
		mTypeMap.put(".h", "text/plain");
		mTypeMap.put(".htm", "text/html");
		mTypeMap.put(".html", "text/html");
		mTypeMap.put(".jar", "application/java-archive");
		mTypeMap.put(".java", "text/plain");
		mTypeMap.put(".jpeg", "image/jpeg");
		mTypeMap.put(".jpg", "image/jpeg");
		mTypeMap.put(".js", "application/x-javascript");
		mTypeMap.put(".log", "text/plain");
		mTypeMap.put(".m3u", "audio/x-mpegurl");
		mTypeMap.put(".m4a", "audio/mp4a-latm");
		mTypeMap.put(".m4b", "audio/mp4a-latm");
		mTypeMap.put(".m4p", "audio/mp4a-latm");
		mTypeMap.put(".m4u", "video/vnd.mpegurl");
		mTypeMap.put(".m4v", "video/x-m4v");
		mTypeMap.put(".mov", "video/quicktime");
		mTypeMap.put(".mp2", "audio/x-mpeg");
		mTypeMap.put(".mp3", "audio/x-mpeg");
		mTypeMap.put(".mp4", "video/mp4");
		mTypeMap.put(".mpc", "application/vnd.mpohun.certificate");
		mTypeMap.put(".mpe", "video/mpeg");
		mTypeMap.put(".mpeg", "video/mpeg");
		mTypeMap.put(".mpg", "video/mpeg");
		mTypeMap.put(".mpg4", "video/mp4");
		mTypeMap.put(".mpga", "audio/mpeg");
		mTypeMap.put(".msg", "application/vnd.ms-outlook");
		mTypeMap.put(".ogg", "audio/ogg");
		mTypeMap.put(".pdf", "application/pdf");
		mTypeMap.put(".png", "image/png");
		mTypeMap.put(".pps", "application/vnd.ms-powerpoint");
		mTypeMap.put(".ppt", "application/vnd.ms-powerpoint");
		mTypeMap.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		mTypeMap.put(".prop", "text/plain");
		mTypeMap.put(".rc", "text/plain");
		mTypeMap.put(".rmvb", "audio/x-pn-realaudio");
		mTypeMap.put(".rtf", "application/rtf");
		mTypeMap.put(".sh", "text/plain");
		mTypeMap.put(".tar", "application/x-tar");
		mTypeMap.put(".tgz", "application/x-compressed");
		mTypeMap.put(".txt", "text/plain");
		mTypeMap.put(".wav", "audio/x-wav");
		mTypeMap.put(".wma", "audio/x-ms-wma");
		mTypeMap.put(".wmv", "audio/x-ms-wmv");
		mTypeMap.put(".wps", "application/vnd.ms-works");
		mTypeMap.put(".xml", "text/plain");
		mTypeMap.put(".z", "application/x-compress");
		mTypeMap.put(".zip", "application/x-zip-compressed");
	}

	public static Intent getFileIntent(Context context,String path){
		Intent mIntent = null;
		if(mTypeMap.size() == 0){
			initData();
		}
		File mFile = new File(path);
		int type = path.lastIndexOf(".");
		if(type > 0){
			String end = "."+path.substring(type + 1);
			String typestr = mTypeMap.get(end);
			if(TextUtils.isEmpty(typestr)){
				mIntent = getOtherFileIntent(context,mFile,"*/*");
			}else{
				mIntent = getOtherFileIntent(context,mFile,typestr);
			}
		}else{
			mIntent = getOtherFileIntent(context,mFile,"*/*");
		}
		// Callers must handle null, which means nothing can open the file.
		if(!isIntentAvailable(context, mIntent)){
			mIntent = null;
		}
		return mIntent;
	}

	public static Intent getOtherFileIntent(Context context,File mFile,String type){
		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		mIntent.addCategory(Intent.CATEGORY_DEFAULT);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(mFile);
		mIntent.setDataAndType(uri, type);
		return mIntent;
	}

	private static boolean isIntentAvailable(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		// When exactly one activity matches and it belongs to the package named here, the intent
		// counts as unavailable.
		if(resolveInfo.size() == 1 && resolveInfo.get(0).activityInfo.packageName.equals("com.tencent.mobileqq")){
			return false;
		}
		return resolveInfo.size()!=0;
	}
	
	/**
	 * It has no availability check, so starting it may throw ActivityNotFoundException when
	 * nothing resolves.
	 */
	public static Intent getDefaultFileIntent(FileRecvCheck context,String path){
		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		mIntent.addCategory(Intent.CATEGORY_DEFAULT);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(path));
		mIntent.setDataAndType(uri, "*/*");
		return mIntent;
	}

}
