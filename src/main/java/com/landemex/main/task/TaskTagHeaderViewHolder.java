/*
 * Shows a tag group's name in a TextView built in code; styling is applied once in the constructor
 * and each bind only changes the text.
 */
package com.landemex.main.task;

import app.res.R;

import android.widget.TextView;

import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.aihotellib.utils.DisplayUtils;
import com.landemex.main.model.TaskTagInfo;


/**
 *  Header row that shows the name of a tag group.
 */
public final class TaskTagHeaderViewHolder extends RecyclerBaseViewHolder<TaskTagInfo> {
    public final TextView rootView;

    public TaskTagHeaderViewHolder(TextView rootView) {
        super(rootView, false);
        this.rootView = rootView;
        // Converts 16dp to pixels for the screen density, with half of it used vertically; for
        // example, at 3x density this gives 48px on the sides and 24px above and below.
        int padding = DisplayUtils.dip2px(this.rootView.getContext(), 16.0F);
        TextView textView = this.rootView;
        textView.setTextSize(12.0F);
        textView.setTextColor(textView.getResources().getColor(R.color.font_main));
        textView.setPadding(padding, padding / 2, padding, padding / 2);
    }

    public final TextView getRootView() {
        return this.rootView;
    }

    @Override
    public void bindData(TaskTagInfo data) {
        this.rootView.setText(data.getName());
    }
}
