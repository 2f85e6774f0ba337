/*
 * Shows the sign-in history as a ViewPager with one page per month. The page index encodes a month
 * as year*12 + zero-based month; for example, page 25 is year 2, month index 1. The adapter and
 * the page-change listener both decode the index the same way. Every month fragment gets the same
 * currentCalendar instance and the same tap callback, so a date picked on any page updates one
 * shared selection. The arrow buttons step the pager by one page, which is one month.
 */
package com.landemex.main.sign

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.landemex.main.R
import com.landemex.main.activity.BaseTitleActivity
import com.landemex.main.sign.adapter.SignItemAdapter
import com.landemex.main.sign.fragment.SignRecordFragment

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SignRecordActivity:BaseTitleActivity(),View.OnClickListener {

    inner class SignFragmentAdapter(fragmentManager:FragmentManager) : FragmentPagerAdapter(fragmentManager) {
        override fun getItem(position: Int): Fragment {
            //该页对应的年月
            val calendar = Calendar.getInstance()
            // The day is set to 1 before the year and month change, so a current day such as 31
            // cannot roll over into the following month.
            calendar.set(Calendar.DAY_OF_MONTH,1)
            calendar.set(Calendar.YEAR,position/12)
            calendar.set(Calendar.MONTH,position%12)

            val fragment = SignRecordFragment.newInstance(calendar)
            //共享当前选中的日期及选中回调
            fragment.setCurrentCalener(currentCalendar)
            fragment.dateOnCheckObsever = dateOnCheckObsever
            return fragment
        }

        override fun getCount(): Int {
            // This count gives about 536 million pages, which is enough to cover the encoded
            // current month.
            return Int.MAX_VALUE/4
        }
    }

    private fun initViews() {
        findViewById<TextView>(R.id.txt_center).text = "签到记录"
        findViewById<ViewPager>(R.id.vp_viewpager).adapter = SignFragmentAdapter(supportFragmentManager)
        val instance = Calendar.getInstance()

        //设置当前页码
        findViewById<ViewPager>(R.id.vp_viewpager).currentItem = instance.get(Calendar.YEAR)  * 12 + instance.get(Calendar.MONTH)

        val spf = SimpleDateFormat("yyyy年MM月", Locale.CHINA)
        findViewById<TextView>(R.id.tv_current_month).text = spf.format(instance.time)

        findViewById<ViewPager>(R.id.vp_viewpager).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // This decodes the page index the same way as getItem, so the header month always
            // matches the page being shown.
            override fun onPageSelected(position: Int) {
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.DAY_OF_MONTH,1)
                calendar.set(Calendar.YEAR,position/12)
                calendar.set(Calendar.MONTH,position%12)
                findViewById<TextView>(R.id.tv_current_month).text = spf.format(calendar.time)
            }

        })

        findViewById<ImageView>(R.id.iv_next).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_previous).setOnClickListener(this)
    }

    /**
     * Holds the date view tapped most recently. It is null until the first tap.
     */
    var cuurentView : View? = null
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.iv_next -> {
                // One page forward or back equals one month, because of the year*12 + month
                // encoding.
                findViewById<ViewPager>(R.id.vp_viewpager).currentItem = findViewById<ViewPager>(R.id.vp_viewpager).currentItem + 1
            } R.id.iv_previous -> {
            findViewById<ViewPager>(R.id.vp_viewpager).currentItem = findViewById<ViewPager>(R.id.vp_viewpager).currentItem - 1
        }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acitivty_sign_record)
        initViews()
    }

    /**
     * Starts at the current moment and is later changed in place by the tap callback.
     */
    val currentCalendar :Calendar = Calendar.getInstance()
    /**
     * Copies the tapped date's year, then its day of year, into the shared calendar. The year goes
     * first because the same day-of-year number can fall on a different date in a leap year.
     */
    private val dateOnCheckObsever : (Date,View) -> Unit= {date,view ->

        //设置当前选中的日期信息
        val instance = Calendar.getInstance()
        instance.setTime(date)
        currentCalendar.set(Calendar.YEAR,instance.get(Calendar.YEAR))
        currentCalendar.set(Calendar.DAY_OF_YEAR,instance.get(Calendar.DAY_OF_YEAR))
        if (cuurentView != view) {
            // When a different view is tapped, the old one is redrawn so it reflects the new
            // selection. Tapping the same view again does not redraw it.
            cuurentView?.let {
                it.postInvalidate()
            }
            cuurentView = view
        }
    }

    val mAdapter : SignItemAdapter = SignItemAdapter()

}
