/*
 * Builds request packets for repayment-record operations and parses the server's JSON replies into
 * RepayItemData, writing the results to the SQLite cache and to RepayDataManager. Each builder
 * puts a JSON body into a packet with the inherited onCreatePacket under a numeric command. Each
 * parser reads a reply string, copies only the fields that are present and not null, and returns a
 * status or a finish flag. The 440 ID-list reply can span several packets: the caller passes the
 * same tempList to each parse and keeps going until the returned flag says the list is finished.
 * The collected IDs can then be sent with the 441 request for summary fields, and 442 fetches one
 * full record. Push messages for new records to check, and for check results, are handled without
 * a request.
 */
package com.quadalix.cn.customer.repay;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.json.ParentJsonManager;
import org.talbenor.logic.TransToSpellLogic;

/**
 * Declares no fields of its own; it relies on the parent's onCreatePacket, deCodeUrl and mApp, so
 * all shared state lives in mApp's user info and SQLite helper.
 */
public class RepayJsonManager extends ParentJsonManager {

	public RepayJsonManager(Context context) {
		super(context);
	}

	// 删除还款记录
	public byte[] getDeleteRepayLog(int con_id, int repay_id) {

		// Stays null if building the JSON or the packet throws, so callers must check for null
		// before sending.
		byte [] send = null;

		try {

			JSONObject json = new JSONObject();
			// ctm_id and bus_id are always sent as 0; only the contract id and repay log id vary
			// per call.
			json.put("ctm_id", 0);
			json.put("bus_id", 0);
			json.put("con_id", con_id);
			json.put("repay_log_id", repay_id);

			send = onCreatePacket(277, json.toString());

		} catch (Exception e) {
		}

		return send;
	}

	public int paserJsonDeleteRepayLog(String str) {

		// 20000 is returned when the reply has no result or fails to parse; elsewhere in this
		// class only results below 20000 lead to cache updates.
		int ret = 20000;

		try {
			JSONTokener jsonParser = new JSONTokener(str);
			JSONObject json = (JSONObject) jsonParser.nextValue();

			if(!json.isNull("result")){
				ret = json.getInt("result");
			}

		} catch (Exception e) {
		}

		return ret;
	}

	//获取合同还款ID列表
	public byte[] getJsonGetCustomerContractRepayLogIDList() {

		byte [] send = null;

		try {
			// The request has an empty body, and the reply is handled packet by packet by
			// paserJsonGetCustomerContractRepayLogIDList.
			send = onCreatePacket(440, "");
		} catch (Exception e) {
		}

		return send;
	}

