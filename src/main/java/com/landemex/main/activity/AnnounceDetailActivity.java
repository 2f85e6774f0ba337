/*
 * Shows one announcement. onCreate reads the id from the launching intent, and initData shows a
 * loader and sends a GET request for it. The network callbacks then hide the loader on completion
 * and, on success, fill in the content and title. The layout sits under the shared title bar of
 * BaseTitleActivity.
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
import com.landemex.main.model.AnnounceInfo;

import app.res.ViewIds;

import okhttp3.Call;

public final class AnnounceDetailActivity extends BaseTitleActivity {

    /**
     * Read from the extra named annnouceId; it is 0 when the extra or the intent is missing, and 0
     * is still requested.
     */
    public long annnouceId;

    private final void initData() {
        showLoading();
        NetAction netAction = new NetAction("/message/app/announceInfo/" + annnouceId, "/common/events/");
        JSONObject jsonObject = new JSONObject();
        // The id is sent both in the path and as a request parameter.
        jsonObject.put("id", annnouceId);
        getRequest(netAction, jsonObject);
    }

    public final long getAnnnouceId() {
        return annnouceId;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_announce_detail);
        TextView txt_center = findViewById(ViewIds.txt_center);
        txt_center.setText("公告详情");
        Intent intent = getIntent();
        annnouceId = intent != null?intent.getLongExtra("annnouceId",0):0;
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
        AnnounceInfo info = JSON.parseObject(jsonObject != null?jsonObject.toJSONString():null, AnnounceInfo.class);
        if (info == null) return;
        TextView tv_content = findViewById(ViewIds.tv_content);
        // The content is HTML, and images in it are loaded through UrlImageGetter into the same
        // text view.
        tv_content.setText(Html.fromHtml(info.getContent(), new UrlImageGetter((TextView) findViewById(ViewIds.tv_content)), null));
        TextView txt_center = findViewById(ViewIds.txt_center);
        // Replaces the fixed title set in onCreate with the announcement's own title.
        txt_center.setText(info.getMsgTitle());
        TextView txt_center2 = findViewById(ViewIds.txt_center);
        txt_center2.requestFocus();
    }

    public final void setAnnnouceId(long annnouceId) {
        this.annnouceId = annnouceId;
    }

}
