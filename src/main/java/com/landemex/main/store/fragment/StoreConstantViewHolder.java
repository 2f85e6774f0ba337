/*
 * Binds one StoreConstantInfo to a compact person row. It shows the name, selected when sex is 2,
 * and a role line below it.
 */
package com.landemex.main.store.fragment;

import android.view.View;
import android.widget.TextView;

import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.StoreConstantInfo;

import app.res.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class StoreConstantViewHolder extends RecyclerBaseViewHolder<StoreConstantInfo> {




    public StoreConstantViewHolder( View itemView) {
        super(itemView, false, 2, null);
    }

    @Override
    public void bindData( StoreConstantInfo data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        View view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        TextView textView = (TextView) view.findViewById(ViewIds.tv_constant_name);
        Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.tv_constant_name");
        textView.setText(data.getName());
        View view2 = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view2, "itemView");
        TextView textView2 = (TextView) view2.findViewById(ViewIds.tv_constant_name);
        Intrinsics.checkExpressionValueIsNotNull(textView2, "itemView.tv_constant_name");
        textView2.setSelected(data.getSex() == 2);
        View view3 = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view3, "itemView");
        TextView textView3 = (TextView) view3.findViewById(ViewIds.tv_position_name);
        Intrinsics.checkExpressionValueIsNotNull(textView3, "itemView.tv_position_name");
        // Records flagged by getSource show a fixed label instead of their position names. All
        // other records show their position names, which may be null or empty.
        textView3.setText(data.getSource() ? "投资人" : data.getPostionNames());
    }
}
