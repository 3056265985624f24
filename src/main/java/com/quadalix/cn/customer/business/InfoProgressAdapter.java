/*
 * Binds the customer progress entries of a business detail screen to an expandable list. Each
 * group is a creation date and each child is a progress entry, both read by position from mLogic's
 * data manager. getChildView fills each row and gives its clickable views one ItemListener, which
 * opens the gallery or map, toggles long text, or hands replies and audio to mLogic. Text
 * collapsing waits until a MyTextView reports its width through onLineCountCallBack. After that,
 * onShowContent measures the lines and caches the count on the progress data, and onShowContent
 * and the toggle click share the expand state in shrinkFlag.
 */
package com.quadalix.cn.customer.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;
import com.quadalix.view.IphoneTreeHeaderInterface;
import com.quadalix.view.MyTextView;
import com.quadalix.view.RefreshIphoneTreeView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.PictureLogic;

class InfoProgressAdapter extends BaseExpandableListAdapter implements MyTextView.CalculateLineCountCallBack, IphoneTreeHeaderInterface{

	/**
	 * Hosting activity, used as the Context for inflating rows, reading strings and starting the
	 * gallery and map activities.
	 */
	private BusinessDetailActivity info;	
	
	private RefreshIphoneTreeView mListView;
	private LoadPicListener loadPicListener;
	
	/**
	 * Expand state per progress id: true means the content shows every line, and false or absent
	 * means it is capped at five lines.
	 */
	private LinkedHashMap<Integer, Boolean> shrinkFlag;
	private DateLogic mDateLogic;
	private InfoProgressLogic mLogic;
	private TeamApplication ta;
	
	/**
	 * Stays at zero until a content view reports its width; until then onShowContent leaves the
	 * text unset and hides the toggle.
	 */
	private int textWidth;
	
	protected InfoProgressAdapter(BusinessDetailActivity info, RefreshIphoneTreeView mListView, 
			InfoProgressLogic mLogic){
		this.info = info;
		this.mListView = mListView;
		this.mLogic = mLogic;
		ta = (TeamApplication) info.getApplication();
		mDateLogic = new DateLogic(ta);
		shrinkFlag = new LinkedHashMap<Integer, Boolean>();
		loadPicListener = new LoadPicListener();
	}

	@Override
	public void onLineCountCallBack(MyTextView textView, int Width) {
		// Stores a width only while none is stored, so the first positive width triggers one
		// refresh and later reports are ignored.
		if (textWidth <= 0) {
			textWidth = Width;
			notifyDataSetChanged();
		}
	}

