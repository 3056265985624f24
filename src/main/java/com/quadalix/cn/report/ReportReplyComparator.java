/*
 * Orders Integer values ascending, returning 1 when the left value is larger and -1 otherwise.
 */
package com.quadalix.cn.report;

import java.util.Comparator;

public class ReportReplyComparator implements Comparator<Integer> {


	@Override
	public int compare(Integer lhs, Integer rhs) {
		return lhs > rhs ? 1 : -1;
	}
}
