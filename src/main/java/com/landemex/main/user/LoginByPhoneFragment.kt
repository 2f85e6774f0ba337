/*
 * Runs a phone-number login screen: the user requests an SMS code, waits out a countdown, then
 * submits the number and a six-digit code. Replies reach onNetComplete and onNetSuccess, which
 * branch by comparing the tag with the same path strings given to NetAction. A successful
 * /user/loginsms stores the token and chains into /user/users/getUserInfoByToken, whose reply
 * saves the user and opens MainActivity. The countdown lives in currentTime and timerRunnable,
 * which reposts itself on the get-code view until onDestroy removes it.
 */
package com.landemex.main.user

import app.res.R

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.res.StringIds
import app.res.ViewIds
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.constant.AHConstant
import com.landemex.aihotellib.fragment.BaseNetWorkFragment
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.AHSharedRefrence
import com.landemex.aihotellib.utils.LoginUtils
import com.landemex.aihotellib.utils.StringUtils
import com.landemex.main.activity.MainActivity
import com.landemex.main.model.UserInfo
import com.landemex.main.web.AHWebViewActivity
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody

class LoginByPhoneFragment : BaseNetWorkFragment(), View.OnClickListener {

    lateinit var rootView: View
    /**
     * Set by getCode before posting and cleared by onNetComplete for the /user/smsCode tag, so
     * taps while a code request is pending send nothing.
     */
    private var isReuqestGetCode = false

    /**
     * Seconds left in the resend countdown; reset to 60 once a tick finds it at 0, so the next
     * countdown starts full.
     */
    private var currentTime = 60
    /**
     * Kept in one field so the instance given to postDelayed can be removed again in onDestroy.
     */
    private val timerRunnable: Runnable = Runnable { checkGetCode() }

