/*
 * Shows a bottom popup with two cyclic pickers, one over the Left string array and one over the
 * Right array. When OK is pressed it reports the chosen pair of indices, with the caller's tag, to
 * an OnDateTimeListener. Holding one of the four add or reduce images starts a repeating Timer
 * task that steps the matching index off the UI thread, and onShowDate posts the clamped values
 * back to the two text views. onSetMenu sets the title and starting indices, and onShowMenu opens
 * the popup only when it is not already showing. Any dismissal restores the activity window's
 * alpha.
 */
package com.quadalix.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.util.Timer;
import java.util.TimerTask;

public class TowPickerMenu {

    private PopupWindow popupWindow;
    private Activity mActivity;
    private View view;
    private OnDateTimeListener mListener;
    /**
     * The title view and the two texts that show Left[LeftIndex] and Right[RightIndex].
     */
    private TextView date_title, date_hour_text, date_minute_text;

    /**
     * One timer thread is shared by all four step buttons; task is the running repeat job, or null
     * when no button is held.
     */
    private Timer mTimer;
    private TimerTask task;
    /**
     * Current positions in Left and Right, written from both the UI thread and the timer thread.
     */
    private int LeftIndex, RightIndex;
    private String tag;
    private final String[] Left, Right;

    public TowPickerMenu(Activity mActivity, String[] Left, String[] Right, OnDateTimeListener mListener) {
        super();
        this.mActivity = mActivity;
        this.mListener = mListener;
        this.Left = Left;
        this.Right = Right;
        initView();
    }

    private void initView() {
        mTimer = new Timer();
        view = View.inflate(mActivity, R.layout.menu_date_two, null);
        date_title = (TextView) view.findViewById(R.id.date_title);
        DateTimerMenuListener mListener = new DateTimerMenuListener();
        view.findViewById(R.id.menu_cancel_text).setOnClickListener(mListener);
        view.findViewById(R.id.menu_ok_text).setOnClickListener(mListener);
        view.findViewById(R.id.date_hour_add_image).setOnTouchListener(mListener);
        view.findViewById(R.id.date_hour_reduce_image).setOnTouchListener(mListener);
        view.findViewById(R.id.date_minute_add_image).setOnTouchListener(mListener);
        view.findViewById(R.id.date_minute_reduce_image).setOnTouchListener(mListener);
        // Touches inside the content layout are consumed here, so they do not reach the root
        // view's click listener, which dismisses the menu.
        view.findViewById(R.id.data_layout).setOnTouchListener(mListener);
        // A tap on the root view outside the content falls to the default branch of onClick and
        // closes the menu.
        view.setOnClickListener(mListener);

        date_hour_text = (TextView) view.findViewById(R.id.date_hour_text);
        date_minute_text = (TextView) view.findViewById(R.id.date_minute_text);
        initMenu();
        popupWindow.setOnDismissListener(mListener);
    }

    private void initMenu() {
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setContentView(view);
    }

    private void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Starts from the given indices and refreshes the texts before showing, then dims the window
     * to half alpha.
     */
    private void showMenu(int LeftIndex, int RightIndex) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            this.LeftIndex = LeftIndex;
            this.RightIndex = RightIndex;
            onShowDate();
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.AnimationPreview);
            popupWindow.setFocusable(true);
            popupWindow.update();
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            setAlpha(0.5f);
        }
    }

    /**
     * title is a string resource id. Out-of-range indices are clamped by onShowDate, e.g.
     * LeftIndex 30 with 24 Left entries becomes 23.
     */
    public void onSetMenu(int title, int LeftIndex, int RightIndex) {
        date_title.setText(title);
        this.LeftIndex = LeftIndex;
        this.RightIndex = RightIndex;
        onShowDate();
    }

    /**
     * Reopens at the indices left by the last onSetMenu or the previous session, since dismissal
     * does not reset them.
     */
    public void onShowMenu(String tag) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            this.tag = tag;
            showMenu(LeftIndex, RightIndex);
        }
    }

    public void onShowMenu(String tag, int LeftIndex, int RightIndex) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            this.tag = tag;
            showMenu(LeftIndex, RightIndex);
        }
    }

    public void dismissMenu() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public interface OnDateTimeListener {
        void onDate(String tag, int LeftIndex, int RightIndex);
    }

    class DateTimerMenuListener implements OnClickListener,
            OnTouchListener, OnDismissListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // OK reports the current indices and then falls through to dismiss; cancel and any
                // other view only dismiss.
                case R.id.menu_ok_text:
                    if (mListener != null) {
                        mListener.onDate(tag, LeftIndex, RightIndex);
                    }
                    // falls through to dismiss the menu
                case R.id.menu_cancel_text:
                    dismissMenu();
                    break;
                default:
                    dismissMenu();
                    break;
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the four step images start or stop the repeat; touches on data_layout are
            // consumed without action.
            if (v.getId() != R.id.data_layout) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A second ACTION_DOWN while a task runs is ignored, so at most one stepping
                    // task exists at a time.
                    if (task == null) {
                        task = new MyTask(v);
                        // Steps once almost at once, then every 100 ms while the finger stays
                        // down, until ACTION_UP or ACTION_CANCEL cancels it.
                        mTimer.schedule(task, 1, 100);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    if (task != null) {
                        task.cancel();
                        task = null;
                    }
                }
            }
            return true;
        }

        @Override
        public void onDismiss() {
            setAlpha(1f);
        }
    }

    class MyTask extends TimerTask {

        View v;

        public MyTask(View v) {
            super();
            this.v = v;
        }

        @Override
        public void run() {
            setTime(v);
        }
    }

    /**
     * Runs on the timer thread, and each step wraps around: with 24 Left entries, adding at index
     * 23 goes to 0 and reducing at 0 goes to 23.
     */
    private void setTime(View v) {
        switch (v.getId()) {
            case R.id.date_hour_add_image:
                if (LeftIndex < Left.length - 1) {
                    LeftIndex++;
                } else {
                    LeftIndex = 0;
                }
                break;
            case R.id.date_hour_reduce_image:
                if (LeftIndex > 0) {
                    LeftIndex--;
                } else {
                    LeftIndex = Left.length - 1;
                }
                break;
            case R.id.date_minute_add_image:
                if (RightIndex < Right.length - 1) {
                    RightIndex++;
                } else {
                    RightIndex = 0;
                }
                break;
            case R.id.date_minute_reduce_image:

                if (RightIndex > 0) {
                    RightIndex--;
                } else {
                    RightIndex = Right.length - 1;
                }
                break;
        }
        onShowDate();
    }

    private void onShowDate() {

        // post moves the clamping and text updates onto the UI thread, because setTime calls this
        // from the timer thread.
        date_hour_text.post(new Runnable() {

            @Override
            public void run() {
                if (RightIndex >= Right.length) {
                    RightIndex = Right.length - 1;
                } else if (RightIndex < 0) {
                    RightIndex = 0;
                }
                if (LeftIndex >= Left.length) {
                    LeftIndex = Left.length - 1;
                } else if (LeftIndex < 0) {
                    LeftIndex = 0;
                }
                date_hour_text.setText(Left[LeftIndex]);
                date_minute_text.setText(Right[RightIndex]);
            }
        });
    }
}
