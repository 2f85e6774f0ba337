/*
 * Shows the organization and role entries that the server returns, lets the user narrow them by
 * keyword, and hands the tapped entry back to the caller as the activity result. requestData sends
 * a GET to the switch-list endpoint. onNetSuccess parses the reply into mDatas and re-runs
 * filterKey with the current search text. filterKey rebuilds the adapter's list from mDatas and
 * records in currentPos where the user's current role sits. A tap puts the entry into the result
 * intent and finishes, so the list is always built from the full data and never from an earlier
 * filtered view.
 */
package com.landemex.main.store

import app.res.R

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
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
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.common.BaseRefreshListActivity
import com.landemex.main.model.OrgRoleInfo
import com.landemex.main.model.UserInfo
import com.umeng.analytics.MobclickAgent

import okhttp3.Call

class ChooseRoleActivity : BaseRefreshListActivity<OrgRoleInfo>(), View.OnClickListener {

    /**
     * The full, unfiltered list from the last successful response. filterKey always starts from
     * this, so a narrower search never loses entries.
     */
    var mDatas: List<OrgRoleInfo>? = null


    companion object {
        val EXTRA_ORANGE_INFO = "extra_orange_info"
        val EXTRA_IS_CHECK = "is_check_extra"
    }

    /**
     * Index of the selected row in the adapter's current, possibly filtered, list. -1 means no row
     * is selected.
     */
    var currentPos = -1

    /**
     * Read from EXTRA_IS_CHECK in onCreate. When true, a tap only returns the entry, with no
     * analytics event and no change to the selection.
     */
    var isOnlyCheck: Boolean = false

