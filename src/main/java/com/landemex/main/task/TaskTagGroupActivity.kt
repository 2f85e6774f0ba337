/*
 * Lists the custom groups from /store/customGroup/list page by page, putting fixed entries in
 * front of the first page, and opens a picker for the row tapped. A row of type 4 opens
 * ChooseExecuteActivity and any other row opens TaskGroupTagDetailActivity with that row's id,
 * each passing the onlyHuman flag. Both are started with request code 17. A RESULT_OK from either
 * is forwarded unchanged to this activity's own caller, which then finishes, so a confirmed pick
 * closes both screens. When the list request fails, only two fixed entries are shown.
 */
package com.landemex.main.task

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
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
import com.landemex.main.model.TaskTagInfo
import com.landemex.main.model.UserInfo

import okhttp3.Call

class TaskTagGroupActivity : BaseRefreshListActivity<TaskTagInfo>(), View.OnClickListener {
    var onlyHuman = false
    private fun bindListener() {
        // The listener reads onlyHuman at click time, so assigning it after bindListener in
        // onCreate still reaches the launched screens.
        mAdapter.setOnItemClickListener { _, position, data ->
            if (data.type == 4) {
                val intent = Intent(this, ChooseExecuteActivity::class.java)
                intent.putExtra(ChooseExecuteActivity.getExtraOnlyHuman(), onlyHuman)
                startActivityForResult(intent, getCodeSelectedDatas())
            } else {
                val intent = Intent(this, TaskGroupTagDetailActivity::class.java)
                intent.putExtra(ChooseExecuteActivity.getExtraOnlyHuman(), onlyHuman)
                // Rows that are not type 4, the type-3 header rows included, pass their own id as
                // the group id.
                intent.putExtra(TaskGroupTagDetailActivity.getExtraTagId(), data.id)
                startActivityForResult(intent, getCodeSelectedDatas())
            }
        }
    }

    override fun checkLoadMore(data: List<TaskTagInfo>?): Boolean {
        val dataSize = data?.size ?: 0
        // Later pages hold only records, so a full page means more may follow.
        return if (isLoadMore) {
            dataSize >= pageLimit
        } else {
            // the first page carries three fixed entries in front of the records
            (dataSize - 3) >= pageLimit
        }
    }

    override fun generateAdapter(): RecyclerBaseAdapter<TaskTagInfo> {
        return TaskTagInfoAdapter()
    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = 2
            }
        }
    }

    override fun getRecyclerView(): RecyclerView =
        findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).refreshableView


    override fun getRefreshView(): PullToRefreshRecyclerView {
        return findViewById(R.id.ptr_view)
    }

    val selectedDatas = ArrayList<TaskExecutePositionInfo>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either child screen counts, since both are started with the same request code.
        if (resultCode == Activity.RESULT_OK && requestCode == getCodeSelectedDatas()) {
            // Passes the child's Intent on unchanged, so whatever it carries reaches this
            // activity's caller.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_tag_group)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
        bindListener()
        onlyHuman = intent?.getBooleanExtra(ChooseExecuteActivity.getExtraOnlyHuman(), false) ?: false
        findViewById<TextView>(R.id.txt_center).text = if (onlyHuman) "选择抄送人分组" else "选择执行人分组"
        findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).doPullRefreshing(true, 100)
    }

    override fun onClick(v: View?) {
    }

    override fun onNetComplete(call: Call, requestTag: Any?) {
        if (requestTag == "/store/customGroup/list") {
            refreshComplete()
        }
    }

    override fun onNetFailed(call: Call, requestTag: Any?) {
        if (requestTag == "/store/customGroup/list") {
            // Each insert goes to index 0, so the list ends as the organisation-structure entry
            // followed by the user's organisation entry of type 4.
            val datas = arrayListOf<TaskTagInfo>()
            val firstItem = TaskTagInfo()
            firstItem.type = 4
            firstItem.name = UserInfo.getInstance()?.positionRoles?.orgName
            datas.add(0, firstItem)
            val secondItem = TaskTagInfo()
            secondItem.type = 3
            secondItem.name = "组织架构"
            datas.add(0, secondItem)
            // Sets the rows directly instead of going through resolveData.
            mAdapter.datas = datas
        }
    }

    override fun onNetSuccess(call: Call, requestTag: Any?, result: JSON?) {
        if (requestTag == "/store/customGroup/list") {
            val jsonData =
                (result as? JSONObject)?.getJSONArray("records")?.toJSONString() ?: ""
            // A missing records array yields an empty string, and a null parse result is replaced
            // by an empty list so the fixed entries can still be added.
            val listData = parseListData(jsonData) ?: arrayListOf()
            // Fixed entries go only on the first page. Because each is inserted at index 0, they
            // end up in reverse order of insertion: organisation structure, the user's
            // organisation (type 4), custom groups, then the records.
            if (!isLoadMore) {
                val firstItem = TaskTagInfo()
                firstItem.type = 3
                firstItem.name = "自定义分组"
                listData.add(0, firstItem)
                val firstItem2 = TaskTagInfo()
                firstItem2.type = 4
                firstItem2.name = UserInfo.getInstance()?.positionRoles?.orgName
                listData.add(0, firstItem2)
                val firstItem3 = TaskTagInfo()
                firstItem3.type = 3
                firstItem3.name = "组织架构"
                listData.add(0, firstItem3)
            }

            resolveData(listData)
        }
    }

    override fun parseListData(jsonString: String): MutableList<TaskTagInfo>? {
        return JSON.parseArray(jsonString, TaskTagInfo::class.java)
    }

    override fun requestData(pageNum: Int) {
        val action = NetAction("/store/customGroup/list")
        val post = JSONObject()
        post["pageNum"] = pageNum
        // The page size is fixed at 20 whatever the base class uses as pageLimit.
        post["pageSize"] = 20
        getRequest(action, post)
    }

    companion object {
        private var TAG_SYSTEM = "system_tag"
        /**
         * Request code shared by both child screens and matched in onActivityResult.
         */
        private var CODE_SELECTED_DATAS = 17
        fun getCodeSelectedDatas(): Int {
            return CODE_SELECTED_DATAS
        }
    }
}
