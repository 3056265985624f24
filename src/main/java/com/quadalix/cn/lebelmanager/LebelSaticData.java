/*
 * Label type codes and the maximum label count for each type; a maximum of 0 means no limit.
 */
package com.quadalix.cn.lebelmanager;

public class LebelSaticData {
	
	public static final int LebelType_Memorandum = 10;
	public static final int LebelType_Report = 20;
	
	public static final int LebelMax_Report = 15;
	public static final int LebelMax_Memorandum = 0;

}
