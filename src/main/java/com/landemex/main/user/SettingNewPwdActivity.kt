/*
 * Lets a user set a new password, using a phone number and SMS code passed in as intent extras.
 * Tapping confirm checks both fields and posts the password, hashed and then encrypted. The eye
 * icon shows or hides both fields together. The base activity's network flow sends the request
 * through getMethod as a POST, hides the loading indicator in onNetComplete, and on success opens
 * the login screen and closes this one.
 */
package com.landemex.main.user

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.EncryptionUtils
import com.landemex.main.R
import com.landemex.main.activity.BaseTitleActivity
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody

class SettingNewPwdActivity : BaseTitleActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_pwd)
        initViews()
        bindListener()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.txt_center).setText("设置新密码")
    }

    private fun bindListener() {
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_pwd_control).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_confirm -> {
                goChangePwd()
            }
            R.id.iv_pwd_control -> {
                // The icon's selected state records whether the passwords are shown. The new state
                // is its inverse and is stored back after both fields change.
                val isSelect = !findViewById<ImageView>(R.id.iv_pwd_control).isSelected
                pwdShow(isSelect)
                findViewById<ImageView>(R.id.iv_pwd_control).findViewById<ImageView>(
                    R.id.iv_pwd_control).isSelected = isSelect
            }
        }
    }

    fun pwdShow(isSelect: Boolean) {
        // Both fields get the same type, so they are always masked or unmasked together.
        val type = if (isSelect) InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else
            InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD
        findViewById<EditText>(R.id.edt_pwd).run {
            inputType = type
            // Moves the cursor to the end of the text after the type changes.
            setSelection(text.length)
        }
        findViewById<EditText>(R.id.edt_re_pwd).run {
            inputType = type
            setSelection(text.length)
        }
    }

    private fun goChangePwd() {
        val pwd = findViewById<EditText>(R.id.edt_pwd).text.toString().trim()
        val rePwd = findViewById<EditText>(R.id.edt_re_pwd).text.toString().trim()
        // Length is measured after trimming, so surrounding spaces are not counted or sent. For
        // example, "  abc12  " trims to 5 characters and is rejected.
        if (!(pwd.isNotEmpty() && pwd.length in 6..15)) {
            show("请输入6-15位的密码")
            return
        }
        if (rePwd.isEmpty()) {
            show("请再次输入新密码")
            return
        }
        // This check is reached only when both fields passed the checks above. For example,
        // "abc123" against "abc124" stops here.
        if (pwd.isEmpty() || pwd != rePwd) {
            show("两次填写的密码不一致，请重新输入")
            return
        }
        showLoading()
        val jsonRequest = JSONObject()
        // The password is MD5-hashed first, and that hash is encrypted with the public key, so the
        // plain text never goes into the request.
        val passluo = EncryptionUtils.md5(pwd)
        jsonRequest["newPassword"] = EncryptionUtils.encryptByPublicKey(passluo)
        // If an extra is missing from the launching intent, null goes into the request.
        jsonRequest["phone"] = intent?.getStringExtra("phone")
        jsonRequest["smsCode"] = intent?.getStringExtra("smsCode")
        postRequest(NetAction("/user/user/forgetPassword"), jsonRequest)
    }

    override fun getMethod(tag: Any, builder: Request.Builder, body: RequestBody): Request.Builder {
        when (tag) {
            "/user/user/forgetPassword" -> {
                // This endpoint is sent as a POST with the JSON body. Any other tag falls through
                // to the base class.
                builder.post(body)
                return builder
            }
        }
        return super.getMethod(tag, builder, body)
    }

    override fun onNetComplete(call: Call, action: Any?) {
        super.onNetComplete(call, action)
        hideLoading()
    }

    override fun onNetSuccess(call: Call, action: Any?, json: JSON?) {
        super.onNetSuccess(call, action, json)
        if (action == "/user/user/forgetPassword") {
            show("密码修改成功")
            val intent = Intent(this, LoginActivity2::class.java)
            startActivity(intent)
            finish()
        }
    }
}
