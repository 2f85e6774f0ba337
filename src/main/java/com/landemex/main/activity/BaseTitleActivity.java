/*
 * Base screen with a title bar and back button. onCreate sets the shared frame layout, and the
 * overridden setContentView methods put each subclass view into its content container instead of
 * replacing the frame.
 */
package com.landemex.main.activity;

import app.res.R;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.landemex.aihotellib.activity.BaseNetWorkActivity;

import app.res.ViewIds;

public class BaseTitleActivity extends BaseNetWorkActivity{

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This must call the superclass version, because the override below would look for a
        // container that does not exist yet. Subclasses must therefore call setContentView only
        // after super.onCreate.
        super.setContentView(R.layout.activity_base_title);
        initViews();
    }

    // Subclass content goes into the container below the title bar
    @Override
    public void setContentView(int layoutResID) {
        FrameLayout fl_content_container = findViewById(ViewIds.fl_content_container);
        View contenView = View.inflate(this,layoutResID,null);
        // Each call appends to the container, so calling twice stacks both views.
        fl_content_container.addView(contenView);
    }

    @Override
    public void setContentView(View view) {
        FrameLayout fl_content_container = findViewById(ViewIds.fl_content_container);
        fl_content_container.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        FrameLayout fl_content_container = findViewById(ViewIds.fl_content_container);
        fl_content_container.addView(view,layoutParams);
    }

    private final void initViews() {
        ImageView iv_back = findViewById(ViewIds.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onBackPressed();
            }
        });
    }

}
