/*
 * Password login screen. goLogin checks the two input fields, then posts an encrypted payload to
 * the login action. onNetSuccess saves the returned token and calls getUserInfo, a GET request
 * whose result is stored before goHome opens MainActivity. The two requests run in sequence, each
 * showing a loading indicator that onNetComplete hides. bindListener also makes part of the policy
 * text open a web page.
 */
package com.landemex.main.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.constant.AHConstant
import com.landemex.aihotellib.fragment.BaseNetWorkFragment
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.EncryptionUtils
import com.landemex.aihotellib.utils.LoginUtils
import com.landemex.main.R
import com.landemex.main.activity.HomeActivity
import com.landemex.main.activity.MainActivity
import com.landemex.main.model.UserInfo
import com.landemex.main.web.AHWebViewActivity
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody

class LoginByPwdFragment: BaseNetWorkFragment() {

    /**
     * Set in onCreateView, so bindListener and goLogin can only run after inflation; reading it
     * earlier throws.
     */
    lateinit var rootView: View

    companion object {
        fun create(): LoginByPwdFragment {
            return LoginByPwdFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The safe-call block returns the inflated view; the super fallback is reached only if
        // inflate yields null.
        inflater.inflate(R.layout.fragment_login_by_pwd, container, false)?.run {
            this@LoginByPwdFragment.rootView = this
            return rootView
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun initViews() {

    }

    private fun bindListener() {
        rootView.findViewById<TextView>(R.id.btn_login).setOnClickListener {
            goLogin()
        }
        // app政策/ 用户协议
        val spannableString = SpannableStringBuilder().append(getString(R.string.app_policy_protect))
        // Drops the default link underline; onClick does nothing when the fragment is detached and
        // activity is null.
        val clickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                activity?.run {
                    val intent = Intent(activity, AHWebViewActivity::class.java)
                    intent.putExtra("url", AHConstant.POLICY_HTML)
                    startActivity(intent)
                }
            }
        }
        // only the text after the first 7 characters is clickable
        spannableString.setSpan(clickableSpan,
            7, spannableString.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        // LinkMovementMethod is what routes touches on the TextView to the ClickableSpan; without
        // it the span never gets clicks.
        rootView.findViewById<TextView>(R.id.tv_app_policy).text = spannableString
        rootView.findViewById<TextView>(R.id.tv_app_policy).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun goLogin() {
        val account = rootView.findViewById<EditText>(R.id.edt_account).text.toString().trim()
        val pwd = rootView.findViewById<EditText>(R.id.edt_pwd).text.toString().trim()
        // Both values are trimmed first, so whitespace-only input counts as empty; the account is
        // checked before the password, giving one message at a time.
        if (account.isEmpty()) {
            show("请输入账号")
            return
        }
        if (pwd.isEmpty()) {
            show("请输入密码")
            return
        }
        showLoading()
        val jsonRequest = JSONObject()
        // The password is MD5-hashed, the JSON holding both fields is encrypted with the public
        // key, and only that ciphertext is sent under "data".
        val pwwdsss = EncryptionUtils.md5(pwd)
        jsonRequest["accountNumber"] = account
        jsonRequest["password"] = pwwdsss
        val eperopty = EncryptionUtils.encryptByPublicKey(jsonRequest.toJSONString())
        postRequst(NetAction("/user/login"), JSONObject().apply { this["data"] = eperopty })
    }

    override fun onNetSuccess(call: Call, action: Any?, json: JSON?) {
        when (action) {
            "/user/login" -> {
                // 记录token
                val token = (json as? JSONObject)?.getString("token")
                LoginUtils.INSTANCE.saveToken(token)
                getUserInfo()
            }
            "/user/users/getUserInfoByToken" -> {
                // Re-serializes the response and parses it into UserInfo; the token from this
                // response then overwrites the one saved at login.
                val userInfo = JSON.parseObject((json)?.toJSONString(), UserInfo::class.java)
                UserInfo.saveUserInfo(userInfo, true)
                // 登录刷新token
                LoginUtils.INSTANCE.saveToken(userInfo.token)
                goHome()
            }
        }

    }

    private fun getUserInfo() {
        // Shown again because the login call's onNetComplete hides the indicator.
        showLoading()
        postRequst(NetAction("/user/users/getUserInfoByToken"), JSONObject())
    }

    override fun onNetComplete(call: Call, action: Any?) {
        hideLoading()
    }

    private fun goHome() {
        // Resets HomeActivity's static state before MainActivity starts; finishing the host
        // activity keeps back navigation from returning to login.
        HomeActivity.currentInfo = null
        HomeActivity.currentDay = 1
        activity?.startActivity(Intent(activity, MainActivity::class.java))
        activity?.finish()
    }

    override fun getMethod(tag: Any, builder: Request.Builder, body: RequestBody): Request.Builder {
        // Only the user-info action is switched to GET, with the body ignored; other actions keep
        // the base class's method.
        when (tag) {
            "/user/users/getUserInfoByToken" -> {
                builder.get()
                return builder
            }
        }
        return super.getMethod(tag, builder, body)

    }
}
