/*
 * Gathers the fixed values that the client code and its server exchange or agree on: product
 * variant codes, message type codes, finish codes, year bounds, action and name strings, server
 * host names and ports, server result codes, packet type codes, and the key strings of message
 * fields. Every field is public static final and set from a literal, so each is a compile-time
 * constant that the Java compiler copies into every class that reads it; a changed value takes
 * effect there only after those classes are recompiled. The class keeps no mutable state. Its two
 * static methods read none of its fields: one resolves a server host name by DNS and the other
 * returns a fixed page address. Nothing links the groups at run time; each constant matters only
 * because its value must equal what the receiving side expects.
 */
package org.talbenor.data;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Declares only static members and no constructor, so the compiler supplies a public no-argument
 * one; an instance would hold no state, and every member is reached through the class name.
 * Because the int and String fields are compile-time constants, they can be case labels in a
 * switch, and two labels with the same value in one switch fail to compile.
 */
public class DataClient {

	/**
	 * Product variant codes. The six values 10, 20, 30, 50, 60 and 80 all differ and are not
	 * consecutive, so a variant is recognised by equality with one of these constants, never by
	 * position or arithmetic. A new variant needs a value not already used in this group.
	 */
	public static final int Experience_Version = 20;
	public static final int Free_Version = 10;
	public static final int OA_Version = 30;
	public static final int Sales_Version = 50;	
	public static final int Universal_Version = 60;
	public static final int Enjoy_Version = 80;
	/**
	 * Holds 30, the same value as OA_Version, so code that receives only the number cannot tell
	 * which of the two constants produced it. Keep the two apart by where the value is used, not
	 * by the value itself.
	 */
	public static final int App_Branch = 30;
	
	/**
	 * Message type codes. Six of them step by ten from 10 to 60, and all seven values in the group
	 * differ, so each can be its own case label in one switch.
	 */
	public static final int TEXT_MESSAGE_TYPE = 10;		//文本
	public static final int PIC_MESSAGE_TYPE = 20;		//图片
	public static final int AUDIO_MESSAGE_TYPE = 30;	//语音
	/**
	 * The only message type below 10 and the only one that is not a multiple of ten. A range test
	 * such as type >= TEXT_MESSAGE_TYPE leaves it out: with type 2 the test gives false, while
	 * types 10 to 60 pass. It also equals FINISH_TASK, so the int alone does not show which group
	 * it came from.
	 */
	public static final int CHANGED_MESSAGE_TYPE = 2;	//状态变化
	/**
	 * The identifier is spelled LOCARION and is referenced under that spelling; its value 40 fills
	 * the step between AUDIO_MESSAGE_TYPE at 30 and FILE_MESSAGE_TYPE at 50.
	 */
	public static final int LOCARION_MESSAGE_TYPE = 40;//位置信息
	public static final int FILE_MESSAGE_TYPE = 50;		//文件信息
	/**
	 * The one type in the group whose name lacks MESSAGE; it still follows the same numbering,
	 * taking 60 after FILE_MESSAGE_TYPE at 50.
	 */
	public static final int FILE_HTML_TYPE = 60;		//网页文件
	
	/**
	 * Finish codes numbered 1 to 5 with no gaps or repeats. They are plain ints, so the compiler
	 * does not stop a value from another group, such as CHANGED_MESSAGE_TYPE, which also equals 2,
	 * from being passed where a finish code is expected.
	 */
	public final static int FINISH_TEAM = 1;
	public final static int FINISH_TASK = 2;
	public final static int FINISH_MyApply = 3;
	public final static int FINISH_MyApproval = 4;
	public final static int FINISH_MyCopy = 5;
	
	/**
	 * Year bounds. MAX_YEAR minus MIN_YEAR is 78, so a range that includes both ends spans 79
	 * years and one that excludes the upper end spans 78. Neither field is checked anywhere in
	 * this class, so whether a bound is inclusive is decided wherever a value is compared with it.
	 */
	public static final int MIN_YEAR = 1970;
	public static final int MAX_YEAR = 2048;

	/**
	 * The text is the Android platform's connectivity-change broadcast action. Action matching
	 * compares strings exactly and case-sensitively, so changing one character makes a receiver
	 * filter built from this constant stop matching the system broadcast.
	 */
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * The alarm actions use a bare three-part dotted name with no org prefix, unlike the
	 * org.work.data actions below. Restart, heartbeat and push share the first two segments and
	 * differ only in the third, so a new alarm action needs a third segment not already used.
	 */
	public static final String ALARM_RESTART_ACTION = "alarm.work.restart.action";
	/**
	 * Host name text. TcpAddress_2 holds exactly the same text, so either constant names the same
	 * host. Changing this constant does not change performNSLookup, which writes its own host
	 * literal.
	 */
	public static final String TcpAddress = "server.teamwork.example";
	/**
	 * A numeric IPv4 literal rather than a host name. InetAddress parses such text directly
	 * without a DNS query, so using it skips the resolver but also stops following any change in
	 * where the host name points.
	 */
	public static final String TcpAddress_1 = "203.0.113.10";
	/**
	 * Same text as TcpAddress, so String.equals between the two returns true; editing one without
	 * the other makes them differ.
	 */
	public static final String TcpAddress_2 = "server.teamwork.example";
	/**
	 * A host name different from TcpAddress. performNSLookup never resolves this one, because its
	 * literal is the TcpAddress text.
	 */
	public static final String TcpPush = "push.teamwork.example";

	/**
	 * TCP port numbers must lie between 1 and 65535. Both 49850 and PushPort's 56800 do, and both
	 * sit above 49151, in the range IANA sets aside for dynamic or private ports. As compile-time
	 * constants they are copied into callers, so a changed port reaches them only after
	 * recompilation.
	 */
	public static final int TcpPort = 49850;
	public static final int PushPort = 56800;
	/**
	 * Heartbeat alarm action. It shares its first two segments with ALARM_RESTART_ACTION and
	 * ALARM_PUSH_ACTION but is a different full string, so a filter built for one of the three
	 * never matches the other two.
	 */
	public static final String ALARM_HEARTBEAT_ACTION = "alarm.work.heartbeat.action";
	/**
	 * These action strings start with "org.work.data" while the package is org.talbenor.data. Matching
	 * only compares the text, so the prefix does not have to follow the package name.
	 */
	public static final String ACTION_TASK_UPDATE_LISTDATA = "org.work.data.update.task.list";
    /**
     * Both the constant name and its text use the spelling paser, and the text ends in a
     * capitalised Action. Matching is case-sensitive, so a sender must use this constant, or its
     * exact text, and not a retyped variant such as one ending in lower-case action.
     */
    public static final String ACTION_PASER_VERSION = "org.work.data.version.paser.Action";
    /**
     * Push alarm action, the third of the alarm strings; like the other two, its last segment is
     * lower-case action.
     */
    public static final String ALARM_PUSH_ACTION = "alarm.work.push.action";
	/**
	 * The text ends in Create_Updata, with mixed case and an underscore. As with every action
	 * here, only exactly equal text matches, so the spelling must be kept as it is.
	 */
	public static final String CREATE_UPDATA_STRING = "org.work.data.Create_Updata";
	/**
	 * JSON_RECEIVER_ACTION and the JSON_RECEIVER_* names below share the org.work.data.JsonClient
	 * prefix. The action ends in .Action and each name ends in another word, so the action string
	 * never equals any of those name strings.
	 */
	public static final String JSON_RECEIVER_ACTION = "org.work.data.JsonClient.Action";
	/**
	 * The text ends in lower-case .action, while JSON_RECEIVER_ACTION and JSON_CONNECT_ACTION end
	 * in .Action. The case of the last segment is part of the string and must match exactly.
	 */
	public static final String PUSH_DATA_ACTION = "org.work.data.Push.action";
	public static final String JSON_CONNECT_ACTION = "org.work.data.Connect.Action";
	/**
	 * The only action in this run whose tail is two lower-case words, registered.login, rather
	 * than one capitalised word; it still shares the org.work.data prefix with its neighbours.
	 */
	public static final String JSON_REGISTERED_LOGIN = "org.work.data.registered.login";
	public static final String JSON_FILE_ACTION = "org.work.data.File.Action";

