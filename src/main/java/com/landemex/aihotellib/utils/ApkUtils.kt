package com.landemex.aihotellib.utils

import android.content.Context
import android.content.Intent
import java.io.File

/**
 * Hands a downloaded apk to the system package installer.
 */
object ApkUtils {

    /**
     * From Android N on, the apk is shared through the app's FileProvider (UriUtils), so the
     * installer gets read permission on a content URI.
     */
    @JvmStatic
    fun installApk(context: Context, apkPath: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The context need not be an Activity, and starting an activity from any other context
        // without a new task flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(UriUtils.getUriForFile(File(apkPath)), "application/vnd.android.package-archive")
        context.startActivity(intent)
    }
}
