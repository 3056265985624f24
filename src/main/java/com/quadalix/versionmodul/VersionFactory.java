/*
 * Builds the home-screen module layout for the app's product version and keeps it in one shared
 * instance. initModul turns a numeric version id into one of three version kinds and creates the
 * matching VersionParentInterface implementation. That implementation refills the shared
 * group-name list and name-to-items map and sets the two button flags. On the first init of each
 * kind, it also seeds the user's per-item show settings. The getters only read this state. Before
 * initModul succeeds, they give an empty list and the constructor defaults: no more button,
 * create-menu button shown.
 */
package com.quadalix.versionmodul;

import android.content.Context;

import com.quadalix.cn.main.WorkItemManger.ItemId;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.system.UserConfig;

public class VersionFactory {

	/**
	 * Single shared instance; the context passed to its first creation is the one every later
	 * version object receives.
	 */
	private static VersionFactory factory;
	private Context context;
	
	/**
	 * Group names in display order; each name is also a key in dataMap.
	 */
	private ArrayList<String> nameList;
	private LinkedHashMap<String, ArrayList<ItemId>> dataMap;
	private boolean isHasMoreBtn;
	private boolean isHasMainCreateMenuBtn;
	
	private final int Version_Universal = 100;
	private final int Version_Sale = 200;
	private final int Version_OA = 300;
	
	private VersionFactory(Context context){
		this.context = context;
		nameList = new ArrayList<String>();
		dataMap = new LinkedHashMap<String, ArrayList<ItemId>>();
		isHasMoreBtn = false;
		isHasMainCreateMenuBtn = true;
	}
	
	/**
	 * Lazily creates the singleton under the class lock; later calls ignore their context
	 * argument.
	 */
	public static synchronized VersionFactory getIntence(Context context){
		if(factory == null)
			factory = new VersionFactory(context);
		return factory;
	}
	
	/*
	 * Maps the pay type to a version type and loads that version's modules.
	 * */
	public void initModul(int version_id, UserConfig config){
		int version_type = -1;
		// Ids 10, 20, 60 and 80 map to universal, 50 to sale, 30 to OA. Any other id, for example
		// 40, leaves -1, so version stays null and the previous list, map and flags remain
		// unchanged.
		switch (version_id) {
		case 10:
		case 20:
		case 60:
		case 80:
			version_type = Version_Universal;
			break;
		case 50:
			version_type = Version_Sale;
			break;
		case 30:
			version_type = Version_OA;
			break;
		default:
			break;
		}
		
		VersionParentInterface version = null;
		switch (version_type) {
		case Version_Universal:
			version = new VersionUniversal(context);
			break;
		case Version_Sale:
			version = new VersionSale();
			break;
		case Version_OA:
			version = new VersionOA();
			break;
		default:
			break;
		}
		
		if(version != null){
			isHasMoreBtn = version.isHasMoreBtn();
			isHasMainCreateMenuBtn = version.isHasMainCreateMenuBtn();
			version.getShowList(nameList, dataMap);
			// Per-item show defaults are written only when the config reports this version type as
			// not yet initialised, so user choices saved later are not overwritten.
			if(!config.getIsInitedVersionModul(version_type)){
				version.onInitShowItem(config);
			}
		}
	}
	
	public boolean isHasMoreBtn(){
		return isHasMoreBtn;
	}
	
	public boolean isHasMainCreateMenuBtn(){
		return isHasMainCreateMenuBtn;
	}
	
	public ArrayList<String> getModulList(){
		return nameList;
	}
	
	/**
	 * An unknown name yields a new empty list, so callers never receive null.
	 */
	public ArrayList<ItemId> getItemListInModul(String name){
		if(dataMap.containsKey(name)){
			return dataMap.get(name);
		}
		return new ArrayList<ItemId>();
	}

}
