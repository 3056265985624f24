/*
 * Binds the reply bar to one report reply: the opening overloads store the report id, receiver id
 * and name, and the send button's callback forwards them with the reply type and text to an
 * OnProgressSendReplyListener. Static helpers build the coloured header line shown above each
 * reply, filling missing names from the department staff map, and expand face codes in reply
 * content through FaceInfo.
 */
package com.quadalix.cn.report;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.news.FaceInfo;
import com.quadalix.oa.R;
import com.quadalix.view.ResizeRelativeLayout;

import org.talbenor.data.TeamApplication;

public class SendReplyLogic extends SendLogic{
	
	private String receiverName;
	private int receiverId, reportId;
	private OnProgressSendReplyListener listener;
	
	public SendReplyLogic(Activity mActivity, ResizeRelativeLayout mView, ListView listView){
		super(mActivity, mView, listView);
		// The inner callback reads the fields at send time, so it always uses the values from the
		// latest onShowEditText.
		setSendReplyListener(new MyReplyCallBack());
	}
	
	/**
	 * This overload leaves reportId at its previous value, 0 if it was never set.
	 */
	public void onShowEditText(int replyType, int receiverId, String receiverName){
		super.onShowEditText(replyType, receiverName);
		this.receiverId = receiverId;
		this.receiverName = receiverName;
	}
	
	public void onShowEditText(int replyType, int reportId, View itemView, int receiverId, String receiverName){
		super.onShowEditText(replyType, itemView, receiverName);
		this.reportId = reportId;
		this.receiverId = receiverId;
		this.receiverName = receiverName;
	}
	
	public void setOnSendReplyListener(OnProgressSendReplyListener listener){
		this.listener = listener;
	}

	private class MyReplyCallBack implements OnSendReplyMsgListener{

		@Override
		public void onSendReplyMsg(int replyType, String replyContent) {
			// Without a listener the text is dropped, though SendLogic has already shown its
			// progress dialog.
			if(listener != null){
				listener.onSendMsg(replyType, reportId, replyContent, receiverId, receiverName);
			}
		}
	}
	
	public interface OnProgressSendReplyListener{
		void onSendMsg(int replyType, int reportId, String content, int receiverId, String receiverName);
	}
	
	/**
	 * Returns the replyer name, or "replyer回复receiver" for a reply, with each name coloured. For
	 * example "AB" and "CD" give "AB回复CD" with spans 0–2 and 4–6. A missing name falls back to the
	 * staff map, then to the user id as text, and is written back into the item.
	 */
	public static CharSequence getReplyShowName(TeamApplication ta, ReportReplyItem mItem){
		int start = 0, end = 0;
		String replyerName = mItem.getReplyerName();
		if(replyerName == null || replyerName.trim().length() == 0){
			StaffItem staffItem;
			int userId = mItem.getReplyerId();
			staffItem = ta.getDepartData().getStaffMap(userId);
			replyerName = staffItem.getUserName();
			if(replyerName == null || replyerName.trim().length() == 0){
				replyerName = "" + userId;
			}
			mItem.setReplyerName(replyerName);
		}
		
		int nameColor = ta.getResources().getColor(R.color.text_129cff);
		SpannableStringBuilder builder;
		// Only type_reply shows two names; every other type shows just the replyer.
		if(mItem.getReplyType() == ReportReplyItem.type_reply){
			StringBuffer mBuffer = new StringBuffer();
			start = 0;
			mBuffer.append(mItem.getReplyerName());
			end = mBuffer.length();
			mBuffer.append("回复");
			int start_1 = mBuffer.length();
			
			String recverName = mItem.getReplyRecverName();
			if(recverName == null || recverName.trim().length() == 0){
				StaffItem staffItem;
				int userId = mItem.getReplyRecverId();
				staffItem = ta.getDepartData().getStaffMap(userId);
				recverName = staffItem.getUserName();
				if(recverName == null || recverName.trim().length() == 0){
					recverName = "" + userId;
				}
				mItem.setReplyRecverName(recverName);
			}
			
			mBuffer.append(mItem.getReplyRecverName());
			int end_1 = mBuffer.length();
			builder = new SpannableStringBuilder(mBuffer.toString());
			
			// EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's edges from picking up the
			// colour.
			builder.setSpan(new ForegroundColorSpan(nameColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(nameColor), start_1, end_1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			StringBuffer mBuffer = new StringBuffer();
			start = mBuffer.length();
			mBuffer.append(mItem.getReplyerName());
			end = mBuffer.length();
			builder = new SpannableStringBuilder(mBuffer.toString());
			builder.setSpan(new ForegroundColorSpan(nameColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
	
	/**
	 * Turns face codes in the raw content into display text through FaceInfo.
	 */
	public static CharSequence getReplyShowContent(Context mContext, String content){
		return FaceInfo.getInstance(mContext).replaceString(mContext, content);
	}

}
