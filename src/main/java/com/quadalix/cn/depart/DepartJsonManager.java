/*
 * Builds request packets for team organization queries and parses the JSON replies into the
 * application's shared department and staff data. Request builders put a small JSON body into an
 * OUT_REQUEST_DATA through ClientAPI.onCreatePacket with a numeric command code and return the
 * packet bytes, or null when packet creation fails. Parsers read a reply string with JSONTokener
 * and treat a result below 20000 as success. They decode URL-encoded text with TextLogic, copy
 * fields into DepartItem and StaffItem objects taken from the application's depart data, and then
 * persist them through the application's SQLite helper. Scalar readers fall back to 0, or to 20000
 * for result codes, when a key is null or missing or parsing fails.
 */
package com.quadalix.cn.depart;

import android.text.TextUtils;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.data.UserInfo;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

public class DepartJsonManager {

	/**
	 * Source of the ClientAPI, the depart data cache, the current UserInfo and the SQLite helper
	 * that every method below works with.
	 */
	private TeamApplication mApplication;
	private ClientAPI mClientAPI;
	/**
	 * Cached once in the constructor, though several methods call TextLogic.getIntent() directly
	 * instead.
	 */
	private TextLogic mTextLogic;

	/**
	 * Reads the ClientAPI once here, so the application must already hold it, and a later
	 * replacement on the application is not seen.
	 */
	public DepartJsonManager(TeamApplication mApplication) {
		this.mApplication = mApplication;
		this.mClientAPI = mApplication.getClientAPI();
		mTextLogic = TextLogic.getIntent();
	}

	/**
	 * Command 102 takes an empty body string rather than a JSON object.
	 */
	public byte[] getTeamOrganizationJson() {

		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

		byte[] tBuffer;

		// onCreatePacket fills outData and reports success. Only on true are the packet bytes
		// taken, otherwise the caller gets null.
		if (mClientAPI.onCreatePacket(outData, 102, "")) {
			tBuffer = outData.GetByteBufferBytes();
		} else {
			tBuffer = null;
		}

		return tBuffer;
	}

	/**
	 * Command 260 with an empty JSON object "{}" as the body. Any exception is swallowed, leaving
	 * the null return.
	 */
	public byte[] getTeamEmployeeListJson(){
		JSONObject mJsonObject;
		byte[] tBuffer = null;
		try {
			mJsonObject = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 260, mJsonObject.toString())) {
				tBuffer = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return tBuffer;
	}



