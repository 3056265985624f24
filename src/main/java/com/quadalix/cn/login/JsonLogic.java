/*
 * Routes every JSON reply and server push the client receives to the matching per-feature JSON
 * manager, keyed by its request id, and then tells the UI through broadcasts that carry the id
 * plus the raw JSON or parsed results. switchJson is the single entry point: it resets the
 * heartbeat counter, drops replies that the team's pay type excludes, and dispatches to a private
 * handler, while unknown ids are broadcast raw. Handlers share the application object's user info,
 * login item, caches, SQLite helper and TCP manager. Several handlers queue further TCP requests
 * instead of broadcasting. A successful login reply runs onRevLoginData, which loads local data
 * and queues the startup requests whose replies come back through switchJson.
 */
package com.quadalix.cn.login;

import android.content.Context;
import android.content.Intent;

import com.quadalix.cn.apply.ApplyJsonManager;
import com.quadalix.cn.community.BBSJsonManager;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.cn.customer.repay.RepayJsonManager;
import com.quadalix.cn.depart.DepartJsonManager;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.group.GroupJsonManager;
import com.quadalix.cn.locationsign.LocationSignJsonManager;
import com.quadalix.cn.memorandum.MemorandumJsonManager;
import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.cn.news.NewJsonManager;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.cn.pubnotice.PublicNoticeJsonManager;
import com.quadalix.cn.relation.RelationJsonManager;
import com.quadalix.cn.report.daily.DailyJsonManager;
import com.quadalix.cn.sign.SignJsonManager;
import com.quadalix.cn.sign.WorkDayConfig;
import com.quadalix.cn.task.TaskJsonManager;
import com.quadalix.cn.teammanager.TeamJsonManager;
import com.quadalix.cn.track.TrackJsonManager;
import com.quadalix.cn.track.TrackManage;
import com.quadalix.net.Heartbeat;
import com.quadalix.oa.R;
import com.quadalix.oa.push.PushNotification;
import com.quadalix.versionmodul.VersionFactory;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.json.MicroCollaborationJsonManager;
import org.talbenor.json.NbPlusTipsJsonManager;
import org.talbenor.log.TeamLog;
import org.talbenor.system.AndroidSystem;
import org.talbenor.system.SystemConfig;
import org.talbenor.system.SystemInfo;
import org.talbenor.system.UserConfig;

/**
 * Holds one instance of each feature JSON manager for the object's whole life. Every handler is
 * private and reachable only through switchJson, so callers must pass each decoded reply here
 * rather than to a manager directly.
 */
public class JsonLogic {

	/**
	 * Log tag used when switchJson writes every incoming id and payload to the error log.
	 */
	private static final String Tag = "JsonLogic";
	/**
	 * Application object that the handlers read user info, login item, group, department and
	 * customer caches, the SQLite helper and the TCP manager from; it also sends every broadcast
	 * and is passed to the managers that take it.
	 */
	private TeamApplication mApp;
	
	/**
	 * Built from the application's client API rather than from the application itself. It parses
	 * the login, system time, misc info, kick and manage-department replies and builds several of
	 * the startup requests.
	 */
	private LoginJsonManager mLoginJsonManager;
	private DepartJsonManager mDepartJsonManager;
	private DailyJsonManager mDailyJsonManager;
	private GroupJsonManager mGroupJsonManager;
	private TaskJsonManager mTaskJsonManager;
	private NewJsonManager mNewJsonManager;
	private RelationJsonManager mRelationJsonManager;
	private ApplyJsonManager applyJsonManager;

	private SignJsonManager mSignJsonManager;
	private MemorandumJsonManager memorandumJsonManager;
	private TrackJsonManager mTrackJsonManager;

	private CustomerJsonManager mCustomerJsonManager;
	private LocationSignJsonManager locSignJsonManager;
	private CustomerProgressJsonManager progressJsonManager;
	private TeamJsonManager mTeamJsonManager;
	private BBSJsonManager bbsJsonManager;
	/**
	 * Built from the base context; serves the unread notice total and online notice pushes, and
	 * its unread-total request is queued at login.
	 */
	private PublicNoticeJsonManager pubNoticeJsonManager;

	private NBJsonManager mNBJsonManager;
	private NbPlusTipsJsonManager nbPlusTipsJsonManager;
	private MicroCollaborationJsonManager microJsonManager;
	private RepayJsonManager repayJsonManager;
	/**
	 * A second PublicNoticeJsonManager, built from the application rather than the base context.
	 * It is used only for the notice manager list request at login and for its reply, id 454.
	 */
	private PublicNoticeJsonManager mPublicNoticeJsonManager;
	
	/**
	 * Creates every manager eagerly, so the application must already expose its client API and
	 * base context when JsonLogic is constructed. Some managers receive the application, others
	 * only its base context.
	 */
	public JsonLogic(TeamApplication mApplication){
		
		this.mApp = mApplication;
		
		this.mLoginJsonManager = new LoginJsonManager(mApplication.getClientAPI());
		this.mDepartJsonManager = new DepartJsonManager(mApplication);
		this.mDailyJsonManager = new DailyJsonManager(mApplication.getBaseContext());
		this.mGroupJsonManager = new GroupJsonManager(mApplication);
		this.mTaskJsonManager = new TaskJsonManager(mApplication);
		this.mNewJsonManager = new NewJsonManager(mApplication);
		this.mRelationJsonManager = new RelationJsonManager(mApplication);
		this.applyJsonManager = new ApplyJsonManager(mApplication.getBaseContext());

		this.mSignJsonManager = new SignJsonManager(mApplication);
		this.memorandumJsonManager = new MemorandumJsonManager(mApplication.getBaseContext());
		this.mTrackJsonManager = new TrackJsonManager(mApplication);

		this.mCustomerJsonManager = new CustomerJsonManager(mApplication);
		this.locSignJsonManager = new LocationSignJsonManager(mApplication);
		this.progressJsonManager = new CustomerProgressJsonManager(mApplication);
		this.mTeamJsonManager = new TeamJsonManager(mApplication);
		this.bbsJsonManager = new BBSJsonManager(mApplication.getBaseContext());
		this.pubNoticeJsonManager = new PublicNoticeJsonManager(mApplication.getBaseContext());

		this.mNBJsonManager = new NBJsonManager(mApplication);
		this.nbPlusTipsJsonManager = new NbPlusTipsJsonManager(mApplication.getBaseContext());
		this.microJsonManager = new MicroCollaborationJsonManager(mApplication.getBaseContext());
		this.repayJsonManager = new RepayJsonManager(mApplication.getBaseContext());

		this.mPublicNoticeJsonManager = new PublicNoticeJsonManager(mApplication);
	}
	
	/**
	 * 根据企业付费类型判断是否处理该应答
	 * @param Requst_id
	 * @param json
	 */
	private boolean isCanRecvMsg(int Requst_id, String json){

		// Replies are accepted by default; only the ids listed below can be refused.
		boolean isSuccess = true;
		// The pay type is read from user info on every call, so a change stored there applies to
		// the very next reply.
		int payType = mApp.getUserInfo().getTeam_pay_type();

		switch(Requst_id){
			case 158:
			case 160:
			case 301:
			case 428:
			case 437:
			case 438:
				// Example: reply 158 with pay type 10 or 50 returns false, and switchJson discards
				// it before dispatch; the same reply with pay type 30 passes.
				if(payType == 10 || payType == 50){
					isSuccess = false;
				}
				break;
			case 213:
				// Only for 213 is the payload inspected. A non-zero contract id with pay type 10
				// or 30 refuses it. Contract id 0 is accepted under every pay type, so the plain
				// progress branch of onLineReceiveReplyProgress always runs.
				int con_id = mCustomerJsonManager.getContract_id(json);
				if(con_id != 0 && (payType == 10 || payType == 30)){
					isSuccess = false;
				}
				break;
		}

		return isSuccess;
	}

	/**
	 * Triggers the vibration tip and then the sound tip through the UserConfig for the current
	 * team and user; whether either actually fires is decided inside UserConfig. The online-push
	 * handlers call this before parsing, so the tip has already happened if a later step throws.
	 */
	private void shakeAndSound(){
		int teamId = mApp.getUserInfo().getTeamId();
		int userId = mApp.getUserInfo().getUserId();
		Context c = mApp.getBaseContext();
		UserConfig.getIntence(c, teamId, userId).msgTipsShake();
		UserConfig.getIntence(c, teamId, userId).msgTipsSound();
	}

