/*
 * Supplies rows for a list of ApprovalInfo items from item_mine_apply_layout and gives each
 * ApprovalListViewHolder the adapter's fixed type.
 */
package com.landemex.main.approval.fragment;

import app.res.R;

import android.view.View;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.ApprovalInfo;


import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ApprovalListAdapter extends RecyclerBaseAdapter<ApprovalInfo> {


    /**
     * The same for every row; 3 makes rows show start and end times.
     */
    public final int type;

    public ApprovalListAdapter(int type) {
        this.type = type;
    }

    // 未传入类型时默认为1
    public /* synthetic */ ApprovalListAdapter(int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this((i2 & 1) != 0 ? 1 : i);
    }

    public ApprovalListAdapter() {
        // Mask 1 flags the first argument as absent, so the 0 is ignored and the type becomes 1.
        this(0, 1, null);
    }

    @Override
    public RecyclerBaseViewHolder<? extends ApprovalInfo> createNomalHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent, the root's XML layout parameters are not applied.
        View inflate = View.inflate(viewGroup.getContext(), R.layout.item_mine_apply_layout, null);
        return new ApprovalListViewHolder(inflate,getType());
    }


    public final int getType() {
        return type;
    }
}
