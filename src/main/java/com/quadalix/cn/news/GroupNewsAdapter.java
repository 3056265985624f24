/*
 * Backs a chat-style ListView of group news messages: it maps each message's numeric type, and
 * whether the current user sent it, to one of twelve row layouts, inflates that layout once into a
 * cached ViewHolder, and binds text, avatars, pictures, audio, locations and files into it. Rows
 * are resolved on each call by turning a position into a row id and then into a NewsItem through
 * the logic object's news data. Images load asynchronously through the shared ImageLoader and
 * return through one callback that finds the target view by tag. Per-row listeners turn taps into
 * resend, playback, navigation, file, profile and gallery actions on the hosting activity, and
 * status views carry string tags so the resend path can find them later.
 */
package com.quadalix.cn.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.location.NavigationActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;
import com.quadalix.view.TextSpannable;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;

public class GroupNewsAdapter extends BaseAdapter{

	/**
	 * View type ids returned by getItemViewType. They must stay within 0..TypeCount-1 because
	 * ListView uses them to index its recycling pools, and TimeType being 0 makes it the fallback
	 * for any unrecognised message type.
	 */
	private static final int TimeType = 0;
	private static final int MyContentType = 1;
	private static final int MyPicType = 2;
	private static final int MyAudioType = 3;
	private static final int MyLocationType = 4;
	private static final int ContentType = 5;
	private static final int PicType = 6;
	private static final int AudioType = 7;
	private static final int LocationType = 8;
	private static final int ChangedType = 9;
	private static final int MyFileType = 10;
	private static final int FileType = 11;
	/**
	 * Must stay one greater than the largest id above. Adding a row type means raising this value
	 * and adding matching cases in both switches of getView.
	 */
	private static final int TypeCount = 12;

	/**
	 * Used to find row views by tag from the image callback and the resend path, since the adapter
	 * keeps no references to row views.
	 */
	private ListView mListView;
	private GroupNewsActivity mGroupNews;
	private TeamApplication mApplication;
	private LayoutInflater inflater;
	/**
	 * Source of the row-id list and item map, the group id, and the send and long-click actions.
	 */
	private GroupNewsLogic mLogic;
	private PictureLogic mPictureLogic;
	private FileLogic mFileLogic;
	/**
	 * One shared callback for every image load started by this adapter.
	 */
	private PicLoadCallBack callBack;
	/**
	 * Calendar fields for the system time at construction. onShowTime compares message days
	 * against this fixed reference rather than re-reading the current day.
	 */
	private DateInfo mDateInfo;
	private DateLogic mDateLogic;

	/**
	 * Pixel bounds for picture thumbnails: the normal box is 100dp square, and the min values are
	 * the 50dp short side given to extremely tall or wide images.
	 */
	private int viewWidth;
	private int viewHeight;
	private int minWidth;
	private int minHeight;

