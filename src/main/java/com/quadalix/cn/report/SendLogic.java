/*
 * Drives a reply input bar under a list: it shows and hides the send layout, the soft keyboard and
 * the FaceLogic emoji panel, caps input at 500 characters, and scrolls the ListView so the tapped
 * item stays visible above the keyboard. A caller opens the bar with an onShowEditText overload,
 * which stores replyType and, in the item form, the item view and its offset. The send button
 * passes replyType and the text to the OnSendReplyMsgListener and shows a progress dialog, which
 * stays up until cancelReplyDialog. The keyboard height comes from onSizeChanged, whose first call
 * records the full layout height.
 */
package com.quadalix.cn.report;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ListView;

import com.quadalix.cn.news.FaceInfo;
import com.quadalix.cn.news.FaceLogic;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;
import com.quadalix.view.ResizeRelativeLayout;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class SendLogic implements View.OnClickListener, ResizeRelativeLayout.OnSizeChangedListener, FaceLogic.OnItemFaceListener, TextWatcher, View.OnTouchListener{
	
	private ListView listView;
	private EditText msg_edit;
	private Activity mActivity;
	private FaceLogic mFaceLogic;
	private View send_layout, itemView;
	private ProgressDialog mProgressDialog;
	private OnSendReplyMsgListener mListener;
	
	/**
	 * Enforced twice: onItemFace refuses an insert that would pass it, and onTextChanged truncates
	 * after any other edit.
	 */
	private final int maxLen = 500;
	/**
	 * 44dp converted to pixels, added to the scroll offset after the keyboard opens.
	 */
	private final int ViewHeight;
	/**
	 * Height is the layout height without the keyboard; 0 means it has not been measured yet.
	 */
	private int Height, screenHeight, replyType;
	/**
	 * Item top y plus item height minus screen height, so a positive value means the item's bottom
	 * is that many pixels below the screen.
	 */
	private int distance;
	/**
	 * Set only by the item form of onShowEditText, so only the next resize after it scrolls the
	 * list.
	 */
	private boolean isScroll;
	
	protected SendLogic(final Activity mActivity, ResizeRelativeLayout resizeLayout, ListView listView){
		this.mActivity = mActivity;
		this.listView = listView;
		ViewHeight = new PictureLogic().dip2px(mActivity, 44);
		screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
		mProgressDialog = new ProgressDialog(mActivity, new ProgressDialog.CancelListener(){

			@Override
			public void onCancel(String tag) {
				mProgressDialog.cancel();
			}
			
		});
		init(resizeLayout);
	}
	
	private void init(ResizeRelativeLayout mView){
		send_layout = mView.findViewById(R.id.include_reply_send_layout);
		// Starts hidden until an onShowEditText call makes it visible.
		send_layout.setVisibility(View.GONE);
		msg_edit = (EditText) send_layout.findViewById(R.id.msg_content_edit);
		ViewStub stub = (ViewStub) send_layout.findViewById(R.id.expression_stub);
		mView.setOnSizeChangedListener(this);
		mView.findViewById(R.id.send_text).setOnClickListener(this);
		mView.findViewById(R.id.expression_image).setOnClickListener(this);
		msg_edit.addTextChangedListener(this);
		msg_edit.setOnTouchListener(this);
		mFaceLogic = new FaceLogic(mActivity, stub, this);
	}
	
	protected void setSendReplyListener(OnSendReplyMsgListener listener){
		this.mListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Nothing happens without a listener; text that is blank after trimming gets a toast,
		// otherwise the untrimmed text is sent.
		case R.id.send_text:
			if(mListener != null){
				String content = msg_edit.getText().toString();
				if(!TextUtils.isEmpty(content.trim())){
					hideSoftInput();
					mProgressDialog.showDialog("", R.string.audir_processing_prompt);
					mListener.onSendReplyMsg(replyType, content);
				}else{
					TeamToast.getToast(mActivity).showToast("请输入内容");
				}
			}
			break;
		case R.id.expression_image:
			if(!mFaceLogic.isShowFace()){
				// The keyboard is told to hide at once and the panel appears 300 ms later;
				// pressing again hides the panel and brings the keyboard back.
				send_layout.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mFaceLogic.onShowFace();
					}
				}, 300);
				hideSoftInput();
			}else{
				mFaceLogic.onGoneFace();
				showSoftInput();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// the first reported height is the layout without the soft keyboard
		if(Height == 0){
			Height = h;
		}else{
			// The flag is cleared before scrolling, so later resizes such as the keyboard closing
			// do not scroll again.
			if(isScroll){
				isScroll = false;
				if(listView != null){
					// The layout shrink is the keyboard height, e.g. Height 1800 and h 1100 give
					// 700.
					final int inputHeight = Height - h;
					listView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Uses distance from before this run, then recomputes it; e.g. 700 +
							// 132 + (-300) scrolls by 532 px.
							int sy = inputHeight + ViewHeight + distance;
							int[] itemLocation = new int[2];
							itemView.getLocationOnScreen(itemLocation);
							int itemH = itemView.getMeasuredHeight();
							distance = itemLocation[1] + itemH - screenHeight;
							listView.smoothScrollBy(sy, 200);
						}
					}, 200);
				}
			}
		}
	}

	@Override
	public void onItemFace(String faceName) {
		// The face name goes in at the cursor and is rejected as a whole if it would overflow,
		// e.g. 495 + 8 = 503 shows the limit toast.
		int index = msg_edit.getSelectionStart();
		int faceLen = faceName.length();
		Editable editMsg = msg_edit.getText();
		if(editMsg.length() + faceLen > maxLen){
			TeamToast.getToast(mActivity).showToast(R.string.input_limit_tips);
		}else{
			editMsg.insert(index, faceName);
			msg_edit.setSelection(faceName.length() + index);
		}
	}

	@Override
	public void onDelInput() {
		// Backspace from the emoji panel; a return of 0 from getReplace is treated as one
		// character to delete.
		int index = msg_edit.getSelectionStart();
		if(index > 0){
			int start = FaceInfo.getInstance(mActivity).getReplace(msg_edit.getText());
			if(start == 0){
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
		// setText re-enters this method, but the text is then exactly maxLen long, so it does not
		// truncate again.
		if(str.length() > maxLen){
			str = str.substring(0, maxLen);
			msg_edit.setText(str);
			msg_edit.setSelection(str.length());
			TeamToast.getToast(mActivity).showToast(R.string.input_limit_tips);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the field hides the emoji panel; returning false lets the EditText still handle
		// the touch.
		mFaceLogic.onGoneFace();
		return false;
	}
	
	private void showSoftInput(){
		AndroidSystem.getIntent().onShowInputKeyboard(mActivity, msg_edit);
	}
	
	private void hideSoftInput(){
		AndroidSystem.getIntent().onHideInputKeyboard(mActivity, msg_edit);
	}
	
	/**
	 * First scrolls at once so the item's bottom meets the screen's bottom, e.g. top 1500, height
	 * 200, screen 1920 give -220. After 100 ms it measures again, sets isScroll and shows the bar
	 * and keyboard; the resize that follows finishes the scroll.
	 */
	protected void onShowEditText(int replyType, final View itemView, String receverName){
		
		mFaceLogic.onGoneFace();
		hideSoftInput();
		
		this.replyType = replyType;
		this.itemView = itemView;
		
		String replyHint = "回复:";
		// A comment gets the bare "回复:" hint; any other type names the receiver.
		if(replyType != ReportReplyItem.type_comment){
			replyHint = "回复" + receverName + ":";
		}
		msg_edit.setHint(replyHint);
		
		int[] itemLocation = new int[2];
		itemView.getLocationOnScreen(itemLocation);
		final int itemH = itemView.getMeasuredHeight();
		distance = itemLocation[1] + itemH - screenHeight;
		
		listView.smoothScrollBy(distance, 0);
		
		send_layout.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int[] itemLocation = new int[2];
				itemView.getLocationOnScreen(itemLocation);
				distance = itemLocation[1] + itemH - screenHeight;
				isScroll = true;
				send_layout.setVisibility(View.VISIBLE);
				msg_edit.requestFocus();
				showSoftInput();
			}
		}, 100);
	}
	
	/**
	 * Opens the bar without tracking an item or scrolling, and leaves isScroll as it was.
	 */
	protected void onShowEditText(int replyType, String receverName){
		this.replyType = replyType;
		String replyHint = "回复:";
		if(replyType != ReportReplyItem.type_comment){
			replyHint = "回复" + receverName + ":";
		}
		msg_edit.setHint(replyHint);
		send_layout.setVisibility(View.VISIBLE);
		msg_edit.requestFocus();
		showSoftInput();
	}
	
	public boolean isShowing(){
		// False before init has found the layout, or while the bar is hidden.
		if(send_layout != null && send_layout.getVisibility() == View.VISIBLE){
			return true;
		}
		return false;
	}
	
	/**
	 * Hides the keyboard, panel and bar but keeps the typed text; clearEditText empties it
	 * separately.
	 */
	public void onGoneEditText(){
		hideSoftInput();
		mFaceLogic.onGoneFace();
		send_layout.setVisibility(View.GONE);
	}
	
	public void clearEditText(){
		msg_edit.setText("");
	}
	
	public void cancelReplyDialog(){
		mProgressDialog.cancelDialog();
	}

}
