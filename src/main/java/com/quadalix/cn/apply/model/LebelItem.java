/*
 * Holds one selectable label of a form view: a numeric id, its display text and a type. It is
 * filled from a lebel_item element, and any attribute that is missing or not a number leaves its
 * default of 0 or "".
 */
package com.quadalix.cn.apply.model;

class LebelItem {

    private int lebelId = 0;    ///枚举值标识 在同一个数据中   不能重复
    private String lebelStr = "";  ///字符串 在同一个数据中 不能重复
    private int lebelType = 0; ///标签类型  0:系统 1:用户自己的


    public LebelItem() {
    }

    public int getLebelId() {
        return lebelId;
    }

    public void setLebelId(int enumId) {
        this.lebelId = enumId;
    }

    public String getLebelStr() {
        return lebelStr;
    }

    public void setLebelStr(String enumStr) {
        this.lebelStr = enumStr;
    }

    public int getLebelType() {
        return lebelType;
    }

    public void setLebelType(int lebelType) {
        this.lebelType = lebelType;
    }
}
