/*
 * Holds one network reply: a numeric code, a typed result and a message, all changed through plain
 * getters and setters. The Companion exposes the codes 200 for success and 500 for error, which a
 * caller can compare with getCode.
 */
package com.landemex.aihotellib.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A base net model class which contains message/code/result variables
 */
public class BaseNetModel<T> {
    private int code;
    private T result;
    private String message;

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final T getResult() {
        return result;
    }

    public final void setResult(T result) {
        this.result = result;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reached through Companion, since the static fields themselves are private.
         */
        public final int getCODE_SUCCESS() {
            return CODE_SUCCESS;
        }

        public final int getCODE_ERROR() {
            return CODE_ERROR;
        }
    }

    private static int CODE_SUCCESS = 200;
    private static int CODE_ERROR = 500;

    static {
        CODE_SUCCESS = 200;
        CODE_ERROR = 500;
    }
}
