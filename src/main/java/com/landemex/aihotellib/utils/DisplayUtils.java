package com.landemex.aihotellib.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Unit conversion between dp, sp and pixels, and the screen width.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * dp to pixels, rounded, for example 10dp is 30px at density 3.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for non-negative values, where the cast
        // alone would truncate.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example 30px at density 3 is 10dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, so sp sizes grow with it.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Screen width in pixels, read from the system resources so no Context is needed.
     */
    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
