/*
 * Keeps the tiles of a work screen, grouped by module, in step with per-user stored flags, and
 * opens the screen each tile stands for. initShowData asks VersionFactory for the module names and
 * each module's items, then sorts every item into the module's show or hide list according to the
 * flag in the UserConfig for the current team and user. For a user who is not a sign manager, the
 * MobileSignManager item goes into the remove list instead. getItemShowSize, getItemId and
 * getRemoveList read those lists, so they reflect the state as of the last initShowData call.
 * onChangeShowStatus only writes the flag, so initShowData must run again before the lists show
 * the change.
 */
package com.quadalix.cn.main;

import android.content.Context;
import android.content.Intent;

import com.quadalix.authority.AuthorityManager;
import com.quadalix.cn.apply.ApplyFragmentActivity;
import com.quadalix.cn.community.CommunityListActivty;
import com.quadalix.cn.customer.CustomerActivity;
import com.quadalix.cn.customer.business.SaleBusinessActivity;
import com.quadalix.cn.customer.business.progress.BusProgressActivity;
import com.quadalix.cn.customer.check.CustomerCheck;
import com.quadalix.cn.customer.clue.ClueActivity;
import com.quadalix.cn.customer.contacts.ContactsAcitvity;
import com.quadalix.cn.customer.contract.ContractActivity;
import com.quadalix.cn.customer.dashboard.DashBoardActivity;
import com.quadalix.cn.customer.pool.CustomerPool;
import com.quadalix.cn.customer.ranking.RankingActivity;
import com.quadalix.cn.customer.repay.RepayActivity;
import com.quadalix.cn.knowledge.KnowledgeBaseActivity;
import com.quadalix.cn.locationsign.LocSignActivity;
import com.quadalix.cn.memorandum.MemorandumActivity;
import com.quadalix.cn.micro_collaboration.MicroCollaboration;
import com.quadalix.cn.nb.report.NBReportFragmentActivity;
import com.quadalix.cn.pubnews.NewsListActivity;
import com.quadalix.cn.pubnotice.NewsPublicNotice;
import com.quadalix.cn.report.daily.DailyFragmentActivity;
import com.quadalix.cn.rulemanager.RuleListActivity;
import com.quadalix.cn.sign.SignCalendarActivity;
import com.quadalix.cn.sign.SignManageActivity;
import com.quadalix.cn.staffstar.UserStarListActivity;
import com.quadalix.cn.task.TaskFragmentActivity;
import com.quadalix.cn.track.TrackActivity;
import com.quadalix.versionmodul.VersionFactory;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.UserConfig;

/**
 * One instance serves one context. The per-module show, hide and remove lists live in dataManger,
 * and the show flags themselves live in UserConfig.
 */
public class WorkItemManger {

    /**
     * Used both to look up UserConfig and to start activities. Every startActivity call here
     * passes a plain Intent without FLAG_ACTIVITY_NEW_TASK, so on Android the context must be an
     * Activity context for those launches to work.
     */
    private Context mContext;
    /**
     * Gives the current team id and user id. Every method that touches UserConfig reads them again
     * on each call, so a change of user is picked up without rebuilding this object.
     */
    private TeamApplication ta;

    /**
     * Holds the module lists that initShowData clears and refills, and that the getters below
     * read.
     */
    private WorkModulDataManger dataManger;

    public WorkItemManger(Context context) {
        mContext = context;
        // The cast requires the application object to be a TeamApplication; any other application
        // class throws ClassCastException here.
        ta = (TeamApplication) context.getApplicationContext();
        dataManger = new WorkModulDataManger();
    }

    /**
     * Counts the items in the module's show list as last built by initShowData. Before that call,
     * the count reflects whatever the data manager starts with.
     */
    public int getItemShowSize(String modulName) {
        WorkModulDataManger.ModulData data = dataManger.getModulData(modulName);
        return data.getShowList().size();
    }

    /**
     * Index lookup into the module's show list, with a bounds check instead of an exception. For a
     * list of 3 items, idx 0 to 2 return those items, and idx 3 or -1 return ItemId.None, which
     * every switch in this class ignores.
     */
    public ItemId getItemId(String modulName, int idx) {
        WorkModulDataManger.ModulData data = dataManger.getModulData(modulName);
        ArrayList<ItemId> itemList = data.getShowList();
        return idx >= 0 && idx < itemList.size() ? itemList.get(idx) : ItemId.None;
    }

