/*
 * Supplies rows for a list of TaskInfo items, inflating item_task_approval_layout for each and
 * wrapping it in a TaskInfoViewHolder; unlike the approval adapters, it carries no type.
 */
package com.landemex.main.approval.fragment;

import app.res.R;

import android.view.View;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.TaskInfo;


public final class TaskInfoAdapter extends RecyclerBaseAdapter<TaskInfo> {
    @Override
    public RecyclerBaseViewHolder<? extends TaskInfo> createNomalHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent, the root's XML layout parameters are not applied.
        View inflate = View.inflate(viewGroup.getContext(), R.layout.item_task_approval_layout, null);
        return new TaskInfoViewHolder(inflate);
    }
}
