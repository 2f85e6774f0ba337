package com.landemex.main.task.fragment

import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.landemex.aihotellib.model.NetAction

/**
 * The tasks the user published, one status per tab of MyPublishActivity2.
 */
class PublishTaskFragment : BaseTaskFragment() {

    companion object {
        /**
         * status is kept in the arguments, so it survives when the fragment is recreated.
         */
        fun newInstance(status: Int) =
            PublishTaskFragment().apply {
                arguments = Bundle().apply {
                    putInt("status", status)
                }
            }
    }

    override fun requestData(pageNum: Int) {
        // The page number is written into the shared filter before it is serialised as the body.
        filterInfo.pageNum = pageNum
        val url = NetAction("/task/task/app/v2/myTaskPublish").fetchUrl()
        // Tagged like the to-do list, so BaseTaskFragment parses the answer and reports the total.
        postRequest(url, JSON.toJSONString(filterInfo), "/task/task/app/v2/myTaskTODO")
    }
}
