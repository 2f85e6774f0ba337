/*
 * Holds one key-value option with its content, parent id and type, and a selection flag, and
 * orders options by their value strings so lists of them can be sorted.
 */
package com.landemex.main.model;

import kotlin.jvm.internal.Intrinsics;

public final class TaskKeyValueInfo implements Comparable<TaskKeyValueInfo> {
    public String content;

    public int parentId;

    public int parentType;

    public String text;

    public String value;

    public boolean isSelect;

    public final String getContent() {
        return this.content;
    }

    public final int getParentId() {
        return this.parentId;
    }

    public final int getParentType() {
        return this.parentType;
    }

    public final String getText() {
        return this.text;
    }

    public final String getValue() {
        return this.value;
    }

    public final boolean isSelect() {
        return this.isSelect;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public final void setParentType(int parentType) {
        this.parentType = parentType;
    }

    public final void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * Orders by plain String.compareTo on value with null read as the empty string, so null and ""
     * compare equal and both sort before any non-empty value.
     */
    @Override
    public int compareTo(TaskKeyValueInfo other) {
        // Throws when other itself is null; only the value fields may be null.
        Intrinsics.checkParameterIsNotNull(other, "other");

        int number;
        // A null value on this side is compared as an empty string, just as a null value on the
        // other side is.
        if (this.value != null) {
            String other1 = other.value;
            if (other1 == null) {
                other1 = "";
            }

            // For example "b" against "a" gives 1, and "ab" against "abc" gives -1 from the length
            // difference.
            number = this.value.compareTo(other1);
        } else {
            number = "".compareTo(other.value == null ? "" : other.value);
        }
        return number;
    }
}
