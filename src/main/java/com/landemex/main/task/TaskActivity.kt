/*
 * Shows a paged, pull-to-refresh list of tasks that the user narrows with three status tabs, two
 * mutually exclusive "my" toggles, a search keyword and the choices made in a filter dialog. Every
 * control writes into the one shared filterInfo object and then starts a pull refresh. requestData
 * sends the whole filterInfo as the POST body, with the list path as the tag. onNetSuccess and
 * onNetComplete pick their branch by that path: list results go to resolveData and
 * refreshComplete, while the parameters result fills the filter dialog. An EventBus message of
 * type 20 also reloads the list with the current filters.
 */
package com.landemex.main.task

import app.res.R

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.res.ViewIds

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.common.BaseRefreshListActivity
import com.landemex.main.activity.MainActivity
import com.landemex.main.alert.TaskFilterDialog
import com.landemex.main.constant.TaskStatus
import com.landemex.main.model.TaskFilterInfo
import com.landemex.main.model.TaskFilterKeyInfo
import com.landemex.main.model.TaskFilterNetInfo
import com.landemex.main.model.TaskInfo
import com.landemex.main.task.adapter.TaskInfoAdapter
import com.landemex.main.view.AHFloatingBtn

import okhttp3.Call

import org.greenrobot.eventbus.EventBus

