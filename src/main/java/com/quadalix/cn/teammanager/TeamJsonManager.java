/*
 * Builds the request packets for team administration and parses the JSON replies that come back.
 * Each builder puts its fields into a JSONObject and URL-encodes the text values through
 * TextLogic. It then asks the application's ClientAPI to wrap that string, with a numeric code
 * distinct to each request, into an OUT_REQUEST_DATA. It returns the packet bytes, or null when
 * packet creation fails or an exception is thrown. Parsers read one reply string with JSONTokener,
 * and most return a single integer with a default. Two parsers instead write into shared stores:
 * the TeamUserManager singleton's user list and the application's join list.
 */
package com.quadalix.cn.teammanager;

import android.content.Context;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.JoinItem;
import com.quadalix.cn.depart.StaffItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

/**
 * 创建，删除管理
 *
 */
public class TeamJsonManager {

	private TeamApplication mApplication;
	private ClientAPI mClientAPI;

	/**
	 * The application context must be a TeamApplication or the cast throws; the ClientAPI is
	 * captured once here and reused by every builder.
	 */
	public TeamJsonManager (Context context) {
		mApplication = (TeamApplication) context.getApplicationContext();
		mClientAPI = mApplication.getClientAPI();
	}

	// 获取团队管理员列表
	public byte[] getTeamManagerList() {
		// Request with an empty body; null is returned when onCreatePacket reports failure.
		OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
		if (mClientAPI.onCreatePacket(mRequestData, 0xF5, "")) {
			return mRequestData.GetByteBufferBytes();
		}
		return null;
	}

	// 接收获取团队管理员列表
	public void onRevGetTeamManagerList(String buffer) {
		try {
			JSONTokener jsonParser = new JSONTokener(buffer);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// Defaults to 20000 so that a reply without "result" fails the below-20000 check
			// further down and adds no managers.
			int result = 20000;
			// The clear happens only after the reply parsed as a JSON object, so an unparsable
			// buffer leaves the old list in place. A failed result leaves the list empty.
			TeamUserManager.getIntence().clearUserList();
			if (!person.isNull("result")) {
				result = person.getInt("result");
			}
			// Only results below 20000 fill the list; for example, result 0 adds every "manager"
			// id, while 20001 leaves the list cleared.
			if (result < 20000 && !person.isNull("manager_id_list")) {
				JSONArray mArray = person.getJSONArray("manager_id_list");
				for (int i = 0; i < mArray.length(); i++) {
					JSONObject mObject = mArray.getJSONObject(i);
					// Entries without "manager" are skipped. A non-numeric value throws, and the
					// catch stops processing the remaining entries.
					if (!mObject.isNull("manager")) {
						int UserId = mObject.getInt("manager");
						TeamUserManager.getIntence().addUserList(UserId);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	// 组建创建部门
	public byte[] getCreateDepartment(String depart_name, int parent_id) {
		try {
			JSONObject person = new JSONObject();
			// The department name is URL-encoded, while parent_id is sent as a raw integer.
			person.put("depart_name", TextLogic.getIntent().enCodeUrl(depart_name));
			person.put("parent_id", parent_id);
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(mRequestData, 0xF6, person.toString())) {
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}

	// 解析获取团队部门Id
	public int getDepartId(String buffer) {
		// Returns 0 both when "depart_id" is absent and when parsing fails, so callers cannot tell
		// these cases apart.
		int depart_id = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(buffer);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("depart_id")) {
				depart_id = person.getInt("depart_id");
			}
		} catch (Exception e) {

		}
		return depart_id;
	}

	// 解析结果
	public int getJsonResult(String buffer) {
		try {
			JSONTokener jsonParser = new JSONTokener(buffer);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				return person.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 20000 is returned for a missing "result" or a parse error. Unlike the other parsers,
		// this one prints the stack trace.
		return 20000;
	}

	// 组建创建员工
	public byte[] getCreateEmployee(StaffItem mStaffItem, String passwd) {
		try {
			JSONObject person = new JSONObject();
			// Key names must match the receiver's exactly. Every text field passes through
			// enCodeUrl; the department id stays numeric.
			person.put("depart_id", mStaffItem.getDepart_Id());
			person.put("emp_name", TextLogic.getIntent().enCodeUrl(mStaffItem.getUserName()));
			person.put("login_email", TextLogic.getIntent().enCodeUrl(mStaffItem.getAccount()));
			person.put("job_position", TextLogic.getIntent().enCodeUrl(mStaffItem.getUserPosition()));
			person.put("tele_phone", TextLogic.getIntent().enCodeUrl(mStaffItem.getTelephone()));
			person.put("moblie_phone", TextLogic.getIntent().enCodeUrl(mStaffItem.getPhone()));
			person.put("user_email", TextLogic.getIntent().enCodeUrl(mStaffItem.getEmail()));
			// The password is URL-encoded like the other strings and travels inside the JSON body.
			person.put("passwd", TextLogic.getIntent().enCodeUrl(passwd));
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(mRequestData, 0xF7, person.toString())) {
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}

	// 解析获取操作类型
	public int getHandle_type(String buffer) {
		// Defaults to 0 when "handle_type" is absent or the reply cannot be parsed.
		int handle_type = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(buffer);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("handle_type")) {
				handle_type = person.getInt("handle_type");
			}
		} catch (Exception e) {

		}
		return handle_type;
	}

	// 获取创建员工返回员工ID
	public int getStaffId(String buffer) {
		// The new employee id, or 0 when "emp_id" is missing or parsing fails.
		int emp_id = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(buffer);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("emp_id")) {
				emp_id = person.getInt("emp_id");
			}
		} catch (Exception e) {

		}
		return emp_id;
	}

	// 获取老上级领导ID
	public int getOldDepartLeader(String buffer) {
		// Reads "old_depart_leader", falling back to 0 in the same way as the other single-field
		// parsers.
		int emp_id = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(buffer);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("old_depart_leader")) {
				emp_id = person.getInt("old_depart_leader");
			}
		} catch (Exception e) {

		}
		return emp_id;
	}