	/**
	 * Dotted name strings under the org.work.data.JsonClient. prefix. Each differs from the others
	 * in its last segment, so a value stored under one name can be read back only through the same
	 * text.
	 */
	public static final String JSON_RECEIVER_JSON = "org.work.data.JsonClient.json";
	public static final String JSON_RECEIVER_TYPE = "org.work.data.JsonClient.type";
	public static final String JSON_RECEIVER_FLAG = "org.work.data.JsonClient.flag";
	public static final String JSON_RECEIVER_USERTYPE = "org.work.data.JsonClient.UserType";
	public static final String JSON_RECEIVER_RESULT = "org.work.data.JsonClient.Result";
	public static final String JSON_RECEIVER_ROWID = "org.work.data.JsonClient.RowId";
	/**
	 * The text ends in .array, not in a word matching PROGRESSID. Lookups go by the text, so
	 * renaming the constant keeps every user working, while editing the text breaks any place that
	 * spells the old text out.
	 */
	public static final String JSON_RECEIVER_PROGRESSID = "org.work.data.JsonClient.array";
	public static final String JSON_RECEIVER_REPORTID = "org.work.data.JsonClient.ReportId";
	/**
	 * The last segment audiotime is all lower-case, while UserType, RowId and ReportId use
	 * capitals. Each must be copied exactly, because these names are compared as case-sensitive
	 * strings.
	 */
	public static final String JSON_RECEIVER_AUDIOTIME = "org.work.data.JsonClient.audiotime";
	
	/**
	 * The location action and JSON_LOCATION_ITEM share the org.work.data.Location. prefix and
	 * differ only in their last segment, Action versus item.
	 */
	public static final String JSON_LOCATION_ACTION = "org.work.data.Location.Action";
	public static final String JSON_LOCATION_ITEM = "org.work.data.Location.item";

	/**
	 * The experience action has no name constant under its own prefix, unlike the Location and
	 * JsonClient groups.
	 */
	public static final String JSON_EXPERIENCE_ACTION = "org.work.data.Experience.Action";
	/**
	 * Unlike the dotted action and name strings above, its text is a bare lower-case word, in the
	 * same style as the key constants further down, though its identifier is upper-case while
	 * theirs matches their text.
	 */
	public static final String RESULT = "result";//协议返回时 判断是否成功

    /**
     * 10000 and 10001 lie below the 20000 floor of the SDS codes and far above the largest TAPT
     * code, 454, so neither value is shared with those two groups.
     */
    public static final int ADMINISTRATOR = 10000;
    public static final int ADMINISTRATOR_NOTICE = 10001;

    /**
     * Result codes, listed by name rather than by value. The 25 values all differ and fall in two
     * bands, between 20000 and 20058 and between 25010 and 25014. Each can be a case label, and a
     * new code whose value is already used here would make any switch that lists both fail to
     * compile.
     */
    public static final int SDS_ADMINISTORLOGIN = 20039;
    public static final int SDS_BerelatedMaxRelatedMemberError = 25013;
    public static final int SDS_DataExistError = 20046;
    public static final int SDS_DataNotExistError = 20047;
    public static final int SDS_DeleteManagerError = 20055;
    /**
     * The lowest value in the group; every other SDS code is larger. The bands have gaps, for
     * example no code from 20001 to 20004, so a value inside a band does not prove that a matching
     * constant exists.
     */
    public static final int SDS_ERROR = 20000;
    public static final int SDS_INEFFECTIVEREQUEST = 20038;
    public static final int SDS_InternalLogicalError = 20005;
    public static final int SDS_MoveManagerError = 20056;
    public static final int SDS_NotEnoughSpaceError = 20048;
    public static final int SDS_PeerMaxRelatedMemberError = 25012;
    public static final int SDS_PermissionDeniedError = 20058;
    public static final int SDS_RelatedYourselfError = 25014;
    public static final int SDS_TeamDisabledError = 20054;
    /**
     * 25010 starts the upper band. 25011 is unused, so the upper band holds four codes: 25010,
     * 25012, 25013 and 25014.
     */
    public static final int SDS_TooManyUserError = 25010;
    public static final int SDS_USERALREADYEXISTERROR = 20017;
    public static final int SDS_USERIDORPASSWDERROR = 20023;
    public static final int SDS_USERNOTEXISTERROR = 20036;
    public static final int SDS_USERREQUESTDATEERROR = 20037;
    public static final int SDS_UpdateCustomerJoinedUserError = 20057;
    public static final int SDS_UserIsOffWorkError = 20053;
    public static final int SDS_UserIsOnWorkError = 20052;
    public static final int SDS_UserNotOnWorkError = 20050;
    public static final int SDS_UserOfflineError = 20027;
    public static final int SDS_VerifyCodeError = 20049;

