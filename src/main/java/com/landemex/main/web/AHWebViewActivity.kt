/*
 * Hosts one web view that loads the URL from the starting intent and exposes a JavaScript bridge
 * named AiHotel so the page can call into the app. Bridge calls arrive off the main thread, so
 * those that touch the UI are posted to mainHandler. Results go back to the page by loading
 * javascript: URLs that call a function name the page supplied earlier. Picking an org or store is
 * a round trip: the bridge stores the callback name and starts ChooseStoreActivity for a result,
 * and onActivityResult answers that callback. The chrome client turns page camera and microphone
 * requests into runtime permission requests, which onRequestPermissionsResult settles.
 */
package com.landemex.main.web

import app.res.R

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.activity.BaseLibActivity
import com.landemex.aihotellib.constant.AHConstant
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.AHSharedRefrence
import com.landemex.aihotellib.utils.BarUtils
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.main.MainApplication
import com.landemex.main.linkto.LinkToUtils
import com.landemex.main.model.OrangeInfo
import com.landemex.main.model.UserInfo
import com.landemex.main.store.ChooseStoreActivity
import com.umeng.analytics.MobclickAgent

import app.res.ViewIds

/**
 * Open, as are several of its methods, so subclasses can change how the page is loaded, how the
 * bridge is installed, how titles are shown and how back is handled.
 */
open class AHWebViewActivity : BaseLibActivity() {
  companion object {
    val EXTRA_IS_ALL_MODE = "extra_is_all_mode"
    val EXTRA_ORANGE_INFO = "extra_orange_info"
    /**
     * Request codes that let onActivityResult tell whether chooseOrg or chooseStore started
     * ChooseStoreActivity; both are answered through chooseCallBack.
     */
    val REQUEST_ONLY_CHECK_CODE = 18
    val REQUEST_ONLY_STORE_CODE = 19
  }

  /**
   * With leftCallBack set, back is handed to the page: that function is called with
   * {code:200,message:"success",data:""}, and neither the history nor the activity changes.
   * Otherwise it steps back in the web view's history and finishes only when there is no history
   * left.
   */
  open fun back() {
    if (leftCallBack == null) {
      if (findViewById<WebView>(ViewIds.html_content).canGoBack()) {
        findViewById<WebView>(ViewIds.html_content).goBack()
      } else {
        finish()
      }
    } else {
      val map = JSONObject()
      map.put("code", 200);
      map.put("message", "success");
      map.put("data", "");
      findViewById<WebView>(ViewIds.html_content).loadUrl("javascript:" + leftCallBack + "(" + map + ")");
    }
  }

  /**
   * Order matters: the bridge, clients and settings are applied before loadUrl, so the first page
   * already sees AiHotel and reports its start to OwnerWebViewClient.
   */
  open fun initViews() {
    setHandlerListener()
    // Remote debugging of web content follows the app's debug flag.
    WebView.setWebContentsDebuggingEnabled(AHConstant.INSTANCE.isDebug)
    val webView = findViewById<WebView>(ViewIds.html_content)
    webView.isHorizontalScrollBarEnabled = false
    webView.setWebChromeClient(OwnerWebViewChromeClient())
    webView.setWebViewClient(OwnerWebViewClient())
    val settings = webView.getSettings()
    settings.cacheMode = WebSettings.LOAD_DEFAULT
    settings.setJavaScriptEnabled(true)
    settings.setDomStorageEnabled(true)
    settings.setGeolocationEnabled(true)
    settings.setAllowUniversalAccessFromFileURLs(true)
    settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
    // The appended marker and app version become part of the user agent every page and request
    // sees.
    settings.setUserAgentString(settings.getUserAgentString() + " aihotelbrowser/Android_" + AHConstant.VERSION_NAME)
    settings.setAllowFileAccess(true)
    settings.setJavaScriptCanOpenWindowsAutomatically(true)
    settings.setUseWideViewPort(true)
    settings.setLoadWithOverviewMode(true)
    loadUrl()
  }

  /**
   * Reads the url extra from the starting intent; subclasses may override this to load something
   * else.
   */
  open fun loadUrl() {
    val intent = intent
    var url: String? = null
    if (intent != null) {
      url = intent.getStringExtra("url")
    }
    findViewById<WebView>(ViewIds.html_content).loadUrl(url)
  }

