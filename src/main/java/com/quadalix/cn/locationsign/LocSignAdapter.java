/*
 * Backs a two-level list of sign records in which each group is a day, kept as a timestamp in
 * seconds, and each child is a sign log id that is resolved to a LocSignItem through the
 * activity's LocSignData. onSetDate copies the day list and the day-to-ids map into the adapter's
 * own containers, so the adapter only sees what was there at its last call. Child rows show time,
 * address, a first-picture thumbnail and an audio marker. Taps open a picture gallery or a map, or
 * download and play audio through one shared AudioMedia. The adapter also fills the pinned day
 * header that IphoneTreeView draws.
 */
package com.quadalix.cn.locationsign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.location.MapActivity;
import com.quadalix.cn.news.AudioMedia;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.file.LocSignDownFileLoader;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;
import com.quadalix.view.IphoneTreeHeaderInterface;
import com.quadalix.view.IphoneTreeView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.PictureLogic;

class LocSignAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderInterface {

	private LocSignActivity locSign;
	private IphoneTreeView listView;

	private AudioMedia mAudioMedia;
	private DateLogic mDateLogic;
	private SignDataListener listener;
	/**
	 * Filled only by onSetDate: a group position indexes mDateList, and each date keys its list of
	 * sign log ids in mDateMap.
	 */
	private ArrayList<Long> mDateList;
	private LinkedHashMap<Long, ArrayList<Integer>> mDateMap;

	/**
	 * Left padding in pixels for the address text, converted once through dip2px: 5 dp when the
	 * row shows a picture, 20 dp when it has none.
	 */
	private final int paddingHas ;
	private final int paddingNo ;
	private TeamToast toast;

	public LocSignAdapter(LocSignActivity execute, IphoneTreeView treeView) {
		super();
		this.locSign = execute;
		this.listView = treeView;

		mDateLogic = new DateLogic(locSign);
		// One player serves every row and finds a row's audio image through its tag; the
		// activity's focus and destroy callbacks must be passed on to it through
		// onWindowFocusChanged and onDestroy.
		mAudioMedia = new AudioMedia(locSign, listView, null,
				null);
		listener = new SignDataListener();

		mDateList = new ArrayList<Long>();
		mDateMap = new LinkedHashMap<Long, ArrayList<Integer>>();
		PictureLogic pLogic = new PictureLogic();
		paddingHas = pLogic.dip2px(locSign, 5.0F) ;
		paddingNo = pLogic.dip2px(locSign, 20.0F) ;
		toast = TeamToast.getToast(locSign) ;
	}

	protected void onWindowFocusChanged(boolean hasFocus) {
		mAudioMedia.onWindowFocusChanged(hasFocus);
	}

	protected void onDestroy() {
		mAudioMedia.onDestroy();
	}

	/**
	 * Clears and refills the adapter's own list and map; putAll copies references, so the id lists
	 * inside the map are the same objects that LocSignData holds.
	 */
	protected void onSetDate(){
		mDateList.clear();
		mDateMap.clear();
		mDateList.addAll(locSign.getSignData().getDateList());
		mDateMap.putAll(locSign.getSignData().getDateMap());
	}

	@Override
	public int getGroupCount() {
		return mDateList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		long date = getGroup(groupPosition) ;
		// A date with no entry in the map counts 0 children, so that day shows as a header with no
		// rows.
		return mDateMap.containsKey(date) ? mDateMap.get(date).size() : 0 ;
	}

	@Override
	public Long getGroup(int groupPosition) {
		return mDateList.get(groupPosition);
	}

