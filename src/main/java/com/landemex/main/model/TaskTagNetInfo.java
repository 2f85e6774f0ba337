/*
 * Holds one task tag as three strings, text, type and value, each with a plain getter and setter;
 * instances fill the tags list of TaskPublishNetInfo.
 */
package com.landemex.main.model;

/**
 * 任务标签
 */
final public class TaskTagNetInfo {
    public String text;
    public String type;
    public String value;

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
