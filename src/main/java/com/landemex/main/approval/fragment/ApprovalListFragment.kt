/*
 * Shows one kind of approval as a pull-to-refresh list in a fragment, with three tabs that filter
 * it by status. newInstance stores the kind under "type", and onCreate copies it into
 * approvalType. From there it goes to the adapter, to every list request and to the detail screen
 * opened on tap. Tab clicks set currentStatus and reload. requestData posts paging, status and
 * type, and onNetSuccess parses the reply's "records" array for resolveData.
 */
package com.landemex.main.approval.fragment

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
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.common.BaseRefreshListFragment
import com.landemex.main.approval.activity.ApprovalProcessActivity
import com.landemex.main.model.ApprovalInfo

import okhttp3.Call

class ApprovalListFragment : BaseRefreshListFragment<ApprovalInfo>(), View.OnClickListener {

    /**
     * Assigned in onCreateView. Every view lookup here goes through it, so reading it before
     * onCreateView runs throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    /**
     * The approval kind read from the "type" argument, 1 when absent. It is sent as "type" in
     * requests and as "type_extra" to ApprovalProcessActivity.
     */
    var approvalType: Int = 1

    /**
     * Status filter sent with each request. The left tab sets 1, the middle tab 3 and the right
     * tab 2. It starts at 1 to match the left tab being selected in onViewCreated.
     */
    var currentStatus: Int = 1

    companion object {
        /**
         * Use this rather than the constructor, because onCreate reads approvalType from the
         * "type" argument and falls back to 1 without it.
         */
        fun newInstance(type: Int): ApprovalListFragment {
            val fragment = ApprovalListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun addNoMoreView() {
    }

    override fun checkLoadMore(result: List<ApprovalInfo>?): Boolean {
        return false
    }

    override fun generateAdapter(): RecyclerBaseAdapter<ApprovalInfo> {
        val adapter = ApprovalListAdapter(approvalType)
        adapter.setOnItemClickListener { rlView, position, data ->
            activity?.let {
                val intent = Intent(activity, ApprovalProcessActivity::class.java)
                intent.putExtra("approval_id_extra", data.id)
                intent.putExtra("type_extra", approvalType)
                it.startActivity(intent)
            }
        }
        return adapter
    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration {
        // Adds 12dp of space below, left and right of every item. If dip2px returns 36, each card
        // is inset 36 px on both sides with 36 px below it.
        val paddingWidth = DisplayUtils.dip2px(activity, 12f)
        return object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.bottom = paddingWidth
                outRect.left = paddingWidth
                outRect.right = paddingWidth
            }
        }
    }

    override fun getRecyclerView(): RecyclerView {
        return rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).refreshableView
    }

    override fun getRefreshView(): PullToRefreshRecyclerView {
        return rootView.findViewById(ViewIds.ptr_view)
    }

    override fun onClick(v: View?) {
        // Each branch selects exactly one of the three tabs, sets its status and reloads. The
        // status values are not in tab order: the middle tab is 3 and the right tab is 2.
        when (v?.id) {
            ViewIds.tv_left_switch -> {
                rootView.findViewById<TextView>(ViewIds.tv_mid_switch).isSelected = false
                rootView.findViewById<TextView>(ViewIds.tv_right_switch).isSelected = false
                rootView.findViewById<TextView>(ViewIds.tv_left_switch).isSelected = true
                currentStatus = 1
                rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view)
                    .doPullRefreshing(true, 500)
            }
            ViewIds.tv_mid_switch -> {
                rootView.findViewById<TextView>(ViewIds.tv_mid_switch).isSelected = true
                rootView.findViewById<TextView>(ViewIds.tv_right_switch).isSelected = false
                rootView.findViewById<TextView>(ViewIds.tv_left_switch).isSelected = false
                currentStatus = 3
                rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view)
                    .doPullRefreshing(true, 500)
            }
            ViewIds.tv_right_switch -> {
                rootView.findViewById<TextView>(ViewIds.tv_mid_switch).isSelected = false
                rootView.findViewById<TextView>(ViewIds.tv_right_switch).isSelected = true
                rootView.findViewById<TextView>(ViewIds.tv_left_switch).isSelected = false
                currentStatus = 2
                rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view)
                    .doPullRefreshing(true, 500)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        approvalType = arguments?.getInt("type", 1) ?: 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout is kept in rootView before it is returned, so later lookups in
        // onViewCreated and getRecyclerView can find their views.
        inflater.inflate(R.layout.fragment_mine_apply, container, false)?.let {
            rootView = it
            return rootView
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onNetComplete(call: Call, caller: Any?) {
        // Only completions whose caller equals the list query path end the refresh; any other
        // caller is ignored.
        if (caller == "/task/approvalProcess/initiate-approval/QueryApproval") {
            refreshComplete()
        }
    }

    override fun onNetSuccess(call: Call, caller: Any?, data: JSON?) {
        if (caller == "/task/approvalProcess/initiate-approval/QueryApproval") {
            // A reply that is not a JSONObject, or that has no "records" array, is parsed from
            // "[]" and gives an empty list. Only null data gives a null list. For example,
            // {"records":[{…},{…}]} yields two ApprovalInfo items.
            val list = data?.let {
                val json = if(it is JSONObject){
                    it
                }else {
                    null
                }
                val jsonArray = json?.getJSONArray("records")
                parseListData(jsonArray?.toJSONString() ?: "[]")
            }
            resolveData(list)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads the first page as the view appears, while currentStatus is still 1.
        rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view)
            .doPullRefreshing(true, 500)

        rootView.findViewById<TextView>(ViewIds.tv_left_switch).isSelected = true
        rootView.findViewById<TextView>(ViewIds.tv_left_switch).setOnClickListener(this)
        rootView.findViewById<TextView>(ViewIds.tv_mid_switch).setOnClickListener(this)
        rootView.findViewById<TextView>(ViewIds.tv_right_switch).setOnClickListener(this)
    }

    override fun parseListData(jsonString: String): MutableList<ApprovalInfo>? {
        return JSON.parseArray(jsonString, ApprovalInfo::class.java)
    }

    override fun requestData(pageIndex: Int) {
        val action = NetAction("/task/approvalProcess/initiate-approval/QueryApproval")
        val jsonObject = JSONObject()
        // pageIndex is sent as pageNum and the inherited pageLimit as pageSize. checkLoadMore
        // returns false for every result.
        jsonObject.put("pageNum", pageIndex)
        jsonObject.put("pageSize", pageLimit)
        jsonObject.put("status", currentStatus)
        jsonObject.put("type", approvalType)

        postRequst(action, jsonObject)
    }
}
