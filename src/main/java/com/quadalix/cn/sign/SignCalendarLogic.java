/*
 * Drives an attendance calendar screen by turning the application clock into today's midnight in
 * seconds, then filling up to three sign slots for the day on screen from the year's work-day
 * configuration. Today's slots come from the application's shared day item, and other days come
 * from the SignInfo map keyed by midnight seconds. Changing to another month runs a query on a
 * single worker thread that reads the local SQLite store, counts month totals and may ask the
 * server for past days. The totals are posted back through the handler. Server replies arrive
 * through SignCalendarReceiver and trigger redraws or further local month reads.
 */
package com.quadalix.cn.sign;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.location.MapActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

public class SignCalendarLogic {

    private SignCalendarActivity mSignCalendar;
    private TeamApplication mApplication;
    private SignCalendarReceiver mReceiver;

    private SignJsonManager mJsonManager;
    private TeamToast mToast;
    /**
     * Created on the thread that builds this logic, normally the activity's main thread. Month
     * results computed on the worker thread are posted through it, so the views are touched from
     * that thread.
     */
    private Handler handler = new Handler();
    private WorkDayConfig mWorkDayConfig;
    /**
     * One worker thread, so month queries run one at a time in submission order and never fill
     * mSignInfo or count month totals concurrently.
     */
    private ExecutorService mExecutorService;
    private SignInfo mSignInfo;
    private DateLogic mDateLogic;

    /**
     * Today's date parts from the application's clock; mSystemMonth is 1-based, unlike
     * Calendar.MONTH.
     */
    private final int mSystemYear;
    private final int mSystemMonth;
    private final int mSystemDay;

    /**
     * Today's midnight in epoch seconds. It is compared with show_time to choose between the
     * shared today item and the cached month data.
     */
    private final long sys_time;

    /**
     * Midnight in seconds of the day on screen. It starts at 0, so the first onSetDate always
     * counts as a change.
     */
    private long show_time;

    /**
     * Year and 1-based month on screen. Both start at 0, so the first month request always runs a
     * query.
     */
    private int mShowYear, mShowMonth;

    public SignCalendarLogic(SignCalendarActivity signCalendar) {

        this.mSignCalendar = signCalendar;
        mApplication = (TeamApplication) signCalendar.getApplication();
        mDateLogic = new DateLogic(mApplication);
        mSignInfo = new SignInfo();
        mJsonManager = new SignJsonManager(mApplication);
        mToast = TeamToast.getToast(signCalendar);
        mWorkDayConfig = WorkDayConfig.getIntence(signCalendar);
        mExecutorService = Executors.newFixedThreadPool(1);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // getCurrSystermTime is in seconds, so it is scaled to milliseconds for Calendar.
        calendar.setTimeInMillis(mApplication.getCurrSystermTime() * 1000L);
        mSystemYear = calendar.get(Calendar.YEAR);
        mSystemMonth = calendar.get(Calendar.MONTH) + 1;
        mSystemDay = calendar.get(Calendar.DATE);
        // Moves to midnight of the same day. set() leaves the millisecond field as it is, but the
        // division by 1000 drops it, so 14:30:15.250 becomes that day's 00:00:00 in seconds.
        calendar.set(mSystemYear, mSystemMonth - 1, mSystemDay, 0, 0, 0);
        sys_time = calendar.getTimeInMillis() / 1000;

    }

    /**
     * Call this before onInitData so the reply broadcast can reach onRevGetTodaySignedInfo.
     * onUnRegisterReceiver later removes this same receiver object.
     */
    protected void onRegisterReceiver() {
        mReceiver = new SignCalendarReceiver(this);
        IntentFilter filter = new IntentFilter();

        filter.addAction("org.work.data.JsonClient.Action");
        mSignCalendar.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver() {
        mSignCalendar.unregisterReceiver(mReceiver);
    }

    /**
     * Shows the progress dialog and queues the today-sign request on the TCP manager. The dialog
     * is closed in onRevGetTodaySignedInfo when the reply arrives.
     */
    protected void onInitData() {
        mSignCalendar.onShowProgressDialog();
        byte[] data = mJsonManager.getTodaySignedInfo();
        mApplication.getTcpManager().onAddSendData(true, data);
    }

    protected SignInfo getSignData() {
        return mSignInfo;
    }

    public int getShowYear() {
        return mShowYear;
    }

    public int getShowMonth() {
        return mShowMonth;
    }

    /**
     * Called with a 1-based month when a day is picked. Midnight is computed the same way as
     * sys_time, with leftover milliseconds dropped by the division, so picking today yields a
     * value equal to sys_time.
     */
    protected void onSetDate(int year, int month, int day, boolean isItemClick) {
        WorkDayConfig.getIntence(mSignCalendar).getWorkDayConfig(year);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, 0, 0, 0);
        long time = calendar.getTimeInMillis() / 1000;
        mSignCalendar.onShowTitle(mDateLogic.getDate(calendar.getTime(), "yyyy/MM考勤"));
        // Runs before mShowYear and mShowMonth are updated, so it compares against the previous
        // month and queries only when the month changes.
        onSetSignData(year, month);
        // Picking the day already on screen redraws nothing.
        if (show_time != time) {
            mShowYear = year;
            mShowMonth = month;
            show_time = time;
            if (sys_time == time) {
                onSetSignData(mApplication.getSignDayItem());
            } else {
                onSetSignData(mSignInfo.getSignDayMap(time));
            }
        }
    }

