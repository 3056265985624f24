/*
 * Builds the rows of a pull-to-refresh list of customer progress entries. Each row shows the
 * submitter's avatar and name, a label, either text with an expand/collapse toggle or an audio
 * clip, a location, a time, replies and thumbnails. A row position is mapped to a progress id and
 * then to its record through the logic's data manager. Text is measured only after a MyTextView
 * reports its width through the line-count callback, which stores the width and redraws the list.
 * Expanded state is kept per progress id across row recycling. Audio is downloaded when missing
 * and then played, and the owning activity must forward window focus and destroy events.
 */
package com.quadalix.cn.customer.clue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.customer.business.BusinessDetailActivity;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.location.MapActivity;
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
import com.quadalix.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.PictureLogic;

class InfoProgressAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack ,LocSignDownFileLoader.DownLoadCallBack{

	/**
	 * Expanded state per progress id: true shows the full text, false caps it at five lines.
	 * Entries are created lazily as false and kept for the adapter's life, so a recycled row gets
	 * its state back.
	 */
	private LinkedHashMap<Integer, Boolean> shrinkFlag;

	private PullRefreshListView mListView;
	private TeamApplication ta;
	private ClueInfoActivity info;
	private DateLogic mDateLogic;
	private TeamToast mToast;
	private AudioMedia mAudioMedia;

	private InfoProgressLogic logic;

	/**
	 * Vertical offset for repositioning the list after a toggle: 45dp converted to pixels, plus
	 * one.
	 */
	private final int scrollTop;
	/**
	 * Content width in pixels. It stays zero until the first MyTextView reports its width, and
	 * until then content is neither measured nor set.
	 */
	private int textWidth;

	public InfoProgressAdapter(ClueInfoActivity info, InfoProgressLogic logic,
			PullRefreshListView mListView) {
		this.info = info;
		this.logic = logic;
		this.mListView = mListView;

		ta = (TeamApplication) info.getApplication();

		mDateLogic = new DateLogic(ta);

		shrinkFlag = new LinkedHashMap<Integer, Boolean>();

		PictureLogic pictureLogic = new PictureLogic();
		scrollTop = pictureLogic.dip2px(
				ta, 45) + 1;

		mToast = TeamToast.getToast(info);

		// Audio image views are tagged with AudioMedia.getListTag, which links the audio player to
		// rows of this list.
		mAudioMedia = new AudioMedia(info, mListView, null, null);
	}

	/**
	 * Plays the file at once if a local copy exists. Otherwise it starts a download with this
	 * adapter as the callback and the row position as a string, and playback continues in
	 * downLoadComplete.
	 */
	private void startPlayer(String audioPath, int position) {

		if (!LocSignDownFileLoader.getInstance().isFileExits(audioPath)) {
			LocSignDownFileLoader.getInstance().execute(audioPath, this, position + "");
		} else {
			mAudioMedia.startPlayer(audioPath, position + "");
		}
	}

	/**
	 * Stops the audio clip that is playing, if any.
	 */
	public void stopPlayAduio() {
		mAudioMedia.stopPlayer();
	}

	/**
	 * Receives the position string given in startPlayer and plays the downloaded url. Nothing
	 * plays when the position is null or the url is blank.
	 */
	@Override
	public void downLoadComplete(String position, String url) {

		if (position == null || TextUtils.isEmpty(url.trim())) {
			return;
		}

		mAudioMedia.startPlayer(url, position);
	}

	/**
	 * The owning activity must forward its focus changes here so the audio player can react to
	 * them.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		mAudioMedia.onWindowFocusChanged(hasFocus);
	}

	/**
	 * The owning activity must call this when it is destroyed, so the audio player can release its
	 * resources.
	 */
	public void onDestroy() {
		mAudioMedia.onDestroy();
	}

	/**
	 * Only shows a toast; no retry is made.
	 */
	@Override
	public void downLoadFailed(String url) {
		mToast.showToast(R.string.download_failed);
	}

