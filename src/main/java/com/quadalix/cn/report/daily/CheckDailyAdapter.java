/*
 * Feeds a ListView of daily reports. Position 0 is a banner for new replies and every later
 * position p shows the report at index p-1 of CheckDailyLogic, resolved as index to report id to
 * ReportItem. getView inflates or reuses a ViewHolder per view type, then binds the sender,
 * recipients, content, time, replies, pictures and files, and attaches fresh per-row listeners.
 * Content collapsing waits until MyTextView reports a text width through onLineCountCallBack,
 * which stores it and rebinds. The expanded state per report id lives in shrinkFlag, which both
 * binding and the toggle click read and write; clicks go to the fragment's edit box, other
 * activities or dialogs.
 */
package com.quadalix.cn.report.daily;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.cn.report.DailyUserDialog;
import com.quadalix.cn.report.FileListDialog;
import com.quadalix.cn.report.ReportDateLogic;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.cn.report.newlyreply.NewlyReplyActivity;
import com.quadalix.cn.report.personal.ReportPersonalActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.imageloader.UserItem;
import com.quadalix.oa.R;
import com.quadalix.view.MyTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class CheckDailyAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack, LongClickDialog.OnListItemDialogListener{
	
	private LayoutInflater inflater;
	private CheckDailyLogic mLogic;
	private ListView mListView;
	private TeamApplication ta;
	private DateLogic mDateLogic;
	private CheckDailyFragment mFragment;
	
	/**
	 * Expanded state keyed by report id rather than by view, so it survives row recycling; a
	 * missing key means collapsed.
	 */
	private LinkedHashMap<Integer, Boolean> shrinkFlag; 
	/**
	 * Pixel width used to measure content line counts; it stays 0 until the first
	 * onLineCountCallBack, and while it is 0 onShowContent does no measuring.
	 */
	private int textWidth;
	/**
	 * Banner row height when new replies exist: 49dp converted to pixels plus one; with no new
	 * replies the banner is given 1 pixel instead.
	 */
	private final int height;
	
	private FileLogic fileLogic;
	private LongClickDialog mLongClickDialog;
	private DailyUserDialog userDialog;
	private FileListDialog fileListDialog;
	
	/**
	 * Every helper is built from the fragment's activity, so the fragment must already be attached
	 * when the adapter is created.
	 */
	public CheckDailyAdapter(CheckDailyFragment mFragment, CheckDailyLogic mLogic, ListView mListView){
		this.mFragment = mFragment;
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mFragment.getActivity());
		ta = (TeamApplication) mFragment.getActivity().getApplication();
		mDateLogic = new DateLogic(ta);
		shrinkFlag = new LinkedHashMap<Integer, Boolean>();
		height = new PictureLogic().dip2px(ta, 49) + 1;
		mLongClickDialog = new LongClickDialog(mFragment.getActivity(),this);
		userDialog = new DailyUserDialog(mFragment.getActivity());
		fileLogic = new FileLogic();
		fileListDialog = new FileListDialog(mFragment.getActivity());
	}
	
	/**
	 * Long-press dialog callback; RowId is the report index that DailyListener.onLongClick passed
	 * in, mapped back to a report id, and the report content is copied as text. Tag and Name are
	 * not used.
	 */
	@Override
	public void onListItemDialog(long RowId, int Tag, String Name){
		int id = (int) RowId;
		int reportId = this.mLogic.getReportId(id);
		ReportItem mItem = this.mLogic.getReportItem(reportId);
		AndroidSystem.getIntent().onCopyText(this.mFragment.getActivity(), mItem.getReportContent());
	}

	/**
	 * Only the first reported width is kept; notifyDataSetChanged rebinds all rows so
	 * onShowContent can now measure and set the content. Later width reports are ignored.
	 */
	@Override
	public void onLineCountCallBack(MyTextView textView, int Width) {
		if(textWidth == 0){
			this.textWidth = Width;
			notifyDataSetChanged();
		}
	}

	/**
	 * One extra row for the banner at position 0; with 3 reports this returns 4.
	 */
	@Override
	public int getCount() {
		int length = mLogic.getReportIdsListSize();
		return length + 1;
	}
	

	/**
	 * Rows are located by position through mLogic, so no item object or id is exposed.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Two types keep recycled banner views away from report rows and the reverse; the ViewHolder
	 * read in getView relies on this.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * These constants must lie in 0..getViewTypeCount()-1, as BaseAdapter requires of
	 * getItemViewType.
	 */
	private final int type_newly  = 0, type_daliy = 1;
	
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? type_newly : type_daliy;
	}

	/**
	 * Inflation and holder lookup happen only for a new view; the binding switch below runs on
	 * every call, new or recycled.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if(convertView == null){
			mHolder = new ViewHolder();
			switch(getItemViewType(position)){
			case type_newly:
				convertView = inflater.inflate(R.layout.list_daily_newly_item, null);
				mHolder.newlyHeadImg = (ImageView) convertView.findViewById(R.id.newly_msg_head);
				mHolder.newlyMsgTv = (TextView) convertView.findViewById(R.id.newly_msg_text);
				break;
			case type_daliy:
				convertView = inflater.inflate(R.layout.list_daily_item, null);
				mHolder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
				mHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				mHolder.item_lebel_text = (TextView) convertView.findViewById(R.id.item_lebel_text);
				mHolder.item_content_text = (MyTextView) convertView.findViewById(R.id.item_content_text);
				mHolder.item_shrink = (TextView) convertView.findViewById(R.id.item_content_shrink);
				mHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
				mHolder.handle_image = (ImageView) convertView.findViewById(R.id.handle_image);
				mHolder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
				mHolder.one_pic_image = (ImageView) convertView.findViewById(R.id.one_pic_image);
				mHolder.pic_include = convertView.findViewById(R.id.pic_include);
				mHolder.report_sendto_text = (TextView) convertView.findViewById(R.id.report_sendto_text);
				mHolder.report_copyto_lebel = (TextView) convertView.findViewById(R.id.report_copyto_lebel);
				mHolder.report_copyto_text = (TextView) convertView.findViewById(R.id.report_copyto_text);
				mHolder.detail_logo_img = (ImageView) convertView.findViewById(R.id.detail_logo_img);
				mHolder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
				mHolder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
				mHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				mHolder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
				// Registers this adapter once per content view so that view reports its width back
				// through onLineCountCallBack.
				mHolder.item_content_text.setCalculateLineCountCallBack(this);
				break;
			}
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		switch(getItemViewType(position)){
		case type_newly:
			int num = ((DailyFragmentActivity)mFragment.getActivity()).getNewlyNum();
			// With no new replies the banner shrinks to 1 pixel instead of being removed, so
			// position 0 always exists and report rows stay at index position-1.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, num > 0 ? height : 1);
			convertView.setLayoutParams(params);
			if(num > 0){
				DailyNewlyListener listener = new DailyNewlyListener();
				mHolder.newlyMsgTv.setText(ta.getString(R.string.newlymsg_num_tips, num));
				// The banner avatar belongs to the latest replier, looked up in the staff map by
				// id.
				int userId = ta.getNewReportReplayData().getDailyReplyerId();
				StaffItem mItem = ta.getDepartData().getStaffMap(userId);
				displayImage(mHolder.newlyHeadImg, mItem.getUserUrl(), listener, 0, R.drawable.user_head_default);
				mHolder.newlyMsgTv.setOnClickListener(listener);
			}
			break;
		case type_daliy:
			// Despite its name, this is the report index; position 3 gives index 2.
			int curTime = position - 1;
			// The listener captures the index and this row's view so its click handlers can reach
			// sibling views in the same row.
			DailyListener mListener = new DailyListener(curTime, convertView);
			int id = mLogic.getReportId(curTime);
			ReportItem mItem = mLogic.getReportItem(id);
			StaffItem staffItem = ta.getDepartData().getStaffMap(mItem.getReporterId());
			displayImage(mHolder.user_head_image, staffItem.getUserUrl(), mListener, 0, R.drawable.user_head_default);
			String sendName = mItem.getReporterName();
			// Name fallback: reporter name, else staff name, else the numeric user id as text. The
			// result is written back to the item so later binds skip this work.
			if(sendName == null || sendName.trim().length() == 0){
				sendName = staffItem.getUserName();
				if(sendName == null || sendName.trim().length() == 0){
					sendName = "" + staffItem.getUserId();
				}
				mItem.setReporterName(sendName);
			}
			mHolder.item_name_text.setText(sendName);
			mHolder.item_lebel_text.setText(mItem.getReportLebel());
			onShowSendTo(mHolder.report_sendto_text, mHolder.report_copyto_lebel, mHolder.report_copyto_text, mItem);
			onShowContent(mHolder.item_content_text, mHolder.item_shrink, mItem);
			onShowTime(mHolder.item_time_text, mItem);
			onShowReply(curTime, convertView, mHolder.reply_layout, mItem);
			onShowPic(mHolder.one_pic_image, mHolder.pic_include, mItem, mListener);
			onShowFile(mHolder.file_layout, mHolder.file_logo_img, mHolder.file_name_text, mHolder.file_size_text, mItem);
			// Listeners are set on every bind because a recycled view still holds listeners
			// carrying the old row's index.
			mHolder.user_head_image.setOnClickListener(mListener);
			mHolder.item_name_text.setOnClickListener(mListener);
			mHolder.handle_image.setOnClickListener(mListener);
			mHolder.item_shrink.setOnClickListener(mListener);
			mHolder.item_content_text.setOnLongClickListener(mListener);
			mHolder.detail_logo_img.setOnClickListener(mListener);
			mHolder.file_layout.setOnClickListener(mListener);
			break;
		}
		return convertView;
	}
	
	/**
	 * No files hides the block. One file shows a type icon (0 doc, 1 xls, 2 ppt, 3 pdf, otherwise
	 * generic) with its name and formatted size. Several files show the generic "all" icon, a
	 * count and the summed size; files of 1000 and 2000 give 3000 to getFormetFileSize.
	 */
	private void onShowFile(LinearLayout file_layout, ImageView file_logo_img,
			TextView file_name_text, TextView file_size_text, ReportItem item) {
		ArrayList<FileItemData> fileList = item.getFileList();
		if(fileList.size() <= 0){
			file_layout.setVisibility(View.GONE);
		}else{
			file_layout.setVisibility(View.VISIBLE);
			if(fileList.size() == 1){
				FileItemData fileItemData = fileList.get(0);
				int type = fileItemData.getFileType();
				switch(type){
				case 0:
					file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
					break;
				case 1:
					file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
					break;
				case 2:
					file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
					break;
				case 3:
					file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
					break;
				default:
					file_logo_img.setImageResource(R.drawable.file_type_logo_other);
				}
				file_name_text.setText(fileItemData.getFileName());
				file_size_text.setText(fileLogic.getFormetFileSize(fileItemData.getFileSize()));
			}else{
				file_logo_img.setImageResource(R.drawable.file_type_logo_all);
				file_name_text.setText(mFragment.getString(R.string.file_num_tips, fileList.size()));
				// Sizes are summed into a long before formatting.
				long size = 0;
				for(int i = 0; i < fileList.size(); i++){
					FileItemData fileItemData = fileList.get(i);
					size += fileItemData.getFileSize();
				}
				file_size_text.setText(fileLogic.getFormetFileSize(size));
			}
			
		}
	}

	/**
	 * Builds the recipient text from the user list only while the cached name is blank, then
	 * stores it on the item. The copy-to label and text are shown only when the copy list is
	 * non-empty.
	 */
	private void onShowSendTo(TextView sendto_text, TextView copyto_lebel, TextView copyto_text, ReportItem item) {
		if(TextUtils.isEmpty(item.getUserName().trim())){
			ArrayList<UserItem> userList = item.getUserList();
			if(userList.size() > 0){
				String userName = getUserNames(userList);
				item.setUserName(userName);
			}
		}
		sendto_text.setText(item.getUserName().trim());
		
		ArrayList<UserItem> copyList = item.getCopyList();
		if(copyList.size() > 0){
			copyto_lebel.setVisibility(View.VISIBLE);
			copyto_text.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(item.getCopyUserName().trim())){
				item.setCopyUserName(getUserNames(copyList));
			}
			copyto_text.setText(item.getCopyUserName().trim());
		}else{
			copyto_lebel.setVisibility(View.GONE);
			copyto_text.setVisibility(View.GONE);
		}
	}

	/**
	 * Joins names with ", " and adds no trailing separator; [A, B, C] gives "A, B, C", and an
	 * empty list gives "".
	 */
	private String getUserNames(ArrayList<UserItem> userList) {
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < userList.size(); i++){
			UserItem mUserItem = userList.get(i);
			String userName = mUserItem.getUserName();
			sb.append(userName);
			if(i != userList.size() - 1){
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	/**
	 * Measures the line count once at textWidth and caches it on the item, treating a value of 0
	 * or less as not yet measured; blank content stays at 0 and gets no toggle. Above 5 lines the
	 * toggle appears; 7 lines with the flag false shows 5 lines and the expand label. While the
	 * width is 0 the content text is left unset here.
	 */
	private void onShowContent(MyTextView item_content_text, TextView item_shrink_text, ReportItem item) {
		if(textWidth > 0){
			String content = item.getReportContent();
			int lines = item.getLineCount();
			if(!TextUtils.isEmpty(content.trim()) && lines <= 0){
				Layout mLayout = item_content_text.createWorkingLayout(content, textWidth);
				lines = mLayout.getLineCount();
				item.setLineCount(lines);
			}
			if(lines > 5){
				item_shrink_text.setVisibility(View.VISIBLE);
				if(getShrinkFlag(item.getReportId())){
					item_content_text.setMaxLines(Integer.MAX_VALUE);
					item_shrink_text.setText(R.string.content_retract);
				}else{
					item_content_text.setMaxLines(5);
					item_shrink_text.setText(R.string.content_expand);
				}
			}else{
				item_shrink_text.setVisibility(View.GONE);
			}
			item_content_text.setText(content);
		}else{
			item_shrink_text.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Inserting false on first lookup guarantees get returns a non-null Boolean, so unboxing is
	 * safe.
	 */
	private boolean getShrinkFlag(int reportId){
		if(!shrinkFlag.containsKey(reportId)){
			putShrinkFlag(reportId, false);
		}
		return shrinkFlag.get(reportId);
	}
	
	private void putShrinkFlag(int reportId, boolean flag){
		shrinkFlag.put(reportId, flag);
	}

	/**
	 * Two or more images fill a 3x3 grid in row-major order; slots past the image count are
	 * hidden, and only the first nine images are shown. Exactly one image uses the single view at
	 * 150dp width, and none hides both views.
	 */
	private void onShowPic(ImageView one_pic_image, View pic_include, ReportItem item, DailyListener mListener) {
		if(item.getImageUrls().size() > 1){
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);
			int[] id = new int[]{
					R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image,
					R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image,
					R.id.tree_row_one_image, R.id.tree_row_twe_image, R.id.tree_row_tree_image};
			ImageView image = null;
			for(int i = 0; i < id.length; i++){
				image = (ImageView) pic_include.findViewById(id[i]);
				image.setOnClickListener(mListener);
				if(i < item.getImageUrls().size()){
					image.setVisibility(View.VISIBLE);
					displayImage(image, item.getImageUrls().get(i).getSmall_pic_url(), mListener, 0, R.drawable.pic_down_default);
				}else{
					// Clears the slot's tag so that a lookup by URL tag, as in onLoadingComplete,
					// no longer matches this hidden slot.
					image.setTag("");
					image.setVisibility(View.GONE);
				}
			}
		}else if(item.getImageUrls().size() > 0){
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(mListener);
			int showWidth = new PictureLogic().dip2px(ta, 150);
			displayImage(one_pic_image, item.getImageUrls().get(0).getSmall_pic_url(), mListener, showWidth, R.drawable.pic_down_default);
		}else{
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears any reply rows left from a recycled view, then inflates one row per reply id. The
	 * name and content CharSequences are built once and cached on the reply item. A time string is
	 * computed when the cached one is empty, but it is not stored.
	 */
	private void onShowReply(int position, View convertView, LinearLayout reply_layout, ReportItem item) {
		reply_layout.removeAllViews();
		ArrayList<Integer> mList = new ArrayList<Integer>();
		mList.addAll(mLogic.getReplyList(item.getReportId()));
		if(mList.size() > 0){
			reply_layout.setVisibility(View.VISIBLE);
			// The current time is read once, so every reply in this report is formatted against
			// the same reference.
			int currTime = ta.getCurrSystermTime();
			for(int i = 0; i < mList.size(); i++){
				View view = inflater.inflate(R.layout.include_reply_layout, null);
				LinearLayout reply_item = (LinearLayout) view.findViewById(R.id.reply_item);
				TextView reply_name = (TextView) view.findViewById(R.id.reply_name);
				TextView reply_time = (TextView) view.findViewById(R.id.reply_time);
				TextView reply_text = (TextView) view.findViewById(R.id.reply_text);
				
				int id = mList.get(i);
				ReportReplyItem mItem = mLogic.getReplyItem(id);
				CharSequence cs = mItem.getReplyNameCS();
				if(cs == null){
					cs = SendReplyLogic.getReplyShowName(ta, mItem);
					mItem.setReplyNameCS(cs);
				}
				reply_name.setText(cs);
				
				String time = mItem.getReplyTimeStr();
				if(TextUtils.isEmpty(time)){
					time = ReportDateLogic.getReplyTimeStr(mFragment.getActivity(), mDateLogic, mItem, currTime);
				}
				reply_time.setText(time);
				
				CharSequence reply = mItem.getReplyContentCS();
				if(reply == null){
					reply = SendReplyLogic.getReplyShowContent(ta, mItem.getReplyContent());
					mItem.setReplyContentCS(reply);
				}
				reply_text.setText(reply);
				// Replies from other users can be answered by tapping them
				if(mItem.getReplyerId() != ta.getUserInfo().getUserId()){
					reply_item.setOnClickListener(new ReplyItemListener(item.getReportId(), convertView, mItem.getReplyerId(), mItem.getReplyerName()));
				}
				reply_layout.addView(view);
			}
		}else{
			reply_layout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Time is formatted relative to the current system time on every bind, so the text refreshes
	 * whenever a row is rebound.
	 */
	private void onShowTime(TextView timeTV, ReportItem ri) {
		int currTime = ta.getCurrSystermTime();
		String timeStr = ReportDateLogic.getDailyTimeStr(mFragment.getActivity(), mDateLogic, ri.getReportTime(), currTime);
		timeTV.setText(timeStr);
	}

	/**
	 * The URI serves as cache key, tag and sole source. RGB_565 uses two bytes per pixel, and the
	 * default drawable covers the loading, failure and empty-URI cases.
	 */
	private void displayImage(ImageView item_pic_image, String uri, ImageLoadingListener mCallBack, float showWidth, int defaltDrawabel) {
		DisplayImageData mDisImg = new DisplayImageData.Builder()
				.setKey(uri).setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(uri).setUri(new String[]{uri}).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(defaltDrawabel)
				.showImageForEmptyUri(defaltDrawabel).setShowWidth(showWidth)
				.showStubImage(defaltDrawabel).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(mDisImg, item_pic_image, options, mCallBack);
	}
	
	/**
	 * index is the picture index, 0 to 8; position is the report index. The edit box is hidden,
	 * then the report's image list and starting index are passed as the parcelable "picData".
	 */
	private void onStartShowBig(int index, int position) {
		this.mFragment.onGoneEditText();
		int reportId = mLogic.getReportId(position);
		ReportItem mItem = this.mLogic.getReportItem(reportId);
		Intent mIntent = new Intent(this.mFragment.getActivity(), ShowBigGalleryActivity.class);
		PicData mPicData = new PicData();
		mPicData.setImageUrls(mItem.getImageUrls());
		mPicData.setIndex(index);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", mPicData);
		mIntent.putExtras(mBundle);
		this.mFragment.startActivity(mIntent);
	}

	/**
	 * One instance is created per bound report row. index is the report index, and convertView is
	 * the row the click handlers update.
	 */
	private class DailyListener implements View.OnClickListener, ImageLoadingListener, View.OnLongClickListener{
		
		private View convertView;
		private int index;
		
		private DailyListener(int index, View convertView){
			this.convertView = convertView;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.user_head_image:
			case R.id.item_name_text:
				mFragment.onGoneEditText();
				int reportId = mLogic.getReportId(index);
				ReportItem reportItem = mLogic.getReportItem(reportId);
				Intent intent = new Intent(mFragment.getActivity(), ReportPersonalActivity.class);
				intent.putExtra("UserId", reportItem.getReporterId());
				intent.putExtra("UserName", reportItem.getReporterName());
				mFragment.getActivity().startActivity(intent);
				break;
			// Opens the fragment's edit box in mode 1, addressed to the report's author. A reply
			// row uses mode 2 through ReplyItemListener.
			case R.id.handle_image:
				int reportId2 = mLogic.getReportId(index);
				ReportItem reportItem2 = mLogic.getReportItem(reportId2);
				mFragment.onShowEditText(1, reportId2, convertView, reportItem2.getReporterId(), reportItem2.getReporterName());
				break;
			// Flips the flag and applies it straight to this row's views without a full rebind.
			// The list then selects position index+2, the row after this one, because the banner
			// occupies 0; index 0 selects 2.
			case R.id.item_content_shrink:
				mFragment.onGoneEditText();
				MyTextView item_content_text = (MyTextView) convertView.findViewById(R.id.item_content_text);
				TextView item_shrink_text = (TextView) convertView.findViewById(R.id.item_content_shrink);
				int id = mLogic.getReportId(index);
				ReportItem mItem = mLogic.getReportItem(id);
				putShrinkFlag(id, !getShrinkFlag(id));
				item_content_text.setText(mItem.getReportContent());
				if(getShrinkFlag(id)){
					item_content_text.setMaxLines(Integer.MAX_VALUE);
					item_shrink_text.setText(R.string.content_retract);
				}else{
					item_content_text.setMaxLines(5);
					item_shrink_text.setText(R.string.content_expand);
				}
				mListView.setSelection(index + 2);
				break;
			// The single image and the first grid cell both open picture 0; the remaining cells
			// map row-major to 1..8.
			case R.id.one_pic_image:
			case R.id.one_row_one_image:
				onStartShowBig(0, index);
				break;
			case R.id.one_row_twe_image:
				onStartShowBig(1, index);
				break;
			case R.id.one_row_tree_image:
				onStartShowBig(2, index);
				break;
			case R.id.twe_row_one_image:
				onStartShowBig(3, index);
				break;
			case R.id.twe_row_twe_image:
				onStartShowBig(4, index);
				break;
			case R.id.twe_row_tree_image:
				onStartShowBig(5, index);
				break;
			case R.id.tree_row_one_image:
				onStartShowBig(6, index);
				break;
			case R.id.tree_row_twe_image:
				onStartShowBig(7, index);
				break;
			case R.id.tree_row_tree_image:
				onStartShowBig(8, index);
				break;
			// Fills the same cached recipient and copy names as onShowSendTo, then shows both in
			// the user dialog.
			case R.id.detail_logo_img:
				mFragment.onGoneEditText();
				int position = mLogic.getReportId(index);
				ReportItem item = mLogic.getReportItem(position);
				if(TextUtils.isEmpty(item.getUserName().trim())){
					ArrayList<UserItem> userList = item.getUserList();
					if(userList.size() > 0){
						String userName = getUserNames(userList);
						item.setUserName(userName);
					}
				}
				if(TextUtils.isEmpty(item.getCopyUserName().trim())){
					ArrayList<UserItem> copyList = item.getCopyList();
					if(copyList.size() > 0){
						item.setCopyUserName(getUserNames(copyList));
					}
				}
				userDialog.showDialog(item.getUserName().trim(), item.getCopyUserName().trim());
				break;
			// One file opens the file viewer with its URL, size and name extras. Several files
			// open the list dialog, and an empty list does nothing.
			case R.id.file_layout:
				mFragment.onGoneEditText();
				int reportId3 = mLogic.getReportId(index);
				ReportItem reportItem3 = mLogic.getReportItem(reportId3);
				if(reportItem3.getFileList().size() == 1){
					Intent intent2 = new Intent(mFragment.getActivity(), FileRecvCheck.class);
					FileItemData mFileItemData = reportItem3.getFileList().get(0);
					intent2.putExtra("File_url", mFileItemData.getFilePath());
					intent2.putExtra("File_size", mFileItemData.getFileSize());
					intent2.putExtra("File_name", mFileItemData.getFileName());
					mFragment.startActivity(intent2);
				}else if(reportItem3.getFileList().size() > 1){
					fileListDialog.showDialog(reportItem3.getFileList());
				}
				break;
			}
		}
		
		@Override
		public void onLoadingStarted(String Tag) {
			
		}

		@Override
		public void onLoadingFailed(String Tag) {
			
		}

		/**
		 * Searches the whole list for a view currently tagged with this URL; if no view matches,
		 * the bitmap is dropped.
		 */
		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			ImageView image = (ImageView) mListView.findViewWithTag(Tag);
			if(image != null){
				image.setImageBitmap(loadedImage);
			}
		}

		/**
		 * Shows the supplied bitmap when there is one, otherwise the fallback resource.
		 */
		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
			
		}

		/**
		 * Shows the copy dialog titled as a daily report, passing the report index as the row id
		 * that onListItemDialog maps back. Returns false, leaving the event unconsumed.
		 */
		@Override
		public boolean onLongClick(View v) {
			ListDialogData mListDialogData = new ListDialogData();
			mListDialogData.setTitle(mFragment.getString(R.string.work_daily_text));
			mListDialogData.addNameList(4);
			mLongClickDialog.onShowDialog(index, mListDialogData);
			return false;
		}
	}
	
	/**
	 * Serves the banner row: it forwards avatar loads to tagged views, and a click hides the edit
	 * box and opens NewlyReplyActivity with userType 1.
	 */
	private class DailyNewlyListener implements ImageLoadingListener, View.OnClickListener{

		@Override
		public void onLoadingStarted(String Tag) {
			
		}

		@Override
		public void onLoadingFailed(String Tag) {
			
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Same tag lookup as DailyListener.onLoadingComplete; a recycled banner no longer
			// tagged with this URL gets nothing.
			ImageView image = (ImageView) mListView.findViewWithTag(Tag);
			if(image != null){
				image.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
			
		}

		@Override
		public void onClick(View v) {
			mFragment.onGoneEditText();
			Intent mIntent = new Intent(mFragment.getActivity(), NewlyReplyActivity.class);
			mIntent.putExtra("userType", 1);
			mFragment.getActivity().startActivity(mIntent);
		}
		
	}
	
	/**
	 * Created only for replies written by someone other than the current user. It keeps the report
	 * id, the row view and the replier as the receiver.
	 */
	private class ReplyItemListener implements View.OnClickListener{
		
		private int reportId,receiverId;
		private View convertView;
		private String receiverName;
		
		private ReplyItemListener(int reportId, View convertView, int receiverId, String receiverName){
			this.reportId = reportId;
			this.convertView = convertView;
			this.receiverId = receiverId;
			this.receiverName = receiverName;
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.reply_item:
				// Mode 2 opens the edit box as a reply to this replier on the same report.
				mFragment.onShowEditText(2, reportId, convertView, receiverId, receiverName);
				break;
			}
		}
	}
	
	/**
	 * Holds views for both row types, but only the set for the row's own type is filled; the other
	 * fields stay null.
	 */
	private class ViewHolder{
		
		//Newly
		private ImageView newlyHeadImg;
		private TextView newlyMsgTv;
		
		private LinearLayout reply_layout, file_layout;
		private ImageView user_head_image, handle_image, one_pic_image, detail_logo_img, file_logo_img;
		private TextView item_name_text, item_lebel_text, item_shrink;
		private MyTextView item_content_text;
		private TextView item_time_text, report_sendto_text, report_copyto_lebel, report_copyto_text, file_name_text, file_size_text;
		
		private View pic_include;
	}

}
