/*
 * Shows a list of StoreConstantInfo records with a single row kind. Whatever the view type,
 * createNomalHolder inflates the person row layout and wraps it in a StoreConstantInfoViewHolder,
 * which fills in the avatar, name and position.
 */
package com.landemex.main.store.fragment;

import app.res.R;

import android.view.View;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.StoreConstantInfo;


import kotlin.jvm.internal.Intrinsics;

public final class StoreConstantInfoAdapter extends RecyclerBaseAdapter<StoreConstantInfo> {
    @Override
    public RecyclerBaseViewHolder<? extends StoreConstantInfo> createNomalHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = View.inflate(parent.getContext(), R.layout.item_store_people, null);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        return new StoreConstantInfoViewHolder(view);
    }
}
