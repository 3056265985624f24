/*
 * Builds a list whose first row is a new-reply notice and whose other rows each show one daily
 * report taken from CopyDailyLogic. getCount adds one for that notice row, and getView maps a list
 * position to a report index, then to a report id, then to a ReportItem. The onShow helpers then
 * fill the name, recipients, content, time, replies, pictures and files of the row. Click
 * listeners keep the row's index and view, and send taps to the fragment's reply editor, to other
 * activities or to dialogs. Two pieces of state span all rows: the content width reported once by
 * MyTextView, and the expand flags kept per report id. Derived display strings are written back
 * into the report and reply items so that later binds reuse them.
 */
package com.quadalix.cn.report.daily;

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
import com.quadalix.view.CustomListView;
import com.quadalix.view.MyTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

/**
 * Besides adapting rows, this class receives the long-press dialog choice, which copies the report
 * text, and the width callback from each content MyTextView.
 */
class CopyDailyAdapter extends BaseAdapter implements LongClickDialog.OnListItemDialogListener, MyTextView.CalculateLineCountCallBack{
	
	/**
	 * Height of the notice row when there are new replies: 49dp converted to pixels, plus one
	 * pixel. With no replies the row is set to 1 pixel instead.
	 */
	private final int height;
	private TeamApplication ta;
	private CopyDailyFragment mFragment;
	private LayoutInflater inflater;
	private CopyDailyLogic mLogic;
	private DateLogic mDateLogic;
	private FileLogic fileLogic;
	private ListView mListView;
	private LongClickDialog mLongClickDialog;
	/**
	 * Maps report id to the expanded state, where true means all lines are shown. Keying by report
	 * id rather than by position keeps the state correct when row views are recycled for other
	 * reports.
	 */
	private LinkedHashMap<Integer, Boolean> shrinkFlag;
	private DailyUserDialog userDialog;
	private FileListDialog fileListDialog;
	/**
	 * The two view type values are 0 and 1, which matches getViewTypeCount returning 2, since the
	 * view types must lie in 0..count-1.
	 */
	private final int type_newly = 0;
	private final int type_daliy = 1;
	
	/**
	 * Stays 0 until the first content MyTextView reports its width. Until then onShowContent
	 * measures nothing and hides the expand toggle.
	 */
	private int textWidth;
	
	protected CopyDailyAdapter(CopyDailyFragment fragment, CopyDailyLogic logic, CustomListView mListView){
		this.mFragment = fragment;
		this.mLogic = logic;
		this.mListView = mListView;
		this.inflater = LayoutInflater.from(fragment.getActivity());
		ta = (TeamApplication) mFragment.getActivity().getApplication();
		mDateLogic = new DateLogic(ta);
		shrinkFlag = new LinkedHashMap<Integer, Boolean>();
		// This local mLogic is a PictureLogic used only for dip2px, and is separate from the
		// CopyDailyLogic field of the same name.
		PictureLogic mLogic = new PictureLogic();
		height = mLogic.dip2px(ta, 49) +1;
		mLongClickDialog = new LongClickDialog(fragment.getActivity(), this);
		userDialog = new DailyUserDialog(mFragment.getActivity());
		fileLogic = new FileLogic();
		fileListDialog = new FileListDialog(mFragment.getActivity());
	}
	
