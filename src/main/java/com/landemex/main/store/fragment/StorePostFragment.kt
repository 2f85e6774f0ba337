/*
 * Shows a store's organization positions as an expandable list: the top level loads from
 * getStoreOrgById with the store id as parent, and a row's children load when it is tapped. Both
 * loads hit the same endpoint, so child requests carry TAG_REQUEST_CHILD as payload and
 * onNetSuccess branches on it. The top-level result replaces the adapter data, while a child
 * result is attached to the row remembered in currentPosition and that row is redrawn. Only the
 * top-level load ends the pull-to-refresh indicator, but every completion hides the loading
 * indicator.
 */
package com.landemex.main.store.fragment

import app.res.R

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.common.BaseRefreshListFragment
import com.landemex.main.model.StorePostInfo
import okhttp3.Call

class StorePostFragment : BaseRefreshListFragment<StorePostInfo>(), View.OnClickListener {

    private lateinit var rootView: View

    private var storeId : Long = 0

    /**
     * Index of the row whose children were last requested. It is set before getChildPost so that
     * the reply can find its row.
     */
    private var currentPosition = 0

    companion object {

        private var KEY_STORE_ID : String = "store_id_key"

        /**
         * Payload that marks a child-level reply; the top-level load is recognized by its endpoint
         * path.
         */
        private var TAG_REQUEST_CHILD = "request_child_tag"

        fun newInstance(storeId: Long): StorePostFragment {
            val fragment = StorePostFragment()
            val bundle = Bundle()
            bundle.putLong(getKeyStoreId(), storeId)
            fragment.arguments = bundle
            return fragment
        }

        fun getKeyStoreId(): String {
            return KEY_STORE_ID
        }
    }

    override fun generateAdapter(): RecyclerBaseAdapter<StorePostInfo> {
        return StorePostInFoAdapter()
    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration? {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = 4
            }
        }
    }

    override fun getRecyclerView(): RecyclerView {
        return rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).refreshableView
    }

    override fun getRefreshView(): PullToRefreshRecyclerView {
        return rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view)
    }

    override fun initViews() {
        super.initViews()
        mAdapter.setOnItemClickListener { _, position, data ->
            if (data.childs == null) {
                currentPosition = position
                getChildPost(data.id)
            }
        }
    }

    override fun onClick(v: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        storeId = arguments?.getLong(KEY_STORE_ID, 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_store_post, container, false)
        if (null != view) {
            rootView = view
        } else {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        return rootView
    }

    override fun onNetComplete(call: Call, payload: Any?) {
        // The refresh indicator belongs to the top-level load, so child loads leave it running or
        // stopped as it is.
        if (payload == "/store/storeOrg/getStoreOrgById") {
            refreshComplete()
        }
        hideLoading()
    }

    override fun onNetSuccess(call: Call, payload: Any?, response: JSON?) {
        if (payload == "/store/storeOrg/getStoreOrgById") {
            val str = response?.toJSONString()?: ""
            val list = parseListData(str)
            // Replaces the whole list with the top-level result. A null parse leaves the adapter
            // with null data.
            mAdapter.datas = list?.toMutableList()
        } else if (payload == TAG_REQUEST_CHILD) {
            val str = response?.toJSONString()?: ""
            // A null parse becomes an empty list, so the row counts as loaded and is not fetched
            // again.
            val list = parseListData(str)?: arrayListOf()
            // Attach the loaded children to the clicked item and expand it
            mAdapter.datas?.get(currentPosition)?.apply {
                isExpend = true
                childs = list
            }
            // Redraws just the expanded row so it picks up isExpend and its new children.
            mAdapter.notifyItemChanged(currentPosition)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
    }

    override fun parseListData(jsonString: String): List<StorePostInfo>? {
        return JSON.parseArray(jsonString, StorePostInfo::class.java)
    }

    override fun requestData(pageIndex: Int) {
        showLoading()
        val action = NetAction("/store/storeOrg/getStoreOrgById")
        val param = JSONObject()
        // The store id is the parent of the top level; getChildPost sends a row's own id instead.
        param.put("parentId", storeId)
        getRequest(action, param)
    }

    private fun getChildPost (parentId: Long) {
        showLoading()
        val action = NetAction("/store/storeOrg/getStoreOrgById", TAG_REQUEST_CHILD)
        val param = JSONObject()
        param.put("parentId", parentId)
        getRequest(action, param)
    }
}
