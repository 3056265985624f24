/*
 * Drives a sales dashboard screen: it computes this month's and this week's bounds in seconds,
 * sends a statistics request over the app's TCP manager, and gets the reply back through a
 * broadcast receiver. The reply is parsed on one worker thread into the shared BoardData, then
 * totals for the chosen scope (company, self, one staff member or a department subtree) are summed
 * and pushed to the activity through a Handler. Scope changes from the title menu or from search
 * results re-sum the cached data without a new request. initData must run first, because it
 * registers the receiver that onUnRegisterReceiver later removes.
 */
package com.quadalix.cn.customer.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.business.funnel.SaleFunnelActivity;
import com.quadalix.cn.customer.contract.planchart.PlanChartActivity;
import com.quadalix.cn.customer.dashboard.trend.NewAddActivity;
import com.quadalix.cn.customer.dashboard.trend.PerActivity;
import com.quadalix.cn.customer.manage.SearchDidManageActivity;
import com.quadalix.cn.customer.manage.SearchManageActivity;
import com.quadalix.cn.customer.targetchart.TargetChartActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;

public class DashBoardLogic {

	private TeamApplication ta;
	private CustomerJsonManager mJsonManager;

	private final String[] mTitleSift;
	private final String[] mTitleSearch;
	private BoardData mBoardData;
	private DashBoardReceiver mReceiver;
	private ExecutorService mExecutorService;
	private DashBoardActivity mDashBoard;
	/**
	 * Bound to the looper of the thread that builds this object, so every post runs there, one
	 * after another.
	 */
	private Handler handler = new Handler();
	/**
	 * Values 0 and 1 also index mTitleSift; the negative values are set only in onActivityResult.
	 */
	private int ScreenType;// type： -1:员工 -2:部门 0:公司范围 1:本人
	private final int ScreenStaffType = -1;
	private final int ScreenDidType = -2;
	/**
	 * Selected staff member and department; picking one zeroes the other, and both are passed as
	 * extras to every chart screen.
	 */
	private int user_id;
	private int did;
	/**
	 * Ids of the selected department's subtree, refilled on each department pick and used to match
	 * items in department scope.
	 */
	private ArrayList<Integer> mUnderDidList;

	public DashBoardLogic(DashBoardActivity dashBoardActivity) {
		this.mDashBoard = dashBoardActivity;
		this.ta = (TeamApplication) dashBoardActivity.getApplication();
		this.mJsonManager = new CustomerJsonManager(ta);
		this.mBoardData = new BoardData();
		// One worker thread, so replies are parsed one at a time in arrival order, and re-sum
		// requests queue behind any parse in progress.
		this.mExecutorService = Executors.newFixedThreadPool(1);
		this.mUnderDidList = new ArrayList<Integer>();
		this.mTitleSift = dashBoardActivity.getResources().getStringArray(
				R.array.sale_title);
		this.mTitleSearch = dashBoardActivity.getResources().getStringArray(
				R.array.sale_funnel_search);
	}

	protected void initData() {
		onRegisterReceiver();
		// Managers start in company scope and others in self scope; the same value picks the title
		// text.
		ScreenType = isCrmManage() ? 0 : 1;
		mDashBoard.onShowTitle(mTitleSift[ScreenType]);
		Calendar calendar = Calendar.getInstance();
		// The system time is in seconds; multiplying by 1000L keeps the product in long
		// arithmetic.
		calendar.setTimeInMillis(ta.getCurrSystermTime() * 1000L);
		int currYear = calendar.get(Calendar.YEAR);// 今年
		int currMonth = calendar.get(Calendar.MONTH);// 本月
		int currDay = calendar.get(Calendar.DAY_OF_MONTH);// 本日
		// Turns Calendar's Sunday=1..Saturday=7 into Monday=1..Sunday=7: Sunday gives 1-1=0, which
		// becomes 7, and Wednesday gives 4-1=3.
		int currWeeksDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (currWeeksDay == 0) {
			currWeeksDay = 7;
		}
		// 月起始时间
		calendar.set(currYear, currMonth, 1, 0, 0, 0);
		long start_month = calendar.getTimeInMillis() / 1000;
		// For December, month 12 rolls over to January of next year because Calendar is lenient;
		// one second before the first of next month is the month's last second, e.g. March 31
		// 23:59:59.
		calendar.set(currYear, currMonth + 1, 1, 0, 0, 0);
		long end_month = calendar.getTimeInMillis() / 1000 - 1;
		mBoardData.setStart_month(start_month);
		mBoardData.setEnd_month(end_month);
		// 周起始时间
		calendar.set(currYear, currMonth, currDay - currWeeksDay + 1, 0, 0, 0);
		long start_week = calendar.getTimeInMillis() / 1000;
		calendar.set(currYear, currMonth, currDay - currWeeksDay + 8, 0, 0, 0);
		long end_week = calendar.getTimeInMillis() / 1000 - 1;
		mBoardData.setStart_week(start_week);
		mBoardData.setEnd_week(end_week);
		// The dialog stays up until a parsed reply reaches onSetData.
		mDashBoard.onShowProgressDialog();
		getSaleStarsInfo();// 获取标工月信息
	}

