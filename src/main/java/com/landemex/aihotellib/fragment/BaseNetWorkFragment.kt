/*
 * Base fragment that sends HTTP POST and GET requests through a shared OkHttp client, parses the
 * JSON envelope and routes each outcome to overridable callbacks. Each call is tagged with its
 * action, or with its path when no action is given, and a weak reference to it is kept in callRefs
 * under that tag so cancelAll or cancelCall can cancel it. The entry is removed when OkHttp
 * reports back on its worker thread. There the onNetSync* hooks run, and they post the onNet*
 * hooks that subclasses override to the main looper. For a 200 response the envelope code picks
 * success, a token failure that shows the logout dialog, or an error whose message is shown, and
 * each path ends with the complete callback.
 */
package com.landemex.aihotellib.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.landemex.aihotellib.R
import com.landemex.aihotellib.alert.LogoutConfirmDialog
import com.landemex.aihotellib.manager.OkHttpManager
import com.landemex.aihotellib.model.BaseNetModel
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.model.NetCodeEnum

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException

open class BaseNetWorkFragment : BaseLibFragment() {

    companion object {
        /**
         * Content type of every body built by generateCall.
         */
        val TYPE_JSON = "application/json; charset=utf-8".toMediaType()

        /**
         * One handler for all instances, used to move callbacks and toasts from OkHttp threads
         * onto the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Created in onActivityCreated and shown when the envelope code equals TOKEN_FAILED.
     */
    private lateinit var confirmDialog: LogoutConfirmDialog

    /**
     * Keyed by request tag, so a newer request with the same tag replaces the older entry, and
     * only the latest one can be cancelled by tag. Values are weak, so get() may return null, and
     * the cancel paths skip that case.
     */
    protected val callRefs = HashMap<Any, WeakReference<Call>>()

    /**
     * generateClient runs once, on the first request.
     */
    private val httpClient: OkHttpClient by lazy {
        generateClient()
    }

    /**
     * 网络请求简单配置
     * 可修改clientbuild，但禁止新create，全局用上一客户端
     */
    open fun generateClient(): OkHttpClient {
        return OkHttpManager.getClientInstance()
    }

    private fun generateCall(url: String, json: String, action: Any): Call {
        val body = json.toRequestBody(TYPE_JSON)

        val builder = Request.Builder()
            .url(url)

        // getMethod chooses the HTTP verb; by default it is POST with this body.
        val requestBuild = getMethod(action, builder, body)

        // The tag is read back in the callbacks to find the action and drop its entry from
        // callRefs.
        requestBuild.tag(action)
        val request = requestBuild.build()

        val call = httpClient.newCall(request)
        // Locked because the callbacks remove entries from OkHttp worker threads.
        synchronized(callRefs) { callRefs[action] = WeakReference(call) }
        return call
    }

    /**
     * Override to pick another verb per tag.
     */
    open fun getMethod(tag: Any, builder: Request.Builder, body: RequestBody): Request.Builder {
        builder.post(body)
        return builder
    }

    open fun postRequst(action: NetAction, json: JSON) {
        val url = action.fetchUrl()
        val jsonString = json.toJSONString()
        postRequest(url, jsonString, action.getAction())
    }

    /**
     * With a null action the path itself becomes the tag, e.g. postRequest("user/info", "{}") is
     * tagged "user/info".
     */
    open fun postRequest(path: String, json: String, action: Any? = null) {
        enqueueCall(generateCall(path, json, action ?: path))
    }

    private fun generateGetCall(url: String, json: JSONObject, action: Any): Call {
        val sb = StringBuilder(url)
        // If the URL already has a query, e.g. "a?k=v", parameters are appended after "&", giving
        // "a?k=v&x=1&".
        if (!url.contains("?")){
            sb.append("?")
        }else{
            sb.append("&")
        }
        // Values are URL encoded, and a trailing "&" is always left, e.g.
        // "a?x=1&".
        for (key in json.keys){
            // Only values are encoded, not keys, and a null value is sent as the text "null".
            sb.append(key).append("=").append(URLEncoder.encode(json[key].toString(), "UTF-8")).append("&")
        }
        val builder = Request.Builder()
            .url(sb.toString())
            .get()
            .tag(action)
        val request = builder.build()

        val call = httpClient.newCall(request)
        synchronized(callRefs) { callRefs[action] = WeakReference(call) }
        return call
    }

    open fun getRequest(action: NetAction, json: JSONObject) {
        val url = action.fetchUrl()
        getRequest(url, json, action.getAction())
    }

    /**
     * Same tagging rule as postRequest: the path is the tag when action is null.
     */
    open fun getRequest(path: String, json: JSONObject, action: Any? = null) {
        enqueueCall(generateGetCall(path, json, action ?: path))
    }

    private fun enqueueCall(call: Call) {
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                // Recovers the action or path that was set as the tag.
                val action = call.request().tag()
                synchronized(callRefs) { callRefs.remove(action) }


                // These run before the cancel check, so subclasses also get failed and complete
                // callbacks for calls cancelled by cancelAll or cancelCall.
                onNetSyncFailed(call, action)
                onNetSyncComplete(call, action)
                //网络请求结束时界面可能已经被销毁无法进行toast以及解析展示等操作，需要预防处理
                if (call.isCanceled()) return
                when (e) {
                    is UnknownHostException -> show("当前网络不可用，请检查网络连接")
                    is SocketTimeoutException -> show("网络连接超时，请稍后再试")
                    else -> show(R.string.network_error)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body
                val action = call.request().tag()
                synchronized(callRefs) { callRefs.remove(action) }
                // Any non-200 status or a missing body falls to the generic error branch at the
                // end.
                if (response.code == 200 && body != null) {
                    // Parsing runs on the worker thread, and any exception here, such as malformed
                    // JSON, is reported as failure.
                    val json = try {
                        parseResponse(body, action)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mainHandler.post {
                            show("数据返回为空，请稍后重试")
                        }
                        onNetSyncFailed(call, action)
                        onNetSyncComplete(call, action)
                        return
                    }

                    when (json.code) {
                        NetCodeEnum.SUCCESS.getCode() -> {
                            try {
                                // Only exceptions thrown before posting, such as this cast when
                                // result is not a JSON, are caught here. onNetSuccess itself runs
                                // later on the main thread, outside this try.
                                onNetSyncSuccess(call, action, json.result as JSON?)
                            } catch (e: Exception) {
                                onNetSyncFailed(call, action)
                                show(getString(R.string.network_error))
                                e.printStackTrace()
                            }
                            // Complete follows either success or the failure raised in the catch.
                            onNetSyncComplete(call, action)
                        }
                        NetCodeEnum.TOKEN_FAILED.getCode() -> {
                            onNetSyncFailed(call, action)
                            onNetSyncComplete(call, action)
                            // The dialog is only posted while the fragment is attached and its
                            // activity is not finishing.
                            if (isAdded){
                                //说明当前是登录状态，需要进行强制退出登录
                                activity?.let {
                                    if (!it.isFinishing){
                                        mainHandler.post {
                                            confirmDialog.show()
                                        }
                                    }
                                }
                            }
                        }
                        else -> {
                            onNetSyncFailed(call, action)
                            onNetSyncComplete(call, action)
                            //返回错误提示
                            mainHandler.post {
                                // The server's message is preferred, and the generic network error
                                // is used when it is null.
                                show(json.message ?: getString(R.string.network_error))
                            }
                        }
                    }
                } else {
                    onNetSyncFailed(call, action)
                    onNetSyncComplete(call, action)
                    mainHandler.post {
                        show(R.string.network_error)
                    }
                }
            }
        })
    }

    /**
     * 如果有需要异步解压和解密的情况，请在这里处理
     */
    open fun parseResponse(body: ResponseBody, action: Any?): BaseNetModel<JSON?> {
        // body.string() reads the whole body, and the TypeReference keeps the generic type, so
        // result is parsed as JSON.
        return JSON.parseObject(
            body.string(),
            object : TypeReference<BaseNetModel<JSON?>?>() {}.type
        )
    }

    override fun onDestroy() {
        // Cancelled calls still reach onFailure, so subclasses get onNetFailed and onNetComplete
        // posts after this.
        cancelAll()
        super.onDestroy()
    }

    /**
     *页面销毁调用
     */
    fun cancelAll() {
        synchronized(callRefs) {
            callRefs.forEach {
                it.value.get()?.cancel()
            }
            // Callbacks that arrive later remove keys that are already gone, which has no effect.
            callRefs.clear()
        }
    }

    /**
     *关闭部分请求
     */
    fun cancelCall(tag: Any) {
        // The lookup is done under the lock and cancel runs outside it. The entry stays until the
        // callback removes it.
        synchronized(callRefs) { callRefs[tag] }?.get()?.cancel()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity!! throws if the fragment has no activity at this point.
        confirmDialog = LogoutConfirmDialog(activity!!)
    }

    //不要在以下方法中进行view操作
    open fun onNetSuccess(call: Call, action: Any?, json: JSON?) {}

    open fun onNetFailed(call: Call, action: Any?) {}

    open fun onNetComplete(call: Call, action: Any?) {}


    /**
     * The Sync hooks run on the OkHttp thread, so an override can do work there before or instead
     * of posting to the main thread.
     */
    open fun onNetSyncSuccess(call: Call, action: Any?, json: JSON?) {
        mainHandler.post {
            onNetSuccess(call, action, json)
        }
    }

    open fun onNetSyncFailed(call: Call, action: Any?) {
        mainHandler.post {
            onNetFailed(call, action)
        }
    }

    open fun onNetSyncComplete(call: Call, action: Any?) {
        mainHandler.post {
            onNetComplete(call, action)
        }
    }
}
