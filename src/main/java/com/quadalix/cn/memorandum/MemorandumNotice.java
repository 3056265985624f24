/*
 * A single process-wide instance raises system notifications for notes that are due. showNewNotice
 * runs on a new thread: it rounds the given time down to a whole minute, asks SQLite for the row
 * ids due at that time, shakes, plays a sound and posts one notification per id, then broadcasts
 * Action_MemorandumNotice with the first id. Notifications are keyed by row id, and clearNotice
 * cancels them all.
 */
package com.quadalix.cn.memorandum;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.UserConfig;

public class MemorandumNotice {
	
	public static final String Action_MemorandumNotice = "com.team.memorandum.notice";
	public static final String Intent_DataKey_RowID = "RowID";
	
	private int noticeTime;
	private NotificationManager manager;
	private TeamApplication ta;
	/**
	 * Created lazily by the synchronized getIntent; it keeps only the application context, so the
	 * caller's context does not matter.
	 */
	private static MemorandumNotice notice;
	
	private MemorandumNotice(Context mContext){
		ta = (TeamApplication) mContext.getApplicationContext();
	}
	
	public static synchronized MemorandumNotice getIntent(Context mContext){
		if(notice == null){
			notice = new MemorandumNotice(mContext);
		}
		return notice;
	}
	
	public int getNoticeTime(){
		// Both values are in seconds. Before any notice, noticeTime is 0, so the current time
		// wins.
		return Math.max(noticeTime, (int)(System.currentTimeMillis()/1000));
	}
	
	public void showNewNotice(final int time){
		new Thread(){

			@Override
			public void run() {
				super.run();
				// Integer division drops the seconds, for example 125 becomes 120, so the query
				// matches whole minutes.
				noticeTime = time/60 * 60;
				ArrayList<Long> idList = ta.getSQLiteHelper().queryMemorandumNoticeIds(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), noticeTime);
				if(idList.size() > 0){
					int teamId = ta.getUserInfo().getTeamId();
					int userId = ta.getUserInfo().getUserId();
					for(int i = 0; i < idList.size(); i++){
						// Shake and sound repeat once for each due note.
						UserConfig.getIntence(ta, teamId, userId).msgTipsShake();
						UserConfig.getIntence(ta, teamId, userId).msgTipsSound();
						long _id = idList.get(i); 
						showNotification("您有一条备忘录提醒，请查看", _id, time);
					}
					// Only the first due row id goes into the broadcast, even when several notes
					// are due.
					Intent intent = new Intent(Action_MemorandumNotice);
					intent.putExtra(Intent_DataKey_RowID, idList.get(0));
					ta.sendBroadcast(intent);
				}
			}
			
		}.start();
	}
	
	private void showNotification(String msg, long _id, int time) {
		if(manager == null){
			manager = (NotificationManager) ta.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Intent notyIntent = new Intent(ta,MemorandumActivity.class);
		notyIntent.putExtra("push_rowId", _id);
		notyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notyIntent.setAction(Intent.ACTION_MAIN);
		notyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Using the row id as the request code gives each note its own PendingIntent.
		// FLAG_UPDATE_CURRENT refreshes its extras, and the same id in notify replaces that note's
		// earlier notification.
		PendingIntent pendIntent = PendingIntent.getActivity(ta,(int)_id,notyIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		Notification noty = new Notification.Builder(ta)
		.setContentTitle(ta.getString(R.string.app_name))
		.setContentText(msg)
		.setWhen(time * 1000L)
		.setTicker(msg)
		.setSmallIcon(R.drawable.noty_logo)
		.setContentIntent(pendIntent).build();
		// This assignment replaces any flags the builder set, leaving auto-cancel on tap.
		noty.flags = Notification.FLAG_AUTO_CANCEL;
		noty.when = time * 1000L;
		noty.tickerText = msg;
		manager.notify((int) _id, noty);
	}
	
	public void clearNotice(){
		// manager stays null until the first notification is shown, so before that there is
		// nothing to cancel.
		if(manager != null){
			manager.cancelAll();
		}
	}
	
}
