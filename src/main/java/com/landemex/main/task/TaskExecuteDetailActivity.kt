/*
 * Shows the paged list of executions for one task and lets the user mark a single execution as
 * passed or not passed. onCreate reads the task id, builds the confirm dialog and starts the first
 * refresh. requestData loads each page with a GET. A sub-click on a row stores the chosen
 * execution id and status, then opens the dialog. Confirming sends that status with a PUT. The two
 * requests are told apart by tag strings: getMethod, onNetSuccess and onNetComplete all compare
 * against the same literals, so these must stay identical.
 */
package com.landemex.main.task

import app.res.R

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.alert.CommonConfirmDialog
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.common.BaseRefreshListActivity
import com.landemex.main.model.TaskExecuteInfo

import app.res.ViewIds

import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody

/**
 * onClick is empty; the back button and the row actions use their own listeners.
 */
class TaskExecuteDetailActivity : BaseRefreshListActivity<TaskExecuteInfo>(), View.OnClickListener {

    override fun onClick(view: View?) {
    }

    override fun getRefreshView(): PullToRefreshRecyclerView = findViewById(ViewIds.ptr_view)

    override fun generateAdapter(): RecyclerBaseAdapter<TaskExecuteInfo> = TaskExecuteInfoAdapter()

    /**
     * Set from the intent in onCreate; if the extra is missing it stays 0, and the list URL ends
     * in /v2/0.
     */
    var taskId: Long = 0

    private lateinit var mConfirmDialog: CommonConfirmDialog
    /**
     * Both are written by the row sub-click before the dialog opens, and read when the request is
     * sent and when its result arrives; the dialog confirm uses whatever the last click left here.
     */
    private var currentExecutId: Long = 0
    private var currentStatus = 0

    override fun getRecyclerView(): RecyclerView {
        return findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).refreshableView
    }

    override fun getMethod(tag: Any, builder: Request.Builder, body: RequestBody): Request.Builder {

        // The check request's tag is this literal, so only that request is sent as a PUT with the
        // body; every other tag uses the base class's method.
        if (tag == "/task/tasks/task-forward/Taskcheck/") {
            builder.put(body)
            return builder
        }

        return super.getMethod(tag, builder, body)
    }

    private fun bindListener() {
        mConfirmDialog.setOnConfirmObserver {
            postCheckTask()
        }

        mAdapter.setOnItemSubClickListener { view, data, position, type ->
            when (type) {
                // The not-passed action stores status 5 and the passed action stores status 2; a
                // row with no data or no id gives id 0.
                TaskExecuteInfoViewHolder.Companion.getUnPassType() -> {
                    currentStatus = 5
                    currentExecutId = data?.id?:0L
                    mConfirmDialog.showTitle("确定验收不通过？")
                }
                TaskExecuteInfoViewHolder.Companion.getPassType() -> {
                    currentStatus = 2
                    currentExecutId = data?.id?:0L
                    mConfirmDialog.showTitle("确定验收通过？")
                }
            }
        }
    }

    private fun postCheckTask() {
        showLoading()

        // The first string carries the execution id in the path; the second is the bare prefix
        // used as the tag that getMethod and onNetSuccess match.
        val taskUrl = NetAction("/task/tasks/task-forward/Taskcheck/$currentExecutId", "/task/tasks/task-forward/Taskcheck/")

        val jsonData = JSONObject()
        jsonData["status"] = currentStatus

        postRequest(taskUrl, jsonData)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_execute_detail)
        mConfirmDialog = CommonConfirmDialog(this)
        val txtCenter = findViewById<TextView>(ViewIds.txt_center)
        txtCenter.text = "执行情况"
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener { finish() }
        taskId = intent?.getLongExtra(EXTRA_TASK_ID, 0) ?: 0

        findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
        bindListener()
    }

    override fun requestData(pageCursor: Int) {
        // The task id sits in the path, while paging goes in pageNum and pageSize.
        val url = NetAction("/task/task/app/taskExecuter/v2/$taskId").fetchUrl()

        val requestData = JSONObject()
        requestData["pageNum"] = pageCursor
        requestData["pageSize"] = pageLimit

        this.getRequest(url, requestData, "/task/task/app/taskExecuter/v2/")
    }

    override fun onNetSuccess(call: Call, _tag: Any?, result: JSON?) {
        if (_tag == "/task/tasks/task-forward/Taskcheck/") {
            // Status 2 gives the passed message and isSuccess true; status 5 gives the not-passed
            // message and false. The list is then refreshed to show the new state.
            show(if (currentStatus == 2) "验收通过" else "验收不通过")
            val intent = Intent(this,TaskPassResultActivity::class.java).apply {
                putExtra("isSuccess",currentStatus == 2)
            }
            startActivity(intent)
            findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
            return
        }

        if (_tag == "/task/task/app/taskExecuter/v2/") {
            val jsonData = (result as? JSONObject)

            // If the body is not a JSONObject or has no records array, an empty string is passed
            // on, and parseListData's elvis turns a null parse into an empty list.
            val list = jsonData?.getJSONArray("records")?.toJSONString() ?: ""

            resolveData(parseListData(list))
        }
    }

    override fun onNetComplete(call: Call, _tag: Any?) {
        // Only the list request ends the pull-refresh animation; the loading indicator is hidden
        // after every request.
        if (_tag == "/task/task/app/taskExecuter/v2/") {
            refreshComplete()
        }
        hideLoading()
    }

    override fun parseListData(jsonString: String): List<TaskExecuteInfo> {
        return JSON.parseArray(jsonString, TaskExecuteInfo::class.java) ?: mutableListOf()
    }

    companion object {
        @JvmField
        var EXTRA_TASK_ID = "extra_task_id"

        fun getExtraTaskId(): String {
            return EXTRA_TASK_ID
        }
    }
}
