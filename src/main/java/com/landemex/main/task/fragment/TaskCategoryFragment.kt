package com.landemex.main.task.fragment

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.model.NetAction

/**
 * The tasks behind one cell of the home task panel: taskType 1 to-do, 2 awaiting acceptance,
 * 3 overdue and unfinished, 4 finished late, 5 finished on time; type 1 today, 2 this month
 * (the same query as `/task/getTaskPanelCounts`).
 */
class TaskCategoryFragment : BaseTaskFragment() {

    companion object {
        private const val EXTRA_TASK_TYPE = "taskType"
        private const val EXTRA_TYPE = "type"

        /**
         * Both values are kept in the arguments, so they survive when the fragment is recreated.
         */
        fun newInstance(taskType: Int, type: Int): Fragment =
            TaskCategoryFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_TASK_TYPE, taskType)
                    putInt(EXTRA_TYPE, type)
                }
            }
    }

    override fun requestData(pageNum: Int) {
        val params = JSONObject()
        // Missing arguments fall back to 1 for both: today and to-do.
        params["type"] = arguments?.getInt(EXTRA_TYPE, 1) ?: 1
        params["taskType"] = arguments?.getInt(EXTRA_TASK_TYPE, 1) ?: 1
        params["pageNum"] = pageNum
        // The page number comes from the caller; only the page size is taken from the shared
        // filter.
        params["pageSize"] = filterInfo.pageSize
        val url = NetAction("/task/getTaskPanelList").fetchUrl()
        // Tagged like the to-do list, so BaseTaskFragment parses the `{records, total}` answer.
        getRequest(url, params, "/task/task/app/v2/myTaskTODO")
    }
}
