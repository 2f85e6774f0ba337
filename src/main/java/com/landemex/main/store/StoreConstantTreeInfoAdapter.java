/*
 * Adapts ConstantTreeInfo items into ConstantTreeView rows. Each holder creates a fresh tree view,
 * gives it the adapter's current click listener at creation, and on bind passes the item to
 * setTreeInfo. The listener is captured per view, so it must be set before the list creates
 * holders; later replacements reach only rows created afterwards.
 */
package com.landemex.main.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.ConstantTreeInfo;
import com.landemex.main.view.ConstantTreeView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class StoreConstantTreeInfoAdapter extends RecyclerBaseAdapter<ConstantTreeInfo> {

	public boolean isExpanding;

	public Function2<? super ConstantTreeInfo, ? super View, Unit> onUserClickListener;

	@Override
	public RecyclerBaseViewHolder<? extends ConstantTreeInfo> createNomalHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		Context context = parent.getContext();
		Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
		ConstantTreeView treeView = new ConstantTreeView(context, null);
		treeView.setOnUserClickListener(onUserClickListener);
		return new TreeInfoViewHolder(treeView);
	}

	/**
	 * Inner class whose tree view is final, so a recycled holder always rebinds the same view.
	 */
	public final class TreeInfoViewHolder extends RecyclerBaseViewHolder<ConstantTreeInfo> {

		public final ConstantTreeView rootView;

		public final ConstantTreeView getRootView() {
			return this.rootView;
		}

		@Override
		public void bindData(ConstantTreeInfo data) {
			Intrinsics.checkParameterIsNotNull(data, "data");
			this.rootView.setTreeInfo(data);
		}

		public TreeInfoViewHolder(ConstantTreeView rootView) {
			super(rootView, false, 2, null);
			Intrinsics.checkParameterIsNotNull(rootView, "rootView");
			this.rootView = rootView;
		}
	}

	public final boolean isExpanding() {
		return this.isExpanding;
	}

	public final void setExpanding(boolean isExpanding) {
		this.isExpanding = isExpanding;
	}

	public final Function2<ConstantTreeInfo, View, Unit> getOnUserClickListener() {
		// Unchecked cast narrowing the wildcard type; a function that accepts supertypes of both
		// parameter types also accepts a ConstantTreeInfo and a View.
		return (Function2<ConstantTreeInfo, View, Unit>) this.onUserClickListener;
	}

	public final void setOnUserClickListener(Function2<? super ConstantTreeInfo, ? super View, Unit> onUserClickListener) {
		this.onUserClickListener = onUserClickListener;
	}
}
