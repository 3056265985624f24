/*
 * String constants naming the keys of a template definition. They cover template-level settings
 * such as name, type, version, picture and file limits and note options; per-view attributes such
 * as title, position, type, hint, colours, limits and upload keys; option entries with an id, name
 * and type; and child detail entries. Each value equals its constant name.
 */
package com.quadalix.cn.apply.model;

/**
 * Holds only static constants and no state. The string values are what any key comparison matches,
 * so each must keep its exact spelling, including child_positon, view_timeValuseLimit and the
 * lebel_ keys.
 */
class ApplyXmlClient {

	/**模板*/
	public static final String Template = "Template";


	/**模板名称*/
	public static final String template_name = "template_name";

	/**图片最大数量*/
	public static final String pic_maxNum = "pic_maxNum";

   /**模板类型*/
	public static final String template_type = "template_type";

	/**模板版本*/
	public static final String template_version = "template_version";

	/**文件最大附件数量*/
	public static final String file_maxNum = "file_maxNum";

	/**文件最大附件大小*/
	public static final String file_maxSize = "file_maxSize";


	/**其他说明是否显示*/
	public static final String note_visiable = "note_visiable";

	/**其他说明是否显示分割线*/
	public static final String note_isTopPadding = "note_isTopPadding";

	/**字数上限*/
	public static final String note_textMax = "note_textMax";

	/** 备注提示语*/
	public static final String note_hint = "note_hint";

	/**是否允许为空*/
	public static final String note_isNotNull = "note_isNotNull";

	/**VIEW*/
	public static final String view = "view";

	/**VIEW标题*/
	public static final String view_title = "view_title";

	/**模板添加的控件位置*/
	public static final String view_position = "view_position";

	/**VIEW类型*/
	public static final String view_type = "view_type";

	/**提示语*/
	public static final String view_hint = "view_hint";

	/**提示语颜色*/
	public static final String view_hintColor = "view_hintColor";

	/**文字颜色*/
	public static final String view_textColor = "view_textColor";

	/**字数上限*/
	public static final String view_textMax = "view_textMax";

	/**保留小数点*/
	public static final String view_decimal = "view_decimal";

	/**
	 * A per-view key grouped with the limit keys view_textMax and view_decimal; unlike its
	 * neighbours it has no description comment.
	 */
	public static final String view_formMax = "view_formMax";

	/**是否允许大写金额*/
	public static final String view_moneyEdit = "view_moneyEdit";

	/**是否显示分割线*/
	public static final String view_isTopPadding = "view_isTopPadding";

	/**UploadKey*/
	public static final String view_uploadKey = "view_uploadKey";

	/**SecondUploadKey*/
	public static final String view_secondUploadKey = "view_secondUploadKey";

	/**选项*/
	public static final String lebel_item = "lebel_item";

	/**选项ID*/
	public static final String lebel_id = "lebel_id";

	/**选项内容*/
	public static final String lebel_name = "lebel_name";

	/**选项类型*/
	public static final String lebel_type = "lebel_type";

	/**是否允许为空*/
	public static final String view_isNotNull = "view_isNotNull";

	/**时间限制*/
	public static final String view_timeValuseLimit = "view_timeValuseLimit";

	/**明细VIEW*/
	public static final String view_child = "view_child";

	/**明细VIEW位置*/
	public static final String child_positon = "child_positon";

	/**明细VIEW标题*/
	public static final String child_title = "child_title";

	/**明细VIEW提示语*/
	public static final String child_hint = "child_hint";

	/**明细VIEW是否允许为空*/
	public static final String child_isNotNull = "child_isNotNull";

	/**明细VIEW小数点*/
	public static final String child_decimal = "child_decimal";

	/**明细VIEW是否显示*/
	public static final String child_visiable = "child_visiable";

	/**明细VIEW布局*/
	public static final String child_layout = "child_layout";

	/**明细VIEW最大字数*/
	public static final String child_textMax = "child_textMax";

	/**uploadKey*/
	public static final String child_uploadKey = "child_uploadKey";


}
