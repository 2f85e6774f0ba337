/*
 * Runs the sign-in screen. It gets a location fix through LocationHelper, copies it into
 * mSignInfo, and posts that object as the sign-in request. It also loads the first page of the
 * user's sign records into mAdapter. The sign button stays blocked until a fix has filled the
 * address. Network results come back through onNetSuccess, which tells the two requests apart by
 * their action path: a new sign-in goes to the top of the list, and a records response replaces
 * the whole list.
 */
package com.landemex.main.sign

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.aihotellib.utils.Logger
import com.landemex.location.LocationHelper
import com.landemex.main.R
import com.landemex.main.activity.BaseTitleActivity
import com.landemex.main.model.SignRecordInfo
import com.landemex.main.model.UserInfo
import com.landemex.main.sign.adapter.SignItemAdapter

class SignActivity : BaseTitleActivity(), View.OnClickListener {

    private fun bindListener() {
        findViewById<TextView>(R.id.tv_to_sign).setOnClickListener(this)
    }

    private fun initViews() {

        val txtTitle = findViewById<TextView>(R.id.txt_center)
        txtTitle.text = "签到打卡"

        val txtEnd = findViewById<TextView>(R.id.txt_end)
        txtEnd.text = "签到记录"

        // Opens the sign-record history screen.
        findViewById<TextView>(R.id.txt_end).setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@SignActivity,SignRecordActivity::class.java))
            }
        })

        // The org ids are copied once, at setup, and are sent with every later sign-in because the
        // whole mSignInfo is serialized.
        mSignInfo.orgIds = UserInfo.getInstance()?.orgIds

        val helper = LocationHelper.instance
        helper.initialize(applicationContext)
        // This listener is set before bind and start, so the first location result is not missed.
        // It hides the loading indicator on both success and failure, including failures from a
        // relocate tap.
        helper.setLocationListener {
            hideLoading()
            // An errorCode of 0 means success. Only then are the address and coordinates written
            // into mSignInfo, which unblocks the sign button.
            if (it.errorCode ==0) {
                mSignInfo.address = it.address
                mSignInfo.city = it.city
                mSignInfo.province= it.province
                mSignInfo.district = it.district
                mSignInfo.lat = it.latitude
                mSignInfo.lng = it.longitude

                val jsonString = JSON.toJSONString(it)
                Logger.INSTANCE.d(jsonString)

                val locationText = findViewById<TextView>(R.id.tv_location)
                // A successful fix can still have a null address. In that case the placeholder
                // text stays, and signing remains blocked.
                locationText.text = it.address ?: "正在定位中...."

            } else {
                val locationText = findViewById<TextView>(R.id.tv_location)
                locationText.text = "定位失败，请重试"
                Logger.INSTANCE.d(it.errorInfo)
                show(it.errorInfo)
            }
        }

        findViewById<TextView>(R.id.tv_relocation).setOnClickListener(this)

        helper.bind(this)
        helper.start()

        // With 8dp as the base, each item gets a 16dp inset on the left and right and an 8dp gap
        // below.
        val diver = DisplayUtils.dip2px(this,8f)
        val mList = findViewById <RecyclerView> (R.id.rv_list)
        mList.isNestedScrollingEnabled = false
        mList.setClipToPadding(false)
        mList.itemAnimator = null
        mList.layoutManager = LinearLayoutManager(this@SignActivity)

        mList.adapter = mAdapter
        mList.addItemDecoration(object :RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect?.left = diver *2
                outRect?.right = diver *2
                outRect?.bottom = diver
            }
        })
    }

    private fun initData() {
        getSignRecords()
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.tv_relocation -> {
                showLoading()
                findViewById<TextView>(R.id.tv_location).text = "正在定位中...."
                LocationHelper.instance.relocate()
            } R.id.tv_to_sign -> {
                // The address stays null until a successful location callback sets it.
                if (null == mSignInfo.address) {
                    show("正在定位请稍后")
                    return
                }
                signRequest()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign)
        initViews()
        bindListener()
        initData()
    }

    override fun onDestroy() {
        // The location helper is released before the activity is torn down.
        LocationHelper.instance.release()
        super.onDestroy()
    }

    override fun onNetComplete(call: okhttp3.Call, action: Any?) {
        hideLoading()
    }

    /**
     * A successful sign-in response is inserted at index 0, so the newest record shows first. A
     * records response replaces the adapter data outright.
     */
    override fun onNetSuccess(call: okhttp3.Call, action: Any?, data: JSON?) {
        if ("/common/sign/sign" == action) {
            val info = JSON.parseObject(data?.toJSONString(),SignRecordInfo::class.java)
           mAdapter.insertData(0,info)
        } else if ("/common/sign/getUserSignRecords" == action) {
            val json = data as? JSONObject
            val json2 = json?.getJSONArray("records")
            val datas = JSON.parseArray(json2?.toJSONString(),SignRecordInfo::class.java)
            mAdapter.datas = datas
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are forwarded so the location helper can continue after the user
        // answers its permission prompt.
        LocationHelper.instance.handlePermissionResult(requestCode,permissions,grantResults)
    }

     /**
      * These initializers run when the activity is constructed, before onCreate, so initViews can
      * use them even though they are declared later.
      */
     private val mSignInfo = SignRecordInfo()
     val mAdapter = SignItemAdapter()

    private fun signRequest() {
        showLoading()
        val action = NetAction("/common/sign/sign")
        // fastjson turns the bean into a JSONObject, which the cast relies on.
        postRequest(action,JSON.toJSON(mSignInfo) as JSONObject)
    }

    private fun getSignRecords() {
        showLoading()
        val action = NetAction("/common/sign/getUserSignRecords")
        val obj = JSONObject()
        obj.put("pageNum",1)
        obj.put("pageSize",30)
        // Only the first 30 records are requested, relative to the current time.
        obj.put("targetTime",System.currentTimeMillis())

        postRequest(action,obj)
    }

}
