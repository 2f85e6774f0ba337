package com.landemex.aihotellib.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row shown while a list has no data: the adapter's single empty view, stretched to fill the
 * list. The adapter reuses one empty view, so it is taken off any earlier row first.
 */
public class RecyclerEmptyViewHolder<T> extends RecyclerBaseViewHolder<T> {

    public RecyclerEmptyViewHolder(View emptyView, ViewGroup parent, boolean isItemClick) {
        // detach runs before the super constructor, because a view that still has a parent cannot
        // be added to the list again.
        super(detach(emptyView, parent), isItemClick);
    }

    private static View detach(View emptyView, ViewGroup parent) {
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        // MATCH_PARENT on both sides lets the empty view fill the list.
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }
}
