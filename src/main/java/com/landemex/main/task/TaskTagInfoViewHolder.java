/*
 * Binds a regular tag row by writing the tag's name into tv_tag_name, looking that view up in the
 * inflated item layout on every bind.
 */
package com.landemex.main.task;

import android.view.View;
import android.widget.TextView;

import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.TaskTagInfo;

import app.res.ViewIds;

public final class TaskTagInfoViewHolder extends RecyclerBaseViewHolder<TaskTagInfo> {

    public TaskTagInfoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(TaskTagInfo data) {
        View itemView = this.itemView;
        TextView tvTagName = (TextView) itemView.findViewById(ViewIds.tv_tag_name);
        tvTagName.setText(data.getName());
    }
}
