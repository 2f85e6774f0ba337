/*
 * Builds OrgRoleInfo rows by inflating view_store_item with no parent and wrapping the result in
 * OrgRoleInfoViewHolder, which fills the row on bind.
 */
package com.landemex.main.store;

import app.res.R;

import android.view.View;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.OrgRoleInfo;


import kotlin.jvm.internal.Intrinsics;

public final class OrgRoleInfoAdapter extends RecyclerBaseAdapter<OrgRoleInfo> {

	@Override
	public RecyclerBaseViewHolder<? extends OrgRoleInfo> createNomalHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		// With a null root, the layout's own root layout parameters are not applied, so the row
		// takes the list's default parameters.
		View itemView = View.inflate(parent.getContext(), R.layout.view_store_item, null);
		Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
		return new OrgRoleInfoViewHolder(itemView);
	}

	
}
