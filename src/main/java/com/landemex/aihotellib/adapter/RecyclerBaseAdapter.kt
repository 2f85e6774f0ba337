/*
 * Base adapter that lays out adapter positions as header views first, then the data items (or a
 * single empty placeholder when there is no data), then an optional footer. A data item's index is
 * its adapter position minus the header count, and every mutation method turns the change back
 * into adapter positions for its notify call. View types mark each header by its index as a
 * non-positive number. Subclasses supply the holders for data rows, and the adapter gives those
 * holders the click listeners when it creates them.
 */
package com.landemex.aihotellib.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.landemex.aihotellib.R

import kotlin.math.abs

abstract class RecyclerBaseAdapter<T> : RecyclerView.Adapter<RecyclerBaseViewHolder<T>>() {

    companion object {
        /**
         * Headers use TYPE_HEADER and the negative numbers below it; TYPE_EMPTY and TYPE_NORMAL
         * are both greater than TYPE_FOOTER, which onBindViewHolder relies on.
         */
        val TYPE_FOOTER = 1
        val TYPE_EMPTY = 2
        val TYPE_NORMAL = 3
        val TYPE_HEADER = 0
    }

    /**
     * These listeners are handed to holders only in onCreateViewHolder, so holders that already
     * exist keep whatever listener was set when they were created.
     */
    private var onItemClickListener: ((View, Int, T) -> Unit)? = null
    private var onItemLongClickListener: ((View, Int, T) -> Boolean)? = null
    private var onItemSubListener: ((View, T, Int, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: ((View, Int, T) -> Unit)?) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: ((View, Int, T) -> Boolean)?) {
        onItemLongClickListener = listener
    }

    fun setOnItemSubClickListener(listener: ((View, T, Int, Int) -> Unit)?) {
        onItemSubListener = listener
    }

    /**
     * Setting a new list redraws everything; the list is kept by reference and the mutation
     * methods below change it in place.
     */
    var datas: MutableList<T>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
        get() {
            return field
        }

    var headerViews = ArrayList<View>()

    /**
     * The footer takes a position only while there is at least one data item (see getItemCount).
     */
    var footerView: View? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    fun addHeader(view: View) {
        headerViews.add(view)
        // The new header is last in the header block, so its adapter position is size - 1 after
        // the add.
        notifyItemInserted(headerViews.size - 1)
    }

    var emptyView: View? = null

    var dataCount = 0
        get() {
            // Recomputed from datas on every read, so the stored field never goes stale.
            field = datas?.size ?: 0
            return field
        }

    override fun getItemViewType(position: Int): Int {
        return when {
            // each header gets its own view type: TYPE_HEADER minus its index
            position < headerViews.size -> TYPE_HEADER - position
            // With no data, every non-header position gets the empty type; getItemCount then
            // allows exactly one such slot.
            dataCount == 0 && isShowEmpty -> TYPE_EMPTY
            footerView != null && position == itemCount - 1 -> TYPE_FOOTER
            else -> TYPE_NORMAL
        }
    }

    abstract fun createNomalHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerBaseViewHolder<out T>

    override fun onBindViewHolder(holder: RecyclerBaseViewHolder<T>, position: Int) {
        val type = getItemViewType(position)
        when {
            type == TYPE_EMPTY -> {}
            // Data rows only; header types (0 and below) match no branch. Example: with 2 headers,
            // position 5 binds datas[3], and both the item and index 3 are kept as tags on the
            // view.
            type > TYPE_FOOTER -> {
                val dataPosition = position - headerViews.size
                val item = datas!![dataPosition] // 获取真正的实体数据
                holder.itemView.setTag(R.id.item_data, item) // 保存实体数据
                holder.itemView.setTag(R.id.item_position, dataPosition) // 保存实际位置
                holder.bindData(item, dataPosition) // 使用正确的数据位置绑定数据
            }

            type == TYPE_FOOTER -> {}
        }
    }

