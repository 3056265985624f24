/*
 * Shared constants, implicitly public static final because they are declared in an interface. They
 * fall into three groups: string keys for Intent extras, integer request/result codes, and
 * numbered change types for each kind of record.
 */
package org.talbenor.data;

public interface IntentKey {
	/**
	 * Extra keys are matched exactly and case-sensitively, so the sender and receiver must both
	 * use the same constant.
	 */
	String CONTRACT_ID_STRING = "contract_id";
	String CONTACTER_ID_STRING = "contacter_id";
	String CONFIG_ID_STRING = "Config_id";
	String ROW_ID_STRING = "row_id";
	String CUSTOMER_ID_STRING = "customer_id";
	String POOL_ID_STRING = "pool_id";
	String PLAN_ID_STRING = "plan_id";
	String BUSINESS_ID_STRING = "business_id";

	/**
	 * These keys belong to the NB report screens. The time key's value is "report_time", without
	 * the nb prefix.
	 */
	String NB_REPORT_FORM_ID = "nb_report_form_id";
	String NB_REPORT_TIME = "report_time";
	String NB_REPORT_DATE = "report_date";
	String NB_REPORT_NODE_ITEM = "nb_report_node_item";
	String NB_REPORT_NODE_ID = "nb_report_node_id";
	String NB_REPORT_IS_NODE = "nb_report_is_node";
	String NB_REPORT_ITEM = "nb_report_item";
	String NB_REPORT_TEAM_ITEM = "nb_report_team_item";


	String PLAN_ITEM_STRING = "PlanItem";
	String REPAY_ITEM_STRING = "RepayItem";
	String INVOICE_ITEM_STRING = "InvoiceItem";
	String PAYMENT_DATA_STRING = "PaymentData";
	String OPTIONAL_TEAM_LIST_STRING = "optional_team_list";
	String SELECT_TEAM_LIST_STRING = "select_team_list";
	String INDEX_STRING = "index";
	String TASK_ID_STRING = "task_id";
	String TASK_PROGRESS_STRING = "task_progress_info";
	String SIGN_SIZE_STRING = "sign_size";
	String KEY_MAXLEN_STRING = "len";
	/**
	 * These are int status values (success 10, failure 20, repeat 30), not strings. The gap
	 * between values leaves no shared meaning with the codes below.
	 */
	int HANDLE_FAILURE_STRING = 20;
	int HANDLE_SUCCESS_STRING = 10;
	int HANDLE_REPEAT_STRING = 30;
	String STATUS_TEAM_LIST_STRING = "status_team_list";
	String PROGRESS_ID_STRING = "progress_Id";
	String TASK_INFO_STRING = "task_info";
	String TASK_HANDLE_STRING = "task_handle";
	/**
	 * The value is "Did" with a capital D, so it must be read back through this constant.
	 */
	String DEPART_STRING = "Did";
	String CHANGE_TYPE_STRING = "modify_type";
	String SIGNED_TYPE_STRING = "signed_type";
	String TITLE_STRING = "title";

	//nb日报  中转  一页数据
	String NB_DAILY_ITEM = "nb_daily_item";
	String NB_FORM_ID = "form_id";
	String NB_REPORT_TYPE = "nb_report_type";
	String JOIN_ID = "join_id";
	String NB_IS_ONLY_SELF = "is_only_self";
	String SELECT_DATA_STRING = "SelectData";
	String STAR_DATA = "star_data";
	String USER_DATA = "user_data";

	//选择城市
	String ProvinceName = "provinceName";
	String ProvinceIdx = "provinceIdx";
	String CityName = "CityName";

	//选择实际得到用户
	String Optional_StaffList = "OptionalList";
	String Select_StaffList = "SelectList";
	String Select_Staff_Id = "Staff_Id";

	//注册
	String REGISTER_USER_NAME = "user_name";
	/**
	 * These keys carry the registration form fields between screens.
	 */
	String REGISTER_PHONE= "phone";
	String REGISTER_CODE = "code";
	String REGISTER_PASSWD ="passwd";
	String REGISTER_TEAM_ID = "team_id";
	String REGISTER_TEAM_NAME = "team_name";

	String EXP_USER_TYPE = "user_type";

	String Clue_Index = "ClueIndex";
	String Pepay_type = "Pepay_type";
	String Status_type = "status_type";


	/**
	 * Request and result codes usually come in pairs that differ by one, as with 10010 and 10011.
	 * Across this interface every request/result code from 10010 to 12017 is distinct, so any new
	 * code must avoid the values already used.
	 */
	int request_code_edit_customerInfo = 10010;
	int result_code_edit_customerInfo = 10011;
	int result_code_delete_ctm = 10012;

	int request_code_create_follow = 10020;
	int result_code_create_follow = 10021;

