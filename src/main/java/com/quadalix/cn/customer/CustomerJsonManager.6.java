package com.quadalix.cn.customer;

import android.text.TextUtils;

import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.cn.customer.contract.repayplan.PlanItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

/**
 * Parses JSON replies from the server and stores the results locally.
 */
public class CustomerJsonManager {

	private TeamApplication ta;

	private TextLogic mtLogic;

	/** get contract info
	 */
	public int onRevGetContractInfo(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result") && !person.isNull("con_id")) {

				int mResult = person.getInt("result");
				int con_id = person.getInt("con_id");
				if (mResult < 20000) {
					int user_id = ta.getUserInfo().getUserId();
					int team_id = ta.getUserInfo().getTeamId();

					ContractItem item = new ContractItem();
					item.setCon_id(con_id);
					// Loads the stored row into item first. Any field the reply leaves out keeps
					// its stored value, and hasFlag later chooses update or insert.
					boolean hasFlag = ta.getSQLiteHelper().queryContractInfoItem(ta, team_id, user_id, item);

					if (!person.isNull("ctm_id") && !person.isNull("ctm_name")) {
						int ctm_id = person.getInt("ctm_id");
						String ctm_name = person.getString("ctm_name");
						ctm_name = mtLogic.deCodeUrl(ctm_name);

						item.setCtm_id(ctm_id);
						CustomerItem mCustomerItem = ta.getCustomerData().getCustomerMap(ctm_id);
						String[] sprll = TransToSpellLogic.getInstance().getSpells(ctm_name);

						mCustomerItem.setCustomer_name(ctm_name);
						mCustomerItem.setSprll1(sprll[0]);
						mCustomerItem.setSprll2(sprll[1]);

						ta.getSQLiteHelper().insertCustomerName(ta, team_id, user_id, mCustomerItem);
					}

					if (!person.isNull("bus_id") && !person.isNull("bus_name")) {
						int bus_id = person.getInt("bus_id");
						// bus_id is stored even when it is 0, but a business name is only recorded
						// for a non-zero id.
						item.setBus_id(bus_id);
						if (bus_id != 0) {
							String bus_name = person.getString("bus_name");
							bus_name = mtLogic.deCodeUrl(bus_name);

							BusinessItem mItem = ta.getCustomerData().getBusinessMap(bus_id);
							mItem.setBusiness_name(bus_name);
							mItem.setCustomer_id(item.getCtm_id());
							String[] sprll = TransToSpellLogic.getInstance().getSpells(bus_name);
							mItem.setSprll1(sprll[0]);
							mItem.setSprll2(sprll[1]);
							ta.getSQLiteHelper().insertBusinessName(ta, team_id, user_id, mItem);
						}
					}
					// Leader, leader name and department are taken together or not at all. The
					// department is also copied onto the cached contract.
					if (!person.isNull("leader") && !person.isNull("lname")
							&& !person.isNull("ldepid")) {
						item.setLeader(person.getInt("leader"));
						String name = person.getString("lname");
						name = mtLogic.deCodeUrl(name);
						item.setLeader_name(name);
						int depid = person.getInt("ldepid");
						item.setDepid(depid);
						ta.getCustomerData().getContractMap(con_id).setDepid(depid);
					}
					if (!person.isNull("executor")) {
						int executor = person.getInt("executor");
						item.setExecutor(executor);
					}
					if (!person.isNull("con_name")) {
						String con_name = person.getString("con_name");
						con_name = mtLogic.deCodeUrl(con_name);
						item.setCon_name(con_name);
					}
					if (!person.isNull("repay_status")) {
						int repay_status = person.getInt("repay_status");
						item.setRepay_status(repay_status);
					}
					if (!person.isNull("con_status")) {
						item.setCon_status(person.getInt("con_status"));
					}
					if (!person.isNull("con_num")) {
						String con_num = person.getString("con_num");
						con_num = mtLogic.deCodeUrl(con_num);
						item.setCon_num(con_num);
					}
					if (!person.isNull("total_money")) {
						String total_money = person.getString("total_money");
						total_money = mtLogic.deCodeUrl(total_money);
						// An unparsable amount keeps the previous total rather than failing the
						// whole reply.
						try {
							item.setTotal_money(Double.valueOf(total_money));
						} catch (NumberFormatException e) {
						}
					}
					if (!person.isNull("start_time")) {
						long start_time = person.getLong("start_time");
						item.setStart_time(start_time);
					}
					if (!person.isNull("end_time")) {
						long end_time = person.getLong("end_time");
						item.setEnd_time(end_time);
					}
					if (!person.isNull("deal_date")) {
						long deal_date = person.getLong("deal_date");
						item.setDeal_date(deal_date);
					}
					if (!person.isNull("our_signer")) {
						String our_signer = person.getString("our_signer");
						our_signer = mtLogic.deCodeUrl(our_signer);
						item.setOur_signer(our_signer);
					}
					if (!person.isNull("cus_signer")) {
						String cus_signer = person.getString("cus_signer");
						cus_signer = mtLogic.deCodeUrl(cus_signer);
						item.setCus_signer(cus_signer);
					}
					if (!person.isNull("con_note")) {
						String con_note = person.getString("con_note");
						con_note = mtLogic.deCodeUrl(con_note);
						item.setNote(con_note);
					}
					if (!person.isNull("create_time")) {
						long create_time = person.getLong("create_time");
						item.setCreate_time(create_time);
					}
					// Images and files are always replaced, not merged. A reply without the list
					// leaves the contract with none.
					item.clearImageUrls();
					if (!person.isNull("pic_info_list")) {
						JSONArray pic_info_list = person.getJSONArray("pic_info_list");
						for (int j = 0; j < pic_info_list.length(); j++) {
							JSONObject mPicPerson = pic_info_list.getJSONObject(j);
							ImageUrlItem mUrlItem = new ImageUrlItem();
							if (!mPicPerson.isNull("small_pic")) {
								mUrlItem.setSmall_pic_url(mtLogic.deCodeUrl(mPicPerson
										.getString("small_pic")));
							}
							if (!mPicPerson.isNull("big_pic")) {
								mUrlItem.setBig_pic_url(mtLogic.deCodeUrl(mPicPerson
										.getString("big_pic")));
							}
							item.addImageUrls(mUrlItem);
						}
					}
					item.clearFileList();
					if (!person.isNull("added_file_list")) {
						JSONArray file = person.getJSONArray("added_file_list");
						for (int i = 0; i < file.length(); i++) {
							JSONObject mObject = file.getJSONObject(i);
							FileItemData itemData = new FileItemData();
							if (!mObject.isNull("file_name")) {
								String file_name = mObject.getString("file_name");
								file_name = mtLogic.deCodeUrl(file_name);
								itemData.setFileName(file_name);
								itemData.setFileType(new FileLogic().getFileType(file_name));
							}
							if (!mObject.isNull("file_url")) {
								String file_url = mObject.getString("file_url");
								file_url = mtLogic.deCodeUrl(file_url);
								itemData.setFilePath(file_url);
							}
							if (!mObject.isNull("file_size")) {
								String value = mObject.getString("file_size");
								value = mtLogic.deCodeUrl(value);
								try {
									itemData.setFileSize(Long.valueOf(value));
								} catch (NumberFormatException e) {
								}
							}
							item.addFileData(itemData);
						}
					}
					if (hasFlag) {
						ta.getSQLiteHelper().updateContractInfo(ta, team_id, user_id, item);
					} else {
						ta.getSQLiteHelper().insertContractInfo(ta, team_id, user_id, item);
					}
				}
				return mResult;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	/**
	 * Merges the responsible and subordinate contract id lists into one list before a single
	 * database write. is_first_pkt is passed through to the write.
	 */
	public void onRevContractIDList(String result, ArrayList<Integer> mContractList) {
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("is_first_pkt")) {

				int is_first_pkt = person.getInt("is_first_pkt");
				int user_id = ta.getUserInfo().getUserId();
				int team_id = ta.getUserInfo().getTeamId();

				JSONArray info_list;
				ContractItem item;
				int con_id;
				int update_time;
				int unread;
				ArrayList<ContractItem> mList = new ArrayList<ContractItem>();
				ArrayList<Integer> mIdList = new ArrayList<Integer>();
				String sql = "";

				if (!person.isNull("my_responsible_list")) {
					info_list = person.getJSONArray("my_responsible_list");
					for (int i = 0; i < info_list.length(); i++) {
						JSONObject mPerson = info_list.getJSONObject(i);
						if (!mPerson.isNull("con_id") && !mPerson.isNull("update_time")
								&& !mPerson.isNull("unread")) {

							con_id = mPerson.getInt("con_id");
							update_time = mPerson.getInt("update_time");
							unread = mPerson.getInt("unread");

							item = new ContractItem();
							item.setCon_id(con_id);
							item.setResponsible_type(1);
							item.setResponsible(1);
							item.setUnread(unread);
							item.setUpdate(update_time);
							mList.add(item);
							mIdList.add(con_id);
							// sql becomes a comma-separated id list, for example "5,9,12".
							if (TextUtils.isEmpty(sql)) {
								sql = String.valueOf(con_id);
							} else {
								sql += "," + con_id;
							}
						}
					}
				}

				if (!person.isNull("my_under_list")) {
					info_list = person.getJSONArray("my_under_list");
					for (int i = 0; i < info_list.length(); i++) {
						JSONObject mPerson = info_list.getJSONObject(i);
						if (!mPerson.isNull("con_id") && !mPerson.isNull("update_time")
								&& !mPerson.isNull("unread")) {

							con_id = mPerson.getInt("con_id");
							update_time = mPerson.getInt("update_time");
							unread = mPerson.getInt("unread");

							item = new ContractItem();
							item.setCon_id(con_id);
							item.setUnder_type(1);
							item.setUnder(1);
							item.setUnread(unread);
							item.setUpdate(update_time);
							// A contract in both lists keeps one entry that carries both the
							// responsible and the under flags.
							if (!mIdList.contains(con_id)) {
								mList.add(item);
								mIdList.add(con_id);
								if (TextUtils.isEmpty(sql)) {
									sql = String.valueOf(con_id);
								} else {
									sql += "," + con_id;
								}
							} else {
								int index = mIdList.indexOf(con_id);
								ContractItem item1 = mList.get(index);
								item1.setUnder_type(1);
								item1.setUnder(1);
							}
						}
					}
				}
				ta.getSQLiteHelper().updateContractList(ta, team_id, user_id, mContractList, mList, sql, is_first_pkt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** pull contract info list by id list
	 */
	public int onRevContractInfoByIDList(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result")) {

				int mResult = person.getInt("result");
				if (mResult < 20000) {
					int user_id = ta.getUserInfo().getUserId();
					int team_id = ta.getUserInfo().getTeamId();

					if (!person.isNull("contract_info_list")) {

						JSONArray info_list;
						JSONObject mPerson;
						ContractItem item;
						int con_id = 0;
						ArrayList<ContractItem> mList = new ArrayList<ContractItem>();
						ArrayList<CustomerItem> mCtmList = new ArrayList<CustomerItem>();
						ArrayList<StaffItem> mStaffList = new ArrayList<StaffItem>();
						String sql = "";
						String ctm_sql = "";
						String staff_sql = "";
						String total_money = "";

						info_list = person.getJSONArray("contract_info_list");
						for (int i = 0; i < info_list.length(); i++) {
							mPerson = info_list.getJSONObject(i);
							// Entries without con_id are skipped entirely and add nothing to any
							// id list.
							if (!mPerson.isNull("con_id")) {
								con_id = mPerson.getInt("con_id");

								item = new ContractItem();
								item.setCon_id(con_id);

								if (!mPerson.isNull("con_name")) {
									String con_name = mPerson.getString("con_name");
									con_name = mtLogic.deCodeUrl(con_name);
									String[] sprll = TransToSpellLogic.getInstance().getSpells(con_name);
									item.setCon_name(con_name);
									item.setSprll1(sprll[0]);
									item.setSprll2(sprll[1]);
								}
								if (!mPerson.isNull("ctm_id")
										&& !mPerson.isNull("ctm_name")) {
									int ctm_id = mPerson.getInt("ctm_id");
									String ctm_name = mPerson.getString("ctm_name");
									ctm_name = mtLogic.deCodeUrl(ctm_name);

									item.setCtm_id(ctm_id);
									// Fills the shared cached customer in place, so the cache
									// shows the new name even before the database write.
									CustomerItem mItem = ta.getCustomerData().getCustomerMap(ctm_id);
									String[] sprll = TransToSpellLogic.getInstance().getSpells(ctm_name);

									mItem.setCustomer_name(ctm_name);
									mItem.setSprll1(sprll[0]);
									mItem.setSprll2(sprll[1]);

									mCtmList.add(mItem);
									if (TextUtils.isEmpty(ctm_sql)) {
										ctm_sql = String.valueOf(ctm_id);
									} else {
										ctm_sql += "," + ctm_id;
									}
								}
								if (!mPerson.isNull("update_time")) {
									long update_time = mPerson.getLong("update_time");
									item.setUpdate_time(update_time);
									item.setUpdate(update_time);
								}
								if (!mPerson.isNull("create_time")) {
									long create_time = mPerson.getLong("create_time");
									item.setCreate_time(create_time);
								}
								if (!mPerson.isNull("con_num")) {
									String con_num = mPerson.getString("con_num");
									con_num = mtLogic.deCodeUrl(con_num);
									item.setCon_num(con_num);
								}
								if (!mPerson.isNull("repay_status")) {
									int repay_status = mPerson.getInt("repay_status");
									item.setRepay_status(repay_status);
								}
								if (!mPerson.isNull("con_status")) {
									item.setCon_status(mPerson.getInt("con_status"));
								}

								if (!mPerson.isNull("leader") 
										&& !mPerson.isNull("lname")) {
									int leader = mPerson.getInt("leader");
									String name = mPerson.getString("lname");
									name = mtLogic.deCodeUrl(name);

									// The leader's name is written into the shared cached staff
									// entry, and only the id is kept on the contract.
									StaffItem mItem = ta.getDepartData().getStaffMap(leader);
									mItem.setUserName(name);
									mStaffList.add(mItem);
									if (TextUtils.isEmpty(staff_sql)) {
										staff_sql = String.valueOf(leader);
									} else {
										staff_sql += "," + leader;
									}
									item.setLeader(leader);
								}
								if (!mPerson.isNull("executor")) {
									item.setExecutor(mPerson.getInt("executor"));
								}

								// total_money is reused across entries. An unparsable amount
								// leaves that contract's total unset.
								if (!mPerson.isNull("total_money")) {
									total_money = mPerson.getString("total_money");
									total_money = mtLogic.deCodeUrl(total_money);
									try {
										item.setTotal_money(Double.valueOf(total_money));
									} catch (NumberFormatException e) {
									}
								}
								mList.add(item);
								if (TextUtils.isEmpty(sql)) {
									sql = String.valueOf(con_id);
								} else {
									sql += "," + con_id;
								}
							}
						}

						// The database is touched only when at least one entry had a con_id.
						if (mList.size() > 0) {
							ta.getSQLiteHelper().updateContractInfo(ta, team_id, user_id, mList, sql, mCtmList, ctm_sql, mStaffList, staff_sql);
						}
					}
				}
				return mResult;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	/** pull customer's contract id list
	 */
	public void onRevGetCustomerContractList(String result, ArrayList<Integer> mContractList) {
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("is_first_pkt") && !person.isNull("ctm_id")
					&& !person.isNull("bus_id")) {

				int is_first_pkt = person.getInt("is_first_pkt");
				int ctm_id = person.getInt("ctm_id");
				int bus_id = person.getInt("bus_id");
				int user_id = ta.getUserInfo().getUserId();
				int team_id = ta.getUserInfo().getTeamId();

				// Fetched once outside the loop so the repay totals of all contracts in this reply
				// collect on the same business.
				BusinessItem busItem = ta.getCustomerData().getBusinessMap(bus_id);

				// The first packet clears the stored contract links for this customer, or for this
				// business when bus_id is non-zero. Later packets of the same listing add to what
				// is left.
				if (is_first_pkt == 1) {
					if (bus_id == 0) {
						ta.getSQLiteHelper().deleteCustomerContract(ta, team_id, user_id, ctm_id);
					} else {
						ta.getSQLiteHelper().deleteBusinessContract(ta, team_id, user_id, ctm_id, bus_id);
					}
				}

				if (!person.isNull("contacter_info_list")) {
					JSONArray info_list = person.getJSONArray("contacter_info_list");
					for (int i = 0; i < info_list.length(); i++) {
						JSONObject mPerson = info_list.getJSONObject(i);
						if (!mPerson.isNull("con_id") && !mPerson.isNull("update_time")) {
							int con_id = mPerson.getInt("con_id");
							int update_time = mPerson.getInt("update_time");
							
							if(!mPerson.isNull("total_repay_money")) {
								String string = mPerson.getString("total_repay_money");
								try {
									double money = Double.valueOf(string);
									ta.getCustomerData().getContractMap(con_id).setTotal_repay_money(money);
									// The first packet resets the business total and later packets
									// add to it. With 100 in the first packet and 50 in a later
									// one, the total is 150. A value that fails to parse leaves
									// both the contract and the business untouched.
									if (is_first_pkt == 1) {
										busItem.setTotal_repay_money(money);
									} else {
										busItem.setTotal_repay_money(busItem.getTotal_repay_money() + money);
									}
								} catch (NumberFormatException e) {
								}
							}
							
							if(!mPerson.isNull("checked_repay_money")) {
								String string = mPerson.getString("checked_repay_money");
								try {
									double money = Double.valueOf(string);
									ta.getCustomerData().getContractMap(con_id).setChecked_repay_money(money);
									if (is_first_pkt == 1) {
										busItem.setChecked_repay_money(money);
									} else {
										busItem.setChecked_repay_money(busItem.getChecked_repay_money() + money);
									}
								} catch (NumberFormatException e) {
								}
							}

							// Makes sure a list row exists for every contract the server reports
							// before its info row is checked.
							ContractItem cItem = ta.getSQLiteHelper().queryContractListItem(ta, team_id, user_id, con_id);
							if (cItem == null) {
								ContractItem item = new ContractItem();
								item.setCon_id(con_id);
								ta.getSQLiteHelper().insertContractList(ta, team_id, user_id, item);
							}

							ContractItem mItem = new ContractItem();
							mItem.setCon_id(con_id);
							// This call also fills mItem from the stored row, so getUpdate below
							// is the local time. A contract with no info row gets a stub holding
							// only customer and business and is always queued for fetching. An
							// existing one is queued only when the server's update_time is newer.
							if (!ta.getSQLiteHelper().queryContractInfoItem(ta, team_id, user_id, mItem)) {
								mItem.setCtm_id(ctm_id);
								mItem.setBus_id(bus_id);
								mContractList.add(con_id);
								ta.getSQLiteHelper().insertContractInfo(ta, team_id, user_id, mItem);
							} else {
								if (update_time > mItem.getUpdate()) {
									mContractList.add(con_id);
								}
								mItem.setCtm_id(ctm_id);
								mItem.setBus_id(bus_id);
								// bus_id 0 means the contract is linked to the customer directly,
								// not to a business.
								if (bus_id == 0) {
									ta.getSQLiteHelper().updateCustomerContractInfo(ta, team_id, user_id, con_id, ctm_id);
								} else {
									ta.getSQLiteHelper().updateBusContractInfo(ta, team_id, user_id, con_id, ctm_id, bus_id);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** get repay plan
	 */
	public int onRevGetContractRepayPlanList(String result) {
		// Starts at 1, so a reply that fails to parse or is rejected counts as the last packet.
		// Every exception below is swallowed and the method still returns this value.
		int is_finish_pkt = 1;
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result") && !person.isNull("con_id")) {
				int mResult = person.getInt("result");
				if (mResult < 20000) {

					if (!person.isNull("is_finish_pkt")) {
						is_finish_pkt = person.getInt("is_finish_pkt");
					}

					int con_id = person.getInt("con_id");
					int user_id = ta.getUserInfo().getUserId();
					int team_id = ta.getUserInfo().getTeamId();

					if (!person.isNull("plan_info_list")) {
						JSONArray info_list = person.getJSONArray("plan_info_list");
						ArrayList<PlanItem> plans = new ArrayList<PlanItem>();
						StringBuffer buffer = new StringBuffer();
						PlanItem item;

						for (int i = 0; i < info_list.length(); i++) {
							JSONObject mPerson = info_list.getJSONObject(i);
							if (!mPerson.isNull("plan_id")) {
								int plan_id = mPerson.getInt("plan_id");
								buffer.append(plan_id);
								// The separator goes after every element except the last index. If
								// that last element has no plan_id, the string ends with a comma.
								if (i != info_list.length() - 1) {
									buffer.append(",");
								}
								item = new PlanItem();

								item.setPlan_id(plan_id);
								item.setCon_id(con_id);

								if (!mPerson.isNull("plan_times")) {
									item.setPlan_times(mPerson.getInt("plan_times"));
								}

								if (!mPerson.isNull("repay_time")) {
									item.setPlan_time(mPerson.getInt("repay_time"));
								}

								if (!mPerson.isNull("repay_money")) {
									String plan_money = mPerson.getString("repay_money");
									try {
										item.setPlan_money(Double.valueOf(plan_money));
									} catch (NumberFormatException e) {
									}
								}

								if (!mPerson.isNull("is_repay")) {
									item.setIs_repay(mPerson.getInt("is_repay"));
								}
								if (!mPerson.isNull("note")) {
									item.setNote(mtLogic.deCodeUrl(mPerson.getString("note")));
								}

								plans.add(item);
							}
							// Runs once per array element, not once after the loop. The plans list
							// holds at most that one element, and the buffer holds every plan_id
							// read so far. For ids 3, 4 and 7 the second call gets "3,4,".
							ta.getSQLiteHelper().insertConRepayPlanList(ta, team_id, user_id, con_id, plans, buffer.toString());
							plans.clear();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return is_finish_pkt;
	}

}
