/*
 * Binds one StoreConstantInfo to a person row. It sets the avatar image, the name and the position
 * text, and marks the name as selected when the sex value is 2.
 */
package com.landemex.main.store.fragment;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.StoreConstantInfo;

import app.res.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class StoreConstantInfoViewHolder extends RecyclerBaseViewHolder<StoreConstantInfo> {


    public StoreConstantInfoViewHolder( View itemView) {
        super(itemView, false, 2, null);
    }

    @Override
    public void bindData( StoreConstantInfo data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        View view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        ((SimpleDraweeView) view.findViewById(ViewIds.iv_avatar)).setImageURI(data.getImage());
        View view2 = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view2, "itemView");
        TextView textView = (TextView) view2.findViewById(ViewIds.tv_user_name);
        Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.tv_user_name");
        textView.setText(data.getName());
        // The position view is shown only when the position names are non-empty; for null or an
        // empty string it is set to GONE, so the row leaves no blank gap. Rows are reused, so both
        // branches must set visibility; otherwise a view hidden for an earlier item would stay
        // hidden.
        if (!(data.getPostionNames() == null || data.getPostionNames().length() == 0)) {
            View view3 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view3, "itemView");
            TextView textView2 = (TextView) view3.findViewById(ViewIds.tv_store_post);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "itemView.tv_store_post");
            textView2.setText(data.getPostionNames());
            View view4 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view4, "itemView");
            TextView textView3 = (TextView) view4.findViewById(ViewIds.tv_store_post);
            Intrinsics.checkExpressionValueIsNotNull(textView3, "itemView.tv_store_post");
            textView3.setVisibility(View.VISIBLE);
        } else {
            View view5 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view5, "itemView");
            TextView textView4 = (TextView) view5.findViewById(ViewIds.tv_store_post);
            Intrinsics.checkExpressionValueIsNotNull(textView4, "itemView.tv_store_post");
            textView4.setVisibility(View.GONE);
        }
        View view6 = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view6, "itemView");
        TextView textView5 = (TextView) view6.findViewById(ViewIds.tv_user_name);
        Intrinsics.checkExpressionValueIsNotNull(textView5, "itemView.tv_user_name");
        // The selected state follows sex == 2 and is cleared for every other value, so a reused
        // row does not keep an earlier item's state.
        textView5.setSelected(data.getSex() == 2);
    }
}
