/*
 * Shows the business progress list by wiring its views and one shared listener to a
 * BusProgressLogic object, which holds the data and calls back into the protected methods here to
 * set the title, end a refresh, redraw the list and lock the footer. Creation registers the
 * logic's receiver, starts a head refresh and asks for unread replies, and destruction unregisters
 * that receiver. The isHeadLoading flag is set when a pull refresh starts and cleared when it
 * completes, so the empty-result text does not change in the middle of a refresh. Taps, list
 * touches and back presses first close an open reply input.
 */
package com.quadalix.cn.customer.business.progress;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;
import com.quadalix.view.IphoneTreeView;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.ResizeRelativeLayout;

public class BusProgressActivity extends MyActivity {

    private TextView create_pro_text,pro_title_text;

    private TextView no_ret_text;

    private IphoneTreeView listView;

    private BusProgressAdapter adapter;

    private BusProgressLogic logic;

    private MenuSift titleMenu;

    /**
     * True from onHeadLoading until onRefreshComplete; while set, onUpdateProgress leaves the
     * empty-result text as it is.
     */
    private boolean isHeadLoading;

    public static final int requestCode = 222222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_progress);
        init();
    }

    @Override
    protected void onRestart() {
        // Reloads the shown IDs and redraws when the user comes back to this screen, so changes
        // made on other screens appear.
        onUpdateProgress();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in init; the receiver must be removed before the activity is
        // gone.
        logic.unregisterReceiver();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        logic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        // When the reply input is open, back only hides it and returns true, so the event is
        // consumed and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && logic.isReplyInputShowing()) {
            logic.onGoneReply();
            isBack = true;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    private void init() {
        pro_title_text = (TextView) findViewById(R.id.pro_title_text);
        ImageView title_image =(ImageView) findViewById(R.id.pro_title_image);

        ResizeRelativeLayout rrLayout = (ResizeRelativeLayout) findViewById(R.id.resize_layout);

        no_ret_text = (TextView) findViewById(R.id.no_ret_text);
        listView = (IphoneTreeView) findViewById(R.id.listView);
        create_pro_text = (TextView) findViewById(R.id.create_pro_text);

        MyListener listener = new MyListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        create_pro_text.setOnClickListener(listener);

        listView.setOnRefreshListener(listener);
        listView.setGroupIndicator(null);
        listView.setSelector(new ColorDrawable(0));
        listView.setOnTouchListener(listener);

        // Must be built before the menu and adapter below, since both read from it.
        logic = new BusProgressLogic(this, rrLayout, listView);


        // The title menu, its click listener and the dropdown image exist only in this case, so
        // titleMenu stays null otherwise and the pro_title_layout click case can only fire when it
        // was created.
        if(logic.isCrmManage()){
            findViewById(R.id.pro_title_layout).setOnClickListener(listener);
            titleMenu = new MenuSift(this, findViewById(R.id.title_layout), findViewById(R.id.bg_image),
                    title_image, logic.getTitleSift(), listener, "titleMenu", logic.getTitleSearch());
            findViewById(R.id.title_layout).setOnClickListener(listener);
            title_image.setVisibility(View.VISIBLE);
        }else{
            title_image.setVisibility(View.GONE);
        }

        adapter = new BusProgressAdapter(this, listView, logic);
        listView.setAdapter(adapter);


        // Registered before the first refresh so that updates sent while loading are received.
        logic.registerReceiver();

        onRefreshHeadView();

        logic.onGetUnreadBusReply();
    }

    protected void onRefreshHeadView() {
        listView.onRefreshHeadView(true);
    }



    protected void onShowTitle(String title){
        pro_title_text.setText(title);
    }

    protected void onRefreshComplete() {
        isHeadLoading = false;
        listView.onRefreshComplete();
    }

    /**
     * If the logic reports a fresh start the adapter is set again, which resets the list, and
     * otherwise the existing rows are just notified of the change.
     */
    protected void onUpdateProgress() {
        logic.initShowProIdList();
        if (logic.isStart()) {
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // With 0 groups and no refresh running the empty text shows; during a refresh it keeps its
        // last state until a later update.
        if (!isHeadLoading) {
            if (adapter.getGroupCount() > 0) {
                no_ret_text.setVisibility(View.GONE);
            } else {
                no_ret_text.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passes isFinish to the list's footer lock, the logic's way to stop or allow further footer
     * loads.
     */
    protected void limitFootLock(boolean isFinish) {
        listView.setFooterLock(isFinish);
    }

    class MyListener implements View.OnClickListener, OnMenuSiftListener,
            OnRefreshListner, View.OnTouchListener {

        @Override
        public void onClick(View v) {
            // Every click closes an open reply input first, whichever view was tapped.
            logic.onGoneReply();
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.pro_title_layout:
                    // Opens the menu at the logic's current title index so the selected entry
                    // matches the shown title.
                    titleMenu.showMenu(logic.getTitleIdx());
                    break;
                case R.id.create_pro_text:
                    logic.onCreateProgress();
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
            logic.onTitleSift(index);
        }

        @Override
        public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
            logic.onTitleSearch(index);
        }

        @Override
        public void onHeadLoading(boolean flag) {
            // Set here and cleared only in onRefreshComplete.
            isHeadLoading = true;
            logic.onHeadLoading();
        }

        @Override
        public boolean onFootComplete() {
            return false;
        }

        @Override
        public void onFootLoading() {
            logic.onloadMore();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (logic.isReplyInputShowing()) {
                logic.onGoneReply();
            }
            // Returning false lets the list still handle the touch for scrolling and clicks.
            return false;
        }

    }

}
