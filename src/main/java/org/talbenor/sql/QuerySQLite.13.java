package org.talbenor.sql;

import android.database.Cursor;
import com.quadalix.cn.customer.CustomerData;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.customer.contract.repayplan.PlanData;
import com.quadalix.cn.customer.contract.repayplan.PlanItem;
import com.quadalix.cn.customer.contract.repayplan.RepayItem;

import java.util.ArrayList;

/**
 * Read side of the local store for repayment plans, repayment logs and contacters. Every query is
 * scoped to one user and one team by UserID and TeamId, and each method closes its cursor before
 * returning. Numeric ids are built into the SQL text directly.
 */
class QuerySQLite {

	/**
	 * Rebuilds mData's plan list for one contract, ordered by plan_times ascending. The list is
	 * cleared first, so no matching rows leaves it empty. con_id on each item comes from the
	 * argument, not from the row.
	 */
	protected void queryRepayPlanList(DataBaseHelper mHelper,
			int team_id, int user_id, int con_id, PlanData mData) {
		Cursor cursor = mHelper.getCursor("RepayPlan", null,
				"UserID" + " = " + user_id + " AND "
						+ "TeamId" + " = " + team_id
						+ " AND con_id = " + con_id, null, null, null,
				"plan_times ASC");
		int PLAN_ID, PLAN_TIMES, PLAN_TIME, PLAN_MONEY, CONTENT;
		int plan_id, plan_times;
		long plan_time;
		double plan_money;
		String note;
		mData.clearPlanList();
		if (cursor.getCount() > 0) {
			// Indexes are resolved once per query rather than once per row. The literal names must
			// match the RepayPlan schema.
			PLAN_ID = cursor.getColumnIndexOrThrow("plan_id");
			PLAN_TIMES = cursor.getColumnIndexOrThrow("plan_times");
			PLAN_TIME = cursor.getColumnIndexOrThrow("plan_time");
			PLAN_MONEY = cursor.getColumnIndexOrThrow("plan_money");
			CONTENT = cursor.getColumnIndexOrThrow("content");
			while (cursor.moveToNext()) {
				if (PLAN_ID != -1) {
					plan_id = cursor.getInt(PLAN_ID);
				} else {
					plan_id = 0;
				}
				if (PLAN_TIMES != -1) {
					plan_times = cursor.getInt(PLAN_TIMES);
				} else {
					plan_times = 0;
				}
				if (PLAN_TIME != -1) {
					plan_time = cursor.getLong(PLAN_TIME);
				} else {
					plan_time = 0;
				}
				if (PLAN_MONEY != -1) {
					plan_money = cursor.getDouble(PLAN_MONEY);
				} else {
					plan_money = 0;
				}
				if (CONTENT != -1) {
					note = cursor.getString(CONTENT);
				} else {
					note = "";
				}
				PlanItem item = new PlanItem();
				item.setPlan_id(plan_id);
				item.setCon_id(con_id);
				item.setPlan_times(plan_times);
				item.setPlan_time(plan_time);
				item.setPlan_money(plan_money);
				item.setNote(note);
				mData.addPlanList(item);
			}
		}
		cursor.close();
	}

