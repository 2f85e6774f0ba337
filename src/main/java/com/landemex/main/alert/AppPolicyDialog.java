/*
 * Shows the policy text in a centred dialog 290 dp wide and turns one fixed character range of it
 * into a gold link with no underline that opens a web page. The two buttons report through one
 * observer: cancel passes true and confirm passes false to cancelObserver. Neither button closes
 * the dialog, so the observer decides what happens next. Each click reads the observer afresh, so
 * it can be set any time before a button is tapped.
 */
package com.landemex.main.alert;

import app.res.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.landemex.aihotellib.model.NetAction;
import com.landemex.aihotellib.utils.DisplayUtils;
import com.landemex.main.web.AHWebViewActivity;

import app.res.ViewIds;
import app.res.StringIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AppPolicyDialog extends Dialog {
    public AppPolicyDialog(Context context) {
        super(context, R.style.CustomDialog);
    }
    /**
     * 回调，几个点都会走这里
     */
    public Function1<? super Boolean,Unit> cancelObserver;

    /**
     * The unchecked cast narrows the wildcard so callers can invoke the observer with a Boolean; a
     * function that accepts any supertype of Boolean also accepts Boolean.
     */
    @SuppressWarnings("unchecked")
    public final Function1<Boolean, Unit> getCancelObserver() {
        return (Function1<Boolean, Unit>) cancelObserver;
    }

    public final void setCancelObserver(Function1<? super Boolean,Unit> observer) {
        cancelObserver = observer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailog_app_policy);
        setCanceledOnTouchOutside(false);

        // Every window access is null-guarded; without a window the dialog keeps its style's
        // default size and gravity.
        final WindowManager.LayoutParams lp;
        if (getWindow() != null) lp = getWindow().getAttributes();
        else lp = null;
        if (getWindow() != null)getWindow().setGravity(Gravity.CENTER);
        if (lp != null) lp.width = DisplayUtils.dip2px(getContext(), 290f);
        if (lp != null) lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (getWindow() != null)getWindow().setAttributes(lp);

        final SpannableStringBuilder builder = new SpannableStringBuilder().append(getContext().getString(StringIds.app_dialog_policy));

        // The span covers characters 85 up to 91 of the string resource, so that text must be at
        // least 91 characters long or setSpan throws.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Context context = getContext();
                Intent registerIntent = new Intent(getContext(), AHWebViewActivity.class);
                // The page address comes from NetAction for the "/policy" path and is handed to
                // AHWebViewActivity under the "url" extra.
                String url = new NetAction("/policy").fetchH5Url();
                registerIntent.putExtra("url", url);
                context.startActivity(registerIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                Context context = getContext();
                ds.setColor(context.getResources().getColor(R.color.font_gold));
                //去除下划线
                ds.setUnderlineText(false);
            }
        },85,91,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ((TextView) findViewById(ViewIds.tv_content)).setText(builder);
        ((TextView) findViewById(ViewIds.tv_content)).setMovementMethod(LinkMovementMethod.getInstance());

        ((TextView) findViewById(ViewIds.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Function1<Boolean,Unit> cancelObserver = getCancelObserver();
                // True here tells the observer the user cancelled; the confirm handler below sends
                // false for the same observer.
                if(cancelObserver != null)cancelObserver.invoke(true);
            }
        });

        ((TextView) findViewById(ViewIds.tv_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Function1<Boolean,Unit> cancelObserver = getCancelObserver();
                if(cancelObserver != null)cancelObserver.invoke(false);
            }
        });
    }
}
