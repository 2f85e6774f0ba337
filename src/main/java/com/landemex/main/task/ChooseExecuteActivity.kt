/*
 * Shows an organization tree from the server and lets the user pick people for a task. It runs in
 * one of three modes read from the launching Intent: copy recipients, reassigning an existing
 * task, or executors, where an approval flag only changes the endpoint. requestData builds the
 * search parameters and URL, and every tree request carries the same action tag, so onNetComplete
 * and onNetSyncSuccess handle all variants alike and post view and adapter changes to the main
 * handler. In reassign mode one position is tracked through currentView and currentPosData.
 * Confirm then sends a PUT forward request, and on success shows DispatchDialog, whose dismissal
 * closes the screen with RESULT_OK.
 */
package com.landemex.main.task

import app.res.R

import android.app.Activity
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
import com.landemex.main.alert.DispatchDialog
import com.landemex.main.model.TaskExecutePositionInfo
import com.landemex.main.model.TaskExecuteTreeInfo
import com.landemex.main.view.TaskExecutePositionView

import app.res.ViewIds

import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody

class ChooseExecuteActivity : BaseRefreshListActivity<TaskExecuteTreeInfo>(), View.OnClickListener {
    val selfAdapter = TaskExecuteTreeInfoAdapter()

    var isOnlyHuman = false
    var isOnlyPos = false
    var isChooseApproval = false

    private var taskId: Long = 0

    companion object {
        val EXTRA_SELECTED_LIST = "extra_selected_list"
        val EXTRA_ONLY_HUMAN = "extra_only_human"
        val EXTRA_ONLY_POS = "extra_only"

        val EXTRA_TASK_ID = "extra_taskId"

        val EXTRA_CHOOSE_APPROVAL = "extra_choose_approval"

        fun getExtraOnlyHuman() = EXTRA_ONLY_HUMAN
    }

    val selectedDatas = ArrayList<TaskExecutePositionInfo>()

    override fun generateAdapter(): RecyclerBaseAdapter<TaskExecuteTreeInfo> = selfAdapter

    override fun parseListData(jsonString: String): MutableList<TaskExecuteTreeInfo>? = JSON.parseArray(jsonString, TaskExecuteTreeInfo::class.java)

