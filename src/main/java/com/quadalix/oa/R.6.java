package com.quadalix.oa;

/*
 * 	应用程序的资源类
 */
public final class R {

	public static final class style {
		public static final int AppBaseTheme=0x7f0a0000;
		public static final int AppTheme=0x7f0a0001;
		public static final int MYdialog=0x7f0a0002;      //对话框主题
		public static final int AnimationPreview=0x7f0a0003;
		public static final int AnimationPreview2=0x7f0a0004;
		public static final int Animation=0x7f0a0005;
	}
	public static final class styleable {
		public static final int I366SlipButton_left_view = 0x00000000;
		public static final int I366SlipButton_right_view = 0x00000001;
		public static final int I366SlipButton_isleft = 0x00000002;
		public static final int I366SlipButton_bitmap_bg_left = 0x00000003;
		public static final int I366SlipButton_bitmap_bg_right = 0x00000004;
		public static final int I366SlipButton_bitmap_handle = 0x00000005;
		public static final int[] I366SlipButton = {
			0x7f010018,
			0x7f010019,
			0x7f01001a,
			0x7f01001b,
			0x7f01001c,
			0x7f01001d
		};
		public static final int PullRefreshListView_head_layout = 0x00000000;
		public static final int[] PullRefreshListView = {
			0x7f01001e
		};
		public static final int RoundProgressBar_lebelIsDisplayable = 0x0000000b;
		public static final int RoundProgressBar_lebelText = 0x00000007;
		public static final int RoundProgressBar_lebelTextColor = 0x00000009;
		public static final int RoundProgressBar_lebelTextSize = 0x00000008;
		public static final int RoundProgressBar_max = 0x00000005;
		public static final int RoundProgressBar_percentMustLessThan100 = 0x0000000c;
		public static final int RoundProgressBar_progress = 0x00000006;
		public static final int RoundProgressBar_roundColor = 0x00000000;
		public static final int RoundProgressBar_roundProgressColor = 0x00000001;
		public static final int RoundProgressBar_roundWidth = 0x00000002;
		public static final int RoundProgressBar_startAngle = 0x0000000e;
		public static final int RoundProgressBar_style = 0x0000000d;
		public static final int RoundProgressBar_textColor = 0x00000003;
		public static final int RoundProgressBar_textIsDisplayable = 0x0000000a;
		public static final int RoundProgressBar_textSize = 0x00000004;
		public static final int[] RoundProgressBar = {
			0x7f010009,
			0x7f01000a,
			0x7f01000b,
			0x7f01000c,
			0x7f01000d,
			0x7f01000e,
			0x7f01000f,
			0x7f010010,
			0x7f010011,
			0x7f010012,
			0x7f010013,
			0x7f010014,
			0x7f010015,
			0x7f010016,
			0x7f010017
		};
		public static final int LockPatternView_aspect = 0x00000000;
		public static final int LockPatternView_line = 0x00000001;
		public static final int LockPatternView_btnNormal = 0x00000002;
		public static final int LockPatternView_btnTouched = 0x00000003;
		public static final int LockPatternView_circleNormal = 0x00000004;
		public static final int LockPatternView_circleGreen = 0x00000005;
		public static final int LockPatternView_circleRed = 0x00000006;
		public static final int LockPatternView_arrowGreenUp = 0x00000007;
		public static final int LockPatternView_arrowRedUp = 0x00000008;
		public static final int[] LockPatternView = {
			0x7f010000,
			0x7f010001,
			0x7f010002,
			0x7f010003,
			0x7f010004,
			0x7f010005,
			0x7f010006,
			0x7f010007,
			0x7f010008
		};
	}
	 
	public static final class string {
		
