/*
 * Binds one ApprovalInfo to a row: organisation, avatar, creator, cause, approval type, push time
 * and a coloured status label, plus start and end times when the type is 3. The constructor
 * settles once whether the time fields are visible, and bindData only fills text, so a holder
 * keeps the same layout for its whole life. The checkbox and the content area send clicks to this
 * holder and carry tags with the click kind and the item now bound.
 */
package com.landemex.main.approval.fragment;

import app.res.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.model.ApprovalInfo;

import app.res.ViewIds;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ApprovalInfoViewHolder extends RecyclerBaseViewHolder<ApprovalInfo> {


    /**
     * Fixed per holder; only 3 shows and fills the start and end times.
     */
    public final int type;

    // 未传入类型时默认为1
    public /* synthetic */ ApprovalInfoViewHolder(View view, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of the mask flags the type argument, so mask 2 gives type 1 whatever i holds.
        this(view, (i2 & 2) != 0 ? 1 : i);
    }

    public ApprovalInfoViewHolder(View view, int type) {
        super(view, false);
        this.type = type;
        // 类型不为3时隐藏起止时间
        if (type != 3) {
            // Nothing in this class makes these views visible again, so this choice holds for
            // every item the holder binds.
            TextView textView = (TextView) view.findViewById(ViewIds.tv_start_time);
            textView.setVisibility(View.GONE);
            TextView textView2 = (TextView) view.findViewById(ViewIds.tv_end_time);
            textView2.setVisibility(View.GONE);
            TextView textView3 = (TextView) view.findViewById(ViewIds.tv_start_time_type);
            textView3.setVisibility(View.GONE);
            TextView textView4 = (TextView) view.findViewById(ViewIds.tv_end_time_type);
            textView4.setVisibility(View.GONE);
        }
        // 点击类型: 17为勾选框, 18为内容区域
        ((ImageView) view.findViewById(ViewIds.checkbox)).setOnClickListener(this);
        ((ImageView) view.findViewById(ViewIds.checkbox)).setTag(ViewIds.item_click_type, 17);
        // Both views report clicks to this holder, and the item_click_type tag tells them apart.
        view.findViewById(ViewIds.content_container).setOnClickListener(this);
        view.findViewById(ViewIds.content_container).setTag(ViewIds.item_click_type, 18);
    }

    @Override
    public void bindData(ApprovalInfo approvalInfo) {
        TextView textView = (TextView) this.itemView.findViewById(ViewIds.tv_task_org);
        textView.setText(approvalInfo.getOrgName());
        ((SimpleDraweeView) this.itemView.findViewById(ViewIds.iv_avatar)).setImageURI(approvalInfo.getImage());
        TextView textView2 = (TextView) this.itemView.findViewById(ViewIds.tv_user_name);
        textView2.setText(approvalInfo.getCreateBy());
        ((ImageView) this.itemView.findViewById(ViewIds.checkbox)).setTag(ViewIds.item_data, approvalInfo);
        // The item tags are rewritten on each bind, so clicks on a recycled row refer to the item
        // now shown.
        this.itemView.findViewById(ViewIds.content_container).setTag(ViewIds.item_data, approvalInfo);
        TextView textView3 = (TextView) this.itemView.findViewById(ViewIds.tv_task_type);
        // Only cause 1 gets the first label; any other value, including 0, gets the second.
        textView3.setText(approvalInfo.getApplyCause() == 1 ? "接店遗留" : "其它原因");
        TextView textView4 = (TextView) this.itemView.findViewById(ViewIds.tv_approval_type);
        textView4.setText(approvalInfo.getApprovalType());
        // Times are epoch milliseconds; one formatter is made per bind and reused for all three
        // timestamps.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        TextView textView5 = (TextView) this.itemView.findViewById(ViewIds.tv_push_time);
        textView5.setText(simpleDateFormat.format(Long.valueOf(approvalInfo.getCreateTime())));
        // Other types skip these fields, which the constructor already hid.
        if (this.type == 3) {
            TextView textView6 = (TextView) this.itemView.findViewById(ViewIds.tv_start_time);
            textView6.setText(simpleDateFormat.format(Long.valueOf(approvalInfo.getStopBeginTime())));
            TextView textView7 = (TextView) this.itemView.findViewById(ViewIds.tv_end_time);
            textView7.setText(simpleDateFormat.format(Long.valueOf(approvalInfo.getStopEndTime())));
        }
        // 状态: 1待审批, 2已驳回, 其余为已通过
        switch (approvalInfo.getStatus()) {
            case 1:
                TextView textView8 = (TextView) this.itemView.findViewById(ViewIds.tv_approval_status);
                View view = this.itemView;
                // The colour goes with the label: blue for 1, red for 2 and green for every other
                // value, unknown ones included.
                textView8.setTextColor(view.getResources().getColor(R.color.sea_blue));
                TextView textView9 = (TextView) this.itemView.findViewById(ViewIds.tv_approval_status);
                textView9.setText("待审批");
                break;
            case 2:
                TextView textView10 = (TextView) this.itemView.findViewById(ViewIds.tv_approval_status);
                View view2 = this.itemView;
                textView10.setTextColor(view2.getResources().getColor(R.color.tag_red));
                TextView textView11 = (TextView) this.itemView.findViewById(ViewIds.tv_approval_status);
                textView11.setText("已驳回");
                break;
            default:
                TextView textView12 = (TextView) this.itemView.findViewById(ViewIds.tv_approval_status);
                View view3 = this.itemView;
                textView12.setTextColor(view3.getResources().getColor(R.color.tree_green));
                TextView textView13 = (TextView) this.itemView.findViewById(ViewIds.tv_approval_status);
                textView13.setText("已通过");
                break;
        }
        ImageView imageView = (ImageView) this.itemView.findViewById(ViewIds.checkbox);
        // Set on every bind so a recycled row does not keep the previous item's selection.
        imageView.setSelected(approvalInfo.isSelected());
    }

    public final int getType() {
        return this.type;
    }
}
