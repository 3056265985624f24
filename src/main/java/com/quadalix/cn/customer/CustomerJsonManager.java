package com.quadalix.cn.customer;

import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.clue.ClueItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.imageloader.ImageUrlItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

/**
 * Builds the request packets for customers, clues, business, contacters and progress. Each method
 * fills a JSON object, hands its text to onCreatePacket with a method-specific number, and returns
 * the packet bytes, or null if packet creation fails. The JSON key names and the number are paired
 * per method and must stay as they are.
 */
public class CustomerJsonManager {

	private TeamApplication ta;
	private ClientAPI mClientAPI;
	private TextLogic mtLogic;
	
	/**
	 * The ClientAPI is fetched once here, so every packet built later goes through the instance
	 * the application held at construction time.
	 */
	public CustomerJsonManager(TeamApplication application) {
		this.ta = application;
		this.mClientAPI = application.getClientAPI();
		mtLogic = TextLogic.getIntent();
	}
	
	/**
	 * No try/catch here, unlike the JSON methods: an exception from onCreatePacket reaches the
	 * caller instead of becoming null.
	 */
	public byte[] getCustomerIDList() {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		boolean flag = mClientAPI.onCreatePacket(outData, 192, "");
		return flag ? outData.GetByteBufferBytes() : null;
	}
	
	/**
	 * Returns null for an empty list without building a packet. A null list throws inside the try
	 * and also ends as null.
	 */
	public byte[] getCustomerInfoByIDList(ArrayList<Integer> mIntegers) {
		try {
			JSONObject person = new JSONObject();
			if(mIntegers.size() > 0) {
				JSONArray customer_id_list = new JSONArray();
				// Each id is wrapped in its own object rather than sent as a bare number, e.g. [3,
				// 7] becomes {"customer_id_list":[{"ctm_id":3},{"ctm_id":7}]}.
				for(int i = 0; i < mIntegers.size(); i++) {
					JSONObject info_list_item = new JSONObject();
					info_list_item.put("ctm_id", mIntegers.get(i));
					customer_id_list.put(info_list_item);
				}
				person.put("customer_id_list", customer_id_list);
				OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
				boolean flag = mClientAPI.onCreatePacket(outData, 193, person.toString());
				return flag ? outData.GetByteBufferBytes() : null;
			}
		} catch (Exception e) {}
		return null;
	}
	
	public byte[] getCustomerClueIDList() {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		boolean flag = mClientAPI.onCreatePacket(outData, 331, "");
		return flag ? outData.GetByteBufferBytes() : null;
	}
	
	/**
	 * Same shape as getCustomerInfoByIDList, but with "clue_id" keys: an empty list returns null,
	 * and [5] becomes {"clue_id_list":[{"clue_id":5}]}.
	 */
	public byte[] getClueInfoByIdList(ArrayList<Integer> mIntegers) {
		try {
			JSONObject person = new JSONObject();
			if(mIntegers.size() > 0) {
				JSONArray clue_id_list = new JSONArray();
				for(int i = 0; i < mIntegers.size(); i++) {
					JSONObject info_list_item = new JSONObject();
					info_list_item.put("clue_id", mIntegers.get(i));
					clue_id_list.put(info_list_item);
				}
				person.put("clue_id_list", clue_id_list);
				OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
				boolean flag = mClientAPI.onCreatePacket(outData, 332, person.toString());
				return flag ? outData.GetByteBufferBytes() : null;
			}
		} catch (Exception e) {}
		return null;
	}
	
