/*
 * Binds each report held by the logic object into one row of a ListView, with reporter,
 * recipients, content, time, replies, pictures and attached files. getView looks a report up by
 * position through mLogic, fills a recycled ViewHolder, and creates a fresh ItemListener that
 * remembers the position and row view. Content line counts can only be measured once a MyTextView
 * has reported its width through onLineCountCallBack, which then rebinds every row. Expand and
 * collapse state lives in shrinkFlag, keyed by report id, so it survives row recycling. A long
 * press opens the shared LongClickDialog, whose result returns through onListItemDialog carrying
 * the same position.
 */
package com.quadalix.cn.report.personal;

import android.content.Intent;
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

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.report.DailyUserDialog;
import com.quadalix.cn.report.FileListDialog;
import com.quadalix.cn.report.ReportDateLogic;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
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

/**
 * Acts as the width callback for every content view and as the listener for the long-press menu.
 */
class ReportPersonalAdapter extends BaseAdapter
		implements MyTextView.CalculateLineCountCallBack, LongClickDialog.OnListItemDialogListener {

	/**
	 * Maps report id to expanded (true) or collapsed (false). A report with no entry counts as
	 * collapsed, because getShrinkFlag inserts false on first lookup.
	 */
	private LinkedHashMap<Integer, Boolean> shrinkFlag;
	private DateLogic mDateLogic;

	private ListView mListView;

	private TeamApplication ta;
	private ReportPersonalActivity rpActivity;

	/**
	 * Stays 0 until the first content view reports its width. While it is 0, onShowContent cannot
	 * measure line counts.
	 */
	private int textWidth;

	/**
	 * One dialog is shared by all rows. Each show passes the row position, which comes back as
	 * RowId.
	 */
	private LongClickDialog mLongClickDialog ;

	/**
	 * The activity's application must be a TeamApplication, or the cast below throws
	 * ClassCastException.
	 */
	protected ReportPersonalAdapter(ReportPersonalActivity rpActivity, ReportPersonalLogic mLogic, ListView mListView) {
		this.rpActivity = rpActivity;
		this.mLogic = mLogic;
		this.mListView = mListView;
		ta = (TeamApplication) rpActivity.getApplication();
		mDateLogic = new DateLogic(ta);
		shrinkFlag = new LinkedHashMap<Integer, Boolean>();
		mLongClickDialog = new LongClickDialog(rpActivity, this);
		userDialog = new DailyUserDialog(rpActivity);

		fileLogic = new FileLogic();
		fileListDialog = new FileListDialog(rpActivity);
	}
	
	/**
	 * RowId is the list position passed to onShowDialog in onLongClick. The position is mapped
	 * back to a report id and then to the item, and its full content is copied. The type and text
	 * arguments are not read.
	 */
	@Override
	public void onListItemDialog(long RowId, int type, String text) {
		int index = (int) RowId;
		int report_id = mLogic.getReportId(index);
		ReportItem mItem = mLogic.getReportData(report_id);
		AndroidSystem.getIntent().onCopyText(rpActivity, mItem.getReportContent());
	}

	@Override
	public void onLineCountCallBack(MyTextView textView, int Width) {
		// Only the first reported width is kept; later calls with other widths are ignored. For
		// example, a first call with 600 sets textWidth to 600 and rebinds the list, and a later
		// call with 580 changes nothing.
		if(textWidth <= 0){
			textWidth = Width;
			// Rebinds rows that were drawn before the width was known, so their line counts and
			// expand toggles appear.
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Positions 0 to count minus 1 are turned into report ids through mLogic.getReportId.
		return mLogic.getReportSize();
	}

	@Override
	public Object getItem(int position) {
		// Rows reach their data through mLogic by position rather than through getItem or
		// getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout and caches its subviews in a ViewHolder stored as the tag.
		// A recycled row reads the holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(rpActivity, R.layout.list_daily_item, null);
			holder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_lebel_text = (TextView) convertView.findViewById(R.id.item_lebel_text);
			holder.item_content_text = (MyTextView) convertView.findViewById(R.id.item_content_text);
			holder.item_shrink = (TextView) convertView.findViewById(R.id.item_content_shrink);
			holder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
			holder.handle_image = (ImageView) convertView.findViewById(R.id.handle_image);
			holder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
			holder.one_pic_image = (ImageView) convertView.findViewById(R.id.one_pic_image);
			holder.pic_include = convertView.findViewById(R.id.pic_include);

			holder.report_sendto_text = (TextView) convertView.findViewById(R.id.report_sendto_text);
			holder.report_copyto_lebel = (TextView) convertView.findViewById(R.id.report_copyto_lebel);
			holder.report_copyto_text = (TextView) convertView.findViewById(R.id.report_copyto_text);

			holder.detail_logo_img = (ImageView) convertView.findViewById(R.id.detail_logo_img);
			holder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
			holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
			holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
			holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);

			// Registered once per inflated row, so any row can deliver the first width.
			holder.item_content_text.setCalculateLineCountCallBack(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int index = position;
		int report_id = mLogic.getReportId(index);
		ReportItem mItem = mLogic.getReportData(report_id);
		// sfItem is used below without a null check, so the staff map must hold an entry for every
		// reporter id.
		StaffItem sfItem = ta.getDepartData().getStaffMap(mItem.getReporterId());

		// A new listener is made on every bind, so a recycled row's handlers point at the position
		// it now shows.
		ItemListener itemListener = new ItemListener(index, convertView);

		displayImage(holder.user_head_image, sfItem.getUserUrl(), itemListener, 0, R.drawable.user_head_default);

		String name = mItem.getReporterName();
		// Falls back from the reporter name to the staff user name, and then to the user id as
		// text. The result is stored on the item, so later binds skip the lookup. Example: with
		// both names blank and id 42, the row shows "42".
		if(name == null || name.trim().length() == 0){
			name = sfItem.getUserName();
			if(name == null || name.trim().length() == 0){
				name = "" + sfItem.getUserId();
			}
			mItem.setReporterName(name);
		}
		holder.item_name_text.setText(name);
		holder.item_lebel_text.setText(mItem.getReportLebel());

		// The send-to, content and reply helpers may cache derived strings on mItem or on reply
		// items, so only the first bind pays for building them.
		onShowSendTo(holder.report_sendto_text, holder.report_copyto_lebel,holder.report_copyto_text, mItem);

		onShowContent(holder.item_content_text, holder.item_shrink, mItem);
		onShowTime(holder.item_time_text, mItem);
		onShowReply(index, convertView, holder.reply_layout, mItem);

		onShowPic(holder.one_pic_image, holder.pic_include, mItem, itemListener);

		onShowFile(holder.file_layout, holder.file_logo_img, holder.file_name_text, holder.file_size_text, mItem);

		// Listeners are attached on every bind, replacing the ones left by the row's previous
		// report.
		holder.user_head_image.setOnClickListener(itemListener);
		holder.item_name_text.setOnClickListener(itemListener);
		holder.handle_image.setOnClickListener(itemListener);
		holder.item_shrink.setOnClickListener(itemListener);
		holder.item_content_text.setOnLongClickListener(itemListener);
		holder.detail_logo_img.setOnClickListener(itemListener);
		holder.file_layout.setOnClickListener(itemListener);

		return convertView;
	}

	@SuppressWarnings("deprecation")
	private void onShowFile(LinearLayout file_layout, ImageView file_logo_img, TextView file_name_text, TextView file_size_text, ReportItem mItem) {
		ArrayList<FileItemData> list = mItem.getFileList();
		if(list.size() <= 0){
			file_layout.setVisibility(View.GONE);
		}else{
			file_layout.setVisibility(View.VISIBLE);
			if(list.size() != 1){
				file_logo_img.setImageResource(R.drawable.file_type_logo_all);
				file_name_text.setText(rpActivity.getString(R.string.file_num_tips, list.size()));
				long size = 0;
				for (int i = 0; i < list.size(); i++) {
					size += list.get(i).getFileSize();
				}
				file_size_text.setText(fileLogic.getFormetFileSize(size));
			}else{
				FileItemData mFileItemData = list.get(0);
				switch (mFileItemData.getFileType()) {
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
					break;
				}
				file_name_text.setText(mFileItemData.getFileName());
				file_size_text.setText(fileLogic.getFormetFileSize(mFileItemData.getFileSize()));
			}
		}
	}

	/**
	 * getUserName and getCopyUserName must not return null, because they are trimmed directly. A
	 * blank name string is rebuilt from its user list and stored back on the item. The copy label
	 * and text are visible only when the copy list is non-empty.
	 */
	private void onShowSendTo(TextView sendto_text, TextView copyto_lebel, TextView copyto_text, ReportItem mItem) {
		if(TextUtils.isEmpty(mItem.getUserName().trim())){
			ArrayList<UserItem> list = mItem.getUserList();
			if(list.size() > 0){
				mItem.setUserName(getUserNames(list));
			}
		}
		sendto_text.setText(mItem.getUserName().trim());

		ArrayList<UserItem> copyList = mItem.getCopyList();
		if(copyList.size() > 0){
			copyto_lebel.setVisibility(View.VISIBLE);
			copyto_text.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(mItem.getCopyUserName().trim())){
				mItem.setCopyUserName(getUserNames(copyList));
			}
			copyto_text.setText(mItem.getCopyUserName().trim());
		}else{
			copyto_lebel.setVisibility(View.GONE);
			copyto_text.setVisibility(View.GONE);
		}
	}

	/**
	 * Joins the names with ", " and adds no separator after the last one. Example: A, B and C give
	 * "A, B, C"; an empty list gives "".
	 */
	private String getUserNames(ArrayList<UserItem> list){
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			String text = list.get(i).getUserName();
			buffer.append(text);
			if(i != list.size() -1){
				buffer.append(", ");
			}
		}
		return buffer.toString();
	}

	private void onShowContent(MyTextView content_text, TextView content_shrink, ReportItem mItem) {
		// Until a width is known, only the toggle is hidden and the text is left as the row
		// already had it.
		if(textWidth > 0){
			String text = mItem.getReportContent();
			
			int lineCount = mItem.getLineCount();
			// A stored count of 0 or less means not yet measured. The count is computed once with
			// a working layout at textWidth and cached on the item. Blank text keeps the count at
			// 0 or less, so the toggle stays hidden.
			if(!TextUtils.isEmpty(text.trim()) && lineCount <= 0){
				Layout layout = content_text.createWorkingLayout(text, textWidth);
				lineCount = layout.getLineCount();
				mItem.setLineCount(lineCount);
			}

			// Only content longer than five lines gets a toggle. Collapsed content is cut to five
			// lines; expanded content has no limit.
			if(lineCount > 5){
				content_shrink.setVisibility(View.VISIBLE);
				if(getShrinkFlag(mItem.getReportId())){
					content_text.setMaxLines(Integer.MAX_VALUE);
					content_shrink.setText(R.string.content_retract);
				}else{
					content_text.setMaxLines(5);
					content_shrink.setText(R.string.content_expand);
				}
			}else{
				content_shrink.setVisibility(View.GONE);
			}
			content_text.setText(text);
		}else{
			content_shrink.setVisibility(View.GONE);
		}
	}

	/**
	 * Never returns null, because a missing key is first stored as false.
	 */
	private boolean getShrinkFlag(int report_id){
		if(!shrinkFlag.containsKey(report_id)){
			putShrinkFlag(report_id, false);
		}
		return shrinkFlag.get(report_id);
	}

	private void putShrinkFlag(int report_id, boolean flag){
		shrinkFlag.put(report_id, flag);
	}

	private void onShowPic(ImageView one_pic_image, View pic_include, ReportItem mItem, ItemListener itemListener) {
		// More than one picture uses a 3 by 3 grid of nine fixed views, where cell i shows url i.
		// Cells beyond the url count are hidden, and urls past the ninth are not shown. Example:
		// four urls fill cells 0 to 3 and hide cells 4 to 8.
		if(mItem.getImageUrls().size() > 1 ){
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);

			int[] imageArr = {
					R.id.one_row_one_image,R.id.one_row_twe_image,R.id.one_row_tree_image,
					R.id.twe_row_one_image,R.id.twe_row_twe_image,R.id.twe_row_tree_image,
					R.id.tree_row_one_image,R.id.tree_row_twe_image,R.id.tree_row_tree_image};
			for (int i = 0; i < imageArr.length; i++) {
				ImageView image = (ImageView) pic_include.findViewById(imageArr[i]);
				image.setOnClickListener(itemListener);
				if(i < mItem.getImageUrls().size()){
					image.setVisibility(View.VISIBLE);
					displayImage(image, mItem.getImageUrls().get(i).getSmall_pic_url(), itemListener, 0, R.drawable.pic_down_default);
				}else{
					// onLoadingComplete finds views by tag, so clearing the tag keeps a hidden
					// cell from matching a later load.
					image.setTag("");
					image.setVisibility(View.GONE);
				}
			}
		}else if(mItem.getImageUrls().size() > 0){
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(itemListener);
			// A single picture is requested at 150 dp converted to pixels, while grid cells pass a
			// width of 0.
			displayImage(one_pic_image, mItem.getImageUrls().get(0).getSmall_pic_url(), itemListener, new PictureLogic().dip2px(rpActivity, 150), R.drawable.pic_down_default);
		}else{
			one_pic_image.setTag("");
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}

	private void onShowReply(int index, View convertView, LinearLayout reply_layout, ReportItem mItem) {
		// Old reply views are removed first, because recycled rows still hold the views of their
		// previous report.
		reply_layout.removeAllViews();
		ArrayList<Integer> replyList = new ArrayList<Integer>();

		replyList.addAll(mLogic.getReplyList(mItem.getReportId()));

		if(replyList.size() > 0){

			reply_layout.setVisibility(View.VISIBLE);

			// Read once, so every reply in this row is timed against the same moment.
			int sysTime = ta.getCurrSystermTime();

			for (int i = 0; i < replyList.size(); i++) {
				View reply_view = View.inflate(rpActivity, R.layout.include_reply_layout, null);
				LinearLayout reply_item = (LinearLayout) reply_view.findViewById(R.id.reply_item);
				TextView reply_name = (TextView) reply_view.findViewById(R.id.reply_name);
				TextView reply_time = (TextView) reply_view.findViewById(R.id.reply_time);
				TextView reply_text = (TextView) reply_view.findViewById(R.id.reply_text);

				int reply_key = replyList.get(i);
				ReportReplyItem replyItem = mLogic.getReplyItem(reply_key);
				
				CharSequence replyName = replyItem.getReplyNameCS();
				// The display name, time string and content are each built on first use. The name
				// and content are cached on the reply item; the time string is only read back from
				// it when already set.
				if(replyName == null ){
					replyName = SendReplyLogic.getReplyShowName(ta, replyItem);
					replyItem.setReplyNameCS(replyName);
				}
				reply_name.setText(replyName);
				
				String timeStr = replyItem.getReplyTimeStr();
				if(TextUtils.isEmpty(timeStr)){
					timeStr = ReportDateLogic.getReplyTimeStr(rpActivity, mDateLogic, replyItem, sysTime);
				}
				reply_time.setText(timeStr);
				
				CharSequence replyContent = replyItem.getReplyContentCS();
				if(replyContent == null ){
					replyContent = SendReplyLogic.getReplyShowContent(ta, replyItem.getReplyContent());
					replyItem.setReplyContentCS(replyContent);
				}
				reply_text.setText(replyContent);

				// Only replies written by someone other than the current user get a click handler
				// to answer that person.
				if(replyItem.getReplyerId() != ta.getUserInfo().getUserId()){
					reply_item.setOnClickListener(new ReplyItemListener(mItem.getReportId(),convertView, replyItem.getReplyerId(), replyItem.getReplyerName()));
				}

				reply_layout.addView(reply_view);
			}
		}else{
			reply_layout.setVisibility(View.GONE);
		}
	}

	private void onShowTime(TextView time_text, ReportItem mItem) {
		// Formats the report time against the current system time.
		String text = ReportDateLogic.getDailyTimeStr(rpActivity, mDateLogic, mItem.getReportTime(), ta.getCurrSystermTime());
		time_text.setText(text);
	}

	/**
	 * Answers a specific reply's author. It passes 2 to onShowEditText, where the row's handle
	 * button passes 1.
	 */
	private class ReplyItemListener implements View.OnClickListener{

		private int reportId ;
		private int receiverId;
		private View convertView;
		private String receiverName;

		private ReplyItemListener(int reportId, View convertView, int receiverId, String receiverName) {
			this.reportId = reportId;
			this.convertView = convertView;
			this.receiverId = receiverId;
			this.receiverName = receiverName;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reply_item:

				rpActivity.onShowEditText(2, reportId, convertView, receiverId, receiverName);

				break;
			}
		}
	}

	/**
	 * Handles one row's clicks, image load results and long press. index and convertView are the
	 * position and view from the bind that created it.
	 */
	private class ItemListener implements View.OnClickListener, ImageLoadingListener, View.OnLongClickListener{

		private int index;
		private View convertView;

		public ItemListener(int index, View convertView) {
			this.convertView = convertView;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens the edit box for answering the report's author, with mode 1.
			case R.id.handle_image:{
				int report_id = mLogic.getReportId(index);
				ReportItem mItem = mLogic.getReportData(report_id);
				rpActivity.onShowEditText(1, report_id, convertView, mItem.getReporterId(), mItem.getReporterName());
			}
			break;
			case R.id.detail_logo_img:
				rpActivity.onGoneEditText();
				int report_id = mLogic.getReportId(index);
				ReportItem mItem = mLogic.getReportData(report_id);
				// Rebuilds blank recipient and copy name strings the same way onShowSendTo does,
				// so the dialog gets names even if the row has not yet built them.
				if(TextUtils.isEmpty(mItem.getUserName().trim())){
					ArrayList<UserItem> list = mItem.getUserList();
					if(list.size() > 0){
						mItem.setUserName(getUserNames(list));
					}
				}
				if(TextUtils.isEmpty(mItem.getCopyUserName().trim())){
					ArrayList<UserItem> list = mItem.getCopyList();
					if(list.size() > 0){
						mItem.setCopyUserName(getUserNames(list));
					}
				}
				userDialog.showDialog(mItem.getUserName().trim(), mItem.getCopyUserName().trim());
				break;
			case R.id.file_layout:
				rpActivity.onGoneEditText();
				report_id = mLogic.getReportId(index);
				mItem = mLogic.getReportData(report_id);

				// One file opens FileRecvCheck with its path, size and name as extras. Several
				// files open the list dialog, and an empty list does nothing.
				if(mItem.getFileList().size() == 1){
					Intent intent = new Intent(rpActivity, FileRecvCheck.class);
					FileItemData mFileItemData = mItem.getFileList().get(0);
					intent.putExtra("File_url", mFileItemData.getFilePath());
					intent.putExtra("File_size", mFileItemData.getFileSize());
					intent.putExtra("File_name", mFileItemData.getFileName());
					rpActivity.startActivity(intent);
				} else if(mItem.getFileList().size() > 1){
					ArrayList<FileItemData> list = mItem.getFileList();
					fileListDialog.showDialog(list);
				}
				break;
			case R.id.item_content_shrink:
				rpActivity.onGoneEditText();
				// Updates the visible row directly instead of waiting for a rebind. The views are
				// found in the row this listener was bound to.
				MyTextView content = (MyTextView) convertView.findViewById(R.id.item_content_text);
				TextView shrink = (TextView) convertView.findViewById(R.id.item_content_shrink);
				report_id = mLogic.getReportId(index);
				mItem = mLogic.getReportData(report_id);
				// Flips the stored state, for example from false (collapsed) to true (expanded),
				// before the new state is read back below.
				putShrinkFlag(report_id, getShrinkFlag(report_id) ? false : true);

				content.setText(mItem.getReportContent());

				if(getShrinkFlag(report_id)){
					content.setMaxLines(Integer.MAX_VALUE);
					shrink.setText(R.string.content_retract);
				}else{
					content.setMaxLines(5);
					shrink.setText(R.string.content_expand);
				}
				mListView.setSelection(index + 1);
				break;
			case R.id.user_head_image:
			// Both the head image and the name open the staff profile of the report's author.
			case R.id.item_name_text:{
				rpActivity.onGoneEditText();
				int report_id_2 = mLogic.getReportId(index);
				ReportItem mItem_2 = mLogic.getReportData(report_id_2);
				StaffItem sfItem = ta.getDepartData().getStaffMap(mItem_2.getReporterId());
				Intent intent_2 = new Intent(rpActivity, StaffInfoActivity.class);
				intent_2.putExtra("StaffItem", sfItem);
				rpActivity.startActivity(intent_2);
			}
			break;
			// Each grid cell maps to the image index of its position in the grid, in the same
			// order as imageArr in onShowPic. The single-picture view shares index 0.
			case R.id.one_pic_image:
			case R.id.one_row_one_image:
				rpActivity.onStartShowBig(0, index);
				break;
			case R.id.one_row_twe_image:
				rpActivity.onStartShowBig(1, index);
				break;
			case R.id.one_row_tree_image:
				rpActivity.onStartShowBig(2, index);
				break;
			case R.id.twe_row_one_image:
				rpActivity.onStartShowBig(3, index);
				break;
			case R.id.twe_row_twe_image:
				rpActivity.onStartShowBig(4, index);
				break;
			case R.id.twe_row_tree_image:
				rpActivity.onStartShowBig(5, index);
				break;
			case R.id.tree_row_one_image:
				rpActivity.onStartShowBig(6, index);
				break;
			case R.id.tree_row_twe_image:
				rpActivity.onStartShowBig(7, index);
				break;
			case R.id.tree_row_tree_image:
				rpActivity.onStartShowBig(8, index);
				break;
			}
		}

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Searches the whole list by tag, because the row that asked for the image may have
			// been recycled. A null result means no current view carries that tag, and the bitmap
			// is dropped.
			ImageView image = (ImageView) mListView.findViewWithTag(Tag);
			if(image != null){
				image.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int default_id) {
			// Shows the supplied bitmap when one exists; otherwise shows the default resource.
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(default_id);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int current, int total) {

		}

		@Override
		public boolean onLongClick(View v) {
			// The menu gets the report title and the entries that addNameList(4) adds. The
			// position passed to the dialog comes back as RowId in onListItemDialog.
			ListDialogData data = new ListDialogData();
			data.setTitle(rpActivity.getString(R.string.work_daily_text));
			data.addNameList(4);
			mLongClickDialog.onShowDialog(index, data);
			return false;
		}
	}

	/**
	 * The url serves as cache key, tag and sole uri, which lets onLoadingComplete find the target
	 * view by tag. default_id is shown while loading, on failure and for an empty url. Bitmaps use
	 * RGB_565 and are cached on disk. A width of 0 is what grid cells pass.
	 */
	private void displayImage(ImageView item_pic_image, String url, ItemListener itemListener, float width, int default_id) {
		DisplayImageData data = new DisplayImageData.Builder().
				setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url).setUri(new String[] { url }).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).
				showImageOnFail(default_id).showImageForEmptyUri(default_id)
				.setShowWidth(width).
				showStubImage(default_id).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, itemListener);
	}

	/**
	 * Subviews found once per inflated row and reused when the row is recycled.
	 */
	private class ViewHolder{
		private ImageView user_head_image;
		private TextView item_name_text;
		private TextView item_lebel_text;
		private MyTextView item_content_text;
		private TextView item_shrink;
		private TextView item_time_text;
		private ImageView detail_logo_img;
		private ImageView handle_image;
		private LinearLayout reply_layout;
		private ImageView one_pic_image;
		private View pic_include;

		private TextView report_sendto_text;
		private TextView report_copyto_lebel;
		private TextView report_copyto_text;

		private LinearLayout file_layout;
		private ImageView file_logo_img;
		private TextView file_name_text;
		private TextView file_size_text;
	}

	/**
	 * Supplies every report, reply and report id that this adapter reads. It is set only in the
	 * constructor.
	 */
	private ReportPersonalLogic mLogic;

	/**
	 * Shows a report's recipient and copy names when the detail icon is tapped.
	 */
	private DailyUserDialog userDialog;

	/**
	 * Formats byte counts for the file area.
	 */
	private FileLogic fileLogic;

	/**
	 * Lists the attachments when a report has more than one file.
	 */
	private FileListDialog fileListDialog;

}
