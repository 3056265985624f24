/*
 * Backs the feedback screen: it checks typed text, keeps a draft in the activity's private
 * preferences, sends reports through the app's TCP manager and handles the reply. The constructor
 * restores the draft at once, so the activity's views must exist before it runs. A reply result
 * below 20000 counts as success: it clears the draft and closes the screen. Anything else shows a
 * failure toast, including the 20000 fallback for an unreadable reply.
 */
package com.quadalix.cn.help;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class SetFeedBackLogic {

	private static final String TEXT_CONTENT_KEY = "Content";
	
	private final int MaxFeedbackLength = 140;//最大140个字符
	private SetFeedBackActivity mSetFeedBack;
	private TeamApplication mApplication;
	private FeedBackJsonManager mJsonManager;
	
	private TeamToast mToast;
	
	private SetFeedBackReceiver mReceiver;
	
	private String feedback;
	
	public SetFeedBackLogic(SetFeedBackActivity mSetFeedBack){
		this.mSetFeedBack = mSetFeedBack;
		mApplication = (TeamApplication) mSetFeedBack.getApplication();
		mJsonManager = new FeedBackJsonManager(mApplication.getClientAPI());
		mToast = TeamToast.getToast(mSetFeedBack);
		showUIState();
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new SetFeedBackReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Replies arrive on this action, and SetFeedBackReceiver picks out type 145.
		filter.addAction("org.work.data.JsonClient.Action");
		mSetFeedBack.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mSetFeedBack.unregisterReceiver(mReceiver);
	}
	
	protected void onProblemReport(String content){
		byte[] data = mJsonManager.getProblemReportJson(mApplication.getUserInfo().getUserId(),content);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevProblemReport(String json){
		if(mJsonManager.getJsonResult(json) < 20000){
			mToast.showToast(R.string.feed_success_prompt);
			editorUIState("");
			mSetFeedBack.finish();
		}else{
			mToast.showToast(R.string.feed_failure_prompt);
		}
	}
	
	protected void inputFeedback(final EditText feedback_edit, final String text) {
		// Posted so that the checks and any setText run after the current text-change callback has
		// returned.
		feedback_edit.post(new Runnable() {
			@Override
			public void run() {
				if (text.length() != 0//首字符为空格
						&& text.length() != text.trim().length()
						&& String.valueOf(text.charAt(0)).trim().length() == 0) {
					feedback = text.substring(1, text.length());//控制第一个文本不能是空格符
					feedback_edit.setText(feedback);
					mToast.showToast("不能输入空格");
				} else if (TextUtils.isEmpty(text.trim())) {// 判断是否全部为空
					mSetFeedBack.onShowSubmit(false);
				} else if (text.length() > MaxFeedbackLength) {
					if(TextUtils.isEmpty(feedback)){//超过范围时截取
						feedback = text.substring(0, MaxFeedbackLength);
					}
					feedback_edit.setText(feedback);
					mToast.showToast(R.string.input_upper_limit_prompt);
				} else {
					feedback = text;//将文本记录到临时变量
					mSetFeedBack.onShowSubmit(true);
				}

			}
		});
	}
	
	protected void editorUIState(String content){
		SharedPreferences uiState = mSetFeedBack.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = uiState.edit();
		editor.putString(TEXT_CONTENT_KEY, content);
		// commit writes synchronously, so the draft is stored before the screen finishes.
		editor.commit();
	}
	
	protected void showUIState(){
		SharedPreferences uiState = mSetFeedBack.getPreferences(Context.MODE_PRIVATE);
		String content = uiState.getString(TEXT_CONTENT_KEY, "");
		mSetFeedBack.onShowContent(content);
	}
	
}
