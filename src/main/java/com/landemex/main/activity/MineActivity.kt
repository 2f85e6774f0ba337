package com.landemex.main.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.res.R
import app.res.ViewIds
import com.facebook.drawee.view.SimpleDraweeView
import com.landemex.aihotellib.constant.AHConstant
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.activity.BaseLibActivity
import com.landemex.main.approval.activity.ApprovalManagerActivity
import com.landemex.main.model.UserInfo
import com.landemex.main.store.ArchivesManagerActivity
import com.landemex.main.store.StoreBankMsgActivity
import com.landemex.main.user.ChangePhoneActivity
import com.landemex.main.user.ChangePwdActivity
import com.landemex.main.user.EditUserActivity
import org.greenrobot.eventbus.EventBus

/**
 * The Mine tab: the signed-in user with their organisation and role, and the way to the profile,
 * password, phone, archives, bank account and approval screens, the debug screen (debug builds
 * only) and logout.
 */
class MineActivity : BaseLibActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine)
        // Event 17 is posted when the user's profile or role changes.
        EventBus.getDefault().register(this)
        findViewById<View>(R.id.fl_debug).visibility = if (AHConstant.INSTANCE.isDebug) View.VISIBLE else View.GONE
        findViewById<TextView>(ViewIds.tv_version_name).text = "v${AHConstant.VERSION_NAME}"
        initUser()
        for (id in intArrayOf(ViewIds.ll_avatar_container, ViewIds.fl_change_pwd, ViewIds.fl_change_phone,
                ViewIds.fl_store_archives, ViewIds.fl_bank_setting, ViewIds.fl_approval, R.id.fl_debug,
                ViewIds.fl_logout)) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onMessageEvent(message: EventMessage) {
        if (message.eventType == 17) {
            initUser()
        }
    }

    private fun initUser() {
        val userInfo = UserInfo.getInstance() ?: return
        findViewById<SimpleDraweeView>(ViewIds.iv_avatar).setImageURI(userInfo.image)
        findViewById<TextView>(ViewIds.tv_username).text = userInfo.name
        val role = userInfo.positionRoles
        findViewById<TextView>(ViewIds.tv_hotel_name).text =
            listOfNotNull(role?.orgName, role?.roleName).joinToString(" · ")
        findViewById<TextView>(ViewIds.tv_phone).text = userInfo.phone
    }

    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.ll_avatar_container -> startActivity(Intent(this, EditUserActivity::class.java))
            ViewIds.fl_change_pwd -> startActivity(Intent(this, ChangePwdActivity::class.java))
            ViewIds.fl_change_phone -> startActivity(Intent(this, ChangePhoneActivity::class.java))
            ViewIds.fl_store_archives -> startActivity(Intent(this, ArchivesManagerActivity::class.java))
            ViewIds.fl_bank_setting -> startActivity(Intent(this, StoreBankMsgActivity::class.java))
            ViewIds.fl_approval -> startActivity(Intent(this, ApprovalManagerActivity::class.java))
            R.id.fl_debug -> startActivity(Intent(this, DebugActivity::class.java))
            // The main screen logs out when it receives the logout close type.
            ViewIds.fl_logout -> startActivity(Intent(this, MainActivity::class.java).apply {
                putExtra(MainActivity.extraCloseType, MainActivity.typeLogoutClose)
            })
        }
    }
}
