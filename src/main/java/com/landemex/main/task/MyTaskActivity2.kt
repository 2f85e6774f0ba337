/*
 * Shows the user's tasks in a tabbed pager, with one BaseTaskFragment for each task status, plus a
 * filter dialog and floating-button shortcuts. onCreate runs initViews before initData.
 * filterDialog is therefore created before getFilterParams sends its request, and onNetSuccess
 * fills the dialog with the filter keys it gets back. Choosing a filter stores the JSON in
 * filterInfo, and freshAllData copies it into every fragment and refreshes each one. The undone
 * and unaccepted fragments report counts back through changeTabPoint, which draws badges on tabs 0
 * and 1.
 */
package com.landemex.main.task

import app.res.R

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.landemex.aihotellib.activity.BaseNetWorkActivity
import com.landemex.aihotellib.model.NetAction
import com.landemex.main.AHFragmentAdapter
import com.landemex.main.alert.TaskFilterDialog
import com.landemex.main.constant.TaskStatus
import com.landemex.main.model.TaskFilterInfo
import com.landemex.main.model.TaskFilterKeyInfo
import com.landemex.main.task.fragment.BaseTaskFragment
import com.landemex.main.view.AHFloatingBtn

import app.res.StringIds
import app.res.ViewIds
import app.core.res.analytics.EventTracker

import okhttp3.Call

open class MyTaskActivity2 : BaseNetWorkActivity() ,View.OnClickListener{
    /**
     * Shared filter state: initViews sets its status to undone, and freshAllData copies its json
     * into each fragment.
     */
    val filterInfo = TaskFilterInfo()
    lateinit var filterDialog : TaskFilterDialog
    lateinit var mFragmens : List<BaseTaskFragment>
    /**
     * Read only by initData when it decides whether to build a fourth, hung-up tab, so it must be
     * changed before onCreate reaches initData, for example in a subclass initializer or an
     * initViews override.
     */
    var isShowHangUp = true

    open fun initViews() {
        findViewById<ImageView>(ViewIds.iv_back).visibility = View.INVISIBLE
        findViewById<TextView>(ViewIds.txt_center).setText(StringIds.task_mine)

        filterInfo.status = TaskStatus.UNDONE.status
        findViewById<ImageView>(ViewIds.iv_filter).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.iv_filter).setTag(ViewIds.item_label_name , "筛选")
        filterDialog = TaskFilterDialog(this)
        // A null choice is ignored; a non-null one replaces the filter JSON and refreshes all
        // tabs.
        filterDialog.onChooseClickObserver = {
            it?.run {
                filterInfo.json = it
                freshAllData()
            }
        }
        getFilterParams()
        // With at most four pages and a limit of three on each side, every page stays attached.
        findViewById<ViewPager>(ViewIds.view_pager).offscreenPageLimit = 3

