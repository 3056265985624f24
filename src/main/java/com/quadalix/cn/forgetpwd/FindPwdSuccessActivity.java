/*
 * Keeps no state: onCreate registers this activity as the listener of both controls, and onClick
 * ends the activity for either id and ignores any other.
 */
package com.quadalix.cn.forgetpwd;

import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

/**
 * Shown after the reset mail was sent; both buttons go back to the screen below (login).
 */
public class FindPwdSuccessActivity extends MyActivity implements View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_success);
		findViewById(R.id.back_image).setOnClickListener(this);
		findViewById(R.id.back_login_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both cases fall through to one finish(), so another control only needs its id added here
		// and a setOnClickListener call in onCreate.
		switch (v.getId()) {
		case R.id.back_image:
		case R.id.back_login_text:
			finish();
			break;
		}
	}
}
