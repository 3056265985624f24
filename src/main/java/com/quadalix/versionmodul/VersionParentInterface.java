/*
 * Contract each version kind fulfils: two button flags, filling the shared name list and item map,
 * and seeding default item visibility.
 */
package com.quadalix.versionmodul;

import com.quadalix.cn.main.WorkItemManger.ItemId;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.system.UserConfig;

interface VersionParentInterface {

	public boolean isHasMoreBtn();
	
	public boolean isHasMainCreateMenuBtn();
	
	public void getShowList(ArrayList<String> nameList,
			LinkedHashMap<String, ArrayList<ItemId>> dataMap);
	
	public void onInitShowItem(UserConfig config);
}
