/*
 * Holds a CommonTreeView as one row of the approval category list and fills it by handing each
 * bound CommonTreeInfo to the view.
 */
package com.landemex.main.alert;

import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.CommonTreeInfo;
import com.landemex.main.view.CommonTreeView;

public final class ApprovalCategoryViewHolder extends RecyclerBaseViewHolder<CommonTreeInfo> {

    public final CommonTreeView rootView;

    public ApprovalCategoryViewHolder(CommonTreeView rootView) {
        super(rootView,false);
        this.rootView = rootView;
    }

    public final CommonTreeView getRootView() {
        return rootView;
    }

    @Override
    public void bindData(CommonTreeInfo data) {
        // All rendering of the item is left to CommonTreeView.setTreeInfo.
        rootView.setTreeInfo(data);
    }
}
