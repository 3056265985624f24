/*
 * Builds outgoing request packets and parses server replies for customers, clues, businesses,
 * contacts, contracts, repay plans and logs, progress notes and sales statistics. The builders
 * fill a JSONObject, pass free text through TextLogic, and hand the JSON text to
 * ClientAPI.onCreatePacket with a request type fixed per method. They return the packet bytes, or
 * null when packet creation fails. The onRev parsers read a reply string, treat a numeric result
 * below 20000 as success where the reply carries one, and write the data into the in-memory stores
 * and the SQLite helper reached through TeamApplication, keyed by the signed-in team and user.
 * List replies can span several packets: is_first_pkt of 1 clears earlier state, and is_finish_pkt
 * marks the last packet. Most methods catch their own exceptions, so a malformed reply or a
 * missing object gives a default value instead of an error.
 */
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
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.cn.customer.contract.repayplan.PlanItem;
import com.quadalix.cn.customer.contract.repayplan.RepayItem;
import com.quadalix.file.FileItemData;
import java.util.Calendar;
import com.quadalix.cn.customer.targetchart.SaleTargetData;
import com.quadalix.cn.customer.targetchart.SaleTargetItem;
import org.json.JSONTokener;
import org.talbenor.logic.TransToSpellLogic;
import android.text.TextUtils;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.customer.ranking.RankingData;
import com.quadalix.cn.customer.ranking.RankingItem;
import org.talbenor.logic.FileLogic;
import com.quadalix.cn.customer.contract.planchart.PlanChartData;
import com.quadalix.cn.customer.contract.planchart.PlanChartInfo;
import com.quadalix.cn.customer.contract.planchart.PlanChartItem;
import com.quadalix.cn.customer.business.funnel.SaleFunnelData;
import com.quadalix.cn.customer.business.funnel.SaleFunnelItem;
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
import com.quadalix.cn.customer.contract.InfoProgressItem;
import com.quadalix.cn.report.ReportReplyItem;

/**
 * Keeps no state of its own beyond the three references set in the constructor, so its methods can
 * be called in any order. The parsers read the current user and team ids from TeamApplication each
 * time they run, not once at construction.
 */
public class CustomerJsonManager {

	/**
	 * Source of the ClientAPI, the signed-in user info, the customer and department stores, the
	 * SQLite helper and the TCP manager that the parsers and onRevOnlineReceiveReplyProgress use.
	 */
	private TeamApplication ta;
	/**
	 * Every request builder passes its JSON text here; the reference is taken once in the
	 * constructor and never refreshed.
	 */
	private ClientAPI mClientAPI;
	/**
	 * TextLogic instance used to encode outgoing text and money with enCodeUrl and enCodeMoney,
	 * and to decode incoming text with deCodeUrl.
	 */
	private TextLogic mtLogic;
	
	/**
	 * Needs an application whose getClientAPI already returns the client object, because that
	 * reference is cached here and used by every builder.
	 */
	public CustomerJsonManager(TeamApplication application) {
		this.ta = application;
		this.mClientAPI = application.getClientAPI();
		mtLogic = TextLogic.getIntent();
	}
	
	/**
	 * Sends an empty body. Unlike most builders it has no try block, so anything onCreatePacket
	 * throws reaches the caller. A false return from onCreatePacket gives null.
	 */
	public byte[] getCustomerIDList() {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		boolean flag = mClientAPI.onCreatePacket(outData, 192, "");
		return flag ? outData.GetByteBufferBytes() : null;
	}
	
