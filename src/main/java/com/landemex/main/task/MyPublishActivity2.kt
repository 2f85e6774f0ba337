/*
 * Adapts the task list screen to tasks the user published: each status tab gets a
 * PublishTaskFragment, and counts for unaccepted and undone tasks feed tab badges. The title bar
 * gets a back button and, for users allowed to publish, a button that first queries the store's
 * open status. Only a successful response to that query opens PublishTaskActivity, and the loading
 * indicator started by the tap is hidden when the request completes. A floating button switches to
 * MainActivity.
 */
package com.landemex.main.task

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.model.NetAction
import com.landemex.main.activity.MainActivity
import com.landemex.main.constant.OrangeType
import com.landemex.main.constant.TaskStatus
import com.landemex.main.model.UserInfo
import com.landemex.main.task.fragment.BaseTaskFragment
import com.landemex.main.task.fragment.PublishTaskFragment

import app.res.DrawableIds2
import app.res.StringIds
import app.res.ViewIds

import okhttp3.Call

class MyPublishActivity2 : MyTaskActivity2() {
    /**
     * Set in init, so the hang-up flag is already false once construction finishes.
     */
    init {
        isShowHangUp = false
    }

    override fun initFloatBtn() {
        findViewById<ImageView>(ViewIds.iv_my_publish).setImageResource(DrawableIds2.icon_my_task_btn)

        findViewById<ImageView>(ViewIds.iv_my_publish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@MyPublishActivity2, MainActivity::class.java)
                // Passes index 1 under MainActivity's change-index extra.
                intent.putExtra(MainActivity.extraChangeIndex, 1)
                startActivity(intent)
            }

        })

    }


    override fun generateFragment(status: Int): BaseTaskFragment {
        val generateFragment = PublishTaskFragment.newInstance(status)
        // Unaccepted counts go to tab point 1 and undone counts to tab point 0; other statuses get
        // a null observer.
        generateFragment.countObserver = (if (status == TaskStatus.UNACCEPT.status) {
            { count: Int -> changeTabPoint(1, count) }
        } else if (status == TaskStatus.UNDONE.status) {
            { count: Int -> changeTabPoint(0, count) }
        } else null)
        return generateFragment
    }


    override fun onNetComplete(call: Call, action: Any?) {
        super.onNetComplete(call, action)
        hideLoading()
    }


    override fun onNetSuccess(call: Call, action: Any?, result: JSON?) {
        super.onNetSuccess(call, action, result)

        // Reached only on success, so a failed status query just hides the loading indicator and
        // stays here.
        if (action == "/task/task/app/storeOpenStatus") {
            startActivity(Intent(this@MyPublishActivity2, PublishTaskActivity::class.java))
        }
    }

    override fun back() {
        // backFlag is set before delegating, so the base back logic sees it.
        backFlag = true
        super.back()
    }

    private fun getTaskStatus() {
        val action = NetAction("/task/task/app/storeOpenStatus")
        val params = JSONObject()
        getRequest(action, params)
    }


    private fun initPostButton() {
        val positionRoles = UserInfo.getInstance()?.positionRoles
        // Store-level users whose manType is not 1 get the button made invisible, keeping its
        // space; everyone else, including users with no position roles, gets the publish button.
        if (positionRoles != null && positionRoles.orgType == OrangeType.TYPE_STORE.type && positionRoles.manType != 1) {
            findViewById<TextView>(ViewIds.txt_end).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(ViewIds.txt_end).text = "发布任务"
            findViewById<TextView>(ViewIds.txt_end).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    showLoading()
                    getTaskStatus()
                }

            })
            findViewById<TextView>(ViewIds.txt_end).visibility = View.VISIBLE
        }
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(ViewIds.txt_center).setText(StringIds.mine_publish)

        initPostButton()
        findViewById<ImageView>(ViewIds.iv_back).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }

        })
    }


}
