/*
 * Bottom dialog with a single save row and a cancel row. onCreate places the window at the bottom
 * edge at full width and content height and registers the dialog as the click listener on both
 * rows. onClick dismisses the dialog for either row. For the save row only, it then passes
 * TYPE_ALBUM to chooseObserver.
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
 * 通用的选择列表对话框
 *
 */
public final class CommonSelectListDialog extends Dialog implements View.OnClickListener {
    /**
     * This field is not final, so the Companion getter returns whatever value it holds at call
     * time. A change here also changes the value that onClick reports.
     */
    public static int TYPE_ALBUM = 1;

    public static final Companion Companion = new Companion();

    public int typeMode = 3;

    public Function1<? super Integer, Unit> chooseObserver;

    public CommonSelectListDialog(Context context) {
        super( context, R.style.AppTheme_Light_Dialog_Bottom);
    }

    public final void setTypeMode( int mode) {
        this.typeMode = mode;
    }

    public final void setChooseObserver(Function1<? super Integer, Unit> chooseObserver) {
        this.chooseObserver = chooseObserver;
    }
    public final Function1<Integer, Unit> getChooseObserver() {
        return (Function1<Integer, Unit>) chooseObserver;
    }

    public final int getTypeMode() {
        return typeMode;
    }


    @Override
    public void onClick( View v ) {
        Integer id = v != null ? v.getId() : null;
        // A null view gives no id, so nothing happens and the dialog stays open.
        if (id == null) {
            return;
        }
        if (id == ViewIds.tv_save_alum) {
            // Here the dialog is dismissed before the observer runs, the reverse of the order in
            // the other selection dialogs. The observer therefore runs after dismiss has already
            // been called.
            dismiss();
            if (chooseObserver != null) {
                chooseObserver.invoke( TYPE_ALBUM);
            }
        } else if (id == ViewIds.tv_cancel) {
            dismiss();
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.dialog_common_select_list);

        setCanceledOnTouchOutside( true );

        WindowManager.LayoutParams lp;
        lp = getWindow() != null ? getWindow().getAttributes() : null;

        getWindow().setGravity( Gravity.BOTTOM);
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (getWindow() != null) {
            getWindow().setAttributes( lp);
        }

        findViewById( ViewIds.tv_save_alum).setOnClickListener(this);
        findViewById( ViewIds.tv_cancel).setOnClickListener(this);

    }

    public static final class Companion {

        public final int getTypeAlbum() {
            return CommonSelectListDialog.TYPE_ALBUM;
        }

    }
}
