/*
 * Keeps, for five kinds of customer record (customers, business, contacts, contracts, clues), an
 * ordered list of ids and a separate id-to-item map. Each list holds ids in insertion order and
 * refuses duplicates on add. Each map holds one item object per id and creates it on first lookup,
 * so callers can fetch an item by id without checking first. Lists and maps are not linked: adding
 * an id to a list creates no map entry, and a map lookup does not add to a list.
 */
package com.quadalix.cn.customer;

import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.clue.ClueItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.customer.contract.ContractItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CustomerData {
    // ---------------客户---------------------
    private ArrayList<Integer> mCustomerList;
    // -----------------相关业务-------------------
    private ArrayList<Integer> mBusinessList;
    // -----------------联系人-----------------------
    private ArrayList<Integer> mContacterList;
    // -----------------相关合同-----------------
    private ArrayList<Integer> mContractList;
    // ---------------相关线索--------------------------
    private ArrayList<Integer> mClueList;

    /**
     * Insertion-ordered, so iterating yields items in the order their ids were first stored or
     * looked up; a put on an existing key keeps that key's original position.
     */
    private LinkedHashMap<Integer, CustomerItem> mCustomerMap;

    private LinkedHashMap<Integer, ContacterItem> mContacterMap;

    private LinkedHashMap<Integer, BusinessItem> mBusinessMap;

    private LinkedHashMap<Integer,ContractItem> mContractMap;

    private LinkedHashMap<Integer,ClueItem> mClueMap;


    public CustomerData(){
        mCustomerList 		= new ArrayList<Integer>();
        mBusinessList 		= new ArrayList<Integer>();
        mContacterList		= new ArrayList<Integer>();
        mContractList 		= new ArrayList<Integer>();
        mClueList			= new ArrayList<Integer>();

        mCustomerMap 		= new LinkedHashMap<Integer, CustomerItem>();
        mContacterMap 		= new LinkedHashMap<Integer, ContacterItem>();
        mBusinessMap 		= new LinkedHashMap<Integer, BusinessItem>();
        mContractMap 		= new LinkedHashMap<Integer, ContractItem>();
        mClueMap 			= new LinkedHashMap<Integer,ClueItem>();
    }

    /**
     * Returns the live list, not a copy, so adding to it directly skips the duplicate check in
     * addCustomerList.
     */
    public ArrayList<Integer> getCustomerList(){
        return mCustomerList;
    }

    public int getCustomerListSize(){
        return mCustomerList.size();
    }

    /**
     * Unboxes the stored id; an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public int getCustomerListItem(int index){
        return mCustomerList.get(index);
    }

    /**
     * contains is a linear scan, so each add costs O(n); an id already present leaves the list and
     * its order unchanged.
     */
    public void addCustomerList(int customer_id){
        if(!mCustomerList.contains(customer_id)){
            mCustomerList.add(customer_id);
        }
    }

    public void clearCustomerList(){
        mCustomerList.clear();
    }

    public void removeCustomerList(int customer_id){
        // Boxing selects List.remove(Object), which deletes the first element equal to the id;
        // passing the int directly would call remove(int) and delete by position instead. An
        // absent id is ignored.
        mCustomerList.remove(Integer.valueOf(customer_id));
    }

    public ArrayList<Integer> getBusinessList() {
        return mBusinessList;
    }

    public int getBusinessListItem(int index){
        return mBusinessList.get(index);
    }

    public int getBusinessListSize(){
        return mBusinessList.size();
    }

    public void addBusinessList(int business_id) {
        if(!mBusinessList.contains(business_id )){
            mBusinessList.add(business_id );
        }
    }

    /**
     * Inserts only when the id is absent, and index must be in 0..size: with three ids, index 3
     * appends and index 4 throws. If the id is already present, nothing moves.
     */
    public void addBusinessList(int index ,int business_id) {
        if(!mBusinessList.contains(business_id )){
            mBusinessList.add(index , business_id);
        }
    }

    public void removeBusinessList(int business_id){
        mBusinessList.remove(Integer.valueOf(business_id));
    }

    public void clearBusinessList(){
        mBusinessList.clear();
    }

    /**
     * Lazily creates: getCustomerMap(7) with no entry builds a CustomerItem, sets its id to 7,
     * stores it and returns it, and a second call returns that same object. A key mapped to null
     * by putCustomerMap counts as absent and gets a new item.
     */
    public CustomerItem getCustomerMap(int customer_id) {
        CustomerItem item = mCustomerMap.get(customer_id);
        if(item == null) {
            item = new CustomerItem();
            item.setCustomer_id(customer_id);
            mCustomerMap.put(customer_id, item);
        }
        return item;
    }

    /**
     * Unlike getCustomerMap, this check never creates an entry, so it tells whether an item for
     * the id has been stored or looked up yet.
     */
    public boolean containsCustomerMap(int customer_id) {
        return mCustomerMap.containsKey(customer_id);
    }

    /**
     * Replaces any existing item for the id; the key is not checked against the item's own id.
     */
    public void putCustomerMap(int customer_id , CustomerItem item) {
        mCustomerMap.put(customer_id, item);
    }

    /**
     * Same lazy create-and-store rule as getCustomerMap, with the new item's contacter id set to
     * the key.
     */
    public ContacterItem getContacterMap(int contacter_id){
        ContacterItem item = mContacterMap.get(contacter_id);
        if(item == null){
            item = new ContacterItem();
            item.setContacter_id(contacter_id);
            mContacterMap.put(contacter_id, item);
        }
        return item;
    }

    public void putContacterMap(int contacter_id , ContacterItem item){
        mContacterMap.put(contacter_id, item);
    }

    /**
     * Same lazy rule; the returned item is shared, so changes to it are seen by every later lookup
     * of that id.
     */
    public BusinessItem getBusinessMap(int business_id) {
        BusinessItem item = mBusinessMap.get(business_id);
        if(item == null) {
            item = new BusinessItem();
            item.setBusiness_id(business_id);
            mBusinessMap.put(business_id, item);
        }
        return item;
    }

    public void putBusinessMap(int business_id , BusinessItem item) {
        mBusinessMap.put(business_id, item);
    }
    
    public ClueItem getClueMap(int clue_id) {
        ClueItem item = mClueMap.get(clue_id);
        if(item == null) {
            item = new ClueItem();
            item.setClue_id(clue_id);
            mClueMap.put(clue_id, item);
        }
        return item;
    }

    public void putClueMap(int clue_id , ClueItem item) {
        mClueMap.put(clue_id, item);
    }

    public ArrayList<Integer> getContacterList() {
        return mContacterList;
    }

    public int getContacterListItem(int index){
        return mContacterList.get(index);
    }

    public int getContacterListSize(){
        return mContacterList.size();
    }

    public void addContacterList(int contacter_id) {
        if(!mContacterList.contains(contacter_id)){
            mContacterList.add(contacter_id);
        }
    }

    public void removeContacterList(int contacter_id){
        mContacterList.remove(Integer.valueOf(contacter_id));
    }

    public void clearContacterList(){
        mContacterList.clear();
    }


    public ArrayList<Integer> getContractList() {
        return mContractList;
    }

    public int getContractListItem(int index){
        return mContractList.get(index);
    }

    public int getContractListSize(){
        return mContractList.size();
    }

    public void addContractList(int con_id ) {
        if(!mContractList.contains(con_id)){
            mContractList.add(con_id);
        }
    }

    /**
     * Declared with Integer, so remove(Object) is chosen and the id is removed by value even when
     * callers pass an int.
     */
    public void removeContractList(Integer con_id){
        mContractList.remove(con_id);
    }

    public void clearContractList(){
        mContractList.clear();
    }

    /**
     * Same lazy rule, with the new item's id set through setCon_id.
     */
    public ContractItem getContractMap(int Con_id) {
        ContractItem item = mContractMap.get(Con_id);
        if(item == null) {
            item = new ContractItem();
            item.setCon_id(Con_id);
            mContractMap.put(Con_id, item);
        }
        return item;
    }
    public void putContractMap(int Con_id , ContractItem item) {
        mContractMap.put(Con_id, item);
    }


    public ArrayList<Integer> getClueList() {
        return mClueList;
    }

    public int getClueListSize(){
        return mClueList.size();
    }

    public int getClueListItem(int index){
        return mClueList.get(index);
    }

    public void addClueList(int clue_id) {
        if(!mClueList.contains(clue_id)){
            mClueList.add(clue_id);
        }
    }

    /**
     * Removes by value as in removeContractList; an absent id leaves the list unchanged.
     */
    public void removeClueList(Integer clue_id){
        mClueList.remove(clue_id);
    }

    public void clearClueList(){
        mClueList.clear();
    }
}
