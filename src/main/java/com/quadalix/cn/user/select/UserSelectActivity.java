/*
 * Base screen for picking users from a department tree, made of a list of departments and staff, a
 * strip of already-selected avatars, a row of group views and a search panel. UserSelectLogic
 * holds the data and calls back into the protected on... methods to refresh the list, the strip,
 * the search results and the title. The single MyListener routes every click, list tap, text
 * change and animation end back to the logic or to this screen. Tapping the search bar slides the
 * header up by 44 dp, and only when that animation ends is the search panel inflated or shown.
 * isSearch marks that state until cancel or back reverses it, and subclasses supply
 * onSelectedUserList.
 */
package com.quadalix.cn.user.select;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public abstract class UserSelectActivity extends MyActivity {

    private ListView depart_data_list;
    private UserSelectAdapter adapter;

    private View pic_data;
    private GridView pic_data_grid;
    private LinearLayout pic_data_layout;
    private SelectedAdapter userAdapter;

    private UserSelectLogic mLogic;

    private TextView group_tilte_text;
    private TextView create_group_text;

    private LinearLayout create_group_layout;
    private LinearLayout group_layout;

    private MyListener listener;

    private boolean isSearch = false;
    private ListView search_list;
    //搜索框
    private EditText search_edit;
    private UserSelectSearchAdapter searchAdapter;
    //搜索View
    private View searchView;
    private TextView search_null_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While searching, back closes the panel and slides the header down instead of leaving.
        // Not calling super keeps the activity open.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
            onGoneSearchLayout();
            onReturnAnimation();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void init() {

        listener = new MyListener();

        group_tilte_text = (TextView) findViewById(R.id.group_tilte_text);
        create_group_text = (TextView) findViewById(R.id.create_group_text);
        create_group_layout = (LinearLayout) findViewById(R.id.create_group_layout);
        group_layout = (LinearLayout) findViewById(R.id.group_layout);

        depart_data_list = (ListView) findViewById(R.id.depart_data_list);
        pic_data = findViewById(R.id.gallery_pic_data_include);
        pic_data_grid = (GridView) pic_data.findViewById(R.id.pic_data_grid);
        pic_data_layout = (LinearLayout) pic_data.findViewById(R.id.pic_data_layout);

        // The logic is created before both adapters because they read its tree data for their
        // counts.
        mLogic = new UserSelectLogic(this);
        adapter = new UserSelectAdapter(this, mLogic, depart_data_list);
        depart_data_list.setAdapter(adapter);
        depart_data_list.setOnItemClickListener(listener);

        findViewById(R.id.back_image).setOnClickListener(listener);
        create_group_text.setOnClickListener(listener);
        findViewById(R.id.search_layout).setOnClickListener(listener);

        userAdapter = new SelectedAdapter(this, mLogic, pic_data_grid);

        pic_data_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pic_data_grid.setAdapter(userAdapter);
        pic_data_grid.setOnItemClickListener(listener);
        // Ten columns is only a starting value; onNotifyDataSetAddChanged later sets one column
        // per selected user.
        pic_data_grid.setNumColumns(10);

        // The receiver registered here is unregistered in onDestroy, so the two calls stay paired
        // over the activity's life.
        mLogic.onRegisterReceiver();
        mLogic.initData();
        mLogic.addGroupView(group_layout, listener);
    }

    private void onShowTopAnimation() {
        // Moves the header up by 44 dp over 300 ms; fillAfter keeps it at the moved position once
        // the animation ends.
        Animation mAnimation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44f));
        mAnimation.setDuration(300);
        mAnimation.setFillAfter(true);
        create_group_layout.startAnimation(mAnimation);
        // The listener's onAnimationEnd opens the search panel, so the panel appears only after
        // the slide finishes. isSearch is set at once, so a back press during the slide is already
        // handled as leaving search.
        mAnimation.setAnimationListener(listener);
        isSearch = true;
    }

    private void onReturnAnimation() {
        // Reverses the slide from -44 dp back to 0. No listener is attached, so the return slide
        // does not reopen search.
        Animation mAnimation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44f), 0);
        mAnimation.setDuration(300);
        mAnimation.setFillAfter(true);
        create_group_layout.startAnimation(mAnimation);
        isSearch = false;
    }

    private void onShowSearchLayout() {
        // The ViewStub is inflated only on the first opening. Later openings just make the
        // retained view visible again, with its child views and listeners still wired.
        if (searchView != null) {
            searchView.setVisibility(View.VISIBLE);
        } else {
            ViewStub search_stub = (ViewStub) findViewById(R.id.search_stub);
            searchView = search_stub.inflate();
            searchView.findViewById(R.id.cancel_text).setOnClickListener(listener);
            search_edit = (EditText) searchView.findViewById(R.id.search_edit);
            search_list = (ListView) searchView.findViewById(R.id.search_data_list);
            search_null_text = (TextView) searchView.findViewById(R.id.search_null_text);
            search_edit.addTextChangedListener(listener);

            // The panel gets a click listener whose id falls to the default case, so the panel
            // takes taps and they do not reach the list beneath it.
            searchView.setOnClickListener(listener);

            searchAdapter = new UserSelectSearchAdapter(this, mLogic, search_list);
            search_list.setAdapter(searchAdapter);
            search_list.setOnItemClickListener(listener);
        }

        // Searching for the empty string resets the results before the field takes focus and the
        // keyboard appears.
        mLogic.onSearchList("");
        search_edit.requestFocus();
        showSoftInput();
    }

    protected void onShowVisibility(int visibility) {
        if (search_null_text != null) {
            search_null_text.setVisibility(visibility);
        }
    }

    /**
     * 显示软件盘
     */
    private void showSoftInput() {
        AndroidSystem.getIntent().onShowInputKeyboard(this, search_edit);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
    }

    private void onGoneSearchLayout() {
        // A null searchView means the panel was never opened, so there is nothing to hide.
        // Clearing the text here leaves the field empty for the next opening.
        if (searchView != null) {
            searchView.setVisibility(View.GONE);
            search_edit.setText("");
            search_null_text.setVisibility(View.GONE);
            hideSoftInput();
        }
    }

    protected void onShowSelectUser(int size) {

        // Hides the avatar strip entirely when nothing is selected.
        if (size > 0) {
            pic_data.setVisibility(View.VISIBLE);
        } else {
            pic_data.setVisibility(View.GONE);
        }
    }

    protected void onNotifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    protected void onChangedGroupView() {
        mLogic.addGroupView(group_layout, listener);
    }

    protected void onSetFirstSelection() {
        depart_data_list.setSelection(0);
    }

    /**
     * Recomputes the strip's columns and width, which also refreshes its cells.
     */
    protected void onNotifyDataSetAddChanged() {
        userAdapter.onShowNumColumns(pic_data_layout);
    }

    protected void onNotifySearchDataSetChanged() {
        // searchAdapter stays null until the search panel is first opened, so search results can
        // only be refreshed after that.
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    public final void onShowTitle(int title) {
        group_tilte_text.setText(title);
    }

    class MyListener implements View.OnClickListener, Animation.AnimationListener, TextWatcher,
            AdapterView.OnItemClickListener {

        @Override
        public void onClick(View v) {

            // One listener serves every clickable view, so the view id picks the action.
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                // 取消
                case R.id.cancel_text:
                    onGoneSearchLayout();
                    onReturnAnimation();
                    break;
                case R.id.search_layout:
                    onShowTopAnimation();
                    break;
                // 开始创建
                case R.id.create_group_text:
                    mLogic.onClickCreate();
                    break;
                case R.id.group_name_text:

                    // The group view's tag supplies the value passed to the logic, so every group
                    // view that can be clicked must carry a non-null tag.
                    mLogic.onClickGroupView(v.getTag().toString());
                    break;

                default:
                    break;
            }

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onShowSearchLayout();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The focus check keeps text changes made while the field is unfocused from running a
            // search.
            if (search_edit.hasFocus()) {
                mLogic.onSearchList(s.toString());
            }
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // The AdapterView's id tells which of the three lists was tapped, and arg2 is the
            // tapped position within it.
            switch (arg0.getId()) {
                case R.id.depart_data_list:
                    mLogic.onItemClick(arg2);
                    break;
                case R.id.search_data_list:

                    mLogic.onSearchItemClick(arg2);

                    break;
                case R.id.pic_data_grid:
                    mLogic.onPicItemClick(arg2);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Subclasses decide what to do with the chosen list of integers.
     */
    public abstract void onSelectedUserList(ArrayList<Integer> list);

    @Override
    protected void onDestroy() {
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }



}
