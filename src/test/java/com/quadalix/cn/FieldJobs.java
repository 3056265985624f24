package com.quadalix.cn;

import teamstub.App;
import teamstub.FieldPart;

/**
 * What news/ChatTest still names of the field tests' old support; the rest is in teamstub.App
 * (App.position, App.noPosition) and FieldPart. Goes once ChatTest names those.
 */
public final class FieldJobs {
	public static final double LAT = FieldPart.LAT, LON = FieldPart.LON;
	public static final String ADDRESS = FieldPart.ADDRESS;

	private FieldJobs() {
	}

	public static void position() {
		App.position(LAT, LON, ADDRESS);
	}

	public static void noPosition() {
		App.noPosition();
	}
}
