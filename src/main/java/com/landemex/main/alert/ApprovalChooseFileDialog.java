/*
 * Bottom-sheet dialog that offers three attachment sources and reports the tapped one as an
 * integer code. onCreate inflates the layout and pins the window to the bottom edge at full width
 * and content height. It then registers the dialog itself as the click listener on the four rows.
 * onClick maps the tapped view id to TYPE_ALBUM, TYPE_CAMERA or TYPE_FILE, passes that code to
 * chooseObserver and closes the dialog. The observer must be set before a tap for it to be called;
 * cancel and touches outside close the dialog without calling it.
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
 * 审批中选择附件来源的对话框
 *
 */
public final class ApprovalChooseFileDialog extends Dialog implements View.OnClickListener {
    /**
     * Codes handed to chooseObserver: 1 for album, 2 for camera and 3 for file. They are distinct
     * values, not bit flags.
     */
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_CAMERA = 2;
    public static final int TYPE_FILE = 3;

    public static final Companion Companion = new Companion();

    /**
     * Callback that receives the chosen source code; while it is null, a tap only closes the
     * dialog.
     */
    public Function1<? super Integer, Unit> chooseObserver;

    public ApprovalChooseFileDialog(Context context) {
        super( context, R.style.AppTheme_Light_Dialog_Bottom);
    }

    public final void setChooseObserver( Function1<? super Integer, Unit> chooseObserver) {
        this.chooseObserver = chooseObserver;
    }
    public final Function1<Integer, Unit> getChooseObserver() {
        return (Function1<Integer, Unit>) chooseObserver;
    }


    @Override
    public void onClick( View v ) {
        // A null view yields a null id, so the method returns without dismissing.
        Integer id = v != null ? v.getId() : null;
        if (id == null) {
            return;
        }
        if (id == ViewIds.tv_cancel) {
            dismiss();
        } else if (id == ViewIds.tv_choose_album) {
            // The observer runs before dismiss, so it is called while the dialog is still showing.
            if (chooseObserver != null) {
                chooseObserver.invoke( TYPE_ALBUM);
            }
            dismiss();
        } else if (id == ViewIds.tv_choose_camera) {
            if (chooseObserver != null) {
                chooseObserver.invoke( TYPE_CAMERA);
            }
            dismiss();
        } else if (id == ViewIds.tv_choose_file) {
            if (chooseObserver != null) {
                chooseObserver.invoke( TYPE_FILE);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.dialog_approval_choose_extra);

        setCanceledOnTouchOutside( true );

        WindowManager.LayoutParams lp;
        lp = getWindow() != null ? getWindow().getAttributes() : null;

        if (getWindow() != null) {
            getWindow().setGravity( Gravity.BOTTOM);
        }
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (getWindow() != null) {
            getWindow().setAttributes( lp);
        }

        findViewById( ViewIds.tv_cancel).setOnClickListener(this);
        findViewById( ViewIds.tv_choose_album).setOnClickListener(this);
        findViewById( ViewIds.tv_choose_camera).setOnClickListener(this);
        findViewById( ViewIds.tv_choose_file).setOnClickListener(this);
    }

    public static final class Companion {
    }
}
