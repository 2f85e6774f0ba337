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

import j.a0
import j.b0
import j.c0
import j.e_2
import j.f_2
import j.w
import j.x
import j.y
import j.z

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap

open class BaseNetWorkActivityGroup: BaseLibActivityGroup() {

    /**
     * Keyed by request tag, so a second request with the same tag replaces the earlier entry, and
     * cancelCall then reaches only the newest call.
     */
    val callRefs: HashMap<Any, WeakReference<e_2>> = hashMapOf()

    private val httpClient: y by lazy {
        generateClient()
    }

    open fun generateClient(): y {
        return OkHttpManager.getClientInstance()
    }

    /**
     * Also invoked from onDestroy, so pending calls are stopped when the activity ends.
     */
    fun cancelAll() {
        callRefs.forEach { entry ->
            val call = entry.value.get()
            call?.cancel()
        }
        callRefs.clear()
    }

    /**
     * Only cancels; the entry stays in callRefs until the call's own callback removes it.
     */
    fun cancelCall(tag: Any) {
        val wReference = callRefs[tag]
        wReference?.get()?.cancel()
    }

    private fun enqueueCall(call: e_2) {
        call.a(object : f_2 {
            override fun onFailure(call: e_2, e: IOException) {
                // The tag set on the request is read back here, so it is the same key used in
                // callRefs.
                val flag = call.S().h()
                callRefs.remove(flag)
                BaseLibActivity.mainHandler.post {
                    onNetFailed(call, flag)
                    onNetComplete(call, flag)
                    // A cancelled call still reports failure and completion, but shows no error
                    // message.
                    if (call.U()){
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

            // Runs on the client's callback thread, so JSON parsing happens off the main thread
            // and only the dispatch to callbacks is posted to the main handler.
            override fun onResponse(call: e_2, response: b0) {
                val netRg = response.a()
                val flag = call.S().h()
                callRefs.remove(flag)
                if (response.e() == 200 && netRg != null) {
                    val model: BaseNetModel<JSON>
                    try {
                        model = parseResponse(netRg)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        show("数据返回为空，请稍后重试")
                        onNetFailed(call, flag)
                        onNetComplete(call, flag)
                        return
                    }

                    BaseLibActivity.mainHandler.post {
                        // Every branch calls onNetComplete exactly once after the outcome
                        // callback, so subclasses can rely on it as the final hook per request.
                        when (model.code) {
                            NetCodeEnum.SUCCESS.code -> {
                                // An exception thrown by onNetSuccess is turned into onNetFailed,
                                // so a subclass may get both onNetSuccess and onNetFailed for one
                                // call.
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
                                // A token failure cancels every tracked request before the logout
                                // dialog appears, so no further responses arrive for the expired
                                // session.
                                cancelAll()
                                // Showing a dialog on a finishing activity is skipped because its
                                // window is going away.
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
    open fun parseResponse(netRg: c0): BaseNetModel<JSON> {
        return JSON.parseObject(
            netRg.f(),
            object : TypeReference<BaseNetModel<JSON>>() {}.type
        )
    }

    private fun generateCall(url: String, json: String, tag: Any) : e_2{
        val body: a0 = a0.a.a(json, TYPE_JSON)
        val builder = z.a_2()
        builder.b(url)
        val method = getMethod(tag, builder, body)

        method.a(tag)
        val request = method.a()
        val call = httpClient.a(request)
        callRefs[tag] = WeakReference(call)
        return call
    }

    private fun generateGetCall(url: String,json: JSONObject,tag: Any): e_2 {

        val newUrl = StringBuilder(url)
        // Parameters are appended after "?" or "&" without encoding, and a trailing "&" is always
        // left. For example, "a/b" with {k:1} becomes "a/b?k=1&".
        if (!url.contains("?")){
            newUrl.append("?")
        } else {
            newUrl.append("&")
        }

        json.keys.forEach {
            newUrl.append(it).append("=").append(json[it].toString())
                .append("&")
        }

        val builder = z.a_2()
        builder.b(newUrl.toString())
        builder.b()
        builder.a(tag)

        val request = builder.a()
        val call = httpClient.a(request)
        callRefs[tag] = WeakReference(call)
        return call
    }

    open fun generateFileCall(url: String,file: File,tag:Any): e_2{
        val fileBody = a0.a.a(file, w.f.a("image/jpg"))
        val multiBuilder = x.a_2()
        multiBuilder.a(x.h_3)
        multiBuilder.a("file", file.name, fileBody)
        val multiBody = multiBuilder.a()
        val builder = z.a_2()
        builder.b(url)
        val method = getMethod(tag, builder, multiBody)
        method.a(tag)
        val request = method.a()
        val call = httpClient.a(request)
        callRefs[tag] = WeakReference(call)
        return call
    }

    /**
     * Defaults to the builder's body-bearing method; subclasses override this to choose another
     * HTTP method for the same body.
     */
    open fun getMethod(tag: Any, builder: z.a_2, body: a0): z.a_2{
        builder.a(body)
        return builder
    }

    /**
     * Without a tag the url is used, so simultaneous uploads to one url share a single callRefs
     * entry.
     */
    fun postRequestFile(url: String,file: File,tag: Any? = null){
        enqueueCall(generateFileCall(url,file,tag?:url))
    }


    open fun  postRequest(actionPath: NetAction,json: JSON){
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

    open fun onNetSuccess(call: e_2,tag: Any?,json: JSON?) {

    }

    open fun onNetFailed(call: e_2, tag: Any?) {

    }

    open fun onNetComplete(call: e_2,tag: Any?){

    }

    /**
     * The dialog is created here and not at construction, because it needs the activity context.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        confirmDialog = LogoutConfirmDialog(this)
    }

    private lateinit var confirmDialog: LogoutConfirmDialog
    override fun onDestroy() {
        cancelAll()
        super.onDestroy()
    }

    companion object {
        @JvmField
        val TYPE_JSON: w = w.f.a("application/json; charset=utf-8")
    }
}