    /**
     * Pure delegation; the mapping from an item id to its tile data lies entirely in the data
     * manager.
     */
    public WorkModulDataManger.ItemData getItemData(ItemId itemId) {
        return dataManger.getItemData(itemId);
    }

    /**
     * Gives the module's remove list. initShowData appends MobileSignManager to it for users who
     * lack sign-manager authority.
     */
    public ArrayList<ItemId> getRemoveList(String modulName) {
        WorkModulDataManger.ModulData data = dataManger.getModulData(modulName);
        return data.getRemoveList();
    }

    /**
     * modulName is not used; the answer depends only on the item and the current user's stored
     * flag. When either the team id or the user id is 0, no UserConfig is opened and the result is
     * false.
     */
    public boolean isShowing(String modulName, ItemId itemId) {
        int teamId = ta.getUserInfo().getTeamId();
        int userId = ta.getUserInfo().getUserId();
        boolean showStatus = false;
        if (userId != 0 && teamId != 0) {
            UserConfig config = UserConfig.getIntence(mContext, teamId, userId);
            showStatus = getShowStatus(itemId, config);
        }
        return showStatus;
    }

    /**
     * isHide is stored inverted as a show flag, so isHide true writes false. The result is true
     * whenever both ids are nonzero, even if nothing was saved: RelateAccount and None have no
     * case, and MobileSignManager is skipped for non-managers. The show and hide lists are not
     * touched.
     */
    public boolean onChangeShowStatus(String modulName, ItemId itemId, boolean isHide) {
        int teamId = ta.getUserInfo().getTeamId();
        int userId = ta.getUserInfo().getUserId();
        boolean result = false;
        if (userId != 0 && teamId != 0) {
            UserConfig config = UserConfig.getIntence(mContext, teamId, userId);
            changeShowStatus(itemId, config, isHide);
            result = true;
        }
        return result;
    }

    /**
     * Rebuilds the lists of every module that VersionFactory lists. Item order within each show or
     * hide list follows the order VersionFactory returns for that module. If either id is 0, the
     * method returns at once and all lists keep their previous contents.
     */
    public void initShowData() {
        int teamId = ta.getUserInfo().getTeamId();
        int userId = ta.getUserInfo().getUserId();
        if (userId == 0 || teamId == 0)
            return;

        UserConfig config = UserConfig.getIntence(mContext, teamId, userId);
        VersionFactory factory = VersionFactory.getIntence(mContext);
        ArrayList<String> modulList = factory.getModulList();
        for (int i = 0; i < modulList.size(); i++) {
            String modulName = modulList.get(i);
            WorkModulDataManger.ModulData data = dataManger.getModulData(modulName);
            // Clearing comes before filling so that a second call rebuilds the lists it resets
            // instead of adding the same items again.
            data.clearList();
            ArrayList<ItemId> removeList = data.getRemoveList();
            ArrayList<ItemId> itemList = factory.getItemListInModul(modulName);
            for (int j = 0; j < itemList.size(); j++) {
                // Each item is classified against the same UserConfig, so all modules see one
                // consistent set of flags for this user.
                initListData(data.getShowList(), data.getHideList(), itemList.get(j), config);
                // Example: for a user without sign-manager authority, a module with
                // [MobileSignClock, MobileSignManager] and a stored clock flag of true ends with
                // show [MobileSignClock], hide [] and remove [MobileSignManager]. initListData
                // placed the manager item in neither list, and this branch records it as removed.
                if (itemList.get(j) == ItemId.MobileSignManager) // 考勤管理员
                {
                    if (!AuthorityManager.getIntence().isSignManagerUser(userId)) {
                        removeList.add(ItemId.MobileSignManager);
                    }
                }
            }
        }
    }

