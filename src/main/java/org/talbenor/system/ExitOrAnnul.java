/*
 * Tears down a signed-in session and keeps track of the app's open activities. Screens register
 * through push and pop on one static stack that every instance shares, so any instance can later
 * finish them all. onAnnulToLogin sends a logout packet through the TCP manager and closes the
 * connection. It then unregisters receivers, wipes cached user data through clearData and finishes
 * every stacked activity. onSwitchToLogin does only the network and data part.
 */
package org.talbenor.system;

import android.app.Activity;

import com.quadalix.cn.login.AlarmLogic;
import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.cn.memorandum.MemorandumNotice;
import com.quadalix.cn.news.NewFileAsyncLogic;
import com.quadalix.cn.relation.RelationData;
import com.quadalix.cn.track.TrackManage;
import com.quadalix.net.Heartbeat;

import java.util.Stack;

import org.talbenor.data.TeamApplication;

public class ExitOrAnnul {

	/**
	 * Static, so every ExitOrAnnul, whichever application built it, sees the same stack; the top
	 * is the activity pushed last.
	 */
	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private LoginJsonManager mJsonManager;
	private TeamApplication mApplication;

	public ExitOrAnnul(TeamApplication application) {
		this.mApplication = application;
		this.mJsonManager = new LoginJsonManager(application.getClientAPI());
	}

	/**
	 * 清空缓存数据并关闭所有Activity跳转至登录页面
	 */
	public boolean onAnnulToLogin() {
		boolean result = false;
		mApplication.getTcpManager().setLogin(false);// 通知TCP中断连接
		SystemConfig.getIntence(mApplication).saveLogin(false);
		// The user id is read here, before clearData runs getUserInfo().clearAll(), so the logout
		// packet is built from the account that is still loaded.
		byte[] info = mJsonManager.getLogoutJson(mApplication.getUserInfo().getUserId());
		mApplication.getTcpManager().onAddSendData(true, info);// 发送退出登陆请求
		mApplication.getTcpManager().onDestroyTcp();
		AlarmLogic.getInstance(mApplication).onUnregisterReceiver();
		TrackManage.getIntent(mApplication).onUnRegisterReceiver();
		NewFileAsyncLogic.getInstance(mApplication).onCancelFile();

		clearData();// 清空用户个人数据

		// Pops the newest entry first, so activities finish in the reverse of their push order.
		while (!empty()) {
			Activity mActivity = activityStack.pop();
			mActivity.finish();
		}
		if (!empty()) {
			result = true;
		}
		return result;
	}

	/**
	 * 发送退出登录请求并清空缓存数据
	 */
	public void onSwitchToLogin() {
		// Unlike onAnnulToLogin, this stops the heartbeat receiver and leaves the TCP login flag,
		// the saved isLogin preference and the activity stack untouched.
		Heartbeat.getIntent(mApplication).onUnregisterReceiver();

		byte[] info = mJsonManager.getLogoutJson(mApplication.getUserInfo().getUserId());
		mApplication.getTcpManager().onAddSendData(true, info);// 发送退出登陆请求
		mApplication.getTcpManager().onDestroyTcp();

		clearData();// 清空用户个人数据
	}

	private void clearData() {
		
		// 清空联系人数据
		RelationData.getIntence().clearData();
		// 清空个人信息
		mApplication.getUserInfo().clearAll();
		// 清空群信息
		mApplication.getGroupData().clearAll();
		// 清空公司部门和权限信息
		mApplication.getDepartData().clearAll();
		mApplication.getDepartData().clearJoinList();
		// 清空最近消息数据
		mApplication.getRecentNewsData().clearAll();
		// 清空即时报告数据
		mApplication.getNewReportReplayData().clearData();

		// 清空工作审批个人信息
		mApplication.getApplyData().clearAllData();
		// 最新版本信息
		mApplication.getLastVersionInfo().clearData();
		mApplication.getSignDayItem().clearSignList();
		MemorandumNotice.getIntent(mApplication).clearNotice();

		mApplication.getNbPulsTipsDataManager().clearAllData();
		
		mApplication.getNbData().setNewlyFlag(false);

        //清除模块未读红点
        mApplication.getUserInfo().setUnread_cooperation_count(0);//协作未读红点
        mApplication.getUserInfo().setUnread_pubnotice_count(0);//公告
        mApplication.getUserInfo().setUnread_ctm_count(0);//客户管理
        mApplication.getUserInfo().setTask_count(0);//我的任务未读红点
        mApplication.getUserInfo().setUnread_repay_count(0);//即时报告

	}

	public void push(Activity mActivity) {
		activityStack.push(mActivity);
	}

	public void pop(Activity mActivity) {

		// Fast path for the usual case, where the closing activity is on top; otherwise it is
		// removed from wherever it sits, and an activity that was never pushed leaves the stack
		// unchanged.
		if (peek() == mActivity) {
			activityStack.pop();
		} else {
			activityStack.remove(mActivity);
		}
	}

	public Activity peek() {
		// Returns null on an empty stack instead of letting Stack.peek throw EmptyStackException.
		Activity mActivity = null;
		if (!empty())
			mActivity = activityStack.peek();
		return mActivity;
	}

	/*
	 * 返回栈是否为空，true空，false非空
	 */
	public boolean empty() {
		return activityStack.empty();
	}

	/**
	 * 清空任务栈并finish所有Activity
	 */
	public void clear() {

		while (!empty()) {
			Activity mActivity = activityStack.pop();
			mActivity.finish();
		}

	}

}