	@Override
	public Integer getChild(int groupPosition, int childPosition) {
		long date = getGroup(groupPosition);
		// A missing date gives id 0, which getLocSignMap turns into a new empty item rather than
		// null.
		return mDateMap.containsKey(date) ? mDateMap.get(date).get(childPosition) : 0;

	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child id is 0, and hasStableIds returns false, so these ids carry no
		// meaning.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Expands the group each time its header is bound, so every day that is shown stays
		// expanded.
		listView.expandGroup(groupPosition);

		GroupViewHolder holder;
		// A recycled row already carries its holder in its tag; only a new row inflates the layout
		// and looks up its views.
		if (convertView == null) {

			holder = new GroupViewHolder();

			convertView = View.inflate(locSign, R.layout.list_item_location_sign_date, null);

			holder.date_text = (TextView) convertView.findViewById(R.id.date_text);
			holder.week_text = (TextView) convertView.findViewById(R.id.week_text);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		long time = getGroup(groupPosition) ;

		// The group key is treated as seconds and formatted in milliseconds; for example, 86400
		// becomes 86400000.
		time = time * 1000 ;

		// Sets the day of month from the "dd日" pattern on the first line and the weekday on the
		// second.
		holder.date_text.setText(mDateLogic.getDate(time, "dd日"));
		holder.week_text.setText(mDateLogic.getWeekDays(time));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder;

		if (convertView == null) {

			holder = new ChildViewHolder();

			convertView = View.inflate(locSign, R.layout.list_sign_data_item, null);

			holder.sign_time = (TextView) convertView.findViewById(R.id.sign_time);
			holder.sign_location = (TextView) convertView.findViewById(R.id.sign_location);
			holder.sign_pic_layout = (FrameLayout) convertView.findViewById(R.id.sign_pic_layout) ;
			holder.sign_pic = (ImageView) convertView.findViewById(R.id.sign_pic);
			holder.sign_pic_more_flag = (ImageView) convertView.findViewById(R.id.sign_pic_more_flag) ;
			holder.sign_audio_layout = (FrameLayout) convertView.findViewById(R.id.sign_audio_layout);
			holder.sign_audio_image = (ImageView) convertView.findViewById(R.id.sign_audio_image);
			holder.sign_bottom_line = (ImageView) convertView.findViewById(R.id.sign_bottom_line) ;

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		int signLogId = getChild(groupPosition, childPosition) ;
		// getLocSignMap creates and stores an empty item for an unknown id, so item is never null
		// here.
		LocSignItem item = locSign.getSignData().getLocSignMap(signLogId) ;
		// A new listener is built on each bind, capturing this row's positions and item, and it
		// replaces the one a recycled view held before.
		SignItemListener listener = new SignItemListener(groupPosition, childPosition);

		// The 1000L literal makes the product a long; an int product would overflow, since
		// 1,700,000,000 × 1000 is far beyond the int range.
		holder.sign_time.setText(mDateLogic.getHour_Minute(item.getSignTime() * 1000L));

		// Only the last row of a day shows the bottom line; the others use INVISIBLE, so the line
		// still takes its space.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			holder.sign_bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.sign_bottom_line.setVisibility(View.INVISIBLE);
		}

		holder.sign_location.setText(item.getSignAddress());

		if (item.getSignPicList().size() > 0) {
			holder.sign_location.setPadding(paddingHas, 0, 0, 0);
		}else{
			holder.sign_location.setPadding(paddingNo, 0, 0, 0);
		}

		showPic(item, holder.sign_pic_layout, holder.sign_pic, holder.sign_pic_more_flag);

		String audioUrl = item.getSignAudioUrl() ;

		// The tag built from the URL and the "group_child" position lets onClick and the download
		// callbacks find this exact image with findViewWithTag. Rows without audio get an empty
		// tag, so a recycled view keeps no old match.
		if (audioUrl != null && audioUrl.trim().length() != 0) {
			holder.sign_audio_image.setTag(AudioMedia.getListTag(audioUrl,
					groupPosition + "_" + childPosition));
			holder.sign_audio_image.setBackgroundResource(R.drawable.locsign_item_audio_bg_has);
		} else {
			holder.sign_audio_image.setTag("");
			holder.sign_audio_image.setBackgroundResource(R.drawable.locsign_item_audio_bg_no);
		}

		// One listener serves all three targets, and onClick tells them apart by view id.
		holder.sign_pic.setOnClickListener(listener);
		holder.sign_audio_layout.setOnClickListener(listener);
		holder.sign_location.setOnClickListener(listener);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return  true;
	}

	class ChildViewHolder {

		TextView sign_time, sign_location;
		FrameLayout sign_pic_layout , sign_audio_layout;
		ImageView sign_pic, sign_pic_more_flag , sign_audio_image, sign_bottom_line;

	}

	class GroupViewHolder{

		TextView date_text, week_text;

	}

	/**
	 * Handles taps for one row and, as the download callback, starts playback once the audio file
	 * arrives; its item is resolved at construction, so it reflects the data as it was at bind
	 * time.
	 */
	class SignItemListener implements View.OnClickListener,
			LocSignDownFileLoader.DownLoadCallBack {

		private int groupIndex, childIndex;
		private LocSignItem item;

		public SignItemListener(int groupIndex, int childIdx) {
			super();
			this.groupIndex = groupIndex;
			this.childIndex = childIdx;

			int signLogId = getChild(groupIndex, childIdx) ;
			this.item = locSign.getSignData().getLocSignMap(signLogId);

		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.sign_pic:

				// Opens the gallery with the row's whole picture list, starting at the first
				// picture.
				if (item.getSignPicListSize() > 0) {
					
					Intent intent = new Intent(locSign ,ShowBigGalleryActivity.class) ;
					PicData data = new PicData() ;
					data.setImageUrls(item.getSignPicList());
					data.setIndex(0);
					Bundle mBundle = new Bundle();
					mBundle.putParcelable("picData", data);
					intent.putExtras(mBundle);

					locSign.startActivity(intent);
				}

				break;

			case R.id.sign_audio_layout:

				String audioUrl = item.getSignAudioUrl() ;

				if (audioUrl != null && !TextUtils.isEmpty(audioUrl.trim())) {

					// Audio not yet stored locally is downloaded first, with the "group_child"
					// position passed as the key that comes back in downLoadComplete. The row's
					// audio image stays hidden until the download ends.
					if (!LocSignDownFileLoader.getInstance().isFileExits(
							audioUrl)) {

						LocSignDownFileLoader.getInstance().execute(audioUrl, this,
								groupIndex + "_" + childIndex);

						ImageView sign_audio_image = (ImageView) listView
								.findViewWithTag(AudioMedia.getListTag(audioUrl, groupIndex
										+ "_" + childIndex));
						if (sign_audio_image != null) {

							sign_audio_image.setVisibility(View.INVISIBLE);
						}

					} else {

						// A file already on disk plays at once, under the same position suffix as
						// the row's tag.
						playAudio(item.getSignAudioTime(), audioUrl, groupIndex + "_" + childIndex);

					}

				}

				break;

			case R.id.sign_location:

				// Ignores an address tap within 2000 ms of the last accepted one, so a second tap
				// 1.5 s later does nothing. click_time is a field of the adapter, so this limit
				// holds across all rows.
				if (System.currentTimeMillis() - click_time > 2000) {
					click_time = System.currentTimeMillis();
					Intent intent = new Intent(locSign, MapActivity.class);
					intent.putExtra("latitude", item.getSignLatitude());
					intent.putExtra("longitude", item.getSignLongitude());
					intent.putExtra("addressName", item.getSignAddress());
					locSign.startActivity(intent);
				}

				break;

			}
		}

		@Override
		public void downLoadComplete(String position, String url) {

			if (position != null) {

				try {
					String[] arr = position.split("_");
					int groupIdx = Integer.valueOf(arr[0]) ;
					int childIdx = Integer.valueOf(arr[1]) ;
					int signLogId = getChild(groupIdx, childIdx) ;
					LocSignItem data = locSign.getSignData().getLocSignMap(signLogId);
					if (!TextUtils.isEmpty(url.trim())) {
						playAudio(data.getSignAudioTime(), url, position);
					}
				} catch (Exception e) {}

			}

			// The audio image is shown again through a post to the list view's UI thread, found by
			// the URL passed in together with this listener's own positions.
			listView.post(new Runnable() {

				@Override
				public void run() {

					ImageView sign_audio_image = (ImageView) listView
							.findViewWithTag(AudioMedia.getListTag(url, groupIndex + "_"
									+ childIndex));
					if (sign_audio_image != null) {

						sign_audio_image.setVisibility(View.VISIBLE);
					}
				}

			});

		}

		/**
		 * Shows a failure toast and shows the hidden audio image again, both on the UI thread.
		 */
		@Override
		public void downLoadFailed(String url) {

			listView.post(new Runnable() {

				@Override
				public void run() {
					toast.showToast("语音加载失败");
					ImageView sign_audio_image = (ImageView) listView
							.findViewWithTag(AudioMedia.getListTag(url, groupIndex + "_"
									+ childIndex));
					if (sign_audio_image != null) {
						sign_audio_image.setVisibility(View.VISIBLE);
					}
				}

			});

		}

	}

