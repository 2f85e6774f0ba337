/*
 * Wraps another click listener to add debouncing and analytics. A click first passes a
 * repeat-click check, then runs the wrapped listener, and then reports a label together with
 * pageName to EventTracker.
 */
package com.landemex.main.callback;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.landemex.aihotellib.utils.DoubleClickUtil;

import app.res.ViewIds;
import app.core.res.analytics.EventTracker;

public final class EventClickListener implements View.OnClickListener {
    public final View.OnClickListener clickListener;
    public final String pageName;

    public EventClickListener(View.OnClickListener clickListener, String pageName) {
        this.clickListener = clickListener;
        this.pageName = pageName;
    }

    @Override
    public void onClick(View v) {
        // When the check reports a repeat click, neither the wrapped listener nor tracking runs.
        if (DoubleClickUtil.isMuitClick()) {
            return;
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }

        // A tag stored under item_label_name takes precedence. Otherwise only a TextView is
        // tracked, by its current text, so other views without the tag send nothing. A null view
        // reaches the wrapped listener but is never tracked.
        Object labelName = v != null ? v.getTag(ViewIds.item_label_name) : null;
        if (labelName != null) {
            EventTracker tracker = EventTracker.INSTANCE;
            Context context = v.getContext();
            tracker.track(context, labelName.toString(), pageName);
        } else {
            if (v instanceof TextView) {
                EventTracker tracker = EventTracker.INSTANCE;
                Context context = v.getContext();
                tracker.track(context, ((TextView)v).getText().toString(), pageName);
            }
        }
    }
}
