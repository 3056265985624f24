/*
 * Office-only layout: two groups, daily office work and micro apps, each with eight item ids. The
 * flags turn on both the more button and the create-menu button. onInitShowItem seeds sixteen show
 * settings, one for each listed item.
 */
package com.quadalix.versionmodul;

import com.quadalix.cn.main.WorkItemManger.ItemId;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.system.UserConfig;

class VersionOA implements VersionParentInterface{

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
		// Both containers are cleared first, so repeated initModul calls replace the layout
		// instead of appending duplicate names and items.
		nameList.clear();
		dataMap.clear();
		String name_1 = "日常办公";
		nameList.add(name_1);
		ArrayList<ItemId> list_1 = new ArrayList<ItemId>();
		list_1.add(ItemId.MobileSignClock);
		list_1.add(ItemId.MobileWorkReport);
		list_1.add(ItemId.DataReport);
		list_1.add(ItemId.MobileWorkApply);
		list_1.add(ItemId.MicroCollaboration);
		list_1.add(ItemId.MobileWorkTask);
		list_1.add(ItemId.MobileWorkNotice);
		list_1.add(ItemId.MobileSignManager);
		// The map key is the same string added to nameList, which keeps both containers in step
		// for getItemListInModul lookups.
		dataMap.put(name_1, list_1);
		String name_2 = "微应用";
		nameList.add(name_2);
		ArrayList<ItemId> list_2 = new ArrayList<ItemId>();
		list_2.add(ItemId.SceneRecord);
		list_2.add(ItemId.KnowledgeBase);
		list_2.add(ItemId.MobileWorkRule);
		list_2.add(ItemId.MobileWorkStar);
		list_2.add(ItemId.LocLocation);
		list_2.add(ItemId.MobileWorkNews);
		list_2.add(ItemId.MobileWorkCommunity);
		list_2.add(ItemId.MobileWorkMemorandum);
		dataMap.put(name_2, list_2);
	}

	@Override
	public void onInitShowItem(UserConfig config) {
		config.saveWorkItemShowSignClock(true);
		config.saveWorkItemShowWorkReport(true);
		config.saveWorkItemShowDataReport(true);
		config.saveWorkItemShowWorkApply(true);
		config.saveWorkItemShowMicroCollaboration(true);
		config.saveWorkItemShowWorkTask(true);
		config.saveWorkItemShowWorkNotice(true);
		config.saveWorkItemShowSignManager(true);
		config.saveWorkItemShowSceneRecord(true);
		config.saveWorkItemShowKnowledgeBase(true);
		config.saveWorkItemShowWorkRule(true);
		config.saveWorkItemShowWorkStar(true);
		// The last four micro-app items start hidden; all other items start shown.
		config.saveWorkItemShowLocLocation(false);
		config.saveWorkItemShowWorkNews(false);
		config.saveWorkItemShowWorkCommunity(false);
		config.saveWorkItemShowOtherMemorandum(false);
	}

}
