/*
 * Callback for a chosen model; type is type_create (0) or type_sift (1).
 */
package com.quadalix.cn.apply;

import com.quadalix.cn.apply.data.ModelData;

interface ModelSelectedListener {
	
	public static final int type_create = 0;
	public static final int type_sift = 1;
	
	public void onModelSelected(int type,ModelData data);
	
}
