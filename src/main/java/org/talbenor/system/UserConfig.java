/*
 * Keeps per-team, per-user settings and draft caches in an Android SharedPreferences file, and
 * plays a vibration or notification sound when the matching switch is on. One shared instance
 * comes from getIntence, which opens the file named from the team and user ids; every getter and
 * setter then reads or writes that file, and each write is committed synchronously. Most on/off
 * switches default to true, cached strings default to empty, and the two one-shot init checks
 * return false once and then store true. getIntence must run before any other member, since only
 * it sets the preferences field.
 */
package org.talbenor.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/**
 * Each option is a getter and setter pair over one preferences key, so the key string, not the
 * method name, is what ties stored values to code; renaming a key drops the value users already
 * saved.
 */
public class UserConfig {
	/**
	 * The single shared instance, created and retargeted only inside the synchronized getIntence.
	 */
	private static UserConfig manager;
	private SharedPreferences preferences;
	/**
	 * Set once, from the context passed to the first getIntence call; later calls with another
	 * context reopen preferences through that context but leave this field unchanged, so vibration
	 * and sound keep using the first one.
	 */
	private Context mContext;
	/**
	 * The MediaPlayer started by the latest msgTipsSound call, kept so the next call can release
	 * it before playing again.
	 */
	private MediaPlayer player;
	/**
	 * TeamId and UserId record which file preferences currently points at; getIntence compares
	 * them with its arguments to decide whether to switch files.
	 */
	private int TeamId ;
	private int UserId ;
	
	/**
	 * Only stores the context; preferences stays null until getIntence fills it, which is why
	 * construction is private.
	 */
	private UserConfig(Context context) {
		this.mContext = context;
	}

	/**
	 * 按团队和用户获取配置实例，团队或用户变化时切换配置文件
	 */
	public static synchronized UserConfig getIntence(Context context, int teamId, int userId) {
		// On the first call the instance is built and bound to its file, e.g. team 3 and user 7
		// open "config_3_7" in private mode.
		if (manager == null) {
			manager = new UserConfig(context);
			manager.TeamId = teamId;
			manager.UserId = userId;
			String configName = "config_" + teamId + "_" + userId;
			manager.preferences = context.getSharedPreferences(configName, context.MODE_PRIVATE);
		}else{
			// A new file is opened only when either id differs, so repeated calls for the same
			// user reuse the open preferences; the player and context fields carry over across a
			// switch.
			if(manager.TeamId != teamId || manager.UserId != userId){
				manager.TeamId = teamId;
				manager.UserId = userId;
				String configName = "config_" + manager.TeamId + "_" + manager.UserId;
				manager.preferences = context.getSharedPreferences(configName, context.MODE_PRIVATE);
			}
		}
		return manager;
	}

	/**
	 * 消息提醒振动，是否开启
	 */
	public void switchTipsShake(boolean isOpen) {
		// commit writes to disk before returning, and its boolean result is ignored, so a failed
		// write goes unnoticed.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("switchTipsShake", isOpen);
		editor.commit();
	}

	/**
	 * 消息提醒振动，是否开启(默认true)
	 */
	public boolean getTipsShake() {
		// Reads true when the key has never been written, so vibration is on for a new user.
		return preferences.getBoolean("switchTipsShake", true);
	}

