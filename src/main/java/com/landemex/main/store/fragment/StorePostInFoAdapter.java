/*
 * Builds a row for each StorePostInfo without a layout file. createNomalHolder creates a
 * StoreExpendView in code from the parent's context, paints its background white and wraps it in a
 * StorePostInFoViewHolder, which does the binding.
 */
package com.landemex.main.store.fragment;

import android.graphics.Color;
import android.content.Context;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.StorePostInfo;
import com.landemex.main.view.StoreExpendView;

import kotlin.jvm.internal.Intrinsics;

public final class StorePostInFoAdapter extends RecyclerBaseAdapter<StorePostInfo> {
    @Override
    public RecyclerBaseViewHolder<? extends StorePostInfo> createNomalHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
        StoreExpendView storeExpendView = new StoreExpendView(context, null, 0, 6, null);
        // The row is built in code rather than inflated, so its white background is set here.
        storeExpendView.setBackgroundColor(Color.WHITE);
        return new StorePostInFoViewHolder(storeExpendView);
    }
}