	/**
	 * Loads one plan with its repayment and invoice totals. Returns null when no row matches; if
	 * several rows match, only the first is used.
	 */
	protected PlanItem queryRepayPlanItem(DataBaseHelper mHelper, int team_id,
			int user_id, int con_id, int plan_id) {
		Cursor cursor = mHelper.getCursor("RepayPlan", null,
				"UserID" + " = " + user_id + " AND "
						+ "TeamId" + " = " + team_id
						+ " AND con_id = " + con_id + " AND plan_id = "
						+ plan_id, null, null, null, null);
		PlanItem item = null;
		// Column indexes are looked up only after the first row is reached, so an empty result
		// skips them entirely.
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			int PLAN_TIMES, PLAN_TIME, PLAN_MONEY, REPAY_MONEY, INVOICE_MONEY, IS_REPAY, CONTENT;
			int plan_times, is_repay;
			long plan_time;
			double plan_money, repay_money, invoice_money;
			String note;
			PLAN_TIMES = cursor.getColumnIndexOrThrow("plan_times");
			PLAN_TIME = cursor.getColumnIndexOrThrow("plan_time");
			PLAN_MONEY = cursor.getColumnIndexOrThrow("plan_money");
			REPAY_MONEY = cursor.getColumnIndexOrThrow("repay_money");
			INVOICE_MONEY = cursor.getColumnIndexOrThrow("invoice_money");
			IS_REPAY = cursor.getColumnIndexOrThrow("is_repay");
			CONTENT = cursor.getColumnIndexOrThrow("content");
			if (PLAN_TIMES != -1) {
				plan_times = cursor.getInt(PLAN_TIMES);
			} else {
				plan_times = 0;
			}
			if (PLAN_TIME != -1) {
				plan_time = cursor.getLong(PLAN_TIME);
			} else {
				plan_time = 0;
			}
			if (PLAN_MONEY != -1) {
				plan_money = cursor.getDouble(PLAN_MONEY);
			} else {
				plan_money = 0;
			}
			if (REPAY_MONEY != -1) {
				repay_money = cursor.getDouble(REPAY_MONEY);
			} else {
				repay_money = 0;
			}
			if (INVOICE_MONEY != -1) {
				invoice_money = cursor.getDouble(INVOICE_MONEY);
			} else {
				invoice_money = 0;
			}
			if (IS_REPAY != -1) {
				is_repay = cursor.getInt(IS_REPAY);
			} else {
				is_repay = 0;
			}
			if (CONTENT != -1) {
				note = cursor.getString(CONTENT);
			} else {
				note = "";
			}
			item = new PlanItem();
			item.setPlan_id(plan_id);
			item.setCon_id(con_id);
			item.setPlan_times(plan_times);
			item.setPlan_time(plan_time);
			item.setPlan_money(plan_money);
			// The repay_money column is stored through setBack_money.
			item.setBack_money(repay_money);
			item.setInvoice_money(invoice_money);
			item.setIs_repay(is_repay);
			item.setNote(note);
			cursor.close();
		} else {
			cursor.close();
		}

