/*
 * Shows a single customer progress entry and its reply thread, and lets the user reply to the
 * entry or to another replier. onCreate inflates the root layout and init binds every view, builds
 * the helpers and then asks the logic object to fetch data. showData and onShowReply render what
 * the logic object holds; they read the bound views, the application object and the date helper.
 * One MyListener instance receives clicks, the content line-count callback, send-reply events and
 * audio download callbacks. Audio plays through AudioMedia, with a download through
 * LocSignDownFileLoader first when the file is not stored locally.
 */
package com.quadalix.cn.customer.business.progress;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.news.AudioMedia;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.cn.report.ReportDateLogic;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.file.LocSignDownFileLoader;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;
import com.quadalix.view.MyTextView;
import com.quadalix.view.ResizeRelativeLayout;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.PictureLogic;

public class BusProgressNewlyInfoReply extends MyActivity {

	/**
	 * Supplies the progress data, reply ids and reply items; created in init and released in
	 * onDestroy.
	 */
	private BusProgressNewlyInfoReplyLogic logic;

	private TextView creator_name_text;

	private TextView dynamic_lebel_text;

	private MyTextView dynamic_content_text;
	/**
	 * Expand/retract toggle, shown only when the content needs more than five lines at the current
	 * width.
	 */
	private TextView dynamic_content_shrink;

	private TextView dynamic_location_text;
	private TextView dynamic_time_text;

	private ImageView user_head_image;
	/**
	 * Root of the inflated layout; displayImage's completion callback searches it by tag to find
	 * the target ImageView.
	 */
	private View view;

	private ImageView one_pic_image;

	private LinearLayout dynamic_from_layout;
	private TextView dynamic_from_text;
	private LinearLayout audio_layout;
	private TextView audio_time_text;
	private ImageView audio_image;
	private AudioMedia mAudioMedia;

	/**
	 * Single handler shared by the clickable views, the content text, the reply sender and the
	 * audio downloader.
	 */
	private MyListener listener;
	private SendReplyLogic mSendLogic;

	private LinearLayout reply_layout;
	