    private fun bindListener() {
        rootView.findViewById<TextView>(ViewIds.tv_get_code).setOnClickListener(this)
        rootView.findViewById<TextView>(ViewIds.btn_login).setOnClickListener(this)

        // The span runs from offset 7 to the end, so the first seven characters stay plain and the
        // string must be at least that long for setSpan to accept the range.
        val ssb = SpannableStringBuilder().append(getString(StringIds.app_policy_protect))
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                activity?.let {
                    val intent = Intent(activity, AHWebViewActivity::class.java)
                    intent.putExtra("url", AHConstant.POLICY_HTML)
                    it.startActivity(intent)
                }
            }
        }, 7, ssb.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)


        rootView.findViewById<TextView>(ViewIds.tv_app_policy).text = ssb
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        rootView.findViewById<TextView>(ViewIds.tv_app_policy).movementMethod =
            LinkMovementMethod.getInstance()

        // view is non-null here because bindListener runs from onViewCreated.
        view!!.findViewById<TextView>(ViewIds.txt_remember_password)
            .setOnClickListener(this)

        view!!.findViewById<TextView>(ViewIds.txt_forget_password).setOnClickListener(this)
    }


    /**
     * Trace: after a code is sent currentTime is 60, so the first call shows 59 S and disables the
     * button; each tick, 1000 ms apart, lowers it by one, and the call after the one showing 0 S
     * re-enables the button, restores the label and resets to 60 without reposting, ending the
     * loop.
     */
    private fun checkGetCode() {
        if (currentTime <= 0) {
            rootView.findViewById<TextView>(ViewIds.tv_get_code).also {
                it.isEnabled = true
                it.setText(StringIds.get_verify_code)
            }
            currentTime = 60
        } else {
            currentTime--
            rootView.findViewById<TextView>(ViewIds.tv_get_code).also {
                it.isEnabled = false
                it.text = "$currentTime S"
            }
            rootView.findViewById<TextView>(ViewIds.tv_get_code).postDelayed(timerRunnable, 1000)
        }
    }

    private fun getCode() {
        val mobile = rootView.findViewById<EditText>(ViewIds.edt_phone).text.toString().trim()

        // The format check comes before the guard, so an invalid number never sets
        // isReuqestGetCode.
        if (!StringUtils.isPhone(mobile)) {
            show(StringIds.not_phone_tips)
            return
        }

        if (!isReuqestGetCode) {
            this.isReuqestGetCode = true
            showLoading()
            val params = JSONObject()
            params["mobile"] = mobile

            val action = NetAction("/user/smsCode")
            postRequst(action, params)
        }
    }

    private fun getUserInfo() {
        showLoading()
        val action = NetAction("/user/users/getUserInfoByToken")
        postRequst(action, JSONObject())
    }

    /**
     * Finishing the host activity after starting MainActivity takes the login screen off the back
     * stack.
     */
    private fun goHome() {
        activity?.let {
            it.startActivity(Intent(getActivity(), MainActivity::class.java))
        }
        activity?.let {
            it.finish()
        }
    }

    private fun goLogin() {
        val mobile = rootView.findViewById<EditText>(ViewIds.edt_phone).text.toString().trim()
        val captcha = rootView.findViewById<EditText>(ViewIds.edt_code).text.toString().trim()
        if (!StringUtils.isPhone(mobile)) {
            show(StringIds.not_phone_tips)
            return
        }

        // The code must be exactly six characters after trimming; its characters are not checked.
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

    /**
     * Restores the remember toggle from the stored preference, which the onClick branch keeps in
     * step.
     */
    private fun initViews() {
        view!!.findViewById<TextView>(ViewIds.txt_remember_password)
            .setSelected(AHSharedRefrence.getInstance().isRemember())
    }

    /**
     * The token lookup has its own request shape, so it calls builder.get() and skips the base
     * class's default handling. Every other tag falls through to the base class.
     */
    override fun getMethod(tag: Any, builder: Request.Builder, body: RequestBody): Request.Builder {
        if (tag.equals("/user/users/getUserInfoByToken")) {
            builder.get()
            return builder
        }
        return super.getMethod(tag, builder, body)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.tv_get_code -> getCode()
            ViewIds.btn_login -> goLogin()
            // Flips the current selected state, persists it, then shows it, so the stored value
            // and the view match after each tap.
            ViewIds.txt_remember_password -> {
                val isRemember = !view!!.findViewById<TextView>(ViewIds.txt_remember_password).isSelected
                AHSharedRefrence.getInstance().setRemember(isRemember)
                view!!.findViewById<TextView>(ViewIds.txt_remember_password).setSelected(isRemember)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_login_by_phone, container, false)
            ?: return super.onCreateView(inflater, container, savedInstanceState)

        return rootView
    }

    override fun onDestroy() {
        // Drops any pending tick so checkGetCode does not run after the fragment is destroyed.
        rootView.findViewById<TextView>(ViewIds.tv_get_code).removeCallbacks(timerRunnable)
        super.onDestroy()
    }

    override fun onNetComplete(call: Call, tag: Any?) {
        hideLoading()
        // hideLoading runs for every tag; only the code request clears its guard.
        if (tag == "/user/smsCode") {
            isReuqestGetCode = false
        }
    }

    override fun onNetSuccess(call: Call, tag: Any?, json: JSON?) {
        if (tag == "/user/loginsms") {
            // A reply that is null or not a JSON object yields a null token, which is still passed
            // to saveToken.
            val token: String? = (json as? JSONObject)?.getString("token")
            LoginUtils.INSTANCE.saveToken(token)

            getUserInfo()
        } else if (tag == "/user/users/getUserInfoByToken") {
            val userInfo = JSON.parseObject(json?.toJSONString(), UserInfo::class.java)
            UserInfo.saveUserInfo(userInfo, true)
            // The token in the user info replaces the one saved at login.
            LoginUtils.INSTANCE.saveToken(userInfo.token)
            goHome()
        } else if (tag == "/user/smsCode") {
            checkGetCode()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindListener()
    }

    companion object {
        fun newInstance(): LoginByPhoneFragment {
            val fragment = LoginByPhoneFragment()
            return fragment
        }
    }
}
