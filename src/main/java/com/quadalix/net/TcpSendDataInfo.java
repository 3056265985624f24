/*
 * Thread-safe FIFO queue of outgoing byte payloads, each flagged as restart or not, locked on the
 * list itself. TcpManager pushes payloads, the send loop pops them, and on reconnect
 * removeRestartDataList drops every unflagged entry.
 */
package com.quadalix.net;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class TcpSendDataInfo {

	private LinkedList<TcpSendItem> mDataList = new LinkedList<TcpSendItem>();
		
	public byte[] getFirstDataListItem(){
		byte[] data = null;
		synchronized (mDataList) {
			try {
				if(mDataList.size() > 0){
					TcpSendItem item = mDataList.remove();
					if(item.data != null){
						data = item.data;
					}
				}
			} catch (NoSuchElementException e) {

			}
			return data;
		}
	}
	
	public boolean addDataListItem(byte[] data, boolean isRestart){		
		synchronized (mDataList) {
			
			boolean isAdd = false;
			
			// Null payloads are ignored and reported as false.
			if(data != null){
				TcpSendItem item = new TcpSendItem();
				item.data = data;
				item.isRestart = isRestart;
				isAdd = mDataList.add(item);
			}
			
			return isAdd;
		}
	}
	
	public int getDataListSize(){
		synchronized (mDataList) {
			return mDataList.size();
		}
	}
	
	public void clearAllDataList(){
		synchronized (mDataList) {
			mDataList.clear();
		}
	}
	
	public void removeRestartDataList(){
		synchronized (mDataList) {
			
			// Keeps only restart items, in their original order; for example [a, b(restart),
			// c(restart)] becomes [b, c].
			LinkedList<TcpSendItem> mList = new LinkedList<TcpSendItem>();
			
			for (int i = 0; i < mDataList.size(); i++) {
				TcpSendItem item = mDataList.get(i);
				if(item.isRestart){
					mList.add(item);
				}
			}

			mDataList.clear();
			mDataList.addAll(mList);			
		}
	}
	
	
	class TcpSendItem {
		byte[] data;
		boolean isRestart;
	}
}
