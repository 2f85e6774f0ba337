/*
 * Bottom-sheet style dialog that shows a title and body text with a close icon. The text can be
 * set before or after the dialog is shown: setters keep the value in a field and also update the
 * view if it is found, and onCreate pushes the stored fields into the views. The window is
 * anchored to the bottom, full width, with a fixed 302dp height.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.landemex.aihotellib.utils.DisplayUtils;

import app.res.ViewIds;

public final class TipBottomDialog extends Dialog {

    /**
     * Kept so onCreate can apply text that was set before the content view existed.
     */
    public String content;

    public String title;

    public TipBottomDialog(Context context) {
        super(context, R.style.AppTheme_Light_Dialog_Bottom);
    }

    public final String getContent() {
        return content;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Writes the view only when it is found, otherwise the stored field is applied later by
     * onCreate.
     */
    public final void setContent(String content) {
        this.content = content;
        if (findViewById(ViewIds.tv_content) != null) {
            ((TextView) findViewById(ViewIds.tv_content)).setText(content);
        }
    }

    public final void setTitle(String title) {
        this.title = title;
        if (findViewById(ViewIds.tv_title) != null) {
            ((TextView) findViewById(ViewIds.tv_title)).setText(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip_bottom);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Attributes are edited in place and only applied by setAttributes further down.
        WindowManager.LayoutParams attr = window != null ? window.getAttributes() : null;
        getWindow().setGravity(Gravity.BOTTOM);
        if (attr != null) {
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        if (attr != null) {
            attr.height = DisplayUtils.dip2px(getContext(), 302f);
        }
        if (getWindow() != null) {
            getWindow().setAttributes(attr);
        }
        ((TextView) findViewById(ViewIds.tv_content)).setText(content);
        ((TextView) findViewById(ViewIds.tv_title)).setText(title);
        ((ImageView) findViewById(ViewIds.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
    }
}
