/*
 * Tree node for task categories as a BaseInfo: each node has an id, name, status, brandId and a
 * selected flag, a children list of the same type, and a separate choosedChild list.
 */
package com.landemex.main.model;

import com.landemex.aihotellib.model.BaseInfo;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class ApprovalTaskCategoryInfo extends BaseInfo {

    public long id;

    public String name;

    public int status;

    public long brandId;

    public boolean isSelected;

    /**
     * children starts null, while choosedChild starts as an empty ArrayList, so only choosedChild
     * can be appended to without a null check.
     */
    public List<ApprovalTaskCategoryInfo> children;

    /**
     * getChoosedChild returns this live list, so adding items through the returned reference
     * changes this node.
     */
    public ArrayList<ApprovalTaskCategoryInfo> choosedChild = new ArrayList<>();

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final long getBrandId() {
        return brandId;
    }

    public final void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    public final void setSelected(boolean selected) {
        isSelected = selected;
    }

    public final List<ApprovalTaskCategoryInfo> getChildren() {
        return children;
    }

    public final void setChildren(List<ApprovalTaskCategoryInfo> children) {
        this.children = children;
    }

    public final ArrayList<ApprovalTaskCategoryInfo> getChoosedChild() {
        return choosedChild;
    }

    public final void setChoosedChild(@NotNull ArrayList<ApprovalTaskCategoryInfo> choosedChild) {
        this.choosedChild = choosedChild;
    }
}
