/*
 * Shows a drop-down popup where the user picks follow-status and customer-level filters, each kept
 * as a set of positions into a string-array resource, and reports the choice to a
 * FilterMenuListener. Each filter has a committed list and a working copy. showMenu copies
 * committed into working, list taps toggle positions in the working copy for the current tab, and
 * OK copies working back to committed, dismisses and reports. Closing the popup any other way
 * discards the working edits, because the next showMenu copies the committed lists again.
 */
package com.quadalix.cn.customer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.util.ArrayList;

public class CustomerFilterMenu {
    private Context context;
    private View parent;
    private ImageView dataView;
    private ImageView arrowImg;
    private PopupWindow window;
    private FrameLayout follow_status_layout;
    private FrameLayout customer_level_layout;
    private String[] typeArr;
    private String[] levelArr;
    /**
     * Tab selector values. siftType picks which array is listed and which working list taps
     * change; it is not reset when the menu reopens, so the last tab shown stays selected.
     */
    private final int siftType_status = 0;
    private final int siftType_level = 1;
    private int siftType = siftType_status;
    private TextView status_num;
    private TextView level_num;

    private SiftAdapter adapter;

    /**
     * Committed selections. These same list objects are handed to onFilterResult, so a listener
     * that keeps them sees later OK or Cancel changes.
     */
    private ArrayList<Integer> statusSelectedList;
    private ArrayList<Integer> levelSelectedList;

    /**
     * Working selections, edited while the popup is open.
     */
    private ArrayList<Integer> tempStatusSelectedList;
    private ArrayList<Integer> tempLevelSelectedList;

    private FilterMenuListener callBack;

    public CustomerFilterMenu(Context context, View parent, ImageView dataView, ImageView arrowImg, FilterMenuListener callBack){
        this.context=context;
        this.parent=parent;
        this.dataView = dataView;
        this.arrowImg = arrowImg;
        this.callBack = callBack;
        // initData must run first: initMenu calls showNum, which reads the working lists, and
        // refreshes the adapter, whose count reads the string arrays.
        initData();
        initMenu();
    }

    private void initMenu(){
        View view = View.inflate(context, R.layout.menu_customer_sift, null);
        follow_status_layout = (FrameLayout)view.findViewById(R.id.follow_status_layout);
        customer_level_layout = (FrameLayout)view.findViewById(R.id.customer_level_layout);
        status_num = (TextView)view.findViewById(R.id.status_num);
        level_num = (TextView)view.findViewById(R.id.level_num);
        ListView sift_list = (ListView)view.findViewById(R.id.sift_list);
        // A transparent selector hides the default tap highlight; the check icons set in getView
        // show the state instead.
        sift_list.setSelector(new ColorDrawable(0));
        MyListener listener = new MyListener();
        follow_status_layout.setOnClickListener(listener);
        customer_level_layout.setOnClickListener(listener);
        sift_list.setOnItemClickListener(listener);
        view.findViewById(R.id.cancel_text).setOnClickListener(listener);
        view.findViewById(R.id.ok_text).setOnClickListener(listener);
        // Created before updateSiftType runs, because that method calls notifyDataSetChanged on
        // the adapter.
        adapter = new SiftAdapter();
        sift_list.setAdapter(adapter);
        updateSiftType();
        showNum();
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values, giving full width and the
        // content's height.
        window = new PopupWindow(view, -1, -2);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(view);
        view.setFocusableInTouchMode(true);
        window.setOnDismissListener(listener);
    }

    public void showMenu(){
        // Starts each opening from the committed state, dropping any edits left from a popup
        // closed without OK.
        tempStatusSelectedList.clear();
        tempStatusSelectedList.addAll(statusSelectedList);
        tempLevelSelectedList.clear();
        tempLevelSelectedList.addAll(levelSelectedList);
        showNum();
        adapter.notifyDataSetChanged();
        window.setAnimationStyle(R.style.AnimationPreview2);
        window.setFocusable(true);
        window.update();
        // Anchors the popup below parent, offset one pixel down.
        window.showAsDropDown(parent, 0, 1);
        dataView.setVisibility(View.VISIBLE);
        if(arrowImg != null){
            // Turns the arrow half a turn about its centre; fillAfter keeps it turned until
            // onDismiss rotates it from -180 back to 0.
            RotateAnimation ra = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(300);
            ra.setFillAfter(true);
            arrowImg.startAnimation(ra);
        }
        if(callBack != null){
            callBack.onFilterMenuOpen();
        }
    }

    private void initData(){
        typeArr = context.getResources().getStringArray(R.array.customer_type);
        levelArr = context.getResources().getStringArray(R.array.customer_level);
        statusSelectedList = new ArrayList<Integer>();
        levelSelectedList = new ArrayList<Integer>();
        tempStatusSelectedList = new ArrayList<Integer>();
        tempLevelSelectedList = new ArrayList<Integer>();
    }