	// 组建修改部门
	public byte[] getUpdateDepartment(DepartItem mItem, int new_leader_id) {
		try {
			JSONObject person = new JSONObject();
			// The name and parent are taken from the item as is. The old leader comes from the
			// item's staff id and the new leader from the parameter, so the item must still hold
			// the current leader.
			person.put("depart_id", mItem.getDepartId());
			person.put("depart_name", TextLogic.getIntent().enCodeUrl(mItem.getDepartName()));
			person.put("parent_id", mItem.getDepartUpId());
			person.put("old_leader_id", mItem.getStaffId());
			person.put("new_leader_id", new_leader_id);
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(mRequestData, 0xF8, person.toString())) {
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}

	// 组建修改员工
	public byte[] getUpdateEmployee(StaffItem mItem, int new_depart_id) {
		try {
			JSONObject person = new JSONObject();
			person.put("emp_id", mItem.getUserId());
			person.put("emp_name", TextLogic.getIntent().enCodeUrl(mItem.getUserName()));
			// The old department is read from the item and the new one from the parameter, so the
			// item must not be moved before this call.
			person.put("old_depart_id", mItem.getDepart_Id());
			person.put("new_depart_id", new_depart_id);
			person.put("job_position", TextLogic.getIntent().enCodeUrl(mItem.getUserPosition()));
			person.put("tele_phone", TextLogic.getIntent().enCodeUrl(mItem.getTelephone()));
			person.put("moblie_phone", TextLogic.getIntent().enCodeUrl(mItem.getPhone()));
			person.put("user_email", TextLogic.getIntent().enCodeUrl(mItem.getEmail()));
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(mRequestData, 0xF9, person.toString())) {
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}

	// 获取删除团队员工包体
	public byte[] getDeleteEmployee(int emp_id, int depart_id) {
		try {
			JSONObject person = new JSONObject();
			// Only the two ids are sent, with no text fields and so no encoding.
			person.put("emp_id", emp_id);
			person.put("depart_id", depart_id);
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(mRequestData, 0xFA, person.toString())) {
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}

	// 获取删除团队部门包体
	public byte[] getDeleteDepartment(int depart_id) {
		try {
			JSONObject person = new JSONObject();
			person.put("depart_id", depart_id);
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(mRequestData, 0xFB, person.toString())) {
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}
	
	
	// 请求加团队列表
	public byte[] getUserJoinTeamRequestList() {
		OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
		if (mClientAPI.onCreatePacket(mRequestData, 0x01A0, "")) {
			return mRequestData.GetByteBufferBytes();
		}
		return null;
	}

	// 处理加团队请求
	public byte[] getHandleUserJoinTeamRequest(int join_id, int handle_type, StaffItem item) {
		try {
			JSONObject person = new JSONObject();
			// join_id and handle_type are passed through unchanged. The department goes under
			// "dep_id" here, not the "depart_id" key used by the other builders.
			person.put("join_id", join_id);
			person.put("handle_type", handle_type);
			person.put("dep_id", item.getDepart_Id());
			person.put("job_position", TextLogic.getIntent().enCodeUrl(item.getUserPosition()));
			person.put("email", TextLogic.getIntent().enCodeUrl(item.getEmail()));
			person.put("mobliephone", TextLogic.getIntent().enCodeUrl(item.getPhone()));
			person.put("telephone", TextLogic.getIntent().enCodeUrl(item.getTelephone()));
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(mRequestData, 0x01A1, person.toString())) {
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}
	
	// 解析请求加团队列表
	public void onRevGetUserJoinTeamRequestList(String buffer) {
		try {
			JSONTokener jsonParser = new JSONTokener(buffer);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// Replies without "is_first_pkt" are ignored entirely. A value of 1 clears the stored
			// join list; any other value appends, so entries build up until the next reply flagged
			// 1.
			if (!person.isNull("is_first_pkt")) {
				int is_first_pkt = person.getInt("is_first_pkt");
				if (is_first_pkt == 1) {
					mApplication.getDepartData().clearJoinList();
				}
				if (!person.isNull("join_info_list")) {
					JSONArray mArray = person.getJSONArray("join_info_list");
					for (int i = 0; i < mArray.length(); i++) {
						JSONObject mPerson = mArray.getJSONObject(i);
						if (!mPerson.isNull("join_id")) {
							int join_id = mPerson.getInt("join_id");
							// The id is added first and its JoinItem fetched afterwards. If that
							// lookup returned null, the setter would throw and the catch would
							// drop the rest of the array.
							mApplication.getDepartData().addJoinList(join_id);
							JoinItem item = mApplication.getDepartData().getJoinMap(join_id);
							if (!mPerson.isNull("login_account")) {
								String account = mPerson.getString("login_account");
								// Account and user name are passed through deCodeUrl before
								// storage, mirroring the enCodeUrl used on outgoing text.
								account = TextLogic.getIntent().deCodeUrl(account);
								item.setLogin_account(account);
							}
							if (!mPerson.isNull("user_name")) {
								String user_name = mPerson.getString("user_name");
								user_name = TextLogic.getIntent().deCodeUrl(user_name);
								item.setUser_name(user_name);
							}
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}
}