    /**
     * Puts the item into exactly one of the two lists based on its stored flag. There are two
     * exceptions: MobileSignManager for a non-manager lands in neither list, and ids without a
     * case, namely RelateAccount and None, are dropped silently. A new ItemId needs matching cases
     * here, in changeShowStatus, in getShowStatus and in onGotoActivity, or it is never shown,
     * saved or opened.
     */
    private void initListData(ArrayList<ItemId> showList, ArrayList<ItemId> hideList, ItemId itemId, UserConfig config) {
        switch (itemId) {
            case MobileSignClock:
                if (config.getWorkItemShowSignClock()) {
                    showList.add(ItemId.MobileSignClock);
                } else {
                    hideList.add(ItemId.MobileSignClock);
                }
                break;
            case MobileWorkReport:
                if (config.getWorkItemShowWorkReport()) {
                    showList.add(ItemId.MobileWorkReport);
                } else {
                    hideList.add(ItemId.MobileWorkReport);
                }
                break;
            case DataReport:
                if (config.getWorkItemShowDataReport()) {
                    showList.add(ItemId.DataReport);
                } else {
                    hideList.add(ItemId.DataReport);
                }
                break;
            case MobileWorkApply:
                if (config.getWorkItemShowWorkApply()) {
                    showList.add(ItemId.MobileWorkApply);
                } else {
                    hideList.add(ItemId.MobileWorkApply);
                }
                break;
            case MicroCollaboration:
                if (config.getWorkItemShowMicroCollaboration()) {
                    showList.add(ItemId.MicroCollaboration);
                } else {
                    hideList.add(ItemId.MicroCollaboration);
                }
                break;
            case MobileWorkTask:
                if (config.getWorkItemShowWorkTask()) {
                    showList.add(ItemId.MobileWorkTask);
                } else {
                    hideList.add(ItemId.MobileWorkTask);
                }
                break;
            case MobileWorkNotice:
                if (config.getWorkItemShowWorkNotice()) {
                    showList.add(ItemId.MobileWorkNotice);
                } else {
                    hideList.add(ItemId.MobileWorkNotice);
                }
                break;
            case SceneRecord:
                if (config.getWorkItemShowSceneRecord()) {
                    showList.add(ItemId.SceneRecord);
                } else {
                    hideList.add(ItemId.SceneRecord);
                }
                break;
            case LocLocation:
                if (config.getWorkItemShowLocLocation()) {
                    showList.add(ItemId.LocLocation);
                } else {
                    hideList.add(ItemId.LocLocation);
                }
                break;
            // This item reads the flag named OtherMemorandum, and changeShowStatus writes that
            // same flag, so the pair stays consistent.
            case MobileWorkMemorandum:
                if (config.getWorkItemShowOtherMemorandum()) {
                    showList.add(ItemId.MobileWorkMemorandum);
                } else {
                    hideList.add(ItemId.MobileWorkMemorandum);
                }
                break;
            // Authority is checked before the flag. A stored true flag therefore still hides the
            // manager tile once the user loses sign-manager authority.
            case MobileSignManager:
                if (AuthorityManager.getIntence().isSignManagerUser(ta.getUserInfo().getUserId())) {
                    if (config.getWorkItemShowSignManager()) {
                        showList.add(ItemId.MobileSignManager);
                    } else {
                        hideList.add(ItemId.MobileSignManager);
                    }
                }
                break;
            case CrmManager:
                if (config.getWorkItemShowCrmManager()) {
                    showList.add(ItemId.CrmManager);
                } else {
                    hideList.add(ItemId.CrmManager);
                }
                break;
            case CrmClue:
                if (config.getWorkItemShowCrmClue()) {
                    showList.add(ItemId.CrmClue);
                } else {
                    hideList.add(ItemId.CrmClue);
                }
                break;
            case CrmSaleChance:
                if (config.getWorkItemShowCrmSaleChance()) {
                    showList.add(ItemId.CrmSaleChance);
                } else {
                    hideList.add(ItemId.CrmSaleChance);
                }
                break;
            case CrmContract:
                if (config.getWorkItemShowCrmContract()) {
                    showList.add(ItemId.CrmContract);
                } else {
                    hideList.add(ItemId.CrmContract);
                }
                break;
            case CrmContacts:
                if (config.getWorkItemShowCrmContacts()) {
                    showList.add(ItemId.CrmContacts);
                } else {
                    hideList.add(ItemId.CrmContacts);
                }
                break;
            case CrmCheck:
                if (config.getWorkItemShowCrmCheck()) {
                    showList.add(ItemId.CrmCheck);
                } else {
                    hideList.add(ItemId.CrmCheck);
                }
                break;
            case CrmSeasClient:
                if (config.getWorkItemShowCrmSeasClient()) {
                    showList.add(ItemId.CrmSeasClient);
                } else {
                    hideList.add(ItemId.CrmSeasClient);
                }
                break;
            case CrmSaleChanceDynamic:
                if (config.getWorkItemShowCrmSaleChanceDynamic()) {
                    showList.add(ItemId.CrmSaleChanceDynamic);
                } else {
                    hideList.add(ItemId.CrmSaleChanceDynamic);
                }
                break;
            case CrmPaymentsReceived:
                if (config.getWorkItemShowCrmPaymentsReceived()) {
                    showList.add(ItemId.CrmPaymentsReceived);
                } else {
                    hideList.add(ItemId.CrmPaymentsReceived);
                }
                break;
            case CrmRanking:
                if (config.getWorkItemShowCrmRanking()) {
                    showList.add(ItemId.CrmRanking);
                } else {
                    hideList.add(ItemId.CrmRanking);
                }
                break;
            case CrmSaleDashboard:
                if (config.getWorkItemShowCrmSaleDashboard()) {
                    showList.add(ItemId.CrmSaleDashboard);
                } else {
                    hideList.add(ItemId.CrmSaleDashboard);
                }
                break;
            case KnowledgeBase:
                if (config.getWorkItemShowKnowledgeBase()) {
                    showList.add(ItemId.KnowledgeBase);
                } else {
                    hideList.add(ItemId.KnowledgeBase);
                }
                break;
            case MobileWorkNews:
                if (config.getWorkItemShowWorkNews()) {
                    showList.add(ItemId.MobileWorkNews);
                } else {
                    hideList.add(ItemId.MobileWorkNews);
                }
                break;
            case MobileWorkRule:
                if (config.getWorkItemShowWorkRule()) {
                    showList.add(ItemId.MobileWorkRule);
                } else {
                    hideList.add(ItemId.MobileWorkRule);
                }
                break;
            case MobileWorkStar:
                if (config.getWorkItemShowWorkStar()) {
                    showList.add(ItemId.MobileWorkStar);
                } else {
                    hideList.add(ItemId.MobileWorkStar);
                }
                break;
            case MobileWorkCommunity:
                if (config.getWorkItemShowWorkCommunity()) {
                    showList.add(ItemId.MobileWorkCommunity);
                } else {
                    hideList.add(ItemId.MobileWorkCommunity);
                }
                break;
        }
    }

