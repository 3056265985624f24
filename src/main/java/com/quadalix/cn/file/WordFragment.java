/*
 * Shows FileMainActivity's grouped document list in an IphoneTreeView with a pinned group header
 * and a hint for an empty list. onCreateView inflates the layout and sets up the adapter and the
 * child-click listener. The host calls onNotifyDataSetChanged after its data changes, to redraw
 * the list and update the hint. A child click is not handled here: the fragment passes the path to
 * the activity with 1 if it is already picked, or 0 if not, and the activity decides what to do.
 */
package com.quadalix.cn.file;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quadalix.oa.R;
import com.quadalix.view.IphoneTreeView;

public class WordFragment extends Fragment {

    private View mView;

    private FileMainActivity mActivity;
    private TextView file_no_tips;

    private IphoneTreeView iphone_tree_view;

    private WordAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_word, container, false);
        init(inflater);
        return mView;
    }

    private void init(LayoutInflater inflater) {
        mActivity = (FileMainActivity) getActivity();

        iphone_tree_view = (IphoneTreeView) mView.findViewById(R.id.iphone_tree_view);
        file_no_tips = (TextView) mView.findViewById(R.id.file_no_tips);

        // Inflated with the tree view as parent only for layout params and not attached; the tree
        // view draws it as the pinned header.
        iphone_tree_view.setTitleView(inflater.inflate(R.layout.list_head_view, iphone_tree_view, false));
        // Removes the default expand arrow, since group rows draw their own indicator image.
        iphone_tree_view.setGroupIndicator(null);
        mAdapter = new WordAdapter(this, iphone_tree_view);
        iphone_tree_view.setAdapter(mAdapter);

        WordListener listener = new WordListener();
        iphone_tree_view.setOnChildClickListener(listener);
    }

    //显示 文件为空提示控件
    private void showFileNoTips() {
        //如果group数为0 ，提示文件为空
        if (mAdapter.getGroupCount() <= 0) {
            // The hint depends only on the group count, so a group with no children still hides
            // it.
            file_no_tips.setVisibility(View.VISIBLE);
        } else {
            file_no_tips.setVisibility(View.GONE);
        }
    }

    protected void onNotifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        showFileNoTips();
    }

    class WordListener implements ExpandableListView.OnChildClickListener {

        // 1: 取消选择, 0: 选择
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
            String path = mAdapter.getChild(groupPosition, childPosition);
            // The flag sent is taken from the current selection, so the activity receives the
            // opposite action: 1 means unpick and 0 means pick.
            if (mActivity.getWordData().containsSelectPathList(path)) {
                mActivity.onSelectNotify(1, path);
            } else {
                mActivity.onSelectNotify(0, path);
            }
            mAdapter.notifyDataSetChanged();
            // Returning true marks the click as handled so the list does not process it further.
            return true;
        }

    }

}
