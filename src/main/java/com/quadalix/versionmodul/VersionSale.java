/*
 * Sales-only layout with no more button and no create-menu button. getShowList fills a customer
 * follow-up group with eleven CRM items and a tools group with five shared work items.
 * onInitShowItem sets all sixteen of those items to shown.
 */
package com.quadalix.versionmodul;

import com.quadalix.cn.main.WorkItemManger.ItemId;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.system.UserConfig;

class VersionSale implements VersionParentInterface{

	@Override
	public boolean isHasMoreBtn() {
		return false;
	}

	@Override
	public boolean isHasMainCreateMenuBtn() {
		return false;
	}

	@Override
	public void getShowList(ArrayList<String> nameList,
			LinkedHashMap<String, ArrayList<ItemId>> dataMap) {
		// Both containers are cleared before filling, so a repeat call leaves exactly two groups
		// rather than four.
		nameList.clear();
		dataMap.clear();
		String name_1 = "客户跟单";
		nameList.add(name_1);
		ArrayList<ItemId> list_1 = new ArrayList<ItemId>();
		list_1.add(ItemId.CrmManager);
		list_1.add(ItemId.CrmSaleChance);
		list_1.add(ItemId.CrmSaleChanceDynamic);
		list_1.add(ItemId.CrmSaleDashboard);
		list_1.add(ItemId.CrmContract);
		list_1.add(ItemId.CrmPaymentsReceived);
		list_1.add(ItemId.CrmContacts);
		list_1.add(ItemId.CrmRanking);
		list_1.add(ItemId.CrmClue);
		list_1.add(ItemId.CrmSeasClient);
		list_1.add(ItemId.CrmCheck);
		// The name_1 string is both the nameList entry and the map key, so the factory's lookup by
		// name finds this list.
		dataMap.put(name_1, list_1);
		String name_2 = "协助工具";
		nameList.add(name_2);
		ArrayList<ItemId> list_2 = new ArrayList<ItemId>();
		list_2.add(ItemId.MicroCollaboration);
		list_2.add(ItemId.MobileWorkApply);
		list_2.add(ItemId.MobileWorkNotice);
		list_2.add(ItemId.KnowledgeBase);
		list_2.add(ItemId.SceneRecord);
		dataMap.put(name_2, list_2);
	}

	@Override
	public void onInitShowItem(UserConfig config) {
		// Every item listed in getShowList gets one show setting, and all are true, so nothing
		// starts hidden in this version.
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
		config.saveWorkItemShowMicroCollaboration(true);
		config.saveWorkItemShowWorkApply(true);
		config.saveWorkItemShowWorkNotice(true);
		config.saveWorkItemShowKnowledgeBase(true);
		config.saveWorkItemShowSceneRecord(true);
	}

}
