/*
 * Changes the account password. The three fields are validated, and the old and new passwords are
 * MD5-hashed, put into JSON, encrypted with the public key and sent as a single data field.
 * getMethod turns the request into a PUT. A successful response starts MainActivity with the
 * logout close type and finishes this screen.
 */
package com.landemex.main.user

import app.res.R

import android.content.Intent
import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.EncryptionUtils
import com.landemex.main.activity.BaseTitleActivity
import com.landemex.main.activity.MainActivity
import com.landemex.main.model.UserInfo

import app.res.StringIds

import kotlinx.android.synthetic.main.activity_change_pwd.*

import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody

class ChangePwdActivity:BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pwd)
        initViews()
    }

    /**
     * Ignores the tag, so every request from this activity is sent as PUT with the given body.
     */
    override fun getMethod(tag: Any, builder: Request.Builder, body: RequestBody): Request.Builder {
        builder.put(body)
        return builder
    }

    private fun initViews(){
        txt_center.text = "修改密码"
        with(txt_end){
            setText(StringIds.confirm)
            setOnClickListener {
                changePwd()
            }
        }
    }

    private fun changePwd(){
        val pwd = edt_old_pwd.text.toString().trim()
        val new_pwd = edt_new_pwd.text.toString().trim()
        val confirm_pwd = edt_confirm_pwd.text.toString().trim()
        if (pwd.isEmpty()){
            show("请输入原密码")
            return
        }
        if (new_pwd.isEmpty()){
            show("请输入新密码")
            return
        }
        if (confirm_pwd.isEmpty()){
            show("请输入确认密码")
            return
        }
        // The checks run in a fixed order: empty fields first, then the six-character minimum,
        // then the confirmation match, then the comparison with the old password. For example, old
        // abc123 and new abc123 pass the earlier checks and stop at the last one.
        if (new_pwd.length < 6){
            show("新密码不能小于6位")
            return
        }
        if (confirm_pwd != new_pwd){
            show("两次输入的新密码不一样")
            return
        }
        if (new_pwd == pwd){
            show("新密码不能与原密码一样")
            return
        }
        showLoading()
        val userInfo = UserInfo.getInstance()
        // The plain passwords are hashed before they go into the payload, and the whole JSON
        // string is then encrypted.
        val data = EncryptionUtils.encryptByPublicKey(
            JSONObject().apply {
                put("password",EncryptionUtils.md5(pwd))
                put("newPassword",EncryptionUtils.md5(new_pwd))
            }.toJSONString()
        )
        // The second NetAction argument is the string that onNetSuccess compares the tag with,
        // while the URL ends with the current user's id.
        postRequest(NetAction("/user/changePassword/" + userInfo?.id, "/user/changePassword/"), JSONObject().apply {
            put("data",data)
        })
    }

    override fun onNetComplete(call: Call, tag: Any?) {
        hideLoading()
    }

    override fun onNetSuccess(call: Call, tag: Any?, info: JSON?) {
        if(tag == "/user/changePassword/"){
            show("修改成功，请重新登录")
            Intent(this,MainActivity::class.java).apply {
                putExtra(MainActivity.extraCloseType, MainActivity.typeLogoutClose)
            }.apply {
                startActivity(this)
            }
            finish()
        }
    }
}
