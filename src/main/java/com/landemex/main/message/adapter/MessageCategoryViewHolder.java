/*
 * Binds one MessageCategoryInfo to a row: an icon image, title, content and time texts, plus an
 * unread badge whose text is capped at "99+" and which is hidden when nothing is unread.
 */
package com.landemex.main.message.adapter;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.MessageCategoryInfo;

import app.res.ViewIds;

import org.jetbrains.annotations.NotNull;

public final class MessageCategoryViewHolder extends RecyclerBaseViewHolder<MessageCategoryInfo> {

    public MessageCategoryViewHolder(@NotNull View itemView) {
        // second base parameter keeps its default value
        super(itemView);
    }

    /**
     * Views are looked up by id on every bind, and holders are reused for other items, so both
     * badge branches must set visibility or a recycled row would keep a stale badge.
     */
    @Override
    public void bindData(@NotNull MessageCategoryInfo data) {
        ((SimpleDraweeView) itemView.findViewById(ViewIds.iv_notice_icon)).setImageURI(data.getIconUrl());
        ((TextView) itemView.findViewById(ViewIds.tv_notice_title)).setText(data.getTypeTitle());
        ((TextView) itemView.findViewById(ViewIds.tv_notice_content)).setText(data.getDataContent());
        ((TextView) itemView.findViewById(ViewIds.tv_notice_time)).setText(data.getDataTime());
        // Zero or negative counts fall through to the else branch and hide the badge.
        int noRead = data.getNoRead();
        if (noRead > 0) {
            // For example, 5 shows "5", 99 shows "99", and 100 or more shows "99+".
            String msg = noRead > 99 ? "99+" : ""+noRead;
            ((TextView) itemView.findViewById(ViewIds.tv_notice_point)).setText(msg);
            ((TextView) itemView.findViewById(ViewIds.tv_notice_point)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) itemView.findViewById(ViewIds.tv_notice_point)).setVisibility(View.GONE);
        }
    }
}
