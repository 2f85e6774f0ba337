/*
 * Rejects repeated clicks that arrive within a time window of the last accepted click, using one
 * static timestamp shared by both methods across the whole process.
 */
package com.landemex.aihotellib.utils;

/**
 * 是否是多次点击
 */
public class DoubleClickUtil {

    public static final long INTERVAL_TIME = 500;//ms

    /**
     * Updated only when a click is accepted, so a run of fast clicks is measured from the last
     * accepted one.
     */
    public static long lastClickTime = 0;

    public static boolean isMuitClick() {
        long nowTime = System.currentTimeMillis();
        long time = nowTime - lastClickTime;

        // Math.abs makes a gap from a clock moved back count like a forward gap; for example,
        // accepted at 10000 and next at 10300 gives 300 < 500, so true, and lastClickTime stays
        // 10000.
        if (Math.abs(time) < INTERVAL_TIME) {
            return true;
        }
        lastClickTime = nowTime;
        return false;
    }

    /**
     * Same check with a caller-chosen window, sharing lastClickTime with the fixed-window version.
     */
    public static boolean isMuitClick(long customIntervalTime) {
        long nowTime = System.currentTimeMillis();

        long time = nowTime - lastClickTime;
        if (Math.abs(time) < customIntervalTime) {
            return true;
        }
        lastClickTime = nowTime;
        return false;
    }
}
