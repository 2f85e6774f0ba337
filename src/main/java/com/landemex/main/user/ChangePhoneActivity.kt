/*
 * Lets the user replace their phone number. Both numbers are validated, an SMS code is requested
 * for the new number, and the code is submitted with both numbers to update the account. After a
 * code request succeeds, checkGetCode runs a countdown on the get-code button by reposting
 * timerRunnable every second, with currentTime carried between runs. isReuqestGetCode blocks a
 * second code request until the first completes. A successful update starts MainActivity with the
 * logout close type.
 */
package com.landemex.main.user

import app.res.R

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.StringUtils
import com.landemex.main.activity.BaseTitleActivity
import com.landemex.main.activity.MainActivity

import app.res.StringIds
import app.res.ViewIds

import kotlinx.android.synthetic.main.activity_change_phone.*

import okhttp3.Call

class ChangePhoneActivity:BaseTitleActivity(), View.OnClickListener {
    /**
     * Set when a code request is sent and cleared in onNetComplete for the smsCode tag, so
     * repeated taps cannot send duplicate requests.
     */
    var isReuqestGetCode = false
    /**
     * Seconds left in the countdown; restored to 60 once it reaches zero.
     */
    var currentTime = 60
    /**
     * Kept as one instance so onDestroy can remove the exact callback that was posted.
     */
    private val timerRunnable = Runnable { checkGetCode() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone)
        initViews()
        bindListener()
        initData()
    }

    private fun initViews(){
        txt_center.setText(StringIds.change_phone)
        txt_end.setText(StringIds.confirm)
        txt_end.setOnClickListener(this)
    }

    private fun bindListener(){
        tv_get_code.setOnClickListener(this)
    }

    private fun initData(){

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.txt_end -> {
                // The submit path repeats the get-code checks in the same order and then also
                // requires a code of at least six characters.
                val org_phone = edt_old_phone.text.toString().trim()
                if (org_phone.isEmpty()){
                    show(StringIds.old_phone_hint)
                    return
                }
                if (!StringUtils.isPhone(org_phone)){
                    show("请输入正确的旧电话号码")
                    return
                }
                val new_phone = edt_new_phone.text.toString().trim()
                if (new_phone.isEmpty()){
                    show(StringIds.new_phone_hint)
                    return
                }
                if (!StringUtils.isPhone(new_phone)){
                    show("请输入正确的新电话号码")
                    return
                }
                if (new_phone == org_phone){
                    show("旧手机号与新手机号不能相同")
                    return
                }
                val code = edt_code.text.toString().trim()
                // Only a minimum length is checked; a longer code is sent as entered.
                if (code.length < 6){
                    show("请输入正确的验证码")
                    return
                }
                showLoading()
                // Sends the new phone, the old phone and the SMS code together; onNetSuccess
                // recognizes the response by this path as its tag.
                postRequest(NetAction("/user/updateUserPhone"), JSONObject().apply {
                    put("newPhone",new_phone)
                    put("oldPhone",org_phone)
                    put("smsCode",code)
                })
            }
            ViewIds.tv_get_code -> {
                val org_phone = edt_old_phone.text.toString().trim()
                if (org_phone.isEmpty()){
                    show(StringIds.old_phone_hint)
                    return
                }
                if (!StringUtils.isPhone(org_phone)){
                    show("请输入正确的旧电话号码")
                    return
                }
                val new_phone = edt_new_phone.text.toString().trim()
                if (new_phone.isEmpty()){
                    show(StringIds.new_phone_hint)
                    return
                }
                if (!StringUtils.isPhone(new_phone)){
                    show("请输入正确的新电话号码")
                    return
                }
                if (new_phone == org_phone){
                    show("旧手机号与新手机号不能相同")
                    return
                }
                // All phone checks passed, so getCode sends a code to the new number.
                getCode()
            }
        }
    }

    private fun getCode() {
        val phone = edt_new_phone.text.toString().trim()
        // The new number is checked again because getCode reads the field afresh.
        if (!StringUtils.isPhone(phone)) {
            show(StringIds.not_phone_tips)
            return
        }
        if (!isReuqestGetCode) {
            isReuqestGetCode = true
            showLoading()
            postRequest(NetAction("/user/smsCode"), JSONObject().apply {
                put("mobile",phone)
            })
        }
    }

    private fun checkGetCode() {
        // Trace: starting at 60, each run decrements and shows the value, so the button reads 59S
        // down to 0S over about a minute; the next run finds 0, re-enables the button and restores
        // 60.
        if (currentTime <= 0) {
            this.tv_get_code.isEnabled = true
            this.tv_get_code.setText(StringIds.get_verify_code)
            currentTime = 60
        } else {
            --currentTime
            this.tv_get_code.isEnabled = false
            this.tv_get_code.text = currentTime.toString() + "S"
            this.tv_get_code.postDelayed(timerRunnable, 1000L)
        }
    }

    override fun onDestroy() {
        // Stops a pending countdown tick from touching the views after the activity is destroyed.
        this.tv_get_code.removeCallbacks(timerRunnable)
        super.onDestroy()
    }

    override fun onNetComplete(call: Call, tag: Any?) {
        hideLoading()
        if(tag == "/user/smsCode"){
            // Clearing the flag on completion, not only on success, lets the user ask for another
            // code after a failed request.
            this.isReuqestGetCode = false
        }
    }

    override fun onNetSuccess(call: Call, tag: Any?, info: JSON?) {
        when(tag){
            "/user/updateUserPhone" -> {
                show("修改成功，请重新登录")
                Intent(this,MainActivity::class.java).apply {
                    // Passes the logout close type to MainActivity once the phone number has
                    // changed.
                    putExtra(MainActivity.extraCloseType, MainActivity.typeLogoutClose)
                }.apply {
                    startActivity(this)
                }
            }
            "/user/smsCode" -> {
                // The countdown starts only after the server accepts the code request.
                checkGetCode()
            }
        }
    }
}
