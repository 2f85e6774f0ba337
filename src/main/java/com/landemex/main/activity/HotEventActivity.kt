/*
 * Shows a paged, pull-to-refresh list of hot events and opens each event's H5 report page when an
 * item is tapped. requestData sends the page number and pageLimit to /common/app/events through
 * getRequest; onNetSuccess takes the records array from the response, parseListData turns it into
 * HotEventInfo objects, and resolveData receives them. onNetComplete calls refreshComplete, and
 * the adapter and row dividers come from the generate methods overridden here.
 */
package com.landemex.main.activity

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.common.BaseRefreshListActivity
import com.landemex.main.R
import com.landemex.main.model.HotEventInfo
import com.landemex.main.web.AHWebViewActivity

import okhttp3.Call

class HotEventActivity : BaseRefreshListActivity<HotEventInfo>(), View.OnClickListener {
    override fun getRecyclerView(): RecyclerView? {
        // Adds 30 px of padding above and below the list each time this is called; the value is in
        // pixels, not dp.
        return getRefreshView().refreshableView.apply {
            setPadding(0, 30, 0, 30)
        }
    }

    override fun getRefreshView(): PullToRefreshRecyclerView {
        return findViewById<PullToRefreshRecyclerView>(R.id.ptr_view)
    }

    override fun onClick(v: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_hot_list)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.txt_center).text = "热点事件"

        // Starts a pull refresh in code when the screen opens, so loading does not wait for the
        // user to pull.
        getRefreshView().doPullRefreshing(true, 100)
        // If mAdapter is null, no click handler is set; the URL joins BASE_H5 with the item id,
        // e.g. id 42 gives BASE_H5 followed by "/event/report/42".
        mAdapter?.setOnItemClickListener { view, position, item ->

            val intent = Intent(this@HotEventActivity, AHWebViewActivity::class.java)
            intent.putExtra("url", "${NetAction.BASE_H5}/event/report/${item.id}")
            startActivity(intent)

        }
    }

    override fun onNetComplete(call: Call, resultTag: Any?) {
        refreshComplete()
    }

    override fun onNetSuccess(call: Call, resultTag: Any?, result: JSON?) {
        if (result != null) {
            // A result that is not a JSONObject, or has no records, passes an empty string to
            // parseListData in place of the array text.
            val dataArr = (result as? JSONObject)?.getJSONArray("records")
            resolveData(parseListData(dataArr?.toJSONString() ?: ""))
        }
    }

    override fun parseListData(jsonString: String): MutableList<HotEventInfo> {
        // The elvis fallback turns a null parse result into an empty mutable list, so resolveData
        // is never passed null.
        return JSON.parseArray(jsonString, HotEventInfo::class.java) ?: mutableListOf()
    }

    override fun generateAdapter(): RecyclerBaseAdapter<HotEventInfo> {
        return HotEventInfoAdapter()
    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration {

        // The 16dp side inset is converted to pixels once when the decoration is built and then
        // reused for every row.
        val width = DisplayUtils.dip2px(this, 16F)
        val paint = Paint()
        paint.color = resources.getColor(R.color.font_cc)
        paint.isAntiAlias = true
        paint.strokeWidth = 2F
        return object : RecyclerView.ItemDecoration() {
            /**
             * onDrawOver paints after the items, so each 2px line lies on top of a row's bottom
             * edge, and only attached children are visited; e.g. with a 48px inset, a row spanning
             * 0 to 1080 gets a line from 48 to 1032.
             */
            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val childCount = parent.childCount
                for (i in 0 until childCount) {
                    val child = parent[i]
                    val bottom = child.bottom.toFloat()
                    val left = child.left.toFloat() + width
                    val right = child.right.toFloat() - width
                    c.drawLine(left, bottom, right, bottom, paint)
                }
            }
        }
    }

    override fun requestData(page: Int) {

        val netAc = NetAction("/common/app/events")
        val params = JSONObject()
        params["pageNum"] = page
        // pageLimit is inherited and sets how many records each page requests.
        params["pageSize"] = pageLimit
        getRequest(netAc, params)
    }

}
