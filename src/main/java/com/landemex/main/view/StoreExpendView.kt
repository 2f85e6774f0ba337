package com.landemex.main.view

import app.res.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.res.ViewIds

import com.landemex.aihotellib.utils.DisplayUtils
import com.landemex.main.model.StorePostInfo

import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * Tree row for one StorePostInfo, like OrangeExpendView: the item row sits above an indented
 * container with one child view per entry in childs, each preceded by a divider. A tap on the row
 * goes to the title observer first; when it does not consume the tap, the row expands or
 * collapses.
 */
class StoreExpendView(context: Context, attrs: AttributeSet?, define: Int) :
    LinearLayout(context, attrs, define) {

    /**
     * The two shorter constructors pass null attrs and a zero style.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The default-argument form Java callers use: bit 2 of mask leaves attrs out (null), bit 4
     * leaves define out (0).
     */
    constructor(context: Context, attrs: AttributeSet?, define: Int, mask: Int, marker: DefaultConstructorMarker?) :
            this(context, if (mask and 2 != 0) null else attrs, if (mask and 4 != 0) 0 else define)

    /**
     * Returning true consumes the tap, so the row does not expand or collapse.
     */
    private var titleClickObserver: ((StorePostInfo) -> Boolean)? = null
    /**
     * Indent of the child container in pixels: 16dp, e.g. 32 px at density 2.
     */
    private val itemPadding = DisplayUtils.dip2px(context, 16f)
    private val childContainer = LinearLayout(context)
    /**
     * Inflated without a root; the row gets its size from the params given to addView below.
     */
    private val itemView: View = View.inflate(context, R.layout.view_store_item, null)
    private var currentData: StorePostInfo? = null

    init {
        orientation = VERTICAL
        childContainer.orientation = VERTICAL
        childContainer.setPadding(itemPadding, 0, 0, 0)
        childContainer.visibility = View.GONE
        // The check icon of the shared item layout is never used in this tree.
        itemView.findViewById<ImageView>(ViewIds.iv_check).visibility = View.GONE

        addView(itemView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(childContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        itemView.setOnClickListener {
            // A tap before the first resolveData does nothing.
            val data = currentData ?: return@setOnClickListener
            if (titleClickObserver?.invoke(data) == true) return@setOnClickListener
            // The expansion state is kept on the data object, so binding the same object again
            // restores it.
            data.isExpend = !data.isExpend
            resolveExpend(data)
        }
    }

    fun setTitleClickObserver(observer: (StorePostInfo) -> Boolean) {
        titleClickObserver = observer
    }

    fun resolveData(data: StorePostInfo) {
        currentData = data
        itemView.findViewById<TextView>(ViewIds.tv_orange_name).text = data.name
        itemView.findViewById<TextView>(ViewIds.tv_store_count).text = data.staffCount ?: ""

        // Children are rebuilt on every bind, so rows of a recycled view never show stale data.
        childContainer.removeAllViews()
        val childs = data.childs
        if (childs != null) {
            for (subItem in childs) {
                val splitLine = View(context)
                splitLine.setBackgroundColor(resources.getColor(R.color.bg_main))
                // The divider is 4 raw pixels high, not 4dp.
                childContainer.addView(splitLine, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4))

                // Set before resolveData so that a child with null childs shows no arrow.
                subItem.isChild = true
                val childView = StoreExpendView(context)
                // Children only get the observer set at bind time; setting it later reaches them
                // only after the next resolveData.
                titleClickObserver?.let { childView.setTitleClickObserver(it) }
                childView.resolveData(subItem)
                childContainer.addView(childView)
            }
        }
        resolveExpend(data)
    }

    /**
     * The arrow shows while the row may still have children: before they are loaded, or when
     * some were loaded. Its selected state follows the expansion.
     */
    private fun resolveExpend(data: StorePostInfo) {
        val arrow = itemView.findViewById<ImageView>(ViewIds.iv_arrow)
        val childs = data.childs
        // Top-level row with childs null: arrow shown. Child row with childs null: hidden. Empty
        // list: hidden for any row.
        arrow.visibility = if ((childs == null && !data.isChild) || !childs.isNullOrEmpty()) View.VISIBLE else View.GONE
        arrow.isSelected = data.isExpend
        // The container opens only when expanded and there is at least one child; an expanded row
        // with none stays closed.
        childContainer.visibility = if (data.isExpend && !childs.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
