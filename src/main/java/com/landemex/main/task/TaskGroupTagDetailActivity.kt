/*
 * Shows the members of one custom group so the user can pick them, fetching them from
 * /store/customGroup/makeMemberDetail with the group id taken from the launching Intent and an
 * optional name or job-number filter. initViews reads the extras, configures the adapter and
 * starts a refresh. requestData posts the query, onNetSuccess normalises each member and hands the
 * list to the adapter, and onNetComplete ends the refresh and the loading indicator. Selection
 * lives in the adapter and in TaskExecutePositionInfo.selectDatas, which drives the select-all
 * toggle. Confirm finishes with RESULT_OK and an Intent that carries no extras.
 */
package com.landemex.main.task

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
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.common.BaseRefreshListActivity
import com.landemex.main.R
import com.landemex.main.model.TaskExecutePositionInfo

import okhttp3.Call

class TaskGroupTagDetailActivity : BaseRefreshListActivity<TaskExecutePositionInfo>(), View.OnClickListener {
    companion object {
        /**
         * Intent key under which TaskTagGroupActivity passes the group id; callers get it through
         * getExtraTagId.
         */
        private var EXTRA_TAG_ID = "extra_id_tag"

        fun getExtraTagId(): String {
            return EXTRA_TAG_ID
        }
    }

    var onlyHuman = false
    var tagId = 0L
    val selectedDatas = ArrayList<TaskExecutePositionInfo>()

    override fun generateAdapter(): RecyclerBaseAdapter<TaskExecutePositionInfo> {
        // After every check change, the select-all label is highlighted only when the selected
        // count equals the row count, e.g. 5 of 5 rows checked highlights it and 4 of 5 clears it;
        // with no data loaded the comparison is against null and is false.
        selfAdapter.setOnCheckChangeObserver { _, _ ->
            findViewById<TextView>(R.id.tv_all_selected).isSelected =
                TaskExecutePositionInfo.selectDatas.size() == mAdapter.datas?.size
        }
        return selfAdapter
    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Leaves a 2-pixel gap under every row.
                outRect.bottom = 2
            }
        }
    }

    override fun getRecyclerView(): RecyclerView =
        findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).refreshableView


    override fun getRefreshView(): PullToRefreshRecyclerView {
        return findViewById(R.id.ptr_view)
    }

    override fun initViews() {
        super.initViews()
        // A missing extra leaves tagId at 0, which is still sent as the group id.
        tagId = intent?.getLongExtra(EXTRA_TAG_ID, 0L) ?: 0L
        onlyHuman = intent?.getBooleanExtra(ChooseExecuteActivity.getExtraOnlyHuman(), false) ?: false
        // The adapter gets the mode before the first refresh so the first rows are bound with it.
        selfAdapter.setOnlyHuman(onlyHuman)
        findViewById<TextView>(R.id.txt_center).text = if (onlyHuman) "选择抄送人分组" else "选择执行人分组"
        // Runs after tagId and onlyHuman are set, so the first request uses them.
        findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).doPullRefreshing(true, 200L)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_all_selected -> {
                // Inverts the label's current state, so each tap toggles between selecting and
                // clearing every row.
                val isAllSelected = !findViewById<TextView>(R.id.tv_all_selected).isSelected
                selfAdapter.selectedAll(isAllSelected)
                findViewById<TextView>(R.id.tv_all_selected).isSelected = isAllSelected
            }
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_confirm -> {
                // No selection is put in the result Intent.
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
            R.id.btn_search ->{
                findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).doPullRefreshing(true,100)
            }
        }
    }

    private val selfAdapter: TaskExecutePositionInfoAdapter = TaskExecutePositionInfoAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_group_tag)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_all_selected).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_search).setOnClickListener(this)
    }

    /**
     * Ends both the pull-to-refresh and the loading indicator that requestData shows, whether the
     * call succeeded or not.
     */
    override fun onNetComplete(call: Call, requestTag: Any?) {
        if (requestTag == "/store/customGroup/makeMemberDetail") {
            refreshComplete()
            hideLoading()
        }
    }

    override fun onNetSuccess(call: Call, requestTag: Any?, result: JSON?) {
        if (requestTag == "/store/customGroup/makeMemberDetail") {
            // A response without a members array becomes an empty string, which fastjson parses to
            // null, so it falls into the empty branch below.
            val data =
                (result as? JSONObject)?.getJSONArray("members")?.toJSONString() ?: ""
            val listData = parseListData(data)

            // Iterates over a copy of the list while changing each element's fields in place.
            listData?.toList()?.forEach {
                it.type = it.orgType
                it.isPrivateHash = true
                // Members without a position name show their store organisation name instead.
                if (it.posName.isNullOrEmpty()) it.posName = it.storeOrgName
            }

            // With no members, confirming is disabled and the select-all control is hidden.
            if (listData.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_confirm).isEnabled = false
                findViewById<TextView>(R.id.tv_all_selected).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_confirm).isEnabled = true
                findViewById<TextView>(R.id.tv_all_selected).visibility = View.VISIBLE
            }
            (selfAdapter).datas = listData as MutableList<TaskExecutePositionInfo>?
        }
    }

    override fun parseListData(jsonString: String): List<TaskExecutePositionInfo>? {
        return JSON.parseArray(jsonString, TaskExecutePositionInfo::class.java)
    }


    /**
     * pageNum is ignored; the whole member list comes back in one request.
     */
    override fun requestData(pageNum: Int) {
        showLoading()
        val inputText = findViewById<EditText>(R.id.edt_search)
        val nameOrJobNo = inputText.text.toString().trim()
        val requestBody = JSONObject()
        // A trimmed, non-empty search text is sent as nameOrJobNo, and the adapter is told whether
        // results are filtered.
        if (nameOrJobNo.isNotEmpty()) {
            requestBody.put("nameOrJobNo", nameOrJobNo)
            selfAdapter.setSearch(true)
        }else{
            selfAdapter.setSearch(false)
        }
        requestBody.put("id", tagId)
        getRequest(NetAction("/store/customGroup/makeMemberDetail"), requestBody)
    }
}
