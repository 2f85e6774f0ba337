/*
 * View holder that shows one string in a TextView styled in code. The constructor sets the text
 * size, vertical centering, color and a fixed row height. bindData only replaces the text.
 */
package com.landemex.main.alert;

import android.view.Gravity;
import app.res.R;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.aihotellib.utils.DisplayUtils;


public final class CommonStringBaseViewHolder extends RecyclerBaseViewHolder<String> {
    public final TextView rootView;
    @Override
    public void bindData( String data) {
        this.rootView.setText(data);
    }

    public CommonStringBaseViewHolder(TextView rootView) {
        super(rootView);
        this.rootView = rootView;
        int height = DisplayUtils.dip2px( this.rootView.getContext(), 44);
        android.view.ViewGroup.LayoutParams currentParams = this.rootView.getLayoutParams();
        // A TextView created in code, as CommonStringAdapter does, has no layout params yet, so
        // new RecyclerView params are made. Any existing params are reused instead, and they get
        // the same height and width below.
        android.view.ViewGroup.LayoutParams params = currentParams != null ? (android.view.ViewGroup.LayoutParams)currentParams : (android.view.ViewGroup.LayoutParams)(new RecyclerView.LayoutParams( -1, height));
        rootView.setTextSize(14);
        rootView.setGravity(Gravity.CENTER_VERTICAL);
        rootView.setTextColor(rootView.getResources().getColor(R.color.font_33));
        params.height = height;
        params.width = -1;
        this.rootView.setLayoutParams(params);
    }

    public final TextView getRootView() {
        return this.rootView;
    }
}