	/**
	 * Time in milliseconds of the last accepted address tap; it starts at 0, so the first tap
	 * always passes.
	 */
	private long click_time ;

	/**
	 * The last child of a day pushes the pinned header up, and childPosition -1 on a collapsed
	 * group hides it. Any other position inside the range keeps it visible, and group positions
	 * outside the range hide it.
	 */
	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {

		if (groupPosition < getGroupCount() && groupPosition >= 0) {
			final int childCount = getChildrenCount(groupPosition);

			if (childPosition == childCount - 1) {

				return PINNED_HEADER_PUSHED_UP;
			} else if (childPosition == -1
					&& !listView.isGroupExpanded(groupPosition)) {
				return PINNED_HEADER_GONE;
			} else {
				return PINNED_HEADER_VISIBLE;
			}
		}
		return PINNED_HEADER_GONE;
	}

	@Override
	public void configureTreeHeader(View view, int groupPosition,
			int childPosition, int alpha) {

		// Fills the pinned header the same way getGroupView fills a group row; childPosition and
		// alpha are not used.
		TextView date_text = (TextView) view.findViewById(R.id.date_text);
		TextView week_text = (TextView) view.findViewById(R.id.week_text);

		long time = getGroup(groupPosition);

		time = time * 1000;

		date_text.setText(mDateLogic.getDate(time, "dd日"));
		week_text.setText(mDateLogic.getWeekDays(time));

	}

