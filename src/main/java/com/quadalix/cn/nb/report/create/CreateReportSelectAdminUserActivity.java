/*
 * Reuses the generic admin-user picker for the report screens, titling it from the
 * key_is_admin_user extra and returning the chosen user ids under "key_selected_user_list" with
 * result_code.
 */
package com.quadalix.cn.nb.report.create;

import android.content.Intent;
import android.os.Bundle;

import com.quadalix.cn.nb.select_adminuser.SelectAdminUserActivity;

import java.util.ArrayList;

public class CreateReportSelectAdminUserActivity extends SelectAdminUserActivity {
	
	public final static int request_code = 41217;
	public final static int result_code = 41218;
	public final static String key_is_admin_user = "key_is_admin_user";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra defaults to true, giving the "select report administrator" title; false,
		// as NodeFragment passes, gives the "select reporter" title.
		if(intent.getBooleanExtra(key_is_admin_user, true)){
			onShowTitle("选择报表管理员");
		}else{
			onShowTitle("选择上报人");
		}
	}
	@Override
	public void onSelectedUser(ArrayList<Integer> userList) {
		Intent intent = new Intent();
		intent.putExtra("key_selected_user_list", userList);
		setResult(result_code, intent);
		finish();
	}
	
}
