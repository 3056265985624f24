/*
 * Runs a picker for choosing one staff member from the departments the current user manages, and
 * holds the state behind LeaderActivity's rows, search results and breadcrumb bar. The constructor
 * and both broadcast handlers rebuild TreeData's optional list by walking each managed department
 * and its sub-departments, make sure the user's own id is in it, and then choose a start
 * department: the single managed one, or -1 for a root view. initData then fills the breadcrumb
 * (up list) and the visible rows (tree id list). Row clicks either select a staff id or go down
 * into a department, and breadcrumb clicks cut the path back to an earlier level.
 */
package com.quadalix.cn.customer.manage;

import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeData;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class LeaderLogic {

    private TeamApplication mApplication;
    private LeaderActivity mLeader;
    private LeaderReceiver mReceiver;

    /**
     * Staff ids that match the current search text. LeaderSearchAdapter reads this same list
     * through getSearchList, so its positions follow every change made here.
     */
    private ArrayList<Integer> mSearchList;
    private TreeData mTreeData;
    /**
     * Department whose contents are shown. -1 means the root view, which lists the user's own
     * department and the managed departments; it is used when the user manages zero departments or
     * several.
     */
    private int Did;
    /**
     * Currently selected staff id. It starts from the Staff_Id intent extra (0 when the extra is
     * absent), changes on row or search clicks, and is handed to onSave by onClickCreate.
     */
    private int user_id;

    public LeaderLogic(LeaderActivity mLeader) {
        this.mLeader = mLeader;
        mTreeData = new TreeData();
        mSearchList = new ArrayList<Integer>();
        mApplication = (TeamApplication) mLeader.getApplication();

        user_id = mLeader.getIntent().getIntExtra("Staff_Id",0);

        // Every staff id reachable from any managed department, sub-departments included, goes
        // into the optional list. Only these ids can later appear as staff rows or search hits.
        for (int i = 0; i < mApplication.getUserInfo().getCrmManageListSize(); i ++) {
            int did = mApplication.getUserInfo().getCrmManageListItem(i);
            DepartItem mItem = mApplication.getDepartData().getDepartMap(did);
            onAddOptional(mItem);
        }

        // The user is added even if they sit outside every managed department, so they can always
        // pick themselves. The contains check stops the id from being added twice.
        if (!mTreeData.containsOptionalList(mApplication.getUserInfo().getUserId())) {
            mTreeData.addOptionalList(mApplication.getUserInfo().getUserId());
        }

        // Example: one managed department 12 opens directly at 12. Zero managed departments, or
        // two such as 12 and 15, give -1 and open the root list.
        if (mApplication.getUserInfo().getCrmManageListSize() == 1) {
            Did = mApplication.getUserInfo().getCrmManageListItem(0);
        }else {
            Did = -1;
        }
    }

    /**
     * Listens for JsonClient broadcasts so the tree is rebuilt when fresh data arrives.
     * onUnRegisterReceiver unregisters this same mReceiver, so it must not be called before this
     * method.
     */
    protected void onRegisterReceiver() {
        mReceiver = new LeaderReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");
        mLeader.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver() {
        mLeader.unregisterReceiver(mReceiver);
    }

    protected TreeData getTreeData() {
        return mTreeData;
    }

    protected int getUser_id() {
        return user_id;
    }

    protected ArrayList<Integer> getSearchList() {
        return mSearchList;
    }

    /**
     * Rebuilds the breadcrumb from scratch and always puts -1 first, so the first crumb is always
     * the root label. Example: with one managed department 12, addDepartId(12) stops at once
     * because 12 is managed, which leaves [12]; prepending -1 gives [-1, 12].
     */
    protected void initData() {

        mTreeData.clearUpList();

        if (Did == -1) {
            onAddDepart();
        }else {
            DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
            onAddTreeId(mItem);
            addDepartId(Did);
        }
        mTreeData.addUpList(0, -1);
        mLeader.onChangedGroupView();
    }

    /**
     * Builds the root rows. The user's own department comes first unless isCrmManage reports it as
     * managed; in that case it shows up among the managed ones instead. Each managed department
     * found in the department map follows, and managed ids missing from the map are skipped.
     */
    private void onAddDepart() {
        mTreeData.clearTreeIdList();
        if (!mApplication.isCrmManage(mApplication.getUserInfo().getDepartment_id())) {
            TreeItem item = new TreeItem();
            item.setId(mApplication.getUserInfo().getDepartment_id());
            item.setDepart(true);
            mTreeData.addTreeIdList(item);
        }

        for (int i = 0; i < mApplication.getUserInfo().getCrmManageListSize(); i ++) {
            int did = mApplication.getUserInfo().getCrmManageListItem(i);
            if (mApplication.getDepartData().containsDepartMap(did)) {
                TreeItem item = new TreeItem();
                item.setId(did);
                item.setDepart(true);
                mTreeData.addTreeIdList(item);
            }
        }
        // Both lists are refreshed because the selection ticks in the search list depend on the
        // same state.
        mLeader.onNotifyDataSetChanged();
        mLeader.onNotifySearchDataSetChanged();
    }

    // Walks up the department tree, prepending each level to the path until a managed department is reached
    private void addDepartId(int did) {
        if (mApplication.getUserInfo().containsCrmManageList(did)) {
            mTreeData.addUpList(0, did);
        }else {
            // Id 0 ends the walk when no managed ancestor is found, so 0 is never added to the
            // path. Each nonzero id on the way must be in the department map. Example: 30 (parent
            // 20, whose parent is 0, neither managed) prepends 30 and then 20, leaving [20, 30].
            if (did != 0) {
                DepartItem item = mApplication.getDepartData().getDepartMap(did);
                mTreeData.addUpList(0, did);
                addDepartId(item.getDepartUpId());
            }
        }
    }

    /**
     * Depth-first walk: adds each staff id of this department, then recurses into every child
     * department looked up in the department map.
     */
    private void onAddOptional(DepartItem mItem) {

        for (int i = 0; i < mItem.getStaffListSize(); i ++) {
            int StaffId = mItem.getStaffListItem(i);
            mTreeData.addOptionalList(StaffId);
        }

        for (int i = 0; i < mItem.getDepartListSize(); i ++) {
            onAddOptional(mApplication.getDepartData().getDepartMap(mItem.getDepartListItem(i)));
        }
    }

    /**
     * A staff row only changes the selection and refreshes both lists so the tick moves. A
     * department row is appended to the breadcrumb, the bar is redrawn, the rows are replaced with
     * that department's contents and the list scrolls to the top.
     */
    protected void onItemClick(int position) {
        TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
        if (!mTreeItem.isDepart()) {
            user_id = mTreeItem.getId();
            mLeader.onNotifyDataSetChanged();
            mLeader.onNotifySearchDataSetChanged();
        } else {
            Did = mTreeItem.getId();
            // Appended at the end, so the last crumb is always the department now shown, and
            // addGroupView draws that crumb in the selected style.
            mTreeData.addUpList(Did);
            mLeader.onChangedGroupView();
            DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
            onAddTreeId(mItem);
            mLeader.onSetFirstSelection();
        }
    }

    /**
     * The position indexes mSearchList directly, so it is valid only while the search adapter
     * shows this same list.
     */
    protected void onSearchItemClick(int position) {
        user_id = mSearchList.get(position);
        mLeader.onNotifyDataSetChanged();
        mLeader.onNotifySearchDataSetChanged();
    }

    /**
     * Matches on the name, the id as decimal text, or either getSprll field, using case-sensitive
     * substring search and only for staff in the optional list. Example: the text "12" matches
     * user 3120 through its id. The empty view is shown when nothing matches. Empty text only
     * clears the results and leaves that view's visibility as it was.
     */
    protected void onSearchList(String search) {
        if (!TextUtils.isEmpty(search)) {
            mSearchList.clear();
            for (int i = 0; i < mApplication.getDepartData().getDepartStaffSize(); i ++) {
                int UserId = mApplication.getDepartData().getDepartStaffItem(i);
                if (mTreeData.containsOptionalList(UserId)) {
                    StaffItem item = mApplication.getDepartData().getStaffMap(UserId);
                    if (item.getUserName().indexOf(search) != -1 || (item.getUserId() + "").indexOf(search) != -1
                            || item.getSprll1().indexOf(search) != -1 || item.getSprll2().indexOf(search) != -1) {
                        mSearchList.add(item.getUserId());
                    }
                }
            }
            mLeader.onShowVisibility(mSearchList.size() > 0 ? View.GONE : View.VISIBLE);
            mLeader.onNotifySearchDataSetChanged();
        } else {
            mSearchList.clear();
            mLeader.onNotifySearchDataSetChanged();
        }
    }

    /**
     * Repeats the constructor's setup on refreshed data. The optional list is cleared first so
     * staff no longer under a managed department drop out; then the start department is chosen
     * again and initData resets the breadcrumb and the rows.
     */
    protected void onRevTeamOrganization(String json) {
        mTreeData.clearOptionalList();

        for (int i = 0; i < mApplication.getUserInfo().getCrmManageListSize(); i ++) {
            int did = mApplication.getUserInfo().getCrmManageListItem(i);
            DepartItem mItem = mApplication.getDepartData().getDepartMap(did);
            onAddOptional(mItem);
        }

        if (!mTreeData.containsOptionalList(mApplication.getUserInfo().getUserId())) {
            mTreeData.addOptionalList(mApplication.getUserInfo().getUserId());
        }

        if (mApplication.getUserInfo().getCrmManageListSize() == 1) {
            Did = mApplication.getUserInfo().getCrmManageListItem(0);
        }else {
            Did = -1;
        }

        initData();
    }

    /**
     * Redraws the breadcrumb bar from the up list. A single crumb is drawn as the root label in
     * the selected style. With several crumbs, the last uses the selected style, the first gets
     * its own leading arrow and the middle ones a spacer. Each label is tagged index_i so
     * onClickGroupView can tell which crumb was tapped. An empty up list leaves the bar empty.
     */
    protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener) {
        Resources res = mApplication.getResources();
        group_layout.removeAllViews();
        int size = mTreeData.getUpListSize();
        if (size == 1) {
            View child = View.inflate(mLeader, R.layout.list_depart_group_item, null);
            TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
            TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
            ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);

            group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
            group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
            group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
            group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);

            group_name_text.setOnClickListener(listener);
            group_layout.addView(child);
            group_name_text.setText("部门目录");
            group_name_text.setTag("index_0");

        } else if (size > 1) {
            for (int i = 0; i < size; i++) {
                View child = View.inflate(mLeader, R.layout.list_depart_group_item, null);
                TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
                TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
                ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);

                if (i == size - 1) {
                    group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
                    group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
                    group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
                    group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);

                } else {
                    if (i == 0) {
                        group_pre_img.setBackgroundResource(R.drawable.group_arrow_4);
                    } else {
                        group_pre_img.setBackgroundColor(res.getColor(R.color.group_selectno_space));
                    }
                    group_name_text.setBackgroundColor(res.getColor(R.color.group_selectno_textbg));
                    group_name_text.setTextColor(res.getColor(R.color.group_selectno_textcolor));
                    group_arrow_image.setBackgroundResource(R.drawable.group_arrow_5);
                }

                group_name_text.setOnClickListener(listener);
                group_layout.addView(child);

                int did = mTreeData.getUpListItem(i);
                // -1 is the root entry that initData prepends; every other entry is a department
                // id looked up for its name.
                if (did == -1) {
                    group_name_text.setText("部门目录");
                }else {
                    DepartItem item = mApplication.getDepartData().getDepartMap(did);
                    group_name_text.setText(item.getDepartName());
                }
                group_name_text.setTag("index_"+i);
            }
        }
    }

    /**
     * Removes the index_ prefix, keeps crumbs 0 to index and shows that level; tapping the last
     * crumb changes nothing. Example: with up list [-1, 12, 30], tag index_1 leaves [-1, 12] and
     * shows department 12. A tag that does not parse is dropped by the empty catch.
     */
    protected void onClickGroupView(String tag) {
        String s = tag.replace("index_", "");
        try {
            int index = Integer.valueOf(s);
            if (index < (mTreeData.getUpListSize() - 1)) {
                // Copied before clearUpList so the old entries can still be read while the list is
                // refilled.
                ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
                mTreeData.clearUpList();
                for (int i = 0; i < mUpList.size(); i++) {
                    if (i <= index) {
                        mTreeData.addUpList(mUpList.get(i));
                    }
                }
                mLeader.onChangedGroupView();
                // Read after the list is cut short, so index now points at the last crumb, the
                // level to show.
                Did = mTreeData.getUpListItem(index);
                if (Did == -1) {
                    onAddDepart();
                }else {
                    DepartItem mItem = mApplication.getDepartData().getDepartMap(Did);
                    onAddTreeId(mItem);
                }
                mLeader.onSetFirstSelection();
            }

        }catch (Exception e) {}
    }

    /**
     * Rows for one department: first its staff that are in the optional list, then its child
     * departments. Child departments are listed only when isCrmManage is true for this department,
     * so below any other department only staff rows appear.
     */
    private void onAddTreeId(DepartItem mItem) {
        mTreeData.clearTreeIdList();

        for (int i = 0; i < mItem.getStaffListSize(); i ++) {
            TreeItem item = new TreeItem();
            int id = mItem.getStaffListItem(i);
            if (mTreeData.containsOptionalList(id)) {
                item.setId(id);
                mTreeData.addTreeIdList(item);
            }
        }

        if (mApplication.isCrmManage(mItem.getDepartId())) {
            for (int i = 0; i < mItem.getDepartListSize(); i ++) {
                TreeItem item = new TreeItem();
                int id = mItem.getDepartListItem(i);
                item.setId(id);
                item.setDepart(true);
                mTreeData.addTreeIdList(item);
            }
        }

        mLeader.onNotifyDataSetChanged();
        mLeader.onNotifySearchDataSetChanged();

    }

    /**
     * Passes the current selection. Until a row is picked, this is still the Staff_Id extra, or 0.
     */
    protected void onClickCreate() {
        mLeader.onSave(user_id);
    }

    /**
     * Same rebuild as onRevTeamOrganization, reached through request type 324 in LeaderReceiver,
     * so Did again follows the current count of managed departments.
     */
    protected void onRevGetCrmManageDepartList() {

        mTreeData.clearOptionalList();

        for (int i = 0; i < mApplication.getUserInfo().getCrmManageListSize(); i ++) {
            int did = mApplication.getUserInfo().getCrmManageListItem(i);
            DepartItem mItem = mApplication.getDepartData().getDepartMap(did);
            onAddOptional(mItem);
        }

        if (!mTreeData.containsOptionalList(mApplication.getUserInfo().getUserId())) {
            mTreeData.addOptionalList(mApplication.getUserInfo().getUserId());
        }

        if (mApplication.getUserInfo().getCrmManageListSize() == 1) {
            Did = mApplication.getUserInfo().getCrmManageListItem(0);
        }else {
            Did = -1;
        }

        initData();
    }


}
