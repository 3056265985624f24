/*
 * Shared singleton of stateless text helpers: URL coding in UTF-8, fixed and display money
 * formats, MD5 hex, input checks by precompiled patterns, and Chinese capital money numerals built
 * by digitUppercase from integerUppercase, which splits the whole part into four-digit sections,
 * and sectionUppercase, which writes one section.
 */
package org.talbenor.logic;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text helpers shared by the whole app: URL coding of the strings sent to and read from the
 * server, money and number formats, and input checks.
 */
public class TextLogic {

	private static TextLogic mTextLogic;

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9_.+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)+$");

	/**
	 * The star makes the empty string match too.
	 */
	private static final Pattern NUMERIC_OR_LETTER = Pattern.compile("^[A-Za-z0-9]*$");

	private static final String[] CN_DIGITS = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };

	private static final String[] CN_UNITS = { "", "拾", "佰", "仟" };

	private static final String[] CN_SECTIONS = { "", "万", "亿", "万亿" };

	public static synchronized TextLogic getIntent() {
		if (mTextLogic == null) {
			mTextLogic = new TextLogic();
		}
		return mTextLogic;
	}

	/**
	 *  进行URL的编码 (UTF-8); null gives "".
	 */
	public String enCodeUrl(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 *  进行URL的解码 (UTF-8); text that is not valid URL coding is returned as it came.
	 */
	public String deCodeUrl(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		} catch (IllegalArgumentException e) {
			// Broken percent sequences such as %zz make decode throw; the text then comes back
			// unchanged.
			return text;
		}
	}

	/**
	 * A money amount as the server takes it: two decimals, no grouping, URL-encoded.
	 */
	public String enCodeMoney(double money) {
		return enCodeUrl(getFormatMoney(money));
	}

	/**
	 * Two decimals, no grouping: 12.5 gives "12.50" (text that Double.valueOf reads back).
	 */
	public String getFormatMoney(double money) {
		// Locale.US keeps the dot as decimal separator whatever the device language; rounding is
		// half-even, so 0.125 gives "0.12".
		return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(money);
	}

	/**
	 * Money for display: grouped thousands and two decimals, 1234.5 gives "1,234.50".
	 */
	public String getFormatMoney2(double money) {
		// Uses the device locale's separators, so the text can differ from the example outside
		// English locales.
		return new DecimalFormat("#,##0.00").format(money);
	}

	/**
	 * The lower-case hex MD5 of the text's UTF-8 bytes (a file name for a cached URL).
	 */
	public String getMD5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * A whole number without decimals: 12.0 gives "12".
	 */
	public String getFormatNumber(double number) {
		// Half-even rounding: 2.5 gives "2" and 3.5 gives "4".
		return new DecimalFormat("0").format(number);
	}

	public boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	public boolean isNumericOrLetter(String text) {
		return text != null && NUMERIC_OR_LETTER.matcher(text).matches();
	}

	/**
	 * A money amount in Chinese capital numerals: 1234.56 gives "壹仟贰佰叁拾肆元伍角陆分",
	 * 100 gives "壹佰元整". A negative amount is prefixed with "负".
	 */
	public String digitUppercase(double money) {
		String head = money < 0 ? "负" : "";
		// The exact binary value of the double is rounded half-up to cents before it is split.
		BigDecimal value = new BigDecimal(Math.abs(money)).setScale(2, BigDecimal.ROUND_HALF_UP);
		long integer = value.longValue();
		// 1234.56 gives integer 1234 and cents 56, so jiao 5 and fen 6.
		int cents = value.subtract(new BigDecimal(integer)).movePointRight(2).intValue();
		int jiao = cents / 10;
		int fen = cents % 10;

		StringBuilder sb = new StringBuilder();
		if (integer > 0) {
			sb.append(integerUppercase(integer)).append("元");
		}
		if (jiao == 0 && fen == 0) {
			if (integer == 0) {
				sb.append("零元");
			}
			sb.append("整");
		} else {
			if (jiao > 0) {
				sb.append(CN_DIGITS[jiao]).append("角");
			} else if (integer > 0) {
				sb.append("零");
			}
			if (fen > 0) {
				sb.append(CN_DIGITS[fen]).append("分");
			}
		}
		return head + sb.toString();
	}

	private String integerUppercase(long number) {
		StringBuilder sb = new StringBuilder();
		int section = 0;
		boolean needZero = false;
		while (number > 0) {
			int part = (int) (number % 10000);
			if (part != 0) {
				// Sections past the last unit reuse it.
				String text = sectionUppercase(part) + CN_SECTIONS[Math.min(section, CN_SECTIONS.length - 1)];
				if (needZero) {
					// The 零 follows this section and so lands before the lower text: 10005 first
					// writes 伍 with needZero set (5 < 1000), then 壹万 plus 零, giving 壹万零伍.
					text = text + CN_DIGITS[0];
				}
				sb.insert(0, text);
				needZero = part < 1000;
			} else {
				// An all-zero section needs a 零 only when lower text exists: 100000005 gives 壹亿零伍.
				needZero = sb.length() > 0;
			}
			number /= 10000;
			section++;
		}
		String text = sb.toString();
		while (text.endsWith(CN_DIGITS[0])) {
			text = text.substring(0, text.length() - 1);
		}
		return text.replace("零零", "零");
	}

	private String sectionUppercase(int part) {
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		for (int i = 3; i >= 0; i--) {
			int unit = (int) Math.pow(10, i);
			int digit = part / unit % 10;
			// Zeros before the first digit are dropped; inner zeros give one 零 before the next
			// digit, and trailing zeros nothing: 1005 gives 壹仟零伍, 120 gives 壹佰贰拾.
			if (digit == 0) {
				if (sb.length() > 0) {
					zero = true;
				}
			} else {
				if (zero) {
					sb.append(CN_DIGITS[0]);
					zero = false;
				}
				sb.append(CN_DIGITS[digit]).append(CN_UNITS[i]);
			}
		}
		return sb.toString();
	}
}
