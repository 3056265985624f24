package com.quadalix.cn.customer;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.cn.customer.contract.repayplan.PlanItem;
import com.quadalix.cn.customer.contract.repayplan.RepayItem;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.talbenor.logic.TextLogic;

/**
 * Builds request packets for customer, contact, contract and repayment calls. Each method fills a
 * JSONObject, passes its text to mClientAPI.onCreatePacket with a fixed command number, and
 * returns the packet bytes. Every method returns null when onCreatePacket returns false. All but
 * getContractIDList also return null on any exception, including a null argument or list, because
 * each catch block is empty.
 */
public class CustomerJsonManager {

	private TextLogic mtLogic;
	
	private ClientAPI mClientAPI;
	
	public byte[] getUpdateCustomerContacter(int ctmId, ContacterItem mContacterItem) {
		
		byte[] byData = null;
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctmId);
			person.put("ctt_id", mContacterItem.getContacter_id());
			// Across this class, free text goes through enCodeUrl and money amounts through
			// enCodeMoney. Ids, flags and times are sent as raw numbers.
			person.put("contacter", mtLogic.enCodeUrl(mContacterItem.getContacter_name()));
			person.put("ctt_job", mtLogic.enCodeUrl(mContacterItem.getJob()));
			person.put("ctt_tele", mtLogic.enCodeUrl(mContacterItem.getTele()));
			person.put("ctt_mobile", mtLogic.enCodeUrl(mContacterItem.getMobile()));
			person.put("ctt_mail", mtLogic.enCodeUrl(mContacterItem.getEmail()));
			person.put("ctt_birthday", mtLogic.enCodeUrl(mContacterItem.getBirthday()));
			person.put("ctt_hobby", mtLogic.enCodeUrl(mContacterItem.getHobby()));
			person.put("ctt_note", mtLogic.enCodeUrl(mContacterItem.getNote()));
			person.put("ctt_addr", mtLogic.enCodeUrl(mContacterItem.getAddress()));
			
			// ctt_sex is sent as is, without encoding.
			person.put("ctt_sex", mContacterItem.getSex());
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// The bytes are read only after onCreatePacket reports success; otherwise byData stays
			// null.
			if(mClientAPI.onCreatePacket(outData, 198, person.toString())){
				byData = outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return byData;
	}
	
	public byte[] getUpdateBusinessContacter(int ctmId, int busId, ArrayList<Integer> mContactsList) {
		
		byte[] byData = null;
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctmId);
			person.put("business_id", busId);
			
			// An empty list leaves contacter_info_list out entirely rather than sending an empty
			// array.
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
			if(mClientAPI.onCreatePacket(outData, 205, person.toString())){
				byData = outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return byData;
	}
	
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
	 * getSellBusinessList sends the same four fields under command 215.
	 */
	public byte[] getSellObjectiveList(int mUserId, long start, long end, int isUnder){
		
		byte[] byData = null;
		
		try {
			
			JSONObject person = new JSONObject();
			person.put("user_id", mUserId);
			person.put("start_time", start);
			person.put("end_time", end);
			// isUnder is passed through as an int, not as a JSON boolean.
			person.put("is_include_under", isUnder);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 219, person.toString())){
				byData = outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {

		}
		
		return byData;
	}
	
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
	
	public byte[] getSetSellObjective(int year, int[] objectiveList){
		
		byte[] byData = null;
		
		try {
			
			JSONObject person = new JSONObject();
			
			person.put("year", year);
			
			// The monthly list is sent only for exactly 12 values, index 0 being January as
			// Calendar counts months. A null array or one of any other length still sends a
			// packet, carrying only the year.
			if (objectiveList != null && objectiveList.length == 12) {
				
				// The timestamps follow the device's default time zone, so the same year gives
				// different set_obj_time values on devices set to different zones.
				Calendar mCalendar = Calendar.getInstance();
				long timeStamp = 0;
				
				JSONArray objective_info_list = new JSONArray();
				
				for (int i = 0; i < objectiveList.length; i++) {
					
					JSONObject info_list_item = new JSONObject();
					
					// first day of month i, in seconds
					mCalendar.set(year, i, 1, 0, 0, 0);
					
					// set() leaves the millisecond field at whatever getInstance() read from the
					// clock, so dividing by 1000 both turns the value into seconds and drops those
					// leftover milliseconds; 5,000,873 ms becomes 5,000 s.
					timeStamp = mCalendar.getTimeInMillis() / 1000;
					
					// The objective goes out as a string, so 1500 is sent as "1500".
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
			
			// Image and file lists are added only when they are non-empty. A null list throws
			// inside the try, so the whole method returns null.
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
					// The size is turned into text before encoding, so 2048 is sent as the encoded
					// form of "2048".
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
	 * This method has no try block, so an exception from the client call reaches the caller
	 * instead of becoming null. The body is an empty string, not an empty JSON object.
	 */
	public byte[] getContractIDList(){
		
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		
		if(mClientAPI.onCreatePacket(outData, 266, "")){
			return outData.GetByteBufferBytes();
		}
		
		return null;
	}
	
	public byte[] getContractInfoByIDList(ArrayList<Integer> mIntegers){
		
		try {
			
			JSONObject person = new JSONObject();
			
			// An empty id list builds no packet and returns null. The other list methods in this
			// class still send their request and just leave the list key out.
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
	 * upType goes out as change_type. Unlike getCreateContract, this request does not send
	 * con_status.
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
	 * Uses the same command 269 and the same payload as getUpdateContractContacter; the two differ
	 * only in how they return the result.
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
	 * Creating a plan sends no plan_id; getUpdateRepayPlan adds one and uses command 273.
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
			
			// Invoice fields are sent only when is_open_invoice is exactly 1; any other value
			// leaves all three out.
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
	 * Unlike getCreateRepayLog, this sends repay_log_id instead of plan_id, and it sends neither
	 * checker_id nor any invoice fields.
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
}