    /**
     * Writes the show flag for one item. The value saved is !isHide, so hiding stores false and
     * showing stores true. Ids without a case write nothing.
     */
    private void changeShowStatus(ItemId itemId, UserConfig config, boolean isHide) {
        switch (itemId) {
            case MobileSignClock:
                config.saveWorkItemShowSignClock(!isHide);
                break;
            case MobileWorkReport:
                config.saveWorkItemShowWorkReport(!isHide);
                break;
            case DataReport:
                config.saveWorkItemShowDataReport(!isHide);
                break;
            case MobileWorkApply:
                config.saveWorkItemShowWorkApply(!isHide);
                break;
            case MicroCollaboration:
                config.saveWorkItemShowMicroCollaboration(!isHide);
                break;
            case MobileWorkTask:
                config.saveWorkItemShowWorkTask(!isHide);
                break;
            case MobileWorkNotice:
                config.saveWorkItemShowWorkNotice(!isHide);
                break;
            case SceneRecord:
                config.saveWorkItemShowSceneRecord(!isHide);
                break;
            case LocLocation:
                config.saveWorkItemShowLocLocation(!isHide);
                break;
            case MobileWorkMemorandum:
                config.saveWorkItemShowOtherMemorandum(!isHide);
                break;
            // A non-manager's toggle is not saved, which keeps the manager flag unchanged until
            // the user has the authority again.
            case MobileSignManager:
                if (AuthorityManager.getIntence().isSignManagerUser(ta.getUserInfo().getUserId())) {
                    config.saveWorkItemShowSignManager(!isHide);
                }
                break;
            case CrmManager:
                config.saveWorkItemShowCrmManager(!isHide);
                break;
            case CrmClue:
                config.saveWorkItemShowCrmClue(!isHide);
                break;
            case CrmSaleChance:
                config.saveWorkItemShowCrmSaleChance(!isHide);
                break;
            case CrmContract:
                config.saveWorkItemShowCrmContract(!isHide);
                break;
            case CrmContacts:
                config.saveWorkItemShowCrmContacts(!isHide);
                break;
            case CrmCheck:
                config.saveWorkItemShowCrmCheck(!isHide);
                break;
            case CrmSeasClient:
                config.saveWorkItemShowCrmSeasClient(!isHide);
                break;
            case CrmSaleChanceDynamic:
                config.saveWorkItemShowCrmSaleChanceDynamic(!isHide);
                break;
            case CrmPaymentsReceived:
                config.saveWorkItemShowCrmPaymentsReceived(!isHide);
                break;
            case CrmRanking:
                config.saveWorkItemShowCrmRanking(!isHide);
                break;
            case CrmSaleDashboard:
                config.saveWorkItemShowCrmSaleDashboard(!isHide);
                break;
            case KnowledgeBase:
                config.saveWorkItemShowKnowledgeBase(!isHide);
                break;
            case MobileWorkNews:
                config.saveWorkItemShowWorkNews(!isHide);
                break;
            case MobileWorkRule:
                config.saveWorkItemShowWorkRule(!isHide);
                break;
            case MobileWorkStar:
                config.saveWorkItemShowWorkStar(!isHide);
                break;
            case MobileWorkCommunity:
                config.saveWorkItemShowWorkCommunity(!isHide);
                break;
        }
    }

