/*
 * Screen that loads the activity_approval_detail layout and wires its back icon to close the
 * activity; no data is fetched or shown by the code here.
 */
package com.landemex.main.approval.activity;

import app.res.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.landemex.aihotellib.activity.BaseNetWorkActivity;

import app.res.ViewIds;

public final class ApprovalDetailActivity extends BaseNetWorkActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_detail);
        initViews();
    }

    /**
     * Only hooks up the back icon, which finishes the activity without setting a result.
     */
    private final void initViews() {
        ((ImageView) findViewById(ViewIds.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ApprovalDetailActivity.this.finish();
            }
        });
    }
}