class TaskActivity : BaseRefreshListActivity<TaskInfo>(), View.OnClickListener {
    /**
     * Single mutable request body. Fields persist between requests until a control overwrites
     * them, so a keyword stays in effect after the search box is edited, until the search button
     * is pressed again.
     */
    val filterInfo = TaskFilterInfo()
    /**
     * Assigned in initViews. Opening the filter or receiving the parameters response before then
     * would throw UninitializedPropertyAccessException.
     */
    lateinit var filterDialog: TaskFilterDialog
    private fun bindListener() {
        findViewById<ImageView>(ViewIds.iv_filter).setOnClickListener(this)
        findViewById<TextView>(ViewIds.btn_search).setOnClickListener(this)
        // Opens the detail screen for the tapped task, passing only its id.
        mAdapter.setOnItemClickListener { _, _, item ->
            val intent = Intent(this, TaskDetailActivity::class.java)
            intent.putExtra(TaskDetailActivity.EXTRA_TASK_ID, item.id)
            this.startActivity(intent)
        }
        // Uses its own listener rather than this. It flips the floating button's open/closed state
        // and never reaches onClick.
        findViewById<ImageView>(ViewIds.iv_main_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val pBtn = findViewById<AHFloatingBtn>(ViewIds.ah_main_btn)
                pBtn.isClosing = !pBtn.isClosing
            }
        })
        findViewById<ImageView>(ViewIds.iv_my_task).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.iv_my_publish).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tv_my_re).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tv_in_my).setOnClickListener(this)
    }

    private fun getFilterParams() {
        // Sent with an empty body. The parameters branch of onNetSuccess parses the reply into
        // TaskFilterKeyInfo entries for the dialog.
        getRequest(NetAction("/task/task/app/parameters"), JSONObject())
    }

    override fun generateAdapter(): RecyclerBaseAdapter<TaskInfo> {
        return TaskInfoAdapter()
    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration {
        // Computed once per call. On a density-3 screen, 10dp is about 30px, and the same value is
        // used for every edge below.
        val diver = DisplayUtils.dip2px(this, 10f)
        return object : RecyclerView.ItemDecoration() {
            // No top offset is set, so items are separated only by their bottom margin, and the
            // first item sits flush with the top.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = diver
                outRect.left = diver
                outRect.right = diver
            }
        }
    }

    /**
     * Both overrides resolve to the same ptr_view, so the list and its refresh wrapper stay
     * paired.
     */
    override fun getRecyclerView(): RecyclerView = getRefreshView().refreshableView

    override fun getRefreshView(): PullToRefreshRecyclerView = findViewById(ViewIds.ptr_view)

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(ViewIds.txt_center).text = "任务动态"
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@TaskActivity.finish()
            }
        })
        findViewById<TextView>(ViewIds.tv_task_waiting).setOnClickListener(this)
        // Marks the default tab. Its status is set before the first refresh below, so the first
        // request is already filtered to UNDONE.
        findViewById<TextView>(ViewIds.tv_task_waiting).isSelected = true
        filterInfo.status = TaskStatus.UNDONE.status
        findViewById<TextView>(ViewIds.tv_waiting_receive).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tv_complete).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.iv_filter).setOnClickListener(this)
        filterDialog = TaskFilterDialog(this)
        bindListener()
        findViewById<EditText>(ViewIds.edt_search).hint = "请输入关键词"
        // The filter options load in parallel with the first list request; the dialog has no
        // options until that reply arrives.
        getFilterParams()
        findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
        // Choosing in the dialog replaces the whole json filter list, resets paging to page 1 and
        // reloads.
        filterDialog.onChooseClickObserver = { datas: List<TaskFilterNetInfo> ->
            filterInfo.json = datas
            currentPage = 1
            findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.iv_filter -> {
                filterDialog.show()
            }
            ViewIds.tv_my_re -> {
                // myKey is 0 for neither toggle, 1 for tv_my_re and 2 for tv_in_my. Tapping the
                // active toggle clears it to 0, and tapping the other one switches. For example,
                // with myKey 1, tapping tv_in_my sets 2 and deselects tv_my_re.
                if (filterInfo.myKey == 1) {
                    filterInfo.myKey = 0
                    findViewById<TextView>(ViewIds.tv_my_re).isSelected = false
                } else {
                    filterInfo.myKey = 1
                    findViewById<TextView>(ViewIds.tv_my_re).isSelected = true
                    findViewById<TextView>(ViewIds.tv_in_my).isSelected = false
                }
                // currentPage is not reset here, unlike the status tabs; the pull refresh's
                // refreshData starts again from page 1.
                findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
            }
            ViewIds.tv_in_my -> {
                if (filterInfo.myKey == 2) {
                    filterInfo.myKey = 0
                    findViewById<TextView>(ViewIds.tv_in_my).isSelected = false
                } else {
                    filterInfo.myKey = 2
                    findViewById<TextView>(ViewIds.tv_in_my).isSelected = true
                    findViewById<TextView>(ViewIds.tv_my_re).isSelected = false
                }
                findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
            }
            // The three status tabs act as a radio group. Each branch selects its own tab,
            // deselects the other two, sets the matching status and restarts at page 1.
            ViewIds.tv_task_waiting -> {
                findViewById<TextView>(ViewIds.tv_waiting_receive).isSelected = false
                findViewById<TextView>(ViewIds.tv_complete).isSelected = false
                findViewById<TextView>(ViewIds.tv_task_waiting).isSelected = true
                filterInfo.status = TaskStatus.UNDONE.status
                currentPage = 1
                findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
            }
            ViewIds.tv_waiting_receive -> {
                findViewById<TextView>(ViewIds.tv_waiting_receive).isSelected = true
                findViewById<TextView>(ViewIds.tv_complete).isSelected = false
                findViewById<TextView>(ViewIds.tv_task_waiting).isSelected = false
                filterInfo.status = TaskStatus.UNACCEPT.status
                currentPage = 1
                findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
            }
            ViewIds.tv_complete -> {
                findViewById<TextView>(ViewIds.tv_waiting_receive).isSelected = false
                findViewById<TextView>(ViewIds.tv_complete).isSelected = true
                findViewById<TextView>(ViewIds.tv_task_waiting).isSelected = false
                filterInfo.status = TaskStatus.FINISH.status
                currentPage = 1
                findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
            }
            ViewIds.btn_search -> {
                // Trimmed before sending. An all-blank box still overwrites any earlier keyword.
                filterInfo.seekKey = findViewById<EditText>(ViewIds.edt_search).text.toString().trim()
                findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
            }
            ViewIds.iv_my_task -> {
                val intent = Intent(this, MainActivity::class.java)
                // Opens MainActivity with extraChangeIndex 1 rather than showing another screen
                // here.
                intent.putExtra(MainActivity.extraChangeIndex, 1)
                this.startActivity(intent)
            }
            ViewIds.iv_my_publish -> {
                this.startActivity(Intent(this, MyPublishActivity2::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task)
        // Registered here and unregistered in onDestroy, so the bus does not keep delivering to,
        // or holding, a destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onMessageEvent(message: EventMessage) {
        // Only event type 20 triggers a reload, which keeps the current tab, toggles, keyword and
        // dialog filters. Every other type is ignored.
        if (message.eventType == 20) {
            findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
        }
    }

    override fun onNetComplete(call: Call, tagObject: Any?) {
        // Only the list request stops the refresh animation; completion of the parameters request
        // is ignored.
        when (tagObject) {
            "/task/task/app/v2/tasks" -> {
                refreshComplete()
            }
        }
    }

    override fun onNetSuccess(call: Call, tagObject: Any?, result: JSON?) {
        when (tagObject) {
            "/task/task/app/v2/tasks" -> {
                // If the result is not a JSONObject or has no records array, an empty string is
                // passed on. parseListData then falls back to an empty list whenever parseArray
                // yields null.
                resolveData(parseListData((result as? JSONObject)?.getJSONArray("records")?.toJSONString() ?: ""))
            }
            "/task/task/app/parameters" -> {
                // Replaces the dialog's options with the parsed filter keys each time the
                // parameters request succeeds.
                filterDialog.setDatas(JSON.parseArray(result?.toJSONString(), TaskFilterKeyInfo::class.java))
            }
        }
    }

    override fun parseListData(jsonString: String): List<TaskInfo> {
        return JSON.parseArray(jsonString, TaskInfo::class.java) ?: mutableListOf()
    }

    override fun requestData(pageIndex: Int) {
        // The page index is stored in filterInfo before serialization, so the page number travels
        // inside the same JSON body as the filters.
        filterInfo.pageNum = pageIndex
        postRequest(NetAction("/task/task/app/v2/tasks").fetchUrl(), JSON.toJSONString(filterInfo), "/task/task/app/v2/tasks")
    }

}