	/**
	 * Only the first reported width is kept, and later calls do nothing while textWidth is
	 * positive. The redraw lets onShowContent measure text on the next bind.
	 */
	@Override
	public void onLineCountCallBack(MyTextView textView, int Width) {
		if (textWidth <= 0) {
			textWidth = Width;
			notifyDataSetChanged();
		}
	}

	/**
	 * One row per progress id in the shown list.
	 */
	@Override
	public int getCount() {
		return logic.getDataManager().getShowRroIdListSize();
	}

	/**
	 * Rows are resolved by position through the data manager, so no item or id is exposed.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new view is inflated and its children are cached in a ViewHolder. The handle image is
		// hidden and the width callback is registered once per inflated view, not once per bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(info,
					R.layout.custom_info_fragment_list_item_dynamic, null);

			holder.user_head_image = (ImageView) convertView
					.findViewById(R.id.user_head_image);
			holder.dynamic_name_text = (TextView) convertView
					.findViewById(R.id.dynamic_name_text);
			holder.dynamic_lebel_text = (TextView) convertView
					.findViewById(R.id.dynamic_lebel_text);
			holder.dynamic_content_text = (MyTextView) convertView
					.findViewById(R.id.dynamic_content_text);
			holder.dynamic_content_shrink = (TextView) convertView
					.findViewById(R.id.dynamic_content_shrink);
			holder.audio_layout = (LinearLayout) convertView
					.findViewById(R.id.audio_layout);
			holder.audio_image = (ImageView) convertView
					.findViewById(R.id.audio_image);
			holder.audio_time_text = (TextView) convertView
					.findViewById(R.id.audio_time_text);
			holder.dynamic_location_text = (TextView) convertView
					.findViewById(R.id.dynamic_location_text);
			holder.dynamic_time_text = (TextView) convertView
					.findViewById(R.id.dynamic_time_text);
			holder.reply_layout = (LinearLayout) convertView
					.findViewById(R.id.reply_layout);
			holder.dynamic_from_layout = (LinearLayout) convertView
					.findViewById(R.id.dynamic_from_layout);
			holder.dynamic_from_text = (TextView) convertView
					.findViewById(R.id.dynamic_from_text);
			holder.one_pic_image = (ImageView) convertView
					.findViewById(R.id.one_pic_image);
			holder.item_data_layout = (LinearLayout) convertView
					.findViewById(R.id.item_data_layout);

			holder.pic_include = convertView.findViewById(R.id.pic_include);
			convertView.findViewById(R.id.handle_image).setVisibility(
					View.GONE);

			holder.dynamic_content_text
					.setCalculateLineCountCallBack(this);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A fresh listener is made on every bind. It captures this position and view, so clicks
		// act on the row as it is bound now.
		ItemListener listener = new ItemListener(position, convertView);

		int proId = logic.getDataManager().getShowProId(position);
		CustomerProgressData proData = logic.getDataManager()
				.getCustomerProgressData(proId);

		int userId = proData.getProSubmitterId();

		// Uses the staff entry's avatar url, or the progress record's own head url when that is
		// blank.
		StaffItem submitterItem = ta.getDepartData().getStaffMap(userId);
		String userHeadUrl = submitterItem.getUserUrl();
		if (TextUtils.isEmpty(userHeadUrl.trim())) {
			userHeadUrl = proData.getProSubmitterHead();
		}
		displayImage(holder.user_head_image, userHeadUrl, listener, 0,
				R.drawable.user_head_default);

		// The name falls back from the staff name to the record's submitter name, then to the
		// numeric id. For example, user 1024 with both names blank is shown as "1024".
		String userName = submitterItem.getUserName();
		// 获取 动态 发布者 名称
		if (TextUtils.isEmpty(userName.trim())) {
			String proName = proData.getProSubmitterName();
			if (TextUtils.isEmpty(proName) || proName.trim().length() == 0) {
				userName = userId + "";
			} else {
				userName = proName;
			}
		}
		holder.dynamic_name_text.setText(userName);

		// An explicit label wins. Otherwise the default business label is used when a business
		// name exists, and the default customer label when it does not.
		String lebel = proData.getProLebel();
		String businessName = proData.getProBusinessName();
		if (TextUtils.isEmpty(lebel)) {
			if (!TextUtils.isEmpty(businessName.trim())) {
				holder.dynamic_lebel_text
						.setText(R.string.progress_lebel_default_business);
			} else {
				holder.dynamic_lebel_text
						.setText(R.string.progress_lebel_default_customer);
			}
		} else {
			holder.dynamic_lebel_text.setText(proData.getProLebel());
		}

		// 显示动态来自业务的标签
		if (TextUtils.isEmpty(businessName.trim())) {
			holder.dynamic_from_layout.setVisibility(View.GONE);
		} else {
			holder.dynamic_from_layout.setVisibility(View.VISIBLE);
			holder.dynamic_from_text.setText(businessName);
		}

		// Message type 1 is an audio row: text and toggle are hidden, and a duration is shown only
		// when there is an audio url and a time of at least 1.
		if (proData.getProMsgType() == 1) {
			holder.audio_layout.setVisibility(View.VISIBLE);
			holder.dynamic_content_text.setVisibility(View.GONE);
			holder.dynamic_content_shrink.setVisibility(View.GONE);
			// 音频文件路径
			String audioUrl = proData.getProAudioPath();
			holder.audio_image.setTag(AudioMedia.getListTag(audioUrl, position
					+ ""));

			int time = proData.getProAudioTimeLen();
			if (!TextUtils.isEmpty(audioUrl) && time >= 1) {
				holder.audio_time_text.setText(info.getString(
						R.string.locsign_audio_time, time));
			} else {
				holder.audio_time_text.setText("");
			}
		} else {
			holder.audio_layout.setVisibility(View.GONE);
			holder.dynamic_content_text.setVisibility(View.VISIBLE);
			holder.dynamic_content_shrink.setVisibility(View.VISIBLE);
			onShowContent(holder.dynamic_content_text,
					holder.dynamic_content_shrink, proData);
		}

		// 位置描述
		String proLocation = proData.getProLocationStr();
		if (TextUtils.isEmpty(proLocation.trim())) {
			holder.dynamic_location_text.setVisibility(View.GONE);
		} else {
			holder.dynamic_location_text.setVisibility(View.VISIBLE);
			holder.dynamic_location_text.setText(proLocation);
		}

		// The create time is stored in seconds; multiplying by 1000 gives the milliseconds
		// DateLogic formats as hour:minute.
		holder.dynamic_time_text.setText(mDateLogic.getDate(
				proData.getProCreateTime() * 1000L, "HH:mm"));

		// Reply views are rebuilt on every bind.
		onShowReply(convertView, holder.reply_layout, proId);

		onShowPic(holder.one_pic_image, holder.pic_include, proData, listener);

		// The same listener serves every clickable child and dispatches by view id.
		holder.audio_layout.setOnClickListener(listener);
		holder.dynamic_location_text.setOnClickListener(listener);

		holder.dynamic_content_shrink.setOnClickListener(listener);
		holder.dynamic_from_layout.setOnClickListener(listener);
		holder.item_data_layout.setOnClickListener(listener);

		return convertView;
	}

	/**
	 * The line count is computed once by laying the text out at textWidth and is cached on the
	 * record. A stored value of zero or less means not yet measured. For example, 7 lines while
	 * collapsed gives maxLines 5 and the expand label. Blank content leaves the stored count, so
	 * the toggle stays hidden when it is zero.
	 */
	private void onShowContent(MyTextView content, TextView shrink,
			CustomerProgressData proData) {

		if (textWidth > 0) {
			String str = proData.getProContent();
			int lineCount = proData.getProContentLineCount();
			if (!TextUtils.isEmpty(str.trim()) && lineCount <= 0) {
				Layout layout = content.createWorkingLayout(str, textWidth);
				lineCount = layout.getLineCount();
				proData.setProContentLineCount(lineCount);
			}

			if (lineCount > 5) {
				shrink.setVisibility(View.VISIBLE);
				if (getShrinkFlag(proData.getProId())) {
					content.setMaxLines(Integer.MAX_VALUE);
					shrink.setText(R.string.content_retract);
				} else {
					content.setMaxLines(5);
					shrink.setText(R.string.content_expand);
				}
			} else {
				shrink.setVisibility(View.GONE);
			}
			content.setText(str);
		} else {
			shrink.setVisibility(View.GONE);
		}
	}

