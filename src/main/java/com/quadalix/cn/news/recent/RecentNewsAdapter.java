/*
 * Renders the recent conversation list, with fixed tip rows above the message rows. Position 0 is
 * always the work tips row. When the activity reports new entries for the other two tip kinds,
 * those rows follow in that order, and every later position maps to a row id in RecentNewsLogic's
 * list. getItemViewType picks one of four layouts from the position and those counts, getView
 * inflates or reuses a holder for that layout, and an onShow method fills it. Avatars load through
 * ImageLoader, whose completion callback finds the target view in the ListView by tag.
 */
package com.quadalix.cn.news.recent;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.main.MainFragmentActivity;
import com.quadalix.cn.news.FaceInfo;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;

public class RecentNewsAdapter extends BaseAdapter {

	/**
	 * These constants are the view type ids and must stay within 0 to type_count - 1, because
	 * getViewTypeCount returns type_count and the list recycles views per type.
	 */
	private final int type_workTips = 0;
	private final int type_nbPlusTips = 1;
	private final int type_newMemberTips = 2;
	private final int type_msg = 3;
	private final int type_count = 4;

	private TeamApplication mApplication;
	private MainFragmentActivity mActivity;
	private LayoutInflater inflater;
	private ListView mListView;
	private RecentNewsLogic logic;
	private DateLogic mDateLogic;
	private DateInfo mDateInfo;
	private RecentNewsListener listener;

	public RecentNewsAdapter(MainFragmentActivity mActivity, RecentNewsLogic logic, ListView mListView) {
		this.mActivity = mActivity;
		this.mListView = mListView;
		this.logic = logic;
		inflater = LayoutInflater.from(mActivity);
		mApplication = (TeamApplication) mActivity.getApplication();
		listener = new RecentNewsListener();
		mDateLogic = new DateLogic(mApplication);
		// Today's date is taken once, here, and onShowTime uses it as the reference day for its
		// relative labels.
		mDateInfo = mDateLogic.getDateInfo(mApplication.getCurrSystermTime() * 1000L);
	}

	@Override
	public int getCount() {
		// The total is the tip row count from the logic plus the message rows; onShowMsgTips
		// subtracts the tip rows again to index the message list.
		return logic.getNewlySize() + logic.getList().size();
	}

	@Override
	public Object getItem(int paramInt) {
		return null;
	}

	@Override
	public long getItemId(int paramInt) {
		return 0;
	}

