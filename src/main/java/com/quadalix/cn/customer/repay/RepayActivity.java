/*
 * Shows a list of repayment records with pull-to-refresh, two filter dropdowns (title and time)
 * and a search overlay, and passes every user action to a RepayLogic. The protected methods
 * (onNotifyDataChange, onRefreshComplete, onNotifySearchDataSetChanged, onShowTitle, onShowTime,
 * hideSoftInput) let other classes in the package push results back onto the screen. Two flags are
 * shared across the callbacks: isSearch, which tracks whether the search overlay is active, and
 * isHeadLoading, which tracks a running header refresh. Search opens in a fixed order: a tap on
 * the search bar starts a slide-up animation; when it ends, the overlay is inflated or shown and
 * the keyboard pops up. Closing clears the overlay and slides the layout back down.
 */
package com.quadalix.cn.customer.repay;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class RepayActivity extends MyActivity {

    private View search_layout;
    private ViewStub search_stub;
    private LinearLayout repay_layout;

    private EditText search_edit;

    private ListView search_data_list;
    private TextView no_ret_text;
    private TextView title_text;
    private TextView time_text;
    private TextView search_null_text;
    private ImageView time_img;

    private MyListener listener;
    private RepayLogic logic;
    private CustomListView listView;
    private RepayAdapter adapter;
    private RepayAdapter searchAdapter;
    private MenuSift titleMenu;
    private MenuSift timeMenu;

    /**
     * Set to true when the slide-up animation starts and back to false when the slide-back starts,
     * so the Back key closes search instead of leaving the screen.
     */
    private boolean isSearch;
    /**
     * True while a pull-to-refresh header load is running; it blocks opening search and keeps the
     * empty-list tip hidden.
     */
    private boolean isHeadLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay);
        init();
    }

    @Override
    protected void onRestart() {
        // Reloads the list each time the screen returns to the foreground, passing false where the
        // first load in init passes true.
        logic.initData(false);
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        logic.unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With search open, Back hides the overlay and snaps the layout back in 0 ms, then returns
        // false without calling super, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
            onGoneSearchLayout();// 隐藏搜索界面
            onReturnAnimation(0);// 开始回拉动画
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the logic, and super is not called.
        logic.onActivityResult(requestCode, resultCode, data);
    }

    private void init() {
        title_text = (TextView) findViewById(R.id.title_text);
        time_text = (TextView) findViewById(R.id.time_text);
        time_img = (ImageView) findViewById(R.id.time_img);
        ImageView data_image = (ImageView) findViewById(R.id.bg_image);
        listView = (CustomListView) findViewById(R.id.listView);
        no_ret_text = (TextView) findViewById(R.id.no_ret_text);
        search_stub = (ViewStub) findViewById(R.id.search_stub);
        repay_layout = (LinearLayout) findViewById(R.id.repay_layout);

        listener = new MyListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.title_layout).setOnClickListener(listener);
        findViewById(R.id.time_layout).setOnClickListener(listener);
        findViewById(R.id.search_layout).setOnClickListener(listener);

        listView.setOnItemClickListener(listener);
        listView.setOnRefreshListner(listener);

        logic = new RepayLogic(this);

        // The tag strings "titleMenu" and "timeMenu" must match the string checks in MyListener's
        // menu callbacks; the time menu passes null where the title menu passes its search entry.
        titleMenu = new MenuSift(this, findViewById(R.id.navigation_layout), data_image, findViewById(R.id.title_image),
                logic.getTitleSifts(), listener, "titleMenu", logic.getTitleSearch());

        timeMenu = new MenuSift(this, findViewById(R.id.top_layout), data_image, time_img,
                logic.getTimeSifts(), listener, "timeMenu", null);

        // The main list's adapter is built with isSearch false, which selects the logic's
        // non-search show list; the search adapter built later uses true.
        adapter = new RepayAdapter(this, logic, false);
        listView.setAdapter(adapter);

        // The receiver is registered before the first load and unregistered in onDestroy.
        logic.registerReceiver();
        listView.onRefreshHeadView(true);

        // Runs before the first load, while isHeadLoading is still false, so the tip shows if the
        // list starts empty.
        showNoRetTips();
        logic.initData(true);
    }

    /**
     * 显示搜索界面
     */
    private void onShowSearchLayout() {
        // A ViewStub can be inflated only once, so the first call inflates it and attaches all
        // listeners, and later calls just make the kept view visible again.
        if (search_layout != null) {
            search_layout.setVisibility(View.VISIBLE);
        } else {
            search_layout = search_stub.inflate();
            search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
            search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
            search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
            search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
            search_edit.addTextChangedListener(listener);
            search_layout.setOnClickListener(listener);
            searchAdapter = new RepayAdapter(this, logic, true);
            search_data_list.setAdapter(searchAdapter);
            search_data_list.setOnItemClickListener(listener);
        }

        // Each time the overlay opens, the search restarts with an empty keyword, matching the
        // text that onGoneSearchLayout cleared.
        logic.onSearchList("");
        search_edit.requestFocus();
        showSoftInput();// 弹出软键盘
    }

    /**
     * 改变搜索结果关键字提示的显示隐藏状态
     *
     * @param visibility 显示状态
     */
    private void onShowVisibility(int visibility) {
        if (search_null_text != null) {
            search_null_text.setVisibility(visibility);
        }
    }

    /**
     * 刷新搜索结果列表
     */
    protected void onNotifySearchDataSetChanged() {
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
            // The "no result" text is shown only when the search adapter has zero rows.
            onShowVisibility(searchAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 弹出软键盘
     */
    private void showSoftInput() {
        AndroidSystem.getIntent().onShowInputKeyboard(this, title_text);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput() {
        AndroidSystem.getIntent().onHideInputKeyboard(this, title_text);
    }

    /**
     * 开始导航栏上移动画
     */
    protected void onShowTopAnimation() {
        // Nothing happens during a header refresh, so search cannot open mid-refresh, and isSearch
        // stays false in that case.
        if (!isHeadLoading) {
            // Slides the whole repay layout up by 44 dp; fill-after keeps it at the moved position
            // once the 200 ms run ends.
            Animation animation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
            animation.setDuration(200);// 设置动画持续时间
            animation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
            repay_layout.startAnimation(animation);
            // The listener is attached right after the start call; its onAnimationEnd is what
            // shows the search overlay.
            animation.setAnimationListener(listener);
            isSearch = true;
        }
    }

    /**
     * 开始导航栏下移动画
     *
     * @param timeMillis 动画持续时间
     */
    protected void onReturnAnimation(long timeMillis) {
        // Reverses the 44 dp shift; a timeMillis of 0 snaps back at once (Back key, tapping a
        // search result), while 200 matches the slide-up (cancel button).
        Animation animation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
        animation.setDuration(timeMillis);// 设置动画持续时间
        animation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
        repay_layout.startAnimation(animation);
        isSearch = false;
    }

    /**
     * 隐藏搜索界面元素
     */
    private void onGoneSearchLayout() {
        // The null check covers the case where the overlay was never inflated, for example when
        // Back is pressed during the first slide-up before onAnimationEnd.
        if (search_layout != null) {
            search_layout.setVisibility(View.GONE);
            // Clearing the text also fires onTextChanged, which calls the logic's search with an
            // empty string.
            search_edit.setText("");
            search_null_text.setVisibility(View.GONE);
            hideSoftInput();
        }
    }

    /**
     * 刷新完成
     */
    protected void onRefreshComplete() {
        // Clears the flag only; the empty-list tip is re-evaluated on the next onNotifyDataChange.
        isHeadLoading = false;
        listView.onRefreshComplete();
    }

    /**
     * 刷新列表
     */
    protected void onNotifyDataChange() {
        adapter.notifyDataSetChanged();
        showNoRetTips();
    }

    /**
     * 改变数据为空提示的显示状态
     */
    private void showNoRetTips() {
        // During a header refresh the tip stays hidden whatever the row count; otherwise it shows
        // only when the adapter has 0 rows.
        if (isHeadLoading) {
            no_ret_text.setVisibility(View.GONE);
        } else {
            if (adapter.getCount() > 0) {
                no_ret_text.setVisibility(View.GONE);
            } else {
                no_ret_text.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void onShowTime(String time) {
        time_text.setText(time);
    }

    protected void onShowTitle(String title) {
        title_text.setText(title);
    }

    /**
     * One listener object serves clicks, menu events, search text changes, list refresh, the
     * slide-up animation and item clicks for both lists.
     */
    class MyListener implements View.OnClickListener, OnMenuSiftListener,
            TextWatcher, AdapterView.OnItemClickListener, Animation.AnimationListener, OnRefreshListner {

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    hideSoftInput();
                    finish();
                    break;
                case R.id.title_layout:
                    hideSoftInput();
                    // The menu opens with the logic's current title selection index.
                    titleMenu.showMenu(logic.getSiftIdx_title());
                    break;
                case R.id.cancel_text:
                    hideSoftInput();
                    onGoneSearchLayout();// 隐藏搜索界面
                    // Cancel slides back over 200 ms, while the Back key snaps back in 0 ms.
                    onReturnAnimation(200);// 开始回拉动画
                    break;
                case R.id.search_layout:
                    // Only starts the animation; the overlay itself appears in onAnimationEnd.
                    onShowTopAnimation();// 开始导航栏上移动画
                    break;
                case R.id.time_layout:
                    hideSoftInput();
                    timeMenu.showMenu(logic.getSiftIdx_time());
                    break;
            }
        }

        @Override
        public void OnSiftMenuOpen(String menuTag) {
            // Only the time menu restyles its header text and arrow on open and close; title menu
            // events are ignored in this callback and in OnSiftMenuClose.
            if (menuTag.equals("timeMenu")) {
                time_text.setTextColor(getResources().getColor(R.color.text_129cff));
                time_img.setImageResource(R.drawable.triangle_blue);
            }
        }

        @Override
        public void OnSiftMenuClose(String menuTag) {
            if (menuTag.equals("timeMenu")) {
                time_text.setTextColor(getResources().getColor(R.color.text_787878));
                time_img.setImageResource(R.drawable.triangle_gray);
            }
        }

        @Override
        public void OnSiftMenuSeletcted(String menuTag, int index) {
            if (menuTag.equals("titleMenu")) {
                logic.onSiftTitle(index);
            } else if (menuTag.equals("timeMenu")) {
                logic.onSiftTime(index);
            }
        }

        @Override
        public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
            // The tapped index is not used; any search entry in the title menu calls the same
            // logic method.
            logic.onSearchTitle();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke re-runs the search with the full current text.
            logic.onSearchList(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onHeadLoading(boolean is_auto) {
            // The flag is set before the logic call, so any tip refresh during the load keeps the
            // empty text hidden until onRefreshComplete clears it.
            isHeadLoading = true;
            logic.onHeadLoading();
        }

        @Override
        public void onFootLoading() {

        }

        @Override
        public boolean onFootComplete() {
            return false;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onShowSearchLayout();// 显示搜索界面
            showSoftInput();// 弹出软键盘
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.listView:
                    // Rows in this list sit one position after their data index, so position 0 is
                    // ignored and position 3 maps to index 2.
                    if (position > 0) {
                        logic.onItemClick(position - 1);
                    }
                    break;
                case R.id.search_data_list:
                    // The search list has no offset, so its position is passed unchanged.
                    logic.onItemClickSearch(position);
                    // After 300 ms the layout snaps back and the overlay is hidden; this is the
                    // only close path that slides back before hiding.
                    parent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onReturnAnimation(0);// 开始回拉动画
                            onGoneSearchLayout();// 隐藏搜索界面
                        }
                    }, 300);
                    break;
            }
        }
    }
}
