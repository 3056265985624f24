/*
 * Screen showing one community post: a title, read and reply counts, a web view with the body, and
 * lists of attachments and replies. init finds the views, creates CommunityInfoLogic, registers
 * its receiver, starts the web view loading and asks the logic for the initial data. The logic
 * then fills the screen through the protected show methods. Menu item 0 sets the post on top
 * straight away, while item 1 (delete) first asks for confirmation. The reply input is built only
 * after the web content has loaded, and onDestroy unregisters the receiver that init registered.
 */
package com.quadalix.cn.community;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.file.FileInfoListInfo;
import com.quadalix.menu.MenuCreate;
import com.quadalix.oa.R;
import com.quadalix.view.MyListView;
import com.quadalix.view.MyWebView;
import com.quadalix.view.ResizeRelativeLayout;

public class CommunityInfoActivty extends MyActivity {

	public static final int request_Code = 65521;
	public static final int result_Code = 65522;
	public static final String Value_type_id = "type_id";
	public static final String Value_post_id = "post_id";

	private CommunityInfoLogic mLogic;
	private MenuCreate menuCreate;

	private ImageView menu_image;
	private TextView info_title;
	private TextView item_read;
	private TextView item_reply;
	private TextView item_name_time;

	private FileInfoListInfo fileInfo;
	private ReplyInfoListInfo replyInfo;

	private ProgressDialog mDialog;
	private PromptDialog promptDialog;

	private ScrollView scrollView;

	private MyWebView myWebView;

	private LinearLayout file_include;
	private TextView file_size;
	/**
	 * Shared by showFileLayout and showReplyLayout, so the divider line follows whichever of them
	 * ran last; for example, two files followed by zero replies hides it.
	 */
	private boolean lineShowFlag;

	private BBSReplyLogic mSendLogic;

