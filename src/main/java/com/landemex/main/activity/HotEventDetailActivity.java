/*
 * Shows one hot event. onCreate reads the event id from the intent and calls initData, which shows
 * a loader and sends a GET request. onNetComplete hides the loader, and onNetSuccess parses the
 * reply into HotEventInfo and fills in the content and title.
 */
package com.landemex.main.activity;

import app.res.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.landemex.aihotellib.model.NetAction;
import com.landemex.aihotellib.view.UrlImageGetter;
import com.landemex.main.model.HotEventInfo;

import app.res.ViewIds;

import okhttp3.Call;

public final class HotEventDetailActivity extends BaseTitleActivity {

    public long eventId;

    private final void initData() {
        showLoading();
        // The id goes into the path and again as the id parameter below.
        NetAction netAction = new NetAction("/common/events/" + eventId, "/common/events/");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", eventId);
        getRequest(netAction, jsonObject);
    }

    public final long getEventId() {
        return eventId;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_hot_event_detail);
        TextView txt_center = findViewById(ViewIds.txt_center);
        txt_center.setText("热点事件");
        Intent intent = getIntent();
        // A missing extra or intent yields 0, and initData still sends the request with id 0.
        eventId = intent != null? intent.getLongExtra("eventId",0):0;
        initData();
    }

    @Override
    public void onNetComplete(Call net, Object tag) {
        hideLoading();
    }

    @Override
    public void onNetSuccess(Call net, Object tag, JSON jsonObject) {
        // A null response becomes a null string and is parsed as is; a null info leaves the screen
        // as it is.
        HotEventInfo info = JSON.parseObject(jsonObject != null?jsonObject.toJSONString():null, HotEventInfo.class);
        if (info == null) return;
        TextView tv_content = findViewById(ViewIds.tv_content);
        // The HTML content is rendered with remote images fetched by UrlImageGetter for the same
        // view.
        tv_content.setText(Html.fromHtml(info.getContent(), new UrlImageGetter((TextView) findViewById(ViewIds.tv_content)), null));
        TextView txt_center = findViewById(ViewIds.txt_center);
        // The event title overrides the fixed title set in onCreate, and focus then moves to the
        // title view.
        txt_center.setText(info.getTitle());
        TextView txt_center2 = findViewById(ViewIds.txt_center);
        txt_center2.requestFocus();
    }

    public final void setEventId(long eventId) {
        this.eventId = eventId;
    }

}
