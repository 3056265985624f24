/*
 * Drives the staff chat list: each row is one news message from the shared news data, drawn with a
 * layout that depends on the message kind and on whether the current user sent it. getItemViewType
 * maps each row to one of eleven view types. getView inflates and caches a ViewHolder per type,
 * then binds the row's content, image loads and send status, and gives it a fresh ItemListener.
 * Click, long-press and link events go from that listener to the hosting activity, the logic
 * object or new activities. Resending finds the row's status views again through string tags that
 * getView set on them.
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

/**
 * Adapter whose row count and content come from mLogic.getNewsData(); getItem and getItemId return
 * fixed values, so rows are addressed only by position through that data.
 */
public class StaffNewsAdapter extends BaseAdapter{

	/**
	 * View-type ids run from 0 to 10 with no gaps. The "My" variants are for messages the current
	 * user sent and the others are for received ones. ListView needs every value returned by
	 * getItemViewType to be below getViewTypeCount.
	 */
	private final static int TimeType = 0;
	private final static int MyContentType = 1;
	private final static int MyPicType = 2;
	private final static int MyAudioType = 3;
	private final static int MyLocationType = 4;
	
	private final static int ContentType = 5;
	private final static int PicType = 6;
	private final static int AudioType = 7;
	private final static int LocationType = 8;

	private final static int MyFileType = 9;
	private final static int FileType = 10;

	/**
	 * Must stay one larger than the largest type id above. A type id equal to or above this count
	 * would break ListView's recycling.
	 */
	private final static int TypeCount = 11;

	/**
	 * Hosting activity. It is used as the Context for inflation and intents, and it receives
	 * phone, email, website and player events.
	 */
	private StaffNewsActivity mStaffNews;

	private LayoutInflater inflater;
	private TeamApplication mApplication;
	private StaffNewsLogic mLogic;
	private DateLogic mDateLogic;
	private PictureLogic mPictureLogic;
	private FileLogic mFileLogic;
	/**
	 * Date of the current server time, taken once in the constructor; onShowTime compares each
	 * message's day against this day.
	 */
	private DateInfo mDateInfo;

	/**
	 * List that owns the rows. The image callbacks and reSendMsg search its visible children with
	 * findViewWithTag.
	 */
	private ListView mListView;
	private PicLoadCallBack callBack;

	/**
	 * Pixel sizes of a 150dp by 150dp bounding box and a 50dp minimum side, used to size received
	 * and sent picture thumbnails in PicLoadCallBack.
	 */
	private int viewWidth;
	private int viewHeight;
	private int minWidth;
	private int minHeight;

	/**
	 * Caches the helpers each row needs and turns the dp bounds into pixels once, so getView
	 * doesn't redo this per row. getCurrSystermTime is in seconds; multiplying by the long 1000l
	 * does the math in long, which avoids overflowing an int when making milliseconds.
	 */
	public StaffNewsAdapter(StaffNewsActivity mStaffNews, StaffNewsLogic mLogic,
			ListView mListView) {
		super();
		this.mLogic = mLogic;
		this.mStaffNews = mStaffNews;
		this.mListView = mListView;
		this.inflater = LayoutInflater.from(mStaffNews);
		this.mApplication = (TeamApplication) mStaffNews.getApplication();
		this.callBack = new PicLoadCallBack();
		this.mDateLogic = new DateLogic(mApplication);
		this.mDateInfo = mDateLogic.getDateInfo(mApplication.getCurrSystermTime() * 1000l);
		this.mPictureLogic = new PictureLogic();
		this.viewWidth = mPictureLogic.dip2px(mStaffNews, 150);
		this.viewHeight = mPictureLogic.dip2px(mStaffNews, 150);
		this.minWidth = mPictureLogic.dip2px(mStaffNews, 50);
		this.minHeight = mPictureLogic.dip2px(mStaffNews, 50);
		this.mFileLogic = new FileLogic();
	}
	
