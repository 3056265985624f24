/*
 * Shows one switch for track sending. Its starting position comes from the app type in SystemInfo,
 * where any type other than 100 puts it on the left. Sliding it stores app type 100 locally, sends
 * an update packet through the TCP manager, sets the current user's staff entry to 100 and sets
 * result code 12012 for the caller.
 */
package com.quadalix.cn.set;

import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.oa.R;
import com.quadalix.view.SlipButton;
import com.quadalix.view.SlipButtonOnChangedListener;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemInfo;

public class SetTrackActivity extends MyActivity{
	
	private TeamApplication mApplication;
	private LoginJsonManager mJsonManager;
	
	private SlipButton track_send_slip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_track);
		init();
	}
	
	private void init(){
		
		mApplication = (TeamApplication) getApplication();
		mJsonManager = new LoginJsonManager(mApplication.getClientAPI());
		
		track_send_slip = (SlipButton) findViewById(R.id.track_send_slip);
		SetTrackListener listener = new SetTrackListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		track_send_slip.setOnChangedListener(listener);
		
	    boolean isOpen = new SystemInfo().getAppType(this) != 100;
	    track_send_slip.setIsLeft(isOpen);
	}
	
	class SetTrackListener implements View.OnClickListener, SlipButtonOnChangedListener{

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
			// isLeft is not read, so either slide direction leads to the same type 100 update.
			new SystemInfo().setAppType(SetTrackActivity.this, 100);
			byte[] data = mJsonManager.updateUserAppType();  
			mApplication.getTcpManager().onAddSendData(false, data);
			// Looks up the current user's staff entry in the department data so the in-memory copy
			// matches the stored type.
			StaffItem mItem = mApplication.getDepartData().getStaffMap(mApplication.getUserInfo().getUserId());  
			mItem.setApp_type(100);
			setResult(12012);
		}

		@Override
		public void OnSlipTouch(View v) {
			
		}
	}
}
