/*
 * Sets up the Mine tab in onCreate and keeps it current while open: onCreate subscribes to
 * EventBus, fills the header once through initUser and points every row's click at onClick.
 * initUser runs again whenever onMessageEvent receives event 17. onDestroy drops the subscription
 * made in onCreate. onClick maps each row id to the screen it starts, and logout goes through
 * MainActivity with a close-type extra.
 */
package com.landemex.main.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.res.R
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
        // A GONE view takes no taps, so the debug row's click listener set below can only fire
        // when isDebug is true.
        findViewById<View>(R.id.fl_debug).visibility = if (AHConstant.INSTANCE.isDebug) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_version_name).text = "v${AHConstant.VERSION_NAME}"
        initUser()
        // Each id here gets this activity as its listener, so onClick's when must have a branch
        // for it; an id without a branch does nothing on tap.
        for (id in intArrayOf(R.id.ll_avatar_container, R.id.fl_change_pwd, R.id.fl_change_phone,
                R.id.fl_store_archives, R.id.fl_bank_setting, R.id.fl_approval, R.id.fl_debug,
                R.id.fl_logout)) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate; without it EventBus would keep posting to this
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every other event type is ignored.
     */
    override fun onMessageEvent(message: EventMessage) {
        if (message.eventType == 17) {
            initUser()
        }
    }

    private fun initUser() {
        // With no user info the header is left as it was, which at creation means the layout's
        // defaults.
        val userInfo = UserInfo.getInstance() ?: return
        findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(userInfo.image)
        findViewById<TextView>(R.id.tv_username).text = userInfo.name
        val role = userInfo.positionRoles
        // Absent parts are dropped before joining: orgName "Hotel A" with roleName null shows
        // "Hotel A"; both present show "Hotel A · Manager"; a null role shows an empty line.
        findViewById<TextView>(R.id.tv_hotel_name).text =
            listOfNotNull(role?.orgName, role?.roleName).joinToString(" · ")
        findViewById<TextView>(R.id.tv_phone).text = userInfo.phone
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_avatar_container -> startActivity(Intent(this, EditUserActivity::class.java))
            R.id.fl_change_pwd -> startActivity(Intent(this, ChangePwdActivity::class.java))
            R.id.fl_change_phone -> startActivity(Intent(this, ChangePhoneActivity::class.java))
            R.id.fl_store_archives -> startActivity(Intent(this, ArchivesManagerActivity::class.java))
            R.id.fl_bank_setting -> startActivity(Intent(this, StoreBankMsgActivity::class.java))
            R.id.fl_approval -> startActivity(Intent(this, ApprovalManagerActivity::class.java))
            R.id.fl_debug -> startActivity(Intent(this, DebugActivity::class.java))
            // The main screen logs out when it receives the logout close type.
            R.id.fl_logout -> startActivity(Intent(this, MainActivity::class.java).apply {
                putExtra(MainActivity.extraCloseType, MainActivity.typeLogoutClose)
            })
        }
    }
}