	/**
	 * The request id selects the handler and json is passed on unchanged. Each handler decides for
	 * itself whether to broadcast, so the UI hears nothing for some ids, for example 1, 97, 133,
	 * 191, 240 and 368.
	 */
	public void switchJson(int Requst_id,String json){
		
		// Every payload is logged in full at error level, whatever its id.
		TeamLog.showErrorLog(Tag, "Requst_id is " + Requst_id + " json is " + json);

		// Any received reply clears the heartbeat counter. This runs before the pay-type gate, so
		// replies that are then refused still count as traffic.
		Heartbeat.getIntent(mApp).clearHeartbeatSize();

		// A refused reply stops here: no handler runs and nothing is broadcast.
		if(!isCanRecvMsg(Requst_id, json)){
			return;
		}
		
		switch(Requst_id){
		// Id 1 is accepted and ignored; it has still cleared the heartbeat counter above.
		case 1:
			break;
		case 11://用户登录逻辑服务器地址
			onRevLoginLogic(Requst_id, json);
			break;
		case 100://登录验证
			onRevLoginVerify(Requst_id, json);
			break;
		case 99://将用户踢出系统
			onRevMoveExistUser(Requst_id, json);
			break;
		case 96://将用户退出登录
			onRevMoveExistLog(Requst_id, json);
			break;
		case 97://获取系统时间
			onRevSystemTime(Requst_id, json);
			break;
		case 102://获取企业组织架构
			onRevTeamOrganization(Requst_id, json);
			break;
		case 104://获取杂项信息
			onRevMiscInfo(Requst_id, json);
			break;
		case 105://在线时员工信息改变
			onRevOnlineInfoChange(Requst_id, json);
			break;
		case 106://获取指定员工相关信息
			onRevEmployeeInfo(Requst_id, json);
			break;
		case 108://获取离线消息列表
			onRevOfflineMessageList(Requst_id, json);
			break;
		case 110://在线接收点对点消息
			onRevOnlineMessage(Requst_id, json);
			break;
		case 119://在线接收群消息
			onRevOnlineGroupMessage(Requst_id, json);
			break;
		// Ids 109 and 118 share onRevSendMessage, which updates the send state of the local
		// message row named by the reply's client flag.
		case 109://申请发送消息
				onRevSendMessage(Requst_id, json);
			break;
		case 120://获取离线群消息列表
			onRevOfflineGroupMessageList(Requst_id, json);
			break;
		case 146://在线接收被踢出群聊
			onRevBeKickOutFromGroupChat(Requst_id, json);
			break;
		case 112://在线接收群聊信息改变
			onRevGroupChatInfoChanged(Requst_id, json);
			break;
		case 114://获取群聊ID列表
			onRevGroupChatIdList(Requst_id, json);
			break;
		case 122://在线接收群聊名称改变
			OnlineGroupChatNameChanged(Requst_id, json);
			break;
		case 124://在线接收创建的任务
			onRevOnlineCreatedMssion(Requst_id, json);
			break;
		case 126://在线接收回复的任务
			onRevOnlineReplyMssion(Requst_id, json);
			break;
		case 118:
			onRevSendMessage(Requst_id, json);
			break;
		case 130://在线接收日报消息
			onRecvDailyReportOnline(Requst_id, json);
			break;
		case 133://获取日报id列表
			onGetDailyReportIDList(Requst_id, json);
			break;
			
		case 132://在线接收回复日报。
			onRecvDailyReplyOnline(Requst_id, json);
			break;
		case 131://回复日报
			onReplyDailyReport(Requst_id, json);
			break;
		case 134://发送自己日报信息列表
			onGetDailyReportListByIdArr(Requst_id, json);
			break;
		case 135:
			onGetDailyReplyListByUTime(Requst_id, json);
			break;
		case 136://未读日报回复列表
			onGetNewlyDailyReportReplyList(Requst_id, json);
			break;
		case 150://被添加关联用户
			onRevBeAddRelatedUser(Requst_id, json);
			break;
		case 152://被删除关联用户
			onRevBeDeleteRelatedUser(Requst_id, json);
			break;
		case 153://获取关联用户列表
			onRevGetRelatedUserList(Requst_id, json);
			break;
		case 154://关联用户消息提醒
			onRevRelatedUserMsgNotice(Requst_id, json);
			break;
		case 155://关联用户登录通知
			onRevRelatedUserLoginNotify(Requst_id, json);
			break;
		case 163://获取群聊操作日志列表
			onRevGetHandleGroupChatLogList(Requst_id, json);
			break;
		case 164://关联用户登录
			onRevRelatedUserLogin(Requst_id, json);
			break;
		case 189://体验用户登录
			onRevExperienceUserLogin(Requst_id, json);
			break;
		case 261 ://获取组：在线接收群聊属性
			onRevGroupChatInfo(Requst_id, json);
			break;
		case 265 : //获取合同信息
			onRevGetContractInfo(Requst_id, json);
			break;
		case 266 : //获取合同ID列表
			onRevGetContractIDList(Requst_id, json);
			break;
		case 267 : //获取合同信息
			onRevGetContractInfoByIDList(Requst_id, json);
			break;
		case 271 :
			onRevGetCustomerContractList(Requst_id, json);
			break;
		case 274 :
			onRevGetContractRepayPlanList(Requst_id, json);
			break;
		case 291 :
			onRevGetContacterIdList(Requst_id, json);
			break;
		case 292 :
			onRevGetContacterInfoByIDList(Requst_id, json);
			break;
		case 293 :
			onRevGetContractContacterList(Requst_id, json);
			break;
		case 187 ://部门签到状态列表
			onRevDepartSignedStatusList(Requst_id, json);
			break;
		case 190 ://员工跟踪时间列表
			onRevGetTrackTimeList(Requst_id, json);
			break;
		case 182 ://用户跟踪日志
			onRevGetUserTrackLog(Requst_id, json);
			break;
		case 180 ://被管理用户跟踪状态
			onRevGetUserTrackStatusList(Requst_id, json);
			break;
		case 191 ://被管理用户列表
			onRevGetTrackManagerList(Requst_id, json);
			break;
		case 184 :
			// Handled inline: TrackManage consumes the payload, and no broadcast is sent from
			// here.
			TrackManage.getIntent(mApp).onReceiveGetMyPostion(json);
			break;
		case 179: //获取签到指定日期未读日志
			onRevGetUnprocessedSignedLog(Requst_id, json);
			break;
		case 172 ://获取个人备忘录ID列表
			onGetAvailableMemorandumIdList(Requst_id, json);
			break;
		case 156://获取流程模板
			onGetApplyModelList(Requst_id, json);
			break;
		case 158://在线接收到新建流程
			onRecvApplyOnline(Requst_id, json);
			break;
		case 160://在线接收到批复流程
			onRecvApplyReplyOnline(Requst_id, json);
			break;
		case 161://获取流程表
			onGetApplyList(Requst_id, json);
			break;
		case 162://获取流程表详细信息
			onGetApplyDetailInfo(Requst_id, json);
			break;
		case 294://签到管理员用户列表
			onRevSignManagerUserList(Requst_id, json);
			break;
		case 241://获取定位跟踪日志时间列表
			onGetLocationUserTimeList(Requst_id, json);
			break;
		case 242://获取定位跟踪日志列表
			onGetUserLocSignLog(Requst_id, json);
			break;
		case 243://发送定位签到日志
			onSendUserLocSign(Requst_id, json);
			break;
		case 245://管理的企业列表
			onRevGetTeamManagerList(Requst_id, json);
			break;
		case 244://删除定位签到日志
			onDeleteUserLocSign(Requst_id, json);
			break;
		case 240:
			onGetLocationManagerUserList(Requst_id, json);
			break;
		case 192 ://获取客户ID列表
			onRevGetCustomerIDList(Requst_id, json);
			break;
		case 196 ://获取客户信息
			onRevGetCustomerInfo(Requst_id, json);
			break;
		case 199 ://获对应用户联系人列表
			onRevGetCustomerContacterList(Requst_id, json);
			break;
		case 193 ://获取客户信息
			onRevGetCustomerInfoByIDList(Requst_id, json);
			break;
		case 207 :
			onRevGetCustomerBusinessList(Requst_id, json);
			break;
		case 203 ://获取业务信息
			onRevGetBusinessInfo(Requst_id, json);
			break;
		case 201 ://创建客户跟进记录
			onCreateCustomerProgress(Requst_id, json);
			break;
		case 208://获取进度列表
			onGetProgressIDList(Requst_id, json);
			break;
		case 209://获取进度信息
			onGetProgressInfoByIDList(Requst_id, json);
			break;
		case 210://获取未都进展回复Id列表
			onGetNewReplyProgressByIDList(Requst_id, json);
			break;
		case 211://获取进展回复
			onGetUnreadReplyProgressList(Requst_id, json);
			break;
		case 212://回复进展
			onReplyProgressRet(Requst_id, json);
			break;
		case 213://在线接收新的回复进展
			onLineReceiveReplyProgress(Requst_id, json);
			break;
		case 214://添加取消标记客户
			onRevAddOrCancelMarkCustomer(Requst_id, json);
			break;
		case 220://获取客户业务联系人未读数量
			onGetCustomerBusinessUnreadNum(Requst_id, json);
			break;
		case 221://获取业务ID列表
			onRevGetBusinessIDList(Requst_id, json);
			break;
		case 222://获取业务信息
			onRevGetBusinessInfoByIDList(Requst_id, json);
			break;
		case 223://添加取消标记业务
			onRevAddOrCancelMarkBusiness(Requst_id, json);
			break;
		case 260://获取企业成员
			onRevTeamEmployeeList(Requst_id, json);
			break;
			
		case 298://获取未读公告消息
			onRevGetUnReadPublicMsgSum(Requst_id, json);
			break;
		case 301://在线接收公告
			onRevOnlineReceivePublicNotice(Requst_id, json);
			break;
		case 311://获取在线删除活动信息
			onRevGetBBSDelete(Requst_id, json);
			break;
		case 314://发布管理权限人员列表
			onRevGetBBSManagerList(Requst_id, json);
			break;
		case 323://获取管理部门列表
			onRevGetManageDepartList(Requst_id, json);
			break;
		case 324://获取CRM管理部门列表
			onRevGetCrmManageDepartList(Requst_id, json);
			break;
			
		case 328://获取客户详情
			onRevGetCustomerClueInfo(Requst_id, json);
			break;
		case 331://获取客户信息列表
			onRevGetCustomerClueIdList(Requst_id, json);
			break;
		case 332://获取客户详细信息列表
			onRevGetClueInfoByIdList(Requst_id, json);
			break;
		case 350://获取员工本地签到日志时间列表
			onRevGetUserLocalSignLogList(Requst_id, json);
			break;
		case 360://获取工作日配置
			onRevGetWorkDayConfig(Requst_id, json);
			break;
		case 361://工作签到
			onRevUserWorkSigned(Requst_id, json);
			break;
		case 362://获取当天用户签到信息
			onRevGetTodaySignedInfo(Requst_id, json);
			break;
		case 363: //当日签到信息
			onRevGetDailySignedList(Requst_id, json);
			break;
		case 369: //管理部门签到信息
			onRevGetDepartmentSignedList(Requst_id, json);
			break;
		case 364://删除任务
			onDeleteMissionInfo(Requst_id, json);
			break;
		case 365://删除流程
			onDeleteApplication(Requst_id, json);
			break;
		case 366://提醒获取未读任务Id列表
			onRevGetMissionIdList(Requst_id, json);
			break;
		case 367://提醒获取未读任务信息列表
			onRevGetMissionInfoByIdList(Requst_id, json);
			break;
		case 368://获取未读任务总数
			onRevGetUnreadMissionIdCount(Requst_id, json);
			break;
			
		case 371://在线接收邀请成为管理员
			onOnlineRecvInviteForNBusiness(Requst_id, json);
			break;
		case 372://获取NB管理团队列表
			onRevGetNBusinessTeamList(Requst_id, json);
			break;
		case 374://在线接收处理申请成为管理员
			onOnliveRecvHandleInviteNBusiness(Requst_id, json);
			break;
		case 376://在线接收到申请复审客户
			onOnlineRecvInviteNBCusRecheck(Requst_id, json);
			break;
		case 379://在线接收处理复审客户申请结果
			onOnliveRecvHandleInviteCusRecheck(Requst_id, json);
			break;
		case 382://在线接收到新建表格
			onOnlineRecvCreateReportForms(Requst_id, json);
			break;
		case 385://在线接收到管理员审核新表格
			onOnlineRecvNBAdminCheckNewForm(Requst_id, json);
			break;
		case 386://在线接收变为报表员通知
			onOnlineRecvToBeReporterForm(Requst_id, json);
			break;
		case 387://获取自己需要的汇报表列表
			onRevGetMyNeedReportForms(Requst_id, json);
			break;
		case 388://获取自己管理的汇报表列表
			onRevGetMyManageReportForms(Requst_id, json);
			break;
		case 395://在线接收邀请加入报表管理
			onOnlineRecvInviteForReportForm(Requst_id, json);
			break;
		case 396://获取未处理的邀请列表
			onGetUnhandleInviteForReportForm(Requst_id, json);
			break;
		case 398://在线接收处理邀请
			onOnlineRecvHandleInviteForForm(Requst_id, json);
			break;
		case 400://在线接收取消邀请
			onOnlineRecvCancleInviteForForm(Requst_id, json);
			break;
		case 408://获取所有需要处理的申请
			onGetAllNeedCheckForms(Requst_id, json);
			break;
		case 409://在线接收到成为管理员
			onOnlineRecvToBeAdministratorForm(Requst_id, json);
			break;
		case 411://获取所有未设定的申请
			onGetAllNotSetFormsList(Requst_id, json);
			break;
		case 412://获取所有未处理的邀请列表
			onGetAllNotHandleNBInviteList(Requst_id, json);
			break;
		case 413://获取所有未处理的邀请
			onGetAllNotHandleNBCusInviteList(Requst_id, json);
			break;
		case 416://获取加入团队申请
			onRevGetUserJoinTeamRequestList(Requst_id, json);
			break;
		case 428://获取未处理申请数量
			onGetNewCooperationCount(Requst_id, json);
			break;
		case 437://在线接收到新建申请
			onOnlineRecvCreateCooperation(Requst_id, json);
			break;
		case 438://在线接收到申请回复
			onOnlineRecvCreateCooperationReply(Requst_id, json);
			break;
		case 444://在线接收合同还款审核
			onOnlineRecvNeedCheckContractRepay(Requst_id, json);
			break;
		case 445://还款审核结果
			OnlineRecvCheckRepayLogResult(Requst_id, json);
			break;
		case 454 : //获取公告管理权限人员列表
			onRevGetPublicNoticeManagerList(Requst_id, json);
			break;
		// Ids without a handler are forwarded raw under the shared action, so screens that listen
		// for them must parse the json themselves. Only the type and json extras are set.
		default :
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", Requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
			break;
		}
	}