	/**
	 * tempList is owned by the caller and accumulates IDs across packets: it is cleared when
	 * is_first_pkt is 1, and IDs already in it are not added again. The return value is the
	 * packet's is_finish_pkt, or 1 when the flag is absent or the string fails to parse.
	 */
	public int paserJsonGetCustomerContractRepayLogIDList(String str, RepayDataManager dataManager, ArrayList<Integer> tempList) {

		int is_finish_pkt = 1;

		try {

			JSONTokener jsonParser = new JSONTokener(str);
			JSONObject json = (JSONObject) jsonParser.nextValue();

			if(!json.isNull("is_first_pkt")) {
				int is_first_pkt = json.getInt("is_first_pkt");
				if(is_first_pkt == 1) {
					tempList.clear();
				}
			}

			if(!json.isNull("is_finish_pkt")) {
				is_finish_pkt = json.getInt("is_finish_pkt");
			}

			if(!json.isNull("all_repay_list")) {
				JSONArray jsonArray = json.getJSONArray("all_repay_list");
				// The current user's id decides which of the two read flags becomes the item's
				// is_read further down.
				int myUserId = mApp.getUserInfo().getUserId();

				StringBuffer buffer = new StringBuffer();
				ArrayList<RepayItemData> dataList = new ArrayList<>();

				for(int i = 0; i < jsonArray.length(); ++i) {

					JSONObject json2 = jsonArray.getJSONObject(i);

					if(!json2.isNull("repay_id")) {

						int repay_id = json2.getInt("repay_id");
						// The item comes from dataManager by id, so the fields set below are
						// written onto whatever object it returns, not onto a fresh copy.
						RepayItemData itemData = dataManager.getRepayItemData(repay_id);
						itemData.setRepay_id(repay_id);

						if(!tempList.contains(repay_id)) {
							tempList.add(repay_id);
						}

						// Builds a comma-separated ID string for the SQLite insert; for example,
						// entries 5, 7 and 9 give "5,7,9".
						buffer.append(repay_id);
						if(i != jsonArray.length() - 1) {
							buffer.append(",");
						}

						if(!json2.isNull("creator_id")) {
							int creator_id = json2.getInt("creator_id");
							itemData.setCreator_id(creator_id);

						}

						// Read flags default to 1 when absent and are not stored on their own;
						// only the one matching the current user is kept.
						int creator_read_flag = 1;
						if(!json2.isNull("creator_read_flag")) {
							creator_read_flag = json2.getInt("creator_read_flag");

						}

						if(!json2.isNull("checker_id")) {
							int checker_id = json2.getInt("checker_id");
							itemData.setChecker_id(checker_id);
						}

						int checker_read_flag = 1;
						if(!json2.isNull("checker_read_flag")) {
							checker_read_flag = json2.getInt("checker_read_flag");
						}

						if(!json2.isNull("repay_status")) {
							int repay_status = json2.getInt("repay_status");
							itemData.setRepay_status(repay_status);
						}

						if(!json2.isNull("con_name")) {
							String con_name = deCodeUrl(json2.getString("con_name"));
							itemData.setCon_name(con_name);

							// The first element of the result is stored as the spelling and the
							// second as the initial.
							String[] sprll = TransToSpellLogic.getInstance().getSpells(con_name);
							itemData.setCon_name_spelling(sprll[0]);
							itemData.setCon_name_initial(sprll[1]);

						}

						// For example, with user 12: if creator_id is 12, is_read takes
						// creator_read_flag; if only checker_id is 12, it takes checker_read_flag;
						// otherwise is_read is left as it was. The creator check comes first when
						// both ids match.
						if(myUserId == itemData.getCreator_id()){
							itemData.setIs_read(creator_read_flag);
						} else if(myUserId == itemData.getChecker_id()){
							itemData.setIs_read(checker_read_flag);
						}

						dataList.add(itemData);
					}
				}

				if(dataList.size() > 0) {
					// Skipped when the packet had no entries with a repay_id, so an empty page
					// does not touch the database.
					mApp.getSQLiteHelper().insertRepayLogList(mApp, mApp.getUserInfo().getTeamId(), myUserId, dataList, buffer.toString());
					dataList.clear();
				}
			}

		} catch (Exception e) {
		}

		return is_finish_pkt;
	}

	//获取还款记录缩短信息列表
	public byte[] getJsonGetRepayLogInfoByIDList(ArrayList<Integer> idList) {

		byte [] send = null;

		try {
			JSONObject json = new JSONObject();

			JSONArray jsonArray = new JSONArray();

			// Each ID is wrapped in its own object; for example, [3, 8] becomes
			// {"repay_id_list":[{"repay_id":3},{"repay_id":8}]}. An empty list sends an empty
			// array.
			for(int repay_id : idList) {
				JSONObject json2 = new JSONObject();
				json2.put("repay_id", repay_id);
				jsonArray.put(json2);
			}

			json.put("repay_id_list", jsonArray);

			send = onCreatePacket(441, json.toString());
		} catch (Exception e) {
		}

		return send;
	}

	public int paserJsonGetRepayLogInfoByIDList(String str) {

		// Defaults to 1 when the flag is absent or parsing fails, the same as in the ID-list
		// parser.
		int is_finish_pkt = 1;

		try {

			JSONTokener jsonParser = new JSONTokener(str);
			JSONObject json = (JSONObject) jsonParser.nextValue();

			if(!json.isNull("is_finish_pkt")) {
				is_finish_pkt = json.getInt("is_finish_pkt");
			}

			if(!json.isNull("repay_info_list")) {
				JSONArray jsonArray = json.getJSONArray("repay_info_list");

				ArrayList<RepayItemData> dataList = new ArrayList<>();

				for(int i = 0; i < jsonArray.length(); ++i) {

					JSONObject json2 = jsonArray.getJSONObject(i);
					// A new item is created here, unlike in the ID-list parser, so each record
					// passed to updateRepayLogList carries only id, time, money and creator
					// fields.
					RepayItemData itemData = new RepayItemData();

					if(!json2.isNull("repay_id")) {
						int repay_id = json2.getInt("repay_id");
						itemData.setRepay_id(repay_id);
					}

					if(!json2.isNull("repay_time")) {
						int repay_time= json2.getInt("repay_time");
						itemData.setRepay_time(repay_time);
					}

					if(!json2.isNull("repay_money")) {
						// Money arrives as a string. It is decoded and then parsed, so "12.50"
						// becomes 12.5; an unparsable value leaves money unset, but the item is
						// still added.
						String repay_money = deCodeUrl(json2.getString("repay_money"));
						try {
							double money = Double.valueOf(repay_money);
							itemData.setRepay_money(money);
						} catch (NumberFormatException e) {

						}
					}

					if(!json2.isNull("creator_id")) {
						int creator_id = json2.getInt("creator_id");
						itemData.setCreator_id(creator_id);
					}

					if(!json2.isNull("creator_name")) {
						String creator_name = deCodeUrl(json2.getString("creator_name"));
						itemData.setCreator_name(creator_name);
					}

					dataList.add(itemData);
				}

				if(dataList.size() > 0) {
					mApp.getSQLiteHelper().updateRepayLogList(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId(), dataList);
					dataList.clear();
				}
			}

		} catch (Exception e) {
		}

		return is_finish_pkt;
	}

