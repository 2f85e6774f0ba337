/*
 * Supplies rows for a list of ApprovalInfo items. It inflates item_mine_approval_layout for each
 * row and hands its own fixed type to every ApprovalInfoViewHolder it creates, so all rows of one
 * adapter share that type.
 */
package com.landemex.main.approval.fragment;

import app.res.R;

import android.view.View;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.ApprovalInfo;


import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ApprovalInfoAdapter extends RecyclerBaseAdapter<ApprovalInfo> {


    /**
     * Set once; the value 3 makes rows show start and end times.
     */
    public final int type;

    public ApprovalInfoAdapter(int type) {
        this.type = type;
    }

    // 未传入类型时默认为1
    public /* synthetic */ ApprovalInfoAdapter(int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this((i2 & 1) != 0 ? 1 : i);
    }

    public ApprovalInfoAdapter() {
        // Mask 1 marks the first argument as absent, so the 0 is ignored and the type becomes 1.
        this(0, 1, null);
    }

    @Override
    public RecyclerBaseViewHolder<? extends ApprovalInfo> createNomalHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent, the root's XML layout parameters are not applied.
        View inflate = View.inflate(viewGroup.getContext(), R.layout.item_mine_approval_layout, null);
        return new ApprovalInfoViewHolder(inflate,getType());
    }

    public final int getType() {
        return type;
    }
}
