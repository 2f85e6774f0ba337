/*
 * Drives the home screen for the signed-in user. onCreate reads the cached UserInfo, fills the
 * header, builds the function shortcuts and a four-tab revenue pager, then fires GET requests
 * whose replies all come back through onNetSuccess, matched by request path. parseResponse
 * reshapes one reply before it reaches onNetSuccess. Choosing a role or an organisation in child
 * screens returns through onActivityResult, which either refreshes the token and rebuilds the
 * whole screen or only re-points the revenue fragments. The companion orgId, curType and
 * dataUpdateTime carry state between these steps, and EventBus event 17 re-renders the header.
 */
package com.landemex.main.activity

import app.res.R

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.activity.BaseNetWorkActivity
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.BaseNetModel
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.aihotellib.utils.LoginUtils
import com.landemex.main.AHFragmentAdapter
import com.landemex.main.alert.TipBottomDialog
import com.landemex.main.constant.NoticeTypeEnum
import com.landemex.main.fragment.RevenueHomeFragment
import com.landemex.main.linkto.LinkToUtils
import com.landemex.main.message.MessageCategoryActivity
import com.landemex.main.model.FunctionCodeEnum
import com.landemex.main.model.FunctionInfo
import com.landemex.main.model.NoticeInfo
import com.landemex.main.model.OrangeInfo
import com.landemex.main.model.OrgRoleInfo
import com.landemex.main.model.RoomStatsInfo
import com.landemex.main.model.TaskPanelInfo
import com.landemex.main.model.UserInfo
import com.landemex.main.store.ChooseRoleActivity
import com.landemex.main.store.ChooseStoreActivity
import com.landemex.main.task.TaskCategoryActivity
import app.res.DrawableIds
import app.res.DrawableIds2
import app.res.StringIds
import app.res.ViewIds
import app.core.res.analytics.EventTracker
import kotlinx.android.synthetic.main.activity_home2.*
import okhttp3.Call
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class HomeActivity2 : BaseNetWorkActivity(), View.OnClickListener {
    /**
     * Task panel period sent as the type parameter: 1 for the day button, 2 for the month button;
     * it is also passed on to TaskCategoryActivity.
     */
    private var curType: Int = 1
    /**
     * Created once in onCreate and reused; its title and content are replaced before each show in
     * the pager indicator's click handler.
     */
    private lateinit var mTipDialog: TipBottomDialog
    /**
     * Four revenue pages in pager order; index i holds the fragment created with type i+1,
     * matching the titles day, week, month, quarter.
     */
    private lateinit var fragments: List<RevenueHomeFragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home2)
        mTipDialog = TipBottomDialog(this)
        // Registered here and unregistered in onDestroy; event 17, which this activity also posts
        // after a role switch, comes back to onMessageEvent.
        EventBus.getDefault().register(this)
        initViews()
        bindListener()
    }

    override fun onDestroy() {
        // Stops the notice flipper's timed auto-advance before teardown.
        vs_notice.stopFlipping()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only event type 17 is handled, and it re-reads UserInfo into the header; every other type is
     * ignored.
     */
    override fun onMessageEvent(message: EventMessage) {
        when (message.eventType) {
            17 -> {
                initUsers()
            }
        }
    }

    private fun initViews() {
        val userInfo = UserInfo.getInstance()
        // orgId must be set before initRevenue, because the four fragments are created with its
        // current value; a missing role gives 0.
        orgId = userInfo?.positionRoles?.orgId ?: 0
        initUsers()
        initDatas()
        initRevenue()
        // Matches the initial curType of 1, so the day button starts selected.
        btn_current_day.isSelected = true
    }

    private fun initUsers() {
        UserInfo.getInstance()?.let { userInfo ->
            tv_hotel_name.text = userInfo.positionRoles?.orgName.toString()
            iv_avatar.setImageURI(userInfo.image)
            userInfo.positionRoles?.roleName.let {
                // A null or empty role name hides the label instead of showing blank text; the
                // label is also a tap target for switching role.
                when (it.isNullOrEmpty()) {
                    true -> {
                        tv_work_name.visibility = View.GONE

                    }
                    else -> {
                        tv_work_name.text = it
                        tv_work_name.visibility = View.VISIBLE
                    }
                }
            }


        }
    }

    private fun initNotices(notices: List<NoticeInfo>?) {
        // 12dp is used for the sides of the scroll view; its top padding is 12dp without notices
        // and 24dp with them.
        val padding = DisplayUtils.dip2px(this@HomeActivity2, 12F)
        if (notices.isNullOrEmpty()) {
            // View changes go through mainHandler because this method is called from onNetSuccess.
            mainHandler.post {
                scroll_view.setPadding(padding, padding, padding, 0)
                ll_notice_container.visibility = View.GONE
            }
            return
        }
        // One listener serves all notice views; it reads the NoticeInfo stored in the view tag and
        // opens its linkTo, doing nothing when the link is null.
        val onClickListener = View.OnClickListener {
            EventTracker.tracker.track(this@HomeActivity2, "公告", "主页")
            val tag = it.tag
            if (tag is NoticeInfo) {
                if (tag.linkTo != null) {
                    LinkToUtils.openLink(this@HomeActivity2, Uri.parse(tag.linkTo))
                }
            }
        }
        mainHandler.post {
            if (vs_notice.isFlipping) vs_notice.stopFlipping()
            // The flipper is cleared first, so a repeated roll response replaces the notices
            // instead of appending to them.
            vs_notice.removeAllViews()
            notices.forEach { notice ->
                val view = generateNoticeView(notice)
                view.setOnClickListener(onClickListener)
                vs_notice.addView(view)
            }
            scroll_view.setPadding(padding, padding * 2, padding, 0)
            // The margin update is queued behind the current posted block, so it runs after the
            // views above have been added and the container made visible.
            mainHandler.post {
                changeNoticeHeight()
            }
            ll_notice_container.visibility = View.VISIBLE
            // A single notice stays static; flipping starts only from two notices up.
            if (notices.size > 1) {
                vs_notice.startFlipping()
            }
        }
    }

    private fun changeNoticeHeight() {
        // Pulls the notice container up so it overlaps the title bar by 24dp; e.g. a 300px title
        // bar at density 3 gives 300 - 72 = 228px top margin. It reads measuredHeight, so it must
        // run after layout, and it is repeated whenever a card appears.
        val layoutParams = ll_notice_container.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = title_bar.measuredHeight - DisplayUtils.dip2px(this, 24F)
        ll_notice_container.layoutParams = layoutParams
    }

    private fun generateNoticeView(notice: NoticeInfo): View {
        val item = View.inflate(this@HomeActivity2, R.layout.layout_notice_home, null)
        val tag = item.findViewById<TextView>(ViewIds.tv_notice_tag)
        val title = item.findViewById<TextView>(ViewIds.tv_notice_title)
        val tvTime = item.findViewById<TextView>(ViewIds.tv_notice_time)
        val typeTxt = notice.type ?: "公告"
        // Eight radii, an x and a y value for each of the four corners, give every corner the same
        // 2dp rounding.
        val r = DisplayUtils.dip2px(this, 2F).toFloat()
        val outerRadii = floatArrayOf(r, r, r, r, r, r, r, r)
        val roundDrawable = ShapeDrawable(RoundRectShape(outerRadii, null, null))
        // Falls back to a fixed green when the server sends no colour; parseColor throws on a
        // malformed colour string.
        roundDrawable.paint.color = Color.parseColor(notice.typeColor ?: "#5CAD69")
        // Event-type notices show their start-end date range; every other type shows the push
        // date.
        val time = when (notice.typeCode == NoticeTypeEnum.TYPE_EVENT.code) {
            true -> "${notice.startDate}-${notice.endDate}"
            else -> notice.pushDate
        }
        roundDrawable.setBounds(0, 0, 50, 50)
        tag.text = typeTxt
        tag.background = roundDrawable
        title.text = notice.content
        tvTime.text = time
        // The notice is kept in the tag for the shared click listener in initNotices.
        item.tag = notice
        return item
    }

    private fun bindListener() {
        tv_work_name.setOnClickListener(this)
        // Each tappable view carries a label under the item_label_name tag key; the two header
        // views share one label because both open the role picker.
        tv_work_name.setTag(ViewIds.item_label_name, "切换角色")
        tv_hotel_name.setTag(ViewIds.item_label_name, "切换角色")
        tv_hotel_name.setOnClickListener(this)
        iv_msg.setOnClickListener(this)
        iv_msg.setTag(ViewIds.item_label_name, "消息中心")
        tv_choose_org.setOnClickListener(this)
        tv_choose_org.setTag(ViewIds.item_label_name, "筛选组织")
        btn_current_day.setOnClickListener(this)
        btn_current_month.setOnClickListener(this)
        ll_task_undo.setOnClickListener(this)
        ll_task_undo.setTag(ViewIds.item_label_name, "待办任务")
        ll_task_uncheck.setOnClickListener(this)
        ll_task_uncheck.setTag(ViewIds.item_label_name, "待验收")
        ll_task_over_undo.setOnClickListener(this)
        ll_task_over_undo.setTag(ViewIds.item_label_name, "超时未完成")
        ll_task_complete.setOnClickListener(this)
        ll_task_complete.setTag(ViewIds.item_label_name, "按时完成")
        ll_task_over_complete.setOnClickListener(this)
        ll_task_over_complete.setTag(ViewIds.item_label_name, "超时完成")
    }

    private fun initDatas() {
        val userInfo = UserInfo.getInstance()
        val functionalList = userInfo?.functionalList
        // The shortcut grid is rebuilt from scratch, so calling this again after a role switch
        // leaves no stale entries.
        home_inner_view.removeAllViews()
        // With a null or empty functional list, no shortcuts or task requests are made, and the
        // task panel and store data visibility stay as they were.
        if (!functionalList.isNullOrEmpty()) {
            // contains compares against a probe FunctionInfo holding only the code, so the match
            // relies on FunctionInfo's equals.
            if (functionalList.contains(FunctionInfo().apply {
                    code = FunctionCodeEnum.TASK_FUNCTION.code
                })) {
                // These two must stay the first two children, because initTaskCount writes counts
                // to child indexes 0 and 1.
                home_inner_view.addChildView("我的任务", DrawableIds2.icon_task_mine, LinkToUtils.getMyTaskLink())
                home_inner_view.addChildView("我的发布", DrawableIds2.icon_mine_publish, LinkToUtils.getMyPublishLink())
                ll_task_spannel.visibility = View.VISIBLE
                // Task counts are fetched only when the task function is present.
                getTaskPanelCounts()
                getTaskCount()
            } else {
                ll_task_spannel.visibility = View.GONE
            }
            if (functionalList.contains(FunctionInfo().apply {
                    code = FunctionCodeEnum.TASK_DYNAM_FUNCTION.code
                })) {
                home_inner_view.addChildView("任务动态", DrawableIds2.icon_task_running, LinkToUtils.getTaskListLink())
            }
            if (functionalList.contains(FunctionInfo().apply {
                    code = FunctionCodeEnum.COMPET_FUNCTION.code
                })) {
                home_inner_view.addChildView("竞品酒店", DrawableIds2.icon_compare_hotel, NetAction("/competitive").fetchH5Url())
            }
            if (functionalList.contains(FunctionInfo().apply {
                    code = FunctionCodeEnum.DATA_FUNCTION.code
                })) {
                home_inner_view.addChildView("数据中心", DrawableIds2.icon_data_center, NetAction("/dataCenter").fetchH5Url())
            }
            if (functionalList.contains(FunctionInfo().apply {
                    code = FunctionCodeEnum.ROOM_TYPE_FUNCTION.code
                }) && UserInfo.getInstance()?.positionRoles?.manType == 1) {
                getRoomStat(UserInfo.getInstance()?.positionRoles?.storeId ?: 0)
            }else{
                ll_store_data_container.visibility = View.GONE
            }
        }

        // The sale card request depends only on manType being 1.
        if (UserInfo.getInstance()?.positionRoles?.manType == 1){
            getHouseCard()
        } else {
            ll_sale_card.visibility = View.GONE
        }
        // These three requests run for every user; the last one fetches the unread-message flag
        // for the badge.
        getRequest(NetAction("/revenue/RevenueLastTime"), JSONObject())
        getRequest(NetAction("/message/app/roll"), JSONObject())
        getHaveRead()
    }

    private fun getHaveRead() {
        getRequest(NetAction("/message/app/hasNoReadMsg"), JSONObject())
    }

    /**
     * The hasNoReadMsg reply carries a bare Boolean result, which is wrapped into a JSONObject
     * under hasRead so onNetSuccess can read it like the other object results; every other mark
     * goes to the base parser.
     */
    override fun parseResponse(body: ResponseBody, requestMark: Any?) =
        when (requestMark) {
            "/message/app/hasNoReadMsg" -> {
                val hasReadModel: BaseNetModel<Boolean> =
                    JSON.parseObject(body.string(), HasReadModelType().type)
                BaseNetModel<JSON>().apply {
                    message = hasReadModel.message
                    code = hasReadModel.code
                    result = JSONObject().apply {
                        put("hasRead", hasReadModel.result)
                    }
                }

            }
            else -> {
                super.parseResponse(body, requestMark)
            }
        }

    override fun onNetSuccess(call: Call, data: Any?, resultJson: JSON?) {
        // Non-object results give null here, and branches that read from it then see null or
        // default values.
        val result = (resultJson as? JSONObject)
        val appRoll = "/message/app/roll"
        when (data) {
            appRoll -> {
                // The roll reply is an array, so it is parsed from resultJson rather than from the
                // object cast.
                val notices = JSON.parseArray(resultJson?.toJSONString(), NoticeInfo::class.java)
                initNotices(notices)
            }
            "/revenue/getStoreRoomStat" -> {
                val roomStats = JSON.parseObject(resultJson?.toJSONString(), RoomStatsInfo::class.java)
                initRoomStat(roomStats ?: RoomStatsInfo())
            }

            "/task/task/app/first_task_count" -> {
                val countJson = result
                countJson?.let {
                    val myTaskCount = it.getIntValue("myTaskCount")
                    val myTaskPublishCount = it.getIntValue("myTaskPublishCount")
                    initTaskCount(myTaskCount, myTaskPublishCount)
                }
            }
            "/message/app/hasNoReadMsg" -> {
                // true shows the badge dot; false or a missing value hides it.
                val hasRead = result?.getBoolean("hasRead")
                mainHandler.post {
                    if (hasRead == true) {
                        iv_msg_status.visibility = View.VISIBLE
                    } else {
                        iv_msg_status.visibility = View.GONE
                    }
                }
            }
            "/task/getTaskPanelCounts" -> {
                val taskPanel = JSON.parseObject(result?.toJSONString(), TaskPanelInfo::class.java)
                // Ends onNetSuccess when the panel cannot be parsed, leaving the previous counts
                // in place.
                taskPanel?:let {
                    return
                }
                initTaskPanel(taskPanel)
            }
            "/revenue/appHomeHundredValueAndOnlineByDay" ->{
                // Two-decimal output; e.g. an online value of 85.5 becomes 85.50%, with only the
                // percent sign drawn at 14dp.
                val hundredValue =  result?.getFloatValue("hundredValue") ?:0F
                val onlineValue =  result?.getFloatValue("onlineValue") ?:0F
                tv_sale_house.text =  String.format("%.2f",hundredValue)
                tv_online_sale.text = SpannableStringBuilder().append(String.format("%.2f",onlineValue)).append('%').apply {
                    // The span covers only the last character, which is the appended percent sign.
                    setSpan(AbsoluteSizeSpan(14,true) ,this.length-1,this.length,SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE)
                }

                ll_sale_card.visibility = View.VISIBLE
                // The sale card changes the header height, so the notice margin is recomputed
                // after it appears.
                mainHandler.post {
                    changeNoticeHeight()
                }

            }
            "/revenue/RevenueLastTime" ->{
                // Both a null result and a lastTime of 0 fall back to now, so this reply never
                // sets dataUpdateTime to 0.
                var time = result?.getLongValue("lastTime") ?:System.currentTimeMillis()
                if (time == 0L){
                    time = System.currentTimeMillis()
                }
                // Kept for the pager tabs, which rebuild the label for week, month or quarter from
                // this time.
                dataUpdateTime = time
                val dateformat = SimpleDateFormat("数据更新至yyyy.MM.dd",Locale.CHINA)
                tv_data_update_time.text = dateformat.format(dataUpdateTime)
            }
            "/user/swichRoleRefreshToken" -> {
                // roleInfo was stored by onActivityResult before refreshToken posted it, so the
                // chosen role becomes the user's current role here.
                val userInfo = UserInfo.getInstance()
                val functionStr = result?.getJSONArray("functionalList")?.toJSONString()
                val functions = JSON.parseArray(functionStr, FunctionInfo::class.java)
                userInfo?.positionRoles = roleInfo
                userInfo?.functionalList = functions
                // Throws if no user instance exists. The push alias and tags follow the new role.
                UserInfo.saveUserInfo(userInfo!!, true)
                // The companion orgId follows the new role before refreshRevenue copies it into
                // every fragment.
                orgId = roleInfo?.orgId ?: 0L
                LoginUtils.INSTANCE.saveToken(result?.getString("newToken"))
                // UserInfo is updated and saved first because initDatas reads UserInfo.getInstance
                // again to rebuild the shortcuts and cards.
                initDatas()
                refreshRevenue()
                // Event 17 returns to this activity's own onMessageEvent, which re-renders the
                // header with the new role.
                EventBus.getDefault().post(EventMessage(17))
                EventBus.getDefault().post(EventMessage(22))
                hideLoading()
            }
        }
    }

    private fun initRoomStat(roomStats: RoomStatsInfo) {
        mainHandler.post {
            tv_today_salable.text = roomStats.saleableRmCount.toString()
            tv_plan_night.text = roomStats.expectedNgRmCount.toString()
            tv_plan_book.text = roomStats.revBookingRmcount.toString()
            // The block is shown only after data arrives; the nested post then recomputes the
            // notice margin.
            ll_store_data_container.visibility = View.VISIBLE
            mainHandler.post {
                changeNoticeHeight()
            }
        }
    }

    private fun initStoreData() {
        if (UserInfo.getInstance()?.positionRoles?.manType != 1) {
            ll_store_data_container.visibility = View.GONE
        } else {
            getRoomStat(UserInfo.getInstance()?.positionRoles?.storeId ?: 0)
        }
    }

    private fun initTaskCount(myTaskCount: Int, myTaskPublishCount: Int) {
        // Indexes 0 and 1 are the my-task and my-publish shortcuts added first in initDatas.
        home_inner_view.setChildCount(0, myTaskCount)
        home_inner_view.setChildCount(1, myTaskPublishCount)
    }

    override fun onNetComplete(call: Call, data: Any?) {
        // Hides the loading indicator that onClick and refreshToken show, once a request
        // completes.
        hideLoading()
    }

    private fun getRoomStat(storeId: Long) {

        val netAction = NetAction("/revenue/getStoreRoomStat")
        val params = JSONObject()
        // storeId 0 is sent when the role has none.
        params.put("storeId", storeId)
        getRequest(netAction, params)
    }

    private fun getTaskCount() {
        val netAction = NetAction("/task/task/app/first_task_count")
        val params = JSONObject()
        getRequest(netAction, params)
    }

    private fun getHouseCard(){
        val netAction = NetAction("/revenue/appHomeHundredValueAndOnlineByDay")
        val params = JSONObject()
        getRequest(netAction,params)
    }

    private fun initTaskPanel(taskPanel: TaskPanelInfo) {
        tv_task_undo.post {
            tv_task_undo.text = taskPanel.todo.toString()
            tv_task_uncheck.text = taskPanel.toVerify.toString()
            tv_task_over_undo.text = taskPanel.todoTimeout.toString()
            tv_task_over_complete.text = taskPanel.finishTimeout.toString()
            tv_task_complete.text = taskPanel.finishOnTime.toString()
        }
    }

    private fun getTaskPanelCounts() {
        val netAction = NetAction("/task/getTaskPanelCounts")
        val params = JSONObject()
        // The panel counts are for the period held in curType.
        params.put("type", curType)
        getRequest(netAction, params)
    }

    private fun initRevenue() {
        fragments = listOf(
            RevenueHomeFragment.newInstance(orgId, 1),
            RevenueHomeFragment.newInstance(orgId, 2),
            RevenueHomeFragment.newInstance(orgId, 3),
            RevenueHomeFragment.newInstance(orgId, 4)
        )
        val titles = arrayOf("日", "周", "月", "季")
        view_pager.adapter = AHFragmentAdapter(titles, fragments, supportFragmentManager)
        fragments[0].isFore = true
        // With four pages, a limit of 3 keeps every fragment alive, so switching tabs never
        // recreates them.
        view_pager.offscreenPageLimit = 3
        val marginPadding = DisplayUtils.dip2px(this, 4F)
        // Each tab is an equal-width FrameLayout (weight 1) holding a centred label. Every tab
        // except the first gets a help icon, which goes with the tip dialog shown when an already
        // selected non-day tab is tapped again.
        viewpager_indicator.onGenerateChildObserver = { titleStr, position ->
            val itemTv = TextView(this@HomeActivity2)
            itemTv.setTextColor(itemTv.resources.getColorStateList(R.color.selector_gold_to_main))
            itemTv.textSize = 14F
            itemTv.gravity = Gravity.CENTER_VERTICAL
            itemTv.text = titleStr
            itemTv.layoutParams = FrameLayout.LayoutParams(-2, -2).apply {
                gravity = Gravity.CENTER
            }
            if (position != 0) {
                itemTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.selector_vector_help, 0)
                itemTv.compoundDrawablePadding = marginPadding
            }
            FrameLayout(this@HomeActivity2).apply {
                layoutParams = LinearLayout.LayoutParams(0, -1, 1F)
                addView(itemTv)
            }
        }
        viewpager_indicator.setUpViewPager(view_pager)
        // Tapping a different tab rewrites the update label for that period; tapping the tab
        // already shown, unless it is the day tab, opens the tip dialog.
        viewpager_indicator.onChildClick = {
            if (it != view_pager.currentItem) {
                EventTracker.tracker.track(this, titles[it], "主页")
                val calendar = Calendar.getInstance()
                calendar.time = Date(dataUpdateTime)
                when (it) {
                    2 -> {
                        var year = calendar.get(Calendar.YEAR)
                        // Calendar.MONTH is zero-based, hence month + 1 in the label.
                        var month = calendar.get(Calendar.MONTH)
                        tv_data_update_time.text = "数据更新至${year}年${month + 1 }月"
                    }
                    3-> {
                        var year = calendar.get(Calendar.YEAR)
                        var month = calendar.get(Calendar.MONTH)+1
                        // month is 1..12 here; e.g. May gives 5 / 3 + 1 = 2, June gives 6 / 3 + 0
                        // = 2, and December gives 4.
                        val quarter = month / 3+if (month%3==0) 0 else 1
                        tv_data_update_time.text = "数据更新至${year}年第${quarter }季"
                    }
                    1-> {
                        var year = calendar.get(Calendar.YEAR)
                        // 6 is Calendar.FRIDAY, so WEEK_OF_YEAR is counted with weeks starting on
                        // Friday.
                        calendar.firstDayOfWeek=6
                        val day = calendar.get(Calendar.WEEK_OF_YEAR)
                        tv_data_update_time.text = "数据更新至${year}年第${day }周"
                    }
                    else -> {
                        val dateformat = SimpleDateFormat("数据更新至yyyy.MM.dd",Locale.CHINA)
                        tv_data_update_time.text = dateformat.format(dataUpdateTime)

                    }
                }
            } else if (it != 0) {
                when (it) {
                    3 -> {
                        mTipDialog.setTitle("本月")
                        mTipDialog.setContent(getString(StringIds.revenue_three_month_tip))
                    }
                    2 -> {
                        mTipDialog.setTitle("本月")
                        mTipDialog.setContent(getString(StringIds.revenue_month_tip))
                    }
                    1 -> {
                        mTipDialog.setTitle("本周")
                        mTipDialog.setContent(getString(StringIds.revenue_week_tip))
                    }
                    else -> {
                        mTipDialog.setTitle("本周")
                        mTipDialog.setContent(getString(StringIds.revenue_week_tip))
                    }
                }
                mTipDialog.show()
            }
        }
        // Selecting a page asks its fragment to load; fragments[p0] relies on pages and fragments
        // sharing one order.
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(p0: Int) {
                fragments[p0].requestDatas()
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }

        })

    }

    private fun refreshToken() {
        showLoading()
        val netAction = NetAction("/user/swichRoleRefreshToken")
        // The selected role is sent as the request body by round-tripping it through JSON.
        postRequest(netAction, JSON.parseObject(JSON.toJSONString(roleInfo)))
    }

    /**
     * Starts at now and is replaced by the RevenueLastTime reply.
     */
    private var dataUpdateTime=System.currentTimeMillis()

    private fun refreshRevenue() {
        // Every fragment gets the new orgId and isReqed false; only the visible page is asked to
        // load here, and the others load through onPageSelected when chosen.
        fragments.forEach {
            it.isReqed = false
            it.orgId = orgId
        }
        fragments[view_pager.currentItem].requestDatas()

    }

    /**
     * Role chosen in ChooseRoleActivity, held until the token refresh reply applies it.
     */
    private var roleInfo: OrgRoleInfo? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                REQUEST_ORANGE_CODE -> {
                    // A missing or wrongly typed extra leaves roleInfo null, which is still posted
                    // to the token refresh.
                    roleInfo = data?.getSerializableExtra(ChooseRoleActivity.EXTRA_ORANGE_INFO) as? OrgRoleInfo
                    refreshToken()
                }
                REQUEST_ONLY_CHECK_CODE ->{
                    val orangeInfo = data?.getSerializableExtra(ChooseStoreActivity.EXTRA_ORANGE_INFO) as? OrangeInfo
                    // No selection yields orgId 0.
                    orgId = orangeInfo?.id?:0L
                    refreshRevenue()
                }
            }
        }
        // 34 is the message center request; the unread badge is refreshed on return whatever the
        // result code.
        when (requestCode) {
            34 -> {
                getHaveRead()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.btn_current_day -> {
                // Tapping the active period again does nothing, so no request is sent.
                if(curType == 1) {
                    return
                }
                curType = 1
                showLoading()
                btn_current_month.isSelected = false
                btn_current_day.isSelected = true
                getTaskPanelCounts()
            }
            ViewIds.btn_current_month -> {
                if(curType == 2) {
                    return
                }
                curType = 2
                showLoading()
                btn_current_month.isSelected = true
                btn_current_day.isSelected = false
                getTaskPanelCounts()
            }
            ViewIds.ll_task_undo -> goTaskCategory(1)
            ViewIds.ll_task_uncheck -> goTaskCategory(2)
            ViewIds.ll_task_over_undo -> goTaskCategory(3)
            // Task type codes do not follow view order: on-time complete is 5 and overtime
            // complete is 4.
            ViewIds.ll_task_complete -> goTaskCategory(5)
            ViewIds.ll_task_over_complete -> goTaskCategory(4)
            ViewIds.tv_work_name, ViewIds.tv_hotel_name -> {
                startActivityForResult(Intent(this, ChooseRoleActivity::class.java).apply {
                    putExtra(ChooseStoreActivity.EXTRA_IS_CHECK, false)
                }, REQUEST_ORANGE_CODE)
            }
            ViewIds.tv_choose_org -> {
                startActivityForResult(Intent(this, ChooseStoreActivity::class.java).apply {
                    putExtra(ChooseStoreActivity.EXTRA_IS_ALL_MODE, true)
                }, REQUEST_ONLY_CHECK_CODE)
            }
            ViewIds.tv_task_mine -> {
                startActivity(Intent(this, MainActivity::class.java).apply {
                    putExtra(MainActivity.extraChangeIndex, 1)
                })
            }
            ViewIds.iv_msg -> {
                startActivityForResult(Intent(this, MessageCategoryActivity::class.java), 34)
            }
        }
    }

    private fun goTaskCategory(taskType: Int) =
        startActivity(Intent(this, TaskCategoryActivity::class.java).apply {
            putExtra("type", curType)
            putExtra("taskType", taskType)
        })


    override fun onBackPressed() {
        // A second press within 2 seconds of the first exits. The first press only sets backFlag,
        // schedules its reset after 2000ms and shows a prompt.
        if (backFlag) {
            super.onBackPressed()
        } else {
            backFlag = true
            mainHandler.postDelayed({
                backFlag = false
            }, 2000L)
            show("再次返回，退出天眼Plus")
        }
    }

    private var backFlag = false

    companion object {
        /**
         * Writes the shared orgId; because it lives in the companion, every instance of this
         * activity sees the change.
         */
        fun setOrgId(orgId: Long) {
            HomeActivity2.orgId = orgId
        }

        private var orgId: Long = 0L
        /**
         * Request codes for the role and organisation pickers, matched in onActivityResult; the
         * message center uses 34.
         */
        var REQUEST_ORANGE_CODE = 17
        var REQUEST_ONLY_CHECK_CODE = 18
    }
}
