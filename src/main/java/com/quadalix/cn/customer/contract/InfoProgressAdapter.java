/*
 * Binds a contract's progress entries to ListView rows. Each row shows the submitter's avatar and
 * name, a label, either text or an audio clip, a location, a time, replies and up to nine
 * thumbnails. InfoProgressLogic supplies the ordered list of progress ids, and its data object
 * resolves each id to an item and each reply id to a reply item. Text rows can only be measured
 * after a content view reports its width through the line-count callback, and that first report
 * refreshes the whole list. Expanded rows are tracked by id, and a per-row click listener toggles
 * them and forwards picture, audio and location taps to the logic.
 */
package com.quadalix.cn.customer.contract;

import android.graphics.Bitmap;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.news.AudioMedia;
import com.quadalix.cn.report.ReportDateLogic;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;
import com.quadalix.view.MyTextView;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.PictureLogic;

/**
 * The adapter is also the width callback for every content view it inflates.
 */
class InfoProgressAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack{

	private InfoProgressLogic mLogic;
	private ContractInfoActivity mInfo;
	private TeamApplication mApplication;
	private PictureLogic mPictureLogic;

	private ListView mListView;
	/**
	 * Stays 0 until the first positive width is reported, and is never changed after that.
	 */
	private int textWidth;//TextView宽度
	/**
	 * Pixel offset for 46dp, used when repositioning the list after an expand or collapse.
	 */
	private final int scrollTop;
	/**
	 * Pixel width for 150dp, passed as the display width only for single-picture rows.
	 */
	private final int showWidth;
	
	/**
	 * Holds the pro_ids of expanded rows. Because they are keyed by id and not by position, the
	 * state survives row recycling.
	 */
	private ArrayList<Integer> mShrinkList;
	private ImageListener listener;
	private DateLogic mDateLogic;
	
	public InfoProgressAdapter(ContractInfoActivity mInfo, ListView mListView, InfoProgressLogic mLogic){

		this.mInfo = mInfo;
		this.mLogic = mLogic;
		this.mListView = mListView;
		
		mApplication = (TeamApplication) mInfo.getApplication();
		mPictureLogic = new PictureLogic();
		
		scrollTop = mPictureLogic.dip2px(mInfo, 46);
		showWidth = mPictureLogic.dip2px(mInfo, 150);
		listener = new ImageListener();
		mShrinkList = new ArrayList<Integer>();
		mDateLogic = new DateLogic(mInfo);
	}

	/**
	 * Only a call made while textWidth is not positive does anything, so one width is assumed for
	 * every row. Storing the width and redrawing all rows lets onShowContent measure line counts
	 * that it had to skip before.
	 */
	public void onLineCountCallBack(MyTextView textView, int Width) {

		if (textWidth <= 0) {
			
			textWidth = Width;
			notifyDataSetChanged();
		}
	}


	@Override
	public int getCount() {
		return mLogic.getProgressList().size();
	}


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

		ViewHolder mViewHolder;

		// New rows are inflated and have their views looked up once; recycled rows reuse the
		// holder stored in the view tag.
		if (convertView == null) {
			
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mInfo, R.layout.custom_info_fragment_list_item_dynamic, null);
			mViewHolder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
			mViewHolder.dynamic_name_text = (TextView) convertView.findViewById(R.id.dynamic_name_text);
			mViewHolder.dynamic_lebel_text = (TextView) convertView.findViewById(R.id.dynamic_lebel_text);
			mViewHolder.dynamic_content_text = (MyTextView) convertView.findViewById(R.id.dynamic_content_text);
			mViewHolder.dynamic_content_shrink = (TextView) convertView.findViewById(R.id.dynamic_content_shrink);
			mViewHolder.dynamic_location_text = (TextView) convertView.findViewById(R.id.dynamic_location_text);
			mViewHolder.dynamic_time_text = (TextView) convertView.findViewById(R.id.dynamic_time_text);
			mViewHolder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
			mViewHolder.one_pic_image = (ImageView) convertView.findViewById(R.id.one_pic_image);
			mViewHolder.pic_include = convertView.findViewById(R.id.pic_include);
			
			mViewHolder.audio_layout = (LinearLayout) convertView.findViewById(R.id.audio_layout);
			mViewHolder.audio_image = (ImageView) convertView.findViewById(R.id.audio_image);
			mViewHolder.audio_time_text = (TextView) convertView.findViewById(R.id.audio_time_text);
			mViewHolder.item_data_layout = (LinearLayout) convertView.findViewById(R.id.item_data_layout);
			