	@Override
	public void onTitleViewClick(int groupPosition, int status) {

	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {

		// Reports the same status for every group, and onTitleViewClick does nothing.
		return 2;
	}

	/**
	 * Image loader callbacks shared by all thumbnails; only completion and the default image do
	 * anything.
	 */
	class SignDataListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String uri) {

		}

		@Override
		public void onLoadingFailed(String uri) {

		}

		@Override
		public void onLoadingComplete(String uri, Bitmap bitmap) {

			// Looks the thumbnail up in the list with the URI as its tag; when no view matches,
			// the bitmap is not shown.
			ImageView screenImage = (ImageView) listView.findViewWithTag(uri);
			if (screenImage != null) {
				screenImage.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onLoadingDefault(ImageView view, Bitmap cfImage, int ID) {
			// Uses the loader's bitmap when one is given, otherwise the resource id.
			if (cfImage != null) {
				view.setImageBitmap(cfImage);
			} else {
				view.setImageResource(ID);
			}
		}

		@Override
		public void onProgressUpdate(String url, int current, int total) {

		}

	}

	/**
	 * Shows only the first picture's small URL; the overlay image marks rows with more than one
	 * picture, and a row with none hides the whole picture area with GONE, so it takes no space.
	 */
	private void showPic(LocSignItem signData, FrameLayout picLayout, ImageView picImg, ImageView picBg){

		ArrayList<ImageUrlItem> list = signData.getSignPicList();
		if (list.size() > 0) {
			picLayout.setVisibility(View.VISIBLE);
			displayImage(picImg, list.get(0).getSmall_pic_url());
			if (list.size() > 1) {
				picBg.setImageResource(R.drawable.locsign_item_pic_more_flag) ;
			}else{
				picBg.setImageResource(R.drawable.locsign_item_pic_bg) ;
			}

		} else {
			picLayout.setVisibility(View.GONE);
		}
	}

	private void displayImage(ImageView picImg, String url) {
		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url)
				.setUri(new String[] { url }).build();
		// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888. The same default drawable
		// appears while loading, on failure and for an empty URI, and results are cached on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.locsign_item_data_pic_default)
				.showImageForEmptyUri(R.drawable.locsign_item_data_pic_default)
				.showStubImage(R.drawable.locsign_item_data_pic_default)
				.cacheOnDisc(true).build();

		ImageLoader.getInstance().displayImage(data, picImg, options,
				listener);
	}

	/**
	 * Plays only when the URL is non-empty and the recorded length is above 0, so a downloaded
	 * file with audioTime 0 shows the failure toast instead.
	 */
	private void playAudio(int audioTime, String audioUrl, String suffix){

		if (!TextUtils.isEmpty(audioUrl) && audioTime > 0){

			mAudioMedia.startPlayer(audioUrl, suffix);

		}else{
			toast.showToast("语音播放失败");
		}
	}
}
