/*
 * Feeds TaskTagInfo items into a recycler view that mixes tag rows with group header rows. For
 * each position, getItemViewType uses the item's type to mark a normal position as either a tag or
 * a header. createNomalHolder then builds the matching holder: an inflated tag layout, or a
 * TextView header built in code.
 */
package com.landemex.main.task;

import app.res.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.TaskTagInfo;


import java.util.List;

public final class TaskTagInfoAdapter extends RecyclerBaseAdapter<TaskTagInfo> {

    @Override
    public RecyclerBaseViewHolder<? extends TaskTagInfo> createNomalHolder(ViewGroup parent, int viewType) {
        RecyclerBaseViewHolder vh;
        // Any view type other than the normal one gets a header holder, which covers the
        // TYPE_NORMAL + 1 value produced in getItemViewType.
        if (viewType == RecyclerBaseAdapter.Companion.getTYPE_NORMAL()) {
            View itemView = View.inflate(parent.getContext(), R.layout.item_task_tag_layout, null);
            vh = new TaskTagInfoViewHolder(itemView);
        } else {
            Context ctx = parent.getContext();
            TextView textView = new TextView(ctx);
            vh = new TaskTagHeaderViewHolder(textView);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Non-normal types from the base class are returned unchanged, so only normal positions
        // are split between tags and headers.
        int superType = super.getItemViewType(position);
        if (superType == RecyclerBaseAdapter.Companion.getTYPE_NORMAL()) {
            List<TaskTagInfo> data = this.getDatas();
            // Stays null when the list or the item is null, and the return expression then treats
            // the row as a header; for example, type 2 yields TYPE_NORMAL, while type 3 or null
            // yields TYPE_NORMAL + 1.
            Integer type = null;
            if (data != null) {
                TaskTagInfo item = data.get(position);
                if (item != null) {
                    type = item.getType();
                }
            }
            // types 1, 2 and 4 are regular tags, anything else is shown as a header
            return (type == null || type != 1) && (type == null || type != 2) && (type == null || type != 4)?RecyclerBaseAdapter.Companion.getTYPE_NORMAL() + 1:RecyclerBaseAdapter.Companion.getTYPE_NORMAL();
        } else {
            return superType;
        }
    }
}
