/*
 * Receives JPush alias and tag operation results, lets the base receiver handle each one first,
 * then writes the error code and the alias or tag set to the debug log under TAG.
 */
package com.landemex.jpushlib;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.service.JPushMessageReceiver;

public final class AHPushReceiver extends JPushMessageReceiver {

    /**
     * Public and not final, so any code can change the log tag that both callbacks use.
     */
    public static String TAG = "JPUSH SETTING";

    public static final Companion Companion = new Companion();

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage message) {
        super.onAliasOperatorResult(context, message);
        // A null message logs null for both fields instead of throwing.
        Logger.d(TAG, "errorCode==" + (message != null ? Integer.valueOf(message.getErrorCode()) : (Object) null) + "   alias==" + (message != null ? message.getAlias() : (Object) null));
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage message) {
        super.onTagOperatorResult(context, message);
        String TAG = this.TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("errorCode==");
        sb.append(message != null?message.getErrorCode():null);
        sb.append("   alias==");
        sb.append(message != null && message.getTags() != null?message.getTags().toString():null);
        Logger.d(TAG,sb.toString());
    }
    public static final class Companion {

        public Companion() {
        }
    }
}