    /**
     * Packet type codes, sorted by name, with values from 1 up to 454. Neighbours in the list are
     * not neighbours in value, so choose a new code by searching the values, not the names; two
     * equal codes used as case labels in one switch are rejected by the compiler.
     */
    public static final int TAPT_AddMemberToGroupChat = 113;
    public static final int TAPT_AddNewReportFormNodes = 414;
    public static final int TAPT_AddOrCancelMarkBusiness = 223;
    public static final int TAPT_AddOrCancelMarkCustomer = 214;
    public static final int TAPT_AddRelatedUser = 149;
    public static final int TAPT_AssignPoolCustomer = 286;
    public static final int TAPT_BBSCreate = 312;
    public static final int TAPT_BBSDelete = 311;
    public static final int TAPT_BBSReply = 313;
    public static final int TAPT_BBSSetTop = 309;
    public static final int TAPT_BeAddRelatedUser = 150;
    public static final int TAPT_BeDeleteRelatedUser = 152;
    public static final int TAPT_BeKickOutFromGroupChat = 146;
    public static final int TAPT_CancleInviteForReportForm = 399;
    public static final int TAPT_ChangeClueToCustomer = 330;
    public static final int TAPT_ChangeFormAdministrator = 390;
    /**
     * ChangePasswd at 98 belongs to the unbroken run 96 to 102, with MoveExistLog 96, SystemTime
     * 97, MoveExistUser 99, UserVerifyLogin 100, UserLogout 101 and GetTeamOrganization 102,
     * although the names scatter these codes across the list.
     */
    public static final int TAPT_ChangePasswd = 98;
    public static final int TAPT_ChatMessage = 166;
    public static final int TAPT_CheckCustomerContractRepayLog = 443;
    public static final int TAPT_CreateContract = 264;
    public static final int TAPT_CreateCooperation = 422;
    public static final int TAPT_CreateCooperationReply = 423;
    public static final int TAPT_CreateCustomer = 194;
    public static final int TAPT_CreateCustomerBusiness = 202;
    public static final int TAPT_CreateCustomerClue = 325;
    public static final int TAPT_CreateCustomerContacter = 197;
    public static final int TAPT_CreateCustomerProgress = 201;
    public static final int TAPT_CreateDailyReport = 129;
    public static final int TAPT_CreateDepartment = 246;
    public static final int TAPT_CreateEmployee = 247;
    public static final int TAPT_CreateGroupChat = 111;
    public static final int TAPT_CreateKnowledgeFolder = 431;
    public static final int TAPT_CreateMssion = 123;
    public static final int TAPT_CreatePublicNotice = 452;
    public static final int TAPT_CreateRepayLog = 275;
    public static final int TAPT_CreateRepayPlan = 272;
    public static final int TAPT_CreateReportForms = 381;
    public static final int TAPT_DeleteApplication = 365;
    public static final int TAPT_DeleteBusiness = 216;
    public static final int TAPT_DeleteContract = 270;
    public static final int TAPT_DeleteCustomerClue = 329;
    public static final int TAPT_DeleteCustomerContacter = 217;
    public static final int TAPT_DeleteDepartment = 251;
    public static final int TAPT_DeleteEmployee = 250;
    public static final int TAPT_DeleteKnowledgeFolder = 432;
    public static final int TAPT_DeleteKnowledgeFolderFile = 435;
    public static final int TAPT_DeleteMemberFromGroupChat = 117;
    public static final int TAPT_DeleteMemorandum = 171;
    public static final int TAPT_DeleteMissionInfo = 364;
    public static final int TAPT_DeletePublicNotice = 451;
    public static final int TAPT_DeleteRelatedUser = 151;
    public static final int TAPT_DeleteRepayLog = 277;
    public static final int TAPT_DeleteReportFormNode = 391;
    public static final int TAPT_DeleteReportForms = 389;
    public static final int TAPT_DeleteUserLocSign = 244;
    public static final int TAPT_ExperienceUserLogin = 189;
    public static final int TAPT_FuzzySearchCustomer = 289;
    /**
     * The fourteen codes 10 to 23 form an unbroken run, but sorting by name spreads them under G,
     * M, R, U and V; GetActivityGroupList holds 15 in the middle of that run.
     */
    public static final int TAPT_GetActivityGroupList = 15;
    public static final int TAPT_GetAddedCustomerInfo = 343;
    public static final int TAPT_GetAddedCustomerTrendList = 345;
    public static final int TAPT_GetAllFormDataList = 407;
    public static final int TAPT_GetAllNeedCheckForms = 408;
    public static final int TAPT_GetAllNotHandleNBCusInviteList = 413;
    public static final int TAPT_GetAllNotHandleNBInviteList = 412;
    public static final int TAPT_GetAllNotSetFormsList = 411;
    public static final int TAPT_GetAllPublicNoticeList = 453;
    public static final int TAPT_GetApplyDetailInfo = 162;
    public static final int TAPT_GetApplyList = 161;
    public static final int TAPT_GetApplyModelList = 156;
    public static final int TAPT_GetAvailableMemorandumIdList = 172;
    public static final int TAPT_GetBBSDetailInfo = 307;
    public static final int TAPT_GetBBSListByType = 305;
    public static final int TAPT_GetBBSManagerList = 314;
    public static final int TAPT_GetBBSReplyInfo = 308;
    public static final int TAPT_GetBBSTypeList = 304;
    public static final int TAPT_GetBusinessContacterList = 206;
    public static final int TAPT_GetBusinessIDList = 221;
    public static final int TAPT_GetBusinessInfo = 203;
    public static final int TAPT_GetBusinessInfoByIDList = 222;
    public static final int TAPT_GetBusinessProgressIDList = 449;
    public static final int TAPT_GetClueInfoByIdList = 332;
    public static final int TAPT_GetContacterIdList = 291;
    public static final int TAPT_GetContacterInfoByIDList = 292;
    public static final int TAPT_GetContractContacterList = 293;
    public static final int TAPT_GetContractIDList = 266;
    public static final int TAPT_GetContractInfo = 265;
    public static final int TAPT_GetContractInfoByIDList = 267;
    public static final int TAPT_GetContractRepayLogList = 448;
    public static final int TAPT_GetContractRepayPlanList = 274;
    public static final int TAPT_GetCoopReplyNewRelteSelfList = 427;
    public static final int TAPT_GetCooperationInfo = 425;
    public static final int TAPT_GetCooperationList = 424;
    public static final int TAPT_GetCooperationNewRelateSelfCount = 429;
    public static final int TAPT_GetCooperationReplyList = 426;
    public static final int TAPT_GetCrmManageDepartList = 324;
    public static final int TAPT_GetCustomerBusinessList = 207;
    public static final int TAPT_GetCustomerBusinessUnreadNum = 220;
    public static final int TAPT_GetCustomerClueIdList = 331;
    public static final int TAPT_GetCustomerClueInfo = 328;
    public static final int TAPT_GetCustomerContacterInfo = 200;
    public static final int TAPT_GetCustomerContacterList = 199;
    public static final int TAPT_GetCustomerContractList = 271;
    public static final int TAPT_GetCustomerContractRepayLogIDList = 440;
    public static final int TAPT_GetCustomerContractRepayLogInfo = 442;
    public static final int TAPT_GetCustomerIDList = 192;
    public static final int TAPT_GetCustomerInfo = 196;
    public static final int TAPT_GetCustomerInfoByIDList = 193;
    public static final int TAPT_GetCustomerPoolInfoList = 285;
    public static final int TAPT_GetCustomerPoolList = 284;
    public static final int TAPT_GetDailyFormDataForSomeone = 402;
    public static final int TAPT_GetDailyReplyListByUTime = 135;
    public static final int TAPT_GetDailyReportIDList = 133;
    public static final int TAPT_GetDailyReportListByIdArr = 134;
    public static final int TAPT_GetDailySignedList = 176;
    /**
     * V2 codes are separate numbers, not offsets from the first version: GetDailySignedList is 176
     * and this one is 363, GetTodaySignedInfo 175 and its V2 362, UserWorkSigned 174 and its V2
     * 361. Moving to a V2 request means sending a different constant, not changing an existing
     * value.
     */
    public static final int TAPT_GetDailySignedListV2 = 363;
    public static final int TAPT_GetDashboardStatisticalData = 446;
    public static final int TAPT_GetDepartSignedStatusList = 187;
    public static final int TAPT_GetDepartmentSellTop = 224;
    public static final int TAPT_GetDepartmentSignedList = 177;
    public static final int TAPT_GetEmployeeInfo = 106;
    public static final int TAPT_GetFilterProgressInfoList = 341;
    public static final int TAPT_GetFormAllReportTeams = 392;
    public static final int TAPT_GetGroupChatIdList = 114;
    public static final int TAPT_GetGroupChatInfo = 261;
    public static final int TAPT_GetGroupInfo = 22;
    public static final int TAPT_GetHandleGroupChatLogList = 163;
    public static final int TAPT_GetKnowledgeFolderFileList = 434;
    public static final int TAPT_GetKnowledgeFolderList = 433;
    public static final int TAPT_GetLocationManagerUserList = 240;
    public static final int TAPT_GetLocationUserTimeList = 241;
    public static final int TAPT_GetLogicAddr = 11;
    public static final int TAPT_GetManageDepartList = 323;
    public static final int TAPT_GetManageSignedList = 369;
    public static final int TAPT_GetMemorandumInfoList = 173;
    public static final int TAPT_GetMiscInfo = 104;
    public static final int TAPT_GetMissionIdList = 366;
    public static final int TAPT_GetMissionInfo = 128;
    public static final int TAPT_GetMissionInfoByIdList = 367;
    public static final int TAPT_GetMissionList = 127;
    public static final int TAPT_GetMobilephoneVerifyCode = 16;
    public static final int TAPT_GetMonthFormDataForSomeone = 405;
    public static final int TAPT_GetMyManageReportForms = 388;
    public static final int TAPT_GetMyNeedReportForms = 387;
    public static final int TAPT_GetNBCustomerRecheckTeamList = 377;
    public static final int TAPT_GetNBusinessTeamList = 372;
    public static final int TAPT_GetNewCooperationCount = 428;
    public static final int TAPT_GetNewReplyProgressByIDList = 210;
    public static final int TAPT_GetNewlyDailyReportReplyList = 136;
    public static final int TAPT_GetNewsInfo = 316;
    public static final int TAPT_GetNewsList = 315;
    public static final int TAPT_GetOfflineGroupMessageList = 120;
    public static final int TAPT_GetOfflineMessageList = 108;
    public static final int TAPT_GetPerformanceTrendList = 344;
    public static final int TAPT_GetProgressCountInfoList = 340;
    public static final int TAPT_GetProgressIDList = 208;
    public static final int TAPT_GetProgressInfoByIDList = 209;
    public static final int TAPT_GetPublicNoticeInfo = 302;
    public static final int TAPT_GetPublicNoticeList = 300;
    public static final int TAPT_GetPublicNoticeManagerList = 454;
    public static final int TAPT_GetPublicNoticeReadList = 303;
    public static final int TAPT_GetRelatedUserList = 153;
    public static final int TAPT_GetRepayLogInfoByIDList = 441;
    public static final int TAPT_GetReportFormNodesInfoList = 401;
    public static final int TAPT_GetReportFormsInfo = 383;
    public static final int TAPT_GetRuleManagerInfo = 318;
    public static final int TAPT_GetRuleManagerList = 317;
    public static final int TAPT_GetSaleBusinessInfo = 347;
    public static final int TAPT_GetSaleObjectiveList = 346;
    public static final int TAPT_GetSaleRepayLogList = 447;
    public static final int TAPT_GetSaleStarsInfo = 342;
    public static final int TAPT_GetSaleTopRankList = 349;
    public static final int TAPT_GetSellBusinessList = 215;
    public static final int TAPT_GetSellObjectiveList = 219;
    public static final int TAPT_GetStaffStarClassList = 319;
    public static final int TAPT_GetStaffStarInfo = 321;
    public static final int TAPT_GetStaffStarListByClass = 320;
    public static final int TAPT_GetTeamEmployeeList = 260;
    public static final int TAPT_GetTeamManagerList = 245;
    public static final int TAPT_GetTeamOrganization = 102;
    public static final int TAPT_GetTodaySignedInfo = 175;
    public static final int TAPT_GetTodaySignedInfoV2 = 362;
    public static final int TAPT_GetTrackManagerList = 191;
    public static final int TAPT_GetTrackTimeList = 190;
    public static final int TAPT_GetUnReadPublicMsgIdList = 299;
    public static final int TAPT_GetUnReadPublicMsgSum = 298;
    public static final int TAPT_GetUnhandleInviteForReportForm = 396;
    public static final int TAPT_GetUnprocessedSignedLog = 179;
    public static final int TAPT_GetUnreadBusinessProReplyList = 450;
    public static final int TAPT_GetUnreadMissionIdCount = 368;
    public static final int TAPT_GetUnreadReplyProgressList = 211;
    public static final int TAPT_GetUpdateFormDataLog = 406;
    public static final int TAPT_GetUpdateFormDataLogInfo = 410;
    public static final int TAPT_GetUserJoinTeamRequestList = 416;
    public static final int TAPT_GetUserLocSignLog = 242;
    public static final int TAPT_GetUserLocalSignCountLogList = 262;
    public static final int TAPT_GetUserLocalSignLogListV2 = 350;
    public static final int TAPT_GetUserRealTimePostion = 183;
    public static final int TAPT_GetUserRepayPlanInfoList = 283;
    public static final int TAPT_GetUserTrackLog = 182;
    public static final int TAPT_GetUserTrackStatusList = 180;
    public static final int TAPT_GetWorkDayConfig = 188;
    /**
     * Named Workdays and Info, unlike GetWorkDayConfig at 188. With 360 it opens the run 360 to
     * 363 that holds the V2 codes.
     */
    public static final int TAPT_GetWorkdaysConfigInfoV2 = 360;
    public static final int TAPT_GroupChatInfoChanged = 112;
    public static final int TAPT_GuestUserTryRequest = 17;
    public static final int TAPT_HandleInviteForReportForm = 397;
    public static final int TAPT_HandleNBCustomerRecheckInvite = 378;
    public static final int TAPT_HandleNBusinessInvite = 373;
    public static final int TAPT_HandleSignedLog = 178;
    public static final int TAPT_HandleUserJoinTeamRequest = 417;
    /**
     * The lowest code of all. The values 2 to 9 are unused, so the next lowest code is 10.
     */
    public static final int TAPT_HeartBeat = 1;
    public static final int TAPT_InviteNBCustomerRecheck = 375;
    public static final int TAPT_InviteNewTeamForReportForm = 394;
    public static final int TAPT_InviteTeamForNBusiness = 370;
    public static final int TAPT_MobileCompleteRegister = 19;
    public static final int TAPT_MobilepResetPasswd = 21;
    public static final int TAPT_MoveExistLog = 96;
    public static final int TAPT_MoveExistUser = 99;
    public static final int TAPT_NBAdminCheckNewForm = 384;
    public static final int TAPT_OnlineInfoChange = 105;
    public static final int TAPT_OnlineReceiveGroupMessage = 119;
    public static final int TAPT_OnlineReceiveMessage = 110;
    public static final int TAPT_OnlineReceivePublicNotice = 301;
    public static final int TAPT_OnlineReceiveReplyProgress = 213;
    public static final int TAPT_OnlineRecvCancleInviteForForm = 400;
    public static final int TAPT_OnlineRecvCheckRepayLogResult = 445;
    /**
     * OnlineRecv codes carry numbers of their own rather than reusing the code of the request with
     * the matching name: CreateCooperation is 422 while OnlineRecvCreateCooperation is 437, and
     * CreateCooperationReply is 423 while its OnlineRecv partner is 438.
     */
    public static final int TAPT_OnlineRecvCreateCooperation = 437;
    public static final int TAPT_OnlineRecvCreateCooperationReply = 438;
    public static final int TAPT_OnlineRecvCreateReportForms = 382;
    public static final int TAPT_OnlineRecvCreatedMssion = 124;
    public static final int TAPT_OnlineRecvGroupChatNameChanged = 122;
    public static final int TAPT_OnlineRecvHandleInviteForForm = 398;
    public static final int TAPT_OnlineRecvInviteForNBusiness = 371;
    public static final int TAPT_OnlineRecvInviteForReportForm = 395;
    public static final int TAPT_OnlineRecvInviteNBCusRecheck = 376;
    public static final int TAPT_OnlineRecvNBAdminCheckNewForm = 385;
    public static final int TAPT_OnlineRecvNeedCheckContractRepay = 444;
    public static final int TAPT_OnlineRecvReplyMssion = 126;
    public static final int TAPT_OnlineRecvToBeAdministratorForm = 409;
    public static final int TAPT_OnlineRecvToBeReporterForm = 386;
    /**
     * These two names are spelled OnliveRecv and are referenced exactly as written. Their values,
     * 379 and 374, sit in the unbroken run 370 to 380 next to InviteTeamForNBusiness at 370 and
     * SearchCustomerByNBRelation at 380.
     */
    public static final int TAPT_OnliveRecvHandleInviteCusRecheck = 379;
    public static final int TAPT_OnliveRecvHandleInviteNBusiness = 374;
    public static final int TAPT_ProblemReport = 145;
    public static final int TAPT_QuitCooperationRelate = 430;
    public static final int TAPT_QuitGroupChat = 116;
    public static final int TAPT_RealTimeLbs = 181;
    public static final int TAPT_ReceiveGetMyPostionReq = 184;
    public static final int TAPT_ReceiveUserRealTimePostion = 186;
    public static final int TAPT_RecvApplyOnline = 158;
    public static final int TAPT_RecvApplyReplyOnline = 160;
    public static final int TAPT_RecvDailyReplyOnline = 132;
    public static final int TAPT_RecvDailyReportOnline = 130;
    public static final int TAPT_RegisterInfo = 14;
    public static final int TAPT_RegisterPhone = 13;
    public static final int TAPT_RelatedUserLogin = 164;
    public static final int TAPT_RelatedUserLoginNotify = 155;
    public static final int TAPT_RelatedUserMsgNotice = 154;
    public static final int TAPT_RemovePoolCustomer = 287;
    public static final int TAPT_RemovePrivateCustomerToPool = 290;
    public static final int TAPT_RemoveTeamFromReportList = 393;
    public static final int TAPT_ReplyApply = 159;
    public static final int TAPT_ReplyDailyReport = 131;
    public static final int TAPT_ReplyMssion = 125;
    public static final int TAPT_ReplyProgress = 212;
    public static final int TAPT_ResetPassward = 12;
    public static final int TAPT_ReverifyRelatedUserPwd = 165;
    public static final int TAPT_SearchCustomerByNBRelation = 380;
    public static final int TAPT_SendGroupChatMessage = 118;
    public static final int TAPT_SendMessage = 109;
    public static final int TAPT_SendMyRealTimePostion = 185;
    public static final int TAPT_SendUserLocSign = 243;
    public static final int TAPT_SetSellObjective = 218;
    public static final int TAPT_SignManagerUserList = 294;
    public static final int TAPT_SubmitApply = 157;
    public static final int TAPT_SubmitMemorandum = 170;
    public static final int TAPT_SystemTime = 97;
    public static final int TAPT_UpdateBusinessContacter = 205;
    public static final int TAPT_UpdateBusinessInfo = 204;
    public static final int TAPT_UpdateClueContacter = 327;
    public static final int TAPT_UpdateContractContacter = 269;
    public static final int TAPT_UpdateContractInfo = 268;
    public static final int TAPT_UpdateCustomerClue = 326;
    public static final int TAPT_UpdateCustomerContacter = 198;
    public static final int TAPT_UpdateCustomerInfo = 195;
    public static final int TAPT_UpdateDepartment = 248;
    public static final int TAPT_UpdateEmployee = 249;
    public static final int TAPT_UpdateEmployeeInfo = 107;
    public static final int TAPT_UpdateFormData = 404;
    public static final int TAPT_UpdateGroupChatName = 121;
    public static final int TAPT_UpdatePoolCustomerEnabled = 288;
    public static final int TAPT_UpdatePushType = 147;
    public static final int TAPT_UpdateRepayLog = 276;
    public static final int TAPT_UpdateRepayPlan = 273;
    public static final int TAPT_UpdateReportFormNodes = 415;
    public static final int TAPT_UpdateUserAppType = 263;
    public static final int TAPT_UploadFileToKnowledgeFolder = 436;
    public static final int TAPT_UploadFormData = 403;
    public static final int TAPT_UserLogout = 101;
    public static final int TAPT_UserRegister = 10;
    public static final int TAPT_UserRequestJoinInGroup = 23;
    public static final int TAPT_UserVerifyLogin = 100;
    public static final int TAPT_UserWorkSigned = 174;
    public static final int TAPT_UserWorkSignedV2 = 361;
    public static final int TAPT_VerifyMobilepResetPasswd = 20;
    public static final int TAPT_VerifyMobilephoneCode = 18;

