/*
 * Binds one OrgRoleInfo into a reused store-item row. The constructor hides the row's arrow once
 * per view. Each bind looks up the text and check views again and writes the name, the role and
 * the selection.
 */
package com.landemex.main.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.OrgRoleInfo;

import app.res.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class OrgRoleInfoViewHolder extends RecyclerBaseViewHolder<OrgRoleInfo> {

	public OrgRoleInfoViewHolder(View itemView) {
		super(itemView, false, 2, null);
		Intrinsics.checkParameterIsNotNull(itemView, "itemView");
		ImageView iv_arrow = itemView.findViewById(ViewIds.iv_arrow);
		Intrinsics.checkExpressionValueIsNotNull(iv_arrow, "itemView.iv_arrow");
		iv_arrow.setVisibility(View.GONE);
	}

	@Override
	public void bindData(OrgRoleInfo data) {
		Intrinsics.checkParameterIsNotNull(data, "data");
		TextView tv_orange_name = this.itemView.findViewById(ViewIds.tv_orange_name);
		Intrinsics.checkExpressionValueIsNotNull(tv_orange_name, "itemView.tv_orange_name");
		tv_orange_name.setText(data.getOrgName());
		TextView tv_store_count = this.itemView.findViewById(ViewIds.tv_store_count);
		Intrinsics.checkExpressionValueIsNotNull(tv_store_count, "itemView.tv_store_count");

		// The role name is wrapped in parentheses, e.g. role Manager shows as (Manager); a null
		// role shows as (null), since append writes null as text.
		tv_store_count.setText(new StringBuilder().append('(').append(data.getRoleName()).append(')').toString());
		ImageView iv_check = this.itemView.findViewById(ViewIds.iv_check);
		Intrinsics.checkExpressionValueIsNotNull(iv_check, "itemView.iv_check");
		// The selected state follows the item on each bind, so a recycled row never keeps a
		// previous item's check.
		iv_check.setSelected(data.isSelected());
	}
}
