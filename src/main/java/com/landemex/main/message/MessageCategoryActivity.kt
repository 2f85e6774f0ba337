/*
 * Shows the list of message categories from the message center endpoint and lets the user mark
 * every message as read. onCreate sets the layout, registers with EventBus, binds the click
 * listeners, shows loading and requests the list. The read-all tag changes three hooks: getMethod
 * sends it as a POST, parseResponse keeps only its code and message, and onNetSuccess reloads the
 * list after it succeeds. Other results with the center tag replace the adapter's data. Event
 * types 21 and 23 also reload the list, and onNetComplete hides loading after every request.
 */
package com.landemex.main.message

import app.res.R

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.BaseNetModel
import com.landemex.aihotellib.model.NetAction
import com.landemex.common.BaseListActivity
import com.landemex.main.linkto.LinkToUtils
import com.landemex.main.message.adapter.MessageCategoryAdapter
import com.landemex.main.model.MessageCategoryInfo

import app.res.ViewIds
import app.core.res.analytics.EventTracker

import java.io.IOException

import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

class MessageCategoryActivity : BaseListActivity<MessageCategoryInfo>() {

    /**
     * 初始化title等
     */
    override fun initViews() {
        super.initViews()
        // The end text view doubles as the "mark all read" button, and bindListener attaches its
        // click handler.
        findViewById<TextView>(ViewIds.txt_center).text = "消息中心"
        findViewById<TextView>(ViewIds.txt_end).text = "全部已读"
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * getItemOffsets leaves outRect untouched, so list items get no extra spacing.
     */
    override fun generateItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
            ) {
                // 不设置额外间距
            }
        }
    }

    private fun bindListener() {
        findViewById<TextView>(ViewIds.txt_end).setOnClickListener {
            allReaded()
        }
        // On an item click, a tracking event is recorded first, using typeTitle or an empty string
        // when it is null. Then the item's linkTo is parsed as a Uri and handed to LinkToUtils.
        mAdapter.setOnItemClickListener { _, _, item ->
            EventTracker.track(this@MessageCategoryActivity, item.typeTitle?:"", "消息中心")
            LinkToUtils.openLink(this@MessageCategoryActivity, Uri.parse(item.linkTo))
        }
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun getRecyclerView(): RecyclerView {
        return findViewById(ViewIds.recycler_view)
    }

    override fun getMethod(
            tag: Any,
            builder: Request.Builder,
            body: RequestBody
    ): Request.Builder {
        // Only the read-all request is sent as a POST carrying the body, and every other tag uses
        // the base method.
        if (TAG_MESSAGE_READALL == tag) {
            return builder.post(body)
        }
        return super.getMethod(tag, builder, body)
    }

    @Throws(IOException::class)
    override fun parseResponse(body: ResponseBody, tag: Any?): BaseNetModel<JSON> {
        // The read-all reply carries an integer payload, so it is parsed through ResponseTypeRef.
        // Only code and message are copied into a fresh BaseNetModel<JSON>, leaving its data
        // unset. body.string() consumes the OkHttp body, so the base parser is not called for this
        // tag.
        if (TAG_MESSAGE_READALL == tag) {
            val reader: BaseNetModel<Int> = JSON.parseObject(body.string(), ResponseTypeRef().type)
            val result = BaseNetModel<JSON>()
            result.code = reader.code
            result.message = reader.message
            return result
        }
        return super.parseResponse(body, tag)
    }

    override fun onNetSuccess(call: Call, tag: Any?, data: JSON?) {
        super.onNetSuccess(call, tag, data)
        if (TAG_MESSAGE_CENTER == tag) {
            // The JSON payload is read as an array of MessageCategoryInfo and replaces the
            // adapter's whole data set.
            val category = JSON.parseArray(data?.toJSONString(), MessageCategoryInfo::class.java)
            mAdapter.datas = category
        } else if (TAG_MESSAGE_READALL == tag) {
            // After read-all succeeds, the list is requested again so that it shows the updated
            // read state.
            initdata()
        }
    }

    override fun onMessageEvent(event: EventMessage) {
        when (event.eventType) {
            21 -> initdata()
            23 -> initdata()
        }
    }

    override fun onNetComplete(call: Call, tag: Any?) {
        // This does not call super, and it hides the loading indicator after both the list request
        // and the read-all request.
        hideLoading()
    }

    private fun initdata() {
        // No tag is passed here. The list branch in onNetSuccess runs only when the tag it
        // receives equals TAG_MESSAGE_CENTER, which is this same path string.
        getRequest(NetAction("/message/app/messageCenter"), JSONObject())
    }

    /**
     * 全部已读
     */
    private fun allReaded() {
        showLoading()
        // The path ends in "/0", but the tag is the shorter TAG_MESSAGE_READALL string. That
        // constant is what getMethod, parseResponse and onNetSuccess compare against.
        postRequest(NetAction("/message/app/readAll/0", TAG_MESSAGE_READALL),
                JSONObject())
    }

    override fun generateAdapter(): RecyclerBaseAdapter<MessageCategoryInfo> {
        return MessageCategoryAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindListener, because bindListener looks views up by id.
        setContentView(R.layout.activity_message_category)
        // Registration happens before the first request, and it is undone in onDestroy.
        EventBus.getDefault().register(this)
        bindListener()

        showLoading()
        initdata()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val TAG_MESSAGE_CENTER = "/message/app/messageCenter"
        private const val TAG_MESSAGE_READALL = "/message/app/readAll/"
    }
}
