/*
 * Shows the current user's published tasks on top of the inherited task-list screen. initViews
 * sets the title, shows the back arrow, and shows or hides the "publish task" action depending on
 * the user's organisation role. requestData feeds each page through the filter object shared with
 * the parent: it stores the page number there, then posts that object as JSON. The floating button
 * leaves for the main screen on its tab index 1.
 */
package com.landemex.main.task;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.landemex.aihotellib.model.NetAction;
import com.landemex.main.activity.MainActivity;
import com.landemex.main.constant.OrangeType;
import com.landemex.main.model.OrgRoleInfo;
import com.landemex.main.model.UserInfo;

import app.res.DrawableIds2;
import app.res.ViewIds;

import kotlin.jvm.internal.Intrinsics;

/**
 * 我的发布任务列表页面
 */
public final class MyPublishActivity extends MyTaskActivity {

    @Override
    public void back() {
        // The flag is set before delegating, so the inherited back handling already sees it when
        // it runs.
        setBackFlag(true);
        super.back();
    }

    @Override
    public void initFloatBtn() {
        ((ImageView) (this.findViewById(ViewIds.iv_my_publish))).setImageResource(DrawableIds2.icon_my_task_btn);
        ((ImageView) (this.findViewById(ViewIds.iv_my_publish))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity activity = MyPublishActivity.this;
                Intent intent = new Intent(activity, MainActivity.class);
                // The extra tells MainActivity which tab index to switch to; 1 picks the second
                // tab.
                intent.putExtra(MainActivity.Companion.getExtraChangeIndex(), 1);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        TextView centerTitle = (TextView) this.findViewById(ViewIds.txt_center);
        Intrinsics.checkNotNullExpressionValue(centerTitle, "txt_center");
        centerTitle.setText("我的发布");

        TextView endText;
        // The labelled block lets the hidden case break out before the text, click listener and
        // visibility are set, so a hidden button never gets a listener.
        endButton:
        {
            UserInfo userInfo = UserInfo.Companion.getInstance();
            OrgRoleInfo positionRoles;
            // With no logged-in user the roles stay null, and the check below then falls through
            // to showing the button.
            if (userInfo != null) {
                positionRoles = userInfo.getPositionRoles();
            } else {
                positionRoles = null;
            }

            // 门店非管理人员不显示发布入口
            if (positionRoles != null && positionRoles.getOrgType() == OrangeType.TYPE_STORE.getType() && positionRoles.getManType() != 1) {
                endText = (TextView) this.findViewById(ViewIds.txt_end);
                Intrinsics.checkNotNullExpressionValue(endText, "txt_end");
                endText.setVisibility(View.GONE);
                break endButton;
            }

            endText = (TextView) this.findViewById(ViewIds.txt_end);
            Intrinsics.checkNotNullExpressionValue(endText, "txt_end");
            endText.setText("发布任务");
            ((TextView) this.findViewById(ViewIds.txt_end)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Activity activity = MyPublishActivity.this;
                    activity.startActivity(new Intent(activity, PublishTaskActivity.class));
                }
            });
            endText = (TextView) this.findViewById(ViewIds.txt_end);
            Intrinsics.checkNotNullExpressionValue(endText, "txt_end");
            // Visibility is set explicitly so the button shows no matter what the layout's default
            // is.
            endText.setVisibility(View.VISIBLE);
        }

        ImageView backButton = (ImageView) this.findViewById(ViewIds.iv_back);
        Intrinsics.checkNotNullExpressionValue(backButton, "iv_back");
        backButton.setVisibility(View.VISIBLE);
        ((ImageView) this.findViewById(ViewIds.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MyPublishActivity.this.finish();
            }
        });
    }

    @Override
    public void requestData(int pageNum) {
        // The page number must be written into the shared filter object before serialising,
        // because the request body carries it.
        this.getFilterInfo().setPageNum(pageNum);
        String url = (new NetAction("/task/task/app/v2/myTaskPublish")).fetchUrl();
        // The whole filter object, including the paging just set, becomes the JSON POST body.
        String body = JSON.toJSONString(this.getFilterInfo());
        Intrinsics.checkNotNullExpressionValue(body, "JSON.toJSONString(filterInfo)");
        this.postRequest(url, body, "/task/task/app/v2/myTaskTODO");
    }
}
