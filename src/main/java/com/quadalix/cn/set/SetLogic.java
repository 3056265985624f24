/*
 * Holds the settings tab's behaviour for SetFragment. It reads the signed-in user's info and the
 * latest version info from the TeamApplication and pushes display values back through the
 * fragment's onShow methods. User actions arrive here to check for and start an update, open the
 * downloaded package, log out, or clear cached files on a worker thread whose result is posted
 * back through a Handler.
 */
package com.quadalix.cn.set;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.login.LoginActivity;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.oa.R;
import com.quadalix.update.UpdateVerion;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.system.AndroidSystem;
import org.talbenor.system.SystemConfig;

public class SetLogic {
	
	private TeamApplication mApplication;
	private SetFragment mFragment;
	private FileLogic mFileLogic;
	/**
	 * Bound to the thread that builds SetLogic (the main thread, from onCreateView), so posts from
	 * MyThread run where views can be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Keeps the latest cache-clearing thread so a repeat request can interrupt the previous one.
	 */
	private MyThread mThread;
	private UpdateVerion mUpdateVerion;
	private TeamToast mToast;

	public SetLogic(SetFragment mFragment) {
		this.mFragment = mFragment;
		mApplication = (TeamApplication) mFragment.getActivity().getApplication();
		mFileLogic = new FileLogic();
		mUpdateVerion = new UpdateVerion(mFragment.getActivity());
		mToast = TeamToast.getToast(mFragment.getActivity());
	}
	
	protected void onResume(){

		mFragment.displayImage(mApplication.getUserInfo().getHead_pic_url());
		mFragment.onShowName(mApplication.getUserInfo().getNick_name());
	}
	
	protected void initData(){
		
		mFragment.displayImage(mApplication.getUserInfo().getHead_pic_url());
		mFragment.onShowCacheNumber(mFileLogic.getAutoFileOrFilesSize(FileLogic.PIC_FILE));
		mFragment.onShowName(mApplication.getUserInfo().getNick_name());
		mFragment.onShowTeamId(mApplication.getUserInfo().getTeamId());
		
		int ID;
		// Only an is_nb_admin value of 1 shows the NB plus settings entry; any other value hides
		// it.
		if(mApplication.getUserInfo().getIs_nb_admin() == 1){
			ID = View.VISIBLE;
		}else{
			ID = View.GONE;
		}
		
		mFragment.onShowNbPlusSet(ID);
		int version = AndroidSystem.getIntent().getiVersionCode(mApplication);
		// Compares the server's latest version code with the installed one. For example, 12
		// against 10 shows the red update text, while 10 against 10 shows the installed version
		// name.
		if(mApplication.getLastVersionInfo().getLast_version() > version){
			mFragment.onShowVersion(Color.RED, R.string.update_have_text);
		}else{
			mFragment.onShowVersion(AndroidSystem.getIntent().getVersionName(mApplication));
		}
		
		// Experience mode hides the change-account entry.
		if(SystemConfig.getIntence(mApplication).isExperience()){
			mFragment.onShowChangeAcc(View.GONE);
		}else{
			mFragment.onShowChangeAcc(View.VISIBLE);
		}
	}
	
	protected void onUpdate(UpdateVerion.UpdateListener listener){
		mUpdateVerion.setListener(listener);
		mUpdateVerion.onUpdate(mApplication.getLastVersionInfo().getLast_version_url());
	}
	
	protected void onShowUpdateDialog(){
		int version = AndroidSystem.getIntent().getiVersionCode(mApplication);
		// Same comparison as initData; without a newer version only a hint toast is shown.
		if(mApplication.getLastVersionInfo().getLast_version() > version){
			mFragment.onShowUpdateDialog();
		}else{
			mToast.showToast(R.string.update_version_hint);
		}
	}
	
	protected void onGotSpread(){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.quadalix.service");
		intent.setData(content_url);
		mFragment.startActivity(intent);
	}
	
	protected void onUpdateResult(String result){
		// An empty or null result counts as a failed download. Otherwise it is a file path, opened
		// with the package-archive type so the system installer handles it.
		if(TextUtils.isEmpty(result)){
			mToast.showToast(R.string.update_version_failure_hint);
		}else{
			File file = new File(result);
			Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    		mFragment.startActivity(intent);
		}
	}
	
	protected void onSetLogout(){
		LoginItem item = new LoginItem();
		item.setUserId(mApplication.getUserInfo().getUserId());
		// The stored password for this user is overwritten with an empty value before login state
		// is reset and the login screen opens.
		item.setPassword("");
		mApplication.getSQLiteHelper().updateLoginPassword(
				mApplication,item);
		mApplication.getExitOrAnnul().onAnnulToLogin();
		
		Intent intent = new Intent(mFragment.getActivity(), LoginActivity.class);
		mFragment.startActivity(intent);
	}
	
	protected void onClearCache(){
		if(mThread != null){
			mThread.interrupt();
		}
		mFragment.onShowProgressDialog();
		mThread = new MyThread();
		mThread.start();
	}
	
	private class MyThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				mFileLogic.deleteFile(FileLogic.PIC_FILE, false);
				mFileLogic.deleteFile(FileLogic.EXCEPTION_FILE, false);
				// This sleep is the only step here that throws InterruptedException; the catch
				// logs it and the result is still posted.
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Runs on the handler's thread: shows the cache as 0KB and closes the progress dialog
			// even if deletion was interrupted.
			handler.post(new Runnable() {
				@Override
				public void run() {
					mFragment.onShowCacheNumber("0KB");
					mFragment.onCancelProgressDialog();
				}
			});
		}
	}

}
