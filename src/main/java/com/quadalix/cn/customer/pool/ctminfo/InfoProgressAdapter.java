/*
 * Binds customer progress entries to list rows. Each row shows the submitter's head image and
 * name, a label, an optional business source, either text content with a five-line expand/collapse
 * toggle or an audio clip, a location, a time, replies, and up to nine thumbnails. getView fills a
 * recycled ViewHolder from InfoProgressLogic's data manager, keyed by progress id, and gives each
 * row an ItemListener for clicks and image-load callbacks. Text folding waits until a MyTextView
 * reports its width through onLineCountCallBack. Audio is downloaded through LocSignDownFileLoader
 * when the file is not yet local, then played by AudioMedia.
 */
package com.quadalix.cn.customer.pool.ctminfo;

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

class InfoProgressAdapter extends BaseAdapter implements
		MyTextView.CalculateLineCountCallBack, LocSignDownFileLoader.DownLoadCallBack{

	private PoolCtmInfoActivity info;
	private InfoProgressLogic logic;
	private TeamApplication ta;
	private DateLogic mDateLogic;

	private PullRefreshListView mListView;

	/**
	 * Expand state per progress id, where true means the content is shown in full. Keys are ids,
	 * not positions, so the state survives view recycling; entries are created lazily as false by
	 * getShrinkFlag.
	 */
	private LinkedHashMap<Integer, Boolean> shrinkFlag;

	/**
	 * Pixel width used to measure content line counts. It stays 0 until the first MyTextView
	 * callback, and while it is 0 onShowContent skips folding.
	 */
	private int textWidth;
	/**
	 * Top offset for setSelectionFromTop after a toggle: 45dp converted to pixels plus one, so at
	 * density 2 it is 91.
	 */
	private final int scrollTop;
	private TeamToast mToast;
	private AudioMedia mAudioMedia;

	public InfoProgressAdapter(PoolCtmInfoActivity info, InfoProgressLogic logic,
			PullRefreshListView mListView) {
		this.info = info;
		this.logic = logic;
		this.mListView = mListView;
		ta = (TeamApplication) info.getApplication();
		mDateLogic = new DateLogic(ta);
		shrinkFlag = new LinkedHashMap<Integer, Boolean>();
		PictureLogic pictureLogic = new PictureLogic();
		scrollTop = pictureLogic.dip2px(ta,45) + 1;
		mToast = TeamToast.getToast(info);
		mAudioMedia = new AudioMedia(info, mListView, null, null);
	}

	@Override
	public int getCount() {
		// Rows come from the data manager's list of shown progress ids; getItem returns the
		// progress id at a position, not a data object.
		return logic.getDataManager().getShowRroIdListSize();
	}

	@Override
	public Integer getItem(int position) {
		return logic.getDataManager().getShowProId(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; rows are identified through getItem's progress id instead.
		return 0;
	}

	/**
	 * If the audio file is not present locally, this starts a download with this adapter as
	 * callback and the position as a string tag, and playback begins later in downLoadComplete.
	 * Otherwise it plays at once with the same position tag.
	 */
	private void startPlayer(String audioPath, int position) {
		if (!LocSignDownFileLoader.getInstance().isFileExits(audioPath)) {
			LocSignDownFileLoader.getInstance().execute(audioPath, this, position + "");
		} else {
			mAudioMedia.startPlayer(audioPath, position+"");
		}
	}

	public void stopPlayAduio() {
		mAudioMedia.stopPlayer();
	}

	@Override
	public void downLoadComplete(String position, String url) {
		if (position != null && !TextUtils.isEmpty(url.trim())) {
			mAudioMedia.startPlayer(url, position);
		}
	}

	@Override
	public void downLoadFailed(String url) {
		mToast.showToast(R.string.download_failed);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		mAudioMedia.onWindowFocusChanged(hasFocus);
	}

	public void onDestroy() {
		mAudioMedia.onDestroy();
	}

	@Override
	public void onLineCountCallBack(MyTextView textView, int Width) {
		if (textWidth <= 0) {
			textWidth = Width;
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches each row's child views, found once per inflated row and stored as the row's tag.
	 */
	private class ViewHolder {

		private ImageView user_head_image, handle_image, audio_image;
		private TextView dynamic_name_text, dynamic_time_text;
		private MyTextView dynamic_content_text;
		private TextView dynamic_content_shrink, dynamic_location_text;
		private LinearLayout reply_layout;
		private LinearLayout dynamic_from_layout, audio_layout;
		private TextView dynamic_from_text;

		private TextView dynamic_lebel_text;
		private View pic_include;
		private ImageView one_pic_image;
		private TextView audio_time_text;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(info, R.layout.custom_info_fragment_list_item_dynamic,
					null);
			holder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
			holder.dynamic_name_text = (TextView) convertView
					.findViewById(R.id.dynamic_name_text);
			holder.dynamic_lebel_text = (TextView) convertView
					.findViewById(R.id.dynamic_lebel_text);
			holder.dynamic_content_text = (MyTextView) convertView
					.findViewById(R.id.dynamic_content_text);
			holder.dynamic_content_shrink = (TextView) convertView
					.findViewById(R.id.dynamic_content_shrink);
			holder.dynamic_location_text = (TextView) convertView
					.findViewById(R.id.dynamic_location_text);
			holder.dynamic_time_text = (TextView) convertView
					.findViewById(R.id.dynamic_time_text);
			holder.handle_image = (ImageView) convertView.findViewById(R.id.handle_image);
			holder.reply_layout = (LinearLayout) convertView
					.findViewById(R.id.reply_layout);
			holder.dynamic_from_layout = (LinearLayout) convertView
					.findViewById(R.id.dynamic_from_layout);
			holder.dynamic_from_text = (TextView) convertView
					.findViewById(R.id.dynamic_from_text);

			holder.one_pic_image = (ImageView) convertView
					.findViewById(R.id.one_pic_image);
			holder.pic_include = convertView.findViewById(R.id.pic_include);

			holder.audio_layout = (LinearLayout) convertView
					.findViewById(R.id.audio_layout);
			holder.audio_image = (ImageView) convertView
					.findViewById(R.id.audio_image);
			holder.audio_time_text = (TextView) convertView
					.findViewById(R.id.audio_time_text);

			holder.handle_image.setVisibility(View.INVISIBLE);
			// Registering the adapter lets the first measured width reach onLineCountCallBack.
			holder.dynamic_content_text.setCalculateLineCountCallBack(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A new listener is built on every bind, capturing the current position and row view, so
		// clicks on a recycled row act on the item it now shows.
		ItemListener listener = new ItemListener(position,convertView);

		int proId = getItem(position);
		CustomerProgressData proData = logic.getDataManager().getCustomerProgressData(proId);

		int userId = proData.getProSubmitterId();
		StaffItem submitterItem = ta.getDepartData().getStaffMap(userId);

		// The staff directory's head URL is preferred; a blank one falls back to the URL stored on
		// the progress record.
		String userHeadUrl = submitterItem.getUserUrl();
		if (TextUtils.isEmpty(userHeadUrl.trim())) {
			userHeadUrl = proData.getProSubmitterHead();
		}
		displayImage(holder.user_head_image, userHeadUrl, listener,
				0, R.drawable.user_head_default);

		// Name fallback chain: staff name, then the record's submitter name, then the numeric user
		// id as text. For example, user 1024 with both names blank shows "1024".
		String userName = submitterItem.getUserName();
		if (TextUtils.isEmpty(userName.trim())) {
			String proName = proData.getProSubmitterName();
			if (TextUtils.isEmpty(proName) || proName.trim().length() == 0) {
				userName = userId + "";
			} else {
				userName = proName;
			}
		}
		holder.dynamic_name_text.setText(userName);
		
		String lebel = proData.getProLebel();
		String businessName = proData.getProBusinessName();
		// Without an explicit label, the label reads as business progress when a business name
		// exists, and as customer progress otherwise.
		if (TextUtils.isEmpty(lebel)) {
			if (!TextUtils.isEmpty(businessName.trim())) {
				//商机进展
				holder.dynamic_lebel_text.setText(R.string.progress_lebel_default_business);
			}else {
				// 客户进展
				holder.dynamic_lebel_text.setText(R.string.progress_lebel_default_customer);
			}
		}else {
			holder.dynamic_lebel_text.setText(proData.getProLebel());
		}
		
		if (TextUtils.isEmpty(businessName.trim())) {
			holder.dynamic_from_layout.setVisibility(View.GONE);
		}else {
			holder.dynamic_from_layout.setVisibility(View.VISIBLE);
			holder.dynamic_from_text.setText(businessName);
		}
		

		// Message type 1 is audio: the audio block is shown and the text and toggle are hidden.
		// Any other type shows text content.
		if (proData.getProMsgType() == 1) {
			holder.audio_layout.setVisibility(View.VISIBLE);
			holder.dynamic_content_text.setVisibility(View.GONE);
			holder.dynamic_content_shrink.setVisibility(View.GONE);

			String audioUrl = proData.getProAudioPath();
			// Tags the audio icon with a value built from the URL and the same position string
			// used when playing.
			holder.audio_image.setTag(AudioMedia.getListTag(audioUrl, position + ""));
			int time = proData.getProAudioTimeLen();
			// The duration text is cleared when there is no URL or the length is below 1.
			if (TextUtils.isEmpty(audioUrl) || time < 1) {
				holder.audio_time_text.setText("");
			} else {
				holder.audio_time_text.setText(info.getString(R.string.locsign_audio_time,
						time));
			}
		} else {
			holder.audio_layout.setVisibility(View.GONE);
			holder.dynamic_content_text.setVisibility(View.VISIBLE);
			holder.dynamic_content_shrink.setVisibility(View.VISIBLE);
			onShowContent(holder.dynamic_content_text,
					holder.dynamic_content_shrink, proData);
		}

		String proLocation = proData.getProLocationStr();
		if (TextUtils.isEmpty(proLocation.trim())) {
			holder.dynamic_location_text.setVisibility(View.GONE);
		} else {
			holder.dynamic_location_text.setVisibility(View.VISIBLE);
			holder.dynamic_location_text.setText(proLocation);
		}

		// Create time is stored in seconds, so it is multiplied by 1000 for milliseconds; only
		// hour and minute are shown.
		holder.dynamic_time_text.setText(mDateLogic.getDate(
				proData.getProCreateTime() * 1000l, "HH:mm"));

		// Replies are rebuilt from scratch on every bind, because a recycled row may hold another
		// item's replies.
		onShowReply(position, convertView, holder.reply_layout, proId);

		onShowPic(holder.one_pic_image, holder.pic_include, proData, listener);

		holder.dynamic_location_text.setOnClickListener(listener);
		holder.dynamic_content_shrink.setOnClickListener(listener);
		holder.audio_layout.setOnClickListener(listener);

		return convertView;
	}

	/**
	 * Until textWidth is known, this hides the toggle and sets no text. The line count is measured
	 * once and cached on proData, where zero or less means not yet measured; blank content keeps
	 * it at or below zero, so no toggle appears. Above five lines the toggle shows: an 8-line
	 * entry that is collapsed shows 5 lines with the expand text.
	 */
	private void onShowContent(MyTextView content, TextView shrink,
			CustomerProgressData proData) {
		if (textWidth > 0) {
			String str = proData.getProContent();
			
			int lineCount = proData.getProContentLineCount();
			if (!TextUtils.isEmpty(str.trim()) && lineCount <= 0) {
				Layout layout = content.createWorkingLayout(str,textWidth);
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
	 * Returns the expand state, first inserting false for an unseen id so the unboxed result is
	 * never null.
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
	 * With more than one image, the 3x3 grid is used in row-major order, and images past the ninth
	 * are not shown. For example, 4 images fill the first four cells and hide the other five.
	 * Exactly one image uses the single large view limited to 150dp; none hides both.
	 */
	private void onShowPic(ImageView one_pic_image, View pic_include, CustomerProgressData proData,
			ItemListener listener) {
		if (proData.getProImgUrlsSize() > 1) {
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);
			int[] imageIds = { R.id.one_row_one_image, R.id.one_row_twe_image,
					R.id.one_row_tree_image, R.id.twe_row_one_image,
					R.id.twe_row_twe_image, R.id.twe_row_tree_image, R.id.tree_row_one_image,
					R.id.tree_row_twe_image, R.id.tree_row_tree_image };
			for (int i = 0; i < imageIds.length; i++) {
				ImageView image = (ImageView) pic_include.findViewById(imageIds[i]);
				// Every grid cell gets the listener, even hidden ones, since onClick maps cell ids
				// to indexes.
				image.setOnClickListener(listener);
				if (i < proData.getProImgUrlsSize()) {
					image.setVisibility(View.VISIBLE);
					displayImage(image, proData.getProImgUrlsItem(i).getSmall_pic_url(),
							listener, 0, R.drawable.pic_down_default);
				} else {
					image.setVisibility(View.GONE);
				}
			}

		} else if (proData.getProImgUrlsSize() > 0) {
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(listener);
			displayImage(one_pic_image, proData.getProImgUrlsItem(0).getSmall_pic_url(), listener,
					new PictureLogic().dip2px(ta, 150), R.drawable.pic_down_default);
		} else {
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates one view per reply id, iterating over a copy of the data manager's list. Name and
	 * content text are computed once and cached on the reply item. A stored time string is reused,
	 * but a computed one is not stored, so it is worked out against the current time on each bind.
	 */
	private void onShowReply(int index, View convertView, LinearLayout reply_layout,
			int proId) {
		reply_layout.removeAllViews();

		ArrayList<Integer> replyList = new ArrayList<Integer>();
		replyList.addAll(logic.getDataManager().getReplyList(proId));
		

		if (replyList.size() > 0) {
			reply_layout.setVisibility(View.VISIBLE);
			// The current time is read once per row, so all replies in the row share the same
			// reference time.
			int cTime = ta.getCurrSystermTime();
			for (int i = 0; i < replyList.size(); i++) {
				View view = View.inflate(info, R.layout.include_reply_layout,null);
				TextView nameTv = (TextView) view.findViewById(R.id.reply_name);
				TextView timeTv = (TextView) view.findViewById(R.id.reply_time);
				TextView textTv = (TextView) view.findViewById(R.id.reply_text);

				int replyId = replyList.get(i);
				ReportReplyItem mItem = logic.getDataManager().getReplyItem(replyId);

				CharSequence nameCS = mItem.getReplyNameCS();
				if (nameCS == null) {
					nameCS = SendReplyLogic.getReplyShowName(ta, mItem);
					mItem.setReplyNameCS(nameCS);
				}
				nameTv.setText(nameCS);

				String timeStr = mItem.getReplyTimeStr();
				if (TextUtils.isEmpty(timeStr)) {
					timeStr = ReportDateLogic.getReplyTimeStr(info, mDateLogic,
							mItem, cTime);
				}
				timeTv.setText(timeStr);

				CharSequence contentCS = mItem.getReplyContentCS();
				if (contentCS == null) {
					contentCS = SendReplyLogic.getReplyShowContent(ta, mItem.getReplyContent());
					mItem.setReplyContentCS(contentCS);
				}
				textTv.setText(contentCS);
				reply_layout.addView(view);
			}
		} else {
			reply_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * The URL serves as load key, tag and sole URI. The same default drawable is used as stub,
	 * failure and empty-URI image. RGB_565 uses two bytes per pixel, half of ARGB_8888; showWidth
	 * is 0 for heads and grid cells and 150dp for a single image. Disk caching is on.
	 */
	private void displayImage(ImageView item_pic_image, String url,
			ImageLoadingListener listener, float showWidth, int defaltDrawabel) {

		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url)
				.setUri(new String[] { url }).build();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(defaltDrawabel)
				.showImageForEmptyUri(defaltDrawabel).setShowWidth(showWidth)
				.showStubImage(defaltDrawabel)
				.cacheOnDisc(true).build();

		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);

	}

	/**
	 * Opens the gallery with all of the entry's image URLs as the parcelable "picData", starting
	 * at the tapped index.
	 */
	private void onStartShowBig(int index, int proId) {
		CustomerProgressData proData = logic.getDataManager().getCustomerProgressData(proId);
		Intent intent = new Intent(info, ShowBigGalleryActivity.class);
		PicData mData = new PicData();
		mData.setImageUrls(proData.getProImgUrls());
		mData.setIndex(index);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", mData);
		intent.putExtras(mBundle);
		info.startActivity(intent);
	}

	/**
	 * Looks up the progress id once at construction, then fetches current data by that id on each
	 * click.
	 */
	private class ItemListener implements View.OnClickListener, ImageLoadingListener {

		private int position,proId;
		
		private View convertView;
		
		public ItemListener(int position,View convertView) {
			this.convertView = convertView;
			this.position = position;
			proId = getItem(position);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.audio_layout:

				CustomerProgressData proData = logic.getDataManager()
						.getCustomerProgressData(proId);
				if (proData.getProMsgType() == 1) {
					startPlayer(proData.getProAudioPath(), position);
				}

				break;
			case R.id.dynamic_content_shrink:

				MyTextView content = (MyTextView) convertView
						.findViewById(R.id.dynamic_content_text);
				TextView shrink = (TextView) convertView
						.findViewById(R.id.dynamic_content_shrink);

				proData = logic.getDataManager().getCustomerProgressData(proId);

				// Flips the stored flag, then applies the same max-lines and label rule as
				// onShowContent, so a later rebind matches what the click showed.
				putShrinkFlag(proId, !getShrinkFlag(proId));
				content.setText(proData.getProContent());

				if (getShrinkFlag(proId)) {
					content.setMaxLines(Integer.MAX_VALUE);
					shrink.setText(R.string.content_retract);
				} else {
					content.setMaxLines(5);
					shrink.setText(R.string.content_expand);
				}

				// Repositions the list after the row's height changes, using position plus two and
				// the scrollTop pixel offset.
				mListView.setSelectionFromTop(position + 2, scrollTop);

				break;
			case R.id.dynamic_location_text:

				proData = logic.getDataManager().getCustomerProgressData(proId);
				String longitudeStr = proData.getProLongitude();
				String latitudeStr = proData.getProLatitude();
				// The map opens only when both coordinates are non-blank and parse as doubles; a
				// parse failure does nothing.
				if (!TextUtils.isEmpty(longitudeStr.trim()) && !TextUtils.isEmpty(latitudeStr.trim())) {
					try {
						double longitude = Double.parseDouble(longitudeStr);
						double latitude = Double.parseDouble(latitudeStr);
						String address = proData.getProLocationStr();

						Intent intent = new Intent(info, MapActivity.class);
						intent.putExtra("latitude", latitude);
						intent.putExtra("longitude", longitude);
						intent.putExtra("addressName", address);
						info.startActivity(intent);
					} catch (NumberFormatException e) {

					}
				}
				break;
			// The single image and the first grid cell both open index 0; the other cells map
			// row-major to indexes 1 through 8.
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

			default:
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
		public void onProgressUpdate(String tag, int offset, int len) {
		}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			// Finds the view in the list whose tag equals the load tag. If none matches, for
			// example because the row was recycled, the bitmap is not shown.
			ImageView imageView = (ImageView) mListView.findViewWithTag(tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}
	}

}