	/**
	 * Wraps each id in its own object inside customer_id_list, so [3, 8] becomes
	 * {"customer_id_list":[{"ctm_id":3},{"ctm_id":8}]}. An empty list builds no packet and returns
	 * null. A null list throws inside the try and also returns null.
	 */
	public byte[] getCustomerInfoByIDList(ArrayList<Integer> mIntegers) {
		try {
			JSONObject person = new JSONObject();
			if(mIntegers.size() > 0) {
				JSONArray customer_id_list = new JSONArray();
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
	
	/**
	 * Same empty-body pattern as getCustomerIDList but for clue ids, and any exception from
	 * onCreatePacket again reaches the caller.
	 */
	public byte[] getCustomerClueIDList() {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		boolean flag = mClientAPI.onCreatePacket(outData, 331, "");
		return flag ? outData.GetByteBufferBytes() : null;
	}
	
	/**
	 * Clue version of getCustomerInfoByIDList: each id goes out as {"clue_id":id} inside
	 * clue_id_list. An empty or null list returns null without building a packet.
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
	
	/**
	 * One-field request keyed by ctm_id. Any failure, including a false packet result, gives null.
	 */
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
	
	/**
	 * mark_flag is passed through unchanged. The reply fields that onRevAddOrCancelMarkCustomer
	 * reads back have the same names, ctm_id and mark_flag.
	 */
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
	
	/**
	 * Business version of the mark request; the key here is bus_id, while getBusinessInfo uses
	 * business_id for the same kind of id.
	 */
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
	
	/**
	 * Asks for one business by business_id; onRevGetBusinessInfo reads ctm_id and business_id from
	 * a reply of this shape.
	 */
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

	/**
	 * Sends both the customer and the business id. onRevGetBusinessContacterList reads both fields
	 * back before it stores anything.
	 */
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
	
	/**
	 * Requests one customer by ctm_id; onRevGetCustomerInfo reads back the same key.
	 */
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
	
	/**
	 * Requests one clue by clue_id.
	 */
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
	
	/**
	 * Asks for one contact of one customer; both ids go out as plain numbers.
	 */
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
	 * Text fields and the two coordinates pass through enCodeUrl before sending. The picture list
	 * is attached only when it is non-null and non-empty, so with no pictures the key
	 * pic_info_list is absent, not an empty array. A null content string reaches enCodeUrl as is;
	 * what that does depends on TextLogic, and any exception makes the method return null.
	 */
	public byte[] getCreateCustomerProgress(int ctm_id, int business_id, int con_id, String title, String content,
			double longitude, double latitude, String detailed_address, ArrayList<ImageUrlItem> picList, String voice_url, int vseconds) {
		try {
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			person.put("business_id", business_id);
			person.put("contract_id", con_id);
			person.put("title", mtLogic.enCodeUrl(title));
			person.put("content", mtLogic.enCodeUrl(content));
			// Adding "" turns the double into its Java text form first, so 116.5 is sent as the
			// encoded string "116.5", not as a JSON number.
			person.put("longitude", mtLogic.enCodeUrl(longitude + ""));
			person.put("latitude", mtLogic.enCodeUrl(latitude + ""));
			person.put("detailed_address", mtLogic.enCodeUrl(detailed_address));
			person.put("voice_url", mtLogic.enCodeUrl(voice_url));
			person.put("vseconds", vseconds);
			if(picList != null && picList.size() > 0) {
				JSONArray picListObj = new JSONArray();
				for(int i = 0; i < picList.size(); i++) {
					JSONObject piclist = new JSONObject();
					// Each picture contributes its small and big URL, both encoded, in list order.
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
	
	/**
	 * Requests the business list of one customer; onRevGetCustomerBusinessList parses replies that
	 * carry ctm_id and business_info_list.
	 */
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
	
	/**
	 * start_time is sent as a long next to the three ids; contract_id carries the con_id argument
	 * under a different key name.
	 */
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
	 * Each long[] supplies pro_log_id at index 0 and utime at index 1, so {12, 1500} becomes
	 * {"pro_log_id":12,"utime":1500}. An array shorter than two throws and the method returns
	 * null. A null or empty list returns null before building anything.
	 * onRevOnlineReceiveReplyProgress calls this with client_flag 1 and a single pair.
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
                // client_flag is written after the list; key order in the JSON text has no effect
                // for JSONObject readers.
                person.put("client_flag", client_flag);
                OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
    			boolean flag = mClientAPI.onCreatePacket(outData, 210, person.toString());
    			return flag ? outData.GetByteBufferBytes() : null;
            }
		} catch (Exception e) {
		}
		
		return null;
	}
	
	/**
	 * Same three ids as getJsonGetProgressIDList but without a start time.
	 */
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
	
	/**
	 * Only reply_content is encoded; the ids, reply_type and client_flag go out as plain numbers.
	 * client_flag is the same value that getClient_flag and onRevReplyProgress later read from
	 * replies.
	 */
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
	 * Sends the new customer together with its first contact, under request type 194. Both items
	 * must be non-null: a null one throws inside the try, and the method returns null.
	 * onRevCreateCustomer reads the ids that come back.
	 */
	public byte[] getCreateCustomer(CustomerItem mItem, ContacterItem mContacterItem, int pool_id) {
		try {
			JSONObject person = new JSONObject();
			person.put("pool_id", pool_id);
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
	 * The contact fields come from item.getConItem(), so the clue must carry a contact item or the
	 * call returns null. The leader id is sent under the key leader, not leader_id as in the
	 * customer requests.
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
	 * change_type comes first and the whole customer follows, whatever changed. The joined user
	 * list is attached only when getJoinedListSize is above zero, each entry as {"user_id":id}.
	 * With no joined users the key is absent, not an empty array.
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
			// Reads the joined list through getJoinedListSize and getJoinedListItem, so the item's
			// own order is kept.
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
	 * Same clue fields as getCreateClue plus clue_id and change_type, but without contact fields;
	 * getUpdateClueContacter sends those separately.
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
	
	/**
	 * Updates the single contact of a clue, keyed by clue_id and ctt_id.
	 */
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
	 * Carries no business_id. onRevCreateCustomerBusiness reads the id from the reply into the
	 * same BusinessItem.
	 */
	public byte[] getCreateCustomerBusiness(BusinessItem mBusinessItem) {
		try {
			JSONObject person = new JSONObject();
			person.put("ctm_id", mBusinessItem.getCustomer_id());
			person.put("leader", mBusinessItem.getLeader());
			person.put("business_name", mtLogic.enCodeUrl(mBusinessItem.getBusiness_name()));
			person.put("presell", mtLogic.enCodeUrl(mBusinessItem.getPresell()));
			// deal_date is sent as the raw value from the item, while name, presell and note are
			// encoded.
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
	 * Same fields as getCreateCustomerBusiness plus business_id, under request type 204.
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
	
	/**
	 * Deletes by customer and business id pair.
	 */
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
	 * Nine text fields are encoded and sex is sent as a plain int. The item must be non-null, or
	 * the method returns null.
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

	
	/**
	 * Same body as getCreateCustomerContacter plus ctt_id. byData stays null unless onCreatePacket
	 * succeeds, so any failure returns null.
	 */
	public byte[] getUpdateCustomerContacter(int ctmId, ContacterItem mContacterItem) {
		
		byte[] byData = null;
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctmId);
			person.put("ctt_id", mContacterItem.getContacter_id());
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
			if(mClientAPI.onCreatePacket(outData, 198, person.toString())){
				byData = outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return byData;
	}

	
	/**
	 * Unlike the id-list fetch builders, an empty list still sends a packet, just without
	 * contacter_info_list. A null list throws and returns null.
	 */
	public byte[] getUpdateBusinessContacter(int ctmId, int busId, ArrayList<Integer> mContactsList) {
		
		byte[] byData = null;
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctmId);
			person.put("business_id", busId);
			
			if (mContactsList.size() > 0) {
				
				JSONArray contacter_info_list = new JSONArray();
				
				for (int i = 0; i < mContactsList.size(); i++) {
					
					JSONObject info_list_item = new JSONObject();
					
					// Each contact id becomes {"ctt_id":id} in list order.
					info_list_item.put("ctt_id", mContactsList.get(i));
					
					contacter_info_list.put(info_list_item);
				}
				
				person.put("contacter_info_list", contacter_info_list);
			}
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 205, person.toString())){
				byData = outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return byData;
	}

	
	/**
	 * Deletes one contact of one customer; null on any failure.
	 */
	public byte[] getDeleteCustomerContacter(int ctmId, int cttId){
		
		byte[] byData = null;
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctmId);
			person.put("ctt_id", cttId);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 217, person.toString())){
				byData = outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return byData;
	}

	
	/**
	 * isUnder goes out as is_include_under, and onRevGetSellObjectiveList returns that field in
	 * slot 3 of its result.
	 */
	public byte[] getSellObjectiveList(int mUserId, long start, long end, int isUnder){
		
		byte[] byData = null;
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("user_id", mUserId);
			person.put("start_time", start);
			person.put("end_time", end);
			person.put("is_include_under", isUnder);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 219, person.toString())){
				byData = outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return byData;
	}

	
	/**
	 * Only a time range is sent; the reply is parsed by onRevGetDashboardStatisticalData, which
	 * checks it against the board's start and end months.
	 */
	public byte[] getGetDashboardStatisticalData(long startTime, long endTime){
		
		byte[] byData = null;
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("start_time", startTime);
			person.put("end_time", endTime);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 446, person.toString())){
				byData = outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return byData;
	}

	
	/**
	 * Builds the request that sets one year of monthly objectives. The year is always sent; the
	 * monthly list is added only for a full twelve-value array.
	 */
	public byte[] getSetSellObjective(int year, int[] objectiveList){
		
		byte[] byData = null;
		
		try {
			
			JSONObject person = new JSONObject();
			
			person.put("year", year);
			
			// A null array or any length other than 12 sends only the year, with no
			// objective_info_list.
			if (objectiveList != null && objectiveList.length == 12) {
				
				Calendar mCalendar = Calendar.getInstance();
				long timeStamp = 0;
				
				JSONArray objective_info_list = new JSONArray();
				
				for (int i = 0; i < objectiveList.length; i++) {
					
					JSONObject info_list_item = new JSONObject();
					
					// first day of month i, in seconds
					mCalendar.set(year, i, 1, 0, 0, 0);
					
					// Calendar.getInstance uses the device's default time zone, so each value is
					// local midnight on day 1 of month i, and i runs 0 to 11 as Calendar months
					// do. set() leaves the millisecond field from getInstance in place, and the
					// division by 1000 drops it, so the value is whole seconds.
					timeStamp = mCalendar.getTimeInMillis() / 1000;
					
					// The objective goes out as a string, so 5000 is sent as "5000";
					// onRevGetSellObjectiveList turns the returned string back into a number with
					// Integer.valueOf.
					info_list_item.put("objective", objectiveList[i] + "");
					info_list_item.put("set_obj_time", timeStamp);
					
					objective_info_list.put(info_list_item);
				}
				
				person.put("objective_info_list", objective_info_list);
			}
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 218, person.toString())){
				byData = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {

		}
		
		return byData;
	}

	
	/**
	 * Same parameters as getSellObjectiveList but request type 215; onRevGetSellBusinessList reads
	 * the reply.
	 */
	public byte[] getSellBusinessList(int mUserId, long start, long end, int isUnder){
		
		byte[] byData = null;
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("user_id", mUserId);
			person.put("start_time", start);
			person.put("end_time", end);
			person.put("is_include_under", isUnder);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 215, person.toString())){
				byData = outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return byData;
	}

	
	/**
	 * Text fields are encoded, total_money passes through enCodeMoney, and times go out as raw
	 * values. getImageUrls and getFileList must return lists, possibly empty: a null list throws,
	 * and the method returns null.
	 */
	public byte[] getCreateContract(ContractItem mContractItem){
		try {
			
			JSONObject person = new JSONObject();
			person.put("ctm_id", mContractItem.getCtm_id());
			person.put("bus_id", mContractItem.getBus_id());
			person.put("leader", mContractItem.getLeader());
			person.put("executor", mContractItem.getExecutor());
			person.put("contract_name", mtLogic.enCodeUrl(mContractItem.getCon_name()));
			person.put("con_status", mContractItem.getCon_status());
			person.put("repay_status", mContractItem.getRepay_status());
			person.put("con_num", mtLogic.enCodeUrl(mContractItem.getCon_num()));
			person.put("total_money", mtLogic.enCodeMoney(mContractItem.getTotal_money()));
			person.put("start_time", mContractItem.getStart_time());
			person.put("end_time", mContractItem.getEnd_time());
			person.put("deal_date", mContractItem.getDeal_date());
			person.put("cus_signer", mtLogic.enCodeUrl(mContractItem.getCus_signer()));
			person.put("our_signer", mtLogic.enCodeUrl(mContractItem.getOur_signer()));
			person.put("con_note", mtLogic.enCodeUrl(mContractItem.getNote()));
			
			// Pictures are attached only when there is at least one; otherwise pic_info_list is
			// absent.
			if (mContractItem.getImageUrls().size() > 0) {
				
				JSONArray pic_info_list = new JSONArray();
					
				for (int i = 0; i < mContractItem.getImageUrls().size(); i++) {
					
					JSONObject pic_info_list_item = new JSONObject();
					
					ImageUrlItem mItem = mContractItem.getImageUrls().get(i);
					
					pic_info_list_item.put("small_pic", mtLogic.enCodeUrl(mItem.getSmall_pic_url()));
					pic_info_list_item.put("big_pic", mtLogic.enCodeUrl(mItem.getBig_pic_url()));
					pic_info_list.put(pic_info_list_item);
				}
				
				person.put("pic_info_list", pic_info_list);
			}
			
			// Files go out under added_file_list, each with name, path and size; the list is
			// omitted when empty.
			if (mContractItem.getFileList().size() > 0) {
				
				JSONArray fileArray = new JSONArray();
				
				for (int i = 0; i < mContractItem.getFileList().size(); i++) {
					
					JSONObject piclist = new JSONObject();
					
					FileItemData mItem = mContractItem.getFileList().get(i);
					
					piclist.put("file_name", mtLogic.enCodeUrl(mItem.getFileName()));
					piclist.put("file_url",  mtLogic.enCodeUrl(mItem.getFilePath()));
					// The size is turned into text before encoding, so 2048 is sent as the encoded
					// string "2048"; onRevGetContractInfo parses it back with Long.valueOf.
					piclist.put("file_size", mtLogic.enCodeUrl(mItem.getFileSize() + ""));
					
					fileArray.put(piclist);
				}
				
				person.put("added_file_list", fileArray);
			}
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			
			if(mClientAPI.onCreatePacket(outData, 264, person.toString())){
				return outData.GetByteBufferBytes();
			}

		} catch (Exception e) {

		}
		
		return null;
	}

	
	/**
	 * Requests one contract by con_id; onRevGetContractInfo reads the reply.
	 */
	public byte[] getContractInfo(int conId){
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("con_id", conId);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			
			if(mClientAPI.onCreatePacket(outData, 265, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return null;
	}

	
	/**
	 * Empty-body request with no try block, as in getCustomerIDList.
	 */
	public byte[] getContractIDList(){
		
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		
		if(mClientAPI.onCreatePacket(outData, 266, "")){
			return outData.GetByteBufferBytes();
		}
		
		return null;
	}

	
	/**
	 * Each id becomes {"con_id":id} in contract_id_list. An empty or null list returns null
	 * without a packet.
	 */
	public byte[] getContractInfoByIDList(ArrayList<Integer> mIntegers){
		
		try {
			
			JSONObject person = new JSONObject();
			
			if (mIntegers.size() > 0) {
				
				JSONArray contract_id_list = new JSONArray();
				
				for (int i = 0; i < mIntegers.size(); i++) {
					
					JSONObject info_list_item = new JSONObject();
					info_list_item.put("con_id", mIntegers.get(i));
					contract_id_list.put(info_list_item);
				}
				
				person.put("contract_id_list", contract_id_list);
				
				OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
				
				if(mClientAPI.onCreatePacket(outData, 267, person.toString())){
					return outData.GetByteBufferBytes();
				}
			}
			
		} catch (Exception e) {

		}
		
		return null;
	}

	
	/**
	 * Sends the full contract under change_type upType, with images and files attached by the same
	 * rules as getCreateContract. Unlike getCreateContract it sends no con_status; con_id is
	 * added.
	 */
	public byte[] getUpdateContractInfo(int upType, ContractItem mContractItem){
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("change_type", upType);
			
			person.put("con_id", mContractItem.getCon_id());
			person.put("ctm_id", mContractItem.getCtm_id());
			person.put("bus_id", mContractItem.getBus_id());
			person.put("leader", mContractItem.getLeader());
			person.put("executor", mContractItem.getExecutor());
			person.put("contract_name", mtLogic.enCodeUrl(mContractItem.getCon_name()));
			person.put("repay_status", mContractItem.getRepay_status());
			person.put("con_num", mtLogic.enCodeUrl(mContractItem.getCon_num()));
			person.put("total_money", mtLogic.enCodeMoney(mContractItem.getTotal_money()));
			person.put("start_time", mContractItem.getStart_time());
			person.put("end_time", mContractItem.getEnd_time());
			person.put("deal_date", mContractItem.getDeal_date());
			person.put("cus_signer", mtLogic.enCodeUrl(mContractItem.getCus_signer()));
			person.put("our_signer", mtLogic.enCodeUrl(mContractItem.getOur_signer()));
			person.put("con_note", mtLogic.enCodeUrl(mContractItem.getNote()));
			
			// repay_status is written again here with the same value it was given above; a
			// JSONObject keeps one value per key, so the body carries it once.
			person.put("repay_status", mContractItem.getRepay_status());
			
			if (mContractItem.getImageUrls().size() > 0) {
				
				JSONArray pic_info_list = new JSONArray();
					
				for (int i = 0; i < mContractItem.getImageUrls().size(); i++) {
					
					JSONObject pic_info_list_item = new JSONObject();
					
					ImageUrlItem mItem = mContractItem.getImageUrls().get(i);
					
					pic_info_list_item.put("small_pic", mtLogic.enCodeUrl(mItem.getSmall_pic_url()));
					pic_info_list_item.put("big_pic", mtLogic.enCodeUrl(mItem.getBig_pic_url()));
					pic_info_list.put(pic_info_list_item);
				}
				
				person.put("pic_info_list", pic_info_list);
			}
			
			if (mContractItem.getFileList().size() > 0) {
				
				JSONArray fileArray = new JSONArray();
				
				for (int i = 0; i < mContractItem.getFileList().size(); i++) {
					
					JSONObject piclist = new JSONObject();
					
					FileItemData mItem = mContractItem.getFileList().get(i);
					
					piclist.put("file_name", mtLogic.enCodeUrl(mItem.getFileName()));
					piclist.put("file_url",  mtLogic.enCodeUrl(mItem.getFilePath()));
					piclist.put("file_size", mtLogic.enCodeUrl(mItem.getFileSize() + ""));
					
					fileArray.put(piclist);
				}
				
				person.put("added_file_list", fileArray);
			}
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			
			if(mClientAPI.onCreatePacket(outData, 268, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {
			
		}
		
		return null;
	}

	
	/**
	 * Sends the contact id list of a contract under request type 269. An empty list still sends
	 * ctm_id and con_id alone.
	 */
	public byte[] getUpdateContractInfo(int ctmId, int conId, ArrayList<Integer> mContactsList) {
		
		byte[] byData = null;
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctmId);
			person.put("con_id", conId);
			
			if (mContactsList.size() > 0) {
				
				JSONArray contacter_info_list = new JSONArray();
				
				for (int i = 0; i < mContactsList.size(); i++) {
					
					JSONObject info_list_item = new JSONObject();
					
					info_list_item.put("ctt_id", mContactsList.get(i));
					
					contacter_info_list.put(info_list_item);
				}
				
				person.put("contacter_info_list", contacter_info_list);
			}
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 269, person.toString())){
				byData = outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return byData;
	}

	
	/**
	 * Builds the same body and request type as the ArrayList overload of getUpdateContractInfo,
	 * but returns straight from the packet branch instead of through a local variable.
	 */
	public byte[] getUpdateContractContacter(int ctmId, int conId, ArrayList<Integer> mIntegers){
		try {
			
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctmId);
			person.put("con_id", conId);
			
			if (mIntegers.size() > 0) {
				
				JSONArray info_list = new JSONArray();
				
				for (int i = 0; i < mIntegers.size(); i++) {
					JSONObject info_list_item = new JSONObject();
					info_list_item.put("ctt_id", mIntegers.get(i));
					info_list.put(info_list_item);
				}
				
				person.put("contacter_info_list", info_list);
			}
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			
			if(mClientAPI.onCreatePacket(outData, 269, person.toString())){
				return outData.GetByteBufferBytes();
			}

		} catch (Exception e) {

		}
		
		return null;
	}

	
	/**
	 * The contract is identified by customer, business and contract id together.
	 */
	public byte[] getDeleteContract(int ctmId, int busId, int conId){
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctmId);
			person.put("bus_id", busId);
			person.put("con_id", conId);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			
			if(mClientAPI.onCreatePacket(outData, 270, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return null;
	}

	
	/**
	 * busId goes out as bus_id; onRevGetCustomerContractList treats a bus_id of 0 in the reply as
	 * a customer-level list.
	 */
	public byte[] getCustomerContractList(int ctmId, int busId){
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctmId);
			person.put("bus_id", busId);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			
			if(mClientAPI.onCreatePacket(outData, 271, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return null;
	}

	
	/**
	 * The plan's time and money go out as repay_time and repay_money, the money through
	 * enCodeMoney; is_repay is sent unchanged.
	 */
	public byte[] getCreateRepayPlan(int ctmId, int busId, PlanItem mPlanItem){
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctmId);
			person.put("bus_id", busId);
			person.put("con_id", mPlanItem.getCon_id());
			person.put("repay_time", mPlanItem.getPlan_time());
			person.put("repay_money", mtLogic.enCodeMoney(mPlanItem.getPlan_money()));
			person.put("is_repay", mPlanItem.getIs_repay());
			person.put("note", mtLogic.enCodeUrl(mPlanItem.getNote()));
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			
			if(mClientAPI.onCreatePacket(outData, 272, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return null;
	}

	
	/**
	 * Same body as getCreateRepayPlan plus plan_id, under request type 273.
	 */
	public byte[] getUpdateRepayPlan(int ctmId, int busId, PlanItem mPlanItem){
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctmId);
			person.put("bus_id", busId);
			person.put("con_id", mPlanItem.getCon_id());
			person.put("plan_id", mPlanItem.getPlan_id());
			person.put("repay_time", mPlanItem.getPlan_time());
			person.put("repay_money", mtLogic.enCodeMoney(mPlanItem.getPlan_money()));
			person.put("is_repay", mPlanItem.getIs_repay());
			person.put("note", mtLogic.enCodeUrl(mPlanItem.getNote()));
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			
			if(mClientAPI.onCreatePacket(outData, 273, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {
			
		}
		
		return null;
	}

	
	/**
	 * checker_id comes from getFinance_userId. The three invoice fields are added only when
	 * is_open_invoice is exactly 1; any other value sends the flag alone.
	 */
	public byte[] getCreateRepayLog(int ctmId, int busId, RepayItem mRepayItem){
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctmId);
			person.put("bus_id", busId);
			person.put("con_id", mRepayItem.getCon_id());
			person.put("plan_id", mRepayItem.getPlan_id());
			person.put("repay_time", mRepayItem.getRepay_time());
			person.put("repay_money", mtLogic.enCodeMoney(mRepayItem.getRepay_money()));
			person.put("is_open_invoice", mRepayItem.getIs_open_invoice());
			person.put("pay_type", mRepayItem.getPay_type());
			person.put("note", mtLogic.enCodeUrl(mRepayItem.getRepay_note()));
			person.put("checker_id", mRepayItem.getFinance_userId());
			
			// With is_open_invoice 0, invoice_title, invoice_money and invoice_num are absent from
			// the body.
			if (mRepayItem.getIs_open_invoice() == 1) {
				
				person.put("invoice_title", mtLogic.enCodeUrl(mRepayItem.getInvoice_title()));
				person.put("invoice_money", mtLogic.enCodeMoney(mRepayItem.getInvoice_money()));
				person.put("invoice_num", mtLogic.enCodeUrl(mRepayItem.getInvoice_identify_number()));
				
			}
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			
			if(mClientAPI.onCreatePacket(outData, 275, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return null;
	}

	
	/**
	 * Unlike getCreateRepayLog, this sends repay_log_id and no plan_id, checker_id or invoice
	 * fields, even when the invoice flag is 1.
	 */
	public byte[] getUpdateRepayLong(int ctmId, int busId, RepayItem mRepayItem){
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctmId);
			person.put("bus_id", busId);
			person.put("con_id", mRepayItem.getCon_id());
			person.put("repay_log_id", mRepayItem.getRepay_id());
			person.put("repay_time", mRepayItem.getRepay_time());
			person.put("repay_money", mtLogic.enCodeMoney(mRepayItem.getRepay_money()));
			person.put("is_open_invoice", mRepayItem.getIs_open_invoice());
			person.put("pay_type", mRepayItem.getPay_type());
			person.put("note", mtLogic.enCodeUrl(mRepayItem.getRepay_note()));
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			
			if(mClientAPI.onCreatePacket(outData, 276, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {
			
		}
		
		return null;
	}

	
	/**
	 * Deletes one repay log, identified by the four ids.
	 */
	public byte[] getDeleteRepayLog(int ctmId, int busId, int conId, int repayLogId){
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctmId);
			person.put("bus_id", busId);
			person.put("con_id", conId);
			person.put("repay_log_id", repayLogId);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			
			if(mClientAPI.onCreatePacket(outData, 277, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return null;
	}

	
	/**
	 * Requests the repay plan list of one contract; onRevGetContractRepayPlanList reads the reply.
	 */
	public byte[] getJsonGetContractRepayPlanList(int conId){
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("con_id", conId);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			
			if(mClientAPI.onCreatePacket(outData, 274, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return null;
	}

	
	/**
	 * Requests the repay log list of one contract; paserJsonGetContractRepayLogList reads the
	 * reply.
	 */
	public byte[] getJsonGetContractRepayLogList(int conId){
		try {
			
			JSONObject person = new JSONObject();
			
			person.put("con_id", conId);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			
			if(mClientAPI.onCreatePacket(outData, 448, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return null;
	}

	
	/**
	 * Reads one packet of a contract's repay log list, fills payRecordList and stores the packet's
	 * logs. Returns is_finish_pkt, which defaults to 1 when the field is missing or parsing fails
	 * early.
	 */
	public int paserJsonGetContractRepayLogList(String i_buf, int con_id_, ArrayList<Integer> payRecordList){
		
		int is_finish_pkt = 1;
		
		try {  
			
			 JSONTokener jsonParser = new JSONTokener(i_buf);  
		     JSONObject person = (JSONObject) jsonParser.nextValue(); 
		     
		     // is_first_pkt of 1 empties the caller's payRecordList, so ids build up only over the
		     // packets of one reply set.
		     if(!person.isNull("is_first_pkt")){
		    	 int is_first_pkt = person.getInt("is_first_pkt");
		    	 if(is_first_pkt == 1){
		    		 payRecordList.clear();
		    	 }
		     }
		     
		     if(!person.isNull("is_finish_pkt")){
		    	 is_finish_pkt = person.getInt("is_finish_pkt");
		     }
		     
		     
		     if (!person.isNull("contract_id")) {
		    	int con_id = person.getInt("contract_id");
		    	
		    	// A packet for any contract other than con_id_ updates nothing except the flags
		    	// read above.
		    	if(con_id == con_id_){
		    		
		    		if(!person.isNull("all_repay_list")){
		    			
		    			JSONArray info_list = person.getJSONArray("all_repay_list");
		    			
		    			ArrayList<RepayItem> repayList = new ArrayList<RepayItem>();
		    			StringBuffer buffer = new StringBuffer();
		    			
		    			for(int i = 0; i < info_list.length(); ++i){
		    				
		    				JSONObject repayObj = info_list.getJSONObject(i);
		    				
		    				if(!repayObj.isNull("repay_id")){
		    					
		    					RepayItem repayItem = new RepayItem();
		    					
		    					int repay_id = repayObj.getInt("repay_id");
		    					
		    					// Each repay_id goes both into payRecordList and into the comma
		    					// string for the helper; ids 4, 9 and 11 at positions 0, 1 and 2
		    					// give "4,9,11".
		    					payRecordList.add(repay_id);
		    					
		    					buffer.append(repay_id);
		    					
		    					if(i != (info_list.length() -1)){
		    						buffer.append(",");
		    					}
		    					
		    					repayItem.setRepay_id(repay_id);
		    					
		    					if(!repayObj.isNull("repay_time")){
		    						int repay_time = repayObj.getInt("repay_time");
		    						repayItem.setRepay_time(repay_time);
		    					}
		    					
		    					if(!repayObj.isNull("repay_money")){
		    						
		    						String string = repayObj.getString("repay_money");
		    						
		    						// A repay_money value that is not a number leaves that item's
		    						// money unset but still keeps the entry.
		    						try {
		    							double money = Double
		    									.valueOf(string);
		    							repayItem.setRepay_money(money);
		    						} catch (NumberFormatException e) {
		    						}
		    					}
		    					
		    					if(!repayObj.isNull("creator_name")){
		    						// creator_name is decoded and stored as the repay user name.
		    						String creator_name = mtLogic.deCodeUrl(repayObj.getString("creator_name"));
		    						repayItem.setRepay_userName(creator_name);
		    					}
		    					
		    					if(!repayObj.isNull("repay_status")){
		    						int repay_status = repayObj.getInt("repay_status");
		    						repayItem.setRepay_status(repay_status);
		    					}
		    					
		    					repayList.add(repayItem);
		    					
		    				}
		    				
		    			}
		    			
		    			int userId = ta.getUserInfo().getUserId();
						int teamId = ta.getUserInfo().getTeamId();
						
						// The helper receives this packet's items and id string, with the current
						// team and user ids; the packets of a longer set are handed over one call
						// at a time.
						ta.getSQLiteHelper().insertConRepayLogList(ta, teamId, userId, con_id, repayList, buffer.toString());
						repayList.clear();
		    			
		    		}
		    	}
		    	 
		     }
		 } catch (Exception e) {
			
		 }
		
		return is_finish_pkt;
	}

	
	/**
	 * group_by_type is echoed by the reply, and onRevGetSaleRepayList drops any reply whose value
	 * differs from the data's date type.
	 */
	public byte[] getJsonGetSaleRepayLogList(long start_time, long end_time, int group_by_type){
		
		try {
			JSONObject person = new JSONObject();

			person.put("start_time", start_time);
			person.put("end_time", end_time);
			person.put("group_by_type", group_by_type);
			

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(
					outData,
					447,
					person.toString())) {
				return outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}
		return null;
	}

	
	/**
	 * did and ctm_id are both sent; the reply is not parsed in this class.
	 */
	public byte[] getRemovePrivateCustomerToPool(int ctm_id, int did){

		try {  
			JSONObject person = new JSONObject(); 
			
			person.put("did", did);
			person.put("ctm_id", ctm_id);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 290, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		 } catch (Exception e) {
			
		 }
		
		return null;
	}

	
	/**
	 * Empty-body request, with no try block.
	 */
	public byte[] getContacterIdList(){
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		if(mClientAPI.onCreatePacket(outData, 291, "")){
			return outData.GetByteBufferBytes();
		}
		return null;
	}

	
	/**
	 * The list key here is contact_id_list, and each entry is {"ctt_id":id}. An empty or null list
	 * returns null.
	 */
	public byte[] getContacterInfoByIDList(ArrayList<Integer> mIntegers){

		try {
			JSONObject person = new JSONObject();

			if (mIntegers.size() > 0) {
				JSONArray contact_id_list = new JSONArray();
				for (int i = 0; i < mIntegers.size(); ++i) {
					JSONObject info_list_item = new JSONObject();
					info_list_item.put("ctt_id", mIntegers.get(i));
					contact_id_list.put(info_list_item);
				}
				person.put("contact_id_list", contact_id_list);

				OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
				if (mClientAPI.onCreatePacket(outData,
						292,
						person.toString())) {
					return outData.GetByteBufferBytes();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	
	/**
	 * Requests the contacts of one contract; onRevGetContractContacterList parses a reply carrying
	 * con_id and ctm_id.
	 */
	public byte[] getContractContacterList(int ctm_id, int con_id){
		
		try {  
			JSONObject person = new JSONObject(); 
			
			person.put("con_id", con_id);
			person.put("ctm_id", ctm_id);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 293, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		 } catch (Exception e) {
			
		 }
		
		return null;
	}

	
	/**
	 * Deletes one clue by clue_id.
	 */
	public byte[] getDeleteClue(int clue_id){

		try {
			JSONObject person = new JSONObject();

			person.put("clue_id", clue_id);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData,
					329,
					person.toString())) {
				return outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}
		return null;
	}

	
	/**
	 * Sends only the clue id; getJsonClueId can read clue_id back from a reply.
	 */
	public byte[] getChangeClueToCustomer(int clue_id){

		try {
			JSONObject person = new JSONObject();

			person.put("clue_id", clue_id);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 330,
					person.toString())) {
				return outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}
		return null;
	}

	
	/**
	 * Stores the packet in bs, which stays null on any failure.
	 */
	public byte[] getGetSaleTopRankList(long start_time, long end_time){

		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			
			person.put("start_time", start_time);
			person.put("end_time", end_time);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData,
					349,
					person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {
		}
		return bs;
	}

	
	/**
	 * Time range only; onRevGetPerformanceTrendList keeps the reply only when both times match the
	 * PerData's range.
	 */
	public byte[] getGetPerformanceTrendList(long start_time, long end_time){

		try {
			JSONObject person = new JSONObject();

			person.put("start_time", start_time);
			person.put("end_time", end_time);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData,
					344,
					person.toString())) {
				return outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}
		return null;
	}

	
	/**
	 * Time range only; onRevGetAddedCustomerTrendList matches both times against the NewData.
	 */
	public byte[] getGetAddedCustomerTrendList(long start_time, long end_time){

		try {
			JSONObject person = new JSONObject();

			person.put("start_time", start_time);
			person.put("end_time", end_time);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData,
					345,
					person.toString())) {
				return outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}
		return null;
	}

	
	/**
	 * Returns the reply's result, or 20000 when result is missing or the text does not parse. On
	 * success the returned ids are written into the caller's two items and registered in the
	 * in-memory customer data.
	 */
	public int onRevCreateCustomer(String i_buf, CustomerItem mCustomerItem, ContacterItem mContacterItem){
		
		try {
			JSONTokener jsonParser = new JSONTokener(i_buf);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result")) {

				int i = person.getInt("result");

				// Below 20000 is success. At 20000 or above nothing is stored, but the code is
				// still returned to the caller.
				if (i < 20000) {

					if (!person.isNull("ctm_id")) {
						
						int customer_id = person.getInt("ctm_id");
						
						// The customer id is set before the item goes into the map, so the map
						// entry and the caller's item both carry the new id.
						mCustomerItem.setCustomer_id(person.getInt("ctm_id"));
						ta.getCustomerData().addCustomerList(customer_id);
						ta.getCustomerData().putCustomerMap(customer_id, mCustomerItem);
					}

					// Handled after the customer, so the contact id is added to the customer item
					// that has just been registered.
					if (!person.isNull("ctt_id")) {
						
						int ctt_id = person.getInt("ctt_id");
						
						mContacterItem.setContacter_id(ctt_id);
						mCustomerItem.addContacterList(ctt_id);
						ta.getCustomerData().putContacterMap(ctt_id, mContacterItem);
					}

				}
				return i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	
	/**
	 * Returns result, or 20000 when it is missing or unparsable. On success it copies business_id
	 * into the caller's item when the reply has one.
	 */
	public int onRevCreateCustomerBusiness(String i_buf, BusinessItem mBusinessItem){

		try {
			JSONTokener jsonParser = new JSONTokener(i_buf);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result")) {

				int i = person.getInt("result");

				if (i < 20000) {

					if (!person.isNull("business_id")) {
						mBusinessItem.setBusiness_id(person.getInt("business_id"));
					}
				}
				return i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	
	/**
	 * Needs result, ctm_id and ctt_id all present; otherwise it returns 20000. The contact is
	 * attached only when the reply's ctm_id equals customer_id, so a reply for another customer
	 * cannot add the contact to the wrong record, though its result is still returned.
	 */
	public int onRevCreateCustomerContacter(String i_buf, int customer_id, ContacterItem mContacterItem){
		
		try {
			JSONTokener jsonParser = new JSONTokener(i_buf);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result") && !person.isNull("ctm_id") && !person.isNull("ctt_id")) {

				int i = person.getInt("result");
				int ctm_id = person.getInt("ctm_id");
				
				if (i < 20000 && customer_id == ctm_id) {

					int ctt_id = person.getInt("ctt_id");
					
					// The customer item comes from the in-memory map, and the new ctt_id is
					// appended to its contact list.
					CustomerItem item = ta.getCustomerData().getCustomerMap(customer_id);
					
					mContacterItem.setContacter_id(ctt_id);
					item.addContacterList(ctt_id);
					ta.getCustomerData().putContacterMap(ctt_id, mContacterItem);
					
				}
				return i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	
	/**
	 * Returns {result, start_time, end_time, is_include_under}. Slot 0 is set to 20000 when any of
	 * those four fields is missing or parsing fails; the other slots keep what was read before the
	 * failure. Data is applied only when the reply's period equals mSaleData's, so a reply for
	 * another period is returned but not stored.
	 */
	public long[] onRevGetSellObjectiveList(String i_buf, SaleTargetData mSaleData){
		
		long[] results = new long[4];
		
		try {
			JSONTokener jsonParser = new JSONTokener(i_buf);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if (!person.isNull("result") 
					&& !person.isNull("start_time")
					&& !person.isNull("end_time")
					&& !person.isNull("is_include_under")) {

				results[0] = person.getInt("result");
				results[1] = person.getLong("start_time");
				results[2] = person.getLong("end_time");
				results[3] = person.getLong("is_include_under");
				
				if (results[0] < 20000L 
						&& mSaleData.getStart_time() == results[1] 
						&& mSaleData.getEnd_time() == results[2]) {
					
					if(!person.isNull("is_first_pkt")){
						
						int is_first_pkt = person.getInt("is_first_pkt");
						// The target map is cleared only on a first packet and only when
						// getOnRevType is 0; any other type keeps earlier entries and merges this
						// reply into them.
						if(is_first_pkt == 1 && mSaleData.getOnRevType() == 0){
							mSaleData.clearTargetMap();
						}
					}
					
					if(!person.isNull("objective_info_list")){
						
						JSONArray info_list = person.getJSONArray("objective_info_list");
						
						for(int j = 0; j < info_list.length(); ++j){
							
							JSONObject mPerson = info_list.getJSONObject(j);
							
							if(!mPerson.isNull("user_id") && !mPerson.isNull("set_obj_time") && !mPerson.isNull("objective")){
								
								int user_id = mPerson.getInt("user_id");
								long time = mPerson.getLong("set_obj_time");
								String objective = mtLogic.deCodeUrl(mPerson.getString("objective"));
								
								// Each entry stores its objective under its set_obj_time key in
								// that user's item; user 7 with time T and "5000" sets 5000 at T.
								SaleTargetItem item = mSaleData.getTargetMap(user_id);
								try {
									// A non-integer objective is skipped, but user_name is still
									// applied below.
									item.putSaleMap(time, Integer.valueOf(objective));
								} catch (NumberFormatException e) {
								}
								if(!mPerson.isNull("user_name")){
									item.setUser_name(mtLogic.deCodeUrl(mPerson.getString("user_name")));
								}
							}
						}
					}
				}
				return results;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		results[0] = 20000L;
		return results;
	}

	
	/**
	 * Requires all eleven fields. The seven value strings are parsed with Double.valueOf in order;
	 * a non-numeric one throws. The setters before it have then already run, and the catch sets
	 * slot 0 to 20000.
	 */
	public long[] onRevGetSellBusinessCountInfo(String i_buf, SaleTargetData mSaleData){
		
		long[] results = new long[4];
		
		try {
			JSONTokener jsonParser = new JSONTokener(i_buf);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if (!person.isNull("result") 
					&& !person.isNull("start_time")
					&& !person.isNull("end_time")
					&& !person.isNull("is_include_under")
					&& !person.isNull("objective_value")
					&& !person.isNull("first_step_value")
					&& !person.isNull("second_step_value")
					&& !person.isNull("third_step_value")
					&& !person.isNull("fourth_step_value")
					&& !person.isNull("complete_value")
					&& !person.isNull("repay_value")) {

				results[0] = person.getInt("result");
				results[1] = person.getLong("start_time");
				results[2] = person.getLong("end_time");
				results[3] = person.getLong("is_include_under");
				
				// Values are stored only when the reply's start and end match mSaleData's period,
				// so a reply for another period is returned without changing the totals.
				if (results[0] < 20000L && mSaleData.getStart_time() == results[1] && mSaleData.getEnd_time() == results[2]) {
					
					String objective_value = person.getString("objective_value");
					String first_step_value = person.getString("first_step_value");
					String second_step_value = person.getString("second_step_value");
					String third_step_value = person.getString("third_step_value");
					String fourth_step_value = person.getString("fourth_step_value");
					String complete_value = person.getString("complete_value");
					String repay_value = person.getString("repay_value");
					
					mSaleData.setObjective_value(Double.valueOf(objective_value));
					mSaleData.setFirst_step_value(Double.valueOf(first_step_value));
					mSaleData.setSecond_step_value(Double.valueOf(second_step_value));
					mSaleData.setThird_step_value(Double.valueOf(third_step_value));
					mSaleData.setFourth_step_value(Double.valueOf(fourth_step_value));
					mSaleData.setComplete_value(Double.valueOf(complete_value));
					mSaleData.setRepay_value(Double.valueOf(repay_value));
					
					
				}
				return results;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		results[0] = 20000L;
		return results;
	}

	
	/**
	 * Returns {result, start_time, end_time}, with slot 0 forced to 20000 when a field is missing
	 * or parsing fails. A matching reply adds each business id to its leader's target item and
	 * fills the shared BusinessItem for that id.
	 */
	public long[] onRevGetSellBusinessList(String i_buf, SaleTargetData mSaleData){
		
		long[] results = new long[3];
		
			try {
				JSONTokener jsonParser = new JSONTokener(i_buf);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				
				if (!person.isNull("result") 
						&& !person.isNull("start_time")
						&& !person.isNull("end_time")) {

					results[0] = person.getInt("result");
					results[1] = person.getLong("start_time");
					results[2] = person.getLong("end_time");
					
					if (results[0] < 20000L && mSaleData.getStart_time() == results[1] && mSaleData.getEnd_time() == results[2]) {
						
						if(!person.isNull("is_first_pkt")){
							
							int is_first_pkt = person.getInt("is_first_pkt");
							// Same first-packet rule as onRevGetSellObjectiveList: the map is
							// cleared only when getOnRevType is 0.
							if(is_first_pkt == 1 && mSaleData.getOnRevType() == 0){
								mSaleData.clearTargetMap();
							}
						}
						
						if(!person.isNull("business_info_list")){
							
							JSONArray info_list = person.getJSONArray("business_info_list");
							
							for(int j = 0; j < info_list.length(); ++j){
								
								JSONObject mPerson = info_list.getJSONObject(j);
								
								if(!mPerson.isNull("leader_id") && !mPerson.isNull("business_id")){
									
									int leader_id = mPerson.getInt("leader_id");
									int business_id = mPerson.getInt("business_id");
									
									SaleTargetItem item = mSaleData.getTargetMap(leader_id);
									
									item.addBusinessList(business_id);
									
									// The BusinessItem comes from the shared in-memory map, so the
									// leader and fields set below are seen wherever that item is
									// used.
									BusinessItem mItem = ta.getCustomerData().getBusinessMap(business_id);
									
									mItem.setLeader(leader_id);
									
									if(!mPerson.isNull("business_name")){
										String business_name = mtLogic.deCodeUrl(mPerson.getString("business_name"));
										mItem.setBusiness_name(business_name);
										
										// Both spell strings are recomputed from the decoded name,
										// so the name and its two spell fields stay consistent.
										String[] spells = TransToSpellLogic.getInstance().getSpells(business_name);
										mItem.setSprll1(spells[0]);
										mItem.setSprll2(spells[1]);
									}
									
									if(!mPerson.isNull("presell")){
										mItem.setPresell(mtLogic.deCodeUrl(mPerson.getString("presell")));
									}
									
									if(!mPerson.isNull("deal_date")){
										mItem.setDeal_date(mPerson.getLong("deal_date"));
									}
									
									if(!mPerson.isNull("sell_step")){
										mItem.setSell_step(mPerson.getInt("sell_step"));
									}
									
									if(!mPerson.isNull("unread")){
										mItem.setUnread(mPerson.getInt("unread"));
									}
									
									if(!mPerson.isNull("ctm_id")){
										mItem.setCustomer_id(mPerson.getInt("ctm_id"));
									}
								}
							}
						}
					}
					return results;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		results[0] = 20000L;
		return results;
	}

	
	/**
	 * Returns result, or 20000 when the field is missing or the text does not parse, so a broken
	 * reply counts as failure under the below-20000 rule.
	 */
	public int getJsonResult(String i_buf) {

		try {
			JSONTokener jsonParser = new JSONTokener(i_buf);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result")) {

				return person.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 20000;
	}

	
	/**
	 * Returns 0 when clue_id is absent or the text does not parse, so 0 means both no id and an
	 * error.
	 */
	public int getJsonClueId(String i_buf) {

		try {
			JSONTokener jsonParser = new JSONTokener(i_buf);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("clue_id")) {

				return person.getInt("clue_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	
	/**
	 * Reads progress_id; 0 when absent or unparsable.
	 */
	public int getPro_id(String i_buf) {

		try {  
		     JSONTokener jsonParser = new JSONTokener(i_buf);  
		     JSONObject person = (JSONObject) jsonParser.nextValue(); 
		     
		     if (!person.isNull("progress_id")) {
		    	 
		    	 return person.getInt("progress_id");
		     }
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		 return 0;
	}

	
	/**
	 * Reads change_type; 0 when absent or unparsable.
	 */
	public int getChangeType(String i_buf) {

		try {  
		     JSONTokener jsonParser = new JSONTokener(i_buf);  
		     JSONObject person = (JSONObject) jsonParser.nextValue(); 
		     
		     if (!person.isNull("change_type")) {
		    	 
		    	 return person.getInt("change_type");
		     }
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		 return 0;
	}

	
	/**
	 * Reads client_flag; 0 when absent or unparsable.
	 */
	public int getClient_flag(String i_buf) {

		try {  
		     JSONTokener jsonParser = new JSONTokener(i_buf);  
		     JSONObject person = (JSONObject) jsonParser.nextValue(); 
		     
		     if (!person.isNull("client_flag")) {
		    	 
		    	 return person.getInt("client_flag");
		     }
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		 return 0;
	}

	
	/**
	 * Returns {result, client_flag, last_reply_time, reply_id}. A missing result puts 20000 in
	 * slot 0, and other missing fields stay 0. If the text cannot be parsed at all, all four slots
	 * stay 0.
	 */
	public int[] onRevReplyProgress(String i_buf) {

		int[] results = new int[4];

		try {
			JSONTokener jsonParser = new JSONTokener(i_buf);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result")) {

				results[0] = person.getInt("result");
			} else {
				results[0] = 20000;
			}

			if (!person.isNull("client_flag")) {

				results[1] = person.getInt("client_flag");
			}

			if (!person.isNull("last_reply_time")) {

				// last_reply_time is read with getInt, so it comes back in an int slot.
				results[2] = person.getInt("last_reply_time");
			}
			
			if (!person.isNull("reply_id")) {
				
				results[3] = person.getInt("reply_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return results;
	}

	
	/**
	 * Returns {reply_id, pro_log_id, contract_id} in the first three slots, each 0 when absent;
	 * the fourth slot is never written and stays 0.
	 */
	public int[] getOnlineReceiveReplyProgress(String i_buf){
		
		int[] results = new int[4];
		
		try {  
		     JSONTokener jsonParser = new JSONTokener(i_buf);  
		     JSONObject person = (JSONObject) jsonParser.nextValue(); 
		     
		     if (!person.isNull("reply_id")) {
		    	 
		    	 results[0] = person.getInt("reply_id");
		     }
		     
		     if (!person.isNull("pro_log_id")) {
		    	 
		    	 results[1] = person.getInt("pro_log_id");
		     }
		     
		     if (!person.isNull("contract_id")) {
		    	 
		    	 results[2] = person.getInt("contract_id");
		     }
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		return results;
		
	}

	
	/**
	 * Reads repay_log_id; 0 when absent or unparsable.
	 */
	public int getRepay_id(String i_buf){
		
		try {  
		     JSONTokener jsonParser = new JSONTokener(i_buf);  
		     JSONObject person = (JSONObject) jsonParser.nextValue(); 
		     
		     if (!person.isNull("repay_log_id")) {
		    	 
		    	 return person.getInt("repay_log_id");
		     }
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		
		return 0;
		
	}

	
	/**
	 * Reads con_id, the key contract replies use; getContract_id reads contract_id instead.
	 */
	public int getCon_id(String i_buf){
		
		try {  
		     JSONTokener jsonParser = new JSONTokener(i_buf);  
		     JSONObject person = (JSONObject) jsonParser.nextValue(); 
		     
		     if (!person.isNull("con_id")) {
		    	 
		    	 return person.getInt("con_id");
		     }
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		
		return 0;
	}

	
	/**
	 * Reads contract_id, the key used by progress replies; 0 when absent.
	 */
	public int getContract_id(String i_buf){
		
		try {  
		     JSONTokener jsonParser = new JSONTokener(i_buf);  
		     JSONObject person = (JSONObject) jsonParser.nextValue(); 
		     
		     if (!person.isNull("contract_id")) {
		    	 
		    	 return person.getInt("contract_id");
		     }
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		
		return 0;
	}

	
	/**
	 * Reads ctm_id; 0 when absent or unparsable.
	 */
	public int getCustomerId(String i_buf){
		
		try {  
		     JSONTokener jsonParser = new JSONTokener(i_buf);  
		     JSONObject person = (JSONObject) jsonParser.nextValue(); 
		     
		     if (!person.isNull("ctm_id")) {
		    	 
		    	 return person.getInt("ctm_id");
		     }
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		
		return 0;
	}

	
	/**
	 * Reads business_id; 0 when absent or unparsable.
	 */
	public int getBusinessId(String i_buf){
		
		try {
			JSONTokener jsonParser = new JSONTokener(i_buf);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("business_id")) {

				return person.getInt("business_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}


    /**
     * Reads ctt_id; 0 when absent or unparsable.
     */
    public int getContactsId(String conn){
        try {

            JSONTokener jsonParser = new JSONTokener(conn);

            JSONObject person = (JSONObject) jsonParser.nextValue();

            if(!person.isNull("ctt_id")){
                return person.getInt("ctt_id");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Merges the three customer id lists in one reply into one item per id and hands them, with a
     * comma id string, to updateCustomerList. That call also receives mCustomerList and
     * is_first_pkt; a missing is_first_pkt counts as 0. Any exception leaves storage untouched.
     */
    public void onRevGetCustomerIDList(String conn, ArrayList<Integer> mCustomerList) {
        try {

            JSONTokener jsonParser = new JSONTokener(conn);

            JSONObject person = (JSONObject) jsonParser.nextValue();

            int myUserId = ta.getUserInfo().getUserId();
            int myTeamId = ta.getUserInfo().getTeamId();

            int is_first_pkt = 0;

            if(!person.isNull("is_first_pkt")){
                is_first_pkt = person.getInt("is_first_pkt");
            }

            JSONArray info_list;

            ArrayList<CustomerItem> mList = new ArrayList<>();
            ArrayList<Integer> mIdList = new ArrayList<>();
            String sql = "";

            if(!person.isNull("my_responsible_list")){

                info_list = person.getJSONArray("my_responsible_list");

                for (int i = 0; i < info_list.length(); i++) {

                    JSONObject mPerson = info_list.getJSONObject(i);

                    // An entry missing any of the four fields is skipped in full.
                    if(!mPerson.isNull("ctm_id") && !mPerson.isNull("update_time")
                            && !mPerson.isNull("mark_flag") && !mPerson.isNull("unread")){

                        int ctm_id = mPerson.getInt("ctm_id");
                        int update_time = mPerson.getInt("update_time");
                        int mark_flag = mPerson.getInt("mark_flag");
                        int unread = mPerson.getInt("unread");

                        CustomerItem item = new CustomerItem();

                        item.setCustomer_id(ctm_id);
                        item.setUpdate_time(update_time);
                        item.setUpdate(update_time);
                        item.setMark_flag(mark_flag);
                        item.setUnread(unread);
                        // Items from this list are marked responsible and listed; the two later
                        // lists add their own flags.
                        item.setResponsible_type(1);
                        item.setResponsible(1);
                        item.setIsList(1);

                        mList.add(item);
                        mIdList.add(ctm_id);

                        // The id string grows in arrival order, so ids 3 then 8 give "3,8".
                        if(TextUtils.isEmpty(sql)) {
                            sql = ctm_id + "";
                        } else {
                            sql += "," + ctm_id;
                        }

                    }
                }

            }

            if(!person.isNull("my_joined_list")){

                info_list = person.getJSONArray("my_joined_list");

                for (int i = 0; i < info_list.length(); i++) {

                    JSONObject mPerson = info_list.getJSONObject(i);

                    if(!mPerson.isNull("ctm_id") && !mPerson.isNull("update_time")
                            && !mPerson.isNull("mark_flag") && !mPerson.isNull("unread")){

                        int ctm_id = mPerson.getInt("ctm_id");
                        int update_time = mPerson.getInt("update_time");
                        int mark_flag = mPerson.getInt("mark_flag");
                        int unread = mPerson.getInt("unread");

                        CustomerItem item = new CustomerItem();

                        item.setCustomer_id(ctm_id);
                        item.setUpdate_time(update_time);
                        item.setUpdate(update_time);
                        item.setMark_flag(mark_flag);
                        item.setUnread(unread);
                        item.setJoined_type(1);
                        item.setJoined(1);
                        item.setIsList(1);

                        // A customer already seen in the responsible list keeps its first item and
                        // gains the joined flags; id 5 in both lists gives one item with both
                        // flags and appears once as "5" in the string.
                        if(!mIdList.contains(ctm_id)) {

                            mList.add(item);
                            mIdList.add(ctm_id);

                            if(TextUtils.isEmpty(sql)) {
                                sql = ctm_id + "";
                            } else {
                                sql += "," + ctm_id;
                            }
                        } else {

                            // mIdList and mList are filled together, so an id's index in one is
                            // its item's index in the other.
                            int index = mIdList.indexOf(ctm_id);

                            CustomerItem item1 = mList.get(index);

                            item1.setJoined_type(1);
                            item1.setJoined(1);
                        }
                    }
                }

            }


            if(!person.isNull("my_under_list")){

                info_list = person.getJSONArray("my_under_list");

                for (int i = 0; i < info_list.length(); i++) {

                    JSONObject mPerson = info_list.getJSONObject(i);

                    if(!mPerson.isNull("ctm_id") && !mPerson.isNull("update_time")
                            && !mPerson.isNull("mark_flag") && !mPerson.isNull("unread")){

                        int ctm_id = mPerson.getInt("ctm_id");
                        int update_time = mPerson.getInt("update_time");
                        int mark_flag = mPerson.getInt("mark_flag");
                        int unread = mPerson.getInt("unread");

                        CustomerItem item = new CustomerItem();

                        item.setCustomer_id(ctm_id);
                        item.setUpdate_time(update_time);
                        item.setUpdate(update_time);
                        item.setMark_flag(mark_flag);
                        item.setUnread(unread);
                        item.setUnder_type(1);
                        item.setUnder(1);
                        item.setIsList(1);

                        // The under list merges the same way, so an id in all three lists ends as
                        // one item carrying all three flags.
                        if(!mIdList.contains(ctm_id)) {

                            mList.add(item);
                            mIdList.add(ctm_id);

                            if(TextUtils.isEmpty(sql)) {
                                sql = ctm_id + "";
                            } else {
                                sql += "," + ctm_id;
                            }
                        } else {

                            int index = mIdList.indexOf(ctm_id);

                            CustomerItem item1 = mList.get(index);

                            item1.setUnder_type(1);
                            item1.setUnder(1);
                        }
                    }
                }

            }

            // The helper receives the merged items, the caller's list and the first-packet flag;
            // the decisions on what to replace or fetch are made there.
            ta.getSQLiteHelper().updateCustomerList(ta, myTeamId, myUserId, mList, mCustomerList, sql, is_first_pkt);

        } catch (Exception e) {

        }
    }


    /**
     * Builds a CustomerItem per entry with a ctm_id and hands them all to updateCustomerInfo in
     * one call, with the leaders' StaffItems and two comma id strings. A missing result or list,
     * or a result of 20000 or above, stores nothing.
     */
    public void onRevGetCustomerInfoByIDList(String conn) {

        try {
            JSONTokener jsonParser = new JSONTokener(conn);
            JSONObject obj = (JSONObject) jsonParser.nextValue();

            if(obj.isNull("result") || obj.getInt("result") >= 20000 ||obj.isNull("customer_info_list")) {
                return;
            }

            JSONArray info_list = obj.getJSONArray("customer_info_list");

            ArrayList<CustomerItem> mList = new ArrayList<CustomerItem>();
            ArrayList<StaffItem> mStaffList = new ArrayList<StaffItem>();

            StringBuffer ctmId_sql = new StringBuffer();
            StringBuffer leaderId_sql = new StringBuffer();

            for(int i = 0; i < info_list.length(); i++) {

                JSONObject itemObj = info_list.getJSONObject(i);

                // Entries without ctm_id are skipped; later fields are optional.
                if(itemObj.isNull("ctm_id")) {
                    continue;
                }

                int ctm_id = itemObj.getInt("ctm_id");

                CustomerItem mItem = new CustomerItem();

                mItem.setCustomer_id(ctm_id);

                if(!itemObj.isNull("ctm_name")) {
                    String ctm_name = mtLogic.deCodeUrl(itemObj.getString("ctm_name"));

                    mItem.setCustomer_name(ctm_name);

                    String[] sprll = TransToSpellLogic.getInstance().getSpells(ctm_name);

                    mItem.setSprll1(sprll[0]);
                    mItem.setSprll2(sprll[1]);
                }

                if(!itemObj.isNull("leader_id") && !itemObj.isNull("lname")) {
                    int leader = itemObj.getInt("leader_id");
                    String name = itemObj.getString("lname");
                    name = mtLogic.deCodeUrl(name);

                    // The staff record comes from the department store. A stored user name is
                    // kept, and the reply's lname fills it only when that name is null or blank.
                    StaffItem item = ta.getDepartData().getStaffMap(leader);

                    String uName = item.getUserName();

                    if(uName == null || uName.trim().length() == 0) {
                        item.setUserName(name);
                    }

                    mStaffList.add(item);

                    // TextUtils.isEmpty accepts the StringBuffer as a CharSequence, so the first
                    // leader id is written without a leading comma.
                    if (TextUtils.isEmpty(leaderId_sql)) {
                        leaderId_sql.append(leader);
                    } else {
                        leaderId_sql.append("," + leader);
                    }

                    mItem.setLeader_id(leader);
                    // The customer takes the staff record's name, which may be the stored one, not
                    // the reply's lname.
                    mItem.setLeader_name(item.getUserName());
                }

                if(!itemObj.isNull("create_time")) {
                    mItem.setCreate_time(itemObj.getInt("create_time"));
                }

                if(!itemObj.isNull("ctm_type")) {
                    mItem.setCtm_type(itemObj.getInt("ctm_type"));
                }

                if(!itemObj.isNull("ctm_status")) {
                    mItem.setCtm_status(itemObj.getInt("ctm_status"));
                }

                if(!itemObj.isNull("ctm_level")) {
                    mItem.setLevel(itemObj.getInt("ctm_level"));
                }

                if(!itemObj.isNull("ctm_type")) {
                    mItem.setCtm_type(itemObj.getInt("ctm_type"));
                }

                if(!itemObj.isNull("update_time")) {
                    mItem.setUpdate_time(itemObj.getInt("update_time"));
                    mItem.setUpdate(itemObj.getInt("update_time"));
                }

                mList.add(mItem);

                if (TextUtils.isEmpty(ctmId_sql)) {
                    ctmId_sql.append(ctm_id);
                } else {
                    ctmId_sql.append("," + ctm_id);
                }
            }

            // The helper is called only when at least one entry had a ctm_id.
            if(mList.size() > 0) {
                ta.getSQLiteHelper().updateCustomerInfo(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mList, ctmId_sql.toString(), mStaffList, leaderId_sql.toString());
            }

        } catch (Exception e) {

        }

    }


    /**
     * Stores one packet of a customer's contact list: each contact is merged into its stored
     * record, or a new one, and linked to the customer. The reply must have a result below 20000
     * and a ctm_id; otherwise nothing changes.
     */
    public void onRevGetCustomerContacterList(String conn) {

        try {

            JSONTokener jsonParser = new JSONTokener(conn);

            JSONObject person = (JSONObject) jsonParser.nextValue();

            if(person.isNull("result") || person.getInt("result") >= 20000 || person.isNull("ctm_id")){
                return;
            }

            int ctm_id = person.getInt("ctm_id");

            int team_id = ta.getUserInfo().getTeamId();
            int user_id = ta.getUserInfo().getUserId();

            // A first packet deletes the stored contact links of this customer, so the packets
            // that follow rebuild the list from scratch.
            if(!person.isNull("is_first_pkt") && person.getInt("is_first_pkt") == 1) {
                ta.getSQLiteHelper().deleteContacterList(ta, team_id, user_id, ctm_id);
            }

            if(person.isNull("contacter_info_list")) {
                return;
            }

            JSONArray info_list = person.getJSONArray("contacter_info_list");

            for (int i = 0; i < info_list.length(); i++) {

                JSONObject mPerson = info_list.getJSONObject(i);

                if(mPerson.isNull("ctt_id")) {
                    continue;
                }

                int ctt_id = mPerson.getInt("ctt_id");

                // The stored record is loaded first, so fields absent from this short entry keep
                // their stored values.
                ContacterItem mItem = ta.getSQLiteHelper().queryContacterInfo(ta, team_id, user_id, ctt_id);

                if(mItem == null) {
                    mItem = new ContacterItem();
                }

                if(!mPerson.isNull("ctt_job")){
                    String ctt_job = mtLogic.deCodeUrl(mPerson.getString("ctt_job"));
                    mItem.setJob(ctt_job);
                }

                if(!mPerson.isNull("contacter")){
                    String contacter = mtLogic.deCodeUrl(mPerson.getString("contacter"));
                    mItem.setContacter_name(contacter);

                    String[] sprll = TransToSpellLogic.getInstance().getSpells(contacter);

                    mItem.setSprll1(sprll[0]);
                    mItem.setSprll2(sprll[1]);
                }

                if(!mPerson.isNull("ctt_mobile")){
                    String ctt_mobile = mtLogic.deCodeUrl(mPerson.getString("ctt_mobile"));
                    mItem.setMobile(ctt_mobile);
                }

                // The link is inserted before the contact record is written, whatever the record's
                // state.
                ta.getSQLiteHelper().insertContacterList(ta, team_id, user_id, ctm_id, ctt_id);
                mItem.setCustomer_id(ctm_id);

                // A contact id of 0 marks a record that was not in the database: it gets its id
                // and is inserted. Otherwise the existing row is updated.
                if(mItem.getContacter_id() == 0) {
                    mItem.setContacter_id(ctt_id);
                    ta.getSQLiteHelper().insertContacterInfo(ta, team_id, user_id, mItem);
                } else {
                    ta.getSQLiteHelper().updateContacterInfo(ta, team_id, user_id, mItem);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Refreshes one customer from the reply into the database and the in-memory map. Fields absent
     * from the reply keep their stored values, except the joined list, which is rebuilt.
     */
    public void onRevGetCustomerInfo(String conn) {

        try {

            JSONTokener jsonParser = new JSONTokener(conn);

            JSONObject person = (JSONObject) jsonParser.nextValue();

            if(person.isNull("result") || person.getInt("result") >= 20000 || person.isNull("ctm_id")){
                return;
            }

            int ctm_id = person.getInt("ctm_id");

            int team_id = ta.getUserInfo().getTeamId();
            int user_id = ta.getUserInfo().getUserId();

            CustomerItem item = ta.getSQLiteHelper().queryCustomerInfo(ta, team_id, user_id, ctm_id);

            if(item == null) {
                item = new CustomerItem();
            }

            // Leader id, name and department are taken only when all three are present, so they
            // never come from different replies.
            if(!person.isNull("leader_id") && !person.isNull("lname") && !person.isNull("ldepid")){
                item.setLeader_id(person.getInt("leader_id"));
                String name = person.getString("lname");
                name = mtLogic.deCodeUrl(name);
                item.setLeader_name(name);
                item.setDepid(person.getInt("ldepid"));
            }

            if(!person.isNull("ctm_name")){
                String ctm_name = mtLogic.deCodeUrl(person.getString("ctm_name"));
                item.setCustomer_name(ctm_name);

                String[] sprll = TransToSpellLogic.getInstance().getSpells(ctm_name);

                item.setSprll1(sprll[0]);
                item.setSprll2(sprll[1]);
            }

            if(!person.isNull("ctm_type")){
                item.setCtm_type(person.getInt("ctm_type"));
            }

            if(!person.isNull("ctm_status")){
                item.setCtm_status(person.getInt("ctm_status"));
            }

            if(!person.isNull("ctm_level")){
                item.setLevel(person.getInt("ctm_level"));
            }

            if(!person.isNull("mark_flag")){
                item.setMark_flag(person.getInt("mark_flag"));
            }

            if(!person.isNull("assign_time")) {
                item.setAssign_time(person.getLong("assign_time"));
            }

            if(!person.isNull("ctm_business")){
                String business = mtLogic.deCodeUrl(person.getString("ctm_business"));
                item.setBusiness(business);
            }

            if(!person.isNull("ctm_province")){
                String province = mtLogic.deCodeUrl(person.getString("ctm_province"));
                item.setProvince(province);
            }

            if(!person.isNull("ctm_city")){
                String city = mtLogic.deCodeUrl(person.getString("ctm_city"));
                item.setCity(city);
            }

            if(!person.isNull("ctm_addr")){
                String addr = mtLogic.deCodeUrl(person.getString("ctm_addr"));
                item.setAddress(addr);
            }

            if(!person.isNull("ctm_note")){
                String note = mtLogic.deCodeUrl(person.getString("ctm_note"));
                item.setNote(note);
            }

            if(!person.isNull("create_time")) {
                int create_time = person.getInt("create_time");
                item.setCreate_time(create_time);
            }

            // The joined list is cleared before reading, so the stored list ends up as exactly the
            // users in this reply, or empty when the key is absent.
            item.clearJoinedList();

            if(!person.isNull("joined_user_list")) {
                JSONArray info_list = person.getJSONArray("joined_user_list");

                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);

                    if(!mPerson.isNull("user_id")) {
                        item.addJoinedList(mPerson.getInt("user_id"));
                    }
                }
            }

            // Customer id 0 means no stored record: it is inserted and also put into the customer
            // map. Otherwise the row is updated.
            if(item.getCustomer_id() == 0) {
                item.setCustomer_id(ctm_id);
                ta.getSQLiteHelper().insertCustomerInfo(ta, team_id, user_id, item);
                ta.getCustomerData().putCustomerMap(ctm_id, item);
            } else {
                ta.getSQLiteHelper().updateCustomerInfo(ta, team_id, user_id, item);
            }

            CustomerItem mItem = ta.getCustomerData().getCustomerMap(ctm_id);

            // The map's item takes over the refreshed values through setData, so holders of that
            // object see them without a reload.
            mItem.setData(item);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Walks one packet of a customer's business list. It adds to mBusinessList each id that is
     * missing locally or newer than the stored copy, and records the customer-business links. The
     * reply must have a result below 20000 and a ctm_id.
     */
    public void onRevGetCustomerBusinessList(String conn, ArrayList<Integer> mBusinessList) {

        try {

            JSONTokener jsonParser = new JSONTokener(conn);

            JSONObject person = (JSONObject) jsonParser.nextValue();

            if(person.isNull("result") || person.getInt("result") >= 20000 || person.isNull("ctm_id")){
                return;
            }

            int ctm_id = person.getInt("ctm_id");

            CustomerItem item = ta.getCustomerData().getCustomerMap(ctm_id);

            // A first packet deletes the stored business list of this customer before any entry is
            // written.
            if(!person.isNull("is_first_pkt") && person.getInt("is_first_pkt") == 1) {
                ta.getSQLiteHelper().deleteBusinessList(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), ctm_id);
            }

            int user_id = ta.getUserInfo().getUserId();
            int team_id = ta.getUserInfo().getTeamId();

            if(person.isNull("business_info_list")) {
                return;
            }

            JSONArray info_list = person.getJSONArray("business_info_list");

            for (int i = 0; i < info_list.length(); i++) {

                JSONObject mPerson = info_list.getJSONObject(i);

                // Entries need both business_id and update_time, since the time decides whether
                // details must be fetched.
                if(mPerson.isNull("business_id") || mPerson.isNull("update_time")) {
                    continue;
                }

                int bus_id = mPerson.getInt("business_id");
                long update_time = mPerson.getLong("update_time");

                BusinessItem mItem = ta.getSQLiteHelper().queryBusinessInfo(ta, team_id, user_id, bus_id);

                if(mItem == null) {
                    mBusinessList.add(bus_id);
                } else {
                    // Only a strictly newer time triggers a fetch: a reply time of 120 against a
                    // stored 100 adds the id, and 100 against 100 does not.
                    if(update_time > mItem.getUpdate()) {
                        mBusinessList.add(bus_id);
                    }
                }
                ta.getCustomerData().putBusinessMap(bus_id, mItem);

                item.addBusinessList(bus_id);

                // The list row is separate from the detail row queried above. A missing row is
                // inserted with just the two ids; an existing one is re-linked to this customer.
                BusinessItem mBusinessItem = ta.getSQLiteHelper().queryBusinessListItem(ta, team_id, user_id, bus_id);

                if(mBusinessItem == null) {

                    BusinessItem mBusinessItem1 = new BusinessItem();

                    mBusinessItem1.setBusiness_id(bus_id);
                    mBusinessItem1.setCustomer_id(ctm_id);

                    ta.getSQLiteHelper().insertBusinessList(ta, team_id, user_id, ctm_id, mBusinessItem1);
                } else {
                    mBusinessItem.setCustomer_id(ctm_id);
                    ta.getSQLiteHelper().updateBusinessList(ta, team_id, user_id, mBusinessItem);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Returns the refreshed contact's ctt_id, or 0 when the result is missing, 20000 or above,
     * either id is absent, or parsing fails.
     */
    public int onRevGetCustomerContacterInfo(String conn) {

        try {
            JSONObject person = (JSONObject) new JSONTokener(conn).nextValue();

            if(person.isNull("result") || person.getInt("result") >= 20000 || person.isNull("ctt_id") || person.isNull("ctm_id")){
                return 0;
            }

            int ctt_id = person.getInt("ctt_id");
            int ctm_id = person.getInt("ctm_id");

            int team_id = ta.getUserInfo().getTeamId();
            int user_id = ta.getUserInfo().getUserId();

            // Starts from the stored record so fields missing from the reply keep their values.
            ContacterItem item = ta.getSQLiteHelper().queryContacterInfo(ta, team_id, user_id, ctt_id);

            if(item == null) {
                item = new ContacterItem();
            }

            item.setCustomer_id(ctm_id);

            if(!person.isNull("contacter")){
                String contacter = mtLogic.deCodeUrl(person.getString("contacter"));
                item.setContacter_name(contacter);

                String[] sprll = TransToSpellLogic.getInstance().getSpells(contacter);

                item.setSprll1(sprll[0]);
                item.setSprll2(sprll[1]);
            }

            if(!person.isNull("ctt_job")){
                String ctt_job = mtLogic.deCodeUrl(person.getString("ctt_job"));
                item.setJob(ctt_job);
            }

            if(!person.isNull("ctt_tele")){
                String ctt_tele = mtLogic.deCodeUrl(person.getString("ctt_tele"));
                item.setTele(ctt_tele);
            }

            if(!person.isNull("ctt_mobile")){
                String ctt_mobile = mtLogic.deCodeUrl(person.getString("ctt_mobile"));
                item.setMobile(ctt_mobile);
            }

            if(!person.isNull("ctt_mail")){
                String ctt_mail = mtLogic.deCodeUrl(person.getString("ctt_mail"));
                item.setEmail(ctt_mail);
            }

            if(!person.isNull("ctt_birthday")){
                String ctt_birthday = mtLogic.deCodeUrl(person.getString("ctt_birthday"));
                item.setBirthday(ctt_birthday);
            }

            if(!person.isNull("ctt_hobby")){
                String ctt_hobby = mtLogic.deCodeUrl(person.getString("ctt_hobby"));
                item.setHobby(ctt_hobby);
            }

            if(!person.isNull("ctt_note")){
                String ctt_note = mtLogic.deCodeUrl(person.getString("ctt_note"));
                item.setNote(ctt_note);
            }

            if(!person.isNull("ctt_addr")){
                String ctt_addr = mtLogic.deCodeUrl(person.getString("ctt_addr"));
                item.setAddress(ctt_addr);
            }

            if(!person.isNull("ctt_sex")){
                item.setSex(person.getInt("ctt_sex"));
            }

            // Written with updateContacterInfo even when the record was newly created here, then
            // put into the in-memory contact map under ctt_id.
            ta.getSQLiteHelper().updateContacterInfo(ta, team_id, user_id, item);
            ta.getCustomerData().putContacterMap(ctt_id, item);

            return ctt_id;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


	///////////////////////////////////////////////////////////////////////
	// 商机信息

	public void onRevGetBusinessInfo(String mKey){
		// Refreshes one business from the reply into its shared in-memory item and the database.
		// It needs a result below 20000 and both ctm_id and business_id.
		try {
			JSONTokener jsonParser = new JSONTokener(mKey);
			JSONObject person = (JSONObject)jsonParser.nextValue();

			if(!person.isNull("result") && person.getInt("result") < 20000
					&& !person.isNull("ctm_id") && !person.isNull("business_id")){

				int ctm_id = person.getInt("ctm_id");
				int business_id = person.getInt("business_id");

				BusinessItem item = ta.getCustomerData().getBusinessMap(business_id);
				item.setCustomer_id(ctm_id);

				// A ctm_name in the reply also renames the customer in the map and stores that
				// name through insertCustomerName.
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
				// Leader id, name and department must all be present. As in the customer parsers,
				// the staff record's existing name wins over lname, and the business takes that
				// name.
				if(!person.isNull("leader")
						&& !person.isNull("lname")
						&& !person.isNull("ldepid")){

					item.setLeader(person.getInt("leader"));
					String name = person.getString("lname");
					name = mtLogic.deCodeUrl(name);
					StaffItem sItem = ta.getDepartData().getStaffMap(item.getLeader());
					String uName = sItem.getUserName();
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

				// Written with updateBusinessInfo whatever the item's state.
				ta.getSQLiteHelper().updateBusinessInfo(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), item);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Stores one packet of a business's contact list and returns is_finish_pkt, 1 when absent or
	 * when parsing fails.
	 */
	public int onRevGetBusinessContacterList(String mKey){
		int is_finish_pkt = 1;
		try {
			JSONObject person = (JSONObject)new JSONTokener(mKey).nextValue();

			if(!person.isNull("result") && person.getInt("result") < 20000
					&& !person.isNull("business_id") && !person.isNull("ctm_id")){

				int business_id = person.getInt("business_id");
				int ctm_id = person.getInt("ctm_id");
				int team_id = ta.getUserInfo().getTeamId();
				int user_id = ta.getUserInfo().getUserId();

				if(!person.isNull("is_first_pkt")){
					int is_first_pkt = person.getInt("is_first_pkt");
					// A first packet deletes the stored business-contact links so the set is
					// rebuilt from this reply on.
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

							// Contact id 0 marks a new record, which is inserted; otherwise the
							// stored row is updated. The business link is inserted either way.
							if(item.getContacter_id() == 0){
								item.setContacter_id(ctt_id);
								ta.getSQLiteHelper().insertContacterInfo(ta, team_id, user_id, item);
							}else{
								ta.getSQLiteHelper().updateContacterInfo(ta, team_id, user_id, item);
							}
							ta.getSQLiteHelper().insertBusinessContacter(ta, team_id, user_id, business_id, ctt_id);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is_finish_pkt;
	}


	// 标记客户
	public void onRevAddOrCancelMarkCustomer(String mKey){
		// Applies a confirmed mark change to the customer in memory and in the database. It needs
		// result below 20000, ctm_id and mark_flag; other replies change nothing.
		try {
			JSONTokener jsonParser = new JSONTokener(mKey);
			JSONObject person = (JSONObject)jsonParser.nextValue();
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
		// Business version of onRevAddOrCancelMarkCustomer, keyed by bus_id, with the exception
		// discarded without printing.
		try {
			JSONTokener jsonParser = new JSONTokener(mKey);
			JSONObject person = (JSONObject)jsonParser.nextValue();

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
	 * Reads mark_flag; 0 when absent or unparsable.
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
	 * Reads is_include_under; 0 when absent or unparsable.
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
		// Empty-body request; any exception from onCreatePacket reaches the caller.
		OUT_REQUEST_DATA mRequest = new OUT_REQUEST_DATA();

		if(mClientAPI.onCreatePacket(mRequest, 221, "")){
			return mRequest.GetByteBufferBytes();
		}
		return null;
	}


	// 获取自己商机列表响应
	public void onRevGetBusinessIDList(String mKey, ArrayList<Integer> mBusinessList){
		// Merges the responsible and under business lists of one reply into one item per bus_id
		// and passes them with a comma id string to updateBusinessList. That call also receives
		// mBusinessList and is_first_pkt, which defaults to 0.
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

						// A business also in the responsible list keeps its first item and only
						// gains the under flags, so id 6 in both lists is sent once.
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

			// Any exception before this call leaves storage untouched, since nothing is written
			// earlier.
			ta.getSQLiteHelper().updateBusinessList(ta, myTeamId, myUserId, mList, mBusinessList, sql, is_first_pkt);

		} catch (Exception e) {
		}
	}


	// ////////////////////////////////////////////////////////////////
	// 获取指定ID列表商机信息
	public byte[] getBusinessInfoByIDList(ArrayList<Integer> mIntegers){
		// Each id becomes {"bus_id":id} in business_id_list; an empty or null list returns null.
		try {
			JSONObject person = new JSONObject();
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
		// Builds a BusinessItem per entry and stores them in one helper call, along with the
		// customers and staff they name. It needs a result below 20000 and business_info_list.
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
						// Customer id and name must both be present. The named customer is renamed
						// in the shared map and queued for the helper with its id in ctm_sql.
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
						if(!mPerson.isNull("leader_id") && !mPerson.isNull("lname")){
							int leader = mPerson.getInt("leader_id");
							String name = mPerson.getString("lname");
							name = mtLogic.deCodeUrl(name);
							StaffItem sItem = ta.getDepartData().getStaffMap(leader);
							String uName = sItem.getUserName();
							// As elsewhere, a staff name already stored is kept and lname only
							// fills a blank one.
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

				// Nothing is written when no entry had a bus_id.
				if(mList.size() > 0){
					ta.getSQLiteHelper().updateBusinessInfo(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mList, sql, mCtmList, ctm_sql, mStaffList, staff_sql);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Applies one packet of the sales ranking to mRankingData, and only when the reply's period
	 * matches its start and end. All four header fields must be present, or the packet is ignored.
	 */
	public void onRevGetSaleTopRankList(String mKey, RankingData mRankingData){
		try {
			JSONTokener jsonParser = new JSONTokener(mKey);
			JSONObject person = (JSONObject)jsonParser.nextValue();

			if(!person.isNull("start_time") && !person.isNull("end_time")
					&& !person.isNull("is_first_pkt") && !person.isNull("is_finish_pkt")){
				long start_time = person.getLong("start_time");
				long end_time = person.getLong("end_time");
				if(start_time == mRankingData.getStart_time() && end_time == mRankingData.getEnd_time()){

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
								// Every user's name and completion are stored, but only a
								// completion above 0 adds the user to the ranking list; 0.0 stays
								// off it.
								if(complete > 0.0){
									mRankingData.addRankingList(user_id);
								}
							}
						}
					}
					// The ranking is flagged ready only on the last packet.
					if(person.getInt("is_finish_pkt") == 1){
						mRankingData.setRanking(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/** get contract info
	 */
	public int onRevGetContractInfo(String result) {
		// Returns result, or 20000 when result or con_id is missing or parsing fails. On success
		// the contract is loaded from the database, the reply's fields are applied, and it is
		// written back with update or insert.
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
					// The boolean from queryContractInfoItem decides at the end whether the row is
					// updated or inserted.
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
						item.setBus_id(bus_id);
						// A bus_id of 0 is stored on the contract but does not touch any business
						// entry.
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
					if (!person.isNull("leader") && !person.isNull("lname")
							&& !person.isNull("ldepid")) {
						item.setLeader(person.getInt("leader"));
						String name = person.getString("lname");
						name = mtLogic.deCodeUrl(name);
						item.setLeader_name(name);
						int depid = person.getInt("ldepid");
						item.setDepid(depid);
						// The department id is also copied onto the contract held in the in-memory
						// map, not only the local item.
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
						// An unparsable total_money keeps the previous amount.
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
					// Images and files are cleared first, so the stored lists match this reply
					// exactly and become empty when the keys are absent.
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
								// The file type is derived from the decoded name with FileLogic.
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
								// An unparsable size leaves the file's size unset but keeps the
								// file.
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
	 * Without is_first_pkt the reply is ignored. Otherwise the responsible and under contract
	 * lists are merged into one item per con_id and passed with a comma id string to
	 * updateContractList.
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
							// A contract already taken from the responsible list only gains the
							// under flags, so each con_id appears once in mList and in sql.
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
		// Returns result, or 20000 when it is missing or parsing fails. On success the contracts
		// in contract_info_list are stored in one helper call, with the customers and leaders they
		// name.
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

									// Unlike the customer and business parsers, the staff name
									// here is always replaced with the decoded lname.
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

						// No helper call when no entry had a con_id.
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
		// Walks one packet of the contracts of a customer, or of one of its businesses when bus_id
		// is not 0. The entries are read from contacter_info_list. Ids that are missing locally or
		// newer are added to mContractList, and the stored contracts are re-linked.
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

				BusinessItem busItem = ta.getCustomerData().getBusinessMap(bus_id);

				// A first packet deletes the stored links at the matching level: all of the
				// customer's contracts for bus_id 0, or only that business's contracts otherwise.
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
									// On the first packet each value replaces the business total;
									// on later packets it is added, so amounts 100 then 50 over
									// two packets give 150.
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

							// The list row is inserted with just the id when absent; an existing
							// row is left as it is.
							ContractItem cItem = ta.getSQLiteHelper().queryContractListItem(ta, team_id, user_id, con_id);
							if (cItem == null) {
								ContractItem item = new ContractItem();
								item.setCon_id(con_id);
								ta.getSQLiteHelper().insertContractList(ta, team_id, user_id, item);
							}

							ContractItem mItem = new ContractItem();
							mItem.setCon_id(con_id);
							// A contract with no stored detail is inserted with its two owner ids
							// and queued for fetch. A stored one is queued only when the reply's
							// update_time is strictly newer, and is re-linked at the customer or
							// business level.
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
		// Stores one packet of a contract's repay plans and returns is_finish_pkt, which stays 1
		// when absent, when the result is 20000 or above, or when parsing fails.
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
								// The comma is skipped only at the array's last position, so plan
								// ids 3, 4 and 7 in three entries give "3,4,7".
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
									// A non-numeric repay_money leaves the plan's money unset but
									// keeps the plan.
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
						}
						// Runs once after the loop, with every plan read and the buffer holding
						// every plan_id, so ids 3, 4 and 7 give "3,4,7".
						ta.getSQLiteHelper().insertConRepayPlanList(ta, team_id, user_id, con_id, plans, buffer.toString());
						plans.clear();
					}
				}
			}
		} catch (Exception e) {
		}
		return is_finish_pkt;
	}



    /**
     * Applies one packet of repay totals per user and time bucket to mData. The packet is dropped
     * unless all five header fields are present and the start, end and grouping type all match
     * mData.
     */
    public void onRevGetSaleRepayList(String json, PlanChartData mData) {
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            if (person.isNull("start_time") || person.isNull("end_time") || person.isNull("is_first_pkt")
                    || person.isNull("is_finish_pkt") || person.isNull("group_by_type")) {
                return;
            }
            long start_time = person.getLong("start_time");
            long end_time = person.getLong("end_time");
            int group_by_type = person.getInt("group_by_type");
            if (mData.getStart_time() != start_time || mData.getEnd_time() != end_time
                    || group_by_type != mData.getDateType()) {
                return;
            }
            if(person.getInt("is_first_pkt") == 1){
                mData.clearInfoMap();
            }
            if(!person.isNull("repay_info_list")){
                JSONArray info_list = person.getJSONArray("repay_info_list");
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    if (mPerson.isNull("user_id") || mPerson.isNull("dep_id")) {
                        continue;
                    }
                    int user_id = mPerson.getInt("user_id");
                    int dep_id = mPerson.getInt("dep_id");
                    // Each user's PlanChartInfo takes the department id, and each rtime bucket
                    // takes its rmoney; a repeated rtime overwrites the earlier amount.
                    PlanChartInfo info = mData.getInfoMap(user_id);
                    info.setDid(dep_id);
                    if(!mPerson.isNull("repay_list")){
                        JSONArray repay_list = mPerson.getJSONArray("repay_list");
                        for (int j = 0; j < repay_list.length(); j++) {
                            JSONObject object = repay_list.getJSONObject(j);
                            if(object.isNull("rtime") || object.isNull("rmoney")){
                                continue;
                            }
                            long rtime = object.getLong("rtime");
                            double rmoney = object.getDouble("rmoney");
                            PlanChartItem item = info.getPlanChartMap(rtime);
                            item.setRepay_money(rmoney);
                        }
                    }
                }
            }
            // The chart is flagged ready only on the last packet.
            if(person.getInt("is_finish_pkt") == 1){
                mData.setPlan(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**  创建回款计划 */
    public int[] onRevCreateRepayPlan(String json) {
        // Returns {result, con_id, plan_id, plan_times}. Slot 0 starts at 20000 and stays there
        // when any field is missing or parsing fails.
        int[] results = new int[4];
        results[0] = 20000;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();

            if (person.isNull("result") || person.isNull("con_id") || person.isNull("plan_times") || person.isNull("plan_id")) {
                return results;
            }
            // The slot order differs from the field check: plan_id goes in slot 2 and plan_times
            // in slot 3.
            results[0] = person.getInt("result");
            results[1] = person.getInt("con_id");
            results[2] = person.getInt("plan_id");
            results[3] = person.getInt("plan_times");
        } catch (Exception e) {

        }
        return results;
    }

    /**  企业联系人ID列表 */
    public void onRevGetContacterIdList(String json, ArrayList<Integer> mContactsList) {
        // Without is_first_pkt the reply is ignored. Otherwise the responsible, under and joined
        // contact lists are merged in that order into one item per ctt_id and handed to
        // updateContacter with the caller's list and the flag.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();

            if (person.isNull("is_first_pkt")) {
                return;
            }
            int team_id = ta.getUserInfo().getTeamId();
            int user_id = ta.getUserInfo().getUserId();
            int is_first_pkt =  person.getInt("is_first_pkt");
            ArrayList<ContacterItem> mList = new ArrayList<ContacterItem>();
            ArrayList<Integer> mIdList = new ArrayList<Integer>();
            String sql = "";
            if(!person.isNull("my_responsible_list")){
                JSONArray info_list = person.getJSONArray("my_responsible_list");
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    if(mPerson.isNull("ctt_id") || mPerson.isNull("update_time")){
                        continue;
                    }
                    int ctt_id = mPerson.getInt("ctt_id");
                    int update_time = mPerson.getInt("update_time");
                    ContacterItem item = new ContacterItem();
                    item.setContacter_id(ctt_id);
                    item.setResponsible_type(1);
                    item.setResponsible(1);
                    item.setUpdate_time(update_time);
                    mList.add(item);
                    mIdList.add(ctt_id);
                    if(TextUtils.isEmpty(sql)){
                        sql = String.valueOf(ctt_id);
                    }else{
                        sql = sql + "," + ctt_id;
                    }
                }
            }

            if(!person.isNull("my_under_list")){
                JSONArray info_list = person.getJSONArray("my_under_list");
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    if(mPerson.isNull("ctt_id") || mPerson.isNull("update_time")){
                        continue;
                    }
                    int ctt_id = mPerson.getInt("ctt_id");
                    int update_time = mPerson.getInt("update_time");
                    ContacterItem item = new ContacterItem();
                    item.setContacter_id(ctt_id);
                    item.setUnder_type(1);
                    item.setUnder(1);
                    item.setUpdate_time(update_time);
                    // A contact already taken from the responsible list only gains the under
                    // flags, so it is sent once.
                    if(!mIdList.contains(ctt_id)){
                        mList.add(item);
                        mIdList.add(ctt_id);
                        if(TextUtils.isEmpty(sql)){
                            sql = String.valueOf(ctt_id);
                        }else{
                            sql = sql + "," + ctt_id;
                        }
                    }else{
                        int index = mIdList.indexOf(ctt_id);
                        ContacterItem item1 = mList.get(index);
                        item1.setUnder_type(1);
                        item1.setUnder(1);
                    }
                }
            }

            if(!person.isNull("my_joined_list")){
                JSONArray info_list = person.getJSONArray("my_joined_list");
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    if(mPerson.isNull("ctt_id") || mPerson.isNull("update_time")){
                        continue;
                    }
                    int ctt_id = mPerson.getInt("ctt_id");
                    int update_time = mPerson.getInt("update_time");
                    ContacterItem item = new ContacterItem();
                    item.setContacter_id(ctt_id);
                    item.setJoined_type(1);
                    item.setJoined(1);
                    item.setUpdate_time(update_time);
                    // The joined list is merged last, so an id in all three lists ends as one item
                    // with all three flags.
                    if(!mIdList.contains(ctt_id)){
                        mList.add(item);
                        mIdList.add(ctt_id);
                        if(TextUtils.isEmpty(sql)){
                            sql = String.valueOf(ctt_id);
                        }else{
                            sql = sql + "," + ctt_id;
                        }
                    }else{
                        int index = mIdList.indexOf(ctt_id);
                        ContacterItem item1 = mList.get(index);
                        item1.setJoined_type(1);
                        item1.setJoined(1);
                    }
                }
            }
            ta.getSQLiteHelper().updateContacter(ta, team_id, user_id, mContactsList, mList,sql,is_first_pkt);
        } catch (Exception e) {

        }
    }


    /**  查询联系人信息 */
    public void onRevGetContacterInfoByIDList(String json) {
        // Stores the contacts in contact_info_list in one helper call, with the customers they
        // belong to. It needs a result below 20000.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            if (person.isNull("result") || person.getInt("result") >= 20000) {
                return;
            }

            int team_id = ta.getUserInfo().getTeamId();
            int user_id = ta.getUserInfo().getUserId();
            if(!person.isNull("contact_info_list")){
                ArrayList<ContacterItem> mList = new ArrayList<ContacterItem>();
                ArrayList<CustomerItem> mCtmList = new ArrayList<CustomerItem>();
                String sql = "";
                String ctm_sql = "";
                JSONArray info_list = person.getJSONArray("contact_info_list");
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    if(mPerson.isNull("ctt_id")){
                        continue;
                    }
                    int ctt_id = mPerson.getInt("ctt_id");
                    ContacterItem item = new ContacterItem();
                    item.setContacter_id(ctt_id);
                    if(!mPerson.isNull("contacter")){
                        String contacter = mPerson.getString("contacter");
                        contacter = mtLogic.deCodeUrl(contacter);
                        item.setContacter_name(contacter);
                        String [] sprll = TransToSpellLogic.getInstance().getSpells(contacter);
                        item.setSprll1(sprll[0]);
                        item.setSprll2(sprll[1]);
                    }
                    // The customer is updated only when id, name and leader are all present. Its
                    // name, spells and leader id are set on the shared map item, which is queued
                    // for the helper.
                    if(!mPerson.isNull("ctm_id") && !mPerson.isNull("ctm_name") && !mPerson.isNull("ctm_leader")){
                        int ctm_id = mPerson.getInt("ctm_id");
                        int leader = mPerson.getInt("ctm_leader");
                        String ctm_name = mPerson.getString("ctm_name");
                        ctm_name = mtLogic.deCodeUrl(ctm_name);
                        item.setCustomer_id(ctm_id);
                        CustomerItem mItem = ta.getCustomerData().getCustomerMap(ctm_id);
                        String [] sprll = TransToSpellLogic.getInstance().getSpells(ctm_name);
                        mItem.setCustomer_name(ctm_name);
                        mItem.setSprll1(sprll[0]);
                        mItem.setSprll2(sprll[1]);
                        mItem.setLeader_id(leader);
                        mCtmList.add(mItem);
                        if(TextUtils.isEmpty(ctm_sql)){
                            ctm_sql = String.valueOf(ctm_id);
                        }else{
                            ctm_sql += "," + ctm_id;
                        }
                    }
                    if(!mPerson.isNull("ctt_job")){
                        String  ctt_job = mPerson.getString("ctt_job");
                        ctt_job = mtLogic.deCodeUrl(ctt_job);
                        item.setJob(ctt_job);
                    }
                    if(!mPerson.isNull("update_time")){
                        int update_time = mPerson.getInt("update_time");
                        item.setUpdate_time(update_time);
                    }
                    mList.add(item);
                    if(TextUtils.isEmpty(sql)){
                        sql = String.valueOf(ctt_id);
                    }else{
                        sql = sql + "," + ctt_id;
                    }
                }
                // Nothing is written when no entry had a ctt_id.
                if(mList.size()>0){
                    ta.getSQLiteHelper().updateContacterInfo(ta, team_id, user_id, mList, sql, mCtmList, ctm_sql);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**  合同联系人列表 */
    public void onRevGetContractContacterList(String json) {
        // Stores one packet of a contract's contacts. It needs a result below 20000, con_id and
        // ctm_id, and merges each contact into its stored record before linking it to the
        // contract.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            if (person.isNull("result") || person.getInt("result") >= 20000) {
                return;
            }
            if(person.isNull("con_id") || person.isNull("ctm_id")){
                return;
            }

            int con_id = person.getInt("con_id");
            int ctm_id = person.getInt("ctm_id");
            int team_id = ta.getUserInfo().getTeamId();
            int user_id = ta.getUserInfo().getUserId();
            if(!person.isNull("is_first_pkt")){
                // A first packet deletes the contract's stored contact links so the set is rebuilt
                // from this reply.
                if(1 == person.getInt("is_first_pkt")){
                    ta.getSQLiteHelper().deleteContractContacter(ta, team_id, user_id, con_id);
                }
            }
            if(!person.isNull("contacter_info_list")){
                JSONArray info_list = person.getJSONArray("contacter_info_list");
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    if(mPerson.isNull("ctt_id")){
                        continue;
                    }
                    int ctt_id = mPerson.getInt("ctt_id");
                    ContacterItem item = ta.getSQLiteHelper().queryContacterInfo(ta, team_id, user_id, ctt_id);
                    if(null == item){
                        item = new ContacterItem();
                    }
                    if(!mPerson.isNull("contacter")){
                        String contacter = mtLogic.deCodeUrl(mPerson.getString("contacter"));
                        item.setContacter_name(contacter);
                        String[] sprll = TransToSpellLogic.getInstance().getSpells(contacter);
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
                    // Contact id 0 marks a new record, which is inserted; otherwise it is updated.
                    // Either way the contract link is inserted.
                    if(item.getContacter_id() == 0){
                        item.setContacter_id(ctt_id);
                        ta.getSQLiteHelper().insertContacterInfo(ta, team_id, user_id, item);
                    }else{
                        ta.getSQLiteHelper().updateContacterInfo(ta, team_id, user_id, item);
                    }
                    ta.getSQLiteHelper().insertContractContacter(ta, team_id, user_id, con_id, ctt_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**  客户线索ID列表 */
    public void onRevGetCustomerClueIdList(String json, ArrayList<Integer> mClueList) {
        // Merges the responsible and under clue lists into one item per clue_id and passes them to
        // updateClueList with the caller's list and is_first_pkt, which defaults to 0 when absent.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            int user_id = ta.getUserInfo().getUserId();
            int team_id =  ta.getUserInfo().getTeamId();
            int is_first_pkt = 0;
            if (!person.isNull("is_first_pkt")) {
                 is_first_pkt = person.getInt("is_first_pkt");
            }
            ArrayList<ClueItem> mList = new ArrayList<ClueItem>();
            ArrayList<Integer> mIdList = new ArrayList<Integer>();
            String sql = "";
            if(!person.isNull("my_responsible_list")){
                JSONArray info_list = person.getJSONArray("my_responsible_list");
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    if(mPerson.isNull("clue_id") || mPerson.isNull("update_time") || mPerson.isNull("unread")){
                        continue;
                    }
                    int clue_id = mPerson.getInt("clue_id");
                    int update_time = mPerson.getInt("update_time");
                    int unread = mPerson.getInt("unread");
                    ClueItem item = new ClueItem();
                    item.setClue_id(clue_id);
                    item.setUpdate_time(update_time);
                    item.setUpdate(update_time);
                    item.setUnread(unread);
                    item.setResponsible_type(1);
                    item.setResponsible(1);
                    mList.add(item);
                    mIdList.add(clue_id);
                    if(TextUtils.isEmpty(sql)){
                        sql = String.valueOf(clue_id);
                    }else{
                        sql = sql + "," + clue_id;
                    }
                }
            }

            if(!person.isNull("my_under_list")){
                JSONArray info_list = person.getJSONArray("my_under_list");
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    if(mPerson.isNull("clue_id") || mPerson.isNull("update_time") || mPerson.isNull("unread")){
                        continue;
                    }
                    int clue_id = mPerson.getInt("clue_id");
                    int update_time = mPerson.getInt("update_time");
                    int unread = mPerson.getInt("unread");
                    ClueItem item = new ClueItem();
                    item.setClue_id(clue_id);
                    item.setUpdate_time(update_time);
                    item.setUpdate(update_time);
                    item.setUnread(unread);
                    item.setUnder_type(1);
                    item.setUnder(1);
                    // A clue already taken from the responsible list only gains the under flags,
                    // so its id appears once in the string.
                    if(!mIdList.contains(clue_id)){
                        mList.add(item);
                        mIdList.add(clue_id);
                        if(TextUtils.isEmpty(sql)){
                            sql = String.valueOf(clue_id);
                        }else{
                            sql = sql + "," + clue_id;
                        }
                    }else{
                        int index = mIdList.indexOf(clue_id);
                        ClueItem item1 = mList.get(index);
                        item1.setUnder_type(1);
                        item1.setUnder(1);
                    }
                }
            }
            ta.getSQLiteHelper().updateClueList(ta, team_id, user_id, mList,sql, mClueList,is_first_pkt);
        } catch (Exception e) {

        }
    }

    /**  获取客户线索信息 */
    public void onRevGetClueInfoByIdList(String json) {
        // Builds a ClueItem per entry and stores them in one updateClueInfo call, along with the
        // leaders' staff records. It needs a result below 20000 and clue_info_list.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();

            if (person.isNull("result") || person.getInt("result") >= 20000) {
                return;
            }

            if(person.isNull("clue_info_list")){
                return;
            }
            JSONArray info_list = person.getJSONArray("clue_info_list");
            ArrayList<ClueItem> mList = new ArrayList<ClueItem>();
            ArrayList<StaffItem> mStaffList = new ArrayList<StaffItem>();
            String sql = "";
            String staff_sql = "";
            for (int i = 0; i < info_list.length(); i++) {
                JSONObject mPerson = info_list.getJSONObject(i);
                if(mPerson.isNull("clue_id")){
                    continue;
                }
                int clue_id = mPerson.getInt("clue_id");
                ClueItem mItem = new ClueItem();
                mItem.setClue_id(clue_id);
                if(!mPerson.isNull("clue_name")){
                    String clue_name = mPerson.getString("clue_name");
                    clue_name = mtLogic.deCodeUrl(clue_name);
                    mItem.setClue_name(clue_name);
                    String[] sprll = TransToSpellLogic.getInstance().getSpells(clue_name);
                    mItem.setSprll1(sprll[0]);
                    mItem.setSprll2(sprll[1]);
                }
                if(!mPerson.isNull("leader") && !mPerson.isNull("leader_name")){
                    int leader = mPerson.getInt("leader");
                    String name = mPerson.getString("leader_name");
                    name = mtLogic.deCodeUrl(name);
                    StaffItem item =ta.getDepartData().getStaffMap(leader);
                    // The staff name is always replaced with the decoded leader_name.
                    item.setUserName(name);
                    mStaffList.add(item);
                    if(TextUtils.isEmpty(staff_sql)){
                        staff_sql = String.valueOf(leader);
                    }else{
                        staff_sql += "," + leader;
                    }

                    mItem.setLeader_id(leader);
                }
                if(!mPerson.isNull("create_time")){
                    mItem.setCreate_time(mPerson.getInt("create_time"));
                }
                if(!mPerson.isNull("clue_status")){
                    mItem.setStatus(mPerson.getInt("clue_status"));
                }
                if(!mPerson.isNull("update_time")){
                    mItem.setUpdate_time(mPerson.getInt("update_time"));
                    mItem.setUpdate(mPerson.getInt("update_time"));
                }
                mList.add(mItem);
                if(TextUtils.isEmpty(sql)){
                    sql = String.valueOf(clue_id);
                }else{
                    sql = sql + "," + clue_id;
                }
            }
            // No helper call when no entry had a clue_id.
            if(mList.size() > 0){
                ta.getSQLiteHelper().updateClueInfo(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mList,sql, mStaffList, staff_sql);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Time range only; onRevGetSaleBusinessInfo keeps the reply when both times match the funnel
     * data.
     */
    public byte[] getJsonGetSaleBusinessInfo(long start_time, long end_time){
        byte[] bs = null;
        try {
            JSONObject person = new JSONObject();
            person.put("start_time",start_time);
            person.put("end_time",end_time);
            OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(outData, 347,
                    person.toString())) {
                bs = outData.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return bs;
    }


	/**
	 * Refreshes one clue in the shared clue map and the database, including its single contact. It
	 * needs a result below 20000 and clue_id.
	 */
	public void onRevGetCustomerClueInfo(String json) {

		try {
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			if (!person.isNull("result")) {
				int result = person.getInt("result");
				if (result < 20000 && !person.isNull("clue_id")) {
					int clue_id = person.getInt("clue_id");
					ClueItem mItem = ta.getCustomerData().getClueMap(clue_id);
					if (!person.isNull("clue_name")) {
						String clue_name = person.getString("clue_name");
						clue_name = mtLogic.deCodeUrl(clue_name);
						mItem.setClue_name(clue_name);

						String[] sprll = TransToSpellLogic.getInstance().getSpells(clue_name);
						mItem.setSprll1(sprll[0]);
						mItem.setSprll2(sprll[1]);
					}
					// Leader id, name and department are taken only when all three are present.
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
								// The loop stops at the first entry with a ctt_id, so only that
								// contact is applied to the clue's contact item and any later ones
								// are ignored.
								break;
							}

						} // for
					}
					int team_id = ta.getUserInfo().getTeamId();
					int user_id = ta.getUserInfo().getUserId();
					// The clue and its contact are written even when the reply had no contact
					// list, in which case the stored contact is rewritten unchanged.
					ta.getSQLiteHelper().updateClueInfo(ta, team_id, user_id, mItem);
					ta.getSQLiteHelper().updateClueContacterList(ta, team_id, user_id, clue_id, mItem.getConItem());
				}
			}

		} catch (Exception e) {
		}
	}


	/**
	 * Time range only; bs stays null on failure.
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
	 * Applies one packet of objectives and completions per user to mTargetData when the period
	 * matches. A user in both lists ends with both values on one TargetItem.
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
								// The getUserList result is not used here; the call is made for
								// every accepted entry.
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
					// The data is flagged ready only on the last packet.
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
		// If is_finish_pkt is absent, getInt throws before assignment, so the method returns its
		// default 1 without touching mBoardData.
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
					// A first packet empties the month board before the new items are added.
					mBoardData.clearMonthBoard();
				}
				if (!person.isNull("meter_info_list")) {
					JSONArray jsonArray = person.getJSONArray("meter_info_list");
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject object = jsonArray.getJSONObject(j);
						if (!object.isNull("user_id") && !object.isNull("dep_id")) {
							int user_id = object.getInt("user_id");
							int dep_id = object.getInt("dep_id");

							// A fresh BoardItem is created per entry and added with putMonthBoard;
							// absent measures stay at the item's defaults.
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
	 * Applies one packet of completion and repay trends per user and time bucket to mPerData when
	 * the period matches. Entries need user_id and dep_id.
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

								PerInfo item = mPerData.getTrendItems(user_id);
								item.setDid(dep_id);

								if (!root.isNull("complete_list")) {
									cArray = root.getJSONArray("complete_list");
									for (int j = 0; j < cArray.length(); j++) {
										JSONObject object = cArray.getJSONObject(j);
										if (!object.isNull("ctime") && !object.isNull("cmoney")) {
											long ctime = object.getLong("ctime");
											double cmoney = object.getDouble("cmoney");
											// Completion and repay amounts share the PerItem of
											// the same time key, so a bucket can carry both
											// values.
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
					// The data is flagged ready only on the last packet.
					if (is_finish_pkt == 1) {
						mPerData.setPerformance(true);
					}
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Applies one packet of new customer, business, contract and clue counts per user and time
	 * bucket to mNewData when the period matches.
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

								NewInfo item = mNewData.getNewInfos(user_id);
								item.setDid(dep_id);

								if (!root.isNull("added_cus_list")) {
									cArray = root.getJSONArray("added_cus_list");
									for (int j = 0; j < cArray.length(); j++) {
										JSONObject object = cArray.getJSONObject(j);
										if (!object.isNull("atime") && !object.isNull("actm")) {
											long atime = object.getLong("atime");
											int actm = object.getInt("actm");
											// All four counts for the same atime land on one
											// NewItem, each list setting only its own count.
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
					// The completion flag is set through setPerformance, the same setter name
					// PerData uses.
					if (is_finish_pkt == 1) {
						mNewData.setPerformance(true);
					}
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Applies one packet of sales funnel amounts and counts per user to mFunnelData when the
	 * period matches. Each accepted user is added to the user list.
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

								SaleFunnelItem item = mFunnelData.getSaleMap(user_id);

								item.setDid(dep_id);

								// Each of the six amounts and six counts is set only when present,
								// so a missing one keeps the item's earlier or default value.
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
					// The funnel is flagged ready only on the last packet.
					if (is_finish_pkt == 1) {
						mFunnelData.setSale(true);
					}
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Each progress id becomes {"pro_log_id":id}. A null or empty list returns null without a
	 * packet.
	 */
	public byte[] getJsonGetProgressInfoByIDList(int client_flag, ArrayList<Integer> proIdList) {
		try {
			if (proIdList != null && proIdList.size() > 0) {
				JSONObject person = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				JSONObject object;
				int proId;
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

	
	/**
	 * 根据ID获取进度信息<br>
	 * 完成标志<br>
	 * 进度列表<br>
	 */
	public int onRevGetProgressInfoByIDList(String json) {

		// Unlike the other packet parsers, is_finish_pkt defaults to 0 here, so a reply without
		// it, or one that fails to parse, returns 0.
		int is_finish_pkt = 0;
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObjectR = (JSONObject) jsonTokener.nextValue();
			
			if (!jsonObjectR.isNull("is_finish_pkt")) {// 完成标志
				is_finish_pkt = jsonObjectR.getInt("is_finish_pkt");
			}

			// The finish flag is read before the result check, so it is returned even for a reply
			// without a result.
			if (jsonObjectR.isNull("result")) {
				return is_finish_pkt;
			}

			int result = jsonObjectR.getInt("result");
			if (result < 20000) {

				int user_id = ta.getUserInfo().getUserId();
				int team_id = ta.getUserInfo().getTeamId();

				if (jsonObjectR.isNull("progress_info_list")) {
					return is_finish_pkt;
				}
				
				JSONArray array = jsonObjectR.getJSONArray("progress_info_list");
				for (int i = 0; i < array.length(); i++) {

					JSONObject mPerson = array.getJSONObject(i);

					if (mPerson.isNull("pro_log_id") || mPerson.isNull("contract_id")) {
						continue;
					}

					int pro_id = mPerson.getInt("pro_log_id");// 进度ID
					int con_id = mPerson.getInt("contract_id");// 合同ID
					
					// Starts from the stored progress record so fields absent from this entry keep
					// their stored values.
					InfoProgressItem mItem = ta.getSQLiteHelper().queryContractProgressItem(ta, user_id, team_id, pro_id);
					if (mItem == null) {
						mItem = new InfoProgressItem();
					}

					if (!mPerson.isNull("creator")) {// 提交人ID
						int creator = mPerson.getInt("creator");
						mItem.setSubmit_id(creator);
					}
					if (!mPerson.isNull("creator_name")) {// 提交人姓名
						String creator_name = mPerson.getString("creator_name");
						creator_name = TextLogic.getIntent().deCodeUrl(creator_name);
						mItem.setSubmit_name(creator_name);
					}
					if (!mPerson.isNull("creator_head")) {// 提交人头像
						String creator_head = mPerson.getString("creator_head");
						creator_head = TextLogic.getIntent().deCodeUrl(creator_head);
						mItem.setSubmit_head(creator_head);
					}
					if (!mPerson.isNull("title")) {// 标题
						String title = mPerson.getString("title");
						title = TextLogic.getIntent().deCodeUrl(title);
						mItem.setLebel(title);
					}
					if (!mPerson.isNull("content")) {// 内容
						String content = mPerson.getString("content");
						content = TextLogic.getIntent().deCodeUrl(content);
						mItem.setContent(content);
					}
					if (!mPerson.isNull("voice_url")) {// 语音
						String voice_url = mPerson.getString("voice_url");
						voice_url = TextLogic.getIntent().deCodeUrl(voice_url);
						mItem.setVoice_url(voice_url);
					}
					if (!mPerson.isNull("vseconds")) {// 语音时长
						mItem.setVseconds(mPerson.getInt("vseconds"));
					}
					if (!mPerson.isNull("longitude")) {// 经度
						String longitude = mPerson.getString("longitude");
						longitude = TextLogic.getIntent().deCodeUrl(longitude);
						try {
							// An unparsable coordinate is stored as 0.0, not left unchanged.
							mItem.setLongitude(Double.valueOf(longitude));
						} catch (NumberFormatException e) {
							mItem.setLongitude(0.0);
						}
					}
					if (!mPerson.isNull("latitude")) {// 纬度
						String latitude = mPerson.getString("latitude");
						latitude = TextLogic.getIntent().deCodeUrl(latitude);
						try {
							mItem.setLatitude(Double.valueOf(latitude));
						} catch (NumberFormatException e) {
							mItem.setLatitude(0.0);
						}
					}
					if (!mPerson.isNull("detailed_address")) {// 地址
						String detailed_address = mPerson.getString("detailed_address");
						detailed_address = TextLogic.getIntent().deCodeUrl(detailed_address);
						mItem.setAddr(detailed_address);
					}
					
					// Pictures are cleared first, so the stored list matches this reply and is
					// empty when pic_info_list is absent.
					mItem.clearImageList();
					if (!mPerson.isNull("pic_info_list")) {// 图片列表

						JSONArray picArray = mPerson.getJSONArray("pic_info_list");
						for (int j = 0; j < picArray.length(); j++) {

							JSONObject picObject = picArray.getJSONObject(j);

							ImageUrlItem iui = new ImageUrlItem();
							if (!picObject.isNull("small_pic")) {// 小图
								String small_pic = picObject.getString("small_pic");
								small_pic = TextLogic.getIntent().deCodeUrl(small_pic);
								iui.setSmall_pic_url(small_pic);
							}
							if (!picObject.isNull("big_pic")) {// 大图
								String big_pic = picObject.getString("big_pic");
								big_pic = TextLogic.getIntent().deCodeUrl(big_pic);
								iui.setBig_pic_url(big_pic);
							}

							mItem.addImageList(iui);
						}
					}
					if (!mPerson.isNull("create_time")) {// 创建时间
						long create_time = mPerson.getLong("create_time");
						mItem.setCreate_time(create_time);
					}
					// Marks the record as read and as having full detail, unlike the bare rows
					// made by onRevGetProgressIDList.
					mItem.setIsRead(1);
					mItem.setIsGetDetail(1);

					// Progress id 0 marks a record that was not stored: it gets both ids and is
					// inserted; otherwise it is updated.
					if (mItem.getPro_id() == 0) {
						mItem.setPro_id(pro_id);
						mItem.setCon_id(con_id);
						ta.getSQLiteHelper().insertContractProgress(ta, user_id, team_id, mItem);
					} else {
						ta.getSQLiteHelper().updateContractProgress(ta, user_id, team_id, mItem);
					}

					if (mPerson.isNull("reply_info_list")) {
						continue;
					}

					JSONArray replyArray = mPerson.getJSONArray("reply_info_list");
					for (int j = 0; j < replyArray.length(); j++) {

						JSONObject replyObject = replyArray.getJSONObject(j);

						if (replyObject.isNull("reply_id")) {
							continue;
						}

						int reply_id = replyObject.getInt("reply_id");
						ReportReplyItem replyItem = ta.getSQLiteHelper().queryContractProgressReplyItem(ta, user_id, team_id, reply_id);
						if (replyItem == null) {
							replyItem = new ReportReplyItem();
						}

						if (!replyObject.isNull("reply_uid")) {// 回复人ID
							int reply_uid = replyObject.getInt("reply_uid");
							replyItem.setReplyerId(reply_uid);
						}
						if (!replyObject.isNull("reply_uname")) {// 回复人姓名
							String reply_uname = replyObject.getString("reply_uname");
							reply_uname = TextLogic.getIntent().deCodeUrl(reply_uname);
							replyItem.setReplyerName(reply_uname);
						}
						if (!replyObject.isNull("receiver_id")) {// 被回复人ID
							int receiver_id = replyObject.getInt("receiver_id");
							replyItem.setReplyRecverId(receiver_id);
						}
						if (!replyObject.isNull("receiver_name")) {// 被回复人姓名
							String receiver_name = replyObject.getString("receiver_name");
							receiver_name = TextLogic.getIntent().deCodeUrl(receiver_name);
							replyItem.setReplyRecverName(receiver_name);
						}

						if (!replyObject.isNull("reply_type")) {// 回复类型
							int reply_type = replyObject.getInt("reply_type");
							replyItem.setReplyType(reply_type);
						}
						if (!replyObject.isNull("reply_time")) {// 回复时间
							int reply_time = replyObject.getInt("reply_time");
							replyItem.setReplyTime(reply_time);
						}
						if (!replyObject.isNull("reply_content")) {// 回复内容
							String reply_content = replyObject.getString("reply_content");
							reply_content = TextLogic.getIntent().deCodeUrl(reply_content);
							replyItem.setReplyContent(reply_content);
						}

						// Each reply is tied to its progress id before it is stored.
						replyItem.setReportId(pro_id);

						if (replyItem.getReplyId() == 0) {
							replyItem.setReplyId(reply_id);
						}

						// Replies are always written through insertContractProgressReply here,
						// whether or not a stored copy was found.
						ta.getSQLiteHelper().insertContractProgressReply(ta, user_id, team_id, replyItem);
					}

				}

			}

		} catch (Exception e) {
		}
		return is_finish_pkt;
	}


	/**
	 * 进度批量回复<br>
	 * 回复列表<br>
	 */
	public void onRevGetNewReplyProgressByIDList(String json) {

		// Merges each reply into its stored copy and saves it. A reply without result makes getInt
		// throw, and the catch leaves storage untouched.
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObjectR = (JSONObject) jsonTokener.nextValue();
			int result = jsonObjectR.getInt("result");
			if (result < 20000) {

				if (jsonObjectR.isNull("progress_info_list")) {
					return;
				}
				
				JSONArray json_list = jsonObjectR.getJSONArray("progress_info_list");
				int user_id = ta.getUserInfo().getUserId();
				int team_id = ta.getUserInfo().getTeamId();

				for (int i = 0; i < json_list.length(); i++) {

					JSONObject mPerson = json_list.getJSONObject(i);

					// Progress entries without an id or a reply list are skipped.
					if (mPerson.isNull("pro_log_id") || mPerson.isNull("reply_info_list")) {
						continue;
					}

					int pro_log_id = mPerson.getInt("pro_log_id");
					JSONArray array = mPerson.getJSONArray("reply_info_list");

					for (int j = 0; j < array.length(); j++) {

						JSONObject mObject = array.getJSONObject(j);

						if (mObject.isNull("reply_id")) {
							continue;
						}

						int reply_id = mObject.getInt("reply_id");
						ReportReplyItem item = ta.getSQLiteHelper().queryContractProgressReplyItem(ta, user_id, team_id, reply_id);
						if (item == null) {
							item = new ReportReplyItem();
						}

						item.setReportId(pro_log_id);

						if (!mObject.isNull("reply_uid")) {// 回复人ID
							int reply_uid = mObject.getInt("reply_uid");
							item.setReplyerId(reply_uid);
						}
						if (!mObject.isNull("reply_uname")) {// 回复人姓名
							String reply_uname = mObject.getString("reply_uname");
							reply_uname = TextLogic.getIntent().deCodeUrl(reply_uname);
							item.setReplyerName(reply_uname);
						}
						if (!mObject.isNull("receiver_id")) {// 被回复人ID
							int receiver_id = mObject.getInt("receiver_id");
							item.setReplyRecverId(receiver_id);
						}
						if (!mObject.isNull("receiver_name")) {// 被回复人姓名
							String receiver_name = mObject.getString("receiver_name");
							receiver_name = TextLogic.getIntent().deCodeUrl(receiver_name);
							item.setReplyRecverName(receiver_name);
						}

						if (!mObject.isNull("reply_type")) {// 回复类型
							int reply_type = mObject.getInt("reply_type");
							item.setReplyType(reply_type);
						}
						if (!mObject.isNull("reply_time")) {// 回复时间
							int reply_time = mObject.getInt("reply_time");
							item.setReplyTime(reply_time);
						}
						if (!mObject.isNull("reply_content")) {// 回复内容
							String reply_content = mObject.getString("reply_content");
							reply_content = TextLogic.getIntent().deCodeUrl(reply_content);
							item.setReplyContent(reply_content);
						}

						// Reply id 0 marks a new record, which is inserted; a stored one is
						// updated.
						if (item.getReplyId() == 0) {
							item.setReplyId(reply_id);
							ta.getSQLiteHelper().insertContractProgressReply(ta, user_id, team_id, item);
						} else {
							ta.getSQLiteHelper().updateContractProgressReply(ta, user_id, team_id, item);
						}

					}

				}

			}
		} catch (Exception e) {
		}
	}


	/**
	 * 获取合同进度列表<br>
	 * 合同ID<br>
	 * 进度列表<br>
	 */
	public void onRevGetProgressIDList(String json) {

		// Adds a bare row for each progress id of one contract that is not yet stored, with detail
		// flagged as not fetched. Ids already stored are left alone.
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObjectR = (JSONObject) jsonTokener.nextValue();
			
			if (jsonObjectR.isNull("result") || jsonObjectR.isNull("contract_id")) {
				return;
			}
			
			int result = jsonObjectR.getInt("result");
			int con_id = jsonObjectR.getInt("contract_id");
			
			int user_id = ta.getUserInfo().getUserId();
			int team_id = ta.getUserInfo().getTeamId();
			
			if (result < 20000) {

				if (jsonObjectR.isNull("progress_info_list")) {
					return;
				}
				
				JSONArray info_list = jsonObjectR.getJSONArray("progress_info_list");

				for (int i = 0; i < info_list.length(); i++) {

					JSONObject mPerson = info_list.getJSONObject(i);

					if (mPerson.isNull("pro_log_id") || mPerson.isNull("create_time")) {
						continue;
					}

					int pro_id = mPerson.getInt("pro_log_id");
					int create_time = mPerson.getInt("create_time");

					InfoProgressItem item = ta.getSQLiteHelper().queryContractProgressItem(ta, user_id, team_id, pro_id);
					
					// Existing records are not touched, so fetched detail is never overwritten by
					// this list.
					if (item == null) {
						item = new InfoProgressItem();
						item.setPro_id(pro_id);
						item.setCon_id(con_id);
						item.setCreate_time(create_time);
						item.setIsGetDetail(0);
						ta.getSQLiteHelper().insertContractProgress(ta, user_id, team_id, item);
					}
				}
			}

		} catch (Exception e) {
		}
	}


	/**
	 * 获取未读的进度回复列表<br>
	 * 合同ID<br>
	 * 未读回复列表<br>
	 */
	public void onRevGetUnreadReplyProgressList(String json) {

		// Stores each unread progress reply of one contract that is not yet recorded, through
		// insertContractProgressNewlyReply under the contract id.
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObjectR = (JSONObject) jsonTokener.nextValue();
			int result = jsonObjectR.getInt("result");

			if (jsonObjectR.isNull("result") || result >= 20000 || jsonObjectR.isNull("contract_id") || jsonObjectR.isNull("unread_msg_list")) {
				return;
			}

			int con_id = jsonObjectR.getInt("contract_id");
			JSONArray array = jsonObjectR.getJSONArray("unread_msg_list");

			int user_id = ta.getUserInfo().getUserId();
			int team_id = ta.getUserInfo().getTeamId();

			for (int i = 0; i < array.length(); i++) {

				JSONObject mPerson = array.getJSONObject(i);
				ReportReplyItem mItem = new ReportReplyItem();

				if (mPerson.isNull("pro_log_id") || mPerson.isNull("reply_id")) {
					continue;
				}

				int pro_id = mPerson.getInt("pro_log_id");// 进度ID
				int reply_id = mPerson.getInt("reply_id");// 回复ID
				
				ReportReplyItem item = ta.getSQLiteHelper().queryContractProgressReplyNewlyItem(ta, user_id, team_id, reply_id);
				if (item == null) {
					item = new ReportReplyItem();
				}
				
				item.setReportId(pro_id);
				
				if (!mPerson.isNull("reply_uid")) {// 回复人ID
					int reply_uid = mPerson.getInt("reply_uid");
					mItem.setReplyerId(reply_uid);
				}
				if (!mPerson.isNull("reply_uid")) {// 回复人ID
					int reply_uid = mPerson.getInt("reply_uid");
					mItem.setReplyerId(reply_uid);
				}
				if (!mPerson.isNull("reply_uname")) {// 回复人姓名
					String reply_uname = mPerson.getString("reply_uname");
					reply_uname = TextLogic.getIntent().deCodeUrl(reply_uname);
					mItem.setReplyerName(reply_uname);
				}
				if (!mPerson.isNull("reply_time")) {// 回复时间
					int reply_time = mPerson.getInt("reply_time");
					mItem.setReplyTime(reply_time);
				}
				if (!mPerson.isNull("reply_content")) {// 回复内容
					String reply_content = mPerson.getString("reply_content");
					reply_content = TextLogic.getIntent().deCodeUrl(reply_content);
					mItem.setReplyContent(reply_content);
				}
				
				// Only a reply with no stored record, or one with id 0, is inserted. The inserted
				// record carries the progress id, reply id, sender, time and content read above.
				if (item.getReplyId() == 0) {

					item.setReplyId(reply_id);
					mItem.setReportId(pro_id);
					mItem.setReplyId(reply_id);
					ta.getSQLiteHelper().insertContractProgressNewlyReply(ta, user_id, team_id, con_id, mItem);
				}
			}
		} catch (Exception e) {
		}
	}

	
	/**
	 * 在线时收到的进度回复<br>
	 * 合同ID<br>
	 * 进度ID<br>
	 * 发送人ID<br>
	 * 发送人名称<br>
	 * 回复ID<br>
	 * 回复类型<br>
	 * 回复内容<br>
	 * 更新时间<br>
	 */
	public void onRevOnlineReceiveReplyProgress(String json) {
		
		// Handles a reply pushed while online. It raises the contract's unread count in the
		// database and in memory, and records the reply as newly received. It then compares reply
		// times and either stores the reply locally or asks the server for newer replies.
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObjectR = (JSONObject) jsonTokener.nextValue();
			
			if (jsonObjectR.isNull("contract_id") || jsonObjectR.isNull("pro_log_id") || jsonObjectR.isNull("reply_id")) {
				return;
			}

			int user_id = ta.getUserInfo().getUserId();
			int team_id = ta.getUserInfo().getTeamId();

			int con_id = jsonObjectR.getInt("contract_id"); // 合同ID
			int pro_id = jsonObjectR.getInt("pro_log_id"); // 进度ID
			int reply_id = jsonObjectR.getInt("reply_id"); // 回复ID

			ReportReplyItem mItem = new ReportReplyItem();
			mItem.setReportId(pro_id);
			// The pushed reply is stored with status 0 and with the current user as receiver.
			mItem.setReplyStatus(0);
			mItem.setReplyId(reply_id);
			
			if (!jsonObjectR.isNull("sender_id")) {// 发送人ID
				int sender_id = jsonObjectR.getInt("sender_id");
				mItem.setReplyerId(sender_id);
			}
			if (!jsonObjectR.isNull("sender_name")) {// 发送人名称
				String sender_name = jsonObjectR.getString("sender_name");
				sender_name = TextLogic.getIntent().deCodeUrl(sender_name);
				mItem.setReplyerName(sender_name);
			}
			
			mItem.setReplyRecverId(user_id);
			mItem.setReplyRecverName(ta.getUserInfo().getNick_name());
			
			if (!jsonObjectR.isNull("update_time")) {// 更新时间
				int update_time = jsonObjectR.getInt("update_time");
				mItem.setReplyTime(update_time);
			}
			if (!jsonObjectR.isNull("reply_content")) { // 回复内容
				String reply_content = jsonObjectR.getString("reply_content");
				reply_content = TextLogic.getIntent().deCodeUrl(reply_content);
				mItem.setReplyContent(reply_content);
			}
			if (!jsonObjectR.isNull("reply_type")) { // 回复类型
				int reply_type = jsonObjectR.getInt("reply_type");
				mItem.setReplyType(reply_type);
			}

			ContractItem item = new ContractItem();
			item.setCon_id(con_id);
			
			ta.getSQLiteHelper().queryContractInfoItem(ta, team_id, user_id, item);
			// The count is read from the database and raised by one there; the in-memory contract
			// is raised separately below, so both end one higher.
			int unread_size = item.getUnread() + 1;
			ta.getSQLiteHelper().updateContractInfoSize(ta, team_id, user_id, con_id, unread_size);
			
			ta.getSQLiteHelper().insertContractProgressNewlyReply(ta, user_id, team_id, con_id, mItem);

			item = ta.getCustomerData().getContractMap(con_id);
			item.setUnread(item.getUnread() + 1);
			
			if (!jsonObjectR.isNull("last_reply_time")) { // 最后回复时间

				long last_time = jsonObjectR.getLong("last_reply_time");
				long time = ta.getSQLiteHelper().queryContractProgressLastCreateTime(ta, user_id, team_id, con_id);
				
				// When the local latest create time is older than last_reply_time, a request for
				// newer replies of this progress is queued on the TCP manager instead of storing
				// the reply directly. With local 100 and last 150, the pair {pro_id, 100} is sent.
				// When last_reply_time is absent, neither branch runs.
				if (time < last_time) { // 本地记录落后时重新请求回复
					
					ArrayList<long[]> list = new ArrayList<>();
					
					long[] a = { pro_id, time };
					list.add(a);
					
					byte[] data = getJsonGetNewReplyProgressByIDList(1, list);
					ta.getTcpManager().onAddSendData(true, data);
					
				} else {
					ta.getSQLiteHelper().insertContractProgressReply(ta, user_id, team_id, mItem);
				}
			}

		} catch (Exception e) {
		}
	}
}
