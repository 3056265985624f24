/*
 * Shows one report together with its replies and lets the user answer it. onCreate registers a
 * receiver for the JsonClient broadcast action, reads the report id and inflates the layout. init
 * then wires the views and ends by asking NewlyReplyInfoLogic to fetch the report from the server.
 * Incoming broadcasts drive the updates: type 134 reloads the report and calls showReportItem to
 * fill the header, recipients, content, replies, pictures and files, while other types refresh the
 * replies or report the result of a sent reply. DailyInfoListener handles the page's clicks and
 * callbacks, and SendReplyLogic owns the reply editor that both listeners open.
 */
package com.quadalix.cn.report.newlyreply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.report.DailyUserDialog;
import com.quadalix.cn.report.FileListDialog;
import com.quadalix.cn.report.ReportDateLogic;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.cn.report.personal.ReportPersonalActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.UserItem;
import com.quadalix.oa.R;
import com.quadalix.view.MyTextView;
import com.quadalix.view.ResizeRelativeLayout;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class NewlyReplyInfoActivity extends MyActivity {

	/**
	 * Key of the int extra that onCreate reads into reportId. If the extra is missing, the id is
	 * 0.
	 */
	public static final String REPORTID_STRING = "reportId";
	
	private LinearLayout reply_layout;

	private TextView name_text, shrink_text, lebel_text, 
	report_sendto_text, report_copyto_lebel, report_copyto_text;
	private MyTextView content_text;
	private TextView time_text;
	private ImageView headImg;
	private View mView;
	private ImageView handle_image, one_pic_image, detail_logo_img;

	private DailyInfoListener listener;
	
	private View pic_include;

	private NewlyReplyInfoLogic mLogic;
	private SendReplyLogic mSendLogic;
	private DailyUserDialog userDialog;
	
	private FileListDialog fileListDialog;
	private FileLogic fileLogic;
	private LinearLayout file_layout;
	private ImageView file_logo_img;
	private TextView file_name_text, file_size_text;

	/**
	 * Starts false. Each click on shrink_text flips it: true shows the content with unlimited
	 * lines, false caps it at 5 lines.
	 */
	private boolean isShrink;

	private TeamApplication ta;

	private TeamToast toast;

	private MyReceiver receiver;

	/**
	 * Id of the shown report. MyReceiver compares it with the id in type-131 broadcasts to tell
	 * which results belong to this page.
	 */
	private int reportId;

	private LongClickDialog mLongClickDialog;
	
	/**
	 * The receiver is registered before init, so it is already listening when init ends by
	 * requesting the report from the server.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ta = (TeamApplication) this.getApplication();
		receiver = new MyReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("org.work.data.JsonClient.Action");
		this.registerReceiver(receiver, myIntentFilter);
		
		reportId = this.getIntent().getIntExtra(REPORTID_STRING, 0);
		
		mView = View.inflate(this, R.layout.activity_daily_info, null);
		setContentView(mView);
		
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate. Without it the receiver would outlive the
		// activity.
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * While the reply editor is showing, Back only hides it and returns true to consume the key.
	 * Otherwise the default handling runs and normally leaves the page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mSendLogic.isShowing()) {
			mSendLogic.onGoneEditText();
			isDown = true;
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}
		return isDown;
	}
	
	/**
	 * The order matters: the listener must exist before it is attached, and mLogic and mSendLogic
	 * must be built before the server request at the end, because callbacks from that request use
	 * them.
	 */
	private void init() {
		headImg = (ImageView) findViewById(R.id.user_head_image);
		name_text = (TextView) findViewById(R.id.item_name_text);
		lebel_text = (TextView) findViewById(R.id.item_lebel_text);
		content_text = (MyTextView) findViewById(R.id.item_content_text);
		shrink_text = (TextView) findViewById(R.id.item_content_shrink);
		time_text = (TextView) findViewById(R.id.item_time_text);
		handle_image = (ImageView) findViewById(R.id.handle_image);
		reply_layout = (LinearLayout) findViewById(R.id.reply_layout);
		one_pic_image = (ImageView) findViewById(R.id.one_pic_image);
		pic_include = findViewById(R.id.pic_include);
		report_sendto_text = (TextView) findViewById(R.id.report_sendto_text);
		report_copyto_lebel = (TextView) findViewById(R.id.report_copyto_lebel);
		report_copyto_text = (TextView) findViewById(R.id.report_copyto_text);
		detail_logo_img = (ImageView) findViewById(R.id.detail_logo_img);

		file_layout = (LinearLayout) findViewById(R.id.file_layout);
		file_logo_img = (ImageView) findViewById(R.id.file_logo_img);
		file_name_text = (TextView) findViewById(R.id.file_name_text);
		file_size_text = (TextView) findViewById(R.id.file_size_text);
		
		listener = new DailyInfoListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		handle_image.setOnClickListener(listener);
		shrink_text.setOnClickListener(listener);
		headImg.setOnClickListener(listener);
		name_text.setOnClickListener(listener);

		// MyTextView reports its width through this callback. onLineCountCallBack then decides
		// whether the expand toggle is needed.
		content_text.setCalculateLineCountCallBack(listener);
		content_text.setOnLongClickListener(listener);
		detail_logo_img.setOnClickListener(listener);
		file_layout.setOnClickListener(listener);

		fileListDialog = new FileListDialog(this);
		fileLogic = new FileLogic();
		toast = TeamToast.getToast(this);

		userDialog = new DailyUserDialog(this);
		
		mLogic = new NewlyReplyInfoLogic(this, reportId, mView);
		mSendLogic = new SendReplyLogic(this, (ResizeRelativeLayout) mView.findViewById(R.id.resize_layout), null);
		mSendLogic.setOnSendReplyListener(listener);
		mLongClickDialog = new LongClickDialog(this, listener);
		mLogic.getReportDataFromServer();
	}

	/**
	 * The reporter name falls back in three steps: the report's own name, then the staff record's
	 * user name, then the user id as text. For example, with both names blank and id 42 it shows
	 * "42". The chosen name is stored back on the report, so later clicks that pass
	 * getReporterName use it too.
	 */
	protected void showReportItem() {
		findViewById(R.id.list_daily_item).setVisibility(View.VISIBLE);
		ReportItem reportItem = mLogic.getReportItem();
		StaffItem staffItem = ta.getDepartData().getStaffMap(reportItem.getReporterId());
		String reporterName = reportItem.getReporterName();
		if (reporterName == null || reporterName.trim().length() == 0) {
			reporterName = staffItem.getUserName();
			if (reporterName == null || reporterName.trim().length() == 0) {
				reporterName = "" + staffItem.getUserId();
			}
			reportItem.setReporterName(reporterName);
		}
		name_text.setText(reporterName);
		mLogic.displayImage(headImg, staffItem.getUserUrl(), 0, R.drawable.user_head_default);
		
		// If the stored recipient text is empty and recipients exist, their names are joined and
		// cached on the item. With no recipients the field stays empty.
		String userName = reportItem.getUserName().trim();
		if (TextUtils.isEmpty(userName)) {
			ArrayList<UserItem> list = reportItem.getUserList();
			if (list.size() > 0) {
				userName = getUserNames(list);
				reportItem.setUserName(userName);
			}
		}
		report_sendto_text.setText(reportItem.getUserName().trim());
		
		// The copy label and text are shown only when the report has copy recipients. The joined
		// copy names are cached the same way as the recipients.
		ArrayList<UserItem> list = reportItem.getCopyList();
		if (list.size() > 0) {
			report_copyto_lebel.setVisibility(View.VISIBLE);
			report_copyto_text.setVisibility(View.VISIBLE);
			String copyUserName = reportItem.getCopyUserName().trim();
			if (TextUtils.isEmpty(copyUserName)) {
				copyUserName = getUserNames(list);
				reportItem.setCopyUserName(copyUserName);
			}
			report_copyto_text.setText(reportItem.getCopyUserName().trim());
		} else {
			report_copyto_lebel.setVisibility(View.GONE);
			report_copyto_text.setVisibility(View.GONE);
		}
		content_text.setText(reportItem.getReportContent());
		time_text.setText(mLogic.getTimeStr(reportItem));
		lebel_text.setText(reportItem.getReportLebel());
		onShowReply();
		onShowPic(reportItem);
		onShowFile(reportItem);
	}

	/**
	 * An empty list hides the row. A single file shows an icon picked by type code 0 to 3, with
	 * any other code getting the generic icon, plus its name and formatted size. Several files
	 * show a combined icon, a count and the summed size. For example, sizes 1000 and 2500 display
	 * as the formatted total of 3500.
	 */
	private void onShowFile(ReportItem reportItem) {
		ArrayList<FileItemData> list = reportItem.getFileList();
		if (list.size() <= 0) {
			file_layout.setVisibility(View.GONE);
		} else {
			file_layout.setVisibility(View.VISIBLE);
			if (list.size() != 1) {
				file_logo_img.setImageResource(R.drawable.file_type_logo_all);
				file_name_text.setText(getString(R.string.file_num_tips, list.size()));
				// The total of all file sizes is accumulated in a long before formatting.
				long file_size = 0;
				for (int i = 0; i < list.size(); i++) {
					file_size += list.get(i).getFileSize();
				}
				file_size_text.setText(fileLogic.getFormetFileSize(file_size));
			} else {
				FileItemData data = list.get(0);
				switch (data.getFileType()) {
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
				file_name_text.setText(data.getFileName());
				file_size_text.setText(fileLogic.getFormetFileSize(data.getFileSize()));
			}
		}
	}
	
	/**
	 * Joins user names with ", " and adds no separator after the last one. For example, [A, B, C]
	 * gives "A, B, C"; an empty list gives an empty string.
	 */
	private String getUserNames(ArrayList<UserItem> list) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i).getUserName();
			buffer.append(name);
			if (i != list.size() - 1) {
				buffer.append(", ");
			}
		}
		return buffer.toString();
	}

	/**
	 * More than one image uses the 3x3 grid. Only the first nine images get a slot, and unused
	 * slots are hidden. Exactly one image uses the single large view, and no images hides both.
	 */
	private void onShowPic(ReportItem item) {
		if (item.getImageUrls().size() > 1) {
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);
			// The ids are listed row by row, so index i here matches the onStartShowBig(i) call
			// for the same view in onClick.
			final int[] imageIds = { R.id.one_row_one_image,
					R.id.one_row_twe_image, R.id.one_row_tree_image,
					R.id.twe_row_one_image, R.id.twe_row_twe_image,
					R.id.twe_row_tree_image, R.id.tree_row_one_image,
					R.id.tree_row_twe_image, R.id.tree_row_tree_image };
			for (int i = 0; i < imageIds.length; i++) {
				ImageView image = (ImageView) pic_include
						.findViewById(imageIds[i]);
				image.setOnClickListener(listener);
				if (i < item.getImageUrls().size()) {
					image.setVisibility(View.VISIBLE);
					mLogic.displayImage(image, item.getImageUrls().get(i).getSmall_pic_url(), 0, R.drawable.user_pic_default);
				} else {
					image.setTag("");
					image.setVisibility(View.GONE);
				}
			}
		} else if (item.getImageUrls().size() > 0) {
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(listener);
			// A width of 150 dp, converted to pixels, is passed as the size for the single
			// picture. The grid images pass 0 instead.
			mLogic.displayImage(one_pic_image, item.getImageUrls().get(0).getSmall_pic_url(), new PictureLogic().dip2px(this, 150), R.drawable.user_pic_default);
		} else {
			one_pic_image.setTag("");
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds every reply row from scratch, after removing the old ones so that repeated calls do
	 * not duplicate rows. The loop walks a copy of the logic's reply-id list. Display name and
	 * content are computed once per reply and cached on the item. The time string is not cached
	 * here, so it is recomputed on each call.
	 */
	protected void onShowReply() {
		reply_layout.removeAllViews();
		ArrayList<Integer> replyList = new ArrayList<Integer>();
		replyList.addAll(mLogic.getReplyList());
		if (replyList.size() > 0) {
			reply_layout.setVisibility(View.VISIBLE);
			// The current time is read once, so every reply's relative time is measured against
			// the same moment.
			int cTime = ta.getCurrSystermTime();
			DateLogic mDateLogic = new DateLogic(ta);
			for (int i = 0; i < replyList.size(); i++) {
				View view = View.inflate(this, R.layout.include_reply_layout, null);

				LinearLayout layout = (LinearLayout) view.findViewById(R.id.reply_item);
				TextView nameTv = (TextView) view.findViewById(R.id.reply_name);
				TextView timeTv = (TextView) view.findViewById(R.id.reply_time);
				TextView textTv = (TextView) view.findViewById(R.id.reply_text);
				
				int replyId = replyList.get(i);
				ReportReplyItem mItem = mLogic.getReportReplyItem(replyId);
				
				CharSequence nameCS = mItem.getReplyNameCS();
				if (nameCS == null) {
					nameCS = SendReplyLogic.getReplyShowName(ta, mItem);
					mItem.setReplyNameCS(nameCS);
				}
				nameTv.setText(nameCS);

				String timeStr = mItem.getReplyTimeStr();
				if (TextUtils.isEmpty(timeStr)) {
					timeStr = ReportDateLogic.getReplyTimeStr(this,	mDateLogic, mItem, cTime);
				}
				timeTv.setText(timeStr);

				CharSequence contentCS = mItem.getReplyContentCS();
				if (contentCS == null) {
					contentCS = SendReplyLogic.getReplyShowContent(ta, mItem.getReplyContent());
					mItem.setReplyContentCS(contentCS);
				}
				textTv.setText(contentCS);

				// only replies from other users can be answered
				if (mItem.getReplyerId() != ta.getUserInfo().getUserId()) {
					layout.setOnClickListener(new ReplyItemListener(
							mItem.getReplyerId(), mItem.getReplyerName()));
				}

				reply_layout.addView(view);
			}
		} else {
			reply_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the reply editor and also discards any typed text.
	 */
	protected void onGoneEditText() {
		mSendLogic.onGoneEditText();
		mSendLogic.clearEditText();
	}
	
	/**
	 * Reloads the replies through the logic, then redraws only the reply section.
	 */
	protected void updateReplyData() {
		mLogic.queryDailyReply();
		onShowReply();
	}
	
	protected void queryDailyData() {
		mLogic.queryDailyData();
		onShowReply();
	}

	/**
	 * One object serves as the click, long-click, line-count, dialog-item and send-reply listener
	 * for the page.
	 */
	class DailyInfoListener implements View.OnClickListener, MyTextView.CalculateLineCountCallBack, View.OnLongClickListener, LongClickDialog.OnListItemDialogListener, SendReplyLogic.OnProgressSendReplyListener {
		
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.back_image:
				onGoneEditText();
				finish();
				break;
			case R.id.user_head_image:
			case R.id.item_name_text:
				onGoneEditText();
				ReportItem item = mLogic.getReportItem();
				// The reporter's personal page opens only when the reporter is not the current
				// user.
				if (item.getReporterId() != ta.getUserInfo().getUserId()) {
					intent = new Intent(NewlyReplyInfoActivity.this, ReportPersonalActivity.class);
					intent.putExtra("UserId", item.getReporterId());
					intent.putExtra("UserName", item.getReporterName());
					startActivity(intent);
				}
				break;
			// Toggles between full content and the 5-line cap, and switches the toggle label
			// between retract and expand.
			case R.id.item_content_shrink:
				onGoneEditText();
				isShrink = !isShrink;
				content_text.setText(content_text.getText());
				if (isShrink) {
					content_text.setMaxLines(Integer.MAX_VALUE);
					shrink_text.setText(R.string.content_retract);
				} else {
					content_text.setMaxLines(5);
					shrink_text.setText(R.string.content_expand);
				}
				break;
			// Opens the editor with reply type 1, aimed at the report's author. Reply rows use
			// type 2, aimed at the replier.
			case R.id.handle_image:
				ReportItem reportItem = mLogic.getReportItem();
				mSendLogic.onShowEditText(1, reportItem.getReporterId(), reportItem.getReporterName());
				break;
			// The single image and the first grid cell both open the large view at index 0.
			case R.id.one_pic_image:
			case R.id.one_row_one_image:
				mLogic.onStartShowBig(0);
				break;
			case R.id.one_row_twe_image:
				mLogic.onStartShowBig(1);
				break;
			case R.id.one_row_tree_image:
				mLogic.onStartShowBig(2);
				break;
			case R.id.twe_row_one_image:
				mLogic.onStartShowBig(3);
				break;
			case R.id.twe_row_twe_image:
				mLogic.onStartShowBig(4);
				break;
			case R.id.twe_row_tree_image:
				mLogic.onStartShowBig(5);
				break;
			case R.id.tree_row_one_image:
				mLogic.onStartShowBig(6);
				break;
			case R.id.tree_row_twe_image:
				mLogic.onStartShowBig(7);
				break;
			case R.id.tree_row_tree_image:
				mLogic.onStartShowBig(8);
				break;
			// Fills in missing recipient and copy names the same lazy way as showReportItem, so
			// the dialog gets joined names even if they were never computed.
			case R.id.detail_logo_img:
				onGoneEditText();
				item = mLogic.getReportItem();
				String userName = item.getUserName().trim();
				if (TextUtils.isEmpty(userName)) {
					ArrayList<UserItem> list = item.getUserList();
					if (list.size() > 0) {
						userName = getUserNames(list);
						item.setUserName(userName);
					}
				}
				String copyName = item.getCopyUserName().trim();
				if (TextUtils.isEmpty(copyName)) {
					ArrayList<UserItem> list = item.getCopyList();
					if (list.size() > 0) {
						copyName = getUserNames(list);
						item.setCopyUserName(copyName);
					}
				}
				userDialog.showDialog(item.getUserName().trim(), item.getCopyUserName().trim());
				break;

			// One file opens FileRecvCheck with its path, size and name. Several files open the
			// list dialog. No files does nothing.
			case R.id.file_layout:
				onGoneEditText();
				item = mLogic.getReportItem();
				if (item.getFileList().size() == 1) {
					intent = new Intent(NewlyReplyInfoActivity.this, FileRecvCheck.class);
					FileItemData data = item.getFileList().get(0);
					intent.putExtra("File_url", data.getFilePath());
					intent.putExtra("File_size", data.getFileSize());
					intent.putExtra("File_name", data.getFileName());
					startActivity(intent);
				} else if (item.getFileList().size() > 1) {
					fileListDialog.showDialog(item.getFileList());
				}
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onSendMsg(int replyType, int index, String replyContent, int receiverId, String receiverName) {
			mLogic.sendReplyDaily(replyType, replyContent, receiverId, receiverName);
		}

		/**
		 * Lays out the full report content at the reported width. More than 5 lines, the same
		 * limit used by setMaxLines, makes the expand toggle visible.
		 */
		@Override
		public void onLineCountCallBack(MyTextView textView, int Width) {
			Layout layout = content_text.createWorkingLayout(mLogic.getReportItem().getReportContent(), Width);
			if (layout.getLineCount() > 5) {
				shrink_text.setVisibility(View.VISIBLE);
			} else {
				shrink_text.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Shows a dialog built with option 4 under the report title. Returning false leaves the
		 * long click unconsumed.
		 */
		@Override
		public boolean onLongClick(View v) {
			ListDialogData dialogData = new ListDialogData();
			dialogData.setTitle(getString(R.string.work_daily_text));
			dialogData.addNameList(4);
			mLongClickDialog.onShowDialog(0, dialogData);
			return false;
		}
		
		@Override
		public void onListItemDialog(long RowId, int type, String title) {
			ReportItem item = mLogic.getReportItem();
			AndroidSystem.getIntent().onCopyText(
					NewlyReplyInfoActivity.this, item.getReportContent());
		}
		
	}
	
	/**
	 * Captures the replier's id and name when the row is built, so a click opens the editor with
	 * reply type 2 aimed at that person.
	 */
	class ReplyItemListener implements View.OnClickListener {

		private int receiverId;
		private String receiverName;

		private ReplyItemListener(int receiverId, String receiverName) {
			this.receiverId = receiverId;
			this.receiverName = receiverName;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reply_item:
				mSendLogic.onShowEditText(2, receiverId, receiverName);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Dispatches on the broadcast type: 131 carries the result of a sent reply, 134 reloads and
	 * redraws the whole report, and 132 or 135 refresh only the replies.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
				// A missing type reads as 0 and falls to the default branch, which does nothing.
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				case 131:
					int rId = intent.getIntExtra("org.work.data.JsonClient.ReportId", -1);
					// Results for other reports with a non-negative id are ignored. When the id
					// equals reportId, for example 57 = 57, the replies are reloaded, the editor
					// is hidden and cleared, and a success toast is shown. In every accepted case
					// the progress dialog is cancelled first.
					if (reportId == rId || rId == -1 || rId == -2 || rId == -3) {
						mSendLogic.cancelReplyDialog();
						// negative ids report a failed reply
						if (rId == -1) {
							toast.showToast(R.string.reply_ret_failed);
						} else if (rId == -2) {
							toast.showToast(R.string.team_space_limit);
						} else if (rId == -3) {
							toast.showToast(R.string.report_deleted);
						} else {
							updateReplyData();
							onGoneEditText();
							toast.showToast(R.string.reply_ret_success);
						}
					}
					break;
				case 134:
					// The data is reloaded before showReportItem reads it through
					// mLogic.getReportItem.
					queryDailyData();
					showReportItem();
					break;
				case 132:
				case 135:
					updateReplyData();
					break;
				default:
					break;
				}
			}
		}
	}

}
