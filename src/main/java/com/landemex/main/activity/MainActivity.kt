/*
 * Acts as the app's tabbed home screen, hosting child activities in tab_host through
 * localActivityManager beside a row of tab views in tab_container that the user taps. initTabs
 * always adds home and mine, and adds task and revenue between them only when the signed-in user's
 * functional list has those codes. It adds each tab's view in the same order, so a child's index
 * in tab_container equals its tab index, and currentPos records the selected one. EventBus
 * messages can rebuild the tabs or start the unknown-sources permission flow that ends in an APK
 * install in onActivityResult. New intents may open an app link, log out, or switch tabs by index.
 */
package com.landemex.main.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.res.R.drawable
import app.core.res.R.layout
import app.core.res.R.string
import com.landemex.aihotellib.activity.BaseNetWorkActivityGroup
import com.landemex.aihotellib.event.EventMessage
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.ApkUtils
import com.landemex.aihotellib.utils.UrlUtils
import com.landemex.main.model.FunctionCodeEnum
import com.landemex.main.model.FunctionInfo
import com.landemex.main.linkto.LinkToUtils
import com.landemex.main.model.UserInfo
import com.landemex.main.task.MyTaskActivity2
import com.landemex.main.user.LoginActivity2
import com.landemex.main.web.AHomeWebViewActivity
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import java.io.File

class MainActivity : BaseNetWorkActivityGroup() {

    /**
     * The selected tab index, used by selectedPosition to clear the old tab view's selected state.
     * It is set by initTabs and selectedPosition.
     */
    private var currentPos: Int = 0
    /**
     * Stored by event type 1 before the settings screen opens, and installed when the result comes
     * back.
     */
    var apkFile: File? = null