	/**
	 * Row count equals the size of the news list kept by the logic's news data.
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
	 * Resolves the position to a row id, then to the NewsItem, and picks the type from the message
	 * kind and from whether getSendId equals the logged-in user's id. For example, kind 20 from
	 * another user gives PicType (6), and kind 20 from the user gives MyPicType (2). Any other
	 * kind leaves type at 0, which is TimeType, so that row is drawn as a time header.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		long RowId = mLogic.getNewsData().getNewsListItem(position);
		NewsItem item = mLogic.getNewsData().getNewsMap(RowId);
		// message types: 10 text, 20 picture, 30 audio, 40 location, 50 file
		switch (item.getType()) {
		case 10:
			type = item.getSendId() == mApplication.getUserInfo().getUserId() ? MyContentType : ContentType;
			break;
		case 20:
			type = item.getSendId() == mApplication.getUserInfo().getUserId() ? MyPicType : PicType;
			break;
		case 30:
			type = item.getSendId() == mApplication.getUserInfo().getUserId() ? MyAudioType : AudioType;
			break;
		case 40:
			type = item.getSendId() == mApplication.getUserInfo().getUserId() ? MyLocationType : LocationType;
			break;
		case 50 :
			type = item.getSendId() == mApplication.getUserInfo().getUserId() ? MyFileType : FileType;
			break;
		default:
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return TypeCount;
	}

	/**
	 * Works in two passes. The first runs only when no recycled view is given: it inflates the
	 * type's layout and fills just the ViewHolder fields that layout has. The second pass binds
	 * data on every call. Because ListView recycles views only within the same type, a recycled
	 * view's holder always has the fields its type's bind branch uses.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		// The layouts are inflated with a null parent, so their root layout params are not
		// resolved against the list.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			switch (getItemViewType(position)) {
			case TimeType:
				convertView = inflater.inflate(R.layout.list_news_time_item,
						null);
				mViewHolder.item_time_text = (TextView) convertView
						.findViewById(R.id.item_time_text);
				break;
			case MyContentType:
				convertView = inflater.inflate(
						R.layout.list_news_mycontent_item, null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_content_text = (TextView) convertView
						.findViewById(R.id.item_content_text);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView) convertView
						.findViewById(R.id.item_sendfailed);
				break;
			case MyPicType:
				convertView = inflater.inflate(R.layout.list_news_mypic_item,
						null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_pic_image = (ImageView) convertView
						.findViewById(R.id.item_pic_image);
				mViewHolder.item_pic_layout = (RelativeLayout) convertView
						.findViewById(R.id.item_pic_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView) convertView
						.findViewById(R.id.item_sendfailed);
				break;
			case MyAudioType:
				convertView = inflater.inflate(
						R.layout.list_news_myaudio_item, null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_audio_image = (ImageView) convertView
						.findViewById(R.id.item_audio_image);
				mViewHolder.item_audio_time_text = (TextView) convertView
						.findViewById(R.id.item_audio_time_text);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView) convertView
						.findViewById(R.id.item_sendfailed);
				break;
			case MyLocationType:
				convertView = inflater.inflate(
						R.layout.list_news_mylocation_item, null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_location_image = (ImageView) convertView
						.findViewById(R.id.item_location_image);
				mViewHolder.item_pic_layout = (RelativeLayout) convertView
						.findViewById(R.id.item_pic_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView) convertView
						.findViewById(R.id.item_sendfailed);
				break;

			case ContentType:
				convertView = inflater.inflate(
						R.layout.list_staff_news_content_item, null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_content_text = (TextView) convertView
						.findViewById(R.id.item_content_text);
				break;
			case PicType:
				convertView = inflater.inflate(
						R.layout.list_staff_news_pic_item, null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_pic_image = (ImageView) convertView
						.findViewById(R.id.item_pic_image);
				mViewHolder.item_pic_layout = (RelativeLayout) convertView
						.findViewById(R.id.item_pic_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				break;
			case AudioType:
				convertView = inflater.inflate(
						R.layout.list_staff_news_audio_item, null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_audio_image = (ImageView) convertView
						.findViewById(R.id.item_audio_image);
				mViewHolder.item_audio_play_flag = (ImageView) convertView
						.findViewById(R.id.item_audio_play_flag);
				mViewHolder.item_audio_time_text = (TextView) convertView
						.findViewById(R.id.item_audio_time_text);
				mViewHolder.item_time_layout = (LinearLayout) convertView
						.findViewById(R.id.item_time_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				break;
			case LocationType:
				convertView = inflater.inflate(R.layout.list_staff_location_item, null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_location_image = (ImageView) convertView
						.findViewById(R.id.item_location_image);
				mViewHolder.item_pic_layout = (RelativeLayout) convertView
						.findViewById(R.id.item_pic_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				break;
			case MyFileType:
				convertView = inflater.inflate(R.layout.list_news_myfile_item, null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_sendfailed = (ImageView) convertView
						.findViewById(R.id.item_sendfailed);
				mViewHolder.item_file_image = (ImageView) convertView
						.findViewById(R.id.item_file_image);
				mViewHolder.item_file_name_text = (TextView) convertView
						.findViewById(R.id.item_file_name_text);
				mViewHolder.item_file_size_text = (TextView) convertView
						.findViewById(R.id.item_file_size_text);
				mViewHolder.item_file_failed_text = (TextView) convertView
						.findViewById(R.id.item_file_failed_text);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				mViewHolder.item_file_layout = (LinearLayout) convertView
						.findViewById(R.id.item_file_layout);
				break;
			case FileType:
				convertView = inflater.inflate(R.layout.list_staff_news_file_item, null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_file_image = (ImageView) convertView
						.findViewById(R.id.item_file_image);
				mViewHolder.item_file_name_text = (TextView) convertView
						.findViewById(R.id.item_file_name_text);
				mViewHolder.item_file_size_text = (TextView) convertView
						.findViewById(R.id.item_file_size_text);
				mViewHolder.item_file_layout = (LinearLayout) convertView
						.findViewById(R.id.item_file_layout);
				break;
			default:
				break;
			}
		
			// The holder is stored as the view's tag, so a recycled view gets its cached child
			// views back without calling findViewById again.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Looks the message up again rather than reading it from the holder, because a recycled
		// view's holder still refers to views from an older row. mStaffItem is the sender's staff
		// record, keyed by getSendId.
		long RowId = mLogic.getNewsData().getNewsListItem(position);
		NewsItem item = mLogic.getNewsData().getNewsMap(RowId);
		StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(item.getSendId());
		// A new listener is made on every bind and set on the views below. It replaces the
		// listener of whatever row this view showed before, so clicks act on the current item and
		// position.
		ItemListener listener = new ItemListener(item , position);
		
		switch (getItemViewType(position)) {
		case TimeType:
			onShowTime(mViewHolder.item_time_text , item.getTime());
			break;
		case MyContentType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_content_text.setOnLongClickListener(listener);
			// These tags, made from the item's sequence, are the keys reSendMsg uses to find this
			// row's spinner and failure icon; both places must build the strings the same way.
			mViewHolder.item_sending_probar.setTag("txt_probar_"+ item.getSequence());
			mViewHolder.item_sendfailed.setTag("txt_failed_" + item.getSequence());
			onShowStatus(item.getIsSend(), mViewHolder.item_sending_probar,
					mViewHolder.item_sendfailed, listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			setTextSpannable(listener, mViewHolder.item_content_text, item.getSequence());
			
			break;
		case MyPicType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			displayPicImage(mViewHolder.item_pic_image, item.getSmall_pic(),
					position);
			mViewHolder.item_pic_image.setOnClickListener(listener);
			mViewHolder.item_pic_image.setOnLongClickListener(listener);
			mViewHolder.item_pic_layout.setOnLongClickListener(listener);
			// Pictures and locations share the "pic_" prefix keyed by content, matching the
			// lookups in reSendMsg's 20 and 40 branches.
			mViewHolder.item_sending_probar.setTag("pic_probar_" + item.getContent());
			mViewHolder.item_sendfailed.setTag("pic_failed_" + item.getContent());
			onShowStatus(item.getIsSend(), mViewHolder.item_sending_probar,
					mViewHolder.item_sendfailed, listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			
			break;
		case MyAudioType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			// The audio tag appends the position, so two rows with the same content still get
			// distinct tags.
			mViewHolder.item_audio_image.setTag("audio" + item.getContent() + position);
			mViewHolder.item_audio_image.setOnClickListener(listener);
			// Shows the audio duration followed by two single quotes.
			mViewHolder.item_audio_time_text.setText(item.getAudioTime() + "''");
			mViewHolder.item_audio_image.setOnLongClickListener(listener);
			mViewHolder.item_sending_probar.setTag("audio_probar_" + item.getContent());
			mViewHolder.item_sendfailed.setTag("audio_failed_" + item.getContent());
			onShowStatus(item.getIsSend(), mViewHolder.item_sending_probar,
					mViewHolder.item_sendfailed, listener);
			showAudioLen(item, mViewHolder.item_audio_image);
			mViewHolder.item_head_image.setOnClickListener(listener);
			
			break;
		case MyLocationType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			// Static map request for the message's point. Longitude comes before latitude, and the
			// same point is used both as the map centre and as the marker.
			String url = "http://restapi.amap.com/v3/staticmap?scale=2&location="
					+ item.getLongitude()
					+ ","
					+ item.getLatitude()
					+ "&zoom=14&size=300*195&markers=mid,,A:"
					+ item.getLongitude()
					+ ","
					+ item.getLatitude()
					+ "&key=YOUR_AMAP_KEY";
			displayLocImage(mViewHolder.item_location_image, url, position);
			mViewHolder.item_location_image.setOnClickListener(listener);
			mViewHolder.item_location_image.setOnLongClickListener(listener);
			mViewHolder.item_pic_layout.setOnLongClickListener(listener);
			mViewHolder.item_sending_probar.setTag("pic_probar_" + item.getContent());
			mViewHolder.item_sendfailed.setTag("pic_failed_" + item.getContent());
			onShowStatus(item.getIsSend(), mViewHolder.item_sending_probar,
					mViewHolder.item_sendfailed, listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			break;
			
		case ContentType:
			// system senders show the admin logo instead of a user head
			if(item.getStaffId() == 10000){
				// The "logo" tag is set along with the built-in image, and no URL image load is
				// started for these rows.
				mViewHolder.item_head_image.setTag("logo");
				mViewHolder.item_head_image.setImageResource(R.drawable.admin_logo);
			}else if(item.getStaffId() == 10001){
				mViewHolder.item_head_image.setTag("logo");
				mViewHolder.item_head_image.setImageResource(R.drawable.admin_logo);
			}else {
				displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			}
			setTextSpannable(listener, mViewHolder.item_content_text, item.getSequence());
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_content_text.setOnLongClickListener(listener);
			
			break;
		case PicType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_head_image.setOnClickListener(listener);
			displayPicImage(mViewHolder.item_pic_image, item.getSmall_pic(),
					position);
			mViewHolder.item_pic_image.setOnClickListener(listener);
			mViewHolder.item_pic_image.setOnLongClickListener(listener);
			mViewHolder.item_pic_layout.setOnLongClickListener(listener);
			// Received pictures have no failure icon, so only the spinner is toggled; null means
			// there is no time layout to swap.
			onShowDownStatus(item.getIsSend(), mViewHolder.item_sending_probar, null);
			
			break;
		case AudioType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_audio_image.setTag("audio" + item.getContent() + position);
			// Tagging the play flag with the bare content lets the audio click handler find it and
			// hide it once the clip is played.
			mViewHolder.item_audio_play_flag.setTag(item.getContent());
			mViewHolder.item_audio_time_text.setText(item.getAudioTime() + "''");
			mViewHolder.item_audio_image.setOnClickListener(listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_audio_image.setOnLongClickListener(listener);
			// flag stays visible until the audio has been played
			if (item.getAudioPaly() == 0) {
				mViewHolder.item_audio_play_flag
						.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.item_audio_play_flag
						.setVisibility(View.GONE);
			}

			// While the audio is still downloading, the duration layout is hidden and the spinner
			// is shown in its place.
			onShowDownStatus(item.getIsSend(), mViewHolder.item_sending_probar,
					mViewHolder.item_time_layout);

			showAudioLen(item, mViewHolder.item_audio_image);
			break;
		case LocationType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_head_image.setOnClickListener(listener);
			String url1 = "http://restapi.amap.com/v3/staticmap?scale=2&location="
					+ item.getLongitude()
					+ ","
					+ item.getLatitude()
					+ "&zoom=14&size=300*195&markers=mid,,A:"
					+ item.getLongitude()
					+ ","
					+ item.getLatitude()
					+ "&key=YOUR_AMAP_KEY";
			displayLocImage(mViewHolder.item_location_image, url1, position);
			mViewHolder.item_location_image.setOnClickListener(listener);
			mViewHolder.item_location_image.setOnLongClickListener(listener);
			mViewHolder.item_pic_layout.setOnLongClickListener(listener);
			onShowDownStatus(item.getIsSend(), mViewHolder.item_sending_probar, null);
			break;
		case MyFileType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_file_name_text.setText(item.getTitle());
			mViewHolder.item_file_size_text.setText(mFileLogic.getFormetFileSize(item.getFile_size()));
			// Sent-file tags add the row id to the content, so two sends of the same file still
			// get separate status views; reSendMsg's 50 branch builds the same three strings.
			mViewHolder.item_sending_probar.setTag("File_probar_" + item.getContent() + "_" + item.getRowId());
			mViewHolder.item_sendfailed.setTag("file_failed_" + item.getContent() + "_" + item.getRowId());
			mViewHolder.item_file_failed_text.setTag("file_failed_text_" + item.getContent() + "_" + item.getRowId());
			onShowFileType(item.getFile_type() ,mViewHolder.item_file_image);
			// The progress bar here also shows a transfer offset, taken from the file transfer
			// logic.
			onShowFileStatus(item , mViewHolder.item_sending_probar, mViewHolder.item_file_failed_text, mViewHolder.item_sendfailed);
			mViewHolder.item_sendfailed.setOnClickListener(listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnLongClickListener(listener);
			break;
		case FileType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_file_name_text.setText(item.getTitle());
			mViewHolder.item_file_size_text.setText(mFileLogic.getFormetFileSize(item.getFile_size()));
			onShowFileType(item.getFile_type() ,mViewHolder.item_file_image);
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnLongClickListener(listener);
			break;
		default:
			break;
		}

		return convertView;
	}
	
	/**
	 * Wraps the text so that links found in it are sent to the listener's phone, email and website
	 * callbacks. The value bound from getView is the item's sequence.
	 */
	private void setTextSpannable(TextSpannable.OnLinkedClickListener listener , TextView textView , CharSequence text){
		TextSpannable  textSpannable = new TextSpannable(listener);
		textSpannable.setSpannable(textView, text);
	}

	
	/**
	 * Sets the audio bubble's width from the clip length. The computed pixel width is cached on
	 * the item, so the calculation runs only while getAudioLen is still 0.
	 */
	private void showAudioLen(NewsItem item, ImageView audioImg) {
		if (item.getAudioLen() == 0) {
			int audioLen = NewsMediaLogic.getAudioShowLen(mApplication,
					item.getAudioTime());
			item.setAudioLen(audioLen);
		}
		// The cast needs the audio image's parent to be a LinearLayout in both audio layouts.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) audioImg.getLayoutParams();
		params.width = item.getAudioLen();
		audioImg.setLayoutParams(params);
	}
	