	/**
	 * RowId carries the report index that MyListener.onLongClick passed to the dialog, not a list
	 * position. The report at that index has its full content copied through AndroidSystem,
	 * whatever aType and aText are.
	 */
	@Override
	public void onListItemDialog(long RowId, int aType, String aText) {
		int position = (int)RowId;
		int id = mLogic.getReportId(position);
		ReportItem mItem = mLogic.getReportItem(id);
		AndroidSystem sys = AndroidSystem.getIntent();
		sys.onCopyText(mFragment.getActivity() , mItem.getReportContent());
	}
	@Override
	public void onLineCountCallBack(MyTextView item_content_text, int Width) {
		// Only the first width report is kept, and it triggers one full rebind so that rows bound
		// before the width was known get measured. Later callbacks change nothing, so the rebind
		// does not repeat.
		if(textWidth == 0){
			textWidth = Width;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// One extra row for the new-reply notice, so with no reports the count is still 1.
		int size = mLogic.getReportIdsListSize();
		return size + 1;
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
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// the first row is the new reply notice, the rest are dailies
		return position == 0? type_newly : type_daliy;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView comes from the same view type as this position, so its tag holds
		// a ViewHolder filled for that layout.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
			case type_daliy:
				
				convertView = inflater.inflate(R.layout.list_daily_item, null);
				holder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
				holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				holder.item_lebel_text = (TextView) convertView.findViewById(R.id.item_lebel_text);
				holder.item_content_text = (MyTextView) convertView.findViewById(R.id.item_content_text);
				holder.item_shrink = (TextView) convertView.findViewById(R.id.item_content_shrink);
				holder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
				holder.handle_image = (ImageView) convertView.findViewById(R.id.handle_image);
				holder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
				holder.one_pic_image = (ImageView) convertView.findViewById(R.id.one_pic_image);
				holder.pic_include = (View) convertView.findViewById(R.id.pic_include);
				holder.report_sendto_text = (TextView) convertView.findViewById(R.id.report_sendto_text);
				holder.report_copyto_lebel = (TextView) convertView.findViewById(R.id.report_copyto_lebel);
				holder.report_copyto_text = (TextView) convertView.findViewById(R.id.report_copyto_text);
				holder.detail_logo_img = (ImageView) convertView.findViewById(R.id.detail_logo_img);
				holder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
				holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
				holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
				// Registering here lets the first measured width reach onLineCountCallBack.
				holder.item_content_text.setCalculateLineCountCallBack(this);
				
				break;

			case type_newly:
				
				convertView = inflater.inflate(R.layout.list_daily_newly_item, null);
				holder.newlyHeadImg = (ImageView) convertView.findViewById(R.id.newly_msg_head);
				holder.newlyMsgTv = (TextView) convertView.findViewById(R.id.newly_msg_text);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (getItemViewType(position)) {
		case type_newly:
			// Requires the fragment to be hosted by a DailyFragmentActivity, which supplies the
			// count of new replies.
			int num = ((DailyFragmentActivity) mFragment.getActivity()).getNewlyNum();
			// The notice row is always present so that report rows keep the offset of one. When
			// num is 0 it collapses to a 1-pixel row instead of being removed.
			convertView.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, num > 0 ? this.height : 1));
			if(num > 0){
				MyNewlyListener myNewlyListener = new MyNewlyListener();
				holder.newlyMsgTv.setText(ta.getString(R.string.newlymsg_num_tips, num));
				// The avatar shown is that of the staff member who sent the latest daily reply.
				int senderId = ta.getNewReportReplayData().getDailyReplyerId();
				StaffItem mItem = ta.getDepartData().getStaffMap(senderId);
				displayImage(holder.newlyHeadImg, mItem.getUserUrl(),
						myNewlyListener, 0, R.drawable.user_head_default);
				holder.newlyMsgTv.setOnClickListener(myNewlyListener);
			}
			break;
		case type_daliy:
			
			// Position 1 becomes index 0, the first report, because position 0 is the notice row.
			int index = position - 1;
			MyListener myListener = new MyListener(index, convertView);
			int id = mLogic.getReportId(index);
			ReportItem mItem = mLogic.getReportItem(id);
			StaffItem staffItem = ta.getDepartData().getStaffMap(mItem.getReporterId());
			displayImage(holder.user_head_image, staffItem.getUserUrl(), myListener, 0, R.drawable.user_head_default);
			String name = mItem.getReporterName();
			// Name fallback order is the reporter name, then the staff user name, then the user id
			// as text. The result is stored back in the item, so the next bind skips this step.
			if(name == null || name.trim().length() == 0){
				name = staffItem.getUserName();
				if(name == null || name.trim().length() == 0)
					name = staffItem.getUserId() + "";
				mItem.setReporterName(name);
			}
			holder.item_name_text.setText(name);
			holder.item_lebel_text.setText(mItem.getReportLebel());
			
			// Each helper sets both the content and the visibility of its views. A recycled row
			// therefore shows nothing left over from the report it showed before.
			onShowSendTo(holder.report_sendto_text, holder.report_copyto_lebel, holder.report_copyto_text, mItem);
			onShowContent(holder.item_content_text, holder.item_shrink, mItem);
			onShowTime(holder.item_time_text, mItem);
			onShowReply(index, convertView, holder.reply_layout, mItem);
			onShowPic(holder.one_pic_image, holder.pic_include, mItem, myListener);
			onShowFile(holder.file_layout, holder.file_logo_img, holder.file_name_text, holder.file_size_text, mItem);
			
			// Listeners are set again on every bind because the row may be recycled, and each new
			// MyListener carries this row's index and view.
			holder.user_head_image.setOnClickListener(myListener);
			holder.item_name_text.setOnClickListener(myListener);
			holder.handle_image.setOnClickListener(myListener);
			holder.item_shrink.setOnClickListener(myListener);
			holder.item_content_text.setOnLongClickListener(myListener);
			holder.detail_logo_img.setOnClickListener(myListener);
			holder.file_layout.setOnClickListener(myListener);
			
			break;
		}
		return convertView;
	}
	
	private void onShowFile(LinearLayout file_layout, ImageView file_logo_img, TextView file_name_text, TextView file_size_text, ReportItem mItem) {
		// No files hides the file strip. Several files show a generic icon, a count and the summed
		// size; for example sizes 1024 and 2048 give 3072, which is then formatted by
		// getFormetFileSize.
		ArrayList<FileItemData> list = mItem.getFileList();
		if(list.size() <= 0){
			file_layout.setVisibility(View.GONE);
		}else{
			file_layout.setVisibility(View.VISIBLE);
			if(list.size() != 1){
				file_logo_img.setImageResource(R.drawable.file_type_logo_all);
				file_name_text.setText(mFragment.getString(R.string.file_num_tips, list.size()));
				long size = 0;
				for(int i = 0; i < list.size();i++){
					size += list.get(i).getFileSize();
				}
				file_size_text.setText(fileLogic.getFormetFileSize(size));
				
			}else{
				FileItemData data = list.get(0);
				int type = data.getFileType();
				// A single file gets its icon from its type code: 0 doc, 1 xls, 2 ppt, 3 pdf, and
				// any other code the generic icon.
				switch (type) {
				case 0:
					file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
					break;
				case 3:
					file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
					break;
				case 2:
					file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
					break;
				case 1:
					file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
					break;

				default:
					file_logo_img.setImageResource(R.drawable.file_type_logo_other);
					break;
				}
				
				file_name_text.setText(data.getFileName());
				file_size_text.setText(fileLogic.getFormetFileSize(data.getFileSize()));
			}
		}
	}
	/**
	 * When the item's recipient name string is blank, it is built from the user list and cached on
	 * the item. The copy label and names are shown only if the copy list is not empty, and the
	 * copy names are built and cached the same way.
	 */
	private void onShowSendTo(TextView sendtoTv, TextView copyLebelTv, TextView copyToTv, ReportItem mItem){
		
		String name = null;
		if(TextUtils.isEmpty(mItem.getUserName().trim())){
			
			ArrayList<UserItem> list = mItem.getUserList();
			if(list.size() > 0){
				name = getUserNames(list);
				mItem.setUserName(name);
			}
		}
		sendtoTv.setText(mItem.getUserName().trim());
		ArrayList<UserItem> list = mItem.getCopyList();
		if(list.size() > 0){
			copyLebelTv.setVisibility(View.VISIBLE);
			copyToTv.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(mItem.getCopyUserName().trim())){
				name = getUserNames(list);
				mItem.setCopyUserName(name);
			}
			copyToTv.setText(mItem.getCopyUserName().trim());
		}else{
			copyLebelTv.setVisibility(View.GONE);
			copyToTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Joins user names with ", " and leaves the separator off after the last name. For example A,
	 * B, C gives "A, B, C", and an empty list gives "".
	 */
	private String getUserNames(ArrayList<UserItem> list){
		
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < list.size(); i++){
			UserItem item = list.get(i);
			String name = item.getUserName();
			sb.append(name);
			if(i != list.size() - 1)
				sb.append(", ");
		}
		
		return sb.toString();
		
	}
	
	/**
	 * Line count is measured once per report by laying out the text at textWidth, then cached in
	 * the item. For more than 5 lines the toggle appears, and the text shows either all lines or 5
	 * lines depending on the expand flag; for example a 7-line report starts at 5 lines with the
	 * expand label. Until textWidth is known, the content view's text is not set here.
	 */
	private void onShowContent(MyTextView content_tv, TextView item_shrink, ReportItem mItem){
		if(textWidth > 0){
			String content = mItem.getReportContent();
			int lineCount = mItem.getLineCount();
			// A line count of 0 or less means not yet measured. Blank content is never measured,
			// keeps 0 and so never shows the toggle.
			if(!TextUtils.isEmpty(content.trim()) && lineCount <= 0){
				Layout layout = content_tv.createWorkingLayout(content, textWidth);
				lineCount = layout.getLineCount();
				mItem.setLineCount(lineCount);
			}
			
			if(lineCount > 5){
				item_shrink.setVisibility(View.VISIBLE);
				if(getShrinkFlag(mItem.getReportId())){
					content_tv.setMaxLines(Integer.MAX_VALUE);
					item_shrink.setText(R.string.content_retract);
				}else{
					content_tv.setMaxLines(5);
					item_shrink.setText(R.string.content_expand);
				}
			}else{
				item_shrink.setVisibility(View.GONE);
			}
			
			content_tv.setText(content);
		}else{
			item_shrink.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A report seen for the first time is stored as collapsed (false), so the map always holds a
	 * value to return.
	 */
	private boolean getShrinkFlag( int reportId ){
		if(!shrinkFlag.containsKey(reportId)){
			putShrinkFlag(reportId, false);
		}
		return shrinkFlag.get(reportId);
	}
	
	private void putShrinkFlag(int reportId, boolean shrink){
		shrinkFlag.put(reportId, shrink);
	}
	
	/**
	 * Two or more images fill a 3x3 grid in row order, showing the first ones up to nine and
	 * hiding the rest of the cells. One image uses the single view, shown at 150dp. No images
	 * hides both.
	 */
	private void onShowPic(ImageView single_pic, View pic_include, ReportItem mItem, MyListener myListener) {
		
		if(mItem.getImageUrls().size() > 1){
			single_pic.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);
			int[] id = {R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image, 
					R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image,
					R.id.tree_row_one_image, R.id.tree_row_twe_image, R.id.tree_row_tree_image};
			for(int i = 0; i < id.length; i++){
				ImageView iv = (ImageView) pic_include.findViewById(id[i]);
				iv.setOnClickListener(myListener);
				if(i < mItem.getImageUrls().size()){
					iv.setVisibility(View.VISIBLE);
					displayImage(iv, mItem.getImageUrls().get(i).getSmall_pic_url(), myListener, 0, R.drawable.pic_down_default);
				}else{
					// Clearing the tag keeps a hidden cell from matching findViewWithTag in
					// onLoadingComplete through a URL left from an earlier bind.
					iv.setTag("");
					iv.setVisibility(View.GONE);
				}
			}
		}else if(mItem.getImageUrls().size() > 0){
			pic_include.setVisibility(View.GONE);
			single_pic.setVisibility(View.VISIBLE);
			single_pic.setOnClickListener(myListener);
			PictureLogic mPictureLogic = new PictureLogic();
			displayImage(single_pic, mItem.getImageUrls().get(0).getSmall_pic_url(), myListener, mPictureLogic.dip2px(ta, 150), R.drawable.pic_down_default);
		}else{
			pic_include.setVisibility(View.GONE);
			single_pic.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the reply rows from scratch on each bind. The name and content CharSequences are
	 * built once and cached on the reply item; the time string is computed whenever the item has
	 * none. Tapping a reply written by someone else opens the reply editor in mode 2, addressed to
	 * that replier; the user's own replies get no listener.
	 */
	private void onShowReply(int index, View parent, LinearLayout contentLayout, ReportItem mItem){
		
		// The recycled row may still hold the previous report's replies, so they are removed
		// before new ones are added.
		contentLayout.removeAllViews();
		ArrayList<Integer> list = new ArrayList<Integer>();
		// The ids are copied into a new list, and the loop runs over that copy.
		list.addAll(mLogic.getReplyList(mItem.getReportId()));
		if(list.size() > 0){
			contentLayout.setVisibility(View.VISIBLE);
			// One current time is read for all replies, so every reply time string in this row is
			// computed against the same moment.
			int currTime = ta.getCurrSystermTime();
			for(int i = 0; i < list.size(); i++){
				View view = inflater.inflate(R.layout.include_reply_layout, null);
				LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.reply_item);
				TextView name_text = (TextView) view.findViewById(R.id.reply_name);
				TextView time_text = (TextView) view.findViewById(R.id.reply_time);
				TextView content_text = (TextView) view.findViewById(R.id.reply_text);
				
				int replyId = list.get(i);
				ReportReplyItem replyItem = mLogic.getReplyItem(replyId);
				CharSequence replyName = replyItem.getReplyNameCS();
				if(replyName == null){
					replyName = SendReplyLogic.getReplyShowName(ta, replyItem);
					replyItem.setReplyNameCS(replyName);
				}
				name_text.setText(replyName);
				String replyTime = replyItem.getReplyTimeStr();
				if(TextUtils.isEmpty(replyTime)){
					replyTime = ReportDateLogic.getReplyTimeStr(mFragment.getActivity(), mDateLogic, replyItem, currTime);
				}
				time_text.setText(replyTime);
				CharSequence content = replyItem.getReplyContentCS();
				if(content == null){
					content = SendReplyLogic.getReplyShowContent(ta, replyItem.getReplyContent());
					replyItem.setReplyContentCS(content);
				}
				content_text.setText(content);
				
				if(replyItem.getReplyerId() != ta.getUserInfo().getUserId()){
					itemLayout.setOnClickListener(new ReplyItemListener(mItem.getReportId(), parent, replyItem.getReplyerId(), replyItem.getReplyerName()));
				}
				
				contentLayout.addView(view);
			}
		}else{
			contentLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * The time label is recomputed against the current system time on every bind rather than
	 * cached.
	 */
	private void onShowTime(TextView time_text, ReportItem mItem){
		int currTime = ta.getCurrSystermTime();
		String dailyTime = ReportDateLogic.getDailyTimeStr(mFragment.getActivity(), mDateLogic, mItem.getReportTime(), currTime);
		time_text.setText(dailyTime);
	}
	
	/**
	 * The URL serves as the cache key, the tag and the only URI. defaultIcon is used as the stub,
	 * on failure and for an empty URI. A showWidth of 0 is passed for avatars and grid cells; only
	 * the single picture passes a width.
	 */
	private void displayImage(ImageView iv, String url, ImageLoadingListener listener, float showWidth, int defaultIcon){
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url)
		.setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url)
		.setUri(new String[]{url}).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(defaultIcon)
		.showImageForEmptyUri(defaultIcon)
		.setShowWidth(showWidth)
		.showStubImage(defaultIcon)
		.cacheOnDisc(true)
		.build();
		ImageLoader.getInstance().displayImage(data, iv, options, listener);
	}
	
	/**
	 * Hides the fragment's editor, then opens the gallery with the report's whole image list and
	 * the tapped image index, packed as the "picData" parcelable.
	 */
	private void onStartShowBig(int imageIndex, int index){
		mFragment.onGoneEditText();
		int id = mLogic.getReportId(index);
		ReportItem mItem = mLogic.getReportItem(id);
		Intent intent = new Intent(mFragment.getActivity(), ShowBigGalleryActivity.class);
		PicData data = new PicData();
		data.setImageUrls(mItem.getImageUrls());
		data.setIndex(imageIndex);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		intent.putExtras(mBundle);
		mFragment.startActivity(intent);
	}
	
	/**
	 * One instance per bound report row. index selects the report through mLogic, and convertView
	 * is the row, used to find its content views and passed to the fragment as the editor anchor.
	 */
	private class MyListener implements View.OnClickListener, ImageLoadingListener, View.OnLongClickListener{
		
		private int index;
		private View convertView;
		
		private MyListener(int index, View parent){
			this.convertView = parent;
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_head_image:
			case R.id.item_name_text:
				mFragment.onGoneEditText();
				int id = mLogic.getReportId(index);
				ReportItem mItem = mLogic.getReportItem(id);
				Intent intent = new Intent(mFragment.getActivity(), ReportPersonalActivity.class);
				intent.putExtra("UserId", mItem.getReporterId());
				intent.putExtra("UserName", mItem.getReporterName());
				mFragment.getActivity().startActivity(intent);
				break;
			case R.id.handle_image:
				int replyId = mLogic.getReportId(index);
				ReportItem mItemReply = mLogic.getReportItem(replyId);
				// Opens the reply editor in mode 1 for the report itself, addressed to its
				// reporter. The id passed is the report id returned by getReportId.
				mFragment.onShowEditText(1, replyId, convertView, mItemReply.getReporterId(), mItemReply.getReporterName());
				break;
			case R.id.item_content_shrink:
				mFragment.onGoneEditText();
				MyTextView content = (MyTextView) convertView.findViewById(R.id.item_content_text);
				TextView shrink_tv = (TextView) convertView.findViewById(R.id.item_content_shrink);
				int shrink_id = mLogic.getReportId(index);
				ReportItem mItemShirnk = mLogic.getReportItem(shrink_id);
				// Flips the stored flag, then updates this row's text and max lines in place
				// without a full rebind.
				putShrinkFlag(shrink_id, !getShrinkFlag(shrink_id));
				content.setText(mItemShirnk.getReportContent());
				if(getShrinkFlag(shrink_id)){
					content.setMaxLines(Integer.MAX_VALUE);
					shrink_tv.setText(R.string.content_retract);
				}else{
					content.setMaxLines(5);
					shrink_tv.setText(R.string.content_expand);
				}
				// In adapter positions this row sits at index + 1 because of the notice row, so
				// the position selected is one past it; for example index 3 selects position 5.
				mListView.setSelection(index + 2);
				break;
			// Builds and caches the recipient and copy name strings the same way onShowSendTo
			// does, in case this row was bound before they existed, then shows both lists in the
			// user dialog.
			case R.id.detail_logo_img:
				mFragment.onGoneEditText();
				int user_id = mLogic.getReportId(index);
				ReportItem mUserItem = mLogic.getReportItem(user_id);
				String name = null;
				if(TextUtils.isEmpty(mUserItem.getUserName().trim())){
					
					ArrayList<UserItem> list = mUserItem.getUserList();
					if(list.size() > 0){
						name = getUserNames(list);
						mUserItem.setUserName(name);
					}
				}
				
				if(TextUtils.isEmpty(mUserItem.getCopyUserName().trim())){
					
					ArrayList<UserItem> list = mUserItem.getCopyList();
					if(list.size() > 0){
						name = getUserNames(list);
						mUserItem.setCopyUserName(name);
					}
				}
				
				userDialog.showDialog(mUserItem.getUserName().trim(), mUserItem.getCopyUserName().trim());
				break;
			// One file opens FileRecvCheck with its path, size and name. Several files open the
			// file list dialog, and no files does nothing.
			case R.id.file_layout:
				mFragment.onGoneEditText();
				int file_index = mLogic.getReportId(index);
				ReportItem mFileItem = mLogic.getReportItem(file_index);
				if(mFileItem.getFileList().size() == 1){
					Intent it = new Intent(mFragment.getActivity(), FileRecvCheck.class);
					FileItemData data = mFileItem.getFileList().get(0);
					it.putExtra("File_url", data.getFilePath());
					it.putExtra("File_size", data.getFileSize());
					it.putExtra("File_name", data.getFileName());
					mFragment.startActivity(it);
				}else if(mFileItem.getFileList().size() > 1){
					fileListDialog.showDialog(mFileItem.getFileList());
				}
				break;
			// Picture cells map to gallery indexes 0 to 8 in row order. The single picture view
			// shares index 0 with the first grid cell.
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
			}
		}
		@Override
		public void onLoadingStarted(String uri) {
		}
		@Override
		public void onLoadingFailed(String uri) {
		}
		@Override
		public void onLoadingComplete(String uri,final Bitmap loadedImage) {
				
			// The loaded image is applied only to a view in the list still tagged with this URI.
			// If the row was rebound to another URL, no view matches and the bitmap is dropped.
			final ImageView iv = (ImageView) mListView.findViewWithTag(uri);
			if (iv != null) {
				iv.setImageBitmap(loadedImage);
			}
		
		}
		/**
		 * Shows the cached bitmap when there is one, otherwise the default resource.
		 */
		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			if(mBitmap != null)
				imageView.setImageBitmap(mBitmap);
			else
				imageView.setImageResource(imageRes);
		}
		@Override
		public void onProgressUpdate(String uri, int current, int total) {
		}
		
		/**
		 * Opens the long-press dialog with this row's report index as its row id; onListItemDialog
		 * later reads that id back as the index. Returning false leaves the long click unconsumed.
		 */
		@Override
		public boolean onLongClick(View v) {
			ListDialogData Data = new ListDialogData();
			Data.setTitle(mFragment.getString(R.string.work_daily_text));
			Data.addNameList(4);
			mLongClickDialog.onShowDialog(index, Data);
			return false;
		}
		
	}
	
	/**
	 * Handles the notice row. A tap hides the editor and opens NewlyReplyActivity with userType 3,
	 * and its image callbacks match those of MyListener.
	 */
	private class MyNewlyListener implements View.OnClickListener, ImageLoadingListener{

		@Override
		public void onClick(View v) {
			mFragment.onGoneEditText();
			Intent intent = new Intent(mFragment.getActivity(), NewlyReplyActivity.class);
			intent.putExtra("userType", 3);
			mFragment.getActivity().startActivity(intent);
		}

		@Override
		public void onLoadingStarted(String tag) {
		}

		@Override
		public void onLoadingFailed(String tag) {
		}

		@Override
		public void onLoadingComplete(String tag, Bitmap bitmap) {

			final ImageView iv = (ImageView) mListView.findViewWithTag(tag);
			if (iv != null) {
				iv.setImageBitmap(bitmap);
			}
		
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			if(mBitmap != null)
				imageView.setImageBitmap(mBitmap);
			else
				imageView.setImageResource(imageRes);
		}

		@Override
		public void onProgressUpdate(String tag, int offset, int len) {
		}
	}
	
	/**
	 * Holds the report id, the row view and the replier chosen when the reply row was built. A tap
	 * opens the editor in mode 2 with these values.
	 */
	private class ReplyItemListener implements View.OnClickListener{
		
		private int reportId;
		private View convertView;
		private int receiverId;
		private String receiverName;
		
		private ReplyItemListener(int reportId, View parent, int receiverId, String receierName){
			this.reportId = reportId;
			this.convertView = parent;
			this.receiverId = receiverId;
			this.receiverName = receierName;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reply_item:
				mFragment.onShowEditText(2, reportId, convertView, receiverId, receiverName);
				break;
			}
		}
		
	}
	
	/**
	 * Holds the child views of one row. Only the two newly fields are filled for the notice row,
	 * and only the other fields for report rows.
	 */
	private class ViewHolder{
		
		private ImageView user_head_image;
		private ImageView handle_image;
		private ImageView one_pic_image;
		private ImageView detail_logo_img;
		private ImageView file_logo_img;
		private TextView item_name_text;
		private TextView item_lebel_text;
		private MyTextView item_content_text;
		private TextView item_shrink;
		private TextView item_time_text;
		private LinearLayout reply_layout;
		private LinearLayout file_layout;
		private View pic_include;
		private TextView file_name_text;
		private TextView file_size_text;
		private TextView report_sendto_text;
		private TextView report_copyto_lebel;
		private TextView report_copyto_text;
		
		private ImageView newlyHeadImg;
		private TextView newlyMsgTv;
	}
	
}
