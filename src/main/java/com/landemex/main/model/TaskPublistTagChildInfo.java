/*
 * Represents one option in a tag tree; each option can hold its own list of options of the same
 * type, so the tree can nest to any depth, and can name one of them as selected.
 */
package com.landemex.main.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

final public class TaskPublistTagChildInfo{
    /**
     * Maps child to the JSON key object, both when reading and when writing.
     */
    @JSONField(name = "object", deserialize = true, serialize = true)
    public List<TaskPublistTagChildInfo> child;
    /**
     * Set independently of child; nothing here checks that it is one of the listed options.
     */
    public TaskPublistTagChildInfo selectedChild;
    public String text;
    public String value;
    public boolean isSelected;

    public final List<TaskPublistTagChildInfo> getChild() {
        return this.child;
    }

    public final void setChild(List<TaskPublistTagChildInfo> child) {
        this.child = child;
    }

    public final TaskPublistTagChildInfo getSelectedChild() {
        return this.selectedChild;
    }

    public final void setSelectedChild(TaskPublistTagChildInfo selectedChild) {
        this.selectedChild = selectedChild;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
