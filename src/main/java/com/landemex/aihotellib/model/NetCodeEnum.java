/*
 * Pairs result codes with short messages, where 401001 marks a token failure.
 */
package com.landemex.aihotellib.model;

import kotlin.jvm.internal.Intrinsics;

public enum NetCodeEnum {

    //code, statusMsg
    SUCCESS(200, "成功"),
    TOKEN_FAILED(401001, "token失效"),
    ERROR(500, "失败");

    private int code;
    private String msg;

    //构造方法
    NetCodeEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Setters change the shared enum constant, so a new code or message shows everywhere that
     * constant is used.
     */
    public final void setCode(int code) {
        this.code = code;
    }

    public final String getMsg() {
        return msg;
    }

    public final void setMsg(String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "<set-?>");
        this.msg = msg;
    }
}