	/**
	 * 消息提醒振动
	 */
	public void msgTipsShake() {
		// Vibrates for 500 ms only when the switch is on; any exception, including a null vibrator
		// service or a missing permission, is swallowed and nothing happens.
		if (getTipsShake()) {
			try {
				Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 消息提醒声音，是否开启
	 */
	public void switchTipsSound(boolean isOpen) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("switchTipsSound", isOpen);
		editor.commit();
	}

	/**
	 * 消息提醒声音，是否开启(默认true)
	 */
	public boolean getTipsSound() {
		return preferences.getBoolean("switchTipsSound", true);
	}

	/**
	 * 消息提醒声音
	 */
	public void msgTipsSound() {
		// Plays the device's default notification sound once, only when the sound switch is on.
		if (getTipsSound()) {
			try {
				Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				// Releasing the previous player first stops any sound still playing, so rapid
				// messages don't stack players that hold audio resources.
				if (player != null) {
					player.release();
					player = null;
				}
				player = new MediaPlayer();
				// The stream type is set before setDataSource and prepare, the order MediaPlayer
				// requires for it to take effect.
				player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				MediaPlayerListener listener = new MediaPlayerListener();
				player.setOnCompletionListener(listener);
				player.setOnErrorListener(listener);
				player.setDataSource(mContext, notificationSound);
				// prepare blocks until the source is ready, then start plays; any failure in this
				// chain is caught silently and the field may hold an unstarted player until the
				// next call.
				player.prepare();
				player.start();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Frees the player's native resources once playback ends or fails; the player field still
	 * refers to the released object, and msgTipsSound releases it again before creating a new one.
	 */
	private class MediaPlayerListener implements
			MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mp != null) {
				mp.release();
			}
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (mp != null) {
				mp.release();
			}
			// Returning false tells MediaPlayer the error was not handled, which makes it also
			// call onCompletion, so release runs from both callbacks.
			return false;
		}
	}


	
	/**
	 * 消息推送，是否开启
	 */
	public void switchMsgPush(boolean isOpen) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("switchMsgPush", isOpen);
		editor.commit();
	}

	/**
	 * 消息推送，是否开启(默认true)
	 */
	public boolean getMsgPush() {
		return preferences.getBoolean("switchMsgPush", true);
	}
	
	//保存出差申请模块缓存内容
	public void saveApplyBusinessTripCacheContent(String content){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ApplyBusinessTripCacheContent", content);
		editor.commit();
	}
	
	public String getApplyBusinessTripCacheContent(){
		return preferences.getString("ApplyBusinessTripCacheContent", "");
	}
	
	//保存费用申请模块缓存内容
	public void saveApplyFeeCacheContent(String content){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ApplyFeeCacheContent", content);
		editor.commit();
	}
	
	public String getApplyFeeCacheContent(){
		return preferences.getString("ApplyFeeCacheContent", "");
	}
	
	//保存财务申请模块缓存内容
	public void saveApplyFinanceCacheContent(String content){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ApplyFinanceCacheContent", content);
		editor.commit();
	}
	public String getApplyFinanceCacheContent(){
		return preferences.getString("ApplyFinanceCacheContent", "");
	}
	
	//保存请假申请模块缓存内容
	public void saveApplyHolidayCacheContent(String content){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ApplyHolidayCacheContent", content);
		editor.commit();
	}
	
	public String getApplyHolidayCacheContent(){
		return preferences.getString("ApplyHolidayCacheContent", "");
	}
	
	//保存工作申请模块缓存内容
	public void saveApplyWorkCacheContent(String content){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ApplyWorkCacheContent", content);
		editor.commit();
	}
	
	public String getApplyWorkCacheContent(){
		return preferences.getString("ApplyWorkCacheContent", "");
	}
	
	/**
	 * Acts as a one-shot check: the first call finds no key, stores true and returns false; every
	 * later call for the same file returns true, so the caller runs its init step only once per
	 * team and user.
	 */
	public boolean isInitMemorandumLebel(){
		boolean isRet = preferences.getBoolean("isInitMemorandumLebel", false);
		if (!isRet) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isInitMemorandumLebel", true);
			editor.commit();
		}
		return isRet;
	}
	
	
	//保存备忘录模块缓存内容
	public void saveMemorandumCacheContent(String content){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("MemorandumCacheContent", content);
		editor.commit();
	}
	
	public String getMemorandumCacheContent(){
		return preferences.getString("MemorandumCacheContent", "");
	}
	
	/**
	 * Records whether the work config has been fetched; unlike most switches here, its getter
	 * defaults to false.
	 */
	public void saveWorkConfigFirstGet(boolean isFirst){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkConfigFirstGet", isFirst);
		editor.commit();
	}
	
	public boolean getWorkConfigFirstGet() {
		return preferences.getBoolean("WorkConfigFirstGet", false);
	}
	
	//保存申请和报告列表删除标记
	public void saveDeleteApplyReportFlag(){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("DeleteApplyReportFlag", true);
		editor.commit();
	}
	
	public boolean getDeleteApplyReportFlag() {
		return preferences.getBoolean("DeleteApplyReportFlag", false);
	}
	
	
	/**
	 * Reads the key "WorkItemShowOtherLocation", whose name differs from the method name; the
	 * setter below uses the same key, and the key must stay unchanged to keep saved values.
	 */
	public boolean getWorkItemShowLocLocation() {
		return preferences.getBoolean("WorkItemShowOtherLocation", true);
	}
	
	public void saveWorkItemShowLocLocation(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowOtherLocation", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowOtherMemorandum() {
		return preferences.getBoolean("WorkItemShowOtherMemorandum", true);
	}
	
