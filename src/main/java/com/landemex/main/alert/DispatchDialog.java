/*
 * Shows a centered dialog built from the dailog_task_dispatch layout, sized in onCreate to a fixed
 * 290dp width and content height; it closes when the user touches outside it or taps the confirm
 * text.
 */
package com.landemex.main.alert;

import app.res.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.landemex.aihotellib.utils.DisplayUtils;

import app.res.ViewIds;

public final class DispatchDialog extends Dialog {

    public DispatchDialog(Context context) {
        super(context, R.style.AppTheme_Light_Dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailog_task_dispatch);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // The attributes object is read once, changed in place, and only applied by the
        // setAttributes call below, so width and height must be set before that call.
        WindowManager.LayoutParams attr = window != null ? window.getAttributes() : null;
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
        }
        if (attr != null) {
            attr.width = DisplayUtils.dip2px(getContext(), 290f);
        }
        if (attr != null) {
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (getWindow() != null) {
            getWindow().setAttributes(attr);
        }
        ((TextView) findViewById(ViewIds.tv_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
    }
}
