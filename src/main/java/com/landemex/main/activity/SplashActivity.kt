/*
 * Runs the launch screen: it checks runtime permissions, then asks the server for the latest app
 * version and picks the next step. When permissions are already granted, or on devices below
 * Android M, the version request runs after a 2-second delay; when some are missing, it runs as
 * soon as the permission dialog answers. onNetComplete shows the update dialog if the server
 * version is newer, otherwise the policy dialog on first launch, otherwise toLogin, which opens
 * the main or login screen and closes this one. An EventBus event can open the unknown-sources
 * settings screen and store an APK, which onActivityResult installs on return.
 */
package com.landemex.main.activity

import app.res.R

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.activity.BaseNetWorkActivity
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.AHSharedRefrence
import com.landemex.aihotellib.utils.AHUtils
import com.landemex.aihotellib.utils.ApkUtils
import com.landemex.main.alert.AppPolicyDialog
import com.landemex.main.alert.AppVersionDialog
import com.landemex.main.model.AppVersionInfo
import com.landemex.main.model.UserInfo
import com.landemex.main.user.LoginActivity2

import app.res.ViewIds
import app.core.res.analytics.EventTracker

import okhttp3.Call

import java.io.File

import org.greenrobot.eventbus.EventBus

class SplashActivity: BaseNetWorkActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Registered here and unregistered in onDestroy, so onMessageEvent receives events only while
    // this screen exists.
    EventBus.getDefault().register(this)

    setContentView(R.layout.activity_splash)

    mPolicyDialog = AppPolicyDialog(this)
    // true closes the app screen; false records that the first launch is done and continues to
    // login routing.
    mPolicyDialog.setCancelObserver { needFinish ->
      if (needFinish) {
        finish()
      } else {
        AHSharedRefrence.getInstance().setFirstLogin()
        toLogin()
      }
    }

    mDialog = AppVersionDialog(this)
    // Any dismissal of the update dialog, whatever its cause, continues to login routing.
    mDialog.setOnDismissListener(object: DialogInterface.OnDismissListener {
      override fun onDismiss(dialog: DialogInterface?) {
        toLogin()
      }
    })

    initViews()
  }

  override fun onDestroy() {
    super.onDestroy()

    EventBus.getDefault().unregister(this)
  }

  override fun changeFonts() {

  }

  private fun initViews() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECEIVE_BOOT_COMPLETED,
              Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.REQUEST_INSTALL_PACKAGES)
      val requirePermissions = arrayListOf<String>()
      for (per in permissions) {
        if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
          requirePermissions.add(per)
        }
      }
      if (requirePermissions.isNotEmpty()) {
        // Request code 200 is never checked: onRequestPermissionsResult starts the version check
        // after any answer, whether permissions were granted or denied.
        requestPermissions(requirePermissions.toTypedArray(), 200)
      } else {
        // The delay is posted on the logo view, so the splash stays visible for 2000 ms before the
        // version request.
        findViewById<ImageView>(ViewIds.iv_main_logo).postDelayed(object: Runnable{
          override fun run() {
            requestVersion()
          }
        }, 2000)
      }
    } else {
      findViewById<ImageView>(ViewIds.iv_main_logo).postDelayed(object: Runnable{
        override fun run() {
          requestVersion()
        }
      }, 2000)
    }
  }

  private fun requestVersion() {
    val netAction = NetAction("/common/app/getLastVersion")
    getRequest(netAction, JSONObject())
  }

  private fun toLogin() {
    // The tracker is initialized just before leaving; finish() afterwards removes the splash
    // screen from the back stack.
    EventTracker.init(applicationContext)
    if (UserInfo.isLogin()) {
      startActivity(Intent(this, MainActivity::class.java))
    } else {
      startActivity(Intent(this, LoginActivity2::class.java))
    }
    finish()
  }

  private var curPage = 0

  /*权限*/
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    requestVersion()
  }

  override fun onMessageEvent(message: EventMessage) {
    // Event type 1 carries the downloaded file under "file", which is kept so that
    // onActivityResult can install it after the settings screen returns with code 241.
    if (message.eventType == 1) {
      val uri = Uri.parse("package:$packageName")
      startActivityForResult( Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri), 241)
      apkFile = message.params["file"] as? File
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Installs only when returning from the settings screen with request code 241, installs are
    // allowed and a file was stored.
    if (requestCode == 241 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || packageManager.canRequestPackageInstalls())) {
      val tempApk = apkFile
      tempApk?.also { file ->
        ApkUtils.installApk(this@SplashActivity, file.absolutePath)
      }
    }
  }

  override fun onNetSuccess(call: Call, requestTag: Any?, responseData: JSON?) {
    // versionInfo is set only when data arrives; otherwise it stays null, and onNetComplete falls
    // through to the policy or login path.
    responseData?.run {
      versionInfo = JSON.parseObject(responseData.toJSONString(), AppVersionInfo::class.java)
    }
  }

  override fun onNetComplete(call: Call, requestTag: Any?) {
    val version = versionInfo
    val versionCode = AHUtils.getAppVersionCode(this)
    // Stops there if the activity is already closing, so no dialog is shown on a finishing screen.
    if (isFinishing) {
      return
    }
    // The update dialog appears only when the server's versionCode is strictly greater; an equal
    // or lower version continues without it.
    if ((version != null) && (version.versionCode > versionCode)) {
      mDialog.setData(version)
      mDialog.show()
    } else {
      val sp = AHSharedRefrence.getInstance()
      // The first-launch flag is cleared only through the policy dialog's cancel observer.
      if (sp.isFirstLogin()) {
        mPolicyDialog.show()
      } else {
        toLogin()
      }
    }
  }

  private var versionInfo: AppVersionInfo? = null
  private lateinit var mDialog: AppVersionDialog
  private lateinit var mPolicyDialog: AppPolicyDialog
  private var isPause: Boolean = false

  /**
   * Set by onMessageEvent and read once in onActivityResult; when it is null, nothing is
   * installed.
   */
  var apkFile: File? = null

}