	public void saveWorkItemShowOtherMemorandum(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowOtherMemorandum", isShow);
		editor.commit();
	}
	
	/**
	 * Uses the key "WorkItemShowOtherLocationSign", so the scene-record switch shares storage with
	 * nothing else despite its method name.
	 */
	public boolean getWorkItemShowSceneRecord() {
		return preferences.getBoolean("WorkItemShowOtherLocationSign", true);
	}
	
	public void saveWorkItemShowSceneRecord(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowOtherLocationSign", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowWorkReport() {
		return preferences.getBoolean("WorkItemShowWorkReport", true);
	}
	
	public void saveWorkItemShowWorkReport(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowWorkReport", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowWorkTask() {
		return preferences.getBoolean("WorkItemShowWorkTask", true);
	}
	
	public void saveWorkItemShowWorkTask(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowWorkTask", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowWorkApply() {
		return preferences.getBoolean("WorkItemShowWorkApply", true);
	}
	
	public void saveWorkItemShowWorkApply(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowWorkApply", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowWorkNotice() {
		return preferences.getBoolean("WorkItemShowWorkNotice", true);
	}
	
	public void saveWorkItemShowWorkNotice(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowWorkNotice", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowWorkCommunity() {
		return preferences.getBoolean("WorkItemShowWorkCommunity", true);
	}
	
	public void saveWorkItemShowWorkCommunity(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowWorkCommunity", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowWorkNews() {
		return preferences.getBoolean("WorkItemShowWorkNews", true);
	}
	
	public void saveWorkItemShowWorkNews(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowWorkNews", isShow);
		editor.commit();
	}
	
	/**
	 * The rule switch is stored under "WorkItemShowWorkInstitution"; the getter and setter must
	 * keep using that same key.
	 */
	public boolean getWorkItemShowWorkRule() {
		return preferences.getBoolean("WorkItemShowWorkInstitution", true);
	}
	
	public void saveWorkItemShowWorkRule(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowWorkInstitution", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowWorkStar() {
		return preferences.getBoolean("WorkItemShowWorkStar", true);
	}
	
	public void saveWorkItemShowWorkStar(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowWorkStar", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowDataReport() {
		return preferences.getBoolean("WorkItemShowDataReport", true);
	}
	
	public void saveWorkItemShowDataReport(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowDataReport", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowCrmManager() {
		return preferences.getBoolean("WorkItemShowCrmManager", true);
	}
	
	public void saveWorkItemShowCrmManager(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowCrmManager", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowCrmClue() {
		return preferences.getBoolean("WorkItemShowCrmClue", true);
	}
	
	public void saveWorkItemShowCrmClue(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowCrmClue", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowCrmSaleChance() {
		return preferences.getBoolean("WorkItemShowCrmSaleChance", true);
	}
	
	public void saveWorkItemShowCrmSaleChance(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowCrmSaleChance", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowCrmContract() {
		return preferences.getBoolean("WorkItemShowCrmContract", true);
	}
	
	public void saveWorkItemShowCrmContract(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowCrmContract", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowCrmContacts() {
		return preferences.getBoolean("WorkItemShowCrmContacts", true);
	}
	
	public void saveWorkItemShowCrmContacts(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowCrmContacts", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowCrmSaleDashboard() {
		return preferences.getBoolean("WorkItemShowCrmSaleDashboard", true);
	}
	
	public void saveWorkItemShowCrmSaleDashboard(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowCrmSaleDashboard", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowCrmSeasClient() {
		return preferences.getBoolean("WorkItemShowCrmSeasClient", true);
	}
	
	public void saveWorkItemShowCrmSeasClient(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowCrmSeasClient", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowCrmSaleChanceDynamic() {
		return preferences.getBoolean("WorkItemShowCrmSaleChanceDynamic", true);
	}
	
	public void saveWorkItemShowCrmSaleChanceDynamic(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowCrmSaleChanceDynamic", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowCrmPaymentsReceived() {
		return preferences.getBoolean("WorkItemShowCrmPaymentsReceived", true);
	}
	
	public void saveWorkItemShowCrmPaymentsReceived(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowCrmPaymentsReceived", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowCrmRanking() {
		return preferences.getBoolean("WorkItemShowCrmRanking", true);
	}
	
	public void saveWorkItemShowCrmRanking(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowCrmRanking", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowCrmCheck() {
		return preferences.getBoolean("WorkItemShowCrmCheck", true);
	}
	
