package com.landemex.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption

/**
 * One-shot AMap positioning shared by the sign-in and task screens: asks the bound activity for
 * the location permission, then hands one fix (success or error) to the listener per start.
 */
class LocationHelper private constructor() {

    companion object {
        /** Request code of the permission request; the screens forward this code back here. */
        const val CODE_LOCATION_PERMISSION = 200

        /** AMap's error code for a missing location permission. */
        private const val ERROR_NO_PERMISSION = 12

        /**
         * One shared instance, built on first use and kept for the whole process.
         */
        val instance: LocationHelper by lazy { LocationHelper() }

        private val PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    private var client: AMapLocationClient? = null
    private var activity: Activity? = null
    private var listener: ((AMapLocation) -> Unit)? = null

    fun initialize(context: Context) {
        // Only the first call builds a client; later calls do nothing until release() clears it.
        if (client == null) {
            // The application context keeps the client from holding on to a screen.
            val c = AMapLocationClient(context.applicationContext)
            // One fix per startLocation(); each start or relocate asks again.
            c.setLocationOption(AMapLocationClientOption().setOnceLocation(true))
            // The listener is read when the fix arrives, so it may be set after initialize().
            c.setLocationListener { location -> listener?.invoke(location) }
            client = c
        }
    }

    fun setLocationListener(listener: (AMapLocation) -> Unit) {
        this.listener = listener
    }

    /** The activity that asks for the permission and receives its result. */
    fun bind(activity: Activity) {
        this.activity = activity
    }

    /** Locates now if the permission is held, otherwise asks for it first. */
    fun start() {
        val act = activity
        // With no bound activity the permission is not checked and locating starts at once.
        if (act != null && !hasPermission(act)) {
            ActivityCompat.requestPermissions(act, PERMISSIONS, CODE_LOCATION_PERMISSION)
            return
        }
        client?.startLocation()
    }

    fun relocate() {
        client?.stopLocation()
        start()
    }

    fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != CODE_LOCATION_PERMISSION) {
            return
        }
        // Either location permission is enough, as in hasPermission(). An empty result array
        // counts as denied.
        if (grantResults.isNotEmpty() && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            client?.startLocation()
        } else {
            // A denial reaches the listener as an ordinary error fix with code 12.
            val denied = AMapLocation()
            denied.errorCode = ERROR_NO_PERMISSION
            denied.errorInfo = "缺少定位权限，请在设置中开启"
            denied.time = System.currentTimeMillis()
            listener?.invoke(denied)
        }
    }

    /**
     * After this, start() does nothing until initialize() is called again.
     */
    fun release() {
        client?.onDestroy()
        client = null
        activity = null
        listener = null
    }

    private fun hasPermission(context: Context): Boolean =
        PERMISSIONS.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
