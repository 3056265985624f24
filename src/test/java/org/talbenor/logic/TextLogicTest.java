/*
 * Checks TextLogic through the single instance from getIntent: the URL coding round trip, the
 * money strings sent and shown, amounts in Chinese capitals, and the input checks.
 */
package org.talbenor.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

/**
 * The text rules every request and reply rests on: free text goes to the server URL-encoded and
 * comes back decoded, money goes as plain decimals, and the money forms show amounts in Chinese
 * capitals.
 */
public class TextLogicTest {

	private final TextLogic logic = TextLogic.getIntent();

	@Test
	public void textSurvivesTheTripThroughTheServerCoding() {
		String text = "张三 & Co. 100% \"ok\"";
		String sent = logic.enCodeUrl(text);
		// Spaces and ampersands must not survive encoding, since a raw & would split a query
		// string.
		assertFalse(sent.contains(" "));
		assertFalse(sent.contains("&"));
		assertEquals(text, logic.deCodeUrl(sent));
		// A reply field that is not URL coding at all is shown as it came.
		assertEquals("50%off", logic.deCodeUrl("50%off"));
	}

	@Test
	public void moneyIsSentAsPlainDecimalsTheFormsCanReadBack() {
		// enCodeMoney writes two decimals with no grouping, so 1234.5 becomes 1234.50; only
		// getFormatMoney2 adds the comma grouping for display.
		assertEquals("1234.50", logic.deCodeUrl(logic.enCodeMoney(1234.5)));
		assertEquals(1234.5, Double.valueOf(logic.getFormatMoney(1234.5)), 0.0);
		assertEquals("12", logic.getFormatNumber(12.0));
		assertEquals("1,234.50", logic.getFormatMoney2(1234.5));
	}

	@Test
	public void moneyIsSentWithAPointOnADeviceThatWritesACommaMark() {
		Locale given = Locale.getDefault();
		// A German default would write 1234,50. Both calls must still give a point, and the
		// finally block restores the default so other tests keep their locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("1234.50", logic.getFormatMoney(1234.5));
			assertEquals("1234.50", logic.deCodeUrl(logic.enCodeMoney(1234.5)));
		} finally {
			Locale.setDefault(given);
		}
	}

	@Test
	public void amountsInChineseCapitals() {
		assertEquals("壹仟贰佰叁拾肆元伍角陆分", logic.digitUppercase(1234.56));
		assertEquals("壹佰元整", logic.digitUppercase(100));
		// A gap is read as a single 零: 10001 gives 壹万零壹, not one 零 per missing digit. 0.5 has no 元
		// part at all.
		assertEquals("壹万零壹元整", logic.digitUppercase(10001));
		assertEquals("壹亿零壹万元整", logic.digitUppercase(100010000));
		assertEquals("壹元零伍分", logic.digitUppercase(1.05));
		assertEquals("伍角", logic.digitUppercase(0.5));
		assertEquals("零元整", logic.digitUppercase(0));
	}

	@Test
	public void inputChecksOfRegistrationAndProfile() {
		assertTrue(logic.isEmail("anna@harbour.example"));
		assertFalse(logic.isEmail("anna@harbour"));
		assertFalse(logic.isEmail("anna harbour.example"));
		assertTrue(logic.isNumericOrLetter("abc123"));
		assertFalse(logic.isNumericOrLetter("abc 123"));
		// Only the length is checked, and an MD5 digest written in hex is 32 characters.
		assertEquals(32, logic.getMD5("http://server.example/a.png").length());
	}
}