	/**
	 * Builds its helpers once and converts the thumbnail bounds from dp to pixels for the current
	 * screen density.
	 */
	public GroupNewsAdapter(GroupNewsActivity mGroupNews, GroupNewsLogic mLogic, ListView mListView){
		this.mGroupNews = mGroupNews;
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mGroupNews);
		mFileLogic = new FileLogic();
		mApplication = (TeamApplication) mGroupNews.getApplication();
		callBack = new PicLoadCallBack();
		mDateLogic = new DateLogic(mApplication);
		// Application time is in seconds. The long literal makes the millisecond product a long,
		// so it cannot overflow int.
		mDateInfo = mDateLogic.getDateInfo(mApplication.getCurrSystermTime() * 1000L);
		mPictureLogic = new PictureLogic();
		viewWidth = mPictureLogic.dip2px(mGroupNews, 100);
		viewHeight = mPictureLogic.dip2px(mGroupNews, 100);
		minWidth = mPictureLogic.dip2px(mGroupNews, 50);
		minHeight = mPictureLogic.dip2px(mGroupNews, 50);
	}

	/**
	 * Row count equals the length of the row-id list in the logic's news data, and positions index
	 * that list.
	 */
	@Override
	public int getCount() {
		return mLogic.getNewsData().getNewsListSize();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Resolves the position to a row id, then to its NewsItem, and picks the layout from the
	 * item's type code and whether its sender id equals the logged-in user's id. Example: type 20
	 * from another user gives PicType (6), while from the user it gives MyPicType (2). Type 2
	 * gives ChangedType, and any other code leaves type at 0, the time-separator row.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		long RowId = mLogic.getNewsData().getNewsListItem(position);
		NewsItem item = mLogic.getNewsData().getNewsMap(RowId);

		switch(item.getType()){
		case 10:
			if(item.getSendId() == mApplication.getUserInfo().getUserId()){
				type = MyContentType;
			}else{
				type = ContentType;
			}
			break;
		case 20:
			if(item.getSendId() == mApplication.getUserInfo().getUserId()){
				type = MyPicType;
			}else{
				type = PicType;
			}
			break;
		case 30:
			if(item.getSendId() == mApplication.getUserInfo().getUserId()){
				type = MyAudioType;
			}else{
				type = AudioType;
			}
			break;
		case 40:
			if(item.getSendId() == mApplication.getUserInfo().getUserId()){
				type = MyLocationType;
			}else{
				type = LocationType;
			}
			break;
		case 50:
			if(item.getSendId() == mApplication.getUserInfo().getUserId()){
				type = MyFileType;
			}else{
				type = FileType;
			}
			break;
		case 2:
			type = ChangedType;
			break;
		}

		return type;
	}

	/**
	 * ListView keeps one recycling pool per view type, so this count must cover every value
	 * getItemViewType can return.
	 */
	@Override
	public int getViewTypeCount() {
		return TypeCount;
	}

	/**
	 * Works in two phases. When no recycled row is given, it inflates the layout for the row's
	 * view type and caches the found children in a ViewHolder stored as the row's tag. It then
	 * binds the current message into that holder. ListView hands back only rows of the same view
	 * type, so the holder read from the tag has the fields this type needs.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			// Only the fields a layout actually contains are filled; the rest stay null, so the
			// bind switch below may only touch fields that its own case filled here.
			switch(getItemViewType(position)){
			case TimeType:
				// Rows inflate with a null parent, so the layout_ attributes on each layout's root
				// are not applied.
				convertView = inflater.inflate(R.layout.list_news_time_item, null);
				mViewHolder.item_time_text = (TextView)convertView.findViewById(R.id.item_time_text);
				break;
			case MyContentType:
				convertView = inflater.inflate(R.layout.list_news_mycontent_item, null);
				mViewHolder.item_head_image = (ImageView)convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_content_text = (TextView)convertView.findViewById(R.id.item_content_text);
				mViewHolder.item_sending_probar = (ProgressBar)convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView)convertView.findViewById(R.id.item_sendfailed);
				break;
			case MyPicType:
				convertView = inflater.inflate(R.layout.list_news_mypic_item, null);
				mViewHolder.item_head_image = (ImageView)convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_pic_image = (ImageView)convertView.findViewById(R.id.item_pic_image);
				mViewHolder.item_pic_layout = (RelativeLayout)convertView.findViewById(R.id.item_pic_layout);
				mViewHolder.item_sending_probar = (ProgressBar)convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView)convertView.findViewById(R.id.item_sendfailed);
				break;
			case MyAudioType:
				convertView = inflater.inflate(R.layout.list_news_myaudio_item, null);
				mViewHolder.item_head_image = (ImageView)convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_audio_image = (ImageView)convertView.findViewById(R.id.item_audio_image);
				mViewHolder.item_audio_time_text = (TextView)convertView.findViewById(R.id.item_audio_time_text);
				mViewHolder.item_sending_probar = (ProgressBar)convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView)convertView.findViewById(R.id.item_sendfailed);
				break;
			case MyLocationType:
				convertView = inflater.inflate(R.layout.list_news_mylocation_item, null);
				mViewHolder.item_head_image = (ImageView)convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_location_image = (ImageView)convertView.findViewById(R.id.item_location_image);
				mViewHolder.item_pic_layout = (RelativeLayout)convertView.findViewById(R.id.item_pic_layout);
				mViewHolder.item_sending_probar = (ProgressBar)convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView)convertView.findViewById(R.id.item_sendfailed);
				break;
			case ContentType:
				convertView = inflater.inflate(R.layout.list_group_news_content_item, null);
				mViewHolder.item_head_image = (ImageView)convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_content_text = (TextView)convertView.findViewById(R.id.item_content_text);
				mViewHolder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
				break;
			case PicType:
				convertView = inflater.inflate(R.layout.list_group_news_pic_item, null);
				mViewHolder.item_head_image = (ImageView)convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_pic_image = (ImageView)convertView.findViewById(R.id.item_pic_image);
				mViewHolder.item_pic_layout = (RelativeLayout)convertView.findViewById(R.id.item_pic_layout);
				mViewHolder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_sending_probar = (ProgressBar)convertView.findViewById(R.id.item_sending_probar);
				break;
			case AudioType:
				convertView = inflater.inflate(R.layout.list_group_news_audio_item, null);
				mViewHolder.item_head_image = (ImageView)convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_audio_image = (ImageView)convertView.findViewById(R.id.item_audio_image);
				mViewHolder.item_audio_play_flag = (ImageView)convertView.findViewById(R.id.item_audio_play_flag);
				mViewHolder.item_audio_time_text = (TextView)convertView.findViewById(R.id.item_audio_time_text);
				mViewHolder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_time_layout = (LinearLayout)convertView.findViewById(R.id.item_time_layout);
				mViewHolder.item_sending_probar = (ProgressBar)convertView.findViewById(R.id.item_sending_probar);
				break;
			case LocationType:
				convertView = inflater.inflate(R.layout.list_group_location_item, null);
				mViewHolder.item_head_image = (ImageView)convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_location_image = (ImageView)convertView.findViewById(R.id.item_location_image);
				mViewHolder.item_pic_layout = (RelativeLayout)convertView.findViewById(R.id.item_pic_layout);
				mViewHolder.item_sending_probar = (ProgressBar)convertView.findViewById(R.id.item_sending_probar);
				break;
			case ChangedType:
				convertView = inflater.inflate(R.layout.list_news_changed_item, null);
				mViewHolder.item_content_text = (TextView)convertView.findViewById(R.id.item_content_text);
				break;
			case MyFileType:
				convertView = inflater.inflate(R.layout.list_news_myfile_item, null);
				mViewHolder.item_head_image = (ImageView)convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_sendfailed = (ImageView)convertView.findViewById(R.id.item_sendfailed);
				mViewHolder.item_file_image = (ImageView)convertView.findViewById(R.id.item_file_image);
				mViewHolder.item_file_name_text = (TextView)convertView.findViewById(R.id.item_file_name_text);
				mViewHolder.item_file_size_text = (TextView)convertView.findViewById(R.id.item_file_size_text);
				mViewHolder.item_file_failed_text = (TextView)convertView.findViewById(R.id.item_file_failed_text);
				mViewHolder.item_sending_probar = (ProgressBar)convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.item_file_layout = (LinearLayout)convertView.findViewById(R.id.item_file_layout);
				break;
			case FileType:
				convertView = inflater.inflate(R.layout.list_group_file_item, null);
				mViewHolder.item_head_image = (ImageView)convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_file_image = (ImageView)convertView.findViewById(R.id.item_file_image);
				mViewHolder.item_file_name_text = (TextView)convertView.findViewById(R.id.item_file_name_text);
				mViewHolder.item_file_size_text = (TextView)convertView.findViewById(R.id.item_file_size_text);
				mViewHolder.item_file_layout = (LinearLayout)convertView.findViewById(R.id.item_file_layout);
				break;
			}
			// Storing the holder on the row lets later calls skip findViewById when the row is
			// recycled.
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}

		// The item is looked up again by position rather than stored on the holder, so a recycled
		// row always binds the message now at this position.
		long RowId = mLogic.getNewsData().getNewsListItem(position);
		NewsItem item = mLogic.getNewsData().getNewsMap(RowId);
		
		// Fetched for the sender of every row, including time and change rows that don't use it.
		// Avatar URLs and names below come from it.
		StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(item.getSendId());

		// A new listener per bind captures this row's item and position, so rebinding a recycled
		// view replaces listeners that pointed at its previous message.
		ItemListener listener = new ItemListener(item, position);
		// Binding switch: each case must use only holder fields its inflate case filled, or it
		// dereferences null.
		switch(getItemViewType(position)){
		case TimeType:
			onShowTime(mViewHolder.item_time_text, item.getTime());
			break;
		case MyContentType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			// These tag strings are the handles reSendMsg passes to findViewWithTag to reach this
			// row's status views. The prefix and key, here the sequence, must match the strings
			// built there.
			mViewHolder.item_sending_probar.setTag("txt_probar_" + item.getSequence());
			mViewHolder.item_sendfailed.setTag("txt_failed_" + item.getSequence());

			// Renders the value through TextSpannable, which sends taps on detected phone numbers,
			// emails and web addresses to the listener.
			setTextSpannable(listener, mViewHolder.item_content_text, item.getSequence());
			// Shows the spinner while isSend is 0, and the resend icon, wired to the listener,
			// when it is 2.
			onShowStatus(item.getIsSend(), mViewHolder.item_sending_probar, mViewHolder.item_sendfailed, listener);

			mViewHolder.item_content_text.setOnLongClickListener(listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			break;
		case MyPicType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_pic_image.setOnClickListener(listener);
			displayPicImage(mViewHolder.item_pic_image, item.getSmall_pic(), position);
			mViewHolder.item_pic_image.setOnLongClickListener(listener);
			// Picture and audio rows key their status tags on the content string rather than the
			// sequence.
			mViewHolder.item_sending_probar.setTag("pic_probar_" + item.getContent());
			mViewHolder.item_sendfailed.setTag("pic_failed_" + item.getContent());
			onShowStatus(item.getIsSend(), mViewHolder.item_sending_probar, mViewHolder.item_sendfailed, listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			break;
		case MyAudioType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			// Prefixing "audio" and appending the position keeps this tag distinct from the
			// play-flag tag, which is the bare content string that onClick searches for.
			mViewHolder.item_audio_image.setTag("audio"+ item.getContent() + position);
			mViewHolder.item_audio_image.setOnClickListener(listener);
			// Duration is shown with two apostrophes after the number; for example, 12 becomes
			// 12''.
			mViewHolder.item_audio_time_text.setText(item.getAudioTime() + "''");
			mViewHolder.item_audio_image.setOnLongClickListener(listener);
			mViewHolder.item_sending_probar.setTag("audio_probar_" + item.getContent());
			mViewHolder.item_sendfailed.setTag("audio_failed_" + item.getContent());
			onShowStatus(item.getIsSend(), mViewHolder.item_sending_probar, mViewHolder.item_sendfailed, listener);
			// Must run on each bind, because a recycled row keeps the previous message's audio
			// image width.
			showAudioLen(item, mViewHolder.item_audio_image);
			mViewHolder.item_head_image.setOnClickListener(listener);
			break;
		case MyLocationType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			// Static map image URL with longitude first, then latitude, for both the centre and
			// the marker. The same string is the cache key in displayLocImage.
			String url = "http://restapi.amap.com/v3/staticmap?scale=2&location="
					+ item.getLongitude() + "," + item.getLatitude()
					+ "&zoom=14&size=300*195&markers=mid,,A:" + item.getLongitude()
					+ "," + item.getLatitude() + "&key=YOUR_AMAP_KEY";
			displayLocImage(mViewHolder.item_location_image, url, position);
			mViewHolder.item_location_image.setOnClickListener(listener);
			mViewHolder.item_location_image.setOnLongClickListener(listener);
			mViewHolder.item_pic_layout.setOnLongClickListener(listener);
			mViewHolder.item_sending_probar.setTag("pic_probar_" + item.getContent());
			mViewHolder.item_sendfailed.setTag("pic_failed_" + item.getContent());
			onShowStatus(item.getIsSend(), mViewHolder.item_sending_probar, mViewHolder.item_sendfailed, listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			break;
		case ContentType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_head_image.setOnLongClickListener(listener);
			// Incoming rows label the sender with the staff name followed by a colon.
			mViewHolder.item_name_text.setText(mStaffItem.getUserName() + ":");
			mViewHolder.item_content_text.setOnLongClickListener(listener);

			setTextSpannable(listener, mViewHolder.item_content_text, item.getSequence());
			break;
		case PicType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_head_image.setOnClickListener(listener);
			displayPicImage(mViewHolder.item_pic_image, item.getSmall_pic(), position);
			mViewHolder.item_pic_image.setOnClickListener(listener);
			mViewHolder.item_pic_image.setOnLongClickListener(listener);
			mViewHolder.item_name_text.setText(mStaffItem.getUserName() + ":");
			// Incoming picture and location rows only toggle the spinner. They have no resend view
			// or time block, so null is passed for the layout.
			onShowDownStatus(item.getIsSend(), mViewHolder.item_sending_probar, null);
			mViewHolder.item_head_image.setOnLongClickListener(listener);
			break;
		case AudioType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_audio_image.setTag("audio"+ item.getContent() + position);
			mViewHolder.item_audio_image.setOnClickListener(listener);
			mViewHolder.item_audio_time_text.setText(item.getAudioTime() + "''");
			mViewHolder.item_name_text.setText(mStaffItem.getUserName() + ":");
			mViewHolder.item_audio_image.setOnLongClickListener(listener);
			// The bare content string tags the unplayed marker so onClick can find and hide it
			// once playback starts.
			mViewHolder.item_audio_play_flag.setTag(item.getContent());
			// audioPaly 0 shows the marker. Tapping the audio image sets it to 1, stores it, and
			// hides the marker.
			if(item.getAudioPaly() == 0){
				mViewHolder.item_audio_play_flag.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.item_audio_play_flag.setVisibility(View.GONE);
			}

			// While isSend is 0, the spinner replaces the duration block; afterwards the duration
			// shows.
			onShowDownStatus(item.getIsSend(), mViewHolder.item_sending_probar, mViewHolder.item_time_layout);
			showAudioLen(item, mViewHolder.item_audio_image);
			mViewHolder.item_head_image.setOnLongClickListener(listener);
			break;
		case LocationType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_head_image.setOnClickListener(listener);
			url = "http://restapi.amap.com/v3/staticmap?scale=2&location="
					+ item.getLongitude() + "," + item.getLatitude()
					+ "&zoom=14&size=300*195&markers=mid,,A:" + item.getLongitude()
					+ "," + item.getLatitude() + "&key=YOUR_AMAP_KEY";
			displayLocImage(mViewHolder.item_location_image, url, position);
			mViewHolder.item_name_text.setText(mStaffItem.getUserName() + ":");
			mViewHolder.item_location_image.setOnClickListener(listener);
			mViewHolder.item_location_image.setOnLongClickListener(listener);
			mViewHolder.item_pic_layout.setOnLongClickListener(listener);
			onShowDownStatus(item.getIsSend(), mViewHolder.item_sending_probar, null);
			mViewHolder.item_head_image.setOnLongClickListener(listener);
			break;
		case ChangedType:
			// Change notices show the content as plain text, with no sender, avatar or listeners.
			mViewHolder.item_content_text.setText(item.getContent());
			break;
		case MyFileType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_file_name_text.setText(item.getTitle());
			mViewHolder.item_file_size_text.setText(mFileLogic.getFormetFileSize(item.getFile_size()));
			// File status tags append the row id after the content, so two rows sending the same
			// file still get distinct handles.
			mViewHolder.item_sending_probar.setTag("File_probar_" + item.getContent() + "_" + item.getRowId());
			mViewHolder.item_sendfailed.setTag("file_failed_" + item.getContent() + "_" + item.getRowId());
			mViewHolder.item_file_failed_text.setTag("file_failed_text_" + item.getContent() + "_" + item.getRowId());
			onShowFileType(item.getFile_type(), mViewHolder.item_file_image);
			// Unlike the other own-message rows, this one gets its resend listener set directly
			// below, and onShowFileStatus also fills the spinner with upload progress.
			onShowFileStatus(item, mViewHolder.item_sending_probar, mViewHolder.item_file_failed_text, mViewHolder.item_sendfailed);
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_sendfailed.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnLongClickListener(listener);
			break;
		case FileType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_name_text.setText(mStaffItem.getUserName() + ":");
			mViewHolder.item_file_name_text.setText(item.getTitle());
			mViewHolder.item_file_size_text.setText(mFileLogic.getFormetFileSize(item.getFile_size()));
			onShowFileType(item.getFile_type(), mViewHolder.item_file_image);
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnLongClickListener(listener);
			break;
		}


		return convertView;
	}

	/**
	 * A new TextSpannable per bind sends its link callbacks to the listener of the row being
	 * bound.
	 */
	private void setTextSpannable(TextSpannable.OnLinkedClickListener listener, TextView textView, CharSequence text){
		TextSpannable mTextSpannable = new TextSpannable(listener);
		mTextSpannable.setSpannable(textView, text);
	}
	
	/**
	 * Computes the bubble width from the duration once and caches it on the item, where 0 means
	 * not yet computed, then applies it as the image's width. The cast requires the audio image to
	 * sit directly inside a LinearLayout.
	 */
	private void showAudioLen(NewsItem item, ImageView audioImg){
		if(item.getAudioLen() == 0){
			int audioLen = NewsMediaLogic.getAudioShowLen(mApplication, item.getAudioTime());
			item.setAudioLen(audioLen);
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)audioImg.getLayoutParams();
		params.width = item.getAudioLen();
		audioImg.setLayoutParams(params);
	}

	/**
	 * For incoming rows, status 0 shows the spinner and hides the optional time block. Any other
	 * status hides the spinner with INVISIBLE, so it still keeps its space, and shows the time
	 * block. time_layout may be null for rows that have no such block.
	 */
	private void onShowDownStatus(int status, ProgressBar sendBar, LinearLayout time_layout){
		if(status == 0){
			sendBar.setVisibility(View.VISIBLE);
			if(time_layout != null){
				time_layout.setVisibility(View.GONE);
			}
		}else {
			sendBar.setVisibility(View.INVISIBLE);
			if(time_layout != null){
				time_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Makes two independent checks: the spinner shows only for status 0 and the resend icon only
	 * for status 2, so any other status, such as 1, hides both. The icon's click listener is set
	 * only when the icon is shown.
	 */
	private void onShowStatus(int status, ProgressBar sendBar, ImageView reSendImg, View.OnClickListener listener){
		if(status == 0){
			sendBar.setVisibility(View.VISIBLE);
		}else {
			sendBar.setVisibility(View.INVISIBLE);
		}

		if(status == 2){
			reSendImg.setVisibility(View.VISIBLE);
			reSendImg.setOnClickListener(listener);
		}else{
			reSendImg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Applies the same status rules as onShowStatus plus the failure text. While sending, the
	 * bar's progress is read from the shared file-upload logic for this item. No listener is set
	 * here; getView attaches it.
	 */
	private void onShowFileStatus(NewsItem item, ProgressBar sendBar, TextView failed_text, ImageView reSendImg){
		if(item.getIsSend() == 0){
			sendBar.setVisibility(View.VISIBLE);
			sendBar.setProgress(NewFileAsyncLogic.getInstance(mGroupNews).getOffset(item));
		}else {
			sendBar.setVisibility(View.INVISIBLE);
		}

		if(item.getIsSend() == 2){
			reSendImg.setVisibility(View.VISIBLE);
			failed_text.setVisibility(View.VISIBLE);
		}else{
			reSendImg.setVisibility(View.INVISIBLE);
			failed_text.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Codes 0 to 3 pick the word, excel, ppt and pdf drawables; any other value falls back to the
	 * generic file icon.
	 */
	private void onShowFileType(int file_type, ImageView item_file_image){
		switch(file_type){
		case 0:
			item_file_image.setImageResource(R.drawable.word_logo);
			break;
		case 1:
			item_file_image.setImageResource(R.drawable.excel_logo);
			break;
		case 2:
			item_file_image.setImageResource(R.drawable.ppt_logo);
			break;
		case 3:
			item_file_image.setImageResource(R.drawable.pdf_logo);
			break;
		default:
			item_file_image.setImageResource(R.drawable.file_other_logo);
			break;
		}
	}

	/**
	 * Formats a time-separator label from a timestamp in seconds. It first buckets the age into
	 * under one, two or seven days, then compares day values against the reference day to choose
	 * among time only, the yesterday label, the day-before label, a weekday, or month and day.
	 * Example: a message 30 hours old whose day is one less than the reference day falls in the
	 * second bucket and shows the yesterday label with hour and minute.
	 */
	private void onShowTime(TextView item_time_text, int time){
		int sys_time = mApplication.getCurrSystermTime();
		DateInfo info = mDateLogic.getDateInfo(time*1000L);
		// Age in seconds; 86400, 172800 and 604800 are one, two and seven days.
		int Time = sys_time - time;
		// Under a day old, the message can still be from the previous calendar day, hence the day
		// check.
		if(Time < 86400){
			if(mDateInfo.getDay() == info.getDay()){
				item_time_text.setText(info.getHours() + ":" + info.getMinutes());
			}else{
				item_time_text.setText("昨天 " + info.getHours() + ":" + info.getMinutes());
			}
		}else if(Time < 172800){
			if(mDateInfo.getDay() == info.getDay() + 1){
				item_time_text.setText("昨天 " + info.getHours() + ":" + info.getMinutes());
			}else{
				item_time_text.setText("前天 " + info.getHours() + ":" + info.getMinutes());
			}
		}else if(Time < 604800){
			if(mDateInfo.getDay() == info.getDay() + 2){
				item_time_text.setText("前天 " + info.getHours() + ":" + info.getMinutes());
			}else{
				item_time_text.setText(info.getWeek() + " " + info.getHours() + ":" + info.getMinutes());
			}
		}else {
			item_time_text.setText(info.getMonth() + "月" + info.getDays() + "日 " + info.getHours() + ":" + info.getMinutes());
		}
	}

	/**
	 * Loads an avatar using the URL as cache key and URL plus position as the tag the callback
	 * later searches for. The default head drawable covers loading, an empty URL and failure.
	 * RGB_565 uses two bytes per pixel instead of four, and avatars get 6px rounded corners.
	 */
	private void displayHeadImage(ImageView item_head_image, String url, int position){
		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url + position)
				.setUri(new String[]{url}).build();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true).setRoundPixels(6)
				.build();

		ImageLoader.getInstance().displayImage(data, item_head_image, options, callBack);
	}

	/**
	 * Uses the same scheme for picture thumbnails, but with an underscore between URL and position
	 * in the tag and an extra cacheOnSql option. Because this view's id is item_pic_image, the
	 * callback resizes it to the bitmap's shape.
	 */
	private void displayPicImage(ImageView item_head_image, String url, int position){
		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url + "_" + position)
				.setUri(new String[]{url}).build();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_pic_default)
				.showImageForEmptyUri(R.drawable.user_pic_default)
				.showStubImage(R.drawable.user_pic_default)
				.cacheOnDisc(true).cacheOnSql(true).build();

		ImageLoader.getInstance().displayImage(data, item_head_image, options, callBack);
	}

	/**
	 * Map previews use the location default drawable. Their view id is not item_pic_image, so the
	 * callback sets their bitmap without resizing.
	 */
	private void displayLocImage(ImageView loc_image, String url, int position){
		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url + "_" + position)
				.setUri(new String[]{url}).build();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.msg_loc_default)
				.showImageForEmptyUri(R.drawable.msg_loc_default)
				.showStubImage(R.drawable.msg_loc_default)
				.cacheOnDisc(true).cacheOnSql(true).build();

		ImageLoader.getInstance().displayImage(data, loc_image, options, callBack);
	}

	/**
	 * Retries an own message only while the current group is still in the user's group list. It
	 * marks the item as sending in memory and in the database first, so a row rebound during the
	 * send already shows the spinner. It then updates the status views found by tag and hands the
	 * item back to the logic to send by type. Rows off screen yield null from findViewWithTag and
	 * are skipped; getView shows the new status when they are bound again.
	 */
	private void reSendMsg(NewsItem item, View.OnClickListener listener){
		if(mApplication.getGroupData().containsGroupList(mLogic.getGroupId())){
			// 0 is the state that shows the spinner and hides the resend icon.
			item.setIsSend(0);
			mApplication.getSQLiteHelper().updateNewsSend(mApplication, item.getRowId(), item.getIsSend());
			ProgressBar bar;
			ImageView failed;
			switch(item.getType()){
			case 10:
				bar = (ProgressBar)mListView.findViewWithTag("txt_probar_" + item.getSequence());
				failed = (ImageView)mListView.findViewWithTag("txt_failed_" + item.getSequence());
				if(bar != null && failed != null){
					onShowStatus(item.getIsSend(), bar, failed, listener);
				}
				mLogic.sendTextMsg(item.getContent(), (int)item.getRowId());
				break;
			case 20:
				bar = (ProgressBar)mListView.findViewWithTag("pic_probar_" + item.getContent());
				failed = (ImageView)mListView.findViewWithTag("pic_failed_" + item.getContent());
				if(bar != null && failed != null){
					onShowStatus(item.getIsSend(), bar, failed, listener);
				}
				mLogic.sendFileMsg(item);
				break;
			case 30:
				bar = (ProgressBar)mListView.findViewWithTag("audio_probar_" + item.getContent());
				failed = (ImageView)mListView.findViewWithTag("audio_failed_" + item.getContent());
				if(bar != null && failed != null){
					onShowStatus(item.getIsSend(), bar, failed, listener);
				}
				mLogic.sendFileMsg(item);
				break;
			case 40:
				// location rows are tagged with the "pic_" prefix in getView
				bar = (ProgressBar)mListView.findViewWithTag("pic_probar_" + item.getContent());
				failed = (ImageView)mListView.findViewWithTag("pic_failed_" + item.getContent());
				if(bar != null && failed != null){
					onShowStatus(item.getIsSend(), bar, failed, listener);
				}
				mLogic.onSendLocationMsg((int)item.getRowId(), item.getLatitude(), item.getLongitude(), item.getContent());
				break;
			case 50:
				// File tags include the row id, matching getView, and all three views must be
				// found before the status is redrawn.
				ProgressBar sendBar = (ProgressBar)mListView.findViewWithTag("File_probar_" + item.getContent() + "_" + item.getRowId());
				ImageView reSendImg = (ImageView)mListView.findViewWithTag("file_failed_" + item.getContent() + "_" + item.getRowId());
				TextView failed_text = (TextView)mListView.findViewWithTag("file_failed_text_" + item.getContent() + "_" + item.getRowId());
				if(sendBar != null && reSendImg != null && failed_text != null){
					onShowFileStatus(item, sendBar, failed_text, reSendImg);
				}
				mLogic.sendFileMsg(item);
				break;
			}
		}
	}

	/**
	 * Receives results from every image load this adapter starts. Because rows are recycled, it
	 * holds no view references: it looks the view up in the list by the load's tag and drops the
	 * result when nothing matches.
	 */
	private class PicLoadCallBack implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {

		}

		/**
		 * Only thumbnails are blanked on failure; avatars and map previews keep what they already
		 * show.
		 */
		@Override
		public void onLoadingFailed(String Tag) {
			ImageView imageView = (ImageView)mListView.findViewWithTag(Tag);
			if(imageView != null){
				if(imageView.getId() == R.id.item_pic_image){
					imageView.setImageBitmap(null);
				}
			}
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap mBitmap) {
			ImageView imageView = (ImageView)mListView.findViewWithTag(Tag);
			if(imageView != null){
				if(imageView.getId() == R.id.item_pic_image){
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
					if(mBitmap != null){
						float width = mBitmap.getWidth();
						float height = mBitmap.getHeight();
						// Fits the bitmap inside the viewWidth by viewHeight box while keeping its
						// aspect ratio, using the smaller of the two scales. Example with a 200px
						// box: a 400x300 bitmap gets scales 0.5 and 0.667, so 0.5 is used, giving
						// 200x150.
						float widthScale = viewWidth / width;
						float heightScale = viewHeight / height;
						float scale = Math.min(widthScale, heightScale);
						// Extreme shapes are clamped instead: narrower than 1:5 gets minWidth by
						// viewHeight, and wider than 5:1 gets viewWidth by minHeight. For example,
						// a 50x500 strip (ratio 0.1) becomes minWidth wide and full box height.
						if(width / height < 0.2){
							params.width = minWidth;
							params.height = viewHeight;
						}else if(width / height > 5){
							params.width = viewWidth;
							params.height = minHeight;
						}else{
							params.width = (int)(width * scale);
							params.height = (int)(height * scale);
						}
						imageView.setLayoutParams(params);
						imageView.setImageBitmap(mBitmap);
					}
				}else{
					if(mBitmap != null){
						imageView.setImageBitmap(mBitmap);
					}
				}
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {

		}

		/**
		 * Called with the view itself rather than a tag, and applies the same thumbnail sizing.
		 * Without a bitmap, thumbnails are cleared while other views fall back to the supplied
		 * drawable resource.
		 */
		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			if(imageView.getId() == R.id.item_pic_image){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				if(mBitmap != null){
					float width = mBitmap.getWidth();
					float height = mBitmap.getHeight();
					float widthScale = viewWidth / width;
					float heightScale = viewHeight / height;
					float scale = Math.min(widthScale, heightScale);
					if(width / height < 0.2){
						params.width = minWidth;
						params.height = viewHeight;
					}else if(width / height > 5){
						params.width = viewWidth;
						params.height = minHeight;
					}else{
						params.width = (int)(width * scale);
						params.height = (int)(height * scale);
					}
					imageView.setLayoutParams(params);
					imageView.setImageBitmap(mBitmap);
				}else{
					imageView.setImageBitmap(null);
				}
			}else{
				if(mBitmap != null){
					imageView.setImageBitmap(mBitmap);
				}else{
					imageView.setImageResource(imageRes);
				}
			}

		}

	}

	/**
	 * Handles the clicks, long clicks and link taps for one bound row. It dispatches on the id of
	 * the tapped view, so one instance serves avatars, bubbles and status icons.
	 */
	private class ItemListener implements View.OnClickListener, View.OnLongClickListener, TextSpannable.OnLinkedClickListener{

		private NewsItem item;
		private int position;

		public ItemListener(NewsItem item, int position){
			this.item = item;
			this.position = position;
		}

		/**
		 * Phone taps pass the row id along with the number; email and web taps pass only the
		 * string.
		 */
		@Override
		public void onClickPhoneNumber(String number) {
			mGroupNews.onClickPhoneNumber(number, item.getRowId());
		}

		@Override
		public void onClickEmial(String email) {
			mGroupNews.onClickEmial(email);
		}

		@Override
		public void onClickWebsite(String web) {
			mGroupNews.onClickWebsite(web);
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			Bundle mBundle;
			switch(v.getId()){
			// Set on the resend icon of own messages.
			case R.id.item_sendfailed:
				reSendMsg(item, this);
				break;
			// Marks the audio as played in memory and storage, hides the unplayed marker if its
			// row is on screen, then asks the activity to play the content for this position.
			case R.id.item_audio_image:
				item.setAudioPaly(1);
				ImageView flag = (ImageView)mListView.findViewWithTag(item.getContent());
				if(flag != null) {
					flag.setVisibility(View.GONE);
				}
				mApplication.getSQLiteHelper().updateNewsAudioPlay(mGroupNews, item.getRowId(), item.getAudioPaly());
				mGroupNews.onStartPlayer(item.getContent(), position);
				break;
			case R.id.item_location_image:
				// Location extras carry latitude, longitude and the content string as the address
				// name.
				intent = new Intent(mGroupNews, NavigationActivity.class);
				intent.putExtra("latitude", item.getLatitude());
				intent.putExtra("longitude", item.getLongitude());
				intent.putExtra("addressName", item.getContent());
				mGroupNews.startActivity(intent);
				break;
			// Opens the file screen with the content as URL, plus the file size and title.
			case R.id.item_file_layout:
				intent = new Intent(mGroupNews, FileRecvCheck.class);
				intent.putExtra("File_url", item.getContent());
				intent.putExtra("File_size", item.getFile_size());
				intent.putExtra("File_name", item.getTitle());
				mGroupNews.startActivity(intent);
				break;

			// Stops any running playback before opening the sender's profile. The StaffItem
			// travels as an Intent extra.
			case R.id.item_head_image:
				mGroupNews.onStopPlayer();
				StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(item.getSendId());
				intent = new Intent(mGroupNews, StaffInfoActivity.class);
				intent.putExtra("StaffItem", mStaffItem);
				mGroupNews.startActivity(intent);
				break;
			// Builds the gallery from every type-20 message in the list, in list order, so the
			// viewer can move through all the conversation's pictures.
			case R.id.item_pic_image:
				mGroupNews.onStopPlayer();
				intent = new Intent(mGroupNews, ShowBigGalleryActivity.class);

				PicData data = new PicData();
				ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>();

				for(int i=0;i<getCount();i++){
					long RowId = mLogic.getNewsData().getNewsListItem(i);
					// This local item shadows the field; the clicked message is reached through
					// this.item below.
					NewsItem item = mLogic.getNewsData().getNewsMap(RowId);

					if(item.getType() == 20){
						ImageUrlItem mItem = new ImageUrlItem();
						// Items without a thumbnail URL use the content as the big picture URL.
						if(TextUtils.isEmpty(item.getSmall_pic())){
							mItem.setBig_pic_url(item.getContent());
						}else{
							mItem.setSmall_pic_url(item.getSmall_pic());
							mItem.setBig_pic_url(item.getBig_pic());
						}
						imageUrls.add(mItem);
						// The start index is the position in imageUrls of a picture whose
						// thumbnail URL equals the clicked one; if several match, the last one
						// wins.
						if(TextUtils.equals(item.getSmall_pic(), this.item.getSmall_pic())){
							data.setIndex(imageUrls.size() - 1);
						}
					}
				}

				data.setImageUrls(imageUrls);

				mBundle = new Bundle();
				mBundle.putParcelable("picData", data);
				intent.putExtras(mBundle);
				mGroupNews.startActivityForResult(intent, 1);
				break;
			}
		}

		/**
		 * Bubble long presses go to the logic's item action. A long press on an avatar inserts @
		 * plus the sender's name into the input. Returning true consumes the event in every case,
		 * so the view's click listener does not also fire.
		 */
		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.item_pic_image:
			case R.id.item_content_text:
			case R.id.item_file_layout:
			case R.id.item_location_image:
			case R.id.item_audio_image:
				mLogic.onItemLongClick(item);
				break;
			case R.id.item_head_image:
				StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(item.getSendId());
				mGroupNews.onAddSendText("@" + mStaffItem.getUserName());
				break;
			}

			return true;
		}

	}

	/**
	 * Union of the children across all twelve layouts. Each row fills only its own layout's
	 * subset, and the holder is stored as the row view's tag for reuse.
	 */
	private class ViewHolder{
		TextView item_time_text;
		ImageView item_head_image;
		RelativeLayout item_pic_layout;
		ImageView item_pic_image;
		LinearLayout item_time_layout;
		TextView item_audio_time_text;
		ImageView item_audio_image;
		ImageView item_audio_play_flag;
		TextView item_content_text;
		ImageView item_sendfailed;
		ProgressBar item_sending_probar;
		TextView item_name_text;
		TextView item_file_name_text;
		TextView item_file_size_text;
		TextView item_file_failed_text;
		LinearLayout item_file_layout;
		ImageView item_file_image;
		ImageView item_location_image;
	}

}
