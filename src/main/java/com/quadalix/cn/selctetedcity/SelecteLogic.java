/*
 * Reads province names and per-province city names from string array resources. getCitiesNameArr
 * maps a province index to a city array through a fixed table of 34 resource ids. A valid index
 * therefore runs from 0 to 33; for example, 1 selects R.array.shanghai.
 */
package com.quadalix.cn.selctetedcity;

import android.content.Context;
import android.content.res.Resources;

import com.quadalix.oa.R;

public class SelecteLogic {
	
	public String[] getProviceNameArr(Context context) {
		return context.getResources().getStringArray(R.array.province);
	}
	
	public String[] getCitiesNameArr(Context context,int provinceIdx) {
		Resources res = context.getResources();
		// same order as R.array.province
		int[] cityArry = new int[]{ R.array.beijing, R.array.shanghai,
				R.array.tianjin, R.array.chongqing, R.array.heilongjiang,
				R.array.jilin, R.array.liaoning, R.array.shandong,
				R.array.shanxi, R.array.shannxi, R.array.hebei, R.array.henan,
				R.array.hubei, R.array.hunan, R.array.hainan, R.array.jiangsu,
				R.array.jiangxi, R.array.guangdong, R.array.guangxi,
				R.array.yunnan, R.array.guizhou, R.array.sichuan,
				R.array.neimenggu, R.array.ningxia, R.array.gansu,
				R.array.qinghai, R.array.xizang, R.array.xinjiang,
				R.array.anhui, R.array.zhejiang, R.array.fujian,
				R.array.taiwan, R.array.xianggang, R.array.aomen };
		// An index outside 0 to 33, including -1, throws ArrayIndexOutOfBoundsException.
		return res.getStringArray(cityArry[provinceIdx]);
	}

}
