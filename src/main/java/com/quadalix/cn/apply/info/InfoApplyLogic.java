/*
 * Drives the screen that shows one application. It reads the row id, template type and copy flag
 * from the launching intent, loads the stored item, and sends detail or delete requests through
 * the shared TCP manager. Replies arrive as broadcasts, which InfoApplyReceiver routes back to
 * onGetApplyDetail, onRecvApplyReply and onDeleteApplication; these reload the SQLite data, update
 * the activity and close it when the item is gone. registerReceiver must run before any reply can
 * arrive and must be paired with unregisterReceiver. Deleting takes two steps: onDeleteApply only
 * shows a prompt, and confirming it opens a progress dialog that onDeleteApplication later
 * dismisses.
 */
package com.quadalix.cn.apply.info;

import android.content.IntentFilter;
import android.widget.LinearLayout;

import com.quadalix.cn.apply.ApplyJsonManager;
import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.data.ApplyReplyData;
import com.quadalix.cn.apply.model.ParseViewModelInfo;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.dialog.RoundProgressDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class InfoApplyLogic{

	private InfoApplyActivity info;
	private TeamToast toast;

	private ApplyReplyData replyData;
	private ApplyJsonManager jsonManager;
	private InfoApplyReceiver receiver;
	private TeamApplication ta;

	private ParseViewModelInfo modelInfo;

	private PromptDialog promptDialog;

	private RoundProgressDialog progressDialog;

	/**
	 * Template type, row id and copy flag fall back to 0, 0 and false when the intent lacks the
	 * extra, and they stay fixed for the screen's life.
	 */
	private final int model;
	private final int applyId;
	private final long rowId;
	private final boolean isOnlyCopy;

	public InfoApplyLogic(InfoApplyActivity info) {

		this.info = info;
		ta = (TeamApplication) info.getApplication();
		toast = TeamToast.getToast(info);

		jsonManager = new ApplyJsonManager(info);

		model = info.getIntent().getIntExtra("template_type", 0);
		rowId = info.getIntent().getLongExtra("row_id", 0);
		isOnlyCopy = info.getIntent().getBooleanExtra("isApply", false);

		// This must come after rowId is assigned, because getApplyData looks the item up by rowId;
		// applyId is captured once, so later changes to the stored item do not update it.
		applyId = getApplyData().getApplyId();

		replyData = new ApplyReplyData();

		modelInfo = new ParseViewModelInfo(info, model);

		// The listeners read promptDialog and progressDialog only when clicked, and both fields
		// are assigned by then.
		promptDialog = new PromptDialog(info, new PromptDialog.OnPromptListener() {

			@Override
			public void onPromptRightListener(String path) {
				promptDialog.cancelDialog();
				progressDialog.onShowDialog(R.string.deleting_text);
				// This only sends the request. The outcome arrives later as a type 365 broadcast,
				// and the progress dialog stays up until onDeleteApplication dismisses it.
				byte[] data = jsonManager.getJsonDeleteApplication(applyId);
				ta.getTcpManager().onAddSendData(true, data);
			}

			@Override
			public void onPromptLeftListener(String path) {
				promptDialog.cancelDialog();
			}
		});

		progressDialog = new RoundProgressDialog(info, new RoundProgressDialog.CancelListener() {

			@Override
			public void onCancel(String tag) {
				progressDialog.cancelDialog();
			}
		});

		info.shwoTitle(modelInfo.getViewTitle());

	}


	public long getRowId() {
		return rowId;
	}

	public int getApplyId() {
		return applyId;
	}


	public boolean isOnlyCopy() {
		return isOnlyCopy;
	}

	public ApplyReplyData getReplyData() {
		return replyData;
	}

	public boolean getNoteVisiable() {
		return modelInfo.getNoteVisiable();
	}

	public String getNoteHint() {
		// Returns an empty string rather than the template hint when the note field is hidden.
		return getNoteVisiable() ? modelInfo.getViewNoteHint() : "";
	}

	public void registerReceiver() {
		receiver = new InfoApplyReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		info.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver() {
		info.unregisterReceiver(receiver);
	}

	public void queryApplyReplyData() {
		ta.getSQLiteHelper().queryApprovalReply(info, rowId, replyData);
		info.notifyDataSetChanged();
	}


	public void queryApplyInfoData() {
		ta.getSQLiteHelper().queryApprovalDetailInfo(info, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), getApplyData());
		info.notifyDataSetChanged();
	}

	public ApplyItem getApplyData() {
		return ta.getApplyData().getItemMap(rowId);
	}

	public ArrayList<FileItemData> getApplyFileList() {
		return getApplyData().getFileList();
	}

	public FileItemData getApplyFileData(int position) {
		// An out-of-range position yields a fresh empty FileItemData instead of null, so callers
		// need no null check; with 2 files, position 2 returns the empty item.
		return position >= 0 && position < getApplyFileList().size() ? getApplyFileList().get(position) : new FileItemData();
	}

	/**
	 * Marks the cached item as read and writes that same item back through the SQLite helper.
	 */
	private void updateApplyIsRead() {
		ApplyItem mItem = getApplyData();
		mItem.setIsRead(1);
		ta.getSQLiteHelper().updateApproval(info, mItem);
	}


	public void getApplyDetailInfo() {
		byte[] data = jsonManager.getJsonGetApplyDetailInfo(model, applyId);
		ta.getTcpManager().onAddSendData(true, data);
	}

	public void addInfoChildView(LinearLayout layout, String data) {
		modelInfo.addChildView(layout, data);
	}


	/**
	 * A null code array, or a first element of 20000 or more other than 20047, only shows the
	 * failure toast. A value below 20000 counts as success and reloads detail and then replies
	 * from SQLite. The option button is shown on every path.
	 */
	public void onGetApplyDetail(int[] code) {
		if (code != null) {
			info.onGetApplyDetail();
			if (code[0] < 20000) {
				queryApplyInfoData();
				queryApplyReplyData();
			}else{
				// the server no longer has this application
				if (code[0] == 20047) {
					toast.showToast(R.string.apply_deleted);
					ta.getSQLiteHelper().deleteApply(info, rowId);
					info.setResult(43778);
					info.finish();
				}else{
					toast.showToast(R.string.update_failure_text);
				}
			}
		}else{
			toast.showToast(R.string.update_failure_text);
		}
		info.showOptionBtn();
	}

	/**
	 * Runs on a reply broadcast: it reloads detail and replies, marks the item read, and then
	 * restores the option button.
	 */
	public void onRecvApplyReply() {
		queryApplyInfoData();
		queryApplyReplyData();
		updateApplyIsRead();
		info.showOptionBtn();
	}

	public void onDeleteApply() {
		promptDialog.showDialog("", R.string.delete_apply_tips, R.string.cancel_text, R.string.ok_text);
	}

	/**
	 * Uses the same 20000 threshold as onGetApplyDetail: a code of 19999 deletes the local row and
	 * closes the screen, while 20000 keeps the screen open with a failure toast.
	 */
	public void onDeleteApplication(int code, int applyId) {
		progressDialog.cancelDialog();
		if (code < 20000) {
			toast.showToast(R.string.delete_ret_ok);
			ta.getSQLiteHelper().deleteApply(info, rowId);
			ta.getApplyData().getItemMap(applyId);
			info.setResult(43778);
			info.finish();
		}else{
			toast.showToast(R.string.delete_ret_failed);
		}
	}


}
