/*
 * Base activity that restyles the status bar whenever any setContentView overload runs: it makes
 * the bar transparent, lets content draw under it, switches to dark icons, then pushes a title_bar
 * view down by the status-bar height. It owns a loading dialog, created in onCreate, which blocks
 * Back while showing and is dismissed on destroy. Permission requests go through
 * requestPermissionOwn, which ends in allAllowPermissionResult either at once or from
 * onRequestPermissionsResult. The show overloads display a CustomToastDialog on the main thread,
 * posting through the shared mainHandler when called from another thread.
 */
package com.landemex.aihotellib.activity

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.landemex.aihotellib.R
import com.landemex.aihotellib.alert.CustomToastDialog
import com.landemex.aihotellib.alert.LoadingDialog
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.utils.BarUtils

import java.util.Stack

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseLibActivity : AppCompatActivity() {
    /**
     * Set only in onCreate, so showLoading, hideLoading, onBackPressed and onDestroy must not run
     * before it.
     */
    lateinit var loadingDialog: LoadingDialog

    companion object {
        var CODE_PERMISSION_CODE = 18
            private set
        /**
         * Lives in the companion, so one map is shared by every instance for the life of the
         * process.
         */
        val extraDatas = HashMap<String,Any>()

        /**
         * Bound to the main looper so the show overloads can hand off work from background
         * threads.
         */
        val mainHandler = Handler(
            Looper.getMainLooper()
        )
        val pupupStack: Stack<String> = Stack<String>()
    }

    open fun changeFonts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView: View = window.decorView
            // This assignment replaces the whole visibility mask set by changeStatus, so
            // LAYOUT_STABLE is dropped once changeFonts runs after it.
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        }else{
            BarUtils.setLightStatusBar(this,true)
        }
    }


    open fun changeStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView: View = window.decorView
            // The translucent flags must be cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS added for
            // statusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.attributes.flags = window.attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }
        // Content now sits under the status bar, so the title bar is padded to clear it.
        setTitlePadding()
    }

    open fun setTitlePadding() {
        val title: View? = findViewById<View>(R.id.title_bar)
        if (title != null) {
            val titleLeftPadding = title.paddingStart
            val titleRightPadding = title.paddingEnd
            val titleBottomPadding = title.paddingBottom
            // Adds the status-bar height to the current padding, e.g. 8 px plus 24 px gives 32 px;
            // calling this again on the same view adds it again.
            val titleTopPadding: Int = title.paddingTop + BarUtils.getStatusBarHeight()
            title.setPadding(titleLeftPadding, titleTopPadding, titleRightPadding, titleBottomPadding)
        }
    }



    fun hideLoading(){
        if (loadingDialog.isShowing && !isFinishing)loadingDialog.dismiss()
    }

    override fun onBackPressed() {
        // Back presses are swallowed while the loading dialog is visible.
        if (!loadingDialog.isShowing) {
            super.onBackPressed()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(this)
    }

    override fun onDestroy() {
        // Dismissed before super so the dialog window does not outlive the activity.
        if (loadingDialog.isShowing)loadingDialog.dismiss()
        super.onDestroy()
    }

    /**
     * Default is a no-op main-thread EventBus handler for subclasses to override.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(message: EventMessage) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The flag stays true for an empty grantResults array, so the callback also fires then;
        // return@forEach only skips to the next element.
        var isAllAllow = true
        grantResults.forEach {
            if (it != PackageManager.PERMISSION_GRANTED){
                isAllAllow = false
                return@forEach
            }
        }
        // requestCode is not compared with any stored code, so every completed request is
        // forwarded.
        if (isAllAllow){
            allAllowPermissionResult(requestCode)
        }
    }

    fun requestPermissionOwn(permissions: Array<String>,code: Int) {
        // Below M nothing is requested and allAllowPermissionResult is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val allLackPermission = ArrayList<String>()
            permissions.forEach {
                if (checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                    allLackPermission.add(it)
                }
            }
            if (allLackPermission.isNotEmpty()) {
                requestPermissions(allLackPermission.toTypedArray(), code)
            } else {
                // If every permission is already held, the callback runs synchronously, before
                // this method returns.
                allAllowPermissionResult(code)
            }
        }
    }

    open fun allAllowPermissionResult(requestCode : Int){

    }

    open fun setChangeFonts(isChangeFonts: Boolean) {
        BarUtils.setLightStatusBar(this, isChangeFonts)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Status is changed before fonts so that changeFonts' flags are the ones that stay.
        changeStatus()
        changeFonts()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        changeStatus()
        changeFonts()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        changeStatus()
        changeFonts()
    }

    fun showLoading(){
        if (!loadingDialog.isShowing && !isFinishing)loadingDialog.show()
    }

    fun show(@StringRes message: Int) {
        // 0 is never a valid resource id, so it is ignored along with calls made while finishing.
        if (message == 0 || isFinishing) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            CustomToastDialog(
                this.applicationContext,
                message
            ).show()
        } else {
            mainHandler.post(
                Runnable {
                    // The application context is passed rather than the activity.
                    CustomToastDialog(
                        this@BaseLibActivity.applicationContext,
                        message
                    ).show()
                }
            )
        }
    }

    fun show(desc: String) {
        if (TextUtils.isEmpty(desc) || isFinishing) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            CustomToastDialog(
                this.applicationContext,
                desc
            ).show()
        } else {
            mainHandler.post(
                Runnable {
                    CustomToastDialog(
                        this@BaseLibActivity.applicationContext,
                        desc
                    ).show()
                }
            )
        }
    }

    /**
     * Calls with a String argument resolve to the String overload; this one takes other
     * CharSequence types such as spanned text.
     */
    fun show(desc: CharSequence) {
        if (TextUtils.isEmpty(desc) || isFinishing) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            CustomToastDialog(
                this.applicationContext,
                desc
            ).show()
        } else {
            mainHandler.post(
                Runnable {
                    CustomToastDialog(
                        this@BaseLibActivity.applicationContext,
                        desc
                    ).show()
                }
            )
        }
    }
}
