/*
 * Shows the action buttons that fit a task. The constructor looks up six layouts in the given view
 * and gives them all one click listener. onShowData hides every button and then reveals a subset
 * chosen by whether the current user started the task and by the task's status and close state.
 */
package com.quadalix.cn.task;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

class TaskOptionBtn {

	private TeamApplication ta;
	private FrameLayout success_layout, failure_layout, repeat_layout, forward_layout,
			reply_layout;
	private LinearLayout delete_layout;

	/**
	 * The listener must tell the buttons apart by view id, since all six share it.
	 */
	public TaskOptionBtn(Context context, View replyView, View.OnClickListener listener) {

		ta = (TeamApplication) context.getApplicationContext();
		success_layout = (FrameLayout) replyView.findViewById(R.id.success_layout);
		failure_layout = (FrameLayout) replyView.findViewById(R.id.failure_layout);
		repeat_layout = (FrameLayout) replyView.findViewById(R.id.repeat_layout);
		forward_layout = (FrameLayout) replyView.findViewById(R.id.forward_layout);
		reply_layout = (FrameLayout) replyView.findViewById(R.id.reply_layout);
		delete_layout = (LinearLayout) replyView.findViewById(R.id.delete_layout);

		success_layout.setOnClickListener(listener);
		failure_layout.setOnClickListener(listener);
		repeat_layout.setOnClickListener(listener);
		forward_layout.setOnClickListener(listener);
		reply_layout.setOnClickListener(listener);
		delete_layout.setOnClickListener(listener);
	}

	public void onShowData(TaskItem item) {

		// Hiding everything first makes each call replace the previous state fully, so the method
		// can be rerun whenever the task changes.
		success_layout.setVisibility(View.GONE);
		failure_layout.setVisibility(View.GONE);
		repeat_layout.setVisibility(View.GONE);
		forward_layout.setVisibility(View.GONE);
		reply_layout.setVisibility(View.GONE);
		delete_layout.setVisibility(View.GONE);

		if (item.getInitiatorId() == ta.getUserInfo().getUserId()) {
			
			// For the initiator, status 0 or any nonzero close state leaves only reply and delete;
			// otherwise success, failure, repeat and delete show.
			if(item.getTaskStatus() == 0 || item.getTaskCloseState() != 0){
				reply_layout.setVisibility(View.VISIBLE);
				delete_layout.setVisibility(View.VISIBLE);
			}else{
				success_layout.setVisibility(View.VISIBLE);
				failure_layout.setVisibility(View.VISIBLE);
				repeat_layout.setVisibility(View.VISIBLE);
				delete_layout.setVisibility(View.VISIBLE);
			}

		} else {

			// For anyone else, forward and reply always show, and success is added only when the
			// status is 0.
			if (item.getTaskStatus() != 0) {
				forward_layout.setVisibility(View.VISIBLE);
				reply_layout.setVisibility(View.VISIBLE);
			} else {
				success_layout.setVisibility(View.VISIBLE);
				forward_layout.setVisibility(View.VISIBLE);
				reply_layout.setVisibility(View.VISIBLE);
			}
		}
	}
}
