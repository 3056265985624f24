/*
 * Values and colours for one chart line; xValues is never null, since the setter replaces null
 * with an empty array.
 */
package com.quadalix.view;

import android.graphics.Color;

/**
 * One line of a CustomChartView2: its values (one per x label) and colours.
 */
public class ChartData {

	private long[] xValues = new long[0];
	private int lineColor = Color.BLUE;
	private int dotColor = Color.BLUE;

	public long[] getxValues() {
		return xValues;
	}

	public void setxValues(long[] xValues) {
		this.xValues = xValues == null ? new long[0] : xValues;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public int getDotColor() {
		return dotColor;
	}

	public void setDotColor(int dotColor) {
		this.dotColor = dotColor;
	}

	/**
	 * Drops the values (the colours stay).
	 */
	public void clearData() {
		xValues = new long[0];
	}

	public long getMaxValue() {
		// Starts at 0, so empty or all-negative values give 0, which CustomChartView2 then raises
		// to 1 to avoid dividing by zero.
		long max = 0;
		for (long v : xValues) {
			if (v > max) {
				max = v;
			}
		}
		return max;
	}
}