    companion object {
        /**
         * Public read-only keys and values that callers put into intents delivered to onNewIntent.
         */
        val extraChangeIndex: String
            get() = EXTRA_CHANGE_INDEX
        val extraCloseType: String
            get() = EXTRA_CLOSE_TYPE
        val typeLogoutClose: Int
            get() = TYPE_LOGOUT_CLOSE

        private var EXTRA_CHANGE_INDEX = "extra_change_index"
        private var EXTRA_CLOSE_TYPE = "extra_close_type"
        /**
         * Compared with the close-type extra, which defaults to 0, so an intent without that extra
         * never logs out.
         */
        private var TYPE_LOGOUT_CLOSE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        setContentView(layout.activity_main)
        // TabHost needs setup with a LocalActivityManager before tabs whose content is an Intent
        // can be added.
        tab_host.setup(localActivityManager)
        initData()
        initTabs()
        // An app link fired from outside (a push notification) is opened by the link router.
        intent?.data?.let { LinkToUtils.openLink(this, it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun changeFonts() {}

    override fun onResume() {
        // Any exception from the base onResume is caught and dropped.
        try {
            super.onResume()
        } catch (e: Exception) {
        }
    }

    private fun initData() {
        // With no user, the profile id passed is null.
        MobclickAgent.onProfileSignIn(UserInfo.getInstance()?.id?.toString())
    }

    /**
     * Builds one tab view with its icon above its text. Width 0 with weight 1 lets the tabs share
     * the row equally, so with three tabs each takes a third.
     */
    private fun generateTab(textRes: Int, imgRes: Int): View {
        return (View.inflate(this, layout.item_home_tab_layout, null) as TextView).apply {
            setText(textRes)
            setCompoundDrawablesWithIntrinsicBounds(0, imgRes, 0, 0)
            val lp =
                LinearLayout.LayoutParams (
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
            lp.gravity = Gravity.CENTER
            this.gravity = Gravity.CENTER
            layoutParams = lp
        }
    }

    private fun initTabs() {
        // Both host and container are cleared, so a rebuild from event 22 restarts numbering at 0
        // and keeps the indices of the two aligned.
        tab_host.clearAllTabs()
        tab_container.removeAllViews()
        tab_host.addTab(
            tab_host.newTabSpec(getString(string.home))
                .setIndicator(View(this))
                .setContent(
                    Intent(
                        this,
                        HomeActivity2::class.java
                    )
                )
        )
        tab_container.addView(generateTab(string.home, drawable.selector_home_tab))

        // With no functional list, only home and mine are built, giving two tabs.
        val userFunc = UserInfo.getInstance()?.functionalList
        if (userFunc != null) {
            val taskFunc = FunctionInfo().apply {
                this.code = FunctionCodeEnum.TASK_FUNCTION.code
            }
            // Membership uses the list's contains, so the match depends on how FunctionInfo
            // compares, and the probe sets only code.
            if (taskFunc in userFunc) {
                tab_host.addTab(
                    tab_host.newTabSpec(getString(string.home))
                        .setIndicator(View(this))
                        .setContent(
                            Intent(
                                this,
                                MyTaskActivity2::class.java
                            )
                        )
                )
                tab_container.addView(generateTab(string.task, drawable.selector_task_tab))
            }
        }
        if (userFunc != null) {
            val revenueFunc = FunctionInfo().apply {
                this.code = FunctionCodeEnum.REVNUE_FUNCTION.code
            }
            if (revenueFunc in userFunc) {
                tab_host.addTab(
                    tab_host.newTabSpec(getString(string.home))
                        .setIndicator(View(this))
                        .setContent(
                            Intent(
                                this,
                                AHomeWebViewActivity::class.java
                            ).apply {
                                // The revenue tab is a web page whose address comes from
                                // NetAction("/income").fetchH5Url(), passed as the "url" extra.
                                val netAction =
                                    NetAction(
                                        "/income"
                                    )
                                val url = netAction.fetchH5Url()
                                putExtra("url", url)
                            })
                )
                tab_container.addView(generateTab(string.profit, drawable.selector_profit_tab))
            }
        }
        tab_host.addTab(
            tab_host.newTabSpec(getString(string.home))
            .setIndicator(View(this))
            .setContent(Intent(this, MineActivity::class.java)))
        tab_container.addView(generateTab(string.mine, drawable.selector_mine_tab))

        // The tag holds the tab index; a missing or non-Int tag selects tab 0.
        val listener = View.OnClickListener { v ->
            val position = v.tag as? Int ?: 0
            selectedPosition(position)
        }
        for (j in 0 until tab_container.childCount) {
            val childView = tab_container.getChildAt(j)
            // Tags follow the order in which tabs were added. A user with task but not revenue
            // gets home 0, task 1 and mine 2.
            childView.tag = j
            childView.setOnClickListener(listener)
        }
        val firstView = tab_container.getChildAt(0)
        // The rebuilt tabs start on tab 0, so currentPos is reset to match.
        firstView.isSelected = true
        currentPos = 0
    }

    /**
     * Reselecting the current tab does nothing. Otherwise the view swap runs later on the
     * container's queue, and currentPos changes only if setting currentTab does not throw.
     */
    private fun selectedPosition(position: Int) {
        if (currentPos == position) {
            return
        }
        tab_container.post {
            val pView = tab_container.getChildAt(position)
            pView.isSelected = true
            val cView = tab_container.getChildAt(currentPos)
            cView.isSelected = false
            try {
                tab_host.currentTab = position
                currentPos = position
            } catch (e: Exception) {

            }
        }
    }

    @Suppress("UNUSED")
    public override fun onMessageEvent(message: EventMessage) {
        when (message.eventType) {
            1 -> {
                val packageURI = Uri.parse("package:$packageName")
                val intent = Intent(
                    Settings
                        .ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI
                )
                startActivityForResult(intent, 241)
                val tmp = message.params.get("file")
                apkFile = tmp as? File
            }
            22 -> {
                initTabs()
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screen answers RESULT_CANCELED even when the user allows installs, so the
        // permission itself is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || packageManager.canRequestPackageInstalls()) {
            // 241 matches the code used in onMessageEvent. With no stored apkFile, nothing is
            // installed.
            if (requestCode == 241) {
                apkFile?.let {
                    ApkUtils.installApk(this, it.absolutePath)
                }
            }
        }
    }

    /**
     * Cases are checked in order: a data uri first, then the logout close type, and last a tab
     * index.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val uri = intent?.data
        if (uri != null) {
            val url = uri.toString()
            // The link's isLogin query value is read. "true" in any case logs out and opens login,
            // while any other value or none sends the uri to the link router.
            val isLogin = UrlUtils.URLRequest(url)["isLogin"]
            if (isLogin?.toBoolean() == true) {
                UserInfo.logout()
                val intent1 = Intent(applicationContext, LoginActivity2::class.java)
                intent1.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent1)
                finish()
                return
            }
            LinkToUtils.openLink(this, uri)
            return
        }
        if ((intent?.getIntExtra(
                extraCloseType,
                0
            ) ?: 0) == typeLogoutClose
        ) {//退出登录
            UserInfo.logout()
            val intent1 = Intent(applicationContext, LoginActivity2::class.java)
            intent1.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent1)
            MobclickAgent.onProfileSignOff()
            finish()
            return
        }
        intent?.let {
            // A missing index falls back to 0, the home tab.
            val index = it.getIntExtra(
                extraChangeIndex,
                0
            )
            selectedPosition(index)
        }

    }
}
