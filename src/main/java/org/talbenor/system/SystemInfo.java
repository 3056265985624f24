/*
 * Small helpers for process state and a saved app type. isAppOnForeground scans the running
 * processes for one with a fixed name and an importance equal to 100, Android's foreground value.
 * It returns false when the list is null or nothing matches. getAppType and setAppType read and
 * commit an int in the private System preferences file, and the read defaults to 0.
 */
package org.talbenor.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class SystemInfo {
	
	public boolean isAppOnForeground(Context mContext) { 	
		ActivityManager activityManager = (ActivityManager) mContext 		
				.getSystemService(Context.ACTIVITY_SERVICE);	
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager 		
				.getRunningAppProcesses(); 	
		if (appProcesses == null){ 		
			return false; 	
		} 	
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) { 		
			if (appProcess.processName.equals("com.quadalix.oa")&& appProcess.importance == 100) { 			
				return true; 		
			} 	
		} 	
		return false; 
	}


	
	public int getAppType(Context mContext){
		SharedPreferences share = mContext.getSharedPreferences("System", Context.MODE_PRIVATE);
		return share.getInt("AppType", 0);
	}
	
	
	
	public void setAppType(Context mContext , int AppType){		
		SharedPreferences share = mContext.getSharedPreferences("System",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putInt("AppType", AppType);
		edit.commit();
	}
	

}
