/*
 * Binds a position row to a StoreExpendView and turns title taps into item clicks, but only for
 * rows that are not children and have no loaded children. The fragment answers these clicks by
 * fetching the children.
 */
package com.landemex.main.store.fragment

import com.landemex.aihotellib.adapter.RecyclerBaseViewHolder
import com.landemex.main.model.StorePostInfo
import com.landemex.main.view.StoreExpendView

class StorePostInFoViewHolder(private val rootView: StoreExpendView): RecyclerBaseViewHolder<StorePostInfo>(rootView) {

    override fun bindData(data: StorePostInfo) {
        rootView.resolveData(data)
    }

    init {
        this.rootView.setTitleClickObserver {
            if (it.childs == null && !it.isChild) {
                onItemClickListener?.invoke(this.rootView, adapterPosition, it)
                return@setTitleClickObserver true
            } else {
                return@setTitleClickObserver false
            }
        }
    }
}
