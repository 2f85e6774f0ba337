/*
 * Fills one sign-in record row. It shows the address, a row number worked out from the holder's
 * adapter position, and the sign time formatted as a full date-time after a fixed label.
 */
package com.landemex.main.sign.adapter;

import android.view.View;
import android.widget.TextView;

import app.res.ViewIds;

import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.SignRecordInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class SignItemViewHolder extends RecyclerBaseViewHolder<SignRecordInfo> {

    public SignItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(SignRecordInfo data) {
        TextView addressView = (TextView) this.itemView.findViewById(ViewIds.tv_sign_address);
        addressView.setText(data.getAddress());
        // position number of the record, starting at 1
        TextView indexView = (TextView) this.itemView.findViewById(ViewIds.iv_icon);
        // The number follows the row's position, not any field of the record, so reordering the
        // list renumbers rows.
        indexView.setText(String.valueOf(getAdapterPosition() + 1));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        TextView signTimeView = (TextView) this.itemView.findViewById(ViewIds.tv_sign_time);
        // The label and the formatted time are joined by one space, and the seconds are kept in
        // the time.
        String signTimeText = String.format("打卡时间 %s", simpleDateFormat.format(data.getSignTime()));
        signTimeView.setText(signTimeText);
    }
}
