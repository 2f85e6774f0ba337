/*
 * Shows the signed-in user's task list as a paged, pull-to-refresh screen with three status tabs
 * and a filter dialog. Every list load serializes the shared TaskFilterInfo (status, filter JSON,
 * page number) as the POST body, and the response is routed back through onNetSuccess by its
 * request tag. Choosing a tab, applying a filter or receiving event 20 each triggers a pull
 * refresh on the same ptr_view. The filter dialog's options come from a separate parameters
 * request sent during initViews.
 */
package com.landemex.main.task

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.activity.BaseLibActivity
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.common.BaseRefreshListActivity
import com.landemex.main.R
import com.landemex.main.alert.TaskFilterDialog
import com.landemex.main.constant.TaskStatus
import com.landemex.main.model.TaskFilterInfo
import com.landemex.main.model.TaskFilterKeyInfo
import com.landemex.main.model.TaskInfo
import com.landemex.main.task.adapter.TaskInfoAdapter
import com.landemex.main.view.AHFloatingBtn
import okhttp3.Call
import org.greenrobot.eventbus.EventBus

open class MyTaskActivity : BaseRefreshListActivity<TaskInfo>(), View.OnClickListener {

    /**
     * The single source of request parameters; tabs write status, the dialog writes json and
     * requestData writes pageNum before each list call.
     */
    val filterInfo = TaskFilterInfo()
    lateinit var filterDialog: TaskFilterDialog