	//获取还款记录完整信息
	public byte[] getJsonGetCustomerContractRepayLogInfo(int repay_id) {

		byte [] send = null;

		try {
			JSONObject json = new JSONObject();

			json.put("repay_id", repay_id);

			send = onCreatePacket(442, json.toString());
		} catch (Exception e) {
		}

		return send;
	}

	/**
	 * Fills the caller's itemData and the cache only when result is present and below 20000. It
	 * returns that result, or 20000 when the result is missing or parsing fails.
	 */
	public int paserJsonGetCustomerContractRepayLogInfo(String str, RepayItemData itemData) {

		int ret = 20000;

		try {

			JSONTokener jsonParser = new JSONTokener(str);
			JSONObject json = (JSONObject) jsonParser.nextValue();

			if(!json.isNull("result")) {
				ret = json.getInt("result");

				if(ret < 20000) {

					if(!json.isNull("repay_id")) {
						int repay_id = json.getInt("repay_id");
						itemData.setRepay_id(repay_id);
					}

					if(!json.isNull("creator_id")) {
						int creator_id = json.getInt("creator_id");
						itemData.setCreator_id(creator_id);
					}

					if(!json.isNull("creator_name")) {
						String creator_name = deCodeUrl(json.getString("creator_name"));
						itemData.setCreator_name(creator_name);
					}

					if(!json.isNull("checker_id")) {
						int checker_id = json.getInt("checker_id");
						itemData.setChecker_id(checker_id);
					}

					if(!json.isNull("checker_name")) {
						String checker_name = deCodeUrl(json.getString("checker_name"));
						itemData.setChecker_name(checker_name);

					}

					if(!json.isNull("con_id")) {
						int con_id = json.getInt("con_id");
						itemData.setCon_id(con_id);

					}

					if(!json.isNull("con_name")) {
						String con_name = deCodeUrl(json.getString("con_name"));
						itemData.setCon_name(con_name);

						String[] sprll = TransToSpellLogic.getInstance().getSpells(con_name);
						itemData.setCon_name_spelling(sprll[0]);
						itemData.setCon_name_initial(sprll[1]);
					}

					if(!json.isNull("repay_time")) {
						int repay_time= json.getInt("repay_time");
						itemData.setRepay_time(repay_time);
					}

					if(!json.isNull("repay_money")) {
						String repay_money = deCodeUrl(json.getString("repay_money"));
						try {
							double money = Double.valueOf(repay_money);
							itemData.setRepay_money(money);
						} catch (NumberFormatException e) {

						}
					}

					if(!json.isNull("repay_status")) {
						int repay_status = json.getInt("repay_status");
						itemData.setRepay_status(repay_status);
					}

					if(!json.isNull("is_open_invoice")) {
						int is_open_invoice = json.getInt("is_open_invoice");
						itemData.setIs_invoice(is_open_invoice);
					}

					if(!json.isNull("invoice_title")) {
						String invoice_title = deCodeUrl(json.getString("invoice_title"));
						itemData.setInvoice_title(invoice_title);
					}

					if(!json.isNull("invoice_money")) {
						String invoice_money = deCodeUrl(json.getString("invoice_money"));
						try {
							double money = Double.valueOf(invoice_money);
							itemData.setInvoice_money(money);
						} catch (NumberFormatException e) {

						}
					}

					if(!json.isNull("invoice_num")) {
						String invoice_num = deCodeUrl(json.getString("invoice_num"));
						itemData.setInvoice_num(invoice_num);
					}

					if(!json.isNull("note")) {
						String note = deCodeUrl(json.getString("note"));
						itemData.setRepay_note(note);
					}

					if(!json.isNull("pay_type")) {
						int pay_type = json.getInt("pay_type");
						itemData.setPay_type(pay_type);
					}

					// Marked as read because the full record has just been fetched; it is then
					// stored through updateRepayLogInfo.
					itemData.setIs_read(1);

					mApp.getSQLiteHelper().updateRepayLogInfo(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId(), itemData);
				}

			}
		} catch (Exception e) {
		}

		return ret;
	}

