/*
 * Bottom dialog with a wheel picker of two approval reasons that reports the chosen reason as a
 * one-based number. onCreate sizes the window, styles the WheelView and fills it with rows. The
 * wheel's select listener keeps currentReason in step with the scrolled row. The confirm button
 * hands currentReason to reasonObserver and then closes the dialog. Cancel and touches outside
 * close it without a callback.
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

import com.landemex.aihotellib.utils.DisplayUtils;
import com.landemex.main.view.WheelView;

import app.res.ViewIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 选择审批原因的对话框
 *
 */
public final class ApprovalReasonDialog extends Dialog {
    public Function1<? super Integer, Unit> reasonObserver;

    /**
     * One-based reason number reported on confirm. It starts at 1, the first wheel row, and
     * changes only through setCurrentReason or the wheel listener.
     */
    public int currentReason = 1;

    public ApprovalReasonDialog(Context context) {
        super( context, R.style.AppTheme_Light_Dialog_Bottom);
    }

    public final void setReasonObserver( Function1<? super Integer, Unit> reasonObserver) {
        this.reasonObserver = reasonObserver;
    }

    public final void setCurrentReason( int currentReason) {
        this.currentReason = currentReason;
    }
    public final Function1<Integer, Unit> getReasonObserver() {
        return (Function1<Integer, Unit>) reasonObserver;
    }


    public final int getCurrentReason() {
        return currentReason;
    }


    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.dialog_approval_reason);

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
            // The window gets a fixed height from DisplayUtils.dip2px(…, 300) instead of wrapping
            // its content, as the other dialogs do.
            lp.height = DisplayUtils.dip2px( getContext(), 300);
        }
        if (getWindow() != null) {
            getWindow().setAttributes( lp);
        }

        int textPadding = DisplayUtils.dip2px( getContext(), 20);

        WheelView wheelView = (WheelView)findViewById( ViewIds.psv_picker);
        wheelView.setLineSpaceMultiplier( 4);
        wheelView.setTextPadding( textPadding);
        int normal = R.color.font_main;
        int selected = R.color.font_gold;
        // Colors are resolved from resources before they are passed. The first argument is the
        // font_main color and the second is the font_gold color.
        wheelView.setTextColor( wheelView.getResources().getColor( normal), wheelView.getResources().getColor( selected));


        //UI设置
        wheelView.setCycleDisable( true);//禁用循环
        wheelView.setUseWeight( true);
        wheelView.setTextSize( 18);

        // Row order fixes the reported numbers: index 0 (接店遗留) becomes reason 1 and index 1 (其它原因)
        // becomes reason 2.
        String[] data = new String[] {"接店遗留", "其它原因" };
        ((WheelView) findViewById( ViewIds.psv_picker)).setItems( data);
        ((WheelView) findViewById( ViewIds.psv_picker)).setOnItemSelectListener( (WheelView.OnItemSelectListener) new WheelView.OnItemSelectListener() {
            @Override
            public final void onItemSelected(int index){
                // Shifts the zero-based wheel index up by one; for example, selecting the second
                // row (index 1) stores 2. Nothing in onCreate scrolls the wheel to a preset
                // currentReason, so a value set before showing is reported unchanged if the user
                // confirms without scrolling.
                setCurrentReason(index + 1);
            }
        });

        findViewById( ViewIds.tv_cancel).setOnClickListener( (View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View it){
                dismiss();
            }
        });
        findViewById( ViewIds.tv_confirm).setOnClickListener( (View.OnClickListener) new  View.OnClickListener() {
            @Override
            public final void onClick(View it){
                Function1<Integer, Unit> observer = getReasonObserver();
                if (observer != null) {
                    observer.invoke( getCurrentReason());
                }
                dismiss();
            }
        });
    }
}
