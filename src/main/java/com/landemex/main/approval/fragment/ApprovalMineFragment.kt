/*
 * Shows a pull-to-refresh list of approvals of one type, where the user can tick rows, act on all
 * ticked rows at once, narrow the list with two switches and search by a typed name. requestData
 * builds a POST body from type, the optional search text and applyCause. onNetSuccess parses the
 * "records" array into ApprovalInfo items, passes them to resolveData and shows the bottom bar
 * only for a non-empty list, and onNetComplete ends the refresh. The adapter's sub-click handler,
 * the select-all toggle and the two batch buttons all share selectedDatas, and refreshData empties
 * it. Every view lookup goes through rootView, which onCreateView sets, and an EventBus message of
 * type 25 triggers a reload.
 */
package com.landemex.main.approval.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.common.BaseRefreshListFragment
import com.landemex.main.R
import com.landemex.main.approval.activity.ApprovalProcessActivity
import com.landemex.main.approval.activity.ApprovalProcessStatusActivity
import com.landemex.main.model.ApprovalInfo

import okhttp3.Call

import org.greenrobot.eventbus.EventBus

/**
 * package: com.landemex.main.approval.fragment
 * describe: 我的审批
 */
class ApprovalMineFragment : BaseRefreshListFragment<ApprovalInfo>(), View.OnClickListener {

