/*
 * First step of a password reset. The user asks for an SMS code for a phone number, and a
 * successful send starts an 80-second countdown on the get-code button. The user then submits the
 * phone and a 6-digit code for checking. If the server accepts them, SettingNewPwdActivity opens
 * with both values as extras.
 */
package com.landemex.main.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.StringUtils
import com.landemex.main.activity.BaseTitleActivity

import app.res.R

import okhttp3.Call

class ForgetPasswordActivity : BaseTitleActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_get_code -> getCode()
            // Checks run in this order: the code must not be empty, must be exactly 6 characters,
            // and the phone must pass StringUtils.isPhone. Only then is the check request sent.
            R.id.btn_next -> {
                val verifyCode = findViewById<EditText>(R.id.edt_code).text.toString().trim()
                if (verifyCode.isEmpty()) {
                    show("请输入验证码")
                    return
                }
                if (verifyCode.length != 6) {
                    show("验证码不正确")
                    return
                }
                val phone = findViewById<EditText>(R.id.edt_phone).text.toString().trim()
                if (!StringUtils.isPhone(phone)) {
                    show(R.string.not_phone_tips)
                    return
                }
                verifyCode(phone, verifyCode)
            }
        }
    }

    private fun bindListener() {
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_next).setOnClickListener(this)
    }

    /**
     * Seconds left in the countdown; it is reset to 80 once the countdown reaches zero.
     */
    private var currentTime = 80
    private val timerRunnable = Runnable {
        checkGetCode()
    }

    /**
     * Each call is one tick. The first call, after a code is sent, shows 79 and schedules the next
     * tick 1000 ms later on the button. When the count reaches 0, the next call re-enables the
     * button and restores its label instead of scheduling again.
     */
    private fun checkGetCode() {
        if (currentTime <= 0) {
            findViewById<TextView>(R.id.tv_get_code).run {
                isEnabled = true
                setText(R.string.get_verify_code)
            }
            currentTime = 80
            return
        }
        currentTime --
        findViewById<TextView>(R.id.tv_get_code).run {
            postDelayed(timerRunnable, 1000)
            isEnabled = false
            text = "重新获取(" + currentTime + " S)"
        }
    }


    /**
     * Blocks a second code request while one is in flight; onNetComplete clears it whatever the
     * result.
     */
    private  var isReuqestGetCode = false
    private fun getCode() {
        val phone = findViewById<EditText>(R.id.edt_phone).text.toString()
            .trim()
        if (!StringUtils.isPhone(phone)) {
            show(R.string.not_phone_tips)
            return
        }
        if (isReuqestGetCode) {
            return
        }
        isReuqestGetCode = true
        showLoading()
        val objectRQ = JSONObject()
        objectRQ["mobile"] = phone
        objectRQ["source"] = 2
        postRequest(NetAction("/user/smsCode"), objectRQ)
    }

    /**
     * The phone and code are kept here because the reply to checkSmsCode is not read; they are
     * passed on to SettingNewPwdActivity.
     */
    var currrentPhone = ""
    var currentSmsCode = ""
    private fun verifyCode(phone: String, code: String) {
        showLoading()
        currentSmsCode = code
        currrentPhone = phone
        val netAction = NetAction("/user/checkSmsCode")
        val objectRQ = JSONObject()
        objectRQ["phone"] = phone
        objectRQ["smsCode"] = code
        objectRQ["source"] = 2
        postRequest(netAction, objectRQ)
    }

    private fun initViews() {
        findViewById<TextView>(R.id.txt_center).text = "忘记密码"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pwd)
        initViews()
        bindListener()
    }

    override fun onNetComplete(call: Call, tag: Any?) {
        super.onNetComplete(call, tag)
        // Cleared after every request, including checkSmsCode, which never sets it.
        isReuqestGetCode = false
        hideLoading()
    }

    override fun onNetSuccess(call: Call, tag: Any?, response: JSON?) {
        if (tag == "/user/smsCode") {
            // The countdown starts only after the server accepts the send, so a failed send leaves
            // the button usable.
            checkGetCode()
        } else if (tag == "/user/checkSmsCode") {
            val intent = Intent(this, SettingNewPwdActivity::class.java)
            intent.putExtra("phone", currrentPhone)
            intent.putExtra("smsCode", currentSmsCode)
            startActivity(intent)
        }
    }

}
