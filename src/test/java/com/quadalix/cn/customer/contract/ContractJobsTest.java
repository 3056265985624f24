package com.quadalix.cn.customer.contract;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.quadalix.cn.apply.selectuser.ApplySelectUserActivity;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.business.BusInfoDataActivity;
import com.quadalix.cn.customer.business.BusinessDetailActivity;
import com.quadalix.cn.customer.business.SaleBusinessActivity;
import com.quadalix.cn.customer.contract.repayplan.CreatePlanActivity;
import com.quadalix.cn.customer.contract.repayplan.CreateRepayActivity;
import com.quadalix.cn.customer.contract.repayplan.RepayTypeActivity;
import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.talbenor.data.TeamApplication;

import teamstub.SalesPart;
import teamstub.CustomerPart;
import teamstub.App;
import teamstub.Store;

/** Contracts from the Work tab, their follow-ups, repayment plans and repayments. */
@RunWith(RobolectricTestRunner.class)
public class ContractJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	/** The app logged in, with a customer, an opportunity and (when named) a contract on the server. */
	private int seed(String contract) throws Exception {
		app = App.start();
		int ctm = CustomerPart.addCustomer(app.server.store(), "Acme Ltd", 1001, 0).getInt("ctm_id");
		int bus = SalesPart.addBusiness(app.server.store(), ctm, "Harbour cranes");
		return contract == null ? 0 : SalesPart.addContract(app.server.store(), ctm, bus, contract);
	}

	/** Opens a contract from the contract tile. */
	private ContractInfoActivity openContract(String name) {
		app.openWorkItem(R.string.crm_contract, ContractActivity.class);
		app.clickText(name);
		return app.waitFor(ContractInfoActivity.class);
	}

	private void menu(ContractInfoActivity info, int textRes) {
		app.click(R.id.info_menu_image);
		app.clickPopupText(info.getString(textRes));
	}

	/** A contract made from an opportunity, then listed and its repayment status changed. */
	@Test
	public void createAndMaintainContract() throws Exception {
		seed(null);
		app.openWorkItem(R.string.crm_sale_chance, SaleBusinessActivity.class);
		app.clickText("Harbour cranes");
		BusinessDetailActivity detail = app.waitFor(BusinessDetailActivity.class);
		app.click(R.id.info_menu_image);
		app.clickPopupText(detail.getString(R.string.crm_customer_menu_create_contract));
		CreateContractActivity create = app.waitFor(CreateContractActivity.class);
		app.click(R.id.save_text);
		assertEquals(create.getString(R.string.con_name_failure), App.toast());
		app.type(R.id.contract_name_edit, "Crane supply 2027");
		app.type(R.id.contract_money_edit, "120000");
		app.type(R.id.contract_notice_edit, "Two cranes");
		Object logic = App.field(create, "mLogic");
		App.call(logic, "onSetStart", 2027, 0, 1);
		App.call(logic, "onSetEnd", 2026, 0, 1);
		app.click(R.id.save_text);
		assertEquals(create.getString(R.string.apply_time_select_limit), App.toast());
		App.call(logic, "onSetEnd", 2027, 11, 31);
		app.click(R.id.save_text);
		JSONArray contracts = app.server.store().table("contracts");
		app.until("the contract is stored", () -> contracts.length() == 1);
		JSONObject stored = contracts.getJSONObject(0);
		assertEquals("Crane supply 2027", stored.getString("contract_name"));
		assertEquals(120000, Double.parseDouble(stored.getString("total_money")), 0.001);

		app.backToMain();
		ContractInfoActivity info = openContract("Crane supply 2027");
		app.until("the contract's data", () -> info.findViewById(R.id.con_status_layout) != null);
		info.findViewById(R.id.con_status_layout).performClick();
		app.idle();
		StatusActivity status = app.waitFor(StatusActivity.class);
		app.clickText(status.getResources().getStringArray(R.array.repay_status)[1]);
		app.click(R.id.send_text);
		app.until("the status is stored", () -> stored.optInt("repay_status") == 1);
		assertEquals("Crane supply 2027", stored.getString("contract_name"));
	}

	/** A follow-up recorded on a contract is listed on its dynamic tab. */
	@Test
	public void contractProgress() throws Exception {
		int con = seed("Crane supply 2027");
		ContractInfoActivity info = openContract("Crane supply 2027");
		menu(info, R.string.crm_customer_menu_create_follow);
		CreateProgressActivity create = app.waitFor(CreateProgressActivity.class);
		app.click(R.id.complete_text);
		assertEquals(create.getString(R.string.crm_follow_type_lebel_no_selected_tips), App.toast());
		// The label panel is open when the screen opens.
		app.clickText(create.getResources().getStringArray(R.array.follow_lebe)[1]);
		app.click(R.id.complete_text);
		assertEquals(create.getString(R.string.crm_customer_create_follow_input_tips), App.toast());
		app.type(R.id.follow_edit, "Visited the site");
		app.click(R.id.complete_text);
		JSONArray progress = app.server.store().table("con_progress");
		app.until("the follow-up is stored", () -> progress.length() == 1);
		assertEquals(con, progress.getJSONObject(0).getInt("con_id"));
		app.waitFor(ContractInfoActivity.class);
		app.click(R.id.info_dynamic_layout);
		app.until("the follow-up is listed", () -> app.shows("Visited the site"));
	}

	/** A repayment plan entry of a contract. */
	@Test
	public void repaymentPlan() throws Exception {
		int con = seed("Crane supply 2027");
		ContractInfoActivity info = openContract("Crane supply 2027");
		menu(info, R.string.plan_create_title_text);
		CreatePlanActivity create = app.waitFor(CreatePlanActivity.class);
		app.click(R.id.save_text);
		assertEquals(create.getString(R.string.plan_date_failure), App.toast());
		App.call(App.field(create, "mLogic"), "onSetDate", 2027, 5, 30);
		app.type(R.id.money_edit, "60000");
		app.click(R.id.save_text);
		JSONArray plans = app.server.store().table("repay_plans");
		app.until("the plan is stored", () -> plans.length() == 1);
		JSONObject plan = plans.getJSONObject(0);
		assertEquals(con, plan.getInt("con_id"));
		assertEquals(1, plan.getInt("plan_times"));
		assertEquals(60000, Double.parseDouble(plan.getString("repay_money")), 0.001);
	}

	/** A contract's plan of two entries is listed whole on its plan tab. */
	@Test
	public void repaymentPlanOfTwoEntries() throws Exception {
		int con = seed("Crane supply 2027");
		JSONArray plans = app.server.store().table("repay_plans");
		plans.put(new JSONObject().put("plan_id", Store.nextId()).put("con_id", con).put("plan_times", 1)
				.put("repay_time", 1814400000L).put("repay_money", "40000").put("is_repay", 0).put("note", ""));
		plans.put(new JSONObject().put("plan_id", Store.nextId()).put("con_id", con).put("plan_times", 2)
				.put("repay_time", 1830000000L).put("repay_money", "80000").put("is_repay", 0).put("note", ""));
		openContract("Crane supply 2027");
		app.click(R.id.info_payplan_layout);
		app.until("both entries are listed", () -> app.shows("\uffe540,000.00") && app.shows("\uffe580,000.00"));
	}

	/** A repayment recorded on a contract, with its finance checker and payment type. */
	@Test
	public void recordRepayment() throws Exception {
		int con = seed("Crane supply 2027");
		ContractInfoActivity info = openContract("Crane supply 2027");
		menu(info, R.string.con_create_repay_log);
		CreateRepayActivity create = app.waitFor(CreateRepayActivity.class);
		app.click(R.id.save_text);
		assertEquals(create.getString(R.string.con_finance_config_no_tips), App.toast());

		app.click(R.id.con_finance_text);
		ApplySelectUserActivity users = app.waitFor(ApplySelectUserActivity.class);
		app.clickText("Accounts");
		app.clickText("Dan Eke");
		app.waitClosed(users);
		App.call(App.field(create, "mLogic"), "onSetDate", 2027, 1, 1);
		app.type(R.id.money_edit, "30000");
		app.click(R.id.save_text);
		assertEquals(create.getString(R.string.pay_type_failure), App.toast());
		app.click(R.id.pay_type_text);
		RepayTypeActivity types = app.waitFor(RepayTypeActivity.class);
		app.clickText(create.getResources().getStringArray(R.array.pay_type)[1]);
		app.waitClosed(types);
		app.click(R.id.save_text);
		JSONArray logs = app.server.store().table("repay_logs");
		app.until("the repayment is stored", () -> logs.length() == 1);
		JSONObject log = logs.getJSONObject(0);
		assertEquals(con, log.getInt("con_id"));
		assertEquals(1004, log.getInt("checker_id"));
		assertEquals(2, log.getInt("pay_type"));
		assertEquals(0, log.getInt("repay_status"));
	}

	/** The list's search finds a contract by its number as the list shows it. */
	@Test
	public void searchByContractNumber() throws Exception {
		int con = seed("Crane supply 2027");
		ContractActivity list = app.openWorkItem(R.string.crm_contract, ContractActivity.class);
		app.waitText("Crane supply 2027");
		app.click(R.id.search_layout);
		app.until("the search opens", () -> list.findViewById(R.id.search_edit) != null);
		app.type(R.id.search_edit, "C-" + con);
		assertEquals(1, App.count((ListView) list.findViewById(R.id.search_data_list)));
	}

	/** A repayment made from an opportunity: the contract picker's search finds its contract by name. */
	@Test
	public void repaymentContractPickerSearch() throws Exception {
		seed("Crane supply 2027");
		app.openWorkItem(R.string.crm_sale_chance, SaleBusinessActivity.class);
		app.clickText("Harbour cranes");
		BusinessDetailActivity detail = app.waitFor(BusinessDetailActivity.class);
		app.click(R.id.info_menu_image);
		app.clickPopupText(detail.getString(R.string.repay_create_title_text));
		app.waitFor(CreateRepayActivity.class);
		app.click(R.id.con_relate_layout);
		android.app.Activity select = app.waitFor(com.quadalix.cn.customer.contract.repayplan.ConSelectActivity.class);
		app.waitText("Crane supply 2027");
		app.click(R.id.search_layout);
		app.until("the search opens", () -> select.findViewById(R.id.search_edit) != null);
		app.type(R.id.search_edit, "crane");
		assertEquals(1, App.count((ListView) select.findViewById(R.id.search_data_list)));
	}

	/** The opportunity opened from a contract stays open when a contract-list reply comes in. */
	@Test
	public void opportunityFromContractGetsListReply() throws Exception {
		seed("Crane supply 2027");
		openContract("Crane supply 2027");
		app.until("the contract's data", () -> app.top().findViewById(R.id.con_bus_layout) != null);
		app.click(R.id.con_bus_layout);
		BusInfoDataActivity bus = app.waitFor(BusInfoDataActivity.class);
		TeamApplication ta = (TeamApplication) app.application;
		Object logic = App.field(bus, "logic");
		int sent = app.server.received(271).size();
		ta.getTcpManager().onAddSendData(true, new CustomerJsonManager(ta).getCustomerContractList(
				(Integer) App.call(logic, "getCtm_id"), (Integer) App.call(logic, "getBus_id")));
		app.until("the reply is in", () -> app.server.received(271).size() > sent);
		app.settle();
		assertEquals(bus, app.top());
	}
}