	int request_code_edit_businessInfo = 10030;
	int result_code_edit_businessInfo = 10031;

	int request_code_add_contacs = 10040;
	int result_code_add_contacs = 10041;
	int result_code_create_contacs = 10042;
	int result_code_edit_contacs = 10043;
	int result_code_delete_contacs = 10044;

	int request_code_create_business = 10060;
	int result_code_create_business = 10061;

	/**
	 * The numbering does not follow declaration order: delete-business (10050) is lower than
	 * create-business (10060).
	 */
	int request_code_delete_business = 10050;
	int result_code_delete_business = 10051;
	int result_code_close_business = 10052;
    int request_code_create_contract = 10063;
	int result_code_create_contract = 10064;
    int request_code_delete_contract = 10065;
	int result_code_delete_contract = 10066;
	int result_code_edit_contract = 10067;

	int request_code_create_select_user = 10070;
	int result_code_create_select_user = 10071;
	int request_code_copy_select_user = 10080;
	int result_code_copy_select_user = 10081;
	int result_code_select_user = 10082;
	int result_code_status = 10083;
	int result_code_business = 10084;
	int result_code_customer = 10085;

	int result_code_create_plan = 10086;

	int result_code_update_plan = 10087;

	int result_code_create_repay = 10088;
	int result_code_update_repay = 10089;
	int result_code_delete_repay = 10090;


	int result_code_create_invoice = 10091;
	int result_code_update_invoice = 10092;
	int result_code_delete_invoice = 10093;

	int result_code_read_task = 10110;

	int result_code_did = 10106;

	int result_code_select_con = 12016;

	int result_code_create_task = 10108;
	int result_code_delete_task = 10109;
	int result_code_nb_report_create = 12001;
	int result_code_task_reply = 10107;

	int result_code_nb_report_add_node = 12008;
	//以下NB日报用
	int result_code_nb_report_quote = 12000;//引用上一次日报
	int result_code_nb_report_select_time = 12002;//选择时间
	int result_code_nb_report_submit = 12003;//提交
	int result_code_nb_report_delete = 12004;//删除
	int result_code_nb_report_set_node = 12005;//设置节点内容
	int result_code_nb_report_set_node_name = 12006;//设置节点名字
	int result_code_nb_report_set_node_user = 12007;//设置节点人
	int result_code_nb_report_add_team = 12009;
	int result_code_nb_report_delete_node = 12010;
	int result_code_nb_report_delete_team = 12011;

	int result_code_track_set = 12012; //足迹记录设置


	int result_code_register = 12013;//注册

	int result_code_find_pwd = 12014;//找回密码

	int result_code_add_join = 12015;
	int result_code_create_notice = 12017;

    int result_code_create_clue = 10100;

	int result_code_edit_clue = 10101;
	int result_code_delete_clue = 10102;

    /**
     * Contract change types take the values 1 to 14, 16 and 17. The value 15 is not assigned in
     * this group.
     */
    int con_change_type_ctm = 1;
    int con_change_type_bus = 2;
    int con_change_type_leader = 3;
    int con_change_type_executor = 4;

    int con_change_type_name = 5;
    int con_change_type_status = 6;
    int con_change_type_num = 7;

    int con_change_type_money = 8;
    int con_change_type_start = 9;
    int con_change_type_end = 10;

    int    con_change_type_date = 11;
    int    con_change_type_our_signer = 12;
    int    con_change_type_cus_signer = 13;
    int    con_change_type_note = 14;

	int con_change_type_repay_status = 17;

    int    con_change_type_file = 16;

    /**
     * Clue change types restart at 1 and overlap the contract, customer and business groups, so a
     * number means something only together with its group.
     */
    int clue_change_type_leader = 1;
    int clue_change_type_name = 2;
    int clue_change_type_status = 3;

    int clue_change_type_busi = 4;

    int clue_change_type_area = 5;
    int clue_change_type_addr = 6;
    int clue_change_type_note = 7;

    int clue_change_type_contacter = 8;
    int clue_change_type_job = 9;

    int clue_change_type_tele = 10;
    int clue_change_type_mobile = 11;


	/**
	 * Customer change types run from 1 to 10.
	 */
	int crm_change_type_leader = 1;
	int crm_change_type_name = 2;
	int crm_change_type_status = 3;
	int crm_change_type_level = 4;
	int crm_change_type_business = 5;
	int crm_change_type_area = 6;
	int crm_change_type_address = 7;
	int crm_change_type_note = 8;
	int crm_change_type_joined = 9;
	int crm_change_type_type = 10;


	/**
	 * Business change types run from 1 to 4.
	 */
	int bus_change_type_name = 1;
	int bus_change_type_money = 2;
	int bus_change_type_note = 3;
	int bus_change_type_leader = 4;
	
}
