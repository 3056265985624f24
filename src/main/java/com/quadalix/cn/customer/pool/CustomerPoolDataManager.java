/*
 * Keeps the in-memory department pool and pool-customer state shared through the application.
 * addCustomerPoolData indexes each pool by pool id, by department id and under its parent
 * department, and initPoolIdList then walks that parent-to-child tree to build the ordered
 * poolIdList that lists and searches read by position. A separate set of fields holds the
 * customers of one opened pool: an insertion-ordered id list beside a map from customer id to
 * data. clearPoolData resets the tree side and clearDepartPoolData the customer side.
 */
package com.quadalix.cn.customer.pool;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CustomerPoolDataManager {
	
	/**
	 * Pool ids in display order, rebuilt by initPoolIdList and sorted in place by callers through
	 * getPoolIdList.
	 */
	private ArrayList<Integer> poolIdList = new ArrayList<Integer>();
	private LinkedHashMap<Integer,CustomerPoolData> poolMap = new LinkedHashMap<Integer, CustomerPoolData>();
	/**
	 * Department id to pool id; a later pool for the same department replaces the earlier mapping.
	 */
	private LinkedHashMap<Integer,Integer> departMap = new LinkedHashMap<Integer, Integer>();
	
	private ArrayList<Integer> ctmIdList = new ArrayList<Integer>();
	private LinkedHashMap<Integer,CustomerDepartPoolData> departPoolMap = new LinkedHashMap<Integer, CustomerDepartPoolData>();
	
	/**
	 * Parent department id to its child department ids, without duplicates; initPoolIdList reads
	 * key 0 as the root level.
	 */
	private LinkedHashMap<Integer,ArrayList<Integer>> didMap = new LinkedHashMap<Integer, ArrayList<Integer>>();
	
	/**
	 * 获取下级部门id列表
	 * @param pdid
	 * @return
	 */
	private ArrayList<Integer> getDidList(int pdid){
		// Creates and stores an empty list on first lookup, so callers can add to the returned
		// list directly and an unknown parent simply has no children.
		if(!didMap.containsKey(pdid)){
			didMap.put(pdid, new ArrayList<Integer>());
		}
		return didMap.get(pdid);
	}
	
	/**
	 * 添加下级部门id
	 * @param pdid
	 * @param did
	 */
	private void addDidData(int pdid,int did){
		ArrayList<Integer> list = getDidList(pdid);
		if(!list.contains(did)){
			list.add(did);
		}
	}
	
	/**
	 * 初始化部门池列表
	 * @param myDid
	 */
	public void initPoolIdList(int myDid){
		poolIdList.clear();
		
		// Puts the pool of the first department under parent 0 first, then the given department's
		// pool, then its descendants depth-first; e.g. with 0→[1], 1→[2,3], 2→[4] and myDid 1,
		// pools of departments 1, 2, 4, 3 result, the second 1 being skipped by addPoolId.
		ArrayList<Integer> list = getDidList(0);
		if(list.size() > 0 ){
			addPoolId(list.get(0));
		}
		addPoolId(myDid);
		getPoolIdList(myDid);
	}
	
	/**
	 * 初始化部门池列表
	 * @param didList
	 */
	public void initPoolIdList(ArrayList<Integer> didList){
		poolIdList.clear();
		// Pools already added for an earlier department are not repeated, so overlapping subtrees
		// keep their first position.
		for(int i = 0; i < didList.size(); i++ ){
			int myDid = didList.get(i);
			
			ArrayList<Integer> list = getDidList(0);
			if(list.size() > 0 ){
				addPoolId(list.get(0));
			}
			addPoolId(myDid);
			getPoolIdList(myDid);
		}
	}
	
	/**
	 * 递归获取部门池键列表
	 * @param pdid 上级部门id
	 */
	private void getPoolIdList(int pdid){
		// Pre-order recursion: each child's pool is added before that child's own children are
		// visited.
		ArrayList<Integer> list = getDidList(pdid);
		for(int i = 0; i < list.size(); i++){
			int did = list.get(i);
			addPoolId(did);
			getPoolIdList(did); 
		}
	}
	
	/**
	 * 把部门id对应的客户池键加入PoolIdList,用于排序显示
	 * @param did
	 */
	private void addPoolId(int did){
		// A department without a pool adds nothing, though getPoolIdList still visits its
		// children.
		if(departMap.containsKey(did)){
			int pool_id = departMap.get(did);
			if(!poolIdList.contains(pool_id)){
				poolIdList.add(pool_id);
			}
		}
	}
	
	/**
	 * 清除客户池和部门数据
	 */
	public void clearPoolData(){
		poolIdList.clear();
		poolMap.clear();
		departMap.clear();
		didMap.clear();
	}
	
	/**
	 * 清除客户数据列表数据
	 */
	public void clearDepartPoolList(){
		ctmIdList.clear();
	}
	
	/**
	 * 清除所有客户数据
	 */
	public void clearDepartPoolData(){
		ctmIdList.clear();
		departPoolMap.clear();
	}
	
	/**
	 * 获取客户池键列表
	 * @return
	 */
	public ArrayList<Integer> getPoolIdList(){
		return poolIdList;
	}
	
	/**
	 * 获取一个客户池键值
	 * @return
	 */
	public int getPoolId(int position){
		// Out-of-range positions give 0, which gotoDepartPool in CustomerPoolLogic treats as no
		// pool.
		return position >= 0 && position < poolIdList.size() ? poolIdList.get(position) : 0; 
	}
	
	/**
	 * 添加一条新客户池数据
	 * @param data
	 */
	public void addCustomerPoolData(CustomerPoolData data){
		int pool_id = data.getPool_id();
		// Must run for every pool before initPoolIdList, which can only list departments present
		// in departMap.
		poolMap.put(pool_id, data);
		departMap.put(data.getDid(), pool_id);
		
		addDidData(data.getPdid(), data.getDid());
	}

	/**
	 * 根据pool_id获取客户池数据
	 * @param pool_id
	 * @return
	 */
	public CustomerPoolData getCustomerPoolDataBy_pool_id(int pool_id){
		// An unknown id gets an empty CustomerPoolData that is also stored, so later lookups
		// return the same object and callers never see null.
		if(!poolMap.containsKey(pool_id)){
			poolMap.put(pool_id, new CustomerPoolData());
		}
		return poolMap.get(pool_id);
	}
	
	/**
	 * 根据部门id获取客户池键 
	 * @param did
	 * @return
	 */
	public int getCustomerPoolIdBy_did(int did){
		return departMap.containsKey(did) ? departMap.get(did) : 0;
	}
	
	/**
	 * 根据部门id获取客户池数据 
	 * @param did
	 * @return
	 */
	public CustomerPoolData getCustomerPoolDataBy_did(int did){
		// A department without a pool maps to id 0, so this returns the entry stored under key 0,
		// creating it if needed.
		int pool_id = getCustomerPoolIdBy_did(did);
		return getCustomerPoolDataBy_pool_id(pool_id);
	}
	
	/**
	 * 客户转到上级部门客户池
	 * @param pool_id
	 */
	public void removeCustomerPoolDataToUpper(int pool_id){
		// The pool loses one customer and its parent department's pool gains one; when the parent
		// has no pool, the gain goes to the key-0 entry.
		CustomerPoolData cData = getCustomerPoolDataBy_pool_id(pool_id);
		cData.setCus_num(cData.getCus_num() - 1);
		
		int pdid = cData.getPdid();
		CustomerPoolData uData = getCustomerPoolDataBy_did(pdid);
		uData.setCus_num(uData.getCus_num() + 1);
		
	}
	
	/**
	 * 客户池客户数减一
	 * @param pool_id
	 */
	public void removeCustomerPoolData(int pool_id){
		CustomerPoolData cData = getCustomerPoolDataBy_pool_id(pool_id);
		cData.setCus_num(cData.getCus_num() - 1);
	}

	/**
	 * 获取下属客户池客户键列表
	 * @return
	 */
	public ArrayList<Integer> getCustomerIdList(){
		return ctmIdList;
	}
	
	/**
	 * 获取一个客户池客户键值
	 * @return
	 */
	public int getCustomerId(int position){
		return position >= 0 && position < ctmIdList.size() ? ctmIdList.get(position) : 0; 
	}
	
	/**
	 * 添加下属客户池客户数据
	 * @param poolData
	 */
	public void addCustomerDepartPoolData(CustomerDepartPoolData poolData){
		int ctm_id = poolData.getCtm_id();
		// Keeps the id list unique and in first-arrival order, while a repeated customer's data is
		// replaced in the map.
		if(!ctmIdList.contains(ctm_id)){
			ctmIdList.add(ctm_id);
		}
		departPoolMap.put(ctm_id, poolData);
	}
	
	/**
	 * 获取下属客户池客户数据
	 * @param ctm_id
	 * @return
	 */
	public CustomerDepartPoolData getCustomerDepartPoolData(int ctm_id){
		// Unlike the pool lookup, a missing customer yields a fresh object that is not stored.
		return departPoolMap.containsKey(ctm_id) ? departPoolMap.get(ctm_id) : new CustomerDepartPoolData();
	}
	
	/**
	 * 删除下属客户池客户数据id
	 * @param ctm_id
	 */
	public void removeCustomerDepartPoolId(int ctm_id){
		// The Integer cast selects remove(Object), so the id is removed by value rather than by
		// index. Only the list changes; the data stays in departPoolMap.
		ctmIdList.remove((Integer)ctm_id);
	}
}
