/*
 * Turns a string into its tone-less pinyin full spelling and its initials through one shared
 * pinyin4j output format. Chinese characters are converted and everything else is copied unchanged
 * into both results.
 */
package org.talbenor.logic;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class TransToSpellLogic {

	private static TransToSpellLogic mLogic;
	private HanyuPinyinOutputFormat mOutputFormat;
	
	private TransToSpellLogic() {
		mOutputFormat = new HanyuPinyinOutputFormat();
		mOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * Created on first call; later calls reuse the same instance and format.
	 */
	public static TransToSpellLogic getInstance(){
		if(mLogic == null){
			mLogic = new TransToSpellLogic();
		}return mLogic;
	}

	/**
	 * 获取汉字的全拼和首字母数组
	 * 
	 * @param input
	 *            中文字符串
	 * @return 2个元素的String[] （非空）
	 */
	public synchronized String[] getSpells(String input) {
		String[] strs = { "", "" };
		for (int i = 0; i < input.length(); i++) {
			char word = input.charAt(i);
			try {
				if (Character
						.toString(word)
						.matches("[\\u4E00-\\u9FA5]+")) {
					// Only the first reading is used, so a character with several readings always
					// takes the first; for "中a" the result is {"zhonga", "za"}.
					String[] Pinyin = PinyinHelper.toHanyuPinyinStringArray(
							word, mOutputFormat);
					strs[1] += Pinyin[0].charAt(0);
					strs[0] += Pinyin[0];
				} else {
					strs[0] += Character.toString(word);
					strs[1] += Character.toString(word);
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}

		}
		return strs;
	}
}
