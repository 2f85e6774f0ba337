/*
 * Each bind clears the flow container and builds a fresh chip for every option of the group. Chip
 * padding is converted from dp once per bind. The look of each chip follows its selected state,
 * and the option it stands for rides along as its tag.
 */
package com.landemex.main.alert;

import android.view.View;
import android.widget.TextView;

import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.aihotellib.utils.DisplayUtils;
import com.landemex.common.view.FlowLayout;
import com.landemex.main.model.TaskFilterKeyInfo;
import com.landemex.main.model.TaskKeyValueInfo;

import app.res.R;
import app.res.ViewIds;

/**
 * Binds one filter group of item_filter_layout: the group title, and one selectable chip per
 * option in the flow container.
 */
public final class FilterViewHolder extends RecyclerBaseViewHolder<TaskFilterKeyInfo> {

    public FilterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(TaskFilterKeyInfo data) {
        ((TextView) itemView.findViewById(ViewIds.tv_filter_title)).setText(data.getTitle());
        FlowLayout flowLayout = itemView.findViewById(ViewIds.fl_task_type);
        // A recycled holder still has the previous group's chips, which would pile up without
        // this.
        flowLayout.removeAllViews();
        // A group without options shows only its title.
        if (data.getChild() == null) return;
        int horizontalPadding = DisplayUtils.dip2px(itemView.getContext(), 16f);
        int verticalPadding = DisplayUtils.dip2px(itemView.getContext(), 6f);
        for (TaskKeyValueInfo key : data.getChild()) {
            TextView chip = new TextView(itemView.getContext());
            chip.setBackgroundResource(R.drawable.selector_6r_gold_bg);
            // This colour list and the selector background both follow the selected state set
            // below.
            chip.setTextColor(itemView.getResources().getColorStateList(R.color.selector_gold_to_white));
            chip.setTextSize(14);
            chip.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            chip.setText(key.getText());
            chip.setSelected(key.isSelect());
            // Lets code holding a chip get back the TaskKeyValueInfo it shows; no click listener
            // is set here.
            chip.setTag(key);
            flowLayout.addView(chip);
        }
    }
}
