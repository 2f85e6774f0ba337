/*
 * Shows one month's sign-in calendar and, below it, the sign records of a chosen day. newInstance
 * stores the month's instant in the arguments, onCreate restores it into calendar, and
 * onCreateView hands calendar and currentCalender to the MonthView before initVall sets up the
 * list and requests. Both requests go through postRequst, and replies come back to onNetSuccess,
 * which branches on data matching the request path. The month reply marks days on the MonthView,
 * and the day reply replaces the list contents. setCurrentCalener only takes effect if called
 * before the view is created.
 */
package com.landemex.main.sign.fragment

import app.res.R

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.fragment.BaseNetWorkFragment
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.main.model.SignRecordInfo
import com.landemex.main.sign.adapter.SignItemAdapter
import com.landemex.main.view.MonthView
import okhttp3.Call
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class SignRecordFragment : BaseNetWorkFragment() {

    /**
     * Backs the day list; its datas is replaced in full on each day reply, not appended.
     */
    val mAdapter = SignItemAdapter()

    val calendar: Calendar = Calendar.getInstance();

    /**
     * Invoked on each day tap, after the day request has been sent, with the tapped date and view.
     */
    var dateOnCheckObsever: ((Date, View) -> Unit)? = null

    /**
     * Defaults to the creation moment; initVall compares its month and year with calendar's.
     */
    var currentCalender = Calendar.getInstance()

    companion object {
        var EXTRA_TIME = "extra_time"

        // Stores the month as epoch milliseconds, so only the instant survives, not the Calendar's
        // zone or locale.
        fun newInstance(calendar: Calendar) = SignRecordFragment().apply {
            arguments = Bundle().apply {
                putLong(EXTRA_TIME, calendar.time.time)
            }
        }
    }

    fun setCurrentCalener(calendar: Calendar) {
        currentCalender = calendar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the page falls back to the Unix epoch.
        calendar.time = Date(arguments?.getLong(EXTRA_TIME, 0L) ?: 0L)
    }

    lateinit var rootView: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_sign_calendar, container, false)
        rootView.findViewById<MonthView>(ViewIds.month_view).currentCalendar = currentCalender
        rootView.findViewById<MonthView>(ViewIds.month_view).setCalendar(calendar)
        initVall()
        return rootView
    }

    private fun initVall() {
        initViews()
        requestMonthDatas()
        bindListener()
        // The day list is loaded only on the page of currentCalender's month and year; other
        // months' lists stay empty until a day is tapped.
        if (currentCalender.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                && calendar.get(Calendar.YEAR) == currentCalender.get(Calendar.YEAR)
        ) {
            // Uses the present moment rather than calendar's time, so on the current month's page
            // the list shows today.
            requestData(System.currentTimeMillis())
        }

    }

    private fun bindListener() {
        rootView.findViewById<MonthView>(ViewIds.month_view).setOnCalendarCheck(object : ((Date, View) -> Unit) {
            override fun invoke(p1: Date, p2: View) {
                // Sends a fresh day request for the tapped date; a reply that arrives late still
                // overwrites the adapter.
                requestData(p1.time)
                dateOnCheckObsever?.invoke(p1, p2)
            }
        })
    }

    private fun initViews() {
        // Computed once and captured by the decoration: 16dp side insets and 8dp below each item.
        val dp8 = DisplayUtils.dip2px(activity, 8f)
        val rvEventList = rootView.findViewById<RecyclerView>(ViewIds.rv_list)
        with(rvEventList) {
            isNestedScrollingEnabled = false
            clipToPadding = false
            itemAnimator = null
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    outRect.left = dp8 * 2
                    outRect.right = dp8 * 2
                    outRect.bottom = dp8
                }
            })
        }

    }


    /**
     * Asks only for page 1 with up to 30 records, so later records of a day are never loaded.
     */
    private fun requestData(time: Long) {
        val url = NetAction("/common/sign/getUserSignRecords")
        val param = JSONObject()
        param["pageNum"] = 1
        param["pageSize"] = 30
        param["targetTime"] = time
        postRequst(url, param)
    }

    private fun requestMonthDatas() {
        val url = NetAction("/common/sign/getUserMonthSignRecords")
        val param = JSONObject()
        param["pageNum"] = 1
        param["pageSize"] = 30
        // targetTime carries calendar's instant, which picks the month being shown.
        param["targetTime"] = calendar.time.time
        postRequst(url, param)
    }

    override fun onNetSuccess(call: Call, data: Any?, resultData: JSON?) {
        when (data) {
            "/common/sign/getUserSignRecords" -> {
                val records = (resultData as? JSONObject)?.getJSONArray("records")?.toJSONString()
                val infos = JSON.parseArray(records, SignRecordInfo::class.java)
                mAdapter.datas = infos
            }
            "/common/sign/getUserMonthSignRecords" -> {
                val days = ArrayList<Int>()
                // Each entry is split on '-', and its third part becomes the day number; for
                // example "a-b-07" yields 7. An entry with fewer than three parts throws.
                JSON.parseArray(resultData?.toJSONString(), String::class.java)?.forEach {
                    val ms = it.split('-')
                    days.add(ms[2].toInt())
                }
                rootView.findViewById<MonthView>(ViewIds.month_view).setRightDatas(days)
            }
        }
    }

    /**
     * Hides the loading state after any reply, whichever request it belonged to.
     */
    override fun onNetComplete(call: Call, data: Any?) {
        hideLoading()
    }
}
