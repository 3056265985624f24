/*
 * Renders each customer progress entry in the pull-refresh list on the customer info screen: the
 * submitter's head and name, a label, text or audio, location, time, replies and pictures. getView
 * looks up the displayed progress id for each position through the logic's data manager and fills
 * a recycled ViewHolder. It then attaches a per-row ItemListener, which routes clicks to the
 * picture gallery, audio playback, the map, content folding, replying and the business detail
 * screen. Text folding waits for textWidth, which stays zero until a content view reports its
 * width and triggers a full rebind. Per-entry expanded state lives in shrinkFlag, so it survives
 * view recycling.
 */
package com.quadalix.cn.customer.info;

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

class InfoProgressAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack{

	private CustomerInfoActivity info;
	private InfoProgressLogic logic;
	private TeamApplication ta;
	/**
	 * Keyed by progress id, where true means expanded; an id with no entry is treated as collapsed
	 * and is stored as false the first time it is read.
	 */
	private LinkedHashMap<Integer, Boolean> shrinkFlag;
	private PullRefreshListView mListView;
	private TeamToast mToast;
	private DateLogic mDateLogic;
	/**
	 * Width used to measure content line counts; it stays zero until onLineCountCallBack delivers
	 * the first width.
	 */
	private int textWidth;

	public InfoProgressAdapter(CustomerInfoActivity info, InfoProgressLogic logic, PullRefreshListView mListView){
		this.info = info;
		this.logic = logic;
		this.mListView = mListView;
		ta = (TeamApplication) info.getApplication();
		mDateLogic = new DateLogic(ta);
		shrinkFlag = new LinkedHashMap<Integer, Boolean>();
		PictureLogic pictureLogic = new PictureLogic();
		// 45dp converted to pixels plus one; this is the top offset passed to setSelectionFromTop
		// after a fold toggle.
		scrollTop = pictureLogic.dip2px(ta, 45) + 1;
		mToast = TeamToast.getToast(info);
	}

