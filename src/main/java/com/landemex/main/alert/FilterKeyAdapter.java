/*
 * Adapter for filter-key rows: each row is inflated from item_filter_layout with no parent and
 * wrapped in a FilterViewHolder, which binds the TaskFilterKeyInfo items.
 */
package com.landemex.main.alert;

import app.res.R;

import android.view.View;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.TaskFilterKeyInfo;


public final class FilterKeyAdapter extends RecyclerBaseAdapter<TaskFilterKeyInfo> {

    @Override
    public RecyclerBaseViewHolder<? extends TaskFilterKeyInfo> createNomalHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout's root layout_ attributes are not applied when inflating.
        View item = View.inflate(parent.getContext(), R.layout.item_filter_layout, null);
        return new FilterViewHolder(item);
    }
}
