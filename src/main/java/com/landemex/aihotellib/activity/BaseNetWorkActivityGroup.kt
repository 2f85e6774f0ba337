/*
 * Sends JSON POST, query-string GET and multipart file requests through one OkHttp client, and
 * records each Call under its tag in callRefs so it can be cancelled alone, all together, or when
 * the activity is destroyed. OkHttp delivers results on a worker thread. enqueueCall parses the
 * body into BaseNetModel there, then posts to BaseLibActivity.mainHandler to drop the tag and run
 * the onNetSuccess or onNetFailed hook, followed by onNetComplete. A TOKEN_FAILED code cancels
 * every pending call and shows the logout dialog, which onCreate must already have built.
 * Subclasses can replace the client, the HTTP method and the parser through open factory methods.
 */
package com.landemex.aihotellib.activity

import android.os.Bundle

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
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.URLEncoder
import java.util.HashMap

open class BaseNetWorkActivityGroup: BaseLibActivityGroup() {

    /**
     * Keys are request tags, which default to the URL. Reusing a tag overwrites the earlier entry,
     * so cancelCall then reaches only the newest call with that tag.
     */
    val callRefs: HashMap<Any, WeakReference<Call>> = hashMapOf()

    /**
     * Lazy, so the first request decides which client generateClient returns, including any
     * subclass override.
     */
    private val httpClient: OkHttpClient by lazy {
        generateClient()
    }

    open fun generateClient(): OkHttpClient {
        return OkHttpManager.getClientInstance()
    }

    /**
     * Cancelled calls still reach onFailure, so their onNetFailed and onNetComplete hooks run, but
     * the toast is skipped because isCanceled is true.
     */
    fun cancelAll() {
        callRefs.forEach { entry ->
            val call = entry.value.get()
            call?.cancel()
        }
        callRefs.clear()
    }

    /**
     * The map entry stays until the cancelled call's onFailure posts its removal. If the Call was
     * already collected, nothing happens.
     */
    fun cancelCall(tag: Any) {
        val wReference = callRefs[tag]
        wReference?.get()?.cancel()
    }

