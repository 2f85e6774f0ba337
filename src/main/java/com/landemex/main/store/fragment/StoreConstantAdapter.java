/*
 * Turns a mixed list of BaseInfo items into two row kinds. OrangeInfo items get an organisation
 * row from StoreOrangeViewHolder, and every other normal item gets a person row from
 * StoreConstantViewHolder. getItemViewType decides the kind for each position, and
 * createNomalHolder inflates the matching layout for that kind.
 */
package com.landemex.main.store.fragment;

import app.res.R;

import android.view.View;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.aihotellib.model.BaseInfo;
import com.landemex.main.model.OrangeInfo;


import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class StoreConstantAdapter extends RecyclerBaseAdapter<BaseInfo> {
    /**
     * TYPE_CONSTANT equals the base normal type and TYPE_ORANGE is one above it, so the two row
     * kinds get distinct view types.
     */
    public static int TYPE_CONSTANT = RecyclerBaseAdapter.Companion.getTYPE_NORMAL();
    public static int TYPE_ORANGE = RecyclerBaseAdapter.Companion.getTYPE_NORMAL() + 1;

    public static final AdapterCompanion Companion = new AdapterCompanion(null);


    public static final class AdapterCompanion {
        public AdapterCompanion() {
        }

        public AdapterCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public RecyclerBaseViewHolder<? extends BaseInfo> createNomalHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Any view type other than TYPE_ORANGE falls through to a person row.
        if (viewType == TYPE_ORANGE) {
            View view = View.inflate(parent.getContext(), R.layout.item_layout_constant_orange, null);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            return new StoreOrangeViewHolder(view);
        }
        View constView = View.inflate(parent.getContext(), R.layout.item_layout_constant, null);
        Intrinsics.checkExpressionValueIsNotNull(constView, "itemView");
        return new StoreConstantViewHolder(constView);
    }



    @Override
    public int getItemViewType(int position) {
        // Types other than the normal type, as assigned by the base adapter, are returned
        // unchanged; only normal rows are split by item class. With a null data list the item is
        // treated as null, which is not an OrangeInfo and so yields TYPE_CONSTANT.
        int type = super.getItemViewType(position);
        if (type == RecyclerBaseAdapter.Companion.getTYPE_NORMAL()) {
            List datas = getDatas();
            return ((datas != null ? (BaseInfo) datas.get(position) : null) instanceof OrangeInfo ? TYPE_ORANGE : TYPE_CONSTANT);
        }
        return type;
    }
}