    /**
     * Starts from false, so RelateAccount, None, and MobileSignManager for a non-manager all
     * report as not showing, whatever is stored.
     */
    private boolean getShowStatus(ItemId itemId, UserConfig config) {
        boolean showStatus = false;
        switch (itemId) {
            case MobileSignClock:
                showStatus = config.getWorkItemShowSignClock();
                break;
            case MobileWorkReport:
                showStatus = config.getWorkItemShowWorkReport();
                break;
            case DataReport:
                showStatus = config.getWorkItemShowDataReport();
                break;
            case MobileWorkApply:
                showStatus = config.getWorkItemShowWorkApply();
                break;
            case MicroCollaboration:
                showStatus = config.getWorkItemShowMicroCollaboration();
                break;
            case MobileWorkTask:
                showStatus = config.getWorkItemShowWorkTask();
                break;
            case MobileWorkNotice:
                showStatus = config.getWorkItemShowWorkNotice();
                break;
            case SceneRecord:
                showStatus = config.getWorkItemShowSceneRecord();
                break;
            case LocLocation:
                showStatus = config.getWorkItemShowLocLocation();
                break;
            case MobileWorkMemorandum:
                showStatus = config.getWorkItemShowOtherMemorandum();
                break;
            case MobileSignManager:
                // The same authority check as in initListData and changeShowStatus, so the three
                // switches agree about the manager item.
                if (AuthorityManager.getIntence().isSignManagerUser(ta.getUserInfo().getUserId())) {
                    showStatus = config.getWorkItemShowSignManager();
                }
                break;
            case CrmManager:
                showStatus = config.getWorkItemShowCrmManager();
                break;
            case CrmClue:
                showStatus = config.getWorkItemShowCrmClue();
                break;
            case CrmSaleChance:
                showStatus = config.getWorkItemShowCrmSaleChance();
                break;
            case CrmContract:
                showStatus = config.getWorkItemShowCrmContract();
                break;
            case CrmContacts:
                showStatus = config.getWorkItemShowCrmContacts();
                break;
            case CrmCheck:
                showStatus = config.getWorkItemShowCrmCheck();
                break;
            case CrmSeasClient:
                showStatus = config.getWorkItemShowCrmSeasClient();
                break;
            case CrmSaleChanceDynamic:
                showStatus = config.getWorkItemShowCrmSaleChanceDynamic();
                break;
            case CrmPaymentsReceived:
                showStatus = config.getWorkItemShowCrmPaymentsReceived();
                break;
            case CrmRanking:
                showStatus = config.getWorkItemShowCrmRanking();
                break;
            case CrmSaleDashboard:
                showStatus = config.getWorkItemShowCrmSaleDashboard();
                break;
            case KnowledgeBase:
                showStatus = config.getWorkItemShowKnowledgeBase();
                break;
            case MobileWorkNews:
                showStatus = config.getWorkItemShowWorkNews();
                break;
            case MobileWorkRule:
                showStatus = config.getWorkItemShowWorkRule();
                break;
            case MobileWorkStar:
                showStatus = config.getWorkItemShowWorkStar();
                break;
            case MobileWorkCommunity:
                showStatus = config.getWorkItemShowWorkCommunity();
                break;
        }
        return showStatus;
    }

    /**
     * Opens the upgrade screen. It takes no item id and does not depend on the user's flags.
     */
    public void onGotoPayTypeUp() {
        mContext.startActivity(new Intent(mContext, VersionUpActivity.class));
    }

