/*
 * Holds the display data for work-menu items and the grouping of item ids per module. A fixed
 * table built in the constructor maps each ItemId to an icon and a label resource, with an unread
 * count that starts at zero. A second map creates an empty ModulData the first time a module name
 * is requested, so callers can fill its show, hide and remove lists in place. Both maps are
 * LinkedHashMaps, so iterating them follows insertion order.
 */
package com.quadalix.cn.main;

import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WorkModulDataManger {
	
	/**
	 * Keyed by module name; entries are added by getModulData and never removed here.
	 */
	private LinkedHashMap<String, ModulData> modulDataMap = new LinkedHashMap<>();
	/**
	 * Filled once in the constructor; an id that is not put here gets null from getItemData.
	 */
	private LinkedHashMap<WorkItemManger.ItemId, ItemData> itemDataMap = new LinkedHashMap<>();

	public WorkModulDataManger(){
		addItemData();
	}
	
	/**
	 * There is one put per id. Putting a key again would replace its value but keep its original
	 * position in the iteration order.
	 */
	private void addItemData(){
		itemDataMap.put(WorkItemManger.ItemId.MobileSignClock, new ItemData(R.drawable.work_signin,R.string.sign_clock_text));
		itemDataMap.put(WorkItemManger.ItemId.MobileWorkReport, new ItemData(R.drawable.work_report,R.string.work_daily_text));
		itemDataMap.put(WorkItemManger.ItemId.DataReport, new ItemData(R.drawable.nb_data_report,R.string.data_report));
		itemDataMap.put(WorkItemManger.ItemId.MobileWorkApply, new ItemData(R.drawable.work_apply,R.string.work_apply_text));
		itemDataMap.put(WorkItemManger.ItemId.MicroCollaboration, new ItemData(R.drawable.micro_collaboration,R.string.micro_collaboration));
		itemDataMap.put(WorkItemManger.ItemId.MobileWorkTask, new ItemData(R.drawable.work_task,R.string.task_manager_text));
		itemDataMap.put(WorkItemManger.ItemId.MobileWorkNotice, new ItemData(R.drawable.work_pubnotice,R.string.administrator_notice_text));
		itemDataMap.put(WorkItemManger.ItemId.SceneRecord, new ItemData(R.drawable.location_sign_logo,R.string.location_sign));
		itemDataMap.put(WorkItemManger.ItemId.LocLocation, new ItemData(R.drawable.work_location,R.string.location_check));
		itemDataMap.put(WorkItemManger.ItemId.MobileWorkMemorandum, new ItemData(R.drawable.work_memorandum,R.string.memorandum_text));
		itemDataMap.put(WorkItemManger.ItemId.MobileSignManager, new ItemData(R.drawable.work_signin_manager,R.string.sign_manager_text));
		itemDataMap.put(WorkItemManger.ItemId.CrmManager, new ItemData(R.drawable.crm_customer_manager,R.string.crm_customer));
		itemDataMap.put(WorkItemManger.ItemId.CrmClue, new ItemData(R.drawable.crm_clue,R.string.crm_clue));
		itemDataMap.put(WorkItemManger.ItemId.CrmSaleChance, new ItemData(R.drawable.crm_sale_chance,R.string.crm_sale_chance));
		itemDataMap.put(WorkItemManger.ItemId.CrmContract, new ItemData(R.drawable.crm_contract,R.string.crm_contract));
		itemDataMap.put(WorkItemManger.ItemId.CrmContacts, new ItemData(R.drawable.crm_contacts,R.string.crm_contacts));
		itemDataMap.put(WorkItemManger.ItemId.CrmCheck, new ItemData(R.drawable.crm_check,R.string.crm_check));
		itemDataMap.put(WorkItemManger.ItemId.CrmSeasClient, new ItemData(R.drawable.crm_seas_client,R.string.crm_seas_client));
		itemDataMap.put(WorkItemManger.ItemId.CrmSaleChanceDynamic, new ItemData(R.drawable.crm_follow_record,R.string.crm_sale_chance_dynamic));
		itemDataMap.put(WorkItemManger.ItemId.CrmPaymentsReceived, new ItemData(R.drawable.crm_repay_manager,R.string.contract_payment_title));
		itemDataMap.put(WorkItemManger.ItemId.CrmRanking, new ItemData(R.drawable.crm_ranking,R.string.crm_target_ranking));
		itemDataMap.put(WorkItemManger.ItemId.CrmSaleDashboard, new ItemData(R.drawable.crm_sale_dashboard,R.string.crm_sale_dashboard));
		itemDataMap.put(WorkItemManger.ItemId.KnowledgeBase, new ItemData(R.drawable.knowledge_base,R.string.knowledge_base));
		itemDataMap.put(WorkItemManger.ItemId.MobileWorkNews, new ItemData(R.drawable.work_pubnew,R.string.company_news_text));
		itemDataMap.put(WorkItemManger.ItemId.MobileWorkRule, new ItemData(R.drawable.work_rule,R.string.institution_text));
		itemDataMap.put(WorkItemManger.ItemId.MobileWorkStar, new ItemData(R.drawable.work_staffstar,R.string.star_text));
		itemDataMap.put(WorkItemManger.ItemId.MobileWorkCommunity, new ItemData(R.drawable.work_community,R.string.community_text));
	}
	
	/**
	 * Returns null for any id that is missing from the table.
	 */
	public ItemData getItemData(WorkItemManger.ItemId itemId) {
		return itemDataMap.get(itemId);
	}
	
	/**
	 * Never returns null: an unknown name creates and stores an empty ModulData, so any name
	 * passed here, even a misspelt one, adds a module entry.
	 */
	public ModulData getModulData(String modulName){
		if(!modulDataMap.containsKey(modulName))
			modulDataMap.put(modulName, new ModulData());
		return modulDataMap.get(modulName);
	}
	
	/**
	 * An inner class, so each instance is bound to the manager that created it. The getters return
	 * the live lists, and callers change them directly.
	 */
	public class ModulData{
		
		private ArrayList<WorkItemManger.ItemId> showList = new ArrayList<>();
		private ArrayList<WorkItemManger.ItemId> hideList = new ArrayList<>();
		private ArrayList<WorkItemManger.ItemId> removeList = new ArrayList<>();
		
		public ArrayList<WorkItemManger.ItemId> getShowList(){
			return showList;
		}
		
		public ArrayList<WorkItemManger.ItemId> getHideList(){
			return hideList;
		}
		
		public ArrayList<WorkItemManger.ItemId> getRemoveList(){
			return removeList;
		}
		
		/**
		 * Empties the three lists but keeps the same list objects, so references that callers
		 * already hold stay valid and now see empty lists.
		 */
		public void clearList(){
			showList.clear();
			hideList.clear();
			removeList.clear();
		}
		
	}
	
	/**
	 * The icon and label are fixed at construction; only the unread count can change.
	 */
	public class ItemData {
		
		private int drawable;
		private int text;
		private int unread;

		public ItemData(int drawable, int text) {
			this.drawable = drawable;
			this.text = text;
			this.unread = 0;
		}
		
		public ItemData(int drawable, int text, int unread) {
			this.drawable = drawable;
			this.text = text;
			this.unread = unread;
		}
		
		public int getDrawable() {
			return drawable;
		}

		public int getText() {
			return text;
		}

		public final int getUnread() {
			return unread;
		}

		public final void setUnread(int unread) {
			this.unread = unread;
		}
	}

}
