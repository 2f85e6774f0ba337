/*
 * Fills one message center row from MessageInfo with its icon, status mark, type, title and send
 * time.
 */
package com.landemex.main.activity;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.MessageInfo;

import app.res.ViewIds;

public final class MessageInfoViewHolder extends RecyclerBaseViewHolder<MessageInfo> {

    public MessageInfoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(MessageInfo data) {
        SimpleDraweeView iv_msg_icon = itemView.findViewById(ViewIds.iv_msg_icon);
        iv_msg_icon.setImageURI(data.getIconUrl());
        View iv_msg_status = itemView.findViewById(ViewIds.iv_msg_status);
        // Status 0 shows the mark; any other value, such as 1, hides it with GONE, so it takes no
        // space in the row.
        iv_msg_status.setVisibility(data.getStatus() == 0?View.VISIBLE:View.GONE);
        TextView tv_msg_title = itemView.findViewById(ViewIds.tv_msg_title);
        // The row heading shows the message type, and the second line shows the message title.
        tv_msg_title.setText(data.getMsgType());
        TextView tv_msg_content = itemView.findViewById(ViewIds.tv_msg_content);
        tv_msg_content.setText(data.getMsgTitle());
        TextView tv_msg_time = itemView.findViewById(ViewIds.tv_msg_time);
        tv_msg_time.setText(data.getSendTime());
    }
}
