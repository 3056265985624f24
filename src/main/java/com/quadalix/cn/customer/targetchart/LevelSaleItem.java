/*
 * A count and a completion value; SaleTargetData holds five of them.
 */
package com.quadalix.cn.customer.targetchart;

public class LevelSaleItem {
	
	protected int size;
	protected float complete;
	
	public LevelSaleItem(){
		
	}
	
}
