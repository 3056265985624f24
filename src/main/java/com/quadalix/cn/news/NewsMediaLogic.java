/*
 * Runs a chat input bar: a text box, a switch between typing and voice recording, an emoji panel,
 * an attachment menu, and a send button that swaps places with the add button. The constructor
 * looks up the views and builds FaceLogic, AudioMedia and MenuLogic around one shared
 * NewsSendListener, which handles clicks, text changes, touches, emoji picks and finished
 * recordings. The isSendAudio flag, kept by setSendAudio, onGoneSendAudio and the audio button,
 * decides whether the edit box or the record text is visible. Finished messages, pictures,
 * recordings, files and locations go out through the OnSendMsgListener that the owner must set
 * after construction.
 */
package com.quadalix.cn.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.file.WordItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class NewsMediaLogic {

	public static final String Tag = "NewsSendLogic";

	/**
	 * The audio button's icon changes with the input mode; the add button and send text swap
	 * visibility as the box empties or fills.
	 */
	private ImageView audio_image,add_image,expression_image;

	private ViewStub expression_stub,menu_stub;

	private EditText msg_content_edit;

	private TextView msg_audio_text,send_text;

	private FaceLogic mFaceLogic;

	private AudioMedia mAudioMedia;

	private MenuLogic mMenuLogic;

	private Activity mActivity;

	/**
	 * When true, the edit box is visible and the record text hidden; when false, the reverse.
	 */
	private boolean isSendAudio;

	private OnSendMsgListener mListener;

	public NewsMediaLogic(Activity mActivity, View sned_layout, ListView listView){
		this.mActivity = mActivity;
		// The views must be looked up before the helpers are built, since each helper is given
		// some of them.
		init(sned_layout, listView);
	}

	private void init(View view, ListView listView) {
		audio_image = (ImageView) view.findViewById(R.id.audio_image);
		add_image = (ImageView) view.findViewById(R.id.add_image);
		expression_image = (ImageView) view.findViewById(R.id.expression_image);
		msg_content_edit = (EditText) view.findViewById(R.id.msg_content_edit);
		msg_audio_text = (TextView) view.findViewById(R.id.msg_audio_text);
		send_text = (TextView) view.findViewById(R.id.send_text);
		expression_stub = (ViewStub) view.findViewById(R.id.expression_stub);
		menu_stub = (ViewStub) view.findViewById(R.id.menu_stub);

		NewsSendListener listener = new NewsSendListener();
		mFaceLogic = new FaceLogic(mActivity, expression_stub, listener);
		mAudioMedia = new AudioMedia(mActivity, listView, msg_audio_text, listener );
		mMenuLogic = new MenuLogic(mActivity, menu_stub);

		audio_image.setOnClickListener(listener);
		add_image.setOnClickListener(listener);
		expression_image.setOnClickListener(listener);
		send_text.setOnClickListener(listener);
		msg_content_edit.addTextChangedListener(listener);
		msg_content_edit.setOnTouchListener(listener);
		// The flag is still false here, so the bar starts with the record text shown, the edit box
		// gone and the keyboard hidden.
		setSendAudio(false);
		// Setting the text fires the watcher, so the add button starts visible and the send text
		// hidden.
		msg_content_edit.setText("");
	}

	/**
	 * Restores a saved mode and draft, leaving the cursor at the end and the keyboard closed.
	 */
	protected void onSwitchSendAudio(boolean isSendAudio, CharSequence mContent){
		this.isSendAudio = isSendAudio;
		msg_content_edit.setText(mContent);
		msg_content_edit.setSelection(mContent.length());
		setSendAudio(false);
	}

	/**
	 * Appends at the end of the current text rather than at the cursor: with 4 characters present
	 * and 3 added, the cursor lands at 7.
	 */
	protected void onAddSendText(CharSequence mContent){
		int index = msg_content_edit.getText().length();
		Editable editMsg = msg_content_edit.getText();
		editMsg.insert(index, mContent);
		msg_content_edit.setSelection(mContent.length() + index);
	}

	protected boolean isSendAudio(){
		return isSendAudio;
	}

	protected String getContent(){
		return msg_content_edit.getText().toString();
	}

	/**
	 * isShowKey only matters in typing mode, where it opens the keyboard; in record mode the
	 * keyboard and the emoji panel are always closed.
	 */
	private void setSendAudio(boolean isShowKey){
		if(isSendAudio){
			onGoneSendAudio();
			if(isShowKey)
				showInput();
		}else{
			onShowSendAudio();
			hideInput();
			mFaceLogic.onGoneFace();
		}
		// The attachment menu is closed whatever the mode.
		mMenuLogic.onGoneMenu();
	}

	private void onShowSendAudio(){
		audio_image.setImageResource(R.drawable.text_logo_selecteor);
		msg_audio_text.setVisibility(View.VISIBLE);
		msg_content_edit.setVisibility(View.GONE);
	}

	/**
	 * Sets the flag to true as well as changing the views, so calls that open a panel also put the
	 * bar in typing mode.
	 */
	private void onGoneSendAudio(){
		isSendAudio = true;
		audio_image.setImageResource(R.drawable.audio_logo_selecteor);
		msg_audio_text.setVisibility(View.INVISIBLE);
		msg_content_edit.setVisibility(View.VISIBLE);
	}

	public void setOnSendMsgListener(OnSendMsgListener mListener){
		this.mListener = mListener;
	}

	protected void hideInput() {
		AndroidSystem.getIntent().onHideInputKeyboard(mActivity, msg_content_edit);
	}
	
	protected void showInput(){
		msg_content_edit.requestFocus();
		AndroidSystem.getIntent().onShowInputKeyboard(mActivity, msg_content_edit);
	}

	/**
	 * Called when the message list is touched, to put away the keyboard and both panels.
	 */
	protected void onTouch(){
		hideInput();
		mFaceLogic.onGoneFace();
		mMenuLogic.onGoneMenu();
	}

	/**
	 * Closes only one panel per call, the emoji panel first; a true result tells the back key
	 * handler that a panel was open.
	 */
	protected boolean getKeyDown(){
		boolean isShowFace = mFaceLogic.isShowFace();
		boolean isShowMenu = mMenuLogic.isShowMenu();
		if(isShowFace){
			mFaceLogic.onGoneFace();
		}else if(isShowMenu){
			mMenuLogic.onGoneMenu();
		}
		return isShowFace || isShowMenu;
	}

	protected void startPlayer(String url, int index){
		// AudioMedia takes the item position as a string.
		mAudioMedia.startPlayer(url, index + "");
		hideInput();
	}

	protected void stopPlayer(){
		mAudioMedia.stopPlayer();
	}

	protected void onWindowFocusChanged(boolean hasFocus){
		mAudioMedia.onWindowFocusChanged(hasFocus);
	}

	/**
	 * The request codes are checked first; the result codes 200, 500 and 100211 are tested only
	 * when the request code is neither 20001 nor 20002.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode == 20001){
			if(data != null){
				String[] paths = mMenuLogic.onResultAblum(mActivity, data, 100);
				// Fewer than two paths are treated as nothing to send.
				if(paths != null && paths.length >= 2){
					// The send is posted 100 ms later on the add button's view queue rather than
					// run inside this callback.
					add_image.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListener.onSendPic(paths);
						}
					}, 100);
				}
			}
		}else if(requestCode == 20002){
			// Result code 0 is Activity.RESULT_CANCELED, so a cancelled capture sends nothing.
			if(resultCode != 0){
				String[] paths = mMenuLogic.onResultPhoto(100);
				if(paths != null && paths.length >= 2){
					add_image.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListener.onSendPic(paths);
						}
					}, 100);
				}
			}
		}else if(resultCode == 200){
			final double latitude = data.getDoubleExtra("latitude", 0);
			final double longitude = data.getDoubleExtra("longitude", 0);
			final String addressName = data.getStringExtra("addressName");
			add_image.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListener.onSendLocation(latitude, longitude, addressName);
				}
			}, 100);
		}else if(resultCode == 500){
			mActivity.finish();
		}else if(resultCode == 100211){
			if(data != null){
				// Each WordItem is sent with its position in the list, e.g. three items go out as
				// indexes 0, 1 and 2.
				final ArrayList<WordItem> paths = data.getParcelableArrayListExtra("paths");
				if(paths != null){
					add_image.postDelayed(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < paths.size(); i++) {
								mListener.onSendFile(paths.get(i), i);
							}
						}
					}, 100);
				}
			}
		}
	}

	protected void onDestroy(){
		mAudioMedia.onDestroy();
	}

	/**
	 * One object serves as every listener for the input bar, so each callback reaches the outer
	 * fields directly.
	 */
	class NewsSendListener implements View.OnClickListener, TextWatcher, View.OnLongClickListener,
	FaceLogic.OnItemFaceListener, View.OnTouchListener, AudioMedia.OnOutTimeListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.send_text:
				// The box is cleared only when an OnSendMsgListener is set, so the text is never
				// dropped unsent.
				if(mListener != null){
					mListener.onSendMsg(msg_content_edit.getText().toString());
					msg_content_edit.setText("");
				}
				break;
			case R.id.audio_image:
				// Toggling first and then passing true opens the keyboard when switching to
				// typing.
				isSendAudio = !isSendAudio;
				setSendAudio(true);
				break;
			case R.id.add_image:
				if(mMenuLogic.isShowMenu()){
					mMenuLogic.onGoneMenu();
					showInput();
				}else{
					hideInput();
					onGoneSendAudio();
					mFaceLogic.onGoneFace();
					// Opening the menu also forces typing mode and closes the emoji panel, so only
					// one panel shows at a time.
					mMenuLogic.onShowMenu();
				}
				break;
			case R.id.expression_image:
				mMenuLogic.onGoneMenu();
				if(mFaceLogic.isShowFace()){
					mFaceLogic.onGoneFace();
					showInput();
				}else{
					// The emoji panel is shown 300 ms later, after the keyboard has been asked to
					// hide.
					expression_image.postDelayed(new Runnable() {
						@Override
						public void run() {
							mFaceLogic.onShowFace();
						}
					}, 300);
					hideInput();
					onGoneSendAudio();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public boolean onLongClick(View v) {

			return false;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An empty box shows the add button; any text shows the send text in its place.
			if(TextUtils.isEmpty(s)){
				add_image.setVisibility(View.VISIBLE);
				send_text.setVisibility(View.INVISIBLE);
			}else{
				send_text.setVisibility(View.VISIBLE);
				add_image.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Inserts at the cursor and moves it past the insert: cursor 3 and a 6-character name
		 * leave it at 9.
		 */
		@Override
		public void onItemFace(String faceName) {
			int index = msg_content_edit.getSelectionStart();
			Editable editMsg = msg_content_edit.getText();
			editMsg.insert(index, faceName);
			msg_content_edit.setSelection(faceName.length() + index);
		}

		@Override
		public void onDelInput() {
			int index = msg_content_edit.getSelectionStart();
			if(index > 0){
				// getReplace gives how many characters to remove; 0 falls back to one, so with the
				// cursor at 5 and a result of 4, characters 1 to 4 go and the cursor moves to 1.
				int start = FaceInfo.getInstance(mActivity).getReplace(msg_content_edit.getText());
				if(start == 0){
					start = 1;
				}
				Editable editMsg = msg_content_edit.getText();
				editMsg.delete(index - start, index);
				msg_content_edit.setSelection(index - start);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.msg_content_edit:
				showInput();
				mMenuLogic.onGoneMenu();
				mFaceLogic.onGoneFace();
				break;
			default:
				break;
			}
			// Returning false lets the edit box go on handling the touch itself.
			return false;
		}

		@Override
		public void OnRecordOk(String path, int second) {
			if(mListener != null){
				mListener.onSendAudio(path, second);
			}
		}

	}

	public interface OnSendMsgListener {

		public void onSendMsg(String content);

		public void onSendPic(String[] path);

		public void onSendAudio(String path, int time);

		public void onSendFile(WordItem item, int index);

		public void onSendLocation(double latitude, double longitude, String addressName);
	}

	/**
	 * Steps the bubble width by recording length in 10-second bands: up to 10 seconds gives 75 dp,
	 * 25 seconds gives 125 dp, and anything over 50 gives 200 dp.
	 */
	protected static int getAudioShowLen(Context mContext, int time){
		if(time <= 10){
			return new PictureLogic().dip2px(mContext, 75);
		}else if(time <= 20){
			return new PictureLogic().dip2px(mContext, 100);
		}else if(time <= 30){
			return new PictureLogic().dip2px(mContext, 125);
		}else if(time <= 40){
			return new PictureLogic().dip2px(mContext, 150);
		}else if(time <= 50){
			return new PictureLogic().dip2px(mContext, 175);
		}
		return new PictureLogic().dip2px(mContext, 200);
	}

}
