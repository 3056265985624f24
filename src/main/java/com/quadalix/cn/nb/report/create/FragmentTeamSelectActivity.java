/*
 * Team picker for the report screens that ignores single picks and, on completion, returns the
 * selected team ids under "select_team_list" with result_code.
 */
package com.quadalix.cn.nb.report.create;

import android.content.Intent;

import com.quadalix.cn.nb.select.NBSelectActivity;

import java.util.ArrayList;

public class FragmentTeamSelectActivity extends NBSelectActivity {

	public final static int request_code = 177;
	public final static int result_code = 178;

	@Override
	public void onSelect(int team_id) {

	}

	@Override
	public void onComplete(ArrayList<Integer> mSelectList) {
		Intent intent=new Intent();
		intent.putIntegerArrayListExtra("select_team_list", mSelectList);
		setResult(result_code,intent);
		finish();
	}

}
