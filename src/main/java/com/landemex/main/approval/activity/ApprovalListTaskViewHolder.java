/*
 * Row holder for an approval task list: each row gets a white background and shows a 1-based
 * sequence number plus the task name.
 */
package com.landemex.main.approval.activity;

import app.res.R;

import android.view.View;
import android.widget.TextView;

import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.TaskValuePair;

import app.res.ViewIds;

public final class ApprovalListTaskViewHolder extends RecyclerBaseViewHolder<TaskValuePair> {

    public ApprovalListTaskViewHolder(View itemView) {
        super(itemView, false);
        itemView.setBackgroundColor(itemView.getResources().getColor(R.color.white));
    }

    @Override
    public void bindData(TaskValuePair data) {
        ((TextView) itemView.findViewById(ViewIds.tv_task_sort)).setText(String.valueOf(getAdapterPosition() + 1));
        ((TextView) itemView.findViewById(ViewIds.tv_task_title)).setText(data.getName());
    }
}
