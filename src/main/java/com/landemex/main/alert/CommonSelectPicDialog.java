/*
 * Bottom dialog offering album and camera as picture sources, with the offered rows chosen by a
 * bit mask. onCreate reads typeMode once to make the matching rows visible. Dialog.onCreate runs
 * only on the first show, so setTypeMode must be called before then; later calls do not change the
 * rows. onClick maps the tapped row to TYPE_ALBUM or TYPE_CAMERA, passes that value to
 * chooseObserver and closes the dialog. Cancel closes it without a callback.
 */
package com.landemex.main.alert;

import app.res.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.res.ViewIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 选择图片来源（相册/相机）的对话框
 *
 */
public final class CommonSelectPicDialog extends Dialog implements View.OnClickListener {
    /**
     * Single-bit flags, camera 1 and album 2, so they can be combined in typeMode. Each callback
     * reports exactly one flag.
     */
    public static int TYPE_CAMERA = 1;

    public static int TYPE_ALBUM = 1 << 1;

    public static final Companion Companion = new Companion();

    /**
     * Defaults to 3, with both bits set, so both sources are offered.
     */
    public int typeMode = TYPE_ALBUM | TYPE_CAMERA;

    public Function1<? super Integer, Unit> chooseObserver;

    public CommonSelectPicDialog(Context context) {
        super( context, R.style.AppTheme_Light_Dialog_Bottom);
    }

    public final void setTypeMode( int mode) {
        this.typeMode = mode;
    }
    public final void setChooseObserver( Function1<? super Integer, Unit> chooseObserver) {
        this.chooseObserver = chooseObserver;
    }
    public final int getTypeMode() {
        return typeMode;
    }

    public final Function1<Integer, Unit> getChooseObserver() {
        return (Function1<Integer, Unit>) chooseObserver;
    }


    @Override
    public void onClick( View v ) {
        Integer id = v != null ? v.getId() : null;
        if (id == null) {
            return;
        }
        if (id == ViewIds.tv_album) {
            if (chooseObserver != null) {
                chooseObserver.invoke( TYPE_ALBUM);
            }
            dismiss();
        } else if (id == ViewIds.tv_camera) {
            if (chooseObserver != null) {
                chooseObserver.invoke( TYPE_CAMERA);
            }
            dismiss();
        } else if (id == ViewIds.tv_cancel) {
            dismiss();
        }

    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.dialog_common_select_pic);

        setCanceledOnTouchOutside( true );

        WindowManager.LayoutParams lp;
        lp = getWindow() != null ? getWindow().getAttributes() : null;

        getWindow().setGravity( Gravity.BOTTOM );
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (getWindow() != null) {
            getWindow().setAttributes( lp);
        }

        // Rows are only ever made visible here, never hidden. With typeMode set to TYPE_CAMERA
        // (1), 1 & 2 is 0, so the album row keeps the visibility the layout gives it. Meanwhile 1
        // & 1 is 1, so the camera row is shown.
        if ((typeMode & TYPE_ALBUM) != 0) {
            findViewById( ViewIds.tv_album).setVisibility(View.VISIBLE);
        }
        if ((typeMode & TYPE_CAMERA) != 0) {
            findViewById( ViewIds.tv_camera).setVisibility(View.VISIBLE);
        }

        // Listeners are attached to all three rows whatever the mask is.
        findViewById( ViewIds.tv_album).setOnClickListener(this);
        findViewById( ViewIds.tv_camera).setOnClickListener(this);
        findViewById( ViewIds.tv_cancel).setOnClickListener(this);

    }

    public static final class Companion {
        public final int getTypeCamera() {
            return CommonSelectPicDialog.TYPE_CAMERA;
        }

        public final int getTypeAlbum() {
            return CommonSelectPicDialog.TYPE_ALBUM;
        }

    }

}