		public static final int relation_success=0x7f09012c;
		public static final int relation_verify_already_failure = 0x7f090131;
		public static final int relation_verify_success=0x7f090132;
		public static final int relation_verify_size_failure=0x7f09012f;
		public static final int relation_verify_yourself_failure=0x7f090130;
		public static final int relationship_ctm=0x7f0903a1;
		public static final int relationship_text=0x7f0903a2;
		public static final int repay_confirm_text=0x7f09044d;
		public static final int repay_info_text=0x7f09044c;
		public static final int repay_back_text=0x7f09044e;
		public static final int repay_status_text=0x7f09045f;
		public static final int repay_paytype_text=0x7f090455;
		public static final int repay_invoice_text=0x7f090456;
		public static final int repay_con_text=0x7f090453;
		public static final int repay_con_text_no_tips=0x7f090454;
		
		public static final int repay_info_delete_text=0x7f09045a;
		
		public static final int repay_delete_text=0x7f09044f;
		public static final int repay_date_failure=0x7f090333;
		
		public static final int repay_time_text=0x7f090450;
		public static final int repay_checker_text=0x7f090451;
		public static final int repay_creator_text=0x7f090452;
		
		public static final int repay_type_text=0x7f090322;
		public static final int repay_date_title_text=0x7f09031f;
		public static final int repay_edit_title_text=0x7f09032d;
		public static final int repay_create_title_text=0x7f09032e;
		public static final int repay_invoice_title_text=0x7f090330;
		
		public static final int repay_money_format=0x7f090463;
		
		public static final int repay_money_status_text=0x7f090327;
		
		public static final int release_text=0x7f090073;
		public static final int release_task_text=0x7f090072;
		public static final int repeat_text=0x7f09007c;
		
		public static final int send_text=0x7f09002c;
		
		public static final int weekly_report_editflag=0x7f0900f6;
		public static final int set_text=0x7f090024;
		public static final int team_text=0x7f090022;
		
		public static final int report_sendtitle=0x7f0900ff;
		public static final int report_sendto=0x7f090100;
		public static final int report_copyto=0x7f090101;
		
		public static final int report_lebel_custom2=0x7f090102;
		public static final int report_lebel_custom=0x7f090103;
		public static final int report_lebel_input_tips_2=0x7f090105;
		public static final int report_lebel_input_tips_1=0x7f090106;
		public static final int report_lebel_input_tips=0x7f090107;
		
		public static final int selecte_no_tips=0x7f09010e;
		public static final int selecte_no_tips_1=0x7f09010f;
		public static final int selecte_no_tips_2=0x7f090110;
		public static final int selecte_no_tips_3=0x7f090111;
		public static final int selecte_no_tips_4=0x7f090112;
		public static final int selecte_no_tips_5=0x7f090113;
		public static final int selecte_no_tips_6=0x7f090114;
		public static final int report_list_data_no_tips=0x7f090163;
		
		public static final int submit_text=0x7f090115;
		public static final int submit_text_doing=0x7f09010d;
		public static final int upload_pic_num=0x7f09010a;
		public static final int upload_file_num=0x7f09010b;
		public static final int upload_audio_num=0x7f09010c;
		
		public static final int switch_processing_prompt=0x7f090010;
		public static final int verify_processing_prompt=0x7f090012;
		public static final int team_permission_failure=0x7f090018;
		public static final int set_user_passwd_failure_prompt=0x7f090016;
		public static final int set_user_failure_prompt=0x7f090017;
		public static final int send_msg_text=0x7f090034;
		public static final int under_null_text=0x7f09005c;
		public static final int task_null_text=0x7f09005a;
		public static final int search_null_text=0x7f09005b;
		public static final int search_text=0x7f090035;
		
		public static final int report_deleted=0x7f090151;
		
		public static final int sign_date_text=0x7f0902c0;
		public static final int sign_date_year_text=0x7f0902c3;
		public static final int sign_date_month_text=0x7f0902c2;
		public static final int sign_date_day_text=0x7f0902c1;
		public static final int sign_date_num_text=0x7f0902c4;
		
		public static final int sign_manager_text=0x7f09004f;
		public static final int sign_out_text=0x7f090097;
		
		public static final int team_sign=0x7f09004e;
		
		public static final int sign_clock_text=0x7f09004d;
		
