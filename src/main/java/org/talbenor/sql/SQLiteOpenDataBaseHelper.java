/*
 * Builds and migrates the app's local SQLite store through Android's SQLiteOpenHelper. A new
 * database gets every table at once from onCreate, while an existing one is moved forward by
 * onUpgrade, which runs the numbered update steps from the stored version up to the requested one
 * in ascending order. Each private create method holds one table's CREATE TABLE IF NOT EXISTS
 * statement and is shared by onCreate and the update steps, so editing one definition affects both
 * paths. Update steps either add columns through addColumn or drop and rebuild whole tables, which
 * discards their rows.
 */
package org.talbenor.sql;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The class keeps no fields of its own; SQLiteOpenHelper compares the version stored in the file
 * with the one given to the constructor on first open and calls onCreate, onUpgrade or onDowngrade
 * accordingly, inside a transaction it manages.
 */
public class SQLiteOpenDataBaseHelper extends SQLiteOpenHelper {

	public SQLiteOpenDataBaseHelper(Context context, String DataBaseName,
			SQLiteDatabase.CursorFactory factory, int version) {
		// All four arguments go straight to the base class; the helper rejects a version below 1,
		// and passing a version above the stored one is what makes it call onUpgrade, for example
		// 22 to run every step through updateTo22.
		super(context, DataBaseName, factory, version);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each block below tests its own bounds independently, so an upgrade from 13 to 16 runs
		// updateTo14, updateTo15 and updateTo16 in that order and skips every other step; when
		// oldVersion is not below newVersion nothing runs at all.
		if(oldVersion<newVersion){
			// Version 1 is the starting schema, so the first step targets version 2.
			if (oldVersion<2 && newVersion>=2){
				updateTo2(db);
			}
			if (oldVersion<3 && newVersion>=3){
				updateTo3(db);
			}
			if (oldVersion<4 && newVersion>=4){
				updateTo4(db);
			}
			if (oldVersion<5 && newVersion>=5){
				updateTo5(db);
			}
			if (oldVersion<6 && newVersion>=6){
				updateTo6(db);
			}
			if (oldVersion<7 && newVersion>=7){
				updateTo7(db);
			}
			if (oldVersion<8 && newVersion>=8){
				updateTo8(db);
			}
			if (oldVersion<9 && newVersion>=9){
				updateTo9(db);
			}
			if (oldVersion<10 && newVersion>=10){
				updateTo10(db);
			}
			if(oldVersion<11 && newVersion>=11){
				updateTo11(db);
			}
			if (oldVersion <12 && newVersion >= 12) {
				updateTo12(db);
			}
			// updateTo13 drops CustomerProgress, which updateTo10 above creates on any upgrade
			// from below 10, so these steps must stay in ascending order.
			if (oldVersion<13 && newVersion>=13){
				updateTo13(db);
			}
			if (oldVersion<14 && newVersion>=14){
				updateTo14(db);
			}
			if (oldVersion<15 && newVersion>=15){
				updateTo15(db);
			}
			// updateTo16 drops and recreates Apply, Sign_manage and Sign_manage_time, which
			// earlier steps created; running it before those steps would make the drops fail on
			// older databases.
			if(oldVersion<16 && newVersion>=16){
				updateTo16(db);
			}
			if(oldVersion<17 && newVersion>=17){
				updateTo17(db);
			}
			if(oldVersion<18 && newVersion>=18){
				updateTo18(db);
			}
			if(oldVersion<19 && newVersion>=19){
				updateTo19(db);
			}
			// updateTo20 rebuilds Customer_Info, MicroCollaborationReply, CustomerProgress and
			// CustomerProgressReplyNewly, all created by earlier steps in the same pass when
			// starting from an old version.
			if(oldVersion<20 && newVersion>=20){
				updateTo20(db);
			}
			if(oldVersion<21 && newVersion>=21){
				updateTo21(db);
			}
			// A newVersion above 22 still runs only the steps up to this one, since no block tests
			// a higher bound.
			if(oldVersion<22 && newVersion>=22){
				updateTo22(db);
			}
		}
	}