        findViewById<ImageView>(ViewIds.iv_main_btn).setTag(ViewIds.item_label_name , "功能按钮")
        findViewById<ImageView>(ViewIds.iv_main_btn).setOnClickListener {
            val btn = findViewById<AHFloatingBtn>(ViewIds.ah_main_btn)
            // Each tap flips the floating button between closing and opening.
            btn.isClosing = !btn.isClosing
        }
        findViewById<ImageView>(ViewIds.iv_activity).setOnClickListener {
            startActivity(Intent(this , TaskActivity::class.java))
        }
        // Open hook, called last in initViews, so subclasses can wire other floating-button
        // actions.
        initFloatBtn()
    }

    private fun freshAllData(){
        // mFragmens must already be set by initData, or this lateinit access throws.
        for (f in mFragmens){
            f.filterInfo.json = filterInfo.json
            f.refreshUiData()
        }
    }

    open fun initFloatBtn(){
        findViewById<ImageView>(ViewIds.iv_my_publish).setOnClickListener {
            startActivity(Intent(this , MyPublishActivity2::class.java))
        }
    }

    private fun initData(){
        val titles : Array<String>
        val fs : Array<BaseTaskFragment>
        if (isShowHangUp){
            titles = arrayOf("待办" , "待验收"  ,"完成","已挂起")
            fs = arrayOf(
                    generateFragment(TaskStatus.UNDONE.status) ,
                    generateFragment(TaskStatus.UNACCEPT.status) ,
                    generateFragment(TaskStatus.FINISH.status) ,
                    generateFragment(TaskStatus.HANG_UP.status)
            )
        } else{
            titles =arrayOf("待办" , "待验收" ,"完成")
            fs = arrayOf(
                    generateFragment(TaskStatus.UNDONE.status) ,
                    generateFragment(TaskStatus.UNACCEPT.status) ,
                    generateFragment(TaskStatus.FINISH.status)
            )
        }
        // The list order is also the pager and tab order, so the undone and unaccepted fragments
        // sit at indexes 0 and 1, the badge indexes that generateFragment uses.
        mFragmens = arrayListOf(*fs)


        findViewById<ViewPager>(ViewIds.view_pager).adapter = AHFragmentAdapter(titles , mFragmens , supportFragmentManager)
        findViewById<TabLayout>(ViewIds.viewpager_indicator).setTabMode(TabLayout.MODE_AUTO)
        findViewById<TabLayout>(ViewIds.viewpager_indicator).setupWithViewPager(findViewById<ViewPager>(ViewIds.view_pager))
        findViewById<TabLayout>(ViewIds.viewpager_indicator).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A missing tab or tab text is tracked as an empty label, with the activity title
                // as the page.
                EventTracker.trackClick(applicationContext , tab?.text?.toString()?:"" , title.toString())
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        // Runs after setupWithViewPager has made one tab per adapter title, so getTabAt(index)
        // lines up with titles.
        titles.forEachIndexed { index, s ->
            val tab = findViewById<TabLayout>(ViewIds.viewpager_indicator).getTabAt(index)
            tab?.setCustomView(R.layout.layout_task_tab)
            tab?.customView?.findViewById<TextView?>(ViewIds.tv_tab_title)?.text = s
            tab?.customView?.setTag(ViewIds.item_label_name , s)
        }
    }

    open fun generateFragment(status : Int) : BaseTaskFragment{
        val f = BaseTaskFragment.newInstance(status)
        // Only the undone and unaccepted fragments get a count callback, tied to tabs 0 and 1; all
        // other statuses get null, so their tabs never show a badge.
        f.countObserver = when (status){
            TaskStatus.UNDONE.status -> {
                { count:Int -> changeTabPoint(0 , count) }
            }
            TaskStatus.UNACCEPT.status -> {
                { count:Int -> changeTabPoint(1 , count) }
            }
            else -> null
        }
        return f
    }

    /**
     * Badge rule: 5 shows "5", 150 shows "99+", and 0 or a negative count hides the badge with
     * GONE; a missing tab or badge view is skipped by the safe calls.
     */
    fun changeTabPoint(index : Int , count : Int){
        val tab = findViewById<TabLayout>(ViewIds.viewpager_indicator).getTabAt(index)
        val txt = tab?.customView?.findViewById<TextView>(ViewIds.tv_tab_point)
        if (count > 0){
            if (count > 99){
                txt?.text = "99+"
            } else{
                txt?.text = "$count"
            }
            txt?.visibility = View.VISIBLE
        } else{
            txt?.visibility = View.GONE
        }
    }

    /**
     * Set by the first back press and cleared two seconds later on mainHandler; a second press
     * while it is still true leaves.
     */
    var backFlag = false
    open fun back(){
        if (!backFlag){
            backFlag = true
            mainHandler.postDelayed({ backFlag = false } , 2000)
            show("再次返回，退出天眼Plus")
        } else {
            // Calls the superclass directly, because this class's onBackPressed routes back here
            // and would otherwise never finish.
            super.onBackPressed()
        }
    }

    /**
     * 按返回键退出
     */
    override fun onBackPressed() {
        back()
    }

    override fun onClick(v: View?) {
        val i = v?.id
        // Only the filter icon is registered with this listener in initViews; other ids fall
        // through and do nothing.
        when(i){
            ViewIds.iv_filter -> {
                filterDialog.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_task_v2)
        initViews()
        initData()
    }

    override fun onNetSuccess(call: Call, action: Any?, any: JSON?) {
        // Must match the path sent by getFilterParams; the payload is re-serialized and parsed as
        // a list of TaskFilterKeyInfo for the dialog.
        if (action == "/task/task/app/parameters") {
            val datas = JSON.parseArray(any?.toJSONString(), TaskFilterKeyInfo::class.java)
            filterDialog.setDatas(datas)
        }
    }

    /**
     * 获取搜索参数
     */
    private fun getFilterParams() {
        // Sends an empty JSON object as parameters; the reply reaches onNetSuccess under this same
        // path.
        getRequest(NetAction("/task/task/app/parameters") , JSONObject())
    }
}
