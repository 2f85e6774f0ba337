/*
 * Shows a contact directory as an expandable tree built from one network reply. requestData reads
 * the search box, sets isSearchMode and sends the request. onNetSyncSuccess parses the reply into
 * TaskExecuteTreeInfo nodes, and resolveDatas recursively turns them into ConstantTreeInfo nodes
 * that are linked to their parents. The result is handed to the adapter through the main handler.
 * isSearchMode must be set before the reply is resolved, because each node copies it into
 * isExpanding, so a search shows the tree already opened.
 */
package com.landemex.main.store

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.activity.BaseLibActivity
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.common.BaseRefreshListActivity
import com.landemex.main.R
import com.landemex.main.model.ConstantTreeInfo
import com.landemex.main.model.TaskExecutePositionInfo
import com.landemex.main.model.TaskExecuteTreeInfo
import com.landemex.main.model.TaskExecuteUserInfo

import okhttp3.Call

/**
 * 通讯录
 */
class StoreConstantActivity2 : BaseRefreshListActivity<ConstantTreeInfo>(), View.OnClickListener {

    /**
     * Created once; generateAdapter attaches userClickListener to this instance before handing it
     * to the base list.
     */
    val selfAdapter = StoreConstantTreeInfoAdapter()

    /**
     * Row view last marked selected; userClickListener clears it before selecting the tapped one,
     * so this listener leaves at most one row highlighted.
     */
    var currentView: View? = null

    private fun parseListDatas(dataStr: String): List<TaskExecuteTreeInfo>? {
        return JSON.parseArray(dataStr, TaskExecuteTreeInfo::class.java)
    }

    // 是否处于搜索状态
    private var isSearchMode: Boolean = false

    /**
     * 将岗位和人员组装成树形结构
     */
    private fun resolveDatas(
            list: List<Any>,
            parent: ConstantTreeInfo? = null
    ): ArrayList<ConstantTreeInfo> {
        // Each node is added to resultList before its fields and children are filled, so sibling
        // order follows the input order. Elements that are none of the three handled types are
        // skipped.
        val resultList: ArrayList<ConstantTreeInfo> = ArrayList()
        list.forEach {
            if (it is TaskExecuteTreeInfo) { // 拓扑结构
                val treeInfo = ConstantTreeInfo()
                resultList.add(treeInfo)

                treeInfo.orgId = it.id
                treeInfo.type = it.type
                treeInfo.modeType = 0  // 0 : 拓扑结构 1: 岗位 2:人员
                treeInfo.orgName = it.name
                treeInfo.orgType = it.type
                treeInfo.storeId = it.storeId // 门店id
                treeInfo.parent = parent // 父节点
                treeInfo.mode = 0
                treeInfo.isExpanding = isSearchMode // 是否处于扩展状态

                // Sub-organisations come first and positions are appended after them; an
                // organisation with 2 sub-organisations and 3 positions ends with 5 children in
                // that order.
                if ((it.children != null) && it.children!!.isNotEmpty()) { // 子拓扑
                    val children = resolveDatas(it.children!!, treeInfo)
                    treeInfo.children = children
                }
                if ((it.positions != null) && it.positions!!.isNotEmpty()) { // 岗位信息
                    val children = resolveDatas(it.positions!!, treeInfo)
                    // The cast holds because children was just assigned from resolveDatas, which
                    // returns an ArrayList.
                    if (treeInfo.children != null && treeInfo.children!!.isNotEmpty()) {
                        (treeInfo.children as ArrayList).addAll(children)
                    } else {
                        treeInfo.children = children
                    }
                }
            } else if (it is TaskExecutePositionInfo) { // 岗位
                val treeInfo = ConstantTreeInfo()
                resultList.add(treeInfo)
                treeInfo.orgId = it.orgId
                treeInfo.type = it.type
                treeInfo.modeType = 1  // 0 : 拓扑结构 1: 岗位 2:人员
                treeInfo.orgName = it.orgName
                treeInfo.orgType = it.orgType
                treeInfo.posId = it.posId
                treeInfo.posName = it.posName
                treeInfo.isExpanding = isSearchMode // 是否处于扩展状态
                treeInfo.parent = parent // 父节点
                treeInfo.mode = 0

                if ((it.employees != null) && it.employees!!.isNotEmpty()) { // 人员信息
                    // Employees become the children of their position, giving the order
                    // organisation, then position, then person.
                    treeInfo.children = resolveDatas(it.employees!!, treeInfo)
                }
            } else if (it is TaskExecuteUserInfo) { // 人员
                val treeInfo = ConstantTreeInfo()
                resultList.add(treeInfo)
                treeInfo.orgId = it.orgId
                treeInfo.modeType = 2  // 0 : 拓扑结构 1: 岗位 2:人员
                // A person takes organisation name, position name, type and orgType from its
                // parent position; with no parent, type falls back to 9 and orgType to 0.
                treeInfo.orgName = parent?.orgName
                treeInfo.posName = parent?.posName
                treeInfo.type = parent?.type ?: 9
                treeInfo.orgType = parent?.orgType ?: 0
                treeInfo.posId = it.posId
                treeInfo.empId = it.empId
                treeInfo.isExpanding = isSearchMode // 是否处于扩展状态
                treeInfo.empName = it.empName
                treeInfo.image = it.image
                treeInfo.phone = it.phone
                treeInfo.sex = it.sex
                // Persons get mode 2, while organisations and positions get mode 0.
                treeInfo.mode = 2
                treeInfo.parent = parent // 父节点
            }
        }
        return resultList
    }