    companion object {
        /**
         * Stores type under the "type" key, which onCreate reads back, falling back to 1 when the
         * key is absent.
         */
        fun newInstance(type: Int): ApprovalMineFragment {
            val fragment = ApprovalMineFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Sent with every request and passed to the adapter and to the detail screen on row click.
     */
    private var type = 1
    // 3: no filter, 1: left switch, 2: right switch
    private var applyCause = 3
    /**
     * Only while true does requestData add the search box text as orgName. The search icon sets it
     * and cancel clears it.
     */
    private var isSearchMode = false

    /**
     * Assigned in onCreateView, so any lookup before the view is inflated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View

    /**
     * A set, so adding an item twice keeps it once. It mirrors each item's isSelected flag, and
     * the batch buttons join its ids.
     */
    private val selectedDatas = HashSet<ApprovalInfo>()

    /**
     * A plain row click opens the process screen with the item id and this fragment's type.
     */
    override fun generateAdapter(): RecyclerBaseAdapter<ApprovalInfo> {
        val adapter = ApprovalInfoAdapter(type)
        adapter.setOnItemClickListener { _, _, item ->
            activity?.let {
                val intent = Intent(activity, ApprovalProcessActivity::class.java)
                intent.putExtra("approval_id_extra", item.id)
                intent.putExtra("type_extra", type)
                it.startActivity(intent)
            }
        }

        // Sub-click code 17 toggles the row's selection. Code 18 opens the process screen with
        // subType itself as type_extra. Any other code is ignored.
        adapter.setOnItemSubClickListener { _, approvalInfo, position, subType ->
            approvalInfo?.let {
                when (subType) {
                    17 -> {
                        // Flips the flag and updates the set in the same step so both stay in
                        // agreement, then checkAll recomputes the select-all indicator.
                        approvalInfo.isSelected = !(approvalInfo.isSelected)
                        if (approvalInfo.isSelected) {
                            selectedDatas.add(approvalInfo)
                        } else {
                            selectedDatas.remove(approvalInfo)
                        }
                        checkAll()
                        // Redraws only the tapped row instead of the whole list.
                        adapter.notifyItemChanged(position)
                    }
                    18 -> {
                        activity?.let {
                            val intent = Intent(activity, ApprovalProcessActivity::class.java)
                            intent.putExtra("approval_id_extra", approvalInfo.id)
                            intent.putExtra("type_extra", subType)
                            it.startActivity(intent)
                        }
                    }
                }
            }
        }
        return adapter
    }

    /**
     * The indicator is lit only when the set size equals the adapter's item count: with 5 rows, 3
     * ticked leaves it off and all 5 ticked turns it on.
     */
    private fun checkAll() {
        val tvSelected = rootView.findViewById<TextView>(R.id.tv_all_selected)
        tvSelected.isSelected = selectedDatas.size == mAdapter.dataCount
    }

    /**
     * fastjson maps the array text to ApprovalInfo objects. The "[]" fallback from onNetSuccess
     * yields an empty list.
     */
    override fun parseListData(jsonString: String): MutableList<ApprovalInfo>? {
        return JSON.parseArray(jsonString, ApprovalInfo::class.java)
    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration {
        // 12dp is converted to pixels once and then applied as right and bottom spacing on every
        // item.
        val diver = DisplayUtils.dip2px(activity, 12f)
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.right = diver
                outRect.bottom = diver
            }
        }
    }

    override fun checkLoadMore(datas: List<ApprovalInfo>?): Boolean {
        // Returns false for every list, whatever its size.
        return false
    }

    override fun getRecyclerView(): RecyclerView {
        // Both getters look up the same ptr_view. This one returns the RecyclerView wrapped inside
        // it.
        val refreshView = rootView.findViewById<PullToRefreshRecyclerView>(R.id.ptr_view)
        return refreshView.refreshableView
    }

    override fun getRefreshView(): PullToRefreshRecyclerView {
        return rootView.findViewById(R.id.ptr_view)
    }

    /**
     * Registers on EventBus here so that onDestroy can unregister it, and reads type before any
     * request is made.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedDatas.clear()
        EventBus.getDefault().register(this)
        type = arguments?.getInt("type", 1) ?: 1
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflated without attaching to container, since the fragment manager attaches the
        // returned view.
        val view = inflater.inflate(R.layout.fragment_mine_approval, container,
                false)
        return if (view != null) {
            rootView = view
            rootView
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.findViewById<TextView>(R.id.tv_access).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_reject).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_all_selected).setOnClickListener(this)

        rootView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.iv_search).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_left_switch).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_right_switch).setOnClickListener(this)
        val etSearch = rootView.findViewById<EditText>(R.id.edt_search)
        // The search key triggers a refresh and hides the keyboard, and returning true consumes
        // the action. Other IME actions return false so default handling still runs.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                rootView.findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).doPullRefreshing(true, 300)
                hideKeyboard(etSearch)
                return@setOnEditorActionListener true
            }
            false
        }
        // Starts the first load as soon as the view exists.
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).doPullRefreshing(true, 300)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Flips the header to its next child, the search bar, and turns search mode on. The
            // text is only sent on the next refresh.
            R.id.iv_search -> {
                val searchSwitcher = rootView.findViewById<ViewSwitcher>(R.id.vs_search_header)
                searchSwitcher.showNext()
                isSearchMode = true
                val searchView = rootView.findViewById<EditText>(R.id.edt_search)
                showKeyboard(searchView)
            }

            R.id.tv_left_switch -> {
                // The two switches form an exclusive pair with a neither state. Tapping left sets
                // applyCause 1 and forces right off, and tapping left again returns to 3. Taps are
                // ignored while a load is running.
                val isSwitching = rootView.findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).isPullLoading
                if (!isSwitching) {
                    v!!.isSelected = !(v.isSelected)
                    if (v.isSelected) {
                        rootView.findViewById<TextView>(R.id.tv_right_switch)
                                .isSelected = false
                        applyCause = 1
                    } else {
                        applyCause = 3
                    }
                    rootView.findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).doPullRefreshing(true, 300)
                }
            }

            R.id.tv_right_switch -> {
                val isSwitching = rootView.findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).isPullLoading
                if (!isSwitching) {
                    // Mirrors the left switch, with 2 as this side's value.
                    v!!.isSelected = !(v.isSelected)
                    if (v.isSelected) {
                        rootView.findViewById<TextView>(R.id.tv_left_switch).isSelected = false
                        applyCause = 2
                    } else {
                        applyCause = 3
                    }
                    rootView.findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).doPullRefreshing(true, 300)
                }
            }

            // Leaves search mode and returns the header to its previous child. No refresh is
            // started, so search results stay until the next reload.
            R.id.tv_cancel -> {
                isSearchMode = false
                rootView.findViewById<EditText>(R.id.edt_search).setText("")
                val searchView = rootView.findViewById<EditText>(R.id.edt_search)
                hideKeyboard(searchView)
                rootView.findViewById<ViewSwitcher>(R.id.vs_search_header).showPrevious()
            }

            R.id.tv_access -> {
                // Both batch buttons show a message and stop when nothing is ticked.
                if (selectedDatas.isEmpty()) {
                    show("请至少选择一个审批")
                    return
                }
                val idBuilder = StringBuilder()
                selectedDatas.forEach {
                    idBuilder.append(it.id)
                            .append(",")
                }
                // Drops the trailing comma: ids 4 and 9 give "4,9," and then "4,9". The order
                // follows set iteration, not list order.
                idBuilder.replace(idBuilder.length - 1, idBuilder.length, "")
                activity?.let {
                    val intent = Intent(activity, ApprovalProcessStatusActivity::class.java)
                    // Status 3 is sent here and status 2 by the reject button. Otherwise the two
                    // branches are the same.
                    intent.putExtra(ApprovalProcessStatusActivity.EXTRA_APPROVAL_STATUS, 3)
                    intent.putExtra(ApprovalProcessStatusActivity.EXTRA_APPROVAL_ID, idBuilder.toString())
                    it.startActivity(intent)
                }
            }

            R.id.tv_reject -> {
                if (selectedDatas.isEmpty()) {
                    show("请至少选择一个审批")
                    return
                }
                val idBuilder = StringBuilder()
                selectedDatas.forEach {
                    idBuilder.append(it.id)
                            .append(",")
                }
                idBuilder.replace(idBuilder.length - 1, idBuilder.length, "")
                activity?.let {
                    val intent = Intent(activity, ApprovalProcessStatusActivity::class.java)
                    intent.putExtra(ApprovalProcessStatusActivity.EXTRA_APPROVAL_STATUS, 2)
                    intent.putExtra(ApprovalProcessStatusActivity.EXTRA_APPROVAL_ID, idBuilder.toString())
                    it.startActivity(intent)
                }
            }

            R.id.tv_all_selected -> {
                val tvSelected = rootView.findViewById<TextView>(R.id.tv_all_selected)
                // The new state is the inverse of the indicator, not of the current set contents.
                val unselected = !(tvSelected.isSelected)

                // With no adapter data list, returns before the indicator changes.
                val datas = mAdapter.datas ?: return
                rootView.findViewById<TextView>(R.id.tv_all_selected)
                        .isSelected = unselected

                if (unselected) {
                    datas.forEach {
                        it.isSelected = true
                        selectedDatas.add(it)
                    }
                } else {
                    // Only items still in the set have their flags cleared, and then the set is
                    // emptied.
                    selectedDatas.forEach {
                        it.isSelected = false
                    }
                    selectedDatas.clear()
                }
                // A full redraw is needed because every row's checkbox may have changed.
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * index is not used, so every call asks for the whole list. Example: type 1, search text "abc"
     * and the right switch on give {"type":1,"orgName":"abc","applyCause":2}. With neither switch
     * on, applyCause is left out.
     */
    override fun requestData(index: Int) {
        val action = NetAction("/task/approvalProcess/initiate-approval/AllApproval")
        val params = JSONObject()
        params.put("type", type)
        if (isSearchMode) {
            params.put("orgName", rootView.findViewById<EditText>(R.id.edt_search).text.toString())
        }
        if (applyCause != 3) {
            params.put("applyCause", applyCause)
        }
        postRequst(action, params)
    }

    override fun onNetSuccess(call: Call, responseTag: Any?, result: JSON?) {
        // Responses are matched by a tag equal to the request path, so other requests on this
        // fragment are ignored.
        if (responseTag == "/task/approvalProcess/initiate-approval/AllApproval") {
            val datas = result?.let {
                // A result that is not a JSONObject, or one with no "records", becomes "[]" and so
                // an empty list. A null result leaves datas null.
                val records = (it as? JSONObject)?.getJSONArray("records")?.toJSONString() ?: "[]"
                parseListData(records)
            }
            // The bottom action bar hides for null or empty data, so batch buttons appear only
            // when there are rows to act on.
            resolveData(datas)
            if (datas.isNullOrEmpty()) {
                rootView.findViewById<LinearLayout>(R.id.ll_bottom_container).visibility = View.GONE
            } else {
                rootView.findViewById<LinearLayout>(R.id.ll_bottom_container).visibility = View.VISIBLE
            }
        }
    }

    override fun onNetComplete(call: Call, responseTag: Any?) {
        if (responseTag == "/task/approvalProcess/initiate-approval/AllApproval") {
            // Runs for this request whether or not it succeeded, so the refresh spinner always
            // stops.
            refreshComplete()
        }
    }

    override fun refreshData() {
        super.refreshData()
        // Empties the selection and turns the select-all indicator off, so ids picked before the
        // reload are not sent afterward.
        selectedDatas.clear()
        rootView.findViewById<TextView>(R.id.tv_all_selected).isSelected = false
    }

    override fun onMessageEvent(event: EventMessage) {
        when (event.eventType) {
            // Event type 25 reloads the list with the same animated pull used elsewhere, and other
            // event types are ignored.
            25 -> {
                rootView.findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).doPullRefreshing(true, 300)
            }
        }
    }
}
