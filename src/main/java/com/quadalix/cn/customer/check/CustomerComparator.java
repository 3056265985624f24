/*
 * Orders customers by update time, largest first: times 200 and 100 compare as -1, putting 200
 * ahead.
 */
package com.quadalix.cn.customer.check;

import java.util.Comparator;

class CustomerComparator implements Comparator<SearchCtmData> {

	@Override
	public int compare(SearchCtmData csData1, SearchCtmData csData2) {
		int compareTo = csData1.getUpdate_time() - csData2.getUpdate_time();
		return compareTo > 0 ? -1 : (compareTo < 0 ? 1 : 0);
	}

}