	/**
	 * The empty body replaces SQLiteOpenHelper's default downgrade handling, which throws; a
	 * database opened with a lower version runs no statements here and keeps its existing tables
	 * and columns.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Runs only when the database has no schema yet and creates every table in its latest layout
	 * directly, without going through any update step, so a column added by an update step also
	 * has to be in the matching create method for new installs to get it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No statement here declares a foreign key or refers to another table, so the tables do
		// not depend on each other and their creation order carries no constraint.
		createLogin(db);
		createDepart(db);
		createStaff(db);
		createDepartStaff(db);
		createMessage(db);
		createRecentMessage(db);
		createMemorandum(db);
		createTaskCache(db);
		createTaskReplyCache(db);
		createTaskFinish(db);
		createReportLebel(db);
		createDaily(db);
		createReportCache(db);
		createDailyReply(db);
		createNewlyReply(db);
		createWeekly(db);
		createWeeklyReply(db);
		createApproval(db);
		createApprovalReply(db);
		createSign(db);
		createSignManage(db);
		createSignManageTime(db);
		createSignLogManageTime(db);
		createLebel(db);
		createSignWorkDayConfig(db);
		createSignRestAdjustDayConfig(db);
		createLocation(db);
		createTrack(db);
		createTrackTime(db);
		createTrackInfo(db);
		createLocSignData(db);
		createLocSignTime(db);
		createLocSignTimeList(db);
		createCustomerList(db);
		createCustomerInfo(db);
		createCustomerContacterInfo(db);
		createContacterInfo(db);
		createBusinessList(db);
		createBusinessInfo(db);
		createBusinessContacterList(db);
		createCustomerProgress(db);
		createCustomerProgressReply(db);
		createCustomerProgressNewlyReply(db);
		createSmallPic(db);
		createGroupList(db);
		createGroupInfo(db);
		createGroupStaff(db);
		createContractList(db);
		createContractInfo(db);
		createRepayPlan(db);
		createRepayLog(db);
		createInvoiceLog(db);
		createContractContacterList(db);
		createContacterList(db);
		createContractProgress(db);
		createContractProgressReply(db);
		createContractProgressNewlyReply(db);
		creatPublicNotice(db);
		creatPublicNews(db);
		creatRuleManager(db);
		creatBBSInfo(db);
		creatBBSReply(db);
		createClueList(db);
		createClueInfo(db);
		createClueContacterList(db);
		creatSaleRecord(db);
		creatSaleRecordReply(db);
		createTaskList(db);
		createTaskInfo(db);
		createSignInfo(db);
		createNeedFormList(db);
		createManagerFormList(db);
		createFormInfo(db);
		createMicroCollaborationInfo(db);
		createMicroCollaborationReply(db);
		createRepay(db);
		createBusProgress(db);
		creatStarClassList(db);
		creatStarClassInfo(db);
		creatStarInfo(db);
	}
	
	private void createBusProgress(SQLiteDatabase db) {
		// SQLite reads the single-quoted column names in a column definition as identifiers, and a
		// type written right after the closing quote, as in 'progressId'INTEGER, still parses
		// because the quote ends the token. IF NOT EXISTS means that calling this on an existing
		// table changes nothing, even if the column list has grown. Created by onCreate and
		// updateTo20; updateTo21 deletes all its rows but keeps the table.
		String sql = "CREATE TABLE IF NOT EXISTS busProgress ('_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER,'UserID' INTEGER,'progressId'INTEGER,'sbmitterId'INTEGER," +
				"'createTime' INTEGER)";
		db.execSQL(sql);
	}
	
	//版本20
	private void createRepay(SQLiteDatabase db) {
		// Under SQLite's type-name rules DOUBLE gives REAL affinity and VARCHAR gives TEXT
		// affinity, so money columns store floating values and name columns text. Existing
		// databases first get this table from updateTo20, and no later step alters it.
		String sql = "CREATE TABLE IF NOT EXISTS repay ('_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER,'UserID' INTEGER,'repay_id'INTEGER,'creater_id'INTEGER," +
				"'creator_name'VARCHAR,'checker_id' INTEGER,'checker_name' VARCHAR," +
				"'con_id' INTEGER,'con_name' VARCHAR,'con_name_initial' VARCHAR,'con_name_spelling' VARCHAR,'repay_time'INTEGER,'repay_money'DOUBLE," +
				"'repay_status'INTEGER,'pay_type'INTEGER,'repay_note'VARCHAR,'is_open_invoice' INTEGER," +
				"'invoice_title'VARCHAR,'invoice_money'DOUBLE,'invoice_num'VARCHAR," +
				"'isRead'INTEGER)";
		db.execSQL(sql);
	}
	
	//版本19
	private void createMicroCollaborationReply(SQLiteDatabase db) {
		// Created by updateTo19 and then dropped and recreated by updateTo20, so on an upgrade
		// from below 20 any reply rows stored before that step are discarded; the column list here
		// is the layout every path ends with.
		String sql = "CREATE TABLE IF NOT EXISTS MicroCollaborationReply ('_id' INTEGER PRIMARY KEY ," +
				"'TeamId' INTEGER,'UserID' INTEGER,'micro_id' INTEGER," +
				"'replyId' INTEGER,'creater_id' INTEGER,'creator_name'VARCHAR," +
				"'Title' VARCHAR,'content' VARCHAR," +
				"'UserJson' VARCHAR,'picJson'VARCHAR,'FileJson'VARCHAR," +
				"'longitude'VARCHAR,'latitude'VARCHAR,'address'VARCHAR," +
				"'create_date'VARCHAR,'create_time'INTEGER)";
		db.execSQL(sql);
	}
	private void createMicroCollaborationInfo(SQLiteDatabase db) {
		// The table is named MicroCollaboration, not after the method. updateTo19 creates it and
		// no later step drops it, so a column added here reaches an existing version-19 database
		// only through an addColumn step.
		String sql = "CREATE TABLE IF NOT EXISTS MicroCollaboration ('_id' INTEGER PRIMARY KEY ," +
				"'TeamId' INTEGER,'UserID' INTEGER,'micro_id' INTEGER," +
				"'creater_id' INTEGER,'creator_name'VARCHAR,'Title' VARCHAR," +
				"'content' VARCHAR,'UserJson' VARCHAR,'picJson'VARCHAR,'FileJson'VARCHAR," +
				"'is_newFalg'INTEGER,'update_time'INTEGER,'create_time'INTEGER)";
		db.execSQL(sql);
	}
	private void creatSaleRecordReply(SQLiteDatabase db) {
		// Created by onCreate and updateTo15. logId shares its name with the logId column of
		// SaleRecord, but nothing in the schema enforces a match between the two.
		String saleRecReply = "CREATE TABLE IF NOT EXISTS SaleRecordReply ( '_id' INTEGER PRIMARY KEY , " +
				"'TeamId'  INTEGER, 'UserID' INTEGER, 'logId' INTEGER, 'replyId' INTEGER," +
				" 'replyerId' INTEGER, 'replyerName' VARCHAR, 'receiver' INTEGER, 'receiver_name' VARCHAR," +
				"'replyType' INTEGER, 'replyTime' INTEGER,  'replyContent' VARCHAR)";
		db.execSQL(saleRecReply);
	}
	
	private void creatSaleRecord(SQLiteDatabase db) {
		// create_date is declared INTEGER here, so SQLite applies integer affinity to it, unlike
		// the VARCHAR create_date of MicroCollaborationReply. Created by onCreate and updateTo15.
		String saleRecord = "CREATE TABLE IF NOT EXISTS SaleRecord ('_id' INTEGER PRIMARY KEY , " +
				"'TeamId' INTEGER, 'UserID' INTEGER,'logId' INTEGER, 'creater_id' INTEGER," +
				" 'creator_name' VARCHAR, 'create_time' INTEGER, 'create_date' INTEGER, " +
				"'content' VARCHAR, 'content2' VARCHAR, 'isGet' INTEGER)";
		db.execSQL(saleRecord);
		
	}
	
	private void creatBBSReply(SQLiteDatabase db) {
		// Carries TeamId but no UserID column, so its rows are separated only by team and postsId.
		// Created by onCreate and updateTo14.
		String bbsReply = "CREATE TABLE IF NOT EXISTS BBSReply ('_id' INTEGER PRIMARY KEY ," +
				" 'TeamId'  INTEGER,'postsId' INTEGER,'replyId' INTEGER,'replyerId' INTEGER," +
				" 'replyerName' VARCHAR,'receiver' INTEGER," +
				" 'receiver_name' VARCHAR,'replyType' INTEGER,  'replyTime' INTEGER,  " +
				"'replyContent' VARCHAR,'upNum' INTEGER,'isUp' INTEGER)";
		db.execSQL(bbsReply);
	}
	
	private void creatBBSInfo(SQLiteDatabase db) {
		// Title is the one column name left unquoted in this statement; quoted and unquoted names
		// refer to the same column. Created by onCreate and updateTo14.
		String bbsinfo = "CREATE TABLE IF NOT EXISTS BBSInfo ('_id' INTEGER PRIMARY KEY ," +
				" 'TeamId'  INTEGER,'classId' INTEGER,'postsId' INTEGER,'creater_id' INTEGER," +
				" 'creator_name' VARCHAR,'small_pic' VARCHAR,Title VARCHAR,'content' VARCHAR," +
				"'FileJson' VARCHAR,'create_time' INTEGER,'update_time' INTEGER," +
				"'top'INTEGER,'read_num'INTEGER,'replyNum'INTEGER)";
		db.execSQL(bbsinfo);
	}
	private void creatStarInfo(SQLiteDatabase db) {
		// Created by onCreate and updateTo22 together with star_class_list and star_class_info;
		// big_pic is unquoted, which names the column the same way.
		String bbsinfo = "CREATE TABLE IF NOT EXISTS star_info ('_id' INTEGER PRIMARY KEY ," +
				" 'TeamId'  INTEGER,'classId' INTEGER,'StaffId' INTEGER," +
				" 'StaffName' VARCHAR,'small_pic' VARCHAR,big_pic VARCHAR,'staffTag' VARCHAR," +
				"'staffNote' VARCHAR)";
		db.execSQL(bbsinfo);
	}
	
	private void creatStarClassList(SQLiteDatabase db) {
		// Holds only TeamId and classId per row; the class name and its times are columns of
		// star_class_info under the same classId column name.
		String bbsinfo = "CREATE TABLE IF NOT EXISTS star_class_list ('_id' INTEGER PRIMARY KEY ," +
				" 'TeamId'  INTEGER,'classId' INTEGER)";
		db.execSQL(bbsinfo);
	}
	private void creatStarClassInfo(SQLiteDatabase db) {
		// lastGetTime sits next to create_time and update_time; all three are INTEGER and no step
		// here writes them, so their meaning comes from the code that fills the table.
		String bbsinfo = "CREATE TABLE IF NOT EXISTS star_class_info ('_id' INTEGER PRIMARY KEY ," +
				" 'TeamId'  INTEGER,'classId' INTEGER,'className' VARCHAR," +
				"'create_time' INTEGER,'update_time' INTEGER,'lastGetTime' INTEGER )";
		db.execSQL(bbsinfo);
	}
	
	private void creatRuleManager(SQLiteDatabase db) {
		// The table is named rule. Created by onCreate and updateTo14, with no UserID column, so
		// rows are separated by TeamId.
		String ruleManager = "CREATE TABLE IF NOT EXISTS rule  ('_id' INTEGER PRIMARY KEY ," +
				" 'TeamId'  INTEGER,'ruleId' INTEGER,'serial' INTEGER,'Title' VARCHAR,'intro' VARCHAR," +
				"'create_time' INTEGER,'content' VARCHAR," +
				"'FileJson' VARCHAR)";
		db.execSQL(ruleManager);
	}
	
	private void creatPublicNews(SQLiteDatabase db) {
		// The table is named pubNews and, like rule, has TeamId but no UserID. Created by onCreate
		// and updateTo14.
		String publicnews = "CREATE TABLE IF NOT EXISTS pubNews  ('_id' INTEGER PRIMARY KEY ," +
				" 'TeamId'  INTEGER,'Msg_id' INTEGER,'Title' VARCHAR," +
				"'intro' VARCHAR,'create_time' INTEGER,'update_time' INTEGER," +
				"'creator_name' VARCHAR,'content' VARCHAR,'top' INTEGER )";
		db.execSQL(publicnews);
	}
	
	private void creatPublicNotice(SQLiteDatabase db) {
		// The table is named MsgPubNotice. Unlike pubNews it does carry UserID, and it also keeps
		// isRead, send_num and read_num. Created by onCreate and updateTo14.
		String publicnotice = "CREATE TABLE IF NOT EXISTS MsgPubNotice ('_id' INTEGER PRIMARY KEY ," +
				" 'TeamId'  INTEGER,'UserID'  INTEGER,'Msg_id' INTEGER," +
				"'create_time' INTEGER,'creater_id' INTEGER,'creator_name' VARCHAR," +
				"'isRead' INTEGER,'Title' VARCHAR,'send_num' INTEGER," +
				"'read_num' INTEGER," +
				"'content' VARCHAR,'FileJson' VARCHAR)";
		db.execSQL(publicnotice);
	}
	
	//V16
	private void createTaskList(SQLiteDatabase db) {
		// One row per TaskId for each user and team; the task's fields are columns of TaskInfo,
		// which updateTo16 creates in the same step.
		String taskList = "CREATE TABLE IF NOT EXISTS TaskList ('_id' INTEGER PRIMARY KEY ," +
				" 'UserID' INTEGER,'TeamId' INTEGER, 'TaskId' INTEGER)";
		db.execSQL(taskList);
	}
	
	private void createTaskInfo(SQLiteDatabase db) {
		// Created by onCreate and updateTo16. picJson and FileJson are VARCHAR, so any structured
		// attachment data is kept as text.
		String taskInfo = "CREATE TABLE IF NOT EXISTS TaskInfo ('_id' INTEGER PRIMARY KEY ," +
				" 'TeamId'  INTEGER,'UserID' INTEGER,'TaskId' INTEGER," +
				"'update_time' INTEGER,'update_type' INTEGER,'sender' INTEGER," +
				"'sender_name' VARCHAR,'receiver' INTEGER,'receiver_name' VARCHAR," +
				"'Title' VARCHAR,'content' VARCHAR," +
				"'isUrgent' INTEGER,'end_time' INTEGER," +
				"'complete_status' INTEGER,'close_mission_state' INTEGER," +
				"'picJson' VARCHAR, 'FileJson' VARCHAR," +
				"'is_open' INTEGER,'isRead' INTEGER)" ;
		db.execSQL(taskInfo);
	}
	
	private void createSignInfo(SQLiteDatabase db) {
		// Repeats the sign-in and sign-out columns of Sign_manage but without StaffId, Time or the
		// audit and workday columns. Created by onCreate and updateTo16.
		String signInfo = "CREATE TABLE IF NOT EXISTS SignInfo ('_id' INTEGER PRIMARY KEY ," +
				" 'TeamId'  INTEGER,'UserID' INTEGER," +
				"'check_sort' INTEGER,'sign_in_time' INTEGER," +
				"'system_in_time' INTEGER,'late_time' INTEGER,'sign_in_longitude' Double," +
				"'sign_in_latitude' Double,'sign_in_addr' VARCHAR,'sign_in_pic' VARCHAR," +
				"'sign_out_time' INTEGER,'system_out_time' INTEGER,'leave_time' INTEGER," +
				"'sign_out_longitude' Double,'sign_out_latitude' Double,'sign_out_addr' VARCHAR," +
				"'sign_out_pic' VARCHAR)";
		db.execSQL(signInfo);
	}
	
	private void createNeedFormList(SQLiteDatabase db) {
		// The table is NeedFormList and holds only form ids per user and team; created by onCreate
		// and updateTo17.
		String formlist2 = "CREATE TABLE IF NOT EXISTS NeedFormList ('_id' INTEGER PRIMARY KEY ," +
				" 'TeamId' INTEGER,'UserID' INTEGER,'form_id' INTEGER)";
		db.execSQL(formlist2);
	}
	
	private void createManagerFormList(SQLiteDatabase db) {
		// The table is named ManageFormList, while the method name uses a different form; both
		// this and NeedFormList reduce to form_id lists keyed by user and team. Created by
		// onCreate and updateTo17.
		String formlist = "CREATE TABLE IF NOT EXISTS ManageFormList ('_id' INTEGER PRIMARY KEY ," +
				" 'TeamId' INTEGER,'UserID' INTEGER, 'form_id' INTEGER)";
		db.execSQL(formlist);
	}
	
	private void createFormInfo(SQLiteDatabase db) {
		// report_time is declared VARCHAR while max_report_time is INTEGER, so SQLite stores the
		// two with different affinities. Created by onCreate and updateTo17.
		String formInfo = "CREATE TABLE IF NOT EXISTS FormInfo ('_id' INTEGER PRIMARY KEY ," +
				" 'TeamId'  INTEGER,'UserID' INTEGER,'form_id' INTEGER," +
				" 'Title' VARCHAR,'create_time' INTEGER,'check_flag' INTEGER," +
				"'creator_name' VARCHAR,'node_flag' VARCHAR," +
				"'manage_flag' VARCHAR,'report_time' VARCHAR,'max_report_time' INTEGER )" ;
		db.execSQL(formInfo);
	}

	//V15
	private void createClueList(SQLiteDatabase db) {
		// Created by onCreate and updateTo15; responsible and under are separate INTEGER columns
		// on each clue_id row.
		String clueList = "CREATE TABLE IF NOT EXISTS ClueList ('_id' INTEGER PRIMARY KEY ," +
				" 'UserID'  INTEGER,'TeamId' INTEGER,  'responsible' INTEGER ,  " +
				"'under' INTEGER,'clue_id' INTEGER)";
		db.execSQL(clueList);
	}
	
	private void createClueInfo(SQLiteDatabase db) {
		// Created by onCreate and updateTo15; no step alters or rebuilds it afterwards.
		String clueInfo = "CREATE TABLE IF NOT EXISTS ClueInfo ('_id' INTEGER PRIMARY KEY ," +
				" 'UserID'  INTEGER,'TeamId' INTEGER,'clue_id' INTEGER," +
				"'update_time' INTEGER,'update_type' INTEGER,'unread' INTEGER," +
				"'Time' INTEGER,'clue_name' VARCHAR,'Screen' VARCHAR," +
				"'initial' VARCHAR,'leader_id' INTEGER,'clue_status' INTEGER," +
				"'clue_busi' VARCHAR,'clue_province' VARCHAR,'clue_city' VARCHAR," +
				"'clue_addr' VARCHAR,'clue_note' VARCHAR)" ;
		db.execSQL(clueInfo);
	}
	
	private void createClueContacterList(SQLiteDatabase db) {
		// Pairs a ctt_id with a clue_id per user and team. Created by onCreate and updateTo15.
		String clueContacterList = "CREATE TABLE IF NOT EXISTS ClueContacterList ('_id' INTEGER PRIMARY KEY ," +
				" 'UserID'  INTEGER,'TeamId' INTEGER,'ctt_id' INTEGER,'clue_id' INTEGER)";
		db.execSQL(clueContacterList);
	}
	
	private void createDailyReply(SQLiteDatabase db) {
		// New databases get TeamId and UserID here directly, while older ones received sender_name
		// and receiver_name from updateTo7 and TeamId and UserID from updateTo14.
		String dailyReply = "CREATE TABLE IF NOT EXISTS DailyReply (" +
				"'_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER,'UserID' INTEGER," +
				"'reportId'INTEGER,'replyId' INTEGER,'replyerId' INTEGER," +
				"'sender_name'VARCHAR,'replyRecverId'INTEGER,'receiver_name'VARCHAR," +
				"'replyContent'VARCHAR,'replyStatus'INTEGER,'replyType'INTEGER," +
				"'replyTime'INTEGER)";
		db.execSQL(dailyReply);
	}

	private void createNewlyReply(SQLiteDatabase db) {
		// The table is named NewReply. Older databases get its TeamId column from updateTo3;
		// reportType lets rows for more than one report kind share one table.
		String newReply = "CREATE TABLE IF NOT EXISTS NewReply (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER," +
				"'TeamId' INTEGER,'reportType' INTEGER,'reportId' INTEGER," +
				"'replyerId' INTEGER,'replyContent' VARCHAR,'replyTime' INTEGER," +
				"'isRead' INTEGER )";
		db.execSQL(newReply);
	}
	
	private void createWeekly(SQLiteDatabase db) {
		// Has no TeamId column and updateTo3 does not add one, so Weekly rows are separated only
		// by UserID.
		String weekly = "CREATE TABLE IF NOT EXISTS Weekly (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER," +
				"'reportId'INTEGER,'reporterId' INTEGER," +
				"'leader_id' INTEGER,'reportLebel' VARCHAR," +
				"'reportContent' VARCHAR,'reportPicJson' VARCHAR," +
				"'isRead' INTEGER,'reportTime' INTEGER)";
		db.execSQL(weekly);
	}
	
	private void createWeeklyReply(SQLiteDatabase db) {
		// Has neither UserID nor TeamId columns; its rows are tied to a report only by the
		// reportId value.
		String weeklyReply = "CREATE TABLE IF NOT EXISTS WeeklyReply (" +
				"'_id' INTEGER PRIMARY KEY ," +
				"'reportId'INTEGER,'replyId' INTEGER,'replyerId' INTEGER," +
				"'replyRecverId'INTEGER,'replyContent' VARCHAR," +
				"'replyStatus'INTEGER,'replyType'INTEGER," +
				"'replyTime'INTEGER)";
		db.execSQL(weeklyReply);
	}
	private void createLocSignTimeList(SQLiteDatabase db) {
		// Same columns as locSignTime plus is_track. The three locSign tables are created together
		// by onCreate and updateTo9.
		String sql = "CREATE TABLE IF NOT EXISTS locSignTimeList ('_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER," +
				"'UserID' INTEGER,'StaffId'INTEGER," +	
				"'is_track'INTEGER,'sign_time'INTEGER)";
		db.execSQL(sql);
	}
	private void createLocSignTime(SQLiteDatabase db) {
		// Holds sign_time per StaffId, user and team; created by onCreate and updateTo9.
		String sql = "CREATE TABLE IF NOT EXISTS locSignTime ('_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER," +
				"'UserID' INTEGER,'StaffId'INTEGER," +	
				"'sign_time'INTEGER)";
		db.execSQL(sql);
	}
	private void createLocSignData(SQLiteDatabase db) {
		// longitude and latitude are VARCHAR here, so coordinates are kept as text rather than
		// numbers. Created by onCreate and updateTo9.
		String sql = "CREATE TABLE IF NOT EXISTS locSignData ('_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER," +
				"'UserID' INTEGER,'StaffId'INTEGER,'logId' INTEGER," +	
				"'sign_time' INTEGER,'longitude' VARCHAR,'latitude' VARCHAR," +
				"'address' VARCHAR,'audioUrl' VARCHAR,'audioTime' INTEGER," +
				"'picJson' VARCHAR)";
		db.execSQL(sql);
	}
	private void createCustomerProgressNewlyReply(SQLiteDatabase db) {
		// The table is named CustomerProgressReplyNewly. Created by updateTo10, then dropped and
		// recreated by updateTo20, so rows from before version 20 are discarded on upgrade.
		String customerProgressReply = "CREATE TABLE IF NOT EXISTS CustomerProgressReplyNewly (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER," +
				"'TeamId' INTEGER,'ctm_id' INTEGER,'ctm_show' INTEGER,'businessId' INTEGER," +
				"'progressId' INTEGER," +
				"'replyId' INTEGER,'replyerId' INTEGER," +
				"'replyerName' VARCHAR,'time' INTEGER," +
				"'content' VARCHAR,'isRead' INTEGER )";
		db.execSQL(customerProgressReply);
	}
	private void createCustomerProgressReply(SQLiteDatabase db) {
		// Created by onCreate and updateTo10; unlike its sibling tables it is never dropped by a
		// later step.
		String customerProgressReply = "CREATE TABLE IF NOT EXISTS CustomerProgressReply (" +
				"'_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER," +
				"'UserID' INTEGER,'progressId' INTEGER," +
				"'replyId' INTEGER,'replyerId' INTEGER," +
				"'replyerName' VARCHAR,'receiverId' INTEGER," +
				"'receiverName' VARCHAR," +
				"'content' VARCHAR,'status' INTEGER," +
				"'type'INTEGER,'time'INTEGER)";
		db.execSQL(customerProgressReply);
	}
	
	private void createCustomerProgress(SQLiteDatabase db) {
		// Rebuilt more often than any other table: updateTo10 creates it and updateTo13,
		// updateTo20 and updateTo21 each drop and recreate it, so an upgrade from 9 to 22 creates
		// it and then empties it by dropping it three times.
		String customerProgress = "CREATE TABLE IF NOT EXISTS CustomerProgress (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER," +
				"'TeamId' INTEGER,'ctm_id' INTEGER,'ctm_name' VARCHAR,'isRead' INTEGER," +
				"'isGet' INTEGER,'progressId'INTEGER,'sbmitterId' INTEGER," +
				"'sbmitterName' VARCHAR,'sbmitterHead' VARCHAR," +
				"'lebel' VARCHAR,'businessId' INTEGER,'businessName' VARCHAR," +
				"'content' VARCHAR,'picJson' VARCHAR," +
				"'location' VARCHAR,'longitude' VARCHAR," +
				"'latitude' VARCHAR,'msgType' INTEGER,'audioPath' VARCHAR," +
				"'audioTime' INTEGER,'createTime' INTEGER," +
				"'createDate' VARCHAR," +
				"'updateTime' INTEGER)";
		db.execSQL(customerProgress);
	}
	private void createSignWorkDayConfig(SQLiteDatabase db) {
		// One config_json text value per team row; created by onCreate and updateTo4.
		String sqlWorkDayConfig = "CREATE TABLE IF NOT EXISTS sign_workday_config (" +
				"'_id' INTEGER PRIMARY KEY ," +
				"'TeamId' INTEGER,'config_json' VARCHAR)";
		db.execSQL(sqlWorkDayConfig);
	}
	private void createSignRestAdjustDayConfig(SQLiteDatabase db) {
		// Adds config_year to the same team and config_json pair as sign_workday_config. Created
		// by onCreate and updateTo4.
		String sqlWorkDayConfig = "CREATE TABLE IF NOT EXISTS sign_restadjustday_config (" +
				"'_id' INTEGER PRIMARY KEY ," +
				"'TeamId' INTEGER,'config_year'INTEGER," +
				"'config_json' VARCHAR)";
		db.execSQL(sqlWorkDayConfig);
	}
	private void createLebel(SQLiteDatabase db) {
		// Created by onCreate and updateTo4; Lebel_Type is an INTEGER stored beside the Lebel_Str
		// text.
		String lebel = "CREATE TABLE IF NOT EXISTS Lebel (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER,'TeamId' INTEGER," +
				"'Lebel_Type' INTEGER,'Lebel_Str' VARCHAR)";
		db.execSQL(lebel);
	}
	
	private void createReportLebel(SQLiteDatabase db) {
		// Older databases get this table's TeamId column from updateTo3.
		String lebel = "CREATE TABLE IF NOT EXISTS ReportLebel (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER,'TeamId' INTEGER," +
				"'reportLebel' VARCHAR)";
		db.execSQL(lebel);
	}
	
	private void createLogin(SQLiteDatabase db) {
		// No update step alters or rebuilds LoginUser, so a column added here reaches only
		// databases built through onCreate.
		String loginUser = "CREATE TABLE IF NOT EXISTS LoginUser (" +
				"'_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER,'UserID' INTEGER," +
				"'Email' VARCHAR,'Time' INTEGER," +
				"'DepartId' INTEGER,'TeamName' VARCHAR,'Password' VARCHAR)";
		db.execSQL(loginUser);
	}
	private void createDepart(SQLiteDatabase db) {
		// updateTo3 adds TeamId to older copies and updateTo18 drops and recreates it together
		// with Staff and Depart_Staff, so the layout here is what every upgraded database ends
		// with.
		String departSql = "CREATE TABLE IF NOT EXISTS Depart (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER,'TeamId' INTEGER," +
				"'DepartId' INTEGER,'StaffId' INTEGER," +
				"'DepartName'VARCHAR,'is_finished'INTEGER," +
				"'DepartUpId' INTEGER)";
		db.execSQL(departSql);
	}

	private void createStaff(SQLiteDatabase db) {
		// On older databases updateTo2 added the phone and Email columns and updateTo3 added
		// TeamId, but updateTo18 then drops the table and recreates it from this statement,
		// discarding its rows.
		String staffSql = "CREATE TABLE IF NOT EXISTS Staff (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER,'TeamId' INTEGER, " +
				"'StaffId'INTEGER,'StaffUrl'VARCHAR,'StaffName' VARCHAR,'initial' VARCHAR," +
				"'Screen' VARCHAR,'tele_phone' VARCHAR,'moblie_phone' VARCHAR," +
				"'account' VARCHAR,'Email' VARCHAR,'StaffPosition' VARCHAR)";
		db.execSQL(staffSql);
	}

	private void createDepartStaff(SQLiteDatabase db) {
		// Dropped and recreated by updateTo18 along with Depart and Staff; rows link StaffId to
		// DepartId per user and team.
		String depart_staff = "CREATE TABLE IF NOT EXISTS Depart_Staff (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER,'TeamId' INTEGER," +
				"'StaffId' INTEGER,'initial' VARCHAR,'DepartId' INTEGER)";
		db.execSQL(depart_staff);
	}

	private void createMessage(SQLiteDatabase db) {
		// Older databases receive TeamId from updateTo3, small_pic and big_pic from updateTo11,
		// and file_type, file_size and Title from updateTo12. latitude and longitude are declared
		// Double, which gives REAL affinity.
		String messageSql = "CREATE TABLE IF NOT EXISTS Message (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER,'TeamId' INTEGER," +
				"'GroupId' INTEGER,'StaffId' INTEGER,'sendId'INTEGER,'Time' INTEGER," +
				"'isRead' INTEGER,'isSend' INTEGER,'isPlay' INTEGER,'audioTime' INTEGER," +
				"'small_pic'VARCHAR,'big_pic' VARCHAR," +
				"'type' INTEGER,'latitude' Double," +
				"'longitude' Double,'file_type' INTEGER,'file_size' INTEGER,'Title' VARCHAR," +
				"'content' VARCHAR)";
		db.execSQL(messageSql);
	}

	private void createRecentMessage(SQLiteDatabase db) {
		// Older databases receive Title from updateTo2 and TeamId from updateTo3.
		String recentMessageSql = "CREATE TABLE IF NOT EXISTS RecentMessage (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER," +
				"'TeamId' INTEGER,'Msg_id' INTEGER,'GroupId' INTEGER," +
				"'Time' INTEGER,'Title' VARCHAR,'type' INTEGER," +
				"'content' VARCHAR,'StaffId' INTEGER)";
		db.execSQL(recentMessageSql);
	}

	private void createGroupStaff(SQLiteDatabase db) {
		// Created by onCreate and updateTo11; updateTo3 also lists this table for a TeamId column,
		// which addColumn skips silently if the ALTER fails.
		String groupStaffSql = "CREATE TABLE IF NOT EXISTS Group_Staff (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER,'TeamId' INTEGER," +
				"'GroupId' INTEGER,'StaffId' INTEGER)";
		db.execSQL(groupStaffSql);
	}

	private void createMemorandum(SQLiteDatabase db) {
		// Older databases get TeamId from updateTo3 and eight columns, from note_id to
		// reportPicJson, from updateTo4.
		String MemorandumSql = "CREATE TABLE IF NOT EXISTS Memorandum (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER,'TeamId' INTEGER," +
				"'note_id'INTEGER,'clock_time'INTEGER,'is_remind'INTEGER," +
				"'Title'VARCHAR,'longitude'VARCHAR,'latitude'VARCHAR," +
				"'location'VARCHAR,'reportPicJson'VARCHAR,'Time'INTEGER,'content'VARCHAR)";
		db.execSQL(MemorandumSql);
	}

	private void createTaskCache(SQLiteDatabase db) {
		// The table is named CacheTask and holds a single content text per user and team row.
		String TaskCache = "CREATE TABLE IF NOT EXISTS CacheTask (" +
				"'_id' INTEGER PRIMARY KEY ," +
				"'UserID' INTEGER,'TeamId' INTEGER,'content' VARCHAR)";
		db.execSQL(TaskCache);
	}

	private void createTaskReplyCache(SQLiteDatabase db) {
		// The table is named CacheTaskReply; like CacheTask it keeps content as text, plus TaskId.
		String taskreplyCache = "CREATE TABLE IF NOT EXISTS CacheTaskReply (" +
				"'_id' INTEGER PRIMARY KEY ," +
				"'UserID' INTEGER,'TeamId' INTEGER,'TaskId' INTEGER,'content' VARCHAR)";
		db.execSQL(taskreplyCache);
	}

	private void createTaskFinish(SQLiteDatabase db) {
		// The table is kept across updates, but updateTo16 deletes rows with finish_Type 3, 4 or 5
		// and updateTo18 rows with finish_Type 1.
		String finish = "CREATE TABLE IF NOT EXISTS Finish (" +
				"'_id' INTEGER PRIMARY KEY ," +
				"'UserID'  INTEGER,'TeamId' INTEGER,'update_time' INTEGER," +
				"'finish_Type' INTEGER,'is_finished' INTEGER)";
		db.execSQL(finish);
	}

	private void createDaily(SQLiteDatabase db) {
		// Older databases built this layout gradually: TeamId from updateTo3, isGet from
		// updateTo6, the two name columns from updateTo7, UserType and the two user JSON columns
		// from updateTo11, and FileJson from updateTo12.
		String dailySql = "CREATE TABLE IF NOT EXISTS Daily (" +
				"'_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER,'UserID' INTEGER," +
				"'reportId'INTEGER,'reporterId' INTEGER, 'sender_name' VARCHAR, " +
				"'leader_id' INTEGER, 'receiver_name' VARCHAR, " +
				"'reportLebel' VARCHAR,'reportContent' VARCHAR,'reportPicJson' VARCHAR," +
				"'isRead' INTEGER, 'isGet' INTEGER, 'UserType' INTEGER," +
				"'UserJson' VARCHAR, 'CopyUserJson' VARCHAR,'FileJson' VARCHAR," +
				"'reportTime' INTEGER )";
		db.execSQL(dailySql);
	}

	private void createReportCache(SQLiteDatabase db) {
		// The table is named ReportCache; reportType selects which report kind a cached
		// cacheContent row belongs to.
		String dailyCache = "CREATE TABLE IF NOT EXISTS ReportCache (" +
				"'_id' INTEGER PRIMARY KEY ," +
				"'TeamId' INTEGER,'UserID' INTEGER," +
				"'reportType' INTEGER," +
				"'cacheContent' VARCHAR)";
		db.execSQL(dailyCache);
	}
	//V3
	private void createApproval(SQLiteDatabase db) {
		// The table is named Apply. updateTo3 created it and updateTo7 widened it, but updateTo16
		// drops it and recreates it from this statement, so rows stored before version 16 are
		// discarded.
		String approvalSql = "CREATE TABLE IF NOT EXISTS Apply (" +
				"'_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER,'UserID' INTEGER," +
				"'ApplyID' INTEGER,'ApplyModelType' INTEGER," +
				"'ApplyUserID' INTEGER,'applyerName' VARCHAR, 'ApprovalID' INTEGER, " +
				"'approvalName' VARCHAR, 'ApprovalStatus' INTEGER, " +
				"'UserType' INTEGER,'copy_user_json' VARCHAR, " +
				"'approval_user_json' VARCHAR," +
				"'CloserID' INTEGER," +
				"'closerName' VARCHAR," +
				"'CloserStatus' INTEGER," +
				"'update_time' INTEGER," +
				"'isRead' INTEGER, 'reportPicJson' VARCHAR,'FileJson' VARCHAR," +
				"'content' VARCHAR)";
		db.execSQL(approvalSql);
	}

	private void createApprovalReply(SQLiteDatabase db) {
		// The table is named ApplyReply and links to Apply through ApplyRowID. Older databases get
		// replyerName from updateTo7 and sign_spic from updateTo19.
		String approvalReplySql = "CREATE TABLE IF NOT EXISTS ApplyReply (" +
				"'_id' INTEGER PRIMARY KEY ," +
				"'ApplyRowID'INTEGER,'replyId' INTEGER," +
				"'replyerId' INTEGER,'replyerName' VARCHAR,'replyContent' VARCHAR," +
				"'replyStatus' INTEGER,'reportPicJson' VARCHAR,'sign_spic' VARCHAR,'replyTime' INTEGER)";
		db.execSQL(approvalReplySql);
	}
	//V4
	private void createSign(SQLiteDatabase db) {
		// Created by onCreate and updateTo4; its coordinate columns are Double, unlike the INTEGER
		// ones in Location and Track.
		String signSql = "CREATE TABLE IF NOT EXISTS Sign (" +
				"'_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER,'UserID' INTEGER," +
				"'StaffId'INTEGER,'Time' INTEGER," +
				"'sign_in_time' INTEGER,'system_in_time' INTEGER,'sign_in_longitude' Double," +
				"'sign_in_latitude' Double,'sign_in_addr' VARCHAR," +
				"'sign_in_pic' VARCHAR,'sign_out_time' INTEGER," +
				"'system_out_time' INTEGER," +
				"'sign_out_longitude' Double,'sign_out_latitude' Double," +
				"'sign_out_addr' VARCHAR,'sign_out_pic' VARCHAR)";
		db.execSQL(signSql);
	}
	
	private void createSignManage(SQLiteDatabase db) {
		// Dropped and recreated by updateTo16 from this statement, so every upgraded database ends
		// with this column list and loses rows stored before that step.
		String signManageSql = "CREATE TABLE IF NOT EXISTS Sign_manage ('_id' INTEGER PRIMARY KEY ," +
				"'TeamId' INTEGER,'UserID' INTEGER,'StaffId'INTEGER," +
				"'Time' INTEGER,'audit_status'INTEGER," +
				"'sign_id'INTEGER,'sign_is_workday'INTEGER," +
				"'sign_soft'INTEGER," +
				"'sign_in_time' INTEGER," +
				"'system_in_time' INTEGER,'late_time' INTEGER," +
				"'sign_in_longitude' Double,'sign_in_latitude' Double," +
				"'sign_in_addr' VARCHAR,'sign_in_pic' VARCHAR,'sign_out_time' INTEGER," +
				"'system_out_time' INTEGER,'leave_time' INTEGER," +
				"'sign_out_longitude' Double," +
				"'sign_out_latitude' Double,'sign_out_addr' VARCHAR," +
				"'sign_out_pic' VARCHAR)";
		db.execSQL(signManageSql);
	}
	
	private void createSignManageTime(SQLiteDatabase db) {
		// Holds only a Time per user and team. Like Sign_manage it is dropped and recreated by
		// updateTo16.
		String signManageTimeSql = "CREATE TABLE IF NOT EXISTS Sign_manage_time (" +
				"'_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER,'UserID' INTEGER," +
				"'Time'INTEGER)";
		db.execSQL(signManageTimeSql);
	}
	
	private void createSignLogManageTime(SQLiteDatabase db) {
		// Keeps sign_time and Time per user and team; created by onCreate and updateTo4 and never
		// rebuilt.
		String signLogManageTimeSql = "CREATE TABLE IF NOT EXISTS Sign_log_manage_time (" +
				"'_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER,'UserID' INTEGER," +
				"'sign_time'INTEGER,'Time'INTEGER)";
		db.execSQL(signLogManageTimeSql);
	}
	//V5
	private void createLocation(SQLiteDatabase db) {
		// longitude and latitude are declared INTEGER, but SQLite's integer affinity keeps a value
		// with a fractional part as REAL, so a coordinate such as 116.4 is stored unchanged rather
		// than cut to 116. Created by onCreate and updateTo5.
		String locationSql = "CREATE TABLE IF NOT EXISTS Location (" +
				"'_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER,'UserID' INTEGER," +
				"'Time' INTEGER,'longitude' INTEGER,'latitude' INTEGER," +
				"'real_type' INTEGER,'real_send_status' INTEGER,'address' VARCHAR)";
		db.execSQL(locationSql);
	}
	
	private void createTrack(SQLiteDatabase db) {
		// Same integer-affinity coordinate columns as Location, plus StaffId. Created by onCreate
		// and updateTo5.
		String trackSql = "CREATE TABLE IF NOT EXISTS Track (" +
				"'_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER,'UserID' INTEGER," +
				"'StaffId'INTEGER,'Time' INTEGER," +
				"'longitude' INTEGER,'latitude' INTEGER," +
				"'real_type' INTEGER,'address' VARCHAR)";
		db.execSQL(trackSql);
	}
	
	private void createTrackTime(SQLiteDatabase db) {
		// Holds a Time per StaffId, user and team; created by onCreate and updateTo5.
		String trackSql = "CREATE TABLE IF NOT EXISTS TrackTime (" +
				"'_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER,'UserID' INTEGER," +
				"'StaffId'INTEGER,'Time' INTEGER)";
		db.execSQL(trackSql);
	}
	private void createTrackInfo(SQLiteDatabase db) {
		// The table is named Track_Info and adds is_track to the TrackTime columns. Older
		// databases get it from updateTo8, not from updateTo5.
		String trackSql = "CREATE TABLE IF NOT EXISTS Track_Info (" +
				"'_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER,'UserID' INTEGER," +
				"'StaffId'INTEGER,'is_track'INTEGER,'Time' INTEGER)";
		db.execSQL(trackSql);
	}
	private void createCustomerList(SQLiteDatabase db) {
		// Older databases get ctm_list from updateTo13. updateTo20 deletes all its rows but keeps
		// the table and its columns.
		String customerPlanSql = "CREATE TABLE IF NOT EXISTS CustomerList (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
				"'ctm_list' INTEGER," +
				"'responsible' INTEGER," +
				"'joined' INTEGER,'under' INTEGER,'ctm_id' INTEGER)";
		db.execSQL(customerPlanSql);
	}
	private void createCustomerInfo(SQLiteDatabase db) {
		// The table is named Customer_Info. updateTo13 added assign_time to older copies, but
		// updateTo20 drops it and recreates it from this statement, discarding rows.
		String customerInfoSql = "CREATE TABLE IF NOT EXISTS Customer_Info (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
				"'ctm_id' INTEGER," +
				"'update_time' INTEGER,'update_type' INTEGER,'unread' INTEGER," +
				"'Time' INTEGER," +
				"'assign_time' INTEGER," +
				"'ctm_name' VARCHAR,'Screen' VARCHAR,'initial' VARCHAR," +
				"'leader_id' INTEGER,'leader_name' VARCHAR," +
				"'ctm_status' INTEGER,'ctm_type' INTEGER," +
				"'ctm_business' VARCHAR,'ctm_province' VARCHAR," +
				"'ctm_city' VARCHAR,'ctm_addr' VARCHAR," +
				"'ctm_note' VARCHAR,'joined_user_list' VARCHAR," +
				"'mark_flag' INTEGER," +
				"'ctm_level' INTEGER)";
		db.execSQL(customerInfoSql);
	}
	
	private void createCustomerContacterInfo(SQLiteDatabase db) {
		// The table is named Customer_Contacter_Info and pairs ctt_id with ctm_id; created by
		// onCreate and updateTo10.
		String ctmContacterInfoSql = "CREATE TABLE IF NOT EXISTS Customer_Contacter_Info (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
				"'ctm_id' INTEGER," +
				"'ctt_id' INTEGER)";
		db.execSQL(ctmContacterInfoSql);
	}
	
	private void createContacterInfo(SQLiteDatabase db) {
		// Older databases get ctm_id, update_time, initial and Screen from updateTo13; ctt_sex is
		// the only INTEGER column among the contact details.
		String contacterInfoSql = "CREATE TABLE IF NOT EXISTS Contacter_Info (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
				"'ctt_id' INTEGER," +
				"'ctm_id' INTEGER," +
				"'update_time' INTEGER,'contacter' VARCHAR," +
				"'initial' VARCHAR," +
				"'Screen' VARCHAR,'ctt_job' VARCHAR," +
				"'ctt_tele' VARCHAR,'ctt_mobile' VARCHAR," +
				"'ctt_email' VARCHAR,'ctt_birthday' VARCHAR," +
				"'ctt_hobby' VARCHAR," +
				"'ctt_note' VARCHAR,'ctt_addr' VARCHAR," +
				"'ctt_sex'INTEGER)";
		db.execSQL(contacterInfoSql);
	}
	
	private void createBusinessList(SQLiteDatabase db) {
		// The table is named Customer_Business_Info. updateTo21 deletes all its rows but keeps the
		// table.
		String customerBusinessSql = "CREATE TABLE IF NOT EXISTS Customer_Business_Info (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
				"'ctm_id' INTEGER," +
				"'responsible' INTEGER," +
				"'joined' INTEGER,'under' INTEGER,'business_id' INTEGER)";
		db.execSQL(customerBusinessSql);
	}
	private void createBusinessInfo(SQLiteDatabase db) {
		// The table is named Business_Info. deal_date is declared Long, which matches no SQLite
		// affinity keyword and so gets NUMERIC affinity. updateTo21 drops and recreates it,
		// discarding rows.
		String businessInfoSql = "CREATE TABLE IF NOT EXISTS Business_Info (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
				"'ctm_id' INTEGER," +
				"'ctm_name' VARCHAR," +
				"'business_id' INTEGER,'business_name' VARCHAR," +
				"'Time' INTEGER," +
				"'update_time' INTEGER,'update_type' INTEGER,'unread' INTEGER," +
				"'leader_id' INTEGER," +
				"'leader_name' VARCHAR," +
				"'Screen' VARCHAR,'initial' VARCHAR," +
				"'presell' VARCHAR,'deal_date' Long," +
				"'business_note' VARCHAR," +
				"'mark_flag' INTEGER," +
				"'sell_step' INTEGER)";
		db.execSQL(businessInfoSql);
	}
	
	private void createBusinessContacterList(SQLiteDatabase db) {
		// The table is named Business_Contacter_Info and pairs ctt_id with business_id; created by
		// onCreate and updateTo10.
		String businessCtLstSql = "CREATE TABLE IF NOT EXISTS Business_Contacter_Info (" +
				"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
				"'ctt_id' INTEGER," +
				"'business_id' INTEGER)";
		db.execSQL(businessCtLstSql);
	}
	
		private void createGroupList(SQLiteDatabase db) {
			// The table is named Group_List; created by onCreate and updateTo11, holding only
			// GroupId per user and team.
			String groupListSql = "CREATE TABLE IF NOT EXISTS Group_List (" +
					"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER," +
					"'TeamId'INTEGER,'GroupId'INTEGER)";
			db.execSQL(groupListSql);
		}
		
		private void createGroupInfo(SQLiteDatabase db) {
			// The table is named Group_Info; created by onCreate and updateTo11 beside Group_List
			// and Group_Staff.
			String groupInfoSql = "CREATE TABLE IF NOT EXISTS Group_Info (" +
					"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER," +
					"'TeamId'INTEGER,'GroupId'INTEGER," +
					"'update_time' INTEGER," +
					"'system_group_flag' INTEGER," +
					"'creater_id' INTEGER," +
					"'GroupName' VARCHAR)";
			db.execSQL(groupInfoSql);
		}
		
		private void createSmallPic(SQLiteDatabase db) {
			// data is a BLOB column, so the stored bytes are kept exactly as written next to the
			// small_pic text. Created by onCreate and updateTo11.
			String smallPicSql = "CREATE TABLE IF NOT EXISTS SmallPic (" +
					"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
					"'small_pic' VARCHAR," +
					"'data'BLOB)";
			db.execSQL(smallPicSql);
		}
		
		private void createContractList(SQLiteDatabase db) {
			// Created by onCreate and updateTo13; its columns are handle rather than the joined
			// column used by CustomerList and ContacterList.
			String ctrLstSql = "CREATE TABLE IF NOT EXISTS ContractList (" +
					"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
					"'con_id' INTEGER," +
					"'responsible' INTEGER," +
					"'handle' INTEGER,'under' INTEGER)";
			db.execSQL(ctrLstSql);
		}
		
		private void createContractInfo(SQLiteDatabase db) {
			// Older databases get repay_status from updateTo20; total_money is Double, which gives
			// REAL affinity.
			String ctrInfoSql = "CREATE TABLE IF NOT EXISTS ContractInfo (" +
					"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
					"'con_id' INTEGER," +
					"'ctm_id' INTEGER," +
					"'business_id' INTEGER,'unread' INTEGER," +
					"'update_time' INTEGER,'update_type' INTEGER," +
					"'create_time' INTEGER," +
					"'leader_id' INTEGER,'executor' INTEGER," +
					"'con_name' VARCHAR,'initial' VARCHAR," +
					"'Screen' VARCHAR," +
					"'con_status' INTEGER,'repay_status' INTEGER," +
					"'con_num' VARCHAR," +
					"'total_money' Double,'start_time' INTEGER," +
					"'end_time' INTEGER," +
					"'deal_date' INTEGER,'our_signer' VARCHAR," +
					"'cus_signer' VARCHAR,'content' VARCHAR," +
					"'picJson' VARCHAR," +
					"'FileJson' VARCHAR)";
			db.execSQL(ctrInfoSql);
		}
		
		private void createRepayPlan(SQLiteDatabase db) {
			// plan_money, repay_money and invoice_money are DOUBLE, so these amounts have REAL
			// affinity. Created by onCreate and updateTo13.
			String rpPlanSql = "CREATE TABLE IF NOT EXISTS RepayPlan (" +
					"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
					"'con_id' INTEGER," +
					"'plan_id' INTEGER,'plan_times' INTEGER," +
					"'plan_time' INTEGER," +
					"'plan_money' DOUBLE,'repay_money' DOUBLE," +
					"'invoice_money' DOUBLE," +
					"'is_repay' INTEGER," +
					"'content' VARCHAR)";
			db.execSQL(rpPlanSql);
		}
		
		private void createRepayLog(SQLiteDatabase db) {
			// Older databases get repay_status and repay_user from updateTo20.
			String rpLogSql = "CREATE TABLE IF NOT EXISTS RepayLog (" +
					"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
					"'con_id' INTEGER," +
					"'plan_id' INTEGER,'repay_id' INTEGER," +
					"'repay_time' INTEGER," +
					"'repay_money' Double,'is_open_invoice' INTEGER," +
					"'pay_type' INTEGER," +
					"'repay_status' INTEGER,'repay_user' VARCHAR," +
					"'content' VARCHAR)";
			db.execSQL(rpLogSql);
		}
		
		private void createInvoiceLog(SQLiteDatabase db) {
			// The table is named InvoiceLog; created by onCreate and updateTo13 and never altered
			// afterwards.
			String invLogSql = "CREATE TABLE IF NOT EXISTS InvoiceLog (" +
					"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
					"'con_id' INTEGER," +
					"'plan_id' INTEGER,'is_repay' INTEGER," +
					"'invoice_id' INTEGER," +
					"'invoice_time' INTEGER," +
					"'invoice_money' Double,'content' VARCHAR)";
			db.execSQL(invLogSql);
		}
		
		private void createContractContacterList(SQLiteDatabase db) {
			// The table is named ContractContacterList and pairs ctt_id with con_id per user and
			// team.
			String ctctrListSql = "CREATE TABLE IF NOT EXISTS ContractContacterList (" +
					"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
					"'ctt_id' INTEGER,'con_id' INTEGER)";
			db.execSQL(ctctrListSql);
		}
		
		private void createContacterList(SQLiteDatabase db) {
			// The table is named ContacterList and shares the responsible, joined and under
			// columns with CustomerList.
			String ctctrSql = "CREATE TABLE IF NOT EXISTS ContacterList (" +
					"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
					"'ctt_id' INTEGER,'responsible' INTEGER," +
					"'joined' INTEGER,'under' INTEGER)";
			db.execSQL(ctctrSql);
		}
		private void createContractProgressNewlyReply(SQLiteDatabase db) {
			// The table is named ContractProgressReplyNewly; unlike CustomerProgressReplyNewly it
			// is never dropped by a later step.
			String customerProgressReply = "CREATE TABLE IF NOT EXISTS ContractProgressReplyNewly (" +
					"'_id' INTEGER PRIMARY KEY ,'UserID' INTEGER," +
					"'TeamId' INTEGER,'con_id' INTEGER,'progressId' INTEGER," +
					"'ctm_show' INTEGER,"+
					"'replyId' INTEGER,'replyerId' INTEGER," +
					"'replyerName' VARCHAR,'time' INTEGER," +
					"'content' VARCHAR,'isRead' INTEGER )";
			db.execSQL(customerProgressReply);
		}
		
		private void createContractProgressReply(SQLiteDatabase db) {
			// Same column list as CustomerProgressReply; created by onCreate and updateTo13.
			String ctctPrgrsRplSql = "CREATE TABLE IF NOT EXISTS ContractProgressReply (" +
					"'_id' INTEGER PRIMARY KEY ,'TeamId' INTEGER," +
					"'UserID' INTEGER,'progressId' INTEGER," +
					"'replyId' INTEGER,'replyerId' INTEGER," +
					"'replyerName' VARCHAR,'receiverId' INTEGER," +
					"'receiverName' VARCHAR," +
					"'content' VARCHAR,'status' INTEGER," +
					"'type'INTEGER,'time'INTEGER)";
			db.execSQL(ctctPrgrsRplSql);
		}
		
		private void createContractProgress(SQLiteDatabase db) {
			// The table is named ContractProgress; created by onCreate and updateTo13 and never
			// dropped afterwards, unlike CustomerProgress.
			String businessContacterSql = "CREATE TABLE IF NOT EXISTS ContractProgress (" +
					"'_id' INTEGER PRIMARY KEY ,'UserID'  INTEGER,'TeamId' INTEGER," +
					"'con_id' INTEGER,'isRead' INTEGER," +
					"'isGet' INTEGER,'progressId'INTEGER," +
					"'sbmitterId' INTEGER,'sbmitterName' VARCHAR," +
					"'sbmitterHead' VARCHAR,'lebel' VARCHAR," +
					"'content' VARCHAR,'picJson' VARCHAR," +
					"'location' VARCHAR,'longitude' VARCHAR," +
					"'latitude' VARCHAR,'audioPath' VARCHAR," +
					"'audioTime' INTEGER," +
					"'createTime' INTEGER,'updateTime' INTEGER)";
			db.execSQL(businessContacterSql);
		}
	/**
	 * 添加多个列
	 * @param db
	 * @param nTable
	 * @param fColumn
	 * @param fType
	 */
	private void addColumn(SQLiteDatabase db, String nTable, String[] fColumn,
			String[] fType) {
		// The helper already runs onUpgrade inside a transaction, so this one nests inside it; the
		// inner transaction has to be marked successful before endTransaction, or the outer
		// transaction and the whole upgrade roll back.
		db.beginTransaction();
		// fType[i] is the type for fColumn[i], so both arrays need the same length; an empty
		// fColumn runs no ALTER and still commits.
		for (int i = 0; i < fColumn.length; i++) {
			// SQLException is caught for each column separately, so a column that already exists
			// or a table that cannot be altered skips only that one ALTER and the loop goes on;
			// adding TeamId to a table that already has it leaves a single TeamId column.
			try {
				// Table, column and type are spliced into the SQL text, so each must be a plain
				// identifier or type name; updateTo12 passes " INTEGER" with a leading space,
				// which still parses.
				db.execSQL("ALTER TABLE " + nTable + " ADD COLUMN "
						+ fColumn[i] + " " + fType[i] + ";");
			} catch (SQLException e) {
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	//V2
	private void updateTo2(SQLiteDatabase db) {
		// Adds Title to RecentMessage and three contact columns to Staff in two separate addColumn
		// calls, each with its own nested transaction.
		String[] recentColumn = { "Title",};
		String[] recentType = { "VARCHAR", };
		addColumn(db, "RecentMessage", recentColumn, recentType);
		
		String[] staffColumn = { "tele_phone","moblie_phone","Email",};
		String[] staffType = { "VARCHAR","VARCHAR","VARCHAR"};
		addColumn(db, "Staff", staffColumn, staffType);
	}

	//V3
	private void updateTo3(SQLiteDatabase db) {
		// Creates the two Apply tables before any column work; since both use IF NOT EXISTS, this
		// is harmless if they already exist.
		createApproval(db);
		createApprovalReply(db);

		String[] addTeamIdTabs = { "Daily","ReportCache","NewReply"
				,"ReportLebel","Depart","Staff","Depart_Staff","Message","RecentMessage"
				,"Group_Staff","Memorandum","CacheTask","Finish","CacheTaskReply"};
		// Each table gets its own addColumn call, so a failed ALTER on one table, for example
		// because TeamId is already present, does not stop TeamId being added to the others.
		for (int i = 0; i < addTeamIdTabs.length; i++) {
			String[] teamIdColumn = { "TeamId", };
			String[] teamIdType = { "INTEGER", };
			addColumn(db, addTeamIdTabs[i], teamIdColumn, teamIdType);
		}
	}
	
	//V4
	private void updateTo4(SQLiteDatabase db) {
		// Creates the sign, label and sign config tables; Track and Location tables come later, in
		// updateTo5.
		createSign(db);
		createSignManage(db);
		createSignManageTime(db);
		createSignLogManageTime(db);
		createLebel(db);
		
		createSignWorkDayConfig(db);
		createSignRestAdjustDayConfig(db);
		
		// memoTab and memoTabType both hold eight entries, paired by position, so note_id gets
		// INTEGER and reportPicJson gets VARCHAR.
		String[] memoTab = { "note_id","clock_time","is_remind","Title","longitude" , "latitude"
				, "location","reportPicJson"};
		String[] memoTabType = { "INTEGER","INTEGER","INTEGER","VARCHAR","VARCHAR","VARCHAR","VARCHAR"
				,"VARCHAR"};
		addColumn(db, "Memorandum", memoTab, memoTabType);
	}
	//V5
	private void updateTo5(SQLiteDatabase db) {
		// Track_Info is not created here; older databases get it from updateTo8.
		createLocation(db);
		createTrack(db);
		createTrackTime(db);
	}
	//V6
	private void updateTo6(SQLiteDatabase db) {
		// Only isGet is added here; the Daily columns sender_name and receiver_name come from
		// updateTo7.
		String[] columns = { "isGet",};
		String[] columnsType = {"INTEGER",};
		addColumn(db, "Daily", columns, columnsType);
	}
	private void updateTo7(SQLiteDatabase db) {
		// Six column names paired with six types by position; the first, UserType, is INTEGER and
		// the rest are VARCHAR.
		String[] columnApply = { "UserType","copy_user_json", "applyerName", "approvalName",
				"closerName","approval_user_json"};
		String[] columnApply_t = { "INTEGER", "VARCHAR" , "VARCHAR", "VARCHAR" , "VARCHAR", "VARCHAR"};
		addColumn(db, "Apply", columnApply, columnApply_t);
		
		String[] columnsReply = {"replyerName"};
		String[] columnsReply_t = {"VARCHAR"};
		addColumn(db, "ApplyReply", columnsReply, columnsReply_t);
		
		String[] daily = {"sender_name","receiver_name"};
		String[] daily_t = {"VARCHAR","VARCHAR"};
		addColumn(db, "Daily", daily, daily_t);
		
		String[] dailyReply = {"sender_name","receiver_name"};
		String[] dailyReply_t = {"VARCHAR","VARCHAR"};
		addColumn(db, "DailyReply", dailyReply, dailyReply_t);
	}
	
	private void updateTo8(SQLiteDatabase db) {
		// The only change at version 8 is the Track_Info table.
		createTrackInfo(db);
	}
	private void updateTo9(SQLiteDatabase db) {
		// Creates the three locSign tables with no column changes.
		createLocSignData(db);
		createLocSignTime(db);
		createLocSignTimeList(db);
	}
	private void updateTo10(SQLiteDatabase db) {
		// Creates the ten customer, contact, business and customer-progress tables in one step.
		createCustomerList(db);
		createCustomerInfo(db);
		createCustomerContacterInfo(db);
		createContacterInfo(db);
		createBusinessList(db);
		createBusinessInfo(db);
		createBusinessContacterList(db);
		createCustomerProgress(db);
		createCustomerProgressReply(db);
		createCustomerProgressNewlyReply(db);
	}
	private void updateTo11(SQLiteDatabase db) {
		// Creates the picture and group tables, then widens Message and Daily in separate
		// addColumn calls.
		createSmallPic(db);
		createGroupList(db);
		createGroupInfo(db);
		createGroupStaff(db);
		String[] message = {"small_pic","big_pic"};
		String[] message_t = {"VARCHAR","VARCHAR"};
		addColumn(db, "Message", message, message_t);
		
		String[]daily = {"UserType","UserJson", "CopyUserJson"};
		String[] daily_t = {"INTEGER","VARCHAR", "VARCHAR" };
		addColumn(db, "Daily", daily, daily_t);
	}
	private void updateTo12(SQLiteDatabase db) {
		String[]daily = {"FileJson"};
		String[] daily_t = {"VARCHAR"};
		addColumn(db, "Daily", daily, daily_t);
		
		String[]message = {"file_type","file_size","Title"};
		// The leading space in " INTEGER" becomes a double space in the ALTER statement, which
		// SQLite ignores.
		String[] message_t = {" INTEGER","INTEGER","VARCHAR"};
		addColumn(db, "Message", message, message_t);
	}
	private void updateTo13(SQLiteDatabase db) {
		// Creates the ten contract tables, then widens three customer tables created by
		// updateTo10.
		createContractList(db);
		createContractInfo(db);
		createRepayPlan(db);
		createRepayLog(db);
		createInvoiceLog(db);
		createContractContacterList(db);
		createContacterList(db);
		createContractProgress(db);
		createContractProgressReply(db);
		createContractProgressNewlyReply(db);
		
		String[] ctt_ct_col = {"ctm_id","update_time", "initial", "Screen"};
		String[] ctt_ct_col_t = {"INTEGER", "INTEGER" , "VARCHAR", "VARCHAR"};
		addColumn(db, "Contacter_Info", ctt_ct_col, ctt_ct_col_t);
		
		String[] ctm_columnApply = { "assign_time"};
		String[] ctm_columnApply_t = { "INTEGER"};
		addColumn(db, "Customer_Info", ctm_columnApply, ctm_columnApply_t);
		
		String[] ctlst_columnApply = { "ctm_list"};
		String[] ctlst_columnApply_t = { "INTEGER"};
		addColumn(db, "CustomerList", ctlst_columnApply, ctlst_columnApply_t);
		// execSQL throws if CustomerProgress is absent, which aborts the whole upgrade; on an
		// upgrade from below 10, updateTo10 has created it earlier in the same pass. Dropping
		// before creating matters because IF NOT EXISTS would otherwise keep the old layout.
		db.execSQL("drop table CustomerProgress");
		createCustomerProgress(db);
	}
	private void updateTo14(SQLiteDatabase db) {
		// Creates the notice, news, rule and BBS tables, then gives DailyReply its TeamId and
		// UserID columns.
		creatPublicNotice(db);
		creatPublicNews(db);
		creatRuleManager(db);
		creatBBSInfo(db);
		creatBBSReply(db);
		
		String dailyReplyCol[] = {"TeamId","UserID"};
		String dailyReplyType[] = {"INTEGER","INTEGER"};
		addColumn(db, "DailyReply", dailyReplyCol, dailyReplyType);
	}
	
	private void updateTo15(SQLiteDatabase db) {
		// Creates the clue and sale record tables with no column changes.
		createClueList(db);
		createClueInfo(db);
		createClueContacterList(db);
		creatSaleRecord(db);
		creatSaleRecordReply(db);
	}
	
	private void updateTo16(SQLiteDatabase db) {
		// Removes only Finish rows of types 3, 4 and 5; all other rows and the table itself stay.
		db.execSQL("delete from Finish where finish_Type in (3,4,5)");
		// Each drop comes right before the matching create, so the table is rebuilt in its current
		// layout instead of being kept by IF NOT EXISTS; all of its rows are lost.
		db.execSQL("drop table Apply");
		createApproval(db);
		createTaskList(db);
		createTaskInfo(db);
		createSignInfo(db);
		db.execSQL("drop table Sign_manage_time");
		createSignManageTime(db);
		db.execSQL("drop table Sign_manage");
		createSignManage(db);
	}
	
	private void updateTo17(SQLiteDatabase db) {
		// Creates the three form tables with no column changes.
		createNeedFormList(db);
		createManagerFormList(db);
		createFormInfo(db);
	}
	
	private void updateTo18(SQLiteDatabase db) {
		// Staff, Depart and Depart_Staff are all dropped before being recreated, and only Finish
		// rows of type 1 are removed.
		db.execSQL("drop table Staff");
		db.execSQL("drop table Depart");
		db.execSQL("drop table Depart_Staff");
		db.execSQL("delete from Finish where finish_Type =1");
		createDepart(db);
		createStaff(db);
		createDepartStaff(db);
	}
	
	private void updateTo19(SQLiteDatabase db) {
		// Creates the two MicroCollaboration tables and adds sign_spic to ApplyReply.
		createMicroCollaborationInfo(db);
		createMicroCollaborationReply(db);
		
		String applyReplyCol[] = {"sign_spic"};
		String applyReplyType[] = {"VARCHAR"};
		addColumn(db, "ApplyReply", applyReplyCol, applyReplyType);
	}
	
	private void updateTo20(SQLiteDatabase db) {
		// Adds repay_status to ContractInfo and two columns to RepayLog before any tables are
		// rebuilt.
		String contractInfoCol[] = {"repay_status"};
		String contractInfoType[] = {"INTEGER"};
		addColumn(db, "ContractInfo", contractInfoCol, contractInfoType);
		
		String repayLogCol[] = {"repay_status","repay_user"};
		String repayLogType[] = {"INTEGER","VARCHAR"};
		addColumn(db, "RepayLog", repayLogCol, repayLogType);
		
		// The delete keeps CustomerList's table and columns but removes every row, while
		// Customer_Info is dropped so it can be rebuilt with the current column list.
		db.execSQL("delete from CustomerList");
		db.execSQL("drop table Customer_Info");
		createCustomerInfo(db);
		createRepay(db);
		createBusProgress(db);
		// These three drop-and-create pairs each discard the table's rows; the drops need the
		// tables to exist, which updateTo10 and updateTo19 ensure earlier in the same pass on
		// older databases.
		db.execSQL("drop table MicroCollaborationReply");
		createMicroCollaborationReply(db);
		db.execSQL("drop table CustomerProgress");
		createCustomerProgress(db);
		db.execSQL("drop table CustomerProgressReplyNewly");
		createCustomerProgressNewlyReply(db);
	}
	
	private void updateTo21(SQLiteDatabase db) {
		// busProgress, created one step earlier, keeps its table but loses all rows, and
		// CustomerProgress is rebuilt a third time.
		db.execSQL("delete from busProgress");
		db.execSQL("drop table CustomerProgress");
		createCustomerProgress(db);
		
		// Customer_Business_Info is only emptied, while Business_Info is dropped and recreated
		// with the current column list.
		db.execSQL("delete from Customer_Business_Info");
		db.execSQL("drop table Business_Info");
		createBusinessInfo(db);
	}
	private void updateTo22(SQLiteDatabase db) {
		// Creates the three star tables; no existing table is altered at version 22.
		creatStarClassList(db);
		creatStarClassInfo(db);
		creatStarInfo(db);
	}
}
