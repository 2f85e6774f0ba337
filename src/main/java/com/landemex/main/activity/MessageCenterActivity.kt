/*
 * Shows a paged list of announcement messages of one type, taken from the "type" intent extra,
 * inside a pull-to-refresh list, and keeps their read state in sync with the server. Tapping an
 * item that has a link opens the link and, if the item is unread, sends a read-status request for
 * it; the title-bar action sends a read-all request for the current type. Every network callback
 * tells requests apart by tag, and onNetSuccess, onNetComplete, getMethod and parseResponse all
 * compare against the same path strings or ReadStatusTag, so a tag must stay identical in all
 * four.
 */
package com.landemex.main.activity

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
import com.alibaba.fastjson.TypeReference
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.BaseNetModel
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.common.BaseRefreshListActivity
import com.landemex.main.linkto.LinkToUtils
import com.landemex.main.model.MessageInfo

import app.res.ViewIds
import app.core.res.message.ReadStatusTag

import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

class MessageCenterActivity : BaseRefreshListActivity<MessageInfo>(), View.OnClickListener {

  override fun generateAdapter(): RecyclerBaseAdapter<MessageInfo> {
    val adapter = MessageInfoAdapter()
    // Items with no linkTo do nothing on tap, so they are never marked read from here; an item is
    // marked read only when its status is 0.
    adapter.setOnItemClickListener { _, position, t ->
      t.linkTo?.also { linkStr ->
        val uri = Uri.parse(linkStr)
        LinkToUtils.openLink(this@MessageCenterActivity, uri)
        if (t.status == 0) {
          // The position travels inside the request tag so that a successful response can redraw
          // just this row.
          changeMsgStatus(t.readId, position, t)
        }
      }
    }
    return adapter
  }

  override fun generateItemDecoration(): RecyclerView.ItemDecoration {
    return object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Each row gets a 2-pixel gap below it.
        outRect.bottom = 2
      }
    }
  }

  /**
   * Read from the intent in onCreate before the first refresh, then sent as the list filter and
   * appended to the read-all path.
   */
  private var currentType = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_message_center)
    findViewById<ImageView>(ViewIds.iv_back).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        finish()
      }
    })
    // Falls back to 0 when the extra is absent.
    currentType = intent.getIntExtra("type", 0)
    val title = intent.getStringExtra("title") ?: "公告通知"
    findViewById<TextView>(ViewIds.txt_center).text = title
    findViewById<TextView>(ViewIds.txt_end).also {
      it.text = "全部已读"
      it.setOnClickListener {
        allReaded()
      }
    }
    // Starts a refresh right after setup, so the list loads without the user pulling.
    findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
  }

  override fun getRecyclerView(): RecyclerView {
    val ptr = findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view)
    return ptr.refreshableView
  }

  override fun onClick(v: View) {

  }

  override fun getRefreshView(): PullToRefreshRecyclerView {
    return findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view)
  }

  override fun parseListData(jsonString: String): MutableList<MessageInfo> {
    return JSON.parseArray(jsonString, MessageInfo::class.java) ?: mutableListOf()
  }

  override fun requestData(pageNo: Int) {
    showLoading()
    val netAction = NetAction("/message/app/announcements")
    val params = JSONObject()
    // The page number is sent twice, as pageNo and as pageNum, and the page size comes from the
    // base class's pageLimit.
    params["pageNo"] = pageNo
    params["pageSize"] = pageLimit
    params["pageNum"] = pageNo
    params["type"] = currentType
    // NetAction is built from the path alone here, and the callbacks find this request by
    // comparing its tag to that same path string.
    getRequest(netAction, params)
  }

  override fun onNetSuccess(call: Call, requestTag: Any?, responseData: JSON?) {
    if (requestTag == "/message/app/announcements") {
      responseData as JSONObject
      // The list sits under "records"; when that array is absent, an empty string is parsed
      // instead, and the elvis in parseListData turns a null parse result into an empty list.
      val dataArray = responseData.getJSONArray("records")?.toJSONString() ?: ""
      val dataResult = parseListData(dataArray)
      resolveData(dataResult)
    } else if (requestTag == "/message/app/readAll/") {
      // After read-all succeeds, the list is reloaded so that every row shows the server's read
      // state.
      EventBus.getDefault().post(EventMessage(21))
      findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 200)
    } else if (requestTag is ReadStatusTag) {
      // The item is changed in place and only its row is redrawn, with no reload.
      requestTag.info.status = 1
      mAdapter.notifyItemChanged(requestTag.position)
      EventBus.getDefault().post(EventMessage(21))
    }
  }

  override fun onNetComplete(call: Call, requestTag: Any?) {
    if (requestTag == "/message/app/announcements") {
      // Only the list request ends the refresh animation, but the loading indicator is hidden
      // after every request.
      refreshComplete()
    }
    hideLoading()
  }

  override fun getMethod(tag: Any, builder: Request.Builder, body: RequestBody): Request.Builder {
    // read-status and read-all requests attach the body here; all others use the default
    if (tag is ReadStatusTag || tag == "/message/app/readAll/") {
      // Read-status and read-all requests are issued through postRequest, yet here they are sent
      // with the PUT method.
      builder.put(body)
    } else {
      return super.getMethod(tag, builder, body)
    }
    return builder
  }

  override fun parseResponse(body: ResponseBody, tag: Any?): BaseNetModel<JSON> {
    // readAll answers with an Int payload; only code and message are passed on
    return if (tag == "/message/app/readAll/") {
      // The payload here is an Int, so it is parsed with its own TypeReference and re-wrapped;
      // only code and message are copied, and the data field is left unset.
      val intModel = JSON.parseObject<BaseNetModel<Int>>(body.string(), ReadAllResponseType().type)
      BaseNetModel<JSON>().also { data ->
        data.code = intModel.code
        data.message = intModel.message
      }
    } else {
      super.parseResponse(body, tag)
    }
  }

  private fun changeMsgStatus(readId: Long, position: Int, info: MessageInfo) {
    // The tag holds the item and its position, so onNetSuccess can set status to 1 and refresh
    // that row.
    val action = NetAction("/message/app/message/readStatus/${readId}", ReadStatusTag(info, position))
    val params = JSONObject()
    params["readId"] = readId
    postRequest(action, params)
  }

  private fun allReaded() {
    showLoading()
    // The URL includes currentType, but the tag is the fixed path without it, which is the string
    // the callbacks compare against.
    val action = NetAction("/message/app/readAll/$currentType", "/message/app/readAll/")
    postRequest(action, JSONObject())
  }

  /**
   * Keeps the generic BaseNetModel<Int> type at runtime so fastjson can parse the read-all
   * response.
   */
  class ReadAllResponseType : TypeReference<BaseNetModel<Int>>()
}
