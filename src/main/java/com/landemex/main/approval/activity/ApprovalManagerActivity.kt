/*
 * Shows a pull-to-refresh list of ApprovalMsgInfo entries by filling in the hooks of
 * BaseRefreshListActivity. onCreate sets the layout and title and starts a refresh. requestData
 * sends a GET to the approval list path, onNetSuccess parses the reply into ApprovalMsgInfo
 * objects for resolveData, and onNetComplete ends the refresh. Tapping a row opens its linkto
 * through LinkToUtils, and a custom decoration draws separators between rows.
 */
package com.landemex.main.approval.activity

import app.res.R

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.res.ViewIds

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.common.BaseRefreshListActivity
import com.landemex.main.linkto.LinkToUtils
import com.landemex.main.model.ApprovalMsgInfo

import okhttp3.Call

class ApprovalManagerActivity: BaseRefreshListActivity<ApprovalMsgInfo>(), View.OnClickListener {

    override fun addNoMoreView() {

    }

    override fun generateAdapter(): RecyclerBaseAdapter<ApprovalMsgInfo> {
        val adapter = ApprovalMsgInfoAdapter()
        // A null linkto is passed on as an empty string, so Uri.parse always gets a non-null
        // argument.
        adapter.setOnItemClickListener { rlView, position, data ->
            LinkToUtils.openLink(this, Uri.parse(data.linkto ?: ""))
        }
        return adapter
    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration {
        // 分隔线粗细
        val lineWidth = DisplayUtils.dip2px(this, 1f)
        // 左侧不画分隔线宽度
        val lineMargin = DisplayUtils.dip2px(this, 77f)

        val linePaint = Paint()
        linePaint.isAntiAlias = true
        linePaint.style = Paint.Style.FILL
        linePaint.color = resources.getColor(R.color.font_eb)
        // drawLine uses the stroke width as the line's thickness, so the painted line is as thick
        // as the gap reserved below each row.
        linePaint.strokeWidth = lineWidth.toFloat()

        // Each row gets lineWidth of space below it. onDraw draws a line in that space, starting
        // lineMargin in from the row's left edge and running to its right edge.
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.bottom = lineWidth
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val childCount = parent.childCount
                for (i in 0 until childCount) {
                    val view = parent.getChildAt(i)
                    // The line sits at the row's bottom plus lineWidth. For example, if dip2px
                    // returns 3 for 1dp and 231 for 77dp, a row ending at y=300 with left 0 gets a
                    // line at y=303 from x=231.
                    val lineY = (view.bottom + lineWidth).toFloat()
                    c.drawLine(
                        (view.left + lineMargin).toFloat(),
                        lineY,
                        view.right.toFloat(),
                        lineY,
                        linePaint
                    )
                }
            }
        }
    }

    override fun getRecyclerView(): RecyclerView {
        return findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).refreshableView
    }

    override fun getRefreshView(): PullToRefreshRecyclerView {
        return findViewById(ViewIds.ptr_view)
    }

    override fun onClick(v: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_approval_manager)

        findViewById<TextView>(ViewIds.txt_center).text = "审批管理"
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener { finish() }
        findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 500)

    }

    override fun onNetComplete(call: Call, caller: Any?) {
        refreshComplete()
    }

    override fun onNetSuccess(call: Call, caller: Any?, data: JSON?) {
        // Null data leaves the list untouched. Otherwise the data is written back to a string and
        // parsed as an array, so the reply must be a JSON array of ApprovalMsgInfo records.
        data?.let {
            val jsonString = it.toJSONString()
            val list = parseListData(jsonString)
            resolveData(list)
        }
    }

    override fun parseListData(jsonString: String): MutableList<ApprovalMsgInfo>? {
        return JSON.parseArray(jsonString,ApprovalMsgInfo::class.java)
    }

    override fun requestData(pageIndex: Int) {
        // pageIndex is ignored and the body is empty, so every call asks for the same list.
        // Together with checkLoadMore returning false, the screen shows a single page.
        val action = NetAction("/task/approvalProcess/initiate-approval/list")
        val jsonObject = JSONObject()

        getRequest(action,jsonObject)
    }
    override fun checkLoadMore(result: List<ApprovalMsgInfo>?): Boolean {
        return false
    }
}