    override fun generateAdapter(): RecyclerBaseAdapter<OrgRoleInfo> {
        val adapter = OrgRoleInfoAdapter()
        // In both branches the tapped entry is returned under EXTRA_ORANGE_INFO and the activity
        // finishes afterwards, so any selection change happens just before it closes.
        adapter.setOnItemClickListener { _, position, t ->

            if (isOnlyCheck) {
                ChooseRoleActivity@ this.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_ORANGE_INFO, t))
            } else {
                val map = HashMap<String, String>()
                // Null names and ids are sent to the analytics event as empty strings.
                map["new_role_name"] = t.roleName ?: ""
                map["new_role_id"] = t.roleIds ?: ""
                map["new_org_name"] = t.orgName ?: ""
                map["new_org_id"] = t.orgId.toString()
                MobclickAgent.onEvent(this@ChooseRoleActivity, "event_switch_role", map)

                ChooseRoleActivity@ this.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_ORANGE_INFO, t))
                if (currentPos != position) {

                    // currentPos is only assigned when filterKey finds the current role, so it can
                    // point past the end of a shorter list. When it is out of range, this whole
                    // update is skipped, including marking the new row.
                    if (currentPos < mAdapter.datas!!.size) {
                        if (currentPos != -1) {
                            mAdapter.datas!![currentPos].isSelected = false
                            mAdapter.notifyItemChanged(currentPos)
                        }
                        t.isSelected = true
                        mAdapter.notifyItemChanged(position)

                        currentPos = position
                    }

                }
            }


            ChooseRoleActivity@ this.finish()
        }
        return adapter
    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration? {
        // Divider height in pixels. getItemOffsets reserves this much space below each child, and
        // onDrawOver draws the line in that gap, starting 17dp from the left edge.
        val diver = DisplayUtils.dip2px(this, 0.5f)
        val paint = Paint()
        val paddingStart = DisplayUtils.dip2px(this, 17f)
        paint.color = resources.getColor(R.color.line_gray_color)
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = diver
            }

            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val childCount = parent.childCount
                for (i in 0 until childCount) {
                    val view = parent.getChildAt(i)
                    c.drawLine(paddingStart.toFloat(), view.bottom.toFloat(), parent.measuredWidth.toFloat(), (view.bottom + diver).toFloat(), paint)
                }

            }
        }
    }


    override fun getRecyclerView(): RecyclerView {
        val listView = findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).refreshableView
        // Removes any padding on the inner list so rows and dividers reach the edges.
        listView.setPadding(0, 0, 0, 0)
        return listView
    }

    override fun getRefreshView(): PullToRefreshRecyclerView {
        return findViewById(ViewIds.ptr_view) as PullToRefreshRecyclerView
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            ViewIds.btn_search -> {
                val editText = findViewById(ViewIds.edt_search) as EditText
                // Surrounding whitespace is trimmed, so a query of only spaces shows the whole
                // list.
                val key = editText.text.toString().trim()
                filterKey(key)
            }
        }
    }


    /**
     * Shows the roles whose org, position or role name contains [keyword]
     * and marks the user's current role as selected.
     */
    fun filterKey(keyword: String) {
        val datas = mDatas
        // Entries are matched to the user's current role with equals. When nothing matches,
        // isSelected and currentPos stay unchanged.
        val currentRole = UserInfo.getInstance()?.positionRoles

        if (keyword.length == 0) {
            if (datas != null) {
                datas.withIndex().forEach {
                    if (currentRole == it.value) {
                        it.value.isSelected = true
                        currentPos = it.index
                    }
                }
            }
            // A mutable copy is given to the adapter, so changes made through the adapter do not
            // alter mDatas.
            mAdapter.datas = datas?.toMutableList()
        } else {
            val roleInfos = ArrayList<OrgRoleInfo>()
            if (datas != null && !datas.isEmpty()) {
                // pos counts matches only, so currentPos indexes the filtered list. For example,
                // if the third source entry is the second match, currentPos becomes 1.
                var pos = 0
                for (info in datas) {
                    // The match is a case-sensitive substring test on any of the three names. Null
                    // names never match.
                    if ((info.orgName != null && info.orgName!!.contains(keyword)) ||
                            (info.positionName != null && info.positionName!!.contains(keyword)) ||
                            (info.roleName != null && info.roleName!!.contains(keyword))) {
                        if (currentRole == info) {
                            info.isSelected = true
                            currentPos = pos
                        }
                        roleInfos.add(info)
                        pos++
                    }
                }
            }
            mAdapter.datas = roleInfos
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_store)
        getRefreshView().doPullRefreshing(true, 100)
        // A missing intent or a missing extra both give false.
        isOnlyCheck = intent?.getBooleanExtra(EXTRA_IS_CHECK, false) ?: false

        (findViewById(ViewIds.iv_back) as ImageView).setOnClickListener {
            ChooseRoleActivity@ this.finish()
        }
        (findViewById(ViewIds.txt_center) as TextView).setText("切换角色")
        (findViewById(ViewIds.edt_search) as EditText).setHint("请输入关键字")
        (findViewById(ViewIds.btn_search) as TextView).setOnClickListener(this)

    }

    /**
     * Runs after the request whether it succeeded or not, and stops both the pull-refresh and the
     * loading indicators.
     */
    override fun onNetComplete(call: Call, what: Any?) {
        refreshComplete()
        hideLoading()
    }

    override fun onNetSuccess(call: Call, what: Any?, response: JSON?) {
        // A null response becomes an empty string before parsing.
        val json = response?.toJSONString() ?: ""
        mDatas = parseListData(json)
        val edt = (findViewById(ViewIds.edt_search) as EditText)
        // Re-applies the text already typed in the search box, so a refresh keeps the user's
        // filter.
        filterKey(edt.text.toString().trim())

    }

    override fun requestData(page: Int) {
        showLoading()
        // The page argument is ignored. Every call fetches the whole list with an empty JSON body.
        getRequest(NetAction("/user/getSwitchList"), JSONObject())
    }

    override fun parseListData(jsonString: String): List<OrgRoleInfo>? {
        return JSON.parseArray(jsonString, OrgRoleInfo::class.java)
    }
}