    // Resolves the server host name; returns an empty string when it cannot be resolved.
    public static String performNSLookup() {
        // Set before the try, so when resolution fails the catch leaves it unchanged; the method
        // therefore never returns null, and a caller detects failure with isEmpty rather than a
        // null check.
        String s = "";
        try {
            // The host text is written out here instead of reading TcpAddress, so editing that
            // constant leaves this lookup unchanged. getByName asks the system resolver, which can
            // block the calling thread for as long as the query takes, and it may answer from the
            // JVM's address cache.
            InetAddress inetHost = InetAddress.getByName("server.teamwork.example");
            // getHostAddress gives the textual form of the single address getByName chose:
            // dotted-quad text for IPv4 or IPv6 text otherwise. Any further addresses the name has
            // are not returned.
            s = inetHost.getHostAddress();
        } catch (UnknownHostException e) {}
        return s;
    }

    /**
     * Builds nothing: each call returns the same string literal, so results compared with equals
     * always match. Declaring a static method final stops a subclass from hiding it with its own
     * static method of the same signature.
     */
    public static final String getHtmlModelIFrameUrl() {
        return "http://www.teamwork.example/resources/iframe_util.html;";
    }

    /**
     * Key strings. Every constant from here to the end of the class has text equal to its own
     * identifier, and Java forbids two fields with the same name, so no two of these key strings
     * are equal. A new key should keep that rule: give the text as the name, and the compiler then
     * rejects a duplicate.
     */
    public static final String type_id = "type_id";
	public static final String post_id = "post_id";
	/**
	 * A short key used exactly as spelled; its text is the same three letters as its name.
	 */
	public final static String mid = "mid";
	public static final String user_id_list = "user_id_list";
    /**
     * moblie_phone, mobile_phone and mobliephone further down are three different strings. A value
     * stored under one is not found under either of the others, so each place must use the same
     * constant as its counterpart.
     */
    public static final String moblie_phone = "moblie_phone";
    public static final String cus_signer = "cus_signer";
    public static final String depart_id_list = "depart_id_list";
    public static final String leader = "leader";
    public static final String receiver_user_list = "receiver_user_list";
    public static final String job_position = "job_position";
    public static final String manager_id_list = "manager_id_list";
    public static final String report_status_list = "report_status_list";
    public static final String handle_id_list = "handle_id_list";
    public static final String creator_str = "creator_str";
    public static final String recv_uid = "recv_uid";
    public static final String rest_date = "rest_date";
    /**
     * The plain key flag is a different string from JSON_RECEIVER_FLAG, whose text is a dotted
     * name, and from client_flag, check_flag and the other keys ending in _flag.
     */
    public static final String flag = "flag";

