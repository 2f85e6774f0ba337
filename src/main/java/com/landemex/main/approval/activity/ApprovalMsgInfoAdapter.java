/*
 * Adapter for approval type entries: each row is inflated from item_approval_manager and bound by
 * an ApprovalMsgInfoViewHolder, which shows an icon and name.
 */
package com.landemex.main.approval.activity;

import app.res.R;

import android.view.View;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.ApprovalMsgInfo;


public final class ApprovalMsgInfoAdapter extends RecyclerBaseAdapter<ApprovalMsgInfo> {

    @Override
    public RecyclerBaseViewHolder<? extends ApprovalMsgInfo> createNomalHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_approval_manager, null);
        return new ApprovalMsgInfoViewHolder(itemView);
    }
}
