/*
 * Fragment base for a paged RecyclerView list with pull-down refresh and scroll-triggered
 * load-more. Subclasses supply the refresh view and override requestData. After data arrives, they
 * pass it to resolveData and then call refreshComplete. That call finishes the matching pull
 * animation and clears isRequesting, which gates preloading. The paging state works as a loop: a
 * refresh resets currentPage to 1, each resolved page increments it, and pull-up loading stays
 * enabled only while pages come back full.
 */
package com.landemex.common

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landemex.aihotellib.R
import com.landemex.aihotellib.refresh.PullToRefreshBase
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView

abstract class BaseRefreshListFragment<T> : BaseListFragment<T>() {
    private lateinit var refreshView: PullToRefreshRecyclerView
    /**
     * Turns the early load on scroll on or off. Pull-up loading still works either way.
     */
    var isPreLoad: Boolean = true
    /**
     * Set by both request paths and cleared only in refreshComplete. While it is true, scrolling
     * starts no new load.
     */
    var isRequesting: Boolean = false
    var isLoadMore: Boolean = false
    var pageLimit: Int = 20
    var currentPage: Int = 1

    override fun initViews() {
        super.initViews()
        refreshView = getRefreshView().apply {
            setPullRefreshEnabled(true)
            // Pull-up stays off until resolveData sees a full page.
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
        // Throws unless the RecyclerView uses a LinearLayoutManager.
        val linearLayoutManager = refreshableView.layoutManager as LinearLayoutManager

        // Load the next page early once scrolling down gets close to the end of the list
        refreshableView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isPreLoad && dy > 5) {
                    if (refreshView.isPullLoadEnabled && !isRequesting) {
                        val findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
                        // Example: with 40 items, a load starts once the last visible position is
                        // 36 or more.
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
            // Example: with pageLimit 20, 25 items gives true and 0 items gives false.
            return (list?.size ?: 0) >= pageLimit
        }

        open fun refreshData() {
            isRequesting = true
            currentPage = 1
            isLoadMore = false
            // Turned off so the scroll listener cannot start a load while page 1 is still in
            // flight.
            refreshView.setPullLoadEnabled(false)
            requestData(currentPage)

        }

        open fun loadMoreData() {
            isRequesting = true
            isLoadMore = true
            // Reuses currentPage, which resolveData already advanced past the last loaded page.
            requestData(currentPage)
        }

        open fun resolveData(list: List<T>?) {
            val checkLoadMore = checkLoadMore(list)
            refreshView.setPullLoadEnabled(checkLoadMore)
            // The page count advances even when the list is empty.
            currentPage++
            if (isLoadMore) {
                mAdapter.addDatas(list)
            } else {
                // The new list must be a MutableList at runtime, or this cast throws.
                mAdapter.datas = list as MutableList<T>?
            }
            addNoMoreView()
        }

        open fun addNoMoreView() {
            // The footer appears only when the list has items and no more pages are expected.
            if (!refreshView.isPullLoadEnabled && !mAdapter.datas.isNullOrEmpty()) {
                mAdapter.footerView = generateNoMoreView()
            }
        }

        open fun generateNoMoreView(): View? {
            // Returns null when the fragment has no activity or the activity is finishing, so
            // addNoMoreView then sets a null footer.
            if (activity != null && !activity!!.isFinishing) {
                return View.inflate(activity, R.layout.layout_nore_more_view, null)
            }
            return null
        }

        open fun refreshComplete() {
            if (isLoadMore) {
                // isLoadMore picks which pull animation to finish, so it must still hold the value
                // from the request being completed.
                refreshView.onPullUpRefreshComplete()
            } else {
                refreshView.onPullDownRefreshComplete()
            }
            isRequesting = false
        }

    }