	/**
	 * Lazily stores false (collapsed) the first time an id is asked about.
	 */
	private boolean getShrinkFlag(int reportId) {
		if (!shrinkFlag.containsKey(reportId)) {
			putShrinkFlag(reportId, false);
		}
		return shrinkFlag.get(reportId);
	}

	private void putShrinkFlag(int reportId, boolean isShrink) {
		shrinkFlag.put(reportId, isShrink);
	}

	/**
	 * More than one image fills the 3x3 grid with the first images, at most nine, and hides the
	 * rest of the cells. Exactly one image shows the single view at a width of 150dp. No images
	 * hides both views. Every grid cell gets the listener, visible or not.
	 */
	private void onShowPic(ImageView one_pic_image, View pic_include,
			CustomerProgressData proData, ItemListener listener) {

		if (proData.getProImgUrlsSize() > 1) {
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);

			// The order matters: cell i shows image i, and onClick maps the same ids to gallery
			// indexes 0 to 8.
			int[] imageIds = new int[] { R.id.one_row_one_image,
					R.id.one_row_twe_image, R.id.one_row_tree_image,
					R.id.twe_row_one_image, R.id.twe_row_twe_image,
					R.id.twe_row_tree_image, R.id.tree_row_one_image,
					R.id.tree_row_twe_image, R.id.tree_row_tree_image };

			for (int i = 0; i < imageIds.length; i++) {
				ImageView image = (ImageView) pic_include
						.findViewById(imageIds[i]);
				image.setOnClickListener(listener);
				if (i < proData.getProImgUrlsSize()) {
					image.setVisibility(View.VISIBLE);
					displayImage(image, proData.getProImgUrlsItem(i)
							.getSmall_pic_url(), listener, 0,
							R.drawable.pic_down_default);
				} else {
					image.setVisibility(View.GONE);
				}
			}
		} else if (proData.getProImgUrlsSize() > 0) {
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(listener);
			displayImage(one_pic_image, proData.getProImgUrlsItem(0)
					.getSmall_pic_url(), listener,
					new PictureLogic().dip2px(
							ta, 150), R.drawable.pic_down_default);
		} else {
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}