	protected void onRegisterReceiver() {
		mReceiver = new DashBoardReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// The flag argument exists from Android 13; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out of this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mDashBoard.registerReceiver(mReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mDashBoard.registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * Must follow onRegisterReceiver; Android throws IllegalArgumentException for a receiver that
	 * isn't registered.
	 */
	protected void onUnRegisterReceiver() {
		mDashBoard.unregisterReceiver(mReceiver);
	}

	protected String[] getTitleSift() {
		return mTitleSift;
	}
	
	protected String[] getTitleSearch() {
		return mTitleSearch;
	}

	protected boolean isCrmManage() {
		return ta.getUserInfo().getCrmManageListSize() > 0;
	}

	protected int getScreenType() {
		return ScreenType;
	}

	/********************* 获取月标工信息 ***************************/

	// 获取仪表盘数据
	private void getSaleStarsInfo() {
		// Only the month range is sent; the reply arrives later through DashBoardReceiver as type
		// 446.
		byte[] data = mJsonManager.getGetDashboardStatisticalData(
				mBoardData.getStart_month(), mBoardData.getEnd_month());
		ta.getTcpManager().onAddSendData(true, data);
	}

	// 获取仪表盘数据应答
	protected void onRevGetDashboardStatisticalData(final String json) {
		// Parsing runs off the handler thread; the screen updates only when the parser returns 1.
		mExecutorService.submit(new Runnable() {

			@Override
			public void run() {
				if (mJsonManager.onRevGetDashboardStatisticalData(json,
						mBoardData) == 1) {
					onSetData();
				}
			}
		});
	}

	// 解析完毕，设置标工界面数据
	private void onSetData() {
		// Summing and the view updates run on the handler thread; the posts made by
		// onSetSaleStarsMonth run after this runnable, so after the dialog closes.
		handler.post(new Runnable() {

			@Override
			public void run() {
				onSetSaleStarsMonth();
				mDashBoard.onCancelProgressDialog();
			}
		});
	}

	// 设置月标工界面数据
	private void onSetSaleStarsMonth() {
		double objective = 0;// 目标金额
		double complete_objective = 0;// 完成目标
		double first_step = 0;// 初步阶段（商机阶段）
		double second_step = 0;// 需求分析
		double third_step = 0;// 报价阶段
		double fourth_step = 0;// 协商阶段
		double complete = 0;// 完成阶段（赢单阶段）
		double repay = 0;// 最新应收账款合计
		int added_busi = 0;// 新增商机
		Map<Integer, BoardItem> monthBoard = mBoardData.getMonthBoard();
		Iterator<Map.Entry<Integer, BoardItem>> iterator = monthBoard.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, BoardItem> entry = iterator.next();
			BoardItem item = entry.getValue();
			// Company scope counts pipeline stages from every item, but target and completion only
			// for users found in the department data or with a nonzero completion. Each value is
			// floored before summing: 10.7 and 5.9 add up to 15.
			if (ScreenType == 0) {// 公司范围
				if (ta.getDepartData().containsDepartStaff(item.getUser_id())
						|| item.getComplete() != 0) {
					objective += Math.floor(item.getObjective());// 目标
					complete_objective += Math.floor(item.getComplete());// 完成目标
				}
				first_step += Math.floor(item.getFirst_step());// 初步阶段
				second_step += Math.floor(item.getSecond_step());// 需求分析
				third_step += Math.floor(item.getThird_step());// 报价阶段
				fourth_step += Math.floor(item.getFourth_step());// 协商阶段
				complete += Math.floor(item.getComplete());// 完成阶段（赢单）
				repay += Math.floor(item.getRepay());
				added_busi += item.getAdded_busi();
			} else if (ScreenType == 1) {// 本人
				// Self scope stops at the first entry with the user's id, so at most one item is
				// counted.
				if (item.getUser_id() == ta.getUserInfo().getUserId()) {
					objective += Math.floor(item.getObjective());// 目标
					complete_objective += Math.floor(item.getComplete());// 完成目标
					first_step += Math.floor(item.getFirst_step());// 初步阶段
					second_step += Math.floor(item.getSecond_step());// 需求分析
					third_step += Math.floor(item.getThird_step());// 报价阶段
					fourth_step += Math.floor(item.getFourth_step());// 协商阶段
					complete += Math.floor(item.getComplete());// 完成阶段（赢单）
					repay += Math.floor(item.getRepay());
					added_busi += item.getAdded_busi();
					break;
				}
			} else if (ScreenType == ScreenStaffType) {// 个人
				if (item.getUser_id() == user_id) {
					objective += Math.floor(item.getObjective());// 目标
					complete_objective += Math.floor(item.getComplete());// 完成目标
					first_step += Math.floor(item.getFirst_step());// 初步阶段
					second_step += Math.floor(item.getSecond_step());// 需求分析
					third_step += Math.floor(item.getThird_step());// 报价阶段
					fourth_step += Math.floor(item.getFourth_step());// 协商阶段
					complete += Math.floor(item.getComplete());// 完成阶段（赢单）
					repay += Math.floor(item.getRepay());
					added_busi += item.getAdded_busi();
					break;
				}
			} else if (ScreenType == ScreenDidType) {// 部门
				// Department scope sums every item whose department is in the subtree, with the
				// same target filter as company scope.
				if (mUnderDidList.contains(item.getDid())) {
					if (ta.getDepartData().containsDepartStaff(
							item.getUser_id()) || item.getComplete() != 0) {
						objective += Math.floor(item.getObjective());// 目标
						complete_objective += Math.floor(item.getComplete());// 完成目标
					}
					first_step += Math.floor(item.getFirst_step());// 初步阶段
					second_step += Math.floor(item.getSecond_step());// 需求分析
					third_step += Math.floor(item.getThird_step());// 报价阶段
					fourth_step += Math.floor(item.getFourth_step());// 协商阶段
					complete += Math.floor(item.getComplete());// 完成阶段（赢单）
					repay += Math.floor(item.getRepay());
					added_busi += item.getAdded_busi();
				}
			}
		}
		// Target completion percent: target 200 with 50 completed gives 25; a rate of 0.004 shows
		// as 1; above 9.99 it shows 999; with no target but some completion it shows 100.
		int pro_rate = 0;
		if (objective > 0) {
			double rate = complete_objective / objective;
			if (rate > 9.99) {
				pro_rate = 999;
			} else if (rate < 0.01 && rate > 0) {// 小于1%，按1%显示
				pro_rate = 1;
			} else {
				pro_rate = (int) (100 * rate);
			}
		} else if (complete_objective > 0) {
			pro_rate = 100;
		}
		String o_rate = pro_rate + "%";
		double sale = 0;// 需求总值
		// Pipeline total includes the won stage, and sale_rate is the won share: four stages of
		// 100 plus 100 won gives 500 and 20%.
		sale = first_step + second_step + third_step + fourth_step + complete;
		String sale_rate = "";
		if (sale > 0) {
			double rate = complete / sale;
			if (rate > 9.99) {
				sale_rate = "999%";
			} else if (rate < 0.01 && rate > 0) {// 小于1%，按1%显示
				sale_rate = "1%";
			} else {
				sale_rate = (int) (100 * rate) + "%";
			}
		} else if (complete > 0) {
			sale_rate = "100%";
		} else {
			sale_rate = "0%";
		}
		onRunnableListData(objective, o_rate, sale, sale_rate, repay);
		// The text keeps the uncapped percent; only the round progress value is held to 0..100.
		if (pro_rate > 100) {
			pro_rate = 100;
		} else if (pro_rate < 0) {
			pro_rate = 0;
		}
		onRunnableRoundPro(pro_rate);
		onRunnableComplete(complete);
		onRunnableAddBus(added_busi);
	}

