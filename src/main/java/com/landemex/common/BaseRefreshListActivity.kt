/*
 * Base activity for a paged RecyclerView list with pull-down refresh and load-more. refreshData
 * and loadMoreData set the request flags and call requestData, which subclasses override.
 * Subclasses then hand results to resolveData and must call refreshComplete, because
 * refreshComplete is the only place isRequesting is cleared. Without that call, scroll preloading
 * never fires again. resolveData advances currentPage, turns pull-up loading on or off from the
 * page size, and adds a no-more footer once loading is off.
 */
package com.landemex.common

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landemex.aihotellib.R
import com.landemex.aihotellib.refresh.PullToRefreshBase
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView

abstract class BaseRefreshListActivity<T> : BaseListActivity<T>() {
    private lateinit var refreshView: PullToRefreshRecyclerView
    /**
     * When true, scrolling near the end starts the next page before the user pulls up.
     */
    var isPreLoad: Boolean = true
    var isRequesting: Boolean = false
    var isLoadMore: Boolean = false
    var pageLimit: Int = 20
    /**
     * The page that the next requestData call asks for. refreshData resets it to 1, and each
     * resolveData call advances it.
     */
    var currentPage: Int = 1

    override fun initViews() {
        super.initViews()
        refreshView = getRefreshView().apply {
            setPullRefreshEnabled(true)
            // Load-more stays off until resolveData sees a full page.
            setPullLoadEnabled(false)
            setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                    refreshData()
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                    loadMoreData()
                }
            })
        }


        val refreshableView = refreshView.refreshableView
        // The list's layout manager must be a LinearLayoutManager, or this cast throws.
        val linearLayoutManager = refreshableView.layoutManager as LinearLayoutManager

        // Load the next page early once scrolling down gets close to the end of the list
        refreshableView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isPreLoad && dy > 5) {
                    if (refreshView.isPullLoadEnabled && !isRequesting) {
                        val findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
                        // Example: with 20 items, a load starts once the last visible position
                        // reaches 16. Scrolls of 5 pixels or less are ignored.
                        if (findLastVisibleItemPosition > mAdapter.dataCount - 5) {
                            loadMoreData()
                            return
                        }
                        return
                    }
                    return
                }
                return
            }
        })
    }


    abstract fun getRefreshView(): PullToRefreshRecyclerView

    open fun requestData(page: Int) {

    }
        open fun checkLoadMore(list: List<T>?): Boolean {
            // A full page means more may follow. With pageLimit 20, 20 items gives true, while 19
            // items or a null list gives false.
            return (list?.size ?: 0) >= pageLimit
        }

        open fun refreshData() {
            isRequesting = true
            currentPage = 1
            isLoadMore = false
            // Disabling load-more during a refresh keeps the preload listener from requesting a
            // later page while page 1 is loading.
            refreshView.setPullLoadEnabled(false)
            requestData(currentPage)

        }

        fun loadMoreData() {
            isRequesting = true
            isLoadMore = true
            requestData(currentPage)
        }

        open fun resolveData(list: List<T>?) {
            val checkLoadMore = checkLoadMore(list)
            refreshView.setPullLoadEnabled(checkLoadMore)
            currentPage++
            if (isLoadMore) {
                mAdapter.addDatas(list)
            } else {
                // A replacement list must be a MutableList at runtime, or this cast throws.
                mAdapter.datas = list as MutableList<T>?
            }
            addNoMoreView()
        }

        open fun addNoMoreView() {
            // The footer is only added when no more pages will load and the list is not empty.
            if (!refreshView.isPullLoadEnabled && !mAdapter.datas.isNullOrEmpty()) {
                mAdapter.footerView = generateNoMoreView()
            }
        }

        fun generateNoMoreView(): View {
            return View.inflate(this, R.layout.layout_nore_more_view, null)
        }

        open fun refreshComplete() {
            if (isLoadMore) {
                refreshView.onPullUpRefreshComplete()
            } else {
                refreshView.onPullDownRefreshComplete()
            }
            isRequesting = false
        }

    }
