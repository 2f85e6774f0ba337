package com.landemex.main.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.facebook.drawee.view.SimpleDraweeView
import com.landemex.aihotellib.activity.BaseLibActivity
import com.landemex.aihotellib.activity.BaseNetWorkActivity
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.BaseNetModel
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.aihotellib.utils.LoginUtils
import com.landemex.main.model.EventModelInfo
import com.landemex.main.model.OrangeInfo
import com.landemex.main.model.RevenueInfo
import com.landemex.main.model.TaskInfo
import com.landemex.main.model.UserInfo
import com.landemex.main.store.ChooseRoleActivity
import com.landemex.main.store.ChooseStoreActivity
import com.landemex.main.task.MyPublishActivity2
import com.landemex.main.task.TaskActivity
import com.landemex.main.task.TaskDetailActivity
import com.landemex.main.web.AHWebViewActivity
import app.res.R
import okhttp3.Call
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HomeActivity:BaseNetWorkActivity(),View.OnClickListener{


  var backFlag = false


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_home)
    EventBus.getDefault().register(this)
    initViews()
    bindListener()
  }

  override fun onDestroy() {
    // Flipping is stopped before super.onDestroy so the flipper does not keep scheduling after
    // teardown.
    findViewById<ViewFlipper>(R.id.vf_notify_content).stopFlipping()
    super.onDestroy()
    EventBus.getDefault().unregister(this)
  }

  private fun bindListener() {
     findViewById<TextView>(R.id.tv_work_name).setOnClickListener(this)
     findViewById<TextView>(R.id.tv_hotel_name).setOnClickListener(this)
     findViewById<TextView>(R.id.tv_mine_publish).setOnClickListener(this)
     findViewById<TextView>(R.id.tv_task_running).setOnClickListener(this)
     findViewById<TextView>(R.id.tv_data_center).setOnClickListener(this)
     findViewById<TextView>(R.id.tv_go_all).setOnClickListener(this)
     findViewById<TextView>(R.id.tv_choose_org).setOnClickListener(this)
     findViewById<TextView>(R.id.tv_yesterday).setOnClickListener(this)
     findViewById<TextView>(R.id.tv_week).setOnClickListener(this)
     findViewById<TextView>(R.id.tv_half_moon).setOnClickListener(this)
     findViewById<ImageView>(R.id.iv_msg).setOnClickListener(this)
  }

  private fun initViews() {
    initUsers()
    initDatas()
  }


  private fun getHaveRead(){
    getRequest(NetAction("/message/app/hasNoReadMsg"), JSONObject())

  }

  private fun initDatas() {
    getRequest(NetAction("/common/app/events/roll"), JSONObject())
    getRequest(NetAction("/task/task/app/firstPageTask"), JSONObject())
    getHaveRead()
    initRevenue()
  }

  private fun initRevenue() {
    val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    val action = NetAction("/revenue/LatestRevenue", "/revenue/LatestRevenue")
    val params = JSONObject()
    params["dateScope"] = currentDay
    // datekey is sent only for the one-day scope and holds the day before the current date as
    // yyyyMMdd.
    if(currentDay == 1) {
      val calendar = Calendar.getInstance()
      calendar.add(Calendar.DATE, -1)
      params["datekey"] = format.format(calendar.time)
    }
    // orgId is sent only after a store was picked through tv_choose_org. The role-switch response
    // clears it.
    if(currentInfo != null)
      params["orgId"] = currentInfo?.id ?: ""
     getRequest(action,params)
  }

  private fun initUsers() {
    val userInfo = UserInfo.getInstance()
    if(userInfo != null) {
      findViewById<TextView>(R.id.tv_username).text = userInfo.name
      val fullPositionName = "${userInfo.positionRoles?.orgName} (${userInfo.positionRoles?.roleName})"
      findViewById<TextView>(R.id.tv_hotel_name).text = fullPositionName
      findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(userInfo.image)
      // These listeners are attached only when a UserInfo instance exists.
      findViewById<TextView>(R.id.tv_task_mine).setOnClickListener(this)
      val positionName = userInfo.positionRoles?.positionName
      if(positionName.isNullOrEmpty()){
        findViewById<TextView>(R.id.tv_work_name).visibility = View.GONE
      }else{
        findViewById<TextView>(R.id.tv_work_name).text = positionName
        findViewById<TextView>(R.id.tv_work_name).visibility = View.VISIBLE
      }
      // The name is selected only when sex is 2.
      findViewById<TextView>(R.id.tv_username).isSelected = userInfo.sex == 2
      findViewById<ViewFlipper>(R.id.vf_notify_content).setOnClickListener(this)
    }
  }

  override fun onMessageEvent(message: EventMessage) {
    when(message.eventType){
      17 -> {
        initUsers()
      }
    }

  }

  override fun onClick(v: View?) {
    when(v?.id){
      R.id.vf_notify_content-> {
        startActivity(Intent(this@HomeActivity, HotEventActivity::class.java))
      }
      R.id.iv_msg-> {
        startActivityForResult(Intent(this@HomeActivity, MessageCenterActivity::class.java),34)

      }
      R.id.tv_data_center->{
        val intent = Intent(this@HomeActivity, AHWebViewActivity::class.java)
        intent.putExtra("url",NetAction("/dataCenter").fetchH5Url())
        startActivity(intent)

      }
      R.id.tv_mine_publish-> startActivity(Intent(this@HomeActivity, MyPublishActivity2::class.java))
      R.id.tv_go_all,R.id.tv_task_mine->{
        val intent = Intent(this@HomeActivity, MainActivity::class.java)
        intent.putExtra(MainActivity.extraChangeIndex,1)
        startActivity(intent)
      }
      R.id.tv_half_moon->{
        // Tapping the active scope does nothing. Other tabs lose their selection in
        // initRevenue(RevenueInfo).
        if(currentDay != 15) {
          currentDay = 15
          findViewById<TextView>(R.id.tv_half_moon).isSelected = true
          showLoading()
          initRevenue()
        }
      }
      R.id.tv_week->{
        if(currentDay != 7) {
          currentDay = 7
          findViewById<TextView>(R.id.tv_week).isSelected = true
          showLoading()
          initRevenue()
        }
      }
      R.id.tv_choose_org->{
        val intent = Intent(this@HomeActivity, ChooseStoreActivity::class.java)
        intent.putExtra(ChooseStoreActivity.EXTRA_IS_CHECK,true)
        startActivityForResult(intent, REQUEST_ONLY_CHECK_CODE)
      }
      R.id.tv_yesterday->{
        if(currentDay != 1) {
          currentDay = 1
          findViewById<TextView>(R.id.tv_yesterday).isSelected = true
          showLoading()
          initRevenue()
        }
      }
      R.id.tv_task_running->{
        startActivity(Intent(this@HomeActivity, TaskActivity::class.java))
      }
      R.id.tv_hotel_name->{
        val intent = Intent(this@HomeActivity, ChooseRoleActivity::class.java)
        intent.putExtra(ChooseStoreActivity.EXTRA_IS_CHECK,false)
        startActivityForResult(intent, REQUEST_ORANGE_CODE)
      }
    }



  }

  private fun initEvents(list: List<EventModelInfo>?) {
    // Flipping stops before the children are removed and rebuilt. An empty or null list hides the
    // whole notify block.
    if(findViewById<ViewFlipper>(R.id.vf_notify_content).isFlipping){
      findViewById<ViewFlipper>(R.id.vf_notify_content).stopFlipping()
    }
    findViewById<ViewFlipper>(R.id.vf_notify_content).removeAllViews()
    if(list.isNullOrEmpty()){
      findViewById<LinearLayout>(R.id.ll_notify_parent).visibility = View.GONE
    }else{
      list.forEach {
        val itemView = View.inflate(this@HomeActivity, R.layout.layout_event_home,null)
        itemView.findViewById<TextView>(R.id.tv_event_title).text = it.title
        itemView.findViewById<TextView>(R.id.tv_event_time).text = it.date

        findViewById<ViewFlipper>(R.id.vf_notify_content).addView(itemView)
      }
      findViewById<LinearLayout>(R.id.ll_notify_parent).visibility = View.VISIBLE
      findViewById<ViewFlipper>(R.id.vf_notify_content).startFlipping()
    }
  }

  private fun initTaskEvents(list: List<TaskInfo>?) {
    findViewById<LinearLayout>(R.id.ll_task_container).removeAllViews()
    // One listener serves every row and reads its TaskInfo from the view tag set below.
    val taskDetailClickListener = object : View.OnClickListener {
      override fun onClick(v: View?) {
        val itemInfo = v?.tag as? TaskInfo
        if(itemInfo != null){
          val intent = Intent(this@HomeActivity, TaskDetailActivity::class.java)
          intent.putExtra(TaskDetailActivity.EXTRA_TASK_ID, itemInfo.id)
          startActivity(intent)
        }
      }
    }
    if(list.isNullOrEmpty()){
      findViewById<FrameLayout>(R.id.waiting_task_parent).visibility = View.GONE
    }else{
      list.forEach {
        val itemView = View.inflate(this@HomeActivity, R.layout.layout_home_task_item,null)
        itemView.findViewById<TextView>(R.id.tv_home_task_title).text = it.title
        itemView.findViewById<TextView>(R.id.tv_home_task_tag).text = it.taskTypeName
        itemView.tag = it
        itemView.setOnClickListener(taskDetailClickListener)
        findViewById<LinearLayout>(R.id.ll_task_container).addView(itemView)
      }
      findViewById<FrameLayout>(R.id.waiting_task_parent).visibility = View.VISIBLE
    }
  }

  private fun genearSpan(s: String, s1: String = "万元"):CharSequence {
     val builder = SpannableStringBuilder()
     // The size span covers only the unit suffix. For "12.50" + "万元" it spans 5..7 at 12sp.
     builder.append(s).append(s1).setSpan(AbsoluteSizeSpan(DisplayUtils.sp2px(this@HomeActivity,12.0f)),s.length,builder.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
     return builder
  }


  override fun onNetComplete(call: Call, path: Any?) {
    hideLoading()
  }

  /**
   * Parsing runs here, but every view change except the role-switch branch is posted through
   * BaseLibActivity.mainHandler.
   */
  override fun onNetSyncSuccess(call: Call, path: Any?, result: JSON?) {
    val responseObject = result as? JSONObject
    // The role switch drops the picked store, saves the returned token and only then reloads all
    // home data.
    if(path =="/user/swichRoleRefreshToken"){
      currentInfo = null
      LoginUtils.INSTANCE.saveToken(responseObject?.getString("newToken"))
      initDatas()
      hideLoading()
    }else if(path == "/common/app/events/roll"){
      val arrays = JSON.parseArray(result?.toJSONString(), EventModelInfo::class.java)
      BaseLibActivity.mainHandler.post {
        initEvents(arrays)
      }
    } else if(path == "/task/task/app/firstPageTask"){
      val taskDatas = responseObject?.getJSONArray("records")?.toJSONString()
      val dataLists = JSON.parseArray(taskDatas, TaskInfo::class.java)
      val total = responseObject?.getIntValue("total") ?: 0
      BaseLibActivity.mainHandler.post {
        // A missing total counts as 0 and hides the badge.
        if(total <= 0){
          findViewById<TextView>(R.id.tv_task_point).visibility = View.GONE
        }else{
          // The badge is capped, so a total of 150 shows "99+".
          findViewById<TextView>(R.id.tv_task_point).text = if(total > 99) "99+" else total.toString()
          findViewById<TextView>(R.id.tv_task_point).visibility = View.VISIBLE
          findViewById<TextView>(R.id.tv_task_point).visibility = View.VISIBLE
        }
        initTaskEvents(dataLists)
      }
    }else if(path == "/revenue/LatestRevenue"){
      val revenueInfo = JSON.parseObject(result?.toJSONString(), RevenueInfo::class.java)
      BaseLibActivity.mainHandler.post {
        initRevenue(revenueInfo)
      }
    }else if(path=="/message/app/hasNoReadMsg"){
      // This holds the Boolean stored by parseResponse. True shows the dot beside iv_msg, and a
      // missing value counts as false.
      val hasNoRead = responseObject?.getBoolean("hasRead")?:false
      BaseLibActivity.mainHandler.post {

        if(hasNoRead == true){
          findViewById<View>(R.id.iv_msg_status).visibility = View.VISIBLE
        }else{
          findViewById<View>(R.id.iv_msg_status).visibility = View.GONE
        }

      }

    }

  }

  override fun onNetFailed(call: Call, path: Any?) {
    // Only a revenue failure is handled. It still reveals the revenue block with default values.
    if(path == "/revenue/LatestRevenue"){
      initRevenue(RevenueInfo())
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if(Activity.RESULT_OK == resultCode){
      when(requestCode){
        REQUEST_ORANGE_CODE->{
          refreshToken()
          // Event 17 reaches onMessageEvent here too, which redraws the user header.
          EventBus.getDefault().post(EventMessage(17))
        }
        REQUEST_ONLY_CHECK_CODE->{
          // A missing or mistyped extra leaves currentInfo null, so the next revenue request
          // carries no orgId.
          val changedInfo = data?.getSerializableExtra(ChooseStoreActivity.EXTRA_ORANGE_INFO) as? OrangeInfo
          currentInfo = changedInfo
          showLoading()
          initRevenue()
        }
      }

    }
    // This is checked whatever the result code, so leaving the message center by back still
    // refreshes the dot.
    if(requestCode == 34){
      getHaveRead()
    }
  }

  private fun refreshToken() {
     showLoading()
     val userInfo = UserInfo.getInstance()
     if(userInfo != null){
       val actionName = NetAction("/user/swichRoleRefreshToken")
       // The current positionRoles object, re-parsed as JSON, is the request body.
       val json = JSON.parseObject(JSON.toJSONString(userInfo.positionRoles))
       postRequest(actionName, json)
     }
  }

  override fun onBackPressed() {
     // A second back press within 2000 ms exits. Otherwise the flag resets and the hint is shown.
     if(!backFlag){
       backFlag = true
       BaseLibActivity.mainHandler.postDelayed(object :Runnable{
         override fun run() {
           backFlag = false
         }

       },2000)
       show("再次返回，退出天眼Plus")
     }else{
       super.onBackPressed()
     }


  }

  /**
   * 解析数据结果
   */
  override fun parseResponse(body: ResponseBody, path: Any?): BaseNetModel<JSON>{
      return when(path){
        "/message/app/hasNoReadMsg"->{
          // This endpoint returns a bare Boolean result. It is wrapped in a JSONObject under
          // "hasRead" to fit BaseNetModel<JSON>. The body is read once here and never passed to
          // super.
          val baseNetModel = JSON.parseObject(body.string(), object : TypeReference<BaseNetModel<Boolean>>() {}.type) as BaseNetModel<Boolean>
          val convertModel = BaseNetModel<JSON>()
          convertModel.message = baseNetModel.message
          convertModel.code = baseNetModel.code
          val json = JSONObject()
          json["hasRead"] = baseNetModel.result
          convertModel.result = json
          convertModel
        }
        else -> {
          super.parseResponse(body,path)
        }
      }
  }

  /**
   * These live in the companion, so the picked store and revenue scope outlive this activity and
   * are shared by all its instances. A currentDay of 1 makes yesterday the default.
   */
  companion object{
    var currentInfo: OrangeInfo? = null

    var REQUEST_ORANGE_CODE = 17

    var REQUEST_ONLY_CHECK_CODE = 18

    var currentDay = 1
  }

private fun initRevenue(revenueInfo: RevenueInfo?) {
  // A null response or a failed request draws the default RevenueInfo values instead of leaving
  // stale figures.
  val realInfo = revenueInfo ?: RevenueInfo()
  // Tab selection is reset here for all three tabs, so only the tab matching currentDay stays
  // selected.
  findViewById<TextView>(R.id.tv_yesterday).isSelected = currentDay == 1
  findViewById<TextView>(R.id.tv_week).isSelected = currentDay == 7
  findViewById<TextView>(R.id.tv_half_moon).isSelected = currentDay == 15
  // This is one day in milliseconds (86400000), which still fits in Int, so the product does not
  // overflow.
  val fomatTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24
  val ft = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
  findViewById<TextView>(R.id.tv_data_update_time).text = "数据更新至：${ft.format(fomatTime)}"
  // Dividing by 10000 matches the 万元 suffix, so a revenue of 125000.0 shows as "12.50".
  findViewById<TextView>(R.id.tv_revenue).text = genearSpan(String.format("%.2f", realInfo.revenue/10000))
  findViewById<TextView>(R.id.tv_rev_par).text = genearSpan(String.format("%.2f", realInfo.revPar),  "元")
  findViewById<TextView>(R.id.tv_adr).text = genearSpan(String.format("%.2f", realInfo.adr),  "元")
  findViewById<TextView>(R.id.tv_occ).text = String.format("%.2f", realInfo.occ)+"%"
  findViewById<LinearLayout>(R.id.ll_revenue_container).visibility = View.VISIBLE
}

  override fun changeFonts() {
  }
}
