/*
 * Binds an OrangeInfo to its row by writing only its name into the single name view.
 * StoreConstantAdapter creates this holder for TYPE_ORANGE rows, so a row of this kind never shows
 * person fields.
 */
package com.landemex.main.store.fragment;

import android.view.View;
import android.widget.TextView;

import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.OrangeInfo;

import app.res.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class StoreOrangeViewHolder extends RecyclerBaseViewHolder<OrangeInfo> {
    public StoreOrangeViewHolder(View itemView) {
        super(itemView, false, 2, null);
    }


    @Override
    public void bindData(OrangeInfo data) {
        // A null item fails this check with an exception instead of binding an empty row.
        Intrinsics.checkParameterIsNotNull(data, "data");
        View view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        TextView textView = (TextView) view.findViewById(ViewIds.tv_orange_name);
        Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.tv_orange_name");
        textView.setText(data.getName());
    }
}
