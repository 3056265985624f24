/*
 * A mutable holder that setWorkInfo fills in one call; until that call the id is null and both
 * resource ids are 0.
 */
package com.quadalix.cn.main;

/**
 * One cell of the fixed work grid: which entry it is, its icon and its text (resource ids).
 */
public class WorkItem {

	private WorkId mWorkId;
	private int drawable;
	private int text;

	/**
	 * All three values are set together, so a cell is never left with an id but no icon or text.
	 */
	public void setWorkInfo(WorkId mWorkId, int drawable, int text) {
		this.mWorkId = mWorkId;
		this.drawable = drawable;
		this.text = text;
	}

	public WorkId getWorkId() {
		return mWorkId;
	}

	public int getDrawable() {
		return drawable;
	}

	public int getText() {
		return text;
	}
}
