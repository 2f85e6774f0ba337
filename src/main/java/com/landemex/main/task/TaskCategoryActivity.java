/*
 * Opens a task list for one category and period. It reads two integer extras from the launching
 * intent and builds the title from a period word followed by a category word. It then hosts
 * TaskCategoryFragment with the same two values.
 */
package com.landemex.main.task;

import app.res.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landemex.aihotellib.activity.BaseLibActivity;
import com.landemex.main.task.fragment.TaskCategoryFragment;

import app.res.ViewIds;

import kotlin.jvm.internal.Intrinsics;

/**
 * 按类别查看任务的页面
 */
public final class TaskCategoryActivity extends BaseLibActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_task_category);
        ((ImageView) this.findViewById(ViewIds.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TaskCategoryActivity.this.finish();
            }
        });
        // Both extras default to 1 when absent, so a bare launch shows "今日待办".
        int taskType = this.getIntent().getIntExtra("taskType", 1);
        int type = this.getIntent().getIntExtra("type", 1);
        String period = "今日";
        // Only 2 selects the month; every other value, including the default, means today.
        if (type == 2) {
            period = "本月";
        }

        String category;
        // Values 1 to 4 each have their own label. Anything else, such as 0 or 5, falls through to
        // "按时完成".
        if (taskType != 1) {
            if (taskType != 2) {
                if (taskType != 3) {
                    if (taskType != 4) {
                        category = "按时完成";
                    } else {
                        category = "超时完成";
                    }
                } else {
                    category = "超时未完成";
                }
            } else {
                category = "待验收";
            }
        } else {
            category = "待办";
        }

        TextView centerTitle = (TextView) this.findViewById(ViewIds.txt_center);
        Intrinsics.checkNotNullExpressionValue(centerTitle, "txt_center");
        centerTitle.setText(period + category);
        // replace swaps out any fragment already in the container, so a rerun of onCreate does not
        // stack duplicates.
        this.getSupportFragmentManager().beginTransaction().replace(ViewIds.fl_fragment_container, TaskCategoryFragment.Companion.newInstance(taskType, type)).commit();
    }
}
