/*
 * Shows a month calendar as horizontal pages, where each page index encodes a month as year * 12 +
 * zero-based month. It starts on today's page. MonthAdapter builds the MonthView pages on demand
 * and keeps the primary page in currentView, so assigning currentMonthData can redraw it; that
 * reference is dropped on detach. Swipes and the next/previous arrows both move the pager, and
 * each selection rebuilds the month from the index, updates the title and reports the month
 * through onCalenderPageChangeObsever. Day taps from a page go out through onCalendarCheckObsever.
 */
package com.landemex.main.view

import app.res.R

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.landemex.aihotellib.utils.DisplayUtils

import app.res.ViewIds

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 日历控件
 */
class AHCalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    View.OnClickListener {

    /**
     * 当前日历
     */
    val calendar: Calendar = Calendar.getInstance()

    //当前View
    var currentView: MonthView? = null

    //当前月份
    private val currentPost: Int

    init {
        View.inflate(context, R.layout.view_ah_calendar_view, this)
        val calendar = Calendar.getInstance()
        // Index of today's month: June 2024 gives 2024 * 12 + 5 = 24293. The local calendar
        // shadows the field, but both hold the current time.
        currentPost = calendar.get(Calendar.YEAR) * 12 + (calendar.get(Calendar.MONTH))
        findViewById<ViewPager>(ViewIds.vp_months).apply {
            adapter = MonthAdapter()
            currentItem = currentPost
        }
        // MM prints the month one-based, so zero-based month 5 shows as 06.
        val dateFormat = SimpleDateFormat("yyyy年MM月", Locale.CHINA)
        //改变当前日历显示
        findViewById<TextView>(ViewIds.tv_current_month).text =
            dateFormat.format(this.calendar.time)

        // Added after currentItem is set, so only later page changes reach this listener and the
        // starting page fires no callback here.
        findViewById<ViewPager>(ViewIds.vp_months).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Reverses the index encoding: 24293 / 12 = 2024 and 24293 % 12 = 5, the zero-based
            // June.
            override fun onPageSelected(position: Int) {
                // The day is set to the 1st before year and month are replaced, so the date always
                // stays inside the target month; the time comes from now.
                val calendar = Calendar.getInstance().apply {
                        set(Calendar.DAY_OF_MONTH, 1)
                        set(Calendar.YEAR, position / 12)
                        set(Calendar.MONTH, position % 12)
                }

                //回调日历改变事件
                onCalenderPageChangeObsever?.invoke(calendar.time)
                //改变当前日历显示
                (findViewById<TextView>(ViewIds.tv_current_month)).text =
                    dateFormat.format(calendar.time)
            }
        })
        findViewById<ImageView>(ViewIds.iv_next).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.iv_previous).setOnClickListener(this)
    }

    //当前月份数据
    var currentMonthData: List<Int?>? = null
        set(value) {
            field = value
            // Redraws only the page last made primary; before any page is primary or after detach,
            // the data is stored without a redraw.
            if (null != currentView) currentView?.postInvalidate()
        }

    /**
     * 选中日期事件
     */
    private val onCalendarCheck: (date: Date, view: View) -> Unit = { date, _ ->
        onCalendarCheckObsever?.invoke(date)
    }

    var onCalendarCheckObsever: ((date: Date) -> Unit)? = null
    var onCalenderPageChangeObsever: ((date: Date) -> Unit)? = null

    inner class MonthAdapter : PagerAdapter() {

        override fun getCount(): Int {
            // 536870911 pages, far beyond the current year's index; the lowest index maps to year
            // 0, month 0.
            return Int.MAX_VALUE / 4
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Each page is a new MonthView that shares this view's calendar and day-tap handler;
            // pages removed in destroyItem are not reused.
            val monthView = MonthView(container.context, null).apply {
                setBackgroundColor(Color.WHITE)
                val padding = DisplayUtils.dip2px(container.context, 16f)
                setPadding(padding, padding, padding, padding)
                setCurrentCalendar(this@AHCalendarView.calendar)
                setOnCalendarCheck(this@AHCalendarView.onCalendarCheck)
                // Applies the same position to year/month mapping as the pager index, so the page
                // at currentPost shows the current month. The day goes to the 1st first, so a 31st
                // cannot roll into the next month.
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.YEAR, position / 12)
                calendar.set(Calendar.MONTH, position % 12)
            }
            container.addView(monthView)
            return monthView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            // The cast holds because instantiateItem only returns MonthView instances; this is the
            // page that currentMonthData redraws.
            currentView = `object` as MonthView
        }
    }

    override fun onClick(v: View?) {
        val vId = v?.id
        if (vId == ViewIds.iv_next) {
            //下一个月
            findViewById<ViewPager>(ViewIds.vp_months).let {
                // Moves one page with the pager's own scroll, which then fires onPageSelected to
                // update the title and callback.
                it.currentItem = it.currentItem + 1
            }
        } else if (vId == ViewIds.iv_previous) {
            //上一个月
            findViewById<ViewPager>(ViewIds.vp_months).let {
                // ViewPager clamps the target to the adapter range, so previous at index 0 stays
                // on page 0.
                it.currentItem = it.currentItem - 1
            }
        }
    }

    /**
     * 脱离窗口时将currentView置空，设置currentMonthData时会判断是否为空
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cleared so that later currentMonthData assignments do not invalidate a page that is no
        // longer on screen.
        currentView = null
    }

}