			convertView.findViewById(R.id.handle_image).setVisibility(View.GONE);
			// Registers this adapter so the content view can report its width back to it.
			mViewHolder.dynamic_content_text.setCalculateLineCountCallBack(this);
			convertView.setTag(mViewHolder);
		}
		else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		onShowDynamicItem(convertView, mViewHolder, position);

		return convertView;
	}

	private void onShowDynamicItem(View convertView, ViewHolder mViewHolder, int index){

		// Maps the list position to a pro_id, then to its item. getProgressMap creates an empty
		// item if the id is unknown.
		int pro_id = mLogic.getProgressList().get(index);
		InfoProgressItem item = mLogic.getProgressData().getProgressMap(pro_id);

		// The avatar from the staff directory is preferred; the item's own head URL is used when
		// the directory's URL is blank.
		StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(item.getSubmit_id());
		String url = mStaffItem.getUserUrl();
		if (TextUtils.isEmpty(url.trim())) {
			url = item.getSubmit_head();
		}
		this.displayImage(mViewHolder.user_head_image, url, 0, R.drawable.user_head_default);
		
		// Fallback chain for the name: directory name, then the item's submit name, then the
		// submitter id as text. For example, id 1024 with both names blank shows "1024".
		String submit_name = mStaffItem.getUserName();
		if (TextUtils.isEmpty(submit_name.trim())) {
			submit_name = item.getSubmit_name();
			if (TextUtils.isEmpty(submit_name.trim())) {
				submit_name = item.getSubmit_id() + "";
			}
		}
		mViewHolder.dynamic_name_text.setText(submit_name);
		if (TextUtils.isEmpty(item.getLebel())) {
			mViewHolder.dynamic_lebel_text.setText(R.string.progress_lebel_default_contract);
		}
		else {
			mViewHolder.dynamic_lebel_text.setText(item.getLebel());
		}
		// When a voice URL is present, the audio layout replaces both the text and the expand
		// control.
		if (TextUtils.isEmpty(item.getVoice_url())) {
			
			mViewHolder.audio_layout.setVisibility(View.GONE);
			mViewHolder.dynamic_content_text.setVisibility(View.VISIBLE);
			mViewHolder.dynamic_content_shrink.setVisibility(View.VISIBLE);
			
			this.onShowContent(mViewHolder.dynamic_content_text, mViewHolder.dynamic_content_shrink, item);
		}
		else {
			
			mViewHolder.audio_layout.setVisibility(View.VISIBLE);
			mViewHolder.dynamic_content_text.setVisibility(View.GONE);
			mViewHolder.dynamic_content_shrink.setVisibility(View.GONE);
			
			String audioUrl = item.getVoice_url();
			// The audio image is tagged from the URL and the row index. The same index string is
			// passed to startPlayAduio when the clip is tapped.
			mViewHolder.audio_image.setTag(AudioMedia.getListTag(audioUrl, index + ""));
			int time = item.getVseconds();
			// Durations under one second show blank text instead of a time.
			if (TextUtils.isEmpty(audioUrl) || time < 1) {
				mViewHolder.audio_time_text.setText("");
			}
			else{
				
				mViewHolder.audio_time_text.setText(mInfo.getString(R.string.locsign_audio_time, time));
			}
		}
		if (TextUtils.isEmpty(item.getAddr().trim())) {
			mViewHolder.dynamic_location_text.setVisibility(View.GONE);
		}
		else {
			mViewHolder.dynamic_location_text.setVisibility(View.VISIBLE);
			mViewHolder.dynamic_location_text.setText(item.getAddr());
		}
		// The formatted time is computed once and cached on the item, so later binds reuse the
		// stored string.
		if (TextUtils.isEmpty(item.getCreateTime())) {
			item.setCreateTime(ReportDateLogic.getDailyTimeStr(mInfo, mDateLogic, item.getCreate_time(), mApplication.getCurrSystermTime()));
		}
		mViewHolder.dynamic_time_text.setText(item.getCreateTime());

		// A new listener is created on every bind, capturing the current item, index and row view.
		// Clicks on a recycled row therefore act on the data it now shows.
		ItemListener listener = new ItemListener(item, index, convertView);

		
		this.onShowReply(index, convertView, mViewHolder.reply_layout, item);
		this.onShowPic(mViewHolder.one_pic_image, mViewHolder.pic_include, item, listener);

		mViewHolder.audio_layout.setOnClickListener(listener);
		mViewHolder.dynamic_content_shrink.setOnClickListener(listener);
		mViewHolder.dynamic_location_text.setOnClickListener(listener);
		mViewHolder.item_data_layout.setOnClickListener(listener);
	}

	/**
	 * Uses the URL as the cache key, the tag and the only URI. The default drawable serves as
	 * stub, failure and empty-URI image. A showWidth of 0 is passed for avatars and grid
	 * thumbnails. Results arrive through the shared ImageListener.
	 */
	private void displayImage(ImageView item_pic_image, String url, float showWidth, int defaltDrawabel){

		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url)
				.setUri(new String[]{url})
				.build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(defaltDrawabel)
				.showImageForEmptyUri(defaltDrawabel)
				.setShowWidth(showWidth)
				.showStubImage(defaltDrawabel)
				.cacheOnDisc(true)
				.build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}

	/**
	 * Before the width is known, the text is not set and the toggle is hidden; the refresh
	 * triggered by the callback binds the row again. For example, an 8-line item not in
	 * mShrinkList is capped at 5 lines and shows the expand text. Once its id is added, it shows
	 * every line and the retract text.
	 */
	private void onShowContent(MyTextView content, TextView shrink, InfoProgressItem item){

		if (textWidth > 0) {
			
			String str = item.getContent();
			int lines = item.getContent_lines();
			// Content is measured only once per item, with a layout at textWidth, and the count is
			// cached on the item. Blank content keeps 0 lines and so never gets a toggle.
			if (!TextUtils.isEmpty(str.trim()) && lines <= 0) {
				
				Layout layout = content.createWorkingLayout(str, textWidth);
				lines = layout.getLineCount();
				item.setContent_lines(lines);
			}
			if (lines > 5) {
				
				shrink.setVisibility(View.VISIBLE);
				if (mShrinkList.contains(item.getPro_id())) {
					
					content.setMaxLines(Integer.MAX_VALUE);
					shrink.setText(R.string.content_retract);
				}
				else {
					
					content.setMaxLines(5);
					shrink.setText(R.string.content_expand);
				}
			}
			else {
				
				shrink.setVisibility(View.GONE);;
			}
			content.setText(str);
		}
		else {
			
			shrink.setVisibility(View.GONE);;
		}
	}

	/**
	 * Two or more images use the 3x3 grid and exactly one uses the single large view; with none,
	 * both are hidden. For example, 4 images show grid slots 0–3 and hide slots 4–8. Images beyond
	 * the ninth are not shown.
	 */
	private void onShowPic(ImageView one_pic_image, View pic_include, InfoProgressItem item, View.OnClickListener listener){

		if (item.getImageListSize() > 1) {
			
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);
			
			int[] imageIds = {R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image,
					R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image, 
					R.id.tree_row_one_image, R.id.tree_row_twe_image, R.id.tree_row_tree_image};
			
			for (int i = 0; i < imageIds.length; i++) {
				
				ImageView image = (ImageView) pic_include.findViewById(imageIds[i]);
				// The click listener is attached to every slot, including hidden ones.
				image.setOnClickListener(listener);
				if (i < item.getImageListSize()) {
					
					image.setVisibility(View.VISIBLE);
					displayImage(image, item.getImageListItem(i).getSmall_pic_url(), 0, R.drawable.pic_down_default);
				}
				else {
					image.setVisibility(View.GONE);
				}
			}
		}
		else if (item.getImageListSize() > 0) {
			
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(listener);
			
			displayImage(one_pic_image, item.getImageListItem(0).getSmall_pic_url(), showWidth, R.drawable.pic_down_default);
		}
		else {
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the reply list on every bind by inflating one view per reply id. The reply's name
	 * and content CharSequences are built once and cached on the reply item. A missing time string
	 * is computed on each bind because it is not stored back.
	 */
	private void onShowReply(int index, View convertView, LinearLayout reply_layout, InfoProgressItem item){

		// A recycled row still holds the previous row's reply views, so they must be removed
		// first.
		reply_layout.removeAllViews();

		if (item.getReplyListSize() > 0) {
			
			reply_layout.setVisibility(View.VISIBLE);
			
			View  view = null;

			TextView name = null;
			TextView time = null;
			TextView text = null;
			// The current time is read once, so every reply in the row is formatted against the
			// same moment.
			int cTime = mApplication.getCurrSystermTime();
			
			for (int i = 0; i < item.getReplyListSize(); i++) {

				view = View.inflate(mInfo, R.layout.include_reply_layout, null);

				name = (TextView) view.findViewById(R.id.reply_name);
				time = (TextView) view.findViewById(R.id.reply_time);
				text = (TextView) view.findViewById(R.id.reply_text);

				int reply_id = item.getReplyListItem(i);

				ReportReplyItem mItem = mLogic.getProgressData().getReplyMap(reply_id);

				CharSequence nameCS = mItem.getReplyNameCS();
				if (nameCS == null) {
					nameCS = SendReplyLogic.getReplyShowName(mApplication, mItem);
					mItem.setReplyNameCS(nameCS);
				}
				name.setText(nameCS);

				String timeStr = mItem.getReplyTimeStr();
				if (TextUtils.isEmpty(timeStr)) {
					timeStr = ReportDateLogic.getReplyTimeStr(mInfo, mDateLogic, mItem, cTime);
				}
				time.setText(timeStr);
				
				CharSequence contentCS = mItem.getReplyContentCS();
				if (contentCS == null) {
					contentCS = SendReplyLogic.getReplyShowContent(mApplication, mItem.getReplyContent());
					mItem.setReplyContentCS(contentCS);
				}
				text.setText(contentCS);
				
				reply_layout.addView(view);
			}
		}
		else {
			reply_layout.setVisibility(View.GONE);
		}
	}

	private class ItemListener implements View.OnClickListener{

		private InfoProgressItem item;
		private int position;
		private View convertView;

		public ItemListener(InfoProgressItem item, int position, View convertView){

			this.convertView = convertView;
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Each grid slot id maps to picture index 0–8. The single-picture view shares index 0
			// with the first grid slot.
			switch (v.getId()) {
			
			case R.id.one_pic_image:
			case R.id.one_row_one_image:
				mLogic.onStartShowBig(0, item.getPro_id());
				break;
			case R.id.one_row_twe_image:
				mLogic.onStartShowBig(1, item.getPro_id());
				break;
			case R.id.one_row_tree_image:
				mLogic.onStartShowBig(2, item.getPro_id());
				break;
			case R.id.twe_row_one_image:
				mLogic.onStartShowBig(3, item.getPro_id());
				break;
			case R.id.twe_row_twe_image:
				mLogic.onStartShowBig(4, item.getPro_id());
				break;
			case R.id.twe_row_tree_image:
				mLogic.onStartShowBig(5, item.getPro_id());
				break;
			case R.id.tree_row_one_image:
				mLogic.onStartShowBig(6, item.getPro_id());
				break;
			case R.id.tree_row_twe_image:
				mLogic.onStartShowBig(7, item.getPro_id());
				break;
			case R.id.tree_row_tree_image:
				mLogic.onStartShowBig(8, item.getPro_id());
				break;

			case R.id.audio_layout:
				
				if (!TextUtils.isEmpty(item.getVoice_url())) {
					mLogic.startPlayAduio(item.getVoice_url(), position + "");
				}
				break;
				
			case R.id.dynamic_content_shrink:
				
				MyTextView content = (MyTextView) convertView.findViewById(R.id.dynamic_content_text);
				TextView shrink = (TextView) convertView.findViewById(R.id.dynamic_content_shrink);
				
				// Toggles the id in or out of mShrinkList. The Integer cast makes remove(Object)
				// drop that value instead of the element at index pro_id.
				if (mShrinkList.contains(item.getPro_id()))
					mShrinkList.remove((Integer)item.getPro_id());
				else 
					mShrinkList.add(item.getPro_id());
				
				// Only this row is re-rendered directly. The list is then repositioned to position
				// + 2 with the scrollTop offset.
				InfoProgressAdapter.this.onShowContent(content, shrink, item);
				mListView.setSelectionFromTop(position + 2, scrollTop);
				break;

			case R.id.dynamic_location_text:
				mLogic.onGotLocation(item);
				break;
			}
		}
	}

	private class ViewHolder {

		private ImageView user_head_image;
		private TextView dynamic_name_text;
		private TextView dynamic_lebel_text;
		private MyTextView dynamic_content_text;
		private TextView dynamic_content_shrink;
		private TextView dynamic_location_text;
		private TextView dynamic_time_text;
		private LinearLayout reply_layout;
		private ImageView one_pic_image;
		private View pic_include;
		
		private LinearLayout audio_layout;
		private ImageView audio_image;
		private TextView audio_time_text;
		private LinearLayout item_data_layout;
	}

	/**
	 * onLoadingComplete looks the view up by tag within the list instead of holding a reference,
	 * and applies the bitmap only if a view with that tag is found. onLoadingDefault shows the
	 * provided bitmap, or the resource when the bitmap is null.
	 */
	class ImageListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {

			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {

			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			}
			else {
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {

		}	
	}
}
