package com.landemex.main.constant;

/**
 * Pairs each notice kind with an integer code and a Chinese label. Declaration order does not
 * follow code order: TYPE_EVENT comes first with code 9.
 */
public enum NoticeTypeEnum {
    TYPE_EVENT(9,"热点"),
    TYPE_TASK(1,"任务"),
    TYPE_NOTICE(2,"公告"),
    TYPE_INVESTOR(4,"投资人报告"),
    TYPE_PENALTY(3,"奖惩"),
    TYPE_QUESTIONNAIRE(5,"问卷"),
    TYPE_CHANGES(6,"异动");

    public final int code;
    public final String desc;

    NoticeTypeEnum(int code, String desc){
        this.code = code;
        this.desc = desc;
    }

    public final int getCode() {
        return code;
    }

    public final String getDesc() {
        return desc;
    }
}