    /**
     * Builds one SignItem per configured slot, in configuration order, matching recorded entries
     * by check_sort. A slot with no record gets a placeholder whose times are show_time plus the
     * configured offsets in seconds; for example, midnight plus 32400 gives 09:00. On today's date
     * the placeholder is also inserted into the shared day item at index i, so the clock methods
     * can find a slot the server has not reported yet.
     */
    private void onSetSignData(SignDayItem mDayItem) {

        ArrayList<SignItem> mSignItems = new ArrayList<SignItem>();

        ConfigItem mConfigItem = mWorkDayConfig.getConfigMap(mShowYear);

        SignConfigItem configItem;
        SignItem item, mItem;
        for (int i = 0; i < mConfigItem.getSignConfigItemSize(); i++) {
            configItem = mConfigItem.getSignConfigItemItem(i);
            mItem = null;
            for (int j = 0; j < mDayItem.getSignListSize(); j++) {
                item = mDayItem.getSignListItem(j);
                if (configItem.getCheck_sort() == item.getCheck_sort()) {
                    mItem = item;
                    break;
                }
            }

            if (mItem != null) {
                // For today, a slot without a sign-out gets its expected sign-out time recomputed
                // from today's midnight.
                if (show_time == sys_time && mItem.getSign_out_time() == 0) {
                    mItem.setSystem_out_time(show_time + configItem.getSystem_out_time());
                }

                mItem.setConfig_id(configItem.getConfig_id());
                mSignItems.add(mItem);
            } else {
                item = new SignItem();
                item.setConfig_id(configItem.getConfig_id());
                item.setCheck_sort(configItem.getCheck_sort());
                item.setSystem_in_time(show_time + configItem.getSystem_in_time());
                item.setSystem_out_time(show_time + configItem.getSystem_out_time());
                item.setLate_time(configItem.getLate_length());
                item.setLeave_time(configItem.getLeave_length());
                mSignItems.add(item);
                if (sys_time == show_time) {
                    mDayItem.addSignList(i, item);
                }
            }
        }

        // All three rows are hidden first so that only as many rows as slots become visible. A
        // slot count of 0 or above 3 leaves every row hidden.
        mSignCalendar.onShowOneVisibility(View.GONE);
        mSignCalendar.onShowTwoVisibility(View.GONE);
        mSignCalendar.onShowThreeVisibility(View.GONE);

        // Rows are filled from the last slot back to the first. Once any later slot has a sign-in
        // time, isGone stays true for every earlier row.
        boolean isGone = false;

        switch (mSignItems.size()) {
            case 1:
                mSignCalendar.onShowOneVisibility(View.VISIBLE);
                item = mSignItems.get(0);
                mSignCalendar.onSetOneData(item, isGone, sys_time, show_time,
                        mApplication.getUserInfo().getCreate_user_time());
                break;
            case 2:
                mSignCalendar.onShowTwoVisibility(View.VISIBLE);
                item = mSignItems.get(1);
                mSignCalendar.onSetTwoData(item, isGone, sys_time, show_time,
                        mApplication.getUserInfo().getCreate_user_time());
                // With two slots, row one gets true exactly when slot two has signed in.
                if (!isGone && item.getSign_in_time() <= 0) {
                    isGone = false;
                } else {
                    isGone = true;
                }

                mSignCalendar.onShowOneVisibility(View.VISIBLE);
                item = mSignItems.get(0);
                mSignCalendar.onSetOneData(item, isGone, sys_time, show_time,
                        mApplication.getUserInfo().getCreate_user_time());
                break;
            case 3:
                mSignCalendar.onShowThreeVisibility(View.VISIBLE);
                item = mSignItems.get(2);
                mSignCalendar.onSetThreeData(item, isGone, sys_time, show_time,
                        mApplication.getUserInfo().getCreate_user_time());

                // Slot three's sign-in alone decides the flag passed to row two.
                if (item.getSign_in_time() > 0) {
                    isGone = true;
                } else {
                    isGone = false;
                }

                mSignCalendar.onShowTwoVisibility(View.VISIBLE);
                item = mSignItems.get(1);
                mSignCalendar.onSetTwoData(item, isGone, sys_time, show_time,
                        mApplication.getUserInfo().getCreate_user_time());

                // Row one gets true if slot three or slot two has signed in.
                if (!isGone && item.getSign_in_time() <= 0) {
                    isGone = false;
                } else {
                    isGone = true;
                }

                mSignCalendar.onShowOneVisibility(View.VISIBLE);
                item = mSignItems.get(0);
                mSignCalendar.onSetOneData(item, isGone, sys_time, show_time,
                        mApplication.getUserInfo().getCreate_user_time());

                break;
            default:
                break;
        }
    }

