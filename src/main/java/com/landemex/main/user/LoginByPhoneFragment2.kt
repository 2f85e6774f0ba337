/*
 * Drives a second phone login screen with the same SMS-code, login and user-info request chain,
 * here with an 80-second countdown and an optional server-supplied phone pattern. The
 * /common/common/getPhoneRegex reply fills phoneRegex, which getCode prefers over
 * StringUtils.isPhone when non-empty. A successful user-info reply saves the user and token,
 * initialises EventTracker, records the sign-in and an event_login event with MobclickAgent, then
 * goHome passes an org id to HomeActivity2, sets RESULT_OK and opens MainActivity.
 */
package com.landemex.main.user

import app.res.R

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.res.StringIds
import app.res.ViewIds
import app.core.res.analytics.EventTracker
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.fragment.BaseNetWorkFragment
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.AHSharedRefrence
import com.landemex.aihotellib.utils.LoginUtils
import com.landemex.aihotellib.utils.StringUtils
import com.landemex.main.activity.HomeActivity2
import com.landemex.main.activity.MainActivity
import com.landemex.main.model.UserInfo
import com.umeng.analytics.MobclickAgent
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody

class LoginByPhoneFragment2 : BaseNetWorkFragment(), View.OnClickListener {

    lateinit var rootView: View
    private var isReuqestGetCode = false

    /**
     * Counts down from 80 and is reset to 80 at 0, so the button stays disabled for 80 ticks of
     * 1000 ms before the next request is allowed.
     */
    private var currentTime = 80
    private val timerRunnable: Runnable = Runnable { checkGetCode() }
    /**
     * Null until the regex request succeeds; stays null if the reply is not a JSON object or has
     * no regex value.
     */
    var phoneRegex: String? = null

    /**
     * Only the get-code view gets this fragment as its click listener here.
     */
    private fun bindListener() {
        rootView.findViewById<TextView>(ViewIds.tv_get_code).setOnClickListener(this)
    }


    private fun checkGetCode() {
        if (currentTime <= 0) {
            rootView.findViewById<TextView>(ViewIds.tv_get_code).also {
                it.isEnabled = true
                it.setText(StringIds.get_verify_code)
            }
            currentTime = 80
        } else {
            currentTime--
            rootView.findViewById<TextView>(ViewIds.tv_get_code).also {
                it.isEnabled = false
                it.text = "重新获取(${currentTime}S)"
            }
            rootView.findViewById<TextView>(ViewIds.tv_get_code).postDelayed(timerRunnable, 1000)
        }
    }

    private fun getCode() {
        val mobile = rootView.findViewById<EditText>(ViewIds.edt_phone).text.toString().trim()

        // Empty input gets its own message before any format check.
        if (mobile.isEmpty()) {
            show("请输入手机号")
            return
        }

        // A server-supplied pattern takes precedence over the built-in phone check
        if (phoneRegex?.isNotEmpty() == true) {
            // Regex.matches needs the whole trimmed number to match, not a substring, and an
            // invalid pattern makes toRegex throw. A null or empty phoneRegex fails the == true
            // test and falls through to StringUtils.isPhone.
            val regex = phoneRegex!!.toRegex()
            if (!regex.matches(mobile)) {
                show("请输入正确的手机号")
                return
            }
        } else if (!StringUtils.isPhone(mobile)) {
            show("请输入正确的手机号")
            return
        }

        // Same guard as the phone check path: cleared in onNetComplete for this tag.
        if (!isReuqestGetCode) {
            this.isReuqestGetCode = true
            showLoading()
            val params = JSONObject()
            params["mobile"] = mobile

            val action = NetAction("/user/smsCode")
            postRequst(action, params)
        }
    }

    /**
     * Sent with getRequest rather than postRequst; its reply is read by tag in onNetSuccess.
     */
    private fun getPhoneRex() {
        getRequest(NetAction("/common/common/getPhoneRegex"), JSONObject())
    }

    private fun getUserInfo() {
        showLoading()
        val action = NetAction("/user/users/getUserInfoByToken")
        postRequst(action, JSONObject())
    }

    private fun goHome() {
        // Falls back to 0L when there is no user instance or no positionRoles.
        val orgId = UserInfo.getInstance()?.positionRoles?.orgId ?: 0L
        HomeActivity2.setOrgId(orgId)
        activity?.let {
            // RESULT_OK is set before finish so a caller that started this activity for a result
            // sees success.
            it.setResult(Activity.RESULT_OK)
        }
        activity?.let {
            it.startActivity(Intent(getActivity(), MainActivity::class.java))
        }
        activity?.let {
            it.finish()
        }
    }

    override fun getMethod(tag: Any, builder: Request.Builder, body: RequestBody): Request.Builder {
        if (tag.equals("/user/users/getUserInfoByToken")) {
            builder.get()
            return builder
        }
        return super.getMethod(tag, builder, body)
    }

    /**
     * Validates the number with StringUtils.isPhone, not phoneRegex, and needs a six-character
     * code.
     */
    fun goLogin() {
        val mobile = rootView.findViewById<EditText>(ViewIds.edt_phone).text.toString().trim()
        val captcha = rootView.findViewById<EditText>(ViewIds.edt_code).text.toString().trim()
        if (!StringUtils.isPhone(mobile)) {
            show(StringIds.not_phone_tips)
            return
        }

        if (captcha.length != 6) {
            show(StringIds.not_code_tips)
            return
        }

        showLoading()

        val params = JSONObject()
        params["mobile"] = mobile
        params["captcha"] = captcha

        val action = NetAction("/user/loginsms")
        postRequst(action, params)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.tv_get_code -> getCode()
            ViewIds.btn_login -> goLogin()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_login_by_phone2, container, false)  ?: return super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    override fun onDestroy() {
        rootView.findViewById<TextView>(ViewIds.tv_get_code).removeCallbacks(timerRunnable)
        super.onDestroy()
    }

    override fun onNetComplete(call: Call, tag: Any?) {
        hideLoading()
        // Clears the guard set by getCode so a later tap can request a new code.
        if (tag == "/user/smsCode") {
            isReuqestGetCode = false
        }
    }

    override fun onNetSuccess(call: Call, tag: Any?, json: JSON?) {
        if (tag == "/user/loginsms") {
            val token: String? = (json as? JSONObject)?.getString("token")
            LoginUtils.INSTANCE.saveToken(token)

            getUserInfo()
        } else if (tag == "/common/common/getPhoneRegex") {
            this.phoneRegex = (json as? JSONObject)?.getString("regex")
        } else if (tag == "/user/users/getUserInfoByToken") {
            val userInfo = JSON.parseObject(json?.toJSONString(), UserInfo::class.java)
            UserInfo.saveUserInfo(userInfo, true)
            LoginUtils.INSTANCE.saveToken(userInfo.token)
            // activity!! requires the fragment to still be attached when this reply arrives.
            EventTracker.init(this@LoginByPhoneFragment2.activity!!.applicationContext)
            MobclickAgent.onProfileSignIn(userInfo.id.toString())
            val map: MutableMap<String, Any> = HashMap()
            map["login_type"] = "验证码"
            MobclickAgent.onEventObject(activity, "event_login", map);
            goHome()
        } else if (tag == "/user/smsCode") {
            // Records the send moment in epoch milliseconds under last_send_time before the
            // countdown starts.
            AHSharedRefrence.getInstance().putLong("last_send_time", System.currentTimeMillis())
            checkGetCode()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindListener()
    }

    companion object {
        fun newInstance(): LoginByPhoneFragment2 {
            return LoginByPhoneFragment2()
        }
    }

    private fun initViews () {

    }
}
