/*
 * Backs a reply screen for an approval request. It checks the typed reply, builds a reply packet
 * carrying the approver and closer status this user may set, and queues it on the TCP connection.
 * When the server answers, it updates the cached request, stores the reply and the request in
 * SQLite and closes the screen. submitReply comes before replyResult, and both read nextUserId and
 * mSignPicList as they stand at call time; a status of 0 means a plain reply that sets no approval
 * or closer status.
 */
package com.quadalix.cn.apply.reply;

import android.app.Activity;

import com.quadalix.cn.apply.ApplyJsonManager;
import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.data.ApplyReplyItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.pic.UserJsonManager;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class ApplyReplyLogic {
	
	private ArrayList<UserItem> copyUserList;
	
	/**
	 * Handed out by getSignPicList so the screen can fill it; only the first entry's small picture
	 * URL is sent as the signature.
	 */
	private ArrayList<ImageUrlItem> mSignPicList;
	
	private TeamToast toast;
	
	private ApplyJsonManager jsonManager;
	
	private TeamApplication ta;
	
	private Activity activity;
	
	private int nextUserId;
	
	private long rowId;
	
	private int status;
	
	protected ApplyReplyLogic(Activity activity,long rowId,int status) {
		this.activity = activity;
		this.rowId = rowId;
		this.status = status;
		copyUserList = new ArrayList<UserItem>();
		ta = (TeamApplication) activity.getApplication();
		jsonManager = new ApplyJsonManager(activity);
		toast = TeamToast.getToast(activity);
		mSignPicList = new ArrayList<ImageUrlItem>();
	}
	
	public ArrayList<ImageUrlItem> getSignPicList(){
		return mSignPicList;
	}
	
	protected void setNextUserId(int nextUserId) {
		this.nextUserId = nextUserId;
	}
	
	protected int getNextUserId() {
		return nextUserId;
	}
	
	/**
	 * Passes only text with at least one non-whitespace character; null, empty or blank input
	 * shows a prompt toast and returns false.
	 */
	protected boolean judgeReplyInfo(String info) {
		boolean is = false;
		if (info != null && info.trim().length() != 0) {
			is = true;
		}else{
			toast.showToast(R.string.apply_reply_input_tips);
		}
		return is;
	}
	
	protected void submitReply(String info) {
		int myId = ta.getUserInfo().getUserId();
		ApplyItem mItem = ta.getApplyData().getItemMap(rowId);
		// Starts from the stored values so the slot this user may not change is resent as it is.
		// For example, with the approval pending (0), this user as approver and status 2, the pair
		// becomes {2, current closer status}.
		int[] status = new int[]{mItem.getApprovalStatus(),mItem.getCloserStatus()};
		if (this.status != 0){
			if (mItem.getApprovalStatus() == 0 && myId == mItem.getApprovalId()) {
				status[0] = this.status;
			}else if (mItem.getApprovalStatus() == 1 && myId == mItem.getCloserId()) {
				status[1] = this.status;
			}
		}
		
		// Stays empty when no signature picture was chosen.
		String sginPicUrl = "";
		if (mSignPicList.size()>0) {
			sginPicUrl = mSignPicList.get(0).getSmall_pic_url();
		}
		
		byte[] data = jsonManager.sendJsonReplyApply(mItem.getModelType(), mItem.getApplyId(), mItem.getApplyerId(),
				mItem.getApprovalId(), status[0], mItem.getCloserId(), status[1], info, nextUserId,
				copyUserList,sginPicUrl);
		// The server's answer comes back later through replyResult or onFailed.
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	private int[] getReplyStatus(ApplyItem mItem){
		int myId = ta.getUserInfo().getUserId();
		int[] status = new int[]{mItem.getApprovalStatus(),mItem.getCloserStatus()};
		if (status[0] == 0 && myId == mItem.getApprovalId()) {
			status[0] = this.status;
		}else {
			status[1] = this.status;
		}
		return status;
	}
	
	protected void onFailed(){
		toast.showToast(R.string.opreate_failed);
	}
	
	protected void replyResult(String json,String info){
		// -1, -2 and -3 mean failure, team space full and request deleted; any other value is the
		// new reply id.
		int replyId = jsonManager.parserJsonReplyApply(json);
		if (replyId == -1) {
			toast.showToast(R.string.opreate_failed);
		}else if (replyId == -2) {
			toast.showToast(R.string.team_space_limit);
		}else if (replyId == -3) {
			toast.showToast(R.string.apply_deleted);
		}else {
			int myId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			ApplyItem mItem = ta.getApplyData().getItemMap(rowId);
			int[] status = getReplyStatus(mItem);
			// While approval is pending, status 2 is stored at once. Otherwise a chosen next
			// approver keeps the request pending and is appended to the approver list, and with no
			// next approver the approval becomes 1. The closer status resets to 0 in every branch.
			if (this.status != 0 && mItem.getApprovalStatus() == 0) {
				if (status[0] == 2) {
					mItem.setApprovalStatus(status[0]);
				}else {
					if (nextUserId > 0) {
						mItem.setApprovalStatus(0);
						mItem.setApprovalId(nextUserId);
						StaffItem staffItem = ta.getDepartData().getStaffMap(mItem.getApprovalId());
						String approvalName = staffItem.getUserName();
						// Falls back to the numeric id when the staff name is blank.
						if (approvalName == null || approvalName.trim().length() == 0) {
							approvalName = mItem.getApprovalId()+"";
						}
						mItem.setApprovalName(approvalName);
						UserItem item = new UserItem();
						item.setUserId(nextUserId);
						item.setUserName(approvalName);
						mItem.getApproverUserList().add(item);
						mItem.setApproverUserListJson(new UserJsonManager().getApplyApproverUserListJson(mItem.getApproverUserList()));
					}else {
						mItem.setApprovalStatus(1);
					}
				}
				mItem.setCloserStatus(0);
			}else if(this.status != 0 && mItem.getApprovalStatus() == 1){
				mItem.setCloserStatus(status[1]);
			}
			int aStaus = mItem.getApprovalStatus();
			int cStaus = mItem.getCloserStatus();
			int closerId = mItem.getCloserId();
			mItem.setUpdate_time(ta.getCurrSystermTime());
			ApplyReplyItem item = new ApplyReplyItem();
			item.setReplyContent(info);
			item.setReplyId(replyId);
			
			String sginPicUrl = "";
			if (mSignPicList.size()>0) {
				sginPicUrl = mSignPicList.get(0).getSmall_pic_url();
			}
			item.setSign_spic(sginPicUrl);
			
			// The reply's shown status after approval (1) is 1 when there is no closer, else the
			// closer's status. For example, closer id 9 with closer status 2 gives 2.
			if (aStaus == 1) {
				if (closerId == 0) {
					aStaus = 1;
				}else {
					aStaus = cStaus;
				}
			}
			item.setReplyStatus(this.status != 0 ? aStaus : 0);
			item.setReplyTime(ta.getCurrSystermTime());
			item.setReplyUserId(myId);
			item.setReplyUserName(ta.getUserInfo().getNick_name());
			item.setRowId(rowId);
			ta.getSQLiteHelper().insertApprovalReply(activity, rowId, item);
			if (this.status != 0) {
				toast.showToast(R.string.opreate_ok);
			}else {
				toast.showToast(R.string.apply_reply_ret_ok);
			}
			// This local rowId hides the field; -1 means the request is not stored for this team
			// and user yet, so it is inserted instead.
			long rowId = ta.getSQLiteHelper().queryIsApprovalIsExsit(ta, teamId, myId, mItem.getApplyId(), mItem.getModelType());
			if (rowId != -1) {
				mItem.setRowId(rowId);
				ta.getSQLiteHelper().updateApproval(ta, mItem);
			}else {
				rowId = ta.getSQLiteHelper().insertApproval(ta, teamId, myId, mItem);
				mItem.setRowId(rowId);
			}
			
			// Request type 2 keys the last-time record as 4, and all others as 3.
			int userType = mItem.getUserType();
			if (userType == 2) {
				userType = 4;
			}else {
				userType = 3;
			}
			int last_time = ta.getSQLiteHelper().queryFristTime(ta, teamId, myId, userType);
			// Only moves the stored time forward.
			if (last_time < item.getReplyTime()) {
				last_time = item.getReplyTime();
				ta.getSQLiteHelper().insertFristTime(ta, teamId, myId,last_time, userType);
			}
			
			// Only the success path sets this result and closes the screen; the error toasts leave
			// it open.
			activity.setResult(ApplyReplyActivity.reply_resultCode);
			activity.finish();
		}
	}

}