    private void showNum(){
        status_num.setText(""+tempStatusSelectedList.size());
        level_num.setText(""+tempLevelSelectedList.size());
    }

    private void updateSiftType(){
        if(siftType == siftType_status){
            follow_status_layout.setBackgroundColor(context.getResources().getColor(R.color.activity_bg));
            customer_level_layout.setBackgroundColor(0);
        }else{
            follow_status_layout.setBackgroundColor(0);
            customer_level_layout.setBackgroundColor(context.getResources().getColor(R.color.activity_bg));
        }
        // 更新列表item布局
        adapter.notifyDataSetChanged();
    }

    private String[] getSiftItems(){
        return siftType == siftType_status ? typeArr : levelArr;
    }

    /**
     * Takes an Integer, so List.contains compares against the boxed positions stored by
     * onItemClick.
     */
    private boolean isContainer(Integer position){
        return siftType == siftType_status ? tempStatusSelectedList.contains(position) : tempLevelSelectedList.contains(position);
    }

    private class SiftAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return getSiftItems().length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.menu_customer_sift_list_item, null);
                holder.sift_item_text = (TextView)convertView.findViewById(R.id.sift_item_text);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.sift_item_text.setText(getSiftItems()[position]);
            // Each row shows a selected or unselected icon on its right, which is why every tap
            // and tab switch calls notifyDataSetChanged to redraw the icons.
            if(isContainer(position)){
                holder.sift_item_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_logo_3, 0);
            }else{
                holder.sift_item_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.not_selected_logo_3, 0);
            }
            return convertView;
        }

        private class ViewHolder{
            TextView sift_item_text;
        }
    }

    private class MyListener implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener{

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.follow_status_layout:
                    siftType = siftType_status;
                    updateSiftType();
                    break;
                case R.id.customer_level_layout:
                    siftType = siftType_level;
                    updateSiftType();
                    break;
                case R.id.cancel_text:
                    // Clearing both pairs resets the filters without closing the popup;
                    // onFilterResult then receives the two committed lists empty.
                    statusSelectedList.clear();
                    levelSelectedList.clear();
                    tempStatusSelectedList.clear();
                    tempLevelSelectedList.clear();
                    showNum();
                    adapter.notifyDataSetChanged();
                    if(callBack != null){
                        callBack.onFilterResult(statusSelectedList, levelSelectedList);
                    }
                    break;
                case R.id.ok_text:
                    statusSelectedList.clear();
                    statusSelectedList.addAll(tempStatusSelectedList);
                    levelSelectedList.clear();
                    levelSelectedList.addAll(tempLevelSelectedList);
                    // Dismissed after the commit, so onFilterMenuClose reports the new lists.
                    window.dismiss();
                    if(callBack != null){
                        callBack.onFilterResult(statusSelectedList, levelSelectedList);
                    }
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Toggles the tapped position in the working list for the current tab. On the status
            // tab, tapping row 2 twice gives [2] and then [], and the count label reads 1 and then
            // 0. Positions stay in tap order, not sorted. Integer.valueOf makes remove delete by
            // value rather than by index.
            if(siftType == siftType_status){
                if(tempStatusSelectedList.contains(position)){
                    tempStatusSelectedList.remove(Integer.valueOf(position));
                }else{
                    tempStatusSelectedList.add(Integer.valueOf(position));
                }
            }else{
                if(tempLevelSelectedList.contains(position)){
                    tempLevelSelectedList.remove(Integer.valueOf(position));
                }else{
                    tempLevelSelectedList.add(Integer.valueOf(position));
                }
            }
            showNum();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onDismiss() {
            // Runs on every dismissal, including the one OK triggers.
            dataView.setVisibility(View.GONE);
            if(arrowImg != null){
                RotateAnimation ra = new RotateAnimation( -180,0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                ra.setDuration(300);
                arrowImg.startAnimation(ra);
            }
            if(callBack != null){
                // Passes true when at least one status or level is committed: one status and no
                // level gives 1 + 0 > 0, so true.
                callBack.onFilterMenuClose((statusSelectedList.size() + levelSelectedList.size()) > 0);
            }
        }
    }

    /**
     * onFilterMenuOpen fires from showMenu, onFilterMenuClose from each dismissal, and
     * onFilterResult from OK and Cancel.
     */
    public interface FilterMenuListener{
        public void onFilterMenuOpen();
        public void onFilterMenuClose(boolean isSiftClose);
        public void onFilterResult(ArrayList<Integer> statusSelectedList, ArrayList<Integer> levelSelectedList);
    }
}
