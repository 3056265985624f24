/*
 * Holds one time point's four integer counts, each starting at zero, with plain accessors;
 * NewTimedData creates one per time key and sets its time on creation.
 */
package com.quadalix.cn.customer.dashboard.trend;

public class NewItem {

	/**
	 * The time key this item was created for.
	 */
	protected long time = 0;
	protected int ctm_size = 0;
	protected int bus_size = 0;
	protected int con_size = 0;
	protected int clue_size = 0;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getCtm_size() {
		return ctm_size;
	}

	public void setCtm_size(int ctm_size) {
		this.ctm_size = ctm_size;
	}

	public int getBus_size() {
		return bus_size;
	}

	public void setBus_size(int bus_size) {
		this.bus_size = bus_size;
	}

	public int getCon_size() {
		return con_size;
	}

	public void setCon_size(int con_size) {
		this.con_size = con_size;
	}

	public int getClue_size() {
		return clue_size;
	}

	public void setClue_size(int clue_size) {
		this.clue_size = clue_size;
	}
}
