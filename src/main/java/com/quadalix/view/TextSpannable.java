/*
 * setSpannable runs three matchers over the text in a fixed order: e-mail, then web, then phone. A
 * shared used array marks characters already inside a link, so a later pattern cannot overlap an
 * earlier one. Each accepted match becomes a LinkSpan holding the matched text and its type, and
 * onClick routes it to the listener method for that type. LinkMovementMethod is set on the
 * TextView so that clicks reach the spans.
 */
package com.quadalix.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the phone numbers, e-mail addresses and web addresses in a message text clickable; a
 * click goes to the OnLinkedClickListener.
 */
public class TextSpannable {

	public interface OnLinkedClickListener {
		void onClickPhoneNumber(String number);

		void onClickEmial(String email);

		void onClickWebsite(String web);
	}

	private static final int TYPE_PHONE = 0;
	private static final int TYPE_EMAIL = 1;
	private static final int TYPE_WEB = 2;

	/**
	 * An optional +, a digit, at least five digits or hyphens, and a closing digit: seven or more
	 * characters without the +. So 555-1234 is linked and 123456 stays plain.
	 */
	private static final Pattern PHONE = Pattern.compile("(\\+?\\d[\\d\\-]{5,}\\d)");

	private final OnLinkedClickListener mListener;

	public TextSpannable(OnLinkedClickListener listener) {
		mListener = listener;
	}

	public void setSpannable(TextView textView, CharSequence text) {
		SpannableString sp = new SpannableString(text == null ? "" : text);
		String str = sp.toString();
		// One flag per character; the indexes line up with the spannable because both come from
		// the same text.
		boolean[] used = new boolean[str.length()];
		// Order matters. The part of an address after @ could also match WEB_URL, so e-mail claims
		// it first. Web runs before phone, so digits inside a URL are not linked as a number.
		addSpans(sp, str, Patterns.EMAIL_ADDRESS, TYPE_EMAIL, used);
		addSpans(sp, str, Patterns.WEB_URL, TYPE_WEB, used);
		addSpans(sp, str, PHONE, TYPE_PHONE, used);
		textView.setText(sp);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void addSpans(SpannableString sp, String str, Pattern pattern, int type, boolean[] used) {
		Matcher m = pattern.matcher(str);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			boolean free = true;
			// A match touching any used character is skipped whole, not trimmed.
			for (int i = start; i < end; i++) {
				if (used[i]) {
					free = false;
					break;
				}
			}
			if (!free) {
				continue;
			}
			for (int i = start; i < end; i++) {
				used[i] = true;
			}
			sp.setSpan(new LinkSpan(m.group(), type), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private class LinkSpan extends ClickableSpan {

		private final String value;
		private final int type;

		LinkSpan(String value, int type) {
			this.value = value;
			this.type = type;
		}

		@Override
		public void onClick(View widget) {
			// With no listener the links stay in the text but clicks do nothing.
			if (mListener == null) {
				return;
			}
			switch (type) {
			case TYPE_PHONE:
				mListener.onClickPhoneNumber(value);
				break;
			case TYPE_EMAIL:
				mListener.onClickEmial(value);
				break;
			// TYPE_WEB and any other type go to onClickWebsite.
			default:
				mListener.onClickWebsite(value);
				break;
			}
		}
	}
}