	/**
	 * Example: with both activity counts above zero, positions 0, 1 and 2 are the work, second tip
	 * and new member rows, and 3 onward are messages. With only the join count above zero,
	 * position 1 is the new member row and 2 onward are messages.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = type_msg;
		if(position == 0){
			type = type_workTips;
		}else if(mActivity.getNbNewlySize() > 0){
			if(position == 1){
				type = type_nbPlusTips;
			}else{
				if(mActivity.getJoinNewlySize() > 0 && position == 2){
					type = type_newMemberTips;
				}
			}
		}else{
			if(mActivity.getJoinNewlySize() > 0 && position == 1){
				type = type_newMemberTips;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		// A new view is inflated with the layout for its type. The tip holder has no time,
		// content, draft or file icon views, and the message holder has no margin line. Each
		// onShow method touches only the fields its layout sets.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case type_workTips:
			case type_nbPlusTips:
			case type_newMemberTips:
				convertView = inflater.inflate(R.layout.list_recent_news_item2, null);
				holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				holder.item_size_text = (TextView) convertView.findViewById(R.id.item_size_text);
				holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
				holder.item_bottom_margin_line = (ImageView) convertView.findViewById(R.id.item_bottom_margin_line);
				break;
			case type_msg:
				convertView = inflater.inflate(R.layout.list_recent_news_item, null);
				holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				holder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
				holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				holder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				holder.item_draft_text = (TextView) convertView.findViewById(R.id.item_draft_text);
				holder.item_size_text = (TextView) convertView.findViewById(R.id.item_size_text);
				holder.file_send_image = (ImageView) convertView.findViewById(R.id.file_send_image);
				holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
				break;
			}
			convertView.setTag(holder);
		} else {
			// The list hands back only a view of the same view type, so the tag holds a holder
			// with the matching fields.
			holder = (ViewHolder) convertView.getTag();
		}
		switch (type) {
		case type_workTips:
			onShowWorkTips(holder);
			break;
		case type_nbPlusTips:
			onShowNbPlusTips(holder);
			break;
		case type_newMemberTips:
			onShowJoinTips(holder);
			break;
		case type_msg:
			onShowMsgTips(holder, position);
			break;
		}
		return convertView;
	}
	
	private void onShowWorkTips(ViewHolder holder){
		holder.item_name_text.setText(R.string.work_tips);
		holder.item_pic_image.setImageResource(R.drawable.work_tips);
		// At zero the badge is made INVISIBLE rather than GONE, so it keeps its space in the row.
		int size = mActivity.getWorkNewlySize();
		if (size > 0) {
			holder.item_size_text.setVisibility(View.VISIBLE);
			holder.item_size_text.setText(String.valueOf(size));
		} else {
			holder.item_size_text.setVisibility(View.INVISIBLE);
		}
		// The only row takes the full bottom line. Otherwise the indented line shows only when
		// another tip row follows, that is, when the logic's tip count is above 1.
		if (getCount() == 1) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_bottom_margin_line.setVisibility(View.GONE);
		}else{
			holder.item_bottom_line.setVisibility(View.GONE);
			if (logic.getNewlySize() > 1) {
				holder.item_bottom_margin_line.setVisibility(View.VISIBLE);
			}else{
				holder.item_bottom_margin_line.setVisibility(View.GONE);
			}
		}
	}
	
	private void onShowNbPlusTips(ViewHolder holder){
		holder.item_name_text.setText(R.string.nb_plus_tips);
		holder.item_pic_image.setImageResource(R.drawable.nb_tips_log);
		int size = mActivity.getNbNewlySize();
		// The badge is shown without a zero check because getItemViewType gives this row only when
		// the count is above zero.
		holder.item_size_text.setVisibility(View.VISIBLE);
		holder.item_size_text.setText(String.valueOf(size));
		// A total of 2 makes this second row the last one, so it gets the full line; the indented
		// line shows only when a third tip row follows.
		if (getCount() == 2) {
			holder.item_bottom_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.item_bottom_line.setVisibility(View.GONE);
			if (logic.getNewlySize() > 2) {
				holder.item_bottom_margin_line.setVisibility(View.VISIBLE);
			}else{
				holder.item_bottom_margin_line.setVisibility(View.GONE);
			}
		}
	}
	
	private void onShowJoinTips(ViewHolder holder){
		holder.item_name_text.setText(R.string.join_tips);
		holder.item_pic_image.setImageResource(R.drawable.join_tips_log);
		int size = mActivity.getJoinNewlySize();
		holder.item_size_text.setVisibility(View.VISIBLE);
		holder.item_size_text.setText(String.valueOf(size));
		// This is the last tip row, so it never gets the indented line; the full line shows only
		// when no message rows follow.
		holder.item_bottom_margin_line.setVisibility(View.GONE);
		if (logic.getList().size() > 0) {
			holder.item_bottom_line.setVisibility(View.GONE);
		}else {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}
	}
	
	private void onShowMsgTips(ViewHolder holder, int position){
		
		if (position == getCount() - 1) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		// skip the tip rows shown above the message list
		int pos = position - 1 - ((mActivity.getNbNewlySize() > 0 ? 1 : 0) + (mActivity.getJoinNewlySize() > 0 ? 1 : 0));
		// Example: at position 4 with both tip rows present, pos is 4 - 1 - 2 = 1, the second id
		// in the logic's list. getRecentNewsMap creates an empty item if that id has no entry.
		RecentNewsItem mItem = mApplication.getRecentNewsData().getRecentNewsMap(logic.getList().get(pos));
		NewsItem item = mItem.getItem();
		onShowTime(holder.item_time_text, item.getTime());
		String Content = "";
		// With group id 0 the row is built from the staff entry for the staff id; otherwise it is
		// built from the group and its sender.
		if(item.getGroupId() == 0){
			StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(item.getStaffId());
			// Two fixed staff ids get a built-in logo and name instead of a loaded avatar. Setting
			// a new tag replaces any URL tag, so a late image load meant for a recycled row no
			// longer finds this view.
			if (item.getStaffId() == 10000) {
				holder.item_pic_image.setTag("logo");
				holder.item_pic_image.setImageResource(R.drawable.admin_logo);
				holder.item_name_text.setText(R.string.administrator_text);
			}else if (item.getStaffId() == 10001) {
				holder.item_pic_image.setTag("nblogo");
				holder.item_pic_image.setImageResource(R.drawable.admin_logo);
				holder.item_name_text.setText(R.string.nb_plus_msg_tips);
			}else {
				displayImage(holder.item_pic_image, mStaffItem.getUserUrl());
				holder.item_name_text.setText(mStaffItem.getUserName());
			}
			Content = item.getContent();
		}else{
			GroupItem mGroupItem = mApplication.getGroupData().getGroupMap(item.getGroupId());
			// A non-zero sender prefixes the text with the sender's name, as in name:text. An
			// empty text, or a sender of 0, leaves the preview empty.
			if (item.getSendId() != 0) {
				StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(item.getSendId());
				if(TextUtils.isEmpty(item.getContent())){
					Content = "";
				}else{
					Content = mStaffItem.getUserName() + ":" + item.getContent();
				}
			}
			// Falls back to the item's own title when the group has no name.
			if (TextUtils.isEmpty(mGroupItem.getGroupName())) {
				holder.item_name_text.setText(mItem.getTitle());
			}else {
				holder.item_name_text.setText(mGroupItem.getGroupName());
			}
			displayImage(holder.item_pic_image, mGroupItem);
		}
		if (mItem.getReadSzie() > 0) {
			holder.item_size_text.setVisibility(View.VISIBLE);
			holder.item_size_text.setText(String.valueOf(mItem.getReadSzie()));
		} else {
			holder.item_size_text.setVisibility(View.INVISIBLE);
		}
		// The file status icon is hidden first so a recycled row does not keep one from an earlier
		// item; only a file sent by the current user shows it again.
		holder.file_send_image.setVisibility(View.GONE);
		// An empty RecentNewsItem content picks the preview by message type. A non-empty one shows
		// the draft marker with that stored text instead.
		if(TextUtils.isEmpty(mItem.getContent())){
			holder.item_draft_text.setVisibility(View.GONE);
			// Type 10 and unknown types run the text through FaceInfo.replaceString; the other
			// listed types show a fixed bracketed label.
			switch (item.getType()) {
			case 10:
				holder.item_content_text.setText(FaceInfo.getInstance(mApplication).replaceString(mApplication, Content));
				break;
			case 50:
				holder.item_content_text.setText("[文件]" + mItem.getItem().getTitle());
				// The icon applies only to files the current user sent: state 0 shows the sending
				// icon, 2 the failed icon, and any other state shows none.
				if(mItem.getItem().getSendId() == mApplication.getUserInfo().getUserId()){
					if (mItem.getItem().getIsSend() == 0) {
						holder.file_send_image.setVisibility(View.VISIBLE);
						holder.file_send_image.setImageResource(R.drawable.file_sending);
					}else if(mItem.getItem().getIsSend() == 2){
						holder.file_send_image.setVisibility(View.VISIBLE);
						holder.file_send_image.setImageResource(R.drawable.file_failed);
					}
				}
				break;
			case 20:
				holder.item_content_text.setText("[图片]");
				break;
			case 30:
				holder.item_content_text.setText("[语音]");
				break;
			case 40:
				holder.item_content_text.setText("[位置]");
				break;
			default:
				holder.item_content_text.setText(FaceInfo.getInstance(mApplication).replaceString(mApplication, Content));
				break;
			}
		}else{
			holder.item_draft_text.setVisibility(View.VISIBLE);
			holder.item_content_text.setText(FaceInfo.getInstance(mApplication).replaceString(mApplication, mItem.getContent()));
		}
	}
	
	 /**
	  * Picks a label from the age in seconds (86400 a day) and the day field compared with the
	  * reference day. Example: a message 30 hours old whose day is one less than the reference day
	  * takes the second branch and shows the 昨天 label with hours and minutes. Ages of 7 days or
	  * more show the month and day.
	  */
	 private void onShowTime(TextView item_time_text, int time){
    	int sys_time = mApplication.getCurrSystermTime();
    	// Times are in seconds; multiplying by 1000L does the millisecond product in long, so it
    	// cannot overflow int.
    	DateInfo info = mDateLogic.getDateInfo(time * 1000L);
    	int Time = sys_time - time;
    	if (Time < 86400) {
			if(mDateInfo.getDay() == info.getDay()){
				item_time_text.setText(info.getHours() + ":" + info.getMinutes());
			}else{
				item_time_text.setText("昨天 " + info.getHours() + ":" + info.getMinutes());
			}
		}else if (Time < 86400 * 2) {
			if(mDateInfo.getDay() == info.getDay() + 1){
				item_time_text.setText("昨天 " + info.getHours() + ":" + info.getMinutes());
			}else{
				item_time_text.setText("前天 " + info.getHours() + ":" + info.getMinutes());
			}
		}else if (Time < 86400 * 2 + 86400 * 5) {
			if(mDateInfo.getDay() == info.getDay() + 2){
				item_time_text.setText("前天 " + info.getHours() + ":" + info.getMinutes());
			}else{
				item_time_text.setText(info.getWeek() + " " + info.getHours() + ":" + info.getMinutes());
			}
		}else {
			item_time_text.setText(info.getMonth() + "月" + info.getDays() + "日 " + info.getHours() + ":" + info.getMinutes());
		}
    }
	
