/*
 * Builds and posts a single status-bar notification for push messages, either from a raw message
 * string parsed into a PushItem or from fields passed in directly, and removes it again. Every
 * post and cancel uses the fixed id -1, so a new message replaces the previous one instead of
 * stacking. Tapping the notification opens Welcome with the PushItem attached under NOTIFICATION.
 * Posting also calls ContactCountIcon's installShortCut with 1, and cancelNoty calls it with 0.
 */
package com.quadalix.oa.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quadalix.Welcome;
import com.quadalix.oa.R;
import com.quadalix.xml.XmlPerser;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.ContactCountIcon;
import org.talbenor.system.UserConfig;

public class PushNotification {
	
	private NotificationManager manager;
	/**
	 * Extra key that carries the PushItem parcelable to Welcome; the receiving side must read it
	 * with the same key.
	 */
	public static final String NOTIFICATION = "Notification_Data";
	private Context mContext;
	private XmlPerser mXmlPerser;
	
	/**
	 * The constructor context is kept only for cancelNoty; the notify methods use the context
	 * passed to them.
	 */
	public PushNotification(Context mContext) {
		this.mContext = mContext;
		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mXmlPerser = new XmlPerser();
	}
	
	/**
	 * Parses MSG into a fresh PushItem with pullPushXml and posts it without checking the user's
	 * message push setting, so the caller must check it (PushService does).
	 */
	public void pushinfoNotify(Context mContext,String MSG){
		PushItem mPushItem = new PushItem();
		mXmlPerser.pullPushXml(mContext, mPushItem, MSG);
		infoNotify(mContext, mPushItem);
	}
	
	

	/**
	 * Posts only when the UserConfig message push flag for the current team and user is on;
	 * otherwise nothing happens. time is in seconds, because infoNotify multiplies it by 1000.
	 */
	public void infoNotify(Context mContext, String text,long time,int message_id,int message_type){
		TeamApplication mApplication = (TeamApplication) mContext.getApplicationContext();
		int teamId = mApplication.getUserInfo().getTeamId();
		int userId = mApplication.getUserInfo().getUserId();
		boolean isMsgPush = UserConfig.getIntence(mContext, teamId, userId).getMsgPush();
		if(isMsgPush){
			PushItem mPushItem = new PushItem();
			mPushItem.setMessage_id(message_id);
			mPushItem.setPush_time(time);
			mPushItem.setMessage(text);
			mPushItem.setMessage_type(message_type);
			infoNotify(mContext, mPushItem);
		}
	}
	
	@SuppressWarnings("deprecation")
    public void infoNotify(Context mContext,PushItem mPushItem){
        // Removes the previous notification under the shared id -1 before the new one is built.
        manager.cancel(-1);	
        ContactCountIcon.getIntence().installShortCut(mContext, 1);
		Intent notyIntent = new Intent(mContext, Welcome.class);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable(NOTIFICATION, mPushItem);
		notyIntent.putExtras(mBundle);
		// SINGLE_TOP with CLEAR_TOP reuses a Welcome already on top rather than stacking another
		// copy; MAIN and LAUNCHER make the intent match the launcher entry.
		notyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP 
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notyIntent.setAction(Intent.ACTION_MAIN);
		notyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and replaces its extras,
		// so only the latest PushItem reaches Welcome.
		PendingIntent pendIntent = PendingIntent.getActivity(mContext,
				0, notyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification noty = new Notification.Builder(mContext)
        .setContentTitle(mContext.getString(R.string.app_name))
        .setContentText(mPushItem.getMessage())
        .setSmallIcon(R.drawable.noty_logo)
        .setContentIntent(pendIntent)
        .build();
		
		
		noty.flags |= Notification.FLAG_AUTO_CANCEL;
		// Push time is in seconds; for example 1500000000 becomes 1500000000000 ms for the
		// notification timestamp.
		noty.when = mPushItem.getPush_time()*1000L;
		noty.tickerText = mPushItem.getMessage();
		
		manager.notify(-1, noty);
		
	}


	
	/**
	 * Clears the notification and passes 0 to installShortCut; PushService calls this whenever a
	 * push session stops.
	 */
	public void cancelNoty(){
		ContactCountIcon.getIntence().installShortCut(mContext, 0);
		manager.cancel(-1);
	}
}
