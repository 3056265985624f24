/*
 * Orders user ids by their won amount in RankingData, highest first. Equal amounts compare as 0,
 * and because Collections.sort is stable, tied users keep their received order.
 */
package com.quadalix.cn.customer.ranking;

import java.util.Comparator;

public class RankingComparator implements Comparator<Integer> {

	private RankingData mRankingData;

	public RankingComparator(RankingData data) {
		this.mRankingData = data;
	}

	@Override
	public int compare(Integer user_id1, Integer user_id2) {

		RankingItem item1 = mRankingData.getRankingMap(user_id1);
		RankingItem item2 = mRankingData.getRankingMap(user_id2);

		int result = 0;

		if (item1.getComplete() > item2.getComplete()) {
			result = -1;
		} else if (item1.getComplete() < item2.getComplete()) {
			result = 1;
		}

		return result;
	}

}