		public static final int work_status_sign=0x7f0902fb;
		
		public static final int work_daily_text=0x7f090050;
		public static final int work_apply_text=0x7f090051;
		public static final int work_text=0x7f090023;
		
		public static final int set_passwd_failure_prompt=0x7f0900aa;
		public static final int set_old_passwd_failure_prompt=0x7f0900ab;
		public static final int set_passwd_success_prompt=0x7f0900a9;
		public static final int user_info_text=0x7f0900b5;
		public static final int vibration_text=0x7f0900b1;
		public static final int voice_text=0x7f0900b3;
		
		public static final int write_daily_text=0x7f0900ba;
		public static final int set_data_success_prompt=0x7f0900bc;
		public static final int set_data_failure_prompt=0x7f0900bd;
		
		public static final int send_ret_success=0x7f0900c6;
		public static final int send_ret_failed=0x7f0900c7;
		public static final int reply_ret_success=0x7f0900c8;
		public static final int reply_ret_failed=0x7f0900c9;
		public static final int release_cancel_send_text=0x7f0900d0;
		public static final int release_cancel_recode_text=0x7f0900d1;
		public static final int up_cancel_send_text=0x7f0900ce;
		public static final int up_cancel_recode_text=0x7f0900cf;
		
		public static final int set_group_name_failure_prompt=0x7f0900c4;
		public static final int set_group_name_success_prompt=0x7f0900c3;
		public static final int team_error=0x7f0901b0;
		public static final int team_ok=0x7f0901af;
		
		public static final int team_notice_time=0x7f090191;
		public static final int team_notice_time_set=0x7f090190;
		
		public static final int team_edit_up_depart_text=0x7f0902b1;
		public static final int team_selecte_up_depart_text=0x7f0902b0;
		
		public static final int work_tips=0x7f0902cb;
		public static final int sign_not_text=0x7f0901a6;
		public static final int sign_success_prompt=0x7f0901a7;
		
		public static final int sign_failure_prompt=0x7f0901a8;
		public static final int sign_failure_not_in_prompt=0x7f0901aa;
		public static final int sign_failure_is_in_prompt=0x7f0901ab;
		public static final int sign_failure_is_out_prompt=0x7f0901ac;
		
		public static final int sign_in=0x7f0901b1;
		public static final int sign_out=0x7f0901b2;
		public static final int sign_check_in=0x7f0901b3;
		public static final int sign_check_out=0x7f0901b4;
		public static final int sign_check_failed_tips=0x7f0901ba;
		
		public static final int sign_not_workday=0x7f0901bc;
		public static final int sign_exception=0x7f0901bb;
		public static final int sign_null_text=0x7f09018d;
		
		public static final int team_emall_has_regist=0x7f0902b4;
		public static final int team_user_size_regist=0x7f0902b6;
		public static final int team_user_failure_prompt=0x7f0902b7;
		public static final int team_depart_failure_prompt=0x7f0902b8;
		public static final int team_depart_leader_failure_prompt=0x7f0902b9;
		public static final int team_create_depart=0x7f090290;
		
		public static final int task_reply_content_hint=0x7f090081;
		public static final int task_reply_text=0x7f090080;
		public static final int reply_text=0x7f09007e;
		public static final int task_info_text=0x7f09007b;
		public static final int success_text=0x7f09006e;
		public static final int task_create_user_text=0x7f09005d;
		
		public static final int update_version_failure_hint=0x7f09009b;
		public static final int update_version_hint=0x7f09009a;
		public static final int update_have_text=0x7f090099;
		public static final int update_now=0x7f0901c6;
		public static final int team_disabled_text=0x7f0901dd;
		public static final int team_disabled_hint=0x7f0901de;
		
		public static final int unit_times=0x7f0903a8;
		
		public static final int unread_user_num=0x7f09036e;
		public static final int unread_text=0x7f090360;
		public static final int star_title=0x7f090369;
		public static final int star_text=0x7f090368;
		