	/** 显示 子项 数据 **/
	private void onShowReply(View convertView, LinearLayout reply_layout,
			int proId) {

		// The container is reused by recycled rows, so old reply views must be cleared before new
		// ones are added.
		reply_layout.removeAllViews();

		// The ids are copied so the loop runs over a snapshot.
		ArrayList<Integer> replyList = new ArrayList<Integer>();
		replyList.addAll(logic.getDataManager().getReplyList(proId));

		// 显示 子项
		if (replyList.size() > 0) {
			reply_layout.setVisibility(View.VISIBLE);

			// The current time is read once, so all replies share one reference for their time
			// strings.
			int cTime = ta.getCurrSystermTime();

			for (int i = 0; i < replyList.size(); i++) {
				View view = View.inflate(info, R.layout.include_reply_layout,
						null);
				TextView nameTv = (TextView) view.findViewById(R.id.reply_name);
				TextView timeTv = (TextView) view.findViewById(R.id.reply_time);
				TextView textTv = (TextView) view.findViewById(R.id.reply_text);

				int replyId = replyList.get(i);
				ReportReplyItem mItem = logic.getDataManager()
						.getReplyItem(replyId);

				// The name and content sequences are built once and cached on the reply item. The
				// time string is not stored back, so it is recomputed on every bind while the item
				// holds none.
				CharSequence nameCS = mItem.getReplyNameCS();
				if (nameCS == null) {
					nameCS = SendReplyLogic
							.getReplyShowName(ta, mItem);
					mItem.setReplyNameCS(nameCS);
				}
				nameTv.setText(nameCS);
				String timeStr = mItem.getReplyTimeStr();
				if (TextUtils.isEmpty(timeStr)) {
					timeStr = ReportDateLogic
							.getReplyTimeStr(info, mDateLogic, mItem, cTime);
				}
				timeTv.setText(timeStr);
				CharSequence contentCS = mItem.getReplyContentCS();
				if (contentCS == null) {
					contentCS = SendReplyLogic.getReplyShowContent(ta,
							mItem.getReplyContent());
					mItem.setReplyContentCS(contentCS);
				}
				textTv.setText(contentCS);

				reply_layout.addView(view);
			}
		} else {

			reply_layout.setVisibility(View.GONE);
		}
	}

