/*
 * Provides a fixed-size loading dialog from R.layout.dialog_loading that an outside touch does not
 * close. onCreate makes the window background transparent, centres the window and sizes it to a
 * square from DisplayUtils.dip2px of 100. hideSystemUI is a separate step that adjusts window
 * flags and the status bar on the dialog's own window.
 */
package com.landemex.aihotellib.alert;

import android.view.Gravity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.landemex.aihotellib.R;
import com.landemex.aihotellib.utils.DisplayUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * 全局加载弹窗
 */
public final class LoadingDialog extends Dialog {

    public Bitmap sourceBitmap;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final Bitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    /**
     * Works on this dialog's window, so it has no effect until getWindow returns one. Each step
     * fetches the window again and skips itself when the window is null.
     */
    public final void hideSystemUI(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Window window = this.getWindow();
        View decorView = null;
        if(window != null) {
            decorView = window.getDecorView();
        }

        window = this.getWindow();
        if(window != null) {
            // Clears these window flags, then sets the decor view's system UI visibility and adds
            // a flag. Last, it sets status bar colour 0, which is fully transparent as an ARGB
            // int.
            window.clearFlags(201326592);
        }

        if (decorView != null) {
            decorView.setSystemUiVisibility(1280);
        }

        window = this.getWindow();
        if(window != null) {
            window.addFlags(Integer.MIN_VALUE);
        }

        window = this.getWindow();
        if(window != null) {
            window.setStatusBarColor(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches never dismiss this dialog; the back key can still cancel it, since
        // setCancelable is left at its default.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_loading);

        // One value is used for both width and height, which gives a square window.
        int paramInt = DisplayUtils.dip2px(this.getContext(), 100.0F);

        WindowManager.LayoutParams attr = null;
        Window window = this.getWindow();
        if(window != null) {
            attr = window.getAttributes();
        }

        Window window5 = this.getWindow();
        if (window5 != null) {
            // A transparent window background, so only the layout's own content is drawn.
            window5.setBackgroundDrawable(new ColorDrawable(0));
        }

        Window window6 = this.getWindow();
        if(window6 != null) {
            window6.setGravity(Gravity.CENTER);
        }


        if (attr != null) {
            attr.width = paramInt;
        }

        if (attr != null) {
            attr.height = paramInt;
        }

        Window window8 = this.getWindow();
        if(window8 != null) {
            // Applies the square size to the window.
            window8.setAttributes(attr);
        }
    }

    public final void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }
}
