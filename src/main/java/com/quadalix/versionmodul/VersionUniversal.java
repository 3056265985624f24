/*
 * Full layout combining the office and sales versions: daily office work, customer follow-up and
 * micro-app groups, shown in that order. It has both the more button and the create-menu button.
 * It alone needs a Context, which it uses to ask SystemConfig whether the app is in experience
 * mode. In that mode, DataReport is left out of the first group. onInitShowItem seeds twenty-seven
 * show settings and starts four micro-app items hidden.
 */
package com.quadalix.versionmodul;

import android.content.Context;

import com.quadalix.cn.main.WorkItemManger.ItemId;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.system.SystemConfig;
import org.talbenor.system.UserConfig;

class VersionUniversal implements VersionParentInterface{

	/**
	 * Used only in getShowList, for the SystemConfig experience-mode lookup.
	 */
	private Context context;
	
	public VersionUniversal(Context context){
		this.context = context;
	}
	
	@Override
	public boolean isHasMoreBtn() {
		return true;
	}

	@Override
	public boolean isHasMainCreateMenuBtn() {
		return true;
	}

	@Override
	public void getShowList(ArrayList<String> nameList,
			LinkedHashMap<String, ArrayList<ItemId>> dataMap) {
		// Cleared first, so each call rebuilds exactly three groups.
		nameList.clear();
		dataMap.clear();
		String name_1 = "日常办公";
		nameList.add(name_1);
		ArrayList<ItemId> list_1 = new ArrayList<ItemId>();
		list_1.add(ItemId.MobileSignClock);
		list_1.add(ItemId.MobileWorkReport);
		// In experience mode the first group has seven items instead of eight, because DataReport
		// is skipped.
		if(!SystemConfig.getIntence(context).isExperience()){
			list_1.add(ItemId.DataReport);
		}
		list_1.add(ItemId.MobileWorkApply);
		list_1.add(ItemId.MicroCollaboration);
		list_1.add(ItemId.MobileWorkTask);
		list_1.add(ItemId.MobileWorkNotice);
		list_1.add(ItemId.MobileSignManager);
		dataMap.put(name_1, list_1);
		String name_2 = "客户跟单";
		nameList.add(name_2);
		ArrayList<ItemId> list_2 = new ArrayList<ItemId>();
		list_2.add(ItemId.CrmManager);
		list_2.add(ItemId.CrmSaleChance);
		list_2.add(ItemId.CrmSaleChanceDynamic);
		list_2.add(ItemId.CrmSaleDashboard);
		list_2.add(ItemId.CrmContract);
		list_2.add(ItemId.CrmPaymentsReceived);
		list_2.add(ItemId.CrmContacts);
		list_2.add(ItemId.CrmRanking);
		list_2.add(ItemId.CrmClue);
		list_2.add(ItemId.CrmSeasClient);
		list_2.add(ItemId.CrmCheck);
		dataMap.put(name_2, list_2);
		String name_3 = "微应用";
		nameList.add(name_3);
		ArrayList<ItemId> list_3 = new ArrayList<ItemId>();
		list_3.add(ItemId.SceneRecord);
		list_3.add(ItemId.KnowledgeBase);
		list_3.add(ItemId.MobileWorkRule);
		list_3.add(ItemId.MobileWorkStar);
		list_3.add(ItemId.LocLocation);
		list_3.add(ItemId.MobileWorkNews);
		list_3.add(ItemId.MobileWorkCommunity);
		list_3.add(ItemId.MobileWorkMemorandum);
		dataMap.put(name_3, list_3);
	}
	
	@Override
	public void onInitShowItem(UserConfig config){
		config.saveWorkItemShowSignClock(true);
		config.saveWorkItemShowWorkReport(true);
		// The DataReport show setting is saved as true whatever the experience check in
		// getShowList decides.
		config.saveWorkItemShowDataReport(true);
		config.saveWorkItemShowWorkApply(true);
		config.saveWorkItemShowMicroCollaboration(true);
		config.saveWorkItemShowWorkTask(true);
		config.saveWorkItemShowWorkNotice(true);
		config.saveWorkItemShowSignManager(true);
		config.saveWorkItemShowCrmSaleChance(true);
		config.saveWorkItemShowCrmSaleChanceDynamic(true);
		config.saveWorkItemShowCrmRanking(true);
		config.saveWorkItemShowCrmSaleDashboard(true);
		config.saveWorkItemShowCrmClue(true);
		config.saveWorkItemShowCrmManager(true);
		config.saveWorkItemShowCrmContract(true);
		config.saveWorkItemShowCrmPaymentsReceived(true);
		config.saveWorkItemShowCrmContacts(true);
		config.saveWorkItemShowCrmSeasClient(true);
		config.saveWorkItemShowCrmCheck(true);
		config.saveWorkItemShowSceneRecord(true);
		config.saveWorkItemShowKnowledgeBase(true);
		config.saveWorkItemShowWorkRule(true);
		config.saveWorkItemShowWorkStar(true);
		// As in the OA version, these four micro-app items start hidden while every other item
		// starts shown.
		config.saveWorkItemShowLocLocation(false);
		config.saveWorkItemShowWorkNews(false);
		config.saveWorkItemShowWorkCommunity(false);
		config.saveWorkItemShowOtherMemorandum(false);
	}

}
