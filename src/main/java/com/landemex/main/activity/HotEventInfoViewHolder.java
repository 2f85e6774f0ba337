/*
 * Fills one hot event row from HotEventInfo with its title, date range and main image.
 */
package com.landemex.main.activity;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.HotEventInfo;

import app.res.ViewIds;

public final class HotEventInfoViewHolder extends RecyclerBaseViewHolder<HotEventInfo> {

    public HotEventInfoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(HotEventInfo data) {
        TextView tv_event_title = itemView.findViewById(ViewIds.tv_event_title);
        tv_event_title.setText(data.getTitle());
        TextView tv_event_time = itemView.findViewById(ViewIds.tv_event_time);
        // Joins the two dates with a hyphen, so start A and end B show as A-B; a null date shows
        // as null.
        tv_event_time.setText(data.getStartDate() + "-" + data.getEndDate());
        SimpleDraweeView iv_event_img = itemView.findViewById(ViewIds.iv_event_img);
        // The main image is loaded from its URI by the Fresco view.
        iv_event_img.setImageURI(data.getMainImg());
    }
}