	private LinearLayout reply_include;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_community_info);
		init();
	}

	@Override
	protected void onDestroy() {
		mLogic.unregisterReceiver();
		// The receiver is unregistered before the logic is torn down, so no broadcast reaches it
		// during teardown.
		mLogic.onDestroy();
		super.onDestroy();
	}

	private void init() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		menu_image = (ImageView) findViewById(R.id.menu_image);
		info_title = (TextView) findViewById(R.id.info_title);
		item_read = (TextView) findViewById(R.id.item_read);
		item_reply = (TextView) findViewById(R.id.item_reply);
		item_name_time = (TextView) findViewById(R.id.item_name_time);

		ProgressBar loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
		WebView info_webView = (WebView) findViewById(R.id.info_webView);

		file_include = (LinearLayout) findViewById(R.id.file_list_include);
		file_size = (TextView) findViewById(R.id.file_size);
		MyListView fileList = (MyListView) findViewById(R.id.file_list);
		
		reply_include = (LinearLayout) findViewById(R.id.relpy_list_include);
		MyListView replyList = (MyListView) findViewById(R.id.reply_list);

		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		menu_image.setOnClickListener(listener);

		mLogic = new CommunityInfoLogic(this);

		promptDialog = new PromptDialog(this, listener);
		
		fileInfo = new FileInfoListInfo(this, fileList, mLogic);
		replyInfo = new ReplyInfoListInfo(this, replyList, mLogic);
		
		menuCreate = new MenuCreate(this, new int[] { R.string.set_top_post, R.string.delete_post },
				new int[] { R.drawable.sqjy_6, R.drawable.xssj_8 }, menu_image, listener);

		mDialog = new ProgressDialog(this, listener);

		myWebView = new MyWebView(info_webView, loading_probar, listener);

		// Registered before the data request below, so replies to that request can be received.
		mLogic.registerReceiver();

		myWebView.startLoadData();

		mLogic.onInitData();

	}

	/**
	 * A manager sees both items. A creator who is not a manager sees only delete, with item 0
	 * hidden. For anyone else, the menu icon's visibility is left unchanged.
	 */
	protected void onInitMenuShow(boolean isManager, boolean isCreator) {
		if (!isManager) {
			// the creator may only delete, not set the post on top
			if (isCreator) {
				menu_image.setVisibility(View.VISIBLE);
				menuCreate.onHideItem(0);
			}
		} else {
			menu_image.setVisibility(View.VISIBLE);
		}
	}
	
	private void initReplyView() {
		mSendLogic = new BBSReplyLogic(this, (ResizeRelativeLayout) findViewById(R.id.resize_layout));
		mSendLogic.setOnBBSReplyListener(new MyListener());
	}

	/**
	 * Depends on mSendLogic, which exists only once onLoadComplete has run.
	 */
	protected void cancelReplyDialog() {
		mSendLogic.clearEditText();
		mSendLogic.cancelReplyDialog();
	}

	protected void loadUrl(String url) {
		myWebView.loadUrl(url);
	}

	protected void showInfoTitle(String title) {
		info_title.setText(title);
	}

	protected void showInfoNameTime(String text) {
		item_name_time.setText(text);
	}

	protected void showInfoReadNum(String readNum, String replyNum) {
		item_read.setText(readNum);
		item_reply.setText(replyNum);
		findViewById(R.id.num_layout).setVisibility(View.VISIBLE);
	}

	protected void showFileLayout(int size) {
		fileInfo.onNotifyFileData();
		lineShowFlag = size > 0;
		showLine();
		if (size > 0) {
			file_include.setVisibility(View.VISIBLE);
			// The string resource is formatted with the count, e.g. size 3 fills its placeholder
			// with 3.
			file_size.setText(this.getString(R.string.file_list_size, size));
		} else {
			file_include.setVisibility(View.GONE);
		}
	}

	protected void showReplyLayout(int size) {
		// The reply counter in the header is overwritten with the size of the reply list that was
		// just loaded.
		item_reply.setText(size + "");
		replyInfo.onNotifyReplyData();
		lineShowFlag = size > 0;
		showLine();
		if (size > 0) {
			reply_include.setVisibility(View.VISIBLE);
		} else {
			reply_include.setVisibility(View.GONE);
		}
	}

	private void showLine() {
		findViewById(R.id.line_img).setVisibility(lineShowFlag ? View.VISIBLE : View.GONE);
	}

	protected void onUpdateItem(int text, int drawleft) {
		menuCreate.onUpdateItem(0, text, drawleft);
	}

	protected void showWaitDialog() {
		mDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void cancelDialog() {
		mDialog.cancelDialog();
	}

	protected boolean menuItemIsVisiable(int idx) {
		return menuCreate.itemIsVisiable(idx);
	}

	protected boolean menuIsShowing() {
		return menuCreate.isShowing();
	}

	class MyListener implements View.OnClickListener, ProgressDialog.CancelListener, BBSReplyLogic.OnBBSReplyListener,
														MenuCreate.MenuItemClick, PromptDialog.OnPromptListener, MyWebView.DataLoadCallBack {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.menu_image:
				menuCreate.showMenu();
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling the wait dialog also closes the screen, not just the dialog.
			mDialog.cancel();
			finish();
		}

		@Override
		public void onReply(int replyType, String replyContent) {
			mLogic.onReply(replyType, replyContent);
		}

		@Override
		public void onItemClick(int idx) {
			switch (idx) {
			case 0:
				showWaitDialog();
				mLogic.onSetTop();
				break;
			case 1:
				promptDialog.showDialog("", R.string.bbs_delete_tips, R.string.cancel_text, R.string.ok_text);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPromptLeftListener(String tag) {
			promptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// Deletion starts only from the confirm button; the cancel button just closes the
			// prompt.
			promptDialog.cancelDialog();
			showWaitDialog();
			mLogic.onDelete();
		}

		@Override
		public void onLoadComplete() {
			// The bottom bar and the reply input appear only after the body has loaded, so
			// replying is not possible before then.
			findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
			mLogic.onLoadComplete();
			initReplyView();

			Handler handler = new Handler();
			// Posted to the handler so the scroll runs after the current work, including the
			// visibility change above, has been processed; this resets the view to the top.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			}, 5);
		}

	}

}