    /**
     * Called once, lazily; the view it returns is cached in emptyView and reused.
     */
    open fun generateEmptyView(context: Context): View {
        return View.inflate(context, R.layout.common_empty_view, null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<T> {
        when {
            viewType <= TYPE_HEADER -> {
                return RecyclerBaseViewHolder<T>(headerViews[abs(viewType)], false)
            }

            viewType == TYPE_FOOTER -> {
                return RecyclerBaseViewHolder<T>(footerView!!, false)
            }

            viewType == TYPE_EMPTY -> {
                if (emptyView == null)
                    emptyView = generateEmptyView(parent.context)
                return RecyclerEmptyViewHolder<T>(emptyView!!, parent, false)
            }

            else -> {
                // The subclass holder is declared as out T, so it is cast back to T before the
                // listeners are in place.
                return createNomalHolder(parent, viewType).apply {
                    setOnItemClickListener(onItemClickListener)
                    setOnItemSubListener(onItemSubListener)
                    setOnItemLongClickListener(onItemLongClickListener)
                } as RecyclerBaseViewHolder<T>
            }
        }
    }

    var isShowEmpty = true

    override fun getItemCount(): Int {
        // Example: 2 headers, 5 items and a footer give 8; 2 headers and no data with isShowEmpty
        // give 3, with no footer slot.
        var total = dataCount + headerViews.size
        if (footerView != null && dataCount > 0)
            total++
        if (isShowEmpty && dataCount == 0)
            total++
        return total
    }


    fun clearDatas() {
        datas?.clear()

        notifyDataSetChanged()
    }

    fun addDatas(datas: List<T>?) {
        datas?.apply {
            if (isEmpty())
                return
        } ?: return
        this.datas = this.datas ?: mutableListOf()
        // Taken before addAll, so it is the adapter position just after the current last data
        // item.
        val pos = dataCount + headerViews.size
        this.datas!!.addAll(datas)
        notifyItemRangeInserted(pos, datas.size)
    }

    open fun removeAll(datas: List<T>?) {
        datas?.apply {
            if (isEmpty())
                return
        } ?: return
        if (this.datas != null && this.datas!!.isNotEmpty()) {
            this.datas!!.removeAll(datas)
            notifyDataSetChanged()
        }
    }

    fun insertDatas(position: Int, datas: List<T>?) {
        datas?.apply {
            if (isEmpty())
                return
        } ?: return
        this.datas = this.datas ?: mutableListOf()
        this.datas!!.addAll(position, datas)
        // position is a data index; the header count is added to get the adapter position.
        notifyItemRangeInserted(position + headerViews.size, datas.size)
    }


    fun insertData(data: T) {
        this.datas = this.datas ?: mutableListOf()
        this.datas!!.add(data)
        notifyItemInserted(itemCount - 1)
    }

    fun indexOf(t: T): Int {
        // Returns 0, not -1, when there is no list.
        return datas?.indexOf(t) ?: 0
    }

    fun insertData(position: Int, data: T) {
        this.datas = this.datas ?: mutableListOf()
        // Positions at or past the end append instead of failing.
        if (position >= this.datas!!.size) {
            this.datas?.add(data)
            notifyItemInserted(datas!!.size - 1 + headerViews.size)
        } else {
            this.datas!!.add(position, data)
            notifyItemInserted(position + headerViews.size)
        }

    }

    fun removeAt(position: Int) {
        if (position >= 0) {
            this.datas?.removeAt(position)
            notifyItemRemoved(position + headerViews.size)
        }
    }

    fun removeRange(positionStart: Int, positionEnd: Int) {
        (positionStart until positionEnd).forEach {
            this.datas?.removeAt(positionStart)
        }
        notifyItemRangeRemoved(positionStart + headerViews.size, positionEnd - positionStart)
    }

    fun removeDatas(r: List<T>?) {
        r?.apply {
            if (isEmpty())
                return
        } ?: return
        datas?.apply {
            if (isEmpty()) return
        } ?: return
        // Each index is looked up after the earlier removals, so every notification matches the
        // current layout; only the first equal item is removed per entry.
        r.forEach {
            val index = datas?.indexOf(it) ?: -1
            if (index != -1) {
                datas?.removeAt(index)
                notifyItemRemoved(index + headerViews.size)
            }
        }
    }

    fun removeDatasUndefine(r: List<T>?) {
        r?.apply {
            if (isEmpty())
                return
        } ?: return
        datas?.apply {
            if (isEmpty()) return
        } ?: return
        // Removes the first equal item per entry and then redraws the whole list at once.
        r.forEach {
            datas?.remove(it)
        }
        notifyDataSetChanged()
    }

    fun removeData(data: T?) {
        val position = datas?.indexOf(data) ?: -1
        if (position != -1) {
            datas?.remove(data)
            notifyItemRemoved(position + headerViews.size)
        }
    }


    fun removeHeader(view: View) {
        val index = headerViews.indexOf(view)
        if (index != -1) {
            headerViews.remove(view)
            // A header's index in headerViews is also its adapter position.
            notifyItemRemoved(index)
        }
    }

    fun isEmpty(position: Int): Boolean {
        // The empty placeholder sits directly after the headers.
        return dataCount == 0 && position == headerViews.size
    }

    fun isFooter(position: Int): Boolean {
        return footerView != null && position == itemCount - 1
    }

    fun isHeader(position: Int): Boolean {
        return if (headerViews.isEmpty()) false else position < headerViews.size
    }
}
