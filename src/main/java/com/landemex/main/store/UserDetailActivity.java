/*
 * Shows one person's details. On creation, initViews first looks for a full StoreConstantInfo
 * passed in the launching Intent and, if one is found, fills the views at once through
 * resolveInfo. Otherwise it reads an id and a source flag and sets the title from the flag. It
 * then either shows an empty view for a non-positive id or requests the record, building the
 * request tag from the flag. onNetSuccess matches that tag, parses the reply into a
 * StoreConstantInfo and hands it to resolveInfo or shows the empty view, and onNetComplete hides
 * the loading indicator that initViews showed.
 */
package com.landemex.main.store;

import app.res.R;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.landemex.aihotellib.model.NetAction;
import com.landemex.main.activity.BaseTitleActivity;
import com.landemex.main.model.StoreConstantInfo;

import app.res.ViewIds;
import app.res.StringIds;

import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.Call;

import java.io.Serializable;

public final class UserDetailActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Intent extra keys: callers put a StoreConstantInfo under the first key, or a long id and a
     * boolean source flag under the other two.
     */
    public static String EXTRA_USER_INFO = "user_info_extra";
    public static String EXTRA_USER_ID = "user_id_extra";
    public static String EXTRA_USER_SOURCE = "user_source_extra";

    /**
     * Shared instance that exposes the three extra key names through getters.
     */
    public static final ExtraKeys Companion = new ExtraKeys(null);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);

        initViews();
    }

    private void initViews() {
        Serializable serializableExtra = getIntent().getSerializableExtra(EXTRA_USER_INFO);
        // A missing extra, or one of another type, yields null, which sends the code down the
        // id-based path.
        StoreConstantInfo userInfo = serializableExtra instanceof StoreConstantInfo
                ? (StoreConstantInfo) serializableExtra : null;
        if (userInfo == null) {
            // A missing id reads as 0, which the check below treats as no user.
            long id = getIntent().getLongExtra(EXTRA_USER_ID, 0L);
            boolean source = getIntent().getBooleanExtra(EXTRA_USER_SOURCE, false);
            // Loading is shown only on this path. It is hidden in the empty-id branch below, or by
            // onNetComplete once the request ends.
            showLoading();
            if (source) {
                ((TextView) findViewById(ViewIds.txt_center)).setText("投资人详情");
            } else {
                ((TextView) findViewById(ViewIds.txt_center)).setText(StringIds.user_detail);
            }
            // An id of zero or less skips the request and puts the shared empty view in the
            // content container. hideLoading must run here because no request is made that would
            // reach onNetComplete.
            if (id <= 0L) {
                FrameLayout flContentContainer = (FrameLayout) findViewById(ViewIds.fl_content_container);
                flContentContainer.removeAllViews();
                View view = View.inflate(this, R.layout.common_empty_view, null);
                // -1 is MATCH_PARENT for both width and height, so the empty view fills the
                // container.
                flContentContainer.addView(view, new LinearLayout.LayoutParams(-1, -1));
                hideLoading();
                return;
            }
            // The request tag carries the source flag so the response can be matched.
            NetAction action = new NetAction("/store/addressBook/addressBook/" + id,
                    "/store/addressBook/addressBook/" + source);
            // The flag is also sent with the request as the parameter named source.
            JSONObject params = new JSONObject();
            params.put("source", source);
            getRequest(action, params);
        } else {
            resolveInfo(userInfo);
        }
    }

    /**
     * Copies the record's fields into the views. A sex of 2 marks the name view as selected. A sex
     * of 1 picks the first gender label, and any other value, including 0, gets the second label.
     * Organisation names and position names are each written to two views, and the name goes to
     * both the name view and the nickname view.
     */
    private void resolveInfo(StoreConstantInfo info) {
        ((TextView) findViewById(ViewIds.tv_name)).setText(info.getName());
        ((TextView) findViewById(ViewIds.tv_name)).setSelected(info.getSex() == 2);
        ((TextView) findViewById(ViewIds.tv_gender)).setText(info.getSex() == 1 ? "男" : "女");
        ((TextView) findViewById(ViewIds.iv_orange)).setText(info.getOrganizationNames());
        ((TextView) findViewById(ViewIds.tv_orange)).setText(info.getOrganizationNames());
        ((TextView) findViewById(ViewIds.tv_work_name)).setText(info.getPostionNames());
        ((TextView) findViewById(ViewIds.tv_position)).setText(info.getPostionNames());
        ((TextView) findViewById(ViewIds.tv_job_no)).setText(info.getJobNo());
        ((TextView) findViewById(ViewIds.tv_phone)).setText(info.getPhone());
        ((TextView) findViewById(ViewIds.tv_mail)).setText(info.getMail());
        ((SimpleDraweeView) findViewById(ViewIds.iv_avatar)).setImageURI(info.getImage());
        ((TextView) findViewById(ViewIds.tv_nickname)).setText(info.getName());
    }

    @Override
    public void onNetSuccess(Call call, Object tag, JSON success) {
        // Only the two tags built in initViews are handled, and any other tag is ignored. The tag
        // depends only on the flag, not the id: a request made with source true for id 42 matches
        // this branch.
        if ("/store/addressBook/addressBook/true".equals(tag)) {
            String json = success != null ? success.toJSONString() : null;
            // A null reply is replaced with an empty string, so the parser never receives null.
            // The check below covers a parse that yields no usable object.
            StoreConstantInfo userInfo = JSON.parseObject(json != null ? json : "", StoreConstantInfo.class);
            // A missing record, or one whose id is 0, is shown as the empty view instead of filled
            // fields.
            if (userInfo == null || userInfo.getId() == 0L) {
                FrameLayout flContentContainer = (FrameLayout) findViewById(ViewIds.fl_content_container);
                flContentContainer.removeAllViews();
                View view = View.inflate(this, R.layout.common_empty_view, null);
                flContentContainer.addView(view, new LinearLayout.LayoutParams(-1, -1));
            } else {
                resolveInfo(userInfo);
            }
        } else if ("/store/addressBook/addressBook/false".equals(tag)) {
            // Handled the same way as the true branch; the two branches differ only in the tag
            // they match.
            String json = success != null ? success.toJSONString() : null;
            StoreConstantInfo userInfo = JSON.parseObject(json != null ? json : "", StoreConstantInfo.class);
            if (userInfo == null || userInfo.getId() == 0L) {
                FrameLayout flContentContainer = (FrameLayout) findViewById(ViewIds.fl_content_container);
                flContentContainer.removeAllViews();
                View view = View.inflate(this, R.layout.common_empty_view, null);
                flContentContainer.addView(view, new LinearLayout.LayoutParams(-1, -1));
            } else {
                resolveInfo(userInfo);
            }
        }
    }

    @Override
    public void onNetComplete(Call call, Object tag) {
        // Clears the loading indicator that initViews showed before sending the request.
        hideLoading();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Gives access to the extra key names. The marker constructor simply delegates to the
     * no-argument one.
     */
    public static final class ExtraKeys {
        public ExtraKeys() {
        }

        public ExtraKeys(DefaultConstructorMarker marker) {
            this();
        }

        public final String getExtraUserId(){
            return UserDetailActivity.EXTRA_USER_ID;
       }

        public final String getExtraUserInfo(){
            return UserDetailActivity.EXTRA_USER_INFO;
       }

        public final String getExtraUserSource(){
            return UserDetailActivity.EXTRA_USER_SOURCE;
       }

   }


}
