/*
 * Builds a short, centred toast whose content is the custom_toast_dialog layout, with the given
 * text placed in toast_tv. The three constructors take a string resource id, a String or a
 * CharSequence, and otherwise repeat the same steps. Callers still have to call show().
 */
package com.landemex.aihotellib.alert;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landemex.aihotellib.R;

public class CustomToastDialog extends Toast {
    /**
     * The int goes to TextView.setText(int), so it is a string resource id, not a number to
     * display.
     */
    public CustomToastDialog(Context context, int text) {
        super(context);
        // Inflated with no parent, since the toast takes ownership of the view through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast_dialog, null);

        TextView toastTv = (TextView) view.findViewById(R.id.toast_tv);

        toastTv.setText(text);
        toastTv.setGravity(Gravity.CENTER);

        setView(view);
        setDuration(Toast.LENGTH_SHORT);
        // Centres the toast on screen with zero offsets, replacing the platform's default
        // position.
        setGravity(Gravity.CENTER, 0, 0);
    }

    public CustomToastDialog(Context context, String text) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast_dialog, null);

        TextView toastTv = (TextView) view.findViewById(R.id.toast_tv);

        toastTv.setText(text);
        toastTv.setGravity(Gravity.CENTER);

        setView(view);
        setDuration(Toast.LENGTH_SHORT);
        setGravity(Gravity.CENTER, 0, 0);
    }

    public CustomToastDialog(Context context, CharSequence text) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast_dialog, null);

        TextView toastTv = (TextView) view.findViewById(R.id.toast_tv);

        toastTv.setText(text);
        toastTv.setGravity(Gravity.CENTER);

        setView(view);
        setDuration(Toast.LENGTH_SHORT);
        setGravity(Gravity.CENTER, 0, 0);
    }
}