  /**
   * Name of the page function set by chooseOrg or chooseStore and called from onActivityResult; a
   * later pick overwrites it, so only the latest caller is answered.
   */
  var chooseCallBack: String? = null

  var callBack: String? = null
  /**
   * When non-null, back presses are forwarded to this page function instead of navigating.
   */
  var leftCallBack: String? = null
  var isClip = false

  /**
   * The page the web view shows now, as its client last heard; the bridge reads it off the main
   * thread.
   */
  @Volatile var pageUrl: String? = null

  /** The page's camera or microphone request, answered once the user has answered for the app. */
  var webPermissionRequest: PermissionRequest? = null

  /**
   * Only RESULT_OK results reach the page; a cancelled chooser sends nothing back. A check pick
   * sends {code:200,message:"success",data:{orgId:...}}, and a store pick sends storeId instead.
   * With no OrangeInfo returned, the id is put as null.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (RESULT_OK == resultCode) {
      if (requestCode == REQUEST_ONLY_CHECK_CODE) {
        val orangeInfo = if (data == null) null else data
            .getSerializableExtra(ChooseStoreActivity.EXTRA_ORANGE_INFO) as? OrangeInfo
        val map = JSONObject()
        map.put("code", 200)
        map.put("message", "success")
        val data1 = JSONObject()
        // The id is sent as a string, so an id of 42 arrives as "42".
        data1.put("orgId", if (orangeInfo == null) null else orangeInfo.id.toString())
        map.put("data", data1)
        findViewById<WebView>(ViewIds.html_content).loadUrl(
            "javascript:" + chooseCallBack + "(" + map.toJSONString() + ")"
        )
      } else if (requestCode == REQUEST_ONLY_STORE_CODE) {
        val orangeInfo = if (data == null) null else data
            .getSerializableExtra(ChooseStoreActivity.EXTRA_ORANGE_INFO) as? OrangeInfo
        val map = JSONObject()
        map.put("code", 200)
        map.put("message", "success")
        val data1 = JSONObject()
        data1.put("storeId", if (orangeInfo == null) null else orangeInfo.storeId.toString())
        map.put("data", data1)
        findViewById<WebView>(ViewIds.html_content).loadUrl(
            "javascript:" + chooseCallBack + "(" + map.toJSONString() + ")"
        )
      }
    }
  }

  /**
   * System back goes through back(), so the page callback or the web history gets first say before
   * the activity closes.
   */
  override fun onBackPressed() {
    back()
  }