	@Override
	public void onLineCountCallBack(MyTextView textView, int Width) {
		if(textWidth <= 0){
			textWidth = Width;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// The row count is the size of the data manager's list of displayed progress ids; rows are
		// resolved by position through that list.
		return logic.getDataManager().getShowRroIdListSize();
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
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is supplied; its child lookups are
		// cached in a ViewHolder stored as the view's tag.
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

			holder.dynamic_from_layout = (LinearLayout) convertView.findViewById(R.id.dynamic_from_layout);
			holder.dynamic_from_text = (TextView) convertView.findViewById(R.id.dynamic_from_text);
			holder.one_pic_image = (ImageView) convertView.findViewById(R.id.one_pic_image);
			holder.item_data_layout = (LinearLayout) convertView.findViewById(R.id.item_data_layout);
			holder.pic_include = convertView.findViewById(R.id.pic_include);

			// Every newly inflated content view reports its width back to this adapter, which is
			// how textWidth first gets set.
			holder.dynamic_content_text.setCalculateLineCountCallBack(this);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A fresh listener is created on every bind, capturing this position and view, so clicks
		// on a recycled row act on the entry bound most recently.
		ItemListener listener = new ItemListener(position, convertView);

		int proId = logic.getDataManager().getShowProId(position);
		CustomerProgressData proData = logic.getDataManager().getCustomerProgressData(proId);
		int userId = proData.getProSubmitterId();
		// When the staff record's head URL is null or blank, the head URL stored on the progress
		// entry is used instead.
		StaffItem submitterItem = ta.getDepartData().getStaffMap(userId);
		String userHeadUrl = submitterItem.getUserUrl();
		if(userHeadUrl == null || userHeadUrl.trim().length() == 0){
			userHeadUrl = proData.getProSubmitterHead();
		}
		displayImage(holder.user_head_image, userHeadUrl, listener, 0, R.drawable.user_head_default);

		// The name falls back from the staff record to the progress's submitter name, then to the
		// numeric id as text; for example, user 42 with both names blank shows "42".
		String userName = submitterItem.getUserName();
		if(userName == null || userName.trim().length() == 0){
			String proName = proData.getProSubmitterName();
			if(proName == null || proName.trim().length() == 0){
				userName = "" + userId;
			}else{
				userName = proName;
			}
		}
		holder.dynamic_name_text.setText(userName);

		String lebel = proData.getProLebel();
		String businessName = proData.getProBusinessName();
		boolean isNoBus = businessName == null || businessName.trim().length() == 0;
		// A blank label is replaced by one of two default strings, chosen by whether the entry
		// carries a non-blank business name.
		if(TextUtils.isEmpty(lebel)){
			if(!isNoBus){
				holder.dynamic_lebel_text.setText(R.string.progress_lebel_default_business);
			}else{
				holder.dynamic_lebel_text.setText(R.string.progress_lebel_default_customer);
			}
		}else{
			holder.dynamic_lebel_text.setText(proData.getProLebel());
		}

		// The source row appears only when a business name exists, and its click opens the
		// business detail screen.
		if(isNoBus){
			holder.dynamic_from_layout.setVisibility(View.GONE);
		}else{
			holder.dynamic_from_layout.setVisibility(View.VISIBLE);
			holder.dynamic_from_text.setText(businessName);
		}

		// Message type 1 shows the audio block and hides the text and fold control; every other
		// type shows text through onShowContent.
		if(proData.getProMsgType() == 1){
			holder.audio_layout.setVisibility(View.VISIBLE);
			holder.dynamic_content_text.setVisibility(View.GONE);
			holder.dynamic_content_shrink.setVisibility(View.GONE);

			String audioUrl = proData.getProAudioPath();
			// The audio icon is tagged with a value built from the audio URL and row position, the
			// same pair later passed to startPlayAduio.
			holder.audio_image.setTag(AudioMedia.getListTag(audioUrl, "" + position));

			int time = proData.getProAudioTimeLen();
			// The duration is blanked when there is no audio URL or the length is below one, so a
			// zero length never appears.
			if(TextUtils.isEmpty(audioUrl) || time < 1){
				holder.audio_time_text.setText("");
			}else{
				holder.audio_time_text.setText(info.getString(R.string.locsign_audio_time, time));
			}
		}else{
			holder.audio_layout.setVisibility(View.GONE);
			holder.dynamic_content_text.setVisibility(View.VISIBLE);
			holder.dynamic_content_shrink.setVisibility(View.VISIBLE);
			onShowContent(holder.dynamic_content_text, holder.dynamic_content_shrink, proData);
		}

		String proLocation = proData.getProLocationStr();
		if(proLocation == null || proLocation.trim().length() == 0){
			holder.dynamic_location_text.setVisibility(View.GONE);
		}else{
			holder.dynamic_location_text.setVisibility(View.VISIBLE);
			holder.dynamic_location_text.setText(proLocation);
		}

		// The stored create time is multiplied by 1000L to give milliseconds; the long literal
		// keeps a value such as 1,700,000,000 from overflowing int during the multiplication.
		holder.dynamic_time_text.setText(mDateLogic.getDate(proData.getProCreateTime() * 1000L, "HH:mm"));

		onShowReply(convertView, holder.reply_layout, proId);

		onShowPic(holder.one_pic_image, holder.pic_include, proData, listener);

		// All of these controls share one listener, and onClick tells them apart by view id.
		holder.handle_image.setOnClickListener(listener);
		holder.audio_layout.setOnClickListener(listener);
		holder.dynamic_location_text.setOnClickListener(listener);
		holder.dynamic_content_shrink.setOnClickListener(listener);
		holder.dynamic_from_layout.setOnClickListener(listener);
		holder.item_data_layout.setOnClickListener(listener);

		return convertView;
	}

	/**
	 * 是否显示收缩内容
	 * @param content
	 * @param shrink
	 * @param proData
	 */
	private void onShowContent(MyTextView content, TextView shrink, CustomerProgressData proData){
		// Until a width is known, only the fold control is hidden and the text view is left as it
		// is; the rebind after the width callback fills it.
		if(textWidth > 0){
			String str = proData.getProContent();
			int lineCount = proData.getProContentLineCount();
			// The line count is measured once with a layout at textWidth and cached on the
			// progress data, so later binds reuse it; blank content keeps whatever count is
			// stored.
			if(str != null && str.trim().length() > 0 && lineCount <= 0){
				Layout layout = content.createWorkingLayout(str, textWidth);
				lineCount = layout.getLineCount();
				proData.setProContentLineCount(lineCount);
			}
			// The fold threshold is five lines: a seven-line entry shows the control, with
			// maxLines 5 while collapsed and 7 while expanded; five lines or fewer never shows it.
			if(lineCount <= 5 ){
				shrink.setVisibility(View.GONE);
			}else{
				shrink.setVisibility(View.VISIBLE);
				if(getShrinkFlag(proData.getProId())){
					content.setMaxLines(lineCount);
	                shrink.setText(R.string.content_retract);
				}else{
					content.setMaxLines(5);
					shrink.setText(R.string.content_expand);
				}
			}
			content.setText(str);
		}else{
			shrink.setVisibility(View.GONE);
		}
	}

	/**
	 * Because a missing id is inserted as false before the lookup, the returned Boolean is never
	 * null when it is unboxed.
	 */
	private boolean getShrinkFlag(int reportId){
		if(!shrinkFlag.containsKey(reportId)){
			putShrinkFlag(reportId, false);
		}
		return shrinkFlag.get(reportId);
	}

	private void putShrinkFlag(int reportId, boolean isShrink){
		shrinkFlag.put(reportId, isShrink);
	}

	private final int scrollTop;

	/**
	 * 是否显示图片
	 * @param one_pic_image
	 * @param pic_include
	 * @param proData
	 * @param listener
	 */
	private void onShowPic(ImageView one_pic_image, View pic_include, CustomerProgressData proData, ItemListener listener){
		// With two or more URLs the 3x3 grid is used: cells are filled in row-major order, so 4
		// URLs show cells 0 to 3 and hide 4 to 8, and any URLs past nine are not shown.
		if(proData.getProImgUrlsSize() > 1){
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);
			int[] imageIds = {R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image, R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image, R.id.tree_row_one_image, R.id.tree_row_twe_image, R.id.tree_row_tree_image};
			for (int i = 0; i < imageIds.length; i++) {
				ImageView image = (ImageView) pic_include.findViewById(imageIds[i]);
				// Every cell gets the listener, including hidden ones, because the same grid views
				// are reused across rows with different counts.
				image.setOnClickListener(listener);
				if(i < proData.getProImgUrlsSize()){
					image.setVisibility(View.VISIBLE);
					displayImage(image, proData.getProImgUrlsItem(i).getSmall_pic_url(), listener, 0, R.drawable.pic_down_default);
				}else{
					image.setVisibility(View.GONE);
				}
			}
		}else if(proData.getProImgUrlsSize() > 0){
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(listener);
			// A single picture uses the large image view with a display width of 150dp converted
			// to pixels, whereas grid cells pass zero as the width.
			displayImage(one_pic_image, proData.getProImgUrlsItem(0).getSmall_pic_url(), listener, new PictureLogic().dip2px(ta, 150), R.drawable.pic_down_default);
		}else{
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}

	private void onShowReply(View convertView, LinearLayout reply_layout, int proId){
		// Views from the previous entry bound to this recycled row are cleared first; otherwise
		// its replies would accumulate.
		reply_layout.removeAllViews();
		ArrayList<Integer> replyList = new ArrayList<Integer>();
		replyList.addAll(logic.getDataManager().getReplyList(proId));
		if(replyList.size() > 0){
			reply_layout.setVisibility(View.VISIBLE);
			// The current time is read once, so every reply in this row is dated against the same
			// moment.
			int cTime = ta.getCurrSystermTime();
			for(int i = 0; i < replyList.size(); i++){
				View view = View.inflate(info, R.layout.include_reply_layout, null);
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.reply_item);
				TextView nameTv = (TextView) view.findViewById(R.id.reply_name);
				TextView timeTv = (TextView) view.findViewById(R.id.reply_time);
				TextView textTv = (TextView) view.findViewById(R.id.reply_text);
				int replyId = replyList.get(i);
				ReportReplyItem mItem = logic.getDataManager().getReplyItem(replyId);
				// The display name and content are built lazily and cached on the reply item, so
				// later binds reuse them; the time string is not stored back and is rebuilt on
				// each bind while empty.
				CharSequence nameCS = mItem.getReplyNameCS();
				if(nameCS == null){
					nameCS = SendReplyLogic.getReplyShowName(ta, mItem);
					mItem.setReplyNameCS(nameCS);
				}
				nameTv.setText(nameCS);

				String timeStr = mItem.getReplyTimeStr();
				if(TextUtils.isEmpty(timeStr)){
					timeStr = ReportDateLogic.getReplyTimeStr(info, mDateLogic, mItem, cTime);
				}
				timeTv.setText(timeStr);

				CharSequence contentCS = mItem.getReplyContentCS();
				if(contentCS == null){
					contentCS = SendReplyLogic.getReplyShowContent(ta, mItem.getReplyContent());
					mItem.setReplyContentCS(contentCS);
				}
				textTv.setText(contentCS);
				// Only replies written by someone other than the current user are clickable, and
				// clicking one starts a reply addressed to that replier.
				if(mItem.getReplyerId() != ta.getUserInfo().getUserId()){
					layout.setOnClickListener(new ReplyItemListener(proId, convertView, mItem.getReplyerId(), mItem.getReplyerName()));
				}
				reply_layout.addView(view);
			}
		}else{
			reply_layout.setVisibility(View.GONE);
		}
	}

