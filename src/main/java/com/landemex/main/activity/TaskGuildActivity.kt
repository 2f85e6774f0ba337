/*
 * Sends one GET for the task guide as soon as the screen is created and fills the title and
 * content views from the success answer. The loading spinner shown before the request is hidden
 * only in onNetComplete.
 */
package com.landemex.main.activity

import android.os.Bundle
import android.text.Html
import android.widget.TextView
import app.res.R
import app.res.ViewIds
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.view.UrlImageGetter
import com.landemex.main.model.TaskGuildInfo
import okhttp3.Call

/**
 * Shows the guide of the task whose id comes in the "taskId" extra: its name and the guide text,
 * rendered as HTML with remote images.
 */
class TaskGuildActivity : BaseTitleActivity() {

    private var taskId: Long = 0

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_task_guild)
        findViewById<TextView>(ViewIds.txt_center).text = "任务指引"
        // A missing extra or null intent gives 0, which is still sent, as /task/task/app/guide/0.
        taskId = intent?.getLongExtra("taskId", 0) ?: 0
        showLoading()
        getRequest(NetAction("/task/task/app/guide/$taskId"), JSONObject())
    }

    override fun onNetComplete(call: Call, tag: Any?) {
        hideLoading()
    }

    override fun onNetSuccess(call: Call, tag: Any?, json: JSON?) {
        // A null answer, or one that parses to null, leaves the views untouched.
        val info = JSON.parseObject(json?.toJSONString(), TaskGuildInfo::class.java) ?: return
        findViewById<TextView>(ViewIds.tv_title).text = info.name
        val content = findViewById<TextView>(ViewIds.tv_content)
        // A null guide renders as empty text.
        content.text = Html.fromHtml(info.guide ?: "", UrlImageGetter(content), null)
    }
}