    override fun addNoMoreView() {

    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Leaves a 2-pixel gap under each row; the value is raw pixels, not dp.
                outRect.bottom = 2
            }
        }
    }


    override fun getRefreshView(): PullToRefreshRecyclerView {
        val take = findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view)
        return take
    }

    override fun getRecyclerView(): RecyclerView {
        // Bottom padding of 20 dp is converted to pixels for the current screen density before
        // being applied to the inner list.
        val pDp = DisplayUtils.dip2px(this, 20.0f)
        val refreshView = findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view)
        val rv = refreshView.getRefreshableView()
        rv.setPadding(0, 0, 0, pDp)
        return rv
    }

    override fun onClick(view: View?) {
        when (view?.getId()) {
            ViewIds.iv_back -> finish()
            ViewIds.btn_search -> getRefreshView().doPullRefreshing(true, 100)
            // The TextView's own selected state is the source of truth: it is inverted, pushed to
            // the adapter as select-all or clear-all, then written back.
            ViewIds.tv_all_selected -> {
                val selected = findViewById<TextView>(ViewIds.tv_all_selected).isSelected()
                val newSelected = !selected
                selfAdapter.selectedAll(newSelected)
                findViewById<TextView>(ViewIds.tv_all_selected).setSelected(newSelected)
            }
            ViewIds.tv_confirm -> {
                // Reassign mode needs exactly one chosen position; with none, a prompt is shown
                // and no request is sent.
                if (isOnlyPos) {
                    val mCurrentData = currentPosData
                    if (mCurrentData == null) {
                        show("请选择转派人")
                    } else {
                        toReDispatchTask(mCurrentData)
                    }
                } else {
                    // Other modes finish straight away with RESULT_OK and an empty Intent.
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }
            }
        }
    }

    /**
     * Assigned only when the reassign flag is set, and shown only after a forward request
     * succeeds, which only that mode can start, so on these paths the lateinit is not read before
     * assignment.
     */
    lateinit var mDispatchDialog: DispatchDialog



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_execute)

        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener(this)

        this.isOnlyHuman = intent?.getBooleanExtra(EXTRA_ONLY_HUMAN, false) ?: false
        this.isOnlyPos = intent?.getBooleanExtra(EXTRA_ONLY_POS, false) ?: false
        this.isChooseApproval = intent?.getBooleanExtra(EXTRA_CHOOSE_APPROVAL, false) ?: false
        // Reassign wins when both flags are set; the copy-recipient title appears only when the
        // human flag is set without the reassign flag.
        findViewById<TextView>(ViewIds.txt_center).text = if (!isOnlyPos && isOnlyHuman) "选择抄送人" else if (isOnlyPos) "选择转派执行人" else "选择执行人"
        selfAdapter.setOnlyPos(isOnlyPos)
        if (isOnlyPos) {
            mDispatchDialog = DispatchDialog(this@ChooseExecuteActivity)
            // However the dialog is dismissed, the screen returns RESULT_OK and closes.
            mDispatchDialog.setOnDismissListener { setResult(Activity.RESULT_OK);finish() }

            // Keeps a single selection by reading data.isSelected as the new state: when selected,
            // the previously remembered view and its data are cleared before the new pair is
            // stored; when unselected, both are cleared, so confirm will refuse.
            onPosSelectChangeListener = { data: TaskExecutePositionInfo, view: View ->
                val selected = data.isSelected
                if (selected) {
                    (currentView as? TaskExecutePositionView)?.let {
                        it.setIvSeleted(false)
                        it.currentData?.isSelected = false
                    }

                    (view as? TaskExecutePositionView)?.setIvSeleted(true)
                    currentView = view
                    currentPosData = data
                } else {
                    (view as? TaskExecutePositionView)?.setIvSeleted(false)
                    currentView = null
                    currentPosData = null
                }

            }

            selfAdapter.setOnPosSelectChangeListener(onPosSelectChangeListener)

            // A missing extra leaves taskId at 0, and that 0 goes into the forward URL.
            taskId = intent?.getLongExtra(EXTRA_TASK_ID, 0) ?: 0
            // Select-all is hidden because reassign mode allows only one choice.
            findViewById<TextView>(ViewIds.tv_all_selected).visibility = View.GONE

        }


        findViewById<TextView>(ViewIds.btn_search).setOnClickListener(this)

        selfAdapter.setOnlyHuman(isOnlyHuman)
        getRefreshView().doPullRefreshing(true, 100)

        // After each check change the select-all toggle mirrors whether the adapter reports every
        // item selected.
        selfAdapter.setOnChangeCheckObserver { old, new ->
            findViewById<TextView>(ViewIds.tv_all_selected).setSelected(selfAdapter.isAllSelect())
        }

        findViewById<TextView>(ViewIds.tv_all_selected).setOnClickListener(this)

        findViewById<TextView>(ViewIds.tv_confirm).setOnClickListener(this)


    }

    var currentView: View? = null

    private var currentPosData: TaskExecutePositionInfo? = null

    var onPosSelectChangeListener: ((data: TaskExecutePositionInfo, view: View) -> Unit)? = null
    override fun requestData(page: Int) {
        showLoading()
        val searchText: String = findViewById<EditText>(ViewIds.edt_search).text.toString().trim()
        val params = JSONObject()
        // A blank or whitespace-only box sends no filter and takes the adapter out of search mode.
        if (searchText.length > 0) {
            params.put("nameOrJobNo", searchText)
            selfAdapter.setSearch(true)
        } else {
            selfAdapter.setSearch(false)
        }
        // Each load drops earlier tree selections and resets the toggle, so choices do not survive
        // a new search or refresh.
        selfAdapter.getSelectTrees().clear()
        findViewById<TextView>(ViewIds.tv_all_selected).setSelected(false)

        val url = if (isOnlyPos) {
            "/store/organization/queryAllMansTreeForZhuanPai"
        } else {
            if (isChooseApproval)
                "/store/organization/queryManObjectTreeByBrandId"
            else
                "/store/organization/queryAllMansTree"
        }


        // All three endpoints share the plain tree path as the tag, which is the string the
        // completion and success handlers compare against.
        getRequest(NetAction(url, "/store/organization/queryAllMansTree"), params)
    }

    override fun onNetComplete(call: Call, action: Any?) {
        // Only tree loads end the pull-to-refresh; the loading indicator is hidden for every
        // request, including the forward call.
        if (action == "/store/organization/queryAllMansTree") refreshComplete()
        hideLoading()
    }

    override fun onNetSyncSuccess(call: Call, action: Any?, result: JSON?) {

        if (action == "/store/organization/queryAllMansTree") {
            // A null result becomes an empty string before parsing; parsing happens on the calling
            // thread, and only view work is posted to the main handler.
            val members = parseListData(result?.toJSONString() ?: "")
            BaseLibActivity.mainHandler.post(object : Runnable {
                override fun run() {
                    // A null or empty list hides select-all and disables confirm; a non-empty list
                    // enables confirm and shows select-all only outside reassign mode.
                    if (members == null || members.isEmpty()) {
                        findViewById<TextView>(ViewIds.tv_all_selected).visibility = View.GONE
                        findViewById<TextView>(ViewIds.tv_confirm).setEnabled(false)
                    } else {
                        if (!isOnlyPos)
                            findViewById<TextView>(ViewIds.tv_all_selected).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tv_confirm).setEnabled(true)
                    }
                    mAdapter.datas = members
                }

            })
        } else if (action == "/task/tasks/task-forward/TaskForward/") {
            // A successful forward shows the dispatch dialog; closing it ends the screen.
            BaseLibActivity.mainHandler.post(object : Runnable {
                override fun run() {
                    mDispatchDialog.show()
                }
            })

        }
    }

    override fun getMethod(tag: Any, builder: Request.Builder, body: RequestBody): Request.Builder {
        // The forward tag is sent as PUT with the given body; every other tag uses the base
        // class's method.
        if (tag == "/task/tasks/task-forward/TaskForward/") {
            builder.put(body)
            return builder
        }

        return super.getMethod(tag, builder, body)
    }


    private fun toReDispatchTask(info: TaskExecutePositionInfo) {
        showLoading()

        // The URL carries taskId but the tag does not, so getMethod and onNetSyncSuccess can match
        // a fixed string; for taskId 42 the URL ends in TaskForward/42.
        val request = NetAction("/task/tasks/task-forward/TaskForward/${taskId}",
                "/task/tasks/task-forward/TaskForward/")

        val params = JSONObject()
        // The receiver id and name come from the position chosen in the single-selection list.
        params.put("recieverId", info.posId)
        params.put("recieverName", info.posName)

        postRequest(request, params)


    }

}
