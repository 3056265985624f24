/*
 * Decides which action buttons an application detail screen shows, and wires them all to one click
 * listener supplied by the caller. The constructor looks up the four button views under the given
 * root and attaches the listener once. After that, onShowData can be called again and again to
 * recompute visibility from an ApplyItem and the current user's id, which comes from the
 * application object.
 */
package com.quadalix.cn.apply.info;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

class ApplyOptionBtn {
	
	private FrameLayout ok_layout,back_layout,cc_layout;
	private LinearLayout delete_layout;
	private TeamApplication ta;
	private View.OnClickListener listener;
	
	/**
	 * The context's application object must be a TeamApplication, or the cast throws a
	 * ClassCastException.
	 */
	public ApplyOptionBtn(Context context,View rootView,View.OnClickListener listener) {
		this.listener = listener;
		this.ta = (TeamApplication) context.getApplicationContext();
		initMenu(rootView);
	}
	
	private void initMenu(View rootView) {
		ok_layout = (FrameLayout) rootView.findViewById(R.id.ok_layout);
		back_layout  = (FrameLayout) rootView.findViewById(R.id.back_layout);
		cc_layout = (FrameLayout) rootView.findViewById(R.id.cc_layout);
		delete_layout = (LinearLayout) rootView.findViewById(R.id.delete_layout);
		
		ok_layout.setOnClickListener(listener);
		back_layout.setOnClickListener(listener);
		cc_layout.setOnClickListener(listener);
		delete_layout.setOnClickListener(listener);
	}

	public void onShowData(ApplyItem apply,boolean isOnly) {
		// Every button is hidden first, so a repeated call never leaves a button visible from
		// earlier data.
		ok_layout.setVisibility(View.GONE);
		back_layout.setVisibility(View.GONE);
		cc_layout.setVisibility(View.GONE);
		delete_layout.setVisibility(View.GONE);
		if (isOnly) {
			cc_layout.setVisibility(View.VISIBLE);
		} else {
			if(apply.getApplyStatus() == 2){
				if(apply.getApplyerId() == ta.getUserInfo().getUserId()){
					delete_layout.setVisibility(View.VISIBLE);
				}else{
					cc_layout.setVisibility(View.VISIBLE);
				}
			}else{
				cc_layout.setVisibility(View.VISIBLE);
				int appId = ta.getUserInfo().getUserId();
				// Example: with apply status 1, approval status 1, closer status 0 and the user as
				// closer, ok, back and cc show. A user who is neither approver nor closer sees cc
				// alone.
				if (apply.getApprovalStatus() == 0 && appId == apply.getApprovalId()) {
					ok_layout.setVisibility(View.VISIBLE);
					back_layout.setVisibility(View.VISIBLE);
				}else if (apply.getApprovalStatus() == 1 && apply.getCloserStatus() == 0 && appId == apply.getCloserId()) {
					ok_layout.setVisibility(View.VISIBLE);
					back_layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