		public static final int title_text=0x7f09037d;
		public static final int set_top_cancel_no=0x7f090377;
		public static final int set_top_no=0x7f090378;
		public static final int set_top_cancel_ok =0x7f090375;
		public static final int set_top_ok=0x7f090376;
		public static final int set_top_cancel_post=0x7f09037a;
		public static final int set_top_post=0x7f090379;
		
		public static final int unit_text=0x7f0903f4;
		public static final int update_file_success=0x7f09043d;
		public static final int update_file_failed=0x7f09043e;
		
		public static final int update_success_text=0x7f090166;
		public static final int update_failure_text=0x7f090167;
		public static final int task_create_failure=0x7f090156;
		public static final int task_deleted=0x7f090153;
		public static final int team_space_limit=0x7f090150;
		
		public static final int task_content_hint=0x7f090077;
		public static final int task_end_time_failure_hint=0x7f09007a;
		public static final int task_executors_hint=0x7f090078;
		public static final int task_end_time_null_hint=0x7f090079;
		
		public static final int theme_text=0x7f09006a;
		public static final int theme_prompt=0x7f09006b;
		public static final int select_team_text=0x7f0901d0;
		public static final int yes_text=0x7f090041;
		public static final int staff_executors_hint=0x7f090044;
		public static final int report_check_list_daily=0x7f0900d3;
		public static final int team_add_location=0x7f09018f;
		
		public static final int send_file=0x7f09043b;
		
		public static final int visit_record_text=0x7f0903a3;
		public static final int visit_text=0x7f09039d;
		public static final int sms_text=0x7f09039f;
		public static final int sms_record_text=0x7f0903a6;
		
		public static final int send_new_content_hint=0x7f0901dc;
		public static final int remove_failed=0x7f090354;
		public static final int remove_text=0x7f090352;
		public static final int role_select_title=0x7f090419;
		public static final int up_ret_failed=0x7f0903ab;
		public static final int up_ret_ok=0x7f0903aa;
		public static final int up_ret_done=0x7f0903ac;
		public static final int verify_title=0x7f09041a;
		public static final int verify_edit_check_to_error=0x7f0901b7;
		public static final int verify_edit_check_to_ok =0x7f0901b8;
		public static final int user_sign_is_out_failure_text=0x7f0901c2;
		
		public static final int user_position_failure_text=0x7f0901c3;
		public static final int user_offline_failure_text=0x7f0901c1;
		public static final int track_tilte_text=0x7f0901be;
		public static final int track_status_open=0x7f0902f5;
		public static final int track_status_close=0x7f0902f6;
		
		public static final int work_show_tips=0x7f0901df;
		public static final int work_show_not_tips=0x7f0901e0;
		public static final int track_null_text=0x7f0901c4;
		public static final int work_item_title_1=0x7f0902c8;
		public static final int work_item_title_2=0x7f0902c9;
		public static final int work_item_title_3=0x7f0902ca;
		public static final int track_set_text = 0x7f090090;
		public static final int track_not_query_text=0x7f0901bf;
		public static final int tomorrow_plan=0x7f09038c;
		public static final int staffstar_no_tips=0x7f09037f;
		
		public static final int save_ok=0x7f090295;
		public static final int save_failed=0x7f090296;
		public static final int submit_ok=0x7f090286;
		public static final int submit_failed=0x7f090285;
		public static final int task_send_text=0x7f090063;
		
		public static final int track_send_text=0x7f0900b2;
		
		public static final int task_success_prompt=0x7f09003b;
		public static final int task_failure_closed_prompt=0x7f09003e;
		public static final int task_repeat_prompt=0x7f09003f;
		
		public static final int team_manager_prompt=0x7f0902ac;
		
		public static final int team_manager=0x7f09028e;
		public static final int task_manager_text=0x7f090052;
		public static final int upadte_data_prompt=0x7f09003a;
		
		public static final int task_title_hint=0x7f090076;
		
