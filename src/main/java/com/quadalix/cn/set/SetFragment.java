/*
 * Builds the settings tab. onCreateView inflates the layout, binds the views and hands data
 * loading to a SetLogic, which calls back into the fragment's onShow methods to fill the avatar,
 * name, team id, cache size and version. One private SetListener serves as click handler,
 * image-loading callback, update callback and listener for both dialogs, so every user action
 * enters through it and is passed on to SetLogic or to another activity. Prompt dialogs carry a
 * string tag that tells the confirm handler which action the user agreed to.
 */
package com.quadalix.cn.set;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.UserInfoActivity;
import com.quadalix.cn.nb.set.NBSetActivity;
import com.quadalix.cn.password.SetPasswordActivity;
import com.quadalix.cn.relation.RelationActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;
import com.quadalix.update.UpdateVerion;

public class SetFragment extends Fragment{

	private View mView;
	
	private ImageView user_head_image;
	
	private TextView 
	name_text, 
	teamid_text, 
	clear_cache_num_text, 
	version_text;
	
	private PromptDialog mPromptDialog;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * Created in init and stays null until onCreateView runs, so onResume and onRevLoginVerify
	 * depend on the view having been built first.
	 */
	private SetLogic mLogic;
	
	private SetListener listener;
	
	private LinearLayout nb_plus_set_layout, change_acc_layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_set, container, false);
		init();
		
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only the avatar and nickname on each resume; team id, cache size and version
		// keep what initData set.
		mLogic.onResume();
	}
	
	private void init(){
		
		user_head_image = (ImageView) mView.findViewById(R.id.user_head_image);
		name_text = (TextView) mView.findViewById(R.id.name_text);
		teamid_text = (TextView) mView.findViewById(R.id.department_text);
		nb_plus_set_layout = (LinearLayout) mView.findViewById(R.id.nb_plus_set_layout);
		
		clear_cache_num_text = (TextView) mView.findViewById(R.id.clear_cache_num_text);
		version_text = (TextView) mView.findViewById(R.id.version_text);
		change_acc_layout = (LinearLayout) mView.findViewById(R.id.change_acc_layout);
		
		listener = new SetListener();
		
		nb_plus_set_layout.setOnClickListener(listener);
		
		mView.findViewById(R.id.user_data_layout).setOnClickListener(listener);
		mView.findViewById(R.id.msg_notification_text).setOnClickListener(listener);
		mView.findViewById(R.id.change_password_text).setOnClickListener(listener);
		mView.findViewById(R.id.change_acc_text).setOnClickListener(listener);
		mView.findViewById(R.id.about_text).setOnClickListener(listener);
		mView.findViewById(R.id.clear_cache_layout).setOnClickListener(listener);
		mView.findViewById(R.id.detection_updates_layout).setOnClickListener(listener);
		mView.findViewById(R.id.sign_out_text).setOnClickListener(listener);
		mView.findViewById(R.id.spread_layout).setOnClickListener(listener);
		mProgressDialog = new ProgressDialog(getActivity(), listener);
		mPromptDialog = new PromptDialog(getActivity(), listener);
		
		// SetLogic reads getActivity() in its constructor, so it must be built here while the
		// fragment is attached.
		mLogic = new SetLogic(this);
		mLogic.initData();
	}
	
	/**
	 * The url serves as cache key, tag and sole uri. The default head drawable covers loading,
	 * failure and an empty url, the bitmap is decoded as RGB_565 and cached on disk, and results
	 * arrive through listener.
	 */
	protected void displayImage(String url){
		
		DisplayImageData data = new DisplayImageData
				.Builder()
				.setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url)
				.setUri(new String[]{url}).build();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()			
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default)			
		.cacheOnDisc(true)
		.setRoundPixels(6)
		.build();
		
		ImageLoader.getInstance().displayImage(data, user_head_image, options, listener);
	}
	
	protected void onShowName(String name){
		name_text.setText(name);
	}
	
	protected void onShowTeamId(int teamId){
		// The team id is appended to a fixed label, e.g. 42 shows the label followed by 42.
		teamid_text.setText("团队ID："+teamId);
	}
	
	protected void onShowVersion(String version){
		version_text.setText(version);
	}
	
	/**
	 * Used when a newer version exists: shows a string resource instead of the version name, in
	 * the given color.
	 */
	protected void onShowVersion(int color, int resid){
		version_text.setText(resid);
		version_text.setTextColor(color);
	}
	
	protected void onShowCacheNumber(String size){
		clear_cache_num_text.setText(size);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.clear_processing_text);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected void onShowUpdateDialog(){
		// The "update" tag routes the confirm button to mLogic.onUpdate in onPromptRightListener.
		mPromptDialog.showDialog("update", R.string.upadte_data_prompt, R.string.cancel_text, R.string.ok_text);
	}
	
	/**
	 * Reloads all shown data; it is skipped while mView is null, because the views and mLogic are
	 * not built yet.
	 */
	public void onRevLoginVerify(){
		if(mView != null){
			mLogic.initData();
		}
	}
	
	public void onShowNbPlusSet(int visibility){
		nb_plus_set_layout.setVisibility(visibility);
	}
	
	public void onShowChangeAcc(int visibility){
		change_acc_layout.setVisibility(visibility);
	}
	
	/**
	 * A single object implements every callback interface, so dialogs, the image loader and the
	 * updater all report back through the same instance.
	 */
	private class SetListener implements View.OnClickListener, ImageLoadingListener, UpdateVerion.UpdateListener, ProgressDialog.CancelListener, PromptDialog.OnPromptListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_data_layout:
				startActivity(new Intent(getActivity(), UserInfoActivity.class));
				break;
			case R.id.nb_plus_set_layout:
				startActivity(new Intent(getActivity(), NBSetActivity.class));
				break;
			case R.id.msg_notification_text:
				startActivity(new Intent(getActivity(), SetMsgWarnActivity.class));
				break;
			case R.id.change_password_text:
				startActivity(new Intent(getActivity(), SetPasswordActivity.class));
				break;
			case R.id.change_acc_text:
				// Started with request code 1 rather than plain startActivity.
				startActivityForResult(new Intent(getActivity(), RelationActivity.class),1);
				break;
			case R.id.spread_layout:
				mLogic.onGotSpread();
				break;
			case R.id.about_text:
				startActivity(new Intent(getActivity(), AboutActivity.class));
				break;
			case R.id.clear_cache_layout:
				// The "clean" tag makes the confirm handler clear the cache.
				mPromptDialog.showDialog("clean", R.string.clear_data_prompt, R.string.cancel_text, R.string.ok_text);
				break;
			case R.id.detection_updates_layout:
				mLogic.onShowUpdateDialog();
				break;
			case R.id.sign_out_text:
				// Sign-out uses an empty tag, which the confirm handler sends to its final else
				// branch, logging out.
				mPromptDialog.showDialog("", R.string.log_out_prompt, R.string.cancel_text, R.string.ok_text);
				break;
			default:
				break;
			}
		}

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Puts the loaded bitmap straight into the head view, whatever the Tag.
			user_head_image.setImageBitmap(loadedImage);
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,int imageRes) {
			// Shows the supplied bitmap when there is one, otherwise falls back to the resource
			// id.
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
			
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
			
		}

		@Override
		public void onUpdateResult(String result) {
			// Forwards the result so SetLogic can either report failure or open the downloaded
			// file.
			mLogic.onUpdateResult(result);
		}

		@Override
		public void onProgressUpdate(int values) {
			
		}

		@Override
		public void onCancel(String tag) {
			
		}

		@Override
		public void onPromptLeftListener(String tag) {
			// The left button is cancel, so it only closes the dialog.
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			// Any tag other than "clean" or "update" ends up logging out, so a new prompt needs
			// its own branch above the else.
			if(tag.equals("clean")){
				mLogic.onClearCache();
			}else if(tag.equals("update")){
				mLogic.onUpdate(this);
			}
			else{
				mLogic.onSetLogout();
			}
		}
		
	}
}
