/*
 * Provides a debug screen for switching the backend environment, setting custom base URLs, opening
 * any http(s) page in the in-app web view, turning JPush on or off, and measuring or clearing
 * local caches. onCreate fills the views from the current global settings in initViews, checks the
 * radio button for AHConstant.currentEnv in initData, and only then attaches listeners in
 * bindListener. Both the environment switch and manual URL entry write straight into the static
 * NetAction.BASE_URL and BASE_H5 fields. Cache work runs on plain threads and posts its result
 * back through the size label's view.
 */
package com.landemex.main.activity

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.landemex.aihotellib.constant.AHConstant
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.utils.FileUtil
import com.landemex.main.R
import com.landemex.main.web.AHWebViewActivity

import java.io.File

class DebugActivity : BaseTitleActivity(), View.OnClickListener {
    /**
     * Dispatches by view id; only the three buttons registered in bindListener are routed here,
     * and any other id does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_confirm -> {
                val url = findViewById<EditText>(R.id.edt_url).text.toString().trim()
                if (url.startsWith("http")) {

                    val intent = Intent(this, AHWebViewActivity::class.java)
                    intent.putExtra("url", url)
                    startActivity(intent)
                } else {
                    show( "请输入http URL")
                }
            }

            R.id.tv_confirm_env -> {
                val baseUrl = findViewById<EditText>(R.id.edt_base_url).text.toString().trim()
                // Both fields must pass the prefix check before either global is written, so a bad
                // H5 URL also leaves the API base unchanged.
                if (!baseUrl.startsWith("http")) {
                    show("请输入http URL")
                    return
                }
                val h5Url = findViewById<EditText>(R.id.edt_base_h5_url).text.toString().trim()
                if (!h5Url.startsWith("http")) {
                    show("请输入http URL")
                    return
                }
                NetAction.BASE_URL = baseUrl
                NetAction.BASE_H5 = h5Url
                show("设置成功")
            }

            R.id.tv_clear_cache -> {
                clearCacches()
            }
        }
    }

    private fun initViews() {
        findViewById<TextView>(R.id.txt_center).text = "调试页面"

        findViewById<TextView>(R.id.tv_build_env).text =
            "编译环境 : ${getEnvDesc(AHConstant.BUILD_ENV)}"

        findViewById<TextView>(R.id.tv_current_env).text =
            "当前环境 ：${getEnvDesc(AHConstant.currentEnv)}"

        findViewById<EditText>(R.id.edt_base_url).setText(NetAction.BASE_URL)
        findViewById<EditText>(R.id.edt_base_h5_url).setText(NetAction.BASE_H5)


        // Mirrors JPush's current stopped state so the switch starts out correct; the listener is
        // attached afterwards, so setting isChecked here calls neither stopPush nor resumePush.
        findViewById<Switch>(R.id.sw_push_turn).isChecked =
            !JPushInterface.isPushStopped(this@DebugActivity)

        findViewById<Switch>(R.id.sw_push_turn).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                JPushInterface.resumePush(this@DebugActivity)
            else
                JPushInterface.stopPush(this@DebugActivity)
        }

        // Summing folder sizes walks the file system, so it runs off the main thread; the total
        // adds the download, image and external Pictures folders, the web cache length and the
        // internal cache directory.
        Thread(Runnable {
            val cacheSize = FileUtil.getFolderSize(File(FileUtil.getDownloadFile(this))) +
                    FileUtil.getFolderSize(File(FileUtil.getImageFile(this))) +
                    FileUtil.getFolderSize(getExternalFilesDir(Environment.DIRECTORY_PICTURES)) +
                    FileUtil.getWebCacheLegth(this@DebugActivity) +
                    FileUtil.getFolderSize(cacheDir)

            val cacheToast =
                when {
                    // Units use integer division and a strict greater-than, e.g. 3,500,000 bytes
                    // shows 3MB, 2,048 shows 2KB, and exactly 1,048,576 shows 1024KB.
                    cacheSize > 1024 * 1024 -> String.format("当前缓存:%dMB", (cacheSize / (1024 * 1024)))
                    cacheSize > 1024 -> String.format("当前缓存:%dKB", (cacheSize / 1024))
                    else -> String.format("当前缓存:%dB", cacheSize)

                }
            // View.post moves the text update onto the UI thread, since this worker thread must
            // not touch views.
            findViewById<TextView>(R.id.tv_cache_size).post(Runnable {
                findViewById<TextView>(R.id.tv_cache_size).text = cacheToast
            })
        }).start()
    }

    /**
     * Deletes the same folders counted in initViews plus the two web view databases on a worker
     * thread, with the loading indicator shown until the posted block hides it.
     */
    private fun clearCacches() {

        showLoading()
        Thread(Runnable {
            try {
                FileUtil.deleteFiles(File(FileUtil.getDownloadFile(this)))
                FileUtil.deleteFiles(File(FileUtil.getImageFile(this)))
                FileUtil.deleteFiles(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                FileUtil.deleteFiles(this.cacheDir)
                deleteDatabase("webview.db")
                deleteDatabase("webviewCache.db")
            } catch (e: Exception) {
                e.printStackTrace()
            }


            findViewById<TextView>(R.id.tv_cache_size).post(Runnable {
                findViewById<TextView>(R.id.tv_cache_size).text = "当前缓存:0B"
                show("删除成功")
                hideLoading()
            })
        }).start()


    }

    private fun bindListener() {
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm_env).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_clear_cache).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rg_group).setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {


                // Maps the checked radio id to an environment code; an unknown id gives 0, the sit
                // code.
                val env =
                    when (checkedId) {
                        R.id.env_dev -> 1

                        R.id.env_sit -> 0

                        R.id.env_uat -> 2

                        R.id.env_pre -> 3

                        R.id.env_prd -> 4
                        else -> 0
                    }
                changeEnv(env)
            }

        })

    }

    // Environment codes: 0 sit, 1 dev, 2 uat, 3 pre, 4 prd
    private fun changeEnv(env: Int) {
        AHConstant.currentEnv = env
        findViewById<TextView>(R.id.tv_current_env).text =
            "当前环境 ：${getEnvDesc(env)}"
        // Each code picks an (H5, API) pair in that order, destructured into baseH5 and baseUrl;
        // e.g. 2 gives UAT_H5_URL and UAT_URL, and any other value reuses the SIT pair.
        val (baseH5, baseUrl) = when (env) {
            0 ->
                Pair(AHConstant.SIT_H5_URL, AHConstant.SIT_URL)

            1 ->
                Pair(AHConstant.DEV_H5_URL, AHConstant.DEV_URL)

            2 ->
                Pair(AHConstant.UAT_H5_URL, AHConstant.UAT_URL)

            4 ->
                Pair(AHConstant.PRD_H5_URL, AHConstant.PRD_URL)

            3 ->
                Pair(AHConstant.PRE_H5_URL, AHConstant.PRE_URL)
            else ->
                Pair(AHConstant.SIT_H5_URL, AHConstant.SIT_URL)
        }

        // Replaces any URLs typed in by hand, and the edit fields are then refreshed to show the
        // values now in effect.
        NetAction.BASE_URL = baseUrl
        NetAction.BASE_H5 = baseH5

        findViewById<EditText>(R.id.edt_base_url).setText(baseUrl)
        findViewById<EditText>(R.id.edt_base_h5_url).setText(baseH5)
    }

    /**
     * Codes outside 0 to 4 are labelled "sit", the same fallback changeEnv uses.
     */
    private fun getEnvDesc(env: Int): String {


        return when (env) {
            0 -> "sit"

            1 -> "dev"

            2 -> "uat"

            4 -> "prd"

            3 -> "pre"
            else -> "sit"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        initViews()
        // initData must run before bindListener: checking the radio button then fires no listener,
        // so opening the page keeps any custom base URLs instead of resetting them to the
        // environment's presets.
        initData()
        bindListener()
    }

    private fun initData() {


        // Codes outside 0 to 4 select the dev button.
        val checkid = when (AHConstant.currentEnv) {
            0 ->
                R.id.env_sit

            1 ->
                R.id.env_dev

            2 ->
                R.id.env_uat

            4 ->
                R.id.env_prd

            3 ->
                R.id.env_pre

            else ->
                R.id.env_dev
        }
        findViewById<RadioGroup>(R.id.rg_group).check(checkid)

    }
}
