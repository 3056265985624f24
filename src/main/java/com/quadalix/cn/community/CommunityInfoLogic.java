/*
 * Drives a post detail screen: it fills BBSInfoData from the local database, sends JSON requests
 * through the app's TCP manager, and reacts to server answers that arrive as broadcasts by
 * updating CommunityInfoActivty. registerReceiver must run before requests go out or their answers
 * are missed, and unregisterReceiver must pair with it. onLoadComplete renders the post and asks
 * for replies newer than the last stored reply time. A reply-list answer with code 1 makes
 * updateReplyData reread replies from the database into replyManager and replyIdList. The two
 * interfaces hand file and reply rows to list adapters from that same state.
 */
package com.quadalix.cn.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.file.FileInfoListInfo;
import com.quadalix.file.FileItemData;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

class CommunityInfoLogic implements FileInfoListInfo.FileInfoInterface, ReplyInfoListInfo.ReplyInfoInterface{
	
	private CommunityInfoActivty info;
	private TeamApplication ta;
	/**
	 * Holds the post being shown; its type_id and post_id come from the launching intent and
	 * identify the post in every request and when matching server answers.
	 */
	private BBSInfoData bbsInfoData;
	private MyReceiver receiver;
	private BBSJsonManager jsonManager;
	private ReplyDataManager replyManager;
	private TeamToast toast;
	/**
	 * Reply ids in display order, copied from replyManager so that adapter positions map to ids;
	 * the reply data itself stays in replyManager.
	 */
	private ArrayList<Integer> replyIdList;
	
	public CommunityInfoLogic(CommunityInfoActivty info) {
		this.info = info;
		ta = (TeamApplication) info.getApplication();
		bbsInfoData = new BBSInfoData();
		jsonManager = new BBSJsonManager(info);
		replyManager = new ReplyDataManager();
		toast = TeamToast.getToast(info);
		// Missing extras default to 0, which is then used as the id in queries and requests.
		int type_id = info.getIntent().getIntExtra("type_id", 0);
		bbsInfoData.setType_id(type_id);
		int post_id = info.getIntent().getIntExtra("post_id", 0);
		bbsInfoData.setPost_id(post_id);
		replyIdList = new ArrayList<Integer>();
	}
	
	@Override
	public int getFileSize() {
		return bbsInfoData.getFileList().size();
	}

	@Override
	public FileItemData getFileItem(int position) {
		return bbsInfoData.getFileData(position);
	}

	@Override
	public int getReplySize() {
		return replyIdList.size();
	}

