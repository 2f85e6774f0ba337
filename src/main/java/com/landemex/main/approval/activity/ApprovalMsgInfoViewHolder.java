/*
 * Row holder for an approval type entry: binding loads the item's URL into a Fresco
 * SimpleDraweeView icon and sets the title text from the item's type name.
 */
package com.landemex.main.approval.activity;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.ApprovalMsgInfo;

import app.res.ViewIds;

public final class ApprovalMsgInfoViewHolder extends RecyclerBaseViewHolder<ApprovalMsgInfo> {

    public ApprovalMsgInfoViewHolder(View itemView) {
        // second constructor argument left at its default value
        super(itemView, false, 2, null);
    }

    @Override
    public void bindData(ApprovalMsgInfo data) {
        ((SimpleDraweeView) itemView.findViewById(ViewIds.sdv_approval_icon)).setImageURI(data.getUrl());
        ((TextView) itemView.findViewById(ViewIds.tv_approval_title)).setText(data.getTypeName());
    }
}
