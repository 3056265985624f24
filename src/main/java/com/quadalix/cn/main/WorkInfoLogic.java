/*
 * Builds the fixed menu of work entries for the work fragment and maps a tapped entry to the
 * activity it opens. onInitItem fills a list that the caller owns, in display order, and adds the
 * sign-manager entry only for users that the authority check accepts. onGotActivity later switches
 * on the entry's WorkId and starts the matching activity through the fragment. The single instance
 * is created on first use and keeps no state of its own.
 */
package com.quadalix.cn.main;

import android.content.Intent;

import com.quadalix.authority.AuthorityManager;
import com.quadalix.cn.apply.ApplyFragmentActivity;
import com.quadalix.cn.knowledge.KnowledgeBaseActivity;
import com.quadalix.cn.locationsign.LocSignActivity;
import com.quadalix.cn.pubnotice.NewsPublicNotice;
import com.quadalix.cn.report.daily.DailyFragmentActivity;
import com.quadalix.cn.sign.SignManageActivity;
import com.quadalix.cn.staffstar.UserStarListActivity;
import com.quadalix.cn.task.TaskFragmentActivity;
import com.quadalix.cn.track.TrackActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class WorkInfoLogic {

	private WorkInfoLogic(){}
	
	private static WorkInfoLogic mLogic = null;
	
	public static WorkInfoLogic getInstance(){
		if(mLogic == null){
			mLogic = new WorkInfoLogic();
		}
		return mLogic;
	}

	/**
	 * 初始化指示图标
	 * @param mWorkList 列表
	 */
	protected void onInitItem(TeamApplication mApp,ArrayList<WorkItem> mWorkList) {

		// The list is cleared first so that repeated calls rebuild it instead of appending
		// duplicates. The order of the calls below is the display order, and it is also the index
		// that WorkLogic.onItemClick uses to find an entry.
		mWorkList.clear();
		onAddItem(mWorkList, WorkId.Work_Report, R.drawable.work_report, R.string.work_daily_text);
		onAddItem(mWorkList, WorkId.Work_Apply, R.drawable.work_apply, R.string.work_apply_text);
		onAddItem(mWorkList, WorkId.Work_Task, R.drawable.work_task, R.string.task_manager_text);
		onAddItem(mWorkList, WorkId.Work_Notice, R.drawable.work_pubnotice, R.string.administrator_notice_text);
		onAddItem(mWorkList, WorkId.Work_Knowledge, R.drawable.knowledge_base, R.string.knowledge_base);
		onAddItem(mWorkList, WorkId.Work_Star, R.drawable.work_staffstar, R.string.star_text);
		onAddItem(mWorkList, WorkId.Work_Record, R.drawable.location_sign_logo, R.string.location_sign);
		onAddItem(mWorkList, WorkId.Work_Location, R.drawable.work_location, R.string.location_check);

		// The user info must be non-null at this point. This entry is appended last, so the list
		// ends up with eight entries, or nine for a sign manager.
		if(AuthorityManager.getIntence().isSignManagerUser(mApp.getUserInfo().getUserId())){
			onAddItem(mWorkList, WorkId.Work_Sign_Manager, R.drawable.work_signin_manager, R.string.sign_manager_text);
		}
	}

	/**
	 * Wraps one id with its icon and label resource ids in a new WorkItem and appends it.
	 */
	private void onAddItem(ArrayList<WorkItem> mWorkList,
			WorkId mWorkId, int drawable, int text) {
		WorkItem item = new WorkItem();
		item.setWorkInfo(mWorkId, drawable, text);
		mWorkList.add(item);
	}

	protected void onGotActivity(WorkFragment mFragment, WorkItem item) {
		// An id with no case here falls to default, where a tap does nothing.
		switch(item.getWorkId()){
		case Work_Report:
			mFragment.startActivity(new Intent(mFragment.getActivity(),DailyFragmentActivity.class));
			break;
		case Work_Apply:
			mFragment.startActivity(new Intent(mFragment.getActivity(),ApplyFragmentActivity.class));
			break;
		case Work_Task:
			mFragment.startActivity(new Intent(mFragment.getActivity(),TaskFragmentActivity.class));
			break;
		case Work_Notice:
			mFragment.startActivity(new Intent(mFragment.getActivity(),NewsPublicNotice.class));
			break;
		case Work_Knowledge:
			mFragment.startActivity(new Intent(mFragment.getActivity(),KnowledgeBaseActivity.class));
			break;
		case Work_Star:
			mFragment.startActivity(new Intent(mFragment.getActivity(),UserStarListActivity.class));
			break;
		case Work_Record:
			mFragment.startActivity(new Intent(mFragment.getActivity(),LocSignActivity.class));
			break;
		case Work_Location:
			mFragment.startActivity(new Intent(mFragment.getActivity(), TrackActivity.class));
			break;
		case Work_Sign_Manager:
			mFragment.startActivity(new Intent(mFragment.getActivity(), SignManageActivity.class));
			break;
		default:
			break;
		}
	}
	
}
