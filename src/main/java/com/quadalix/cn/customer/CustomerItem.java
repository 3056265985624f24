/*
 * Holds one customer record in memory: scalar profile fields with getters and setters, plus four
 * integer id lists (joined users, contacters, businesses, contracts). Callers reach the lists
 * either through getters that return the list fields themselves or through add, remove and clear
 * helpers. The joined-user list can also be read from and written to JSON by setJoinedJson and
 * getJoinedJson, which use the same shape, so the output of one feeds the other. setData
 * overwrites this item in place with most values from another item. The level is stored one-based,
 * while the idx accessors expose it zero-based.
 */
package com.quadalix.cn.customer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CustomerItem {

	private int customer_id = 0; // 客户唯一ID
	private String customer_name = ""; // 客户名称
	private String sprll1 = ""; // 拼音1
	private String sprll2 = ""; // 拼音2
	private int leader_id = 0; // 负责人id
	private String leader_name = "";// 负责人姓名
	private int depid; // 部门id
	private int level = 1; // 客户级别
	private String business = "";// 客户行业
	private String province = ""; // 客户省份
	private String city = "";// 客户城市
	private String address = "";// 客户地址
	private String note = "";// 客户备注
	private int update_time = -1;// 客户信息数据库时间
	private int update = 0;
	private int create_time = 0; // 创建时间
	private long assign_time = 0;// 被分配时间
	private int unread = 0;// 有无动态
	private int mark_flag = 0;// 关注标记
	private int responsible_type = 0;// 权限评分类型
	private int responsible = 0;// 权限相关 0 无权限
	private int joined_type = 0;// 参与评分 类型
	private int joined = 0;// 是否参与
	private int under_type = 0;// 下属评分类型
	private int under = 0; 	// 0 无下属负责人 1有下属负责人
    private int isList = 0;

	/**
	 * Each list holds boxed Integer ids, so a removal must pass an Integer object to remove by
	 * value rather than by position. removeJoinedUser, removeContacterList and removeBusinessList
	 * do this with Integer.valueOf.
	 */
	private ArrayList<Integer> mJoinedList = new ArrayList<Integer>(); // 参与人集合;
	private ArrayList<Integer> mContacterList = new ArrayList<Integer>(); // 联系人集合;	
	private ArrayList<Integer> mBusinessList = new ArrayList<Integer>();
	private ArrayList<Integer> mContractList = new ArrayList<Integer>();
	
	private int ctm_type = 0; // 客户类型
	private int ctm_status = 2; // 认证状态
	


	public int getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(int customer_id) {
		this.customer_id = customer_id;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getSprll1() {
		return sprll1;
	}

	public void setSprll1(String sprll1) {
		this.sprll1 = sprll1;
	}

	public String getSprll2() {
		return sprll2;
	}

	public void setSprll2(String sprll2) {
		this.sprll2 = sprll2;
	}

	public int getLeader_id() {
		return leader_id;
	}

	public void setLeader_id(int leader_id) {
		this.leader_id = leader_id;
	}

	public int getDepid() {
		return depid;
	}

	public void setDepid(int depid) {
		this.depid = depid;
	}

	public String getLeader_name() {
		return leader_name;
	}

	public void setLeader_name(String leader_name) {
		this.leader_name = leader_name;
	}

	/**
	 * Converts the one-based level to a zero-based index. Level 3 gives 2, and level 0 or any
	 * negative level gives 0, so the result is never negative.
	 */
	public int getLevel_idx() {
		return level > 0 ? level - 1 : 0;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Inverse of getLevel_idx: index 2 stores level 3. There is no range check, so index -1 stores
	 * level 0, which getLevel_idx then reads back as 0.
	 */
	public void setLevel_idx(int level_idx) {
		this.level = level_idx + 1;
	}
	

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}

	public int getCreate_time() {
		return create_time;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public long getAssign_time() {
		return assign_time;
	}

	public void setAssign_time(long assign_time) {
		this.assign_time = assign_time;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public int getMark_flag() {
		return mark_flag;
	}

	public void setMark_flag(int mark_flag) {
		this.mark_flag = mark_flag;
	}
	
	public int getResponsible() {
		return responsible;
	}

	public void setResponsible(int responsible) {
		this.responsible = responsible;
	}

	public int getJoined() {
		return joined;
	}

	public void setJoined(int joined) {
		this.joined = joined;
	}

	public int getUnder() {
		return under;
	}

	public void setUnder(int under) {
		this.under = under;
	}

	public int getResponsible_type() {
		return responsible_type;
	}

	public void setResponsible_type(int responsible_type) {
		this.responsible_type = responsible_type;
	}

	public int getJoined_type() {
		return joined_type;
	}

	public void setJoined_type(int joined_type) {
		this.joined_type = joined_type;
	}

	public int getUnder_type() {
		return under_type;
	}

	public void setUnder_type(int under_type) {
		this.under_type = under_type;
	}
	
	public int getIsList() {
		return isList;
	}

	public void setIsList(int isList) {
		this.isList = isList;
	}

	public ArrayList<Integer> getJoinedList() {
		return mJoinedList;
	}

	public int getJoinedListSize() {
		return mJoinedList.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0..size-1, unlike
	 * getContacterListItem, which returns 0.
	 */
	public int getJoinedListItem(int index) {
		return mJoinedList.get(index);
	}

	/**
	 * Duplicates are not checked, so the same user id can appear twice; removeJoinedUser then
	 * removes only the first occurrence.
	 */
	public void addJoinedList(int UserId) {
		mJoinedList.add(UserId);
	}

	public void clearJoinedList() {
		mJoinedList.clear();
	}
	
	public boolean isContainsJoinedUser(int userId){
	    return mJoinedList.contains(userId);
	}
	
	public boolean removeJoinedUser(int userId){
	    // Integer.valueOf selects the remove(Object) overload; passing the int directly would
	    // remove by position. Returns false when the id is absent.
	    return mJoinedList.remove(Integer.valueOf(userId));
	}
		
	public ArrayList<Integer> getContacterList() {
		return mContacterList;
	}

	/**
	 * Unlike the joined and business lists, contacter ids are kept unique: an id that is already
	 * present is ignored.
	 */
	public void addContacterList(int contacter_id) {
	    if(!mContacterList.contains(contacter_id)){
	        mContacterList.add(contacter_id);
	    }
	}
	
	// 添加联系人到指定位置，已存在则移动到该位置
	public void addContacterList(int position, int contacter_id){
	    if(!mContacterList.contains(contacter_id)){
	        // A new id goes through ArrayList.add, which throws IndexOutOfBoundsException if
	        // position is below 0 or above the current size.
	        mContacterList.add(position, contacter_id);
	    }else{
	        // Position refers to the list before the move. With [5,7,9], moving 9 (idx 2) to
	        // position 0 gives [9,5,7]. Moving 5 (idx 0) to position 2 removes 5 first, so the
	        // insert uses 2-1=1 and gives [7,5,9]. An equal position and index leave the list
	        // unchanged.
	        int idx = mContacterList.indexOf(contacter_id);
	        if(position < idx){
	            mContacterList.remove(idx);
	            mContacterList.add(position, contacter_id);
	        }else if(position > idx){
                mContacterList.remove(idx);
                mContacterList.add(position - 1, contacter_id);
	        }
	    }
	}

	public void clearContacterList() {
		mContacterList.clear();
	}
	
	public void removeContacterList(int contacter_id) {
		mContacterList.remove(Integer.valueOf(contacter_id));
	}

	public int getContacterListSize() {
		return mContacterList.size();
	}

	public int getContacterListItem(int index) {
		// Out-of-range indexes, including any index on an empty list, return 0 instead of
		// throwing.
		if (index < 0 || index >= mContacterList.size()) {
			return 0;
		}
		return mContacterList.get(index);
	}

	public ArrayList<Integer> getBusinessList() {
		return mBusinessList;
	}
	
	public boolean containsBusinessList(int bus_id) {
		return mBusinessList.contains(bus_id);
	}

	public int getBusinessListItem(int index) {
		return mBusinessList.get(index);
	}

	public int getBusinessListSize() {
		return mBusinessList.size();
	}

	public void addBusinessList(int business_id) {
		mBusinessList.add(business_id);
	}

	public void removeBusinessList(int business_id) {
		mBusinessList.remove(Integer.valueOf(business_id));
	}
	
	public void clearBusinessList(){
		mBusinessList.clear();
	}

	/**
	 * Expects {"joined_user_list":[{"user_id":n},...]}. The list is cleared first, so input
	 * without the key, or with a null value for it, leaves the list empty. Array entries whose
	 * user_id is missing or null are skipped.
	 */
	public void setJoinedJson(String joinedJson) {
		try {
			mJoinedList.clear();
			JSONTokener jsonParser = new JSONTokener(joinedJson);
			// The cast throws when the text is not a JSON object. That exception and any parse
			// error are swallowed, leaving whatever ids were added before the failure.
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("joined_user_list")) {
				JSONArray info_list = person.getJSONArray("joined_user_list");
				for (int j = 0; j < info_list.length(); j++) {
					JSONObject mPerson = info_list.getJSONObject(j);
					if (!mPerson.isNull("user_id")) {
						int user_id = mPerson.getInt("user_id");
						mJoinedList.add(user_id);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the shape setJoinedJson reads: ids [4,9] give
	 * {"joined_user_list":[{"user_id":4},{"user_id":9}]}. An empty list, or any exception while
	 * building, returns the empty string rather than an empty object.
	 */
	public String getJoinedJson() {
		String message = "";
		try {
			if (mJoinedList.size() > 0) {
				JSONObject person = new JSONObject();
				JSONArray customer_id_list = new JSONArray();
				for (int i = 0; i < mJoinedList.size(); i++) {
					JSONObject info_list_item = new JSONObject();
					info_list_item.put("user_id", mJoinedList.get(i));
					customer_id_list.put(info_list_item);
				}
				person.put("joined_user_list", customer_id_list);
				return person.toString();
			}
		} catch (Exception e) {
		}
		return message;
	}
	
	public int getUpdate() {
		return update;
	}

	public void setUpdate(int update) {
		this.update = update;
	}
	
	

	public ArrayList<Integer> getContractList() {
		return mContractList;
	}
	
	public int getContractListItem(int index){
		return mContractList.get(index);
	}

	public int getContractListSize() {
		return mContractList.size();
	}

	public void addContractList(int con_id) {
		mContractList.add(con_id);
	}
	
	/**
	 * The parameter is an Integer, so remove(Object) runs and the id is removed by value.
	 */
	public void removeContractList (Integer con_id) {
		mContractList.remove(con_id);
	}

	public void clearContractList() {
		mContractList.clear();
	}
	
	public int getCtm_type() {
		return ctm_type;
	}

	public void setCtm_type(int ctm_type) {
		this.ctm_type = ctm_type;
	}

	public int getCtm_status() {
		return ctm_status;
	}

	public void setCtm_status(int ctm_status) {
		this.ctm_status = ctm_status;
	}

	/**
	 * Leaves customer_id, update, unread, the responsible, joined and under values and their
	 * types, isList, ctm_status and the contacter, business and contract lists as they were.
	 */
	public void setData(CustomerItem item) {
		customer_name = item.getCustomer_name();
		sprll1 = item.getSprll1();
		sprll2 = item.getSprll2();
		leader_id = item.getLeader_id();
		leader_name = item.getLeader_name();
		depid = item.getDepid();
		level = item.getLevel();
		business = item.getBusiness();
		province = item.getProvince();
		city = item.getCity();
		address = item.getAddress();
		mark_flag = item.getMark_flag();
		note = item.getNote();
		update_time = item.getUpdate_time();
		create_time = item.getCreate_time();
		assign_time = item.getAssign_time();
		// The list is cleared and refilled rather than replaced, so a reference obtained earlier
		// from getJoinedList still sees the new ids. Passing this item itself empties the list.
		mJoinedList.clear();
		mJoinedList.addAll(item.getJoinedList());
		ctm_type = item.getCtm_type();
	}

}