	private void onShowContent(MyTextView content, TextView shrink, CustomerProgressData proData){
		
		if (textWidth > 0) {
			
			String str = proData.getProContent();
			int lineCount = proData.getProContentLineCount();
			
			// The line count is measured once per entry against the stored width and cached on
			// proData; blank content, or a count already cached above zero, skips the layout work.
			if (str != null && str.trim().length() > 0 && lineCount <= 0) {
				
				Layout layout = content.createWorkingLayout(str, textWidth);
				lineCount = layout.getLineCount();
				proData.setProContentLineCount(lineCount);
			}
			
			// A six-line entry, for example, shows the toggle; with its flag still false it is
			// capped at five lines and labelled expand, while four lines hide the toggle.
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
			
		}else{
			shrink.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Inserts false the first time an id is asked for, so each entry starts collapsed; the
	 * argument is a progress id.
	 */
	private boolean getShrinkFlag(int reportId){
		if (!shrinkFlag.containsKey(reportId)) {
			putShrinkFlag(reportId, false);
		}
		return shrinkFlag.get(reportId);
	}
	
	private void putShrinkFlag(int reportId, boolean isShrink){
		shrinkFlag.put(reportId, isShrink);
	}
	
	private void onShowPic(ImageView one_pic_image, View pic_include, CustomerProgressData proData, ItemListener listener){
		
		// With two or more images the three-by-three grid is used: for four URLs the first four
		// slots show thumbnails and the other five are hidden, and no URL past the ninth is shown.
		if (proData.getProImgUrlsSize() > 1) {
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);
			int[] imageIds = {R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image,
					R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image,
					R.id.tree_row_one_image, R.id.tree_row_twe_image, R.id.tree_row_tree_image};
			for (int i = 0; i < imageIds.length; i++) {
				ImageView image = (ImageView) pic_include.findViewById(imageIds[i]);
				// Each slot gets the row's listener, which maps the slot's view id back to its
				// image index.
				image.setOnClickListener(listener);
				if (i < proData.getProImgUrlsSize()) {
					image.setVisibility(View.VISIBLE);
					displayImage(image, proData.getProImgUrlsItem(i).getSmall_pic_url(), 
							loadPicListener, 0, R.drawable.pic_down_default);
				} else {
					image.setVisibility(View.GONE);
				}
			}
		} else if (proData.getProImgUrlsSize() > 0) {
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(listener);
			// A lone image uses the single view, with a show width of 150 dp converted to pixels;
			// grid thumbnails and heads pass zero.
			displayImage(one_pic_image, proData.getProImgUrlsItem(0).getSmall_pic_url(), 
					loadPicListener, new PictureLogic().dip2px(ta, 150), R.drawable.pic_down_default);
		} else {
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}
	
	private void onShowReply(View convertView, LinearLayout reply_layout, int proId){
		
		// Reply views are rebuilt on every bind because convertView is recycled and may still hold
		// another entry's replies.
		reply_layout.removeAllViews();
		ArrayList<Integer> replyList = new ArrayList<Integer>();
		replyList.addAll(mLogic.getDataManager().getReplyList(proId));
		if (replyList.size() > 0) {
			reply_layout.setVisibility(View.VISIBLE);
			// The current time is read once so every reply in this row is timed against the same
			// moment.
			int cTime = ta.getCurrSystermTime();
			for (int i = 0; i < replyList.size(); i++) {
				View view = View.inflate(info, R.layout.include_reply_layout, null);
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.reply_item);
				TextView nameTv = (TextView) view.findViewById(R.id.reply_name);
				TextView timeTv = (TextView) view.findViewById(R.id.reply_time);
				TextView textTv = (TextView) view.findViewById(R.id.reply_text);
				int replyId = replyList.get(i);
				ReportReplyItem mItem = mLogic.getDataManager().getReplyItem(replyId);
				CharSequence nameCS = mItem.getReplyNameCS();
				// The formatted name is built once and cached on the reply item; later binds reuse
				// it.
				if (nameCS == null) {
					nameCS = SendReplyLogic.getReplyShowName(ta, mItem);
					mItem.setReplyNameCS(nameCS);
				}
				nameTv.setText(nameCS);
				String timeStr = mItem.getReplyTimeStr();
				// The time text is computed whenever the item has none and is not stored back, so
				// it is recomputed on each bind.
				if (TextUtils.isEmpty(timeStr)) {
					timeStr = ReportDateLogic.getReplyTimeStr(info, mDateLogic, mItem, cTime);
				}
				timeTv.setText(timeStr);
				CharSequence contentCS = mItem.getReplyContentCS();
				if (contentCS == null) {
					contentCS = SendReplyLogic.getReplyShowContent(ta, mItem.getReplyContent());
					mItem.setReplyContentCS(contentCS);
				}
				textTv.setText(contentCS);
				// replies from the current user cannot be answered
				if (mItem.getReplyerId() != ta.getUserInfo().getUserId()) {
					// The listener carries the replier as receiver, so tapping a reply starts an
					// answer to that person.
					layout.setOnClickListener(new ReplyItemListener(proId, convertView, mItem.getReplyerId(), mItem.getReplyerName()));
				}
				reply_layout.addView(view);
			}
		}else{
			reply_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The URL serves as cache key, tag and the only URI; the given drawable is shown while
	 * loading, on failure and for an empty URL, and RGB_565 halves memory against ARGB_8888.
	 */
	private void displayImage(ImageView item_pic_image, 
			String url, ImageLoadingListener listener, float showWidth, int defaltDrawabel){
		
		DisplayImageData data = (new DisplayImageData.Builder())
				.setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url).setUri(new String[]{url})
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
	 * Calls mLogic.onSwitchToFollow before leaving for the gallery, then passes every image URL
	 * with the tapped index as a Parcelable under "picData".
	 */
	private void onStartShowBig(int index, CustomerProgressData proData){
		
		mLogic.onSwitchToFollow();
		
		Intent intent = new Intent(info, ShowBigGalleryActivity.class);
		
		PicData data = new PicData();
		data.setImageUrls(proData.getProImgUrls());
		data.setIndex(index);
		
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		
		intent.putExtras(mBundle);
		info.startActivity(intent);
	}
	
	@Override
	public int getGroupCount() {
		return mLogic.getDataManager().getGroupSize();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are counted per date string, so the group position is first turned into its
		// date.
		String createDate = mLogic.getDataManager().getGroupItem(groupPosition);
		return mLogic.getDataManager().getChildSize(createDate);
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Group and child objects are not exposed; the views read data through the data manager by
		// position instead.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are all zero, so the list cannot keep rows apart across data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, 
			View convertView, ViewGroup parent) {
		
		// groups are always shown expanded
		mListView.expandGroup(groupPosition);
		
		// Every bind of a group header expands that group, so groups stay open whatever the user
		// taps.
		GroupViewHolder holder;
		
		if (convertView == null) {
			
			holder = new GroupViewHolder();
			convertView =  View.inflate(info, R.layout.list_bus_pro_item_date, null);
			
			holder.date_week = (TextView) convertView.findViewById(R.id.date_week);
			holder.date_time = (TextView) convertView.findViewById(R.id.date_time);
			
			convertView.setTag(holder);
			
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		String createDate = mLogic.getDataManager().getGroupItem(groupPosition);
		holder.date_time.setText(createDate);
		// A 13-character date is split: characters 0 to 9 go to date_time, characters 11 and 12 go
		// to date_week, and the character at index 10 is dropped. Any other length or null blanks
		// both, overriding the earlier setText.
		if (createDate != null && createDate.length() == 13) {
			holder.date_week.setText(createDate.substring(11, createDate.length()));
			holder.date_time.setText(createDate.substring(0, 10));
		}else{
			holder.date_week.setText("");
			holder.date_time.setText("");
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
	
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(info, R.layout.custom_info_fragment_list_item_dynamic, null);
			holder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
			holder.dynamic_name_text = (TextView) convertView.findViewById(R.id.dynamic_name_text);
			holder.dynamic_lebel_text = (TextView) convertView.findViewById(R.id.dynamic_lebel_text);
			holder.dynamic_content_text = (MyTextView) convertView.findViewById(R.id.dynamic_content_text);
			holder.dynamic_content_shrink = (TextView) convertView.findViewById(R.id.dynamic_content_shrink);
			holder.audio_layout = (LinearLayout) convertView.findViewById(R.id.audio_layout);
			holder.audio_image = (ImageView) convertView.findViewById(R.id.audio_image);
			holder.audio_time_text = (TextView) convertView.findViewById(R.id.audio_time_text);
			holder.dynamic_location_text = (TextView) convertView.findViewById(R.id.dynamic_location_text);
			holder.dynamic_time_text = (TextView) convertView.findViewById(R.id.dynamic_time_text);
			holder.handle_image = (ImageView) convertView.findViewById(R.id.handle_image);
			holder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
			holder.one_pic_image = (ImageView) convertView.findViewById(R.id.one_pic_image);
			holder.item_data_layout = (LinearLayout) convertView.findViewById(R.id.item_data_layout);
			holder.pic_include = convertView.findViewById(R.id.pic_include);
			
			// Registers this adapter once per inflated view, so its width report can start the
			// measurement in onShowContent.
			holder.dynamic_content_text.setCalculateLineCountCallBack(this);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String createDate = mLogic.getDataManager().getGroupItem(groupPosition);
		// Child position to progress id goes through the group's date string, and that id then
		// keys the progress data and the replies.
		int proId = mLogic.getDataManager().getShowProId(createDate, childPosition);
		CustomerProgressData proData = mLogic.getDataManager().getCustomerProgressData(proId);
		// A new listener is made on each bind, so a recycled row's clicks always act on the entry
		// now shown.
		ItemListener listener = new ItemListener(groupPosition, childPosition, convertView, proData);
		
		int userId = proData.getProSubmitterId();
		// The staff directory is preferred for head and name; when its head URL is blank the one
		// stored on the entry is used.
		StaffItem submitterItem = ta.getDepartData().getStaffMap(userId);
		String userHeadUrl = submitterItem.getUserUrl();
		if (userHeadUrl == null || userHeadUrl.trim().length() == 0) {
			userHeadUrl = proData.getProSubmitterHead();
		}
		
		displayImage(holder.user_head_image, userHeadUrl, loadPicListener, 0, R.drawable.user_head_default);
		String userName = submitterItem.getUserName();
		// Name fallback order is the staff directory name, then the name stored on the entry, then
		// the submitter id written as a number.
		if (userName == null || userName.trim().length() == 0) {
			String proName = proData.getProSubmitterName();
			if (proName == null || proName.trim().length() == 0) {
				userName = userId + "";
			}else{
				userName = proName;
			}
		}
		holder.dynamic_name_text.setText(userName);
		
		if (TextUtils.isEmpty(proData.getProLebel())) {
			holder.dynamic_lebel_text.setText(R.string.progress_lebel_default_business);
		}else{
			holder.dynamic_lebel_text.setText(proData.getProLebel());
		}
		
		// message type 1 is an audio message
		if (proData.getProMsgType() == 1) {
			
			holder.audio_layout.setVisibility(View.VISIBLE);
			holder.dynamic_content_text.setVisibility(View.GONE);
			holder.dynamic_content_shrink.setVisibility(View.GONE);
			String audioUrl = proData.getProAudioPath();
			// The tag joins the audio URL with a "group_child" key, the same key ItemListener
			// passes to startPlayAduio.
			holder.audio_image.setTag(AudioMedia.getListTag(audioUrl, groupPosition + "_" + childPosition));
			int time = proData.getProAudioTimeLen();
			// A missing URL or a length below one second leaves the duration blank instead of
			// formatting it.
			if (TextUtils.isEmpty(audioUrl) || time < 1) {
				holder.audio_time_text.setText("");
			}else{
				holder.audio_time_text.setText(info.getString(R.string.locsign_audio_time, time));
			}
		
		}else{
			
			holder.dynamic_content_text.setVisibility(View.VISIBLE);
			// The toggle is made visible here, and onShowContent then decides whether it stays.
			holder.dynamic_content_shrink.setVisibility(View.VISIBLE);
			onShowContent(holder.dynamic_content_text, holder.dynamic_content_shrink, proData);
			holder.audio_layout.setVisibility(View.GONE);
		}
		
		String proLocation = proData.getProLocationStr();
		if(proLocation == null || proLocation.trim().length() == 0){
			holder.dynamic_location_text.setVisibility(View.GONE);
		}else{
			holder.dynamic_location_text.setVisibility(View.VISIBLE);
			holder.dynamic_location_text.setText(proLocation);
		}
		
		// The creation time is in seconds; multiplying by 1000L keeps it in long, since a value
		// such as 1,700,000,000 times 1000 would overflow int.
		holder.dynamic_time_text.setText(mDateLogic.getDate(proData.getProCreateTime() * 1000L, "HH:mm"));
		
		onShowReply(convertView, holder.reply_layout, proId);
		onShowPic(holder.one_pic_image, holder.pic_include, proData, listener);
		
		// All these views share one listener, which tells them apart by view id.
		holder.handle_image.setOnClickListener(listener);
		holder.audio_layout.setOnClickListener(listener);
		holder.dynamic_content_shrink.setOnClickListener(listener);
		holder.dynamic_location_text.setOnClickListener(listener);
		holder.item_data_layout.setOnClickListener(listener);
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable; taps are handled by the listeners on views inside each
		// row.
		return false;
	}

	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		// The header hooks of the tree interface return zero or do nothing here.
		return 0;
	}

	@Override
	public void configureTreeHeader(View header, int groupPosition,int childPosition, int alpha) {
		
	}

	@Override
	public void onTitleViewClick(int groupPosition, int status) {
		
	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		return 0;
	}
	
	/**
	 * Caches a child row's views so a recycled row skips repeated findViewById calls.
	 */
	class ViewHolder{
		ImageView user_head_image, audio_image, one_pic_image, handle_image;
		TextView dynamic_name_text, dynamic_lebel_text, dynamic_content_shrink, 
		dynamic_location_text, dynamic_time_text, audio_time_text;
		MyTextView dynamic_content_text;
		LinearLayout audio_layout, reply_layout, item_data_layout;
		View pic_include;
	}
	
	/**
	 * Only date_time and date_week are filled by this adapter; the other fields are left unset.
	 */
	class GroupViewHolder{
		
		ImageView[] status_line_1, status_dot_img, status_line_2;
		TextView bus_name_text, pre_money_text, repay_money_text, day_num_text, date_time, date_week;
		LinearLayout bus_status_layout;
	}
	
	/**
	 * Shared by every image request this adapter makes; only completion and the default image do
	 * any work.
	 */
	class LoadPicListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String tag) {
			
		}

		@Override
		public void onLoadingFailed(String tag) {
			
		}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			// The loaded bitmap goes to whichever view in the list now has this tag; if none does,
			// the bitmap is not applied.
			ImageView imageView = (ImageView) mListView.findViewWithTag(tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onProgressUpdate(String tag, int offset, int len) {
			
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			// A bitmap handed in takes precedence; otherwise the resource placeholder is used.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}
		
	}
	
	/**
	 * Captures one row's positions, view and progress data at bind time so clicks need no lookup.
	 */
	class ItemListener implements View.OnClickListener{
		
		private int groupPosition, childPosition;
		private View convertView;
		private CustomerProgressData proData;
		
		public ItemListener(int groupPosition, int childPosition,
				View convertView, CustomerProgressData proData){
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			this.convertView = convertView;
			this.proData = proData;
		}

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			// The single image and the first grid slot both open the gallery at index 0.
			case R.id.one_pic_image:
			case R.id.one_row_one_image:
				onStartShowBig(0, proData);
				break;
			case R.id.one_row_twe_image:
				onStartShowBig(1, proData);
				break;
			case R.id.one_row_tree_image:
				onStartShowBig(2, proData);
				break;
			case R.id.twe_row_one_image:
				onStartShowBig(3, proData);
				break;
			case R.id.twe_row_twe_image:
				onStartShowBig(4, proData);
				break;
			case R.id.twe_row_tree_image:
				onStartShowBig(5, proData);
				break;
			case R.id.tree_row_one_image:
				onStartShowBig(6, proData);
				break;
			case R.id.tree_row_twe_image:
				onStartShowBig(7, proData);
				break;
			case R.id.tree_row_tree_image:
				onStartShowBig(8, proData);
				break;
			case R.id.handle_image:
				// Mode 1 answers the progress entry itself, addressed to its submitter; reply
				// items use mode 2.
				mLogic.onShowReply(1, proData.getProId(), convertView, proData.getProSubmitterId(), proData.getProSubmitterName());
				break;
			case R.id.audio_layout:
				// The audio layout is hidden for other message types, and this check also guards
				// the click.
				if (proData.getProMsgType() == 1) {
					mLogic.startPlayAduio(proData.getProAudioPath(), groupPosition + "_" + childPosition);
				}
				break;
			case R.id.dynamic_content_shrink:
				mLogic.onSwitchToFollow();
				MyTextView content =  (MyTextView) convertView.findViewById(R.id.dynamic_content_text);
				TextView shrink = (TextView) convertView.findViewById(R.id.dynamic_content_shrink);
				// Flips the stored state before reading it back, so the first tap on a new entry
				// sets it to expanded.
				boolean isShrink = !getShrinkFlag(proData.getProId());
				putShrinkFlag(proData.getProId(), isShrink);
				// Updates this row's views directly instead of refreshing the adapter, then moves
				// the list selection to this child.
				content.setText(proData.getProContent());
				if (getShrinkFlag(proData.getProId())) {
					content.setMaxLines(Integer.MAX_VALUE);
					shrink.setText(R.string.content_retract);
				} else {
					content.setMaxLines(5);
					shrink.setText(R.string.content_expand);
				}
				mListView.setSelectedChild(groupPosition, childPosition, true);
				break;
			case R.id.dynamic_location_text:
				String longitudeStr = proData.getProLongitude();
				String latitudeStr = proData.getProLatitude();
				// Coordinates that fail to parse fall into the empty catch, and no map is opened.
				if(!TextUtils.isEmpty(longitudeStr.trim()) && !TextUtils.isEmpty(latitudeStr.trim())){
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

			default:
				break;
			}
		}
	}
	
	/**
	 * Attached only to replies from other users; it opens a mode 2 reply to that replier for the
	 * same progress entry.
	 */
	class ReplyItemListener implements View.OnClickListener{
		
		private int proId, receiverId;
		private View convertView;
		private String revercerName;

		private ReplyItemListener(int proId, View convertView, int receiverId, String receiverName){
			this.proId = proId;
			this.convertView = convertView;
			this.receiverId = receiverId;
			revercerName = receiverName;
		}
		
		@Override
		public void onClick(View v) {
			// Only the reply item's id is handled; any other view id does nothing.
			switch (v.getId()) {
			case R.id.reply_item:
				mLogic.onShowReply(2, proId, convertView, receiverId, revercerName);
				break;

			default:
				break;
			}
		}
	}

}
