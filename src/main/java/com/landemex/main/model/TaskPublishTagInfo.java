/*
 * Describes one tag group for publishing a task: its title, type and image, the list of child
 * options, and slots for a typed-in value and for chosen children.
 */
package com.landemex.main.model;

import java.util.List;

final public class TaskPublishTagInfo {
    /**
     * Options of the group, each of which can nest further options.
     */
    public List<TaskPublistTagChildInfo> child;
    public String img;
    /**
     * inputType starts at 1 and choiceType at 2 for every new instance; the reference fields start
     * null.
     */
    public int inputType = 1;
    public int choiceType = 2;

    public String inputvalue;

    /**
     * realChild and selectedChild are separate references of the child type; their setters store
     * whatever they get without checking it against child, so either may point outside that list
     * or be null.
     */
    public TaskPublistTagChildInfo realChild;

    public TaskPublistTagChildInfo selectedChild;

    public String title;

    public String type;

    public final List<TaskPublistTagChildInfo> getChild() {
        return this.child;
    }

    public final void setChild(List<TaskPublistTagChildInfo> child) {
        this.child = child;
    }

    public final int getChoiceType() {
        return this.choiceType;
    }

    public final void setChoiceType(int choiceType) {
        this.choiceType = choiceType;
    }

    public final String getImg() {
        return this.img;
    }

    public final void setImg(String img) {
        this.img = img;
    }

    public final int getInputType() {
        return this.inputType;
    }

    public final void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public final String getInputvalue() {
        return this.inputvalue;
    }

    public final void setInputvalue(String inputvalue) {
        this.inputvalue = inputvalue;
    }

    public final TaskPublistTagChildInfo getRealChild() {
        return this.realChild;
    }

    public final void setRealChild(TaskPublistTagChildInfo realChild) {
        this.realChild = realChild;
    }

    public final TaskPublistTagChildInfo getSelectedChild() {
        return this.selectedChild;
    }

    public final void setSelectedChild(TaskPublistTagChildInfo selectedChild) {
        this.selectedChild = selectedChild;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