	public static final String cus_count = "cus_count";

	/**
	 * Four short keys with the same text as their names. They are not the same strings as
	 * added_con, added_clue, added_busi and added_ctm further down.
	 */
	public final static String acon = "acon";
	public final static String aclue = "aclue";
	public final static String abusi = "abusi";
	public final static String actm = "actm";

	/**
	 * big_pic and small_pic are two separate keys, and spic further down is a third string, not an
	 * alias of small_pic.
	 */
	public static final String big_pic = "big_pic";
	public static final String small_pic = "small_pic";
	public static final String business_name = "business_name";
	/**
	 * last_version, last_version_url and version_notice are three separate keys; the plain version
	 * key further down is a fourth, so it never matches last_version.
	 */
	public static final String last_version = "last_version";
	public static final String last_version_url = "last_version_url";
	public static final String version_notice = "version_notice";
	
	/**
	 * key_words contains an underscore, and key_id further down is a different key with the same
	 * first word.
	 */
	public static final String key_words = "key_words";
	/**
	 * related_team_id and related_team_name are distinct from team_id, peer_team_id, sub_team_id,
	 * parent_team_id and t_team_id; each is a separate key.
	 */
	public static final String related_team_id = "related_team_id";
	public static final String related_team_name = "related_team_name";
	
	/**
	 * related_login_name and related_password stay separate from the other related_ keys further
	 * down, such as related_login_key, and from login_name and password.
	 */
	public static final String related_login_name = "related_login_name";
	public static final String related_password = "related_password";
	/**
	 * logic_server_ip and logic_server_port are different strings from server_ip and server_port
	 * further down, so a value stored under one pair is not found under the other.
	 */
	public static final String logic_server_ip = "logic_server_ip";
	public static final String logic_server_port = "logic_server_port";
	
	/**
	 * receiver_name and receiver_id differ from recv_name and recv_id further down, and also from
	 * receiver, the key with no suffix.
	 */
	public static final String receiver_name = "receiver_name";
	public static final String receiver_id = "receiver_id";
	
	/**
	 * rule_id and temp_type are single keys; temp_type differs from template_type and temp_name
	 * further down.
	 */
	public static final String rule_id = "rule_id";
	public static final String temp_type = "temp_type";			
		/**
		 * These six fields are indented one level deeper than their neighbours, but indentation
		 * has no effect in Java; they are ordinary static fields of the class like the rest.
		 */
		public static final String add_node_list = "add_node_list";
		public static final String source_user_id = "source_user_id";
		public static final String department_name = "department_name";
		public static final String leader_id = "leader_id";
		public static final String leader_name = "leader_name";
		public static final String old_depart_id = "old_depart_id";

	/**
	 * team_employee_list and team_depart_list are two keys under one prefix; team_depart_list uses
	 * depart, not department.
	 */
	public static final String team_employee_list = "team_employee_list";
	public static final String team_depart_list = "team_depart_list";

	/**
	 * department_id, depart_id, dep_id and did further down are four different strings, so one
	 * cannot stand in for another.
	 */
	public static final String department_id = "department_id";
	/**
	 * employee_id and employee_name differ from emp_id and emp_name further down.
	 */
	public static final String employee_id = "employee_id";
	public static final String employee_name = "employee_name";

	/**
	 * customer_id, customer_id_list and customer_info_list are separate from ctm_id and the other
	 * ctm_ keys further down.
	 */
	public static final String customer_id_list = "customer_id_list";
	public static final String customer_id = "customer_id";
	public static final String customer_info_list = "customer_info_list";

	/**
	 * contact_info_list and contacter_info_list differ by the letters er, so each is a separate
	 * key.
	 */
	public static final String contact_info_list = "contact_info_list";

	public static final String contacter_info_list = "contacter_info_list";

	/**
	 * progress_info_list is a different key from progress_list and progress_id further down.
	 */
	public static final String progress_info_list = "progress_info_list";

	/**
	 * ptid and pro_log_id are separate keys; ptid is used exactly as written.
	 */
	public static final String ptid = "ptid";
	public static final String pro_log_id = "pro_log_id";

	/**
	 * bus_id and business_id further down are two separate keys.
	 */
	public static final String bus_id = "bus_id";

	/**
	 * bus_name is a different string from business_name above.
	 */
	public final static String bus_name = "bus_name";
	public final static String get_num = "get_num";
	/**
	 * check_time differs from check_flag, check_sort and the other check_ keys further down.
	 */
	public static final String check_time = "check_time";
	public static final String sell_step = "sell_step";
	/**
	 * contact_id_list and contacter are separate from contact_info_list and contacter_info_list
	 * above.
	 */
	public final static String contact_id_list = "contact_id_list";
	public final static String contacter = "contacter";

	public final static String business_id = "business_id";
	/**
	 * business_id_list and business_info_list differ only in their middle word, so a list read
	 * under the wrong one comes back missing.
	 */
	public final static String business_id_list = "business_id_list";

	public final static String business_info_list = "business_info_list";

	/**
	 * customer_pool_list is a separate key from pool_id further down.
	 */
	public final static String customer_pool_list = "customer_pool_list";

	/**
	 * is_only_self follows the is_ prefix used by many keys further down, but each of those is a
	 * separate string.
	 */
	public final static String is_only_self = "is_only_self";

	/**
	 * The sign_in_ keys here pair with sign_out_detailed_addr, sign_out_longitude,
	 * sign_out_latitude and sign_out_picture_list further down; sign_in_time is also further down,
	 * apart from this group.
	 */
	public final static String sign_in_detailed_addr = "sign_in_detailed_addr";
	public final static String sign_in_longitude = "sign_in_longitude";
	public final static String sign_in_latitude = "sign_in_latitude";
	/**
	 * sign_time is separate from sign_in_time, signed_time and sign_out_time.
	 */
	public final static String sign_time = "sign_time";		
	public final static String sign_in_picture_list = "sign_in_picture_list";
	public final static String sign_out_time = "sign_out_time";
	/**
	 * The string key system_time is unrelated to the int packet code TAPT_SystemTime; they have
	 * different types, so one cannot replace the other.
	 */
	public final static String system_time = "system_time";
	public final static String real_type = "real_type";
	/**
	 * client_flag, handle_type and handle_status are separate keys; handle_status differs from
	 * handle_user further down.
	 */
	public final static String client_flag = "client_flag";
	public final static String handle_type = "handle_type";
	public final static String handle_status = "handle_status";
	/**
	 * user_status_list is distinct from user_list and the other user_ keys further down.
	 */
	public final static String user_status_list = "user_status_list";
	public final static String start_time = "start_time";
	/**
	 * join_info_list differs from join_id and joined_user_list further down.
	 */
	public final static String join_info_list = "join_info_list";

	/**
	 * log_info_list is separate from log_id, signed_log_list and track_log_list further down.
	 */
	public final static String log_info_list = "log_info_list";