	/**
	 * Uses the second public-notice manager instance. No broadcast follows for this reply.
	 */
	private void onRevGetPublicNoticeManagerList(int Requst_id, String json) {

		mPublicNoticeJsonManager.onRevGetPublicNoticeManagerList(json);
	}

	/**
	 * Tips first, then parses the result array and adds one to the unread repayment counter for
	 * each push. The parsed array goes out under Result instead of the raw json.
	 */
	private void OnlineRecvCheckRepayLogResult(int request_id, String json) {

		shakeAndSound();
		int[] ret = repayJsonManager.paserJsonOnlineRecvCheckRepayLogResult(json);
		int unReadNum = mApp.getUserInfo().getUnread_repay_count();
		mApp.getUserInfo().setUnread_repay_count(unReadNum + 1);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", request_id);
		intent.putExtra("org.work.data.JsonClient.Result", ret);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Shares the unread repayment counter with the check-result push: each arrival adds one, so 2
	 * becomes 3. The raw json is forwarded for the screen to parse.
	 */
	private void onOnlineRecvNeedCheckContractRepay(int requst_id, String json) {

		shakeAndSound();
		int unReadNum = mApp.getUserInfo().getUnread_repay_count();
		mApp.getUserInfo().setUnread_repay_count(unReadNum + 1);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * The parsed count is not put into the intent; the broadcast carries only the id.
	 */
	private void onGetNewCooperationCount(int requst_id, String json) {

		microJsonManager.paserJsonGetNewCooperationCount(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Both cooperation pushes, this reply and the new-cooperation push below, add one to the same
	 * unread cooperation counter before forwarding the raw json.
	 */
	private void onOnlineRecvCreateCooperationReply(int requst_id, String json) {

		shakeAndSound();
		int unReadNum = mApp.getUserInfo().getUnread_cooperation_count();
		mApp.getUserInfo().setUnread_cooperation_count(unReadNum + 1);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	private void onOnlineRecvCreateCooperation(int requst_id, String json) {

		shakeAndSound();
		int unReadNum = mApp.getUserInfo().getUnread_cooperation_count();
		mApp.getUserInfo().setUnread_cooperation_count(unReadNum + 1);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Parses the join requests and still forwards the raw json, so receivers can work from either.
	 */
	private void onRevGetUserJoinTeamRequestList(int requst_id, String json) {
		
		mTeamJsonManager.onRevGetUserJoinTeamRequestList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Like most NB tip pushes, this one tips, parses and broadcasts only the id; neither payload
	 * nor row id rides along.
	 */
	private void onOnlineRecvToBeAdministratorForm(int requst_id, String json) {

		shakeAndSound();
		nbPlusTipsJsonManager.paserJsonOnlineRecvToBeAdministratorForm(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		mApp.sendBroadcast(intent);
	}

	private void onOnlineRecvToBeReporterForm(int requst_id, String json) {

		shakeAndSound();
		nbPlusTipsJsonManager.paserJsonOnlineRecvToBeReporterForm(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		mApp.sendBroadcast(intent);
	}

	/**
	 * The parser's long return value is forwarded under RowId together with the raw json.
	 */
	private void onOnlineRecvNBAdminCheckNewForm(int requst_id, String json) {

		shakeAndSound();
		long rowId = nbPlusTipsJsonManager.paserJsonOnlineRecvNBAdminCheckNewForm(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		intent.putExtra("org.work.data.JsonClient.RowId", rowId);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Same shape as the admin-check push: the parser's long goes out under RowId, next to the raw
	 * json.
	 */
	private void onOnlineRecvHandleInviteForForm(int requst_id, String json) {

		shakeAndSound();
		long rowId = nbPlusTipsJsonManager.paserJsonOnlineRecvHandleInviteForForm(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.RowId", rowId);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * The parser must return at least three longs. The whole array goes out under Result and
	 * element 2 also under RowId, so a shorter array would throw here before anything is
	 * broadcast.
	 */
	private void onOnliveRecvHandleInviteNBusiness(int requst_id, String json) {

		shakeAndSound();
		long[] arr = nbPlusTipsJsonManager.paserJsonOnliveRecvHandleInviteNBusiness(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.Result", arr);
		intent.putExtra("org.work.data.JsonClient.RowId", arr[2]);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Only the parsed form id is forwarded, under the ReportId key; the json is not attached.
	 */
	private void onOnlineRecvCancleInviteForForm(int requst_id, String json) {

		shakeAndSound();
		int form_id = nbPlusTipsJsonManager.paserJsonOnlineRecvCancleInviteForForm(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.ReportId", form_id);
		mApp.sendBroadcast(intent);
	}

	private void onOnlineRecvInviteNBCusRecheck(int requst_id, String json) {

		shakeAndSound();
		nbPlusTipsJsonManager.paserJsonOnlineRecvInviteNBCusRecheck(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		mApp.sendBroadcast(intent);
	}

	private void onOnlineRecvInviteForNBusiness(int requst_id, String json) {

		shakeAndSound();
		nbPlusTipsJsonManager.paserJsonOnlineRecvInviteForNBusiness(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		mApp.sendBroadcast(intent);
	}

	private void onOnlineRecvCreateReportForms(int requst_id, String json) {

		shakeAndSound();
		nbPlusTipsJsonManager.paserJsonOnlineRecvCreateReportForms(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Broadcasts only when the parser returns 1 and the tips data list at index 4 holds at least
	 * one entry, so an empty list or any other parser result stays silent. The four sibling list
	 * handlers below follow the same pattern with indexes 5, 3, 1 and 2.
	 */
	private void onGetAllNotHandleNBCusInviteList(int requst_id, String json) {

		if(nbPlusTipsJsonManager.paserJsonGetAllNotHandleNBCusInviteList(json) == 1){
			int size = mApp.getNbPulsTipsDataManager().getListSize(4);
			if(size > 0){
				Intent intent = new Intent("org.work.data.JsonClient.Action");
				intent.putExtra("org.work.data.JsonClient.type", requst_id);
				mApp.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Index 5 variant: parser result 1 and a non-empty list are both required.
	 */
	private void onGetAllNotHandleNBInviteList(int requst_id, String json) {

		if(nbPlusTipsJsonManager.paserJsonGetAllNotHandleNBInviteList(json) == 1){
			int size = mApp.getNbPulsTipsDataManager().getListSize(5);
			if(size > 0){
				Intent intent = new Intent("org.work.data.JsonClient.Action");
				intent.putExtra("org.work.data.JsonClient.type", requst_id);
				mApp.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Index 3 variant of the same two-step check.
	 */
	private void onGetAllNotSetFormsList(int requst_id, String json) {

		if(nbPlusTipsJsonManager.paserJsonGetAllNotSetFormsList(json) == 1){
			int size = mApp.getNbPulsTipsDataManager().getListSize(3);
			if(size > 0){
				Intent intent = new Intent("org.work.data.JsonClient.Action");
				intent.putExtra("org.work.data.JsonClient.type", requst_id);
				mApp.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Index 1 variant; the parser's return value is kept in is_finish before it is tested.
	 */
	private void onGetAllNeedCheckForms(int requst_id, String json) {

		int is_finish = nbPlusTipsJsonManager.paserJsonGetAllNeedCheckForms(json);
		if(is_finish == 1){
			int size = mApp.getNbPulsTipsDataManager().getListSize(1);
			if(size > 0){
				Intent intent = new Intent("org.work.data.JsonClient.Action");
				intent.putExtra("org.work.data.JsonClient.type", requst_id);
				mApp.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Index 2 variant of the same two-step check.
	 */
	private void onGetUnhandleInviteForReportForm(int requst_id, String json) {

		if(nbPlusTipsJsonManager.paserJsonGetUnhandleInviteForReportForm(json) == 1){
			int size = mApp.getNbPulsTipsDataManager().getListSize(2);
			if(size > 0){
				Intent intent = new Intent("org.work.data.JsonClient.Action");
				intent.putExtra("org.work.data.JsonClient.type", requst_id);
				mApp.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Tips, parses and sends only the id, as the other invitation pushes do.
	 */
	private void onOnlineRecvInviteForReportForm(int requst_id, String json) {

		shakeAndSound();
		nbPlusTipsJsonManager.paserJsonOnlineRecvInviteForReportForm(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Parses the managed report forms and also forwards the raw json.
	 */
	private void onRevGetMyManageReportForms(int requst_id, String json) {

		mNBJsonManager.onRevGetMyManageReportForms(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Same as the managed-forms reply, for the forms this user must report on.
	 */
	private void onRevGetMyNeedReportForms(int requst_id, String json) {

		mNBJsonManager.onRevGetMyNeedReportForms(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Same three-element requirement as the business-invite result: element 2 doubles as RowId.
	 * Unlike that handler, no json is attached.
	 */
	private void onOnliveRecvHandleInviteCusRecheck(int requst_id, String json) {

		shakeAndSound();
		long[] arr = nbPlusTipsJsonManager.paserJsonOnliveRecvHandleInviteCusRecheck(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.Result", arr);
		intent.putExtra("org.work.data.JsonClient.RowId", arr[2]);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Parses the team list and forwards the raw json.
	 */
	private void onRevGetNBusinessTeamList(int Requst_id, String json) {
		
		mNBJsonManager.onRevGetNBusinessTeamList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * The parser returns a pair: element 0 goes out as Result and element 1 under the ReportId
	 * key.
	 */
	private void onDeleteMissionInfo(int requst_id, String json) {

		int[] arr = mTaskJsonManager.paserJsonDeleteMissionInfo(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.Result", arr[0]);
		intent.putExtra("org.work.data.JsonClient.ReportId", arr[1]);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Same two-element result shape as the mission deletion, taken from the apply manager.
	 */
	private void onDeleteApplication(int requst_id, String json) {

		int[] arr = applyJsonManager.parseJsonDeleteApplication(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.Result", arr[0]);
		intent.putExtra("org.work.data.JsonClient.ReportId", arr[1]);
		mApp.sendBroadcast(intent);
	}

	/**
	 * The raw list is cached in the per-user config before parsing, so the cached copy is written
	 * even if the parser then throws. The parser also receives the application.
	 */
	private void onRevGetManageDepartList(int requst_id, String json){

		int teamId = mApp.getUserInfo().getTeamId();
		int userId = mApp.getUserInfo().getUserId();
		UserConfig.getIntence(mApp, teamId, userId).saveTrackManageCache(json);

		mLoginJsonManager.onRevGetManageDepartList(json,mApp);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * CRM counterpart of the manage-department reply, with its own cache slot in UserConfig.
	 */
	private void onRevGetCrmManageDepartList(int requst_id, String json){

		int teamId = mApp.getUserInfo().getTeamId();
		int userId = mApp.getUserInfo().getUserId();
		UserConfig.getIntence(mApp, teamId, userId).saveCRMManageCache(json);
		mLoginJsonManager.onRevGetCrmManageDepartList(json,mApp);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Parses one clue's details and forwards the raw json.
	 */
	private void onRevGetCustomerClueInfo(int Requst_id, String json) {
		
		mCustomerJsonManager.onRevGetCustomerClueInfo(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Parses the detail batch and forwards the raw json, with no follow-up request.
	 */
	private void onRevGetClueInfoByIdList(int Requst_id, String json) {
		
		mCustomerJsonManager.onRevGetClueInfoByIdList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * The manager fills the id list, and that list drives the next step. A non-empty list queues
	 * one TCP request for those clues' details and sends no broadcast now; an empty list
	 * broadcasts the raw reply at once. Example: ids 7 and 9 give one queued request and silence,
	 * no ids give one broadcast.
	 */
	private void onRevGetCustomerClueIdList(int Requst_id, String json) {
		
		ArrayList<Integer> mClueList = new ArrayList<Integer>();
		mCustomerJsonManager.onRevGetCustomerClueIdList(json, mClueList);
		if(mClueList.size() > 0){
			byte[] data = mCustomerJsonManager.getClueInfoByIdList(mClueList);
			// The first argument is true here, as for nearly every queued send; only
			// updateUserAppType at the end of onRevLoginData passes false.
			mApp.getTcpManager().onAddSendData(true, data);
		}else{
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", Requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
		
	}
	

	/**
	 * Parses the activity manager list; the broadcast has no payload.
	 */
	private void onRevGetBBSManagerList(int requst_id, String json) {

		bbsJsonManager.paserJsonGetBBSManagerList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Notices created by the current user are ignored completely: no counter change, no tip and no
	 * broadcast.
	 */
	private void onRevOnlineReceivePublicNotice(int requst_id, String json) {

		int userId = mApp.getUserInfo().getUserId();
		int creator = pubNoticeJsonManager.paserJsonOnlineReceivePublicNotice(json);
		// Example: user 12 receiving a notice created by 12 does nothing, while one created by 15
		// raises the unread notice count by one, tips and broadcasts.
		if(userId != creator){
			int unreadNum = mApp.getUserInfo().getUnread_pubnotice_count();
			mApp.getUserInfo().setUnread_pubnotice_count(unreadNum + 1);
			shakeAndSound();
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			mApp.sendBroadcast(intent);
			// When the app is not in the foreground, a system notification is also posted, stamped
			// with the application's current system time.
			if(!new SystemInfo().isAppOnForeground(mApp)){
				PushNotification mPushNotification = new PushNotification(mApp);
				mPushNotification.infoNotify(mApp, mApp.getString(R.string.notice_tips_online_pubnotice),
						mApp.getCurrSystermTime(), 0, 0);
			}
		}
	}

	/**
	 * Parsing leaves the unread total in user info, and the broadcast goes out only while that
	 * total is above zero.
	 */
	private void onRevGetUnReadPublicMsgSum(int requst_id, String json) {

		pubNoticeJsonManager.paserJsonGetUnReadPublicMsgSum(json);
		if(mApp.getUserInfo().getUnread_pubnotice_count() > 0){
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			mApp.sendBroadcast(intent);
		}
	}

	/**
	 * The parsed int array is forwarded whole under Result.
	 */
	private void onRevGetBBSDelete(int requst_id, String json) {

		int[] arr = bbsJsonManager.paserJsonBBSDelete(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.Result", arr);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Parses the sign manager list and sends only the id.
	 */
	private void onRevSignManagerUserList(int requst_id, String json) {

		mSignJsonManager.parseJsonSignManagerUserList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Parses the contact details batch and forwards the raw json.
	 */
	private void onRevGetContacterInfoByIDList(int requst_id, String json) {

		mCustomerJsonManager.onRevGetContacterInfoByIDList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Same chaining as the clue ids: collected contact ids trigger a detail request and no
	 * broadcast, while an empty list broadcasts immediately.
	 */
	private void onRevGetContacterIdList(int requst_id, String json) {

		ArrayList<Integer> mContactsList = new ArrayList<Integer>();
		mCustomerJsonManager.onRevGetContacterIdList(json, mContactsList);
		if(mContactsList.size() > 0){
			byte[] data = mCustomerJsonManager.getContacterInfoByIDList(mContactsList);
			mApp.getTcpManager().onAddSendData(true, data);
		}else{
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	/**
	 * Parses the contract's contact list and forwards the raw json.
	 */
	private void onRevGetContractContacterList(int requst_id, String json) {

		mCustomerJsonManager.onRevGetContractContacterList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Broadcasts only when the parser returns 1; any other value produces nothing.
	 */
	private void onRevGetContractRepayPlanList(int requst_id, String json) {

		if(mCustomerJsonManager.onRevGetContractRepayPlanList(json) == 1){
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	/**
	 * Contracts that the manager puts into the update list are requested by id in one TCP send.
	 * Only an empty update list broadcasts this reply.
	 */
	private void onRevGetCustomerContractList(int requst_id, String json) {

		ArrayList<Integer> mUpdateContractList = new ArrayList<Integer>();
		mCustomerJsonManager.onRevGetCustomerContractList(json, mUpdateContractList);
		if(mUpdateContractList.size() > 0){
			byte[] data = mCustomerJsonManager.getContractInfoByIDList(mUpdateContractList);
			mApp.getTcpManager().onAddSendData(true, data);
		}else{
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	/**
	 * Parses the contract details batch and forwards the raw json.
	 */
	private void onRevGetContractInfoByIDList(int requst_id, String json) {

		mCustomerJsonManager.onRevContractInfoByIDList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Parses a single contract and forwards the raw json.
	 */
	private void onRevGetContractInfo(int requst_id, String json) {

		mCustomerJsonManager.onRevGetContractInfo(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Same chaining as the other id lists: a non-empty contract list queues a detail request, an
	 * empty one broadcasts.
	 */
	private void onRevGetContractIDList(int requst_id, String json) {

		ArrayList<Integer> mContractList = new ArrayList<Integer>();
		mCustomerJsonManager.onRevContractIDList(json, mContractList);
		if(mContractList.size() > 0){
			byte[] data = mCustomerJsonManager.getContractInfoByIDList(mContractList);
			mApp.getTcpManager().onAddSendData(true, data);
		}else{
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}
	
	/**
	 * Parses the mark change and forwards the raw json.
	 */
	private void onRevAddOrCancelMarkBusiness(int requst_id, String json){
		
		mCustomerJsonManager.onRevAddOrCancelMarkBusiness(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Parses the business details batch and forwards the raw json.
	 */
	private void onRevGetBusinessInfoByIDList(int requst_id, String json) {
		
		mCustomerJsonManager.onRevGetBusinessInfoByIDList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Business ids chain the same way: a non-empty list queues a detail request instead of
	 * broadcasting.
	 */
	private void onRevGetBusinessIDList(int requst_id, String json) {
		
		ArrayList<Integer> mBusinessList = new ArrayList<Integer>();
		mCustomerJsonManager.onRevGetBusinessIDList(json, mBusinessList);
		if(mBusinessList.size() > 0){
			byte[] data = mCustomerJsonManager.getBusinessInfoByIDList(mBusinessList);
			mApp.getTcpManager().onAddSendData(true, data);
		}else{
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}
	
	/**
	 * Parses the list of managed teams and forwards the raw json.
	 */
	private void onRevGetTeamManagerList(int Requst_id, String json){
		
		mTeamJsonManager.onRevGetTeamManagerList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Only replies carrying a non-zero contract id are handled, and they go out with the id
	 * negated, so 211 becomes -211 and receivers can tell them apart. Contract id 0 produces no
	 * parse and no broadcast.
	 */
	private void onGetUnreadReplyProgressList(int requst_id, String json) {
		
		int con_id = mCustomerJsonManager.getContract_id(json);
		if(con_id != 0){
			mCustomerJsonManager.onRevGetUnreadReplyProgressList(json);
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", -requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	/**
	 * The broadcast threshold is the sum of two user-info counters: 0 customer unread plus 2
	 * repayment unread gives 2, so listeners are told. Only when both counters are zero is nothing
	 * sent.
	 */
	private void onGetCustomerBusinessUnreadNum(int requst_id, String json) {

		progressJsonManager.parserJsonGetCustomerBusinessUnreadNum(json);
		int size = mApp.getUserInfo().getUnread_ctm_count() + mApp.getUserInfo().getUnread_repay_count();
		if(size > 0){
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			mApp.sendBroadcast(intent);
		}
	}

	/**
	 * Parses the customer mark change and forwards the raw json.
	 */
	private void onRevAddOrCancelMarkCustomer(int requst_id, String json) {

		mCustomerJsonManager.onRevAddOrCancelMarkCustomer(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * The contract id picks the branch. Contract id 0 parses the progress reply and sends its int
	 * array under Result with the positive id. Any other contract id forwards the raw json under
	 * the negated id, for example -212, without parsing here.
	 */
	private void onReplyProgressRet(int requst_id, String json) {
		
		int con_id = mCustomerJsonManager.getContract_id(json);
		if(con_id == 0){
			int[] arr = progressJsonManager.parserJsonReplyProgress(json);
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			intent.putExtra("org.work.data.JsonClient.Result", arr);
			mApp.sendBroadcast(intent);
		}else{
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", -requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}
	
	/**
	 * Contract id 0 tips, then sends the parsed array under the array extra with id 213. A
	 * contract reply is parsed by the customer manager and sent as -213 with the raw json, without
	 * a tip.
	 */
	private void onLineReceiveReplyProgress(int requst_id, String json) {

		int con_id = mCustomerJsonManager.getContract_id(json);
		if(con_id == 0){
			int[] arr = progressJsonManager.parserJsonOnlineReceiveReplyProgress(json);
			shakeAndSound();
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			intent.putExtra("org.work.data.JsonClient.array", arr);
			mApp.sendBroadcast(intent);
		}else{
			mCustomerJsonManager.onRevOnlineReceiveReplyProgress(json);
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", -requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
		
	}
	

	/**
	 * Same split as the progress reply: contract id 0 yields the creation result under Result with
	 * id 201, while a contract reply forwards its raw json as -201 without parsing.
	 */
	private void onCreateCustomerProgress(int requst_id, String json) {

		int con_id = mCustomerJsonManager.getContract_id(json);
		if(con_id == 0){
			int ret = progressJsonManager.parserCreateCustomerProgress(json);
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			intent.putExtra("org.work.data.JsonClient.Result", ret);
			mApp.sendBroadcast(intent);
		}else{
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", -requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	/**
	 * Parses one business record and forwards the raw json.
	 */
	private void onRevGetBusinessInfo(int requst_id, String json) {

		mCustomerJsonManager.onRevGetBusinessInfo(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * The client flag chooses the parser: 1 sends the reply to the customer manager, any other
	 * value to the progress manager. The broadcast is the same either way.
	 */
	private void onGetNewReplyProgressByIDList(int requst_id, String json) {

		if(mCustomerJsonManager.getClient_flag(json) == 1){
			mCustomerJsonManager.onRevGetNewReplyProgressByIDList(json);
		}else{
			progressJsonManager.parserJsonGetNewReplyProgressByIDList(json);
		}

		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Same flag split, but here the chosen parser's return decides the broadcast: only a value of
	 * 1 is passed on, so earlier packets stay silent.
	 */
	private void onGetProgressInfoByIDList(int requst_id, String json) {
		
		int is_finish_pkt;
		if(mCustomerJsonManager.getClient_flag(json) == 1){
			is_finish_pkt = mCustomerJsonManager.onRevGetProgressInfoByIDList(json);
		}else{
			is_finish_pkt = progressJsonManager.parserJsonGetProgressInfoByIDList(json);
		}
		
		if(is_finish_pkt == 1){
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
		
	}
	
	/**
	 * With contract id 0 the progress parser must return 1, and then only the id is sent. A
	 * contract reply is always parsed by the customer manager and forwarded as -208 with its json.
	 */
	private void onGetProgressIDList(int requst_id, String json) {
		
		int con_id = mCustomerJsonManager.getContract_id(json);
		if(con_id == 0){
			if(progressJsonManager.parserJsonGetProgressIDList(json) == 1){
				Intent intent = new Intent("org.work.data.JsonClient.Action");
				intent.putExtra("org.work.data.JsonClient.type", requst_id);
				mApp.sendBroadcast(intent);
			}
		}else{
			mCustomerJsonManager.onRevGetProgressIDList(json);
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", -requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	
	/**
	 * Reduces the reply to one result code and sends it under Result.
	 */
	private void onDeleteUserLocSign(int requst_id, String json){
		
		int ret = locSignJsonManager.parserJsonResault(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.Result", ret);
		mApp.sendBroadcast(intent);	
	}
	
	/**
	 * Parses the send result and passes it on under Result.
	 */
	private void onSendUserLocSign(int requst_id, String json){
		
		int ret = locSignJsonManager.parserJsonSendUserLocSign(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.Result", ret);
		mApp.sendBroadcast(intent);	
	}
	
	
	/**
	 * Broadcasts only when the parser returns 1, and the log itself is not attached.
	 */
	private void onGetUserLocSignLog(int requst_id, String json){
		
		if(locSignJsonManager.parserJsonGetUserLocSignLog(json) == 1){
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			mApp.sendBroadcast(intent);		
		}
	}

	/**
	 * Parser result 1 is required; the raw json is attached when it is sent.
	 */
	private void onRevGetUserLocalSignLogList(int requst_id, String json){

		if(locSignJsonManager.onRevGetUserLocalSignLogList(json)
				== 1){
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	
	/**
	 * Parses the time list and sends only the id.
	 */
	private void onGetLocationUserTimeList(int requst_id, String json){
		
		locSignJsonManager.parserJsonGetLocationUserTimeList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Parses the location manager list only; no listener is told.
	 */
	private void onGetLocationManagerUserList(int requst_id, String json){
		
		locSignJsonManager.parserJsonGetLocationManagerUserList(json);
	}
	
	
	/**
	 * The business ids for a customer chain like the other id lists, reusing the same business
	 * detail request builder.
	 */
	private void onRevGetCustomerBusinessList(int requst_id, String json){
		
		ArrayList<Integer> mBusinessList = new ArrayList<Integer>();
		mCustomerJsonManager.onRevGetCustomerBusinessList(json, mBusinessList);
		if(mBusinessList.size() > 0){
			byte[] data = mCustomerJsonManager.getBusinessInfoByIDList(mBusinessList);
			mApp.getTcpManager().onAddSendData(true, data);
		}else{
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
		
	}
	
	
	/**
	 * Parses a single customer and forwards the raw json.
	 */
	private void onRevGetCustomerInfo(int requst_id, String json){
		
		mCustomerJsonManager.onRevGetCustomerInfo(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Parses the customer's contact list and forwards the raw json.
	 */
	private void onRevGetCustomerContacterList(int requst_id, String json){
		
		mCustomerJsonManager.onRevGetCustomerContacterList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Parses the customer details batch and forwards the raw json.
	 */
	private void onRevGetCustomerInfoByIDList(int requst_id, String json){
		
		mCustomerJsonManager.onRevGetCustomerInfoByIDList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	
	/**
	 * Customer ids chain as well: collected ids queue a detail request, and only an empty list
	 * broadcasts this reply.
	 */
	private void onRevGetCustomerIDList(int requst_id, String json){
		
		ArrayList<Integer> mCustomerList = new ArrayList<Integer>();
		mCustomerJsonManager.onRevGetCustomerIDList(json, mCustomerList);
		if(mCustomerList.size() > 0){
			byte[] data = mCustomerJsonManager.getCustomerInfoByIDList(mCustomerList);
			mApp.getTcpManager().onAddSendData(true, data);
		}else{
			
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}
	
	/**
	 * Parses the track manager list and sends no broadcast.
	 */
	private void onRevGetTrackManagerList(int requst_id, String json){
		
		mTrackJsonManager.onRevGetTrackManagerList(json);
	}
	
	/**
	 * Parses the track time list and forwards the raw json.
	 */
	private void onRevGetTrackTimeList(int requst_id, String json){
		
		mTrackJsonManager.onRevGetTrackTimeList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * The order matters: the reply is parsed into user info first, and only then does TrackManage
	 * save the current system time. No broadcast is sent.
	 */
	private void onRevSystemTime(int requst_id, String json){
		
		mLoginJsonManager.onRevSystemTime(json, mApp.getUserInfo());
		TrackManage.getIntent(mApp).saveCurrSystermTime();
	}
	
	/**
	 * Parses the user's track log and forwards the raw json.
	 */
	private void onRevGetUserTrackLog(int requst_id, String json){
		
		mTrackJsonManager.onRevGetUserTrackLog(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Parses the managed users' track states and forwards the raw json.
	 */
	private void onRevGetUserTrackStatusList(int requst_id, String json){
		
		mTrackJsonManager.onRevGetUserTrackStatusList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Parses the department sign states and forwards the raw json.
	 */
	private void onRevDepartSignedStatusList(int requst_id, String json){
		
		mSignJsonManager.onRevDepartSignedStatusList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * The WorkDayConfig singleton parses and keeps the configuration; only the id is broadcast.
	 */
	private void onRevGetWorkDayConfig(int requst_id, String json){
		
		WorkDayConfig.getIntence(mApp).onRevGetWorkdaysConfigInfo(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Parses the unprocessed sign log and forwards the raw json.
	 */
	private void onRevGetUnprocessedSignedLog(int requst_id, String json){
		
		mSignJsonManager.onRevGetUnprocessedSignedLog(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Only a parser result of 1 broadcasts, together with the raw json.
	 */
	private void onRevGetDepartmentSignedList(int requst_id, String json){
		
		if(mSignJsonManager.onRevGetDepartmentSignedList(json) 
				== 1){
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}
	
	/**
	 * Parses the work sign result and forwards the raw json.
	 */
	private void onRevUserWorkSigned(int requst_id, String json){
		
		mSignJsonManager.onRevUserWorkSigned(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	
	/**
	 * The memorandum parser also receives the application; the broadcast has no payload.
	 */
	private void onGetAvailableMemorandumIdList(int requst_id, String json){
		
		memorandumJsonManager.parserJsonGetAvailableMemorandumIdList(json,mApp);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		mApp.sendBroadcast(intent);

	}
	
	/**
	 * Parses the daily sign list and forwards the raw json.
	 */
	private void onRevGetDailySignedList(int requst_id, String json){
		
		mSignJsonManager.onRevGetDailySignedList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
		
	}
	
	/**
	 * Parses today's sign info and forwards the raw json.
	 */
	private void onRevGetTodaySignedInfo(int requst_id, String json){
		
		mSignJsonManager.onRevGetTodaySignedInfo(json);	
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * The raw template json is saved to SystemConfig before parsing, so the stored copy is written
	 * even if the parser throws.
	 */
	private void onGetApplyModelList(int requst_id, String json){
		
		SystemConfig.getIntence(mApp.getBaseContext()).saveApplyModelJson(json);
		applyJsonManager.parseJsonApplyModelList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Broadcasts only for a parser result of 1, with no payload.
	 */
	private void onGetApplyList(int requst_id, String json){
		
		if( applyJsonManager.parserJsonGetApplyList(json) == 1){
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", requst_id);
			mApp.sendBroadcast(intent);
		}
	}
	
	/**
	 * The parsed int array is sent under Result instead of the json.
	 */
	private void onGetApplyDetailInfo(int requst_id, String json){
		
		int[] arr = applyJsonManager.parserJsonGetApplyDetailInfo(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.Result", arr);
		mApp.sendBroadcast(intent);
		
	}
	
	/**
	 * Tips, parses the reply and forwards the raw json; the new-application push below sends only
	 * the id.
	 */
	private void onRecvApplyReplyOnline(int requst_id, String json){
		
		shakeAndSound();
		applyJsonManager.parserJsonRecvApplyReplyOnline(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
		
	}
	
	/**
	 * Tips and parses; the broadcast carries no payload.
	 */
	private void onRecvApplyOnline(int requst_id, String json){
		
		shakeAndSound();
		applyJsonManager.parserJsonRecvApplyOnline(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		mApp.sendBroadcast(intent);
	}
	
	
	/**
	 * Parses the group chat log list and forwards the raw json.
	 */
	private void onRevGetHandleGroupChatLogList(int requst_id, String json) {

		mGroupJsonManager.onRevGetHandleGroupChatLogList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Parses the added relation and forwards the raw json.
	 */
	private void onRevBeAddRelatedUser(int requst_id, String json) {
		
		mRelationJsonManager.onRevBeAddRelatedUser(json);
		
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}


	/**
	 * Parses the removed relation and forwards the raw json.
	 */
	private void onRevBeDeleteRelatedUser(int requst_id, String json) {
		
		mRelationJsonManager.onRevBeDeleteRelatedUser(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);

	}

	/**
	 * Reuses the relation manager's login parser for this notification, then forwards the raw
	 * json.
	 */
	private void onRevRelatedUserLoginNotify(int requst_id, String json) {

		mRelationJsonManager.onRevRelatedUserLogin(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Tips before parsing, then forwards the raw json.
	 */
	private void onRevRelatedUserMsgNotice(int requst_id, String json) {
		
		shakeAndSound();
		mRelationJsonManager.getJsonRelatedUserMsgNotice(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Parses the related user list and forwards the raw json.
	 */
	private void onRevGetRelatedUserList(int requst_id, String json) {
		mRelationJsonManager.getJsonGetRelatedUserList(json);

		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * The group item is read before it is removed from group data because its creator id and group
	 * name are needed afterwards. A local news entry of type 2, already marked read and stamped
	 * with the current system time, is built with the creator's user name in its text. The SQLite
	 * row id of the inserted entry is broadcast alongside the json.
	 */
	private void onRevBeKickOutFromGroupChat(int requst_id, String json) {
		
		int GroupId = mGroupJsonManager.getJsonGroupId(json);
		GroupItem item = mApp.getGroupData().getGroupMap(GroupId);
		mApp.getGroupData().removeGroupList(GroupId);
		
		NewsItem mItem = new NewsItem();
		mItem.setTime(mApp.getCurrSystermTime());
		mItem.setType(2);
		mItem.setIsRead(1);
		mItem.setGroupId(GroupId);
		StaffItem mStaffItem = mApp.getDepartData().getStaffMap(item.getCreater_id());
		mItem.setContent(mApp.getString(R.string.group_remove_me_team, mStaffItem.getUserName()));
		
		long RowId = mApp.getSQLiteHelper().insertNews(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId(), 
				item.getGroupName(), mItem);
		
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		intent.putExtra("org.work.data.JsonClient.RowId", RowId);
		mApp.sendBroadcast(intent);
		
	}

	/**
	 * Parses the report id list only; nothing is broadcast.
	 */
	private void onGetDailyReportIDList(int Requst_id, String json){
		
		mDailyJsonManager.parseJsonGetReportIDList(json);
	}
	
	/**
	 * The parsed int array goes out under Result.
	 */
	private void onGetDailyReportListByIdArr(int Requst_id, String json){
		
		int[] arr = mDailyJsonManager.parseJsonGetReportListByIdArr(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.Result", arr);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * The parser's client flag is echoed under the flag extra instead of the json.
	 */
	private void onGetDailyReplyListByUTime(int Requst_id, String json){
		
		int client_flag = mDailyJsonManager.parseJsonGetReplyListByUTime(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.flag", client_flag);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Broadcasts only when the parser reports more than zero replies.
	 */
	private void onGetNewlyDailyReportReplyList(int Requst_id, String json){
		int size = mDailyJsonManager.parseJsonGetNewlyReportReplyList(json);
		if(size > 0){
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", Requst_id);
			mApp.sendBroadcast(intent);
		}
	}
	
	/**
	 * Only the report id parsed from the reply is sent, under ReportId.
	 */
	private void onReplyDailyReport(int Requst_id, String json){
		
		int reportId = mDailyJsonManager.parseJsonReplyReport(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.ReportId", reportId);
		mApp.sendBroadcast(intent);
	}
	
	
	/**
	 * Tips, then sends the parsed report id under ReportId.
	 */
	private void onRecvDailyReplyOnline(int Requst_id, String json){
		
		shakeAndSound();
		int reportId = mDailyJsonManager.parseJsonRecvReplyOnline(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.ReportId", reportId);
		mApp.sendBroadcast(intent);
		
	}
	
	/**
	 * Tips, then sends the parsed int array under Result.
	 */
	private void onRecvDailyReportOnline(int Requst_id, String json){
		shakeAndSound();
		int[] arr = mDailyJsonManager.parseJsonRecvReportOnline(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.Result", arr);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Pages offline messages 20 at a time. A result below 20000 with is-finished 0 queues the next
	 * page for the current user and stays silent, while is-finished non-zero broadcasts the final
	 * page's json. A result of 20000 or more ends paging with no broadcast. Example: three pages
	 * give two follow-up requests and one broadcast.
	 */
	private void onRevOfflineMessageList(int Requst_id, String json) {

		if(mNewJsonManager.onRevOfflineMessageList(json) < 20000){
			if(mNewJsonManager.getJsonIsFinished(json) == 0){
				byte[] data = mNewJsonManager.getOfflineMessageListJson(mApp.getUserInfo().getUserId(),20);
				mApp.getTcpManager().onAddSendData(true, data);
			}else{
				Intent intent = new Intent("org.work.data.JsonClient.Action");
				intent.putExtra("org.work.data.JsonClient.type", Requst_id);
				intent.putExtra("org.work.data.JsonClient.json", json);
				mApp.sendBroadcast(intent);
			}
		}
	}

	
	/**
	 * The reply's client flag is used as the local row id of the sent message. A result below
	 * 20000 writes send state 1 and anything else writes 2, so result 100 marks the row 1 and
	 * result 20001 marks it 2. The raw json is then broadcast either way.
	 */
	private void onRevSendMessage(int Requst_id, String json) {

		int rowId = mNewJsonManager.getJsonClientFlag(json);
		int i = mNewJsonManager.getJsonResult(json) < 20000 ? 1 : 2;
		mApp.getSQLiteHelper().updateNewsSend(mApp, rowId, i);

		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}


	/**
	 * Tips, stores the message through the manager and forwards the returned row id with the json.
	 */
	private void onRevOnlineMessage(int Requst_id, String json) {
		
		shakeAndSound();
		long RowId = mNewJsonManager.onRevOnlineMessage(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.RowId", RowId);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	

	/**
	 * Same as a direct message, for group messages.
	 */
	private void onRevOnlineGroupMessage(int Requst_id, String json) {
		
		shakeAndSound();
		long RowId = mNewJsonManager.onRevOnlineGroupMessage(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.RowId", RowId);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
		
	}

	/**
	 * Group renames get no tip, unlike incoming messages; the stored row id is sent along with the
	 * json.
	 */
	private void OnlineGroupChatNameChanged(int Requst_id, String json) {
		
		
		long RowId = mGroupJsonManager.onRevOnlineGroupChatNameChanged(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		intent.putExtra("org.work.data.JsonClient.RowId", RowId);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Tips, parses the mission reply and forwards the raw json.
	 */
	private void onRevOnlineReplyMssion(int Requst_id, String json) {
		
		shakeAndSound();
		mTaskJsonManager.onRevOnlineReplyMssion(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
		
	}

	/**
	 * Tips, parses the new mission and forwards the raw json.
	 */
	private void onRevOnlineCreatedMssion(int Requst_id, String json) {
		
		shakeAndSound();
		mTaskJsonManager.onRevOnlineCreatedMssion(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Same paging as the direct offline list, except the next page request is built for the group
	 * id read from this reply.
	 */
	private void onRevOfflineGroupMessageList(int Requst_id, String json) {
		
		if(mNewJsonManager.onRevOfflineGroupMessageList(json) < 20000){
			if(mNewJsonManager.getJsonIsFinished(json) == 0){
				int groupId = mNewJsonManager.getJsonGroupId(json);
				byte[] data = mNewJsonManager.getOfflineGroupMessageListJson(groupId,20);
				mApp.getTcpManager().onAddSendData(true, data);
			}else{
				Intent intent = new Intent("org.work.data.JsonClient.Action");
				intent.putExtra("org.work.data.JsonClient.type", Requst_id);
				intent.putExtra("org.work.data.JsonClient.json", json);
				mApp.sendBroadcast(intent);
			}
		}

	}

	/**
	 * Unread mission ids chain: a non-empty list queues a detail request and stays silent, and an
	 * empty list broadcasts.
	 */
	private void onRevGetMissionIdList(int Requst_id, String json) {
		
		ArrayList<Integer> mIntegers = new ArrayList<Integer>();
		mTaskJsonManager.onRevGetMissionIdList(json,mIntegers);
		if(mIntegers.size() > 0){
			byte[] data = mTaskJsonManager.getMissionInfoByIdListJson(mIntegers);
			mApp.getTcpManager().onAddSendData(true, data);
		}else{
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", Requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	/**
	 * Parses the mission details and forwards the raw json.
	 */
	private void onRevGetMissionInfoByIdList(int Requst_id, String json) {
		
		mTaskJsonManager.onRevGetMissionInfoByIdList(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Only stores the parsed count in user info; no broadcast is sent.
	 */
	private void onRevGetUnreadMissionIdCount(int Requst_id, String json) {

		mApp.getUserInfo().setTask_count(mTaskJsonManager.getTaskCount(json));
	}

	
	/**
	 * Parses the change and forwards the returned row id together with the json.
	 */
	private void onRevGroupChatInfoChanged(int Requst_id, String json) {
		
		
		long RowId = mGroupJsonManager.onRevGroupChatInfoChanged(json);
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		intent.putExtra("org.work.data.JsonClient.RowId", RowId);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Group info can arrive in several packets. Each is parsed into group data, and only a packet
	 * with a result below 20000 and is_finish_pkt 1 triggers the broadcast.
	 */
	private void onRevGroupChatInfo(int Requst_id, String json) {
		
		int RowId = mGroupJsonManager.getJsonGroupChatInfo(json,mApp.getGroupData());
		if(RowId < 20000){
			if(mGroupJsonManager.getIs_finish_pkt(json) == 1){
				Intent intent = new Intent("org.work.data.JsonClient.Action");
				intent.putExtra("org.work.data.JsonClient.type", Requst_id);
				intent.putExtra("org.work.data.JsonClient.json", json);
				mApp.sendBroadcast(intent);
			}
		}
	}

	/**
	 * After the id list parses with a result below 20000, the handler queues the group log
	 * request, then one 20-message offline request per group in the message list, reloads group
	 * data from SQLite, and finally requests info for the collected ids or broadcasts when there
	 * are none. Example: message list 4 and 8 with an empty info list gives three queued sends and
	 * one broadcast.
	 */
	private void onRevGroupChatIdList(int Requst_id, String json){
		
		ArrayList<Integer> mIntegers = new ArrayList<Integer>();
		ArrayList<Integer> mGroupMsgList = new ArrayList<Integer>();
		int RowId = mGroupJsonManager.getJsonGroupChatIdList(json,mIntegers,mGroupMsgList);
		if(RowId < 20000){
			byte[] data = mGroupJsonManager.getGetHandleGroupChatLogListJson();
			mApp.getTcpManager().onAddSendData(true, data);
			for (int i = 0; i < mGroupMsgList.size(); i++) {
				byte[] data1 = mNewJsonManager.getOfflineGroupMessageListJson(mGroupMsgList.get(i), 20);
				mApp.getTcpManager().onAddSendData(true, data1);
			}
			
			mApp.getSQLiteHelper().queryGroup(mApp, mApp.getUserInfo().getTeamId(), 
					mApp.getUserInfo().getUserId(), mApp.getGroupData());
			
			if(mIntegers.size() > 0){
				data = mGroupJsonManager.getGroupChatInfoJson(mIntegers);
				mApp.getTcpManager().onAddSendData(true, data);
			}else{
				Intent intent = new Intent("org.work.data.JsonClient.Action");
				intent.putExtra("org.work.data.JsonClient.type", Requst_id);
				intent.putExtra("org.work.data.JsonClient.json", json);
				mApp.sendBroadcast(intent);
			}
		}
		
	}

	/**
	 * The change type picks what to refresh. Most types queue one request whose reply returns
	 * later through switchJson; 800 does nothing, 1030 returns the user to the login screen, and
	 * any other type forwards the raw json.
	 */
	private void onRevOnlineInfoChange(int Requst_id, String json) {

		int change_info_type = mLoginJsonManager.getJsonChangeInfoType(json);
		switch(change_info_type){
		case 100:
			{
				// Type 100 drops the stored department rows for this team and user before
				// requesting the organization and the employee list again.
				mApp.getSQLiteHelper().deleteDepart(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId());
				byte[] data = mDepartJsonManager.getTeamOrganizationJson();
				mApp.getTcpManager().onAddSendData(true, data);
				
				data = mDepartJsonManager.getTeamEmployeeListJson();
				mApp.getTcpManager().onAddSendData(true, data);
			}
			break;
		case 400:
			{
				byte[] data = applyJsonManager.getJsonApplyModelList();
				mApp.getTcpManager().onAddSendData(true, data);
			}
			break;
		case 500:
			{
				int teamId = mApp.getUserInfo().getTeamId();
				int userId = mApp.getUserInfo().getUserId();
				// Sets the work-config first-fetch flag before requesting the current year's
				// work-day configuration.
				UserConfig.getIntence(mApp.getBaseContext(), teamId, userId).saveWorkConfigFirstGet(true);
				getWorkDayConfig();
			}
			break;
		case 600:
			{
				byte[] data = mTrackJsonManager.getTrackManagerList();
				mApp.getTcpManager().onAddSendData(true, data);
			}
			break;
		case 700:
			{
				byte[] data = locSignJsonManager.getJsonGetLocationManagerUserList();
				mApp.getTcpManager().onAddSendData(true, data);
			}
			break;
		case 800:
			break;
		case 900:
			{
				byte[] data = mSignJsonManager.getJsonSignManagerUserList();
				mApp.getTcpManager().onAddSendData(true, data);
			}
			break;
		case 1000:
			{
				byte[] data = bbsJsonManager.getJsonGetBBSManagerList();
				mApp.getTcpManager().onAddSendData(true, data);
			}
			break;
		case 1010:
			{
				byte[] data = mLoginJsonManager.getCrmManageDepartList();
				mApp.getTcpManager().onAddSendData(true, data);
			}
			break;
		case 1020:
			{
				byte[] data = mLoginJsonManager.getManageDepartList();
				mApp.getTcpManager().onAddSendData(true, data);
			}
			break;
		case 1030:
			{
				// Type 1030 annuls the session through getExitOrAnnul, then opens LoginActivity as
				// a new task with the back stack cleared, passing the change type under
				// Login_Json_Type. Its break sits inside the block, so the default branch does not
				// run.
				Intent intent = new Intent(mApp, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("Login_Json_Type", change_info_type);
				mApp.getExitOrAnnul().onAnnulToLogin();
				mApp.startActivity(intent);
				break;
			}
		default:
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", Requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
			break;
		}
	}

	
	/**
	 * Takes the year from the application's current system time, which the code treats as seconds.
	 * The 1000L literal keeps the multiplication in long arithmetic: 3,000,000 s becomes
	 * 3,000,000,000 ms, which is above the int maximum of 2,147,483,647.
	 */
	private void getWorkDayConfig(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mApp.getCurrSystermTime() * 1000L);
		int year = calendar.get(Calendar.YEAR);
		byte[] data = mSignJsonManager.getWorkDayConfigJson(year);
		mApp.getTcpManager().onAddSendData(true, data);
	}
	
	/**
	 * Parses this user's employee info straight into user info, then forwards the raw json.
	 */
	private void onRevEmployeeInfo(int Requst_id, String json) {
		
		mDepartJsonManager.getJsonMyEmployeeInfo(json,mApp.getUserInfo());
		
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);

	}
	

	/**
	 * The employee list can arrive in packets. Every packet is parsed, but only the one with
	 * is_finish_pkt 1 broadcasts.
	 */
	private void onRevTeamEmployeeList(int Requst_id, String json) {
		
		mDepartJsonManager.getJsonTeamEmployeeList(json);
		
		if(mDepartJsonManager.getIs_finish_pkt(json)==1){
			Intent intent = new Intent("org.work.data.JsonClient.Action");
			intent.putExtra("org.work.data.JsonClient.type", Requst_id);
			intent.putExtra("org.work.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	/**
	 * Parses the organization and forwards the raw json.
	 */
	private void onRevTeamOrganization(int Requst_id, String json) {

		mDepartJsonManager.getJsonTeamOrganization(json);
		
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	

	/**
	 * Misc info fills help info, latest version info and user info. The team update time is always
	 * stored, then compared with the stored first-time value of kind 1: when it is newer,
	 * departments are wiped and the organization and employees are requested again. Example: 500
	 * against stored 400 refetches, 400 against 400 does not. The broadcast goes out in both
	 * cases.
	 */
	private void onRevMiscInfo(int Requst_id, String json) {
		
		mLoginJsonManager.getJsonMiscInfo(json, mApp.getHelpInfo(), 
				mApp.getLastVersionInfo(), mApp.getUserInfo());
		
		int update_time = mDepartJsonManager.getJsonUpdateTeamTime(json);
		int time = mApp.getSQLiteHelper().queryFristTime(mApp, 
				mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId(), 
				1);
		mApp.getUserInfo().setTeam_update_time(update_time);
		if(update_time > time){
			mApp.getSQLiteHelper().deleteDepart(mApp, 
					mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId());
			byte[] data = mDepartJsonManager.getTeamOrganizationJson();
			mApp.getTcpManager().onAddSendData(true, data);
			
			data = mDepartJsonManager.getTeamEmployeeListJson();
			mApp.getTcpManager().onAddSendData(true, data);
		}
		
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);

	}
	
	
	
	

	/**
	 * The session is annulled and the notification login stopped first, ignoring any exception.
	 * Kick type 2 deletes the saved login record, type 1 blanks the password and saves it, and
	 * other values keep both. LoginActivity then opens with the raw json and no broadcast is sent.
	 */
	private void onRevMoveExistUser(int Requst_id, String json) {
		mApp.getExitOrAnnul().onAnnulToLogin();
		try {
			mApp.getConnection().getNotificationService().stopLogin();
		} catch (Exception e) {
			
		}
		
		int kick_type = mLoginJsonManager.getJsonKickType(json);
		if(kick_type == 2){
			mApp.getSQLiteHelper().deleteLoginInfo(mApp,mApp.getLoginItem());
		}else if(kick_type == 1){
			mApp.getLoginItem().setPassword("");
			mApp.getSQLiteHelper().updateLoginPassword(mApp, mApp.getLoginItem());
		}
		
		Intent intent = new Intent(mApp, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Login_Json", json);
		mApp.startActivity(intent);
		
	}
	

	
	/**
	 * Only type 1 logs the user out; any other type is dropped with no broadcast.
	 */
	private void onRevMoveExistLog(int Requst_id, String json) {
		
		int type = mLoginJsonManager.getJsonType(json);
		if(type == 1){
			mApp.getExitOrAnnul().onAnnulToLogin();
			try {
				mApp.getConnection().getNotificationService().stopLogin();
			} catch (Exception e) {
				
			}
			
			Intent intent = new Intent(mApp, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Login_Json", json);
			mApp.startActivity(intent);
		}
		
	}
	
	
	/**
	 * The manager writes the logic server address into the login item and user info. Below 20000,
	 * client flag 0 builds a password login and any other flag builds a switch login for the
	 * related user with its stored key; either payload goes to onLogicConnect with the logic
	 * server's ip and port. The raw json is broadcast whatever the result.
	 */
	private void onRevLoginLogic(int Requst_id,String json){
		
		if(mLoginJsonManager.getJsonLoginAddr(json, mApp.getLoginItem(), 
				mApp.getUserInfo()) < 20000){
			
			if(mLoginJsonManager.getJsonClientFlag(json) == 0){
				// The last argument is 2 when getNetType returns 4 and 1 otherwise; the switch
				// login below uses the same mapping.
				byte[] data = mLoginJsonManager.getLoginJson(mApp.getLoginItem().getAccount(), 
						mApp.getLoginItem().getTeamId(), 
						mApp.getLoginItem().getPassword(), 
						AndroidSystem.getIntent().getiVersionCode(mApp), 
						AndroidSystem.getIntent().getLocalMacAddress(mApp), 
						AndroidSystem.getIntent().getimsi(mApp),
						AndroidSystem.getIntent().getNetType(mApp) == 4 ? 2 : 1);
				
				mApp.getTcpManager().onLogicConnect(mApp.getLoginItem().getLogic_server_ip(), 
						mApp.getLoginItem().getLogic_server_port(), data, true);
			}else{
				byte[] data = mRelationJsonManager.getSwitchLoginJson(mApp.getLoginItem().getTeamId(), 
						mApp.getLoginItem().getUserId(),
						mApp.getLoginItem().getPeer_team_id(),
						mApp.getLoginItem().getPeer_user_id(),
						mApp.getLoginItem().getAccount(), 
						mApp.getLoginItem().getRelated_login_key(),
						AndroidSystem.getIntent().getiVersionCode(mApp), 
						AndroidSystem.getIntent().getLocalMacAddress(mApp), 
						AndroidSystem.getIntent().getimsi(mApp),
						AndroidSystem.getIntent().getNetType(mApp) == 4 ? 2 : 1);
				
				mApp.getTcpManager().onLogicConnect(mApp.getLoginItem().getLogic_server_ip(), 
						mApp.getLoginItem().getLogic_server_port(), data, true);
			}
		}
			
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
		
	}

	/**
	 * Prepares local storage after a login and loads the caches that the startup requests and
	 * later handlers rely on.
	 */
	private void initSQLData(boolean is_first_login, boolean isExperience){

		// The welcome entry is written only on a first login for an account not already recorded
		// locally. It uses 10000 as staff and sender ids, type 10, marks itself sent and includes
		// the user's nickname in its text.
		if(!mApp.getSQLiteHelper().queryIsLogin(mApp, mApp.getLoginItem())
				&& is_first_login){
			NewsItem mItem = new NewsItem();
			mItem.setStaffId(10000);
			mItem.setSendId(10000);
			mItem.setType(10);

			String content = mApp.getString(R.string.welcome_back_text, 
					mApp.getUserInfo().getNick_name());
			mItem.setContent(content);
			mItem.setSequence(content);
			mItem.setTime(mApp.getCurrSystermTime());
			mItem.setIsSend(1);
			mApp.getSQLiteHelper().insertNews(mApp, mApp.getUserInfo().getTeamId(), 
					mApp.getUserInfo().getUserId(), 
					mApp.getString(R.string.administrator_text), mItem);
		}

		// Experience logins are never written to the saved login records.
		if(!isExperience){
			mApp.getSQLiteHelper().insertLoginInfo(mApp,mApp.getLoginItem());
		}

	
		// Any message still pending is switched to failed, then the department, group, staff and
		// customer caches are loaded from SQLite for this team and user.
		mApp.getSQLiteHelper().updateNewsSendFailedAll(mApp);
		mApp.getSQLiteHelper().queryDepart(mApp, mApp.getUserInfo().getTeamId(), 
				mApp.getUserInfo().getUserId(), mApp.getDepartData());
		mApp.getSQLiteHelper().queryGroup(mApp, mApp.getUserInfo().getTeamId(), 
				mApp.getUserInfo().getUserId(),	mApp.getGroupData());
		mApp.getSQLiteHelper().queryStaff(mApp, mApp.getUserInfo().getTeamId(), 
				mApp.getUserInfo().getUserId(), mApp.getDepartData());
		mApp.getSQLiteHelper().queryCustomer(mApp,mApp.getUserInfo().getTeamId(),
				mApp.getUserInfo().getUserId(), mApp.getCustomerData(), null, false);

		int teamId = mApp.getUserInfo().getTeamId();
		int userId = mApp.getUserInfo().getUserId();
		UserConfig cf = UserConfig.getIntence(mApp.getBaseContext(), teamId, userId);
		cf.saveWorkConfigFirstGet(true);
		// One-time cleanup guarded by a config flag that is saved first. It deletes reports and
		// applications, resets the first-time markers of kinds 3, 4 and 5 to 0 and removes the
		// recent news for 10001. onRevLoginData reads kinds 3 to 5 as start times for the three
		// application list requests, so after this reset those requests start from 0.
		if(!cf.getDeleteApplyReportFlag()){
			cf.saveDeleteApplyReportFlag();
			mApp.getSQLiteHelper().deleteWorkReport(mApp.getBaseContext(), teamId, userId);
			mApp.getSQLiteHelper().deleteApply(mApp.getBaseContext(), teamId, userId);
			mApp.getSQLiteHelper().insertFristTime(mApp, teamId, userId, 0, 3);
			mApp.getSQLiteHelper().insertFristTime(mApp, teamId, userId, 0, 4);
			mApp.getSQLiteHelper().insertFristTime(mApp, teamId, userId, 0, 5);
			mApp.getSQLiteHelper().deleteRecentNews(mApp,teamId,userId,10001,0);
		}
		// Label setup for memorandums and reports runs on every login, not only after the cleanup.
		mApp.getSQLiteHelper().initMemorandumLebel(mApp.getBaseContext(), teamId, userId);
		mApp.getSQLiteHelper().initReporyLebel(mApp.getBaseContext(), teamId, userId);
	}

	/**
	 * Parses the login result into user info. A result from 1 to 19999 takes the logged-in path,
	 * and the same test is the return value.
	 */
	private boolean onRevLoginVerify(int Requst_id, String json){

		int result = mLoginJsonManager.getJsonLogin(json, mApp.getUserInfo(), mApp);
		if(result < 20000 && result > 0){
			
			// On success the TCP manager is marked logged in and the login item takes its user id,
			// time, department and team name from user info, while user info takes its team id
			// from the login item, the one field copied the other way.
			mApp.getTcpManager().setLogin(true);
			mApp.getLoginItem().setUserId(mApp.getUserInfo().getUserId());
			mApp.getLoginItem().setTime(mApp.getCurrSystermTime());
			mApp.getLoginItem().setDepartment_id(mApp.getUserInfo().getDepartment_id());
			mApp.getLoginItem().setTeam_name(mApp.getUserInfo().getTeam_name());
			
			mApp.getUserInfo().setTeamId(mApp.getLoginItem().getTeamId());

			int is_first_login = mLoginJsonManager.getJsonIsFirstLogin(json);
			// Local data is loaded and the startup requests queued before the receivers are
			// registered and the login flags saved.
			onRevLoginData(is_first_login == 1, false);

			AlarmLogic.getInstance(mApp).onRegisterReceiver();
			Heartbeat.getIntent(mApp).onRegisterReceiver();
			TrackManage.getIntent(mApp).onRegisterReceiver();
			SystemConfig.getIntence(mApp).saveExperience(false);
			SystemConfig.getIntence(mApp).saveLogin(true);

		}else{
			// Any result outside 1 to 19999 stops the TCP thread; the broadcast below still goes
			// out, so listeners see the reply.
			mApp.getTcpManager().onStopTcpThread();
		}

		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
		
		return result < 20000 && result > 0;
	}


	/**
	 * Follows onRevLoginVerify but takes its result from the relation manager, does not call
	 * setLogin, and on failure starts the TCP thread instead of stopping it. The first-login flag
	 * is still read through the login manager.
	 */
	private boolean onRevRelatedUserLogin(int Requst_id, String json) {
		
		int result = mRelationJsonManager.getJsonRelatedUserLogin(json, mApp);
		
		if(result < 20000 && result > 0){
			
			mApp.getLoginItem().setUserId(mApp.getUserInfo().getUserId());
			mApp.getLoginItem().setTime(mApp.getCurrSystermTime());
			mApp.getLoginItem().setDepartment_id(mApp.getUserInfo().getDepartment_id());
			mApp.getLoginItem().setTeam_name(mApp.getUserInfo().getTeam_name());
			
			mApp.getUserInfo().setTeamId(mApp.getLoginItem().getTeamId());
			int is_first_login = mLoginJsonManager.getJsonIsFirstLogin(json);
			onRevLoginData(is_first_login == 1, false);
			AlarmLogic.getInstance(mApp).onRegisterReceiver();
			Heartbeat.getIntent(mApp).onRegisterReceiver();
			TrackManage.getIntent(mApp).onRegisterReceiver();
			SystemConfig.getIntence(mApp).saveExperience(false);
			SystemConfig.getIntence(mApp).saveLogin(true);
		}else{
			mApp.getTcpManager().onStartTcpThread();
		}
		
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
		
		return result < 20000 && result > 0;
	}

	
	/**
	 * Same success path as a normal login but with isExperience true, so the login record is not
	 * saved and the experience flag is stored as true.
	 */
	private boolean onRevExperienceUserLogin(int Requst_id, String json){
		
		
		int result = mLoginJsonManager.onRevExperienceUserLogin(json, mApp.getUserInfo(), mApp);
		if(result < 20000 && result > 0){
			
			mApp.getTcpManager().setLogin(true);
			mApp.getLoginItem().setUserId(mApp.getUserInfo().getUserId());
			mApp.getLoginItem().setTime(mApp.getCurrSystermTime());
			mApp.getLoginItem().setDepartment_id(mApp.getUserInfo().getDepartment_id());
			mApp.getLoginItem().setTeam_name(mApp.getUserInfo().getTeam_name());
			
			mApp.getUserInfo().setTeamId(mApp.getLoginItem().getTeamId());

			int is_first_login = mLoginJsonManager.getJsonIsFirstLogin(json);
			onRevLoginData(is_first_login == 1, true);
			
			AlarmLogic.getInstance(mApp).onRegisterReceiver();
			Heartbeat.getIntent(mApp).onRegisterReceiver();
			TrackManage.getIntent(mApp).onRegisterReceiver();
			SystemConfig.getIntence(mApp).saveExperience(true);
			SystemConfig.getIntence(mApp).saveLogin(true);
		}else{
			mApp.getTcpManager().onStopTcpThread();
		}
		
		Intent intent = new Intent("org.work.data.JsonClient.Action");
		intent.putExtra("org.work.data.JsonClient.type", Requst_id);
		intent.putExtra("org.work.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
		
		return result < 20000 && result > 0;
	}

	/**
	 * Runs after every successful login kind. It loads local data, connects the notification
	 * service, starts version-module setup in the background and queues the startup requests.
	 */
	private void onRevLoginData(boolean is_first_login, boolean isExperience){
		// Local caches are loaded before any request is queued.
		initSQLData(is_first_login, isExperience);
		// Exceptions from the notification service login are swallowed, so the request queue below
		// is still built.
		try {
			mApp.getConnection().getNotificationService().connectLogin(
					mApp.getUserInfo().getTeamId(),
					mApp.getUserInfo().getUserId(),
					mApp.getLoginItem().getPassword(), 
					mApp.getCurrSystermTime());	

		} catch (Exception e) {

		}

		// Values are captured as finals for the background thread, which initialises the version
		// modules for this pay type and user config and then broadcasts the version action. That
		// thread runs alongside the queued requests, so it has no fixed order relative to them.
		final int userId = mApp.getUserInfo().getUserId();
		final int teamId = mApp.getUserInfo().getTeamId();
		final int payType = mApp.getUserInfo().getTeam_pay_type();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Context context = mApp.getBaseContext();
				UserConfig config = UserConfig.getIntence(context, teamId, userId);
				VersionFactory factory = VersionFactory.getIntence(context);
				factory.initModul(payType, config);

				Intent intent = new Intent("org.work.data.version.paser.Action");
				mApp.sendBroadcast(intent);
			}
		}).start();

		// Requests are queued in this order on the TCP manager, and each reply returns through
		// switchJson under its own id.
		byte[] data = applyJsonManager.getJsonApplyModelList();
		mApp.getTcpManager().onAddSendData(true, data);
		
		data = mSignJsonManager.getJsonSignManagerUserList();
		mApp.getTcpManager().onAddSendData(true, data);
		
		data = mLoginJsonManager.getManageDepartList();
		mApp.getTcpManager().onAddSendData(true, data);

		data = mLoginJsonManager.getCrmManageDepartList();
		mApp.getTcpManager().onAddSendData(true, data);

		getWorkDayConfig();
		
		data = mRelationJsonManager.getRelatedUserListJson();
		mApp.getTcpManager().onAddSendData(true, data);
		
		data = mSignJsonManager.getTodaySignedInfo();
		mApp.getTcpManager().onAddSendData(true, data);
		
		data = mLoginJsonManager.getMiscInfo(AndroidSystem.getIntent().getiVersionCode(mApp));
		mApp.getTcpManager().onAddSendData(true, data);
		
		data = mDepartJsonManager.getStaffInfoJson(userId);
		mApp.getTcpManager().onAddSendData(true, data);

		data = mGroupJsonManager.getGroupChatIdListJson();
		mApp.getTcpManager().onAddSendData(true, data);

		data = mTaskJsonManager.getUnreadMissionIdCountJson();
		mApp.getTcpManager().onAddSendData(true, data);
				
		data = mNewJsonManager.getOfflineMessageListJson(userId,20);
		mApp.getTcpManager().onAddSendData(true, data);

		// Report id lists for kinds 1, 2 and 3, each from offset 0 with a limit of 200.
		data = mDailyJsonManager.sendJsonGetReportIDList(1, userId, 0, 200);
		mApp.getTcpManager().onAddSendData(true, data);
		
		data = mDailyJsonManager.sendJsonGetReportIDList(2, userId, 0, 200);
		mApp.getTcpManager().onAddSendData(true, data);
		
		data = mDailyJsonManager.sendJsonGetReportIDList(3, userId, 0, 200);
		mApp.getTcpManager().onAddSendData(true, data);
		
		// Pay types 10 and 50 skip the application lists, activity managers and cooperation count,
		// in line with isCanRecvMsg refusing the cooperation-count id 428 for the same pay types.
		if(payType != 10 && payType != 50){
			// Start times come from first-time markers 3, 4 and 5, which initSQLData may have just
			// reset to 0.
			int start_time = mApp.getSQLiteHelper().queryFristTime(mApp, teamId, userId, 3);
			data = applyJsonManager.sendJsonGetApplyList(0, 1, start_time, 20);
			mApp.getTcpManager().onAddSendData(true, data);
			
			start_time = mApp.getSQLiteHelper().queryFristTime(mApp, teamId, userId, 4);
			data = applyJsonManager.sendJsonGetApplyList(0, 2, start_time, 20);
			mApp.getTcpManager().onAddSendData(true, data);
			
			start_time = mApp.getSQLiteHelper().queryFristTime(mApp, teamId, userId, 5);
			data = applyJsonManager.sendJsonGetApplyList(0, 3, start_time, 20);
			mApp.getTcpManager().onAddSendData(true, data);
			
			data = bbsJsonManager.getJsonGetBBSManagerList();
			mApp.getTcpManager().onAddSendData(true, data);

			data = microJsonManager.getJsonGetNewCooperationCount();
			mApp.getTcpManager().onAddSendData(true, data);
		}
		
		data = pubNoticeJsonManager.getJsonGetUnReadPublicMsgSum();
		mApp.getTcpManager().onAddSendData(true, data);
		
		data = mDailyJsonManager.sendJsonGetNewlyReportReplyList(userId);
		mApp.getTcpManager().onAddSendData(true, data);
		
		data = memorandumJsonManager.sendJsonGetAvailableMemorandumIdList();
		mApp.getTcpManager().onAddSendData(true, data);
		
		data = mTrackJsonManager.getTrackManagerList();
		mApp.getTcpManager().onAddSendData(true, data);

		data = locSignJsonManager.getJsonGetLocationManagerUserList();
		mApp.getTcpManager().onAddSendData(true, data);

		// This check reads the pay type from user info again instead of the captured payType; pay
		// type 30 skips the customer unread count.
		if(mApp.getUserInfo().getTeam_pay_type() != 30){
			data = progressJsonManager.getJsonGetCustomerBusinessUnreadNum();
			mApp.getTcpManager().onAddSendData(true, data);
		}

		// NB admins queue five tip-list requests whose handlers broadcast only when the parser
		// returns 1 and the matching list is non-empty.
		if(mApp.getUserInfo().getIs_nb_admin() == 1){
			data = nbPlusTipsJsonManager.getJsonGetAllNeedCheckForms();
			mApp.getTcpManager().onAddSendData(true, data);

			data = nbPlusTipsJsonManager.getJsonGetUnhandleInviteForReportForm();
			mApp.getTcpManager().onAddSendData(true, data);

			data = nbPlusTipsJsonManager.getJsonGetAllNotSetFormsList();
			mApp.getTcpManager().onAddSendData(true, data);

			data = nbPlusTipsJsonManager.getJsonGetAllNotHandleNBCusInviteList();
			mApp.getTcpManager().onAddSendData(true, data);

			data = nbPlusTipsJsonManager.getJsonGetAllNotHandleNBInviteList();
			mApp.getTcpManager().onAddSendData(true, data);
		}

		// Join-team requests are fetched only for system admins, while every user requests the
		// team manager list.
		if(mApp.getUserInfo().getIs_system_admin() == 1){
			data = mTeamJsonManager.getUserJoinTeamRequestList();
			mApp.getTcpManager().onAddSendData(true, data);
		}

		data = mTeamJsonManager.getTeamManagerList();
		mApp.getTcpManager().onAddSendData(true, data);

		data = mPublicNoticeJsonManager.getJsonGetPublicNoticeManagerList();
		mApp.getTcpManager().onAddSendData(true, data);

		/*
         更新用户应用类型数据
         */
		data = mLoginJsonManager.updateUserAppType();
		// The only send in this class that passes false as the first argument.
		mApp.getTcpManager().onAddSendData(false, data);
	}

}