	// status 0: still sending or downloading
	private void  onShowDownStatus(int status , ProgressBar sendBar , LinearLayout  time_layout){
		if(status == 0){
			sendBar.setVisibility(View.VISIBLE);
			if (time_layout != null)
				time_layout.setVisibility(View.GONE);
		}else{
			sendBar.setVisibility(View.INVISIBLE);
			if (time_layout != null)
				time_layout.setVisibility(View.VISIBLE);
		}
	}
	
	// status 0: sending, 2: failed
	private void onShowStatus(int status , ProgressBar sendBar ,ImageView reSendImg , View.OnClickListener listener){
		if(status == 0){
			sendBar.setVisibility(View.VISIBLE);
		}else{
			sendBar.setVisibility(View.INVISIBLE);
		}
		
		// The resend icon is tested on its own, so a status never shows the spinner and the icon
		// together.
		if(status == 2){
			reSendImg.setVisibility(View.VISIBLE);
			if(listener != null)
				reSendImg.setOnClickListener(listener);
		}else{
			reSendImg.setVisibility(View.INVISIBLE);
		}
	} 
	
	/**
	 * Same rules as onShowStatus, applied to a file row. Status 2 also shows the failure text next
	 * to the icon. The resend click listener is set in getView, not here.
	 */
	private void onShowFileStatus(NewsItem item  , ProgressBar sendBar,TextView failed_text, ImageView reSendImg){
		if(item.getIsSend() == 0){
			sendBar.setVisibility(View.VISIBLE);
			// Progress comes from the shared file transfer instance's offset for this item, so the
			// bar shows where the upload stands when the row is bound.
			sendBar.setProgress(NewFileAsyncLogic.getInstance(mStaffNews).getOffset(item));
		}else{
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
	 * File types 0 to 3 each have their own icon, and any other value, including negatives, falls
	 * back to the generic file icon.
	 */
	private void onShowFileType(int file_type , ImageView item_file_image){
		switch(file_type){
			case 0 :
				item_file_image.setImageResource(R.drawable.word_logo);
				break;
			case 1 :
				item_file_image.setImageResource(R.drawable.excel_logo);
				break;
			case 2 :
				item_file_image.setImageResource(R.drawable.ppt_logo);
				break;
			case 3 :
				item_file_image.setImageResource(R.drawable.pdf_logo);
				break;
			default :
				item_file_image.setImageResource(R.drawable.file_other_logo);
				break;
		}
	}
	
	/**
	 * Builds the time label from how many seconds ago the message was sent and from its day
	 * compared with the day held in mDateInfo. For example, a message 30 hours old whose day is
	 * one less than today's gets the "yesterday" label and its hour and minute. If it is 30 hours
	 * old and its day is two less, it gets the "day before yesterday" label.
	 */
	private void onShowTime(TextView item_time_text , int time){
		int sys_time = mApplication.getCurrSystermTime();
		// Message times are in seconds; the long multiplier avoids int overflow when making
		// milliseconds.
		DateInfo info = mDateLogic.getDateInfo(time * 1000l);
		int Time = sys_time - time;
		// Under 24 hours the message can still be from the previous calendar day, so the day
		// numbers decide between a plain time and the "yesterday" label.
		if(Time < 24 * 60 * 60){
			if(mDateInfo.getDay() == info.getDay()){
				item_time_text.setText(info.getHours() + ":" + info.getMinutes());
			}else{
				item_time_text.setText("昨天 " + info.getHours() + ":" + info.getMinutes());
			}
		}else if(Time < 2 * 24 * 60 * 60 ){
			if(mDateInfo.getDay() == info.getDay() + 1){
				item_time_text.setText("昨天 " + info.getHours() + ":" + info.getMinutes());
			}else{
				item_time_text.setText("前天 " + info.getHours() + ":" + info.getMinutes());
			}
		}else if(Time < 7 * 24 * 60 * 60 ){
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
	 * Puts a failed message back in the sending state in memory and in the database first, then
	 * updates its status views if the row is on screen, then starts the send that matches its
	 * kind. If the row has scrolled away, findViewWithTag returns null, the view update is
	 * skipped, and the row is bound from the item's new status the next time getView draws it.
	 */
	private void reSendMsg(NewsItem item, View.OnClickListener listener) {
		item.setIsSend(0);
		mApplication.getSQLiteHelper().updateNewsSend(mApplication,item.getRowId(), item.getIsSend());

		switch (item.getType()) {
		// Text is resent by content, with the row id cast to int.
		case 10:
			ProgressBar bar = (ProgressBar) mListView.findViewWithTag("txt_probar_" + item.getSequence());
			ImageView failed = (ImageView) mListView.findViewWithTag("txt_failed_" + item.getSequence());
			if (bar != null && failed != null)
				this.onShowStatus(item.getIsSend(), bar, failed, listener);
			mLogic.sendTextMsg(item.getContent(), (int) item.getRowId());
			break;
		// Pictures and audio are both resent through sendFileMsg with the whole item; only their
		// tag prefixes differ.
		case 20:
			ProgressBar bar1 = (ProgressBar) mListView.findViewWithTag("pic_probar_" + item.getContent());
			ImageView failed1 = (ImageView) mListView.findViewWithTag("pic_failed_" + item.getContent());
			if (bar1 != null && failed1 != null)
				this.onShowStatus(item.getIsSend(), bar1,failed1, listener);
			mLogic.sendFileMsg(item);
			break;
		case 30:
			ProgressBar bar2 = (ProgressBar) mListView.findViewWithTag("audio_probar_" + item.getContent());
			ImageView failed2 = (ImageView) mListView.findViewWithTag("audio_failed_" + item.getContent());
			if (bar2 != null && failed2 != null)
				this.onShowStatus(item.getIsSend(), bar2, failed2, listener);
			mLogic.sendFileMsg(item);
			break;
		// Locations use the "pic_" tags that getView gives them and are resent with their
		// coordinates and address text.
		case 40:
			ProgressBar bar3 = (ProgressBar) mListView.findViewWithTag("pic_probar_" + item.getContent());
			ImageView failed3 = (ImageView) mListView.findViewWithTag("pic_failed_" + item.getContent());
			if (bar3 != null && failed3 != null)
				this.onShowStatus(item.getIsSend(), bar3, failed3, listener);
			mLogic.onSendLocationMsg((int)item.getRowId() , item.getLatitude(), item.getLongitude(), item.getContent());
			break;
		// All three file status views must be found before any of them is updated.
		case 50:
			ProgressBar sendBar = (ProgressBar) mListView.findViewWithTag("File_probar_" + item.getContent() + "_" + item.getRowId());
			ImageView reSendImg = (ImageView) mListView.findViewWithTag("file_failed_" + item.getContent() + "_" + item.getRowId());
			TextView failed_text = (TextView) mListView.findViewWithTag("file_failed_text_" + item.getContent() + "_" + item.getRowId());
			if(sendBar != null && reSendImg != null && failed_text != null)
				this.onShowFileStatus(item, sendBar, failed_text, reSendImg);
			mLogic.sendFileMsg(item);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the sender's head image with rounded corners. The default head is shown while loading,
	 * for an empty URL and on failure. RGB_565 uses half the memory per pixel of ARGB_8888, at the
	 * cost of alpha.
	 */
	private void displayHeadImage(ImageView item_head_image, String url,
			int position) {

		// The cache key is the URL alone, so rows that share a head share a cached image. The tag
		// adds the position so each row's load stays separate.
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url + position).setUri(new String[] { url }).build();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default).cacheOnDisc(true)
				.setRoundPixels(6).build();

		ImageLoader.getInstance().displayImage(data, item_head_image, options,
				callBack);
	}

	/**
	 * Loads a picture thumbnail, cached on disk and through the loader's SQL cache.
	 * PicLoadCallBack resizes it when it arrives, because its id is item_pic_image.
	 */
	private void displayPicImage(ImageView item_pic_image, String url,
			int position) {

		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url + "_" + position).setUri(new String[] { url })
				.build();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_pic_default)
				.showImageForEmptyUri(R.drawable.user_pic_default)
				.showStubImage(R.drawable.user_pic_default).cacheOnDisc(true)
				.cacheOnSql(true).build();

		ImageLoader.getInstance().displayImage(data, item_pic_image, options,
				callBack);
	}

	/**
	 * Loads the static map image for a location row, with the same caching as pictures. It uses
	 * the map placeholder, and the callback draws it without resizing.
	 */
	private void displayLocImage(ImageView loc_image, String url, int position) {

		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url + "_" + position).setUri(new String[] { url })
				.build();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.msg_loc_default)
				.showImageForEmptyUri(R.drawable.msg_loc_default)
				.showStubImage(R.drawable.msg_loc_default).cacheOnDisc(true)
				.cacheOnSql(true).build();

		ImageLoader.getInstance().displayImage(data, loc_image, options,
				callBack);
	}

