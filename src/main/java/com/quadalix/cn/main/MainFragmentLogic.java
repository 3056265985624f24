/*
 * Reads counts from the application's user info, its SQLite helper and its data managers, and
 * either returns them or, for unread chat, passes the number to MainFragmentActivity. It stores no
 * counts of its own, so each call queries afresh and the caller decides when to refresh.
 */
package com.quadalix.cn.main;

import com.quadalix.cn.relation.RelationData;

import org.talbenor.data.TeamApplication;

/**
 * Counts behind the main screen's badges: unread chat messages (the news tab badge), the work
 * tips, the NB-plus tips and the requests to join the team (the tip rows of the news tab).
 */
public class MainFragmentLogic {

	private final MainFragmentActivity mActivity;
	private final TeamApplication mApplication;

	public MainFragmentLogic(MainFragmentActivity mActivity) {
		this.mActivity = mActivity;
		this.mApplication = (TeamApplication) mActivity.getApplication();
	}

	/**
	 * Shows the number of unread messages of the logged-in user on the news tab.
	 */
	protected void setNewlyMsgSize() {
		int teamId = mApplication.getUserInfo().getTeamId();
		int userId = mApplication.getUserInfo().getUserId();
		int size = 0;
		// Before login both ids are 0, so the query is skipped and the badge is set to 0 instead
		// of keeping an older value.
		if (teamId != 0 && userId != 0) {
			size = mApplication.getSQLiteHelper().queryReadNews(mApplication, teamId, userId);
		}
		mActivity.onShowNewsSize(size);
	}

	/**
	 * The unread work items the work-tips screen lists: daily-report replies and reporters,
	 * unread approvals, collaboration, tasks, notices, sale-chance replies, repayments and a new
	 * linked account.
	 */
	protected int getWorkNewlySize() {
		int teamId = mApplication.getUserInfo().getTeamId();
		int userId = mApplication.getUserInfo().getUserId();
		// This is the same login guard as in setNewlyMsgSize: without a team or a user there are
		// no work tips at all.
		if (teamId == 0 || userId == 0) {
			return 0;
		}
		int size = 0;
		size += mApplication.getSQLiteHelper().queryNewlyDailyReplyNum(mApplication, 0);
		size += mApplication.getSQLiteHelper().queryNewlyDailyReporter(mApplication);
		int[] approval = mApplication.getSQLiteHelper().queryApprovalNotRead(mApplication, teamId, userId);
		// A null array adds nothing; otherwise every slot counts, so {2, 0, 1} adds 3.
		for (int i = 0; approval != null && i < approval.length; i++) {
			size += approval[i];
		}
		size += mApplication.getUserInfo().getUnread_cooperation_count();
		size += mApplication.getUserInfo().getTask_count();
		size += mApplication.getUserInfo().getUnread_pubnotice_count();
		size += mApplication.getSQLiteHelper().queryBusProgressReplyNewlyNUM(mApplication, userId, teamId);
		size += mApplication.getUserInfo().getUnread_repay_count();
		// The flag adds exactly one, not a count.
		if (RelationData.getIntence().isNewlyFlag()) {
			size += 1;
		}
		return size;
	}

	/**
	 * NB-plus tips waiting (new forms, invitations, checks).
	 */
	protected int getNbNewlySize() {
		// Unlike getWorkNewlySize, this method and getJoinNewlySize have no login guard; they
		// report whatever their managers currently hold.
		return mApplication.getNbPulsTipsDataManager().getListSize();
	}

	/**
	 * Requests to join the team (reply 416).
	 */
	protected int getJoinNewlySize() {
		return mApplication.getDepartData().getJoinListSize();
	}
}