	private void displayImage(ImageView item_pic_image, GroupItem mGroupItem){
		
		// The cache key joins every member URL, each preceded by a comma; for URLs a and b it is
		// ",a,b", so a different member set gives a different key.
		String[] GroupUrls = mGroupItem.getGroupUrls(mApplication.getDepartData());
		String key = "";
		for (int i = 0; i < GroupUrls.length; i++) {
			key = key + "," + GroupUrls[i];
		}
		
		// The group id string is the tag the listener receives, and onLoadingComplete looks for a
		// list view carrying that tag.
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(key)
				.setPictureType(DisplayImageData.PictureType.COMBINATION)
				.setTag(mGroupItem.getGroupId() + "")
				.setUri(GroupUrls)
				.build();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.team_group_logo)
				.showStubImage(R.drawable.team_group_logo)
				.cacheOnDisc(true)
				.setRoundPixels(6)
				.build();
		
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}
	
	/**
	 * For a single avatar the URL is the cache key, the tag and the only URI, and every
	 * placeholder is the default head image.
	 */
	private void displayImage(ImageView item_pic_image, String url){
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url)
				.setUri(new String[]{url})
				.build();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true)
				.setRoundPixels(6)
				.build();
		
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}
	
	class RecentNewsListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {}

		@Override
		public void onLoadingFailed(String Tag) {}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// The view is found by tag in the current list, so a recycled view now tagged for
			// another row is not overwritten; if nothing matches, the bitmap is dropped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// Uses the bitmap when one is given, otherwise the resource id.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}
		
	}
	
	class ViewHolder{
		ImageView item_pic_image, file_send_image;
		TextView item_time_text, item_name_text, item_content_text, item_draft_text, item_size_text;
		ImageView item_bottom_line, item_bottom_margin_line;
	}

}
