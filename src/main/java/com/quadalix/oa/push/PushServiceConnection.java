/*
 * Keeps the AIDL interface of the bound PushService; getNotificationService returns null until
 * onServiceConnected runs, and a disconnect leaves the last proxy stored.
 */
package com.quadalix.oa.push;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class PushServiceConnection implements ServiceConnection{
	
	private INotificationService notificationService;

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		notificationService = INotificationService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}
	
	public INotificationService getNotificationService(){
		return notificationService;
	}

}
