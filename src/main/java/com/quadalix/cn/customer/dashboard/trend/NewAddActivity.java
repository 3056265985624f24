/*
 * Shows counts of newly added business, customers and clues over a chosen date range, as a chart,
 * a per-day table and a totals row. The activity only owns views and the progress dialog. It
 * builds NewAddTrendLogic and NewAddTrendAdapter in init and passes clicks, menu picks and
 * activity results on to the logic. The logic calls back into the protected onShow, onNotify and
 * progress methods to update the screen. init must run before anything else, because its last
 * step, initData, registers the broadcast receiver that onDestroy later unregisters.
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

public class NewAddActivity extends MyActivity {

    /**
     * Dropdown for the title. It is built with the tag "titleMenu", which the listener checks
     * before passing a selection on.
     */
    private MenuSift mTitleMenu;

    private NewAddTrendAdapter mAdapter;

    /**
     * Holds all filter and data state; the adapter and the listener both read from it.
     */
    private NewAddTrendLogic mLogic;

    private ListView listView;
    private ProgressDialog mProgressDialog;

    private ImageView title_img;
    private TextView title_text;
    private TextView last_week_text;
    private ImageView last_week_line;
    private TextView this_week_text;
    private ImageView this_week_line;
    private TextView recently_text;
    private ImageView recently_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trend);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        mLogic.unregisterReceiver();
        super.onDestroy();
    }

    private void init(){
        title_text = (TextView) findViewById(R.id.title_text);
        title_img = (ImageView) findViewById(R.id.title_img);
        last_week_text = (TextView) findViewById(R.id.last_week_text);
        last_week_line = (ImageView) findViewById(R.id.last_week_line);
        this_week_text = (TextView) findViewById(R.id.this_week_text);
        this_week_line = (ImageView) findViewById(R.id.this_week_line);
        recently_text = (TextView) findViewById(R.id.recently_text);
        recently_line = (ImageView) findViewById(R.id.recently_line);
        listView = (ListView)findViewById(R.id.listView);
        // A transparent selector keeps rows from flashing when tapped.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        NewAddListener listener = new NewAddListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.last_week_layout).setOnClickListener(listener);
        findViewById(R.id.this_week_layout).setOnClickListener(listener);
        findViewById(R.id.recently_layout).setOnClickListener(listener);
        // The same listener also receives the dialog's cancel callback.
        mProgressDialog = new ProgressDialog(this, listener);

        mLogic = new NewAddTrendLogic(this);

        // The adapter reads every row straight from the logic, so the logic has to exist first.
        mAdapter = new NewAddTrendAdapter(this, mLogic);
        listView.setAdapter(mAdapter);

        mTitleMenu = new MenuSift(this, findViewById(R.id.top_layout), findViewById(R.id.bg_image)
                , title_img, mLogic.getTitle(), listener, "titleMenu", mLogic.getTitleSearch());

        // Only users with at least one CRM manage entry get the dropdown arrow and a clickable
        // title; everyone else sees a fixed title.
        if(mLogic.isCrmManage()){
            title_img.setVisibility(View.VISIBLE);
            findViewById(R.id.title_layout).setOnClickListener(listener);
        } else {
            title_img.setVisibility(View.GONE);
        }

        // Registers the receiver, reads the intent extras, shows the title and requests this
        // week's data, so it must come last.
        mLogic.initData();
    }

    protected final void onShowTitle(String title){
        title_text.setText(title);
    }

    /**
     * Highlights one of the three range tabs: 0 is last week, 1 this week, 2 recent. Any other
     * index leaves the tabs as they are.
     */
    protected void onShowTag(int tagIdx){
        Resources res = getResources();
        if(tagIdx == 0){
            showSelected(res, last_week_text, last_week_line);
            showSelecteNot(res, this_week_text, this_week_line);
            showSelecteNot(res, recently_text, recently_line);
        } else if(tagIdx == 1){
            showSelecteNot(res, last_week_text, last_week_line);
            showSelected(res, this_week_text, this_week_line);
            showSelecteNot(res, recently_text, recently_line);
        } else if(tagIdx == 2){
            showSelecteNot(res, last_week_text, last_week_line);
            showSelecteNot(res, this_week_text, this_week_line);
            showSelected(res, recently_text, recently_line);
        }
    }

    private void showSelected(Resources res, TextView text, ImageView line){
        text.setTextColor(res.getColor(R.color.text_129cff));
        line.setBackgroundColor(res.getColor(R.color.item_line_129cff));
    }

    private void showSelecteNot(Resources res, TextView text, ImageView line){
        text.setTextColor(res.getColor(R.color.text_989898));
        line.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));
    }

    /**
     * The logic calls this on the main thread after the day list or the counts change. The adapter
     * then rebuilds every row from the logic.
     */
    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    protected void onShowProgressDialog(){
        mProgressDialog.showDialog("", R.string.get_processing_prompt);
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing(){
        return mProgressDialog.isShowing();
    }

    /**
     * A single object serves as click, sift-menu and dialog-cancel listener.
     */
    private class NewAddListener implements View.OnClickListener,
            OnMenuSiftListener, ProgressDialog.CancelListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.title_layout:
                    // The menu is given the current screen type when it opens.
                    mTitleMenu.showMenu(mLogic.getScreenType());
                    break;
                case R.id.last_week_layout:
                    // These tab indexes match onShowTag. The logic ignores a tap on the tab that
                    // is already selected.
                    mLogic.onSetTime(0);
                    break;
                case R.id.this_week_layout:
                    mLogic.onSetTime(1);
                    break;
                case R.id.recently_layout:
                    mLogic.onSetTime(2);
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
            // Only the title menu is handled; the logic ignores an index outside its title array.
            if(menuTag.equals("titleMenu")){
                mLogic.onTitle(index);
            }
        }

        @Override
        public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
            // Index 0 opens the department search and index 1 the staff search. The chosen id
            // comes back through onActivityResult.
            if(menuTag.equals("titleMenu")){
                mLogic.onTitleFilterSearch(index);
            }
        }

        /**
         * Only hides the dialog; the logic's state is left unchanged.
         */
        @Override
        public void onCancel(String tag) {
            mProgressDialog.cancelDialog();
        }

    }

}
