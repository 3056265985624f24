/*
 * getSpells gives a name's full pinyin and its initials; as 李4a shows, digits and Latin letters
 * pass into both unchanged. The plain Application lets the logic run without the app's own
 * Application class.
 */
package org.talbenor.logic;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Colleague search matches on full pinyin and on initials. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransToSpellLogicTest {

	@Test
	public void spellsChineseNamesAndKeepsOtherCharacters() {
		assertArrayEquals(new String[] { "zhangsan", "zs" },
				TransToSpellLogic.getInstance().getSpells("张三"));
		assertArrayEquals(new String[] { "li4a", "l4a" },
				TransToSpellLogic.getInstance().getSpells("李4a"));
	}
}
