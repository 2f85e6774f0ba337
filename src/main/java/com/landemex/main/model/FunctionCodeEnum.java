/*
 * Pairs each of twelve business functions with a short code string and a Chinese display label,
 * both fixed when the constant is built.
 */
package com.landemex.main.model;

public enum FunctionCodeEnum {

    TASK_FUNCTION("TASK","任务"),
    BASIC_FUNCTION("BASIC","基础数据"),
    EVENT_FUNCTION("EVENT","事件"),
    DATA_FUNCTION("DATA","数据"),
    REVNUE_FUNCTION("REVNUE","收益"),
    REWARD_FUNCTION("REWARD","奖惩"),
    STRRPT_FUNCTION("STRRPT","投资人报告"),
    QUEST_FUNCTION("QUEST","问卷"),
    ANNCE_FUNCTION("ANNCE","公告"),
    COMPET_FUNCTION("COMPET","竞品"),
    TASK_DYNAM_FUNCTION("TASK_DYNAM","任务动态"),
    /**
     * The code string does not always equal the constant name: ROOM_TYPE_FUNCTION carries
     * ROOMTYPE, so look a constant up by its code field, not by valueOf.
     */
    ROOM_TYPE_FUNCTION("ROOMTYPE","房型房态数据");

    public final String code;
    public final String taskName;

    FunctionCodeEnum(String code, String taskName) {
        this.code = code;
        this.taskName = taskName;
    }

    public final String getCode() {
        return code;
    }

    public final String getTaskName() {
        return taskName;
    }
}
