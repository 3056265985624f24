/*
 * Keeps pending tips in five lists, one per tip type, and presents them as one flat sequence in
 * the fixed order new form, join report, no admin user, joint check, invite. addData routes each
 * tip by its own type. Flat lookups and removals walk the lists in that order, subtracting each
 * list's size from the position until one list holds it. The per-type removals match by form id or
 * team id and remove only the first match. A tip whose type is none of the five constants is not
 * stored on add, and getListSize counts 0 for such a type.
 */
package com.quadalix.cn.nbplustips;

import java.util.ArrayList;

public class NbPulsTipsDataManager {
	
	/** 新建报表审批 */
	public static final int tips_type_newForm = 1;
	/** 联合上报邀请 */
	public static final int tips_type_joinReport = 2;
	/** 设置报表管理员 */
	public static final int tips_type_noAdminUser = 3;
	/** 联合查重 */
	public static final int tips_type_joinCtmCheck = 4;
	/** NB_Plus邀请 */
	public static final int tips_type_nbPlusInvite = 5;
	
	/**
	 * The order of these lists must match the order walked by getData and removeData, because that
	 * order defines each tip's flat position.
	 */
	private ArrayList<NbPulsTipsData> newFormList = new ArrayList<NbPulsTipsData>();
	private ArrayList<NbPulsTipsData> joinReportList = new ArrayList<NbPulsTipsData>();
	private ArrayList<NbPulsTipsData> noAdminUserList = new ArrayList<NbPulsTipsData>();
	private ArrayList<NbPulsTipsData> joinCtmCheckList = new ArrayList<NbPulsTipsData>();
	private ArrayList<NbPulsTipsData> nbPlusInviteList = new ArrayList<NbPulsTipsData>();

	public NbPulsTipsDataManager() {
		super();
	}
	
	public void clearAllData(){
		newFormList.clear();
		joinReportList.clear();
		noAdminUserList.clear();
		joinCtmCheckList.clear();
		nbPlusInviteList.clear();
	}
	
	public void clearList(int type){
		switch (type) {
		case tips_type_newForm:
			newFormList.clear();
			break;
		case tips_type_joinReport:
			joinReportList.clear();
			break;
		case tips_type_noAdminUser:
			noAdminUserList.clear();
			break;
		case tips_type_joinCtmCheck:
			joinCtmCheckList.clear();
			break;
		case tips_type_nbPlusInvite:
			nbPlusInviteList.clear();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A type outside 1 to 5 falls to default, and the tip is not stored.
	 */
	public void addData(NbPulsTipsData data){
		switch (data.getType()) {
		case tips_type_newForm:
			newFormList.add(data);
			break;
		case tips_type_joinReport:
			joinReportList.add(data);
			break;
		case tips_type_noAdminUser:
			noAdminUserList.add(data);
			break;
		case tips_type_joinCtmCheck:
			joinCtmCheckList.add(data);
			break;
		case tips_type_nbPlusInvite:
			nbPlusInviteList.add(data);
			break;
		default:
			break;
		}
	}
	
	public int getListSize(){
		// This is the flat size the adapter uses as its row count, the sum of all five lists.
		return newFormList.size() + joinReportList.size() + noAdminUserList.size() + joinCtmCheckList.size() + nbPlusInviteList.size();
	}
	
	public int getListSize(int type){
		switch (type) {
		case tips_type_newForm:
			return newFormList.size();
		case tips_type_joinReport:
			return joinReportList.size();
		case tips_type_noAdminUser:
			return noAdminUserList.size();
		case tips_type_joinCtmCheck:
			return joinCtmCheckList.size();
		case tips_type_nbPlusInvite:
			return nbPlusInviteList.size();
		default:
			break;
		}
		return 0;
	}
	
	/**
	 * Example with list sizes 2, 1, 0, 3, 1: position 4 skips newForm (4-2=2), skips joinReport
	 * (2-1=1) and passes the empty noAdminUser list. It then lands on joinCtmCheck index 1. A
	 * negative or too-large position returns a new empty tip rather than null.
	 */
	public NbPulsTipsData getData(int position){
		if (position >= 0) {
			if (position < newFormList.size()) {
				return newFormList.get(position);
			}else {
				position = position - newFormList.size();
			}
			
			if (position < joinReportList.size()) {
				return joinReportList.get(position);
			}else {
				position = position - joinReportList.size();
			}
			
			if (position < noAdminUserList.size()) {
				return noAdminUserList.get(position);
			}else {
				position = position - noAdminUserList.size();
			}
			
			if (position < joinCtmCheckList.size()) {
				return joinCtmCheckList.get(position);
			}else {
				position = position - joinCtmCheckList.size();
			}
			
			if (position < nbPlusInviteList.size()) {
				return nbPlusInviteList.get(position);
			}
		}
		return new NbPulsTipsData();
	}
	
	/**
	 * Uses the same walk as getData, but a position outside the flat range returns null, so
	 * callers must check the result.
	 */
	public NbPulsTipsData removeData(int position){
		if (position >= 0) {
			if (position < newFormList.size()) {
				return newFormList.remove(position);
			}else {
				position = position - newFormList.size();
			}
			
			if (position < joinReportList.size()) {
				return joinReportList.remove(position);
			}else {
				position = position - joinReportList.size();
			}
			
			if (position < noAdminUserList.size()) {
				return noAdminUserList.remove(position);
			}else {
				position = position - noAdminUserList.size();
			}
			
			if (position < joinCtmCheckList.size()) {
				return joinCtmCheckList.remove(position);
			}else {
				position = position - joinCtmCheckList.size();
			}
			
			if (position < nbPlusInviteList.size()) {
				return nbPlusInviteList.remove(position);
			}
		}
		return null;
	}
	
	public boolean removeJoinReportData(int form_id){
		// Returning straight after the remove ends the loop at once, so the for-each iterator is
		// never used after the list changes. Only the first tip with this form id is removed.
		for (NbPulsTipsData nbTipsdata : joinReportList) {
			if (nbTipsdata.getForm_id() == form_id) {
				return joinReportList.remove(nbTipsdata);
			}
		}
		return false;
	}
	
	public boolean removeNbPlusInviteData(int team_id){
		for (NbPulsTipsData nbTipsdata : nbPlusInviteList) {
			if (nbTipsdata.getTeam_id() == team_id) {
				return nbPlusInviteList.remove(nbTipsdata);
			}
		}
		return false;
	}
	
	public boolean removeJoinCtmCheckData(int team_id){
		for (NbPulsTipsData nbTipsdata : joinCtmCheckList) {
			if (nbTipsdata.getTeam_id() == team_id) {
				return joinCtmCheckList.remove(nbTipsdata);
			}
		}
		return false;
	}
	
	public boolean removeNewFormData(int form_id){
		for (NbPulsTipsData nbTipsdata : newFormList) {
			if (nbTipsdata.getForm_id() == form_id) {
				return newFormList.remove(nbTipsdata);
			}
		}
		return false;
	}
	
	public boolean removeNoAdminUserData(int form_id){
		for (NbPulsTipsData nbTipsdata : noAdminUserList) {
			if (nbTipsdata.getForm_id() == form_id) {
				return noAdminUserList.remove(nbTipsdata);
			}
		}
		return false;
	}

}
