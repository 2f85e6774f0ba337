/*
 * Serves as a base for tree nodes, holding a selection flag, an expansion flag and a link to the
 * parent node; nodes point upward only, as no child list is kept here, and both flags start false.
 */
package com.landemex.main.model;

public class TreeNodeModel {

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    public boolean isSelected;
    /**
     * 树模型的属性
     */
    public final TreeNodeModel getParent() {
        return this.parent;
    }

    public final void setParent(TreeNodeModel parent) {
        this.parent = parent;
    }

    public TreeNodeModel parent;

    public final boolean isExpanded() {
        return this.isExpanded;
    }

    public final void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public boolean isExpanded;


    public final void isRoot() {
        TreeNodeModel parent = this.parent;
    }
}
