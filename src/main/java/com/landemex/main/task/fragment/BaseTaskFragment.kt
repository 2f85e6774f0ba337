/*
 * Shows a pageable, pull-to-refresh list of tasks filtered by a status passed in the fragment
 * arguments. newInstance stores the status in the arguments, and setArguments copies it into
 * filterInfo. requestData posts the whole filterInfo with the requested page number, and
 * onNetSuccess parses the returned records into TaskInfo items and reports the total to
 * countObserver. A refresh starts by pulling the refresh view: on first view creation, on an
 * EventBus message of type 20, or through refreshUiData. rootView must be inflated before any
 * method that looks up the refresh view runs.
 */
package com.landemex.main.task.fragment

import app.res.R

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.common.BaseRefreshListFragment
import com.landemex.main.constant.TaskStatus
import com.landemex.main.model.TaskFilterInfo
import com.landemex.main.model.TaskInfo
import com.landemex.main.task.TaskDetailActivity
import com.landemex.main.task.adapter.TaskInfoAdapter

import app.res.ViewIds

import okhttp3.Call
import org.greenrobot.eventbus.EventBus

/**
 * 任务列表fragment的基类
 */
open class BaseTaskFragment : BaseRefreshListFragment<TaskInfo>() {
    private lateinit var rootView: View
    /**
     * While false, onViewCreated starts a refresh as soon as the view exists.
     */
    var isReqed = false
    /**
     * Receives the total task count from a first-page response; load-more pages do not call it.
     */
    var countObserver:((count:Int)->Unit)?=null

    /**
     * Request body for the task list: status comes from the arguments and pageNum is overwritten
     * on each requestData call.
     */
    var filterInfo = TaskFilterInfo()

    companion object {
        fun newInstance(status:Int)=
            BaseTaskFragment().apply {
                val args = Bundle().apply {
                    putInt("status",status)
                }
                // Assigning arguments calls the overridden setArguments, which copies the status
                // into filterInfo.
                arguments = args
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before the view exists, so events may arrive while rootView is
        // still uninitialized; onMessageEvent guards against that.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_task_base,container,false)
        if(view!=null){
            rootView = view
            return rootView
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 接收广播处理结果
     */
    override fun onMessageEvent(message: EventMessage) {
        super.onMessageEvent(message)
        // Event type 20 triggers a refresh, but only once onCreateView has set rootView.
        if(message.eventType == 20 && ::rootView.isInitialized){
            val pullPtr:PullToRefreshRecyclerView = rootView.findViewById(ViewIds.ptr_view)
            pullPtr.doPullRefreshing(true,100)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListener()
        if(!isReqed){
            val pullPtr:PullToRefreshRecyclerView = rootView.findViewById(ViewIds.ptr_view)
            pullPtr.doPullRefreshing(true,100)
        }
    }

    override fun generateAdapter(): RecyclerBaseAdapter<TaskInfo> {
        return TaskInfoAdapter()
    }

    /**
     * 处理任务列表请求结果，并通知任务总数
     */
    override fun onNetSuccess(call: Call, tag: Any?, info: JSON?) {
        // The tag is the same path that requestData passes to postRequest, so only task list
        // responses are handled here.
        if(tag == "/task/task/app/v2/myTaskTODO"){
            val jsonObject = info as? JSONObject
            val jsonArrayList = jsonObject?.getJSONArray("records")
            // The records array is serialized back to a string so it can go through parseListData;
            // a missing object or records array gives an empty string instead.
            val tempList = jsonArrayList?.toJSONString()?:""
            resolveData(parseListData(tempList))
            // The total only matters for the first page: a response with total 12 calls
            // countObserver with 12, and a missing total reports 0.
            if (!isLoadMore){
                val count = jsonObject?.getIntValue("total")?:0
                countObserver?.invoke(count)
            }
        }
    }

    override fun onNetComplete(call: Call, tag: Any?) {
        refreshComplete()
    }

    fun refreshUiData(){
        // There is no isInitialized check here, so callers must wait until onCreateView has run.
        val pullPtr:PullToRefreshRecyclerView = rootView.findViewById(ViewIds.ptr_view)
        pullPtr.doPullRefreshing(true,100)
    }

    private fun bindListener(){
        getMAdapter().setOnItemClickListener { view, position, t ->
            startActivity(Intent(activity,TaskDetailActivity::class.java).apply {
                // Opens the task detail screen for the clicked item, passing only its id.
                putExtra(TaskDetailActivity.EXTRA_TASK_ID, t.id)
            })
        }
    }

    override fun getRecyclerView(): RecyclerView {
        val pullPtr:PullToRefreshRecyclerView = rootView.findViewById(ViewIds.ptr_view)
        return pullPtr.refreshableView
    }

    override fun getRefreshView(): PullToRefreshRecyclerView {
        return rootView.findViewById(ViewIds.ptr_view)
    }


    override fun parseListData(jsonString: String): MutableList<TaskInfo> {
        // Falls back to an empty mutable list when fastjson returns null.
        return JSON.parseArray<TaskInfo>(jsonString, TaskInfo::class.java) ?: mutableListOf()
    }

    override fun requestData(pageNum: Int) {
        // pageNum is written into the shared filterInfo before serializing, so the body carries
        // both status and page.
        filterInfo.pageNum = pageNum
        val url =
            NetAction("/task/task/app/v2/myTaskTODO").fetchUrl()
        val jsonString = JSON.toJSONString(filterInfo)
        postRequest(url,jsonString,"/task/task/app/v2/myTaskTODO")
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // The status defaults to TaskStatus.UNDONE when args is null or has no status key.
        filterInfo.status =args?.getInt("status", TaskStatus.UNDONE.status)?:TaskStatus.UNDONE.status
    }
}
