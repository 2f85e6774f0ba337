/*
 * Shows the result of a task acceptance check and sends the user back to the main screen. onCreate
 * sets the layout, and then initViews reads the boolean extra "isSuccess" from the launching
 * intent. When that extra is false, initViews switches the icon and text to the failed state in
 * red. bindListener then wires the back-home text, which opens MainActivity and closes this
 * screen.
 */
package com.landemex.main.task;

import app.res.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landemex.main.activity.BaseTitleActivity;
import com.landemex.main.activity.MainActivity;

import app.res.DrawableIds2;
import app.res.ViewIds;

/**
 *  任务验收结果
 */
public final class TaskPassResultActivity extends BaseTitleActivity {
    /**
     * Set in initViews; only the false value changes any view, so calling setSuccess after
     * onCreate does not redraw the screen.
     */
    public boolean isSuccess = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews and bindListener, because both look up
        // views by id in it.
        setContentView(R.layout.activity_task_pass_result);
        initViews();
        bindListener();
    }

    private void initViews() {
        TextView title = (TextView) this.findViewById(ViewIds.txt_center);
        title.setText("执行情况");

        Intent i = this.getIntent();
        // A null intent and a missing extra both fall back to true, which leaves the layout's
        // default pass state untouched.
        isSuccess = i != null ? i.getBooleanExtra("isSuccess", true) : true;
        if (!isSuccess) {
            ImageView resultIcon = (ImageView) this.findViewById(ViewIds.iv_result_icon);
            resultIcon.setImageResource(DrawableIds2.icon_task_un_pass_result);

            TextView resultText = (TextView) this.findViewById(ViewIds.tv_result_txt);
            resultText.setText("该任务验收不通过");
            resultText.setTextColor(getResources().getColor(R.color.font_red));
        }
    }

    private void bindListener() {
        TextView backToHome = (TextView) this.findViewById(ViewIds.tv_back_home);
        backToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Activity context = TaskPassResultActivity.this;
                Intent intent = new Intent(context, MainActivity.class);
                // Passes 0 under the key MainActivity exposes as its change-index extra, then
                // finishes so this result screen leaves the back stack.
                intent.putExtra(MainActivity.Companion.getExtraChangeIndex(), 0);
                context.startActivity(intent);
                TaskPassResultActivity.this.finish();
            }
        });
    }

    public final boolean isSuccess() {
        return this.isSuccess;
    }

    public final void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
