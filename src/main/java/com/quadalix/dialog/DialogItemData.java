/*
 * Plain holder pairing a view id with a string resource id; both start at 0 and nothing here
 * checks them, so an unset row carries id 0 and resource 0.
 */
package com.quadalix.dialog;

/**
 * One row of a DialogNoTitle: the id its view gets (the click handler tells rows apart by it)
 * and the string resource it shows.
 */
public class DialogItemData {

	private int itemId;
	private int itemShowText;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getItemShowText() {
		return itemShowText;
	}

	public void setItemShowText(int itemShowText) {
		this.itemShowText = itemShowText;
	}
}
