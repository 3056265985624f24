/*
 * Drives the reply bar of a post screen. It wires the send button, the expression button and the
 * text box under the given layout, and hands non-blank text to an OnBBSReplyListener together with
 * replyType. Text is capped at maxLen characters: typing past the cap is truncated in
 * onTextChanged, and a face insert that would pass it is refused. The FaceLogic panel and the soft
 * keyboard are swapped so that one replaces the other. The progress dialog shown on send stays up
 * until the owner calls cancelReplyDialog.
 */
package com.quadalix.cn.community;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import com.quadalix.cn.news.FaceInfo;
import com.quadalix.cn.news.FaceLogic;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;
import com.quadalix.view.ResizeRelativeLayout;

import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

class BBSReplyLogic implements View.OnClickListener,ResizeRelativeLayout.OnSizeChangedListener,FaceLogic.OnItemFaceListener,TextWatcher,View.OnTouchListener{

	private EditText msg_edit;
	private Activity mActivity;
	private View send_layout;
	private FaceLogic mFaceLogic;
	private TeamToast toast;
	private ProgressDialog mProgressDialog;
	
	private OnBBSReplyListener mListener;
	
	public interface OnBBSReplyListener{
		public void onReply(int replyType ,String reply_content);
	}
	
	/**
	 * Shared cap for typing and face insertion. It counts the characters of the Editable, so a
	 * face name counts at its full string length.
	 */
	private final int maxLen = 140;
	/**
	 * Nothing here changes this, so every reply is passed to onReply with type 1.
	 */
	private int replyType = 1;
	
	private boolean isScroll ;
	
	protected BBSReplyLogic(Activity mActivity, ResizeRelativeLayout parent){
		// mActivity must be set before init runs, because init builds the toast and the FaceLogic
		// from it; the dialog's cancel callback only dismisses the dialog.
		this.mActivity = mActivity;
		mProgressDialog = new ProgressDialog(mActivity, new ProgressDialog.CancelListener() {
				@Override
				public void onCancel(String tag) {
					mProgressDialog.cancel();
				}
			});
		init(parent);
	}
	
	private void init(ResizeRelativeLayout mView) {
		send_layout = mView.findViewById(R.id.include_reply_layout);
		msg_edit = (EditText) send_layout.findViewById(R.id.msg_content_edit);
		msg_edit.setHint("回复帖子");
		ViewStub stub_exp = (ViewStub) send_layout.findViewById(R.id.expression_stub);
		mView.setOnSizeChangedListener(this);
		mView.findViewById(R.id.send_text).setOnClickListener(this);
		mView.findViewById(R.id.expression_image).setOnClickListener(this);
		msg_edit.addTextChangedListener(this);
		msg_edit.setOnTouchListener(this);
		toast = TeamToast.getToast(mActivity);
		mFaceLogic = new FaceLogic(mActivity, stub_exp, this);
	}
	
	protected void setOnBBSReplyListener(OnBBSReplyListener listener){
		this.mListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_text:
			if (mListener != null) {
				String content = msg_edit.getText().toString();
				// Blankness is checked on the trimmed text, but the untrimmed content is sent, so
				// leading and trailing spaces reach the listener.
				if (!TextUtils.isEmpty(content.trim())) {
					// Keyboard and face panel are hidden before the dialog appears; nothing here
					// closes the dialog, so the owner calls cancelReplyDialog once the reply is
					// handled.
					onGoneEditText();
					mProgressDialog.showDialog("", R.string.audir_processing_prompt);
					mListener.onReply(replyType, content);
				} else {
					toast.showToast("请输入内容");
				}
			}
			break;
		case R.id.expression_image:
			if (!mFaceLogic.isShowFace()) {
				// show the face panel once the soft keyboard has been hidden
				send_layout.postDelayed(new Runnable() {
	
					@Override
					public void run() {
						mFaceLogic.onShowFace();
					}
				}, 300);
				hideSoftInput();
			}else {
				mFaceLogic.onGoneFace();
				showSoftInput();
			}
			break;
		default:
			break;
		}
	}

	private int Height;
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The first size report is stored as the base height; later reports only clear isScroll.
		if (Height == 0) {
			Height = h;
		}else {
			if(isScroll){
				isScroll = false;
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.quadalix.cn.news.FaceLogic.OnItemFaceListener#onItemFace(java.lang.String)
	 */
	@Override
	public void onItemFace(String faceName) {
		int index = msg_edit.getSelectionStart();
		int faceLen = faceName.length();
		Editable editMsg = msg_edit.getText();
		// Example: 135 characters plus a 6-character face name gives 141, which is above 140, so
		// the toast shows and nothing is inserted.
		if(editMsg.length() + faceLen > maxLen){
			toast.showToast(R.string.input_limit_tips);
		}else{
			editMsg.insert(index, faceName);
			msg_edit.setSelection(faceName.length() + index);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.quadalix.cn.news.FaceLogic.OnItemFaceListener#onDelInput()
	 */
	@Override
	public void onDelInput() {
		int index = msg_edit.getSelectionStart();
		if (index > 0) {
			// getReplace gives how many characters to remove before the cursor, and 0 is treated
			// as one plain character; with the cursor at 5 and a result of 0, the range 4 to 5 is
			// deleted.
			int start = FaceInfo.getInstance(mActivity).getReplace(msg_edit.getText());
			if (start == 0) {
				start = 1;
			}
			Editable editMsg = msg_edit.getText();
			editMsg.delete(index - start, index);
			msg_edit.setSelection(index - start);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		// The setText below fires this watcher again, but the new text is exactly maxLen long, so
		// this branch is not entered a second time.
		if (str.length() > maxLen) {
			str = str.substring(0, maxLen);
			msg_edit.setText(str);
			msg_edit.setSelection(str.length());
			toast.showToast(R.string.input_limit_tips);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mFaceLogic.onGoneFace();
		// Returning false lets the EditText still handle the touch, so it keeps its normal focus
		// and cursor behaviour.
		return false;
	}
	
	private void showSoftInput(){
		AndroidSystem.getIntent().onShowInputKeyboard(mActivity, msg_edit);
	}
	
	private void hideSoftInput(){
		AndroidSystem.getIntent().onHideInputKeyboard(mActivity, msg_edit);
	}
	
	public void onGoneEditText(){
		// Only input surfaces are closed; the typed text is kept until clearEditText is called.
		hideSoftInput();
		mFaceLogic.onGoneFace();
	}
	
	public void clearEditText(){
		msg_edit.setText("");
	}
	
	public void cancelReplyDialog(){
		mProgressDialog.cancelDialog();
	}
}
