/*
 * Shows one store's people as a pull-to-refresh list, loads pages from the address-book endpoint
 * filtered by organization, and opens a detail or add screen on tap. newInstance stores the store
 * and organization ids in the arguments, and onCreate reads them back and registers with EventBus.
 * onCreateView keeps the inflated root, which every view lookup below depends on. onViewCreated
 * wires the click handlers and starts the first pull refresh, which leads to requestData. The
 * response arrives in onNetSuccess, where the records array is parsed and handed to resolveData,
 * and a matching bus event repeats the same refresh.
 */
package com.landemex.main.store.fragment

import app.res.R

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.common.BaseRefreshListFragment
import com.landemex.main.model.StoreConstantInfo
import com.landemex.main.store.AddPeopleActivity
import com.landemex.main.store.UserDetailActivity
import okhttp3.Call
import org.greenrobot.eventbus.EventBus

class StorePeopleFragment : BaseRefreshListFragment<StoreConstantInfo>(), View.OnClickListener {

    private lateinit var rootView: View
    /**
     * Both ids fall back to 0 when the arguments lack them. orgId is sent as the orgIds filter,
     * and both ids are forwarded to the add screen.
     */
    private var storeId : Long = 0L
    private var orgId : Long = 0L

    companion object {

        /**
         * newInstance writes these keys through the getters and onCreate reads them directly, so
         * one string serves both sides of the round trip.
         */
        private var EXTRA_STORE_ID = "store_id_extra"
        private var EXTRA_ORG_ID = "org_id_extra"

        fun newInstance(storeId: Long, orgId: Long): StorePeopleFragment {
            val fragment = StorePeopleFragment()
            val bundle = Bundle()
            bundle.putLong(getExtraStoreId(), storeId)
            bundle.putLong(getExtraOrgId(), orgId)
            fragment.arguments = bundle
            return fragment
        }

        fun getExtraStoreId(): String {
            return EXTRA_STORE_ID
        }

        fun getExtraOrgId(): String {
            return EXTRA_ORG_ID
        }
    }

    override fun generateAdapter(): RecyclerBaseAdapter<StoreConstantInfo> {
        return StoreConstantInfoAdapter()
    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration? {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Leaves a 2-pixel gap under every row, whatever its position.
                outRect.bottom = 2
            }
        }
    }

    /**
     * Valid only after onCreateView has assigned rootView.
     */
    override fun getRecyclerView(): RecyclerView {
        return rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).refreshableView
    }

    override fun getRefreshView(): PullToRefreshRecyclerView {
       return rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view)
    }

    override fun onClick(v: View?) {
        if (v?.id == ViewIds.btn_add_people) {
            // Without an attached activity the click is ignored.
            val activity = activity?: return
            val intent = Intent(activity, AddPeopleActivity::class.java)
            intent.putExtra(AddPeopleActivity.KEY_STORE_ID, storeId)
            intent.putExtra(AddPeopleActivity.KEY_ORG_ID, orgId)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so onMessageEvent can receive bus events
        // for as long as the fragment exists.
        EventBus.getDefault().register(this)
        storeId = arguments?.getLong(EXTRA_STORE_ID, 0) ?: 0
        orgId = arguments?.getLong(EXTRA_ORG_ID, 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_store_people, container, false)
        if (null != view) {
            rootView = view
        } else {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        return rootView
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onMessageEvent(message: EventMessage) {
        // Event type 19 reloads the people list
        if (message.eventType == 19) {
            rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
        }
    }

    override fun onNetComplete(call: Call, payload: Any?) {
        // Ends both the pull-to-refresh animation and the loading indicator that requestData
        // started.
        refreshComplete()
        hideLoading()
    }

    override fun onNetSuccess(call: Call, payload: Any?, response: JSON?) {
        if (null != response) {
            // If the response is not a JSON object or has no records array, parseListData is given
            // an empty string.
            val jsonData = response as? JSONObject
            val array = jsonData?.getJSONArray("records")
            resolveData(parseListData(array?.toJSONString() ?: ""))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.findViewById<TextView>(ViewIds.btn_add_people).setOnClickListener(this)
        mAdapter.setOnItemClickListener {
            _, _, data ->
            if (data.id > 0) {
                activity?.let {
                    val intent = Intent(activity, UserDetailActivity::class.java)
                    intent.putExtra(UserDetailActivity.EXTRA_USER_ID, data.id)
                    intent.putExtra(UserDetailActivity.EXTRA_USER_SOURCE, data.source)
                    it.startActivity(intent)
                }
            } else {
                show("暂无该人员信息")
            }
        }
        // Starts the initial load once the click handlers are in place.
        rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
    }

    override fun parseListData(jsonString: String): List<StoreConstantInfo>? {
        return JSON.parseArray(jsonString, StoreConstantInfo::class.java)
    }

    override fun requestData(pageIndex: Int) {
        // For pageIndex 2 the query carries pageNum 2 and pageSize pageLimit, always with
        // searchMode 2 and source app. The loading indicator shown here is hidden in
        // onNetComplete.
        showLoading()
        val action = NetAction("/store/addressBook/addressBook")
        val param = JSONObject()
        param.put("pageNum", pageIndex)
        param.put("pageSize", pageLimit)
        param.put("orgIds", orgId)
        param.put("searchMode", 2)
        param.put("source", "app")
        getRequest(action, param)
    }

}
