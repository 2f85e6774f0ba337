/*
 * Shows a refreshable list of OrangeInfo records from one endpoint and lets the user pick one.
 * onCreate reads three mode flags from the intent, and the adapter built in generateAdapter
 * captures isCheckMode and isAllMode. Those flags decide whether a tap returns the record to the
 * caller through setResult or opens StoreDetailActivity. requestData sends the trimmed search text
 * as nameOrCode. onNetSyncSuccess parses the JSON array and hands it to resolveData on the main
 * handler, and onNetComplete ends the loading and refresh state.
 */
package com.landemex.main.store

import app.res.R

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.res.StringIds
import app.res.ViewIds

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.activity.BaseLibActivity
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.common.BaseRefreshListActivity
import com.landemex.main.model.OrangeInfo
import com.landemex.main.model.UserInfo

import okhttp3.Call

import org.greenrobot.eventbus.EventBus

class ChooseStoreActivity : BaseRefreshListActivity<OrangeInfo>(), View.OnClickListener {

    /**
     * Assigned only in generateAdapter, so filterKeyWords must not run before it, or the lateinit
     * access throws.
     */
    lateinit var selfAdapter: OrangeInfoAdapter
    /**
     * The three flags default to false and are set from intent extras in onCreate.
     */
    var isCheckMode = false
    var isAllMode = false
    var isChooseMode = false
    var currentDatas: List<OrangeInfo>? = null

    /**
     * EXTRA_ORANGE_INFO carries the chosen record both in the result intent and in the intent to
     * StoreDetailActivity.
     */
    companion object {
        val EXTRA_IS_CHECK: String = "is_check_extra"
        val EXTRA_ORANGE_INFO: String = "extra_orange_info"
        val EXTRA_IS_ALL_MODE: String = "extra_is_all_mode"
        val EXTRA_CHOOSE_STORE: String = "EXTRA_CHOOSE_STORE"
    }

    override fun parseListData(jsonString: String): List<OrangeInfo>? {
        return JSON.parseArray(jsonString, OrangeInfo::class.java)
    }

    /**
     * Always reports that there is no further page, so the list holds a single result set.
     */
    override fun checkLoadMore(list: List<OrangeInfo>?): Boolean {
        return false
    }

    override fun addNoMoreView() {}

    override fun getRecyclerView(): RecyclerView {
        return getRefreshView().refreshableView
    }

    override fun getRefreshView(): PullToRefreshRecyclerView {
        return findViewById(ViewIds.ptr_view)
    }

    /**
     * Both flags false: a tap opens StoreDetailActivity. isAllMode true: the tap returns the
     * record with RESULT_OK. isChooseMode true: the same.
     */
    override fun generateAdapter(): RecyclerBaseAdapter<OrangeInfo> {
        selfAdapter = OrangeInfoAdapter(isCheckMode).also {
            it.setAllMode(isAllMode)
            it.setOnCheckChangeObserver { orange ->
                if (it.isAllMode || isChooseMode) {
                    val resultIntent = Intent().also {
                        it.putExtra(EXTRA_ORANGE_INFO, orange)
                    }

                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                } else {
                    // With no UserInfo instance the tap does nothing.
                    UserInfo.getInstance()?.let {
                        val intent = Intent(this@ChooseStoreActivity, StoreDetailActivity::class.java)
                            .apply {
                                putExtra(StoreDetailActivity.EXTRA_STORE_ID, orange.id)
                                putExtra(EXTRA_ORANGE_INFO, orange)
                            }

                        startActivity(intent)
                    }
                }
            }
        }
        return selfAdapter
    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            /**
             * 0.5dp is converted to pixels once, when the decoration is created.
             */
            val dividerWidthSize = DisplayUtils.dip2px(this@ChooseStoreActivity, 0.5f)
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Only the bottom offset is set, which leaves a gap under each row and none on the
                // other sides.
                outRect.bottom = dividerWidthSize
            }
        }
    }

    override fun initViews() {
        super.initViews()
        // The title and the search hint below both depend on isCheckMode, which onCreate sets
        // before this runs.
        findViewById<TextView>(ViewIds.txt_center).setText(if (isCheckMode) StringIds.choose_store else StringIds.filter_org)
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener { finish() }

        findViewById<TextView>(ViewIds.btn_search).setOnClickListener {
            val searchView = findViewById<EditText>(ViewIds.edt_search)
            val searchKeywords = searchView.text.toString().trim()
            filterKeyWords(searchKeywords)
        }

        findViewById<EditText>(ViewIds.edt_search).apply {
            hint = if (isCheckMode) "请输入门店名称/门店编码搜索" else "请输入关键字"
        }

        // Starts a refresh as soon as the screen opens, so the list loads without a manual pull.
        findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 300)
    }

    private fun filterKeyWords(keyword: String) {
        // The adapter's expansion flag is on only while a keyword is present.
        selfAdapter.setExpaneding(keyword.isNotEmpty())

        // Reloads the list; requestData reads the keyword from the search box
        findViewById<PullToRefreshRecyclerView>(ViewIds.ptr_view).doPullRefreshing(true, 100)
    }

    override fun onClick(v: View?) {
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The elvis fallback keeps each flag false when there is no intent.
        isCheckMode = intent?.getBooleanExtra(EXTRA_IS_CHECK, false)  ?: false
        isAllMode = intent?.getBooleanExtra(EXTRA_IS_ALL_MODE, false)  ?: false
        isChooseMode = intent?.getBooleanExtra(EXTRA_CHOOSE_STORE, false) ?: false

        setContentView(R.layout.activity_choose_store)

        EventBus.getDefault().register(this)

    }

    override fun requestData(page: Int) {
        // The loading indicator is shown only for non-load-more requests.
        if (!this.isLoadMore) {
            showLoading()
        }
        val param = JSONObject()
        val searchView = findViewById<EditText>(ViewIds.edt_search)
        val searchKeywords = searchView.text.toString().trim()
        // An empty keyword leaves the parameters empty, which requests the unfiltered list.
        if (searchKeywords.isNotEmpty()) {
            param["nameOrCode"] = searchKeywords
        }
        // Responses are matched against this path string as the tag in onNetSyncSuccess and
        // onNetComplete.
        getRequest(NetAction("/store/organization/queryTreeAndNumList"), param)
    }

    override fun onNetSyncSuccess(call: Call, tag: Any?, data: JSON?) {
        if (tag == "/store/organization/queryTreeList" || tag == "/store/organization/queryTreeAndNumList") {
            // Null data yields a null list, which is still passed to resolveData.
            val datas = if (data != null) parseListData(data.toJSONString()) else null

            // Posting runs resolveData on the main handler's thread rather than the network
            // callback's thread.
            BaseLibActivity.mainHandler.post {
                resolveData(datas)
            }
        }
    }

    override fun onNetComplete(call: Call, tag: Any?) {
        // Only the queryTreeAndNumList request clears loading and ends the refresh.
        if (tag == "/store/organization/queryTreeAndNumList") {
            hideLoading()
            refreshComplete()
        }
    }


}
