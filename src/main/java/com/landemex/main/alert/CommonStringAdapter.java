/*
 * Recycler adapter for plain strings. Every holder it creates wraps a new TextView built in code,
 * with no layout inflation, and CommonStringBaseViewHolder handles the styling and binding.
 */
package com.landemex.main.alert;

import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;

/**
 * 通用字符串适配器
 */

public final class CommonStringAdapter extends RecyclerBaseAdapter<String> {

    @Override
    public RecyclerBaseViewHolder<? extends String> createNomalHolder(
            ViewGroup parent, int viewType) {
        RecyclerBaseViewHolder<? extends String> holder;
        holder = new CommonStringBaseViewHolder(
                (TextView) new TextView(parent.getContext()) );

        return holder;
    }

}
