package com.landemex.aihotellib.utils

import android.content.Context
import androidx.annotation.DrawableRes

/**
 * Image helpers for Fresco.
 */
object ImageUtil {

    /**
     * A "res://" URI for a drawable or mipmap resource, which SimpleDraweeView.setImageURI
     * accepts like any other image URI.
     */
    @JvmStatic
    fun imageTranslateUri(@DrawableRes resId: Int, context: Context): String {
        // The resource id goes in as its decimal number, after the app's own package name.
        return "res://" + context.packageName + "/" + resId
    }
}