    override fun initViews() {
        super.initViews()
        val backButton = findViewById<ImageView>(R.id.iv_back)
        backButton.visibility = View.INVISIBLE
        val titleTextView = findViewById<TextView>(R.id.txt_center)
        titleTextView.setText(R.string.task_mine)

        findViewById<TextView>(R.id.tv_task_waiting).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_task_waiting).isSelected = true
        // The default tab is set here so the first refresh below already asks for undone tasks.
        filterInfo.status = TaskStatus.UNDONE.status
        findViewById<TextView>(R.id.tv_waiting_receive).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_complete).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_filter).setOnClickListener(this)

        filterDialog = TaskFilterDialog(this)
        // A new filter keeps the current status tab but replaces json and restarts from page 1.
        filterDialog.onChooseClickObserver = {
            filterInfo.json = it
            currentPage = 1
            findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).doPullRefreshing(true, 100L)
        }
        // Fetched before the first list refresh; the dialog only gets its choices once this
        // response arrives in onNetSuccess.
        getFilterParams();

        findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).doPullRefreshing(true, 100L)
        mAdapter.setOnItemClickListener { _, _, item ->
            startActivity(Intent(this, TaskDetailActivity::class.java).apply {
                putExtra(TaskDetailActivity.EXTRA_TASK_ID, item.id)
            })
        }

        findViewById<ImageView>(R.id.iv_main_btn).setOnClickListener {
            val btn = findViewById<AHFloatingBtn>(R.id.ah_main_btn)
            // Flipping isClosing on each tap toggles the floating menu between its two states.
            btn.isClosing = !btn.isClosing
        }

        findViewById<ImageView>(R.id.iv_activity).setOnClickListener {
            startActivity(Intent(this, TaskActivity::class.java))
        }

        initFloatBtn()
    }

    private fun getFilterParams() {
        getRequest(NetAction("/task/task/app/parameters"), JSONObject())
    }

    override fun onNetSuccess(call: Call, responseTag: Any?, response: JSON?) {
        when (responseTag) {
            "/task/task/app/v2/myTaskTODO" -> {
                // A non-object response or one without a records array sends empty text on, which
                // parseListData turns into an empty list instead of failing.
                val jsonStr = (response as? JSONObject)?.getJSONArray("records")?.toJSONString() ?: ""
                resolveData(parseListData(jsonStr))
            }
            "/task/task/app/parameters" -> {
                // The parameters response is expected to be a top-level array of filter keys,
                // handed straight to the dialog.
                val datas = JSON.parseArray(response?.toJSONString(),TaskFilterKeyInfo::class.java)
                filterDialog.setDatas(datas)
            }
            else -> {
            }
        }
    }

    override fun onNetComplete(call: Call, responseTag: Any?) {
        // Only the list request stops the refresh indicator; completion of the parameters request
        // is ignored.
        when (responseTag) {
            "/task/task/app/v2/myTaskTODO" -> {
                refreshComplete()
            }
        }
    }

    /**
     * The request tag matches the path so onNetSuccess and onNetComplete can tell this call apart
     * from the parameters call.
     */
    override fun requestData(pageNum: Int) {
        filterInfo.pageNum = pageNum
        val url = NetAction("/task/task/app/v2/myTaskTODO").fetchUrl()
        val params = JSON.toJSONString(filterInfo)
        postRequest(url, params, "/task/task/app/v2/myTaskTODO")
    }

    override fun parseListData(jsonString: String): MutableList<TaskInfo> {
        // Falls back to an empty list when fastjson returns null, so resolveData always gets a
        // non-null list.
        return JSON.parseArray(jsonString, TaskInfo::class.java) ?: mutableListOf()
    }

    override fun generateAdapter(): RecyclerBaseAdapter<TaskInfo> {
        return TaskInfoAdapter()
    }

    override fun getRecyclerView(): RecyclerView {
        return findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).refreshableView
    }

    override fun getRefreshView(): PullToRefreshRecyclerView {
        return findViewById(R.id.ptr_view)
    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration? {
        // Insets are 10dp on bottom, left and right with no top, so neighbouring cards are
        // separated once; at density 2.0 that is 20px.
        val diver = DisplayUtils.dip2px(this, 10f)
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                        state: RecyclerView.State) {
                outRect.bottom = diver
                outRect.left = diver
                outRect.right = diver
            }
        }
    }

    /**
     * Stays true for the two-second window opened by back(); a second press while true reaches
     * super.onBackPressed.
     */
    var backFlag = false
    override fun onBackPressed() {
        back()
    }

    // First press only shows a hint; a second press within two seconds leaves.
    open fun back(){
        if (!backFlag) {
            backFlag = true
            // Runs on the shared main-thread handler, so the flag resets even if no further touch
            // arrives.
            BaseLibActivity.mainHandler.postDelayed({
                backFlag = false
            }, 2000)
            show("再次返回，退出天眼Plus")
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Each tab selects itself, clears the other two, sets its status and resets currentPage to 1
     * before refreshing so paging restarts under the new status.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_task_waiting -> {
                findViewById<TextView>(R.id.tv_waiting_receive).isSelected = false
                findViewById<TextView>(R.id.tv_complete).isSelected = false
                findViewById<TextView>(R.id.tv_task_waiting).isSelected = true
                filterInfo.status = TaskStatus.UNDONE.status
                currentPage = 1
                findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).doPullRefreshing(true, 100L)
            }
            R.id.tv_waiting_receive -> {
                findViewById<TextView>(R.id.tv_waiting_receive).isSelected = true
                findViewById<TextView>(R.id.tv_complete).isSelected = false
                findViewById<TextView>(R.id.tv_task_waiting).isSelected = false
                filterInfo.status = TaskStatus.UNACCEPT.status
                currentPage = 1
                findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).doPullRefreshing(true, 100L)
            }
            R.id.tv_complete -> {
                findViewById<TextView>(R.id.tv_waiting_receive).isSelected = false
                findViewById<TextView>(R.id.tv_complete).isSelected = true
                findViewById<TextView>(R.id.tv_task_waiting).isSelected = false
                filterInfo.status = TaskStatus.FINISH.status
                currentPage = 1
                findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).doPullRefreshing(true, 100L)
            }
            R.id.iv_filter -> {//筛选
                filterDialog.show()
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_task)
        // Registration is needed for onMessageEvent to receive refresh events; it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onMessageEvent(message: EventMessage) {
        when (message.eventType) {
            // Event type 20 reloads the list with the current filter and status unchanged.
            20 -> {
                findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).doPullRefreshing(true, 100L)
            }
        }
    }

    /**
     * Open so subclasses can wire the publish button differently or drop it.
     */
    open fun initFloatBtn(){
        findViewById<ImageView>(R.id.iv_my_publish).setOnClickListener {
            startActivity(Intent(this, MyPublishActivity2::class.java))
        }
    }
}
