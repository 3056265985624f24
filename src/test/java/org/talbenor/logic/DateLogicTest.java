package org.talbenor.logic;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/**
 * Calendar rules of the report and sign-in screens: the days of a month, the weekday the month
 * starts on and the week of the month a date belongs to (a week goes by its Monday).
 */
public class DateLogicTest {

	private final DateLogic logic = new DateLogic(null);

	@Test
	public void monthLengthsAndFirstWeekdays() {
		assertEquals(29, logic.getDaysOfMonth(2024, 2));
		assertEquals(28, logic.getDaysOfMonth(2023, 2));
		assertEquals(31, logic.getDaysOfMonth(2024, 12));
		// 1 September 2024 was a Sunday (0), 1 January 2025 a Wednesday (3).
		assertEquals(0, logic.getWeekdayOfMonth(2024, 9));
		assertEquals(3, logic.getWeekdayOfMonth(2025, 1));
	}

	@Test
	public void aDateBelongsToTheWeekOfItsMonday() {
		// Wednesday 18 September 2024: its Monday is the 16th, the third Monday of September.
		DateInfo info = date(2024, 9, 18);
		logic.calculateWeekNum(info);
		assertEquals(9, info.getMoon());
		assertEquals(3, info.getWeekNum());
		// Wednesday 2 October 2024: its Monday is 30 September, the fifth Monday of September.
		info = date(2024, 10, 2);
		logic.calculateWeekNum(info);
		assertEquals(9, info.getMoon());
		assertEquals(5, info.getWeekNum());
		// A Sunday goes with the Monday after it: Sunday 1 September 2024 with Monday the 2nd.
		info = date(2024, 9, 1);
		logic.calculateWeekNum(info);
		assertEquals(9, info.getMoon());
		assertEquals(1, info.getWeekNum());
	}

	@Test
	public void timesOfAListWithoutContext() {
		Calendar now = Calendar.getInstance();
		now.clear();
		now.set(2024, Calendar.SEPTEMBER, 18, 9, 5);
		long sec = now.getTimeInMillis() / 1000;
		assertEquals("09:05", logic.onDateTime(sec, sec));
		assertEquals("2024/09/06", logic.onDateTime(sec - 60 * 60 * 24 * 12, sec));
	}

	private static DateInfo date(int year, int month, int day) {
		DateInfo info = new DateInfo();
		info.setYear(year);
		info.setMoon(month);
		info.setDay(day);
		return info;
	}
}
