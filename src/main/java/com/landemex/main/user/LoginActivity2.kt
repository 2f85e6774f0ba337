package com.landemex.main.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.landemex.aihotellib.activity.BaseLibActivity
import com.landemex.main.R

/**
 * The login screen: SMS-code login (LoginByPhoneFragment2) or password login (LoginByPwdFragment),
 * switched by two tabs, and the way to ForgetPasswordActivity.
 */
class LoginActivity2 : BaseLibActivity(), View.OnClickListener {

    private var phoneFragment = LoginByPhoneFragment2.newInstance()
    private var pwdFragment = LoginByPwdFragment.create()

    /** The screen's own login button, which serves the SMS form; kept before the forms add theirs. */
    private lateinit var btnLogin: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login2)
        // A recreated screen gets its forms back from the fragment manager and keeps those.
        phoneFragment = supportFragmentManager.findFragmentByTag("phone") as? LoginByPhoneFragment2 ?: phoneFragment
        pwdFragment = supportFragmentManager.findFragmentByTag("pwd") as? LoginByPwdFragment ?: pwdFragment
        btnLogin = findViewById(R.id.btn_login)
        // The SMS form's onClick handles btn_login with goLogin().
        btnLogin.setOnClickListener(phoneFragment)
        findViewById<TextView>(R.id.tv_login_by_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_by_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_forget_password).setOnClickListener(this)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_fragment_container, phoneFragment, "phone")
                .add(R.id.fl_fragment_container, pwdFragment, "pwd")
                .hide(pwdFragment)
                .commit()
        }
        showForm(true)
    }

    private fun showForm(byCode: Boolean) {
        findViewById<TextView>(R.id.tv_login_by_code).isSelected = byCode
        findViewById<TextView>(R.id.tv_login_by_pwd).isSelected = !byCode
        btnLogin.visibility = if (byCode) View.VISIBLE else View.GONE
        supportFragmentManager.beginTransaction()
            .show(if (byCode) phoneFragment else pwdFragment)
            .hide(if (byCode) pwdFragment else phoneFragment)
            .commit()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_login_by_code -> showForm(true)
            R.id.tv_login_by_pwd -> showForm(false)
            R.id.txt_forget_password -> startActivity(Intent(this, ForgetPasswordActivity::class.java))
        }
    }
}
