/*
 * Supplies TaskInfo rows to a recycler view, using the inflated item_task_list layout and a
 * TaskInfoViewHolder for every view type.
 */
package com.landemex.main.task.adapter;

import app.res.R;

import android.view.View;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.TaskInfo;


public final class TaskInfoAdapter extends RecyclerBaseAdapter<TaskInfo> {
    @Override
    public RecyclerBaseViewHolder<? extends TaskInfo> createNomalHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means no parent layout parameters are applied to the row's
        // root view.
        View itemView = View.inflate(parent.getContext(), R.layout.item_task_list, null);
        return new TaskInfoViewHolder(itemView);
    }
}