    private fun enqueueCall(call: Call) {
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val flag = call.request().tag()
                // The removal goes through the handler so that this plain HashMap is never changed
                // from OkHttp's worker thread.
                BaseLibActivity.mainHandler.post { callRefs.remove(flag) }
                BaseLibActivity.mainHandler.post {
                    onNetFailed(call, flag)
                    onNetComplete(call, flag)
                    // The hooks above run even for cancelled calls; only the user-facing message
                    // is suppressed.
                    if (call.isCanceled()){
                        return@post 
                    }
                    when(e){
                        is UnknownHostException -> {
                            show("当前网络不可用，请检查网络连接")
                        }
                        is SocketTimeoutException -> {
                            show("网络连接超时，请稍后再试")
                        }
                        else -> {
                            show(R.string.network_error)
                        }
                    }
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val netRg = response.body
                val flag = call.request().tag()
                BaseLibActivity.mainHandler.post { callRefs.remove(flag) }
                // Only exactly 200 counts as success here; 204 or any other status falls to the
                // generic error branch.
                if (response.code == 200 && netRg != null) {
                    val model: BaseNetModel<JSON>
                    // Parsing happens on the worker thread. Any exception ends handling here with
                    // one failure toast and both hooks.
                    try {
                        model = parseResponse(netRg)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        BaseLibActivity.mainHandler.post {
                            show("数据返回为空，请稍后重试")
                            onNetFailed(call, flag)
                            onNetComplete(call, flag)
                        }
                        return
                    }

                    BaseLibActivity.mainHandler.post {
                        when (model.code) {
                            NetCodeEnum.SUCCESS.code -> {
                                // If a subclass's onNetSuccess throws, the error is caught,
                                // onNetFailed runs, and onNetComplete still follows once.
                                try {
                                    onNetSuccess(call, flag, model.result)
                                } catch (e: Exception) {
                                    onNetFailed(call, flag)
                                    show(getString(R.string.network_error))
                                    e.printStackTrace()
                                }
                                onNetComplete(call, flag)
                            }
                            NetCodeEnum.TOKEN_FAILED.code -> {
                                /*显示登录超时的弹窗*/
                                onNetFailed(call, flag)
                                onNetComplete(call, flag)
                                // This runs after this call's own hooks. Other pending calls then
                                // get their failure hooks through onFailure, without toasts.
                                cancelAll()
                                // The dialog is not shown once the activity is finishing.
                                if (!isFinishing) confirmDialog.show()
                            }
                            else -> {
                                onNetFailed(call, flag)
                                onNetComplete(call, flag)
                                show(model.message ?: getString(R.string.network_error))
                            }
                        }
                    }
                } else {
                    BaseLibActivity.mainHandler.post {
                        onNetFailed(call, flag)
                        onNetComplete(call, flag)
                        show(R.string.network_error)
                    }
                }
            }
        })
    }

    @Throws(IOException::class)
    open fun parseResponse(netRg: ResponseBody): BaseNetModel<JSON> {
        return JSON.parseObject(
            netRg.string(),
            object : TypeReference<BaseNetModel<JSON>>() {}.type
        )
    }

    private fun generateCall(url: String, json: String, tag: Any) : Call{
        val body: RequestBody = json.toRequestBody(TYPE_JSON)
        val builder = Request.Builder()
        builder.url(url)
        // getMethod chooses the HTTP verb; the default attaches the body as POST.
        val method = getMethod(tag, builder, body)

        // The callbacks read this tag back through request().tag() to find the map entry and to
        // pass it to the hooks.
        method.tag(tag)
        val request = method.build()
        val call = httpClient.newCall(request)
        callRefs[tag] = WeakReference(call)
        return call
    }

    private fun generateGetCall(url: String,json: JSONObject,tag: Any): Call {

        val newUrl = StringBuilder(url)
        // Parameters are appended after "?" or "&" with form-encoded values, and a trailing "&" is
        // always left. For example, "a/b" with {k:1} becomes "a/b?k=1&".
        if (!url.contains("?")){
            newUrl.append("?")
        } else {
            newUrl.append("&")
        }

        json.keys.forEach {
            // Keys are appended unencoded and only values are form-encoded. A null value becomes
            // the text "null" through Kotlin's nullable toString.
            newUrl.append(it).append("=").append(URLEncoder.encode(json[it].toString(), "UTF-8"))
                .append("&")
        }

        val builder = Request.Builder()
        builder.url(newUrl.toString())
        builder.get()
        builder.tag(tag)

        val request = builder.build()
        val call = httpClient.newCall(request)
        callRefs[tag] = WeakReference(call)
        return call
    }

    open fun generateFileCall(url: String,file: File,tag:Any): Call{
        // Every file is sent with media type image/jpg under the form field "file", whatever its
        // real content.
        val fileBody = file.asRequestBody("image/jpg".toMediaType())
        val multiBuilder = MultipartBody.Builder()
        multiBuilder.setType(MultipartBody.FORM)
        multiBuilder.addFormDataPart("file", file.name, fileBody)
        val multiBody = multiBuilder.build()
        val builder = Request.Builder()
        builder.url(url)
        val method = getMethod(tag, builder, multiBody)
        method.tag(tag)
        val request = method.build()
        val call = httpClient.newCall(request)
        callRefs[tag] = WeakReference(call)
        return call
    }

    open fun getMethod(tag: Any, builder: Request.Builder, body: RequestBody): Request.Builder{
        builder.post(body)
        return builder
    }

    fun postRequestFile(url: String,file: File,tag: Any? = null){
        // Without a tag the URL is used, so concurrent uploads to the same URL share one entry in
        // callRefs.
        enqueueCall(generateFileCall(url,file,tag?:url))
    }


    open fun  postRequest(actionPath: NetAction,json: JSON){
        // The action from NetAction becomes the tag, so the hooks can tell requests apart by
        // action rather than by URL.
        postRequest(actionPath.fetchUrl(),json.toJSONString(),actionPath.getAction())
    }

    open fun postRequest(url: String,json: String,tag: Any? = null){
        enqueueCall(generateCall(url,json,tag?: url))
    }
    open fun postRequest(actionPath: NetAction,netRg: File){
        postRequestFile(actionPath.fetchUrl(),netRg,actionPath.getAction())
    }
    open fun getRequest(actionPath: NetAction,json: JSONObject){
        getRequest(actionPath.fetchUrl(),json,actionPath.getAction())
    }
    open fun getRequest(url: String,json: JSONObject,tag: Any? = null){
        enqueueCall(generateGetCall(url,json,tag?:url))
    }

    /**
     * All three hooks run on the main thread. For a normal response, onNetComplete runs after
     * exactly one of onNetSuccess or onNetFailed.
     */
    open fun onNetSuccess(call: Call,tag: Any?,json: JSON?) {

    }

    open fun onNetFailed(call: Call, tag: Any?) {

    }

    open fun onNetComplete(call: Call,tag: Any?){

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must happen before any response can arrive. A TOKEN_FAILED result before then would
        // hit the uninitialized lateinit field.
        confirmDialog = LogoutConfirmDialog(this)
    }

    private lateinit var confirmDialog: LogoutConfirmDialog
    override fun onDestroy() {
        // Calls are cancelled before super.onDestroy, but their posted callbacks can still run
        // against the finishing activity.
        cancelAll()
        super.onDestroy()
    }

    companion object {
        /**
         * The media type used for every JSON POST body built in generateCall.
         */
        @JvmField
        val TYPE_JSON: MediaType = "application/json; charset=utf-8".toMediaType()
    }
}
