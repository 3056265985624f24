/*
 * Holds the settings of one sub-field of a form view. The XML parser fills it from the attributes
 * of a view_child element and then appends it to its parent item. Fields the template leaves out
 * keep the defaults set here.
 */
package com.quadalix.cn.apply.model;

class ChildItem {

    private int child_positon = 0; 		///子view在父view的位置
    private String child_title = "";		///标题
    private String child_hint = "";		///提示
    private String child_uploadKey = "";		///上传key

    /**
     * Defaults to Flag_CanNull, which is the same value the parser uses for unrecognised
     * child_isNotNull text.
     */
    private CustomerViewEnum.EnumViewNotNullFalg child_isNotNull = CustomerViewEnum.EnumViewNotNullFalg.Flag_CanNull;      ///是否可空
    private int child_textMax = 0; ///最大文字长度
    private int child_decimal = 0; ///小数位数
    private String child_layout = "";  ///排版顺序 上下左右中
    /**
     * Starts at 1, so a child is shown unless the template sets child_visiable to 0 or below.
     */
    private int child_visiable = 1;

    public ChildItem() {
    }

    public int getChild_textMax() {
        return child_textMax;
    }

    public void setChild_textMax(int child_textMax) {
        this.child_textMax = child_textMax;
    }

    public int getChild_decimal() {
        return child_decimal;
    }

    public void setChild_decimal(int child_decimal) {
        this.child_decimal = child_decimal;
    }

    public int getChild_positon() {
        return child_positon;
    }

    public void setChild_positon(int child_positon) {
        this.child_positon = child_positon;
    }

    public String getChild_title() {
        return child_title;
    }

    public void setChild_title(String child_title) {
        this.child_title = child_title;
    }

    public String getChild_hint() {
        return child_hint;
    }

    public void setChild_hint(String child_hint) {
        this.child_hint = child_hint;
    }

    public String getChild_uploadKey() {
        return child_uploadKey;
    }

    public void setChild_uploadKey(String child_uploadKey) {
        this.child_uploadKey = child_uploadKey;
    }

    public CustomerViewEnum.EnumViewNotNullFalg getChild_isNotNull() {
        return child_isNotNull;
    }

    public void setChild_isNotNull(CustomerViewEnum.EnumViewNotNullFalg child_isNotNull) {
        this.child_isNotNull = child_isNotNull;
    }

    public String getChild_layout() {
        return child_layout;
    }

    public void setChild_layout(String child_layout) {
        this.child_layout = child_layout;
    }

    /**
     * Takes an int but the getter returns a boolean, so the stored number itself cannot be read
     * back.
     */
    public void setChild_visiable(int child_visiable) {
        this.child_visiable = child_visiable;
    }

    /**
     * Any positive value counts as visible: 1 or 2 gives true, while 0 or -1 gives false.
     */
    public boolean getChild_visiable() {
        return child_visiable > 0;
    }

}