		return item;
	}

	protected ArrayList<Integer> queryRepayPlanItem(
			DataBaseHelper mHelper, int team_id, int user_id, int con_id,
			String id_list) {

		// id_list goes verbatim between the parentheses, so it must already be a comma-separated
		// list of integers, such as "3,7,12". The result holds only those ids that exist for this
		// contract, so callers can use it as an existence filter. The order is unspecified, and
		// repeating an id in id_list does not repeat it in the result.
		Cursor cursor = mHelper.getCursor(
				"RepayPlan",
				new String[] { "plan_id" },
				"UserID" + " = " + user_id + " AND "
						+ "TeamId" + " = " + team_id
						+ " AND con_id = " + con_id + " AND plan_id IN ( "
						+ id_list + ")", null, null, null, null);
		ArrayList<Integer> idList = new ArrayList<Integer>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				idList.add(cursor.getInt(0));
			}
		}
		cursor.close();
		return idList;
	}

	/**
	 * Replaces mItem's repayment list with the logs for its contract and plan, sorted by repay_id
	 * from highest to lowest. plan_id and con_id are read from mItem before the query, so they
	 * must be set on it by the caller.
	 */
	protected void queryRepayLog(DataBaseHelper mHelper,
			int team_id, int user_id, PlanItem mItem) {
		Cursor cursor = mHelper.getCursor("RepayLog", null,
				"UserID" + " = " + user_id + " AND "
						+ "TeamId" + " = " + team_id
						+ " AND con_id = " + mItem.getCon_id()
						+ " AND plan_id = " + mItem.getPlan_id(), null, null,
				null, "repay_id DESC");
		int REPAY_ID, REPAY_TIME, REPAY_MONEY, IS_OPEN_INVOICE, PAY_TYPE, CONTENT;
		int repay_id, is_open_invoice, pay_type;
		long repay_time;
		double repay_money;
		String note;
		mItem.clearRepayList();
		if (cursor.getCount() > 0) {
			// Resolved once before the loop; the names must match the RepayLog schema.
			REPAY_ID = cursor.getColumnIndexOrThrow("repay_id");
			REPAY_TIME = cursor.getColumnIndexOrThrow("repay_time");
			REPAY_MONEY = cursor.getColumnIndexOrThrow("repay_money");
			IS_OPEN_INVOICE = cursor.getColumnIndexOrThrow("is_open_invoice");
			PAY_TYPE = cursor.getColumnIndexOrThrow("pay_type");
			CONTENT = cursor.getColumnIndexOrThrow("content");
			while (cursor.moveToNext()) {
				if (REPAY_ID != -1) {
					repay_id = cursor.getInt(REPAY_ID);
				} else {
					repay_id = 0;
				}
				if (REPAY_TIME != -1) {
					repay_time = cursor.getLong(REPAY_TIME);
				} else {
					repay_time = 0;
				}
				if (REPAY_MONEY != -1) {
					repay_money = cursor.getDouble(REPAY_MONEY);
				} else {
					repay_money = 0;
				}
				if (IS_OPEN_INVOICE != -1) {
					is_open_invoice = cursor.getInt(IS_OPEN_INVOICE);
				} else {
					is_open_invoice = 0;
				}
				if (PAY_TYPE != -1) {
					pay_type = cursor.getInt(PAY_TYPE);
				} else {
					pay_type = 0;
				}
				if (CONTENT != -1) {
					note = cursor.getString(CONTENT);
				} else {
					note = "";
				}
				RepayItem mRepayItem = new RepayItem();
				mRepayItem.setRepay_id(repay_id);
				mRepayItem.setPlan_id(mItem.getPlan_id());
				mRepayItem.setCon_id(mItem.getCon_id());
				mRepayItem.setRepay_time(repay_time);
				mRepayItem.setRepay_money(repay_money);
				mRepayItem.setIs_open_invoice(is_open_invoice);
				mRepayItem.setPay_type(pay_type);
				mRepayItem.setRepay_note(note);
				mItem.addRepayList(mRepayItem);
			}
		}
		cursor.close();
	}

	/**
	 * Looks up a single log by its full key of contract, plan and repayment id. Returns null when
	 * absent. The key fields on the result come from the arguments.
	 */
	protected RepayItem queryRepayLogItem(DataBaseHelper mHelper,
			int team_id, int user_id, int con_id, int plan_id, int repay_id) {
		Cursor cursor = mHelper.getCursor("RepayLog", null,
				"UserID" + " = " + user_id + " AND "
						+ "TeamId" + " = " + team_id
						+ " AND con_id = " + con_id + " AND plan_id = "
						+ plan_id + " AND repay_id = " + repay_id, null, null,
				null, null);
		RepayItem item = null;
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			int REPAY_TIME, REPAY_MONEY, IS_OPEN_INVOICE, PAY_TYPE, CONTENT;
			int is_open_invoice, pay_type;
			long repay_time;
			double repay_money;
			String note;
			REPAY_TIME = cursor.getColumnIndexOrThrow("repay_time");
			REPAY_MONEY = cursor.getColumnIndexOrThrow("repay_money");
			IS_OPEN_INVOICE = cursor.getColumnIndexOrThrow("is_open_invoice");
			PAY_TYPE = cursor.getColumnIndexOrThrow("pay_type");
			CONTENT = cursor.getColumnIndexOrThrow("content");
			if (REPAY_TIME != -1) {
				repay_time = cursor.getLong(REPAY_TIME);
			} else {
				repay_time = 0;
			}
			if (REPAY_MONEY != -1) {
				repay_money = cursor.getDouble(REPAY_MONEY);
			} else {
				repay_money = 0;
			}
			if (IS_OPEN_INVOICE != -1) {
				is_open_invoice = cursor.getInt(IS_OPEN_INVOICE);
			} else {
				is_open_invoice = 0;
			}
			if (PAY_TYPE != -1) {
				pay_type = cursor.getInt(PAY_TYPE);
			} else {
				pay_type = 0;
			}
			if (CONTENT != -1) {
				note = cursor.getString(CONTENT);
			} else {
				note = "";
			}
			item = new RepayItem();
			item.setRepay_id(repay_id);
			item.setPlan_id(plan_id);
			item.setCon_id(con_id);
			item.setRepay_time(repay_time);
			item.setRepay_money(repay_money);
			item.setIs_open_invoice(is_open_invoice);
			item.setPay_type(pay_type);
			item.setRepay_note(note);
			cursor.close();
		} else {
			cursor.close();
		}

		return item;
	}

	protected ArrayList<Integer> queryConRepayLogExistsList(
			DataBaseHelper mHelper, int team_id, int user_id, int con_id,
			String id_list) {
		// Same existence filter as for plans, but over repay_id. id_list is spliced in unchanged
		// and must be a comma-separated list of integers. With no ORDER BY, the returned ids come
		// in no guaranteed order.
		Cursor cursor = mHelper.getCursor(
				"RepayLog",
				new String[] { "repay_id" },
				"UserID" + " = " + user_id + " AND "
						+ "TeamId" + " = " + team_id
						+ " AND con_id = " + con_id + " AND repay_id IN ("
						+ id_list + ")", null, null, null, null);
		ArrayList<Integer> idList = new ArrayList<Integer>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				idList.add(cursor.getInt(0));
			}
		}
		cursor.close();
		return idList;
	}

	protected void queryContractContacter(DataBaseHelper mHelper,
			int team_id, int user_id, int con_id, CustomerData mData) {
		StringBuilder strB = new StringBuilder();
		// Joins the contract link table to the contacter details on ctt_id. Both tables are
		// filtered by the same user and team, so a link from another user or team never picks up
		// details. With SELECT *, a column name shared by both tables resolves to one of them; for
		// ctt_id the join makes the values equal.
		strB.append("SELECT * FROM ContractContacterList a,Contacter_Info b WHERE a.con_id = ");
		strB.append(con_id);
		strB.append(" AND a.");
		strB.append("UserID");
		strB.append(" = ");
		strB.append(user_id);
		strB.append(" AND a.");
		strB.append("TeamId");
		strB.append(" = ");
		strB.append(team_id);
		strB.append(" AND b.");
		strB.append("UserID");
		strB.append(" = ");
		strB.append(user_id);
		strB.append(" AND b.");
		strB.append("TeamId");
		strB.append(" = ");
		strB.append(team_id);
		strB.append(" AND a.");
		strB.append("ctt_id");
		strB.append(" = b.");
		strB.append("ctt_id");
		strB.append(" ORDER BY ");
		strB.append("update_time");
		strB.append(" DESC");
		Cursor cursor = mHelper.getCursor(strB.toString());
		int CTT_ID, CTM_ID, CONTACTER, JOB, TELE, MOBILE, EMAIL, HOBBY, ADDR, NOTE, BIRTHDAY, SEX;
		String contacter, job, note, birth, tele, mobile, email, hobby, addr;
		int sex, ctt_id, ctm_id;
		ContacterItem contacterItem;
		// The contract's id list is emptied before reading, so a contract with no rows ends with
		// an empty list. Entries already obtained through getContacterMap are overwritten in place
		// and are not removed here.
		mData.getContractMap(con_id).clearContacterList();
		if (cursor.getCount() > 0) {
			CTT_ID = cursor.getColumnIndexOrThrow("ctt_id");
			CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			CONTACTER = cursor.getColumnIndexOrThrow("contacter");
			JOB = cursor.getColumnIndexOrThrow("ctt_job");
			TELE = cursor.getColumnIndexOrThrow("ctt_tele");
			MOBILE = cursor.getColumnIndexOrThrow("ctt_mobile");
			EMAIL = cursor.getColumnIndexOrThrow("ctt_email");
			BIRTHDAY = cursor.getColumnIndexOrThrow("ctt_birthday");
			HOBBY = cursor.getColumnIndexOrThrow("ctt_hobby");
			NOTE = cursor.getColumnIndexOrThrow("ctt_note");
			ADDR = cursor.getColumnIndexOrThrow("ctt_addr");
			SEX = cursor.getColumnIndexOrThrow("ctt_sex");
			while (cursor.moveToNext()) {
				if (CTT_ID != -1) {
					ctt_id = cursor.getInt(CTT_ID);
				} else {
					ctt_id = 0;
				}
				if (CTM_ID != -1) {
					ctm_id = cursor.getInt(CTM_ID);
				} else {
					ctm_id = 0;
				}
				if (CONTACTER != -1) {
					contacter = cursor.getString(CONTACTER);
				} else {
					contacter = "";
				}
				if (JOB != -1) {
					job = cursor.getString(JOB);
				} else {
					job = "";
				}
				if (TELE != -1) {
					tele = cursor.getString(TELE);
				} else {
					tele = "";
				}
				if (MOBILE != -1) {
					mobile = cursor.getString(MOBILE);
				} else {
					mobile = "";
				}
				if (EMAIL != -1) {
					email = cursor.getString(EMAIL);
				} else {
					email = "";
				}
				if (BIRTHDAY != -1) {
					birth = cursor.getString(BIRTHDAY);
				} else {
					birth = "";
				}
				if (HOBBY != -1) {
					hobby = cursor.getString(HOBBY);
				} else {
					hobby = "";
				}
				if (NOTE != -1) {
					note = cursor.getString(NOTE);
				} else {
					note = "";
				}
				if (ADDR != -1) {
					addr = cursor.getString(ADDR);
				} else {
					addr = "";
				}
				if (SEX != -1) {
					sex = cursor.getInt(SEX);
				} else {
					sex = 0;
				}
				// The contract list stores only ctt_id; the details live in the item that
				// getContacterMap returns for that id, so both must be updated together.
				contacterItem = mData.getContacterMap(ctt_id);
				contacterItem.setCustomer_id(ctm_id);
				contacterItem.setContacter_name(contacter);
				contacterItem.setJob(job);
				contacterItem.setTele(tele);
				contacterItem.setMobile(mobile);
				contacterItem.setEmail(email);
				contacterItem.setBirthday(birth);
				contacterItem.setHobby(hobby);
				contacterItem.setNote(note);
				contacterItem.setAddress(addr);
				contacterItem.setSex(sex);
				mData.getContractMap(con_id).addContacterList(ctt_id);
			}
		}
		cursor.close();
	}

	protected void queryContacter(DataBaseHelper mHelper, int team_id,
			int user_id, CustomerData mData) {
		StringBuilder strB = new StringBuilder();
		// Unlike the contract query, this reads responsible, under, joined, initial and Screen,
		// which exist only in this join.
		strB.append("SELECT * FROM ContacterList a,Contacter_Info b WHERE a.");
		strB.append("UserID");
		strB.append(" = ");
		strB.append(user_id);
		strB.append(" AND a.");
		strB.append("TeamId");
		strB.append(" = ");
		strB.append(team_id);
		strB.append(" AND b.");
		strB.append("UserID");
		strB.append(" = ");
		strB.append(user_id);
		strB.append(" AND b.");
		strB.append("TeamId");
		strB.append(" = ");
		strB.append(team_id);
		strB.append(" AND a.");
		strB.append("ctt_id");
		strB.append(" = b.");
		strB.append("ctt_id");
		strB.append(" ORDER BY ");
		strB.append("update_time");
		strB.append(" DESC");
		Cursor cursor = mHelper.getCursor(strB.toString());
		int CTT_ID, CTM_ID, RESPONSIBLE, UNDER, JOINED, CONTACTER, JOB, TELE, MOBILE, EMAIL, HOBBY, ADDR, NOTE;
		int BIRTHDAY, INITIAL, SCREEN, SEX;
		String contacter, job, note, birth, tele, mobile, email, hobby, addr;
		String initial, screen;
		int sex, ctt_id, ctm_id, under, responsible, joined;
		ContacterItem contacterItem;
		// Clearing first means the list mirrors exactly the rows returned, newest update_time
		// first.
		mData.clearContacterList();
		if (cursor.getCount() > 0) {
			CTT_ID = cursor.getColumnIndexOrThrow("ctt_id");
			CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			UNDER = cursor.getColumnIndexOrThrow("under");
			JOINED = cursor.getColumnIndexOrThrow("joined");
			CONTACTER = cursor.getColumnIndexOrThrow("contacter");
			INITIAL = cursor.getColumnIndexOrThrow("initial");
			SCREEN = cursor.getColumnIndexOrThrow("Screen");
			JOB = cursor.getColumnIndexOrThrow("ctt_job");
			TELE = cursor.getColumnIndexOrThrow("ctt_tele");
			MOBILE = cursor.getColumnIndexOrThrow("ctt_mobile");
			EMAIL = cursor.getColumnIndexOrThrow("ctt_email");
			BIRTHDAY = cursor.getColumnIndexOrThrow("ctt_birthday");
			HOBBY = cursor.getColumnIndexOrThrow("ctt_hobby");
			NOTE = cursor.getColumnIndexOrThrow("ctt_note");
			ADDR = cursor.getColumnIndexOrThrow("ctt_addr");
			SEX = cursor.getColumnIndexOrThrow("ctt_sex");
			while (cursor.moveToNext()) {
				if (CTT_ID != -1) {
					ctt_id = cursor.getInt(CTT_ID);
				} else {
					ctt_id = 0;
				}
				if (CTM_ID != -1) {
					ctm_id = cursor.getInt(CTM_ID);
				} else {
					ctm_id = 0;
				}
				if (RESPONSIBLE != -1) {
					responsible = cursor.getInt(RESPONSIBLE);
				} else {
					responsible = 0;
				}
				if (UNDER != -1) {
					under = cursor.getInt(UNDER);
				} else {
					under = 0;
				}
				if (JOINED != -1) {
					joined = cursor.getInt(JOINED);
				} else {
					joined = 0;
				}
				if (CONTACTER != -1) {
					contacter = cursor.getString(CONTACTER);
				} else {
					contacter = "";
				}
				if (INITIAL != -1) {
					initial = cursor.getString(INITIAL);
				} else {
					initial = "";
				}
				if (SCREEN != -1) {
					screen = cursor.getString(SCREEN);
				} else {
					screen = "";
				}
				if (JOB != -1) {
					job = cursor.getString(JOB);
				} else {
					job = "";
				}
				if (TELE != -1) {
					tele = cursor.getString(TELE);
				} else {
					tele = "";
				}
				if (MOBILE != -1) {
					mobile = cursor.getString(MOBILE);
				} else {
					mobile = "";
				}
				if (EMAIL != -1) {
					email = cursor.getString(EMAIL);
				} else {
					email = "";
				}
				if (BIRTHDAY != -1) {
					birth = cursor.getString(BIRTHDAY);
				} else {
					birth = "";
				}
				if (HOBBY != -1) {
					hobby = cursor.getString(HOBBY);
				} else {
					hobby = "";
				}
				if (NOTE != -1) {
					note = cursor.getString(NOTE);
				} else {
					note = "";
				}
				if (ADDR != -1) {
					addr = cursor.getString(ADDR);
				} else {
					addr = "";
				}
				if (SEX != -1) {
					sex = cursor.getInt(SEX);
				} else {
					sex = 0;
				}
				contacterItem = mData.getContacterMap(ctt_id);
				contacterItem.setCustomer_id(ctm_id);
				contacterItem.setContacter_name(contacter);
				contacterItem.setJob(job);
				contacterItem.setTele(tele);
				contacterItem.setMobile(mobile);
				contacterItem.setEmail(email);
				contacterItem.setBirthday(birth);
				contacterItem.setHobby(hobby);
				contacterItem.setNote(note);
				contacterItem.setAddress(addr);
				contacterItem.setSex(sex);
				// Screen feeds setSprll1 and initial feeds setSprll2; keep this pairing if either
				// column changes.
				contacterItem.setSprll1(screen);
				contacterItem.setSprll2(initial);
				contacterItem.setResponsible(responsible);
				contacterItem.setUnder(under);
				contacterItem.setJoined(joined);
				mData.addContacterList(ctt_id);
			}
		}
		cursor.close();
	}

	protected ContacterItem queryContacterItem(DataBaseHelper mHelper,
			int team_id, int user_id, int ctt_id) {
		// Only ContacterList is read, so the returned item carries just the id and the three
		// flags, without the name or contact details. Returns null when no row matches.
		Cursor cursor = mHelper.getCursor("ContacterList", null,
				"UserID" + " = " + user_id + " AND "
						+ "TeamId" + " = " + team_id
						+ " AND ctt_id = " + ctt_id, null, null, null, null);
		ContacterItem item = null;
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			int RESPONSIBLE, UNDER, JOINED;
			int responsible, under, joined;
			RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			UNDER = cursor.getColumnIndexOrThrow("under");
			JOINED = cursor.getColumnIndexOrThrow("joined");
			if (RESPONSIBLE != -1) {
				responsible = cursor.getInt(RESPONSIBLE);
			} else {
				responsible = 0;
			}
			if (UNDER != -1) {
				under = cursor.getInt(UNDER);
			} else {
				under = 0;
			}
			if (JOINED != -1) {
				joined = cursor.getInt(JOINED);
			} else {
				joined = 0;
			}
			item = new ContacterItem();
			item.setContacter_id(ctt_id);
			item.setResponsible(responsible);
			item.setUnder(under);
			item.setJoined(joined);
			cursor.close();
		} else {
			cursor.close();
		}
		return item;
	}

}