	// 设置月数据
	private void onRunnableListData(final double objective,
			final String o_rate, final double sale, final String sale_rate,
			final double repay) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(ta.getCurrSystermTime() * 1000L);
				int currDay = calendar.get(Calendar.DAY_OF_MONTH);// 本日
				// Daily average is repay divided by the day of the month, which is at least 1;
				// whole amounts are cut to int.
				mDashBoard.onShowMonth((int) objective, o_rate, (int) sale,
						sale_rate, (int) repay, repay / currDay);
			}
		});
	}

	private void onRunnableRoundPro(final int pro_rate) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				mDashBoard.setRoundProgress(pro_rate);
			}
		});
	}

	private void onRunnableComplete(final double complete) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				mDashBoard.onShowMonthWin((int) complete);
			}
		});
	}

	// 设置新增商机
	private void onRunnableAddBus(final int added_busi) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(ta.getCurrSystermTime() * 1000L);
				int currDay = calendar.get(Calendar.DAY_OF_MONTH);// 本日
				// Same per-day average as for repay, done in float.
				mDashBoard.onShowAddedCRM(added_busi, added_busi * 1.0f
						/ currDay);
			}
		});
	}

	/**
	 * Only indexes inside the title array are taken; the index becomes ScreenType, and the cached
	 * data is re-summed with no network request.
	 */
	protected void onSiftTitle(int index) {
		if (index >= 0 && index < mTitleSift.length) {
			user_id = 0;
			did = 0;
			mDashBoard.onShowTitle(mTitleSift[index]);
			ScreenType = index;
			mExecutorService.submit(new Runnable() {

				@Override
				public void run() {
					onSetData();
				}
			});
		}
	}
	
	/**
	 * Index 0 opens department search and 1 opens staff search, both with request code 1 and the
	 * current selection as an extra.
	 */
	protected void onSiftTitleSearch(int index) {
		if (index == 0) {
			Intent intent = new Intent(mDashBoard, SearchDidManageActivity.class);
			intent.putExtra("Did", did);
			mDashBoard.startActivityForResult(intent, 1);
		} else if (index == 1) {
			Intent intent = new Intent(mDashBoard, SearchManageActivity.class);
			intent.putExtra("Staff_Id", user_id);
			mDashBoard.startActivityForResult(intent, 1);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The two pickers are told apart by result code only, not by request code; a department id
		// of zero or less leaves the scope unchanged.
		if (resultCode == 10106 && data != null) {
			did = data.getIntExtra("Did", 0);
			if (did > 0) {
				user_id = 0;
				ScreenType = ScreenDidType;
				// Cleared first so departments from an earlier pick don't stay in the filter.
				mUnderDidList.clear();
				ta.getDepartData().getUnderDidList(mUnderDidList, did);
				String name = ta.getDepartData().getDepartMap(did).getDepartName();
				// Names longer than four characters are cut, e.g. "ABCDEF" becomes "ABCD...".
				if (name.length() > 4) {
					name = name.substring(0, 4) + "...";
				}
				mDashBoard.onShowTitle(name + "的仪表盘");
				mExecutorService.submit(new Runnable() {
					
					@Override
					public void run() {
						onSetData();
					}
				});
			}
		} else if (resultCode == 10082 && data != null) {
			user_id = data.getIntExtra("Staff_Id", 0);
			if (user_id > 0) {
				did = 0;
				ScreenType = ScreenStaffType;
				String name = ta.getDepartData().getStaffMap(user_id).getUserName();
				if (name.length() > 4) {
					name = name.substring(0, 4) + "...";
				}
				mDashBoard.onShowTitle(name + "的仪表盘"); 
				mExecutorService.submit(new Runnable() {
					
					@Override
					public void run() {
						onSetData();
					}
				});
			}
		} else if (requestCode == 64257
				&& resultCode == 64258) {
			mDashBoard.onShowProgressDialog();
			byte[] jsonData = mJsonManager.getGetDashboardStatisticalData(
					mBoardData.getStart_month(), mBoardData.getEnd_month());
			ta.getTcpManager().onAddSendData(true, jsonData);
		}
	}

	/**
	 * Each chart screen gets the current scope, department id and staff id; ids not in use are 0.
	 */
	protected void onGotPlanChart() {
		Intent intent = new Intent(mDashBoard, PlanChartActivity.class);
		intent.putExtra("modify_type", ScreenType);
		intent.putExtra("Did", did);
		intent.putExtra("Staff_Id", user_id);// 条件
		mDashBoard.startActivity(intent);
	}

	protected void onGotPerformance() {
		Intent intent = new Intent(mDashBoard, PerActivity.class);
		intent.putExtra("modify_type", ScreenType);
		intent.putExtra("Did", did);
		intent.putExtra("Staff_Id", user_id);// 条件
		mDashBoard.startActivity(intent);
	}

	protected void onGotNewAdd() {
		Intent intent = new Intent(mDashBoard, NewAddActivity.class);
		intent.putExtra("modify_type", ScreenType);
		intent.putExtra("Did", did);
		intent.putExtra("Staff_Id", user_id);// 条件
		mDashBoard.startActivity(intent);
	}

	protected void onGotTargetChart() {
		Intent intent = new Intent(mDashBoard, TargetChartActivity.class);
		intent.putExtra("modify_type", ScreenType);
		intent.putExtra("Did", did);
		intent.putExtra("Staff_Id", user_id);
		// Only the target chart is started for a result, which leads to the refetch branch in
		// onActivityResult.
		mDashBoard.startActivityForResult(intent,
				64257);
	}

	protected void onGotSaleFunnel() {
		Intent intent = new Intent(mDashBoard, SaleFunnelActivity.class);
		intent.putExtra("modify_type", ScreenType);
		intent.putExtra("Did", did);
		intent.putExtra("Staff_Id", user_id);
		mDashBoard.startActivity(intent);
	}
}
