/*
 * Adapts OrangeInfo items into OrangeExpendView rows. The adapter's mode flags and check observer
 * are copied into each view only when its holder is created. The expanding flag is copied again on
 * every bind. So a change to isExpaneding shows once the list rebinds, but a change to isAllMode
 * or the observer reaches only holders created afterwards.
 */
package com.landemex.main.store;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.aihotellib.utils.DisplayUtils;
import com.landemex.main.model.OrangeInfo;
import com.landemex.main.view.OrangeExpendView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Store orange list adapter
 */
public final class OrangeInfoAdapter extends RecyclerBaseAdapter<OrangeInfo> {

    /**
     * Fixed at construction and handed to each new row view as its own mode.
     */
    public final boolean isStoreMode;
    public boolean isAllMode;
    public boolean isExpaneding;

    /**
     * Handed as is to every new row view; set it before the list creates holders, since existing
     * rows keep the one they were given.
     */
    public Function1<? super OrangeInfo, Unit> onCheckChangeObserver;

    public OrangeInfoAdapter(boolean isStoreMode) {
        this.isStoreMode = isStoreMode;
    }

    @Override
    public RecyclerBaseViewHolder<? extends OrangeInfo> createNomalHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");

        OrangeExpendView orangeView = new OrangeExpendView(context, null, 0);
        orangeView.setOwnMode(isStoreMode);
        orangeView.setAllMode(isAllMode);
        orangeView.setBackgroundColor(Color.WHITE);
        orangeView.setAllExpending(isExpaneding);
        orangeView.setOnCheckChangeObserver(onCheckChangeObserver);
        // Gives each row the elevation DisplayUtils.dip2px returns for 2.0 in the parent's
        // context, so rows sit raised over the list background.
        orangeView.setElevation(DisplayUtils.dip2px(parent.getContext(), 2.0F));
        return new OrangeInfoViewHolder(orangeView);
    }

    public final boolean isStoreMode() {
        return isStoreMode;
    }

    public final Function1<OrangeInfo, Unit> getOnCheckChangeObserver() {
        // Narrows the wildcard type with an unchecked cast; a function accepting a supertype of
        // OrangeInfo also accepts OrangeInfo, so calling it through this type is sound.
        return (Function1<OrangeInfo, Unit>) onCheckChangeObserver;
    }

    public final void setOnCheckChangeObserver(Function1<? super OrangeInfo, Unit> onCheckChangeObserver) {
        this.onCheckChangeObserver = onCheckChangeObserver;
    }

    /**
     * Inner rather than static, so bindData can read the enclosing adapter's current expanding
     * flag.
     */
    public final class OrangeInfoViewHolder extends RecyclerBaseViewHolder<OrangeInfo> {

        public OrangeExpendView orangeView;

        public final OrangeExpendView getOrangeView() {
            return this.orangeView;
        }

        public final void setOrangeView(OrangeExpendView orangeView) {
            Intrinsics.checkParameterIsNotNull(orangeView, "<set-?>");
            this.orangeView = orangeView;
        }

        @Override
        public void bindData(OrangeInfo data) {
            Intrinsics.checkParameterIsNotNull(data, "data");
            // Reapplied before resolve on every bind, because a recycled view still holds the flag
            // from when it was created or last bound.
            orangeView.setAllExpending(isExpaneding());
            orangeView.resolve(data);
        }

        public OrangeInfoViewHolder(OrangeExpendView orangeView) {
            super(orangeView, false, 2, null);
            Intrinsics.checkParameterIsNotNull(orangeView, "orangeView");
            this.orangeView = orangeView;
        }
    }

    public final boolean isAllMode() {
        return isAllMode;
    }

    public final void setAllMode(boolean isAllMode) {
        this.isAllMode = isAllMode;
    }

    public final boolean isExpaneding() {
        return isExpaneding;
    }

    public final void setExpaneding(boolean isExpaneding) {
        this.isExpaneding = isExpaneding;
    }
}
