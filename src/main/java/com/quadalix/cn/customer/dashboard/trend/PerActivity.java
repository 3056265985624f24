/*
 * Runs the performance trend screen. init binds the header, three period tabs, the list and a
 * progress dialog, creates PerLogic and a PerAdapter over it, and calls initData last. Clicks,
 * title menu picks and dialog cancels all pass through one inner listener that forwards them to
 * the logic, with the tabs mapped to 0, 1 and 2. The protected onShow, notify and progress methods
 * only update views and are not called within this class. onDestroy has the logic unregister its
 * receiver.
 */
package com.quadalix.cn.customer.dashboard.trend;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;

public class PerActivity extends MyActivity {

    /**
     * Created in init; user actions and activity results are forwarded to it.
     */
    private PerLogic mLogic;
    private TextView title_text;
    private ImageView title_img;
    private TextView last_week_text;
    private ImageView last_week_line;
    private TextView this_week_text;
    private ImageView this_week_line;
    private TextView recently_text;
    private ImageView recently_line;
    private ListView listView;
    private MenuSift mTitleMenu;
    private ProgressDialog mProgressDialog;
    private PerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.activity_trend);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mLogic is assigned in init during onCreate, so it exists by the time results arrive.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the logic's receiver before the base teardown; this relies on init having
        // run in onCreate.
        mLogic.unregisterReceiver();
        super.onDestroy();
    }

    private void init() {
        title_text = findViewById(R.id.title_text);
        title_img = findViewById(R.id.title_img);

        last_week_text = findViewById(R.id.last_week_text);
        last_week_line = findViewById(R.id.last_week_line);
        this_week_text = findViewById(R.id.this_week_text);
        this_week_line = findViewById(R.id.this_week_line);
        recently_text = findViewById(R.id.recently_text);
        recently_line = findViewById(R.id.recently_line);

        listView = findViewById(R.id.listView);
        // A transparent selector removes the default pressed highlight from list rows.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // One object handles clicks, title menu events and dialog cancellation.
        PerformanceListener listener = new PerformanceListener();
        findViewById(R.id.back_image).setOnClickListener(listener);

        findViewById(R.id.last_week_layout).setOnClickListener(listener);
        findViewById(R.id.this_week_layout).setOnClickListener(listener);
        findViewById(R.id.recently_layout).setOnClickListener(listener);

        mProgressDialog = new ProgressDialog(this, listener);

        mLogic = new PerLogic(this);
        // The adapter reads its data from mLogic, so the logic must be created first.
        mAdapter = new PerAdapter(this, mLogic);
        listView.setAdapter(mAdapter);

        // The menu is tagged "titleMenu", the tag the listener checks before forwarding a
        // selection.
        mTitleMenu = new MenuSift(this, findViewById(R.id.top_layout), findViewById(R.id.bg_image), title_img, mLogic.getTitle(), listener, "titleMenu", mLogic.getTitleSearch());
        // Only for CRM managers does the title show its arrow and open the menu on tap; otherwise
        // the title layout gets no click listener.
        if(mLogic.isCrmManage()){
            title_img.setVisibility(View.VISIBLE);
            findViewById(R.id.title_layout).setOnClickListener(listener);
        }else {
            title_img.setVisibility(View.GONE);
        }

        // Loading starts only after the adapter and menu exist.
        mLogic.initData();
    }

    protected final void onShowTitle(String title) {
        title_text.setText(title);
    }

    /**
     * Highlights the tab at tagIdx (0 last week, 1 this week, 2 recently) and dims the other two;
     * any other value leaves all three tabs as they were.
     */
    protected void onShowTag(int tagIdx) {

        Resources res = getResources();
        if (tagIdx == 0) {
            showSelected(res, last_week_text, last_week_line);
            showSelecteNot(res, this_week_text, this_week_line);
            showSelecteNot(res, recently_text, recently_line);

        } else if (tagIdx == 1) {
            showSelecteNot(res, last_week_text, last_week_line);
            showSelected(res, this_week_text, this_week_line);
            showSelecteNot(res, recently_text, recently_line);

        } else if (tagIdx == 2) {
            showSelecteNot(res, last_week_text, last_week_line);
            showSelecteNot(res, this_week_text, this_week_line);
            showSelected(res, recently_text, recently_line);
        }

    }

    private void showSelected(Resources res, TextView text, ImageView line) {
        text.setTextColor(res.getColor(R.color.text_129cff));
        line.setBackgroundColor(res.getColor(R.color.item_line_129cff));
    }

    private void showSelecteNot(Resources res, TextView text, ImageView line) {
        text.setTextColor(res.getColor(R.color.text_989898));
        line.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));
    }

    protected void onNotifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    protected void onShowProgressDialog() {
        // Shows the dialog with an empty title and the processing prompt.
        mProgressDialog.showDialog("", R.string.get_processing_prompt);
    }

    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing() {
        return mProgressDialog.isShowing();
    }

    private class PerformanceListener implements View.OnClickListener, OnMenuSiftListener, ProgressDialog.CancelListener {

        @Override
        public void onClick(View v) {
            // The tabs send 0, 1 and 2 to onSetTime, in the same order onShowTag uses.
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.title_layout:
                    mTitleMenu.showMenu(mLogic.getScreenType());
                    break;
                case R.id.last_week_layout:
                    mLogic.onSetTime(0);
                    break;
                case R.id.this_week_layout:
                    mLogic.onSetTime(1);
                    break;
                case R.id.recently_layout:
                    mLogic.onSetTime(2);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void OnSiftMenuOpen(String menuTag) {

        }

        @Override
        public void OnSiftMenuClose(String menuTag) {

        }

        @Override
        public void OnSiftMenuSeletcted(String menuTag, int index) {
            // Ignores selections from any menu whose tag is not the one given to MenuSift in init.
            if (menuTag.equals("titleMenu")) {
                mLogic.onTitle(index);
            }
        }

        @Override
        public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
            if(menuTag.equals("titleMenu")){
                mLogic.onTitleFilterSearch(index);
            }
        }

        @Override
        public void onCancel(String tag) {
            // Cancelling only closes the dialog within this listener.
            mProgressDialog.cancelDialog();
        }

    }

}
