package app.base.common.util

import android.os.Build

/**
 * Whether the device uses scoped storage (Android 10, API 29, and later). There the picked
 * pictures are handed around as URI strings to parse; before, as plain file paths.
 */
object StorageUtils {

    /**
     * True from API 29 (Q) on, the same cut-off ImagePickerActivity uses to return URI strings.
     */
    @JvmStatic
    fun isScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
