/*
 * Bottom dialog wrapping a DatePicker that reports the picked day as a java.util.Date. onCreate
 * inflates the layout and sizes the window to full width and content height at the bottom edge.
 * Only then does it call initViews, because the findViewById calls there need the content view to
 * be set. Pressing confirm reads the picker, builds the Date, passes it to onTimeChooseObserver
 * and closes the dialog. There is no cancel handler, and touches outside close the dialog without
 * a callback.
 */
package com.landemex.main.alert;

import app.res.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import app.res.ViewIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择对话框
 *
 */
public final class DatePickerDialog extends Dialog {
    public Function1<? super Date, Unit> onTimeChooseObserver;

    /**
     * Caller-supplied value kept with the dialog and returned by getTag; the dialog's own logic
     * does not read it.
     */
    public Object tag;

    public DatePickerDialog(Context context) {
        super( context, R.style.AppTheme_Light_Dialog_Bottom);
    }

    private final void initViews() {
        findViewById( ViewIds.tv_confirm).setOnClickListener( (View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick( View view ) {
                int year = ((DatePicker) findViewById( ViewIds.dp_date_picker)).getYear();
                int month = ((DatePicker) findViewById( ViewIds.dp_date_picker)).getMonth();
                int day = ((DatePicker) findViewById( ViewIds.dp_date_picker)).getDayOfMonth();
                // Calendar.getInstance starts at the current moment, and only the picker's year,
                // month and day are written, so the resulting Date keeps the current time of day.
                // DatePicker.getMonth is zero-based like Calendar's month field, so no adjustment
                // is needed.
                Calendar calendar = Calendar.getInstance();
                calendar.set( 1, year );
                calendar.set( 2, month );
                calendar.set( 5, day );
                Date time = calendar.getTime();
                Function1<Date, Unit> observer = getOnTimeChooseObserver();
                if (observer != null) {
                    observer.invoke( time );
                }

                dismiss();
            }
        } );
    }

    public final void setOnTimeChooseObserver( Function1<? super Date, Unit> onTimeChooseObserver) {
        this.onTimeChooseObserver = onTimeChooseObserver;
    }

    public final Function1<Date, Unit> getOnTimeChooseObserver() {
        return (Function1<Date, Unit>) this.onTimeChooseObserver;
    }


    public final void setTag( Object tag) {
        this.tag = tag;
    }

    public final Object getTag() {
        return this.tag;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.dialog_choose_time);

        this.setCanceledOnTouchOutside( true );

        WindowManager.LayoutParams lp;

        lp = this.getWindow() != null ? this.getWindow().getAttributes() : null;

        Window window = this.getWindow();
        window.setGravity( Gravity.BOTTOM );
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (this.getWindow() != null) {
            this.getWindow().setAttributes( lp );
        }

        this.initViews();
    }
}