    /**
     * Maps each item id to exactly one activity class and starts it with no extras. RelateAccount
     * and None start nothing. Unlike the other three switches, the MobileSignManager case applies
     * no authority check here.
     */
    public void onGotoActivity(ItemId itemId) {
        switch (itemId) {
            case MobileSignClock:
                mContext.startActivity(new Intent(mContext, SignCalendarActivity.class));
                break;
            case MobileWorkReport:
                mContext.startActivity(new Intent(mContext, DailyFragmentActivity.class));
                break;
            case DataReport:
                mContext.startActivity(new Intent(mContext, NBReportFragmentActivity.class));
                break;
            case MobileWorkApply:
                mContext.startActivity(new Intent(mContext, ApplyFragmentActivity.class));
                break;
            case MicroCollaboration:
                mContext.startActivity(new Intent(mContext, MicroCollaboration.class));
                break;
            case MobileWorkTask:
                mContext.startActivity(new Intent(mContext, TaskFragmentActivity.class));
                break;
            case MobileWorkNotice:
                mContext.startActivity(new Intent(mContext, NewsPublicNotice.class));
                break;
            case SceneRecord:
                mContext.startActivity(new Intent(mContext, LocSignActivity.class));
                break;
            case LocLocation:
                mContext.startActivity(new Intent(mContext, TrackActivity.class));
                break;
            case MobileWorkMemorandum:
                mContext.startActivity(new Intent(mContext, MemorandumActivity.class));
                break;
            case MobileSignManager:
                mContext.startActivity(new Intent(mContext, SignManageActivity.class));
                break;
            case CrmManager:
                mContext.startActivity(new Intent(mContext, CustomerActivity.class));
                break;
            case CrmClue:
                mContext.startActivity(new Intent(mContext, ClueActivity.class));
                break;
            case CrmSaleChance:
                mContext.startActivity(new Intent(mContext, SaleBusinessActivity.class));
                break;
            case CrmContract:
                mContext.startActivity(new Intent(mContext, ContractActivity.class));
                break;
            case CrmContacts:
                mContext.startActivity(new Intent(mContext, ContactsAcitvity.class));
                break;
            case CrmCheck:
                mContext.startActivity(new Intent(mContext, CustomerCheck.class));
                break;
            case CrmSeasClient:
                mContext.startActivity(new Intent(mContext, CustomerPool.class));
                break;
            case CrmSaleChanceDynamic:
                mContext.startActivity(new Intent(mContext, BusProgressActivity.class));
                break;
            case CrmPaymentsReceived:
                mContext.startActivity(new Intent(mContext, RepayActivity.class));
                break;
            case CrmRanking:
                mContext.startActivity(new Intent(mContext, RankingActivity.class));
                break;
            case CrmSaleDashboard:
                mContext.startActivity(new Intent(mContext, DashBoardActivity.class));
                break;
            case KnowledgeBase:
                mContext.startActivity(new Intent(mContext, KnowledgeBaseActivity.class));
                break;
            case MobileWorkNews:
                mContext.startActivity(new Intent(mContext, NewsListActivity.class));
                break;
            case MobileWorkRule:
                mContext.startActivity(new Intent(mContext, RuleListActivity.class));
                break;
            case MobileWorkStar:
                mContext.startActivity(new Intent(mContext, UserStarListActivity.class));
                break;
            case MobileWorkCommunity:
                mContext.startActivity(new Intent(mContext, CommunityListActivty.class));
                break;
        }
    }

    /**
     * The tile identifiers used as keys by every switch above. None is the value getItemId returns
     * for an index out of range, and neither None nor RelateAccount has a case in any switch of
     * this class.
     */
    public enum ItemId {
        MobileSignClock, MobileWorkReport, DataReport, MobileWorkApply,
        MicroCollaboration, MobileWorkTask, MobileWorkNotice, SceneRecord, LocLocation, MobileWorkMemorandum, MobileSignManager, CrmManager,
        CrmClue, CrmSaleChance, CrmContract, CrmContacts, CrmCheck, CrmSeasClient, CrmSaleChanceDynamic, CrmPaymentsReceived,
        CrmRanking, CrmSaleDashboard, KnowledgeBase, MobileWorkNews, MobileWorkRule, MobileWorkStar, MobileWorkCommunity,
        RelateAccount,
        None
    }
}
