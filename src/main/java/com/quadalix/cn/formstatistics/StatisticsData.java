/*
 * Holds one statistic's id, name, numeric value and unit, and formats the value for display. Its
 * constructors build a named definition, a bare id-value pair, or a field-by-field copy of another
 * instance.
 */
package com.quadalix.cn.formstatistics;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StatisticsData {
	
	private int id = 0;
	private String name = "";
	private double value = 0;
	private String unit = "";
	
	public StatisticsData() {};
	
	public StatisticsData(int id, String name, String unit) {
		this();
		this.id = id;
		this.name = name;
		this.unit = unit;
	}
	
	public StatisticsData(int id, double value) {
		this();
		this.id = id;
		this.value = value;
	}

	public StatisticsData(StatisticsData mData) {
		this();
		this.id = mData.id;
		this.name = mData.name;
		this.value = mData.value;
		this.unit = mData.unit;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
	
	public String getShowValue() {
		String sValue = "";
		// Whole values print with no decimal point, so 12.0 gives 12. Other values are rounded to
		// two places with a US dot separator. The BigDecimal round trip restores the leading zero
		// the pattern leaves out: 0.5 formats as .50 and prints as 0.50.
		long value_long = (long)value;
		if (value == value_long) {
			BigDecimal db = new BigDecimal(value_long);
			sValue = db.toPlainString();
		} else {
			DecimalFormat df   = new DecimalFormat("####.00", new DecimalFormatSymbols(Locale.US));
			String temp = df.format(value);
			BigDecimal db = new BigDecimal(temp);
			sValue = db.toPlainString();
		}
		return sValue;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
