/*
 * Builds OkHttp calls (JSON POST, GET with a query string, and multipart file uploads), records
 * each one in callRefs under its tag so it can be cancelled, and enqueues it. Responses come back
 * on an OkHttp thread, are parsed into a BaseNetModel and routed by its code to the success,
 * failure or logout-dialog path. Each path calls the onNetSync* hooks, which post the matching
 * onNet* hooks to mainHandler, so subclasses get main-thread callbacks. Entries are added on the
 * calling thread and removed or cleared through mainHandler posts; onDestroy cancels everything
 * still tracked.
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
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

open class BaseNetWorkActivity : BaseLibActivity() {
    companion object {
        private val TYPE_JSON = "application/json; charset=utf-8".toMediaType()
    }

    /**
     * Keyed by tag, so a second request with the same tag replaces the first entry and cancelCall
     * then reaches only the newer call; weak references may return null after collection while the
     * entry stays until removed.
     */
    val callRefs = HashMap<Any, WeakReference<Call>>()
    /**
     * Created in onCreate and shown only when the server answers with TOKEN_FAILED; null before
     * onCreate runs.
     */
    private var confirmDialog: LogoutConfirmDialog? = null
    /**
     * Lazy so that an overriding generateClient is consulted at the first request rather than
     * during construction.
     */
    private val httpClient: OkHttpClient by lazy { generateClient() }

    /**
     * Wraps the string as a JSON body, lets getMethod pick the verb, and tags the request so the
     * callbacks can read the tag back; the call is registered but not enqueued here.
     */
    private fun generateCall(url: String, json: String, tag: Any): Call {
        val body = json.toRequestBody(TYPE_JSON)
        val call = httpClient.newCall(getMethod(tag, Request.Builder().run {
            url(url)
        }, body).run {
            tag(tag)
        }.build()).apply {
            callRefs[tag] = WeakReference(this@apply)
        }
        return call
    }

    /**
     * Appends each key with its URL-encoded value, e.g. url "a?x=1" and {k:"v w"} give
     * "a?x=1&k=v+w&"; keys are not encoded, a null value becomes the text "null", and an empty
     * object leaves the URL unchanged.
     */
    private fun generateGetCall(url: String, json: JSONObject, tag: Any): Call {
        val urlBuilder = StringBuilder(url)
        if (json.keys.isNotEmpty()) {
            if (url.contains("?")) {
                urlBuilder.append("&")
            } else {
                urlBuilder.append("?")
            }
            json.keys.forEach {
                urlBuilder.append(it).append("=").append(URLEncoder.encode(json[it].toString(), "UTF-8")).append("&")
            }
        }
        val call = httpClient.newCall(Request.Builder().run {
            url(urlBuilder.toString())
        }.run {
            get()
        }.run {
            tag(tag)
        }.build()).apply {
            callRefs[tag] = WeakReference(this@apply)
        }
        return call
    }

    /**
     * Runs on the main thread, the same thread as the removals in the callbacks; each cancelled
     * call still reaches onFailure, which fires the failure and complete hooks but skips the error
     * message.
     */
    fun cancelAll() {
        mainHandler.post {
            this.callRefs.entries.forEach {
                val call = it.value.get()
                call?.cancel()
            }
            callRefs.clear()
        }
    }

    /**
     * Leaves the entry in place; it is removed when the cancelled call's onFailure runs.
     */
    fun cancelCall(tag: Any) {
        mainHandler.post {
            this.callRefs[tag]?.get()?.cancel()
        }
    }

    /**
     * Defaults to the shared client from OkHttpManager.
     */
    open fun generateClient(): OkHttpClient {
        return OkHttpManager.getClientInstance()
    }

    /**
     * Sends one file under the form field "files" with the caller's MIME type.
     */
    open fun generateFileCall(url: String, file: File, mimeType: String, tag: Any): Call {
        val body = file.asRequestBody(mimeType.toMediaType())
        val reqEntity: RequestBody = MultipartBody.Builder().run {
            setType(MultipartBody.FORM)
            addFormDataPart("files", file.name, body)
            build()
        }
        val call = httpClient.newCall(getMethod(tag, Request.Builder().run {
            url(url)
        }, reqEntity).run {
            tag(tag)
        }.build()).apply {
            callRefs[tag] = WeakReference(this@apply)
        }
        return call
    }

    /**
     * Same as the other overload but always declares the file as image/jpg.
     */
    open fun generateFileCall(url: String, file: File, tag: Any): Call {
        val body = file.asRequestBody("image/jpg".toMediaType())
        val reqEntity: RequestBody = MultipartBody.Builder().run {
            setType(MultipartBody.FORM)
            addFormDataPart("files", file.name, body)
            build()
        }
        val call = httpClient.newCall(getMethod(tag, Request.Builder().run {
            url(url)
        }, reqEntity).run {
            tag(tag)
        }.build()).apply {
            callRefs[tag] = WeakReference(this@apply)
        }
        return call
    }

    /**
     * Every file goes under the same "files" field; an empty list makes
     * MultipartBody.Builder.build throw, because a multipart body needs at least one part.
     */
    fun generateFilesCall(url: String, files: List<File>, tag: Any): Call {
        val reqEntity: RequestBody = MultipartBody.Builder().run {
            setType(MultipartBody.FORM)
            files.forEach {
                val body = it.asRequestBody("image/jpg".toMediaType())
                addFormDataPart("files", it.name, body)
            }
            build()
        }
        val call = httpClient.newCall(getMethod(tag, Request.Builder().run {
            url(url)
        }, reqEntity).run {
            tag(tag)
        }.build()).apply {
            callRefs[tag] = WeakReference(this@apply)
        }
        return call
    }

    // Sends the body as POST; subclasses may override to choose another method.
    open fun getMethod(tag: Any, builder: Request.Builder, body: RequestBody): Request.Builder {
        return builder.also {
            it.post(body)
        }
    }

    /**
     * Uses the action's URL and its action value as the tag.
     */
    open fun getRequest(action: NetAction, json: JSONObject) {
        getRequest(action.fetchUrl(), json, action.action)
    }

    /**
     * When no tag is given the path itself is the tag, which is also the callRefs key.
     */
    open fun getRequest(path: String, json: JSONObject, tag: Any? = null) {
        enqueueCall(generateGetCall(path, json, tag ?: path))
    }

    /**
     * Both callbacks run on an OkHttp worker thread, so UI work is only reached through
     * mainHandler posts.
     */
    private fun enqueueCall(call: Call) {
        call.enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                val tag = call.request().tag()
                mainHandler.post {
                    this@BaseNetWorkActivity.callRefs.remove(tag)
                }
                // The hooks fire even for cancelled calls; only the user-facing message depends on
                // the cancel check below.
                onNetSyncFailed(call, tag)
                onNetSyncComplete(call, tag)
                if (call.isCanceled()) {
                    return
                }
                // Unknown host and timeout get their own messages; any other IOException falls
                // back to the network_error string.
                when (e) {
                    is UnknownHostException -> {
                        showErrorMsg("当前网络不可用，请检查网络连接", tag)
                    }
                    is SocketTimeoutException -> {
                        showErrorMsg("网络连接超时，请稍后再试", tag)
                    }
                    else -> {
                        showErrorMsg(getString(R.string.network_error), tag)
                    }
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body
                val tag = call.request().tag()
                mainHandler.post {
                    this@BaseNetWorkActivity.callRefs.remove(tag)
                }
                // Only HTTP 200 with a body is parsed; every other status goes to the generic
                // error branch at the end.
                if (response.code == 200 && body != null) {
                    val data: BaseNetModel<JSON>
                    // A body that cannot be parsed counts as failure and shows the empty-data
                    // message.
                    try {
                        data = parseResponse(body, tag)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorMsg("数据返回为空，请稍后重试", tag)
                        onNetSyncFailed(call, tag)
                        onNetSyncComplete(call, tag)
                        return
                    }
                    if (data.code == NetCodeEnum.SUCCESS.code) {
                        // An exception thrown by an overriding onNetSyncSuccess is turned into a
                        // failure plus the generic message; complete still follows.
                        try {
                            onNetSyncSuccess(call, tag, data.result)
                        } catch (e: Exception) {
                            onNetSyncFailed(call, tag)
                            showErrorMsg(getString(R.string.network_error), tag)
                            e.printStackTrace()
                        }
                        onNetSyncComplete(call, tag)
                        return
                    } else if (data.code == NetCodeEnum.TOKEN_FAILED.code) {
                        onNetSyncFailed(call, tag)
                        onNetSyncComplete(call, tag)
                        if (!this@BaseNetWorkActivity.isFinishing) {
                            mainHandler.post {
                                confirmDialog?.show()
                            }
                        }
                        return
                    } else {
                        onNetSyncFailed(call, tag)
                        onNetSyncComplete(call, tag)
                        // Prefers the server's message and falls back to the generic network
                        // error.
                        showErrorMsg(data.message ?: getString(R.string.network_error), tag)
                        return
                    }
                } else {
                    onNetSyncFailed(call, tag)
                    onNetSyncComplete(call, tag)
                    showErrorMsg(getString(R.string.network_error), tag)
                    return
                }
            }
        })
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The dialog is built with the activity as its context, so it exists only after
        // super.onCreate.
        confirmDialog = LogoutConfirmDialog(this)
    }

    override fun onDestroy() {
        // Cancels tracked calls before the activity is torn down so their callbacks end on the
        // cancelled path.
        this.cancelAll()
        super.onDestroy()
    }

    /**
     * Empty main-thread hooks for subclasses; tag is the value given when the request was made.
     */
    open fun onNetComplete(call: Call, tag: Any?) {}

    open fun onNetFailed(call: Call, tag: Any?) {}

    open fun onNetSuccess(call: Call, tag: Any?, json: JSON?) {}

    /**
     * Called on the OkHttp thread; an override that skips super stops onNetComplete from running.
     */
    open fun onNetSyncComplete(call: Call, tag: Any?) {
        mainHandler.post {
            this@BaseNetWorkActivity.onNetComplete(call, tag)
        }
    }

    open fun onNetSyncFailed(call: Call, tag: Any?) {
        mainHandler.post {
            this@BaseNetWorkActivity.onNetFailed(call, tag)
        }
    }

    open fun onNetSyncSuccess(call: Call, tag: Any?, data: JSON?) {
        mainHandler.post {
            this@BaseNetWorkActivity.onNetSuccess(call, tag, data)
        }
    }

    @Throws(IOException::class)
    open fun parseResponse(body: ResponseBody, tag: Any?): BaseNetModel<JSON> {
        // body.string() reads and closes the stream, so the body can be consumed only once; the
        // result is parsed as BaseNetModel with a JSON result, and any exception is handled by the
        // caller in onResponse.
        return JSON.parseObject(body.string() ?: "{}", object : TypeReference<BaseNetModel<JSON>>() {}.type) as BaseNetModel<JSON>
    }

    /**
     * Serializes the JSON to a string and tags the call with action.action.
     */
    open fun postRequest(action: NetAction, json: JSON) {
        postRequest(action.fetchUrl(), json.toJSONString(), action.action)
    }

    open fun postRequest(url: String, json: String, tag: Any? = null) {
        enqueueCall(generateCall(url, json, tag ?: url))
    }

    /**
     * Uploads with the default image/jpg overload of generateFileCall.
     */
    open fun postRequest(action: NetAction, file: File) {
        postRequestFile(action.fetchUrl(), file, action.action)
    }

    fun postRequestFile(url: String, file: File, tag: Any? = null) {
        enqueueCall(generateFileCall(url, file, tag ?: url))
    }

    fun postRequestFiles(url: String, files: List<File>, tag: Any?) {
        enqueueCall(generateFilesCall(url, files, tag ?: url))
    }

    /**
     * Same path as postRequestFile but with an explicit MIME type.
     */
    fun postUploadFile(url: String, file: File, mimeType: String, tag: Any?) {
        enqueueCall(generateFileCall(url, file, mimeType, tag ?: url))
    }

    /**
     * Posted because it is called from OkHttp threads.
     */
    open fun showErrorMsg(msg: String, tag: Any?) {
        mainHandler.post {
            this.show(msg)
        }
    }
}