	private void displayImage(ImageView item_pic_image, String url,
			ImageLoadingListener listener, float showWidth, int defaltDrawabel) {

		// The url serves as the cache key, the tag and the only uri. The tag lets
		// onLoadingComplete find the view.
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url).setUri(new String[] { url }).build();

		// RGB_565 uses two bytes per pixel instead of four. The given default drawable stands in
		// while loading, on failure and for an empty url. A show width of 0 is passed for avatars
		// and grid cells.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(defaltDrawabel)
				.showImageForEmptyUri(defaltDrawabel).setShowWidth(showWidth)
				.showStubImage(defaltDrawabel).cacheOnDisc(true).build();

		ImageLoader.getInstance().displayImage(data, item_pic_image, options,
				listener);
	}

	/**
	 * Handles clicks and image-load events for one bound row. The progress id is resolved when the
	 * listener is built.
	 */
	private class ItemListener implements View.OnClickListener,
			ImageLoadingListener {

		private int position;
		private int proId;
		private View convertView;

		public ItemListener(int position, View convertView) {
			this.convertView = convertView;
			this.position = position;
			this.proId = logic.getDataManager().getShowProId(position);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dynamic_from_layout:

				CustomerProgressData proData = logic.getDataManager()
						.getCustomerProgressData(proId);
				// 判断 业务 是否 删除
				if (ta.getCustomerData()
						.getCustomerMap(proData.getCustomerId())
						.containsBusinessList(proData.getProBusinessId())) {

					// 设置系统返回值
					info.setResult(10052);

					Intent intent = new Intent(info,
							BusinessDetailActivity.class);
					intent.putExtra("business_id", proData.getProBusinessId());
					intent.putExtra("customer_id", proData.getCustomerId());
					info.startActivityForResult(intent, 10050);
				} else {
					mToast.showToast(R.string.business_delete_prompt);
				}

				break;
			case R.id.audio_layout:// 播放音频

				CustomerProgressData proData2 = logic.getDataManager()
						.getCustomerProgressData(proId);
				// The audio is played only if the record is still of type 1.
				if (proData2.getProMsgType() == 1) {
					startPlayer(proData2.getProAudioPath(), position);
				}
				break;
			case R.id.dynamic_content_shrink:// 展开与 收起

				// 动态内容
				MyTextView content = (MyTextView) convertView
						.findViewById(R.id.dynamic_content_text);
				// 展开收起控件
				TextView shrink = (TextView) convertView
						.findViewById(R.id.dynamic_content_shrink);

				CustomerProgressData proData3 = logic.getDataManager()
						.getCustomerProgressData(proId);
				putShrinkFlag(proId, !getShrinkFlag(proId));

				content.setText(proData3.getProContent());

				if (getShrinkFlag(proId)) {
					content.setMaxLines(Integer.MAX_VALUE);
					shrink.setText(R.string.content_retract);
				} else {
					content.setMaxLines(5);
					shrink.setText(R.string.content_expand);
				}

				// Selects list position position + 2 and places it scrollTop pixels from the top.
				mListView.setSelectionFromTop(position + 2, scrollTop);

				break;
			case R.id.dynamic_location_text:// 显示地理位置

				CustomerProgressData proData4 = logic.getDataManager()
						.getCustomerProgressData(proId);
				String longitudeStr = proData4.getProLongitude();
				String latitudeStr = proData4.getProLatitude();
				// Blank coordinates do nothing. Unparseable ones are caught below, and no map
				// opens.
				if (TextUtils.isEmpty(longitudeStr.trim())
						|| TextUtils.isEmpty(latitudeStr.trim())) {
					return;
				}
				try {
					double longitude = Double.parseDouble(longitudeStr);
					double latitude = Double.parseDouble(latitudeStr);
					String address = proData4.getProLocationStr();
					Intent intent = new Intent(info, MapActivity.class);
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					intent.putExtra("addressName", address);
					info.startActivity(intent);
				} catch (NumberFormatException e) {
				}

				break;
			// The single image and the first grid cell both open the gallery at index 0.
			case R.id.one_pic_image:
			case R.id.one_row_one_image:

				onStartShowBig(0, proId);
				break;
			case R.id.one_row_twe_image:

				onStartShowBig(1, proId);
				break;
			case R.id.one_row_tree_image:

				onStartShowBig(2, proId);
				break;
			case R.id.twe_row_one_image:

				onStartShowBig(3, proId);
				break;
			case R.id.twe_row_twe_image:

				onStartShowBig(4, proId);
				break;
			case R.id.twe_row_tree_image:

				onStartShowBig(5, proId);
				break;
			case R.id.tree_row_one_image:

				onStartShowBig(6, proId);
				break;
			case R.id.tree_row_twe_image:

				onStartShowBig(7, proId);
				break;
			case R.id.tree_row_tree_image:

				onStartShowBig(8, proId);

				break;
			}
		}

		@Override
		public void onLoadingStarted(String tag) {

		}

		@Override
		public void onLoadingFailed(String tag) {

		}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {

			// Looks the view up in the list by its url tag. If the row has been reused for another
			// url, no view matches and the bitmap is dropped.
			ImageView imageView = (ImageView) mListView
					.findViewWithTag(tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		/**
		 * Shows the bitmap on hand, or the default resource when there is none.
		 */
		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {

			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String tag, int offset, int len) {

		}

	}

	/**
	 * Opens the gallery with the record's full url list and the tapped index, passed as a
	 * Parcelable under "picData".
	 */
	private void onStartShowBig(int index, int proId) {

		CustomerProgressData proData = logic.getDataManager()
				.getCustomerProgressData(proId);
		Intent intent = new Intent(info, ShowBigGalleryActivity.class);
		PicData data = new PicData();
		data.setImageUrls(proData.getProImgUrls());
		data.setIndex(index);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		intent.putExtras(mBundle);
		info.startActivity(intent);
	}

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private ImageView user_head_image;
		private TextView dynamic_name_text;
		private TextView dynamic_lebel_text;
		private TextView dynamic_content_shrink;
		private TextView dynamic_location_text;
		private ImageView audio_image;
		private TextView audio_time_text;
		private TextView dynamic_time_text;
		private LinearLayout reply_layout;
		private TextView dynamic_from_text;
		private LinearLayout dynamic_from_layout;
		private LinearLayout audio_layout;
		private MyTextView dynamic_content_text;
		private ImageView one_pic_image;
		private View pic_include;
		private LinearLayout item_data_layout;
	}
}