	/**
	 * Image loader listener shared by all rows. Views that come back through a tag are found again
	 * inside mListView, so a load that finishes after its row has scrolled off finds no view and
	 * is dropped.
	 */
	private class PicLoadCallBack implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {

		}

		/**
		 * On failure only picture thumbnails are cleared; heads and maps keep the placeholder the
		 * options chose.
		 */
		@Override
		public void onLoadingFailed(String Tag) {
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				if (imageView.getId() == R.id.item_pic_image) {
					imageView.setImageBitmap(null);
				}
			}
		}

		/**
		 * Resizes picture thumbnails to fit the 150dp box while keeping their aspect ratio. Very
		 * tall or very wide images are clamped instead. For example, with V as the box side in
		 * pixels, a 600 by 300 bitmap gets scales V/600 and V/300, and the smaller, V/600, gives V
		 * by V/2. A 100 by 1000 bitmap has a ratio of 0.1, so it gets the 50dp minimum width and
		 * the full box height.
		 */
		@Override
		public void onLoadingComplete(String Tag, Bitmap mBitmap) {
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				// Only picture thumbnails are resized; the cast needs their parent to be a
				// RelativeLayout.
				if (imageView.getId() == R.id.item_pic_image) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
							.getLayoutParams();
					if (mBitmap != null) {
						float width = (float) mBitmap.getWidth();
						float height = (float) mBitmap.getHeight();

						float widthScale = (float) viewWidth / width;
						float heightScale = (float) viewHeight / height;
						float scale = Math.min(widthScale, heightScale);

						if (width / height < 0.2) {
							params.width = minWidth;
							params.height = viewHeight;
						} else if (width / height > 5) {
							params.width = viewWidth;
							params.height = minHeight;
						} else {
							params.width = (int) (width * scale);
							params.height = (int) (height * scale);
						}
						imageView.setLayoutParams(params);
						imageView.setImageBitmap(mBitmap);
					}
				} else {
					if (mBitmap != null) {
						imageView.setImageBitmap(mBitmap);
					}
				}
			}
		}

		/**
		 * Called with the ImageView directly, so no tag lookup is done. Pictures get the same
		 * fit-to-box sizing as onLoadingComplete, or are cleared when there is no bitmap. Other
		 * views show the bitmap or fall back to the given resource.
		 */
		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			if (imageView.getId() == R.id.item_pic_image) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
						.getLayoutParams();
				if (mBitmap != null) {
					float width = (float) mBitmap.getWidth();
					float height = (float) mBitmap.getHeight();

					float widthScale = (float) viewWidth / width;
					float heightScale = (float) viewHeight / height;
					float scale = Math.min(widthScale, heightScale);

					if (width / height < 0.2) {
						params.width = minWidth;
						params.height = viewHeight;
					} else if (width / height > 5) {
						params.width = viewWidth;
						params.height = minHeight;
					} else {
						params.width = (int) (width * scale);
						params.height = (int) (height * scale);
					}

					imageView.setLayoutParams(params);
					imageView.setImageBitmap(mBitmap);
				} else {
					imageView.setImageBitmap(null);
				}
			} else {
				if (mBitmap != null) {
					imageView.setImageBitmap(mBitmap);
				} else {
					imageView.setImageResource(imageRes);
				}
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {

		}
	}
	
	/**
	 * One listener per bound row. It holds that row's item and position and handles its clicks,
	 * its long-presses and the links inside its text.
	 */
	private class ItemListener implements View.OnClickListener , View.OnLongClickListener , TextSpannable.OnLinkedClickListener{
		private NewsItem item;
		private int position;
		
		/**
		 * The position is kept for the audio player, which is started with it.
		 */
		public ItemListener(NewsItem item , int position){
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClickPhoneNumber(String number) {
			mStaffNews.onClickPhoneNumber(number, item.getRowId());
		}

		@Override
		public void onClickEmial(String email) {
			mStaffNews.onClickEmial(email);
		}

		@Override
		public void onClickWebsite(String web) {
			mStaffNews.onClickWebsite(web);
		}


		
		/**
		 * Each case is chosen by the id of the clicked view, so the same listener serves heads,
		 * pictures, maps, audio, files and resend icons.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Stops any playing audio, then opens the gallery on every picture message in the
			// list, in list order.
			case R.id.item_pic_image:
				mStaffNews.onStopPlayer();
				Intent intent = new Intent(mStaffNews,
						ShowBigGalleryActivity.class);
				PicData data = new PicData();
				ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>();
				// The loop's local item hides the field, which is why the field is read as
				// this.item below.
				for (int i = 0; i < getCount(); i++) {
					long RowId = mLogic.getNewsData().getNewsListItem(i);
					NewsItem item = mLogic.getNewsData().getNewsMap(RowId);
					if (item.getType() == 20) {
						ImageUrlItem mItem = new ImageUrlItem();
						// A picture with no small URL is listed with its content as the big URL
						// only.
						if (TextUtils.isEmpty(item.getSmall_pic())) {
							mItem.setBig_pic_url(item.getContent());
						} else {
							mItem.setSmall_pic_url(item.getSmall_pic());
							mItem.setBig_pic_url(item.getBig_pic());
						}
						imageUrls.add(mItem);
						// The start index is set by matching small URLs. When several pictures
						// share the clicked small URL, the last one wins. With TextUtils.equals,
						// two null small URLs also count as a match.
						if (TextUtils.equals(item.getSmall_pic(), this.item.getSmall_pic()))
							data.setIndex(imageUrls.size() - 1);
					}
				}
				data.setImageUrls(imageUrls);
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("picData", data);
				intent.putExtras(mBundle);
				mStaffNews.startActivityForResult(intent, 1);
				break;
			// Opens the sender's staff profile, except for user ids 10000 and 10001, which do
			// nothing. The check is on the staff record's user id, while getView's logo check is
			// on the item's staff id.
			case R.id.item_head_image:
				mStaffNews.onStopPlayer();
				StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(this.item.getSendId());
				if (mStaffItem.getUserId() == 10000
						|| mStaffItem.getUserId() == 10001) {
					return;
				} else {
					Intent intent1 = new Intent(mStaffNews,
							StaffInfoActivity.class);
					intent1.putExtra("StaffItem", mStaffItem);
					intent1.putExtra("StartType", true);
					intent1.putExtra("StaffId", this.item.getStaffId());
					mStaffNews.startActivity(intent1);
				}
				break;

			// Reached only when the icon is visible, because onShowStatus attaches this listener
			// only for status 2 and getView's file branch attaches it to every sent-file row.
			case R.id.item_sendfailed:
				reSendMsg(this.item, this);
				break;
			// Opens navigation with the message's coordinates, and its content as the address
			// name.
			case R.id.item_location_image:
				Intent mIntent = new Intent(
						mStaffNews,
						NavigationActivity.class);
				mIntent.putExtra("latitude", this.item.getLatitude());
				mIntent.putExtra("longitude", this.item.getLongitude());
				mIntent.putExtra("addressName", this.item.getContent());

				mStaffNews.startActivity(mIntent);
				break;
			// Marks the clip as played in memory and in the database before playback starts, so
			// the unplayed flag stays hidden when the row is bound again.
			case R.id.item_audio_image:
				this.item.setAudioPaly(1);
				// Finds the flag by the content tag that getView set; the flag can be missing,
				// since only received audio rows have one.
				ImageView flag = (ImageView) mListView.findViewWithTag(item.getContent());
				if(flag != null)
					flag.setVisibility(View.GONE);
				mApplication.getSQLiteHelper().updateNewsAudioPlay(mStaffNews, item.getRowId(), item.getAudioPaly());
				mStaffNews.onStartPlayer(item.getContent(),this.position);
				break;
			// Opens the received-file screen with the file's URL, size and name.
			case R.id.item_file_layout:
				Intent mFileIntent = new Intent(mStaffNews, FileRecvCheck.class);
				mFileIntent.putExtra("File_url", this.item.getContent());
				mFileIntent.putExtra("File_size", this.item.getFile_size());
				mFileIntent.putExtra("File_name", this.item.getTitle());
				mStaffNews.startActivity(mFileIntent);
				break;
			default:
				break;
			}
		}

		/**
		 * Every long-press on a message body goes to the logic with this row's item.
		 */
		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.item_pic_layout:
			case R.id.item_pic_image:
			case R.id.item_content_text:
			case R.id.item_file_layout:
			case R.id.item_location_image:
			case R.id.item_audio_image:	
				mLogic.onItemLongClick(item);
				break;
			default:
				break;
			}
			// Returning true consumes the long press, so the view does not also dispatch its
			// click when the finger is released.
			return true;
		}
		
	}

	/**
	 * Cache of one row's child views. Only the fields that the row's layout has are set and the
	 * rest stay null, so each bind branch in getView may touch only the fields its own type
	 * filled.
	 */
	private class ViewHolder {
		TextView item_time_text;

		ImageView item_head_image;
		TextView item_content_text;
		ProgressBar item_sending_probar;
		ImageView item_sendfailed;

		ImageView item_pic_image;
		RelativeLayout item_pic_layout;

		ImageView item_audio_image;
		ImageView item_audio_play_flag;
		TextView item_audio_time_text;
		
		ImageView item_location_image;
		
		ImageView item_file_image;
		TextView item_file_name_text;
		TextView item_file_size_text;
		TextView item_file_failed_text;
		LinearLayout item_time_layout;
		LinearLayout item_file_layout;
	}
}
