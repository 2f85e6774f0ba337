package com.landemex.aihotellib.utils;

import android.util.Log;

import com.landemex.aihotellib.constant.AHConstant;

/**
 * Singleton logger tagged with TAG; debug, info and warn output is dropped unless AHConstant
 * reports debug mode.
 */
public final class Logger {
    public static String TAG = "com.landemex.aihotel";
    public static final Logger INSTANCE;

    static {
        TAG = "com.landemex.aihotel";
        Logger logger = new Logger();
        INSTANCE = logger;
    }

    public final void d(String log) {
        if (AHConstant.INSTANCE.isDebug()) {
            d(TAG, log);
        }

    }

    /**
     * This single-argument form is gated by debug mode even though e(tag, log) itself always logs.
     */
    public final void e(String log) {
        if (AHConstant.INSTANCE.isDebug()) {
            e(TAG, log);
        }

    }

    public final void i(String log) {
        if (AHConstant.INSTANCE.isDebug()) {
            i(TAG, log);
        }

    }

    public final void w(String log) {
        if (AHConstant.INSTANCE.isDebug()) {
            w(TAG, log);
        }

    }

    public final void d(String tag, String log) {
        if (AHConstant.INSTANCE.isDebug()) {
            Log.d(tag, log);
        }

    }

    /**
     * Errors are logged unconditionally, unlike the other levels.
     */
    public final void e(String tag, String log) {
        Log.e(tag, log);
    }

    public final void i(String tag, String log) {
        if (AHConstant.INSTANCE.isDebug()) {
            Log.i(tag, log);
        }

    }

    public final void w(String tag, String log) {
        if (AHConstant.INSTANCE.isDebug()) {
            Log.w(tag, log);
        }

    }
}