	public void saveWorkItemShowCrmCheck(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowCrmCheck", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowSignClock() {
		return preferences.getBoolean("WorkItemShowSignClock", true);
	}
	
	public void saveWorkItemShowSignClock(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowSignClock", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowSignManager() {
		return preferences.getBoolean("WorkItemShowSignManager", true);
	}
	
	public void saveWorkItemShowSignManager(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowSignManager", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowMicroCollaboration() {
		return preferences.getBoolean("WorkItemShowMicroCollaboration", true);
	}
	
	public void saveWorkItemShowMicroCollaboration(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowMicroCollaboration", isShow);
		editor.commit();
	}
	
	public boolean getWorkItemShowKnowledgeBase() {
		return preferences.getBoolean("WorkItemShowKnowledgeBase", true);
	}
	
	public void saveWorkItemShowKnowledgeBase(boolean isShow) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WorkItemShowKnowledgeBase", isShow);
		editor.commit();
	}
	
	/**
	 * Custom-template drafts are keyed per template type, e.g. type 5 is stored under
	 * "ApplyCustomCacheContent_5", so drafts of different templates don't overwrite each other.
	 */
	public void saveApplyCustomCacheContent(String content, int template_type){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ApplyCustomCacheContent_"+template_type, content);
		editor.commit();
	}
	
	public String getApplyCustomCacheContent(int template_type){
		return preferences.getString("ApplyCustomCacheContent_"+template_type, "");
	}
	
	/**
	 * 工作模块版本 默认为10
	 */
	public void saveWorkModuleVersion(int state){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("WorkModuleVersion", state);
		editor.commit();
	}
	
	/**
	 * Returns 10 when no version was ever saved, matching the default noted above.
	 */
	public int getWorkModuleVersion() {
		return preferences.getInt("WorkModuleVersion",10);
	}
	
	public void saveBBSPostsCacheContent(String content){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("BBSPostsCacheContent", content);
		editor.commit();
	}
	
	public String getBBSPostsCacheContent(){
		return preferences.getString("BBSPostsCacheContent", "");
	}
	
	public void saveDailyReportorCache(String content){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("DailyReportorCache", content);
		editor.commit();
	}
	
	public String getDailyReportorCache() {
		return preferences.getString("DailyReportorCache", "");
	}
	
	/**
	 * Stored under the key "TrackManage", with "" returned when nothing was cached.
	 */
	public void saveTrackManageCache(String content){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("TrackManage", content);
		editor.commit();
	}
	
	public String getTrackManageCache() {
		return preferences.getString("TrackManage", "");
	}
	
	/**
	 * Stored under the key "CRMManage", with "" returned when nothing was cached.
	 */
	public void saveCRMManageCache(String content){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("CRMManage", content);
		editor.commit();
	}
	
	public String getCRMManageCache() {
		return preferences.getString("CRMManage", "");
	}
	
	/**
	 * 记录协同更新时间
	 */
	public int getMicroCollaborationRefreshTime(){
		// Returns 0 when no refresh time was ever saved, which callers receive as a value like any
		// other time.
		return preferences.getInt("MicroCollaborationRefreshTime", 0);
	}
	
	/**
	 * 记录协同更新时间
	 * @param time
	 */
	public void saveMicroCollaborationRefreshTime(int time){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("MicroCollaborationRefreshTime", time);
		editor.commit();
	}
	
	/**
	 * 是否初始化版本号modul的缓存
	 * @param version_modul 版本号modul
	 */
	public boolean getIsInitedVersionModul(int version_modul) {
		// Same one-shot pattern as isInitMemorandumLebel but tracked per version, e.g. the first
		// call with 12 returns false and stores "IsInitedVersionModul_12", later calls with 12
		// return true, while a new version such as 13 starts again at false.
		String key = "IsInitedVersionModul_"+version_modul;
		boolean isRet = preferences.getBoolean(key, false);
		if (!isRet) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, true);
			editor.commit();
		}
		return isRet;
	}
	
	/**
	 * 是否为公告管理人
	 */
	public void saveNoticeManager(boolean isNoticeManager) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isNoticeManager", isNoticeManager);
		editor.commit();
	}
	
	/**
	 * Defaults to false, so a user counts as a notice manager only after saveNoticeManager(true)
	 * was called for this team and user.
	 */
	public boolean isNoticeManager() {
		return preferences.getBoolean("isNoticeManager", false);
	}
}
