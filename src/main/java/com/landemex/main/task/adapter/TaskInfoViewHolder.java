/*
 * Fills one task list row from a TaskInfo: avatar, name, title, body, creation and deadline times,
 * an optional post label and a timing hint. The timing hint and the iv_task_over_tag image depend
 * on isPast. A value of 2 shows an end-time label, selected, together with the image. A value of 1
 * with a non-null time shows a start-time label, unselected, and hides the image. Any other case
 * hides both. Views are looked up by id on each bind, and every branch sets visibility explicitly,
 * so a recycled row does not keep the previous item's visibility.
 */
package com.landemex.main.task.adapter;

import android.view.View;
import android.widget.ImageView;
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
        super(itemView);
    }

    @Override
    public void bindData(TaskInfo data) {
        View itemView = this.itemView;
        SimpleDraweeView ivAvatar = (SimpleDraweeView) itemView.findViewById(ViewIds.iv_avatar);
        ivAvatar.setImageURI(data.getImage());
        View itemView1 = this.itemView;
        TextView tvUserName = (TextView) itemView1.findViewById(ViewIds.tv_user_name);
        tvUserName.setText(data.getName());
        View itemView2 = this.itemView;
        TextView tvUserName2 = (TextView) itemView2.findViewById(ViewIds.tv_user_name);
        // Selected is true only when sex is 2 and is reset to false otherwise, so a recycled row
        // never keeps the previous item's state.
        tvUserName2.setSelected(data.getSex() == 2);
        View itemView3 = this.itemView;
        TextView tvTitle = (TextView) itemView3.findViewById(ViewIds.tv_title);
        tvTitle.setText(data.getTitle());
        View itemView4 = this.itemView;
        TextView tvContent = (TextView) itemView4.findViewById(ViewIds.tv_content);
        tvContent.setText(data.getBody());

        long taskPlanStartTime = data.getCreateTime();
        long taskPlantEndTime = data.getDeadline();
        // format(long) treats each value as milliseconds since the epoch and renders it in the
        // device's default time zone as year.month.day hour:minute:second; a new formatter is
        // built on every bind.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);
        View itemView5 = this.itemView;
        TextView tvStart = itemView5.findViewById(ViewIds.tv_plan_start_time);
        tvStart.setText(sdf.format(taskPlanStartTime));
        View itemView6 = this.itemView;
        TextView tvEnd = itemView6.findViewById(ViewIds.tv_plan_end_time);
        tvEnd.setText(sdf.format(taskPlantEndTime));

        // 添加职务
        CharSequence s = data.getPostName();
        // A null or empty post name hides the post view with GONE so it takes no space; otherwise
        // the text is set and the view is shown.
        if (s != null && s.length() != 0) {
            View itemView7 = this.itemView;
            TextView tvPost = (TextView) itemView7.findViewById(ViewIds.tv_post);
            tvPost.setText(data.getPostName());
            View itemView8 = this.itemView;
            TextView tvPost2 = (TextView) itemView8.findViewById(ViewIds.tv_post);
            tvPost2.setVisibility(View.VISIBLE);
        } else {
            View itemView7 = this.itemView;
            TextView tvPost = (TextView) itemView7.findViewById(ViewIds.tv_post);
            tvPost.setVisibility(View.GONE);
        }

        long currentTime = System.currentTimeMillis();
        // When isPast is 2, the label uses the completion format if the row's status equals
        // TaskStatus.FINISH's status, and the planned-end format otherwise; both are filled with
        // getTime().
        if (data.isPast() == 2) {
            String date = data.getTime();
            View itv = this.itemView;
            TextView tv_time = itv.findViewById(ViewIds.tv_time_tip);
            TaskStatus taskStatus = TaskStatus.FINISH;
            Integer finishStatus = taskStatus.getStatus();
            // intValue() unboxes the Integer so the comparison with the row's primitive status is
            // by value.
            boolean isFinish = finishStatus.intValue() == data.getStatus();
            int resIds;
            if (isFinish) {
                resIds = StringIds.complete_end_time_format;
            } else {
                resIds = StringIds.plan_end_time_format;
            }
            String label = itv.getContext().getString(resIds, date);
            tv_time.setText(label);
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setSelected(true);

            View itv2 = this.itemView;
            ImageView iv_tag_over_Time = itv2.findViewById(ViewIds.iv_task_over_tag);
            iv_tag_over_Time.setVisibility(View.VISIBLE);
        } else if ( data.isPast() == 1 && data.getTime() != null) {
            String date = data.getTime();
            View itv = this.itemView;
            TextView title = itv.findViewById(ViewIds.tv_time_tip);
            int resIds = StringIds.plan_start_time_format;
            String label = itv.getContext().getString(resIds, date);
            title.setText(label);
            title.setVisibility(View.VISIBLE);
            // Clears the selected state that an earlier isPast 2 item may have left on this
            // recycled view.
            title.setSelected(false);
            View itv2 = this.itemView;
            ImageView iv_tag_over_Time = (ImageView) itv2.findViewById(ViewIds.iv_task_over_tag);
            iv_tag_over_Time.setVisibility(View.GONE);
        }else{
            View itv = this.itemView;
            TextView title = itv.findViewById(ViewIds.tv_time_tip);
            title.setVisibility(View.GONE);
            View itv2 = this.itemView;
            ImageView iv_tag_over_Time = itv2.findViewById(ViewIds.iv_task_over_tag);
            iv_tag_over_Time.setVisibility(View.GONE);

        }



    }
}
