/*
 * Makes an @-mention in text clickable. The span paints the text in 0xFF129CFF. On click it opens
 * the staff profile of the mentioned user if the application's department data still holds that
 * user; otherwise it shows a toast.
 */
package com.quadalix.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.UserItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class UserNameClickableSpan extends ClickableSpan{
	
	private Context context;
	private UserItem userItem;
	private TeamApplication ta;
	private TeamToast toast;
	
	public UserNameClickableSpan(Context context, UserItem userItem) {
		this.context = context;
		this.userItem = userItem;
		this.ta = (TeamApplication) context.getApplicationContext();
		this.toast = TeamToast.getToast(context);
	}
	
	public String getClickStr() {
		String name = userItem.getUserName();
		// For a user named X this returns "@X".
		return "@"+name;
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		// Only the color is set, and super is not called, so the default link underline is not
		// applied.
		ds.setColor(0xFF129CFF);
	}
	
	@Override
	public void onClick(View widget) {
		int userId = userItem.getUserId();
		if(ta.getDepartData().containsDepartStaff(userId)){
			StaffItem userData = ta.getDepartData().getStaffMap(userId);
			Intent intent = new Intent(context,StaffInfoActivity.class);
			intent.putExtra("StaffItem", userData);
			context.startActivity(intent);
		}else{
			toast.showToast("该人已离职");
		}
	}
}
