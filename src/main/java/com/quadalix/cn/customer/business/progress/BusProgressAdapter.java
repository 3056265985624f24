/*
 * Adapts a two-level expandable list of progress entries for a business-progress screen. Children
 * are grouped by a per-group string key from the logic's data manager. When the user has unread
 * items, an extra banner group sits at position 0, and every other group position is shifted down
 * by one before the data manager is queried. Each child row shows the submitter, source, label,
 * collapsible text or an audio clip, location, time, replies and up to nine thumbnails, and one
 * ItemListener per bind routes that row's clicks. Audio is downloaded on demand and played when
 * the loader calls back, and the content text is measured only after MyTextView reports its width.
 */
package com.quadalix.cn.customer.business.progress;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.customer.business.BusinessDetailActivity;
import com.quadalix.cn.customer.info.CustomerInfoActivity;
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
import com.quadalix.imageloader.DisplayImageData.PictureType;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;
import com.quadalix.view.IphoneTreeHeaderInterface;
import com.quadalix.view.IphoneTreeView;
import com.quadalix.view.MyTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.PictureLogic;

/**
 * Acts as the text-width callback, the tree-header provider (returning fixed values) and the
 * download callback for audio files, so one instance serves all three roles for the list it is
 * bound to.
 */
class BusProgressAdapter extends BaseExpandableListAdapter implements MyTextView.CalculateLineCountCallBack
, IphoneTreeHeaderInterface, LocSignDownFileLoader.DownLoadCallBack{

	/**
	 * getGroupType only ever returns type_newly or type_daliy, so the count of 2 must stay in step
	 * with them for convertView recycling to hand back a view of the matching layout.
	 */
	private final int type_count = 2;
	private final int type_newly = 0;
	private final int type_daliy = 1;

	private BusProgressActivity busPro;
	private IphoneTreeView mListView;
	private LoadPicListener loadPicListener;

	/**
	 * Keyed by progress id, true meaning the long text is fully expanded; an id not yet present is
	 * read as collapsed and inserted as false.
	 */
	private LinkedHashMap<Integer, Boolean> shrinkFlag;
	private AudioMedia mAudioMedia;

	private BusProgressLogic logic;
	private DateLogic mDateLogic;

	private TeamApplication ta;
	private TeamToast mToast;
	/**
	 * Stays 0 until onLineCountCallBack supplies the content view's width; while it is 0,
	 * onShowContent neither measures nor sets the content text.
	 */
	private int textWidth;

	public BusProgressAdapter(BusProgressActivity context, IphoneTreeView listView, BusProgressLogic logic) {
		this.busPro = context;
		this.mListView = listView;
		this.logic = logic;
		this.mDateLogic = new DateLogic(context);

		this.shrinkFlag = new LinkedHashMap<Integer, Boolean>();
		this.loadPicListener = new LoadPicListener();

		this.ta = (TeamApplication) context.getApplication();
		this.mAudioMedia = new AudioMedia(context, listView, null, null);
		this.mToast = TeamToast.getToast(context);
	}

	/**
	 * If the file is not yet stored locally, a download starts with this adapter as callback and
	 * playback happens later in downLoadComplete under the same tag; otherwise it plays at once.
	 */
	private void startPlayer(String url, String tag) {
		LocSignDownFileLoader loader = LocSignDownFileLoader.getInstance();
		if (!loader.isFileExits(url)) {
			loader.execute(url, this, tag);
		} else {
			mAudioMedia.startPlayer(url, tag);
		}
	}

	public void stopPlayAduio() {
		mAudioMedia.stopPlayer();
	}

	@Override
	public void downLoadComplete(String tag, String url) {
		if (tag != null) {
			if (!TextUtils.isEmpty(url.trim())) {
				mAudioMedia.startPlayer(url, tag);
			}
		}
	}

	/**
	 * Forwards focus and destroy events to the shared AudioMedia, so the owning activity has to
	 * call these for playback to follow its lifecycle.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		mAudioMedia.onWindowFocusChanged(hasFocus);
	}

	public void onDestroy() {
		mAudioMedia.onDestroy();
	}

	@Override
	public void downLoadFailed(String url) {
		mToast.showToast(R.string.download_failed);
	}

	/**
	 * Caches the child row's views so that a recycled convertView skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView user_head_image, one_pic_image, audio_image, handle_image;
		TextView dynamic_name_text, dynamic_time_text, audio_time_text, dynamic_lebel_text, dynamic_location_text,
				dynamic_from_lebel, dynamic_from_text, dynamic_content_shrink;
		MyTextView dynamic_content_text;
		LinearLayout reply_layout, item_data_layout, audio_layout, dynamic_from_layout;

		View pic_include;
	}

	/**
	 * The line count is measured once and cached on the data object; a stored count of 0 or less
	 * means not yet measured. For example, text that lays out to 8 lines shows the toggle and is
	 * cut to 5 lines unless expanded, while 3 lines hides the toggle. getChildView makes the
	 * toggle visible before calling, so this method decides its final visibility.
	 */
	private void onShowContent(MyTextView content_text, TextView content_shrink, CustomerProgressData pro) {
		if (textWidth > 0) {
			String content = pro.getProContent();
			int lineCount = pro.getProContentLineCount();
			// Blank content is never measured, so its count stays 0 and the toggle is hidden.
			if (content != null && content.trim().length() > 0 && lineCount <= 0) {
				Layout layout = content_text.createWorkingLayout(content, textWidth);
				lineCount = layout.getLineCount();
				pro.setProContentLineCount(lineCount);
			}
			if (lineCount > 5) {
				content_shrink.setVisibility(View.VISIBLE);
				if (getShrinkFlag(pro.getProId())) {
					content_text.setMaxLines(Integer.MAX_VALUE);
					content_shrink.setText(R.string.content_retract);
				} else {
					content_shrink.setText(R.string.content_expand);
					content_text.setMaxLines(5);
				}
			} else {
				content_shrink.setVisibility(View.GONE);
			}
			content_text.setText(content);
		} else {
			content_shrink.setVisibility(View.GONE);
		}
	}

	/**
	 * Reading an unknown id stores false first, so the unboxing get below always finds a value.
	 */
	private boolean getShrinkFlag(int flag) {
		if (!shrinkFlag.containsKey(flag)) {
			putShrinkFlag(flag, false);
		}
		return shrinkFlag.get(flag);
	}

	private void putShrinkFlag(int flag, boolean show) {
		shrinkFlag.put(flag, show);
	}

	/**
	 * With more than one image the nine-slot grid is used: for example, 4 urls show slots 0 to 3
	 * and hide 4 to 8, and any urls past the ninth are not shown. A single image uses the
	 * standalone view at a show width of 150dp converted to pixels, and no images hides both.
	 */
	private void onShowPic(ImageView one_pic_image, View pic_include, CustomerProgressData pro, ItemListener listener) {
		if (pro.getProImgUrlsSize() > 1) {
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);
			// Row-major slot order; the index each slot passes to onStartShowBig in ItemListener
			// follows the same order.
			int[] imageIds = { R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image, R.id.twe_row_one_image,
					R.id.twe_row_twe_image, R.id.twe_row_tree_image, R.id.tree_row_one_image, R.id.tree_row_twe_image,
					R.id.tree_row_tree_image };
			ImageView image;
			for (int i = 0; i < imageIds.length; i++) {
				image = (ImageView) pic_include.findViewById(imageIds[i]);
				// The listener is attached to every slot, including hidden ones, so a recycled row
				// never keeps an old entry's listener.
				image.setOnClickListener(listener);
				if (i < pro.getProImgUrlsSize()) {
					image.setVisibility(View.VISIBLE);
					displayImage(image, pro.getProImgUrlsItem(i).getSmall_pic_url(), loadPicListener, 0, R.drawable.pic_down_default);
				} else {
					image.setVisibility(View.GONE);
				}
			}
		} else if (pro.getProImgUrlsSize() > 0) {
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(listener);
			displayImage(one_pic_image, pro.getProImgUrlsItem(0).getSmall_pic_url(), loadPicListener,
					new PictureLogic().dip2px(ta, 150), R.drawable.pic_down_default);
		} else {
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Created fresh on every child bind, so it always holds the data and positions of the entry
	 * the recycled row currently shows.
	 */
	class ItemListener implements OnClickListener {

		private CustomerProgressData proData;
		private int groupPosition;
		private int childPosition;
		private View convertView;

		public ItemListener(int groupPosition, int childPosition, View convertView, CustomerProgressData proData) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			this.convertView = convertView;
			this.proData = proData;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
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
			case R.id.one_pic_image:
				onStartShowBig(0, proData);
				break;
			// Only entries of message type 1 carry audio; the "group_child" tag, for example
			// "2_3", matches the one getChildView builds for the audio image.
			case R.id.audio_layout:
				if (proData.getProMsgType() == 1) {
					startPlayer(proData.getProAudioPath(), groupPosition + "_" + childPosition);
				}
				break;
			// Flips the stored flag and reapplies the line limit directly on this row instead of
			// refreshing the whole list, then asks the list to select this child.
			case R.id.dynamic_content_shrink:
				MyTextView dynamic_content_text = (MyTextView) convertView.findViewById(R.id.dynamic_content_text);
				TextView shrink = (TextView) convertView.findViewById(R.id.dynamic_content_shrink);
				putShrinkFlag(proData.getProId(), !getShrinkFlag(proData.getProId()));
				dynamic_content_text.setText(proData.getProContent());
				if (getShrinkFlag(proData.getProId())) {
					dynamic_content_text.setMaxLines(Integer.MAX_VALUE);
					shrink.setText(R.string.content_retract);
				} else {
					dynamic_content_text.setMaxLines(5);
					shrink.setText(R.string.content_expand);
				}
				mListView.setSelectedChild(groupPosition, childPosition, true);
				break;
			// Both coordinates must be non-blank; a value that fails to parse is swallowed and no
			// map opens.
			case R.id.dynamic_location_text:
				String proLongitude = proData.getProLongitude();
				String proLatitude = proData.getProLatitude();
				if (!TextUtils.isEmpty(proLongitude.trim()) && !TextUtils.isEmpty(proLatitude.trim())) {
					try {
						double longitude = Double.parseDouble(proLongitude);
						double latitude = Double.parseDouble(proLatitude);
						String addressName = proData.getProLocationStr();
						intent = new Intent(busPro, MapActivity.class);
						intent.putExtra("latitude", latitude);
						intent.putExtra("longitude", longitude);
						intent.putExtra("addressName", addressName);
						busPro.startActivity(intent);
					} catch (NumberFormatException e) {

					}
				}
				break;
			case R.id.handle_image:
				// Targets the entry's submitter and passes 1 as the first argument, where
				// reply-item clicks pass 2.
				logic.onShowReply(1, proData.getProId(), convertView, proData.getProSubmitterId(), proData.getProSubmitterName());
				break;
			case R.id.dynamic_from_layout:
				// A nonzero business id opens the business detail, otherwise the customer info;
				// both use the same request code, so the activity's result handling cannot tell
				// them apart by code.
				if (proData.getProBusinessId() != 0) {
					intent = new Intent(busPro, BusinessDetailActivity.class);
					intent.putExtra("business_id", proData.getProBusinessId());
					intent.putExtra("customer_id", proData.getCustomerId());
					busPro.startActivityForResult(intent, 222222);
				} else {
					intent = new Intent(busPro, CustomerInfoActivity.class);
					intent.putExtra("customer_id", proData.getCustomerId());
					busPro.startActivityForResult(intent, 222222);
				}
				break;
			}
		}
	}

	/**
	 * Rebuilds the reply views from scratch on every bind, inflating one layout per reply id.
	 * Formatted names and contents are cached on each reply item, so later binds skip that
	 * formatting. A time string missing from the item is recomputed on each bind and not stored
	 * back.
	 */
	private void onShowReply(View convertView, LinearLayout reply_layout, int proId) {
		reply_layout.removeAllViews();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.addAll(logic.getDataManager().getReplyList(proId));
		if (list.size() > 0) {
			reply_layout.setVisibility(View.VISIBLE);
			// Read once so every reply in this row is compared against the same current time.
			int cTime = ta.getCurrSystermTime();
			for (int i = 0; i < list.size(); i++) {
				View view = View.inflate(busPro, R.layout.include_reply_layout, null);
				LinearLayout replyItem = (LinearLayout) view.findViewById(R.id.reply_item);
				TextView replyName = (TextView) view.findViewById(R.id.reply_name);
				TextView replyTime = (TextView) view.findViewById(R.id.reply_time);
				TextView replyText = (TextView) view.findViewById(R.id.reply_text);

				int replyId = list.get(i);
				ReportReplyItem mItem = logic.getDataManager().getReplyItem(replyId);
				CharSequence nameCS = mItem.getReplyNameCS();
				if (nameCS == null) {
					nameCS = SendReplyLogic.getReplyShowName(ta, mItem);
					mItem.setReplyNameCS(nameCS);
				}
				replyName.setText(nameCS);

				String timeStr = mItem.getReplyTimeStr();
				if (TextUtils.isEmpty(timeStr)) {
					timeStr = ReportDateLogic.getReplyTimeStr(busPro, mDateLogic, mItem, cTime);
				}
				replyTime.setText(timeStr);

				CharSequence contentCS = mItem.getReplyContentCS();
				if (contentCS == null) {
					contentCS = SendReplyLogic.getReplyShowContent(ta, mItem.getReplyContent());
					mItem.setReplyContentCS(contentCS);
				}
				replyText.setText(contentCS);
				
				// Replies written by the current user get no click handler, so a user cannot open
				// a reply to themselves.
				if (mItem.getReplyerId() != ta.getUserInfo().getUserId()) {
					replyItem.setOnClickListener(new ReplyItemListener(proId, convertView, mItem.getReplyerId(), mItem.getReplyerName()));
				}

				reply_layout.addView(view);
			}
		} else {
			reply_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * The url is used as both the cache key and the view tag; LoadPicListener relies on that tag
	 * to find the target view. A show width of 0 is passed for avatars and grid slots, and the
	 * default drawable covers the stub, empty-url and failure cases.
	 */
	private void displayImage(ImageView item_pic_image, String url, ImageLoadingListener mImageListener, float showWidth, int defaltDrawabel) {
		DisplayImageData imagData = new DisplayImageData.Builder().setKey(url).setPictureType(PictureType.PREVIEW).setTag(url)
				.setUri(new String[] { url }).build();
		DisplayImageOptions mOption = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(defaltDrawabel)
				.showImageForEmptyUri(defaltDrawabel).setShowWidth(showWidth).showStubImage(defaltDrawabel).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(imagData, item_pic_image, mOption, mImageListener);
	}

	/**
	 * Passes the entry's full url list plus the starting index, so the gallery opens on the tapped
	 * picture and can page through the others.
	 */
	private void onStartShowBig(int index, CustomerProgressData pro) {
		Intent intent = new Intent(busPro, ShowBigGalleryActivity.class);
		PicData data = new PicData();
		data.setImageUrls(pro.getProImgUrls());
		data.setIndex(index);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		intent.putExtras(mBundle);
		busPro.startActivity(intent);
	}

	@Override
	public int getGroupCount() {
		// Date groups plus the optional banner; for example, 3 date groups with 5 unread items
		// give 4, with position 0 as the banner.
		int flag = logic.getDataManager().getGroupSize();
		return flag + (ta.getUserInfo().getUnread_ctm_count() > 0 ? 1 : 0);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = 0;
		// The banner group has no children, so size stays 0.
		if (groupPosition == 0 && ta.getUserInfo().getUnread_ctm_count() > 0) {

		} else {
			int flag = 0;
			if (ta.getUserInfo().getUnread_ctm_count() > 0) {
				flag = 1;
			}
			String groupItem = logic.getDataManager().getGroupItem(groupPosition - flag);
			size = logic.getDataManager().getChildSize(groupItem);
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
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
		return false;
	}

	@Override
	public int getGroupType(int groupPosition) {
		int type = type_daliy;
		if (groupPosition == 0 && ta.getUserInfo().getUnread_ctm_count() > 0) {
			type = type_newly;
		}
		return type;
	}

	@Override
	public int getGroupTypeCount() {
		return type_count;
	}

	class GroupViewHolder {
		TextView date_week, date_time;
		TextView newlyMsgTv;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Expands each group as it is drawn, so every group ends up shown expanded.
		mListView.expandGroup(groupPosition);
		int type_flag = getGroupType(groupPosition);
		GroupViewHolder mHolder;
		if (convertView == null) {
			mHolder = new GroupViewHolder();
			switch (type_flag) {
			case type_newly:
				convertView = View.inflate(busPro, R.layout.list_bus_pro_item_newly, null);
				mHolder.newlyMsgTv = (TextView) convertView.findViewById(R.id.newly_msg_text);
				break;
			case type_daliy:
				convertView = View.inflate(busPro, R.layout.list_bus_pro_item_date, null);
				mHolder.date_week = (TextView) convertView.findViewById(R.id.date_week);
				mHolder.date_time = (TextView) convertView.findViewById(R.id.date_time);
				break;
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (GroupViewHolder) convertView.getTag();
		}
		switch (type_flag) {
		case type_newly:
			ItemNewlyListener newlyListener = new ItemNewlyListener();
			mHolder.newlyMsgTv.setText(ta.getString(R.string.newlymsg_num_tips, ta.getUserInfo().getUnread_ctm_count()));
			mHolder.newlyMsgTv.setOnClickListener(newlyListener);
			break;
		case type_daliy:
			int flag = 0;
			if (ta.getUserInfo().getUnread_ctm_count() > 0) {
				flag = 1;
			}
			String groupItem = logic.getDataManager().getGroupItem(groupPosition - flag);
			// Only a 13-character key is split: its first ten characters go to date_time and the
			// last two, from index 11, go to date_week, with the character at index 10 skipped;
			// any other key shows blanks.
			if (groupItem != null && groupItem.length() == 13) {
				mHolder.date_week.setText(groupItem.substring(11, groupItem.length()));
				mHolder.date_time.setText(groupItem.substring(0, 10));
			} else {
				mHolder.date_week.setText("");
				mHolder.date_time.setText("");
			}
			break;
		}
		return convertView;
	}

	class ItemNewlyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Clears the unread count before opening the screen; because group count and offsets
			// read this count, the banner is gone once the list rebinds.
			ta.getUserInfo().setUnread_ctm_count(0);
			Intent intent = new Intent(busPro, BusProgressNewlyReply.class);
			busPro.startActivity(intent);
		}

	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(busPro, R.layout.custom_info_fragment_list_item_dynamic, null);
			mHolder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
			mHolder.dynamic_name_text = (TextView) convertView.findViewById(R.id.dynamic_name_text);
			mHolder.dynamic_lebel_text = (TextView) convertView.findViewById(R.id.dynamic_lebel_text);
			mHolder.dynamic_content_text = (MyTextView) convertView.findViewById(R.id.dynamic_content_text);
			mHolder.dynamic_content_shrink = (TextView) convertView.findViewById(R.id.dynamic_content_shrink);

			mHolder.audio_layout = (LinearLayout) convertView.findViewById(R.id.audio_layout);
			mHolder.audio_image = (ImageView) convertView.findViewById(R.id.audio_image);
			mHolder.audio_time_text = (TextView) convertView.findViewById(R.id.audio_time_text);

			mHolder.dynamic_location_text = (TextView) convertView.findViewById(R.id.dynamic_location_text);
			mHolder.dynamic_time_text = (TextView) convertView.findViewById(R.id.dynamic_time_text);
			mHolder.handle_image = (ImageView) convertView.findViewById(R.id.handle_image);
			mHolder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
			mHolder.one_pic_image = (ImageView) convertView.findViewById(R.id.one_pic_image);
			mHolder.item_data_layout = (LinearLayout) convertView.findViewById(R.id.item_data_layout);
			mHolder.pic_include = convertView.findViewById(R.id.pic_include);
			mHolder.dynamic_from_layout = (LinearLayout) convertView.findViewById(R.id.dynamic_from_layout);
			mHolder.dynamic_from_lebel = (TextView) convertView.findViewById(R.id.dynamic_from_lebel);
			mHolder.dynamic_from_text = (TextView) convertView.findViewById(R.id.dynamic_from_text);

			// Registered once per inflated view; the first width report from any row triggers the
			// refresh that lets content be measured.
			mHolder.dynamic_content_text.setCalculateLineCountCallBack(this);
			mHolder.dynamic_from_layout.setVisibility(View.VISIBLE);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Removes the banner's offset before the data manager is asked for the group key.
		int flag = 0;
		if (ta.getUserInfo().getUnread_ctm_count() > 0) {
			flag = 1;
		}
		String groupItem = logic.getDataManager().getGroupItem(groupPosition - flag);
		int proId = logic.getDataManager().getShowProId(groupItem, childPosition);
		CustomerProgressData proData = logic.getDataManager().getCustomerProgressData(proId);
		ItemListener listener = new ItemListener(groupPosition, childPosition, convertView, proData);

		int userId = proData.getProSubmitterId();
		StaffItem staff = ta.getDepartData().getStaffMap(userId);

		// Staff data takes priority for the avatar and the name, falling back to the entry's own
		// fields; if both names are blank, userId 42 is shown as "42".
		String proSubmitterHead = staff.getUserUrl();
		if (proSubmitterHead == null || proSubmitterHead.trim().length() == 0) {
			proSubmitterHead = proData.getProSubmitterHead();
		}
		displayImage(mHolder.user_head_image, proSubmitterHead, loadPicListener, 0, R.drawable.user_head_default);
		String userName = staff.getUserName();
		if (userName == null || userName.trim().length() == 0) {
			userName = proData.getProSubmitterName();
			if (userName == null || userName.trim().length() == 0) {
				userName = "" + userId;
			}
		}
		mHolder.dynamic_name_text.setText(userName);
		
		if (proData.getProBusinessId() != 0) {
			mHolder.dynamic_from_lebel.setText(R.string.crm_customer_dynamic_from);
			mHolder.dynamic_from_text.setText(proData.getProBusinessName());
		} else {
			mHolder.dynamic_from_lebel.setText(R.string.crm_customer_dynamic_from_ctm);
			mHolder.dynamic_from_text.setText(proData.getCustomerName());
		}
		
		if (TextUtils.isEmpty(proData.getProLebel())) {
			mHolder.dynamic_lebel_text.setText(R.string.progress_lebel_default_business);
		} else {
			mHolder.dynamic_lebel_text.setText(proData.getProLebel());
		}

		if (proData.getProMsgType() == 1) {
			mHolder.audio_layout.setVisibility(View.VISIBLE);
			mHolder.dynamic_content_text.setVisibility(View.GONE);
			mHolder.dynamic_content_shrink.setVisibility(View.GONE);

			String locSignUrl = proData.getProAudioPath();
			// Tags the audio icon with the same position tag used when the clip is played, so
			// AudioMedia can find the icon within the list.
			mHolder.audio_image.setTag(AudioMedia.getListTag(locSignUrl, groupPosition + "_" + childPosition));

			int vioceTime = proData.getProAudioTimeLen();
			// No path or a length under 1 second leaves the duration blank.
			if (TextUtils.isEmpty(locSignUrl) || vioceTime < 1) {
				mHolder.audio_time_text.setText("");
			} else {
				mHolder.audio_time_text.setText(busPro.getString(R.string.locsign_audio_time, vioceTime));
			}
		} else {
			mHolder.audio_layout.setVisibility(View.GONE);
			mHolder.dynamic_content_text.setVisibility(View.VISIBLE);
			// Made visible here so that onShowContent can decide whether it stays or is hidden.
			mHolder.dynamic_content_shrink.setVisibility(View.VISIBLE);
			onShowContent(mHolder.dynamic_content_text, mHolder.dynamic_content_shrink, proData);
		}
		String addressStr = proData.getProLocationStr();
		if (addressStr == null || addressStr.trim().length() == 0) {
			mHolder.dynamic_location_text.setVisibility(View.GONE);
		} else {
			mHolder.dynamic_location_text.setVisibility(View.VISIBLE);
			mHolder.dynamic_location_text.setText(addressStr);
		}
		// The create time is held in seconds and scaled to milliseconds for formatting, for
		// example 1000 becomes 1000000.
		mHolder.dynamic_time_text.setText(mDateLogic.getDate(proData.getProCreateTime() * 1000L, "HH:mm"));
		onShowReply(convertView, mHolder.reply_layout, proId);
		onShowPic(mHolder.one_pic_image, mHolder.pic_include, proData, listener);

		mHolder.handle_image.setOnClickListener(listener);
		mHolder.audio_layout.setOnClickListener(listener);
		mHolder.dynamic_content_shrink.setOnClickListener(listener);
		mHolder.dynamic_location_text.setOnClickListener(listener);
		mHolder.item_data_layout.setOnClickListener(listener);
		
		mHolder.dynamic_from_layout.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Children are not selectable; each row handles its own clicks through the listeners set in
	 * getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public void configureTreeHeader(View v, int groupPosition, int childPosition, int alpha) {

	}

	@Override
	public void onTitleViewClick(int groupPosition, int status) {

	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		return 0;
	}

	/**
	 * Image callbacks shared by all rows; only completion and default display change a view.
	 */
	class LoadPicListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String tag) {

		}

		@Override
		public void onLoadingFailed(String tag) {

		}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			// Finds the view by its url tag; if the row has since been recycled for another url,
			// no view matches and the bitmap is not applied.
			ImageView view = (ImageView) mListView.findViewWithTag(tag);
			if (view != null) {
				view.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView view, Bitmap bitmap, int defResId) {
			// Shows an already available bitmap, else the default resource.
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			} else {
				view.setImageResource(defResId);
			}
		}

		@Override
		public void onProgressUpdate(String tag, int current, int total) {

		}

	}

	@Override
	public void onLineCountCallBack(MyTextView view, int Width) {
		// Only a report received while the width is unset is stored and triggers a full refresh,
		// so the width is fixed once a positive value arrives.
		if (textWidth <= 0) {
			textWidth = Width;
			notifyDataSetChanged();
		}
	}

	/**
	 * Opens a reply aimed at the author of an existing reply, passing 2 as the first argument.
	 */
	class ReplyItemListener implements OnClickListener {
		private int proId;
		private View convertView;
		private int receiverId;
		private String revercerName;

		private ReplyItemListener(int proId, View convertView, int receiverId, String revercerName) {
			this.proId = proId;
			this.convertView = convertView;
			this.receiverId = receiverId;
			this.revercerName = revercerName;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reply_item:
				logic.onShowReply(2, proId, convertView, receiverId, revercerName);
				break;
			}
		}
	}
}