		public static final int remove_ok=0x7f090353;
		public static final int remove_to_invalid=0x7f09034e;
		public static final int remove_to_invalid_tips=0x7f090351;
		public static final int reply_input_null_prompt=0x7f09008a;
		public static final int reply_task_close_state_hint=0x7f090089;
		public static final int report_check_list_weekly=0x7f0900d4;
		public static final int salay_amplitude=0x7f0902ea;
		public static final int salay_amplitude_tips=0x7f0902eb;
		public static final int save_customer_joined_failed=0x7f0902be;
		public static final int save_text=0x7f09004c;
		public static final int sign_check_ok_tips=0x7f0901b9;
		public static final int sign_no_loc_pic_tips=0x7f0901bd;
		public static final int staff_tips=0x7f0902e9;
		public static final int statistics_name=0x7f0903f3;
		public static final int summary_today=0x7f09038b;
		public static final int surplus_day_text=0x7f09015e;
		public static final int surplus_hour_text=0x7f090160;
		public static final int surplus_minute_text=0x7f090162;
		public static final int task_closed_prompt=0x7f09003d;
		public static final int task_failure_prompt=0x7f09003c;
		public static final int task_reply_failure_prompt=0x7f090083;
		public static final int task_reply_success_prompt=0x7f090082;
		public static final int team_account_has_regist=0x7f0902b5;
		public static final int team_create_depart_dismiss=0x7f09029d;
		public static final int team_create_depart_dismiss_tips=0x7f0902a2;
		public static final int team_create_depart_leader=0x7f09029a;
		public static final int team_create_depart_member_num=0x7f09029c;
		public static final int team_create_depart_name=0x7f090299;
		public static final int team_create_depart_tips=0x7f09029e;
		public static final int team_create_depart_tips_input_name=0x7f09029f;
		public static final int team_create_depart_tips_upper=0x7f0902a0;
		public static final int team_create_depart_upper=0x7f09029b;
		public static final int team_create_pepole=0x7f09028f;
		public static final int team_create_pepole_delete=0x7f0902a3;
		public static final int team_create_pepole_delete_tips=0x7f0902a4;
		public static final int team_create_pepole_tips_depart=0x7f090294;
		public static final int team_create_pepole_tips_input_account=0x7f090293;
		public static final int team_create_pepole_tips_input_email=0x7f090292;
		public static final int team_create_pepole_tips_input_name=0x7f090291;
		public static final int team_create_save_failed_pepole=0x7f090298;
		public static final int team_create_save_ok_pepole=0x7f090297;
		public static final int team_date_month_weeknum=0x7f0900d7;
		public static final int team_date_today=0x7f0900d5;
		public static final int team_date_yesterday=0x7f0900d6;
		public static final int team_depart_leader_text=0x7f0902af;
		public static final int team_edit_depart_text=0x7f0902b3;
		public static final int team_manager_cancel=0x7f0902ad;
		public static final int team_manager_ok=0x7f0902ae;
		public static final int team_more=0x7f0901db;
		public static final int team_pepole_info=0x7f0902a1;
		public static final int team_select_lebel=0x7f09018e;
		public static final int team_selecte_depart_text=0x7f0902b2;
		public static final int tele_failure_prompt=0x7f0900ef;
		public static final int tele_text=0x7f090031;
		public static final int track_explain_1=0x7f0902c5;
		public static final int track_explain_2=0x7f0902c6;
		public static final int track_explain_3=0x7f0902c7;
		public static final int track_status_close_failed=0x7f0902f9;
		public static final int track_status_net_failed=0x7f0902fa;
		public static final int track_status_sign_failed=0x7f0902f8;
		public static final int track_status_success=0x7f0902f7;
		public static final int update_later=0x7f0901c7;
		public static final int update_tips_title=0x7f0901c5;
		public static final int upload_cancel=0x7f0902df;
		public static final int upload_ret_failed=0x7f0902e0;
		public static final int welcome_back_text=0x7f0900fb;
	}
	
	public static final class xml{
		public static  final int file_paths=0x7f050000;
	}
	
	
}
