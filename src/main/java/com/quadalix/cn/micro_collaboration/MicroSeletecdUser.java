/*
 * Reuses the inherited user-picker activity and changes only its title, after the parent's setup.
 */
package com.quadalix.cn.micro_collaboration;

import android.os.Bundle;

import com.quadalix.cn.report.daily.user.DailyCreateUserActivity;

public class MicroSeletecdUser extends DailyCreateUserActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitleString("选择@人");
	}

}
