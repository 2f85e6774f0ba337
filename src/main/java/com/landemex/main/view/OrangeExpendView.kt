/*
 * Renders one node of an OrangeInfo tree as a tappable header row above an indented container of
 * nested OrangeExpendView instances. The subtree is built either eagerly in resolve when
 * isAllExpending is set, or lazily on first expand in toggle. Mode flags must be set before
 * resolve, since resolve and resolveChild read them and copy them onto every child. Selection
 * flows down through changeCheckSelfAndChild in multi mode and up through childChangeObserver,
 * which lets a parent recompute its own check state. In single-select mode a companion field
 * shared by every instance keeps at most one view checked.
 */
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
import com.landemex.main.constant.OrangeType
import com.landemex.main.model.OrangeInfo
import com.landemex.main.model.UserInfo

class OrangeExpendView(context: Context, attrs: AttributeSet? = null, define: Int = 0) :
    LinearLayout(context, attrs, define) {
    /**
     * Receives the bound OrangeInfo after each check change; children built in all mode get the
     * parent's childChangeObserver here instead, so their events climb the tree.
     */
    var onCheckChangeObserver: ((OrangeInfo) -> Unit)? = null
    val itemWidth = ViewGroup.LayoutParams.MATCH_PARENT
    val itemPadding: Int
    val childContainer = LinearLayout(context)

    val itemView: View

    var isOwnMode: Boolean = false
    private var isOwn: Boolean = false
    var isAllMode: Boolean = false
    var isMutiMode: Boolean = false
    var isExpending: Boolean = false
    private var isAdded: Boolean = false
    var isAllExpending: Boolean = false
    var isChecked: Boolean = false
    /**
     * Set by resolve; changeCheckSelf dereferences it with !!, so selection calls need a prior
     * resolve.
     */
    private var currentData: OrangeInfo? = null
    /**
     * In multi mode the parent re-derives its own check from its children, and changeCheckSelf
     * then notifies its own observer, so a fully checked subtree can cascade checks upward;
     * otherwise the event is forwarded unchanged.
     */
    private val childChangeObserver: (OrangeInfo) -> Unit = {
        if (isMutiMode) {
            checkSelf()
        } else {
            onCheckChangeObserver?.invoke(it)
        }
    }

    /**
     * Kept on the companion, so the single-selection slot is shared by every OrangeExpendView in
     * the process, not held per tree.
     */
    companion object {
        // The checked view when only a single selection is allowed
        private var selectCurrentView: OrangeExpendView? = null
    }

    init {
        orientation = VERTICAL
        itemPadding = DisplayUtils.dip2px(context, 16f)
        childContainer.orientation = VERTICAL
        childContainer.setPadding(itemPadding, 0, 0, 0)
        childContainer.visibility = View.GONE

        itemView = View.inflate(context, R.layout.view_store_item, null)

        addView(itemView)
        addView(childContainer, LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Store nodes act as leaves: tapping the row flips their selection, and their subtree's in
        // multi mode; any other type expands or collapses instead.
        itemView.setOnClickListener {
            if (currentData != null && currentData!!.type == OrangeType.TYPE_STORE.type) {
                changeCheckSelfAndChild(!(currentData?.isSelected ?: false))
            } else {
                toggle()
            }
        }

        itemView.findViewById<ImageView>(ViewIds.iv_check).setOnClickListener {
            if (currentData == null) return@setOnClickListener
            // In all mode the icon only sets selection to true and reports it directly, without
            // going through changeCheckSelf or the single-selection slot.
            if (isAllMode) {
                currentData!!.isSelected = true
                onCheckChangeObserver?.invoke(currentData!!)
                itemView.findViewById<ImageView>(ViewIds.iv_check).isSelected = currentData!!.isSelected
            } else {
                currentData!!.isSelected = !currentData!!.isSelected
                changeCheckSelfAndChild(currentData!!.isSelected)
            }
        }
    }

    // Marks this view as checked once every child view is checked
    private fun checkSelf() {
        // Only OrangeExpendView children are inspected, so the divider views between them are
        // skipped; with no children the loop never runs and the node counts as checked. Example:
        // three children with the second unchecked breaks at index 1 and leaves childSelected
        // false.
        var childSelected: Boolean = true
        for (index in 0 until childContainer.childCount) {
            val child = childContainer.getChildAt(index)
            if (child is OrangeExpendView && !child.isChecked) {
                childSelected = false
                break
            }
        }
        // Updating only on a real change avoids notifying the observer again, which would repeat
        // the upward cascade.
        if (childSelected != isChecked) {
            isChecked = childSelected
            changeCheckSelf(childSelected)
            currentData?.isSelected = childSelected
        }
    }

    private fun isOwn(item: OrangeInfo): Boolean {
        // orgIds is a comma-separated list compared as strings, so "3,17" matches id 17 but not id
        // 1; a missing user or list means not own.
        val orgIds = UserInfo.getInstance()?.orgIds?.split(",") ?: return false
        return orgIds.contains(item.id.toString())
    }

    fun changeCheckSelf(changeChecked: Boolean) {
        findViewById<ImageView>(ViewIds.iv_check).isSelected = changeChecked
        isChecked = changeChecked
        currentData?.isSelected = changeChecked
        // Clearing the previous holder first means re-checking the same view still leaves it as
        // holder, while unchecking leaves the slot empty.
        if (!isMutiMode) {
            selectCurrentView?.let {
                it.currentData?.isSelected = false
                it.isChecked = false
                it.findViewById<ImageView>(ViewIds.iv_check).isSelected = false
                selectCurrentView = null
            }
            if (changeChecked) {
                selectCurrentView = this
            }
        }
        onCheckChangeObserver?.invoke(currentData!!)
    }

    fun changeCheckSelfAndChild(changeChecked: Boolean) {
        changeCheckSelf(changeChecked)
        // Descendants follow the parent only in multi mode; in single mode checking a parent
        // leaves its children untouched.
        if (isMutiMode) {
            for (index in 0 until childContainer.childCount) {
                val child = childContainer.getChildAt(index)
                if (child is OrangeExpendView) {
                    child.changeCheckSelfAndChild(changeChecked)
                }
            }
        }
    }

    fun resolve(data: OrangeInfo) {
        currentData = data
        isOwn = isOwn(data)

        // The check icon shows for every node in all mode but only for store nodes in own mode;
        // the arrow shows only for non-store nodes.
        if (isAllMode || (isOwnMode && data.type == OrangeType.TYPE_STORE.type)) {
            itemView.findViewById<ImageView>(ViewIds.iv_check).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(ViewIds.iv_check).visibility = View.GONE
        }
        itemView.findViewById<ImageView>(ViewIds.iv_check).isSelected = data.isSelected
        itemView.findViewById<TextView>(ViewIds.tv_orange_name).text = data.name
        if (data.type != OrangeType.TYPE_STORE.type) {
            findViewById<ImageView>(ViewIds.iv_arrow).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(ViewIds.iv_arrow).visibility = View.GONE
        }

        // Builds the subtree now and marks it added so toggle will not rebuild it; a node with no
        // children hides its arrow even when it is not a store.
        if (isAllExpending) {
            isExpending = true
            val childs = data.children
            itemView.findViewById<ImageView>(ViewIds.iv_arrow).isSelected = true
            if (!childs.isNullOrEmpty()) {
                resolveChild(childs)
                itemView.findViewById<ImageView>(ViewIds.iv_arrow).visibility = View.VISIBLE
                childContainer.visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(ViewIds.iv_arrow).visibility = View.GONE
                childContainer.visibility = View.GONE
            }
            isAdded = true
        } else {
            // Resetting isAdded lets a rebound view build children from the new data on its next
            // expand.
            isAdded = false
            isExpending = false
            childContainer.visibility = View.GONE
            itemView.findViewById<ImageView>(ViewIds.iv_arrow).isSelected = false
        }
    }

    fun resolveChild(childs: List<OrangeInfo>) {
        // Rebuilding from scratch keeps repeated calls from duplicating children; each child is
        // preceded by a 4-pixel divider.
        childContainer.removeAllViews()
        for (subItem in childs) {
            var splitLine = View(context)
            splitLine.setBackgroundColor(resources.getColor(R.color.bg_main))
            childContainer.addView(splitLine, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4))

            val childView = OrangeExpendView(context)
            childContainer.addView(childView)
            // In all mode children report to this view so it can recompute its own state;
            // otherwise they share the external observer directly.
            if (isAllMode) {
                childView.onCheckChangeObserver = childChangeObserver
            } else {
                childView.onCheckChangeObserver = onCheckChangeObserver
            }
            // Flags are copied before resolve because resolve reads them for icon visibility and
            // for whether to recurse.
            childView.isOwnMode = this.isOwnMode
            childView.isAllMode = this.isAllMode
            childView.isMutiMode = this.isMutiMode
            childView.isAllExpending = isAllExpending
            childView.resolve(subItem)
        }
    }

    fun toggle() {
        isExpending = !isExpending
        itemView.findViewById<ImageView>(ViewIds.iv_arrow).isSelected = isExpending
        if (isExpending) {
            // Children are built once on first expansion; later toggles only show or hide the
            // container.
            if (!isAdded) {
                val childs = currentData?.children
                if (!childs.isNullOrEmpty()) {
                    resolveChild(childs)
                    itemView.findViewById<ImageView>(ViewIds.iv_arrow).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(ViewIds.iv_arrow).visibility = View.GONE
                }

                isAdded = true
            }
            childContainer.visibility = VISIBLE
        } else {
            childContainer.visibility = GONE
        }
    }
}
