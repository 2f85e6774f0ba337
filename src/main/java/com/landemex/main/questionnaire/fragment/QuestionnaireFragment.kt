/*
 * Lists questionnaires of one status in a pull-to-refresh list built on BaseRefreshListFragment.
 * The status arrives through the arguments set by newInstance and is sent with each page request.
 * onNetSuccess feeds "records" into the list and, on refresh only, passes "total" to
 * countObserver; onNetComplete ends the refresh. The fragment listens on EventBus from onCreate to
 * onDestroy, and event type 23 starts a new pull refresh.
 */
package com.landemex.main.questionnaire.fragment

import app.res.R

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.common.BaseRefreshListFragment
import com.landemex.main.model.QuestionnaireInfo
import com.landemex.main.questionnaire.QuestionnaireDetailActivity
import okhttp3.Call
import org.greenrobot.eventbus.EventBus

/**
 * 问卷列表
 */
class QuestionnaireFragment : BaseRefreshListFragment<QuestionnaireInfo>(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun parseListData(jsonString: String): List<QuestionnaireInfo> {
        // Falls back to an empty list when fastjson returns null, since onNetSuccess may pass an
        // empty string.
        return JSON.parseArray(jsonString, QuestionnaireInfo::class.java) ?: mutableListOf()
    }

    override fun onNetSuccess(call: Call, flag: Any?, json: JSON?) {
        json?.run {
            val jsonObject = (json as? JSONObject)
            val jsonArray: JSONArray? = jsonObject?.getJSONArray("records")
            // A non-object response or a missing records array yields an empty string here.
            val jsonList: String = jsonArray?.toJSONString() ?: ""
            resolveData(parseListData(jsonList))

            if (!isLoadMore) { // 只有刷新时才读取总数，忽略加载更多
                // A missing total field gives 0 through getIntValue, and a non-object response
                // also gives 0.
                val total = jsonObject?.getIntValue("total") ?: 0
                countObserver?.run { invoke(total) }
            }
        }
    }

    override fun onNetComplete(call: Call, flag: Any?) {
        refreshComplete()
    }

    /**
     * 查询总数监听
     */
    var countObserver: ((Int) -> Unit)? = null

    override fun requestData(pageNum: Int) {
        val netAction = NetAction("/common/QuestionManagementApp/queryPageList")
        val obj = JSONObject()
        obj.put("pageNum", pageNum)
        obj.put("pageSize", pageLimit)
        obj.put("status", status)
        getRequest(netAction, obj)
    }

    /**
     * 2待考评，1已考评，3已结束
     */
    private var status = 0

    companion object {
        fun newInstance(status: Int): QuestionnaireFragment {
            val fragment = QuestionnaireFragment()
            val bundle = Bundle()
            bundle.putInt("status", status)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Reads status as soon as arguments are attached, before onCreate; a null bundle or a missing
     * key gives 0.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        status = args?.getInt("status", 0) ?: 0
    }

    /**
     * Assigned in onCreateView; getRefreshView, getRecyclerView and onMessageEvent fail if they
     * run before then.
     */
    lateinit var rootView: View

    override fun getRefreshView(): PullToRefreshRecyclerView {
        return rootView.findViewById(ViewIds.ptr_view)
    }

    override fun getRecyclerView(): RecyclerView {
        val refreshView = rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view)
        return refreshView.refreshableView
    }

    override fun generateAdapter(): RecyclerBaseAdapter<QuestionnaireInfo> {
        return QuestionnaireInfoAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_questionnaire, container, false)
        if (view != null) {
            rootView = view
            return rootView
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListener()
        // Starts the first load as soon as the view exists, without waiting for a user pull.
        rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 200L)
    }

    private fun bindListener() {
        // Opens the detail screen with the tapped item's id under "questionId"; nothing happens
        // while the fragment has no activity.
        mAdapter.setOnItemClickListener { view, position, bean ->
            activity?.let {
                val intent = Intent(activity, QuestionnaireDetailActivity::class.java)
                intent.putExtra("questionId", bean.id)
                it.startActivity(intent)
            }
        }
    }

    override fun onClick(v: View?) {

    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration? {
        val padding = DisplayUtils.dip2px(activity, 10f)

        // Status 2 gets a decoration with no offsets, so its items sit flush; other statuses get a
        // 10dp bottom gap.
        if (status == 2) return object : RecyclerView.ItemDecoration() {

        }

        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = padding
            }

        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onMessageEvent(message: EventMessage) {
        when (message.eventType) {
            // Only event type 23 is handled, by starting a pull refresh; all other types are
            // ignored.
            23 -> {
                rootView.findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view)?.doPullRefreshing(true, 100)
            }
        }
    }
}
