/*
 * Adapter for TaskExecuteInfo rows whose only custom part is making the normal row holder. It
 * inflates the item layout and wraps it in a TaskExecuteInfoViewHolder.
 */
package com.landemex.main.task;

import app.res.R;

import android.view.View;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.TaskExecuteInfo;


import kotlin.jvm.internal.Intrinsics;

/**
 * 任务执行信息适配器
 */
public final class TaskExecuteInfoAdapter extends RecyclerBaseAdapter<TaskExecuteInfo> {

    @Override
    public RecyclerBaseViewHolder<? extends TaskExecuteInfo> createNomalHolder(ViewGroup parent, int viewType) {
        // A null parent fails here with an exception before inflation.
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The layout is inflated with a null root, so the parent's layout params are not applied.
        // viewType is ignored, so every row uses this layout.
        View itemView = View.inflate(parent.getContext(), R.layout.item_task_execute_layout, null);
        TaskExecuteInfoViewHolder.ClickType companion = TaskExecuteInfoViewHolder.Companion;
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        return new TaskExecuteInfoViewHolder(itemView);
    }
}
