/*
 * Drives a screen for choosing staff to copy an apply item to. It walks the department tree held
 * by the application, lists one department's staff and sub-departments at a time under a
 * breadcrumb of ancestors, and keeps the chosen ids in TreeData's select list. The current user,
 * the applicant and ids passed in the intent count as already covered and are kept out of the
 * choice. Clicks forwarded from the activity update TreeData and then refresh the activity through
 * its onNotify and onShowCreate callbacks. onClickCreate sends the choice, and
 * CopySelectUserReceiver hands back the result, which onRecvApplyReplyRet stores locally before
 * closing the screen.
 */
package com.quadalix.cn.apply.selectuser;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.apply.ApplyJsonManager;
import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.data.ApplyReplyItem;
import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeData;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class CopySelectUserLogic {
	
	private CopySelectUserActivity mCopySelect;
	private CopySelectUserReceiver mReceiver;
	/**
	 * Holds the chosen ids (select list), locked ids that count as covered (optional list), the
	 * breadcrumb of department ids (up list) and the rows of the department being shown (tree id
	 * list).
	 */
	private TreeData mTreeData;
	private TeamApplication ta;
	
	/**
	 * Department whose contents are currently listed; the rebuilds after picture and search clicks
	 * read it.
	 */
	private int Did;
	
	/**
	 * User ids matching the last non-empty search, indexed by result position in
	 * onSearchItemClick.
	 */
	private ArrayList<Integer> mSearchList;
	private ApplyJsonManager jsonManager;
	/**
	 * Content string returned by sendJsonCopy, kept so the reply record saved on success carries
	 * it.
	 */
	private String copyContent;
	private TeamToast toast;
	
	
	/**
	 * Local row of the apply item being copied; 0 when the intent has no RowId.
	 */
	private long rowId;
	private int ApplyStaffId;

	protected CopySelectUserLogic(CopySelectUserActivity mApplySelect){
		this.mCopySelect = mApplySelect;
		mTreeData = new TreeData();
		ta = (TeamApplication) mApplySelect.getApplication();
		mSearchList = new ArrayList<Integer>();
		
		rowId = mApplySelect.getIntent().getLongExtra("RowId", 0);
		ApplyStaffId = mApplySelect.getIntent().getIntExtra("ApplyStaffId", 0);
		// Ids passed in StaffList go to the optional list, so they show as covered and are left
		// out of the rows, the search results and department selection.
		int[] Selects = mApplySelect.getIntent().getIntArrayExtra("StaffList");
		if(Selects != null){
			for(int i = 0; i < Selects.length; i++){
				mTreeData.addOptionalList(Selects[i]);
			}
		}
		
		jsonManager = new ApplyJsonManager(mCopySelect);
		toast = TeamToast.getToast(mCopySelect);
	}
	
	/**
	 * Climbs parent links from the given department to the first one whose parent is 0, pushing
	 * each visited id to the front of the up list, and returns that top department.
	 */
	private int getDepartUpId(int DepartUpId){
		DepartItem item = ta.getDepartData().getDepartMap(DepartUpId);
		mTreeData.addUpList(0, DepartUpId);
		return (item.getDepartUpId() != 0) ? getDepartUpId(item.getDepartUpId()) : DepartUpId;
	}

	protected void onRegisterReceiver() {
		mReceiver = new CopySelectUserReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.work.data.JsonClient.Action");
		// Android 13 and later require an export flag; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mCopySelect.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mCopySelect.registerReceiver(mReceiver, intentFilter);
		}
	}

	protected void onUnRegisterReceiver() {
		mCopySelect.unregisterReceiver(mReceiver);
	}
	
	protected void initData(){
		// Starts from the top of the user's department chain, so the first list shown is the root
		// department.
		Did = getDepartUpId(ta.getUserInfo().getDepartment_id());
		DepartItem mItem = ta.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		
		// getDepartUpId filled the up list with the whole chain; it is reset and rebuilt from Did
		// alone, and since Did is the root the breadcrumb is left with just that entry.
		mTreeData.clearUpList();
		addDepartId(Did);
		
		mCopySelect.onChangedGroupView();
		mCopySelect.onShowCreate(mTreeData.getSelectListSize());
	}
	
	/**
	 * Counts a staff member as selected when chosen or locked, so the current user, the applicant
	 * and optional-list ids all return true.
	 */
	private boolean isStaffSelect(int StaffId){
		return (mTreeData.containsSelectList(StaffId) || StaffId == ta.getUserInfo().getUserId() ||
				StaffId == ApplyStaffId || mTreeData.containsOptionalList(StaffId));
	}
	
	/**
	 * Depth-first over the department and all its sub-departments, dropping each staff id from the
	 * select list.
	 */
	private void removeSelect(int departId){
		DepartItem mItem = ta.getDepartData().getDepartMap(departId);
		for(int i = 0; i < mItem.getStaffListSize(); i++){
			int id = mItem.getStaffListItem(i);
			mTreeData.removeSelectList(id);
		}
		for(int i = 0; i < mItem.getDepartListSize(); i++){
			int id = mItem.getDepartListItem(i);
			removeSelect(id);
		}
	}
	
	private void addSelect(int departId){
		DepartItem mItem = ta.getDepartData().getDepartMap(departId);
		for(int i = 0; i < mItem.getStaffListSize(); i++){
			int id = mItem.getStaffListItem(i);
			// Skips locked ids and ones already chosen, so the select list gets no duplicates.
			if(id != ta.getUserInfo().getUserId() && ApplyStaffId != id &&
					!mTreeData.containsOptionalList(id) && !mTreeData.containsSelectList(id)){
				mTreeData.addSelectList(id);
			}
		}
		for(int i = 0; i < mItem.getDepartListSize(); i++){
			int id = mItem.getDepartListItem(i);
			addSelect(id);
		}
	}
	
	// 0: something left unselected, 1: fully selected, 2: nothing selectable
	private int isDepartSelect(int DepartId){
		int i;
		DepartItem item = ta.getDepartData().getDepartMap(DepartId);
		if(item.getStaffListSize() != 0 || item.getDepartListSize() != 0){
			// Size counts staff that are locked rather than chosen; if every staff member is
			// locked and every sub-department also reports 2, there is nothing to pick here.
			// Example: staff [current user, A] with A chosen passes the loop with Size 1, 2 - 1 is
			// not 0, so the result is 1.
			int Size = 0;
			for(i = 0; i < item.getStaffListSize(); i++){
				int id = item.getStaffListItem(i);
				if(!isStaffSelect(id))return 0;
				if(mTreeData.containsOptionalList(id) || id == ta.getUserInfo().getUserId() || 
						ApplyStaffId == id || mTreeData.containsOptionalList(id)) Size++;
			}
			int size = 0;
			for(i = 0; i < item.getDepartListSize(); i++){
				int Select = isDepartSelect(item.getDepartListItem(i));
				if(Select == 0)return 0;
				else if(Select == 2)
					size++;
			}
			if(item.getStaffListSize() - Size == 0 && size == item.getDepartListSize())
				return 2;
			else
				return 1;
		}else{
			return 2;
		}
	}
	
	private void onAddTreeId(DepartItem mItem){
		mTreeData.clearTreeIdList();
		
		// size counts the staff rows, which come first; sub-departments on the user's own chain
		// are inserted at this index so they sit right after the staff, ahead of other
		// departments.
		int size = 0;
		for(int i = 0; i < mItem.getStaffListSize(); i++){
			TreeItem item = new TreeItem();
			int id = mItem.getStaffListItem(i);
			if(id != ta.getUserInfo().getUserId() && ApplyStaffId != id && !mTreeData.containsOptionalList(id)){
				size++;
				item.setId(id);
				mTreeData.addTreeIdList(item);
			}
		}
		
		// Collects the user's department and its ancestors; addUpId also appends the final 0
		// parent.
		int did = ta.getUserInfo().getDepartment_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(did);
		addUpId(list, did);
		
		for(int i = 0; i < mItem.getDepartListSize(); i++){
			TreeItem item = new TreeItem();
			int id = mItem.getDepartListItem(i);
			item.setId(id);
			item.setDepart(true);
			// Each department row caches its 0/1/2 state at rebuild time, and onItemClickDepart
			// toggles from this cached value.
			item.setSelect(isDepartSelect(id));
			if(list.contains(id)){
				mTreeData.addTreeIdList(size, item);
			}else{
				mTreeData.addTreeIdList(item);
			}
		}
		
		mCopySelect.onNotifyDataSetChanged();
		mCopySelect.onNotifyDataSetAddChanged();
		mCopySelect.onNotifySearchDataSetChanged();
	}
	
	private void addUpId(ArrayList<Integer> list, int did){
		// Stops at 0, but only after the 0 parent of the top department has been added to the
		// list.
		if(did > 0){
			DepartItem item = ta.getDepartData().getDepartMap(did);
			list.add(item.getDepartUpId());
			addUpId(list, item.getDepartUpId());
		}
	}
	
	/**
	 * Pushes each ancestor to the front, so the up list reads from the top department down to
	 * DepartUpId.
	 */
	private void addDepartId(int DepartUpId){
		if(DepartUpId == 0) return;
		DepartItem item = ta.getDepartData().getDepartMap(DepartUpId);
		mTreeData.addUpList(0, DepartUpId);
		addDepartId(item.getDepartUpId());
	}
	
	protected ArrayList<Integer> getSearchList(){
		return mSearchList;
	}
	
	protected void onItemClick(int position){
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		// Staff rows toggle membership in the select list; locked ids are ignored.
		if(!mTreeItem.isDepart()){
			if(!mTreeData.containsOptionalList(mTreeItem.getId())){
				if(isStaffSelect(mTreeItem.getId())){
					mTreeData.removeSelectList(mTreeItem.getId());
				}else{
					mTreeData.addSelectList(mTreeItem.getId());
				}
				mCopySelect.onNotifyDataSetChanged();
				mCopySelect.onNotifyDataSetAddChanged();
				mCopySelect.onShowCreate(mTreeData.getSelectListSize());
			}
		}else{
			// Department rows drill down: the id becomes Did and is appended to the breadcrumb
			// before the rows are rebuilt.
			Did = mTreeItem.getId();
			mTreeData.addUpList(Did);
			mCopySelect.onChangedGroupView();
			mCopySelect.onNotifyDataSetAddChanged();
			DepartItem mItem = ta.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			mCopySelect.onSetFirstSelection();
		}
	}
	
	protected void onPicItemClick(int position){
		// Removes the chosen id at this position of the select list, then rebuilds the current
		// rows so their checks and department states match.
		mTreeData.removeSelectList(mTreeData.getSelectListItem(position));
		DepartItem mItem = ta.getDepartData().getDepartMap(Did);
		mCopySelect.onShowCreate(mTreeData.getSelectListSize());
		onAddTreeId(mItem);
	}
	
	protected void onSearchItemClick(int position){
		int UserId = mSearchList.get(position);
		// Same toggle as a staff row, but the id comes from the search results and the current
		// department is rebuilt to show the change.
		if(!mTreeData.containsOptionalList(UserId)){
			if(isStaffSelect(UserId)){
				mTreeData.removeSelectList(UserId);
			}else{
				mTreeData.addSelectList(UserId);
			}
			DepartItem mItem = ta.getDepartData().getDepartMap(Did);
			onAddTreeId(mItem);
			mCopySelect.onShowCreate(mTreeData.getSelectListSize());
		}
	}

	protected void onItemClickDepart(TreeItem item) {
		// State 2 means nothing selectable and is ignored; 1 clears the whole subtree and 0
		// selects every eligible staff member in it. The row's state is set directly rather than
		// recomputed.
		if(item.getSelect() != 2){
			if(item.getSelect() == 1){
				removeSelect(item.getId());
				item.setSelect(0);
			}else if(item.getSelect() == 0){
				addSelect(item.getId());
				item.setSelect(1);
			}
			mCopySelect.onNotifyDataSetChanged();
			mCopySelect.onNotifyDataSetAddChanged();
			mCopySelect.onShowCreate(mTreeData.getSelectListSize());
		}
	}
	
	protected TreeData getTreeData(){
		return mTreeData;
	}

	protected void onSearchList(String search) {
		// Matches by substring against name, id as text and both Sprll fields, over all staff
		// except locked ids, the user and the applicant. Example: the search "12" matches user id
		// 1203.
		if(!TextUtils.isEmpty(search)){
			mSearchList.clear();
			
			for(int i = 0; i < ta.getDepartData().getDepartStaffSize(); i++){
				int UserId = ta.getDepartData().getDepartStaffItem(i);
				if(UserId != ta.getUserInfo().getUserId() && ApplyStaffId != UserId &&
						!mTreeData.containsOptionalList(UserId)){
					StaffItem item = ta.getDepartData().getStaffMap(UserId);
					if(item.getUserName().indexOf(search) != -1 ||
							(item.getUserId() + "").indexOf(search) != -1 ||
							item.getSprll1().indexOf(search) != -1 ||
							item.getSprll2().indexOf(search) != -1){
						mSearchList.add(item.getUserId());
					}
				}
			}
			
			// The empty-result view shows only when a non-empty search finds nothing.
			mCopySelect.onShowVisibility((mSearchList.size() > 0) ? View.GONE : View.VISIBLE);
			mCopySelect.onNotifySearchDataSetChanged();
		}else{
			// An empty query clears the results but leaves the empty-result view as it was.
			mSearchList.clear();
			mCopySelect.onNotifySearchDataSetChanged();
		}
	}

	protected void onRevTeamOrganization(String json) {
		DepartItem mItem = ta.getDepartData().getDepartMap(ta.getUserInfo().getDepartment_id());
		if(mItem.getStaffId() == ta.getUserInfo().getUserId() && mItem.getDepartUpId() != 0){
			Did = mItem.getDepartUpId();
		}else{
			Did = ta.getUserInfo().getDepartment_id();
		}
		// initData recomputes Did from the top of the user's chain and rebuilds the rows and
		// breadcrumb from that root; the current selection is kept.
		initData();
		mCopySelect.onNotifyDataSetChanged();
		mCopySelect.onNotifySearchDataSetChanged();
	}

	protected void onClickGroupView(String tag) {
		// Tags come from addGroupView as index_N. Example: up list [root, A, B] with tag index_1
		// keeps [root, A] and shows A; tapping the last crumb does nothing, and a tag that does
		// not parse falls into the empty catch.
		String s = tag.replace("index_", "");
		try {
			int index = Integer.valueOf(s);
			if (index < mTreeData.getUpListSize() - 1) {
				ArrayList<Integer> mUpList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for (int i = 0; i < mUpList.size(); i++) {
					if (i > index)
						break;
					mTreeData.addUpList(mUpList.get(i));
				}
				mCopySelect.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);
				DepartItem mItem = ta.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);
				mCopySelect.onSetFirstSelection();
			}
		} catch (Exception e) {
		}
	}

	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener) {
		Resources res = ta.getResources();
		View child;
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		// A single crumb is drawn highlighted with its own end arrows; with several, only the last
		// is highlighted, the first gets a start arrow and the middle ones a plain gap colour.
		if (size == 1) {
			child = View.inflate(mCopySelect, R.layout.list_depart_group_item, null);
			TextView group_pre_img = (TextView) child.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView) child.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView) child.findViewById(R.id.group_arrow_image);
			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(res.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			group_name_text.setOnClickListener(listener);
			group_layout.addView(child);
			
			DepartItem item = ta.getDepartData().getDepartMap(mTreeData.getUpListItem(0));
			group_name_text.setText(item.getDepartName());
			group_name_text.setTag("index_" + 0);
		} else if (size > 1) {
			for (int i = 0; i < size; i++) {
				child = View.inflate(mCopySelect, R.layout.list_depart_group_item, null);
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
				
				DepartItem item = ta.getDepartData().getDepartMap(mTreeData.getUpListItem(i));
				group_name_text.setText(item.getDepartName());
				// This index tag is what onClickGroupView parses to trim the breadcrumb.
				group_name_text.setTag("index_" + i);
			}
		}
	}

	protected void onClickCreate() {
		// Copies the select list in order into the array sent along with the apply's row id.
		int[] Selects = new int[mTreeData.getSelectListSize()];
		for(int i = 0; i < mTreeData.getSelectListSize(); i++){
			Selects[i] = mTreeData.getSelectListItem(i);
		}
		// The outcome arrives later as a type 159 broadcast handled by onRecvApplyReplyRet.
		copyContent = jsonManager.sendJsonCopy(rowId, Selects);
		mCopySelect.onShowProgressDialog();
	}

	protected void onRecvApplyReplyRet(String json) {
		mCopySelect.onCancelProgressDialog();
		int replyId = jsonManager.parserJsonReplyApply(json);
		// A positive value is the new reply id and negative values are error codes; 0 or an
		// unknown code only closes the dialog.
		if(replyId > 0){
			toast.showToast(R.string.cc_ret_ok);
			
			int myId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			
			ApplyItem mItem = ta.getApplyData().getItemMap(rowId);
			mItem.setUpdate_time(ta.getCurrSystermTime());
			
			// Records the copy locally as a reply by the current user with status 0, carrying the
			// content string returned when it was sent.
			ApplyReplyItem replyItem = new ApplyReplyItem();
			replyItem.setReplyContent(copyContent);
			replyItem.setReplyId(replyId);
			replyItem.setReplyStatus(0);
			replyItem.setReplyTime(ta.getCurrSystermTime());
			replyItem.setReplyUserId(myId);
			replyItem.setReplyUserName(ta.getUserInfo().getNick_name());
			replyItem.setRowId(rowId);
			ta.getSQLiteHelper().insertApprovalReply(mCopySelect, rowId, replyItem);
			
			// Updates the approval row for this team, user and apply if one exists, otherwise
			// inserts it, and keeps the item's row id in step either way.
			long _id = ta.getSQLiteHelper().queryIsApprovalIsExsit(ta, teamId, myId, mItem.getApplyId(), mItem.getModelType());
			if(_id != -1){
				mItem.setRowId(_id);
				ta.getSQLiteHelper().updateApproval(ta, mItem);
			}else{
				_id = ta.getSQLiteHelper().insertApproval(ta, teamId, myId, mItem);
				mItem.setRowId(_id);
			}
			
			int i = 0;
			int userType = mItem.getUserType();
			
			// Maps the user's role on the item to a category: 1 gives 3, 2 gives 4 and anything
			// else 5; the stored time for that category only moves forward.
			if(userType == 1){
				i = 3;
			}else if(userType == 2){
				i = 4;
			}else{
				i = 5;
			}
			
			int frist_time = ta.getSQLiteHelper().queryFristTime(ta, teamId, myId, i);
			if(frist_time < replyItem.getReplyTime()){
				frist_time = replyItem.getReplyTime();
				ta.getSQLiteHelper().insertFristTime(ta, teamId, myId, frist_time, i);
			}
			
			// Result code 1001 is set only on this success path.
			mCopySelect.setResult(1001);
			mCopySelect.finish();
		}else {
			switch (replyId) {
			case -1:
				toast.showToast(R.string.cc_ret_no);
				break;
			case -2:
				toast.showToast(R.string.team_space_limit);
				break;
			case -3:
				toast.showToast(R.string.apply_deleted);
				// For -3 the local apply row is deleted as well.
				ta.getSQLiteHelper().deleteApply(mCopySelect, rowId);
				break;
			default:
				break;
			}
		}
	}

	protected void onRecvApplyReplyOnline(String json) {
		ApplyItem mItem = ta.getApplyData().getItemMap(rowId);
		int ApplyId = jsonManager.getApplyId(json);
		// Only reacts to updates for the apply being copied.
		if(ApplyId == mItem.getApplyId()){
			// Clears the current choice, reloads the apply's approval details and locks every
			// approver, plus the closer when status is 1 and a closer is set, before rebuilding
			// from the root.
			mTreeData.clearSelectList();
			ta.getSQLiteHelper().queryApprovalDetailInfo(mCopySelect, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mItem);
			for(int i = 0; i < mItem.getApproverUserList().size(); i++){
				mTreeData.addOptionalList(mItem.getApproverUserList().get(i).getUserId());
			}
			if(mItem.getApprovalStatus() == 1 && mItem.getCloserId() > 0){
				mTreeData.addOptionalList(mItem.getCloserId());
			}
			initData();
			mCopySelect.onNotifyDataSetChanged();
			mCopySelect.onNotifySearchDataSetChanged();
		}
	}

}
