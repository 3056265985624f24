/*
 * Holds the reply ids to mark as new, kept in insertion order without duplicates, plus a flag for
 * whether detail info is shown.
 */
package com.quadalix.cn.micro_collaboration;

import java.util.ArrayList;

public class NewlyInfoDataManager {
	private boolean isShowDetailInfo = false;
	private ArrayList<Integer> newlyList = new ArrayList<Integer>();


	public ArrayList<Integer> getNewlyList() {
		return newlyList;
	}

	public void addNewlyItem(int reply_id) {
		if (!newlyList.contains(reply_id)) {
			newlyList.add(reply_id);
		}
	}

	public boolean isShowDetailInfo() {
		return isShowDetailInfo;
	}

	public void setShowDetailInfo(boolean isShowDetailInfo) {
		this.isShowDetailInfo = isShowDetailInfo;
	}

}
