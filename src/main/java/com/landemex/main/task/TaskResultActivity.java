/*
 * Shows a titled task-detail screen that the user leaves through a text back button. onCreate sets
 * the layout, then runs initViews, bindListener and initData in that order.
 */
package com.landemex.main.task;

import app.res.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landemex.main.activity.BaseTitleActivity;

import app.res.ViewIds;

public final class TaskResultActivity extends BaseTitleActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_result);
        initViews();
        bindListener();
        initData();
    }


    private void initViews() {
        TextView title = (TextView) this.findViewById(ViewIds.txt_center);
        title.setText("任务详情");

        ImageView back = (ImageView) this.findViewById(ViewIds.iv_back);
        // INVISIBLE rather than GONE keeps the image's space in the title bar, so neighbouring
        // title views stay where the layout places them.
        back.setVisibility(View.INVISIBLE);

        TextView tvBack = (TextView) this.findViewById(ViewIds.tv_back);
        // The text back button only finishes the activity, returning to whichever screen started
        // it.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TaskResultActivity.this.finish();
            }
        });
    }

    private void bindListener() {
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
