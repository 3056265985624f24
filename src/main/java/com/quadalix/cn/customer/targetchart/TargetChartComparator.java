/*
 * Orders user ids by their item's target amount, largest first, with equal targets comparing as 0.
 * Looking up an id that has no entry adds an empty item to the TargetData.
 */
package com.quadalix.cn.customer.targetchart;

import java.util.Comparator;

public class TargetChartComparator implements Comparator<Integer> {
	private TargetData mTargetData;

	public TargetChartComparator(TargetData mTargetData) {
		this.mTargetData = mTargetData;
	}

	@Override
	public int compare(Integer uid1, Integer uid2) {
		TargetItem myMap_0 = mTargetData.getTargetMap(uid1);
		TargetItem myMap_1 = mTargetData.getTargetMap(uid2);
		return myMap_0.getTarget() > myMap_1.getTarget() ? -1 : myMap_0.getTarget() < myMap_1.getTarget() ? 1 : 0;
	}
}
