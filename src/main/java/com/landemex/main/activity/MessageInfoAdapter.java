/*
 * Supplies message center rows: each normal holder inflates the message item layout with no parent
 * and wraps it in MessageInfoViewHolder, ignoring the view type argument.
 */
package com.landemex.main.activity;

import app.res.R;

import android.view.View;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.MessageInfo;


public final class MessageInfoAdapter extends RecyclerBaseAdapter<MessageInfo> {

    @Override
    public RecyclerBaseViewHolder<? extends MessageInfo> createNomalHolder(ViewGroup parent, int i) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_message_center, null);
        return new MessageInfoViewHolder(itemView);
    }

}
