/*
 * Groups a sort number with the ApprovalUserInfo users at that position; the list stays null until
 * setList or a direct assignment.
 */
package com.landemex.main.model;

import java.util.List;

public final class ApprovalExecutorInfo  {

    public int sort;

    public List<ApprovalUserInfo> list;

    public final int getSort() {
        return sort;
    }

    public final void setSort(int sort) {
        this.sort = sort;
    }

    public final List<ApprovalUserInfo> getList() {
        return list;
    }

    public final void setList(List<ApprovalUserInfo> list) {
        this.list = list;
    }
}
