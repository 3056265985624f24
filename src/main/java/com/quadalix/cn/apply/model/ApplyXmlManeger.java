/*
 * Reads a form template XML file from the app's "ApplyModel/" assets and fills an ApplyViewInfo
 * with what it finds. Attributes of the Template tag set the form-wide values. A view start tag
 * creates an ApplyViewItem and stores it in the shared item field. The lebel_item and view_child
 * tags add entries to that current item, and the view end tag moves the item into the info and
 * clears the field. Numeric attributes that are missing, blank or not parseable are skipped, so
 * their setters are never called.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class ApplyXmlManeger {

	/**
	 * Holds the view being built between a view start tag and its end tag. lebel_item and
	 * view_child elements are added to it, so in the XML they must sit inside a view element.
	 */
	private ApplyViewItem item;

	/**
	 * A single instance is created lazily and then reused. The Context given on the first
	 * getInstance call is the one kept; Contexts passed on later calls are ignored.
	 */
	private static ApplyXmlManeger mXmlManeger;
	private Context mContext;

	private ApplyXmlManeger(Context ctx) {
		this.mContext = ctx;
	}

	public static ApplyXmlManeger getInstance(Context ctx) {
		if(mXmlManeger == null) {
			mXmlManeger = new ApplyXmlManeger(ctx);
		}
		return mXmlManeger;
	}

	/**
	 * fileName is resolved under the "ApplyModel/" asset folder. If opening fails, the IOException
	 * is swallowed, parserXml never runs, and mXmlInfo is left exactly as the caller passed it.
	 */
	public void parserApplyXml(ApplyViewInfo mXmlInfo, String fileName) {
		try {
			InputStream is = mContext.getResources().getAssets().open("ApplyModel/" + fileName);
			parserXml(mXmlInfo, is);

		} catch (IOException e) {
		}
	}

	/**
	 * Pull-parses the stream one event at a time until END_DOCUMENT. Only START_TAG and END_TAG
	 * events change state; all other events just advance.
	 */
	private void parserXml(ApplyViewInfo mXmlInfo, InputStream inStream) {

		XmlPullParser parser = Xml.newPullParser();

		try {
		
			parser.setInput(inStream, "UTF-8");

			int eventType = parser.getEventType();

			mXmlInfo.clearXmlList();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// Tag and attribute names are matched with equalsIgnoreCase, so "template",
					// "Template" and "TEMPLATE" all match.
					if (tagName.equalsIgnoreCase("Template")) {
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							String Name = parser.getAttributeName(i);
							String value = parser.getAttributeValue(i);
							if (Name.equalsIgnoreCase("template_name")) {
								mXmlInfo.setTemplate_name(value);
							} else if (Name.equalsIgnoreCase("template_type")) {
								// Template attribute values are not trimmed. Integer.valueOf(" 3")
								// throws NumberFormatException, so that value is dropped, while
								// "3" sets 3.
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										mXmlInfo.setTemplate_type(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (Name.equalsIgnoreCase("note_hint")) {
								mXmlInfo.setNoteHint(value);
							} else if (Name.equalsIgnoreCase("note_isNotNull")) {
								// Conversion goes through Enum.valueOf, which is case-sensitive.
								// "Flag_NotNull" becomes Flag_NotNull, but "flag_notnull" or any
								// other text falls back to Flag_CanNull.
								mXmlInfo.setNoteIsNotNull(CustomerViewEnum.stringToViewNotNullFlag(value));
							} else if (Name.equalsIgnoreCase("note_textMax")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										mXmlInfo.setNoteMaxLen(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (Name.equalsIgnoreCase("note_visiable")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										mXmlInfo.setNoteVisiable(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (Name.equalsIgnoreCase("note_isTopPadding")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										mXmlInfo.setNoteIsTopPadding(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (Name.equalsIgnoreCase("template_version")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										mXmlInfo.setTemplate_version(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (Name.equalsIgnoreCase("pic_maxNum")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										mXmlInfo.setPicMaxNum(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (Name.equalsIgnoreCase("file_maxNum")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										mXmlInfo.setFileMaxNum(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (Name.equalsIgnoreCase("file_maxSize")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										mXmlInfo.setFileMaxSize(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}

							}
						}
					}else if (tagName.equalsIgnoreCase("view")) {
						// Each view start tag replaces item. If a second view opens before the
						// first one closes, the first item is dropped without ever being added to
						// mXmlInfo.
						item = new ApplyViewItem();
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							String name = parser.getAttributeName(i);
							// Unlike the other tags, view attribute values are trimmed. So " 5 "
							// parses as 5 here, and a blank colour value becomes empty and is
							// skipped.
							String value = parser.getAttributeValue(i).trim();
							if (name.equalsIgnoreCase("view_position")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										item.setPosition(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (name.equalsIgnoreCase("view_title")) {
								item.setTitle(value);
							} else if (name.equalsIgnoreCase("view_timeValuseLimit")) {

								// Unknown text maps to Limit_None, and unknown view_type text maps
								// to ViewType_None, so a misspelt attribute never stops parsing.
								item.setTimeValueLimit(CustomerViewEnum.stringToTimeTwoValuseLimit(value));
							} else if (name.equalsIgnoreCase("view_type")) {
								item.setType(CustomerViewEnum.stringToViewType(value));

							} else if (name.equalsIgnoreCase("view_hint")) {
								item.setHint(value);

							} else if (name.equalsIgnoreCase("view_hintColor")) {

								if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
									item.setHintColor(getColorStr(value));
							} else if (name.equalsIgnoreCase("view_textColor")) {
								if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
									item.setTextColor(getColorStr(value));

							} else if (name.equalsIgnoreCase("view_textMax")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										item.setTextMax(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (name.equalsIgnoreCase("view_isTopPadding")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										item.setTopPadding(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (name.equalsIgnoreCase("view_decimal")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										item.setDecimal(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (name.equalsIgnoreCase("view_uploadKey")) {
								item.setUploadKey(value);
							} else if (name.equalsIgnoreCase("view_secondUploadKey")) {
								item.setSecondUploadKey(value);
							}  else if (name.equalsIgnoreCase("view_isNotNull")) {
								item.setNotNull(CustomerViewEnum.stringToViewNotNullFlag(value));
							}
						}
					} else if (tagName.equalsIgnoreCase("lebel_item")) {
						LebelItem enumItem = new LebelItem();
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							String Name = parser.getAttributeName(i);
							String value = parser.getAttributeValue(i);
							if (Name.equalsIgnoreCase("lebel_name")) {
								enumItem.setLebelStr(value);

							} else if (Name.equalsIgnoreCase("lebel_id")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										enumItem.setLebelId(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (Name.equalsIgnoreCase("lebel_type")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										enumItem.setLebelType(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							}
						}
						// The label is attached to the enclosing view's item, in document order.
						item.addEnumItem(enumItem);
					} else if (tagName.equalsIgnoreCase("view_child")) {
						ChildItem childItem = new ChildItem();
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							String Name = parser.getAttributeName(i);
							String value = parser.getAttributeValue(i);
							if (Name.equalsIgnoreCase("child_hint")) {
								childItem.setChild_hint(value);

							} else if (Name.equalsIgnoreCase("child_isNotNull")) {
								childItem.setChild_isNotNull(CustomerViewEnum.stringToViewNotNullFlag(value));
							} else if (Name.equalsIgnoreCase("child_positon")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										childItem.setChild_positon(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (Name.equalsIgnoreCase("child_textMax")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										childItem.setChild_textMax(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (Name.equalsIgnoreCase("child_decimal")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										childItem.setChild_decimal(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (Name.equalsIgnoreCase("child_visiable")) {
								try {
									if (!TextUtils.isEmpty(value) && value.trim().length() > 0)
										childItem.setChild_visiable(Integer.valueOf(value));
								} catch (NumberFormatException e) {
								}
							} else if (Name.equalsIgnoreCase("child_title")) {
								childItem.setChild_title(value);
							} else if (Name.equalsIgnoreCase("child_uploadKey")) {
								childItem.setChild_uploadKey(value);
							} else if (Name.equalsIgnoreCase("child_layout")) {
								childItem.setChild_layout(value);
							}
						}
						// Child entries are appended in document order. Their child_positon
						// attribute is stored but is not used for ordering here.
						item.addChildView(childItem);
					}
					break;
				// Only the end of a view element commits work. Template, lebel_item and view_child
				// need no end handling, because their data was stored at their start tags.
				case XmlPullParser.END_TAG:
					String nodeName = parser.getName();
					if (nodeName.equalsIgnoreCase("view")) {
						if (item != null)
							mXmlInfo.addViewItem(item);
						// Clearing the field after adding means a stray view end tag cannot add
						// the same item twice.
						item = null;
					}
				}
				// next() may throw. Either exception ends the loop with a printed stack trace, and
				// view items already added stay in mXmlInfo.
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Adds a missing '#': "FF0000" becomes "#FF0000", and "#FF0000" is unchanged. An empty value
	 * throws StringIndexOutOfBoundsException, so parserXml skips empty and blank values and keeps the
	 * default.
	 */
	private String getColorStr(String color){
		char noChar = '#';
		char mChar = color.charAt(0);
		String colorStr;
		if(mChar != noChar){
			colorStr = noChar + color;
		}else{
			colorStr = color;
		}
		return colorStr;
	}


}
