package com.quadalix.cn.customer;

import android.text.TextUtils;

import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.customer.ranking.RankingData;
import com.quadalix.cn.customer.ranking.RankingItem;
import com.quadalix.cn.depart.StaffItem;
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
 * Parses server JSON replies about customers, businesses, contacts and sales
 * rankings, and stores the results through the application's data and
 * SQLite helpers.
 */
public class CustomerJsonManager{

	private ClientAPI mClientAPI;
	private TeamApplication ta;
	private TextLogic mtLogic;

	///////////////////////////////////////////////////////////////////////
	// 商机信息

	public void onRevGetBusinessInfo(String mKey){
		try {
			JSONTokener jsonParser = new JSONTokener(mKey);
			JSONObject person = (JSONObject)jsonParser.nextValue();

			// A result below 20000 counts as success. isNull is also true for an absent key, so a
			// reply without result, ctm_id or business_id changes nothing.
			if(!person.isNull("result") && person.getInt("result") < 20000
					&& !person.isNull("ctm_id") && !person.isNull("business_id")){

				int ctm_id = person.getInt("ctm_id");
				int business_id = person.getInt("business_id");

				BusinessItem item = ta.getCustomerData().getBusinessMap(business_id);
				item.setCustomer_id(ctm_id);

				if(!person.isNull("ctm_name")){
					String ctm_name = mtLogic.deCodeUrl(person.getString("ctm_name"));
					item.setCustomer_id(ctm_id);
					CustomerItem mCustomerItem = ta.getCustomerData().getCustomerMap(ctm_id);
					String [] sprll = TransToSpellLogic.getInstance().getSpells(ctm_name);
					mCustomerItem.setCustomer_name(ctm_name);
					mCustomerItem.setSprll1(sprll[0]);
					mCustomerItem.setSprll2(sprll[1]);

					ta.getSQLiteHelper().insertCustomerName(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mCustomerItem);
				}
				if(!person.isNull("business_name")){
					String business_name = mtLogic.deCodeUrl(person.getString("business_name"));
					item.setBusiness_name(business_name);
				}
				// The leader id, name and department are applied only when all three are present.
				if(!person.isNull("leader")
						&& !person.isNull("lname")
						&& !person.isNull("ldepid")){

					item.setLeader(person.getInt("leader"));
					String name = person.getString("lname");
					name = mtLogic.deCodeUrl(name);
					StaffItem sItem = ta.getDepartData().getStaffMap(item.getLeader());
					String uName = sItem.getUserName();
					// A name already stored for the staff member takes precedence. The server name
					// only fills an empty or blank one, and the business copies whichever name the
					// staff item ends up with.
					if(uName == null || uName.trim().length() == 0){
						sItem.setUserName(name);
					}
					item.setLeader_name(sItem.getUserName());
					item.setDepid(person.getInt("ldepid"));
				}
				if(!person.isNull("presell")){
					String presell = mtLogic.deCodeUrl(person.getString("presell"));
					item.setPresell(presell);
				}
				if(!person.isNull("deal_date")){
					item.setDeal_date(person.getLong("deal_date"));
				}
				if(!person.isNull("sell_step")){
					item.setSell_step(person.getInt("sell_step"));
				}
				if(!person.isNull("mark_flag")){
					item.setMark_flag(person.getInt("mark_flag"));
				}
				if(!person.isNull("create_time")){
					item.setCreate_time(person.getInt("create_time"));
				}
				if(!person.isNull("business_note")){
					String business_note = mtLogic.deCodeUrl(person.getString("business_note"));
					item.setBusiness_note(business_note);
				}

				// One database update covers every field set above, after all of them have been
				// parsed.
				ta.getSQLiteHelper().updateBusinessInfo(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), item);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public int onRevGetBusinessContacterList(String mKey){
		// Defaults to 1, so a reply that fails to parse or lacks the flag reads as the last packet
		// and the caller stops waiting for more.
		int is_finish_pkt = 1;
		try {
			JSONObject person = (JSONObject)new JSONTokener(mKey).nextValue();

			if(!person.isNull("result") && person.getInt("result") < 20000
					&& !person.isNull("business_id") && !person.isNull("ctm_id")){

				int business_id = person.getInt("business_id");
				int ctm_id = person.getInt("ctm_id");
				int team_id = ta.getUserInfo().getTeamId();
				int user_id = ta.getUserInfo().getUserId();

				// The first packet of a reply drops all stored contact links for this business, so
				// later packets only add links and the final set matches the server.
				if(!person.isNull("is_first_pkt")){
					int is_first_pkt = person.getInt("is_first_pkt");
					if(is_first_pkt == 1){
						ta.getSQLiteHelper().deleteBusinessContacter(ta, team_id, user_id, business_id);
					}
				}

				if(!person.isNull("is_finish_pkt")){
					is_finish_pkt = person.getInt("is_finish_pkt");
				}

				if(!person.isNull("contacter_info_list")){
					JSONArray info_list = person.getJSONArray("contacter_info_list");
					for(int i=0; i<info_list.length(); i++){
						JSONObject mPerson = info_list.getJSONObject(i);
						if(!mPerson.isNull("ctt_id")){
							int ctt_id = mPerson.getInt("ctt_id");
							ContacterItem item = ta.getSQLiteHelper().queryContacterInfo(ta, team_id, user_id, ctt_id);
							if(item ==  null){
								item = new ContacterItem();
							}
							if(!mPerson.isNull("contacter")){
								String contacter = mtLogic.deCodeUrl(mPerson.getString("contacter"));
								item.setContacter_name(contacter);
								String [] sprll = TransToSpellLogic.getInstance().getSpells(contacter);
								item.setSprll1(sprll[0]);
								item.setSprll2(sprll[1]);
							}
							if(!mPerson.isNull("ctt_job")){
								String ctt_job = mtLogic.deCodeUrl(mPerson.getString("ctt_job"));
								item.setJob(ctt_job);
							}
							if(!mPerson.isNull("ctt_mobile")){
								String ctt_mobile = mtLogic.deCodeUrl(mPerson.getString("ctt_mobile"));
								item.setMobile(ctt_mobile);
							}

							item.setCustomer_id(ctm_id);

							// An item not found in the database has contacter id 0. It is given
							// the server id and inserted; an item found locally is updated in
							// place.
							if(item.getContacter_id() == 0){
								item.setContacter_id(ctt_id);
								ta.getSQLiteHelper().insertContacterInfo(ta, team_id, user_id, item);
							}else{
								ta.getSQLiteHelper().updateContacterInfo(ta, team_id, user_id, item);
							}
							// Every parsed entry is linked to the business, whether the contact
							// was new or already stored.
							ta.getSQLiteHelper().insertBusinessContacter(ta, team_id, user_id, business_id, ctt_id);
						}
					}
				}
			}
		} catch (Exception e) {
			// Writes made for earlier entries stay in the database when a later entry throws; the
			// loop does not roll them back.
			e.printStackTrace();
		}
		return is_finish_pkt;
	}

	// 标记客户
	public void onRevAddOrCancelMarkCustomer(String mKey){
		try {
			JSONTokener jsonParser = new JSONTokener(mKey);
			JSONObject person = (JSONObject)jsonParser.nextValue();
			// The local customer and the stored mark change only when both ctm_id and mark_flag
			// are present in a successful reply.
			if(!person.isNull("result") && person.getInt("result") < 20000 && !person.isNull("ctm_id")
					&& !person.isNull("mark_flag")){

				int ctm_id = person.getInt("ctm_id");
				int mark_flag = person.getInt("mark_flag");

				CustomerItem item = ta.getCustomerData().getCustomerMap(ctm_id);
				item.setMark_flag(mark_flag);

				ta.getSQLiteHelper().updateCustomerMark(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), ctm_id, mark_flag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 标记商机
	public void onRevAddOrCancelMarkBusiness(String mKey){
		try {
			JSONTokener jsonParser = new JSONTokener(mKey);
			JSONObject person = (JSONObject)jsonParser.nextValue();

			// This reply names the business "bus_id", not "business_id".
			if(!person.isNull("result") && person.getInt("result") < 20000 && !person.isNull("bus_id")
					&& !person.isNull("mark_flag")){

				int bus_id = person.getInt("bus_id");
				int mark_flag = person.getInt("mark_flag");

				BusinessItem item = ta.getCustomerData().getBusinessMap(bus_id);
				item.setMark_flag(mark_flag);

				ta.getSQLiteHelper().updateBusinessMark(ta, ta.getUserInfo().getTeamId()
						, ta.getUserInfo().getUserId()
						, bus_id, mark_flag);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Returns 0 both when mark_flag is missing and when the text does not parse as a JSON object.
	 */
	public int getJsonMarkFlag(String mKey){

		try {
			JSONTokener jsonParser = new JSONTokener(mKey);
			JSONObject person = (JSONObject)jsonParser.nextValue();
			if(!person.isNull("mark_flag")){
				return person.getInt("mark_flag");
			}
		} catch (Exception e) {
		}

		return 0;
	}

	/**
	 * Returns 0 both when the flag is missing and when the text does not parse.
	 */
	public int getIs_include_under(String mKey){
		try {
			JSONTokener jsonParser = new JSONTokener(mKey);
			JSONObject person = (JSONObject)jsonParser.nextValue();
			if(!person.isNull("is_include_under")){
				return person.getInt("is_include_under");
			}
		} catch (Exception e) {
		}
		return 0;
	}

	///////////////////////////////////////////////////////////
	// 获取自己商机列表
	public byte[] getBusinessIDList(){
		OUT_REQUEST_DATA mRequest = new OUT_REQUEST_DATA();

		// Request 221 with an empty body. Returns null when the packet cannot be built.
		if(mClientAPI.onCreatePacket(mRequest, 221, "")){
			return mRequest.GetByteBufferBytes();
		}
		return null;
	}

	// 获取自己商机列表响应
	public void onRevGetBusinessIDList(String mKey, ArrayList<Integer> mBusinessList){
		try {
			JSONTokener jsonParser = new JSONTokener(mKey);
			JSONObject person = (JSONObject)jsonParser.nextValue();

			int myUserId = ta.getUserInfo().getUserId();
			int myTeamId = ta.getUserInfo().getTeamId();

			int is_first_pkt = 0;

			if(!person.isNull("is_first_pkt")){
				is_first_pkt = person.getInt("is_first_pkt");
			}

			ArrayList<BusinessItem> mList = new ArrayList<BusinessItem>();
			ArrayList<Integer> mIdList = new ArrayList<Integer>();
			String sql = "";
			// 我负责的商机ID列表
			if(!person.isNull("my_responsible_list")){
				JSONArray info_list = person.getJSONArray("my_responsible_list");
				for(int i=0; i<info_list.length(); i++){
					JSONObject mPerson = info_list.getJSONObject(i);
					// An entry missing any of these four fields is skipped and does not reach the
					// database.
					if(!mPerson.isNull("bus_id")
							&& !mPerson.isNull("update_time")
							&& !mPerson.isNull("mark_flag")
							&& !mPerson.isNull("unread")){
						int bus_id = mPerson.getInt("bus_id");
						int update_time = mPerson.getInt("update_time");
						int mark_flag = mPerson.getInt("mark_flag");
						int unread = mPerson.getInt("unread");

						BusinessItem mItem = new BusinessItem();
						mItem.setBusiness_id(bus_id);
						mItem.setResponsible(1);
						mItem.setMark_flag(mark_flag);
						mItem.setUnread(unread);
						mItem.setUpdate(update_time);
						mItem.setUpdate_time(update_time);
						mItem.setResponsible_type(1);
						mList.add(mItem);
						mIdList.add(bus_id);
						// Builds a comma-separated id list for the SQL helper. Ids 12, 15 and 30
						// give "12,15,30".
						if(TextUtils.isEmpty(sql)){
							sql = ""+bus_id;
						}else{
							sql += "," + bus_id;
						}
					}
				}
			}

			// 我下属负责的商机ID列表
			if(!person.isNull("my_under_list")){
				JSONArray info_list = person.getJSONArray("my_under_list");
				for(int i=0; i<info_list.length(); i++){
					JSONObject mPerson = info_list.getJSONObject(i);
					if(!mPerson.isNull("bus_id")
							&& !mPerson.isNull("update_time")
							&& !mPerson.isNull("mark_flag")
							&& !mPerson.isNull("unread")){
						int bus_id = mPerson.getInt("bus_id");
						int update_time = mPerson.getInt("update_time");
						int mark_flag = mPerson.getInt("mark_flag");
						int unread = mPerson.getInt("unread");

						BusinessItem mItem = new BusinessItem();
						mItem.setBusiness_id(bus_id);
						mItem.setMark_flag(mark_flag);
						mItem.setUnread(unread);
						mItem.setUpdate(update_time);
						mItem.setUpdate_time(update_time);
						mItem.setUnder_type(1);
						mItem.setUnder(1);

						// mIdList and mList grow together, so an id's index in mIdList is its
						// item's index in mList. An id that is also in the responsible list is not
						// added twice. The existing item only gets the under flags and keeps its
						// responsible flags.
						if(!mIdList.contains(bus_id)){
							mList.add(mItem);
							mIdList.add(bus_id);
							if(TextUtils.isEmpty(sql)){
								sql = ""+bus_id;
							}else{
								sql += "," + bus_id;
							}
						}else{
							int index = mIdList.indexOf(bus_id);
							BusinessItem mItem1 = mList.get(index);
							mItem1.setUnder_type(1);
							mItem1.setUnder(1);
						}
					}
				}
			}

			// Runs once with the merged list. If parsing throws before this point, nothing from
			// the reply is stored.
			ta.getSQLiteHelper().updateBusinessList(ta, myTeamId, myUserId, mList, mBusinessList, sql, is_first_pkt);

		} catch (Exception e) {
		}
	}

	// ////////////////////////////////////////////////////////////////
	// 获取指定ID列表商机信息
	public byte[] getBusinessInfoByIDList(ArrayList<Integer> mIntegers){
		try {
			JSONObject person = new JSONObject();
			// An empty id list builds no request and returns null. The body has the form
			// {"business_id_list":[{"bus_id":7},{"bus_id":9}]} and is sent as request 222.
			if(mIntegers.size() > 0){
				JSONArray business_id_list=new JSONArray();
				for(int i=0; i<mIntegers.size(); i++){
					JSONObject info_list_item = new JSONObject();
					info_list_item.put("bus_id", mIntegers.get(i));
					business_id_list.put(info_list_item);
				}
				person.put("business_id_list", business_id_list);

				OUT_REQUEST_DATA mRequest = new OUT_REQUEST_DATA();
				if(mClientAPI.onCreatePacket(mRequest, 222, person.toString())){
					return mRequest.GetByteBufferBytes();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	// 获取指定ID列表商机信息响应
	public void onRevGetBusinessInfoByIDList(String mKey){
		try {
			JSONObject person = (JSONObject)new JSONTokener(mKey).nextValue();
			if(!person.isNull("result") && person.getInt("result") < 20000
					&& !person.isNull("business_info_list")){
				JSONArray info_list = person.getJSONArray("business_info_list");

				ArrayList<BusinessItem> mList = new ArrayList<BusinessItem>();
				ArrayList<CustomerItem> mCtmList = new ArrayList<CustomerItem>();
				ArrayList<StaffItem> mStaffList = new ArrayList<StaffItem>();

				String sql = "";
				String ctm_sql = "";
				String staff_sql = "";

				for(int i=0; i<info_list.length(); i++){
					JSONObject mPerson = info_list.getJSONObject(i);

					if(!mPerson.isNull("bus_id")){
						int bus_id = mPerson.getInt("bus_id");
						BusinessItem mItem = new BusinessItem();
						mItem.setBusiness_id(bus_id);
						if(!mPerson.isNull("bus_name")){
							String bus_name = mtLogic.deCodeUrl(mPerson.getString("bus_name"));
							mItem.setBusiness_name(bus_name);
							String [] sprll = TransToSpellLogic.getInstance().getSpells(bus_name);
							mItem.setSprll1(sprll[0]);
							mItem.setSprll2(sprll[1]);
						}
						// A customer shared by several businesses in this reply is added once per
						// business to mCtmList and ctm_sql; the same holds for leaders in
						// mStaffList and staff_sql.
						if(!mPerson.isNull("ctm_id") && !mPerson.isNull("ctm_name")){
							int ctm_id = mPerson.getInt("ctm_id");
							String ctm_name = mtLogic.deCodeUrl(mPerson.getString("ctm_name"));
							mItem.setCustomer_id(ctm_id);
							CustomerItem mCustomerItem = ta.getCustomerData().getCustomerMap(ctm_id);
							String [] sprll = TransToSpellLogic.getInstance().getSpells(ctm_name);
							mCustomerItem.setCustomer_name(ctm_name);
							mCustomerItem.setSprll1(sprll[0]);
							mCustomerItem.setSprll2(sprll[1]);
							mCtmList.add(mCustomerItem);
							if(TextUtils.isEmpty(ctm_sql)){
								ctm_sql = ""+ctm_id;
							}else{
								ctm_sql += "," + ctm_id;
							}
						}
						// Leader fields are applied only when both the id and the name are
						// present.
						if(!mPerson.isNull("leader_id") && !mPerson.isNull("lname")){
							int leader = mPerson.getInt("leader_id");
							String name = mPerson.getString("lname");
							name = mtLogic.deCodeUrl(name);
							StaffItem sItem = ta.getDepartData().getStaffMap(leader);
							String uName = sItem.getUserName();
							if(uName == null || uName.trim().length() == 0){
								sItem.setUserName(name);
							}
							mStaffList.add(sItem);
							if(TextUtils.isEmpty(staff_sql)){
								staff_sql = ""+leader;
							}else{
								staff_sql += "," + leader;
							}

							mItem.setLeader(leader);
							mItem.setLeader_name(sItem.getUserName());
						}

						if(!mPerson.isNull("update_time")){
							int update_time = mPerson.getInt("update_time");
							mItem.setUpdate_time(update_time);
							mItem.setUpdate(update_time);
						}

						if(!mPerson.isNull("create_time")){
							mItem.setCreate_time(mPerson.getInt("create_time"));
						}

						if(!mPerson.isNull("deal_date")){
							mItem.setDeal_date(mPerson.getLong("deal_date"));
						}

						if(!mPerson.isNull("sell_step")){
							mItem.setSell_step(mPerson.getInt("sell_step"));
						}

						if(!mPerson.isNull("presell")){
							mItem.setPresell(mtLogic.deCodeUrl(mPerson.getString("presell")));
						}


						mList.add(mItem);
						if(TextUtils.isEmpty(sql)){
							sql = ""+bus_id;
						}else{
							sql += "," + bus_id;
						}
					}
				}

				// An empty or all-invalid list skips the database call.
				if(mList.size() > 0){
					ta.getSQLiteHelper().updateBusinessInfo(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mList, sql, mCtmList, ctm_sql, mStaffList, staff_sql);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRevGetSaleTopRankList(String mKey, RankingData mRankingData){
		try {
			JSONTokener jsonParser = new JSONTokener(mKey);
			JSONObject person = (JSONObject)jsonParser.nextValue();

			if(!person.isNull("start_time") && !person.isNull("end_time")
					&& !person.isNull("is_first_pkt") && !person.isNull("is_finish_pkt")){
				long start_time = person.getLong("start_time");
				long end_time = person.getLong("end_time");
				// Only a reply for the exact time window currently held in mRankingData is
				// applied, so a late reply for an earlier window cannot mix into it.
				if(start_time == mRankingData.getStart_time() && end_time == mRankingData.getEnd_time()){

					// The first packet clears earlier ranking data; later packets of the same
					// reply add to it.
					if(person.getInt("is_first_pkt") == 1){
						mRankingData.clearRankingMap();
					}

					if(!person.isNull("ranking_list")){
						JSONArray info_list = person.getJSONArray("ranking_list");

						for(int i=0; i<info_list.length(); i++){
							JSONObject mPerson = info_list.getJSONObject(i);
							if(!mPerson.isNull("user_id")
									&& !mPerson.isNull("user_name")
									&& !mPerson.isNull("complete")){

								int user_id = mPerson.getInt("user_id");
								String user_name = mtLogic.deCodeUrl(mPerson.getString("user_name"));
								double complete = mPerson.getDouble("complete");

								RankingItem item = mRankingData.getRankingMap(user_id);
								item.setUser_name(user_name);
								item.setComplete(complete);
								// Only users with a completion above zero join the ranking list.
								if(complete > 0.0){
									mRankingData.addRankingList(user_id);
								}
							}
						}
					}
					// The ranking counts as complete only after the packet marked as finishing.
					if(person.getInt("is_finish_pkt") == 1){
						mRankingData.setRanking(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
