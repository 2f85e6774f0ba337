/*
 * Fills one task row from a TaskInfo: avatar, name, title, body, two formatted times, an optional
 * post label, a state-dependent time tip and a checkbox. bindData looks each child view up by id
 * on every call. The visibility of every optional view is set in each branch, so a recycled row
 * does not keep a tip, tag or post label from the item it showed before.
 */
package com.landemex.main.approval.fragment;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder;
import com.landemex.main.constant.TaskStatus;
import com.landemex.main.model.TaskInfo;

import app.res.StringIds;
import app.res.ViewIds;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TaskInfoViewHolder extends RecyclerBaseViewHolder<TaskInfo> {
    public TaskInfoViewHolder(View itemView) {
        super(itemView, true);
    }

    /**
     * Precondition: data is non-null, since its getters are called without a check.
     */
    @Override
    public void bindData(TaskInfo data) {

        ((SimpleDraweeView) itemView.findViewById(ViewIds.iv_avatar)).setImageURI(data.getImage());
        ((TextView) itemView.findViewById(ViewIds.tv_user_name)).setText(data.getName());
        // The name view is selected only when getSex() returns 2, so a state-based style on it can
        // differ for that value; any other value clears the state.
        itemView.findViewById(ViewIds.tv_user_name).setSelected(data.getSex() == 2);
        ((TextView) itemView.findViewById(ViewIds.tv_title)).setText(data.getTitle());
        ((TextView) itemView.findViewById(ViewIds.tv_content)).setText(data.getBody());

        long planStartTimeStr = data.getCreateTime();
        // Both timestamps are epoch milliseconds, passed as long values that DateFormat.format
        // accepts as Numbers, and shown in the device time zone; 0L on a UTC+8 device prints
        // "1970.01.01 08:00:00".
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);
        ((TextView)itemView.findViewById(ViewIds.tv_plan_start_time)).setText(format.format(planStartTimeStr));

        long planEndTimeStr = data.getDeadline();
        ((TextView)itemView.findViewById(ViewIds.tv_plan_end_time)).setText(format.format(planEndTimeStr));
        CharSequence postName = data.getPostName();
        // A null or empty post name hides the post view instead of showing a blank label.
        if (postName == null || postName.length() == 0) {
            itemView.findViewById(ViewIds.tv_post).setVisibility(View.GONE);
        } else {
            ((TextView)itemView.findViewById(ViewIds.tv_post)).setText(data.getPostName());
            itemView.findViewById(ViewIds.tv_post).setVisibility(View.VISIBLE);
        }

        long currentTim = System.currentTimeMillis();
        // For isPast() == 2 the label depends on status: FINISH (20) picks the completed-end
        // format, any other status the planned-end format, with getTime() as the argument.
        if (data.isPast() == 2) {
            // 结束的任务
             TextView mTvTimeTip = itemView.findViewById(ViewIds.tv_time_tip);
             mTvTimeTip.setText(itemView.getContext().getString(data.getStatus() == TaskStatus.FINISH.getStatus() ? StringIds.complete_end_time_format : StringIds.plan_end_time_format, data.getTime()));
             mTvTimeTip.setVisibility( View.VISIBLE);
             mTvTimeTip.setSelected(true);
             itemView.findViewById(ViewIds.iv_task_over_tag).setVisibility(View.VISIBLE);
        } else if (data.isPast() == 1) {
            // With a null time the tip is hidden, not filled with an empty argument.
            if (data.getTime() != null) {
                // 代开始的任务
                ((TextView)itemView.findViewById(ViewIds.tv_time_tip)).setText(itemView.getContext().getString(StringIds.plan_start_time_format, data.getTime()));
                itemView.findViewById(ViewIds.tv_time_tip).setVisibility(View.VISIBLE);
                itemView.findViewById(ViewIds.tv_time_tip).setSelected(false);
                itemView.findViewById(ViewIds.iv_task_over_tag).setVisibility(View.GONE);
            } else {
                itemView.findViewById(ViewIds.tv_time_tip).setVisibility(View.GONE);
                itemView.findViewById(ViewIds.iv_task_over_tag).setVisibility(View.GONE);
            }
        } else {
            // Any isPast() value other than 1 or 2 hides both the tip and the over tag.
            itemView.findViewById(ViewIds.tv_time_tip).setVisibility(View.GONE);
            itemView.findViewById(ViewIds.iv_task_over_tag).setVisibility(View.GONE);
        }
        itemView.findViewById(ViewIds.iv_checkbox).setSelected(data.isSelected());
    }
}
