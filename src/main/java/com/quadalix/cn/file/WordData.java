/*
 * Holds the shared state of the file pickers: which type groups exist and in what order, one path
 * list per document type, the picked paths, and a map from path to WordItem. Paths tie these
 * together, since the lists hold only paths and the map supplies each path's details. Getters
 * return the live lists, so callers can sort or change them in place; StorageFileLogic reuses the
 * word path list as the current folder listing.
 */
package com.quadalix.cn.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WordData {

    /**
     * The type codes double as indexes into GroupName, so they must stay 0 to 3 in the same order.
     */
    public static final int Word_Type = 0;
    public static final int Excel_Type = 1;
    public static final int Ppt_Type = 2;
    public static final int Pdf_Type = 3;

    private static final String[] GroupName = new String[]{"WORD", "EXCEL", "PPT", "PDF"};

    private ArrayList<Integer> mGroupList;
    private ArrayList<String> mWordPathList;
    private ArrayList<String> mExcelPathList;
    private ArrayList<String> mPptPathList;
    private ArrayList<String> mPdfPathList;

    private LinkedHashMap<String, WordItem> mLinkedHashMap;

    private ArrayList<String> mSelectPathList;

    public WordData() {
        mGroupList = new ArrayList<Integer>();

        mWordPathList = new ArrayList<String>();
        mExcelPathList = new ArrayList<String>();
        mPptPathList = new ArrayList<String>();
        mPdfPathList = new ArrayList<String>();

        mLinkedHashMap = new LinkedHashMap<String, WordItem>();
        mSelectPathList = new ArrayList<String>();
    }

    public ArrayList<Integer> getGroupList() {
        return mGroupList;
    }

    /**
     * Returns -1 for an out-of-range position so adapters can treat it as no type.
     */
    public int getGroupListItem(int position) {
        if (position >= 0 && position < mGroupList.size()) {
            return mGroupList.get(position);
        }
        return -1;
    }

    /**
     * The position itself must be valid, or ArrayList.get throws. The stored type is clamped: 7
     * gives "PDF" and -2 gives "WORD".
     */
    public String getGroupNameItem(int position) {
        int type = mGroupList.get(position);
        if (type < 0) {
            type = 0;
        } else if (type >= GroupName.length) {
            type = GroupName.length - 1;
        }
        return GroupName[type];
    }

    public int getGroupListSize() {
        return mGroupList.size();
    }

    /**
     * Keeps each type at most once, in order of first addition.
     */
    public void addGroupList(int type) {
        if (!mGroupList.contains(type)) {
            mGroupList.add(type);
        }
    }

    public void clearGroupList() {
        mGroupList.clear();
    }

    public ArrayList<String> getWordPathList() {
        return mWordPathList;
    }

    public String getWordPathListItem(int position) {
        return mWordPathList.get(position);
    }

    public int getWordPathListSize() {
        return mWordPathList.size();
    }

    public void addWordPathList(String path) {
        this.mWordPathList.add(path);
    }

    public void clearWordPathList() {
        this.mWordPathList.clear();
    }

    public ArrayList<String> getExcelPathList() {
        return mExcelPathList;
    }

    public String getExcelPathListItem(int position) {
        return mExcelPathList.get(position);
    }

    public int getExcelPathListSize() {
        return mExcelPathList.size();
    }

    public void addExcelPathList(String path) {
        this.mExcelPathList.add(path);
    }

    public void clearExcelPathList() {
        this.mExcelPathList.clear();
    }

    public ArrayList<String> getPptPathList() {
        return mPptPathList;
    }

    public String getPptPathListItem(int position) {
        return mPptPathList.get(position);
    }

    public int getPptPathListSize() {
        return mPptPathList.size();
    }

    public void addPptPathList(String path) {
        this.mPptPathList.add(path);
    }

    public void clearPptPathList() {
        this.mPptPathList.clear();
    }

    public ArrayList<String> getPdfPathList() {
        return mPdfPathList;
    }

    public String getPdfPathListItem(int position) {
        return mPdfPathList.get(position);
    }

    public int getPdfPathListSize() {
        return mPdfPathList.size();
    }

    public void addPdfPathList(String path) {
        this.mPdfPathList.add(path);
    }

    public void clearPdfPathList() {
        this.mPdfPathList.clear();
    }


    /**
     * Get-or-create: a missing path gets a new item holding only its path, stored at once. After
     * any lookup containsKeyMap reports true for that path.
     */
    public WordItem getLinkedHashMap(String path) {
        WordItem item = mLinkedHashMap.get(path);
        if (item == null) {
            item = new WordItem();
            item.path = path;
            mLinkedHashMap.put(path, item);
        }
        return item;
    }

    public boolean containsKeyMap(String path) {
        return mLinkedHashMap.containsKey(path);
    }

    /**
     * Replaces any item already stored for the path.
     */
    public void putLinkedHashMap(String path, WordItem item) {
        mLinkedHashMap.put(path, item);
    }

    public ArrayList<String> getSelectPathList() {
        return mSelectPathList;
    }

    public int getSelectPathListSize() {
        return mSelectPathList.size();
    }

    public String getSelectPathListItem(int position) {
        return mSelectPathList.get(position);
    }

    public boolean containsSelectPathList(String path) {
        return mSelectPathList.contains(path);
    }

    /**
     * Appends without checking for duplicates, unlike addGroupList.
     */
    public void addAllSelectPathList(ArrayList<String> list) {
        mSelectPathList.addAll(list);
    }

    public void clearSelectPathList() {
        mSelectPathList.clear();
    }

    public void addSelectPathList(String path) {
        mSelectPathList.add(path);
    }

    /**
     * Removes the first equal path by value, since a String argument selects List.remove(Object),
     * not removal by index.
     */
    public void removeSelectPathList(String path) {
        mSelectPathList.remove(path);
    }
}
