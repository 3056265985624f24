/*
 * Parses two XML formats with Android's pull parser: help documents become a list of titled
 * HelpItem entries in a HelpInfo, and push messages fill the fields of a PushItem. The file, asset
 * and string overloads only open an InputStream and pass it to the matching stream overload, which
 * does all the parsing. Parse and I/O errors are printed and swallowed, so the caller keeps
 * whatever was filled in before the failure.
 */
package com.quadalix.xml;

import android.content.Context;
import android.util.Xml;

import com.quadalix.cn.help.HelpInfo;
import com.quadalix.cn.help.HelpItem;
import com.quadalix.oa.push.PushItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlPerser {

	/**
	 * If the file cannot be opened, the trace is printed and mHelpInfo is left as it was, not
	 * cleared.
	 */
	public void pullHelpXml(HelpInfo mHelpInfo, File mFile){
		try {
			InputStream inStream = new FileInputStream(mFile);
			pullHelpXml(mHelpInfo,inStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void pullHelpXml(Context mContext, HelpInfo mHelpInfo, String AssetsPath) {
		try {
			// The path is relative to the APK's assets folder, for example a help file bundled
			// with the app.
			InputStream inStream = mContext.getResources().getAssets().open(AssetsPath);
			pullHelpXml(mHelpInfo,inStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void pullHelpXml(HelpInfo mHelpInfo, InputStream inStream) {
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			StringBuffer mBuffer = new StringBuffer();
			String name = "";
			// Each successful parse replaces the previous list, but the list is cleared only after
			// setInput succeeds.
			mHelpInfo.clearHelpList();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					
					break;

				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					// helper and section tags carry no data, so items are grouped only by title
					// elements.
					if (tag.equalsIgnoreCase("helper")) {
						
					} else if (tag.equalsIgnoreCase("section")) {
						
					} else if (tag.equalsIgnoreCase("title")) {
						// Each title starts a fresh buffer and takes its first attribute as the
						// item name, whatever that attribute is called.
						mBuffer = new StringBuffer();
						name = parser.getAttributeValue(0);
					} else if (tag.equalsIgnoreCase("content")) {
						// Several content elements under one title are joined with newlines; "A"
						// then "B" gives "A\nB".
						if(mBuffer.length() > 0){
							mBuffer.append('\n');
						}
						// nextText leaves the parser on the content's closing tag, which the
						// next() at the loop end then steps past.
						mBuffer.append(parser.nextText());
					}

					break;

				case XmlPullParser.END_TAG:
					tag = parser.getName();
					// The item is emitted when the title closes, so content must be nested inside
					// title; a title with no content yields empty content.
					if (tag.equalsIgnoreCase("title")) {
						HelpItem item = new HelpItem();
						item.setTitle(name);
						item.setContent(mBuffer.toString());
						mHelpInfo.addHelpList(item);
					} else if (tag.equalsIgnoreCase("content")) {
						
					}

					break;

				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public void pullPushXml(Context mContext, PushItem mPushItem, String ajson){
		try {
			// Trimming removes leading whitespace, because an XML declaration must be the very
			// first thing in the document. The bytes are encoded as UTF-8 to match the encoding
			// given to setInput.
			InputStream inStream = new ByteArrayInputStream(ajson.trim().getBytes("utf-8"));
			pullPushXml(mPushItem, inStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The PushItem is not reset, so a field whose tag is absent keeps its earlier value.
	 */
	public void pullPushXml(PushItem mPushItem, InputStream inStream) {
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.equalsIgnoreCase("message")) {
						mPushItem.setMessage(parser.nextText());
					} else if (tag.equalsIgnoreCase("push_time")) {
						// A non-numeric value is ignored and the field keeps its old value.
						// Integer.valueOf does not trim, so text such as " 12" with a space is
						// also ignored.
						try {
							mPushItem.setPush_time(Integer.valueOf(parser.nextText()));
						} catch (NumberFormatException e) {
						}
					} else if (tag.equalsIgnoreCase("m_id")) {
						try {
							mPushItem.setMessage_id(Integer.valueOf(parser.nextText()));
						} catch (NumberFormatException e) {
						}
					} else if (tag.equalsIgnoreCase("mg_t")) {
						try {
							mPushItem.setMessage_type(Integer.valueOf(parser.nextText()));
						} catch (NumberFormatException e) {
						}
					}else if (tag.equalsIgnoreCase("g_id")) {
						try {
							mPushItem.setGroupId(Integer.valueOf(parser.nextText()));
						} catch (NumberFormatException e) {
						}
					} 
					break;

				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