	//审核合同还款信息
	public byte[] getJsonCheckCustomerContractRepayLog(int repay_id, int type) {

		byte [] send = null;

		try {
			JSONObject json = new JSONObject();
			json.put("repay_id", repay_id);
			json.put("type", type);

			send = onCreatePacket(443, json.toString());

		} catch (Exception e) {
		}

		return send;
	}

	public int[] paserJsonCheckCustomerContractRepayLog(String str) {

		// Layout is [result, repay_id, type], with 0 for any absent field. A reply with no result
		// therefore leaves ret[0] at 0, which passes the below-20000 check.
		int[] ret = new int[3];

		try {

			JSONTokener jsonParser = new JSONTokener(str);
			JSONObject json = (JSONObject) jsonParser.nextValue();

			if(!json.isNull("result")) {
				ret[0] = json.getInt("result");
			}

			if(!json.isNull("repay_id")) {
				ret[1] = json.getInt("repay_id");
			}

			if(!json.isNull("type")) {
				ret[2] = json.getInt("type");
			}

			if(ret[0] < 20000) {

				mApp.getSQLiteHelper().updateRepayLogStatus(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId(), ret[1], ret[2]);
			}

		} catch (Exception e) {
		}

		return ret;
	}

	//接收服务端推送需要审核的合同还款记录
	public void paserJsonOnlineRecvNeedCheckContractRepay(String str, RepayDataManager dataManager) {

		try {

			JSONTokener jsonParser = new JSONTokener(str);
			JSONObject json = (JSONObject) jsonParser.nextValue();

			RepayItemData itemData = new RepayItemData();

			if(!json.isNull("repay_id")) {
				int repay_id = json.getInt("repay_id");
				itemData.setRepay_id(repay_id);
			}

			if(!json.isNull("creator_id")) {
				int creator_id = json.getInt("creator_id");
				itemData.setCreator_id(creator_id);
			}


			if(!json.isNull("creator_name")) {
				String creator_name = deCodeUrl(json.getString("creator_name"));
				itemData.setCreator_name(creator_name);

			}

			if(!json.isNull("con_name")) {
				String con_name = deCodeUrl(json.getString("con_name"));
				itemData.setCon_name(con_name);
			}

			if(!json.isNull("repay_time")) {
				int repay_time= json.getInt("repay_time");
				itemData.setRepay_time(repay_time);
			}

			if(!json.isNull("repay_money")) {
				String repay_money = deCodeUrl(json.getString("repay_money"));
				try {
					double money = Double.valueOf(repay_money);
					itemData.setRepay_money(money);
				} catch (NumberFormatException e) {

				}
			}

			itemData.setIs_read(0);
			itemData.setChecker_id(mApp.getUserInfo().getUserId());

			dataManager.addRepayData(0, itemData);
			mApp.getSQLiteHelper().insertRepayLogInfo(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId(), itemData);

		} catch (Exception e) {
		}
	}

	/**
	 * Returns [repay_id, type], with zeros where absent. The cached status is updated only when
	 * both fields are present.
	 */
	public int[] paserJsonOnlineRecvCheckRepayLogResult(String str) {

		int[] ret = new int[2];

		try {

			JSONTokener jsonParser = new JSONTokener(str);
			JSONObject json = (JSONObject) jsonParser.nextValue();

			if(!json.isNull("repay_id")) {
				ret[0] = json.getInt("repay_id");

				if(!json.isNull("type")) {
					ret[1] = json.getInt("type");

					mApp.getSQLiteHelper().updateRepayLogStatus(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId(), ret[0], ret[1]);
				}
			}


		} catch (Exception e) {
		}

		return ret;
	}
}
