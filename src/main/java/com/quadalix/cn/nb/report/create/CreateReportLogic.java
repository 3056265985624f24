/*
 * Holds the admin user list and the creation steps for CreateReportActivity. It handles child
 * results, and on "next" it validates the form and starts CreateReportNodeActivity with the built
 * NBReportItem. A 12001 result from that step is passed back to this screen's caller, and this
 * screen then finishes.
 */
package com.quadalix.cn.nb.report.create;

import android.content.Intent;

import com.quadalix.cn.nb.NBReportItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class CreateReportLogic {

	private CreateReportActivity create;
	private TeamApplication ta;
	private TeamToast toast;

	private ArrayList<Integer> adminUserList;

	public CreateReportLogic(CreateReportActivity create){
		this.create = create;
		ta = (TeamApplication) create.getApplication();
		toast = TeamToast.getToast(create);

		// The creator starts as the only admin.
		adminUserList = new ArrayList<>();
		adminUserList.add(ta.getUserInfo().getUserId());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// resultCode 12002 sets the report time whatever request produced it.
		if(resultCode == 12002 && data != null){
			String time = data.getStringExtra("report_time");
			create.setFormTime(time);
		}else if(requestCode == 41217 && resultCode == 41218 && data != null){
			ArrayList<Integer> list = data.getIntegerArrayListExtra("key_selected_user_list");
			if(list != null){
				// Clears and refills the same list object, because the grid adapter holds that
				// reference. A null list leaves the admins as they were.
				adminUserList.clear();
				adminUserList.addAll(list);
				create.onUpdateAdminUser();
			}
		}else if(resultCode == 12001 && data != null){
			create.setResult(12001, data);
			create.finish();
		}
	}

	protected ArrayList<Integer> getAdminUserList(){
		return adminUserList;
	}

	protected int getAdminUserListSize(){
		return adminUserList.size();
	}

	protected int getAdminUserId(int position){
		// A position outside the list returns 0 instead of throwing.
		return position >= 0 && position < getAdminUserListSize() ? adminUserList.get(position) : 0;
	}

	protected boolean removeAdminUser(int user_id){
		// Integer.valueOf makes this a removal by value. A plain int would make ArrayList.remove
		// treat it as an index.
		return adminUserList.remove(Integer.valueOf(user_id));
	}

	protected void onGotoNextStep(){
		NBReportItem mReportItem = new NBReportItem();
		String title = create.getFormName();
		if(title.trim().length() == 0){
			toast.showToast("标题不能为空");
		}else{
			// isNull is true when every row has both a name and a unit. Only then are the title,
			// time and admins set and the node step started with request code 1.
			boolean isNull = create.onSetFormData(mReportItem);
			if(isNull){
				mReportItem.setTitle(title);
				mReportItem.setReport_time(create.getFormTime());
				mReportItem.addAllAdminList(adminUserList);
				Intent intent = new Intent(create, CreateReportNodeActivity.class);
				intent.putExtra("nb_report_item", mReportItem);
				create.startActivityForResult(intent, 1);
			}else{
				toast.showToast("统计项名称及单位不能为空");
			}
		}
	}

}