	/**
	 * clue_id_list sits apart from clue_id and the other clue_ keys further down, which form their
	 * own alphabetical run.
	 */
	public final static String clue_id_list = "clue_id_list";
	public final static String sender = "sender";
	public final static String receiver_list_info = "receiver_list_info";
	public final static String group_name = "group_name";
	public final static String login_account = "login_account";
	public final static String invoice_num = "invoice_num";
	/**
	 * is_finish_pkt, is_first_pkt and is_finished are three different keys, despite sharing a
	 * prefix.
	 */
	public final static String is_finish_pkt = "is_finish_pkt";
	public final static String class_id = "class_id";
	public final static String creator_name = "creator_name";
	public final static String creator_head = "creator_head";

	/**
	 * is_first_login is separate from is_first_pkt further down.
	 */
	public final static String is_first_login = "is_first_login"; 

	public final static String group_uid_list = "group_uid_list";

	/**
	 * ctime is a different key from create_time and create_user_time further down.
	 */
	public final static String ctime = "ctime";

    /**
     * nick_name is a separate key from user_name, uname and the other name keys.
     */
    public final static String nick_name = "nick_name";

	/**
	 * work_status is distinct from status and from the other _status keys further down.
	 */
	public static final String work_status = "work_status";

    /**
     * From here to the end of the class the keys are sorted alphabetically, with lower-case
     * ordering and underscores as written. A new key placed in order is easy to check for an
     * existing name, and a same-named field would not compile.
     */
    public static final String active_flag = "active_flag";
    public static final String add_team_list = "add_team_list";
    public static final String added_busi = "added_busi";
    public static final String added_busi_list = "added_busi_list";
    public static final String added_clue = "added_clue";
    public static final String added_clue_list = "added_clue_list";
    public static final String added_con = "added_con";
    public static final String added_con_list = "added_con_list";
    public static final String added_ctm = "added_ctm";
    public static final String added_cus_list = "added_cus_list";
    public static final String added_file_list = "added_file_list";
    public static final String added_info_list = "added_info_list";
    public static final String added_trend_list = "added_trend_list";
    /**
     * address differs from detail_addr, detailed_address and the prefixed _addr keys; each is a
     * separate string.
     */
    public static final String address = "address";
    public static final String adjust_date = "adjust_date";
    public static final String adjust_work_list = "adjust_work_list";
    public static final String admin_name = "admin_name";
    public static final String admin_user_list = "admin_user_list";
    public static final String all_repay_list = "all_repay_list";
    public static final String app_branch = "app_branch";
    public static final String app_type = "app_type";
    public static final String apply_id = "apply_id";
    public static final String approve_id = "approve_id";
    public static final String approver = "approver";
    public static final String approver_id = "approver_id";
    public static final String approver_list = "approver_list";
    public static final String approver_name = "approver_name";
    public static final String approver_status = "approver_status";
    public static final String assign_time = "assign_time";
    /**
     * atime is one of several short time keys, with ctime, ptime, rtime and utime; each is a
     * separate string.
     */
    public static final String atime = "atime";
    public static final String back_money = "back_money";
    public static final String bbs_info_list = "bbs_info_list";
    public static final String bbs_type_list = "bbs_type_list";
    public static final String business_note = "business_note";
    public static final String change_info_type = "change_info_type";
    public static final String change_type = "change_type";
    public static final String check_flag = "check_flag";
    public static final String check_sort = "check_sort";
    public static final String check_work_info = "check_work_info";
    public static final String check_work_list = "check_work_list";
    public static final String checked_repay_money = "checked_repay_money";
    public static final String checker_id = "checker_id";
    public static final String checker_name = "checker_name";
    public static final String checker_read_flag = "checker_read_flag";
    public static final String checking_config_list = "checking_config_list";
    public static final String cid = "cid";
    public static final String claimer = "claimer";
    public static final String claimer_depart = "claimer_depart";
    public static final String claimer_name = "claimer_name";
    public static final String class_name = "class_name";
    public static final String clock_time = "clock_time";
    /**
     * close_mission_state is separate from closer, closer_name and closer_status that follow.
     */
    public static final String close_mission_state = "close_mission_state";
    public static final String closer = "closer";
    public static final String closer_name = "closer_name";
    public static final String closer_status = "closer_status";
    public static final String cloud_note_id_list = "cloud_note_id_list";
    public static final String clue_addr = "clue_addr";
    public static final String clue_busi = "clue_busi";
    public static final String clue_city = "clue_city";
    public static final String clue_id = "clue_id";
    public static final String clue_info_list = "clue_info_list";
    public static final String clue_name = "clue_name";
    public static final String clue_note = "clue_note";
    public static final String clue_province = "clue_province";
    public static final String clue_status = "clue_status";
    public static final String cmoney = "cmoney";
    public static final String cname = "cname";
    public static final String column_id = "column_id";
    public static final String column_info_list = "column_info_list";
    public static final String column_name = "column_name";
    public static final String column_unit = "column_unit";
    /**
     * complete, complete_count, complete_list, complete_status and complete_value are five
     * separate keys sharing one prefix.
     */
    public static final String complete = "complete";
    public static final String complete_count = "complete_count";
    public static final String complete_list = "complete_list";
    public static final String complete_status = "complete_status";
    public static final String complete_value = "complete_value";
    /**
     * The con_ keys form one run and are separate from the contract_ keys and from con_num.
     */
    public static final String con_id = "con_id";
    public static final String con_name = "con_name";
    public static final String con_note = "con_note";
    public static final String con_num = "con_num";
    public static final String con_status = "con_status";
    public static final String config_id = "config_id";
    public static final String content = "content";
    public static final String content_url = "content_url";
    public static final String contract_id = "contract_id";
    public static final String contract_id_list = "contract_id_list";
    public static final String contract_info_list = "contract_info_list";
    public static final String contract_name = "contract_name";
    public static final String coop_id = "coop_id";
    public static final String coop_info_list = "coop_info_list";
    public static final String copy_user_list = "copy_user_list";
    public static final String create_time = "create_time";
    public static final String create_uid = "create_uid";
    public static final String create_user_time = "create_user_time";
    public static final String creator = "creator";
    public static final String creator_id = "creator_id";
    public static final String creator_read_flag = "creator_read_flag";
    /**
     * The ctm_ keys form one run, separate from the ctt_ keys that follow; the two prefixes differ
     * only in their last letter.
     */
    public static final String ctm_addr = "ctm_addr";
    public static final String ctm_business = "ctm_business";
    public static final String ctm_city = "ctm_city";
    public static final String ctm_id = "ctm_id";
    public static final String ctm_leader = "ctm_leader";
    public static final String ctm_level = "ctm_level";
    public static final String ctm_name = "ctm_name";
    public static final String ctm_note = "ctm_note";
    public static final String ctm_province = "ctm_province";
    public static final String ctm_status = "ctm_status";
    public static final String ctm_type = "ctm_type";
    /**
     * The ctt_ keys form a run of ten, ctt_addr through ctt_tele, distinct from the ctm_ keys
     * above.
     */
    public static final String ctt_addr = "ctt_addr";
    public static final String ctt_birthday = "ctt_birthday";
    public static final String ctt_hobby = "ctt_hobby";
    public static final String ctt_id = "ctt_id";
    public static final String ctt_job = "ctt_job";
    public static final String ctt_mail = "ctt_mail";
    public static final String ctt_mobile = "ctt_mobile";
    public static final String ctt_note = "ctt_note";
    public static final String ctt_sex = "ctt_sex";
    public static final String ctt_tele = "ctt_tele";
    public static final String cunit = "cunit";
    public static final String cus_name = "cus_name";
    public static final String cus_num = "cus_num";
    public static final String customer_name = "customer_name";
    public static final String daily_id = "daily_id";
    public static final String daily_id_list = "daily_id_list";
    public static final String daily_report_id = "daily_report_id";
    public static final String daily_report_list = "daily_report_list";
    /**
     * date is separate from sdate, deal_date, adjust_date and rest_date.
     */
    public static final String date = "date";
    public static final String deal_date = "deal_date";
    public static final String dep_id = "dep_id";
    public static final String depart_id = "depart_id";
    public static final String depart_name = "depart_name";
    public static final String detail_addr = "detail_addr";
    public static final String detailed_address = "detailed_address";
    public static final String did = "did";
    public static final String dname = "dname";
    public static final String email = "email";
    public static final String email_addr = "email_addr";
    public static final String emp_id = "emp_id";
    public static final String emp_name = "emp_name";
    public static final String enabled = "enabled";
    public static final String end_time = "end_time";
    public static final String executor = "executor";
    public static final String failed = "failed";
    public static final String failed_count = "failed_count";
    public static final String fee_number = "fee_number";
    public static final String fee_type = "fee_type";
    public static final String file_id = "file_id";
    public static final String file_info_list = "file_info_list";
    public static final String file_name = "file_name";
    public static final String file_size = "file_size";
    public static final String file_url = "file_url";
    /**
     * first_count, first_step and first_step_value have matching keys under second, third and
     * fourth; sorting scatters them to the f, s and t sections, so editing one set means finding
     * all four.
     */
    public static final String first_count = "first_count";
    public static final String first_step = "first_step";
    public static final String first_step_value = "first_step_value";
    public static final String fname = "fname";
    public static final String folder_id = "folder_id";
    public static final String folder_info_list = "folder_info_list";
    public static final String folder_name = "folder_name";
    public static final String form_id = "form_id";
    public static final String form_info_list = "form_info_list";
    public static final String form_name = "form_name";
    public static final String forms_info_list = "forms_info_list";
    public static final String forms_invite_list = "forms_invite_list";
    public static final String fourth_count = "fourth_count";
    public static final String fourth_step = "fourth_step";
    public static final String fourth_step_value = "fourth_step_value";
    public static final String fsize = "fsize";
    public static final String furl = "furl";
    public static final String get_time = "get_time";
    public static final String get_year = "get_year";
    public static final String gid = "gid";
    public static final String gname = "gname";
    public static final String group_by_type = "group_by_type";
    public static final String group_cid = "group_cid";
    public static final String group_id = "group_id";
    public static final String group_id_list = "group_id_list";
    public static final String group_info_list = "group_info_list";
    public static final String group_list = "group_list";
    public static final String guid = "guid";
    public static final String guname = "guname";
    /**
     * hander_id and hander_is_open are spelled hander, not handler; handler_id and handler_name
     * just below are different strings.
     */
    public static final String hander_id = "hander_id";
    public static final String hander_is_open = "hander_is_open";
    public static final String handle_user = "handle_user";
    public static final String handler_id = "handler_id";
    public static final String handler_name = "handler_name";
    public static final String head_pic = "head_pic";
    public static final String head_pic_url = "head_pic_url";
    public static final String holidays_list = "holidays_list";
    public static final String http_server_download_url = "http_server_download_url";
    public static final String http_server_upload_url = "http_server_upload_url";
    public static final String imsi_str = "imsi_str";
    public static final String in_addr = "in_addr";
    public static final String in_latitude = "in_latitude";
    public static final String in_longitude = "in_longitude";
    public static final String in_pic_list = "in_pic_list";
    public static final String in_time = "in_time";
    public static final String intro = "intro";
    public static final String invalid_expire_time = "invalid_expire_time";
    public static final String invite_team_list = "invite_team_list";
    public static final String invoice_info_list = "invoice_info_list";
    public static final String invoice_log_id = "invoice_log_id";
    public static final String invoice_money = "invoice_money";
    public static final String invoice_note = "invoice_note";
    public static final String invoice_time = "invoice_time";
    public static final String invoice_title = "invoice_title";
    public static final String is_change_ruid = "is_change_ruid";
    public static final String is_clue = "is_clue";
    public static final String is_created_flag = "is_created_flag";
    public static final String is_enabled = "is_enabled";
    public static final String is_finished = "is_finished";
    public static final String is_first_pkt = "is_first_pkt";
    public static final String is_include_under = "is_include_under";
    public static final String is_leader = "is_leader";
    public static final String is_nb_admin = "is_nb_admin";
    public static final String is_online = "is_online";
    public static final String is_open_invoice = "is_open_invoice";
    public static final String is_read = "is_read";
    public static final String is_remind = "is_remind";
    public static final String is_repay = "is_repay";
    public static final String is_system_admin = "is_system_admin";
    public static final String is_uped = "is_uped";
    public static final String is_work_day = "is_work_day";
    public static final String join_id = "join_id";
    public static final String joined_user_list = "joined_user_list";
    public static final String key_id = "key_id";
    public static final String kick_type = "kick_type";
    public static final String last_reply_time = "last_reply_time";
    public static final String late_length = "late_length";
    public static final String late_time = "late_time";
    /**
     * latitude and longitude are separate from the in_, out_, sign_in_ and sign_out_ versions of
     * the same words.
     */
    public static final String latitude = "latitude";
    public static final String ldepid = "ldepid";
    public static final String leave_length = "leave_length";
    public static final String leave_time = "leave_time";
    public static final String leave_type = "leave_type";
    public static final String lname = "lname";
    public static final String locate_lbs_gap = "locate_lbs_gap";
    public static final String location_info = "location_info";
    public static final String locked_notice_url = "locked_notice_url";
    public static final String log_id = "log_id";
    public static final String login_email = "login_email";
    public static final String login_key = "login_key";
    public static final String login_name = "login_name";
    public static final String login_user_name = "login_user_name";
    public static final String longitude = "longitude";
    public static final String mac_str = "mac_str";
    public static final String manager = "manager";
    public static final String mark_flag = "mark_flag";
    public static final String max_report_time = "max_report_time";
    public static final String message_flag = "message_flag";
    public static final String message_id = "message_id";
    public static final String message_list = "message_list";
    public static final String message_type = "message_type";
    public static final String meter_info_list = "meter_info_list";
    public static final String mis_content = "mis_content";
    public static final String mis_level = "mis_level";
    public static final String mis_title = "mis_title";
    public static final String mission_content = "mission_content";
    public static final String mission_count = "mission_count";
    public static final String mission_id = "mission_id";
    public static final String mission_id_list = "mission_id_list";
    public static final String mission_info_list = "mission_info_list";
    public static final String mission_level = "mission_level";
    public static final String mission_result = "mission_result";
    public static final String mission_status_list = "mission_status_list";
    public static final String mission_title = "mission_title";
    public static final String mname = "mname";
    /**
     * mobile_phone, mobliephone and moblie_phone above are three distinct keys.
     */
    public static final String mobile_phone = "mobile_phone";
    public static final String mobliephone = "mobliephone";
    public static final String mtype = "mtype";
    public static final String my_handle_list = "my_handle_list";
    public static final String my_joined_list = "my_joined_list";
    public static final String my_responsible_list = "my_responsible_list";
    public static final String my_under_list = "my_under_list";
    public static final String nb_team_list = "nb_team_list";
    public static final String nbusiness_cus_list = "nbusiness_cus_list";
    public static final String net_type = "net_type";
    public static final String new_depart_id = "new_depart_id";
    public static final String new_leader_id = "new_leader_id";
    public static final String new_passwd = "new_passwd";
    public static final String new_value = "new_value";
    public static final String news_count = "news_count";
    public static final String news_flag = "news_flag";
    public static final String news_id = "news_id";
    public static final String news_info_list = "news_info_list";
    public static final String next_approver = "next_approver";
    public static final String nid = "nid";
    public static final String nname = "nname";
    public static final String node_id = "node_id";
    public static final String node_info_list = "node_info_list";
    public static final String node_name = "node_name";
    public static final String note = "note";
    public static final String note_id = "note_id";
    public static final String notes_info_list = "notes_info_list";
    public static final String notice = "notice";
    public static final String notice_id = "notice_id";
    public static final String notice_id_list = "notice_id_list";
    public static final String notice_info_list = "notice_info_list";
    public static final String objective = "objective";
    public static final String objective_info_list = "objective_info_list";
    public static final String objective_list = "objective_list";
    public static final String objective_value = "objective_value";
    public static final String old_depart_leader = "old_depart_leader";
    public static final String old_leader_id = "old_leader_id";
    public static final String old_passwd = "old_passwd";
    public static final String old_value = "old_value";
    public static final String our_signer = "our_signer";
    public static final String out_addr = "out_addr";
    public static final String out_latitude = "out_latitude";
    public static final String out_longitude = "out_longitude";
    public static final String out_pic_list = "out_pic_list";
    public static final String out_time = "out_time";
    public static final String parent_fid = "parent_fid";
    public static final String parent_id = "parent_id";
    public static final String parent_team_id = "parent_team_id";
    /**
     * passwd and password are different strings, as are new_passwd, old_passwd, peer_passwd and
     * related_password.
     */
    public static final String passwd = "passwd";
    public static final String password = "password";
    public static final String pay_type = "pay_type";
    public static final String pdid = "pdid";
    /**
     * The peer_ keys, peer_login_name, peer_passwd, peer_team_id and peer_user_id, form one run
     * separate from the related_ keys.
     */
    public static final String peer_login_name = "peer_login_name";
    public static final String peer_passwd = "peer_passwd";
    public static final String peer_team_id = "peer_team_id";
    public static final String peer_user_id = "peer_user_id";
    public static final String person_role_type = "person_role_type";
    public static final String phone = "phone";
    public static final String pic_info_list = "pic_info_list";
    public static final String plan = "plan";
    public static final String plan_id = "plan_id";
    public static final String plan_info_list = "plan_info_list";
    public static final String plan_list = "plan_list";
    public static final String plan_money = "plan_money";
    public static final String plan_note = "plan_note";
    public static final String plan_time = "plan_time";
    public static final String plan_times = "plan_times";
    public static final String pmoney = "pmoney";
    public static final String pname = "pname";
    public static final String pool_id = "pool_id";
    public static final String presell = "presell";
    public static final String progress_id = "progress_id";
    public static final String progress_list = "progress_list";
    public static final String ptime = "ptime";
    public static final String push_type = "push_type";
    public static final String ranking_list = "ranking_list";
    public static final String read_flag = "read_flag";
    public static final String read_info_list = "read_info_list";
    public static final String read_num = "read_num";
    public static final String readme_download_url = "readme_download_url";
    public static final String readme_update_time = "readme_update_time";
    public static final String real_time = "real_time";
    public static final String receive_uid_list = "receive_uid_list";
    public static final String receiver = "receiver";
    public static final String recv_id = "recv_id";
    public static final String recv_name = "recv_name";
    public static final String register_email = "register_email";
    public static final String register_id = "register_id";
    public static final String relate = "relate";
    public static final String relate_count = "relate_count";
    public static final String relate_user_list = "relate_user_list";
    /**
     * These related_ keys continue the ones declared near the top, related_login_name and
     * related_password, which sit outside the alphabetical order.
     */
    public static final String related_app_type = "related_app_type";
    public static final String related_head_pic = "related_head_pic";
    public static final String related_imsi_str = "related_imsi_str";
    public static final String related_login_key = "related_login_key";
    public static final String related_mac_str = "related_mac_str";
    public static final String related_name = "related_name";
    public static final String related_net_type = "related_net_type";
    public static final String related_user_id = "related_user_id";
    public static final String related_user_list = "related_user_list";
    public static final String related_version = "related_version";
    public static final String repay = "repay";
    public static final String repay_id = "repay_id";
    public static final String repay_id_list = "repay_id_list";
    public static final String repay_info_list = "repay_info_list";
    public static final String repay_list = "repay_list";
    public static final String repay_log_id = "repay_log_id";
    public static final String repay_money = "repay_money";
    public static final String repay_note = "repay_note";
    public static final String repay_status = "repay_status";
    public static final String repay_time = "repay_time";
    public static final String repay_value = "repay_value";
    public static final String reply_content = "reply_content";
    public static final String reply_id = "reply_id";
    public static final String reply_info_list = "reply_info_list";
    public static final String reply_num = "reply_num";
    public static final String reply_status = "reply_status";
    public static final String reply_time = "reply_time";
    public static final String reply_type = "reply_type";
    public static final String reply_uid = "reply_uid";
    public static final String reply_uname = "reply_uname";
    public static final String report_id = "report_id";
    public static final String report_team_list = "report_team_list";
    public static final String report_time = "report_time";
    public static final String report_uid = "report_uid";
    public static final String rid = "rid";
    public static final String rmoney = "rmoney";
    public static final String rtime = "rtime";
    public static final String rules_info_list = "rules_info_list";
    public static final String sale_id_list = "sale_id_list";
    public static final String sale_info_list = "sale_info_list";
    public static final String sale_trend_list = "sale_trend_list";
    public static final String scontent = "scontent";
    public static final String sdate = "sdate";
    public static final String second_count = "second_count";
    public static final String second_step = "second_step";
    public static final String second_step_value = "second_step_value";
    public static final String send_name = "send_name";
    public static final String sender_id = "sender_id";
    public static final String sender_name = "sender_name";
    public static final String sent_sum = "sent_sum";
    public static final String serial_num = "serial_num";
    public static final String server_ip = "server_ip";
    public static final String server_port = "server_port";
    public static final String set_obj_time = "set_obj_time";
    public static final String sid = "sid";
    public static final String sign_id = "sign_id";
    public static final String sign_in_time = "sign_in_time";
    public static final String sign_info_list = "sign_info_list";
    public static final String sign_out_detailed_addr = "sign_out_detailed_addr";
    public static final String sign_out_latitude = "sign_out_latitude";
    public static final String sign_out_longitude = "sign_out_longitude";
    public static final String sign_out_picture_list = "sign_out_picture_list";
    public static final String sign_pic = "sign_pic";
    public static final String signed_log_list = "signed_log_list";
    public static final String signed_time = "signed_time";
    public static final String signed_time_list = "signed_time_list";
    public static final String signed_type = "signed_type";
    public static final String sname = "sname";
    public static final String sort_count = "sort_count";
    public static final String spic = "spic";
    public static final String sponsor_gid = "sponsor_gid";
    public static final String star_id = "star_id";
    public static final String star_user_list = "star_user_list";
    public static final String stars_class_list = "stars_class_list";
    public static final String stars_id_list = "stars_id_list";
    public static final String stars_info_list = "stars_info_list";
    /**
     * start_idx is separate from start_time, declared earlier outside the alphabetical order.
     */
    public static final String start_idx = "start_idx";
    public static final String status = "status";
    public static final String stid = "stid";
    public static final String stname = "stname";
    public static final String sub_team_id = "sub_team_id";
    public static final String summary = "summary";
    public static final String system_group_flag = "system_group_flag";
    public static final String system_in_time = "system_in_time";
    public static final String system_out_time = "system_out_time";
    public static final String t_team_id = "t_team_id";
    public static final String t_team_name = "t_team_name";
    public static final String tag_name = "tag_name";
    public static final String target_id = "target_id";
    public static final String team_id = "team_id";
    public static final String team_logo_url = "team_logo_url";
    public static final String team_name = "team_name";
    public static final String team_pay_type = "team_pay_type";
    /**
     * tele_phone, telephone and phone are three different keys.
     */
    public static final String tele_phone = "tele_phone";
    public static final String telephone = "telephone";
    public static final String temp_name = "temp_name";
    public static final String template_class_list = "template_class_list";
    public static final String template_info_list = "template_info_list";
    public static final String template_list = "template_list";
    public static final String template_type = "template_type";
    public static final String third_count = "third_count";
    public static final String third_step = "third_step";
    public static final String third_step_value = "third_step_value";
    public static final String time_length = "time_length";
    public static final String time_length_str = "time_length_str";
    public static final String times = "times";
    public static final String title = "title";
    public static final String today_summary = "today_summary";
    public static final String tomorrow_plan = "tomorrow_plan";
    public static final String top = "top";
    public static final String top_info_list = "top_info_list";
    public static final String total_money = "total_money";
    public static final String total_repay_money = "total_repay_money";
    public static final String track_log_list = "track_log_list";
    public static final String track_sum = "track_sum";
    public static final String track_time = "track_time";
    public static final String track_time_list = "track_time_list";
    public static final String type = "type";
    public static final String type_name = "type_name";
    public static final String uid = "uid";
    public static final String uname = "uname";
    public static final String unread = "unread";
    public static final String unread_bus_count = "unread_bus_count";
    public static final String unread_clue_count = "unread_clue_count";
    public static final String unread_con_count = "unread_con_count";
    public static final String unread_ctm_count = "unread_ctm_count";
    public static final String unread_info_list = "unread_info_list";
    public static final String unread_msg_count = "unread_msg_count";
    public static final String unread_msg_list = "unread_msg_list";
    public static final String unread_repay_count = "unread_repay_count";
    public static final String unread_sum = "unread_sum";
    public static final String up_num = "up_num";
    public static final String update_team_time = "update_team_time";
    public static final String update_time = "update_time";
    public static final String uped_user_list = "uped_user_list";
    /**
     * userId uses camel case and is a different string from user_id below; lookups are
     * case-sensitive, so the two never match.
     */
    public static final String userId = "userId";
    public static final String user_email = "user_email";
    public static final String user_head_pic = "user_head_pic";
    public static final String user_id = "user_id";
    public static final String user_list = "user_list";
    public static final String user_name = "user_name";
    public static final String user_type = "user_type";
    public static final String utime = "utime";
    public static final String valid_time = "valid_time";
    public static final String value = "value";
    public static final String value_info_list = "value_info_list";
    public static final String verify_code = "verify_code";
    public static final String verify_phone = "verify_phone";
    public static final String version = "version";
    public static final String visit_info_list = "visit_info_list";
    public static final String voice_sec = "voice_sec";
    public static final String voice_url = "voice_url";
    public static final String vseconds = "vseconds";
    public static final String weekday = "weekday";
    public static final String weekday_config_list = "weekday_config_list";
    /**
     * The last key in the class; year differs from get_year, and both are strings, separate from
     * the int MIN_YEAR and MAX_YEAR bounds.
     */
    public static final String year = "year";
}
