package com.landemex.aihotellib.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

/**
 * Status bar helpers: dark or light status bar text, and the bar's height.
 */
public final class BarUtils {

    private BarUtils() {
    }

    /**
     * isLight asks for dark text and icons on a light status bar; false gives light text again.
     */
    public static void setLightStatusBar(Activity activity, boolean isLight) {
        // The light status bar flag exists only from API 23, so on older versions this call
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (isLight) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Clears only the light flag, so other system UI flags already set on the decor
                // view are kept.
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    /**
     * The status bar height in pixels from the system dimension, 0 when there is none.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 when no such resource exists, which the next line turns into a
        // height of 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