	/**
	 * Command 106 with a body such as {"user_id":42}. Returns null when the packet can't be built
	 * or an exception occurs.
	 */
	public byte[] getStaffInfoJson(int userId) {

		JSONObject mJsonObject;
		byte[] tBuffer = null;

		try {
			mJsonObject = new JSONObject();
			mJsonObject.put("user_id", userId);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if (mClientAPI.onCreatePacket(outData, 106,
					mJsonObject.toString())) {
				tBuffer = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {

		}

		return tBuffer;
	}

	/**
	 * Command 107. Every string argument is URL-encoded before it is stored. The account argument
	 * goes under the key "user_email", and the mobile number under "moblie_phone", as the keys are
	 * spelled.
	 */
	public byte[] getUpdateInfoJson(int userId, String head_url, String big_url, String telephone,
			String phone, String account) {

		JSONObject mJsonObject;
		byte[] tBuffer = null;

		try {
			mJsonObject = new JSONObject();
			mJsonObject.put("user_id", userId);
			mJsonObject.put("small_pic", TextLogic.getIntent().enCodeUrl(head_url));
			mJsonObject.put("big_pic", TextLogic.getIntent().enCodeUrl(big_url));
			mJsonObject.put("tele_phone", TextLogic.getIntent().enCodeUrl(telephone));
			mJsonObject.put("moblie_phone", TextLogic.getIntent().enCodeUrl(phone));
			mJsonObject.put("user_email", TextLogic.getIntent().enCodeUrl(account));

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if (mClientAPI.onCreatePacket(outData, 107,
					mJsonObject.toString())) {
				tBuffer = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {

		}

		return tBuffer;
	}

	/**
	 * Returns update_team_time from the reply. A reply of "{}", a null value, or text that is not
	 * a JSON object (the cast throws and is caught) all yield 0.
	 */
	public int getJsonUpdateTeamTime(String info){
		JSONTokener jsonParser;
		JSONObject personInfo;

		int res = 0;

		try {

			jsonParser = new JSONTokener(info);
			personInfo = (JSONObject) jsonParser.nextValue();

			if (!personInfo.isNull("update_team_time")) {

				res = personInfo.getInt("update_team_time");

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return res;
	}

	/**
	 * Parses the organization reply. The 20000 default means a missing result or any exception
	 * reads as failure, so callers test for a value below 20000.
	 */
	public int getJsonTeamOrganization(String info){

		JSONTokener jsonParser;
		JSONObject personInfo;

		int res = 20000;
		try {
			jsonParser = new JSONTokener(info);
			personInfo = (JSONObject) jsonParser.nextValue();

			if (!personInfo.isNull("result")) {

				res = personInfo.getInt("result");

				if (res < 20000) {
					if (!personInfo.isNull("team_depart_list")) {

						// The whole department map is cleared before the list is rebuilt, so
						// departments absent from this reply disappear. An exception partway
						// through leaves a partly rebuilt map and the method returns 20000.
						mApplication.getDepartData().clearDepartMap();
						ArrayList<DepartItem> mList = null;
						ArrayList<StaffItem> mStaffList = null;
						JSONArray departs = personInfo.getJSONArray("team_depart_list");
						mList = new ArrayList<DepartItem>();
						mStaffList = new ArrayList<StaffItem>();
						String sql = "";
						String staff_sql = "";
						// An entry that lacks any one of did, dname, pdid, mid or mname is skipped
						// entirely: no link, no item and no id in sql.
						for (int i = 0; i < departs.length(); i++) {
							JSONObject jo = departs.getJSONObject(i);
							if (!jo.isNull("did") && !jo.isNull("dname")
									&& !jo.isNull("pdid") && !jo.isNull("mid")
									&& !jo.isNull("mname")) {
								int did = jo.getInt("did");
								String dname = TextLogic.getIntent().deCodeUrl(
										jo.getString("dname"));
								int pdid = jo.getInt("pdid");
								String mname = TextLogic.getIntent().deCodeUrl(
										jo.getString("mname"));
								int mid = jo.getInt("mid");

								// Registers did as a child of its parent pdid before the child's
								// own name, parent id and manager id are set.
								DepartItem pItem = mApplication.getDepartData().getDepartMap(pdid);
								pItem.addDepartList(did);
								DepartItem item = mApplication.getDepartData().getDepartMap(did);
								item.setDepartName(dname);
								item.setDepartUpId(pdid);
								item.setStaffId(mid);

								mList.add(item);

								// sql collects the department ids as a comma list. For dids 3, 7
								// and 9 it becomes "3,7,9" and is passed to insertDepart with the
								// items.
								if (TextUtils.isEmpty(sql))
									sql = did + "";
								else
									sql = sql + "," + did;

								// A mid of 0 adds no staff item and no id to staff_sql. The
								// department still keeps 0 as its staff id.
								if (mid != 0) {
									StaffItem mItem = mApplication.getDepartData().getStaffMap(mid);
									mItem.setDepart_Id(did);
									mItem.setUserName(mname);
									mStaffList.add(mItem);

									if (TextUtils.isEmpty(staff_sql))
										staff_sql = mid + "";
									else
										staff_sql = staff_sql + "," + mid;
								}
							}

						}
						// Persists only when at least one entry was valid. An empty or all-invalid
						// list still leaves the map cleared.
						if (mList.size() > 0)
							mApplication.getSQLiteHelper().insertDepart(mApplication, mApplication.getUserInfo().getTeamId(),
									mApplication.getUserInfo().getUserId(), mList, sql, mStaffList, staff_sql, mApplication.getDepartData());
					}
				}

			}
		} catch (Exception e) {

			// Overrides any success code already parsed, so a failure midway reports 20000.
			res = 20000;
			e.printStackTrace();
		}

		return res;

	}

	/**
	 * Fills the given StaffItem only when the reply's user_id equals item.getUserId(). Otherwise
	 * the result code is returned and the item is left unchanged. Returns 20000 when result is
	 * missing or an exception occurs.
	 */
	public int getJsonEmployeeInfo(String info, StaffItem item){
		JSONTokener jsonParser;
		JSONObject personInfo;


		int res = 20000;

		try {
			jsonParser = new JSONTokener(info);
			personInfo = (JSONObject) jsonParser.nextValue();

			if (!personInfo.isNull("result")) {

				res = personInfo.getInt("result");

				if (res < 20000 && !personInfo.isNull("user_id")) {

					int user_id = personInfo.getInt("user_id");

					if (user_id == item.getUserId()) {

						if (!personInfo.isNull("depart_name")) {
							String departmentName = mTextLogic.deCodeUrl(personInfo
									.getString("depart_name"));

							item.setDepart_name(departmentName);
						}

						if (!personInfo.isNull("user_name")) {
							String nickName = mTextLogic.deCodeUrl(personInfo
									.getString("user_name"));
							item.setUserName(nickName);
							// The decoded name is split into two spell strings that are stored as
							// sprll1 and sprll2.
							String[] mSpells = TransToSpellLogic.getInstance().getSpells(nickName);
							item.setSprll1(mSpells[0]);
							item.setSprll2(mSpells[1]);
						}

						if (!personInfo.isNull("small_pic")) {
							String head_pic_url = mTextLogic.deCodeUrl(personInfo
									.getString("small_pic"));

							item.setUserUrl(head_pic_url);
						}
						if (!personInfo.isNull("big_pic")) {
							String big_pic_url = mTextLogic.deCodeUrl(personInfo
									.getString("big_pic"));

							item.setBig_pic(big_pic_url);
						}
						if (!personInfo.isNull("job_position")) {
							String position = mTextLogic.deCodeUrl(personInfo
									.getString("job_position"));

							item.setUserPosition(position);
						}
						if (!personInfo.isNull("tele_phone")) {
							String telephone = mTextLogic.deCodeUrl(personInfo
									.getString("tele_phone"));

							item.setTelephone(telephone);
						}
						if (!personInfo.isNull("moblie_phone")) {
							String tele = mTextLogic.deCodeUrl(personInfo
									.getString("moblie_phone"));

							item.setPhone(tele);
						}
						// Both email_addr and user_email write the email field. user_email is
						// applied later, so it wins when both keys are present.
						if (!personInfo.isNull("email_addr")) {
							String email_addr = mTextLogic.deCodeUrl(personInfo
									.getString("email_addr"));
							item.setEmail(email_addr);
						}
						if (!personInfo.isNull("login_account")) {
							String login_account = mTextLogic.deCodeUrl(personInfo
									.getString("login_account"));

							item.setAccount(login_account);
						}
						if (!personInfo.isNull("user_email")) {
							String phone = mTextLogic.deCodeUrl(personInfo
									.getString("user_email"));

							item.setEmail(phone);
						}
						if (!personInfo.isNull("job_position")) {
							String position = mTextLogic.deCodeUrl(personInfo
									.getString("job_position"));

							item.setUserPosition(position);
						}
					}
				}

			}

		} catch (Exception e) {

			res = 20000;
			e.printStackTrace();

		}

		return res;
	}

	/**
	 * Parses the employee list reply. mList and sql are recreated for each array entry, so
	 * insertStaff runs once per valid employee with a one-element list and a sql holding just that
	 * id. Exceptions are swallowed silently, so entries handled before a failure stay stored.
	 */
	public void getJsonTeamEmployeeList(String info) {
		JSONTokener jsonParser;
		JSONObject personInfo;
		try {
			jsonParser = new JSONTokener(info);
			personInfo = (JSONObject) jsonParser.nextValue();

			if (!personInfo.isNull("team_employee_list")) {
				JSONArray departs = personInfo.getJSONArray("team_employee_list");
				for (int i = 0; i < departs.length(); i++) {
					JSONObject mPerson = departs.getJSONObject(i);
					ArrayList<StaffItem> mList = new ArrayList<StaffItem>();
					String sql = "";
					// Entries without did or employee_id are skipped and nothing is persisted for
					// them.
					if (!mPerson.isNull("did") && !mPerson.isNull("employee_id")) {
						int did = mPerson.getInt("did");
						int employee_id = mPerson.getInt("employee_id");
						StaffItem item = mApplication.getDepartData().getStaffMap(employee_id);
						item.setDepart_Id(did);
						// Records the employee on its department's staff list, in addition to the
						// staff item's own department id.
						mApplication.getDepartData().getDepartMap(did).addStaffList(employee_id);
						// When the entry is the logged-in user, their department id is copied onto
						// UserInfo as well.
						if (employee_id == mApplication.getUserInfo().getUserId()) {
							mApplication.getUserInfo().setDepartment_id(did);
						}

						if (!mPerson.isNull("employee_name")) {
							String employee_name = TextLogic.getIntent().deCodeUrl(
									mPerson.getString("employee_name"));
							item.setUserName(employee_name);
							String[] mSpells = TransToSpellLogic.getInstance().getSpells(employee_name);
							// getSpells may return null here, and in that case the spell fields
							// keep their old values.
							if (mSpells != null) {
								item.setSprll1(mSpells[0]);
								item.setSprll2(mSpells[1]);
							}
						}
						if (!mPerson.isNull("is_leader"))
							item.setIsleader(mPerson.getInt("is_leader"));
						if (!mPerson.isNull("head_pic")) {
							String head_pic = TextLogic.getIntent().deCodeUrl(
									mPerson.getString("head_pic"));
							item.setUserUrl(head_pic);
						}

						if (!mPerson.isNull("job_position")) {
							String job_position = mTextLogic.deCodeUrl(mPerson.getString("job_position"));
							item.setUserPosition(job_position);
						}
						if (!mPerson.isNull("tele_phone")) {
							String tele_phone = mTextLogic.deCodeUrl(mPerson.getString("tele_phone"));
							item.setTelephone(tele_phone);
						}
						if (!mPerson.isNull("moblie_phone")) {
							String moblie_phone = mTextLogic.deCodeUrl(mPerson.getString("moblie_phone"));
							item.setPhone(moblie_phone);
						}
						// In this reply email_addr fills the account field, while user_email fills
						// the email field.
						if (!mPerson.isNull("email_addr")) {
							String account = mTextLogic.deCodeUrl(mPerson.getString("email_addr"));
							item.setAccount(account);
						}
						if (!mPerson.isNull("user_email")) {
							String user_email = mTextLogic.deCodeUrl(mPerson.getString("user_email"));
							item.setEmail(user_email);
						}

						mList.add(item);

						if (TextUtils.isEmpty(sql))
							sql = employee_id + "";
						else
							sql = sql + "," + employee_id;
					}

					if (mList.size() > 0){
						// Stores whatever team update time UserInfo currently holds alongside each
						// inserted employee.
						int time = mApplication.getUserInfo().getTeam_update_time();
						mApplication.getSQLiteHelper().insertStaff(mApplication, mApplication.getUserInfo().getTeamId(),
								mApplication.getUserInfo().getUserId(), mList, sql, time, mApplication.getDepartData());
					}
				}
			}


		} catch (Exception e) {

		}

	}

	/**
	 * Returns start_idx from the reply, or 0 when it is absent, null or unparsable.
	 */
	public int getJsonStartIdx(String info) {
		JSONTokener jsonParser;
		JSONObject personInfo;

		int res = 0;

		try {

			jsonParser = new JSONTokener(info);
			personInfo = (JSONObject) jsonParser.nextValue();

			if (!personInfo.isNull("start_idx")) {

				res = personInfo.getInt("start_idx");

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return res;
	}

	/**
	 * Returns get_num from the reply, or 0 when it is absent, null or unparsable.
	 */
	public int getJsonGetNum(String info) {
		JSONTokener jsonParser;
		JSONObject personInfo;

		int res = 0;

		try {

			jsonParser = new JSONTokener(info);
			personInfo = (JSONObject) jsonParser.nextValue();

			if (!personInfo.isNull("get_num")) {

				res = personInfo.getInt("get_num");

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return res;
	}

	/**
	 * Returns is_finished from the reply. 0 is returned both for a value of 0 and for a missing
	 * key or a parse failure, so those cases can't be told apart.
	 */
	public int getJsonIsFinished(String info) {
		JSONTokener jsonParser;
		JSONObject personInfo;

		int res = 0;

		try {

			jsonParser = new JSONTokener(info);
			personInfo = (JSONObject) jsonParser.nextValue();

			if (!personInfo.isNull("is_finished")) {

				res = personInfo.getInt("is_finished");

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return res;
	}

	/**
	 * Returns is_finish_pkt from the reply, or 0 under the same fallbacks as the other scalar
	 * readers.
	 */
	public int getIs_finish_pkt(String info) {
		JSONTokener jsonParser;
		JSONObject personInfo;

		int res = 0;

		try {

			jsonParser = new JSONTokener(info);
			personInfo = (JSONObject) jsonParser.nextValue();

			if (!personInfo.isNull("is_finish_pkt")) {

				res = personInfo.getInt("is_finish_pkt");

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return res;
	}

	/**
	 * Reads only the result code. Like the other parsers, it falls back to 20000 when the code is
	 * missing or unreadable.
	 */
	public int getJsonResult(String info) {
		JSONTokener jsonParser;
		JSONObject personInfo;

		int res = 20000;

		try {

			jsonParser = new JSONTokener(info);
			personInfo = (JSONObject) jsonParser.nextValue();

			if (!personInfo.isNull("result")) {

				res = personInfo.getInt("result");

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return res;
	}

	/**
	 * Updates the shared StaffItem for the reply's user_id in every case. The given UserInfo is
	 * updated too when its user id matches. Returns 20000 when result is missing or an exception
	 * occurs.
	 */
	public int getJsonMyEmployeeInfo(String info, UserInfo item) {
		JSONTokener jsonParser;
		JSONObject personInfo;

		int res = 20000;

		try {

			jsonParser = new JSONTokener(info);
			personInfo = (JSONObject) jsonParser.nextValue();

			if (!personInfo.isNull("result")) {

				res = personInfo.getInt("result");
				if (res < 20000 && !personInfo.isNull("user_id")) {

					int user_id = personInfo.getInt("user_id");
					// The staff entry is fetched by the reply's id, not by item's id, so another
					// employee's details update only the cache and the database.
					StaffItem mStaff = mApplication.getDepartData().getStaffMap(user_id);

					if (!personInfo.isNull("depart_name")) {
						String departmentName = TextLogic.getIntent().deCodeUrl(
								personInfo.getString("depart_name"));
						if (user_id == item.getUserId()) {
							item.setDepartment_name(departmentName);
						}
						mStaff.setDepart_name(departmentName);
					}

					if (!personInfo.isNull("user_name")) {
						String nickName = TextLogic.getIntent().deCodeUrl(
								personInfo.getString("user_name"));
						if (user_id == item.getUserId()) {
							item.setNick_name(nickName);
						}
						mStaff.setUserName(nickName);
					}

					if (!personInfo.isNull("small_pic")) {
						String head_pic_url = TextLogic.getIntent().deCodeUrl(
								personInfo.getString("small_pic"));
						if (user_id == item.getUserId()) {
							item.setHead_pic_url(head_pic_url);
						}
						mStaff.setUserUrl(head_pic_url);
					}

					if (!personInfo.isNull("big_pic")) {
						String big_pic_url = TextLogic.getIntent().deCodeUrl(
								personInfo.getString("big_pic"));
						if (user_id == item.getUserId()) {
							item.setBig_pic_url(big_pic_url);
						}
						mStaff.setBig_pic(big_pic_url);
					}
					if (!personInfo.isNull("job_position")) {
						String position = TextLogic.getIntent().deCodeUrl(
								personInfo.getString("job_position"));
						if (user_id == item.getUserId()) {
							item.setPosition(position);
						}
						mStaff.setUserPosition(position);

					}
					if (!personInfo.isNull("tele_phone")) {
						String tele_phone = TextLogic.getIntent().deCodeUrl(
								personInfo.getString("tele_phone"));
						if (user_id == item.getUserId()) {
							item.setTele(tele_phone);
						}
						mStaff.setTelephone(tele_phone);
					}
					if (!personInfo.isNull("moblie_phone")) {
						String moblie_phone = TextLogic.getIntent().deCodeUrl(
								personInfo.getString("moblie_phone"));
						if (user_id == item.getUserId()) {
							item.setPhone(moblie_phone);
						}
						mStaff.setPhone(moblie_phone);
					}
					if (!personInfo.isNull("login_account")) {
						String account = TextLogic.getIntent()
								.deCodeUrl(personInfo.getString("login_account"));
						if (user_id == item.getUserId()) {
							item.setAccount(account);
						}
						mStaff.setAccount(account);
					}
					if (!personInfo.isNull("user_email")) {
						String account = TextLogic.getIntent().deCodeUrl(
								personInfo.getString("user_email"));
						if (user_id == item.getUserId()) {
							item.setEmail(account);
						}
						mStaff.setEmail(account);
					}

					// Persists the staff entry once, after every present field has been applied.
					// This only happens when result is below 20000 and user_id is present.
					mApplication.getSQLiteHelper().updateStaff(mApplication, mApplication.getUserInfo().getTeamId(),
							mApplication.getUserInfo().getUserId(), mStaff);
				}
				
			}

		} catch (Exception e) {

			res = 20000;
			e.printStackTrace();

		}

		return res;
	}
}
