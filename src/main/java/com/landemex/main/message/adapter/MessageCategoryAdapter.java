/*
 * Supplies rows for the message category list: the adapter inflates the item layout for each new
 * holder and hands it to MessageCategoryViewHolder, which fills the row from a
 * MessageCategoryInfo.
 */
package com.landemex.main.message.adapter;

import app.res.R;

import android.view.View;
import android.view.ViewGroup;


import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.MessageCategoryInfo;

import org.jetbrains.annotations.NotNull;

public final class MessageCategoryAdapter extends RecyclerBaseAdapter<MessageCategoryInfo> {

    @Override
    public RecyclerBaseViewHolder<? extends MessageCategoryInfo> createNomalHolder(@NotNull ViewGroup parent, int viewType) {
        // With a null root, the layout params declared on the item layout's root are not applied
        // against the parent.
        View v = View.inflate(parent.getContext(), R.layout.item_message_category,null);
        return new MessageCategoryViewHolder(v);
    }

}