	private void displayImage(ImageView item_pic_image, String url, ImageLoadingListener listener, float showWidth, int defaltDrawabel){
		// The URL serves as cache key, tag and sole URI; onLoadingComplete uses this tag to find
		// the target view inside mListView.
		DisplayImageData data = new DisplayImageData.Builder().setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[]{url}).build();
		// Images are decoded as RGB_565 and cached on disk, and the same default drawable is shown
		// while loading, on failure and for an empty URI.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(defaltDrawabel).showImageForEmptyUri(defaltDrawabel).setShowWidth(showWidth).showStubImage(defaltDrawabel).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}

	/**
	 * Handles clicks for one bound row and receives image-loading callbacks for the images
	 * displayed through displayImage.
	 */
	class ItemListener implements View.OnClickListener, ImageLoadingListener{

		private int position;
		private int proId;
		private View convertView;

		public ItemListener(int position, View convertView) {
			super();
			this.convertView = convertView;
			this.position = position;
			// The progress id is resolved when the listener is created, so every handler acts on
			// the entry shown at bind time.
			proId = logic.getDataManager().getShowProId(position);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Grid cells map to gallery indexes 0 to 8 in row-major order, and the single-picture
			// view shares index 0 with the first cell.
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
			case R.id.audio_layout:
				CustomerProgressData proData = logic.getDataManager().getCustomerProgressData(proId);
				// Audio plays only when the entry is still an audio message; the row position
				// string is passed along with the path.
				if(proData.getProMsgType() == 1){
					logic.startPlayAduio(proData.getProAudioPath(), "" + position);
				}
				break;
			case R.id.dynamic_location_text:
				proData = logic.getDataManager().getCustomerProgressData(proId);
				String longitudeStr = proData.getProLongitude();
				String latitudeStr = proData.getProLatitude();
				// Both coordinates must be present; values that cannot be parsed as numbers are
				// dropped silently, and no map opens.
				if (TextUtils.isEmpty(longitudeStr) || TextUtils.isEmpty(latitudeStr)) {
					return ;
				}
				try {
					double longitude = Double.parseDouble(longitudeStr);
					double latitude = Double.parseDouble(latitudeStr);
					String address = proData.getProLocationStr();
					Intent intent = new Intent(info, MapActivity.class);
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					intent.putExtra("addressName", address);
					info.startActivity(intent);
				} catch (NumberFormatException e){
				}
				break;
			case R.id.dynamic_content_shrink:
				// onSwitchToFollow is called on the logic first, then the stored flag is inverted
				// and the text reset.
				logic.onSwitchToFollow();
				MyTextView content = (MyTextView) convertView.findViewById(R.id.dynamic_content_text);
				TextView shrink = (TextView) convertView.findViewById(R.id.dynamic_content_shrink);
				proData = logic.getDataManager().getCustomerProgressData(proId);
				putShrinkFlag(proId, !getShrinkFlag(proId));
				content.setText(proData.getProContent());
                if(getShrinkFlag(proId)){
			    	   // Expanding uses Integer.MAX_VALUE rather than the cached line count, so
			    	   // the full text shows even if the cached count is stale.
			    	   content.setMaxLines(Integer.MAX_VALUE);
					   shrink.setText(R.string.content_retract);
			    }else {
			    	   content.setMaxLines(5);
					   shrink.setText(R.string.content_expand);
				}
                // After toggling, the list scrolls so that list position position+2 sits scrollTop
                // pixels from the top.
                mListView.setSelectionFromTop(position + 2, scrollTop);
				break;
			case R.id.handle_image:
				proData = logic.getDataManager().getCustomerProgressData(proId);
				// Mode 1 opens a reply addressed to the entry's submitter; reply rows use mode 2,
				// addressed to that replier.
				logic.onShowReply(1, proId, convertView, proData.getProSubmitterId(), proData.getProSubmitterName());
				break;
			case R.id.dynamic_from_layout:
				proData = logic.getDataManager().getCustomerProgressData(proId);
				// The detail screen opens only while the customer's business list still contains
				// this business id; otherwise a prompt toast is shown.
				if(ta.getCustomerData().getCustomerMap(proData.getCustomerId()).containsBusinessList(proData.getProBusinessId())){
					info.setResult(10052);
					Intent intent = new Intent(info, BusinessDetailActivity.class);
					intent.putExtra("business_id", proData.getProBusinessId());
					intent.putExtra("customer_id", proData.getCustomerId());
					info.startActivityForResult(intent, 10050);
				}else{
					mToast.showToast(R.string.business_delete_prompt);
				}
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
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			// The target is looked up by tag at completion time, so a view that has been recycled
			// or scrolled away is skipped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(tag);
			if(imageView != null){
				imageView.setImageBitmap(loadedImage);
			}
		}
		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// A supplied bitmap wins; otherwise the given drawable resource is shown.
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}
		@Override
		public void onProgressUpdate(String tag, int offset, int len) {
		}
	};

	/**
	 * 启动显示大图页面
	 * @param index
	 * @param proId
	 */
	private void onStartShowBig(int index, int proId){
		// The gallery receives every picture URL of the entry plus the starting index, packed in a
		// parcelable PicData under the key "picData".
		CustomerProgressData proData = logic.getDataManager().getCustomerProgressData(proId);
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
	 * Click handler for a single reply row, carrying the progress id and the replier who becomes
	 * the receiver of the new reply.
	 */
	class ReplyItemListener implements View.OnClickListener{

		private int reportId;
		private View convertView;
		private int receiverId;
		private String receiverName;

		private ReplyItemListener(int reportId, View convertView, int receiverId, String revercerName) {
			super();
			this.reportId = reportId;
			this.convertView = convertView;
			this.receiverId = receiverId;
			this.receiverName = revercerName;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reply_item:
				logic.onShowReply(2, reportId, convertView, receiverId, receiverName);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Cached child views of one row, reused through the view tag so that rebinding a recycled row
	 * skips findViewById.
	 */
	private class ViewHolder{

		private ImageView user_head_image;// 用户头像
		private TextView dynamic_name_text;// 用户名字
		private TextView dynamic_lebel_text;// 状态等级
		private MyTextView dynamic_content_text;// 内容
		private TextView dynamic_content_shrink;// 收缩
		private LinearLayout audio_layout;// 语音view
		private ImageView audio_image;// 语音icon
		private TextView audio_time_text;// 语音时间
		private TextView dynamic_location_text;// 动态定位view
		private TextView dynamic_time_text;// 动态发布时间
		private ImageView handle_image;// 评论图标
		private LinearLayout reply_layout;// 评论内容布局

		private LinearLayout dynamic_from_layout;// 动态来源布局
		private TextView dynamic_from_text;// 来源内容
		private ImageView one_pic_image;//一张图片
		private LinearLayout item_data_layout;
		private View pic_include;//九张图片

	}

}
