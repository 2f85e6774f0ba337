/*
 * Adapter for the numbered task list shown in approvals: each row comes from
 * item_approval_task_layout and is bound by an ApprovalListTaskViewHolder.
 */
package com.landemex.main.approval.activity;

import app.res.R;

import android.view.View;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.TaskValuePair;


public final class ApprovalListTaskAdapter extends RecyclerBaseAdapter<TaskValuePair> {

    @Override
    public RecyclerBaseViewHolder<? extends TaskValuePair> createNomalHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_approval_task_layout, null);
        return new ApprovalListTaskViewHolder(itemView);
    }
}
