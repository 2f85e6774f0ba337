/*
 * Lists one organisation's sub-organisations followed by its address-book contacts in a single
 * list. A refresh calls requestData, which fetches the organisation info under TAG_REQUEST_ORANGE.
 * On success the organisations replace the adapter data, and getConstantMsg then requests the
 * contacts, which are appended after them. For a root organisation the contact request is skipped
 * and the refresh ends after the organisations. Tapping an organisation is passed to
 * clickObserver, tapping a contact opens the user detail screen, and the id and root flag come
 * from the arguments built by newInstance.
 */
package com.landemex.main.store.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter
import com.landemex.aihotellib.model.BaseInfo
import com.landemex.aihotellib.model.NetAction
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView
import com.landemex.common.BaseRefreshListFragment
import com.landemex.main.R
import com.landemex.main.model.OrangeInfo
import com.landemex.main.model.StoreConstantInfo
import com.landemex.main.store.UserDetailActivity

import okhttp3.Call

class StoreConstantFragment : BaseRefreshListFragment<BaseInfo>(), View.OnClickListener {

    /**
     * Set through searchTitle and sent with both the organisation and the contact requests.
     */
    var keyword: String? = null

    var clickObserver: ((OrangeInfo) -> Unit)? = null

    /**
     * Always false, so no further pages are reported for any data.
     */
    override fun checkLoadMore(datas: List<BaseInfo>?): Boolean {
        return false
    }

    override fun generateAdapter(): RecyclerBaseAdapter<BaseInfo> {
        return StoreConstantAdapter()
    }

    override fun generateItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // 4-pixel gap below each row.
                outRect.bottom = 4
            }
        }
    }

    override fun getRecyclerView(): RecyclerView? {
        val recyclerView = rootView.findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).refreshableView
        recyclerView.setPadding(0, 0, 0, 0)
        return recyclerView
    }

    override fun getRefreshView(): PullToRefreshRecyclerView {
        return rootView.findViewById(R.id.ptr_view)
    }

    override fun onClick(v: View?) {

    }

    /**
     * Assigned in onCreateView; getRecyclerView, getRefreshView and onViewCreated read it, so they
     * must run after that.
     */
    private lateinit var rootView: View

    // 加载的机构id
    private var curOrangeId: Long = 0L

    // 加载的机构是不是根节点
    private var isRoot: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the id falls back to 0 and the root flag to false.
        curOrangeId = arguments?.getLong(ARGUMENT_ORAGNGE_ID) ?: 0L
        isRoot = arguments?.getBoolean(ARGUMENT_ORAGNGE_ROOT) ?: false
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_store_constant, container, false)
        if (view != null) {
            rootView = view
            return rootView
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun getConstantMsg() {
        // Root organisations show no contacts; the refresh is closed here because no second
        // request follows.
        if (!isRoot) {
            val params = JSONObject()
            params["orgIds"] = curOrangeId
            params["source"] = "app"
            params["pageNum"] = currentPage
            params["pageSize"] = pageLimit
            if (!keyword.isNullOrEmpty()) {
                params["name"] = keyword
                // searchMode is 1 when a name filter is sent and 2 otherwise.
                params["searchMode"] = 1
            } else {
                params["searchMode"] = 2
            }
            getRequest(NetAction("/store/addressBook/addressBook"), params)
        } else {
            refreshComplete()
            hideLoading()
        }
    }

    override fun onNetComplete(call: Call, tag: Any?) {
        // Only the contact request ends the refresh; a completed organisation request continues
        // the chain in onNetSuccess.
        if (tag == "/store/addressBook/addressBook") {
            refreshComplete()
            hideLoading()
        }
    }

    override fun onNetFailed(call: Call, tag: Any?) {
        // A failed organisation request never reaches getConstantMsg, so the refresh ends here.
        if (tag == TAG_REQUEST_ORANGE) {
            refreshComplete()
            hideLoading()
        }
    }

    override fun onNetSuccess(call: Call, tag: Any?, response: JSON?) {
        if (tag == TAG_REQUEST_ORANGE) {
            // Replacing the data drops the rows of the previous refresh before addDatas appends
            // the new contacts.
            val orangeList = JSON.parseArray(response?.toJSONString(), OrangeInfo::class.java)
            val resultList = ArrayList<BaseInfo>()
            resultList.addAll(orangeList)
            mAdapter.datas = resultList
            getConstantMsg()
        } else if (tag == "/store/addressBook/addressBook" && response != null) {
            // Contacts are read from the "records" array; a reply that is not a JSONObject yields
            // null, and nothing is appended.
            val jsonArray = (response as? JSONObject)?.getJSONArray("records")
            val constantList = JSON.parseArray(jsonArray?.toJSONString(), StoreConstantInfo::class.java)
            if (constantList != null) {
                val resultList = ArrayList<BaseInfo>()
                resultList.addAll(constantList)
                mAdapter.addDatas(resultList)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Triggers the first load as soon as the view exists.
        rootView.findViewById<PullToRefreshRecyclerView>(R.id.ptr_view).doPullRefreshing(true, 300)

        // Rows are dispatched by item type, since organisations and contacts share one BaseInfo
        // list.
        mAdapter.setOnItemClickListener {
            _: View, _: Int, item: BaseInfo ->
            when (item) {
                is OrangeInfo -> {
                    clickObserver?.invoke(item)
                }
                is StoreConstantInfo -> {
                    // Skipped when the fragment has no activity, which avoids starting a screen
                    // from a detached fragment.
                    val context = activity
                    if (context != null) {
                        val intent = Intent(activity, UserDetailActivity::class.java)
                        intent.putExtra(UserDetailActivity.EXTRA_USER_INFO, item)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    override fun requestData(page: Int) {
        showLoading()
        val params = JSONObject()
        // The root flag is sent as "type" so the server can answer differently for a root
        // organisation.
        params["type"] = isRoot
        if (!keyword.isNullOrEmpty()) {
            params["name"] = keyword
        }
        // The tag marks this reply as the organisation step; the contact request is matched by its
        // path instead.
        getRequest(NetAction("/store/organization/organizationInfo/$curOrangeId", TAG_REQUEST_ORANGE), params)
    }

    fun searchTitle(keyword: String) {
        // The keyword is stored before the refresh so that requestData and getConstantMsg both use
        // it.
        this.keyword = keyword
        getRefreshView().doPullRefreshing(true, 100)
    }

    companion object {
        /**
         * Bundle keys shared by newInstance when writing arguments and onCreate when reading them.
         */
        private var ARGUMENT_ORAGNGE_ID = "argument_orange-id"
        private var ARGUMENT_ORAGNGE_ROOT = "argument_is_root"

        private var TAG_REQUEST_ORANGE = "request_orange_tag"

        fun getArgumentOrangeId(): String {
            return ARGUMENT_ORAGNGE_ID
        }

        fun getArgumentIsRoot(): String {
            return ARGUMENT_ORAGNGE_ROOT
        }

        /**
         * Packs the organisation id and root flag into the arguments, which onCreate reads back.
         */
        fun newInstance(id: Long, isRoot: Boolean): StoreConstantFragment {
            val fragment = StoreConstantFragment()
            val args = Bundle()
            args.putLong(getArgumentOrangeId(), id)
            args.putBoolean(getArgumentIsRoot(), isRoot)
            fragment.arguments = args
            return fragment
        }
    }
}
