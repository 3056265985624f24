/*
 * Lets the user switch vibration, sound and message push alerts for the current team and user.
 * Each SlipButton starts from the stored UserConfig value, with left meaning off, and every slide
 * writes the opposite of isLeft back to UserConfig. The push switch also sends a packet through
 * the TCP manager carrying the new value as 1 or 0.
 */
package com.quadalix.cn.set;

import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.oa.R;
import com.quadalix.view.SlipButton;
import com.quadalix.view.SlipButtonOnChangedListener;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.UserConfig;

public class SetMsgWarnActivity extends MyActivity{
	
	
	private SlipButton 
	vibration_slip, 
	voice_slip,
	msg_push_slip;
	
	/**
	 * Set in initSwicthStatus and read by the listener, so they must be filled before any switch
	 * can change.
	 */
	private int teamId, userId;
	
	private TeamApplication mApplication;
	private LoginJsonManager mLoginJsonManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_warn);
		init();
	}
	
	private void init(){
		
		mApplication = (TeamApplication) getApplication();
		mLoginJsonManager = new LoginJsonManager(mApplication.getClientAPI());
		
		SetMsgWarnListener listener = new SetMsgWarnListener();
		vibration_slip	 = (SlipButton) findViewById(R.id.vibration_slip);
		voice_slip		 = (SlipButton) findViewById(R.id.voice_slip);
		msg_push_slip	 = (SlipButton) findViewById(R.id.msg_push_slip);
		findViewById(R.id.back_image).setOnClickListener(listener);
		vibration_slip.setOnChangedListener(listener);
		voice_slip.setOnChangedListener(listener);
		msg_push_slip.setOnChangedListener(listener);
		vibration_slip.setOnClickListener(listener);
		voice_slip.setOnClickListener(listener);
		msg_push_slip.setOnClickListener(listener);
		initSwicthStatus();
	}
	
	private void initSwicthStatus(){
		teamId = mApplication.getUserInfo().getTeamId();
		userId = mApplication.getUserInfo().getUserId();
		boolean isShakeOpen = UserConfig.getIntence(this, teamId, userId).getTipsShake();
		// Left means off, so an enabled setting puts the slip on the right.
		vibration_slip.setIsLeft(!isShakeOpen);
		boolean isSoundOpen = UserConfig.getIntence(this, teamId, userId).getTipsSound();
		voice_slip.setIsLeft(!isSoundOpen);
		boolean isMsgPush = UserConfig.getIntence(this, teamId, userId).getMsgPush();
		msg_push_slip.setIsLeft(!isMsgPush);
	}

	
	private class SetMsgWarnListener implements View.OnClickListener , SlipButtonOnChangedListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void OnSlipChanged(View v, boolean isLeft) {
			switch (v.getId()) {
			case R.id.vibration_slip:
				// Inverts isLeft: sliding right gives isLeft false, which stores true.
				boolean isShake = !isLeft;
				UserConfig.getIntence(SetMsgWarnActivity.this, teamId, userId).switchTipsShake(isShake);
				break;
				
			case R.id.voice_slip:
				boolean isSound = !isLeft;
				UserConfig.getIntence(SetMsgWarnActivity.this, teamId, userId).switchTipsSound(isSound);
				break;
			
			case R.id.msg_push_slip:
				UserConfig.getIntence(SetMsgWarnActivity.this, teamId, userId).switchMsgPush(!isLeft);
				// The push value is read back from UserConfig after the switch, so the packet
				// carries what was stored, 1 for on and 0 for off.
				byte[] data = mLoginJsonManager.getSetPushJson(mApplication.getUserInfo().getUserId(),
						UserConfig.getIntence(SetMsgWarnActivity.this, teamId, userId).getMsgPush()?1:0);
				mApplication.getTcpManager().onAddSendData(true, data);
				break;
			default:
				break;
			}
		}

		@Override
		public void OnSlipTouch(View v) {
			
		}
		
	}
}