    override fun generateAdapter(): RecyclerBaseAdapter<ConstantTreeInfo> {
        selfAdapter.setOnUserClickListener(userClickListener)

        return selfAdapter
    }

    override fun addNoMoreView() {

    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Leaves a 2-pixel gap below every row (outRect values are in pixels).
                outRect.bottom = 2
            }
        }
    }

    override fun getRecyclerView(): RecyclerView? {
        // 20dp of bottom padding is converted to pixels so the last row is not flush with the
        // screen edge.
        val padding = DisplayUtils.dip2px(this, 20.0f)
        val recyclerView = findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).refreshableView
        recyclerView.setPadding(0, 0, 0, padding)
        return recyclerView
    }

    override fun getRefreshView(): PullToRefreshRecyclerView {
        return findViewById(R.id.ptr_view)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.btn_search -> {
                // Searching reruns a pull refresh, which ends in requestData reading the current
                // search text.
                getRefreshView().doPullRefreshing(true, 100)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_constant2)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_center).text = "通讯录"
        findViewById<TextView>(R.id.btn_search).setOnClickListener(this)
        // Starts the first load only after the click listeners are wired.
        getRefreshView().doPullRefreshing(true, 100)
    }

    override fun onNetComplete(call: Call, tag: Any?) {
        // The refresh indicator and loading view are closed here whatever the outcome of the
        // request.
        refreshComplete()
        hideLoading()
    }

    override fun onNetSyncSuccess(call: Call, tag: Any?, response: JSON?) {
        val listStr = response?.toJSONString() ?: ""
        val list = parseListDatas(listStr)

        var childList: ArrayList<ConstantTreeInfo>? = null
        // A null or empty list leaves childList null, so the adapter receives null instead of a
        // tree.
        if (!list.isNullOrEmpty()) {
            childList = resolveDatas(list, null)
        }

        // The adapter is updated through the main handler rather than directly in this callback.
        BaseLibActivity.mainHandler.post {
            mAdapter.datas = childList
        }
    }

    override fun requestData(page: Int) {
        showLoading()
        val keyword = findViewById<EditText>(R.id.edt_search).text.toString().trim()
        val params = JSONObject()
        if (keyword.isNotEmpty()) {
            params["nameOrJobNo"] = keyword
            // Set before the request so that nodes built from its reply start expanded.
            isSearchMode = true
        } else {
            isSearchMode = false
        }

        // The page argument is not used; the whole tree arrives in one request.
        getRequest(NetAction("/store/organization/queryAllMansTreeForBookApp"), params)
    }

    // 点击效果
    val userClickListener: (ConstantTreeInfo, View) -> Unit = {
        constantInfo, view ->
        if (constantInfo.empId > 0L) {
            // Only a positive empId opens the detail screen; the source flag is true when the
            // position name equals "投资人".
            val intent = Intent(this@StoreConstantActivity2, UserDetailActivity::class.java)
            intent.putExtra(UserDetailActivity.EXTRA_USER_ID, constantInfo.empId)
            intent.putExtra(UserDetailActivity.EXTRA_USER_SOURCE, constantInfo.posName == "投资人")
            startActivity(intent)
        } else {
            // Even with no employee id, the selection highlight still moves to the tapped view
            // below.
            show("暂无该人员信息")
        }

        currentView?.isSelected = false
        view.isSelected = true

        currentView = view
    }
}
