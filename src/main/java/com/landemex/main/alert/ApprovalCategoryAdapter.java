/*
 * Adapter for the approval category list that gives every row a new CommonTreeView wrapped in an
 * ApprovalCategoryViewHolder; the position argument does not change the holder.
 */
package com.landemex.main.alert;

import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.CommonTreeInfo;
import com.landemex.main.view.CommonTreeView;

public final class ApprovalCategoryAdapter extends RecyclerBaseAdapter<CommonTreeInfo> {
    @Override
    public RecyclerBaseViewHolder<? extends CommonTreeInfo> createNomalHolder(ViewGroup parent, int position) {
        // The view gets the parent's context and no attribute set.
        ApprovalCategoryViewHolder holder = new ApprovalCategoryViewHolder(new CommonTreeView(parent.getContext(),null));
        return holder;
    }
}
