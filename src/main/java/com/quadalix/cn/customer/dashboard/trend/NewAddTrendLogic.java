/*
 * Owns the trend data and the filter state for the new-add screen. initData reads the filter from
 * the intent, and onSetTime turns a tab into a [start, end] range in seconds, fills the day list
 * and sends a request. The reply arrives through NewAddTrendReceiver and is parsed on a
 * single-thread executor. onSetData then sums it according to ScreenType and posts back to the
 * main thread to close the dialog and refresh the list. A filter change from the title menu or a
 * search screen reruns onSetData on the data already received, with no new request.
 */
package com.quadalix.cn.customer.dashboard.trend;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.manage.SearchDidManageActivity;
import com.quadalix.cn.customer.manage.SearchManageActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class NewAddTrendLogic {

    /** 员工类型 */
    private final int ScreenStaffType = -1;
    /** 部门类型 */
    private final int ScreenDidType = -2;

    private TeamApplication mApplication;

    private DateLogic mDateLogic;

    private NewAddActivity mNewAddTrend;

    /**
     * With one thread, parsing and summing tasks run one after another and never overlap on the
     * shared NewTimedData.
     */
    private ExecutorService mExecutorService;

    private CustomerJsonManager mJsonManager;

    private NewData mNewData;

    private NewTimedData mTimedData;

    /**
     * Bound to the looper of the constructing thread, which is the main thread because the
     * activity builds this object in onCreate. Posted UI work therefore runs there.
     */
    private Handler handler = new Handler();

    private NewAddTrendReceiver mReceiver;

    /**
     * Department ids counted under the selected department, filled by getUnderDidList for the
     * department filter.
     */
    private ArrayList<Integer> mUnderDidList;

    private final String [] mTitle;
    private final String [] mTitleSearch;

    /**
     * Current filter: either an index into mTitle or one of ScreenStaffType and ScreenDidType.
     */
    private int ScreenType;

    private int did;
    private int user_id;

    /**
     * Starts at 0 and initData selects 1, so that first onSetTime call always differs from it and
     * loads data.
     */
    private int TagIndex;

    /**
     * Totals over all listed days. onSetData recomputes them and the adapter shows them in the
     * last row.
     */
    private long bus_total = 0;
    private long ctm_total = 0;
    private long clus_total = 0;

    public NewAddTrendLogic(NewAddActivity mNewAddTrend){
        this.mNewAddTrend = mNewAddTrend;
        mApplication = (TeamApplication) mNewAddTrend.getApplication();
        mDateLogic = new DateLogic(mNewAddTrend);
        mJsonManager = new CustomerJsonManager(mApplication);
        mExecutorService = Executors.newFixedThreadPool(1);
        mNewData = new NewData();
        mTimedData = new NewTimedData();
        mUnderDidList = new ArrayList<Integer>();
        Resources res = mNewAddTrend.getResources();
        mTitle = res.getStringArray(R.array.trend_newadd);
        mTitleSearch = res.getStringArray(R.array.sale_funnel_search);
    }

    protected String[] getTitle(){
        return mTitle;
    }

    protected String[] getTitleSearch(){
        return mTitleSearch;
    }

    protected int getScreenType(){
        return ScreenType;
    }

    protected boolean isCrmManage(){
        return mApplication.getUserInfo().getCrmManageListSize() > 0;
    }

    public NewTimedData getTimedData(){
        return mTimedData;
    }

    /**
     * Receives the JSON client broadcasts; the receiver passes type 345 replies on to
     * onRevGetAddedCustomerTrendList.
     */
    protected void onRegisterReceiver(){
        mReceiver = new NewAddTrendReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");
        mNewAddTrend.registerReceiver(mReceiver, filter);
    }

    /**
     * Also shuts the executor down: it accepts no new tasks, while tasks already queued still run.
     */
    protected void unregisterReceiver(){
        mNewAddTrend.unregisterReceiver(mReceiver);
        mExecutorService.shutdown();
    }

    /**
     * Each missing intent extra defaults to 0, so with no extras the filter is ScreenType 0 with
     * department 0 and staff 0.
     */
    protected void initData(){
        onRegisterReceiver();
        ScreenType = mNewAddTrend.getIntent().getIntExtra("modify_type", 0);
        did = mNewAddTrend.getIntent().getIntExtra("Did", 0);
        mUnderDidList.clear();
        mApplication.getDepartData().getUnderDidList(mUnderDidList, did);
        user_id = mNewAddTrend.getIntent().getIntExtra("Staff_Id", 0);
        onSetTitle();
        onSetTime(1);
    }

    private void onSetTitle(){
        // Non-negative types take their title from the array. The two negative types build a name
        // plus "的趋势" from the staff or department map. Any other value leaves the title unchanged.
        if(ScreenType >= 0 && ScreenType < mTitle.length){
            mNewAddTrend.onShowTitle(mTitle[ScreenType]);
        } else {
            if(ScreenType == ScreenStaffType){
                String name = mApplication.getDepartData().getStaffMap(user_id).getUserName();
                // Names longer than 4 characters are cut and marked: "ABCDEF" becomes "ABCD...",
                // and then "ABCD...的趋势".
                name = name.length() > 4 ? name.substring(0, 4) + "..." : name;
                name += "的趋势";
                mNewAddTrend.onShowTitle(name);
            } else if(ScreenType == ScreenDidType){
                String name = mApplication.getDepartData().getDepartMap(did).getDepartName();
                name = name.length() > 4 ? name.substring(0, 4) + "..." : name;
                name += "的趋势";
                mNewAddTrend.onShowTitle(name);
            }
        }
    }

    protected void onSetTime(int TagIndex){
        // A tap on the tab that is already selected does nothing and sends no request.
        if(this.TagIndex != TagIndex){
            this.TagIndex = TagIndex;
            long start_time = 0;
            long end_time = 0;
            Calendar calendar = Calendar.getInstance();
            // The app time is in seconds. Converting it to milliseconds leaves the millisecond
            // field at zero, so the later division by 1000 gives exact midnights.
            calendar.setTimeInMillis(mApplication.getCurrSystermTime() * 1000L);
            int year = calendar.get(Calendar.YEAR);
            int monthIdx = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Maps Calendar's Sunday=1 to Saturday=7 onto Monday=1 to Sunday=7, so day - week + 1
            // is this week's Monday. For example, Wednesday the 10th gives week 3 and Monday the
            // 8th.
            int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            week = week == 0 ? 7 : week;
            switch (TagIndex){
                case 0:
                    // Last week runs from the previous Monday 00:00 to 1 s before this week's
                    // Monday. With Monday the 8th, that is the 1st 00:00 to the 7th 23:59:59. A
                    // lenient Calendar rolls days below 1 back into the previous month.
                    calendar.set(year, monthIdx, day - week + 1 - 7, 0, 0, 0);
                    start_time = calendar.getTimeInMillis() / 1000;
                    calendar.set(year, monthIdx, day - week + 1, 0, 0, 0);
                    end_time = calendar.getTimeInMillis() / 1000 - 1;
                    break;
                case 1:
                    calendar.set(year, monthIdx, day - week + 1, 0, 0, 0);
                    start_time = calendar.getTimeInMillis() / 1000;
                    calendar.set(year, monthIdx, day - week + 1 + 7, 0, 0, 0);
                    end_time = calendar.getTimeInMillis() / 1000 - 1;
                    break;
                case 2:
                    // Recent covers the 30 full days before today, from 00:00 thirty days back to
                    // 1 s before today's 00:00.
                    calendar.set(year, monthIdx, day - 30, 0, 0, 0);
                    start_time = calendar.getTimeInMillis() / 1000;
                    calendar.set(year, monthIdx, day, 0, 0, 0);
                    end_time = calendar.getTimeInMillis() / 1000 - 1;
                    break;
                default:
                    return;
            }
            mNewAddTrend.onShowTag(TagIndex);
            getDataFromServer(start_time, end_time);
        }
    }

    /**
     * Switching to a title entry clears the staff and department picks and recalculates from the
     * data already loaded, without sending a new request.
     */
    public void onTitle(int index){
        if(index >= 0 && index < mTitle.length){
            user_id = 0;
            did = 0;
            ScreenType = index;
            onSetTitle();
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    onSetData(ScreenType);
                }
            });
        }
    }

    /**
     * Both searches use request code 1; onActivityResult tells the results apart only by result
     * code.
     */
    public void onTitleFilterSearch(int index){
        if(index == 1){
            Intent intent = new Intent(mNewAddTrend, SearchManageActivity.class);
            intent.putExtra("Staff_Id", user_id);
            mNewAddTrend.startActivityForResult(intent, 1);
        } else if(index == 0){
            Intent intent = new Intent(mNewAddTrend, SearchDidManageActivity.class);
            intent.putExtra("Did", did);
            mNewAddTrend.startActivityForResult(intent, 1);
        }
    }

    private void getDataFromServer(long start_time, long end_time){
        long time;
        mTimedData.clearTimes();
        // Adds one time per day, starting at start_time and stepping while the time is ≤ end_time.
        // A 7-day range adds 7 times, since start plus 7 days is already past end. Times that
        // containsKeyNewItems reports as present are not added.
        for(time = start_time; time <= end_time; time += 24 * 60 * 60){
            if(! mTimedData.containsKeyNewItems(time)){
                mTimedData.addTimesList(time);
            }
        }
        for(int i = 0; i < mTimedData.getTimesListSize(); i++){
            time = mTimedData.getTimesListItem(i);
            String show_time = mDateLogic.getDate(time * 1000, "MM-dd");
            mTimedData.addShowTimes(show_time);
        }
        // Refreshes the list with the new day rows before the reply arrives.
        mNewAddTrend.onNotifyDataSetChanged();
        mNewData.setStart_time(start_time);
        mNewData.setEnd_time(end_time);
        // onSetData does nothing while this flag is false.
        mNewData.setPerformance(false);
        mNewAddTrend.onShowProgressDialog();
        byte [] data = mJsonManager.getGetAddedCustomerTrendList(start_time, end_time);
        mApplication.getTcpManager().onAddSendData(true, data);
    }

    protected void onRevGetAddedCustomerTrendList(final String json){
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                mJsonManager.onRevGetAddedCustomerTrendList(json, mNewData);
                onSetData(ScreenType);
            }
        });
    }

    /**
     * Runs on the executor thread. When the flag is set, it zeroes each listed day's counts, adds
     * in the matching entries, rebuilds the totals and chart series, and posts the UI update. When
     * the flag is false, nothing changes and the dialog stays open.
     */
    protected void onSetData(int ScreenType){
        if(mNewData.isPerformance()){
            Iterator<Map.Entry<Integer, NewInfo>> it = mNewData.getNewInfos().entrySet().iterator();
            for(int i = 0; i < mTimedData.getTimesListSize(); i++){
                long time = mTimedData.getTimesListItem(i);
                NewItem mPerItem = mTimedData.getNewItems(time);
                mPerItem.ctm_size = 0;
                mPerItem.clue_size = 0;
                mPerItem.bus_size = 0;
                mPerItem.con_size = 0;
            }
            while (it.hasNext()){
                Map.Entry<Integer, NewInfo> entry = it.next();
                NewInfo item = entry.getValue();
                // Type 0 sums every entry. Type 1 takes only the current user's entry, and the
                // staff type only the chosen user's; both stop after the first match. The
                // department type sums every entry whose department is in mUnderDidList.
                if(ScreenType == 0){
                    onSetTrend(item);
                } else if(ScreenType == 1 && item.getUser_id() == mApplication.getUserInfo().getUserId()){
                    onSetTrend(item);
                    break;
                } else if(ScreenType == ScreenStaffType && item.getUser_id() == user_id){
                    onSetTrend(item);
                    break;
                } else if(ScreenType == ScreenDidType && mUnderDidList.contains(item.getDid())){
                    onSetTrend(item);
                }
            }
            bus_total = 0;
            ctm_total = 0;
            clus_total = 0;
            long [] ctm_size = new long[mTimedData.getTimesListSize()];
            long [] bus_size = new long[mTimedData.getTimesListSize()];
            long [] clue_size = new long[mTimedData.getTimesListSize()];
            for(int i = 0; i < mTimedData.getTimesListSize(); i++){
                long time = mTimedData.getTimesListItem(i);
                NewItem mNewItem = mTimedData.getNewItems(time);
                ctm_size[i] = mNewItem.getCtm_size();
                bus_size[i] = mNewItem.getBus_size();
                clue_size[i] = mNewItem.getClue_size();
                bus_total += mNewItem.getBus_size();
                ctm_total += mNewItem.getCtm_size();
                clus_total += mNewItem.getClue_size();
            }
            // Series order is 0 business, 1 customer, 2 clue, the same order as the table columns.
            mTimedData.mChartData[1].setxValues(ctm_size);
            mTimedData.mChartData[2].setxValues(clue_size);
            mTimedData.mChartData[0].setxValues(bus_size);
            // View changes have to run on the main thread, hence the post through the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mNewAddTrend.onCancelProgressDialog();
                    mNewAddTrend.onNotifyDataSetChanged();
                }
            });
        }
    }

    public long getBus_total(){
        return bus_total;
    }

    public long getClus_total(){
        return clus_total;
    }

    public long getCtm_total(){
        return ctm_total;
    }

    /**
     * Adds one entry's per-day counts into the shared per-day items, for each listed time.
     */
    private void onSetTrend(NewInfo item){
        for(int i = 0; i < mTimedData.getTimesListSize(); i++){
            long time = mTimedData.getTimesListItem(i);
            NewItem mItem = item.getNewItems(time);
            NewItem mPerItem = mTimedData.getNewItems(time);
            mPerItem.ctm_size = mPerItem.ctm_size + mItem.getCtm_size();
            mPerItem.clue_size = mPerItem.clue_size + mItem.getClue_size();
            mPerItem.bus_size = mPerItem.bus_size + mItem.getBus_size();
            mPerItem.con_size = mPerItem.con_size + mItem.getCon_size();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Result 10106 carries a department id in "Did" and result 10082 a staff id in "Staff_Id".
        // Only a positive id switches the filter type and triggers a recalculation.
        if(resultCode == 10106 && data != null){
            did = data.getIntExtra("Did", 0);
            if(did > 0){
                user_id = 0;
                ScreenType = ScreenDidType;
                mUnderDidList.clear();
                mApplication.getDepartData().getUnderDidList(mUnderDidList, did);
                onSetTitle();
                mExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        onSetData(ScreenType);
                    }
                });
            }
        } else if(resultCode == 10082 && data != null){
            user_id = data.getIntExtra("Staff_Id", 0);
            if(user_id > 0){
                did = 0;
                ScreenType = ScreenStaffType;
                onSetTitle();
                mExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        onSetData(ScreenType);
                    }
                });
            }
        }
    }

}
