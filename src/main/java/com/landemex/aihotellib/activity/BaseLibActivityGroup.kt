/*
 * Every setContentView call styles the status bar, first making it transparent with content drawn
 * beneath it and then switching to dark icons. The toast helpers can be called from any thread and
 * show on the main thread, either directly or through BaseLibActivity.mainHandler.
 */
package com.landemex.aihotellib.activity

import android.app.ActivityGroup
import android.graphics.Color
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import androidx.annotation.StringRes

import com.landemex.aihotellib.alert.CustomToastDialog
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.utils.BarUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The ActivityGroup twin of BaseLibActivity, for screens that host other activities as tab
 * content: the same status-bar styling after setContentView, toast helpers and EventBus hook.
 */
open class BaseLibActivityGroup : ActivityGroup() {

    /**
     * The assignment replaces the flags changeStatus set, leaving only the light status bar and
     * full-screen layout flags.
     */
    open fun changeFonts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            BarUtils.setLightStatusBar(this, true)
        }
    }

    open fun changeStatus() {
        // Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // window's own statusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Order matters: changeFonts overwrites the systemUiVisibility that changeStatus set, so
        // running them the other way round would drop the light status bar.
        changeStatus()
        changeFonts()
    }

    /**
     * Does nothing here; subclasses override it to handle EventBus messages on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(message: EventMessage) {
    }

    /**
     * A resource id of 0 or a finishing activity shows nothing; the toast uses the application
     * context, so it does not hold this activity.
     */
    fun show(@StringRes message: Int) {
        if (message == 0 || isFinishing) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            CustomToastDialog(applicationContext, message).show()
        } else {
            BaseLibActivity.mainHandler.post {
                CustomToastDialog(applicationContext, message).show()
            }
        }
    }

    /**
     * An empty or null text shows nothing.
     */
    fun show(desc: String) {
        if (TextUtils.isEmpty(desc) || isFinishing) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            CustomToastDialog(applicationContext, desc).show()
        } else {
            BaseLibActivity.mainHandler.post {
                CustomToastDialog(applicationContext, desc).show()
            }
        }
    }
}
