/*
 * Defines the enum constants a form template can name for a view's type, whether it is required,
 * and the limit between two times. Three converters turn the raw attribute text into a constant
 * and fall back to a default for unknown names.
 */
package com.quadalix.cn.apply.model;

public class CustomerViewEnum {
    //表单view的类型标识
    public enum EnumViewType{
        ViewType_None,
        ViewType_Text,      ///普通文本
        ViewType_TextArea,  ///多行文字
        ViewType_Number,    ///数字类
        ViewType_NumberStr,    //数字 字符串
        ViewType_Phone,     ///手机
        ViewType_Email,     ///邮箱
        ViewType_TimeOne,   ///走单时间
        ViewType_TimeTwo,   ///走双时间 两个范围
        ViewType_TimeLength,    ///时间长度
        ViewType_Date,      //日期 年 月 日
        ViewType_Lebel,     ///标签
        ViewType_Money,     ///货币
        ViewType_MoneyUpper, ///货币大写
        ViewType_MoneyList,     ///明细
        ViewType_MoneyPrice,     ///单价
        ViewType_Depart,      ///部门
        ViewType_StaffDepart,   ///本部门员工
        ViewType_Salary,     ///工资选项
        ViewType_Staff,   ///员工

    }

    public enum EnumViewNotNullFalg{
        ///是否可空  两种
        Flag_CanNull,       ///可以空
        Flag_NotNull        ///非空


    }

    ///两个时间之间的限制
    public enum EnumViewTimeLimitFlag{
        Limit_None,         ///不限制
        Limit_AfterMoreThanBefore,   ///第二个时间必须大于或等于第一个时间
        Limit_AfterLessThanBefore   ///第二个时间必须小于或等于第一个时间
    }

    ///根据字符串获取 控件的类型
    public static EnumViewType stringToViewType(String type){
        EnumViewType mType;
        try {
            mType = EnumViewType.valueOf(type);
        } catch (IllegalArgumentException e) {
            mType = EnumViewType.ViewType_None;
        }
        return mType;
    }

    ///根据字符串获取是否可空标识
    public static EnumViewNotNullFalg stringToViewNotNullFlag(String type){

        EnumViewNotNullFalg mType;
        try {
            mType = EnumViewNotNullFalg.valueOf(type);
        } catch (IllegalArgumentException e) {
            mType = EnumViewNotNullFalg.Flag_CanNull;
        }
        return  mType;
    }

    ///根据时间两个值之间的限制标识
    public static EnumViewTimeLimitFlag stringToTimeTwoValuseLimit(String type){
        EnumViewTimeLimitFlag mType;
        try {
            mType = EnumViewTimeLimitFlag.valueOf(type);
        } catch (IllegalArgumentException e) {
            mType = EnumViewTimeLimitFlag.Limit_None;
        }
        return  mType;
    }



}