  /**
   * The code 0x10 must match the one passed to requestPermissions in onPermissionRequest. Other
   * codes, and results with no pending page request, are ignored.
   */
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    val request = webPermissionRequest
    if (requestCode != 0x10 || request == null) return
    // Cleared before answering, so a repeated result cannot answer the same request twice.
    webPermissionRequest = null
    // The page gets every resource it asked for only if every mapped permission was granted; an
    // empty result counts as a denial.
    if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
      request.grant(request.resources)
    } else {
      request.deny()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_web_view)
    initViews()
  }

  /**
   * Blanks the page and history, detaches the view from its parent, stops and destroys it, and
   * only then calls super.
   */
  override fun onDestroy() {
    val webView = findViewById<WebView>(ViewIds.html_content);
    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
    webView.clearHistory()
    webView.removeAllViews()
    (webView.getParent() as ViewGroup).removeView(webView)
    webView.stopLoading()
    webView.destroy()
    super.onDestroy()
  }

  /**
   * pauseTimers pauses timers for every web view in the process, and onResume resumes them, so the
   * two calls must stay paired.
   */
  override fun onPause() {
    super.onPause()
    val webView = findViewById<WebView>(ViewIds.html_content)
    webView.pauseTimers()
    webView.onPause()
  }

  override fun onResume() {
    super.onResume()
    val webView = findViewById<WebView>(ViewIds.html_content)
    webView.onResume()
    webView.resumeTimers()
  }

  @SuppressLint("SetJavaScriptEnabled")
  open fun setHandlerListener() {
    findViewById<WebView>(ViewIds.html_content).addJavascriptInterface(JsInterface(), "AiHotel")
  }

  /**
   * These methods run on a web view background thread, which is why UI work is posted to
   * mainHandler and pageUrl is volatile.
   */
  inner class JsInterface {

    /**
     * The annotated getter reaches JavaScript as getUserInfo(). It returns JSON with orgId, token,
     * storeId, orgType and isStore, or null for a foreign page or no current user. isStore is "1"
     * only when manType is 1 and orgType is 6. A missing positionRoles gives empty ids, orgType 0
     * and isStore "0".
     */
    @get:JavascriptInterface
    val userInfo: String?
      get() {
        // The token goes only to the app's own pages, those from the H5 base's scheme and host.
        val page = Uri.parse(pageUrl ?: "")
        val own = Uri.parse(NetAction.BASE_H5)
        // Authority includes the port, so a different host or port fails, and so does http against
        // https.
        if (page.scheme != own.scheme || page.authority != own.authority) return null
        val info = JSONObject()
        val currentUser = UserInfo.getInstance()
        if (null != currentUser) {
          val selectedPositionRole = currentUser.positionRoles
          val orgId = if (selectedPositionRole == null) "" else selectedPositionRole
              .orgId.toString()
          info.put("orgId", orgId)
          info.put("token", AHSharedRefrence.getInstance().getToken())
          val storeId = currentUser.positionRoles?.storeId?.toString() ?: ""
          info.put("storeId", storeId)
          info.put("orgType", currentUser.positionRoles?.orgType ?: 0)
          info.put(
              "isStore", if (currentUser.positionRoles?.manType == 1
                  && currentUser.positionRoles?.orgType == 6
              ) "1" else "0"
          )
          return info.toJSONString()
        }
        return null
      }

    /**
     * The json argument is ignored; the status bar height is returned in dp rather than pixels.
     */
    @JavascriptInterface
    fun getStatusHeight(json: String): Int = DisplayUtils.px2dip(
        this@AHWebViewActivity, BarUtils.getStatusBarHeight()
    )


    @JavascriptInterface
    fun showInnerLoading() {
      mainHandler.post { showLoading() }
    }

    @JavascriptInterface
    fun hideInnerLoading() {
      mainHandler.post { hideLoading() }
    }

    /**
     * Opens the app's main screen through a deep link carrying isLogin=true, then finishes this
     * activity; the json argument is unused.
     */
    @JavascriptInterface
    fun logout(json: String) {
      val intent = Intent()
      intent.setData(Uri.parse("aihotel://m.app.example/main?isLogin=true"))
      startActivity(intent)

      finish()
    }

    /**
     * The page passes {"callback":"fnName"}. The name is kept for onActivityResult, and the
     * chooser opens in all mode under REQUEST_ONLY_CHECK_CODE.
     */
    @JavascriptInterface
    fun chooseOrg(json: String) {
      val obj = JSON.parseObject(json)
      chooseCallBack = obj.getString("callback")
      val intent = Intent(this@AHWebViewActivity, ChooseStoreActivity::class.java)
      intent.putExtra(EXTRA_IS_ALL_MODE, true)
      startActivityForResult(intent, REQUEST_ONLY_CHECK_CODE)
    }

    @JavascriptInterface
    fun chooseStore(json: String) {
      val obj = JSON.parseObject(json)
      chooseCallBack = obj.getString("callback")
      val intent = Intent(this@AHWebViewActivity, ChooseStoreActivity::class.java)
      intent.putExtra(ChooseStoreActivity.EXTRA_IS_CHECK, false)
      intent.putExtra(ChooseStoreActivity.EXTRA_CHOOSE_STORE, true)
      intent.putExtra(ChooseStoreActivity.EXTRA_IS_ALL_MODE, true)
      startActivityForResult(intent, REQUEST_ONLY_STORE_CODE)
    }

    /**
     * Opens url in a new ATitleWebViewActivity with a title; either value is null if its key is
     * absent from the JSON.
     */
    @JavascriptInterface
    fun openWebPage(json: String) {
      val obj = JSON.parseObject(json)
      val url = obj.getString("url")
      val title = obj.getString("title")
      val intent = Intent(this@AHWebViewActivity, ATitleWebViewActivity::class.java)
      intent.putExtra("url", url)
      intent.putExtra("title", title)
      this@AHWebViewActivity.startActivity(intent)
    }

    /**
     * The given URL becomes the query string of the bundled asset page, so url a.pdf loads
     * index.html?a.pdf from android_asset.
     */
    @JavascriptInterface
    fun openPdf(json: String) {
      val obj = JSON.parseObject(json)
      val url = obj.getString("url")
      val intent = Intent(this@AHWebViewActivity, ATitleWebViewActivity::class.java)
      intent.putExtra("url", "file:///android_asset/index.html?$url")
      this@AHWebViewActivity.startActivity(intent)
    }

    /**
     * How the url is routed is left to LinkToUtils.openLink.
     */
    @JavascriptInterface
    fun goPage(json: String) {
      val urlObj = JSON.parseObject(json)
      val urltmp = urlObj.getString("url")
      LinkToUtils.openLink(this@AHWebViewActivity, Uri.parse(urltmp))
    }

    /**
     * Posted because back() uses the web view, which must be touched only on the main thread.
     */
    @JavascriptInterface
    fun goBack() {
      mainHandler.post { back() }
    }

    @JavascriptInterface
    fun changeStatusFont() {
    }

    @JavascriptInterface
    fun eventClick(json: String) {
      // The raw json string is passed as the analytics event id; it is not parsed.
      MobclickAgent.onEvent(this@AHWebViewActivity, json)
    }

    /**
     * fontColor must be a string Color.parseColor accepts. Only a color equal to Color.BLACK
     * passes true, so "#000000" passes true while "#333333" passes false.
     */
    @JavascriptInterface
    fun setBarStyleColor(json: String) {
      val obj = JSON.parseObject(json)
      val color = Color.parseColor(obj.getString("fontColor"))
      mainHandler.post { setChangeFonts(color == Color.BLACK) }
    }
  }

  /**
   * Hook called with each page title; empty here so subclasses can show it.
   */
  open fun receiveTitle(title: String?) {}

  inner class OwnerWebViewChromeClient : WebChromeClient() {

    override fun onPermissionRequest(request: PermissionRequest?) {
      // Below API 23 the request goes to the default handler, which denies it.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        super.onPermissionRequest(request)
        return
      }
      val resources: Array<String>? = request?.getResources()
      if (resources != null && resources.size > 0) {
        // The page names web resources; the app asks for the Android permissions behind them.
        webPermissionRequest = request
        requestPermissions(resources.map {
          when (it) {
            PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
            PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
            else -> it
          }
        }.toTypedArray(), 0x10)
      }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
      super.onProgressChanged(view, newProgress)
      // At 100 or more the bar hides; below that it shows the value, e.g. 40.
      if (newProgress >= 100) {
        val pb = findViewById<ProgressBar>(ViewIds.pb)
        pb.visibility = View.GONE
      } else {
        val pb = findViewById<ProgressBar>(ViewIds.pb)
        pb.progress = newProgress
      }

    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
      super.onReceivedTitle(view, title)
      // A page with no title pushes null. Because the top entry is swapped, title changes in this
      // web view leave the stack depth unchanged, except for the first push onto an empty stack.
      receiveTitle(title)
      val app = MainApplication.activityLifecycleCallbacks
      // Replace the current top title on the shared stack with the new one
      val stack = app.pupupStack
      if (!stack.isEmpty()) {
        stack.pop()
      }
      stack.push(title)
    }
  }

  inner class OwnerWebViewClient : WebViewClient() {
    /**
     * Hides the bar on finish as well as at full progress, whichever comes first.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
      super.onPageFinished(view, url)
      val pb = findViewById<ProgressBar>(ViewIds.pb)
      pb.visibility = View.GONE
    }

    /**
     * Records the URL for the userInfo origin check. This happens at page start, so pageUrl is
     * updated before the new page's scripts can call the bridge.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
      super.onPageStarted(view, url, favicon)
      pageUrl = url
      val pb = findViewById<ProgressBar>(ViewIds.pb)
      pb.visibility = View.VISIBLE
    }
  }

}
