/*
 * Shows the user's daily report entries in an expandable list grouped by date string and filtered
 * by a year and a month chosen from two drop-down menus. The activity only wires views and
 * callbacks. DailyReportLogic supplies the year and month choices, the date list and the entries.
 * One DailyReportListener object receives clicks, menu events, list events and dialog
 * cancellation. The protected methods at the bottom are the hooks through which the screen is
 * updated from outside the class.
 */
package com.quadalix.cn.nb.daily;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;

/**
 * 我的日报
 */
public class DailyReportActivity extends MyActivity{

    /** （主页面）显示列表 */
    private ExpandableListView data_list = null;
    private DailyReportAdapter mAdapter;
    private DailyReportLogic mLogic;

    private TextView nb_year_text;
    private ImageView year_image;
    private TextView nb_month_text;
    private ImageView month_image;

    private MenuSift year_menu;
    private MenuSift month_menu;

    /** 进度条弹框 */
    private ProgressDialog mProgressDialog = null;
    private TextView nb_data_null_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nb_report_daily);
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the logic's receiver before teardown; mLogic is only set in init from
        // onCreate, so this assumes onCreate has completed.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {

        nb_year_text = (TextView) findViewById(R.id.nb_year_text);
        year_image = (ImageView) findViewById(R.id.nb_year_image);
        nb_month_text = (TextView) findViewById(R.id.nb_month_text);
        month_image = (ImageView) findViewById(R.id.nb_month_image);

        ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
        nb_data_null_text = (TextView) findViewById(R.id.nb_data_null_text);
        data_list = (ExpandableListView) findViewById(R.id.data_list);
        // A ColorDrawable of color 0 is fully transparent and hides the pressed-row highlight;
        // setGroupIndicator(null) removes the default expand arrow.
        data_list.setSelector(new ColorDrawable(0));
        data_list.setGroupIndicator(null);

        // A single listener instance serves every callback below and is also passed to
        // ProgressDialog and to both menus.
        DailyReportListener listener = new DailyReportListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.nb_year_layout).setOnClickListener(listener);
        findViewById(R.id.nb_month_layout).setOnClickListener(listener);
        data_list.setOnChildClickListener(listener);
        data_list.setOnGroupClickListener(listener);
        mProgressDialog = new ProgressDialog(this, listener);

        // Must be created before the menus, which take their choices from mLogic.getYearArr() and
        // getMonthArr().
        mLogic = new DailyReportLogic(this);

        // The tags "yearMenu" and "monthMenu" are how the listener tells the two menus apart, so
        // they must match the strings compared in its callbacks.
        year_menu = new MenuSift(this, findViewById(R.id.top_layout), bg_image,
                year_image, mLogic.getYearArr(), listener, "yearMenu", null);
        month_menu = new MenuSift(this, findViewById(R.id.top_layout), bg_image,
                month_image, mLogic.getMonthArr(), listener, "monthMenu", null);

        // The adapter is attached before mLogic.onInitData() because onNotifyDataSetChanged
        // dereferences mAdapter and would fail if reached earlier.
        mAdapter = new DailyReportAdapter(this, mLogic, data_list);
        data_list.setAdapter(mAdapter);
        mLogic.onInitData();
    }

    class DailyReportListener implements View.OnClickListener, ProgressDialog.CancelListener,
            ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, OnMenuSiftListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.nb_year_layout:
                    // Opens the menu on the logic's current year index, so the highlighted choice
                    // matches the filter in use.
                    year_menu.showMenu(mLogic.getYearIdx());
                    break;
                case R.id.nb_month_layout:
                    month_menu.showMenu(mLogic.getMonthIdx());
                    break;
            }
        }

        @Override
        public void onCancel(String tag) {
            mProgressDialog.cancelDialog();
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning true consumes group clicks, so tapping a date header never collapses it;
            // the adapter keeps every group expanded itself.
            return true;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                    long id) {

            mLogic.onChildClick(groupPosition, childPosition);
            return false;
        }

        @Override
        public void OnSiftMenuOpen(String menuTag) {
            // Highlights the label and arrow of the opened menu; OnSiftMenuClose restores the gray
            // pair, so both callbacks must touch the same views.
            if (menuTag.equals("yearMenu")) {
                nb_year_text.setTextColor(getResources().getColor(R.color.text_129cff));
                year_image.setImageResource(R.drawable.triangle_blue);
            }else if (menuTag.equals("monthMenu")) {
                nb_month_text.setTextColor(getResources().getColor(R.color.text_129cff));
                month_image.setImageResource(R.drawable.triangle_blue);
            }
        }

        @Override
        public void OnSiftMenuClose(String menuTag) {
            if (menuTag.equals("yearMenu")) {
                nb_year_text.setTextColor(getResources().getColor(R.color.text_787878));
                year_image.setImageResource(R.drawable.triangle_gray);
            }else if (menuTag.equals("monthMenu")) {
                nb_month_text.setTextColor(getResources().getColor(R.color.text_787878));
                month_image.setImageResource(R.drawable.triangle_gray);
            }
        }

        @Override
        public void OnSiftMenuSeletcted(String menuTag, int index) {
            if (menuTag.equals("yearMenu")) {
                // Passes the chosen index straight to the logic, which holds the year and month
                // filters.
                mLogic.onSetYear(index);
            }else if (menuTag.equals("monthMenu")) {
                mLogic.onSetMonth(index);
            }
        }

        @Override
        public void OnSiftMenuSearchSeletcted(String menuTag, int index) {

        }
    }


    protected void onShowYear(String year) {
        nb_year_text.setText(year);
    }

    protected void onShowMonth(String month) {
        nb_month_text.setText(month);
    }

    protected void onShowProgressDialog() {
        mProgressDialog.showDialog("", R.string.get_processing_prompt);
    }

    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing() {
        return mProgressDialog.isShowing();
    }

    /**
     * Refreshes the list, then shows the empty-data text only when there are no date groups; if
     * one group exists but holds no entries, the text stays hidden.
     */
    protected void onNotifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getGroupCount() == 0) {
            nb_data_null_text.setVisibility(View.VISIBLE);
        }else {
            nb_data_null_text.setVisibility(View.GONE);
        }
    }
}