	@Override
	public ReplyItemData getReplyItem(int position) {
		ReplyItemData replyData;
		// An out-of-range position yields a fresh empty ReplyItemData instead of throwing, so a
		// stale adapter count cannot crash the list.
		if (position >= 0 && position < replyIdList.size()) {
			int replyId = replyIdList.get(position);
			replyData = replyManager.getReplyData(replyId);
		} else {
			replyData = new ReplyItemData();
		}
		return replyData;
	}
	
	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// All JSON answers from the TCP layer come through this one action; onReceive tells them
		// apart by the type extra.
		filter.addAction("org.work.data.JsonClient.Action");
		info.registerReceiver(receiver, filter);
	}
	
	public void unregisterReceiver() {
		info.unregisterReceiver(receiver);
	}
	
	/*数据从数据库获取*/
	public void onInitData() {
		// The cached copy fills bbsInfoData before the server request is queued, so the screen has
		// data even if the 307 answer is slow or fails.
		ta.getSQLiteHelper().queryBBSInfo(info, ta.getUserInfo().getTeamId(), bbsInfoData);
		byte[] data = jsonManager.getJsonGetBBSDetailInfo(bbsInfoData.getType_id(), bbsInfoData.getPost_id());
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	public void onLoadComplete() {
		showManager();
		if (bbsInfoData.getTop() == 0) {
			info.onUpdateItem(R.string.set_top_post, R.drawable.sqjy_6);
		} else {
			info.onUpdateItem(R.string.set_top_cancel_post, R.drawable.xssj_7);
		}
		
		 info.showInfoTitle(bbsInfoData.getTitle());
		 int time = bbsInfoData.getCreate_time();
		 // create_time is in seconds; multiplying by 1000L works in long, since 2,000,000,000 s
		 // times 1000 would overflow the int limit of 2,147,483,647.
		 String timeStr = new DateLogic(info).getTimeYMDHM(time * 1000L);
		 info.showInfoNameTime(bbsInfoData.getCreator_name() + " " + timeStr);
		 info.showInfoReadNum(bbsInfoData.getRead_num() + "", bbsInfoData.getReply_num() + "");
		 info.showFileLayout(getFileSize());
		// Asking only for replies after the newest stored reply time keeps the fetch incremental;
		// the answer arrives as type 308.
		int replyTime = ta.getSQLiteHelper().queryBBSReplyLastTime(info, ta.getUserInfo().getTeamId(), bbsInfoData.getPost_id());
		getJsonGetBBSReplyInfo(replyTime); 
	}
	
	private void showManager() {
		int userId = ta.getUserInfo().getUserId();
		boolean isManager = false;
		// A system admin or a listed community manager gets the manager menu; the second flag
		// passed on says whether the current user created the post.
		if (ta.getUserInfo().getIs_system_admin() == 1 || ta.getBBSTempData().isManager(userId)) {
			isManager = true;
		}
		boolean z = bbsInfoData.getCreator_id() == userId;
		info.onInitMenuShow(isManager, z);
	}
	
	private void getJsonGetBBSReplyInfo(int lastReplyTime) {
		byte[] data = jsonManager.getJsonGetBBSReplyInfo(lastReplyTime, bbsInfoData.getPost_id());
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	private void updateReplyData() {
		// The manager's id list is cleared before the query so a reread does not append
		// duplicates; replyIdList is replaced wholesale for the same reason.
		replyManager.clearReplyIdList();
		ta.getSQLiteHelper().queryBBSReplyInfo(info, ta.getUserInfo().getTeamId(), bbsInfoData.getPost_id(), replyManager);
		replyIdList.clear();
		replyIdList.addAll(replyManager.getReplyIdList());
		info.showReplyLayout(replyIdList.size());
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				 // The stored reply count is updated off the UI thread with the number of replies
				 // just loaded.
				 ta.getSQLiteHelper().updateBBSReplyNum(info, ta.getUserInfo().getTeamId(), bbsInfoData.getType_id(),
						 bbsInfoData.getPost_id(), replyIdList.size());
				
			}
		}).start();
	}

	public void onDestroy() {
		// Only reply data is released here; the receiver is unregistered separately.
		replyManager.clearData();
	}
	
	public void onSetTop() {
		/*
		 * t = 1:置顶，t = 0：取消置顶
		 */
		int temp = bbsInfoData.getTop() == 0 ? 1 : 0;
		// Sends the opposite of the current top state; bbsInfoData changes only when the 309
		// answer confirms it, so a failed request leaves the menu as it was.
		byte[] data = jsonManager.getJsonBBSSetTop(temp, bbsInfoData.getPost_id());
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	public void onDelete() {
		byte[] data = jsonManager.getJsonBBSDelete(bbsInfoData.getPost_id());
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	public void onReply(int replyType, String replyContent) {
		// The system time, cut to int, keys the pending reply in the shared temp map and is sent
		// with the request as its client flag.
		int client_flag = (int) ta.getSystermTime(); 
		ReplyItemData itemData = new ReplyItemData();
		itemData.setPost_id(bbsInfoData.getPost_id());
		itemData.setReceiver_id(bbsInfoData.getCreator_id());
		itemData.setReceiver_name(bbsInfoData.getCreator_name());
		itemData.setReply_content(replyContent);
		itemData.setReply_type(replyType);
		itemData.setReply_uid(ta.getUserInfo().getUserId());
		itemData.setReply_uname(ta.getUserInfo().getNick_name());
		itemData.setIs_uped(0);
		itemData.setUp_num(0);
		ta.getBBSTempData().getBbsRelpyTempData().put(client_flag, itemData);
		byte[] data = jsonManager.getJsonBBSReply(bbsInfoData.getType_id(), itemData.getPost_id(),
				itemData.getReceiver_id(), itemData.getReply_content(), itemData.getReply_type(), client_flag);
		ta.getTcpManager().onAddSendData(true, data);
	}

	class MyReceiver extends BroadcastReceiver {
		 
		@Override
		public void onReceive(Context context, Intent intent) {
			// Answers of types 309, 311 and 313 are checked against this post's ids because other
			// screens share this broadcast action.
			if (intent.getAction().equals("org.work.data.JsonClient.Action")) {
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				// post detail info
				case 307:
					int re =jsonManager.paserJsonGetBBSDetailInfo(json, bbsInfoData);
					// Code 20047 is handled as a deleted post through deleteTips; other codes
					// below 20000 count as success and the rest as failure, the same rule every
					// case below follows.
					if (re == 20047) {
						deleteTips();
					} else if(re < 20000){
						String url = bbsInfoData.getContent_url();
						// A detail whose content URL is empty or only whitespace is treated as a
						// load error and closes the screen.
						if (!TextUtils.isEmpty(url)&&url.trim().length() > 0) {
							info.loadUrl(url);
						} else {
							toast.showToast(R.string.data_load_error);
							info.finish();
						}
						
					} else {
						toast.showToast(R.string.data_load_error);
						info.finish();
					}
					
					break;
				// set or cancel top
				case 309:
					info.cancelDialog();
					int[] intArr = jsonManager.paserJsonBBSSetTop(json);
					// From how it is used, [0] is the result code, [1] the post id and [2] the
					// resulting top state; answers for other posts are ignored.
					if (intArr[1] == bbsInfoData.getPost_id()) {
						
						if (intArr[0] == 20047) {
							deleteTips();
						} else if (intArr[0] < 20000) {
							bbsInfoData.setTop(intArr[2]);
							if (bbsInfoData.getTop() == 0) {
								info.onUpdateItem(R.string.set_top_post, R.drawable.sqjy_6);
								toast.showToast(R.string.set_top_cancel_ok);
							} else {
								info.onUpdateItem(R.string.set_top_cancel_post, R.drawable.xssj_7);
								toast.showToast(R.string.set_top_ok);
							}
						} else {
							// On failure the top value in the answer picks the message: 0 for a
							// failed cancel, anything else for a failed set.
							if (intArr[2] == 0) {
								toast.showToast(R.string.set_top_cancel_no);
							} else {
								toast.showToast(R.string.set_top_no);
							}
							
						}
					}
					break;
				// reply list
				case 308:
					int reCode = jsonManager.paserJsonGetBBSReplyInfo(json);
					// Only result 1 triggers a reread of replies from the database.
					if (reCode == 1) {
						updateReplyData();
					}
					break;
				// delete post
				case 311:
					info.cancelDialog();
					// Here the result comes already parsed as an int array extra, [0] code and [1]
					// post id; a null array is skipped.
					int[] intArray = intent.getIntArrayExtra("org.work.data.JsonClient.Result");
					if (intArray != null&&intArray[1] == bbsInfoData.getPost_id()) {
						if (intArray[0] < 20000) {
							toast.showToast(R.string.delete_ret_ok);
							info.finish();
						} else {
							toast.showToast(R.string.delete_ret_failed);
						}
					}
					break;
				// reply sent
				case 313:
					int[] arrayR = jsonManager.paserJsonBBSReply(json);
					// Both type and post id must match; a nonzero [3] is passed as the last reply
					// time for an incremental fetch, otherwise replies are reread from the
					// database directly.
					if (arrayR[1] == bbsInfoData.getType_id()&&arrayR[2] == bbsInfoData.getPost_id()) {
						info.cancelReplyDialog();
						if (arrayR[0] == 20047) {
							deleteTips();
						} else if (arrayR[0] < 20000) {
							if (arrayR[3] != 0) {
								getJsonGetBBSReplyInfo(arrayR[3]);
							} else {
								updateReplyData();
							}
							toast.showToast(R.string.reply_ret_success);
							
						} else {
							toast.showToast(R.string.reply_ret_failed);
						}
					}
					break;
				// community managers changed
				case 314:
					int userId = ta.getUserInfo().getUserId();
					boolean isManager = false;
					if (ta.getUserInfo().getIs_system_admin() == 1 || ta.getBBSTempData().isManager(userId)) {
						isManager = true;
					}
					showManager();
					// Warns when the first menu item is visible while the user is not a manager.
					if (info.menuItemIsVisiable(0) && !isManager) {
						 toast.showToast("社区管理员发生变化");
					}
					break;
					
				}
			}
		}
		
		private void deleteTips() {
			Intent intent = new Intent();
			intent.putExtra("post_id", bbsInfoData.getPost_id());
			intent.putExtra("type_id", bbsInfoData.getType_id());
			// 0xfff2 is the result code CommunityListActivty checks to remove a post; the post and
			// type ids in the intent tell it which one.
			info.setResult(0xfff2, intent);
			toast.showToast(R.string.data_deleted);
			info.finish();
		}
	}
}
