/*
 * Holds per-user BoardItem entries keyed by user id, plus four long range bounds that default to
 * 0. A LinkedHashMap keeps the entries in insertion order for anyone iterating getMonthBoard().
 */
package com.quadalix.cn.customer.dashboard;

import java.util.LinkedHashMap;

public class BoardData {

	private LinkedHashMap<Integer, BoardItem> mMonthBoard;
	private long start_month = 0;
	private long end_month = 0;
	private long start_week = 0;
	private long end_week = 0;
	
	public BoardData(){
		mMonthBoard = new LinkedHashMap<Integer, BoardItem>();
	}
	
	/**
	 * Get-or-create: an unknown user id gets a new BoardItem with that id, stored in the map.
	 * Later calls return the same object, and each new id adds an entry.
	 */
	public BoardItem getMonthBoard(int user_id){
		BoardItem item = mMonthBoard.get(user_id);
		if(item == null){
			item = new BoardItem();
			item.setUser_id(user_id);
			mMonthBoard.put(user_id, item);
		}
		return item;
	}
	
	/**
	 * Returns the map field itself, so changes by callers change this board.
	 */
	public LinkedHashMap<Integer, BoardItem> getMonthBoard() {
		return mMonthBoard;
	}

	public void clearMonthBoard(){
		mMonthBoard.clear();
	}
	
	/**
	 * The key is the item's own user id. An existing entry with that key is replaced but keeps its
	 * place in iteration order.
	 */
	public void putMonthBoard(BoardItem item){
		mMonthBoard.put(item.getUser_id(), item);
	}

	public long getStart_month() {
		return start_month;
	}

	public void setStart_month(long start_month) {
		this.start_month = start_month;
	}

	public long getEnd_month() {
		return end_month;
	}

	public void setEnd_month(long end_month) {
		this.end_month = end_month;
	}

	public long getStart_week() {
		return start_week;
	}

	public void setStart_week(long start_week) {
		this.start_week = start_week;
	}

	public long getEnd_week() {
		return end_week;
	}

	public void setEnd_week(long end_week) {
		this.end_week = end_week;
	}
}
