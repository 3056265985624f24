/*
 * Process-wide registry of application templates grouped by class name. classList keeps class
 * order, modelMap lists model IDs per class, and modelData maps each ID to its ModelData.
 * addModelData feeds all three at once, and the getters read them by index or key, returning
 * defaults instead of null.
 */
package com.quadalix.cn.apply.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ApplyModel {
	
	public static final int Apply_Type_All = 0;
	
	private static ApplyModel applyModel;
	
	private ArrayList<String> classList = new ArrayList<String>();
	private LinkedHashMap<String, ArrayList<Integer>> modelMap = new LinkedHashMap<String, ArrayList<Integer>>();
	private LinkedHashMap<Integer, ModelData> modelData = new LinkedHashMap<Integer, ModelData>();
	
	private ApplyModel() {}
	
	/**
	 * Lazily creates the single instance; synchronized so two first calls get the same object.
	 */
	public static synchronized ApplyModel getIntence(){
		if(applyModel == null){
			applyModel = new ApplyModel();
		}
		return applyModel;
	}
	
	public void clear(){
		classList.clear();
		modelMap.clear();
		modelData.clear();
	}
	
	public void addModelData(String className,ModelData data){
		if(!classList.contains(className)){
			classList.add(className);
		}
		if(!modelMap.containsKey(className)){
			ArrayList<Integer> modelIdList = new ArrayList<Integer>();
			modelMap.put(className, modelIdList);
		}
		ArrayList<Integer> modelIdList = modelMap.get(className);
		int modelId = data.getModelId();
		if(!modelIdList.contains(modelId)){
			modelIdList.add(modelId);
		}
		// A later call with the same ID replaces the stored data but keeps its place in map order.
		modelData.put(modelId, data);
	}
	
	public String getModelClass(int idx){
		String className = "";
		if(idx >= 0 && idx < classList.size()){
			className = classList.get(idx);
		}
		return className;
	}
	
	public int getModelClassListSize(){
		return classList.size();
	}
	
	/**
	 * Returns the live list for a known class, otherwise a new empty one.
	 */
	public ArrayList<Integer> getModelIdList(String className){
		ArrayList<Integer> modelIdList = new ArrayList<Integer>();
		if(modelMap.containsKey(className)){
			modelIdList = modelMap.get(className);
		}
		return modelIdList;
	}
	
	public int getModelId(String className,int idx){
		int modelId = 0;
		ArrayList<Integer> modelIdList = getModelIdList(className);
		if(idx >= 0 && idx < modelIdList.size()){
			modelId = modelIdList.get(idx);
		}
    	return modelId;
	}
	
	/**
	 * An unknown ID yields a fresh ModelData that is not stored.
	 */
	public ModelData getModelData(int modelId){
		ModelData data = new ModelData();
		if(modelData.containsKey(modelId)){
			data = modelData.get(modelId);
		}
		return data;
	}
	
	/**
	 * Returns a copy, ordered by first registration.
	 */
	public ArrayList<Integer> getModelIdList(){
		ArrayList<Integer> modelIdList = new ArrayList<Integer>();
		modelIdList.addAll(modelData.keySet());
		return modelIdList;
	}
	
}
