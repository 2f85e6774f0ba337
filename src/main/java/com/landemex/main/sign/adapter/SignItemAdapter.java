/*
 * Feeds sign-in records into a list: createNomalHolder inflates item_sign_record_layout for each
 * row and hands it to SignItemViewHolder. The constructor turns off the base adapter's empty-state
 * display.
 */
package com.landemex.main.sign.adapter;

import app.res.R;

import android.view.View;
import android.view.ViewGroup;


import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.SignRecordInfo;

public final class SignItemAdapter extends RecyclerBaseAdapter<SignRecordInfo> {

    public SignItemAdapter() {
        setShowEmpty(false);
    }

    @Override
    public RecyclerBaseViewHolder<? extends SignRecordInfo> createNomalHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_sign_record_layout, null);
        return new SignItemViewHolder(itemView);
    }
}
