package com.quadalix.cn.customer;

import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.customer.contract.repayplan.RepayItem;
import com.quadalix.cn.customer.targetchart.SaleTargetData;
import com.quadalix.cn.customer.targetchart.SaleTargetItem;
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
 * Builds request packets from JSON for ClientAPI and parses reply JSON into customer and sales
 * data. ta, mClientAPI and mtLogic are used without null checks.
 */
public class CustomerJsonManager {

	private TeamApplication ta;
	private ClientAPI mClientAPI;
	private TextLogic mtLogic;
	
	/**
	 * Returns is_finish_pkt, which defaults to 1, so a missing field or any parse failure is
	 * treated as the last packet. Ids accumulate in payRecordList across packets until one arrives
	 * with is_first_pkt == 1.
	 */
	public int paserJsonGetContractRepayLogList(String i_buf, int con_id_, ArrayList<Integer> payRecordList){
		
		int is_finish_pkt = 1;
		
		try {  
			
			 JSONTokener jsonParser = new JSONTokener(i_buf);  
		     JSONObject person = (JSONObject) jsonParser.nextValue(); 
		     
		     if(!person.isNull("is_first_pkt")){
		    	 int is_first_pkt = person.getInt("is_first_pkt");
		    	 if(is_first_pkt == 1){
		    		 // This clear runs before the contract id check, so a first packet for another
		    		 // contract still empties the caller's list.
		    		 payRecordList.clear();
		    	 }
		     }
		     
		     if(!person.isNull("is_finish_pkt")){
		    	 is_finish_pkt = person.getInt("is_finish_pkt");
		     }
		     
		     
		     if (!person.isNull("contract_id")) {
		    	int con_id = person.getInt("contract_id");
		    	
		    	// Replies for any contract other than con_id_ are skipped and store nothing.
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
		    					
		    					payRecordList.add(repay_id);
		    					
		    					buffer.append(repay_id);
		    					
		    					// The separator depends on the array index. For example, ids 5, 7
		    					// and 9 give "5,7,9".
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
		    						
		    						// If repay_money does not parse, the item is still stored with
		    						// its money left unset.
		    						try {
		    							double money = Double
		    									.valueOf(string);
		    							repayItem.setRepay_money(money);
		    						} catch (NumberFormatException e) {
		    						}
		    					}
		    					
		    					if(!repayObj.isNull("creator_name")){
		    						// Text fields arrive URL-encoded and are decoded through
		    						// mtLogic before they are stored.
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
						
						// Each packet is stored on its own, together with the comma-joined ids
						// from this packet only.
						ta.getSQLiteHelper().insertConRepayLogList(ta, teamId, userId, con_id, repayList, buffer.toString());
						repayList.clear();
		    			
		    		}
		    	}
		    	 
		     }
		 } catch (Exception e) {
			
		 }
		
		// Every exception is swallowed, so callers only ever see the finish flag.
		return is_finish_pkt;
	}
	
	/**
	 * Request builders pass a command number and a JSON payload to onCreatePacket. They return
	 * null when packet creation fails or building the JSON throws.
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
	 * The request has no parameters, so the payload is an empty string.
	 */
	public byte[] getContacterIdList(){
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		if(mClientAPI.onCreatePacket(outData, 291, "")){
			return outData.GetByteBufferBytes();
		}
		return null;
	}
	
	/**
	 * Each id is wrapped as an object such as {"ctt_id": 12} inside contact_id_list.
	 */
	public byte[] getContacterInfoByIDList(ArrayList<Integer> mIntegers){

		try {
			JSONObject person = new JSONObject();

			// An empty id list returns null and no packet is built.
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
	 * Same contract as the other builders: bs stays null unless the packet is created.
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
	 * A result below 20000 counts as success. The method returns 20000 when result is missing or
	 * parsing fails, including when i_buf is not a JSON object and the cast throws.
	 */
	public int onRevCreateCustomer(String i_buf, CustomerItem mCustomerItem, ContacterItem mContacterItem){
		
		try {
			JSONTokener jsonParser = new JSONTokener(i_buf);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result")) {

				int i = person.getInt("result");

				if (i < 20000) {

					if (!person.isNull("ctm_id")) {
						
						int customer_id = person.getInt("ctm_id");
						
						mCustomerItem.setCustomer_id(person.getInt("ctm_id"));
						// The customer id is added to the list and the item is put in the map
						// before any contacter is attached. The contacter is then added to this
						// same cached object.
						ta.getCustomerData().addCustomerList(customer_id);
						ta.getCustomerData().putCustomerMap(customer_id, mCustomerItem);
					}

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
	 * Sets business_id only on success. The result code is returned as is, and 20000 if it is
	 * missing or parsing fails.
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
	 * Registers the new contacter only when the reply's ctm_id equals customer_id. The result code
	 * is returned either way.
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
					
					CustomerItem item = ta.getCustomerData().getCustomerMap(customer_id);
					
					mContacterItem.setContacter_id(ctt_id);
					// The customer must already be in the cache. If the lookup fails, the
					// exception is caught and 20000 is returned.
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
	 * Result layout: [0] result code, [1] start_time, [2] end_time, [3] is_include_under. On a
	 * missing field or an exception, [0] is 20000 and the other entries keep whatever was read
	 * before the failure, or 0.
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
				
				// Replies for a different time range than mSaleData holds are not applied, but
				// their result code is still returned.
				if (results[0] < 20000L 
						&& mSaleData.getStart_time() == results[1] 
						&& mSaleData.getEnd_time() == results[2]) {
					
					if(!person.isNull("is_first_pkt")){
						
						int is_first_pkt = person.getInt("is_first_pkt");
						// The target map is reset only on the first packet and only when
						// getOnRevType() is 0. In every other case the entries merge into the
						// existing map.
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
								
								SaleTargetItem item = mSaleData.getTargetMap(user_id);
								// A non-integer objective is skipped for this entry, but user_name
								// is still applied.
								try {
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
	
	public long[] onRevGetSellBusinessCountInfo(String i_buf, SaleTargetData mSaleData){
		
		long[] results = new long[4];
		
		try {
			JSONTokener jsonParser = new JSONTokener(i_buf);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			// All eleven fields must be present. Otherwise 20000 is returned and mSaleData is not
			// touched.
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
				
				if (results[0] < 20000L && mSaleData.getStart_time() == results[1] && mSaleData.getEnd_time() == results[2]) {
					
					String objective_value = person.getString("objective_value");
					String first_step_value = person.getString("first_step_value");
					String second_step_value = person.getString("second_step_value");
					String third_step_value = person.getString("third_step_value");
					String fourth_step_value = person.getString("fourth_step_value");
					String complete_value = person.getString("complete_value");
					String repay_value = person.getString("repay_value");
					
					// If one value fails to parse, the setters before it have already run, and the
					// caught exception makes the method return 20000.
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
	 * Same contract as onRevGetSellObjectiveList, except that the array has 3 entries because
	 * is_include_under is not read.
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
									
									// This updates the cached business object in place. Every
									// listed field overwrites the cached value, and fields that
									// are absent keep their old values.
									BusinessItem mItem = ta.getCustomerData().getBusinessMap(business_id);
									
									mItem.setLeader(leader_id);
									
									if(!mPerson.isNull("business_name")){
										String business_name = mtLogic.deCodeUrl(mPerson.getString("business_name"));
										mItem.setBusiness_name(business_name);
										
										// Spellings are recomputed only when a new name arrives,
										// so they stay in step with business_name.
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
	 * Returns 20000 when result is missing or parsing fails, matching the failure value used by
	 * the onRev methods.
	 */
	public int getJsonResult(String i_buf) {

		try {
			JSONTokener jsonParser = new JSONTokener(i_buf);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result")) {

				int i = person.getInt("result");
				return i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 20000;
	}
	
	/**
	 * Returns 0 when clue_id is missing or parsing fails, so callers cannot tell that apart from
	 * an id of 0. The id getters below follow the same rule.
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
	 * [0] result (20000 if the field is absent), [1] client_flag, [2] last_reply_time, [3]
	 * reply_id. If parsing throws, every entry stays 0, including [0].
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

				// last_reply_time is read as an int and stored in an int array.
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
	 * Only indices 0 to 2 are filled (reply_id, pro_log_id, contract_id). Index 3 is always 0, and
	 * absent fields also read as 0.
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
}