    /**
     * For month 12, the start is December 1st at midnight. set(year, 12, 1) rolls over to January
     * 1st of the next year, so end_time is the last second of December.
     */
    protected void onSetSignData(int year, int month) {
        if (year != mShowYear || month != mShowMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, 1, 0, 0, 0);
            long start_time = calendar.getTimeInMillis() / 1000;
            calendar.set(year, month, 1, 0, 0, 0);
            long end_time = calendar.getTimeInMillis() / 1000 - 1;
            // isPost is true here, so after the local read the server is also asked for past days
            // of this month.
            onQueryDailySign(start_time, end_time, true);
        }
    }

    /**
     * Tags one, two and three pick check_sort 1 to 3, and any other tag does nothing. Only today's
     * shared day item is searched. A missing config_id is filled from the year's configuration by
     * check_sort before the clock screen opens.
     */
    protected void onSignInClock(String tag) {
        SignDayItem mDayItem = mApplication.getSignDayItem();
        int check_sort;
        if (tag.equals("one")) {
            check_sort = 1;
        } else if (tag.equals("two")) {
            check_sort = 2;
        } else if (tag.equals("three")) {
            check_sort = 3;
        } else {
            return;
        }

        SignItem item = null, mSignItem;

        for (int i = 0; i < mDayItem.getSignListSize(); i++) {
            mSignItem = mDayItem.getSignListItem(i);
            if (check_sort == mSignItem.getCheck_sort()) {
                item = mSignItem;
                break;
            }
        }

        if (item != null) {
            if (item.getConfig_id() == 0) {
                ConfigItem mConfigItem = mWorkDayConfig.getConfigMap(mShowYear);
                SignConfigItem configItem;
                for (int i = 0; i < mConfigItem.getSignConfigItemSize(); i++) {
                    configItem = mConfigItem.getSignConfigItemItem(i);
                    if (configItem.getCheck_sort() == item.getCheck_sort()) {
                        item.setConfig_id(configItem.getConfig_id());
                        break;
                    }
                }
            }

            Intent intent = new Intent(mSignCalendar, SignClockActivity.class);
            intent.putExtra("signed_type", 1);
            intent.putExtra("sign_size", mWorkDayConfig.getConfigMap(mShowYear).getSignConfigItemSize());
            intent.putExtra("Config_id", item.getConfig_id());
            // Uses request code 1. A result code of 1020 is handled in onActivityResult by
            // redrawing today's slots.
            mSignCalendar.startActivityForResult(intent, 1);
        }
    }

    /**
     * Uses the same lookup as onSignInClock, but the clock screen opens with signed_type 2 only
     * when the slot already has a sign-in time. Otherwise, or when no slot matches, a prompt toast
     * is shown.
     */
    protected void onSignOutClock(String tag) {
        SignDayItem mDayItem = mApplication.getSignDayItem();

        int check_sort;
        if (tag.equals("one")) {
            check_sort = 1;
        } else if (tag.equals("two")) {
            check_sort = 2;
        } else if (tag.equals("three")) {
            check_sort = 3;
        } else {
            return;
        }

        SignItem item = null, mSignItem;

        for (int i = 0; i < mDayItem.getSignListSize(); i++) {
            mSignItem = mDayItem.getSignListItem(i);
            if (check_sort == mSignItem.getCheck_sort()) {
                item = mSignItem;
                break;
            }
        }

        if (item != null && item.getSign_in_time() > 0) {
            if (item.getConfig_id() == 0) {
                ConfigItem mConfigItem = mWorkDayConfig.getConfigMap(mShowYear);
                SignConfigItem configItem;
                for (int i = 0; i < mConfigItem.getSignConfigItemSize(); i++) {
                    configItem = mConfigItem.getSignConfigItemItem(i);
                    if (configItem.getCheck_sort() == item.getCheck_sort()) {
                        item.setConfig_id(configItem.getConfig_id());
                        break;
                    }
                }
            }

            Intent intent = new Intent(mSignCalendar, SignClockActivity.class);
            intent.putExtra("signed_type", 2);
            intent.putExtra("sign_size", mWorkDayConfig.getConfigMap(mShowYear).getSignConfigItemSize());
            intent.putExtra("Config_id", item.getConfig_id());
            mSignCalendar.startActivityForResult(intent, 1);
        } else {
            mToast.showToast(R.string.sign_failure_not_in_prompt);
        }
    }

    /**
     * Opens the map for a slot on the day shown. signed_type 1 with a recorded sign-in shows the
     * sign-in place. Every other case falls back to the sign-out place if one was recorded, and
     * nothing opens when neither exists.
     */
    protected void onGotMap(int signed_type, String tag) {
        SignDayItem mDayItem;

        if (sys_time == show_time) {
            mDayItem = mApplication.getSignDayItem();
        } else {
            mDayItem = mSignInfo.getSignDayMap(show_time);
        }

        int check_sort;
        if (tag.equals("one")) {
            check_sort = 1;
        } else if (tag.equals("two")) {
            check_sort = 2;
        } else if (tag.equals("three")) {
            check_sort = 3;
        } else {
            return;
        }

        SignItem item = null, mSignItem;

        for (int i = 0; i < mDayItem.getSignListSize(); i++) {
            mSignItem = mDayItem.getSignListItem(i);
            if (check_sort == mSignItem.getCheck_sort()) {
                item = mSignItem;
                break;
            }
        }

        if (item != null) {
            Intent intent = new Intent(mSignCalendar, MapActivity.class);
            if (signed_type == 1 && item.getSign_in_time() > 0) {
                intent.putExtra("latitude", item.getSign_in_latitude());
                intent.putExtra("longitude", item.getSign_in_longitude());
                intent.putExtra("addressName", item.getSign_in_addr());
                mSignCalendar.startActivity(intent);
            } else {
                if (item.getSign_out_time() > 0) {
                    intent.putExtra("latitude", item.getSign_out_latitude());
                    intent.putExtra("longitude", item.getSign_out_longitude());
                    intent.putExtra("addressName", item.getSign_out_addr());
                    mSignCalendar.startActivity(intent);
                }
            }
        }

    }

    /**
     * Closes the dialog opened by onInitData. The slots are redrawn only when today is on screen,
     * because only today uses the application's day item.
     */
    protected void onRevGetTodaySignedInfo(String json) {
        mSignCalendar.onCancelProgressDialog();
        if (sys_time == show_time) {
            onSetSignData(mApplication.getSignDayItem());
        }
    }

    /**
     * Redraws the day shown with the new configuration. It then re-reads the shown month from the
     * local store with isPost false, so no further server request is sent.
     */
    protected void onRevGetWorkdaysConfigInfo() {
        if (sys_time == show_time) {
            onSetSignData(mApplication.getSignDayItem());
        } else {
            onSetSignData(mSignInfo.getSignDayMap(show_time));
        }

        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so set(year, month, 1) yields exactly midnight. Index
        // mShowMonth is the following month, so subtracting 1 gives the shown month's last second.
        calendar.clear();
        calendar.set(mShowYear, mShowMonth - 1, 1);
        long start_time = calendar.getTimeInMillis() / 1000;
        calendar.clear();
        calendar.set(mShowYear, mShowMonth, 1);
        long end_time = calendar.getTimeInMillis() / 1000 - 1;
        onQueryDailySign(start_time, end_time, false);
    }

    /**
     * Re-reads the shown month from the local store after the server list arrives. isPost false
     * keeps this from sending the request again.
     */
    protected void onRevGetDailySignedList() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mShowYear, mShowMonth - 1, 1);
        long start_time = calendar.getTimeInMillis() / 1000;
        calendar.clear();
        calendar.set(mShowYear, mShowMonth, 1);
        long end_time = calendar.getTimeInMillis() / 1000 - 1;
        onQueryDailySign(start_time, end_time, false);
    }

    /**
     * Only result code 1020 matters, and it redraws only when today is shown; the request code is
     * not checked.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1020) {
            if (sys_time == show_time) {
                onSetSignData(mApplication.getSignDayItem());
            }
        }
    }

    /**
     * Runs on the single worker thread. It fills mSignInfo from SQLite for the range, counts month
     * totals and, when isPost is set, asks the server for days up to yesterday.
     */
    private void onQueryDailySign(final long start_time, final long end_time, final boolean isPost) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                int team_id = mApplication.getUserInfo().getTeamId();
                int user_id = mApplication.getUserInfo().getUserId();
                mApplication.getSQLiteHelper().queryDailySign(mApplication,
                        team_id, user_id, start_time, end_time, mSignInfo);
                onMonthStatus();

                if (isPost) {
                    byte[] data;
                    // end_time2 is the earlier of yesterday's midnight and the month's end, so
                    // today and later days are never requested. With sys_time T, end_time2 is T -
                    // 86400 unless the month ends before that.
                    long end_time2 = sys_time - 3600 * 24;
                    if (end_time < end_time2) {
                        end_time2 = end_time;
                    }

                    // A positive mSignInfo.getTime() becomes the request's start, and the request
                    // is sent only if that start lies before end_time2. Otherwise the month start
                    // is used. A future month gives end_time2 below start_time and sends nothing.
                    if (mSignInfo.getTime() > 0) {
                        if (end_time2 > mSignInfo.getTime()) {
                            data = mJsonManager.getDailySignedListJson(mSignInfo.getTime(), end_time2);
                            mApplication.getTcpManager().onAddSendData(true, data);
                        }
                    } else {
                        if (end_time2 >= start_time) {
                            data = mJsonManager.getDailySignedListJson(start_time, end_time2);
                            mApplication.getTcpManager().onAddSendData(true, data);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the calling thread, which is the worker thread when reached from onQueryDailySign.
     * Only work days from the user's creation time up to, but not including, today are checked.
     * Each day gets anomaly 2 when every slot is clean, else 1. normal counts days, while late,
     * early and other count slots, and one slot can add to more than one of them.
     */
    protected void onMonthStatus() {
        int normal, late, early, other;
        normal = 0;
        late = 0;
        early = 0;
        other = 0;

        ConfigItem mConfigItem = mWorkDayConfig.getConfigMap(mShowYear);

        int mDaysOfMonth = mDateLogic.getDaysOfMonth(mShowYear, mShowMonth);

        Calendar calendar = Calendar.getInstance();
        SignDayItem mDayItem;
        SignConfigItem configItem;
        SignItem item, mItem;
        long in_minute, out_minute;
        boolean isNormal;

        for (int i = 1; i <= mDaysOfMonth; i++) {
            calendar.set(mShowYear, mShowMonth - 1, i, 0, 0, 0);
            long time = calendar.getTimeInMillis() / 1000;
            if (time >= mApplication.getUserInfo().getCreate_user_time() && time < sys_time) {
                if (mWorkDayConfig.isWorkDay(time)) {
                    mDayItem = mSignInfo.getSignDayMap(time);
                    isNormal = true;
                    for (int j = 0; j < mConfigItem.getSignConfigItemSize(); j++) {
                        configItem = mConfigItem.getSignConfigItemItem(j);
                        item = null;
                        for (int k = 0; k < mDayItem.getSignListSize(); k++) {
                            mItem = mDayItem.getSignListItem(k);
                            if (configItem.getCheck_sort() == mItem.getCheck_sort()) {
                                item = mItem;
                                break;
                            }
                        }

                        if (item != null) {

                            // Both differences use whole minutes, so seconds are dropped. Against
                            // 09:00 with a late allowance of 10, a 09:00:59 sign-in gives 0 and is
                            // not late, 09:05 counts as late, and 09:15 counts as other.
                            in_minute = item.getSign_in_time() / 60 - item.getSystem_in_time() / 60;
                            out_minute = item.getSystem_out_time() / 60 - item.getSign_out_time() / 60;

                            if (in_minute > 0 && in_minute <= item.getLate_time()) {
                                late++;
                                isNormal = false;
                            }

                            if (out_minute > 0 && out_minute <= item.getLeave_time()) {
                                early++;
                                isNormal = false;
                            }

                            // A missing sign-in or sign-out (time 0) counts as other. A slot
                            // signed in late within the allowance but never signed out adds to
                            // both late and other.
                            if (in_minute > item.getLate_time() || out_minute > item.getLeave_time() ||
                                    item.getSign_in_time() == 0 || item.getSign_out_time() == 0) {
                                other++;
                                isNormal = false;
                            }

                        } else {
                            // A configured slot with no record at all counts as other.
                            other++;
                            isNormal = false;
                        }
                    }

                    if (isNormal) {
                        mDayItem.setAnomaly(2);
                        normal++;
                    } else {
                        mDayItem.setAnomaly(1);
                    }
                }
            }
        }

        onShowMonthStatus(normal, late, early, other);
    }

    /**
     * Runs on the handler's thread. It shows the four formatted counts, refreshes the calendar
     * adapter, then redraws the shown day's slots from today's item or the month cache.
     */
    private void onShowMonthStatus(final int normal, final int late,
                                   final int early, final int other) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                mSignCalendar.onShowMonthStatus(
                        mSignCalendar.getString(R.string.normal_num_text, normal),
                        mSignCalendar.getString(R.string.late_num_text, late),
                        mSignCalendar.getString(R.string.early_num_text, early),
                        mSignCalendar.getString(R.string.other_num_text, other));
                mSignCalendar.onNotifyDataSetChanged();
                if (sys_time == show_time) {
                    onSetSignData(mApplication.getSignDayItem());
                } else {
                    onSetSignData(mSignInfo.getSignDayMap(show_time));
                }
            }
        });
    }

    /**
     * Looks up the slot by tag on the day shown, using today's item or the month cache, and opens
     * its sign-in picture. Unknown tags and missing slots do nothing.
     */
    protected void onShowSignInPic(String tag) {
        SignDayItem mDayItem;

        if (sys_time == show_time) {
            mDayItem = mApplication.getSignDayItem();
        } else {
            mDayItem = mSignInfo.getSignDayMap(show_time);
        }

        int check_sort;
        if (tag.equals("one")) {
            check_sort = 1;
        } else if (tag.equals("two")) {
            check_sort = 2;
        } else if (tag.equals("three")) {
            check_sort = 3;
        } else {
            return;
        }

        SignItem item = null, mSignItem;

        for (int i = 0; i < mDayItem.getSignListSize(); i++) {
            mSignItem = mDayItem.getSignListItem(i);
            if (check_sort == mSignItem.getCheck_sort()) {
                item = mSignItem;
                break;
            }
        }

        if (item != null) {
            onStartPic(item.getSign_in_urls());
        }
    }

    /**
     * Works like onShowSignInPic but opens the sign-out picture.
     */
    protected void onShowSignOutPic(String tag) {
        SignDayItem mDayItem;

        if (sys_time == show_time) {
            mDayItem = mApplication.getSignDayItem();
        } else {
            mDayItem = mSignInfo.getSignDayMap(show_time);
        }

        int check_sort;
        if (tag.equals("one")) {
            check_sort = 1;
        } else if (tag.equals("two")) {
            check_sort = 2;
        } else if (tag.equals("three")) {
            check_sort = 3;
        } else {
            return;
        }

        SignItem item = null, mSignItem;

        for (int i = 0; i < mDayItem.getSignListSize(); i++) {
            mSignItem = mDayItem.getSignListItem(i);
            if (check_sort == mSignItem.getCheck_sort()) {
                item = mSignItem;
                break;
            }
        }

        if (item != null) {
            onStartPic(item.getSign_out_urls());
        }
    }

    /**
     * Opens the gallery on a one-image list at index 0, copying only the big and small URLs.
     * Nothing opens when the small URL is blank after trimming.
     */
    protected void onStartPic(ImageUrlItem picUrls) {
        if (!TextUtils.isEmpty(picUrls.getSmall_pic_url().trim())) {
            ArrayList<ImageUrlItem> imageUrls;
            Intent intent = new Intent(mSignCalendar, ShowBigGalleryActivity.class);
            PicData data = new PicData();
            imageUrls = new ArrayList<>();
            ImageUrlItem item = new ImageUrlItem();
            item.setBig_pic_url(picUrls.getBig_pic_url());
            item.setSmall_pic_url(picUrls.getSmall_pic_url());
            imageUrls.add(item);
            data.setIndex(0);
            data.setImageUrls(imageUrls);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("picData", data);
            intent.putExtras(mBundle);
            mSignCalendar.startActivity(intent);
        }
    }
}
