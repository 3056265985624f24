/*
 * Creates the four fragments once in the constructor and returns them by position, so each field
 * always points to the same instance. A receiver that is registered on demand turns server
 * replies, chosen by type number, into calls on the fragment that shows them, and for message
 * replies it also refreshes the unread badge through MainFragmentLogic. The colleague search keeps
 * matching user ids in mSearchList, which the activity's search list reads through getSearchList.
 */
package com.quadalix.cn.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.depart.DepartFragment;
import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.news.recent.RecentNewsFragment;
import com.quadalix.cn.set.SetFragment;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

/**
 * The four tabs of the main screen (0 news, 1 team, 2 work, 3 settings). It also listens for
 * the server's replies while the main screen lives and hands each to the tab that shows it,
 * and runs the colleague search of the team tab.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Action and extra keys of the broadcasts this class listens to; they must equal the strings
	 * the broadcasts use, or the filter never matches and the extras read as empty.
	 */
	private static final String JSON_ACTION = "org.work.data.JsonClient.Action";
	private static final String JSON_TYPE = "org.work.data.JsonClient.type";
	private static final String JSON_JSON = "org.work.data.JsonClient.json";
	private static final String CREATE_UPDATA_ACTION = "org.work.data.Create_Updata";
	private static final String VERSION_ACTION = "org.work.data.version.paser.Action";

	private final MainFragmentActivity mActivity;
	private final MainFragmentLogic mLogic;
	private final TeamApplication mApplication;

	/**
	 * One instance each, created with the adapter; onRevJson and the receiver call these same
	 * objects directly.
	 */
	private final RecentNewsFragment mNewsFragment;
	private final DepartFragment mDepartFragment;
	private final WorkFragment mWorkFragment;
	private final SetFragment mSetFragment;

	private final ArrayList<Integer> mSearchList = new ArrayList<Integer>();

	private MainReceiver mReceiver;

	public MainPagerAdapter(FragmentManager fm, MainFragmentActivity mActivity, MainFragmentLogic mLogic) {
		super(fm);
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApplication = (TeamApplication) mActivity.getApplication();
		mNewsFragment = new RecentNewsFragment();
		mDepartFragment = new DepartFragment();
		mWorkFragment = new WorkFragment();
		mSetFragment = new SetFragment();
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return mNewsFragment;
		case 1:
			return mDepartFragment;
		case 2:
			return mWorkFragment;
		// Every position past 2 yields settings; getCount keeps positions within 0 to 3.
		default:
			return mSetFragment;
		}
	}

	@Override
	public int getCount() {
		return 4;
	}

	protected void onRegisterReceiver() {
		// The null check means a second call cannot register a second receiver and deliver every
		// reply twice.
		if (mReceiver == null) {
			mReceiver = new MainReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(JSON_ACTION);
			filter.addAction(CREATE_UPDATA_ACTION);
			filter.addAction(VERSION_ACTION);
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		// The guard and the reset to null keep an unmatched or repeated call away from
		// unregisterReceiver, which throws for a receiver that is not registered.
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * The user ids the search found (the search list's rows).
	 */
	protected ArrayList<Integer> getSearchList() {
		// Returns the live list, not a copy; onSearchList clears and refills it in place and then
		// has the activity notify its adapter.
		return mSearchList;
	}

	/**
	 * Finds the colleagues whose name, id or name spelling contains key; an empty key finds none.
	 */
	protected void onSearchList(String key) {
		// The list is cleared first, so an empty key leaves no rows from the previous search.
		mSearchList.clear();
		if (!TextUtils.isEmpty(key)) {
			for (int i = 0; i < mApplication.getDepartData().getDepartStaffSize(); i++) {
				int userId = mApplication.getDepartData().getDepartStaffItem(i);
				StaffItem item = mApplication.getDepartData().getStaffMap(userId);
				// These are plain case-sensitive substring tests on four strings; for example, key
				// "12" matches user id 3120 as well as any name or getSprll1/getSprll2 value that
				// contains "12".
				if (item.getUserName().indexOf(key) != -1
						|| String.valueOf(item.getUserId()).indexOf(key) != -1
						|| item.getSprll1().indexOf(key) != -1
						|| item.getSprll2().indexOf(key) != -1) {
					mSearchList.add(item.getUserId());
				}
			}
		}
		// The no-result hint shows only when a key was typed and nothing matched; an empty key
		// hides it.
		mActivity.onShowVisibility(!TextUtils.isEmpty(key) && mSearchList.isEmpty() ? View.VISIBLE : View.GONE);
		mActivity.onNotifySearchDataSetChanged();
	}

	/**
	 * Opens the card of the colleague in row index of the search list.
	 */
	protected void onItemClick(int index) {
		// An index outside the current results, such as a click left over after the list shrank,
		// is ignored.
		if (index >= 0 && index < mSearchList.size()) {
			StaffItem item = mApplication.getDepartData().getStaffMap(mSearchList.get(index));
			Intent intent = new Intent(mActivity, StaffInfoActivity.class);
			intent.putExtra(StaffInfoActivity.STAFFITEM, item);
			mActivity.startActivity(intent);
		}
	}

	protected void onNotifyRecentNews() {
		mNewsFragment.onNotifyDataSetChanged();
		mLogic.setNewlyMsgSize();
	}

	/**
	 * Dispatches by reply type: several types fall through to one handler, and unlisted types are
	 * dropped silently. Only the login and message branches refresh the unread badge; the others
	 * leave it as it was.
	 */
	private void onRevJson(int type, String json) {
		switch (type) {
		case 100: // 登录验证
		case 164: // 关联用户登录
			mDepartFragment.onRevLoginVerify();
			mSetFragment.onRevLoginVerify();
			mActivity.onShowTeamName(mApplication.getUserInfo().getTeam_name());
			mLogic.setNewlyMsgSize();
			break;
		case 102: // 企业组织架构
			mDepartFragment.onRevTeamOrganization(json);
			break;
		case 260: // 企业成员
			mDepartFragment.onRevTeamEmployeeList();
			break;
		case 104: // 杂项信息
			mDepartFragment.onRevGetMiscInfo();
			mActivity.onUpdate();
			break;
		case 245: // 管理的企业列表
			mDepartFragment.onRevGetTeamManagerList();
			break;
		case 108: // 离线消息列表
			mNewsFragment.onRevOfflineMessageList(json);
			mLogic.setNewlyMsgSize();
			break;
		case 109: // 发送消息
		case 110: // 在线点对点消息
		// 118 has no label of its own but takes the same message path as the types around it.
		case 118:
		case 119: // 在线群消息
		case 120: // 离线群消息列表
		case 122: // 群聊名称改变
		case 146: // 被踢出群聊
			mNewsFragment.onRevOfflineMessage(json);
			mLogic.setNewlyMsgSize();
			break;
		case 112: // 群聊信息改变
		case 261: // 群聊属性
			mNewsFragment.onRevGroupChatInfo(json);
			break;
		case 163: // 群聊操作日志
			mNewsFragment.onRevGetHandleGroupChatLogList(json);
			break;
		case 416: // 加入团队申请
			mNewsFragment.onRevGetUserJoinTeamRequestList();
			break;
		// For these types only the news list is redrawn; no badge count is recalculated here.
		case 124: case 126: case 136: case 298: case 301: case 368:
		case 428: case 437: case 438: case 444: case 445:
			// work tips counts changed
			mNewsFragment.onNotifyDataSetChanged();
			break;
		case 294: // 签到管理员
			mWorkFragment.onRevSignManagerUserList();
			break;
		case 360: // 工作日配置
		case 361: // 工作签到
		case 362: // 当天签到信息
			mWorkFragment.onRevGetTodaySignedInfo();
			break;
		default:
			break;
		}
	}

	private class MainReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (JSON_ACTION.equals(action)) {
				// getIntExtra falls back to 0, which matches no case, so a broadcast without a
				// type does nothing.
				onRevJson(intent.getIntExtra(JSON_TYPE, 0), intent.getStringExtra(JSON_JSON));
			} else if (CREATE_UPDATA_ACTION.equals(action)) {
				mDepartFragment.onUpdataTeam();
			} else if (VERSION_ACTION.equals(action)) {
				mWorkFragment.onRevVersionModul();
			}
		}
	}
}
