package com.quadalix.cn.customer;
import com.quadalix.cn.customer.business.funnel.SaleFunnelData;
import com.quadalix.cn.customer.business.funnel.SaleFunnelItem;
import com.quadalix.cn.customer.clue.ClueItem;
import com.quadalix.cn.customer.dashboard.BoardData;
import com.quadalix.cn.customer.dashboard.BoardItem;
import com.quadalix.cn.customer.dashboard.trend.NewData;
import com.quadalix.cn.customer.dashboard.trend.NewInfo;
import com.quadalix.cn.customer.dashboard.trend.NewItem;
import com.quadalix.cn.customer.dashboard.trend.PerData;
import com.quadalix.cn.customer.dashboard.trend.PerInfo;
import com.quadalix.cn.customer.dashboard.trend.PerItem;
import com.quadalix.cn.customer.targetchart.TargetData;
import com.quadalix.cn.customer.targetchart.TargetItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

/**
 * Builds request packets and parses server replies for clue, target, dashboard, trend and funnel
 * data. Parsing is lenient: absent or null keys are skipped, and any exception is swallowed
 * without reporting.
 */
public class CustomerJsonManager {

	private TeamApplication ta = null;
	private ClientAPI mClientAPI = null;
	private TextLogic mtLogic = null;

	public void onRevGetCustomerClueInfo(String json) {

		try {
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			if (!person.isNull("result")) {
				int result = person.getInt("result");
				// Only results below 20000 are applied. Anything else, or a missing clue_id,
				// leaves local state and the database untouched.
				if (result < 20000 && !person.isNull("clue_id")) {
					int clue_id = person.getInt("clue_id");
					// The clue is edited in place, field by field. A parse error partway through
					// is swallowed, so fields set before it stay changed in memory while the
					// database writes below are skipped.
					ClueItem mItem = ta.getCustomerData().getClueMap(clue_id);
					if (!person.isNull("clue_name")) {
						String clue_name = person.getString("clue_name");
						clue_name = mtLogic.deCodeUrl(clue_name);
						mItem.setClue_name(clue_name);

						// Both spell forms are derived from the decoded name, so they stay in step
						// with clue_name. Index 0 goes to sprll1 and index 1 to sprll2.
						String[] sprll = TransToSpellLogic.getInstance().getSpells(clue_name);
						mItem.setSprll1(sprll[0]);
						mItem.setSprll2(sprll[1]);
					}
					// The leader id, name and department are set together or not at all, so a
					// partial leader record never mixes old and new values.
					if (!person.isNull("leader") && !person.isNull("leader_name") && !person.isNull("ldepid")) {
						mItem.setLeader_id(person.getInt("leader"));
						String name = person.getString("leader_name");
						name = mtLogic.deCodeUrl(name);
						mItem.setLeader_name(name);
						mItem.setDepid(person.getInt("ldepid"));
					}
					if (!person.isNull("clue_status")) {
						mItem.setStatus(person.getInt("clue_status"));
					}
					if (!person.isNull("clue_busi")) {
						String clue_busi = person.getString("clue_busi");
						clue_busi = mtLogic.deCodeUrl(clue_busi);
						mItem.setBusiness(clue_busi);
					}
					if (!person.isNull("clue_province")) {
						String province = person.getString("clue_province");
						province = mtLogic.deCodeUrl(province);
						mItem.setProvince(province);
					}
					if (!person.isNull("clue_city")) {
						String city = person.getString("clue_city");
						city = mtLogic.deCodeUrl(city);
						mItem.setCity(city);
					}
					if (!person.isNull("clue_addr")) {
						String addr = person.getString("clue_addr");
						addr = mtLogic.deCodeUrl(addr);
						mItem.setAddress(addr);
					}
					if (!person.isNull("clue_note")) {
						String note = person.getString("clue_note");
						note = mtLogic.deCodeUrl(note);
						mItem.setNote(note);
					}

					if (!person.isNull("contacter_info_list")) {
						JSONArray info_list = person.getJSONArray("contacter_info_list");
						// Entries without ctt_id are skipped. The first entry that has one fills
						// the clue's single contact item, and the break ignores every later entry.
						for (int i = 0; i < info_list.length(); i++) {
							JSONObject mPerson = info_list.getJSONObject(i);

							if (!mPerson.isNull("ctt_id")) {
								int ctt_id = mPerson.getInt("ctt_id");
								mItem.getConItem().setContacter_id(ctt_id);
								if (!mPerson.isNull("contacter")) {
									String contacter = mPerson.getString("contacter");
									contacter = mtLogic.deCodeUrl(contacter);
									String[] sprll = TransToSpellLogic.getInstance().getSpells(contacter);
									mItem.getConItem().setSprll1(sprll[0]);
									mItem.getConItem().setSprll2(sprll[1]);
									mItem.getConItem().setContacter_name(contacter);
								}
								if (!mPerson.isNull("ctt_job")) {
									String ctt_job = mPerson.getString("ctt_job");
									ctt_job = mtLogic.deCodeUrl(ctt_job);
									mItem.getConItem().setJob(ctt_job);
								}
								if (!mPerson.isNull("ctt_tele")) {
									String ctt_tele = mPerson.getString("ctt_tele");
									ctt_tele = mtLogic.deCodeUrl(ctt_tele);
									mItem.getConItem().setTele(ctt_tele);
								}
								if (!mPerson.isNull("ctt_mobile")) {
									String ctt_mobile = mPerson.getString("ctt_mobile");
									ctt_mobile = mtLogic.deCodeUrl(ctt_mobile);
									mItem.getConItem().setMobile(ctt_mobile);
								}
								break;
							}

						} // for
					}
					// Both the clue row and its contact list are saved under the current user's
					// team and user ids, even when the reply changed no fields.
					int team_id = ta.getUserInfo().getTeamId();
					int user_id = ta.getUserInfo().getUserId();
					ta.getSQLiteHelper().updateClueInfo(ta, team_id, user_id, mItem);
					ta.getSQLiteHelper().updateClueContacterList(ta, team_id, user_id, clue_id, mItem.getConItem());
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when packet creation fails or throws. The period bounds are sent as given.
	 */
	public byte[] getJsonGetSaleObjectiveList(long start_time, long end_time) {
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			person.put("start_time", start_time);
			person.put("end_time", end_time);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 346, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return bs;
	}

	/**
	 * Replies may arrive in several packets. A packet whose period differs from the one held in
	 * mTargetData is ignored. The first packet clears earlier results, and later packets add to
	 * them.
	 */
	public void onRevGetSaleObjectiveList(String json, TargetData mTargetData) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("start_time") && !person.isNull("end_time") && !person.isNull("is_first_pkt") && !person.isNull("is_finish_pkt")) {
				long start_time = person.getLong("start_time");
				long end_time = person.getLong("end_time");
				int is_first_pkt = person.getInt("is_first_pkt");
				int is_finish_pkt = person.getInt("is_finish_pkt");
				// The period check is the only guard against a late reply to an earlier request
				// overwriting the current one.
				if (mTargetData.getStart_time() == start_time && mTargetData.getEnd_time() == end_time) {
					if (is_first_pkt == 1) {
						mTargetData.clearTargetMap();
					}
					JSONArray jsonArray = null;
					JSONObject object = null;
					if (!person.isNull("objective_list")) {
						jsonArray = person.getJSONArray("objective_list");
						for (int j = 0; j < jsonArray.length(); j++) {
							object = jsonArray.getJSONObject(j);
							if (!object.isNull("user_id") && !object.isNull("dep_id")) {
								int user_id = object.getInt("user_id");
								int dep_id = object.getInt("dep_id");

								// Objective and complete entries both write to the item keyed by
								// user_id. A user who appears in both lists ends up with a target
								// and a completion on one item.
								TargetItem item = mTargetData.getTargetMap(user_id);

								item.setDid(dep_id);
								if (!object.isNull("user_name")) {
									String user_name = object.getString("user_name");
									user_name = mtLogic.deCodeUrl(user_name);
									item.setUserName(user_name);
								}
								if (!object.isNull("objective")) {
									double target = object.getDouble("objective");
									item.setTarget(target);
								}
								mTargetData.getUserList(user_id);
							}
						}
					}

					if (!person.isNull("complete_list")) {
						jsonArray = person.getJSONArray("complete_list");
						for (int j = 0; j < jsonArray.length(); j++) {
							object = jsonArray.getJSONObject(j);
							if (!object.isNull("user_id") && !object.isNull("dep_id")) {
								int user_id = object.getInt("user_id");
								int dep_id = object.getInt("dep_id");

								TargetItem item = mTargetData.getTargetMap(user_id);
								item.setDid(dep_id);
								if (!object.isNull("user_name")) {
									String user_name = object.getString("user_name");
									user_name = mtLogic.deCodeUrl(user_name);
									item.setUserName(user_name);
								}
								if (!object.isNull("complete")) {
									double complete = object.getDouble("complete");
									item.setComplete(complete);
								}
								mTargetData.getUserList(user_id);
							}
						}
					}
					// The data is flagged as ready only by the packet marked as final.
					if (is_finish_pkt == 1) {
						mTargetData.setTarget(true);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	// Returns the finish flag of the packet, or its first flag when the period does not match
	public int onRevGetDashboardStatisticalData(String json, BoardData mBoardData) {
		// Defaults to 1. If parsing throws, including when is_finish_pkt is absent, 1 is returned.
		int is_finish_pkt = 1;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("start_time") && !person.isNull("end_time") && !person.isNull("is_first_pkt")) {
				long start_time = person.getLong("start_time");
				long end_time = person.getLong("end_time");
				int is_first_pkt = person.getInt("is_first_pkt");
				is_finish_pkt = person.getInt("is_finish_pkt");

				if (mBoardData.getStart_month() != start_time || mBoardData.getEnd_month() != end_time) {
					return is_first_pkt;
				}
				if (is_first_pkt == 1) {
					mBoardData.clearMonthBoard();
				}
				if (!person.isNull("meter_info_list")) {
					JSONArray jsonArray = person.getJSONArray("meter_info_list");
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject object = jsonArray.getJSONObject(j);
						if (!object.isNull("user_id") && !object.isNull("dep_id")) {
							int user_id = object.getInt("user_id");
							int dep_id = object.getInt("dep_id");

							// A new item is created for each entry and passed to putMonthBoard,
							// rather than updating an existing item in place as the other handlers
							// do.
							BoardItem item = new BoardItem();
							item.setUser_id(user_id);
							item.setDid(dep_id);
							if (!object.isNull("objective")) {
								item.setObjective(object.getDouble("objective"));
							}
							if (!object.isNull("first_step")) {
								item.setFirst_step(object.getDouble("first_step"));
							}
							if (!object.isNull("second_step")) {
								item.setSecond_step(object.getDouble("second_step"));
							}
							if (!object.isNull("third_step")) {
								item.setThird_step(object.getDouble("third_step"));
							}
							if (!object.isNull("fourth_step")) {
								item.setFourth_step(object.getDouble("fourth_step"));
							}
							if (!object.isNull("complete")) {
								item.setComplete(object.getDouble("complete"));
							}
							if (!object.isNull("repay")) {
								item.setRepay(object.getDouble("repay"));
							}
							if (!object.isNull("added_busi")) {
								item.setAdded_busi(object.getInt("added_busi"));
							}
							mBoardData.putMonthBoard(item);
						}
					}
				}

			}
		} catch (Exception e) {
		}
		return is_finish_pkt;
	}

	/**
	 * Uses the same multi-packet rules as the objective list: skip on a period mismatch, clear on
	 * the first packet, flag on the final one.
	 */
	public void onRevGetPerformanceTrendList(String json, PerData mPerData) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("start_time") && !person.isNull("end_time") && !person.isNull("is_first_pkt") && !person.isNull("is_finish_pkt")) {
				long start_time = person.getLong("start_time");
				long end_time = person.getLong("end_time");
				int is_first_pkt = person.getInt("is_first_pkt");
				int is_finish_pkt = person.getInt("is_finish_pkt");
				if (mPerData.getStart_time() == start_time && mPerData.getEnd_time() == end_time) {
					if (is_first_pkt == 1) {
						mPerData.clearTrendItems();
					}
					if (!person.isNull("sale_trend_list")) {
						JSONArray jsonArray = person.getJSONArray("sale_trend_list");
						JSONObject root = null;
						JSONArray cArray = null;

						for (int i = 0; i < jsonArray.length(); i++) {
							root = jsonArray.getJSONObject(i);
							if (!root.isNull("user_id") && !root.isNull("dep_id")) {
								int user_id = root.getInt("user_id");
								int dep_id = root.getInt("dep_id");

								// Complete and repay amounts are merged into one PerItem per
								// timestamp. For example, ctime 1000 with cmoney 5.0 and rtime
								// 1000 with rmoney 2.0 give a single item holding complete 5.0 and
								// repay 2.0.
								PerInfo item = mPerData.getTrendItems(user_id);
								item.setDid(dep_id);

								if (!root.isNull("complete_list")) {
									cArray = root.getJSONArray("complete_list");
									for (int j = 0; j < cArray.length(); j++) {
										JSONObject object = cArray.getJSONObject(j);
										// Entries missing either the time or the amount are
										// skipped rather than stored as zero.
										if (!object.isNull("ctime") && !object.isNull("cmoney")) {
											long ctime = object.getLong("ctime");
											double cmoney = object.getDouble("cmoney");
											PerItem mItem = item.getPerItems(ctime);
											mItem.setComplete(cmoney);
										}
									}
								}

								if (!root.isNull("repay_list")) {
									cArray = root.getJSONArray("repay_list");
									for (int j = 0; j < cArray.length(); j++) {
										JSONObject object = cArray.getJSONObject(j);
										if (!object.isNull("rtime") && !object.isNull("rmoney")) {
											long rtime = object.getLong("rtime");
											double rmoney = object.getDouble("rmoney");
											PerItem mItem = item.getPerItems(rtime);
											mItem.setRepay(rmoney);
										}
									}
								}
							}
						}
					}
					if (is_finish_pkt == 1) {
						mPerData.setPerformance(true);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the same multi-packet rules as the performance trend. Completion is flagged through
	 * setPerformance on the new-data holder.
	 */
	public void onRevGetAddedCustomerTrendList(String json, NewData mNewData) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("start_time") && !person.isNull("end_time") && !person.isNull("is_first_pkt") && !person.isNull("is_finish_pkt")) {
				long start_time = person.getLong("start_time");
				long end_time = person.getLong("end_time");
				int is_first_pkt = person.getInt("is_first_pkt");
				int is_finish_pkt = person.getInt("is_finish_pkt");
				if (mNewData.getStart_time() == start_time && mNewData.getEnd_time() == end_time) {
					if (is_first_pkt == 1) {
						mNewData.clearNewInfos();
					}
					if (!person.isNull("added_trend_list")) {
						JSONArray jsonArray = person.getJSONArray("added_trend_list");
						JSONObject root = null;
						JSONArray cArray = null;

						for (int i = 0; i < jsonArray.length(); i++) {
							root = jsonArray.getJSONObject(i);
							if (!root.isNull("user_id") && !root.isNull("dep_id")) {
								int user_id = root.getInt("user_id");
								int dep_id = root.getInt("dep_id");

								// All four added_* lists merge into one NewItem per atime. For
								// example, atime 1000 in both added_cus_list and added_clue_list
								// yields one item carrying both the customer and clue counts.
								NewInfo item = mNewData.getNewInfos(user_id);
								item.setDid(dep_id);

								if (!root.isNull("added_cus_list")) {
									cArray = root.getJSONArray("added_cus_list");
									for (int j = 0; j < cArray.length(); j++) {
										JSONObject object = cArray.getJSONObject(j);
										if (!object.isNull("atime") && !object.isNull("actm")) {
											long atime = object.getLong("atime");
											int actm = object.getInt("actm");
											NewItem mItem = item.getNewItems(atime);
											mItem.setCtm_size(actm);
										}
									}

								}

								if (!root.isNull("added_busi_list")) {
									cArray = root.getJSONArray("added_busi_list");
									for (int j = 0; j < cArray.length(); j++) {
										JSONObject object = cArray.getJSONObject(j);
										if (!object.isNull("atime") && !object.isNull("abusi")) {
											long atime = object.getLong("atime");
											int abusi = object.getInt("abusi");
											NewItem mItem = item.getNewItems(atime);
											mItem.setBus_size(abusi);
										}
									}
								}

								if (!root.isNull("added_con_list")) {
									cArray = root.getJSONArray("added_con_list");
									for (int j = 0; j < cArray.length(); j++) {
										JSONObject object = cArray.getJSONObject(j);
										if (!object.isNull("atime") && !object.isNull("acon")) {
											long atime = object.getLong("atime");
											int acon = object.getInt("acon");
											NewItem mItem = item.getNewItems(atime);
											mItem.setCon_size(acon);
										}
									}
								}

								if (!root.isNull("added_clue_list")) {
									cArray = root.getJSONArray("added_clue_list");
									for (int j = 0; j < cArray.length(); j++) {
										JSONObject object = cArray.getJSONObject(j);
										if (!object.isNull("atime") && !object.isNull("aclue")) {
											long atime = object.getLong("atime");
											int aclue = object.getInt("aclue");
											NewItem mItem = item.getNewItems(atime);
											mItem.setClue_size(aclue);
										}
									}
								}
							}
						}
					}
					if (is_finish_pkt == 1) {
						mNewData.setPerformance(true);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the same multi-packet rules as the other trend replies. Amounts are read as doubles and
	 * the *_count fields as ints.
	 */
	public void onRevGetSaleBusinessInfo(String json, SaleFunnelData mFunnelData) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("start_time") && !person.isNull("end_time") && !person.isNull("is_first_pkt") && !person.isNull("is_finish_pkt")) {
				long start_time = person.getLong("start_time");
				long end_time = person.getLong("end_time");
				int is_first_pkt = person.getInt("is_first_pkt");
				int is_finish_pkt = person.getInt("is_finish_pkt");
				if (mFunnelData.getStart_time() == start_time && mFunnelData.getEnd_time() == end_time) {
					if (is_first_pkt == 1) {
						mFunnelData.clearSaleList();
					}
					if (!person.isNull("business_info_list")) {
						JSONArray jsonArray = person.getJSONArray("business_info_list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							if (!object.isNull("user_id") && !object.isNull("dep_id")) {
								int user_id = object.getInt("user_id");
								int dep_id = object.getInt("dep_id");

								// Values overwrite the item for user_id field by field. A key
								// absent from a later packet keeps the value from an earlier one.
								SaleFunnelItem item = mFunnelData.getSaleMap(user_id);

								item.setDid(dep_id);

								if (!object.isNull("first_step")) {
									double first_step = object.getDouble("first_step");
									item.setFirst_step(first_step);
								}
								if (!object.isNull("second_step")) {
									double second_step = object.getDouble("second_step");
									item.setSecond_step(second_step);
								}
								if (!object.isNull("third_step")) {
									double third_step = object.getDouble("third_step");
									item.setThird_step(third_step);
								}
								if (!object.isNull("fourth_step")) {
									double fourth_step = object.getDouble("fourth_step");
									item.setFourth_step(fourth_step);
								}
								if (!object.isNull("complete")) {
									double complete = object.getDouble("complete");
									item.setComplete(complete);
								}
								if (!object.isNull("failed")) {
									double failed = object.getDouble("failed");
									item.setFailed(failed);
								}

								if (!object.isNull("first_count")) {
									int first_count = object.getInt("first_count");
									item.setFirst_num(first_count);
								}
								if (!object.isNull("second_count")) {
									int second_count = object.getInt("second_count");
									item.setSecond_num(second_count);
								}
								if (!object.isNull("third_count")) {
									int third_count = object.getInt("third_count");
									item.setThird_num(third_count);
								}
								if (!object.isNull("fourth_count")) {
									int fourth_count = object.getInt("fourth_count");
									item.setFourth_num(fourth_count);
								}
								if (!object.isNull("complete_count")) {
									int complete_count = object.getInt("complete_count");
									item.setComplete_num(complete_count);
								}
								if (!object.isNull("failed_count")) {
									int failed_count = object.getInt("failed_count");
									item.setFailed_num(failed_count);
								}
								mFunnelData.addUserList(user_id);
							}
						}
					}
					if (is_finish_pkt == 1) {
						mFunnelData.setSale(true);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null for a null or empty list, when packet creation fails, or on any exception. A
	 * null element in proIdList fails when unboxed and also yields null.
	 */
	public byte[] getJsonGetProgressInfoByIDList(int client_flag, ArrayList<Integer> proIdList) {
		try {
			if (proIdList != null && proIdList.size() > 0) {
				JSONObject person = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				JSONObject object;
				int proId;
				// Each id is wrapped in its own object under pro_log_id, in list order. Duplicate
				// ids are sent as they are.
				for (int i = 0; i < proIdList.size(); i++) {
					object = new JSONObject();
					proId = proIdList.get(i);
					object.put("pro_log_id", proId);
					jsonArray.put(object);
				}
				person.put("progress_info_list", jsonArray);
				person.put("client_flag", client_flag);
				OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
				if (mClientAPI.onCreatePacket(outData, 209, person.toString())) {
					return outData.GetByteBufferBytes();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}
