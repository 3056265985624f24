/*
 * Nine constants, whose ordinal() and values() order follows this declaration order, so inserting
 * one shifts every later ordinal.
 */
package com.quadalix.cn.main;

/**
 * The entries of the fixed work grid (WorkInfoLogic), each opening one screen.
 */
public enum WorkId {
	Work_Report,
	Work_Apply,
	Work_Task,
	Work_Notice,
	Work_Knowledge,
	Work_Star,
	Work_Record,
	Work_Location,
	Work_Sign_Manager
}