	/**
	 * False means collapsed to five lines, true means expanded; it starts false and flips on each
	 * toggle click.
	 */
	private boolean shrinkFlag;
	private TeamApplication ta;
	/**
	 * Container of the nine-image grid used when an entry has more than one picture.
	 */
	private View pic_include;
	private DateLogic mDateLogic;
	private TeamToast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_customer_progress_newlyreply_info, null);
		setContentView(view);
		init();
	}

	@Override
	protected void onDestroy() {

		// Releases the logic object and the audio player before the framework teardown.
		logic.onDestroy();
		mAudioMedia.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		mAudioMedia.onWindowFocusChanged(hasFocus);
	}

	private void init() {
		user_head_image = (ImageView) findViewById(R.id.user_head_image);
		creator_name_text = (TextView) findViewById(R.id.dynamic_name_text);
		dynamic_lebel_text = (TextView) findViewById(R.id.dynamic_lebel_text);
		dynamic_content_text = (MyTextView) findViewById(R.id.dynamic_content_text);
		dynamic_content_shrink = (TextView) findViewById(R.id.dynamic_content_shrink);
		dynamic_location_text = (TextView) findViewById(R.id.dynamic_location_text);
		dynamic_time_text = (TextView) findViewById(R.id.dynamic_time_text);
		reply_layout = (LinearLayout) findViewById(R.id.reply_layout);
		dynamic_from_layout = (LinearLayout) findViewById(R.id.dynamic_from_layout);
		dynamic_from_text = (TextView) findViewById(R.id.dynamic_from_text);
		one_pic_image = (ImageView) findViewById(R.id.one_pic_image);

		pic_include = findViewById(R.id.pic_include);

		audio_layout = (LinearLayout) findViewById(R.id.audio_layout);
		audio_image = (ImageView) findViewById(R.id.audio_image);
		audio_time_text = (TextView) findViewById(R.id.audio_time_text);

		// Created before any registration below, because every view and helper here shares this
		// one instance.
		listener = new MyListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		dynamic_content_text.setCalculateLineCountCallBack(listener);

		findViewById(R.id.handle_image).setOnClickListener(listener);
		
		
		dynamic_content_shrink.setOnClickListener(listener);
		audio_layout.setOnClickListener(listener);

		mToast = TeamToast.getToast(this);
		mAudioMedia = new AudioMedia(this, view, null, null);
		ta = (TeamApplication) getApplication();
		logic = new BusProgressNewlyInfoReplyLogic(this);
		mSendLogic = new SendReplyLogic(this,(ResizeRelativeLayout) view.findViewById(R.id.resize_layout), null);
		mSendLogic.setOnSendReplyListener(listener);
		mDateLogic = new DateLogic(this);
		// Runs last, after every view and helper field is assigned, since the display methods read
		// those fields.
		logic.updateDataFromServer();
	}

	protected void showData() {
		CustomerProgressData proData = logic.getCustomerProgressData();

		int userId = proData.getProSubmitterId();
		// The staff entry is used without a null check; its values take priority over the copies
		// stored in the progress data.
		StaffItem userItem = ta.getDepartData().getStaffMap(userId);

		String userHeadUrl = userItem.getUserUrl();
		if (userHeadUrl == null || userHeadUrl.trim().length() == 0) {
			userHeadUrl = proData.getProSubmitterHead();
		}
		displayImage(user_head_image, userHeadUrl, 0, R.drawable.user_head_default);

		String userName = userItem.getUserName();

		// Name fallback order is staff name, then the name stored in the progress, then the id as
		// text, so id 42 with both names blank shows "42".
		if (userName == null || userName.trim().length() == 0) {
			userName = proData.getProSubmitterName();
			if (userName == null || userName.trim().length() == 0) {
				userName = "" + userId;
			}
		}
		creator_name_text.setText(userName);

		dynamic_lebel_text.setText(proData.getProLebel());

		// A business id of 0 means no linked business, so the "from" row is hidden.
		if (proData.getProBusinessId() == 0) {
			dynamic_from_layout.setVisibility(View.GONE);
		} else {

			BusinessItem busItem = ta.getCustomerData().getBusinessMap(proData.getProBusinessId());
			String busName = busItem.getBusiness_name();
			dynamic_from_layout.setVisibility(View.VISIBLE);
			if (busName == null || busName.trim().length() == 0) {
				busName = proData.getProBusinessName();
			}
			dynamic_from_text.setText(busName);
		}

		// Message type 1 is an audio entry, which hides the text body and its toggle.
		if (proData.getProMsgType() == 1) {
			audio_layout.setVisibility(View.VISIBLE);
			dynamic_content_text.setVisibility(View.GONE);
			dynamic_content_shrink.setVisibility(View.GONE);
			String audioUrl = proData.getProAudioPath();
			// The "0" position matches the position startPlayer passes (0, sent as "0"), so the
			// player can match this image.
			audio_image.setTag(AudioMedia.getListTag(audioUrl, "0"));
			int time = proData.getProAudioTimeLen();
			// The duration text stays empty when there is no URL or the length is below 1.
			if (audioUrl == null || audioUrl.trim().length() == 0 || time < 1) {
				audio_time_text.setText("");
			} else {
				audio_time_text.setText(getString(R.string.locsign_audio_time, time));
			}
		} else {
			audio_layout.setVisibility(View.GONE);
			dynamic_content_text.setVisibility(View.VISIBLE);
			dynamic_content_text.setText(proData.getProContent());
		}

		String proLocation = proData.getProLocationStr();
		if ((proLocation == null) || proLocation.trim().length() == 0) {
			dynamic_location_text.setVisibility(View.GONE);
		} else {
			dynamic_location_text.setVisibility(View.VISIBLE);
			dynamic_location_text.setText(proLocation);
		}
		// The creation time is scaled by 1000L to milliseconds; the long literal avoids int
		// overflow, since a value like 1700000000 times 1000 exceeds the int range.
		dynamic_time_text.setText(mDateLogic.getDate(proData.getProCreateTime() * 1000L, "HH:mm"));

		onShowPic(proData);
	}

	private void onShowPic(CustomerProgressData mData) {

		// Two or more pictures use the grid, exactly one uses the single image, and none hides
		// both.
		if (mData.getProImgUrlsSize() > 1) {
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);
			ImageView image = null;
			int[] imageIds = new int[] { R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image,
					R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image, R.id.tree_row_one_image,
					R.id.tree_row_twe_image, R.id.tree_row_tree_image };

			// Slots fill in order and unused ones are hidden, so with four pictures slots 0 to 3
			// show and 4 to 8 are gone; pictures past the ninth are not shown.
			for (int i = 0; i < imageIds.length; i++) {
				image = (ImageView) pic_include.findViewById(imageIds[i]);
				image.setOnClickListener(listener);
				if (i < mData.getProImgUrlsSize()) {
					image.setVisibility(View.VISIBLE);
					displayImage(image, mData.getProImgUrlsItem(i).getSmall_pic_url(), 0, R.drawable.pic_down_default);
				} else {
					image.setVisibility(View.GONE);
				}
			}
		} else if (mData.getProImgUrlsSize() > 0) {
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);

			one_pic_image.setOnClickListener(listener);
			// Only the single picture gets a display width, 150dp converted to pixels; the grid
			// and avatar pass 0.
			displayImage(one_pic_image, mData.getProImgUrlsItem(0).getSmall_pic_url(),
					new PictureLogic().dip2px(this, 150), R.drawable.pic_down_default);
		} else {
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}

	protected void onShowReply() {

		// Rows are rebuilt from scratch on each call, so calling it again never duplicates
		// replies.
		reply_layout.removeAllViews();
		ArrayList<Integer> replyList = new ArrayList<Integer>();
		// The ids are copied into a new list, and that copy is what the loop iterates.
		replyList.addAll(logic.getReplyList());
		if (replyList.size() > 0) {
			reply_layout.setVisibility(View.VISIBLE);
			// Current time is read once so every row's relative time uses the same reference.
			int cTime = ta.getCurrSystermTime();
			View view = null;
			LinearLayout layout = null;
			TextView nameTv = null;
			TextView timeTv = null;
			TextView textTv = null;
			ReportReplyItem mItem = null;
			int replyId = 0;
			CharSequence nameCS = null;
			CharSequence contentCS = null;

			String timeStr = "";
			for (int i = 0; i < replyList.size(); i++) {

				view = View.inflate(this, R.layout.include_reply_layout, null);
				layout = (LinearLayout) view.findViewById(R.id.reply_item);
				nameTv = (TextView) view.findViewById(R.id.reply_name);
				timeTv = (TextView) view.findViewById(R.id.reply_time);
				textTv = (TextView) view.findViewById(R.id.reply_text);

				replyId = replyList.get(i);
				mItem = logic.getReplyItem(replyId);
				nameCS = mItem.getReplyNameCS();
				// The formatted name and content are cached on the reply item, so later rebuilds
				// skip reformatting; the time string is recomputed unless the item already has
				// one.
				if (nameCS == null) {
					nameCS = SendReplyLogic.getReplyShowName(ta, mItem);
					mItem.setReplyNameCS(nameCS);
				}

				nameTv.setText(nameCS);

				timeStr = mItem.getReplyTimeStr();
				if (timeStr == null || timeStr.trim().length() == 0) {
					timeStr = ReportDateLogic.getReplyTimeStr(this, mDateLogic, mItem, cTime);
				}
				timeTv.setText(timeStr);

				contentCS = mItem.getReplyContentCS();
				if (contentCS == null) {
					contentCS = SendReplyLogic.getReplyShowContent(this, mItem.getReplyContent());
					mItem.setReplyContentCS(contentCS);
				}

				textTv.setText(contentCS);

				// Only replies from other users become clickable; tapping one opens a reply of
				// type 2 addressed to that replier.
				if (mItem.getReplyerId() != ta.getUserInfo().getUserId()) {
					layout.setOnClickListener(new ReplyItemListener(mItem.getReplyerId(), mItem.getReplyerName()));
				}

				reply_layout.addView(view);

			}
		} else {
			reply_layout.setVisibility(View.GONE);
		}
	}

	private void displayImage(ImageView item_pic_image, String url, float showWidth, int defaltDrawabel) {
		// The URL serves as cache key, tag and source; the tag is what onLoadingComplete uses to
		// find the view.
		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[] { url })
				.build();

		// RGB_565 uses two bytes per pixel instead of four; the same default drawable covers the
		// stub, failure and empty-URL cases.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(defaltDrawabel).showImageForEmptyUri(defaltDrawabel).setShowWidth(showWidth)
				.showStubImage(defaltDrawabel).cacheOnDisc(true).build();

		ImageLoader.getInstance().displayImage(data, item_pic_image, options, new ImageLoadingListener() {

			@Override
			public void onProgressUpdate(String Tag, int offset, int len) {
			}

			@Override
			public void onLoadingStarted(String Tag) {
			}

			@Override
			public void onLoadingFailed(String Tag) {
			}

			@Override
			public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
				// Shows a ready bitmap when one is supplied, otherwise the fallback drawable
				// resource.
				if (mBitmap != null) {
					imageView.setImageBitmap(mBitmap);
				} else {
					imageView.setImageResource(imageRes);
				}
			}

			@Override
			public void onLoadingComplete(String Tag, Bitmap loadedImage) {
				// The view is found by tag within the root layout rather than taken from the
				// argument; if no view carries the tag, the bitmap is not shown.
				ImageView imageView = (ImageView) view.findViewWithTag(Tag);
				if (imageView != null) {
					imageView.setImageBitmap(loadedImage);
				}
			}
		});
	}

	private void onStartShowBig(int index) {

		// Any open reply input is hidden and cleared before leaving for the gallery.
		onGoneEditText();

		CustomerProgressData proData = logic.getCustomerProgressData();
		Intent intent = new Intent(this, ShowBigGalleryActivity.class);
		PicData data = new PicData();
		// The gallery receives the full URL list plus the tapped index, under the "picData" key.
		data.setImageUrls(proData.getProImgUrls());
		data.setIndex(index);

		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		intent.putExtras(mBundle);

		startActivity(intent);
	}

	protected void cancelReplyDialog() {
		mSendLogic.cancelReplyDialog();
	}

	protected void onGoneEditText() {
		mSendLogic.onGoneEditText();
		mSendLogic.clearEditText();
	}

	class MyListener implements MyTextView.CalculateLineCountCallBack, View.OnClickListener,
			SendReplyLogic.OnProgressSendReplyListener, LocSignDownFileLoader.DownLoadCallBack {

		@Override
		public void onLineCountCallBack(MyTextView textView, int Width) {
			CustomerProgressData proData = logic.getCustomerProgressData();
			// Measures the full progress content at the reported width; six lines shows the
			// toggle, five or fewer hides it, matching the five-line collapsed limit.
			Layout layout = dynamic_content_text.createWorkingLayout(proData.getProContent(), Width);
			if (layout.getLineCount() > 5) {
				dynamic_content_shrink.setVisibility(View.VISIBLE);
			} else {
				dynamic_content_shrink.setVisibility(View.GONE);
			}
		}

		@Override
		public void onSendMsg(int replyType, int proId, String replyContent, int receiverId, String receiverName) {
			// The progress id argument is not passed on; the logic object already knows which
			// progress it serves.
			logic.onSendReplyMsg(replyType, replyContent, receiverId, receiverName);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// The single image and the first grid slot both open the gallery at index 0; the other
			// grid indexes follow the slot order used in onShowPic.
			case R.id.one_pic_image:
			case R.id.one_row_one_image:
				onStartShowBig(0);
				break;
			case R.id.one_row_twe_image:
				onStartShowBig(1);
				break;
			case R.id.one_row_tree_image:
				onStartShowBig(2);
				break;
			case R.id.twe_row_one_image:
				onStartShowBig(3);
				break;
			case R.id.twe_row_twe_image:
				onStartShowBig(4);
				break;
			case R.id.twe_row_tree_image:
				onStartShowBig(5);
				break;
			case R.id.tree_row_one_image:
				onStartShowBig(6);
				break;
			case R.id.tree_row_twe_image:
				onStartShowBig(7);
				break;
			case R.id.tree_row_tree_image:
				onStartShowBig(8);
				break;
				
			case R.id.back_image:
				onGoneEditText();
				finish();
				break;

			case R.id.audio_layout:
				CustomerProgressData proData = logic.getCustomerProgressData();
				if (proData.getProMsgType() == 1) {
					startPlayer(proData.getProAudioPath(), 0);
				}
				break;

			case R.id.dynamic_content_shrink:
				onGoneEditText();
				shrinkFlag = shrinkFlag?false:true;
				// Text is set again before the line limit changes; expanding removes the limit and
				// shows the retract label, collapsing restores five lines.
				dynamic_content_text.setText(dynamic_content_text.getText());
				if (shrinkFlag) {
					dynamic_content_text.setMaxLines(Integer.MAX_VALUE);
					dynamic_content_shrink.setText(R.string.content_retract);
				} else {
					dynamic_content_text.setMaxLines(5);
					dynamic_content_shrink.setText(R.string.content_expand);
				}
				break;

			// Replying to the entry itself uses type 1, addressed to the submitter; a blank stored
			// name falls back to the staff entry's name.
			case R.id.handle_image:// 回复信息
				CustomerProgressData mData = logic.getCustomerProgressData();
				int receiverId = mData.getProSubmitterId();
				String receiverName =mData.getProSubmitterName();
				if(receiverName == null || receiverName.trim().length() == 0){
					StaffItem submitterItem = ta.getDepartData().getStaffMap(receiverId);
					receiverName = submitterItem.getUserName();
				}
				mSendLogic.onShowEditText(1, receiverId, receiverName);
				break;
			}

		}

		@Override
		public void downLoadComplete(String position, String url) {
			// Playback starts only with a position and a non-blank URL; the position is the string
			// passed to execute in startPlayer.
			if (position != null && url != null && url.trim().length() > 0) {
				mAudioMedia.startPlayer(url, position);
			}
		}

		@Override
		public void downLoadFailed(String url) {
			mToast.showToast(R.string.download_failed);
		}

	}

	/**
	 * Each reply row gets its own instance holding that replier's id and name.
	 */
	class ReplyItemListener implements View.OnClickListener {

		private int receiverId;
		private String receiverName;

		private ReplyItemListener(int receiverId, String receiverName) {
			this.receiverId = receiverId;
			this.receiverName = receiverName;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reply_item:
				mSendLogic.onShowEditText(2, receiverId, receiverName);
				break;
			}

		}
	}

	private void startPlayer(String audioPath, int position) {
		// A missing file is downloaded first, and playback then continues in downLoadComplete; a
		// stored file plays immediately.
		if (!LocSignDownFileLoader.getInstance().isFileExits(audioPath)) {
			LocSignDownFileLoader.getInstance().execute(audioPath,listener, "" + position);
		} else {
			mAudioMedia.startPlayer(audioPath, "" + position);
		}
	}
}