	public byte[] getCustomerContacterList(int ctm_id) {
		try{
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag = mClientAPI.onCreatePacket(outData, 199, person.toString());
			return flag ? outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	public byte[] getAddOrCancelMarkCustomer(int ctm_id, int mark_flag) {
		try{
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			person.put("mark_flag", mark_flag);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag = mClientAPI.onCreatePacket(outData, 214, person.toString());
			return flag ? outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	public byte[] getAddOrCancelMarkBusiness(int bus_id, int mark_flag) {
		try{
			JSONObject person = new JSONObject();
			person.put("bus_id", bus_id);
			person.put("mark_flag", mark_flag);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag = mClientAPI.onCreatePacket(outData, 223, person.toString());
			return flag ? outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	public byte[] getBusinessInfo(int business_id) {
		try{
			JSONObject person = new JSONObject();
			person.put("business_id", business_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag = mClientAPI.onCreatePacket(outData, 203, person.toString());
			return flag ? outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}

	public byte[] getBusinessContacterList(int ctm_id, int business_id) {
		try{
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			person.put("business_id", business_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag = mClientAPI.onCreatePacket(outData, 206, person.toString());
			return flag ? outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	public byte[] getCustomerInfo(int ctm_id) {
		try {
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag = mClientAPI.onCreatePacket(outData, 196, person.toString());
			return flag ? outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	public byte[] getCustomerClueInfo(int clue_id) {
		try {
			JSONObject person = new JSONObject();
			person.put("clue_id", clue_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag = mClientAPI.onCreatePacket(outData, 328, person.toString());
			return flag ? outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	public byte[] getGetCustomerContacterInfo(int ctm_id, int ctt_id) {
		try{
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			person.put("ctt_id", ctt_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag = mClientAPI.onCreatePacket(outData, 200, person.toString());
			return flag ? outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Every free-text field goes through enCodeUrl; ids and vseconds go in as plain numbers. A
	 * null picList or a null item inside it differs: null omits the key, but a null item throws
	 * and the whole request comes back null.
	 */
	public byte[] getCreateCustomerProgress(int ctm_id, int business_id, int con_id, String title, String content,
			double longitude, double latitude, String detailed_address, ArrayList<ImageUrlItem> picList, String voice_url, int vseconds) {
		try {
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			person.put("business_id", business_id);
			// The key is "contract_id" even though the parameter is con_id; the same mapping
			// appears in the other progress requests.
			person.put("contract_id", con_id);
			person.put("title", mtLogic.enCodeUrl(title));
			person.put("content", mtLogic.enCodeUrl(content));
			// Coordinates are sent as encoded text, not JSON numbers: 116.5 becomes the string
			// "116.5" before encoding.
			person.put("longitude", mtLogic.enCodeUrl(longitude + ""));
			person.put("latitude", mtLogic.enCodeUrl(latitude + ""));
			person.put("detailed_address", mtLogic.enCodeUrl(detailed_address));
			person.put("voice_url", mtLogic.enCodeUrl(voice_url));
			person.put("vseconds", vseconds);
			// With no pictures the "pic_info_list" key is left out entirely rather than sent as an
			// empty array.
			if(picList != null && picList.size() > 0) {
				JSONArray picListObj = new JSONArray();
				for(int i = 0; i < picList.size(); i++) {
					JSONObject piclist = new JSONObject();
					ImageUrlItem item = picList.get(i);
					piclist.put("small_pic", mtLogic.enCodeUrl(item.getSmall_pic_url()));
					piclist.put("big_pic", mtLogic.enCodeUrl(item.getBig_pic_url()));
					picListObj.put(piclist);
				}
				person.put("pic_info_list", picListObj);
			}
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag =  mClientAPI.onCreatePacket(outData, 201, person.toString());
			return flag ? outData.GetByteBufferBytes() : null;
		}  catch (Exception e) {
		}
		return null;
	}
	
	public byte[] getCustomerBusinessList(int ctm_id) {
		try {
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag = mClientAPI.onCreatePacket(outData, 207, person.toString());
			return flag ? outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	public byte[] getJsonGetProgressIDList(int ctm_id, int business_id, long start_time, int con_id) {
		try {
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			person.put("start_time", start_time);
			person.put("business_id", business_id);
			person.put("contract_id", con_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag = mClientAPI.onCreatePacket(outData, 208, person.toString());
			return flag ? outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Each long[] must hold at least two values: [0] is the pro_log_id and [1] the utime, e.g.
	 * {42, 1000} gives {"pro_log_id":42,"utime":1000}. A shorter array throws, and the whole
	 * request becomes null. A null or empty list also returns null.
	 */
	public byte[] getJsonGetNewReplyProgressByIDList(int client_flag, ArrayList<long[]> list) {
		try {
			if (list != null && list.size() > 0) {
                JSONObject person = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                	JSONObject object = new JSONObject();
                	long[] item = list.get(i);
                	object.put("pro_log_id", item[0]);
                	object.put("utime", item[1]);
                    jsonArray.put(object);
                }
                person.put("progress_info_list", jsonArray);
                person.put("client_flag", client_flag);
                OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
    			boolean flag = mClientAPI.onCreatePacket(outData, 210, person.toString());
    			return flag ? outData.GetByteBufferBytes() : null;
            }
		} catch (Exception e) {
		}
		
		return null;
	}
	
	public byte[] getJsonGetUnreadReplyProgressList(int ctm_id, int business_id, int con_id) {
		try {
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			person.put("business_id", business_id);
			person.put("contract_id", con_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag = mClientAPI.onCreatePacket(outData, 211, person.toString());
			return flag ? outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	public byte[] getJsonReplyProgress(int ctm_id, int business_id, int con_id, int pro_id,
			int receiver, String content, int reply_type, int client_flag) {
		try {
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			person.put("business_id", business_id);
			person.put("contract_id", con_id);
			person.put("pro_log_id", pro_id);
			person.put("receiver", receiver);
			person.put("reply_content", mtLogic.enCodeUrl(content));
			person.put("reply_type", reply_type);
			person.put("client_flag", client_flag);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag = mClientAPI.onCreatePacket(outData, 212, person.toString());
			return flag ? outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Customer fields come from mItem and the first contacter's fields from mContacterItem. Either
	 * being null throws and yields null.
	 */
	public byte[] getCreateCustomer(CustomerItem mItem, ContacterItem mContacterItem, int pool_id) {
		try {
			JSONObject person = new JSONObject();
			person.put("pool_id", pool_id);
			// Customer requests use the key "leader_id"; clue and business requests use "leader".
			// Keep each spelling with its request.
			person.put("leader_id", mItem.getLeader_id());
			person.put("ctm_name", mtLogic.enCodeUrl(mItem.getCustomer_name()));
			person.put("ctm_status", mItem.getCtm_status());
			person.put("ctm_type", mItem.getCtm_type());
			person.put("ctm_level", mItem.getLevel());
			person.put("contacter", mtLogic.enCodeUrl(mContacterItem.getContacter_name()));
			person.put("ctt_tele", mtLogic.enCodeUrl(mContacterItem.getTele()));
			person.put("ctt_mobile", mtLogic.enCodeUrl(mContacterItem.getMobile()));
			person.put("ctt_job", mtLogic.enCodeUrl(mContacterItem.getJob()));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag  =  mClientAPI.onCreatePacket(outData, 194, person.toString());
			return flag  ?  outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * getConItem() is read once per contacter field. A null contacter item throws on the first
	 * read, and the request becomes null.
	 */
	public byte[] getCreateClue(ClueItem item) {
		try {
			JSONObject person = new JSONObject();
			person.put("leader", item.getLeader_id());
			person.put("clue_name", mtLogic.enCodeUrl(item.getClue_name()));
			person.put("clue_status", item.getStatus());
			person.put("contacter", mtLogic.enCodeUrl(item.getConItem().getContacter_name()));
			person.put("ctt_tele", mtLogic.enCodeUrl(item.getConItem().getTele()));
			person.put("ctt_mobile", mtLogic.enCodeUrl(item.getConItem().getMobile()));
			person.put("ctt_job", mtLogic.enCodeUrl(item.getConItem().getJob()));
			person.put("clue_busi", mtLogic.enCodeUrl(item.getBusiness()));
			person.put("clue_province", mtLogic.enCodeUrl(item.getProvince()));
			person.put("clue_city", mtLogic.enCodeUrl(item.getCity()));
			person.put("clue_addr", mtLogic.enCodeUrl(item.getAddress()));
			person.put("clue_note", mtLogic.enCodeUrl(item.getNote()));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag  =  mClientAPI.onCreatePacket(outData, 325, person.toString());
			return flag  ?  outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * change_type is passed through unchanged; the field set sent is the same whatever its value.
	 */
	public byte[] getUpdateCustomerInfo(int change_type, CustomerItem item) {
		try {
			JSONObject person = new JSONObject();
			person.put("change_type", change_type);
			person.put("ctm_id", item.getCustomer_id());
			person.put("leader_id", item.getLeader_id());
			person.put("ctm_name", mtLogic.enCodeUrl(item.getCustomer_name()));
			person.put("ctm_status", item.getCtm_status());
			person.put("ctm_type", item.getCtm_type());
			person.put("ctm_level", item.getLevel());
			person.put("ctm_business", mtLogic.enCodeUrl(item.getBusiness()));
			person.put("ctm_province", mtLogic.enCodeUrl(item.getProvince()));
			person.put("ctm_city", mtLogic.enCodeUrl(item.getCity()));
			person.put("ctm_addr", mtLogic.enCodeUrl(item.getAddress()));
			person.put("ctm_note", mtLogic.enCodeUrl(item.getNote()));
			// "joined_user_list" is sent only when there is at least one joined user; with none
			// the key is omitted. Each entry is wrapped as {"user_id": id}.
			if (item.getJoinedListSize() > 0) {
				JSONArray id_list = new JSONArray();
				for (int i = 0; i < item.getJoinedListSize(); i++) {
					JSONObject info_list_item = new JSONObject();
					info_list_item.put("user_id", item.getJoinedListItem(i));
					id_list.put(info_list_item);
				}
				person.put("joined_user_list", id_list);
			}
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag  =  mClientAPI.onCreatePacket(outData, 195, person.toString());
			return flag  ?  outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Unlike getCreateClue, no contacter fields are sent here; those go through
	 * getUpdateClueContacter.
	 */
	public byte[] getUpdateClueInfo(int change_type, ClueItem item) {
		try {
			JSONObject person = new JSONObject();
			person.put("change_type", change_type);
			person.put("clue_id", item.getClue_id());
			person.put("leader", item.getLeader_id());
			person.put("clue_name", mtLogic.enCodeUrl(item.getClue_name()));
			person.put("clue_status", item.getStatus());
			person.put("clue_busi", mtLogic.enCodeUrl(item.getBusiness()));
			person.put("clue_province", mtLogic.enCodeUrl(item.getProvince()));
			person.put("clue_city", mtLogic.enCodeUrl(item.getCity()));
			person.put("clue_addr", mtLogic.enCodeUrl(item.getAddress()));
			person.put("clue_note", mtLogic.enCodeUrl(item.getNote()));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag  =  mClientAPI.onCreatePacket(outData, 326, person.toString());
			return flag  ?  outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	public byte[] getUpdateClueContacter(int clue_id, ContacterItem item) {
		try {
			JSONObject person = new JSONObject();
			person.put("clue_id", clue_id);
			person.put("ctt_id", item.getContacter_id());
			person.put("contacter", mtLogic.enCodeUrl(item.getContacter_name()));
			person.put("ctt_job", mtLogic.enCodeUrl(item.getJob()));
			person.put("ctt_tele", mtLogic.enCodeUrl(item.getTele()));
			person.put("ctt_mobile", mtLogic.enCodeUrl(item.getMobile()));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag  =  mClientAPI.onCreatePacket(outData, 327, person.toString());
			return flag  ?  outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * deal_date and sell_step are sent as returned by the item, without enCodeUrl; only the text
	 * fields are encoded.
	 */
	public byte[] getCreateCustomerBusiness(BusinessItem mBusinessItem) {
		try {
			JSONObject person = new JSONObject();
			person.put("ctm_id", mBusinessItem.getCustomer_id());
			person.put("leader", mBusinessItem.getLeader());
			person.put("business_name", mtLogic.enCodeUrl(mBusinessItem.getBusiness_name()));
			person.put("presell", mtLogic.enCodeUrl(mBusinessItem.getPresell()));
			person.put("deal_date", mBusinessItem.getDeal_date());
			person.put("sell_step", mBusinessItem.getSell_step());
			person.put("business_note", mtLogic.enCodeUrl(mBusinessItem.getBusiness_note()));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag  =  mClientAPI.onCreatePacket(outData, 202, person.toString());
			return flag  ?  outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Same fields as getCreateCustomerBusiness plus "business_id", which identifies the record to
	 * change.
	 */
	public byte[] getUpdateBusinessInfo(BusinessItem mBusinessItem) {
		try {
			JSONObject person = new JSONObject();
			person.put("ctm_id", mBusinessItem.getCustomer_id());
			person.put("business_id", mBusinessItem.getBusiness_id());
			person.put("leader", mBusinessItem.getLeader());
			person.put("business_name", mtLogic.enCodeUrl(mBusinessItem.getBusiness_name()));
			person.put("presell", mtLogic.enCodeUrl(mBusinessItem.getPresell()));
			person.put("deal_date", mBusinessItem.getDeal_date());
			person.put("sell_step", mBusinessItem.getSell_step());
			person.put("business_note", mtLogic.enCodeUrl(mBusinessItem.getBusiness_note()));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag  =  mClientAPI.onCreatePacket(outData, 204, person.toString());
			return flag  ?  outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	public byte[] getDeleteBusiness(int ctm_id, int business_id) {
		try {
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			person.put("business_id", business_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag  =  mClientAPI.onCreatePacket(outData, 216, person.toString());
			return flag  ?  outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * ctt_sex is the only contacter field sent without enCodeUrl; all the text fields, including
	 * the birthday, are encoded.
	 */
	public byte[] getCreateCustomerContacter(int ctm_id, ContacterItem mContacterItem) {
		try{
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			person.put("contacter", mtLogic.enCodeUrl(mContacterItem.getContacter_name()));
			person.put("ctt_job", mtLogic.enCodeUrl(mContacterItem.getJob()));
			person.put("ctt_tele", mtLogic.enCodeUrl(mContacterItem.getTele()));
			person.put("ctt_mobile", mtLogic.enCodeUrl(mContacterItem.getMobile()));
			person.put("ctt_mail", mtLogic.enCodeUrl(mContacterItem.getEmail()));
			person.put("ctt_birthday", mtLogic.enCodeUrl(mContacterItem.getBirthday()));
			person.put("ctt_hobby", mtLogic.enCodeUrl(mContacterItem.getHobby()));
			person.put("ctt_note", mtLogic.enCodeUrl(mContacterItem.getNote()));
			person.put("ctt_addr", mtLogic.enCodeUrl(mContacterItem.getAddress()));
			person.put("ctt_sex", mContacterItem.getSex());
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean flag = mClientAPI.onCreatePacket(outData, 197, person.toString());
			return flag ? outData.GetByteBufferBytes() : null;
		} catch (Exception e) {
		}
		return null;
	}
}
